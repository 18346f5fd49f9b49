/*
 * Shows headline news items as ViewPager pages, each with an image loaded through AsyncImage, a
 * title and a summary line. Tapping a page's image opens NewsDetailActivity with the tapped item,
 * its title and the SpringBoardItemBase given at construction. NewsCategoryItemAdapter builds one
 * of these for its first row and passes its headline list, which this adapter keeps by reference.
 */
package com.prinera.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.config.Singleton;
import com.prinera.core.NewsDetailActivity;
import com.prinera.core.R;
import com.prinera.entity.NewsItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.AsyncImage;

import java.util.ArrayList;

public class NewsHeadlineItemAdapter extends PagerAdapter
{
	Context context;
	private ArrayList<NewsItem> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	SpringBoardItemBase SpringBoardItemBase;
	
	public NewsHeadlineItemAdapter(Context context, ArrayList<NewsItem> newsItemList, ImageLoader imageLoader, SpringBoardItemBase SpringBoardItemBase)
	{
		this.context = context;
		// The list is not copied, so the caller's later changes show once notifyDataSetChanged
		// rebuilds the pages.
		this.list = newsItemList;
		this.imageLoader = imageLoader;
		this.options = Singleton.getInstance().getDefaultImegeOptions();
		this.SpringBoardItemBase = SpringBoardItemBase;
	}

	/**
	 * The object is the page view returned by instantiateItem, so the template root must be a
	 * RelativeLayout for this cast and the one in isViewFromObject.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView((RelativeLayout) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == ((RelativeLayout) object);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	// Forces all pages to be recreated on notifyDataSetChanged
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	/**
	 * Inflates one page, loads its image, sets its texts and adds it at index 0 of the pager. The
	 * view itself is returned as the page key that isViewFromObject compares against. The click
	 * listener captures position for LaunchActivity.
	 */
	@Override
	public Object instantiateItem(View container, final int position)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.template_news_headline_item, null);
		
		ImageView thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
		ProgressBar bar = (ProgressBar) rowView.findViewById(R.id.progress);
		
		TextView news_title = (TextView) rowView.findViewById(R.id.news_title);
		TextView news_summner_line = (TextView) rowView.findViewById(R.id.news_summner_line);

		if (thumbnail != null)
		{
			new AsyncImage(context, imageLoader, thumbnail, options, list.get(position).ImagePath, list.get(position).ListRowId, list.get(position).Version, false, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP).execute();
		}
		
		thumbnail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LaunchActivity(position);
			}
		});
		
		news_title.setText(list.get(position).Title);
		news_summner_line.setText(list.get(position).SummaryLine);

		((ViewPager) container).addView(rowView, 0);

		return rowView;
	}
	
	protected void LaunchActivity(int position)
	{
		try
		{
			Intent intent = new Intent(context, NewsDetailActivity.class);
			
			intent.putExtra("SpringBoardItemBase", SpringBoardItemBase);
			intent.putExtra("news", list.get(position));
			intent.putExtra("page_title", list.get(position).Title);
			
			// Needed when context is not an Activity. Any exception from starting the activity is
			// logged with the item's title instead of escaping the click.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} catch (Exception e)
		{
			Log.e("TurkishwinNewsMainPageActivity Error", "An error happen about " + list.get(position).Title);
		}
	}

}
