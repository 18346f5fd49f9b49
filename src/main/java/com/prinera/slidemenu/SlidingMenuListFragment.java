/*
 * Builds a sliding menu panel. It reads springboard items from a raw resource and sorts them, then
 * shows the context menu items for the caller's chosen menu type. When that menu's default-item
 * flag is set, it also fills the springboard list. Clicking a context item stores its action, and
 * for floor plans its type, as tags on the injected SlidingMenu and toggles the menu. Clicking a
 * springboard item starts a launch through the "GridItem" launcher, gated by registration state.
 * The caller must inject the sliding menu, item base, context menu type and image loader through
 * the setters before the activity is created.
 */
package com.prinera.slidemenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.activitylauncherfactory.LauncherFactory;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public abstract class SlidingMenuListFragment extends Fragment {

	/**
	 * Every context list field resolves to the same ContextMenuItemList view; each switch case
	 * assigns only the one field that matches the context menu type.
	 */
	private ListView springBoardItemListView,listContextMenuItemListView,ItemContextMenuItemListView,floorPlanContextMenuItemListView,galleryContextMenuItemListView;
	private SlidingMenu menu = null;
	private List<SpringBoardItem> springBoardItemList;
	private DatabaseHelper database;
	/**
	 * Stays false unless the selected context menu reports a default item, so the springboard list
	 * is left empty by default.
	 */
	private boolean isSpringBoardListVisible=false;
	private Launcher launcher;
	private ProgressDialog progressdialog;
	private int countOfContextViewItem = 0;
	private ContextMenuTypeEnum contextMenuType=null;
	ImageLoader imageLoader;
	
	private com.prinera.springboard.SpringBoardItemBase SpringBoardItemBase;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching to the container; the fragment framework adds the returned
		// view itself.
		return inflater.inflate(R.layout.sliding_menu_holo_dark_list, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Not cancelable, so it can only be closed by the dismiss at the end of LanchActivity.
		progressdialog=new ProgressDialog(getActivity());
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setCancelable(false);
		springBoardItemListView = (ListView) getView().findViewById(R.id.gridViewItemList);
		SlidingMenuListFormatter slidingMenuListFormatter=new SlidingMenuListFormatter(this.getActivity().getApplicationContext());
		InputStream  inputStream = getResources().openRawResource(R.raw.springboard);
		slidingMenuListFormatter.generate(inputStream);
		springBoardItemList=slidingMenuListFormatter.getList();
		// Sorted in place, and the same list instance is handed to the adapter and indexed by
		// LanchActivity, so a clicked position maps directly to the item drawn in that row.
		Collections.sort(springBoardItemList);
		
		// Requires setContextMenuType and setSpringBoardItemBase to have run first; switching on a
		// null enum throws NullPointerException.
		switch (contextMenuType) {
		case List:
			isSpringBoardListVisible=SpringBoardItemBase.getListContextMenu().isDefaultItem();	
			listContextMenuItemListView = (ListView) getView().findViewById(R.id.ContextMenuItemList);
			countOfContextViewItem=SpringBoardItemBase.getListContextMenu().contextMenuItems.size();
			// With zero items no adapter or click listener is attached, so the context list stays
			// empty.
			if(countOfContextViewItem != 0){
				ContextMenuItemListAdapter contextMenuItemAdapter = new ContextMenuItemListAdapter(this.getActivity(),SpringBoardItemBase.getListContextMenu().contextMenuItems,imageLoader);
			    listContextMenuItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// The click position indexes the same contextMenuItems list that backs the
						// adapter.
						LanchContextMenuActivity(SpringBoardItemBase.getListContextMenu().contextMenuItems.get(position).getAction());
					}
				});
				listContextMenuItemListView.setAdapter(contextMenuItemAdapter);
			 }
			break;
		case Item:
			isSpringBoardListVisible=SpringBoardItemBase.getItemContextMenu().isDefaultItem();	
			ItemContextMenuItemListView = (ListView) getView().findViewById(R.id.ContextMenuItemList);
			countOfContextViewItem=SpringBoardItemBase.getItemContextMenu().contextMenuItems.size();
			
			if(countOfContextViewItem != 0){
			  ContextMenuItemListAdapter  contextMenuItemAdapter = new ContextMenuItemListAdapter(this.getActivity(),SpringBoardItemBase.getItemContextMenu().contextMenuItems,imageLoader);
			  ItemContextMenuItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						LanchContextMenuActivity(SpringBoardItemBase.getItemContextMenu().contextMenuItems.get(position).getAction());
					}
				});
				ItemContextMenuItemListView.setAdapter(contextMenuItemAdapter);
			}
			
			break;
		case FloorPlan:
			isSpringBoardListVisible=SpringBoardItemBase.getFloorPlanContextMenu().isDefaultItem();	
			floorPlanContextMenuItemListView = (ListView) getView().findViewById(R.id.ContextMenuItemList);
			countOfContextViewItem=SpringBoardItemBase.getFloorPlanContextMenu().contextMenuItems.size();
			if(countOfContextViewItem != 0){
			 ContextMenuItemListAdapter  contextMenuItemAdapter = new ContextMenuItemListAdapter(this.getActivity(),SpringBoardItemBase.getFloorPlanContextMenu().contextMenuItems,imageLoader);
			  floorPlanContextMenuItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// Only the floor plan menu uses the two-argument overload, which also
						// records the item's type on the menu.
						LanchContextMenuActivity(SpringBoardItemBase.getFloorPlanContextMenu().contextMenuItems.get(position).getAction(),SpringBoardItemBase.getFloorPlanContextMenu().contextMenuItems.get(position).getType());
					}
				});
				floorPlanContextMenuItemListView.setAdapter(contextMenuItemAdapter);
			}
			break;
		case Gallery:
			isSpringBoardListVisible=SpringBoardItemBase.getGalleryContextMenu().isDefaultItem();	
			galleryContextMenuItemListView = (ListView) getView().findViewById(R.id.ContextMenuItemList);
			countOfContextViewItem=SpringBoardItemBase.getGalleryContextMenu().contextMenuItems.size();
			if(countOfContextViewItem != 0){
			 ContextMenuItemListAdapter  contextMenuItemAdapter = new ContextMenuItemListAdapter(this.getActivity(),SpringBoardItemBase.getGalleryContextMenu().contextMenuItems,imageLoader);
			  galleryContextMenuItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						LanchContextMenuActivity(SpringBoardItemBase.getGalleryContextMenu().contextMenuItems.get(position).getAction());
					}
				});
				galleryContextMenuItemListView.setAdapter(contextMenuItemAdapter);
			}
			break;
		default:
			break;
		}
		
		
		
		
		if(isSpringBoardListVisible)//fill the springboard list only when the context menu shows default items
		{
			// The springboard adapter is shown only in this branch; otherwise
			// springBoardItemListView keeps no adapter or listener.
			SpringBoardItemListAdapter springBoardItemAdapter =new SpringBoardItemListAdapter(this.getActivity(),R.layout.sliding_menu_holo_dark_list_row,springBoardItemList,imageLoader);
			springBoardItemListView.setAdapter(springBoardItemAdapter);  
			springBoardItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					LanchActivity(position);
				}
			});
		   	
		}
	}
	
	/**
	 * Stores the action under ContextMenuActionKey and the floor plan type under FloorPlanTypeId
	 * as tags on the sliding menu, then toggles it; setSlidingMenu must have been called, or menu
	 * is null.
	 */
	protected void LanchContextMenuActivity(ContextMenuActionEnum contextMenuAction,int FloorPlanType) {
		menu.setTag(R.id.ContextMenuActionKey,contextMenuAction);
		menu.setTag(R.id.FloorPlanTypeId,FloorPlanType);
		menu.toggle();
	}
	
	/**
	 * Same as the overload above but stores no floor plan type, so that tag keeps whatever value
	 * it had before.
	 */
	private void LanchContextMenuActivity(ContextMenuActionEnum contextMenuAction) {
		menu.setTag(R.id.ContextMenuActionKey,contextMenuAction);
		menu.toggle();
	}

	public void setSlidingMenu(SlidingMenu menu) {
		this.menu = menu;
	}
	
	public List<SpringBoardItem> getGridViewItemList() {
		return springBoardItemList;
	}
	
	/**
	 * Gates the launch on the item's visibility code. With 1 it launches only for a registered
	 * user; with 2 it launches only for an unregistered one; with any other value it always
	 * launches. For example, visibility 2 with Util.isRegister true only toggles the menu and does
	 * nothing else. The adapter dims the icons of exactly the items that are skipped here.
	 */
	private void LanchActivity(int position) {
			progressdialog.setMessage(getResources().getString(R.string.please_wait));
			progressdialog.show();
			// The menu is toggled on every branch, including when no launch follows.
			menu.toggle();
			if (springBoardItemList.get(position).getVisibility() == 1) {
				if (Util.isRegister(this.getActivity().getApplicationContext())) {
					launcher=LauncherFactory.getFactory("GridItem");
					// database is passed as-is; onPause closes it only when it is non-null.
					launcher.setDatabase(database);
					launcher.launchActivity(null,this.getActivity().getApplicationContext(), springBoardItemList.get(position));
				}
			} else if (springBoardItemList.get(position).getVisibility() == 2) {
				if (!Util.isRegister(this.getActivity().getApplicationContext())) {
					launcher=LauncherFactory.getFactory("GridItem");
					launcher.setDatabase(database);
					launcher.launchActivity(null,this.getActivity().getApplicationContext(), springBoardItemList.get(position));
				}
			}else{
				launcher=LauncherFactory.getFactory("GridItem");
				launcher.setDatabase(database);
				launcher.launchActivity(null,this.getActivity().getApplicationContext(), springBoardItemList.get(position));
			}
		// Runs on every path, so the dialog is open only for the synchronous span of this method.
		progressdialog.dismiss();
	}


	@Override
	public void onPause() {
		if (database!=null) {
			database.closeDB();
		}
		super.onPause();
	}
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader =imageLoader;
		
	}

	public void setSpringBoardItemBase(SpringBoardItemBase springBoardItemBase) {
		SpringBoardItemBase = springBoardItemBase;
		
	}

	

	

	public ContextMenuTypeEnum getContextMenuType() {
		return contextMenuType;
	}

	public void setContextMenuType(ContextMenuTypeEnum contextMenuType) {
		this.contextMenuType = contextMenuType;
	}
}
