/*
 * Builds the springboard home screen. After base setup it registers the app's launchers with the
 * shared factory, wires the footer click to the footer launcher, and splits the inherited grid
 * items into GridFragment pages shown in a ViewPager. The fragment list is created once and shared
 * by reference with the pager adapter, so createPages can append to it and then notify the
 * adapter. On resume it restarts from the splash screen when settings have changed, and it
 * installs a fresh adapter when the unread message count differs.
 */
package com.prinera.medline.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.activitylauncherfactory.LauncherFactory;
import com.prinera.config.Singleton;
import com.prinera.core.SpringBoardActivity;
import com.prinera.entity.NextActionEnum;
import com.prinera.medline.R;
import com.prinera.medline.launcherFactory.DefaultLocationItemLauncher;
import com.prinera.medline.launcherFactory.ExhibitorItemLauncher;
import com.prinera.medline.launcherFactory.SpringBoardFooterItemLauncher;
import com.prinera.medline.launcherFactory.SpringBoardGridItemLauncher;
import com.prinera.medline.launcherFactory.SpringBoardQuickActionItemLauncher;
import com.prinera.medline.springboard.GridFragment;
import com.prinera.springboard.GridItem;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MedlineSpringBoardActivity extends SpringBoardActivity
{
    private Launcher launcher ;
    private List<GridFragment> gridFragments;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must exist before setPagerAdapter, because the adapter keeps this same list rather than
        // a copy.
        gridFragments = new ArrayList<GridFragment>();
        
        // Registered before the footer listener and the pages exist, so no click can reach the
        // factory first.
        LauncherFactory.setDefaultLocationItemLauncher(new DefaultLocationItemLauncher());    
        LauncherFactory.setExhibitorItemLauncher(new ExhibitorItemLauncher());
        LauncherFactory.setSpringBoardFooterItemLauncher(new SpringBoardFooterItemLauncher());
        LauncherFactory.setSpringBoardGridItemLauncher(new SpringBoardGridItemLauncher());    
        LauncherFactory.setSpringBoardQuickActionItemLauncher(new SpringBoardQuickActionItemLauncher());

        setFooterLauncher();
        
        // The adapter is set first so that each page createPages adds can be announced with
        // notifyDataSetChanged.
        setPagerAdapter();
        createPages();
    }
    
    private void setFooterLauncher()
    {
        footer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Items whose action is Other do nothing on click; any other action shows the wait
                // dialog and hands the current footer item to the footer launcher.
                if(footerItems.get(currentFooterIndex).nextAction!=NextActionEnum.Other)
                {
                    progressdialog.setMessage(getResources().getString(R.string.please_wait));
                    progressdialog.show();
                    launcher=LauncherFactory.getFactory("FooterItem");
                    // Called with the application context rather than the activity, and with no
                    // source object.
                    launcher.launchActivity(null,getApplicationContext(),footerItems.get(currentFooterIndex));
                }
            }
        });        
    }
    
    private void setPagerAdapter()
    {
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), gridFragments);
        viewPager.setAdapter(pagerAdapter);
    }
    
	/**
	 * Serves pages straight from the shared fragment list, so its count grows as fragments are
	 * appended to that list.
	 */
	public class FragmentPagerAdapter extends FragmentStatePagerAdapter
    {
		private List<GridFragment> fragments;
        
        public FragmentPagerAdapter(FragmentManager fragmentManager, List<GridFragment> fragments)
        {
        	super(fragmentManager);
            this.fragments = fragments;
        }
        
        @Override
        public Fragment getItem(int position)
        {
            return this.fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return this.fragments.size();
        }
    }
    
    private void createPages()
    {
        // The zero-length array only gives toArray its element type; toArray returns a new array
        // of the right size, so clearing pageItems later leaves the fragment's page intact.
        GridItem[] pageItemsForFragment = new GridItem[0];
        int pageNum = 0;
        int counter = 0;
        
        // Starts at all items and drops by one for each item hidden from this user, so counter
        // reaching totalItems marks the last visible item.
        totalItems = gridItems.size();
        
        // visibility: 0 = everyone, 1 = registered members only, 2 = anonymous only
        for(GridItem gridItem: gridItems)
        {
            if(gridItem.getVisibility()==0)
            {        
                counter++;
                pageItems.add(gridItem);
            }
            else if(gridItem.getVisibility()==1)
            {
                if(Util.isRegister(getApplicationContext()))
                {
                    counter++;
                    pageItems.add(gridItem);
                }
                else if(gridItem.isGrayout())
                {
                	// Unregistered users still see member-only items that are marked grayout.
                	counter++;
                    pageItems.add(gridItem);
                }
                else
                    totalItems--;
            }
            else if(gridItem.getVisibility()==2)
            {
                if(!Util.isRegister(getApplicationContext()))
                { 
                    counter++;
                    pageItems.add(gridItem);
                }
                else
                    totalItems--;   
            }
            
            // Closes a page when it is full or when the last visible item is reached. With a page
            // size of 4 and 6 visible items, pages close at counter 4 and 6 and hold 4 and 2
            // items.
            if((counter!=0 && counter%MAX_NUMBER_OF_ITEM_FOR_EACH_PAGE==0) || totalItems==counter || (totalItems<MAX_NUMBER_OF_ITEM_FOR_EACH_PAGE && counter==totalItems))
            {
                // Skips empty pages: with a page size of 4, four visible items and then one hidden
                // item, the page closes at the fourth item, and the hidden one makes totalItems
                // equal counter again with nothing pending.
                if(pageItems.size()>0)
                {
                    GridItem[] gridPage = pageItems.toArray(pageItemsForFragment);
                    GridFragment fragment = new GridFragment();
                    fragment.initialize(gridPage, this, pageNum, isFooterEnable());
                    gridFragments.add(fragment);
                    pagerAdapter.notifyDataSetChanged();
                    pageNum++;
                    
                    pageItems.clear();
                }
            }
        }
    }
    
	@Override
	protected void onResume()
	{
        // A settings change restarts the app from the splash screen and finishes this activity;
        // the flag is cleared first so the next springboard does not restart again.
        if(Singleton.getInstance().isSettingChanged())
        {
            Singleton.getInstance().setSettingChanged(false);
            Util.restart(getApplicationContext(), 500, MedlineSplashActivity.class);
            setAlive(false);
            finish();
        }
        else
            setAlive(true);
        
        // Opens the database only for the unread count and closes it right after.
        database = new DatabaseHelper(getApplicationContext());
    	int tempUnreadMessagesCounter = database.getUnreadMessagesCount();
        database.close();
        
    	// A changed unread count installs a new adapter over the same fragment list.
    	if(unreadMessagesCounter!=tempUnreadMessagesCounter)
        {
    		setPagerAdapter();
    		
        }
    	// Still reached after finish, because Android requires onResume to call through to the
    	// superclass.
    	super.onResume();
	}
	
}
