/*
 * Loads agenda items from the local database in a background task and shows them on a WeekView
 * calendar, with a sliding menu that switches between 1-, 3- and 7-day layouts. onCreate reads the
 * intent extras that choose which database list to load, builds the menu and custom action bar,
 * then posts ReadDatabase. Its onPostExecute appends the parsed items to myEventSectionList and
 * refreshes the WeekView, whose onMonthChange callback turns those items into coloured
 * WeekViewEvents. Closing the sliding menu runs the action stored in the menu's tag. The calendar
 * button forwards the same extras to CalendarActivity.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.EventSectionItem;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.weekview.WeekView;
import com.prinera.weekview.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AgendaActivity extends ActivityBase implements
		WeekView.MonthChangeListener, WeekView.EventClickListener,
		WeekView.EventLongPressListener, WeekView.DeepModeListener,
		WeekView.CalendarButtonClickListener {

	private static final int TYPE_DAY_VIEW = 1;
	private static final int TYPE_THREE_DAY_VIEW = 2;
	private static final int TYPE_WEEK_VIEW = 3;
	/**
	 * Holds the layout currently applied, so LaunchContextMenuAction can skip re-applying it; the
	 * activity starts in the 3-day layout.
	 */
	private int mWeekViewType = TYPE_THREE_DAY_VIEW;
	private WeekView mWeekView;

	public ImageButton menu_button;
	TextView headline;
	public SlidingMenu menu;
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	private SpringBoardItemBase SpringBoardItemBase;
	public Bundle extras;

	/**
	 * Parses item start and end strings such as yyyy-MM-dd'T'HH:mm:ss in the device locale; shared
	 * by onMonthChange and getTimeDuration.
	 */
	public SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	/**
	 * Filled only by ReadDatabase.onPostExecute and read by onMonthChange, so until loading
	 * finishes the calendar shows only the current-time marker.
	 */
	public ArrayList<EventSectionItem> myEventSectionList = new ArrayList<EventSectionItem>();
	public ArrayList<DatabaseProxyItem> databaseProxyItemList;
	public ParseOperations parseOperation = new ParseOperations();

	public Handler handler;
	public String controller = "sample";
	public String action = "samplelist";
	public int id_2 = 0;
	public String listId = "";
	private String pageTitle = "";
	public ProgressDialog progressdialog;

	public boolean menuButtonVisible = false;

	/**
	 * Posted with zero delay from onCreate, so the load runs on a later pass of the main loop,
	 * after onCreate has assigned mWeekView, which onPostExecute uses.
	 */
	private Runnable ReadDatabaseTask = new Runnable() {
		@Override
		public void run() {
			new ReadDatabase().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda);

		SpringBoardItemBase = (SpringBoardItemBase) getIntent()
				.getSerializableExtra("SpringBoardItemBase");
		extras = getIntent().getExtras();
		if (extras != null) {
			controller = extras.getString("Controller");
			action = extras.getString("Function");
			pageTitle = extras.getString("page_title");
			// -9999 marks "no id", which leaves listId empty; otherwise the id becomes a path
			// suffix, e.g. Id 5 gives "/5" for DatabaseHelper.getList.
			if (extras.getInt("Id") != -9999)
				listId = "/" + extras.getInt("Id");
		}

		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setCancelable(false);

		// Must run before setMenu and setActionBar, because both read menuButtonVisible.
		setMenuButtomVisibility();
		setMenu();
		setActionBar(SpringBoardItemBase != null ? SpringBoardItemBase.getTitle() : null);

		handler = new Handler();
		handler.postDelayed(ReadDatabaseTask, 0);

		// Get a reference for the week view in the layout.
		mWeekView = (WeekView) findViewById(R.id.weekView);

		// Show a toast message about the touched event.
		mWeekView.setOnEventClickListener(this);

		// The events of a month are provided through onMonthChange().
		mWeekView.setMonthChangeListener(this);

		// Set long press listener for events.
		mWeekView.setEventLongPressListener(this);

		mWeekView.setmDeepModeListener(this);

		mWeekView.setmCalendarButtonClickListener(this);
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		menuButtonVisible = isMenuButtonVisible;
	}

	private void setMenuButtomVisibility() {
		// Without a springboard item the flag keeps its default false, so no sliding menu is built
		// and the menu button stays invisible.
		if (SpringBoardItemBase != null)
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,
					SpringBoardItemBase));
	}

	/**
	 * Uses menu_button, which is only assigned inside setActionBar, so this must not be called
	 * before it.
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible())
			menu_button.setVisibility(View.VISIBLE);
		else
			menu_button.setVisibility(View.INVISIBLE);
	}

	public void setMenu() {
		// When the button is hidden, menu stays null; the button's click handler and
		// LaunchContextMenuAction both rely on menu being set.
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this,
					imageLoader, SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(
					SlidingMenuListFragmentConcrete.class, R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					LaunchContextMenuAction();
				}
			});
		}
	}

	/**
	 * The pageTitle parameter hides the field; it is treated as the name of a string resource and
	 * replaced by that resource's text for the title view.
	 */
	public void setActionBar(String pageTitle) {
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		RelativeLayout action_bar_layout = (RelativeLayout) v
				.findViewById(R.id.action_bar_layout);
		action_bar_layout.setBackgroundColor(Color.parseColor("#4251B5"));
		menu_button = (ImageButton) v.findViewById(R.id.menubutton);
		headline = (TextView) v.findViewById(R.id.headline);

		TextView page_title = (TextView) v.findViewById(R.id.title);
		menu_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});

		try {
			int stringId = Util.getStringResIdByName(getApplicationContext(),
					pageTitle);
			pageTitle = getResources().getString(stringId);
			page_title.setText(pageTitle);
			page_title.setTextColor(getResources().getColor(R.color.white));
		} catch (Exception e) {
			Log.e("Resource Id Error ", pageTitle + " Not found in Resource file");
		}

		setMenuButton();
		actionBar.setCustomView(v);
	}

	/**
	 * Runs after the menu closes and applies the action left in its tag; the tag is cleared
	 * afterwards, so closing the menu again without a new choice does nothing.
	 */
	private void LaunchContextMenuAction() {
		if (menu.getTag(R.id.ContextMenuActionKey) != null
				&& !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);
			switch (contextMenuAction) {
			case GoToToday:
				mWeekView.goToToday();
				break;
			case DayView:
				// Each layout case reapplies sizes only on a real change; applyDimension converts
				// to pixels, e.g. 8dp at density 2.0 gives 16px.
				if (mWeekViewType != TYPE_DAY_VIEW) {
					mWeekViewType = TYPE_DAY_VIEW;
					mWeekView.setNumberOfVisibleDays(1);
					// Lets change some dimensions to best fit the view.
					mWeekView
							.setColumnGap((int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
											.getDisplayMetrics()));
					mWeekView
							.setTextSize((int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_SP, 12,
									getResources().getDisplayMetrics()));
					mWeekView.setEventTextSize((int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
									getResources().getDisplayMetrics()));
				}
				break;
			case ThreeDayView:
				if (mWeekViewType != TYPE_THREE_DAY_VIEW) {
					mWeekViewType = TYPE_THREE_DAY_VIEW;
					mWeekView.setNumberOfVisibleDays(3);
					// Lets change some dimensions to best fit the view.
					mWeekView
							.setColumnGap((int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
											.getDisplayMetrics()));
					mWeekView
							.setTextSize((int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_SP, 12,
									getResources().getDisplayMetrics()));
					mWeekView.setEventTextSize((int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
									getResources().getDisplayMetrics()));
				}
				break;
			case WeekView:
				if (mWeekViewType != TYPE_WEEK_VIEW) {
					mWeekViewType = TYPE_WEEK_VIEW;
					// Seven columns get a narrower 2dp gap and 10sp text instead of 8dp and 12sp
					// so a full week fits the screen width.
					mWeekView.setNumberOfVisibleDays(7);
					// Lets change some dimensions to best fit the view.
					mWeekView
							.setColumnGap((int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
											.getDisplayMetrics()));
					mWeekView
							.setTextSize((int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_SP, 10,
									getResources().getDisplayMetrics()));
					mWeekView.setEventTextSize((int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
									getResources().getDisplayMetrics()));
				}
				break;
			default:
				break;
			}
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}

	@Override
	public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
		// Populate the week view with the loaded events.
		List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

		for (EventSectionItem item : myEventSectionList) {
			Calendar startTime = null;
			Calendar endTime = null;
			try {
				startTime = Calendar.getInstance();
				startTime.setTime(formatter.parse(item.getStartDate()));
				endTime = (Calendar) startTime.clone();
				// Items without an end date get a one-hour block; a non-empty end date overrides
				// it.
				endTime.add(Calendar.HOUR, 1);
				if (!(item.getEndDate() == null || item.getEndDate().equals("")))
					endTime.setTime(formatter.parse(item.getEndDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (startTime.get(Calendar.MONTH) == newMonth - 1) {
				// The event name is the title, a line break, then hall and "(start-end)" text,
				// with literal backslash-n sequences turned into spaces.
				WeekViewEvent event = new WeekViewEvent(1, CleanText(item
						.getTitle())
						+ "\n"
						+ CleanText(item.getHall() + " "
								+ getTimeDuration(item)), startTime, endTime);
				// Hall ids 9 to 14 map to fixed colours; any other id keeps the WeekViewEvent's
				// default colour.
				if (item.getHallId() == 9) {
					event.setColor(getResources().getColor(
							R.color.anadolu_hall_color));
				} else if (item.getHallId() == 10) {
					event.setColor(getResources().getColor(
							R.color.marmara_hall_color));
				} else if (item.getHallId() == 11) {
					event.setColor(getResources().getColor(
							R.color.topkapi_a_hall_color));
				} else if (item.getHallId() == 12) {
					event.setColor(getResources().getColor(
							R.color.topkapi_b_hall_color));
				} else if (item.getHallId() == 13) {
					event.setColor(getResources().getColor(
							R.color.dolmabahce_a_hall_color));
				} else if (item.getHallId() == 14) {
					event.setColor(getResources().getColor(
							R.color.dolmabahce_c_hall_color));
				}
				events.add(event);
			}
		}

		// A one-minute, unnamed event at the current time is appended for every requested month,
		// whatever newMonth is.
		Calendar currentHourStartTime = Calendar.getInstance();
		Calendar currentHourEndTime = (Calendar) currentHourStartTime.clone();
		currentHourEndTime.add(Calendar.MINUTE, 1);
		WeekViewEvent currentHour = new WeekViewEvent(1, "",
				currentHourStartTime, currentHourEndTime);
		events.add(currentHour);

		return events;
	}

	/**
	 * Formats "(H:M-H:M)" from HOUR_OF_DAY and MINUTE without zero padding, e.g. 9:05 to 10:30
	 * gives "(9:5-10:30)". An empty end date makes parse throw, so the result stays "".
	 */
	private String getTimeDuration(EventSectionItem item) {
		String timeDuration = "";
		// Events without an end date get no duration text.
		if (item.getEndDate() == null)
			return timeDuration;
		try {
			Calendar startDate = Calendar.getInstance();
			startDate.setTime(formatter.parse(item.getStartDate()));
			Calendar endDate = Calendar.getInstance();
			endDate.setTime(formatter.parse(item.getEndDate()));

			timeDuration = "(" + startDate.get(Calendar.HOUR_OF_DAY) + ":"
					+ startDate.get(Calendar.MINUTE) + "-"
					+ endDate.get(Calendar.HOUR_OF_DAY) + ":"
					+ endDate.get(Calendar.MINUTE) + ")";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeDuration;
	}

	/**
	 * The regex matches a backslash followed by n (two characters), not a real newline; both are
	 * replaced with a space.
	 */
	public String CleanText(String Text) {
		return Text.replaceAll("\\\\n", " ");
	}

	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		Toast.makeText(this, event.getName(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
		Toast.makeText(this, event.getName(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDeepModeChange(Boolean value) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy EEEEE");
		String headerText = dateFormat.format(mWeekView.getmSelectedDay()
				.getTime());
		if (value) {
			headline.setVisibility(View.VISIBLE);
			headline.setText(headerText);
		} else {
			headline.setVisibility(View.GONE);
			headline.setText("");
		}
	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	/**
	 * The spinner shown here is dismissed in onStop once CalendarActivity covers this activity.
	 * The raw Id extra is passed on, not listId.
	 */
	@Override
	public void onCalendarButtonClicked() {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		Intent calendarIntetnt = new Intent(getApplicationContext(),
				CalendarActivity.class);
		calendarIntetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		calendarIntetnt.putExtra("SpringBoardItemBase", SpringBoardItemBase);
		calendarIntetnt.putExtra("Controller", controller);
		calendarIntetnt.putExtra("Function", action);
		calendarIntetnt.putExtra("Id", extras.getInt("Id"));
		calendarIntetnt.putExtra("page_title", pageTitle);
		startActivity(calendarIntetnt);
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread. doInBackground runs on a worker thread
	 * and collects the parsed items, which onPostExecute adds to myEventSectionList.
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void> {

		/**
		 * Created on the UI thread when the task is constructed and closed in onPostExecute after
		 * the rows have been read.
		 */
		public DatabaseHelper database = new DatabaseHelper(
				getApplicationContext());

		/**
		 * Parsed items are buffered here so myEventSectionList only changes in onPostExecute, on
		 * the UI thread.
		 */
		private final ArrayList<EventSectionItem> loadedItems = new ArrayList<EventSectionItem>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog.setMessage(getResources().getString(
					R.string.please_wait));
			progressdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			databaseProxyItemList = database.getList(controller, action,
					listId);
			EventSectionItem temp;

			for (DatabaseProxyItem databaseProxyItem : databaseProxyItemList) {
				temp = parseOperation
						.parseEventSectionItemObject(databaseProxyItem.ItemRowData);
				// Keeps the database row id on each parsed item, since parseEventSectionItemObject
				// only sees the row's data.
				temp.ListRowId = databaseProxyItem.ListRowId;
				loadedItems.add(temp);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			super.onPostExecute(unused);

			// Items are appended, not replaced, so running this task twice would duplicate events.
			myEventSectionList.addAll(loadedItems);
			// Triggers a WeekView redraw so the newly added items appear.
			mWeekView.notifyDatasetChanged();
			progressdialog.dismiss();

			try {
				if (database != null)
					database.close();
			} catch (Exception e) {
				Log.e("eventItemListactivity error", "Database kapatma hatas\u0131");
			}

		}
	}

	@Override
	public void onResume() {
		// When the Singleton reports a changed setting, the activity is left through onBackPressed
		// before it resumes.
		if (Singleton.getInstance().isSettingChanged())
			onBackPressed();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here and in onStop keeps the progress dialog from outliving the activity's
		// window.
		progressdialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		progressdialog.dismiss();
		super.onStop();
	}

}
