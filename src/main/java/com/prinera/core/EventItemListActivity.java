/*
 * Shows a list of event items grouped under month header rows. The list is loaded first from a
 * local database and then refreshed from a web service. onCreate wires the views and reads the
 * Controller, Function, page_title and Id extras into a list key, then posts ReadDatabaseTask.
 * ReadDatabase either binds the cached rows and, when connected, starts UpdateDataTask, or starts
 * DownloadData when the cache is empty. Every load path sorts the items, appends country filter
 * entries, inserts month sections, marks the user's own events and ends in BindList. Search, the
 * country filter and the my-events toggle build filteredEventItemList; the alive flag stops late
 * results from touching the screen after pause or stop.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.Dps;
import com.prinera.entity.EventItem;
import com.prinera.entity.LocationTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.map.GPSTracker;
import com.prinera.map.ListItemsMapActivity;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.AbsListViewBaseActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;
import com.prinera.widget.EventItemAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The listView, imageLoader and slidingMenuInitialiser fields used below are not declared here, so
 * they come from AbsListViewBaseActivity.
 */
public class EventItemListActivity extends AbsListViewBaseActivity {
     public SlidingMenu menu;
     public ProgressDialog progressdialog;
     public ImageButton menuButton;
     public Launcher launcher;
     /**
      * Fixed to List; it is passed to Util.isMenuButtomVisible and to SlidingMenuInitialiser, so
      * both treat this screen as a list screen.
      */
     public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;
     public File file;
     public TextView title;
     public EventItemAdapter eventItemAdapter = null;
     public LocationTypeEnum TYPE;
     /**
      * controller, action and listId together form the list key: "/controller/action/listId" for
      * database rows and "controller/action/listId" for the Singleton's updated list.
      * setListActivity replaces the defaults with the extras whenever extras exist.
      */
     public String controller = "sample";
     public String action = "samplelist";
     public int id_2 = 0;
     /**
      * Either empty or "/" plus the Id extra, so it can be appended straight onto the key.
      */
     public String listId = "";
     public boolean menuButtonVisible = false;
     public ProgressBar progressBar;
     public Handler handler;
     public RequestOperations requestOperations;
     public ParseOperations parseOperation = new ParseOperations();
     public Bundle extras;
     private String page_title = "";
     /**
      * Set true in onResume and false in onPause, onStop and onDestroy; async results check it
      * before binding or leaving the screen.
      */
     public boolean alive = true;
     /**
      * The bound list, including the inserted section rows; click and map handlers index into it
      * by adapter position.
      */
     public ArrayList<EventItem> currentEventItemList;
     /**
      * Non-null only after search, filter or getJustMyEvents built it; BindList sets it back to
      * null, and the handlers then fall back to currentEventItemList.
      */
     public ArrayList<EventItem> filteredEventItemList;
     /**
      * Parses each item's StartDate; shared by FindListSections and CollectLists, so both derive
      * the same month text from the same item.
      */
     public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
     /**
      * Index 0 is the "all" entry and each later index is a country; filterListView positions map
      * directly onto these indexes.
      */
     public ArrayList<String> filterItems = new ArrayList<String>();
     /**
      * Together with the search view state, this decides whether handlers read
      * filteredEventItemList or currentEventItemList.
      */
     public boolean listfiltered = false;
     public TextView filter_name;
     public ImageButton icon;
    public RelativeLayout errorContainer;
    public TextView errorTextView;
    public String errorMessage;
    public LinearLayout filter_btn;
    public RelativeLayout action_bar;
    public ImageView up_down;
    public TextView my_events_btn;
     private SpringBoardItemBase SpringBoardItemBase;
     public ArrayList<DatabaseProxyItem> databaseProxyItemList;
     private SearchView searchView;
     private GPSTracker gps;
     private ListView filterListView;
     /**
      * Toggled by my_events_btn; true while only the user's own events are shown.
      */
     public boolean myEventSelected;

 
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // If any step of setup throws, the exception message is kept in errorMessage and shown
          // in the error container instead of the list.
          boolean success = setListActivity();
          if (!success) {
              ShowError();
          }
         }

    /**
     * Order matters: all views are found before listeners use them. The SpringBoardItemBase extra
     * is read before setMenuButtomVisibility, and page_title before setActionBar, because both
     * steps read those fields. Any exception stops setup and yields false.
     */
    private boolean setListActivity() {
        boolean success;
        try {
            setContentView(R.layout.activity_event_item_list);
            errorContainer = (RelativeLayout) findViewById(R.id.error_container);
            errorTextView = (TextView) findViewById(R.id.error_text_view);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            extras = getIntent().getExtras();
            searchView = (SearchView) this.findViewById(R.id.searchView);
            filterListView = (ListView) findViewById(R.id.filter_list);
            listView = (ListView) this.findViewById(R.id.list);
            filter_btn = (LinearLayout) findViewById(R.id.filter_btn);
            up_down = (ImageView) findViewById(R.id.up_down);
            filter_name = (TextView) findViewById(R.id.filter_name);
            action_bar = (RelativeLayout) findViewById(R.id.action_bar);
            my_events_btn = (TextView) findViewById(R.id.my_events_btn);
            progressdialog = new ProgressDialog(this);
            progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressdialog.setCancelable(false);
            gps = new GPSTracker(getApplicationContext());
            // Util.SetDPS gets the tracker before ReadDatabaseTask is posted; the request calls
            // later pass Dps.getInstance() to getList.
            Util.SetDPS(getApplicationContext(),gps);
            my_events_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First tap narrows the list to the user's events; second tap rebinds
                    // currentEventItemList, which also nulls filteredEventItemList so clicks index
                    // the full list again.
                    if(!isMyEventSelected()){
                        setMyEventSelected(true);
                        setListfiltered(true);
                        getJustMyEvents();
                    }else{
                        setMyEventSelected(false);
                        setListfiltered(false);
                        BindList(currentEventItemList);
                    }


                }
            });
            filter_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterListView.getVisibility() == View.VISIBLE) {
                        hideFilter();
                    } else {
                        ShowFilter();
                    }

                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Because && binds tighter than ||, the filtered list is used when the search
                    // view is expanded (iconified by default but not iconified now) or when
                    // listfiltered is set. Section rows are skipped, since only item rows open the
                    // detail screen.
                    if (searchView.isIconfiedByDefault() && !searchView.isIconified() || isListfiltered()) {
                        if (filteredEventItemList != null) {
                            if (!filteredEventItemList.get(position).isSection()) {
                                LaunchActivity(position);
                            }
                        } else {
                            if (!currentEventItemList.get(position).isSection()) {
                                LaunchActivity(position);
                            }
                        }


                    } else {
                        if (!currentEventItemList.get(position).isSection()) {
                            LaunchActivity(position);
                        }
                    }
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Every keystroke reruns search over the whole current list; returning false
                    // leaves the SearchView's default handling in place.
                    search(newText);
                    return false;
                }
            });


            SpringBoardItemBase = (SpringBoardItemBase) this.getIntent().getSerializableExtra("SpringBoardItemBase");

            if (extras != null) {
                controller = (extras.getString("Controller"));
                action = (extras.getString("Function"));
                page_title = (extras.getString("page_title"));
                // -9999 marks "no id". Bundle.getInt returns 0 for a missing key, so an absent Id
                // gives "/0". Example: Id 42 gives listId "/42" and database key
                // "/controller/action/42".
                if (extras.getInt("Id") != -9999) {
                    listId = "/" + extras.getInt("Id");
                }
            }
            setMenuButtomVisibility();
            setMenu();
            setActionBar();

            handler = new Handler();
            // A zero delay still defers the database read until the handler runs the runnable
            // after onCreate has returned.
            handler.postDelayed(ReadDatabaseTask, 0);

            filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideFilter();
                    // Position 0 is the "all" entry, so it restores the full list. Any other
                    // position filters by the country text at that index.
                    if (position == 0) {

                        BindList(currentEventItemList);
                        setListfiltered(false);

                    } else {
                        filter(filterItems.get(position));
                        setListfiltered(true);

                    }
                    // filter() resets the label to entry 0 through setFilterBox; this call then
                    // sets it to the chosen entry. setFilterItems only appends, so the position
                    // still names the same entry.
                    setCurrentFilter(position);
                }
            });
            success = true;
        }catch (Exception e){
           errorMessage =  e.getMessage();
            success = false;
        }

        return success;
    }

    /**
     * Appends errorMessage, which can be null, under the loading_error text.
     */
    public void ShowError(){
        errorContainer.setVisibility(View.VISIBLE);
        String loadingError = getResources().getString(R.string.loading_error);
        errorTextView.setText(loadingError + "\n"+ errorMessage);
    }

     /**
      * Matches the user's saved events against the current list by ListRowId. Each match is
      * flagged and copied into filteredEventItemList. A saved event listed twice adds the same
      * item twice. The month headers are then rebuilt for the smaller list.
      */
     protected void getJustMyEvents() {
         filteredEventItemList = new ArrayList<EventItem>();
         DatabaseHelper database = new DatabaseHelper(getApplicationContext());

         ArrayList<EventItem> myEventList =  database.getEventList();
         for (EventItem my_item:myEventList) {
                for(int i = 0; i<currentEventItemList.size();i++){
                 if(my_item.ListRowId==currentEventItemList.get(i).ListRowId){
                     currentEventItemList.get(i).setMyItem(true);
                     filteredEventItemList.add(currentEventItemList.get(i));
                     }
                   }

                 }
           // Sorting first keeps items of one month together, so CollectLists can place each
           // header before that month's first item.
           Collections.sort(filteredEventItemList);
           setFilterItems(filteredEventItemList);
           setFilterBox();
           ArrayList<EventItem> Sections = FindListSections(filteredEventItemList);
           filteredEventItemList = CollectLists(Sections, filteredEventItemList);

        eventItemAdapter = new EventItemAdapter(this, filteredEventItemList);
        listView.setAdapter(eventItemAdapter);
         database.close();
     }

     /**
      * Does nothing while filterItems is empty. Otherwise it shows the filter bar, resets the
      * label to entry 0 and rebuilds the dropdown from the whole filterItems list.
      */
     private void setFilterBox() {
         if (filterItems.size() > 0) {
             ShowActionBar();
             setCurrentFilter(0);
             ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.template_country_item, filterItems);
           filterListView.setAdapter(adapter);
         }
     }

     private void ShowActionBar() {
         action_bar.setVisibility(View.VISIBLE);

     }
     private void HideActionBar() {
         action_bar.setVisibility(View.GONE);

     }

     /**
      * position must be a valid index into filterItems.
      */
     protected void setCurrentFilter(int position) {
         filter_name.setText(filterItems.get(position));
     }

     /**
      * The up and down arrow images follow the dropdown's visibility, and filter_btn's listener
      * reads that visibility to choose which to call.
      */
     private void ShowFilter() {
         filterListView.setVisibility(View.VISIBLE);
         up_down.setImageResource(R.drawable.up);
     }
     private void hideFilter() {
         filterListView.setVisibility(View.GONE);
         up_down.setImageResource(R.drawable.down);
     }

     public boolean isMenuButtonVisible() {
   return menuButtonVisible;
  }

     public void setMenuButtonVisible(boolean isMenuButtonVisible) {
      this.menuButtonVisible = isMenuButtonVisible;
     }

     /**
      * Without a SpringBoardItemBase extra the flag stays false, so setMenu builds no sliding menu
      * and the menu button is hidden.
      */
     private void setMenuButtomVisibility() {
        if (SpringBoardItemBase != null) {
              setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
         }
     }

     /**
      * INVISIBLE keeps the button's space in the action bar layout. Called from setActionBar after
      * menuButton has been inflated.
      */
     public void setMenuButton() {
  if (isMenuButtonVisible()) {
   menuButton.setVisibility(View.VISIBLE);
  } else {
   menuButton.setVisibility(View.INVISIBLE);
  }
     }

     /**
      * Stores the list as currentEventItemList even when it is empty or the activity is not alive.
      * A non-empty list is bound only while alive, which also hides the progress bar. An empty
      * list shows a toast and leaves the screen if alive.
      */
     private void BindList(ArrayList<EventItem> eventItemList) {
         currentEventItemList = eventItemList;
         if (currentEventItemList.size() > 0) {
             if (isAlive()) {
                 eventItemAdapter = new EventItemAdapter(this, currentEventItemList);
                 listView.setAdapter(eventItemAdapter);
                 filteredEventItemList = null;

                 progressBar.setVisibility(View.GONE);
             }
         } else {
             Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
             if (isAlive()) {
                 onBackPressed();
             }
         }
     }

     /**
      * Returns early before the first load. Title decides first; an item with an empty or null
      * Title is skipped entirely. Country is checked only when EventName is empty. Matching is a
      * case-insensitive substring test, so empty text keeps every titled item. Example: "ber" on
      * Title "Summit", empty EventName and Country "Berlin" matches through Country.
      */
     public void search(String text) {
         if (currentEventItemList == null)
             return;
         filteredEventItemList = new ArrayList<EventItem>();
         DatabaseHelper database = new DatabaseHelper(getApplicationContext());
         for (EventItem item : currentEventItemList) {
             if (item.Title != null && !item.Title.equals("")) {
                 if (item.Title.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                     filteredEventItemList.add(item);
                     continue;
                 }
                 if (item.EventName != null && !item.EventName.equals("")) {
                     if (item.EventName.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                         filteredEventItemList.add(item);
                     }
                     continue;
                 }
                 if (item.Country != null && !item.Country.equals("")) {
                     if (item.Country.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                         filteredEventItemList.add(item);
                     }
                 }
             }


         }

         // Headers are rebuilt for the matches. Matches keep currentEventItemList's order, which
         // is already sorted.
         ArrayList<EventItem> Sections = FindListSections(filteredEventItemList);
         filteredEventItemList = CollectLists(Sections, filteredEventItemList);
         // Flags the user's events again, so the rebuilt list carries the marks.
         ArrayList<EventItem> myEventList = database.getEventList();
           if(!myEventList.isEmpty()){
                filteredEventItemList = (MarkMyEvents(filteredEventItemList, myEventList));
           }

         eventItemAdapter = new EventItemAdapter(this, filteredEventItemList);
         listView.setAdapter(eventItemAdapter);
         database.close();
     }
     /**
      * Keeps items whose Country contains text, ignoring case, so a country name that contains
      * another country's name also matches. Position 0, the "all" entry, never reaches here.
      */
     public void filter(String text) {
         filteredEventItemList = new ArrayList<EventItem>();
         DatabaseHelper database = new DatabaseHelper(getApplicationContext());
         for (EventItem item : currentEventItemList) {
             if (item.Country != null && !item.Country.equals("")) {
                 if (item.Country.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                     filteredEventItemList.add(item);
                     continue;
                 }

             }


         }
         // setFilterBox resets the label to entry 0; the filterListView listener sets the chosen
         // entry right after this method returns.
         Collections.sort(filteredEventItemList);
         setFilterItems(filteredEventItemList);
         setFilterBox();
         ArrayList<EventItem> Sections = FindListSections(filteredEventItemList);
         filteredEventItemList = CollectLists(Sections, filteredEventItemList);
         ArrayList<EventItem> myEventList = database.getEventList();
         if(!myEventList.isEmpty()){
             filteredEventItemList = (MarkMyEvents(filteredEventItemList, myEventList));
         }


         eventItemAdapter = new EventItemAdapter(this, filteredEventItemList);
         listView.setAdapter(eventItemAdapter);
         database.close();
     }

     /**
      * Replaces the default title and home views with the inflated action_bar layout. page_title
      * arrives as a resource name and is resolved through Util.getStringResIdByName. If it cannot
      * be resolved, the error is logged and the title text stays unset.
      */
     public void setActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.action_bar, null);
        menuButton = (ImageButton) v.findViewById(R.id.menubutton);
        title = (TextView) v.findViewById(R.id.title);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // menu is built only when the menu button is visible, and the button is invisible
                // otherwise.
                menu.toggle();
            }
        });
        try {
            int stringId = Util.getStringResIdByName(getApplicationContext(), page_title);
            page_title = getResources().getString(stringId);
            title.setText(page_title);
        } catch (Exception e) {
            Log.e("Resource Id Error ", page_title + " Not found in Resource file");
        }
        icon = (ImageButton) findViewById(R.id.icon);
        setMenuButton();
        actionBar.setCustomView(v);
   }

    public void setMenu() {
        if (isMenuButtonVisible()) {
            slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, SpringBoardItemBase, ContextMenuType);
            slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
            menu = slidingMenuInitialiser.getSlidingMenu();
            // The action chosen in the sliding menu is stored as a tag on the menu and runs only
            // after the menu has closed.
            menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    LaunchContextMenuAction();
                }
            });
        }
    }

     /**
      * Reads the action tag and clears it after handling, so a later close with no new choice does
      * nothing. Update uses ManualDataUpdateTask, which starts UpdateData without the updated-list
      * check that UpdateDataTask makes, and only when connected. Search expands the search view,
      * and Map opens the map screen.
      */
     private void LaunchContextMenuAction() {
         if (menu.getTag(R.id.ContextMenuActionKey) != null) {
             if (!menu.getTag(R.id.ContextMenuActionKey).equals("")) {
                 ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
                 switch (contextMenuAction) {
                     case Update: {
                         if (Util.isConnect(this)) {
                             handler = new Handler();
                             handler.postDelayed(ManualDataUpdateTask, 0);
                         }

                         break;
                     }
                     case Search: {
                         searchView.setIconified(false);
                         break;

                     }
                     case Map: {
                         ShowOnMap();
                     }
                 }
                 menu.setTag(R.id.ContextMenuActionKey, null);

             }

         }
     }

     /**
      * Chooses the list with the same rule as item clicks and sets NextAction to Other on each
      * item, section rows included. The shared item objects are changed in place. The list goes to
      * the map screen through the Singleton, and the progress dialog shown here is dismissed in
      * onPause.
      */
     private void ShowOnMap() {
         progressdialog.setMessage(getResources().getString(R.string.please_wait));
         progressdialog.show();
         ArrayList<Object> ItemList = new ArrayList<Object>();
         if (searchView.isIconfiedByDefault() && !searchView.isIconified() || isListfiltered()) {
             if (filteredEventItemList != null) {
                 for (EventItem item : filteredEventItemList) {
                     item.NextAction = NextActionEnum.Other;
                     ItemList.add(item);
                 }


             } else {
                 for (EventItem item : currentEventItemList) {
                     item.NextAction = NextActionEnum.Other;
                     ItemList.add(item);
                 }
             }

         } else {
             for (EventItem item : currentEventItemList) {
                 item.NextAction = NextActionEnum.Other;
                 ItemList.add(item);
             }
         }
         Singleton.getInstance().setDefaultLocationItemListItemsMapList(ItemList);
         Intent AllLocationGoogleMap = new Intent(getApplicationContext(), ListItemsMapActivity.class);
         AllLocationGoogleMap.putExtra("SpringBoardItemBase", SpringBoardItemBase);
         startActivity(AllLocationGoogleMap);
     }

     /**
      * Produces one section row per distinct month text, in order of first appearance. Example:
      * two items in one month and one in the next give two headers. Items whose StartDate is
      * missing or unparseable are skipped silently.
      */
     private ArrayList<EventItem> FindListSections(ArrayList<EventItem> eventItemList) {

         ArrayList<EventItem> monthList = new ArrayList<EventItem>();
         ArrayList<String> monthArrayList = new ArrayList<String>();
         // Uses the default locale, so header text follows the device language; CollectLists must
         // use the same pattern and locale for its comparisons to match.
         SimpleDateFormat output = new SimpleDateFormat("MMM yyyy", Locale.getDefault());

         Date d = null;
         String formattedDate;
         // Converting the date into required format
         for (EventItem item : eventItemList) {
             try {
                 d = formatter.parse(item.StartDate);
                 formattedDate = output.format(d);
                 if (!monthArrayList.contains(formattedDate)) {
                     monthArrayList.add(formattedDate);
                     EventItem month = new EventItem();
                     month.setSectionTitle(formattedDate);
                     month.setSection(true);
                     monthList.add(month);
                 }
             } catch (Exception e) {
             }
         }
         return monthList;
     }

     /**
      * Sets the flag in place on every item whose ListRowId equals a saved event's and returns the
      * same list; flags already set are never cleared.
      */
     public ArrayList<EventItem> MarkMyEvents(ArrayList<EventItem> eventItemListFromDatabase, ArrayList<EventItem> myEventList) {
         for (EventItem my_item : myEventList) {
             for (int i = 0; i < eventItemListFromDatabase.size(); i++) {
                 if (my_item.ListRowId == eventItemListFromDatabase.get(i).ListRowId) {
                     eventItemListFromDatabase.get(i).setMyItem(true);
                 }
             }
         }
         return eventItemListFromDatabase;
     }

     /**
      * Appends to the filterItems field, which is never cleared, so entries pile up across calls.
      * "all" is added before the first country, so it always sits at index 0. An empty input adds
      * nothing, and duplicate or missing countries are skipped. Callers run this before
      * CollectLists so that section rows add no entries.
      */
     public void setFilterItems(ArrayList<EventItem> eventItemListFromDatabase) {
         for (EventItem item : eventItemListFromDatabase) {
             if (!filterItems.contains(getResources().getString(R.string.all))) {
                 filterItems.add(getResources().getString(R.string.all));
             }
             if (item.Country != null && !item.Country.equals("") && !filterItems.contains(item.Country)) {
                 filterItems.add(item.Country);
             }
         }
     }

     /**
      * Walks the items in the same order FindListSections saw them and inserts the next unused
      * header before the first item of its month. For example, months A, A, B give headers [A, B]
      * and the result [A-header, a1, a2, B-header, b1]. An item whose StartDate is missing or
      * cannot be parsed is left out of the result.
      */
     public ArrayList<EventItem> CollectLists(ArrayList<EventItem> sections, ArrayList<EventItem> eventItemList) {
         int counter = 0;
         Date d = null;
         String formattedDate;
         ArrayList<EventItem> collectedList = new ArrayList<EventItem>();
         SimpleDateFormat output = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
         for (EventItem item : eventItemList) {
             try {
                 d = formatter.parse(item.StartDate);
                 formattedDate = output.format(d);
                 // A header is added only when it is the next one in sequence. If a month's items
                 // were not contiguous, later items of that month would get no second header.
                 if (counter < sections.size() && formattedDate.equals(sections.get(counter).getSectionTitle())) {

                     collectedList.add(sections.get(counter));
                     counter++;
                 }
                 collectedList.add(item);
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }


         return collectedList;
     }

     /**
      * The position refers to whichever list the adapter was built from, chosen by the same rule
      * as the click handler. The item is passed as the "event" extra. The progress dialog stays up
      * until onPause dismisses it, unless an exception dismisses it here first.
      */
     protected void LaunchActivity(int position) {
         progressdialog.setMessage(getResources().getString(R.string.please_wait));
         progressdialog.show();

         try {
             Intent intent;

             intent = new Intent(this, EventDetailActivity.class);

             intent.putExtra("SpringBoardItemBase", SpringBoardItemBase);

             if (searchView.isIconfiedByDefault() && !searchView.isIconified() || isListfiltered()) {
                 if (filteredEventItemList != null) {
                     intent.putExtra("event", filteredEventItemList.get(position));
                 } else {
                     intent.putExtra("event", currentEventItemList.get(position));
                 }

             } else {
                 intent.putExtra("event", currentEventItemList.get(position));
             }
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(intent);
         } catch (Exception e) {
             progressdialog.dismiss();
             Log.e("EventItemListActivity Error", "An error happen about " + page_title);
         }


     }

     @Override
     public void onResume() {
         // After a settings change the screen leaves at once, and alive is set false so pending
         // tasks skip binding.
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
         // onPause, onStop and onDestroy all do the same cleanup, so whichever runs first already
         // stops UI updates from the async tasks.
         progressdialog.dismiss();
         progressBar.setVisibility(View.GONE);
         setAlive(false);
         gps = null;
         super.onDestroy();

     }

     @Override
     protected void onPause() {
         progressdialog.dismiss();
         progressBar.setVisibility(View.GONE);
         setAlive(false);
         gps = null;
         super.onPause();
     }

     @Override
     protected void onStop() {
         setAlive(false);
         progressdialog.dismiss();
         progressBar.setVisibility(View.GONE);
         gps = null;
         super.onStop();

     }

     public boolean isAlive() {
         return alive;
     }

     public void setAlive(boolean alive) {
         this.alive = alive;
     }


     public boolean isListfiltered() {
         return listfiltered;
     }

     public void setListfiltered(boolean listfiltered) {
         this.listfiltered = listfiltered;
     }

     public boolean isMyEventSelected() {
         return myEventSelected;
     }

     public void setMyEventSelected(boolean myEventSelected) {
         this.myEventSelected = myEventSelected;
     }

     private Runnable ReadDatabaseTask = new Runnable() {
         @Override
         public void run() {
             new ReadDatabase().execute();
         }
     };

     private Runnable ManualDataUpdateTask = new Runnable() {
         @Override
         public void run() {
             new UpdateData().execute();
         }
     };
     /**
      * Refreshes each list key at most once while the Singleton keeps its updated list.
      * DownloadData and UpdateData add the key after a successful fetch.
      */
     private Runnable UpdateDataTask = new Runnable() {
         @Override
         public void run() {
             if (!Singleton.getInstance().getUpdatedList().contains(controller + "/" + action + listId)) {
                 Log.w("eventItem", "eventItem is begin updated");
                 new UpdateData().execute();
             } else {
                 Log.w("eventItem", "eventItem is already updated");
             }


         }
     };
     private Runnable DownloadDataTask = new Runnable() {
         @Override
         public void run() {
             new DownloadData().execute();
         }
     };


     /**
      * Used only when the cache is empty. It fetches the list, stores it with createList and reads
      * it back, so each item's ListRowId comes from its stored database row.
      */
     private class DownloadData extends AsyncTask<Void, Void, Void> {
         public ArrayList<EventItem> eventItemListFromService;
         public DatabaseHelper database = new DatabaseHelper(getApplicationContext());
         public ArrayList<EventItem> myEventList;

         @Override
         protected void onPreExecute() {
             super.onPreExecute();
         }

         @Override
         protected Void doInBackground(Void... params) {
             // When offline, or when the service returns null, eventItemListFromService stays null
             // or empty, and onPostExecute shows a toast and leaves the screen.
             if (Util.isConnect(EventItemListActivity.this)) {
                 requestOperations = new RequestOperations(getApplicationContext());
                 DatabaseProxyItem[] result = requestOperations.getList(controller, action, listId, Dps.getInstance());
                 eventItemListFromService = new ArrayList<EventItem>();
                 if (result != null) {
                     databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));


                     // The stored key has a leading slash, unlike the key kept in the Singleton's
                     // updated list.
                     database.createList(databaseProxyItemList, "/" + controller + "/" + action + listId);
                     databaseProxyItemList = database.getList(controller, action, listId);
                     myEventList = database.getEventList();
                     //get eventItem list
                     for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
                         EventItem temp = parseOperation.parseEventItemObject(proxyItem.ItemRowData);
                         temp.ListRowId = proxyItem.ListRowId;

                         eventItemListFromService.add(temp);
                     }

                 }
             } else {
                 Log.e("DownloadData Thread : ", "internet yok");
             }
             return null ;

         }
         @Override
         protected void onPostExecute(Void v) {
             super.onPostExecute(v);
             if (eventItemListFromService != null && !eventItemListFromService.isEmpty()) {
                 if (isAlive()) {
                     Collections.sort(eventItemListFromService);
                     setFilterItems(eventItemListFromService);
                     setFilterBox();
                     ArrayList<EventItem> Sections = FindListSections(eventItemListFromService);
                     eventItemListFromService = CollectLists(Sections, eventItemListFromService);
                     // myEventList is non-null here: a non-empty service list means the result was
                     // non-null, and that branch also read myEventList.
                     if (!myEventList.isEmpty()) {
                         eventItemListFromService = MarkMyEvents(eventItemListFromService, myEventList);
                     }
                     // Recording the key here makes a later UpdateDataTask skip this list.
                     Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
                     Log.w("eventItem", "eventItem downloaded");
                     BindList(eventItemListFromService);
                 }

             } else {
                 Log.e("DownloadData Thread : ", "internetten gelen veri boş");
                 Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
                 if (isAlive()) {
                     onBackPressed();
                 }
             }
             // Runs after both branches, so the helper created with the task is closed whether or
             // not data arrived.
             try {
                 if (database != null)
                     database.close();
             } catch (Exception ex) {
                 Log.e("eventItemListactivity error", "Database kapatma hatası");
             }

         }
     }

     /**
      * Reads cached rows for the list key. A non-empty cache is shown at once and, when connected,
      * refreshed in the background. An empty cache triggers DownloadData when connected and alive;
      * when offline, a toast is shown and the screen closes.
      */
     private class ReadDatabase extends AsyncTask<Void, Void, Void> {
         ArrayList<EventItem> eventItemListFromDatabase;
         /**
          * Initialised so its isEmpty check works even before doInBackground assigns it.
          */
         ArrayList<EventItem> myEventList = new ArrayList<EventItem>();
         public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

         @Override
         protected void onPreExecute() {
             super.onPreExecute();
         }

         @Override
         protected Void doInBackground(Void... params) {
             //get data from database
             eventItemListFromDatabase = new ArrayList<EventItem>();
             // Runs on the worker thread and overwrites the shared activity field
             // databaseProxyItemList.
             databaseProxyItemList = database.getList(controller, action, listId);
             myEventList = database.getEventList(); //get my event list

             //get eventItem list
             for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
                 EventItem temp = parseOperation.parseEventItemObject(proxyItem.ItemRowData);
                 temp.ListRowId = proxyItem.ListRowId;
                 eventItemListFromDatabase.add(temp);
             }

             return null;
         }

         @Override
         protected void onPostExecute(Void v) {
             super.onPostExecute(v);

             if (!eventItemListFromDatabase.isEmpty()) {

                 if (isAlive()) {
                     Collections.sort(eventItemListFromDatabase);
                     setFilterItems(eventItemListFromDatabase);
                     setFilterBox();
                     ArrayList<EventItem> Sections = FindListSections(eventItemListFromDatabase);
                     eventItemListFromDatabase = CollectLists(Sections, eventItemListFromDatabase);

                     if (!myEventList.isEmpty()) {
                         eventItemListFromDatabase = MarkMyEvents(eventItemListFromDatabase, myEventList);
                     }
                     BindList(eventItemListFromDatabase);
                     // The cached list is already on screen; the refresh replaces it only after
                     // UpdateDatabase has finished.
                     if (Util.isConnect(EventItemListActivity.this)) {

                         handler = new Handler();
                         handler.postDelayed(UpdateDataTask, 0);
                     }
                 }

             } else {
                 if (Util.isConnect(EventItemListActivity.this)) {
                     if (isAlive()) {
                         handler = new Handler();
                         handler.postDelayed(DownloadDataTask, 0);
                     }

                 } else {
                     Log.e("DownloadData Thread : ", "internet yok");
                     Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_no_archive_of_web_page), Toast.LENGTH_LONG).show();
                     if (isAlive()) {
                         onBackPressed();
                     }
                 }
             }
             try {
                 if (database != null)
                     database.close();
             } catch (Exception ex) {
                 Log.e("eventItemListactivity error", "Database kapatma hatası");
             }

         }
     }


     /**
      * Fetches the list again without writing it, then hands non-empty results to UpdateDatabase.
      * The key is recorded as updated before the database write runs, even when the activity is no
      * longer alive. On empty or failed results only the progress bar is hidden.
      */
     private class UpdateData extends AsyncTask<Void, Void, Void> {
         ArrayList<EventItem> eventItemListFromService;

         @Override
         protected void onPreExecute() {
             progressBar.setVisibility(View.VISIBLE);

         }

         @Override
         protected Void doInBackground(Void... params) {
             if (Util.isConnect(EventItemListActivity.this)) {
                 requestOperations = new RequestOperations(getApplicationContext());
                 DatabaseProxyItem[] result = requestOperations.getList(controller, action, listId, Dps.getInstance());
                 eventItemListFromService = new ArrayList<EventItem>();

                 if (result != null) {
                     databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));

                     //get eventItem list
                     for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
                         EventItem temp = parseOperation.parseEventItemObject(proxyItem.ItemRowData);
                         temp.ListRowId = proxyItem.ListRowId;
                         eventItemListFromService.add(temp);
                     }

                 }

             } else {
                 Log.e("UpdateData Thread : ", "internet bağlantısı yok");

             }

             return null;

         }

         @Override
         protected void onPostExecute(Void v) {
             if (eventItemListFromService != null && !eventItemListFromService.isEmpty()) {
                 Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
                 Log.w("eventItem", "eventItem updated");
                 if (isAlive()) {
                     new UpdateDatabase(eventItemListFromService).execute();
                 }

             } else {
                 Log.w("UpdateData thread ", " internetten gelen veri boş Veritabanı Güncellenemedi");
                 progressBar.setVisibility(View.GONE);
             }

         }
     }

     /**
      * Syncs the fetched items into the database for this list key: it adds new entries, updates
      * existing ones and deletes missing ones, then reads the stored rows back and rebinds.
      * Rebinding clears any active search, country filter or my-events view.
      */
     private class UpdateDatabase extends AsyncTask<Void, Void, Void> {

         private ArrayList<EventItem> myEventList;
         ArrayList<EventItem> eventItemListFromService;
         ArrayList<EventItem> eventItemListFromDatabase;
         public DatabaseHelper database;


         /**
          * The DatabaseHelper is created on the calling thread, before the task runs, and closed
          * in onPostExecute.
          */
         public UpdateDatabase(ArrayList<EventItem> eventItemListFromService) {
             this.eventItemListFromService = eventItemListFromService;
             database = new DatabaseHelper(getApplicationContext());
         }

         @Override
         protected void onPreExecute() {
             progressBar.setVisibility(View.VISIBLE);

         }

         @Override
         protected Void doInBackground(Void... params) {

             //set new event item list into database proxy item list.
             databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
             // Each item becomes a proxy row whose ItemRowData is the JSON from Util.getJsonData.
             // ListRowId is not copied, because the stored row supplies it on reread.
             for (EventItem Item : eventItemListFromService) {
                 DatabaseProxyItem temp = new DatabaseProxyItem();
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
             //add new items into the database.
             database.addNewEntries(databaseProxyItemList, "/" + controller + "/" + action + listId, getApplicationContext());
             // Runs after addNewEntries with the same list and key, so the update step sees rows
             // that were just added.
             database.UpdateEntries(databaseProxyItemList, "/" + controller + "/" + action + listId, getApplicationContext());
             //delete old items from database.
             database.deleteEntries(databaseProxyItemList, controller, action, listId, getApplicationContext());
             //get data from database as a proxy item
             eventItemListFromDatabase = new ArrayList<EventItem>();
             // Rereading gives each item the ListRowId of its stored row, which MarkMyEvents
             // compares against the saved events.
             databaseProxyItemList = database.getList(controller, action, listId);
             myEventList = database.getEventList();

             //get eventItem list

             for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
                 EventItem temp = parseOperation.parseEventItemObject(proxyItem.ItemRowData);
                 temp.ListRowId = proxyItem.ListRowId;
                 eventItemListFromDatabase.add(temp);

             }


             return null;

         }

         @Override
         protected void onPostExecute(Void v) {
             if (!eventItemListFromDatabase.isEmpty()) {

                 if (isAlive()) {
                     Collections.sort(eventItemListFromDatabase);
                     setFilterItems(eventItemListFromDatabase);
                     setFilterBox();
                     ArrayList<EventItem> Sections = FindListSections(eventItemListFromDatabase);

                     eventItemListFromDatabase = CollectLists(Sections, eventItemListFromDatabase);

                     if (!myEventList.isEmpty()) {
                         eventItemListFromDatabase = MarkMyEvents(eventItemListFromDatabase, myEventList);
                     }

                     // BindList nulls filteredEventItemList, so the flag is cleared too and clicks
                     // then index the newly bound list.
                     setListfiltered(false);
                     BindList(eventItemListFromDatabase);
                 }

             } else {
                 Log.w("UpdateData thread ", " internetten gelen veri boş");
             }
             try {
                 if (database != null)
                     database.close();
             } catch (Exception ex) {
                 Log.e("eventItemListactivity error", "Database kapatma hatası");
             }

         }
     }


 }
