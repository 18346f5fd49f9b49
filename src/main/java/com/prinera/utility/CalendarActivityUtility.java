/*
 * Holds the full event list and a selected Calendar, and filters events by day or by month. Each
 * event's StartDate is parsed with formatter, and events whose dates do not parse are silently
 * skipped. Both day methods clear and refill the same currentEventSectionItemList, so a list
 * returned earlier changes on the next call. Call setCalender and setAllEventSectionItemList
 * before filtering; the null checks tolerate a null list.
 */
package com.prinera.utility;

import com.prinera.entity.EventSectionItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;

public class CalendarActivityUtility {
	public Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
	public SimpleDateFormat selectedDateFormat = new SimpleDateFormat("dd MMMM EEEE", Locale.getDefault());
	/**
	 * Matches strings such as "2015-03-07T18:30:00"; any zone suffix after the seconds is ignored
	 * by parse.
	 */
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	public ArrayList<EventSectionItem> allEventSectionItemList =new ArrayList<EventSectionItem>();
	public ArrayList<EventSectionItem> currentEventSectionItemList =new ArrayList<EventSectionItem>();

	/**
	 * DateUtils.isSameDay compares era, year and day of year, so the time of day does not matter.
	 */
	public ArrayList<EventSectionItem> getEventsOfSelectedDay(Date date)
	{
		currentEventSectionItemList.clear();
		if(allEventSectionItemList != null && !allEventSectionItemList.isEmpty())
		{
			
			for(EventSectionItem item : allEventSectionItemList)
			{
				try {
					Date dateTimeseries = formatter.parse(item.StartDate);
				
					if(DateUtils.isSameDay(date, dateTimeseries))
					{
						currentEventSectionItemList.add(item);
					}
				}catch(Exception ex)
				{
					
				}
			}
		}
		return currentEventSectionItemList;
	}
	/**
	 * Same as the method above, but compares against currentCalendar's date.
	 */
	public ArrayList<EventSectionItem> getEventsOfSelectedDay()
	{
		currentEventSectionItemList.clear();
		if(allEventSectionItemList != null && !allEventSectionItemList.isEmpty())
		{
			
			for(EventSectionItem item : allEventSectionItemList)
			{
				try {
					Date dateTimeseries = formatter.parse(item.StartDate);
				
					if(DateUtils.isSameDay(currentCalendar.getTime(), dateTimeseries))
					{
						currentEventSectionItemList.add(item);
					}
				}catch(Exception ex)
				{
					
				}
			}
		}
		return currentEventSectionItemList;
	}
	
	/**
	 * Returns one Date per matching event, so two events on the same day give two entries, in list
	 * order.
	 */
	public ArrayList<Date> getEventsOfSelectedMounth()
	{
		
		ArrayList<Date> eventDates=new ArrayList<Date>();
		
		if(allEventSectionItemList != null && !allEventSectionItemList.isEmpty())
		{
			Calendar temp = Calendar.getInstance(Locale.getDefault());
			for(EventSectionItem item : allEventSectionItemList)
			{
				try {
					Date dateTimeseries = formatter.parse(item.StartDate);
						temp.setTime(dateTimeseries);
						// Both the month and the year are compared, so only events of the
						// selected month are returned.
						if(currentCalendar.get(Calendar.YEAR) == temp.get(Calendar.YEAR)
								&& currentCalendar.get(Calendar.MONTH) == temp.get(Calendar.MONTH))
							eventDates.add(dateTimeseries);
					
				}catch(Exception ex)
				{
					
				}
			}
		}
		return eventDates;
	}
	
	/**
	 * Stores the caller's Calendar itself, so later changes to it by the caller also change the
	 * selected day and month.
	 */
	public void setCalender(Calendar calendar)
	{
		currentCalendar = calendar;
		
	}
	
	public ArrayList<EventSectionItem> getAllEventSectionItemList() {
		return allEventSectionItemList;
	}
	public void setAllEventSectionItemList(
			ArrayList<EventSectionItem> allEventSectionItemList) {
		this.allEventSectionItemList = allEventSectionItemList;
	}
}
