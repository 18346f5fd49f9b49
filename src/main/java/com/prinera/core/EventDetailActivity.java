/*
 * Shows one event passed in through the Intent and lets the user add it to, or remove it from, the
 * device calendar. The event's calendar entry id is kept in a local database. onCreate calls
 * SetDetail, which inflates the layout, reads the "event" and "SpringBoardItemBase" extras, fills
 * the text views, and builds the sliding menu and custom action bar. If anything in that chain
 * throws, onCreate shows an error panel instead. The database is treated as the record of whether
 * the event is currently added, and calendar writes go through a calendar content provider URI
 * found by probing two authorities.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.CustomFonts;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.EventItem;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.AbsListViewBaseActivity;
import com.prinera.utility.AddEventUsingContentProvider;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventDetailActivity extends AbsListViewBaseActivity {
    public TextView address_of_event;
    public RelativeLayout errorContainer;
    public String errorMessage;
    public TextView errorTextView;
    public TextView event_date, event_description, event_name, event_duration;
    public int gridViewPosition;
    public ImageButton icon, menuButton;
    public SlidingMenu menu;
    public TextView title;
    public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
    /**
     * Shared pattern for the StartDate and EndDate strings, for example "yyyy-MM-ddTHH:mm:ss".
     * getEventDate, getEventDuration, AddEventToCalendar and the button check in SetDetail all
     * parse with this one instance.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    /**
     * Stays false unless setMenuButtomVisibility finds a SpringBoardItemBase extra and Util allows
     * the menu. setMenu and setMenuButton both read it.
     */
    public boolean menuButtonVisible = false;
    public EventItem eventItem;
    private SpringBoardItemBase springBoardItem;
    public Button add_event;
    public CustomFonts fonts;
    /**
     * Filled from the spring board item's title and later used as a string resource name for the
     * action bar title, not as display text.
     */
    private String page_title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Grab detail item data from the Intent
        boolean success = this.SetDetail();

        // SetDetail returns false only from its catch block, so errorMessage has been set before
        // ShowError reads it.
        if (!success) {
            this.ShowError();
        }
    }

    /**
     * Returns false on any exception, including missing Intent extras.
     * The message is kept for ShowError.
     */
    @SuppressWarnings("deprecation")
    public boolean SetDetail() {
        try {
            // The layout and both error views are set up first, so ShowError has views to use even
            // if a later step in this method throws.
            setContentView(R.layout.activity_event_detail);
            this.errorContainer = (RelativeLayout) findViewById(R.id.error_container);
            this.errorTextView = (TextView) findViewById(R.id.error_text_view);

            eventItem = (EventItem) getIntent().getSerializableExtra("event");
            springBoardItem = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");


            // When the SpringBoardItemBase extra is absent this dereference throws, and the catch
            // below turns it into a failed load.
            page_title = springBoardItem.getTitle();

            fonts = new CustomFonts(getApplicationContext());

            event_name = (TextView) findViewById(R.id.event_name);
            event_date = (TextView) findViewById(R.id.event_date);
            event_duration = (TextView) findViewById(R.id.event_duration);
            address_of_event = (TextView) findViewById(R.id.address_of_event);
            event_description = (TextView) findViewById(R.id.event_description);
            add_event = (Button) findViewById(R.id.add_event);
            listView = (ListView) findViewById(R.id.speakers);


            // The order matters. setMenu and setActionBar both depend on menuButtonVisible, and
            // setActionBar creates menuButton before calling setMenuButton on it.
            setMenuButtomVisibility();
            this.setMenu();
            this.setActionBar();


            event_name.setTypeface(fonts.getRoboto_Regular());
            event_name.setText(eventItem.EventName);

            event_date.setTypeface(fonts.getRoboto_Regular());
            event_date.setText(getEventDate());

            event_duration.setTypeface(fonts.getRoboto_Regular());
            event_duration.setText(getEventDuration());

            address_of_event.setTypeface(fonts.getRoboto_Regular());
            address_of_event.setText(eventItem.AddressString + " " + eventItem.Address2);

            event_description.setTypeface(fonts.getRoboto_Regular());
            // The description is rendered as HTML. LinkMovementMethod makes any links in it
            // tappable.
            event_description.setText(Html.fromHtml(eventItem.Description));
            event_description.setMovementMethod(LinkMovementMethod.getInstance());

            add_event.setTypeface(fonts.getRoboto_Regular());
            // The label reflects the database record, not the calendar itself, so it comes from
            // isEventAdded at load time.
            if (isEventAdded()) {
                add_event.setText(getResources().getString(R.string.remove_event));
            } else {
                add_event.setText(getResources().getString(R.string.add_event));
            }


            Date currentDateAndTime = new Date();
            Date itemDateAndTime = null;
            try { itemDateAndTime = formatter.parse(eventItem.StartDate); } catch (ParseException e) { e.printStackTrace(); }

            // The button is enabled only when the start is strictly after now. Past and ongoing
            // events, and an unparsable start, are greyed out.
            if (itemDateAndTime != null && itemDateAndTime.after(currentDateAndTime)) {
                add_event.setEnabled(true);
                add_event.setAlpha(1);
            } else {
                add_event.setEnabled(false);
                add_event.setAlpha(Float.parseFloat(getResources().getString(R.string.grayout_alpha)));
            }


            // Each click re-reads the database to decide the direction, so the button toggles
            // between adding and removing.
            add_event.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isEventAdded()) {
                        // When removing, the calendar entry is deleted before the database row.
                        // RemoveEventfromCalendar looks the calendar id up in that row, so
                        // reversing the two calls would lose the id.
                        add_event.setText(getResources().getString(R.string.add_event));

                        // remove from calendar
                        RemoveEventfromCalendar();

                        //remove from database
                        RemoveFromDatabase();
                    } else {
                        //add to calendar
                        int eventId = AddEventToCalendar();

                        // AddEventToCalendar returns 0 when parsing fails or the provider call
                        // throws. In that case the label stays unchanged and nothing is stored.
                        if (eventId != 0) {
                            add_event.setText(getResources().getString(R.string.remove_event));

                            //store result in database
                            AddEventToDatabase(eventId);
                        }
                    }
                }
            });

            return true;
        } catch (Exception ex) {
            this.errorMessage = ex.getMessage();
            return false;
        }

    }

    /**
     * Deletes this event's row, and with it the stored calendar entry id, through a short-lived
     * DatabaseHelper that is closed right away.
     */
    protected void RemoveFromDatabase() {
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        db.RemoveEvent(eventItem);
        db.close();
    }

    /**
     * Reads the calendar entry id that AddEventToDatabase stored for this event, closes the
     * helper, then deletes that entry from the calendar provider.
     */
    protected void RemoveEventfromCalendar() {
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        int calId = db.getEventCalendarId(eventItem);
        db.close();
        DeleteCalendarEntry(calId);
    }

    /**
     * Builds "<base>events/<id>" and deletes through the content resolver. The result is the
     * resolver's deleted-row count, or 0 when neither calendar authority answered.
     */
    private int DeleteCalendarEntry(int entryID) {

        String calendarUriBase = getCalendarUriBase();
        if (calendarUriBase == null) {
            return 0;
        }
        String calUriString = calendarUriBase + "events";
        Uri event = Uri.parse(calUriString);
        Uri eventUri = ContentUris.withAppendedId(event, entryID);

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
        // A non-null cursor is taken to mean that authority exists. The cursor is used only for
        // this test.
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = managedQuery(calendars, null, null, null, null);
            } catch (Exception e) {
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }
        }

        return calendarUriBase;
    }

    /**
     * Records the event together with the calendar entry id returned by AddEventToCalendar. That
     * row is what later makes isEventAdded true and lets RemoveEventfromCalendar find the entry.
     */
    private void AddEventToDatabase(int eventId) {
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        db.addNewEvent(eventItem, eventId);
        db.close();
    }

    /**
     * Opens and closes a DatabaseHelper on every call. It is called once at load and again on each
     * button click.
     */
    private boolean isEventAdded() {
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        boolean result = db.isEventAdded(eventItem);
        db.close();
        return result;
    }

    public boolean isMenuButtonVisible() {
        return menuButtonVisible;
    }

    public void setMenuButtonVisible(boolean isMenuButtonVisible) {
        this.menuButtonVisible = isMenuButtonVisible;
    }

    /**
     * With no SpringBoardItemBase the flag keeps its default of false.
     */
    private void setMenuButtomVisibility() {
        if (springBoardItem != null)
            this.setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, springBoardItem));
    }

    /**
     * Hidden uses INVISIBLE rather than GONE, so the button still takes its space in the action
     * bar layout.
     */
    public void setMenuButton() {
        if (isMenuButtonVisible()) {
            this.menuButton.setVisibility(View.VISIBLE);
        } else {
            this.menuButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The sliding menu is built only when the menu button is visible. Otherwise the menu field
     * stays null.
     */
    public void setMenu() {
        if (isMenuButtonVisible()) {
            slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, this.springBoardItem, ContextMenuType);
            slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
            menu = slidingMenuInitialiser.getSlidingMenu();
            // Any context menu action is run only after the menu has finished closing, from this
            // listener.
            menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    LaunchContextMenuAction();

                }
            });
        }
    }

    /**
     * The chosen action is carried as a tag on the menu view under ContextMenuActionKey. A null
     * tag or an empty-string tag means nothing was chosen.
     */
    private void LaunchContextMenuAction() {
        if (menu.getTag(R.id.ContextMenuActionKey) != null && !menu.getTag(R.id.ContextMenuActionKey).equals("")) {

            ContextMenuActionEnum ContextMenuActionTag = (ContextMenuActionEnum) this.menu.getTag(R.id.ContextMenuActionKey);
            // No action has its own case, so every tag falls to the default and nothing runs. The
            // tag is still cleared.
            switch (ContextMenuActionTag) {
                default: //Do Nothing
            }

            //clear menu action
            this.menu.setTag(R.id.ContextMenuActionKey, null);
        }
    }

    /**
     * Replaces the standard action bar with a custom view holding the menu button and title, on a
     * springboard_header background.
     */
    public void setActionBar() {

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false); //hide the icon
        actionBar.setDisplayShowTitleEnabled(false); // hide the title
        actionBar.setDisplayShowCustomEnabled(true); // enable our custom view
        actionBar.setDisplayHomeAsUpEnabled(false);

        // setting color
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.springboard_header)));

        // Inflate the custom action bar view
        LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.action_bar, null);
        this.menuButton = (ImageButton) v.findViewById(R.id.menubutton);
        this.title = (TextView) v.findViewById(R.id.title);
        this.menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // menu is assigned only in setMenu when the button is visible.
                menu.toggle();


            }
        });


        try {

            // page_title is looked up as a string resource name. If no resource matches, the
            // exception is only logged and the title text is left empty.
            this.title.setText(Util.getStringResIdByName(this, page_title));
            this.title.setTextColor(getResources().getColor(R.color.white));
        } catch (Exception e) {
            Log.e("Resource Id Error ", page_title + " Not found in Resource file");
        }
        // icon is searched for in the activity layout, not in the inflated action bar view.
        this.icon = (ImageButton) findViewById(R.id.icon);


        setMenuButton();

        actionBar.setCustomView(v);
    }

    /**
     * Formats the start and end as full day strings such as "Monday, 05 Mar ...". The list drops
     * the end day when it equals the start day, so a one-day event shows one day and a multi-day
     * event shows two. Each day is followed by a space.
     */
    private String getEventDate() {
        ArrayList<String> dates = new ArrayList<String>();
        String eventDate = "";
        try {
            SimpleDateFormat dayForamt = new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault());

            Date startDate = formatter.parse(eventItem.StartDate);
            String day = dayForamt.format(startDate);

            if (!dates.contains(day))
                dates.add(day);

            Date endDate = formatter.parse(eventItem.EndDate);
            day = dayForamt.format(endDate);

            if (!dates.contains(day))
                dates.add(day);

            for (String item : dates) {
                eventDate += item + " ";
            }

            // If either date fails to parse, the catch falls through and returns what was built so
            // far: an empty string, or just the start day when only the end is unparsable.
            return eventDate;


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return eventDate;
    }

    /**
     * Produces "HH:mm - HH:mm", for example a 09:30 start and 11:00 end give "09:30 - 11:00". The
     * result is assigned only after both dates parse, so any parse failure returns an empty
     * string.
     */
    private String getEventDuration() {
        String eventDuration = "";

        try {
            SimpleDateFormat dayForamt = new SimpleDateFormat("HH:mm", Locale.getDefault());

            Date startDate = formatter.parse(eventItem.StartDate);
            Date endDate = formatter.parse(eventItem.EndDate);

            eventDuration = dayForamt.format(startDate) + " - " + dayForamt.format(endDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return eventDuration;
    }

    /**
     * Returns the id that AddEventUsingContentProvider reports for the new calendar entry, or 0 on
     * any failure. The click handler treats 0 as not added.
     */
    private int AddEventToCalendar() {
        int addedID = 0;

        try {
            // Create formatter
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());


            // Create an instance
            Calendar startDate = java.util.Calendar.getInstance();

            Date sDate = formatter.parse(eventItem.StartDate);

            // Set start date
            startDate.set(java.util.Calendar.YEAR, Integer.parseInt(yearFormat.format(sDate)));
            // Calendar.MONTH is zero-based, so the formatted month "03" becomes 2.
            startDate.set(java.util.Calendar.MONTH, Integer.parseInt(monthFormat.format(sDate)) - 1);
            startDate.set(java.util.Calendar.DAY_OF_MONTH, Integer.parseInt(dayFormat.format(sDate)));
            startDate.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(hourFormat.format(sDate)));
            startDate.set(java.util.Calendar.MINUTE, Integer.parseInt(minuteFormat.format(sDate)));

            // Create an instance
            java.util.Calendar endDate = java.util.Calendar.getInstance();

            Date eDate = formatter.parse(eventItem.EndDate);

            // Set end date
            endDate.set(java.util.Calendar.YEAR, Integer.parseInt(yearFormat.format(eDate)));
            endDate.set(java.util.Calendar.MONTH, Integer.parseInt(monthFormat.format(eDate)) - 1);
            endDate.set(java.util.Calendar.DAY_OF_MONTH, Integer.parseInt(dayFormat.format(eDate)));
            endDate.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(hourFormat.format(eDate)));
            endDate.set(java.util.Calendar.MINUTE, Integer.parseInt(minuteFormat.format(eDate)));


            try {
                AddEventUsingContentProvider addEvent = new AddEventUsingContentProvider();
                addedID = addEvent.addEvent(this, eventItem.EventName, startDate, endDate);

            } catch (Exception e1) {
                // A provider failure is shown to the user as a toast and addedID stays 0. A parse
                // failure in the outer try is only printed.
                Toast.makeText(this, "Can't load AddUsingContentProvider: " + e1, Toast.LENGTH_LONG).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return addedID;

    }

    @Override
    public void onResume() {
        // When the shared Singleton reports a changed setting, this screen backs out before
        // resuming.
        if (Singleton.getInstance().isSettingChanged()) {
            this.onBackPressed();
        }

        super.onResume();
    }

    /**
     * Reveals the error container and shows the loading_error text with the exception message on
     * the next line.
     */
    public void ShowError() {
        this.errorContainer.setVisibility(View.VISIBLE);
        String loadingError = this.getResources().getString(R.string.loading_error);

        this.errorTextView.setText(loadingError + "\n" + this.errorMessage);
    }
}
