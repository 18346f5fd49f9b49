/*
 * Holds one session or one month-header row for the session lists, with its location data taken
 * from OptionalLocationItem. Sessions sort through compareTo, which parses StartDate text on every
 * comparison. Header rows are told apart by the section flag and show SectionTitle instead of
 * session data.
 */
package com.prinera.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A session of the session list, the month calendar and the agenda. The fields after the location
 * fields follow EventSectionItemFieldEnum; ids are 0 when not set. Section rows (month headers of
 * the list) carry only section and SectionTitle.
 */
public class EventSectionItem extends OptionalLocationItem implements Comparable<EventSectionItem> {

	public String lastAlertShowDate;

	/**
	 * Dates are kept as text, not as Date. compareTo parses StartDate each time, so a value in any
	 * other form is treated as the epoch.
	 */
	public String StartDate;
	public String EndDate;
	public String Description;
	public String MaxAttendees;
	public String Address;
	public String City;
	public int CityId;
	public String Country;
	public int CountryId;
	public String Status;
	public String SessionType;
	public String Hall;
	public int HallId;
	public String Venue;
	public boolean Active;
	public int EventId;
	public int VenueId;
	public int SessionTypeId;
	public int StatusId;
	/**
	 * Starts as an empty list, so a session built without presenters still hands getPresenters a
	 * list to iterate.
	 */
	public ArrayList<Presenter> Presenters = new ArrayList<Presenter>();

	public boolean section;
	public String SectionTitle;
	public boolean myEventSection = false;

	public EventSectionItem() {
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

	public boolean isMyEventSection() {
		return myEventSection;
	}

	public void setMyEventSection(boolean myEventSection) {
		this.myEventSection = myEventSection;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getDescription() {
		return Description;
	}

	public String getAddress() {
		return Address;
	}

	public String getCity() {
		return City;
	}

	public int getCityId() {
		return CityId;
	}

	public String getCountry() {
		return Country;
	}

	public int getCountryId() {
		return CountryId;
	}

	public String getStatus() {
		return Status;
	}

	public int getStatusId() {
		return StatusId;
	}

	public String getSessionType() {
		return SessionType;
	}

	public int getSessionTypeId() {
		return SessionTypeId;
	}

	public String getHall() {
		return Hall;
	}

	public int getHallId() {
		return HallId;
	}

	public String getVenue() {
		return Venue;
	}

	public int getVenueId() {
		return VenueId;
	}

	public ArrayList<Presenter> getPresenters() {
		return Presenters;
	}

	/**
	 * Orders sessions ascending by StartDate ("yyyy-MM-dd'T'HH:mm:ss"); a date that does not
	 * parse sorts first.
	 */
	@Override
	public int compareTo(EventSectionItem other) {
		// A new formatter is built on each call, so no formatter is shared between threads. The
		// cost is one formatter per comparison during a sort. Parsing uses the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		// The epoch is the fallback: when parse throws (null or badly formed text), the date stays
		// at 1970-01-01T00:00:00 UTC. That is why such sessions sort first.
		Date date1 = new Date(0);
		Date date2 = new Date(0);
		try {
			date1 = formatter.parse(this.StartDate);
		} catch (Exception e) {
		}
		try {
			date2 = formatter.parse(other.StartDate);
		} catch (Exception e) {
		}
		// Example: 2015-03-02T09:00:00 against 2015-03-01T18:00:00 gives a positive result, so
		// this session sorts after the other. Two unparsable dates compare equal (0).
		return date1.compareTo(date2);
	}
}
