/*
 * Shows upcoming events as swipeable ViewPager pages, each with the event name, its day span, its
 * start and end times and a countdown to its start. instantiateItem inflates one page and wires
 * its close and tap handlers. Closing records the event as shown in the database, removes it from
 * the shared list and refreshes both the pager and the circle indicator, hiding the surrounding
 * box once no events remain. Tapping a page opens the event's detail screen. StartDate and EndDate
 * strings are all parsed with the single formatter pattern.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.prinera.core.EventDetailActivity;
import com.prinera.core.R;
import com.prinera.entity.EventItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class EventNotificationItemAdapter extends PagerAdapter {
		
	public Context context;
	private ArrayList<EventItem> list;
	
	public CirclePageIndicator circleIndicator;
	public RelativeLayout event_notification_box;
	public SpringBoardItemBase springBoardItemBase;
	
	/**
	 * setAsShowen also writes the shown time with this formatter, so stored times use the same
	 * pattern as event dates.
	 */
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.getDefault());
	
	/**
	 * The list must be an ArrayList; the cast keeps the caller's instance, so removeCurrentItem
	 * changes the caller's list too.
	 */
	public EventNotificationItemAdapter(Context context, List<EventItem> list, CirclePageIndicator circleIndicator, RelativeLayout event_notification_box, SpringBoardItemBase springBoardItemBase){
		super();
		this.context = context;
		this.list = (ArrayList<EventItem>) list;
		this.circleIndicator = circleIndicator;
		this.event_notification_box = event_notification_box;
		this.springBoardItemBase = springBoardItemBase; 
	}
	
	/**
	 * Assumes the page root inflated in instantiateItem is a RelativeLayout, the same assumption
	 * isViewFromObject makes.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}
	
	@Override
	public int getCount() {		
		return list.size();
	}
	
	@Override
	public Object instantiateItem(View container, final int position) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the page is attached to the pager afterwards with addView.
		View rowView = inflater.inflate(R.layout.template_event_notification_item, null);
		
		RelativeLayout warming_event = (RelativeLayout) rowView.findViewById(R.id.warming_event);
		TextView theDayRemain = (TextView) rowView.findViewById(R.id.the_day_to_event);
		TextView dayLeftTextEvent = (TextView) rowView.findViewById(R.id.left_text_event);
		ImageButton eventCloseBtn = (ImageButton) rowView.findViewById(R.id.event_close_btn);
		TextView dateEvent = (TextView) rowView.findViewById(R.id.date_event);
		TextView durationEvent = (TextView) rowView.findViewById(R.id.duration_event);
		TextView messageEvent = (TextView) rowView.findViewById(R.id.message_event);
		
		messageEvent.setText(list.get(position).EventName);
		durationEvent.setText(getEventDuration(position));
		dateEvent.setText(getEventDate(position));
		
		// getTimeLeft returns null only when StartDate fails to parse, and then both countdown
		// views keep their layout text.
		String[] FormattedString = getTimeLeft(position);	
		if(FormattedString != null){
			theDayRemain.setText(FormattedString[0]);
			dayLeftTextEvent.setText(FormattedString[1]);
		}

		eventCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
				// The event is recorded before removal because removeCurrentItem shifts the list,
				// after which position would point at the next event.
				setAsShowen(position);
				removeCurrentItem(position);
				
			}
		});
		
		warming_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				LaunchActivity(position);				
			}
		});
		
		((ViewPager) container).addView(rowView, 0);
        return rowView;
	}

	private void setAsShowen(int position)
	{
		DatabaseHelper database = new DatabaseHelper(context);
		
		Date currentDateAndTime = new Date();
		// Stores the current moment in yyyy-MM-dd'T'HH:mm:ss form in the device locale.
		String time = formatter.format(currentDateAndTime);

		database.setEventAsShowen(list.get(position),time);
		database.close();
	}
	
	protected void LaunchActivity(int position) {
		try {
		
			Intent intent = new Intent(context, EventDetailActivity.class);
			intent.putExtra("page_title",list.get(position).EventName);
			intent.putExtra("event", list.get(position));
			intent.putExtra("SpringBoardItemBase", springBoardItemBase);
			// Lets the start succeed even when the context is not an Activity, since Android
			// requires this flag when starting an activity from a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		} catch (Exception e) {
			Log.e("ExhibitorItem Error","An error happen about "+list.get(position).EventName);
		} 
	}
	
	private String[] getTimeLeft(int position){
		
		String[] FormattedString = null;
		  
		try {  
			
			Date eventDate = formatter.parse(list.get(position).StartDate);
			
			//get difference between two dates
			long diffInMillisec = eventDate.getTime() - new Date().getTime();
		  
			// Splits the remaining time into whole days plus leftover hours, minutes and seconds;
			// for example, 90061 seconds gives day 1, hour 1, min 1, second 1. Once the start has
			// passed, the difference is negative and so are the units.
			long sec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec) ;
			long second = sec % 60;
			long min = (sec / 60) % 60;
			long hour = (sec / (60 * 60)) % 24;
			long day = (sec / (60 * 60 * 24));
		  
			FormattedString = formatDateString(day, hour, min, second);
			
	   } catch (ParseException e) {
		   e.printStackTrace();
	   }
		
		return FormattedString;
	}
	
	/**
	 * Picks only the largest non-zero unit and adds singular or plural wording from resources; for
	 * example, day 0, hour 3, min 20 gives {"3", hours_left}. When every unit is zero, both
	 * entries stay null.
	 */
	private String[] formatDateString(long day, long hour, long min,long second){
		
		String[] formatedDate = new String[2];
		
		if (day != 0 ) {
			formatedDate[0] = day + "";
			if(day == 1){
				formatedDate[1] = context.getResources().getString(R.string.day_left);
			}else{
				formatedDate[1] = context.getResources().getString(R.string.days_left);
			}
			
		} else{
			if (hour != 0 ) {
				formatedDate[0] = hour + "";
				if(hour == 1){
					formatedDate[1] = context.getResources().getString(R.string.hour_left);
				}else{
					formatedDate[1] = context.getResources().getString(R.string.hours_left);
				}
				
			} else {
				if(min != 0){
					formatedDate[0] = min + "";
					if(min == 1){
						formatedDate[1] = context.getResources().getString(R.string.minute_left);
					}else{
						formatedDate[1] = context.getResources().getString(R.string.minutes_left);
					}
					
				} else{
					if(second != 0){
						formatedDate[0] = second + "";
						
						if(second == 1){
							formatedDate[1] = context.getResources().getString(R.string.second_left);
						}else{
							formatedDate[1] = context.getResources().getString(R.string.seconds_left);
						}
					}
				}
			}
		}
		return formatedDate;
	}
	
	@Override
	public int getItemPosition(Object object) { 
		// POSITION_NONE makes the ViewPager destroy and rebuild every page on
		// notifyDataSetChanged, so pages after a removed item are re-created with click handlers
		// that capture their new positions.
		return POSITION_NONE; 
	}
	
	private void removeCurrentItem(int position){
		
		list.remove(position);
		notifyDataSetChanged();
		
		circleIndicator.notifyDataSetChanged();
		
		// Hides the whole notification area once the last event is dismissed.
		if(list.size() == 0)
			event_notification_box.setVisibility(View.GONE);
				
	}
	
	@Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
	
	private String getEventDuration(int position){
	
		String eventDuration = "";
		
		try {
			
			SimpleDateFormat HOUR_OF_DAY = new SimpleDateFormat("HH:mm",Locale.getDefault());
			
			Date startDate = formatter.parse(list.get(position).StartDate);		
			Date endDate = formatter.parse(list.get(position).EndDate);
			
			// Produces start and end clock times such as "09:00 - 17:30", showing only the time of
			// day even when the event spans several days; if either date fails to parse, the
			// result stays empty.
			eventDuration += HOUR_OF_DAY.format(startDate) + " - "+ HOUR_OF_DAY.format(endDate);
			
		} catch (ParseException e) {
			
			e.printStackTrace();
			
		}
		
		return eventDuration;
	}
	
	private String getEventDate(int position){
		
		// Collects the formatted start and end days without duplicates, so a same-day event shows
		// one day and a multi-day event shows two, each followed by a space.
		ArrayList<String> dates = new ArrayList<String>(); 
		String eventDate = "";
		
		try {
			 
			// The format gives the weekday name, the day of month, the month, and a two-digit year.
			SimpleDateFormat DAY = new SimpleDateFormat("EEEE, d MMM yy",Locale.getDefault());
			
			Date start = formatter.parse(list.get(position).StartDate);
			String startDate = DAY.format(start);			
			if(!dates.contains(startDate)){
				dates.add(startDate);					
			}
			
			Date end = formatter.parse(list.get(position).EndDate);
			String endDate = DAY.format(end);			
			if(!dates.contains(endDate)){				
				dates.add(endDate);				
			}
			
			// Runs only after both dates have parsed, so a failure on EndDate leaves the result
			// empty even though the start day was already formatted.
			for(String item : dates){
				eventDate += item + " ";
			}
			
		} catch (ParseException e) {
			
			e.printStackTrace();
			
		}
		
		return eventDate;
	}
}
