/*
 * Builds a SlidingMenu on the given activity and fills its menu frame with a list fragment. The
 * constructor only stores the dependencies. createSlidingMenu configures and attaches the menu,
 * creates the fragment from the given class with the XML resource id in its arguments, and passes
 * it the stored dependencies and the menu. It then commits the fragment into the menu frame.
 */
package com.prinera.slidemenu;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.springboard.SpringBoardItemBase;

public class SlidingMenuInitialiser {
	private Activity activity;
	ImageLoader imageLoader;
	SlidingMenuListFragment slidingMenuListFragment;
	/**
	 * Because this is static, every initialiser shares it and it holds whichever menu was created
	 * last; getSlidingMenu returns null until createSlidingMenu has run.
	 */
	public static SlidingMenu menu;
	SpringBoardItemBase springBoardItemBase;
	ContextMenuTypeEnum contextMenuType;

	public SlidingMenuInitialiser(Activity activity, ImageLoader imageLoader, SpringBoardItemBase springBoardItemBase, ContextMenuTypeEnum contextMenuType) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.springBoardItemBase = springBoardItemBase;
		this.contextMenuType = contextMenuType;
	}

	public void createSlidingMenu(Class<?> customClass, int xmlResourceId) {
		menu = new SlidingMenu(activity);
		menu.setTouchModeAbove(2);
		menu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		menu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		menu.setFadeDegree(0.35f);
		menu.setShadowDrawable(R.drawable.sliding_menu_shadow);
		menu.setMode(1);
		menu.attachToActivity(activity, 1);
		// The menu layout must provide the container with id sliding_menu_frame, which the
		// fragment transaction below fills.
		menu.setMenu(R.layout.sliding_menu_frame);

		Bundle bundle = new Bundle();
		// The XML resource id reaches the fragment in its arguments under this key.
		bundle.putInt("sliding_menu_list_fragment_key", xmlResourceId);

		// customClass must be SlidingMenuListFragment or a subclass with a public no-argument
		// constructor, or the instantiation or the cast fails.
		slidingMenuListFragment = (SlidingMenuListFragment) Fragment.instantiate(activity, customClass.getName(), bundle);
		slidingMenuListFragment.setSpringBoardItemBase(springBoardItemBase);
		slidingMenuListFragment.setContextMenuType(contextMenuType);
		slidingMenuListFragment.setSlidingMenu(menu);
		slidingMenuListFragment.setImageLoader(imageLoader);
		// The dependencies are set before commit, so they are in place before the fragment is
		// attached; commit schedules the transaction rather than running it at once.
		activity.getFragmentManager().beginTransaction().replace(R.id.sliding_menu_frame, slidingMenuListFragment).commit();
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}
}
