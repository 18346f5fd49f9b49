/*
 * Shows the details of one event that arrives as the serialized "event" intent extra. onCreate
 * calls SetDetail, which inflates the layout, fills the title, dates, hall, description, address
 * and presenter list, and wires the listeners. There are two add buttons: one inline, and one in a
 * floating header that appears once the summary block scrolls out of view. Both read their state
 * from the database and switch their labels together. Adding writes a calendar entry through a
 * content provider and stores its returned id in the local database; removing reads that id back
 * and deletes the calendar entry, then the database row.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.prinera.config.CustomFonts;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.DefaultLocationItem;
import com.prinera.entity.EventSectionItem;
import com.prinera.entity.ScrollDisabledScrollView;
import com.prinera.entity.TouchImageView;
import com.prinera.map.ListItemsMapActivity;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.AbsListViewBaseActivity;
import com.prinera.utility.AddEventUsingContentProvider;
import com.prinera.utility.AsyncImage;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;
import com.prinera.widget.PresenterAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SectionEventDetailActivity extends AbsListViewBaseActivity implements
		OnTouchListener {
	// Start SlidingMenu addons
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	/**
	 * Created only by setMenu, and only when the menu button is visible; closing it triggers
	 * LaunchContextMenuAction.
	 */
	public SlidingMenu menu;
	public ImageButton menuButton;
	public ImageButton icon;
	public TextView title;
	/**
	 * Decided by setMenuButtomVisibility, which has to run before setMenu and setActionBar because
	 * both read this flag; it stays false when no SpringBoardItemBase extra was passed.
	 */
	public boolean menuButtonVisible = false;
	/**
	 * The springboard item from the "SpringBoardItemBase" extra; it decides menu visibility,
	 * builds the sliding menu and is forwarded to the map screen.
	 */
	private SpringBoardItemBase SpringBoardItemBase;
	// End SlidingMenu addons
	public DisplayImageOptions options;
	private String page_title = "";
	/**
	 * Cleared in onPause, onStop and onDestroy and set again in onResume; BindList creates the
	 * presenter adapter only while this is true.
	 */
	public boolean alive = true;
	/**
	 * True while the thumbnail is enlarged by setFullHeight; the next tap reads it to collapse
	 * back to the 250dp banner.
	 */
	public boolean displayfullSize = false;
	public Bundle extras;
	public EventSectionItem eventSectionItem;

	TextView event_hall,event_hall_popup;
	public TouchImageView event_thumbnail;
	LinearLayout event_summary, event_datail,event_datail_popup;
	LinearLayout event_start_date_layout;
	TextView event_startdate,event_startdate_popup;
	LinearLayout event_end_date_layout;
	TextView event_start_date, event_end_date,event_title_popup;
	TextView event_address;
	TextView event_title;
	TextView event_description;
	public ProgressBar progress_bar;
	public RelativeLayout errorContainer;
	public TextView errorTextView;
	/**
	 * Holds the message of the exception that made SetDetail return false.
	 */
	public String errorMessage;
	/**
	 * Parses every date string of the event. StartDate and EndDate must match this pattern,
	 * otherwise the date texts come back empty and the add buttons stay disabled.
	 */
	public SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	Button add_event,add_event_popup;
	CustomFonts fonts;
	ListView presenters;
	public PresenterAdapter presenterAdapter;
	/**
	 * Its scrolling is switched on and off from onTouch through setCurrentViewScrollable.
	 */
	ScrollDisabledScrollView scroll_view;

	public boolean isDisplayfullSize() {
		return displayfullSize;
	}

	public void setDisplayfullSize(boolean displayfullSize) {
		this.displayfullSize = displayfullSize;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception thrown inside SetDetail is caught there and becomes a false result, with
		// its message left in errorMessage.
		boolean success = SetDetail();
		if (!success) {
			ShowError();
		}
	}

	private boolean SetDetail() {
		try {
			// The layout must be set before the findViewById calls below, which all look up views
			// inside it.
			setContentView(R.layout.activity_section_event_detail);
			// -------------------------
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
			// -------------------------
			Intent eventIntent = getIntent();

			// SetDetail dereferences this item throughout, so a missing extra ends in the catch
			// block with a false result.
			eventSectionItem = (EventSectionItem) eventIntent
					.getSerializableExtra("event");
			options = Singleton.getInstance().getDefaultImegeOptions();
			// Start SlidingMenu addons
			SpringBoardItemBase = (SpringBoardItemBase) getIntent()
					.getSerializableExtra("SpringBoardItemBase");
			// End SlidingMenu addons
			extras = getIntent().getExtras();

			// page_title keeps its empty default when the intent carries no extras.
			if (extras != null) {
				page_title = extras.getString("page_title");
			}
			scroll_view = (ScrollDisabledScrollView) findViewById(R.id.scroll_view);

			event_thumbnail = (TouchImageView) findViewById(R.id.event_thumbnail);
			// The activity itself receives thumbnail and description touches; onTouch routes them
			// between the image and the scroll view.
			event_thumbnail.setOnTouchListener(this);
			event_summary = (LinearLayout) findViewById(R.id.event_summary);
			event_title = (TextView) findViewById(R.id.event_title);
			event_startdate = (TextView) findViewById(R.id.event_startdate);
			event_hall = (TextView) findViewById(R.id.event_hall);
			add_event = (Button) findViewById(R.id.add_event);
			event_datail = (LinearLayout) findViewById(R.id.event_datail);
			event_description = (TextView) findViewById(R.id.event_description);
			event_description.setOnTouchListener(this);
			event_start_date_layout = (LinearLayout) findViewById(R.id.event_start_date_layout);
			event_start_date = (TextView) findViewById(R.id.event_start_date);
			event_end_date_layout = (LinearLayout) findViewById(R.id.event_end_date_layout);
			event_end_date = (TextView) findViewById(R.id.event_end_date);
			event_address = (TextView) findViewById(R.id.event_address);
			listView = (ListView) findViewById(R.id.presenters);
			
			// Copies of the title, start date, hall and add button for the floating header;
			// setPopUpDetail fills them.
			event_datail_popup = (LinearLayout) findViewById(R.id.event_datail_popup);
			event_title_popup = (TextView) findViewById(R.id.event_title_popup);
			event_startdate_popup = (TextView) findViewById(R.id.event_startdate_popup);
			event_hall_popup = (TextView) findViewById(R.id.event_hall_popup);
			add_event_popup = (Button) findViewById(R.id.add_event_popup);
			// Start SlidingMenu addons
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			// End SlidingMenu addons

			if (event_thumbnail != null) {
				// Loads the event image asynchronously into the thumbnail using the shared image
				// loader and options, the item's row id and version, and progress_bar as the
				// progress indicator.
				new AsyncImage(
						getApplicationContext(),
						imageLoader,
						event_thumbnail,
						progress_bar,
						options,
						eventSectionItem.ImagePath,
						eventSectionItem.ListRowId,
						eventSectionItem.Version, false,
						ScaleType.CENTER, ScaleType.CENTER_CROP).execute();
			}

			// Each tap toggles the thumbnail between the 250dp banner and the enlarged view.
			event_thumbnail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setFullHeight(v);

				}
			});
			
			// Each optional field is filled and made visible only when its value is non-null and
			// non-empty; otherwise the view keeps the visibility set in the layout.
			if (eventSectionItem.getTitle() != null
					&& !eventSectionItem.getTitle().equalsIgnoreCase("")) {
				event_title.setText(CleanText(eventSectionItem.getTitle()));
				event_title.setVisibility(View.VISIBLE);
			}
			
			if (eventSectionItem.getStartDate() != null
					&& !eventSectionItem.getStartDate().equalsIgnoreCase("")) {
			event_startdate.setText(getStartDate());
			event_startdate.setVisibility(View.VISIBLE);
			}
			
			if (eventSectionItem.getHall() != null
					&& !eventSectionItem.getHall().equalsIgnoreCase("")) {
			event_hall.setText(eventSectionItem.getHall());
			event_hall.setVisibility(View.VISIBLE);
			}
			

			// The label depends on whether the database already holds this event, so revisiting an
			// added event shows the remove label.
			if (isEventAdded()) {
				add_event.setText(getResources().getString(R.string.remove_event));
			} else {
				add_event.setText(getResources().getString(R.string.add_event));
			}

			// Adding is allowed only for events that start in the future. A start date that fails
			// to parse leaves itemDateAndTime null and disables both buttons, dimmed to the alpha
			// parsed from the grayout_alpha string.
			Date currentDateAndTime = new Date();
			Date itemDateAndTime = null;
			try {itemDateAndTime = formatter.parse(eventSectionItem.StartDate);} 
			catch (ParseException e) {e.printStackTrace();}				
			if (itemDateAndTime != null && itemDateAndTime.after(currentDateAndTime)){
				add_event.setEnabled(true);
				add_event.setAlpha(1.0f);
				add_event_popup.setEnabled(true);
				add_event_popup.setAlpha(1.0f);
			}else{
				add_event.setEnabled(false);
				add_event.setAlpha(Float.parseFloat(getResources().getString(R.string.grayout_alpha)));	
				add_event_popup.setEnabled(false);
				add_event_popup.setAlpha(Float.parseFloat(getResources().getString(R.string.grayout_alpha)));	
			}
			add_event.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isEventAdded()) {
						add_event.setText(getResources().getString(
								R.string.add_event));
						add_event_popup.setText(getResources().getString(
								R.string.add_event));
						// Calendar removal runs first because RemoveEventfromCalendar reads the
						// calendar id from the database row that RemoveFromDatabase then deletes.
						RemoveEventfromCalendar();
						RemoveFromDatabase();
					} else {
						// The id returned by the calendar insert is stored with the database row
						// so it can be deleted later; it is 0 when the insert threw or the dates
						// did not parse, and then nothing changes.
						int eventId = AddEventToCalendar();
						if (eventId != 0) {
							add_event.setText(getResources().getString(
									R.string.remove_event));
							add_event_popup.setText(getResources().getString(
									R.string.remove_event));
							AddEventToDatabase(eventId);
						}
					}

				}
			});
			if (eventSectionItem.getDescription() != null
					&& !eventSectionItem.getDescription()
							.equalsIgnoreCase("")) {

				// The description is rendered as HTML after CleanText, and LinkMovementMethod
				// makes the links inside it clickable.
				event_description.setText(Html
						.fromHtml(CleanText(eventSectionItem.getDescription())));

				event_description.setVisibility(View.VISIBLE);

				event_description.setMovementMethod(LinkMovementMethod
						.getInstance());
			}
			if (eventSectionItem.getStartDate() != null
					&& !eventSectionItem.getStartDate().equalsIgnoreCase("")) {
				event_start_date_layout.setVisibility(View.VISIBLE);
				event_start_date.setText(getStartDate());
				event_start_date.setVisibility(View.VISIBLE);
			}
			if (eventSectionItem.getEndDate() != null
					&& !eventSectionItem.getEndDate().equalsIgnoreCase("")) {
					event_end_date_layout.setVisibility(View.VISIBLE);
					event_end_date.setText(getEndDate());
					event_end_date.setVisibility(View.VISIBLE);
			}
	
			if (eventSectionItem.getAddress() != null
					&& !eventSectionItem.getAddress().equalsIgnoreCase("")) {
				event_address.setText(CleanText(eventSectionItem.getAddress()));
				event_address.setVisibility(View.VISIBLE);
			}
			BindList();
			setPopUpDetail();
			// Shows the floating header whenever event_summary is not completely inside the
			// visible part of the scroll view, and hides it otherwise.
			OnScrollChangedListener onScrollChangedListener = new OnScrollChangedListener() {

				@Override
				public void onScrollChanged() {
					if (!isViewVisible(event_summary)) {
						event_datail_popup.setVisibility(View.VISIBLE);
					} else {
						
						event_datail_popup.setVisibility(View.GONE);

					}

				}

			};
			// The scroll listener is attached on touch rather than during setup. Removing it
			// before adding it keeps a single registration per observer however many touches
			// arrive. Returning false leaves the touch to the scroll view itself.
			scroll_view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ViewTreeObserver observer = scroll_view
							.getViewTreeObserver();
					observer.removeOnScrollChangedListener(onScrollChangedListener);
					observer.addOnScrollChangedListener(onScrollChangedListener);

					return false;
				}

			});

			

			return true;
		} catch (final Exception e) {
			errorMessage = e.getMessage();
			return false;
		}

	}

	

	/**
	 * Toggles the thumbnail between a 250dp CENTER_CROP banner and a taller FIT_CENTER view,
	 * resetting the zoom both ways. The tall height is the screen height minus 250dp, the action
	 * bar and the status bar. For example, a 1920px screen at 2x density with a 112px action bar
	 * and a 50px status bar gives 1920 - (500 + 112 + 50) = 1258px. A collapsed view shorter than
	 * 250dp is left unchanged.
	 */
	public void setFullHeight(View view) {
		LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		if (isDisplayfullSize()) {
			params.width = LayoutParams.MATCH_PARENT;
			params.height = Util.dpToPx(getApplicationContext(), 250);
			((ImageView) view).setScaleType(ScaleType.CENTER_CROP);
			view.setLayoutParams(params);
			event_thumbnail.resetZoom();
			setDisplayfullSize(false);

		} else if (params.height >= Util.dpToPx(getApplicationContext(), 250)) {
			event_thumbnail.resetZoom();
			params.width = LayoutParams.MATCH_PARENT;
			int BigFrameHeight = Util.getScreen(getApplicationContext()).y
					- (Util.dpToPx(getApplicationContext(), 250)
							+ Util.getActionBarHeight(getApplicationContext()) + Util
								.getStatusBarHeight(getApplicationContext()));


			// The floor keeps the enlarged frame at least as tall as the banner on short screens.
			if (BigFrameHeight <= Util.dpToPx(getApplicationContext(), 250)) {
				BigFrameHeight = Util.dpToPx(getApplicationContext(), 250);
			}
			params.height = BigFrameHeight;

			((ImageView) view).setScaleType(ScaleType.FIT_CENTER);

			view.setLayoutParams(params);
			setDisplayfullSize(true);

		}

	}

	/**
	 * The regex matches a literal backslash followed by n, not a real newline, and replaces that
	 * two-character sequence with a space. Text holding that escaped pair between two words
	 * therefore comes back with a single space between them. A null argument throws
	 * NullPointerException.
	 */
	public String CleanText(String Text) {
		return Text.replaceAll("\\\\n", " ");
	}

	/**
	 * Fills the floating header, repeats the future-start check for both buttons, and wires the
	 * header button the same way as the inline one. Any failure, such as a start date that does
	 * not parse, is only logged, and the state already set by SetDetail stays in place.
	 */
	private void setPopUpDetail() {
		try{
			event_title_popup.setText(eventSectionItem.Title);
			event_startdate_popup.setText(getStartDate());
			event_hall_popup.setText(eventSectionItem.Hall);
			
			if (isEventAdded()) {
				add_event_popup.setText(getResources().getString(R.string.remove_event));
			} else {
				add_event_popup.setText(getResources().getString(R.string.add_event));
			}

			Date currentDateAndTime = new Date();
			Date itemDateAndTime = formatter.parse(eventSectionItem.StartDate);					
			if (itemDateAndTime.after(currentDateAndTime)){
				add_event_popup.setEnabled(true);
				add_event_popup.setAlpha(1.0f);
				add_event.setEnabled(true);
				add_event.setAlpha(1.0f);
			}else{
				add_event_popup.setEnabled(false);
				add_event_popup.setAlpha(Float.parseFloat(getResources().getString(R.string.grayout_alpha)));	
				add_event.setEnabled(false);
				add_event.setAlpha(Float.parseFloat(getResources().getString(R.string.grayout_alpha)));	
			}
			
			add_event_popup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isEventAdded()) {
						add_event_popup.setText(getResources().getString(
								R.string.add_event));
						add_event.setText(getResources().getString(
								R.string.add_event));
						RemoveEventfromCalendar();
						RemoveFromDatabase();
					} else {
						int eventId = AddEventToCalendar();
						if (eventId != 0) {
							add_event_popup.setText(getResources().getString(
									R.string.remove_event));
							add_event.setText(getResources().getString(
									R.string.remove_event));
							AddEventToDatabase(eventId);
						}
					}

				}
			});
		}catch(Exception ex){
			Log.e("SectionEventDetailActivity error", "POPUP detail could not be set : "+ ex.getMessage());
		}
		
	}
	/**
	 * Returns true only when the view lies strictly inside the scroll view's drawing rect, which
	 * moves with the scroll offset. For example, scrolled to 300 with an 800px height gives
	 * 300..1100; a view at y=100 with height 200 fails because 100 is not below... is above the
	 * rect's top of 300, so the header is shown. The view's Y is measured relative to its own
	 * parent.
	 */
	private boolean isViewVisible(View view) {
	    Rect scrollBounds = new Rect();
	    scroll_view.getDrawingRect(scrollBounds);

	    float top = view.getY();
	    float bottom = top + view.getHeight();
	    return ((scrollBounds.top < top)&&(scrollBounds.bottom > bottom)) ;
	  }
	/**
	 * Does nothing when the event has no presenters. Otherwise it binds the adapter (only while
	 * alive), stretches the list to the height of all its rows so the outer scroll view does the
	 * scrolling, and returns to the top.
	 */
	private void BindList() {
		if (eventSectionItem.getPresenters().size() > 0) {
			if(isAlive()){
				presenterAdapter = new PresenterAdapter(SectionEventDetailActivity.this,
						eventSectionItem.getPresenters(), imageLoader);
				listView.setAdapter(presenterAdapter);
			}			
			setListViewHeightBasedOnChildren(listView);
			ScrollToTop();
		}
	}
	/**
	 * Posted rather than run directly, so scrollTo runs after the current setup code has returned
	 * and the list's new layout params are queued.
	 */
	public void ScrollToTop(){
		scroll_view.post(new Runnable() {

			@Override
			public void run() {
				scroll_view.scrollTo(0, 0);
				
			}
		});
	}


	/**
	 * Opens a helper for the single call and closes it right after; isEventAdded and
	 * AddEventToDatabase follow the same pattern.
	 */
	protected void RemoveFromDatabase() {
		DatabaseHelper databaseHelper = new DatabaseHelper(
				getApplicationContext());
		databaseHelper.RemoveEvent(eventSectionItem);
		databaseHelper.close();
	}

	/**
	 * The calendar id comes from the stored database row; the helper is closed before the content
	 * resolver delete.
	 */
	protected void RemoveEventfromCalendar() {
		DatabaseHelper databaseHelper = new DatabaseHelper(
				getApplicationContext());
		int calendarId = databaseHelper.getEventCalendarId(eventSectionItem);
		databaseHelper.close();
		DeleteCalendarEntry(calendarId);
	}

	/**
	 * Returns the number of rows the content resolver deleted, or 0 when no calendar provider
	 * answered.
	 */
	private int DeleteCalendarEntry(int entryID) {
		String calendarUriBase = getCalendarUriBase();
		if (calendarUriBase == null)
			return 0;
		Uri EVENTS_URI = Uri.parse(calendarUriBase + "events");
		Uri eventUri = ContentUris.withAppendedId(EVENTS_URI, entryID);
		return getContentResolver().delete(eventUri, null, null);
	}
	private String getCalendarUriBase() {
		String calendarUriBase = null;
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = managedQuery(calendars, null, null, null, null);
		} catch (Exception e) {
			// eat
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = managedQuery(calendars, null, null, null, null);
			} catch (Exception e) {
				// eat
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			}
		}
		return calendarUriBase;
	}

	/**
	 * Stores the calendar entry id with the event so RemoveEventfromCalendar can find the entry
	 * again.
	 */
	private void AddEventToDatabase(int eventId) {
		DatabaseHelper databaseHelper = new DatabaseHelper(
				getApplicationContext());
		databaseHelper.addNewEvent(eventSectionItem, eventId);
		databaseHelper.close();

	}

	private boolean isEventAdded() {
		DatabaseHelper databaseHelper = new DatabaseHelper(
				getApplicationContext());
		boolean isEventAdded = databaseHelper.isEventAdded(eventSectionItem);
		databaseHelper.close();
		return isEventAdded;
	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	/**
	 * Leaves menuButtonVisible false when the activity was started without a SpringBoardItemBase
	 * extra.
	 */
	private void setMenuButtomVisibility() {
		if (SpringBoardItemBase != null) {
			this.setMenuButtonVisible(Util.isMenuButtomVisible(
					ContextMenuType, SpringBoardItemBase));
		}
	}

	/**
	 * INVISIBLE rather than GONE, so the hidden button keeps its space in the action bar layout.
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this,
					imageLoader, SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(
					SlidingMenuListFragmentConcrete.class, R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			// An action picked in the menu runs only after the menu has finished closing.
			menu.setOnClosedListener(new OnClosedListener() {
				@Override
				public void onClosed() {

					LaunchContextMenuAction();

				}
			});
		}
	}

	/**
	 * Runs the action stored in the menu's ContextMenuActionKey tag; only Map has a handler. The
	 * tag is reset to null afterwards, so a later close without a new selection runs nothing.
	 */
	private void LaunchContextMenuAction() {
		// Start SlidingMenu addons

		if (menu.getTag(R.id.ContextMenuActionKey) != null
				&& !menu.getTag(R.id.ContextMenuActionKey).equals("")) {

			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);

			switch (contextMenuAction) {
			case Map:

				ShowOnMap();
				break;

			default:
				break;
			}
			menu.setTag(R.id.ContextMenuActionKey, null);

		}
		// End SlidingMenu addons
	}

	/**
	 * Replaces the default action bar with the custom action_bar layout, showing page_title in
	 * white and a menu button that toggles the sliding menu.
	 */
	public void setActionBar() {

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.springboard_header)));
		final LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);

		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menu.toggle();
			}
		});

		try {
			// Set up activity title
			title.setText(page_title);
			title.setTextColor(getResources().getColor(R.color.white));

		} catch (Exception e) {
			Log.e("Resource Id Error ", page_title
					+ " Not found in Resource file");

		}
		icon = (ImageButton) findViewById(R.id.icon);
		setMenuButton();
		actionBar.setCustomView(v);
	}

	/**
	 * Formats EndDate as hour and minute, weekday name, day, month name and year in the default
	 * locale; returns an empty string when EndDate does not match formatter.
	 */
	private String getEndDate() {
		String endDate = "";
		try {
			SimpleDateFormat DAY = new SimpleDateFormat("HH:mm, EEEE dd MMMM yyyy", Locale
					.getDefault());
			Date end = formatter
					.parse(eventSectionItem.EndDate);
			endDate += DAY.format(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return endDate;
	}

	/**
	 * Formats StartDate the same way as getEndDate; the result feeds both the summary line and the
	 * detail line, and it is empty when parsing fails.
	 */
	private String getStartDate() {
		String startDate = "";
		try {
			SimpleDateFormat DAY = new SimpleDateFormat("HH:mm, EEEE dd MMMM yyyy", Locale
					.getDefault());
			Date start = formatter
					.parse(eventSectionItem.StartDate);
			startDate += DAY.format(start);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return startDate;
	}

	@SuppressWarnings("unused")
	private String getEventDuration() {
		String eventDuration = "";
		try {
			SimpleDateFormat HOUR_OF_DAY = new SimpleDateFormat("HH:mm", Locale
					.getDefault());
			Date startDate = formatter
					.parse(eventSectionItem.StartDate);
			Date endDate = formatter
					.parse(eventSectionItem.EndDate);
			eventDuration = HOUR_OF_DAY.format(startDate) + " - "
					+ HOUR_OF_DAY.format(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return eventDuration;
	}

	@SuppressWarnings("deprecation")
	private int AddEventToCalendar() {
		int eventId = 0;
		try {
			SimpleDateFormat YEAR = new SimpleDateFormat("yyyy", Locale
					.getDefault());
			SimpleDateFormat MONTH = new SimpleDateFormat("MM", Locale
					.getDefault());
			SimpleDateFormat DAY_OF_MONTH = new SimpleDateFormat("dd", Locale
					.getDefault());
			SimpleDateFormat HOUR_OF_DAY = new SimpleDateFormat("HH", Locale
					.getDefault());
			SimpleDateFormat MINUTE = new SimpleDateFormat("mm", Locale
					.getDefault());

			Calendar start = Calendar.getInstance();
			Date startDate = formatter
					.parse(eventSectionItem.StartDate);
			start.set(Calendar.YEAR, Integer.parseInt(YEAR.format(startDate)));
			start.set(Calendar.MONTH,
					Integer.parseInt(MONTH.format(startDate)) - 1);
			start.set(Calendar.DAY_OF_MONTH,
					Integer.parseInt(DAY_OF_MONTH.format(startDate)));
			start.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(HOUR_OF_DAY.format(startDate)));
			start.set(Calendar.MINUTE,
					Integer.parseInt(MINUTE.format(startDate)));

			Calendar end = Calendar.getInstance();
			if (eventSectionItem.getEndDate() != null
					&& !eventSectionItem.getEndDate().equals("")) {
				Date endDate = formatter
						.parse(eventSectionItem.getEndDate());
				end.set(Calendar.YEAR, Integer.parseInt(YEAR.format(endDate)));
				end.set(Calendar.MONTH,
						Integer.parseInt(MONTH.format(endDate)) - 1);
				end.set(Calendar.DAY_OF_MONTH,
						Integer.parseInt(DAY_OF_MONTH.format(endDate)));
				end.set(Calendar.HOUR_OF_DAY,
						Integer.parseInt(HOUR_OF_DAY.format(endDate)));
				end.set(Calendar.MINUTE,
						Integer.parseInt(MINUTE.format(endDate)));
			}
			try {
				AddEventUsingContentProvider eventAdder = new AddEventUsingContentProvider();
				eventId = eventAdder
						.addEvent(this,
								eventSectionItem.Title, start,
								end);
			} catch (Exception e) {
				// A failure inside the provider call is shown as a toast and leaves eventId at 0.
				Toast.makeText(this, "Can't load AddUsingContentProvider: " + e,
						Toast.LENGTH_LONG).show();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return eventId;
	}

	public void ShowError() {
		String ErrorMsg = getResources().getString(R.string.loading_error);
	}

	// Start SlidingMenu addons
	@Override
	public void onResume() {
		// After a settings change the screen closes itself through onBackPressed and is marked not
		// alive.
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
		setAlive(false);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		setAlive(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		setAlive(false);
		super.onStop();
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	/**
	 * The map screen receives this event as a one-item list through the Singleton, not through the
	 * intent; only the springboard item travels as an extra.
	 */
	private void ShowOnMap() {
		ArrayList<Object> ItemList = new ArrayList<Object>();
		DefaultLocationItem LocationItem = convertLocationItem(eventSectionItem);
		ItemList.add(LocationItem);
		Singleton.getInstance().setDefaultLocationItemListItemsMapList(
				ItemList);
		Intent AllLocationGoogleMap = new Intent(getApplicationContext(),
				ListItemsMapActivity.class);
		AllLocationGoogleMap.putExtra("SpringBoardItemBase",
				SpringBoardItemBase);
		startActivity(AllLocationGoogleMap);
	}

	/**
	 * Copies the event's title, position, image, link and identifiers field by field into a map
	 * location item.
	 */
	private DefaultLocationItem convertLocationItem(EventSectionItem eventItem) {
		DefaultLocationItem locationItem = new DefaultLocationItem();
		locationItem.setTitle(eventItem.getTitle());
		locationItem.setLatitude(eventItem.getLatitude());
		locationItem.setLongitude(eventItem.getLongitude());
		locationItem.setNextAction(eventItem.getNextAction());
		locationItem.setAltitude(eventItem.getAltitude());
		locationItem.setImagePath(eventItem.getImagePath());
		locationItem.setLocationType(eventItem.getLocationType());
		locationItem.setLink(eventItem.getLink());
		locationItem.setItemId(eventItem.getItemId());
		locationItem.setListRowId(eventItem.getListRowId());
		locationItem.setLocationRequired(eventItem.getLocationRequired());
		locationItem.setVersion(eventItem.getVersion());
		return locationItem;
	}

	// End SlidingMenu addons
	/****
	 * Sets the height of the ListView so that all of its items are shown.
	 ****/
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Without an adapter the height is left alone. For example, three rows of 120px with a 2px
		// divider give 360 + 2 * 2 = 364px, since dividers sit only between rows.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int totalHeight = 0;

			// Both sides are measured UNSPECIFIED, so each row reports its natural height.
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			layoutParams.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
			listView.setLayoutParams(layoutParams);
		}
	}



	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The exact class comparison sends the TouchImageView thumbnail through the first branch
		// and the description through the second.
		if (v.getClass() == TouchImageView.class) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// On a finger down over the image, the parent may no longer intercept, so the
				// gesture stays with the image while the scroll view's own scrolling flag is
				// switched on and then off on release.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				scroll_view.setCurrentViewScrollable(true);
				break;
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(true);
				scroll_view.setCurrentViewScrollable(false);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
		} else {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Over the description the parent may intercept again, so dragging across the text
				// can scroll the page; the scrollable flag is set the opposite way to the image
				// branch.
				v.getParent().requestDisallowInterceptTouchEvent(false);
				scroll_view.setCurrentViewScrollable(false);
				break;
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				scroll_view.setCurrentViewScrollable(true);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
		}
		// Returning false keeps normal handling, so the thumbnail's click listener and the
		// description's link movement still receive the events.
		return false;
	}
}
