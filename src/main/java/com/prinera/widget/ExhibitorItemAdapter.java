/*
 * Binds ExhibitorItem rows in a list, each with a logo loaded through AsyncImage, the exhibitor
 * name and its booths on one line. Rows reuse recycled views through a ViewHolder kept in the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.prinera.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.ExhibitorItem;
import com.prinera.utility.AsyncImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExhibitorItemAdapter extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private Context context;
	private ArrayList<ExhibitorItem> list;
	private ImageLoader imageLoader;
	DisplayImageOptions options;

	public ExhibitorItemAdapter(Context context, List<ExhibitorItem> contentList, ImageLoader imageLoader)
	{
		this.context = context;
		// Throws ClassCastException unless an ArrayList is passed, and the list is held by
		// reference.
		this.list = (ArrayList<ExhibitorItem>) contentList;
		this.imageLoader = imageLoader;
		options = Singleton.getInstance().getDefaultImegeOptions();
	}

	private static class ViewHolder
	{
		public ImageView thumbnail;
		public TextView tvExhibitorName;
		public TextView tvbooth;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View rowView = convertView;

		ViewHolder viewHolder;
		if (rowView == null)
		{
			// context must be an Activity or this cast throws. The inflater is fetched only when a
			// new row is inflated.
			layoutInflater = ((Activity) context).getLayoutInflater();

			rowView = layoutInflater.inflate(R.layout.template_exhibitor_item, null, true);
			viewHolder = new ViewHolder();
			viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.content_logo);
			viewHolder.tvExhibitorName = (TextView) rowView.findViewById(R.id.content_title);
			viewHolder.tvbooth = (TextView) rowView.findViewById(R.id.booth);
			rowView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) rowView.getTag();
		}

		// A new AsyncImage starts on every bind, recycled rows included, with the current item's
		// logo path, row id and version.
		if (viewHolder.thumbnail != null)
		{
			new AsyncImage(context, imageLoader, viewHolder.thumbnail, options, list.get(position).LogoPath, list.get(position).ListRowId, list.get(position).Version, false, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_CENTER).execute();
		}

		viewHolder.tvExhibitorName.setText(list.get(position).ExhibitorName);

		// Join booth names with " - "
		String booths = "";
		// Booths follow the map's own iteration order. After each next, hasNext decides whether a
		// separator follows, so values A and B give "A - B", one value stands alone, and an empty
		// map leaves the text empty.
		Iterator<Map.Entry<Integer, String>> it = list.get(position).Booths.entrySet().iterator();

		while (it.hasNext())
		{
			Map.Entry<Integer, String> pairs = it.next();
			if (it.hasNext())
			{
				booths += pairs.getValue() + " - ";
			}
			else
			{
				booths += pairs.getValue();
			}

		}
		viewHolder.tvbooth.setText(booths);

		return rowView;
	}

}
