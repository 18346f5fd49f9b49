/*
 * Binds EventSectionItem entries to list rows, where each entry is either a section header or an
 * event session. It uses the same recycled-row and ViewHolder scheme and the same row template as
 * EventItemAdapter. It also fills a start-time column and a hall column and replaces escaped line
 * breaks in titles. The caller's list is read directly on each call.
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
import com.prinera.entity.EventSectionItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventSectionItemAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<EventSectionItem> list;
	private LayoutInflater layoutInflater;
	
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.getDefault());
	SimpleDateFormat output =  new SimpleDateFormat("MMM dd", Locale.getDefault());
	
	/**
	 * Requires an Activity context and an ArrayList, or the casts throw ClassCastException; the
	 * list is kept as the caller's instance.
	 */
	public EventSectionItemAdapter(Context context, List<EventSectionItem> list){
		super();
		this.context = context;
		this.list = (ArrayList<EventSectionItem>) list;
		this.layoutInflater = ((Activity) context).getLayoutInflater();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		
		// reuse views
		ViewHolder holder;
		if (rowView == null) {
			
			rowView = layoutInflater.inflate(R.layout.template_event_item, null, true);

			// configure view holder
			holder = new ViewHolder();
			
			holder.event_section_layout = (RelativeLayout) rowView.findViewById(R.id.event_section_layout);
			holder.event_section_text = (TextView) rowView.findViewById(R.id.event_section_text);
			holder.event_layout = (LinearLayout) rowView.findViewById(R.id.event_layout);
			holder.event_date = (TextView)rowView.findViewById(R.id.event_date);
			holder.event_duration = (TextView)rowView.findViewById(R.id.event_duration);
			holder.event_title = (TextView)rowView.findViewById(R.id.event_title);
			holder.event_hall = (TextView)rowView.findViewById(R.id.event_hall);
			
			holder.layout_my_event_icon = (RelativeLayout) rowView.findViewById(R.id.layout_my_event_icon);
			holder.my_event_icon = (ImageView) rowView.findViewById(R.id.my_event_icon);

			holder.layout_arrow_icon = (RelativeLayout) rowView.findViewById(R.id.layout_arrow_icon);
			holder.icon_arrow = (ImageView) rowView.findViewById(R.id.icon_arrow);
			
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		// Each branch sets the visibility of both layouts so a recycled row shows only the part
		// that fits its current entry.
		if(list.get(position).isSection()){
		
			holder.event_layout.setVisibility(View.GONE);
			holder.event_section_layout.setVisibility(View.VISIBLE);
			holder.event_section_text.setText(list.get(position).getSectionTitle()+"");
		
		}else{
		
			holder.event_layout.setVisibility(View.VISIBLE);
			holder.event_section_layout.setVisibility(View.GONE);
			
	    	// If StartDate does not parse, the exception is printed and the date column shows an
	    	// empty string.
	    	String formattedTime = "";
			try {
				Date date = formatter.parse(list.get(position).StartDate);
				formattedTime = output.format(date);
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
			
			holder.event_date.setText(formattedTime+"");
			holder.event_duration.setText(getTimeDuration(list.get(position)));
			// A null title or hall shows as empty text instead of reaching CleanText or string
			// concatenation; appending "" turns the hall into a String.
			holder.event_title.setText(list.get(position).getTitle()!=null ? CleanText(list.get(position).getTitle()) : "");
			holder.event_hall.setText(list.get(position).getHall()!=null ? list.get(position).getHall()+"" : "");
						
			holder.event_title.setVisibility(View.VISIBLE);
			holder.layout_my_event_icon.setVisibility(View.VISIBLE);
			
			// set favorite icon
			if(list.get(position).isMyEventSection()){
				holder.my_event_icon.setVisibility(View.VISIBLE);
			}else{
				holder.my_event_icon.setVisibility(View.GONE);
			}
			holder.layout_arrow_icon.setVisibility(View.VISIBLE);
			holder.icon_arrow.setVisibility(View.VISIBLE);
		}
		
		return rowView;
	}

	/**
	 * Formats only the start time as HH:mm in the default locale, so a StartDate at 14:05 shows
	 * "14:05"; a StartDate that does not parse gives an empty string.
	 */
	private String getTimeDuration(EventSectionItem eventSectionItem) {
		
		// start time format
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    	
		Calendar c = Calendar.getInstance();
		String duration = "";
		
		try {
			c.setTime(formatter.parse(eventSectionItem.getStartDate()));
			duration = sdf.format(c.getTime()); 
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return duration;
	}

	/**
	 * The regex matches a backslash followed by the letter n, two literal characters rather than a
	 * newline character, and turns each such pair into a space so the title reads on one line. A
	 * null argument throws NullPointerException, which getView avoids by checking first.
	 */
	public String CleanText(String Text)
	{
		return Text.replaceAll("\\\\n", " ");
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
		 // The position is used as the id, so ids change when entries move.
		 return position;
	}
	
	private static class ViewHolder {
		
		RelativeLayout event_section_layout;
    	TextView event_section_text;
    	
    	LinearLayout event_layout ;
        TextView event_date ;
        TextView event_duration ;
        TextView event_title ;
        TextView event_hall ;
        
        RelativeLayout layout_my_event_icon ;
    	ImageView my_event_icon ;
    	
        RelativeLayout layout_arrow_icon ;
        ImageView icon_arrow ;
        
	}
}
