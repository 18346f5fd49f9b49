/*
 * Binds a list of EventItem entries to rows of an AdapterView, where each entry is either a
 * section header or an event. getView inflates the row template only when no recycled row is
 * given, caches its child views in a ViewHolder stored as the row's tag, and then switches between
 * the header and event layouts according to the entry. The adapter reads the caller's list
 * directly, so changes to it show up once the caller notifies the adapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinera.core.R;
import com.prinera.entity.EventItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventItemAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<EventItem> list;
	private LayoutInflater layoutInflater;
	
	/**
	 * Parses StartDate strings in the pattern shown, while output renders the parsed date as an
	 * abbreviated month and day for the date column; both use the device locale.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.getDefault());
	SimpleDateFormat output =  new SimpleDateFormat("MMM dd", Locale.getDefault());
	
	/**
	 * The context must be an Activity and the list an ArrayList, or the casts throw
	 * ClassCastException; the cast keeps the caller's list instance rather than a copy.
	 */
	public EventItemAdapter(Context context, List<EventItem> list){
		super();
		this.context = context;
		this.list = (ArrayList<EventItem>) list;
		this.layoutInflater = ((Activity) context).getLayoutInflater();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		
		// reuse views
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the template is inflated and its
		// views are looked up once; recycled rows take the holder from their tag and skip
		// findViewById.
		if (rowView == null) {
			rowView = layoutInflater.inflate(R.layout.template_event_item, null, true);

			// configure view holder
			holder = new ViewHolder();
			
			holder.event_section_layout = (RelativeLayout) rowView.findViewById(R.id.event_section_layout);
			holder.event_section_text = (TextView) rowView.findViewById(R.id.event_section_text);
			holder.event_layout = (LinearLayout) rowView.findViewById(R.id.event_layout);
			holder.event_date = (TextView)rowView.findViewById(R.id.event_date);
			holder.event_title = (TextView)rowView.findViewById(R.id.event_title);
			
			holder.layout_my_event_icon = (RelativeLayout) rowView.findViewById(R.id.layout_my_event_icon);
			holder.my_event_icon = (ImageView) rowView.findViewById(R.id.my_event_icon);
			
			holder.layout_arrow_icon = (RelativeLayout) rowView.findViewById(R.id.layout_arrow_icon);
			holder.icon_arrow = (ImageView) rowView.findViewById(R.id.icon_arrow);
			
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		// Both layouts get their visibility set in each branch because a recycled row may last
		// have shown the other kind of entry.
		if(list.get(position).isSection()){
			
			holder.event_layout.setVisibility(View.GONE);
			holder.event_section_layout.setVisibility(View.VISIBLE);
			holder.event_section_text.setText(list.get(position).getSectionTitle()+"");
			
		}else{
			
			holder.event_layout.setVisibility(View.VISIBLE);
			holder.event_section_layout.setVisibility(View.GONE);
			
	    	// If StartDate does not match the pattern, the exception is printed and the date
	    	// column shows an empty string.
	    	String formattedTime = "";
			try {
				Date date = formatter.parse(list.get(position).StartDate);
				formattedTime = output.format(date);
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
			
			holder.event_date.setText(formattedTime+"");
						
			holder.event_title.setText(list.get(position).EventName);
			holder.event_title.setVisibility(View.VISIBLE);
			holder.layout_my_event_icon.setVisibility(View.VISIBLE);
			
			// set favorite icon
			if(list.get(position).isMyItem()){
				holder.my_event_icon.setVisibility(View.VISIBLE);
			}else{
				holder.my_event_icon.setVisibility(View.GONE);
			}
			holder.layout_arrow_icon.setVisibility(View.VISIBLE);
			holder.icon_arrow.setVisibility(View.VISIBLE);
			
		}
		
		return rowView;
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
		 // The position doubles as the id, so ids shift when the list changes.
		 return position;
	}
	
	private static class ViewHolder {
		
		RelativeLayout event_section_layout ;
    	TextView event_section_text ;
    	LinearLayout event_layout ;
        TextView event_date ;
        TextView event_title ;
        
        RelativeLayout layout_my_event_icon ;
    	ImageView my_event_icon ;
    	
    	RelativeLayout layout_arrow_icon ;
        ImageView icon_arrow ;
        
	}
}
