/*
 * Shows YoutubeItem entries in a list where position 0 uses a larger "first item" layout and every
 * later position uses the "other item" layout. Both layouts live in one inflated
 * template_youtube_item row. The inflater and a CustomFonts instance are created once in the
 * constructor, and typefaces are applied only when a row is first inflated. Each row shows the
 * title, the description parsed from HTML, and a thumbnail started through AsyncImage with the
 * default image options from Singleton.
 */
package com.prinera.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.config.CustomFonts;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.YoutubeItem;
import com.prinera.utility.AsyncImage;

import java.util.ArrayList;

public class YoutubeItemAdapter extends BaseAdapter{

	private ArrayList<YoutubeItem> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	CustomFonts fonts;
	
	public YoutubeItemAdapter(Context context,ArrayList<YoutubeItem> list,ImageLoader imageLoader)
	{
		this.context=context;
		this.list = list;
		// The inflater is taken once here, so the context must be an Activity; otherwise the
		// constructor itself throws a ClassCastException.
		this.layoutInflater = ((Activity) context).getLayoutInflater();
		this.imageLoader = imageLoader;
		options = Singleton.getInstance().getDefaultImegeOptions();
		// One CustomFonts instance serves every row this adapter creates.
		fonts = new CustomFonts(this.context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is returned as the id, so ids shift if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView=convertView;
		ViewHolder holder;
		if(rowView==null)
		{
			rowView =layoutInflater.inflate(R.layout.template_youtube_item, null, true);
			holder=new ViewHolder();
			
			/***** first item layout *****/
			holder.layout_first_item = (LinearLayout)rowView.findViewById(R.id.layout_first_item);
			
			/***** first item thumbnail *****/
			holder.first_item_thumbnail = (ImageView)rowView.findViewById(R.id.first_item_thumbnail);
			
			/***** first item title  *****/
			holder.first_item_title = (TextView)rowView.findViewById(R.id.first_item_title);
			// Typefaces are set only at inflation; a recycled row keeps them, so the binding code
			// below never sets them again.
			holder.first_item_title.setTypeface(fonts.getRoboto_Regular());
			
			/***** first item description *****/
			holder.first_item_description = (TextView)rowView.findViewById(R.id.first_item_description);
			holder.first_item_description.setTypeface(fonts.getRoboto_Regular());
			
			/***** other item layout *****/
			holder.layout_other_item = (LinearLayout)rowView.findViewById(R.id.layout_other_item);
			
			/***** other item thumbnail *****/
			holder.other_item_thumbnail = (ImageView)rowView.findViewById(R.id.other_item_thumbnail);
			
			/***** other item title *****/
			holder.other_item_title = (TextView)rowView.findViewById(R.id.other_item_title);
			holder.other_item_title.setTypeface(fonts.getRoboto_Regular());
			
			/***** other item description *****/
			holder.other_item_description = (TextView)rowView.findViewById(R.id.other_item_description);
			holder.other_item_description.setTypeface(fonts.getRoboto_Regular());
			
			
			// The holder rides on the row as its tag, so the else branch can fetch it without
			// repeating the findViewById calls.
			rowView.setTag(holder);
		}else{
			holder=(ViewHolder) rowView.getTag();
		}
		// Only position 0 gets the first-item layout. Both visibilities are set every time because
		// a recycled view may come from either kind of row; a view built for position 0 can be
		// reused at position 7, which must then hide the first layout.
		if(position == 0){
			holder.layout_first_item.setVisibility(View.VISIBLE);
			holder.layout_other_item.setVisibility(View.GONE);
			// Unlike the other adapters, these AsyncImage calls pass only the item URL, with no
			// row id or version, and a false flag where those pass true.
			if(holder.first_item_thumbnail != null)
				new AsyncImage(context, imageLoader, holder.first_item_thumbnail, options, list.get(position).getUrl(), false, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP).execute();
			holder.first_item_title.setText(list.get(position).getTitle());
			// Html.fromHtml turns markup in the description into styled text, so tags are not
			// shown literally.
			holder.first_item_description.setText(Html.fromHtml(list.get(position).getDescription()));
		}else{
			holder.layout_first_item.setVisibility(View.GONE);
			holder.layout_other_item.setVisibility(View.VISIBLE);
			// Later rows differ from the first only in passing FIT_CENTER instead of CENTER as the
			// first scale type.
			if(holder.other_item_thumbnail != null)
				new AsyncImage(context, imageLoader, holder.other_item_thumbnail, options, list.get(position).getUrl(), false, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.CENTER_CROP).execute();
			holder.other_item_title.setText(list.get(position).getTitle());
			holder.other_item_description.setText(Html.fromHtml(list.get(position).getDescription()));
		}
		return rowView;
	}
	
	private static class ViewHolder { 
		/**** first item views ****/
		LinearLayout layout_first_item;
		ImageView first_item_thumbnail;
		TextView first_item_title;
		TextView first_item_description;
		
		/**** other item views ****/
		LinearLayout layout_other_item;
		ImageView other_item_thumbnail;
		TextView other_item_title;
		TextView other_item_description;
    }	
}
