/*
 * Shows a month calendar above a scrolling list of the events for the chosen day, using events
 * stored in a local database and refreshed from a web service. onCreate calls setCalendar, which
 * binds the views, selects today, reads controller, action and listId from the intent extras,
 * builds the action bar and side menu, and posts ReadDatabaseTask. ReadDatabase binds the stored
 * rows. If there are stored rows and the device is online, UpdateDataTask fetches the list and
 * UpdateDatabase merges it into storage and rebinds. If nothing is stored, DownloadDataTask builds
 * the list from the service. Every rebind goes through calendarActivityUtility, which holds the
 * full list and the shown month, and is gated by the alive flag that the lifecycle callbacks set.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvanor.robotocalendar.RobotoCalendarView;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.Dps;
import com.prinera.entity.EventSectionItem;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.CalendarActivityUtility;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;
import com.prinera.widget.CalendarEventSectionItemAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own calendar listener, so day taps, month arrows, swipes and the week view button
 * all come back to the handlers below.
 */
public class CalendarActivity extends ActivityBase implements RobotoCalendarView.RobotoCalendarListener {

	// calendar view
	RobotoCalendarView calendarView;
	/**
	 * The inline header scrolls with the content, while the popup twin is shown only when the
	 * inline one leaves view; both always get the same texts.
	 */
	LinearLayout selected_date_layout, selected_date_layout_popup;
	TextView selected_formatted_date, selected_formatted_date_popup, count_of_events, count_of_events_popup;
	ListView eventListView;
	ScrollView scroll_view;

	/**
	 * The month on display, rebuilt from today plus the view's month offset in updateCalendar and
	 * shared with calendarActivityUtility.
	 */
	private Calendar currentCalendar;

	// general use
	public ProgressDialog progressdialog;
	public SlidingMenu menu;
	private SpringBoardItemBase SpringBoardItemBase;
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	public ImageButton menu_button;
	/**
	 * Pattern for the date headers: two-digit day, full month name and full weekday name in the
	 * default locale.
	 */
	public SimpleDateFormat selectedDateFormat = new SimpleDateFormat("dd MMMM EEEE", Locale.getDefault());
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	CalendarActivityUtility calendarActivityUtility = new CalendarActivityUtility();

	// Go to detail page
	public ArrayList<EventSectionItem> allEventSectionItemList = new ArrayList<EventSectionItem>();
	/**
	 * Events of the selected day, in the same order the adapter shows them, so a clicked row
	 * position indexes straight into this list.
	 */
	public ArrayList<EventSectionItem> currentEventSectionItemList = new ArrayList<EventSectionItem>();
	public CalendarEventSectionItemAdapter eventAdapter = null;
	public boolean menuButtonVisible = false;
	public String pageTitleText = "";

	// for lifecycle ;
	public boolean alive = true;
	/**
	 * Used only to post the task runnables with zero delay onto the main thread; each post
	 * replaces the previous handler.
	 */
	public Handler handler;
	String errorMessage;
	TextView errorTextView;
	RelativeLayout errorContainer;

	// update process
	public String controller = "";
	public String action = "";
	public int id_2 = 0;
	public String listId = "";
	public String pageTitle = "";
	public Bundle extras;

