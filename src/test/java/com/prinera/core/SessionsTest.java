/*
 * Robolectric tests on a 360x800 dp screen that open the session list, session detail, month
 * calendar and agenda from springboard items and check them against the backend's seeded sessions.
 * launch parses the raw springboard resource, launches the item with the requested id and hands
 * the started Intent to start, which builds the activity. DeviceCalendar is registered under the
 * calendar authority and keeps added events in memory, so adding and removing a session can be
 * read back. The agenda test finds drawn events by tapping the week view and watching for new
 * toasts, because the events exist only as drawing.
 */
package com.prinera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinera.Backend;
import com.prinera.activitylauncherfactory.SpringBoardGridItemLauncher;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuItem;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.EventSectionItem;
import com.prinera.entity.NextActionEnum;
import com.prinera.springboard.GridItem;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.GridViewFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Session list, session detail, month calendar and agenda, started from their springboard items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SessionsTest {

	Application app;

	@Before
	public void setUp() {
		// Called for its effect; the returned object is not kept.
		Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls at most 500 rounds of main-looper idling and 20 ms sleeps, then fails the test if the
	 * condition still does not hold.
	 */
	static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Taps the springboard item with this id, as the home grid does, and starts what it opens. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T launch(int itemId) throws Exception {
		GridViewFormatter formatter = new GridViewFormatter();
		formatter.generate(app.getResources().openRawResource(R.raw.springboard));
		for (GridItem item : formatter.getGridItemList()) {
			if (item.getId() == itemId) {
				new SpringBoardGridItemLauncher().launchActivity(null, app, item);
			}
		}
		return start(shadowOf(app).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void sessionsAreListedByMonthAndFilteredByCity() throws Exception {
		// Item 4 opens the session list.
		SectionEventItemListActivity list = launch(4);
		ListView rows = (ListView) list.findViewById(R.id.list);
		await(() -> rows.getAdapter() != null);
		// Nine rows of month headers and sessions, with a header first.
		assertEquals(9, rows.getAdapter().getCount());
		assertTrue(((EventSectionItem) rows.getAdapter().getItem(0)).isSection());

		// the quick action bar: my events, then the country and city filters
		LinearLayout bar = (LinearLayout) list.findViewById(R.id.horizontal_smart_menu);
		// Child 2 of the bar is the city filter; its filter list puts the expected city at
		// position 2.
		bar.getChildAt(2).findViewById(R.id.filter_Layout).performClick();
		ListView filter = (ListView) list.findViewById(R.id.filter_list);
		assertEquals("Berlin", filter.getAdapter().getItem(2));
		filter.performItemClick(null, 2, 2);
		// Choosing the city leaves four rows, a header and three sessions; the loop starts at 1 to
		// skip the header.
		assertEquals(4, rows.getAdapter().getCount());
		for (int i = 1; i < 4; i++) {
			assertEquals("Berlin", ((EventSectionItem) rows.getAdapter().getItem(i)).getCity());
		}
	}

	/** The device calendar: one calendar, events added and deleted by id. */
	public static class DeviceCalendar extends ContentProvider {
		/**
		 * Event titles by id in insertion order, so the test can read them back as one string.
		 */
		final Map<Long, String> events = new LinkedHashMap<Long, String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "visible", "ownerAccount", "calendar_access_level" });
			cursor.addRow(new Object[] { 1, "Phone", "1", "me", CalendarContract.Calendars.CAL_ACCESS_OWNER });
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids are the map size plus 100, so the first insert gets 100 and the second 101.
			long id = events.size() + 100;
			// Only URIs whose path contains "events" are recorded; other inserts still get an id
			// back.
			if (uri.getPath().contains("events")) {
				events.put(id, values.getAsString("title"));
			}
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Removes by the id at the end of the URI and reports one deleted row if it existed,
			// zero otherwise.
			return events.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Test
	public void sessionIsAddedToTheCalendarAndRemoved() throws Exception {
		// The provider must be registered under the calendar authority before the detail screen
		// adds an event.
		DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
		SectionEventItemListActivity list = launch(4);
		ListView rows = (ListView) list.findViewById(R.id.list);
		await(() -> rows.getAdapter() != null);
		// Position 1 is the first session, below the opening month header.
		rows.performItemClick(null, 1, 1);
		SectionEventDetailActivity detail = start(shadowOf(list).getNextStartedActivity());
		assertEquals("Opening Keynote", ((TextView) detail.findViewById(R.id.event_title)).getText().toString());
		assertEquals(2, ((ListView) detail.findViewById(R.id.presenters)).getAdapter().getCount());

		Button add = (Button) detail.findViewById(R.id.add_event);
		assertEquals(app.getString(R.string.add_event), add.getText().toString());
		add.performClick();
		// Adding stores the session's title in the provider and switches the button to its remove
		// label.
		assertEquals("[Opening Keynote]", calendar.events.values().toString());
		assertEquals(app.getString(R.string.remove_event), add.getText().toString());
		// my sessions on the list: the month header and the added session
		LinearLayout bar = (LinearLayout) list.findViewById(R.id.horizontal_smart_menu);
		// Child 0 of the bar shows only my sessions, so two rows are left: the header and the
		// added session.
		bar.getChildAt(0).findViewById(R.id.section_button_text).performClick();
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(((EventSectionItem) rows.getAdapter().getItem(1)).isMyEventSection());

		add.performClick();
		// A second click deletes the event from the provider, restores the add label and leaves no
		// saved session in the local database.
		assertTrue(calendar.events.isEmpty());
		assertEquals(app.getString(R.string.add_event), add.getText().toString());
		DatabaseHelper database = new DatabaseHelper(app);
		assertTrue(database.getEventSectionList().isEmpty());
		database.close();
	}

	/**
	 * Looks up the 42 day cells by resource name, dayOfMonthText1 to dayOfMonthText42, and returns
	 * the first visible one that shows the number, or null if none does.
	 */
	TextView day(Activity activity, int dayOfMonth) {
		for (int i = 1; i <= 42; i++) {
			TextView cell = (TextView) activity.findViewById(app.getResources().getIdentifier("dayOfMonthText" + i, "id", app.getPackageName()));
			if (cell.getVisibility() == View.VISIBLE && cell.getText().toString().equals("" + dayOfMonth)) {
				return cell;
			}
		}
		return null;
	}

	@Test
	public void monthMarksSessionDaysAndTappedDayListsItsSessions() throws Exception {
		// Item 5 opens the month calendar; wait until its sessions are loaded before paging.
		CalendarActivity month = launch(5);
		await(() -> !month.allEventSectionItemList.isEmpty());
		// the sessions are in May 2030
		Calendar now = Calendar.getInstance();
		// Months to page forward: the year difference times 12 plus the month difference; a
		// current month three before the sessions' month in the same year gives 3 clicks. A
		// negative result gives no clicks.
		int months = (2030 - now.get(Calendar.YEAR)) * 12 + Calendar.MAY - now.get(Calendar.MONTH);
		for (int i = 0; i < months; i++) {
			month.findViewById(com.solvanor.robotocalendarlibrary.R.id.rightButton).performClick();
		}
		for (int dayOfMonth = 12; dayOfMonth <= 16; dayOfMonth++) {
			boolean sessions = dayOfMonth >= 13 && dayOfMonth <= 15;
			// Index 3 of getCompoundDrawables is the bottom drawable, the session mark: days 13 to
			// 15 must have one and days 12 and 16 must not.
			assertEquals(sessions, day(month, dayOfMonth).getCompoundDrawables()[3] != null);
		}

		day(month, 13).performClick();
		ListView sessions = (ListView) month.findViewById(R.id.listView);
		// Tapping the 13th lists its four sessions, and the count label reads the number, a space
		// and the planned-event text.
		assertEquals(4, sessions.getAdapter().getCount());
		assertEquals("4 " + app.getString(R.string.planned_event), ((TextView) month.findViewById(R.id.count_of_events)).getText().toString());
		sessions.performItemClick(null, 1, 1);
		Intent detail = shadowOf(month).getNextStartedActivity();
		// The detail Intent carries the tapped session as the serializable extra "event".
		assertEquals("Cardiology Workshop", ((EventSectionItem) detail.getSerializableExtra("event")).getTitle());

		month.findViewById(com.solvanor.robotocalendarlibrary.R.id.weekViewButton).performClick();
		// The week view button starts the agenda.
		assertEquals(AgendaActivity.class.getName(), shadowOf(month).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a stored session row; its JSON is assembled by hand, with each date written as day +
	 * "T" + time. The title is inserted unescaped, so it must not contain quotes.
	 */
	DatabaseProxyItem session(int id, String title, String day, String start, String end) {
		DatabaseProxyItem row = new DatabaseProxyItem();
		row.ItemId = id;
		row.Title = title;
		row.Version = 1;
		row.NextAction = NextActionEnum.Other;
		row.ItemRowData = "{\"ItemId\":" + id + ",\"Title\":\"" + title + "\",\"StartDate\":\"" + day + "T" + start
				+ "\",\"EndDate\":\"" + day + "T" + end + "\",\"Hall\":\"Anadolu Hall\",\"HallId\":9}";
		return row;
	}

	/**
	 * Sends a down event and then an up event at the same point with the same timestamp.
	 */
	void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps down a column, below the day labels, and returns per event name the middle of the taps that hit it. */
	Map<String, Float> eventsDownColumn(View weekView, float x) {
		Map<String, float[]> hits = new LinkedHashMap<String, float[]>();
		// Starts at y = 120 to stay below the day labels and steps 4 px; a tap that raises the
		// toast count has hit an event.
		for (float y = 120; y < weekView.getHeight(); y += 4) {
			int toasts = ShadowToast.shownToastCount();
			tap(weekView, x, y);
			if (ShadowToast.shownToastCount() > toasts) {
				// The toast's first line is the event name.
				String name = ShadowToast.getTextOfLatestToast().split("\n")[0];
				// Keeps the first and last y that hit each name; for example, hits from 200 to 260
				// give a middle of 230.
				float[] range = hits.containsKey(name) ? hits.get(name) : new float[] { y, y };
				range[1] = y;
				hits.put(name, range);
			}
		}
		// LinkedHashMap keeps the names in top-to-bottom order, which the test compares as a
		// string.
		Map<String, Float> middles = new LinkedHashMap<String, Float>();
		for (Map.Entry<String, float[]> hit : hits.entrySet()) {
			middles.put(hit.getKey(), (hit.getValue()[0] + hit.getValue()[1]) / 2);
		}
		return middles;
	}

	/** Width of the run of taps along y that hit an event. */
	float eventWidthAlong(View weekView, float y) {
		int hits = 0;
		for (float x = 0; x < weekView.getWidth(); x += 2) {
			int toasts = ShadowToast.shownToastCount();
			tap(weekView, x, y);
			hits += ShadowToast.shownToastCount() > toasts ? 2 : 0;
		}
		return hits;
	}

	@Test
	public void agendaShowsSessionsAtTheirTimesAndSwitchesToWeekView() throws Exception {
		// the agenda reads the stored session list; tomorrow's sessions, the second of three days
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The day is formatted in the US locale so the digits match the JSON's date form.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
		ArrayList<DatabaseProxyItem> rows = new ArrayList<DatabaseProxyItem>();
		rows.add(session(1, "Opening", day, "08:00:00", "09:00:00"));
		rows.add(session(2, "Workshop", day, "10:00:00", "11:00:00"));
		rows.add(session(3, "Panel", day, "13:00:00", "14:00:00"));
		DatabaseHelper database = new DatabaseHelper(app);
		// Rows are saved under the session-list link before the agenda is launched.
		database.createList(rows, "/Session/GetList/4");
		database.close();

		AgendaActivity agenda = launch(6);
		View weekView = agenda.findViewById(R.id.weekView);
		// Waits until the sessions are loaded and the progress dialog has closed before probing.
		await(() -> !agenda.myEventSectionList.isEmpty() && !agenda.progressdialog.isShowing());
		Map<String, Float> column = eventsDownColumn(weekView, weekView.getWidth() / 2f);
		assertEquals("[Opening, Workshop, Panel]", column.keySet().toString());
		// 8:00, 10:00 and 13:00: the gaps are two and three hours
		float twoHours = column.get("Workshop") - column.get("Opening");
		// With 8:00, 10:00 and 13:00, the gaps stand at 3h / 2h = 1.5, checked within 0.1, which
		// holds only if y grows in proportion to time.
		assertEquals(1.5f, (column.get("Panel") - column.get("Workshop")) / twoHours, 0.1f);
		float threeDayWidth = eventWidthAlong(weekView, column.get("Opening"));

		// the menu's week view action: seven narrower days
		agenda.menu_button.performClick();
		ListView actions = (ListView) agenda.findViewById(R.id.ContextMenuItemList);
		// The WeekView action is found by its enum rather than by its position in the menu.
		for (int i = 0; i < actions.getAdapter().getCount(); i++) {
			if (((ContextMenuItem) actions.getAdapter().getItem(i)).getAction() == ContextMenuActionEnum.WeekView) {
				actions.performItemClick(null, i, i);
			}
		}
		float weekWidth = eventWidthAlong(weekView, column.get("Opening"));
		// Seven days in place of three make a column 3/7 ≈ 0.43 as wide, so the hits must fall
		// under 0.6 of the three-day width and must not vanish.
		assertTrue(weekWidth > 0 && weekWidth < threeDayWidth * 0.6f);

		// the calendar button in the corner goes back to the month view
		tap(weekView, 4, 4);
		assertEquals(CalendarActivity.class.getName(), shadowOf(agenda).getNextStartedActivity().getComponent().getClassName());
	}
}
