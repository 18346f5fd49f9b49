/*
 * Shows event notifications as ViewPager pages, one per EventSectionItem, each with the title, the
 * clock times, the day or days and a countdown to the start. The adapter works on the caller's
 * list itself. Closing a page marks the event shown in the database, removes it from that list and
 * refreshes the pager and its CirclePageIndicator. When the last event goes, the enclosing box is
 * hidden. Tapping a page's body opens SectionEventDetailActivity for that event.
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
import com.prinera.core.R;
import com.prinera.core.SectionEventDetailActivity;
import com.prinera.entity.EventSectionItem;
import com.prinera.utility.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class EventSectionNotificationItemAdapter extends PagerAdapter
{
	Context context;
	private ArrayList<EventSectionItem> list ;
	private ViewPager viewPager;
	CirclePageIndicator circleIndicator;
	RelativeLayout event_notification_box;
	
	/**
	 * Parses StartDate and EndDate and stamps the shown time in setAsShowen; no time zone is set,
	 * so it uses the device's default zone.
	 */
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

	public EventSectionNotificationItemAdapter(Context context, List<EventSectionItem> eventList, ViewPager viewPager, CirclePageIndicator circleIndicator, RelativeLayout event_notification_box)
	{
		this.context = context;
		// The cast throws ClassCastException unless an ArrayList is passed, and the list is held
		// by reference, so removals here change the caller's list.
		this.list = (ArrayList<EventSectionItem>) eventList;
		this.viewPager = viewPager;
		this.circleIndicator = circleIndicator;
		this.event_notification_box = event_notification_box;
	}

	/**
	 * The object is the page view returned by instantiateItem, so the template root must be a
	 * RelativeLayout or this cast and the one in isViewFromObject throw.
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
	 * Inflates one page, fills its texts, adds it to the pager and returns the view itself as the
	 * page key. Both listeners capture position when the page is built.
	 */
	@Override
	public Object instantiateItem(View container, final int position)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.template_event_notification_item, null);
		
		RelativeLayout warming_event = (RelativeLayout) rowView.findViewById(R.id.warming_event);
		TextView theDayRemain , dayLeftTextEvent , dateEvent, durationEvent , messageEvent;
		
		theDayRemain = (TextView) rowView.findViewById(R.id.the_day_to_event);
		dayLeftTextEvent = (TextView) rowView.findViewById(R.id.left_text_event);
		
		ImageButton eventCloseBtn = (ImageButton) rowView.findViewById(R.id.event_close_btn);
		
		dateEvent = (TextView) rowView.findViewById(R.id.date_event);
		durationEvent = (TextView) rowView.findViewById(R.id.duration_event);
		messageEvent = (TextView) rowView.findViewById(R.id.message_event);
		
		messageEvent.setText(list.get(position).getTitle());
		durationEvent.setText(getEventDuration(position));
		dateEvent.setText(getEventDate(position));
		
		String[] FormattedString = getTimeLeft(position);
		
		// getTimeLeft returns null when StartDate fails to parse, and the countdown views then
		// keep the layout's own text.
		if(FormattedString != null)
		{
			theDayRemain.setText(FormattedString[0]);
			dayLeftTextEvent.setText(FormattedString[1]);
		}
		
		eventCloseBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Marking shown must come first, because removeCurrentItem shifts later events
				// down and list.get(position) would then name another event or throw.
				setAsShowen(position);
				
				removeCurrentItem(position);
			}
		});
		
		warming_event.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LaunchActivity(position);
			}
		});

		((ViewPager) container).addView(rowView, 0);

		return rowView;
	}

	/**
	 * Writes the current time in the formatter's pattern for this event, through a DatabaseHelper
	 * that is opened and closed within the call.
	 */
	private void setAsShowen(int position)
	{
		DatabaseHelper database = new DatabaseHelper(context);
		
		Date currentDateAndTime = new Date();
		String time = formatter.format(currentDateAndTime);
		
		database.setEventSectionAsShowen(list.get(position) , time);
		
		database.close();
	}
	
	protected void LaunchActivity(int position)
	{
		try
		{
			Intent intent = new Intent(context, SectionEventDetailActivity.class);
			
			intent.putExtra("page_title", list.get(position).getTitle());
			intent.putExtra("event", list.get(position));
			
			// Needed when context is not an Activity, since starting an activity from another
			// Context without this flag throws. Any exception is logged with the title.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} catch (Exception e)
		{
			Log.e("EventSection Error", "An error happen about " + list.get(position).getTitle());
		}
	}

	/**
	 * Splits the time until StartDate by repeated % and /. Example: 93,784 seconds gives sec 4,
	 * then 1,563 minutes gives min 3, then 26 hours gives hours 2 and days 1. A start already past
	 * gives zero or negative parts, because Java's % and / keep the dividend's sign.
	 */
	private String[] getTimeLeft(int position)
	{
		String[] timeLeft = null;
		try
		{
			Date startDate = formatter.parse(list.get(position).StartDate);
			Date currentDateAndTime = new Date();

			long diffInMillisec = startDate.getTime() - currentDateAndTime.getTime();

			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);
			long sec = diffInSec % 60;
			diffInSec /= 60;
			long min = diffInSec % 60;
			diffInSec /= 60;
			long hours = diffInSec % 24;
			diffInSec /= 24;
			long days = diffInSec;

			timeLeft = formatDateString(days, hours, min, sec);

		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return timeLeft;
	}

	/**
	 * Takes only the largest non-zero unit, from days down to seconds, with the singular label
	 * when it equals 1. If all four are zero, both entries stay null.
	 */
	private String[] formatDateString(long days, long hours, long min,long sec)
	{
		String[] formatedDate = new String[2];
		
		if (days != 0)
		{
			formatedDate[0] = days + "";
			
			if(days == 1)
			{
				formatedDate[1] = context.getResources().getString(R.string.day_left);
			}
			else
			{
				formatedDate[1] = context.getResources().getString(R.string.days_left);
			}
		}
		else if (hours != 0)
		{
			formatedDate[0] = (hours + "");
			
			if(hours == 1)
			{
				formatedDate[1] = context.getResources().getString(R.string.hour_left);
			}
			else
			{
				formatedDate[1] = context.getResources().getString(R.string.hours_left);
			}
		}
		else if (min != 0)
		{
			formatedDate[0] = (min + "");
			
			if(min == 1)
			{
				formatedDate[1] = context.getResources().getString(R.string.minute_left);
			}
			else
			{
				formatedDate[1] = context.getResources().getString(R.string.minutes_left);
			}
		}
		else if (sec != 0)
		{
			formatedDate[0] = (sec + "");
			
			if(sec == 1)
			{
				formatedDate[1] = context.getResources().getString(R.string.second_left);
			}
			else
			{
				formatedDate[1] = context.getResources().getString(R.string.seconds_left);
			}
		}
		return formatedDate;
	}
	
	/**
	 * list.remove shifts every later event down one index. notifyDataSetChanged, with
	 * getItemPosition returning POSITION_NONE, rebuilds all pages so the positions their listeners
	 * captured match the list again.
	 */
	private void removeCurrentItem(int position)
	{
		list.remove(position);
		
		notifyDataSetChanged();
		circleIndicator.notifyDataSetChanged();
		
		if(list.size() == 0)
		{
			event_notification_box.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Gives start and end as 24-hour clock times, such as 09:00 - 17:30, with no day. The result
	 * is empty if either fails to parse.
	 */
	private String getEventDuration(int position)
	{
		String eventDuration = "";
		
		try
		{
			SimpleDateFormat HOUR_OF_DAY = new SimpleDateFormat("HH:mm", Locale.getDefault());
			
			Date startDate = formatter.parse(list.get(position).StartDate);
			Date endDate = formatter.parse(list.get(position).EndDate);

			eventDuration = HOUR_OF_DAY.format(startDate) + " - " + HOUR_OF_DAY.format(endDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return eventDuration;
	}

	/**
	 * Start and end are formatted as weekday, month and day of the month.
	 * Equal strings are listed once, and each entry is followed by a space. The result is empty if
	 * either date fails to parse.
	 */
	private String getEventDate(int position)
	{
		ArrayList<String> dates = new ArrayList<String>();
		String eventDate = "";
		
		try
		{
			SimpleDateFormat DAY = new SimpleDateFormat("EEEE, MMM dd", Locale.getDefault());
			
			Date start = formatter.parse(list.get(position).StartDate);
			String startDate = DAY.format(start);
			// dates is new on each call, so this only drops an end day equal to the start day.
			// Days in between are never listed.
			if (!dates.contains(startDate)) {
				dates.add(startDate);
			}

			Date end = formatter.parse(list.get(position).EndDate);
			String endDate = DAY.format(end);

			if (!dates.contains(endDate)) {
				dates.add(endDate);
			}

			for (String item : dates)
			{
				eventDate += item + " ";
			}

		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return eventDate;
	}


}
