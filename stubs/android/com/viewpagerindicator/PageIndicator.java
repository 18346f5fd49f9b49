/*
 * Stand-in for the ViewPagerIndicator library (com.viewpagerindicator): the indicator interface,
 * with the one member the app calls.
 */
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {

	/**
	 * Binds the indicator to the pager, whose pages it then shows and follows.
	 */
	void setViewPager(ViewPager view);
}
