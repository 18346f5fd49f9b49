/*
 * Fills a sliding menu's lists once the host activity exists. It parses a raw springboard resource
 * into sorted items and, depending on the context-menu type, shows that menu's actions in a second
 * list. The springboard item base, context-menu type, sliding menu and image loader must come
 * through the setters before onActivityCreated, because it and the click handlers read them.
 * Clicking an action tags and toggles the menu, while clicking a springboard item closes the menu
 * and launches through a launcher factory, filtered by visibility and registration.
 */
package com.prinera.medline.slidemenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.medline.R;
import com.prinera.medline.launcherFactory.LauncherFactory;
import com.prinera.slidemenu.ContextMenuItemListAdapter;
import com.prinera.slidemenu.SlidingMenuListFormatter;
import com.prinera.slidemenu.SpringBoardItem;
import com.prinera.slidemenu.SpringBoardItemListAdapter;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * The menu list is created by populating the spring board item list view with a SpringBoardItemListAdapter.
 * 
 * The user can navigate to various activities by clicking on an item in this menu list.
 * 
 * 
 */

public abstract class SlidingMenuListFragment extends Fragment {
	private DatabaseHelper database;
	private ProgressDialog progressdialog;
	private List<SpringBoardItem> springBoardItemList;
	private ListView springBoardItemListView;
	private SlidingMenu menu = null;
	private int springBoardItemId = 0;
	private Launcher launcher;
	/**
	 * Stays false unless the List or Item context menu reports a default item, and it alone
	 * decides whether the springboard list gets an adapter.
	 */
	private boolean isSpringBoardListVisible = false;
	private ListView listContextMenuItemListView;
	private int countOfListContextViewItem = 0;
	private ListView ItemContextMenuItemListView;
	private int countOfItemContextViewItem;
	ImageLoader imageLoader;
	private SpringBoardItemBase SpringBoardItemBase;
	
	private ContextMenuTypeEnum contextMenuType = null;


	public ContextMenuTypeEnum getContextMenuType() {
		return contextMenuType;
	}

