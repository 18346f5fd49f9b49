/*
 * Binds NetworkParticipantItem entries to list rows. Each entry shows either as a section header
 * with its title, or as a participant row with a thumbnail, name, country, an emptied mutuality
 * field and current location. An on-site marker icon appears only for on-site entries. Rows come
 * from template_simple_network_item, and a ViewHolder stored in the row's tag caches their child
 * views so recycled rows skip the lookups. Thumbnails go through AsyncImage, using the shared
 * ImageLoader and the rounded image options that Singleton supplies at construction.
 */
package com.prinera.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.utility.AsyncImage;

import java.util.ArrayList;
import java.util.List;

public class SimpleNetworkItemAdapter extends BaseAdapter{

	private ArrayList <NetworkParticipantItem> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public SimpleNetworkItemAdapter(Context context,List <NetworkParticipantItem> list,ImageLoader imageLoader)
	{
		this.context=context;
		// The caller's list is held by reference through a cast, so it must be an ArrayList or the
		// constructor throws a ClassCastException.
		this.list=(ArrayList<NetworkParticipantItem>) list;
		this.imageLoader=imageLoader;
		this.options=Singleton.getInstance().getRoundedImageOptions();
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
		// Ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView=convertView;
		ViewHolder holder;
		if(rowView==null)
		{
			// Getting the inflater requires the context to be an Activity; any other Context fails
			// the cast on the first inflation.
			layoutInflater = ((Activity) context).getLayoutInflater();
			rowView =layoutInflater.inflate(R.layout.template_simple_network_item, null, true);
			holder=new ViewHolder();
			
			/***** section views *****/
			holder.network_section=(LinearLayout)rowView.findViewById(R.id.network_section);
			holder.section_title=(TextView)rowView.findViewById(R.id.section_title);
			
			/***** network item layout *****/
			holder.layout_network_item=(LinearLayout)rowView.findViewById(R.id.layout_network_item);
			
			/***** network image *****/
			holder.network_thumbnail=(ImageView)rowView.findViewById(R.id.network_thumbnail);
			
			/***** network first and last name *****/
			holder.network_name=(TextView)rowView.findViewById(R.id.network_name);
			
			/***** network country *****/
			holder.network_country=(TextView)rowView.findViewById(R.id.network_country);
			
			/***** network mutuality *****/
			holder.network_mutuality=(TextView)rowView.findViewById(R.id.network_mutuality);
			
			/***** onside and location name *****/
			holder.location_name=(TextView)rowView.findViewById(R.id.location_name);
			holder.icon_is_onside=(ImageView)rowView.findViewById(R.id.icon_is_onside);
			
			rowView.setTag(holder);
		}else{
			holder=(ViewHolder) rowView.getTag();
		}
		// Section entries hide the participant layout and show only the header. Both visibilities
		// are set in each branch because a recycled row may last have shown the other kind.
		if(list.get(position).isSection())
		{
			holder.layout_network_item.setVisibility(View.GONE);
			holder.network_section.setVisibility(View.VISIBLE);
			holder.section_title.setText(list.get(position).getSectionTitle());
		}else{
			holder.layout_network_item.setVisibility(View.VISIBLE);
			// Below, the thumbnail is skipped when the layout has no such view. The name is first
			// and last joined by a space, so "A" and "B" give "A B", and a null field prints as
			// "null". The mutuality text is set to empty every time, which also clears anything a
			// recycled row showed.
			holder.network_section.setVisibility(View.GONE);
			
			/********* network profile pic ********/
			if(holder.network_thumbnail != null)
				new AsyncImage(context,imageLoader, holder.network_thumbnail, options, list.get(position).ImagePath, list.get(position).ListRowId,list.get(position).Version, true,ImageView.ScaleType.CENTER,ImageView.ScaleType.CENTER).execute();
			
			/***** network first and last name *****/
			holder.network_name.setText(list.get(position).FirstName+" "+list.get(position).LastName);
			
			/***** network country *****/
			holder.network_country.setText(list.get(position).Country);
			
			/***** network mutuality *****/
			holder.network_mutuality.setText("");
			
			/***** onside and location name *****/
			if(list.get(position).isOnSite())
			{
				// Location text is set the same way in both branches. Only the icon differs: it is
				// shown for on-site entries and hidden otherwise, which also hides an icon left
				// over from a recycled on-site row.
				holder.location_name.setText(list.get(position).Curentlocation);
				holder.icon_is_onside.setVisibility(View.VISIBLE);
			}else{
				holder.icon_is_onside.setVisibility(View.GONE);
				holder.location_name.setText(list.get(position).Curentlocation);
			}
		}
		return rowView;
	}
	
	/**
	 * Static nested class, so holders keep no reference to the adapter; one is created per
	 * inflated row and reused with it.
	 */
	private static class ViewHolder { 
		/**** section view *****/
		LinearLayout network_section;
		TextView section_title;
		
		/***** layout network item *****/
		LinearLayout layout_network_item;
		
		/***** network profile image *****/
		ImageView network_thumbnail;
		
		/***** network first and last name *****/
		TextView network_name;
		
		/***** network country *****/
		TextView network_country;
		
		/***** network mutuality *****/
		TextView network_mutuality;
		
		/***** onside and loction name *****/
		TextView location_name;
		ImageView icon_is_onside;
    }
}
