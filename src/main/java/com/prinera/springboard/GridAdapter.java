package com.prinera.springboard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinera.core.R;
import com.prinera.core.SpringBoardActivity;
import com.prinera.utility.Util;

import java.util.Locale;

/**
 * The cells of one springboard page: icon, title and, for an item with params "message", the
 * unread-message badge. Items for registered users only are dimmed for others. The cells share the
 * page's height, which is shorter while the footer shows.
 */
public class GridAdapter extends BaseAdapter {

	private Activity activity;
	private GridItem[] items;
	private boolean footerEnable;

	public GridAdapter(Activity activity, GridItem[] items, boolean footerEnable) {
		this.activity = activity;
		this.items = items;
		this.footerEnable = footerEnable;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = LayoutInflater.from(activity).inflate(R.layout.template_springboard_grid_item, parent, false);
		}
		GridItem item = items[position];
		ImageView icon = (ImageView) cell.findViewById(R.id.grid_item_icon);
		TextView title = (TextView) cell.findViewById(R.id.grid_item_title);
		TextView counter = (TextView) cell.findViewById(R.id.grid_item_counter);

		title.setText(item.getTitle() == null ? "" : item.getTitle());
		int titleId = item.getTitle() == null ? 0 : Util.getStringResIdByName(activity, item.getTitle());
		if (titleId != 0) {
			title.setText(activity.getResources().getString(titleId));
		}
		int iconId = item.getIcon() == null ? 0 : Util.convertIconNameToDrawableResourceId(activity, item.getIcon().toLowerCase(Locale.getDefault()));
		icon.setImageResource(iconId);

		int unread = 0;
		if ("message".equalsIgnoreCase(item.getParameters()) && activity instanceof SpringBoardActivity) {
			unread = ((SpringBoardActivity) activity).getUnreadMessagesCounter();
		}
		counter.setText(unread + "");
		counter.setVisibility(unread != 0 ? View.VISIBLE : View.GONE);

		boolean grayed = item.getVisibility() == 1 && !Util.isRegister(activity);
		cell.setAlpha(grayed ? 0.4f : 1f);

		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getCellHeight(parent)));
		return cell;
	}

	/**
	 * The page takes the pager's share of the screen (with the footer's share added when there is
	 * no footer), split into the rows of a full page.
	 */
	private int getCellHeight(ViewGroup parent) {
		int columns = parent instanceof GridView ? ((GridView) parent).getNumColumns() : 0;
		if (columns <= 0) {
			return AbsListView.LayoutParams.WRAP_CONTENT;
		}
		int maxItems = activity.getResources().getInteger(R.integer.MAX_NUMBER_OF_ITEM_FOR_EACH_PAGE);
		int pagerWeight = activity.getResources().getInteger(R.integer.springboard_view_pager_weight);
		int footerWeight = activity.getResources().getInteger(R.integer.footer_weight);
		int rows = (maxItems + columns - 1) / columns;
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		int pageHeight = screenHeight * (footerEnable ? pagerWeight : pagerWeight + footerWeight) / (pagerWeight + footerWeight);
		return pageHeight / rows;
	}
}
