/*
 * Builds a sliding menu for a given activity, attaches it, and fills its menu frame with a list
 * fragment created by reflection from a supplied class. Before the transaction is committed, the
 * fragment is given the springboard item, context-menu type, menu and image loader. The menu sits
 * in a static field, so each createSlidingMenu call replaces the menu that getSlidingMenu returns
 * for every instance.
 */
package com.prinera.medline.slidemenu;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.medline.R;
import com.prinera.springboard.SpringBoardItemBase;

/**
 * SlidingMenuInitialiser is used to initialise the slide menu 
 * 
 *
 */
public class SlidingMenuInitialiser {

	private Activity activity;
	/**
	 * Static, so it is shared by all instances; it is null until createSlidingMenu first runs.
	 */
	public static SlidingMenu menu = null;
	SlidingMenuListFragment slidingMenuListFragment;
	ImageLoader imageLoader;
	SpringBoardItemBase springBoardItemBase;
	ContextMenuTypeEnum contextMenuType;
	
	public SlidingMenuInitialiser(Activity activity, ImageLoader imageLoader, SpringBoardItemBase springBoardItemBase, ContextMenuTypeEnum contextMenuType) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.springBoardItemBase = springBoardItemBase;
		this.contextMenuType = contextMenuType;	
	}

	/**
	 * customClass must name a SlidingMenuListFragment subclass with a public no-argument
	 * constructor, since Fragment.instantiate builds it reflectively and the result is cast.
	 * xmlResourceId reaches the fragment only through its arguments bundle.
	 */
	public void createSlidingMenu(Class<?> customClass, int xmlResourceId) {
		menu = new SlidingMenu(activity);
		// Configure the SlidingMenu
		menu.setTouchModeAbove(2);
		menu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		menu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		menu.setFadeDegree(0.35f);
		menu.setShadowDrawable(R.drawable.sliding_menu_shadow);
		
		menu.setMode(1);
		menu.attachToActivity(activity, 1);
		// The transaction below replaces the R.id.sliding_menu_frame view, which comes from this
		// layout, so setMenu must run before the commit.
		menu.setMenu(R.layout.sliding_menu_frame);
		Bundle bundle = new Bundle();
		bundle.putInt("sliding_menu_list_fragment_key", xmlResourceId);
		slidingMenuListFragment = (SlidingMenuListFragment)Fragment.instantiate(activity, customClass.getName(), bundle);
		
		// The setters run before commit, so these fields are already set when the fragment's
		// lifecycle callbacks read them.
		slidingMenuListFragment.setSpringBoardItemBase(springBoardItemBase);
		slidingMenuListFragment.setContextMenuType(contextMenuType);
		slidingMenuListFragment.setSlidingMenu(menu);
		slidingMenuListFragment.setImageLoader(imageLoader);
		activity.getFragmentManager().beginTransaction().replace(R.id.sliding_menu_frame, slidingMenuListFragment).commit();
	}
	
	
	public SlidingMenu getSlidingMenu() {
		return menu;
	}

}
