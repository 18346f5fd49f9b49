/*
 * Binds news categories in a list, each row showing a category image and title. The exception is
 * row 0, which shows a swipeable headline pager whenever the headline list is not empty. That
 * pager uses one NewsHeadlineItemAdapter built lazily from headLineList and SpringBoardItemBase,
 * with a CirclePageIndicator tied to it. Rows reuse recycled views through a ViewHolder kept in
 * the view's tag.
 */
package com.prinera.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.NewsItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.AsyncImage;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryItemAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<NewsItem> list;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Held by reference. Its size is read on every bind of row 0, and the headline adapter is
	 * given this same list.
	 */
	ArrayList<NewsItem> headLineList;

	NewsHeadlineItemAdapter adapter = null;
	
	SpringBoardItemBase SpringBoardItemBase;

	public NewsCategoryItemAdapter(Context context, List<NewsItem> newsItemList, ImageLoader imageLoader, ArrayList<NewsItem> headLineList, SpringBoardItemBase SpringBoardItemBase)
	{
		this.context = context;
		// Throws ClassCastException unless an ArrayList is passed.
		this.list = (ArrayList<NewsItem>) newsItemList;
		// context must be an Activity for this cast, and the inflater is taken once here.
		this.layoutInflater = ((Activity) context).getLayoutInflater();
		this.imageLoader = imageLoader;
		this.options = Singleton.getInstance().getDefaultImegeOptions();
		this.headLineList = headLineList;
		this.SpringBoardItemBase = SpringBoardItemBase;
	}

	private static class ViewHolder {
		RelativeLayout category_box;
		ImageView category_thumbnail;
		ProgressBar category_progress;
		TextView catagory_name;
		
		RelativeLayout headline_box;
		ViewPager viewPager;
		CirclePageIndicator circleIndicator;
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
			// With a null root the attachToRoot argument has no effect, so the row is returned
			// unattached.
			rowView = layoutInflater.inflate(R.layout.template_news_catagory_item, null, true);
			viewHolder = new ViewHolder();
			viewHolder.category_box = (RelativeLayout) rowView.findViewById(R.id.category_box);
			viewHolder.category_thumbnail = (ImageView) rowView.findViewById(R.id.category_thumbnail);
			viewHolder.category_progress = (ProgressBar) rowView.findViewById(R.id.category_progress);
			viewHolder.catagory_name = (TextView) rowView.findViewById(R.id.catagory_name);
			viewHolder.headline_box = (RelativeLayout) rowView.findViewById(R.id.headline_box);
			viewHolder.viewPager = (ViewPager) rowView.findViewById(R.id.view_pager);
			viewHolder.circleIndicator = (CirclePageIndicator) rowView.findViewById(R.id.indicator);
			
			rowView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) rowView.getTag();
		}
		
		// The first row shows the headline pager when there are headlines
		if (position == 0)
		{
			if(headLineList.size() > 0)
			{
				// A recycled view may come from any row, so every branch sets both boxes'
				// visibility explicitly; otherwise a row could keep the pager or category box of
				// the row it last showed. While headlines show, row 0's own category is not
				// displayed.
				viewHolder.category_box.setVisibility(View.GONE);
				viewHolder.headline_box.setVisibility(View.VISIBLE);
				
				// The pager adapter is created only once. It and the indicator are attached again
				// only when row 0 is bound to a pager that does not already show it.
				if(adapter == null)
				{
					adapter = new NewsHeadlineItemAdapter(context, headLineList, imageLoader, SpringBoardItemBase);
				}
				// Skipping setAdapter on repeat binds of the same view keeps the pager from
				// discarding its pages and resetting to the first one.
				if(viewHolder.viewPager.getAdapter() != adapter)
				{
					viewHolder.viewPager.setAdapter(adapter);
					viewHolder.circleIndicator.setViewPager(viewHolder.viewPager);
				}
			}
			else
			{
				// With no headlines, row 0 uses the same category layout as every other row.
				viewHolder.category_box.setVisibility(View.VISIBLE);
				viewHolder.headline_box.setVisibility(View.GONE);
				
				if (viewHolder.category_thumbnail != null)
				{
					new AsyncImage(context, imageLoader, viewHolder.category_thumbnail, options, list.get(position).ImagePath, list.get(position).ListRowId, list.get(position).Version, false, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP).execute();
				}
				
				viewHolder.catagory_name.setText(list.get(position).CategoryTitle);
			}
		}
		else
		{
			viewHolder.category_box.setVisibility(View.VISIBLE);
			viewHolder.headline_box.setVisibility(View.GONE);
			
			// An image load starts on every bind of a category row, whether the view is new or
			// recycled.
			if (viewHolder.category_thumbnail != null)
			{
				new AsyncImage(context, imageLoader, viewHolder.category_thumbnail, options, list.get(position).ImagePath, list.get(position).ListRowId, list.get(position).Version, false, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP).execute();
			}
			
			viewHolder.catagory_name.setText(list.get(position).CategoryTitle);
		}

		return rowView;
	}

}