	public RequestOperations requestOperations;
	public ParseOperations parseOperation = new ParseOperations();
	ProgressBar action_bar_progressBar;
	Date selectedDate = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before setCalendar looks up its views; a false result means an
		// exception cut setup short and errorMessage holds its message.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		boolean show_calendar = setCalendar();
		if (!show_calendar) {
			ShowError();
		}
	}

	/**
	 * Order matters here: views are bound before setSelectedDateInfo writes the date texts, and
	 * the springboard item is read before the menu visibility is computed, because setMenu and
	 * setActionBar both read that flag. Any exception is caught and reported as false.
	 */
	public boolean setCalendar() {
		boolean show_calendar = false;
		try {
			// Get an instance of RobotoCalendarView
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			calendarView = (RobotoCalendarView) findViewById(R.id.robotoCalendarPicker);
			selected_date_layout = (LinearLayout) findViewById(R.id.selected_date_layout);
			selected_formatted_date = (TextView) findViewById(R.id.selected_formatted_date);
			count_of_events = (TextView) findViewById(R.id.count_of_events);

			selected_date_layout_popup = (LinearLayout) findViewById(R.id.selected_date_layout_popup);
			selected_formatted_date_popup = (TextView) findViewById(R.id.selected_formatted_date_popup);
			count_of_events_popup = (TextView) findViewById(R.id.count_of_events_popup);

			eventListView = (ListView) findViewById(R.id.listView);
			scroll_view = (ScrollView) findViewById(R.id.scroll_view);

			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);

			// Set listener, in this case, the same activity
			calendarView.setRobotoCalendarListener(this);
			// Today in the default locale is both the first selected day and the day marked as
			// current.
			currentCalendar = Calendar.getInstance(Locale.getDefault());
			setSelectedDate(currentCalendar.getTime());
			setSelectedDateInfo(getSelectedDate());
			calendarView.markDayAsCurrentDay(currentCalendar.getTime());

			SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
			extras = getIntent().getExtras();
			if (extras != null) {
				controller = extras.getString("Controller");
				action = extras.getString("Function");
				pageTitle = extras.getString("page_title");

				// -9999 marks a list with no id, which leaves listId empty. Bundle.getInt returns
				// 0 for a missing key, which would give "/0".
				if (extras.getInt("Id") != -9999)
					listId = "/" + extras.getInt("Id");
			}

			setMenuButtomVisibility();
			setMenu();
			// A missing SpringBoardItemBase extra passes a null title, so the default title stays.
			setActionBar(SpringBoardItemBase != null ? SpringBoardItemBase.getTitle() : null);

			// The read is posted rather than run inline, so it starts on the main looper after
			// onCreate returns, once setActionBar has created the progress bar that onPreExecute
			// shows.
			handler = new Handler();
			handler.postDelayed(ReadDatabaseTask, 0);

			// Positions map onto currentEventSectionItemList because BindList builds the adapter
			// from that list.
			eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					LaunchActivity(position);
				}
			});

			// Shows the popup header whenever the inline date header is not fully inside the
			// visible scroll area, so the date and event count stay on screen.
			ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					if (!isViewVisible(selected_date_layout)) {
						selected_date_layout_popup.setVisibility(View.VISIBLE);
					} else {
						selected_date_layout_popup.setVisibility(View.GONE);
					}
				}
			};

			// Removing and then adding the same listener on each touch leaves exactly one
			// registration on the current observer. Returning false lets the scroll view still
			// handle the touch.
			scroll_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final ViewTreeObserver observer = scroll_view.getViewTreeObserver();
				observer.removeOnScrollChangedListener(onScrollChangedListener);
				observer.addOnScrollChangedListener(onScrollChangedListener);
				return false;
				}
			});

			show_calendar = true;
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
		}
		return show_calendar;
	}
	
	/**
	 * Utility method to check if a {@link View} is currently visible or not.
	 * 
	 * @param view
	 * @return true if the view lies fully inside the visible scroll area
	 */
	private boolean isViewVisible(View view) {
	    // getDrawingRect gives the visible area in scrolled content coordinates, and getY gives
	    // the view's top inside its parent. The strict comparisons treat a view touching an edge
	    // as hidden: a scroll top of 0 and a view top of 0 returns false.
	    Rect scrollBounds = new Rect();
	    scroll_view.getDrawingRect(scrollBounds);

	    float top = view.getY();
	    float bottom = top + view.getHeight();

	    if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
	        return true;
	    } else {
	        return false;
	    }
	}

	/**
	 * The wait dialog is shown before the detail screen starts and is dismissed in onPause once
	 * that screen covers this one. The detail screen gets the clicked event, its title and the
	 * springboard item.
	 */
	protected void LaunchActivity(final int position) {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		try {
			Intent myIntent = new Intent(CalendarActivity.this, SectionEventDetailActivity.class);
			myIntent.putExtra("page_title", currentEventSectionItemList.get(position).getTitle());
			myIntent.putExtra("SpringBoardItemBase", SpringBoardItemBase);
			myIntent.putExtra("event", currentEventSectionItemList.get(position));
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(myIntent);
		} catch (final Exception ex) {
			Log.e("ExhibitorItem Error", "An error happen about " + pageTitle + " " + ex.getMessage());
		}
	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	/**
	 * Used for a first load. The day's events come from the utility's own day, since no date is
	 * passed, and the month marks are recomputed from the new full list.
	 */
	public void SetCurrentList(final ArrayList<EventSectionItem> eventItemListFromDatabase) {
		allEventSectionItemList = eventItemListFromDatabase;
		calendarActivityUtility.setAllEventSectionItemList(allEventSectionItemList);
		currentEventSectionItemList = calendarActivityUtility.getEventsOfSelectedDay();
		calendarView.markDaysInCalendar(calendarActivityUtility.getEventsOfSelectedMounth());
		BindList();
	}

	/**
	 * Used after a refresh. Unlike SetCurrentList, it filters by getSelectedDate, so the day the
	 * user picked stays selected when new data arrives.
	 */
	public void SetUpdatedList(final ArrayList<EventSectionItem> eventItemListFromDatabase) {
		allEventSectionItemList = eventItemListFromDatabase;
		calendarActivityUtility.setAllEventSectionItemList(allEventSectionItemList);
		currentEventSectionItemList = calendarActivityUtility.getEventsOfSelectedDay(getSelectedDate());
		calendarView.markDaysInCalendar(calendarActivityUtility.getEventsOfSelectedMounth());
		BindList();
	}

	public void setMenuButtonVisible(final boolean visible) {
		menuButtonVisible = visible;
	}

	/**
	 * Only a non-null springboard item can turn the button on; otherwise menuButtonVisible keeps
	 * its false default.
	 */
	private void setMenuButtomVisibility() {
		if (SpringBoardItemBase != null) {
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space in the custom bar, so the title does not
	 * shift.
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menu_button.setVisibility(View.VISIBLE);
		} else {
			menu_button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The sliding menu is built only when the button is visible, and each close of the menu runs
	 * LaunchContextMenuAction.
	 */
	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);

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
	 * Replaces the standard bar content with the custom action_bar layout and fills menu_button
	 * and action_bar_progressBar, which setMenuButton and the task callbacks use later. pageTitle
	 * is treated as a string resource name; if the lookup fails it is logged and the layout's
	 * title text stays.
	 */
	public void setActionBar(final String pageTitle) {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		final LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflator.inflate(R.layout.action_bar, null);
		final RelativeLayout action_bar_layout = (RelativeLayout) v.findViewById(R.id.action_bar_layout);
		action_bar_layout.setBackgroundColor(Color.parseColor("#4251B5"));
		menu_button = (ImageButton) v.findViewById(R.id.menubutton);
		action_bar_progressBar = (ProgressBar) v.findViewById(R.id.action_bar_progress);
		final TextView page_title = (TextView) v.findViewById(R.id.title);

		menu_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {

				// menu is assigned only in setMenu, which builds it when menuButtonVisible is
				// true.
				menu.toggle();
			}
		});

		try {
			final int stringId = Util.getStringResIdByName(getApplicationContext(), pageTitle);
			final String pageTitleFromResource = getResources().getString(stringId);
			page_title.setText(pageTitleFromResource);
			page_title.setTextColor(getResources().getColor(R.color.white));
		} catch (Exception ex) {
			Log.e("Resource Id Error ", pageTitle + " Not found in Resource file");
		}

		setMenuButton();
		actionBar.setCustomView(v);

	}

	/**
	 * The menu's tag carries the action picked in the menu. Every value reaches the default
	 * branch, which clears the tag so the same action is not seen again on the next close.
	 */
	private void LaunchContextMenuAction() {
		if (menu.getTag(R.id.ContextMenuActionKey) != null && !menu.getTag(R.id.ContextMenuActionKey).equals("")) {

			final ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
			switch (contextMenuAction) {
			default:
				menu.setTag(R.id.ContextMenuActionKey, null);
				break;
			}
		}
	}

	public void ShowError() {
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		// The localized loading error is followed on a new line by the exception message that
		// setCalendar stored.
		errorTextView.setText(loadingError + "\n" + errorMessage);
	}

	/**
	 * Event when a date picker is clicked.
	 * 
	 * @param date
	 *            Date that has been clicked.
	 */
	@Override
	public void onDateSelected(Date date) {
		// Only filters the already loaded list for the tapped day through the utility; no database
		// or network work happens here.
		calendarView.markDayAsSelectedDay(date);
		setSelectedDate(date);
		setSelectedDateInfo(getSelectedDate());
		currentEventSectionItemList = calendarActivityUtility.getEventsOfSelectedDay(date);
		BindList();
	}

	private void setSelectedDate(Date date) {
		selectedDate = date;
	}

	private void setSelectedDateInfo(Date date) {
		String formattedDate = selectedDateFormat.format(date);
		selected_formatted_date.setText(formattedDate);
		selected_formatted_date_popup.setText(formattedDate);
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	/**
	 * Event when right button is clicked from the calendar. Update the current
	 * calendar with the next mounth
	 */
	@Override
	public void onRightButtonClick() {
		// CURRENT_MOUNTH_INDEX is a static month offset from today, held on the view class, so
		// adding 1 moves to the next month. The event days are marked again from the utility,
		// which now holds the new month.
		RobotoCalendarView.CURRENT_MOUNTH_INDEX++;
		updateCalendar();
		calendarView.markDaysInCalendar(calendarActivityUtility.getEventsOfSelectedMounth());
	}

	/**
	 * Event when left button is clicked from the calendar. Update the current
	 * calendar with the previous mounth
	 */
	@Override
	public void onLeftButtonClick() {
		// Subtracting 1 from the shared offset moves to the previous month; the marking then
		// follows the same path as onRightButtonClick.
		RobotoCalendarView.CURRENT_MOUNTH_INDEX--;
		updateCalendar();
		calendarView.markDaysInCalendar(calendarActivityUtility.getEventsOfSelectedMounth());
	}

	/**
	 * Update the calendar with the new data
	 */
	private void updateCalendar() {
		// The month is recomputed from today each time rather than stepped from the shown month.
		// An offset of -2 gives two months back, and Calendar.add carries across year ends. The
		// utility gets the same calendar, so its month queries follow the display.
		currentCalendar = Calendar.getInstance(Locale.getDefault());
		currentCalendar.add(Calendar.MONTH, RobotoCalendarView.CURRENT_MOUNTH_INDEX);
		calendarView.initializeCalendar(currentCalendar);
		calendarActivityUtility.setCalender(currentCalendar);
	}

	/**
	 * Skipped while not alive, so a task that finishes after pause leaves the views alone. A new
	 * adapter is set, the list is stretched to full height so it scrolls with the page, and then
	 * the page returns to the top.
	 */
	private void BindList() {
		if (isAlive()) {
			eventAdapter = new CalendarEventSectionItemAdapter(this, currentEventSectionItemList);
			eventListView.setAdapter(eventAdapter);

			setCountOfEvents(currentEventSectionItemList.size());
			
			setListViewHeightBasedOnChildren(eventListView);

			ScrollToTop();
		}
	}

	private void setCountOfEvents(int number_of_events) {
		// Three events give "3 " followed by the planned_event string; zero uses the
		// no_planned_event text instead.
		if (number_of_events > 0) {
			count_of_events.setText(number_of_events + " " + getResources().getString(R.string.planned_event));
			count_of_events_popup.setText(number_of_events + " " + getResources().getString(R.string.planned_event));
		} else {
			count_of_events.setText(getResources().getString(R.string.no_planned_event));
			count_of_events_popup.setText(getResources().getString(R.string.no_planned_event));
		}
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(final boolean alive) {
		this.alive = alive;
	}

	@Override
	public void onResume() {
		// When a setting has changed, the screen leaves through onBackPressed and is marked not
		// alive, so pending tasks will not rebind it.
		if (Singleton.getInstance().isSettingChanged()) {
			onBackPressed();
			setAlive(false);
		} else {
			setAlive(true);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity; onPause and onStop
		// do the same with the alive flag.
		progressdialog.dismiss();
		setAlive(false);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		progressdialog.dismiss();
		setAlive(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		progressdialog.dismiss();
		setAlive(false);
		super.onStop();
	}

	/**
	 * Reads the rows stored under controller, action and listId off the main thread and parses
	 * each row's JSON into an EventSectionItem that keeps its ListRowId.
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void> {

		ArrayList<DatabaseProxyItem> databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
		ArrayList<EventSectionItem> eventItemListFromDatabase;
		/**
		 * Opened when the task object is created on the main thread, and closed at the end of
		 * onPostExecute on every branch.
		 */
		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		public ReadDatabase() {
		}

		@Override
		protected void onPreExecute() {
			action_bar_progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(final Void... params) {
			eventItemListFromDatabase = new ArrayList<EventSectionItem>();

			databaseProxyItemList = database.getList(controller, action, listId);
			for (final DatabaseProxyItem databaseProxyItem : databaseProxyItemList) {
				EventSectionItem temp = parseOperation.parseEventSectionItemObject(databaseProxyItem.ItemRowData);
				temp.ListRowId = databaseProxyItem.ListRowId;

				eventItemListFromDatabase.add(temp);
			}
			return null;

		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			action_bar_progressBar.setVisibility(View.GONE);
			// With stored rows, they are shown at once and a refresh is queued if online. With no
			// rows, a full download is queued if online; otherwise a toast explains that nothing
			// can be loaded.
			if (!eventItemListFromDatabase.isEmpty()) {
				if (isAlive()) {
					SetCurrentList(eventItemListFromDatabase);
					if (Util.isConnect(CalendarActivity.this)) {
						handler = new Handler();
						handler.postDelayed(UpdateDataTask, 0);
					}
				}
			} else {

				if (Util.isConnect(CalendarActivity.this)) {
					if (isAlive()) {
						handler = new Handler();
						handler.postDelayed(DownloadDataTask, 0);
					}
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_old_database), Toast.LENGTH_LONG).show();
				}
			}

			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception ex) {
				Log.e("eventItemListactivity error", "Database kapatma hatas\u0131");
			}
		}
	}

	/**
	 * Fetches the list from the service for the refresh path; a null response leaves
	 * eventItemListFromService empty.
	 */
	private class UpdateData extends AsyncTask<Void, Void, Void> {

		ArrayList<EventSectionItem> eventItemListFromService = new ArrayList<EventSectionItem>();
		ArrayList<DatabaseProxyItem> databaseProxyItemList;

		public UpdateData() {
		}

		@Override
		protected void onPreExecute() {
			action_bar_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(final Void... params) {
			// Connectivity is checked again because it can change between posting the task and
			// running it.
			if (Util.isConnect(CalendarActivity.this)) {

				requestOperations = new RequestOperations(getApplicationContext());
				final DatabaseProxyItem[] listFromSevice = requestOperations.getList(controller, action, listId, Dps.getInstance());

				eventItemListFromService = new ArrayList<EventSectionItem>();
				if (listFromSevice != null) {

					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(listFromSevice));

					for (final DatabaseProxyItem databaseProxyItem : databaseProxyItemList) {
						EventSectionItem temp = parseOperation.parseEventSectionItemObject(databaseProxyItem.ItemRowData);
						temp.ListRowId = databaseProxyItem.ListRowId;
						eventItemListFromService.add(temp);
					}

				}
			} else {
				Log.e("UpdateData Thread : ", "internet ba\u011flant\u0131s\u0131 yok");
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {

			if (!eventItemListFromService.isEmpty()) {
				// The key is recorded in Singleton, so UpdateDataTask will not fetch this list
				// again while the key is kept there.
				Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
				Log.w("eventItem", "eventItem updated");
				if (isAlive()) {
					new UpdateDatabase(eventItemListFromService).execute();
				}
			} else {
				Log.w("UpdateData thread ", " internetten gelen veri bo\u015f Veritaban\u0131 G\u00fcncellenemedi");
				// The bar is hidden here only on the empty branch, because on the other branch
				// UpdateDatabase hides it when it finishes.
				action_bar_progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Turns service items back into database rows carrying their JSON, applies them to storage,
	 * and rereads the list, so the screen shows what was stored rather than the raw service data.
	 */
	private class UpdateDatabase extends AsyncTask<Void, Void, Void> {
		public DatabaseHelper database;
		ArrayList<DatabaseProxyItem> databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
		ArrayList<EventSectionItem> eventItemListFromService;
		ArrayList<EventSectionItem> eventItemListFromDatabase;

		public UpdateDatabase(final ArrayList<EventSectionItem> eventItemList) {
			eventItemListFromService = eventItemList;
			database = new DatabaseHelper(getApplicationContext());
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(final Void... params) {

			for (final EventSectionItem Item : eventItemListFromService) {
				final DatabaseProxyItem temp = new DatabaseProxyItem();

				temp.ItemId = Item.ItemId;
				temp.Title = Item.Title;
				temp.Link = Item.Link;
				temp.Version = Item.Version;
				temp.NextAction = Item.NextAction;
				temp.Title = Item.Title;
				temp.ImagePath = Item.ImagePath;
				temp.ItemRowData = Util.getJsonData(Item);

				databaseProxyItemList.add(temp);
			}

			// The three passes run in this order with the same row list and list key; the database
			// key is the Singleton key with a leading slash.
			database.addNewEntries(databaseProxyItemList, "/" + controller + "/" + action + listId, getApplicationContext());

			database.UpdateEntries(databaseProxyItemList, "/" + controller + "/" + action + listId, getApplicationContext());

			database.deleteEntries(databaseProxyItemList, controller, action, listId, getApplicationContext());

			eventItemListFromDatabase = new ArrayList<EventSectionItem>();

			// databaseProxyItemList is replaced here by the reread rows, after the three passes
			// have used the service rows.
			databaseProxyItemList = database.getList(controller, action, listId);
			for (final DatabaseProxyItem databaseProxyItem : databaseProxyItemList) {
				EventSectionItem temp = parseOperation.parseEventSectionItemObject(databaseProxyItem.ItemRowData);
				temp.ListRowId = databaseProxyItem.ListRowId;

				eventItemListFromDatabase.add(temp);
			}
			return null;

		}

		@Override
		protected void onPostExecute(final Void result) {
			action_bar_progressBar.setVisibility(View.GONE);
			// An empty reread leaves the current list on screen untouched.
			if (!eventItemListFromDatabase.isEmpty()) {
				if (isAlive()) {
					SetUpdatedList(eventItemListFromDatabase);
				}
			} else {
				Log.w("UpdateData thread ", " internetten gelen veri bo\u015f");
			}

			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception ex) {
				Log.e("eventItemListactivity error", "Database kapatma hatas\u0131");
			}
		}
	}

	/**
	 * An AsyncTask instance can execute only once, so each run of these runnables creates a fresh
	 * task.
	 */
	private Runnable ReadDatabaseTask = new Runnable() {
		public void run() {
			new ReadDatabase().execute();
		}
	};

	private Runnable UpdateDataTask = new Runnable() {
		public void run() {
			// Singleton keeps the keys of lists already refreshed, so leaving and reopening the
			// screen does not fetch the same list twice.
			if (Singleton.getInstance().getUpdatedList().contains(controller + "/" + action + listId)) {
				Log.w("SectionEventItem", "SectionEventItem is already updated");
			} else {
				Log.w("SectionEventItem", "SectionEventItem is begin updated");
				new UpdateData().execute();
			}
		}
	};

	private Runnable DownloadDataTask = new Runnable() {
		public void run() {
			new DownloadData().execute();
		}
	};

	/**
	 * First-time load when storage is empty: the service rows are stored as a new list under the
	 * key, then read back and parsed, so ListRowId comes from the database.
	 */
	private class DownloadData extends AsyncTask<Void, Void, Void> {

		ArrayList<EventSectionItem> eventItemListFromService = new ArrayList<EventSectionItem>();
		ArrayList<DatabaseProxyItem> databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			action_bar_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(final Void... params) {
			if (Util.isConnect(CalendarActivity.this)) {

				requestOperations = new RequestOperations(getApplicationContext());

				final DatabaseProxyItem[] listFromService = requestOperations.getList(controller, action, listId, Dps.getInstance());
				eventItemListFromService = new ArrayList<EventSectionItem>();
				if (listFromService != null) {
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(listFromService));

					database.createList(databaseProxyItemList, "/" + controller + "/" + action + listId);

					databaseProxyItemList = database.getList(controller, action, listId);
					for (final DatabaseProxyItem databaseProxyItem : databaseProxyItemList) {
						EventSectionItem temp = parseOperation.parseEventSectionItemObject(databaseProxyItem.ItemRowData);
						temp.ListRowId = databaseProxyItem.ListRowId;
						eventItemListFromService.add(temp);
					}

				}
			} else {
				Log.e("DownloadData Thread : ", "internet yok");
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			action_bar_progressBar.setVisibility(View.GONE);
			// The key is recorded only when the result is shown. An empty result, whether from
			// being offline, a null response or no rows, ends in a toast.
			if (!eventItemListFromService.isEmpty()) {
				if (isAlive()) {
					Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
					SetCurrentList(eventItemListFromService);
				}
			} else

			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
			}

			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception ex) {
				Log.e("eventItemListactivity error", "Database kapatma hatas\u0131");
			}

		}
	}

	/**
	 * A left swipe acts like the left arrow (previous month), and a right swipe acts like the
	 * right arrow.
	 */
	@Override
	public void onLeftSwipe() {
		onLeftButtonClick();
	}

	@Override
	public void onRightSwipe() {
		onRightButtonClick();
	}

	/**
	 * Event when the week view button is clicked. Opens the agenda view for
	 * the same list.
	 */
	@Override
	public void onWeekViewButtonClick() {
		// Passes the same controller, function, raw Id and title to AgendaActivity, so it opens
		// the same list.
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		Intent calendarIntetnt = new Intent(getApplicationContext(), AgendaActivity.class);
		calendarIntetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		calendarIntetnt.putExtra("SpringBoardItemBase", SpringBoardItemBase);
		calendarIntetnt.putExtra("Controller", controller);
		calendarIntetnt.putExtra("Function", action);
		calendarIntetnt.putExtra("Id", extras.getInt("Id"));
		calendarIntetnt.putExtra("page_title", pageTitle);
		startActivity(calendarIntetnt);
	}

	/**
	 * Gives the list a fixed height equal to all its rows, so the page ScrollView does the
	 * scrolling. Three rows of 100px with a 2px divider give 300 + 2 * 2 = 304. An empty list gets
	 * height 0 because of the Math.max.
	 */
	public static void setListViewHeightBasedOnChildren(final ListView listView) {
		final ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			final View listItem = listAdapter.getView(i, null, listView);
			// Both sides are measured UNSPECIFIED, so each row reports its natural
			// height.
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}

		final ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

	public void ScrollToTop() {
		// Posted so the scroll runs after the work already queued on the main thread, including
		// the relayout requested by the new list height.
		scroll_view.post(new Runnable() {
			@Override
			public void run() {
				scroll_view.scrollTo(0, 0);
			}
		});
	}
}