	public void setContextMenuType(ContextMenuTypeEnum contextMenuType) {
		this.contextMenuType = contextMenuType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sliding_menu_holo_dark_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	    // Non-cancelable spinner, shown and dismissed by LanchActivity around each launch.
	    progressdialog = new ProgressDialog(getActivity());
	    progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setCancelable(false);
        
        // Reads the field set by setSpringBoardItemBase, so that setter must have been called
        // before this callback.
        springBoardItemId = SpringBoardItemBase.getId();
        springBoardItemListView = (ListView) getView().findViewById(R.id.gridViewItemList);
        
        SlidingMenuListFormatter slidingMenuListFormatter = new SlidingMenuListFormatter(getActivity().getApplicationContext());
        // The items come from the raw springboard resource on each activity creation. They are
        // sorted by SpringBoardItem's natural order, so click positions index this sorted list.
        InputStream inputStream = getResources().openRawResource(R.raw.springboard);
        slidingMenuListFormatter.generate(inputStream);
		springBoardItemList = slidingMenuListFormatter.getList();
		Collections.sort(springBoardItemList);
		
		// Both cases use the same ContextMenuItemList view and differ only in which context menu
		// of the item base supplies the actions. Any other type leaves the springboard list
		// hidden.
		switch (contextMenuType) {
		case List:
			isSpringBoardListVisible = SpringBoardItemBase.getListContextMenu()
					.isDefaultItem();
			listContextMenuItemListView = (ListView) getView().findViewById(R.id.ContextMenuItemList);
			countOfListContextViewItem = SpringBoardItemBase.listContextMenu.contextMenuItems.size();
			// With zero actions no adapter or listener is attached, so the context list shows
			// nothing.
			if (countOfListContextViewItem != 0) {
				ContextMenuItemListAdapter listContextMenuItemAdapter = new ContextMenuItemListAdapter(getActivity(), SpringBoardItemBase.listContextMenu.contextMenuItems, imageLoader);
				listContextMenuItemListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position maps straight into contextMenuItems because the adapter was
						// built from that same list.
						LanchContextMenuActivity(SpringBoardItemBase.listContextMenu.contextMenuItems.get(position).getAction());

					}
				});
				listContextMenuItemListView.setAdapter(listContextMenuItemAdapter);
			}
			break;
		case Item:
			isSpringBoardListVisible = SpringBoardItemBase.getItemContextMenu()
					.isDefaultItem();
			ItemContextMenuItemListView = (ListView) getView().findViewById(R.id.ContextMenuItemList);
			countOfItemContextViewItem = SpringBoardItemBase.itemContextMenu.contextMenuItems.size();
			if (countOfItemContextViewItem != 0) {
				ContextMenuItemListAdapter ItemContextMenuItemAdapter = new ContextMenuItemListAdapter(getActivity(), SpringBoardItemBase.itemContextMenu.contextMenuItems, imageLoader);
				ItemContextMenuItemListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LanchContextMenuActivity(SpringBoardItemBase.itemContextMenu.contextMenuItems.get(position).getAction());

					}
				});
				ItemContextMenuItemListView.setAdapter(ItemContextMenuItemAdapter);
			}
			break;
		default:
			break;
		}
		
		// When no default item is flagged, the springboard list view gets no adapter and no click
		// handling.
		if (isSpringBoardListVisible) {
			SpringBoardItemListAdapter generalGridItemAdapter = new SpringBoardItemListAdapter(getActivity(), R.layout.sliding_menu_holo_dark_list_row, springBoardItemList, imageLoader);
			springBoardItemListView.setAdapter(generalGridItemAdapter);
			springBoardItemListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
					LanchActivity(position);
				}
			});
		}
	}
	
	/**
	 * Each action takes the default branch. The action is stored on the sliding menu under
	 * ContextMenuActionKey and the menu is toggled, so code reading that tag decides what follows.
	 * setSlidingMenu must have been called first.
	 */
	private void LanchContextMenuActivity(ContextMenuActionEnum contextMenuActionEnum) {
		switch (contextMenuActionEnum) {

		default:
			menu.setTag(R.id.ContextMenuActionKey, contextMenuActionEnum);
			menu.toggle();
			break;
		}	
	}

	public void setSlidingMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	public List<SpringBoardItem> getGridViewItemList() {
		return springBoardItemList;
	}

	/**
	 * Shows the spinner and toggles the menu, then launches a "GridItem" launcher for the clicked
	 * item if its visibility allows. Example: visibility 1 launches only for a registered user,
	 * and visibility 2 launches only for an unregistered one. A visibility of 0 or any other value
	 * always launches. The dialog is dismissed on the same thread once the launch call returns.
	 */
	private void LanchActivity(int position) {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();	
		menu.toggle();

		// visibility 1: registered users only, 2: unregistered users only
		if (springBoardItemList.get(position).getVisibility() == 1) {
			if (Util.isRegister(getActivity().getApplicationContext())) {
				launcher = LauncherFactory.createFactory("GridItem");
				launcher.setDatabase(database);							
				launcher.launchActivity(null, getActivity().getApplicationContext(), springBoardItemList.get(position));
			} 
		}
		else if (springBoardItemList.get(position).getVisibility() == 2) {
			if (!Util.isRegister(getActivity().getApplicationContext())) {				
				launcher = LauncherFactory.createFactory("GridItem");
				launcher.setDatabase(database);			
				launcher.launchActivity(null, getActivity().getApplicationContext(), springBoardItemList.get(position));			
			} 
		}
		else {
			launcher = LauncherFactory.createFactory("GridItem");
			launcher.setDatabase(database);
			launcher.launchActivity(null, getActivity().getApplicationContext(), springBoardItemList.get(position));
		}
		progressdialog.dismiss();
	}

	@Override
	public void onPause() {
		// Closes the helper on each pause; skipped when no helper exists.
		if (database != null) {
			database.closeDB();
		}	
		super.onPause();
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}	


	public void setSpringBoardItemBase(SpringBoardItemBase springBoardItemBase) {
		this.SpringBoardItemBase = springBoardItemBase;
	}

	
}
