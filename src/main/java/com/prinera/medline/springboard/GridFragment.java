package com.prinera.medline.springboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.entity.NextActionEnum;
import com.prinera.medline.R;
import com.prinera.medline.launcherFactory.LauncherFactory;
import com.prinera.springboard.GridAdapter;
import com.prinera.springboard.GridItem;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;

/**
 * One page of the springboard grid. initialize() must run before the view is created, or the grid
 * gets no adapter and no click listener; a page restored by the framework initializes itself from
 * its saved state.
 */
public class GridFragment extends Fragment {

    private GridItem[] gridItems = {};

    private GridView mGridView;
    
    private int pageNum = 0;
    
    boolean footerEnable = false;
    
    private GridAdapter mGridAdapter;
    
    private Activity activity = null;
    
    private DatabaseHelper database;
    
    private int itemPosition;
    
    private ProgressDialog progressdialog;
    
    Launcher launcher;

    /**
     * Items, activity, page and footer flag live in these fields, and the saved state keeps all but
     * the activity; onActivityCreated reads them to build the adapter.
     */
    public void initialize(GridItem[] gridItems, Activity activity, int pageNum, boolean footerEnable) {
    	this.gridItems = gridItems;
    	this.activity = activity;
    	this.pageNum = pageNum;
    	this.footerEnable = footerEnable;
    }

    //This is the XML layout file using the GridView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.springboard_grid_view, container, false);
    	mGridView = (GridView)view.findViewById(R.id.gridView);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("gridItems", gridItems);
        outState.putInt("pageNum", pageNum);
        outState.putBoolean("footerEnable", footerEnable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored by the framework, e.g. after a turn, the page takes its items back from the
        // saved state and the new activity.
        if(activity == null && savedInstanceState != null) {
            initialize((GridItem[]) savedInstanceState.getSerializable("gridItems"), getActivity(), savedInstanceState.getInt("pageNum"), savedInstanceState.getBoolean("footerEnable"));
        }
        // With no activity from initialize() the grid stays empty and clicks are not handled.
        if(activity != null) {
        	mGridAdapter = new GridAdapter(activity, gridItems, footerEnable);
            if(mGridView != null) 
                mGridView.setAdapter(mGridAdapter);
            // Not cancelable, so the spinner stays until onPause dismisses it once the launched
            // screen covers this one.
            progressdialog = new ProgressDialog(activity);
    	    progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	    progressdialog.setCancelable(false);
    	    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                	onGridItemClick((GridView)parent, v, position, id);
                }
            });
        } 
    }

    // When a grid item is clicked, the launcher magic is triggered
    public void onGridItemClick(GridView g, View v, int position, long id) {
    	// Items whose next action is Other ignore clicks.
    	if(gridItems[position].nextAction != NextActionEnum.Other) { 
    	    // Items with visibility 1 need a registered user; unregistered users get an alert
    	    // instead of a launch.
    	    if(!Util.isRegister(getActivity().getApplicationContext()) && gridItems[position].getVisibility() == 1) {
    	       	try {
    	    		// The warning text is looked up by name at runtime; a missing key only logs,
    	    		// and no alert is shown.
    	    		int resID = Util.getStringResIdByName(activity, gridItems[position].getWarningKey());
    	      		Util.registrationAlert(activity, getResources().getString(R.string.sorry), getResources().getString(resID));
    	    	}
    	    	catch (Exception e) {
    	    	    Log.e("Resource Id Error ", gridItems[position].getWarningKey() + " Not found in Resource file");
    	    	}	
            }
    	    else
    	    {
    	        // Index across all pages, e.g. 9 items per page, page 2, position 4 gives 22.
    	        itemPosition = getResources().getInteger(R.integer.MAX_NUMBER_OF_ITEM_FOR_EACH_PAGE) * pageNum + position;
    	    
    	        progressdialog.setMessage(getResources().getString(R.string.please_wait));
    	    
    	        progressdialog.show();
	    	
    	        // A new launcher is made on each click.
    	        launcher = LauncherFactory.createFactory("GridItem");
    	    
    	        launcher.setDatabase(database);
    	    
    	        launcher.launchActivity(null, activity.getApplicationContext(), gridItems[position]);
    	    }
    	}
    	
	}
    
    @Override
    public void onPause() {
        if (database != null) {
        	database.closeDB();
        }	
        if(progressdialog != null) {
        	progressdialog.dismiss();
        }
        super.onPause();		
    }
}
