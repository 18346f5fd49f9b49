/*
 * Supplies two quick actions to a list or grid view, each drawn as a centred text view with its
 * title and an icon above it. Titles and icons are parallel arrays read by position.
 */
package com.prinera.quickaction;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinera.core.R;

/**
 * The actions of a gallery image's quick-action view, in this order: 0 delete, 1 share.
 */
public class QuickActionAdaper extends BaseAdapter {

	private Context context;
	/**
	 * Must stay the same length and order as icons, because getCount uses only this array.
	 */
	private final int[] titles = { R.string.quick_action_delete, R.string.quick_action_share };
	private final int[] icons = { android.R.drawable.ic_menu_delete, android.R.drawable.ic_menu_share };

	public QuickActionAdaper(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resolved title text, not the resource id.
		return context.getResources().getString(titles[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are assumed to be the TextViews made below; any other view type would
		// fail this cast.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			// Padding is in raw pixels, not density-independent units.
			textView.setPadding(16, 16, 16, 16);
		}
		textView.setText(titles[position]);
		// The icon goes in the top slot, so it sits above the title; 0 leaves the other sides
		// empty.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		return textView;
	}
}
