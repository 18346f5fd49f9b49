/*
 * An event list item that holds the event's texts, place and address, with its dates kept as
 * strings, plus section and myItem flags. Sorting goes through compareTo, which parses StartDate
 * with the item's own formatter on each call and puts items whose date does not parse after those
 * whose date does.
 */
package com.prinera.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventItem extends BaseItem implements Comparable<EventItem>{

	public String lastAlertShowDate;

	public String ImageFolder;
	public String ImagePath;
	public String EventName;
	public String Status;
	public String UserId;
	public String EventType;
	public String PlaceName;
	public String Address2;
	public String AddressString;
	public String City;
	public String State;
	public String ZipCode;
	public String Guests;
	public String IsNew;
	public String FlickerEmbed;
	public String Description;
	public String Country;
	public String EndDate;
	public String StartDate;
	public String MaxAttendees;
	/**
	 * One formatter per item. It uses the default locale, and compareTo relies on it. It is no
	 * data, so it stays out of the JSON kept in the database.
	 */
	@JsonIgnore
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

	public boolean section;
	public String SectionTitle;
    public boolean myItem=false;
	

	public boolean isMyItem() {
		return myItem;
	}

	public void setMyItem(boolean myItem) {
		this.myItem = myItem;
	}

	public boolean isSection() {
		return section;
	}

	public void setSection(boolean section) {
		this.section = section;
	}

	public String getSectionTitle() {
		return SectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		SectionTitle = sectionTitle;
	}

	/**
	 * Parses both StartDate strings with this item's formatter. A null or unparseable value is
	 * caught, its stack trace is printed, and its date is left null.
	 */
	@Override
	public int compareTo(EventItem eventItem) {
		
		Date date1 = null;
		Date date2=null;
		try {
			date1 = formatter.parse(this.StartDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			date2 = formatter.parse(eventItem.StartDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (date1 == null || date2 == null) {
			// Dated items come first. If this date is null and the other is set, the result is 1.
			// If this date is set and the other is null, it is -1. If both are null, it is 0.
			return date1 == null ? (date2 == null ? 0 : 1) : -1;
		}
		return date1.compareTo(date2);
	}
	
	

}
