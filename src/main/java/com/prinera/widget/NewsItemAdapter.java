/*
 * Binds NewsItem rows in a list, each with an image loaded through AsyncImage, the item's title
 * and its summary line. Rows reuse recycled views through a ViewHolder kept in the view's tag, so
 * view lookups run only when a row is first inflated.
 */
package com.prinera.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.NewsItem;
import com.prinera.utility.AsyncImage;

import java.util.ArrayList;
import java.util.List;

public class NewsItemAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<NewsItem> list;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public NewsItemAdapter(Context context, List<NewsItem> newsItemList, ImageLoader imageLoader)
	{
		this.context = context;
		// Throws ClassCastException unless an ArrayList is passed, and the list is held by
		// reference.
		this.list = (ArrayList<NewsItem>) newsItemList;
		// context must be an Activity for this cast, and the inflater is fetched once here.
		this.layoutInflater = ((Activity) context).getLayoutInflater();
		this.imageLoader = imageLoader;
		this.options = Singleton.getInstance().getDefaultImegeOptions();
	}

	private static class ViewHolder {
		ImageView thumbnail;
		TextView catagory_name;
		TextView catagory_news_summner_line;
		ProgressBar progress;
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
		// The id is the row position, not a value from the item, so it changes when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		ViewHolder viewHolder;
		
		if (rowView == null)
		{
			rowView = layoutInflater.inflate(R.layout.template_news_list_item, null, true);
			viewHolder = new ViewHolder();
			viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
			viewHolder.catagory_news_summner_line = (TextView) rowView.findViewById(R.id.catagory_news_summner_line);
			viewHolder.catagory_name = (TextView) rowView.findViewById(R.id.catagory_name);
			viewHolder.progress = (ProgressBar) rowView.findViewById(R.id.progress);
			
			rowView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) rowView.getTag();
		}

		// A new image load starts on every bind, recycled rows included, using the current item's
		// path, row id and version.
		if (viewHolder.thumbnail != null)
		{
			new AsyncImage(context, imageLoader, viewHolder.thumbnail, options, list.get(position).ImagePath, list.get(position).ListRowId, list.get(position).Version, false, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP).execute();
		}
		
		// The item's Title goes into the view named catagory_name.
		viewHolder.catagory_name.setText(list.get(position).Title);
		viewHolder.catagory_news_summner_line.setText(list.get(position).SummaryLine);

		return rowView;
	}

}
