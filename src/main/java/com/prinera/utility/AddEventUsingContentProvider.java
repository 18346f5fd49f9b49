/*
 * Writes one event, plus a reminder alert, into the device calendar provider. addEvent scans every
 * calendar and picks the first one that is visible and that the app may write to. It then inserts
 * the event with a title, start and end times and the default time zone. It reads the new event id
 * from the returned URI and attaches an alert two hours before the start. Finally it shows a toast
 * and returns the id. The calendar read and write permissions must be granted before this is
 * called.
 */
package com.prinera.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;
import android.widget.Toast;

import com.prinera.core.R;

import java.util.Calendar;
import java.util.TimeZone;

public class AddEventUsingContentProvider {

	/**
	 * The column order matters because addEvent reads these columns by index, 0 through 4.
	 */
	static final String[] CALENDAR_QUERY_COLUMNS = new String[] {
			CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME,
			CalendarContract.Calendars.VISIBLE,
			CalendarContract.Calendars.OWNER_ACCOUNT,
			CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL };

	CalendarContract contract;

	public int addEvent(Context ctx, String titel, Calendar dstart,
			Calendar dend) {
		ContentResolver cr = ctx.getContentResolver();

		Cursor calendarCursor = cr.query(CalendarContract.Calendars.CONTENT_URI,
				CALENDAR_QUERY_COLUMNS, null, null, null);
		// This stays null when no calendar is both visible and writable.
		String calendarId = null;
		while (calendarCursor.moveToNext()) {
			String calID = calendarCursor.getString(0);
			String displayName = calendarCursor.getString(1);
			// VISIBLE is stored as "0" or "1", and any value other than "0" counts as visible.
			Boolean selected = !calendarCursor.getString(2).equals("0");
			String accountName = calendarCursor.getString(3);
			// Every calendar is logged, not just the one that gets chosen.
			Log.d("AddEventUsingContentProvider", "Found calendar " + accountName);
			Log.w("Event Added", "Calendar: Id: " + calID + " Display Name: "
					+ displayName + " Selected: " + selected + " Name "
					+ accountName);
			// The event goes to the first calendar that is shown and may be written to.
			if (calendarId == null && selected && calendarCursor.getInt(4) >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)
				calendarId = calID;
		}
		// The cursor is closed only after the whole scan, once the choice is already made.
		calendarCursor.close();

		ContentValues cvEvent = new ContentValues();
		cvEvent.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		cvEvent.put(CalendarContract.Events.TITLE, titel);
		// Both times are epoch milliseconds taken from the Calendar objects, so they are
		// independent of their time zones.
		cvEvent.put(CalendarContract.Events.DTSTART, dstart.getTimeInMillis());
		cvEvent.put(CalendarContract.Events.DTEND, dend.getTimeInMillis());
		// Setting HAS_ALARM to 1 marks the event as having reminders, which matches the reminder
		// row inserted below.
		cvEvent.put(CalendarContract.Events.HAS_ALARM, 1);
		TimeZone timeZone = TimeZone.getDefault();
		// The provider requires a time zone on insert. The device default is used for both the
		// start and the end.
		cvEvent.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
		cvEvent.put(CalendarContract.Events.EVENT_END_TIMEZONE, timeZone.getID());
		Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, cvEvent);
		// get the event ID that is the last element in the Uri
		int eventID = Integer.parseInt(uri.getLastPathSegment());

		// add reminders
		ContentValues values = new ContentValues();
		// The reminder is tied to the event through the id parsed from the insert URI.
		values.put(CalendarContract.Reminders.EVENT_ID, eventID);
		values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		// MINUTES is the lead time before the start, so an event at 15:00 alerts at 13:00.
		values.put(CalendarContract.Reminders.MINUTES, 120);
		cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
		Toast.makeText(ctx, ctx.getResources().getString(R.string.event_added), Toast.LENGTH_SHORT).show();
		// The same id can be used later to query, update or delete the event.
		return eventID;

	}

}
