package com.prinera.universalimageloader;

import android.widget.ListView;

import com.prinera.slidemenu.ActivityBase;

/**
 * Base of the list screens: the screen's list view, which each subclass looks up itself.
 */
public class AbsListViewBaseActivity extends ActivityBase {

	protected ListView listView;
}
