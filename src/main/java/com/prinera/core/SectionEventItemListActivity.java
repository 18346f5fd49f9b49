/*
 * Shows a list of event sections for one controller/action/id key, grouped under month headers,
 * with free-text search, category filters and a "my events" toggle. Start-up reads the stored list
 * through ReadDatabase; if it has rows they are shown and, when online, UpdateData fetches fresh
 * rows once per key per session, and UpdateDatabase merges them into the database and rebinds. If
 * nothing is stored, DownloadData fetches and stores the list instead. Each result path sorts the
 * rows, builds filters, inserts month separators with FindListSeperators and CollectLists, flags
 * saved events with MarkMyEvents and hands the list to BindList. The alive flag, set false when
 * the screen pauses, stops finished tasks from binding to a screen that is no longer showing.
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
import com.prinera.entity.EventSectionItem;
import com.prinera.entity.Filter;
import com.prinera.entity.LatinCharacters;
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
import com.prinera.widget.EventSectionItemAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class SectionEventItemListActivity extends AbsListViewBaseActivity{
public EventSectionItemAdapter eventSectionItemAdapter=null;
public Launcher launcher;
/**
 * Together with action and listId this forms the list key used for requests, the database and the
 * once-per-session update check; these defaults remain only when the launching intent carries no
 * extras.
 */
public String controller = "sample";
public String action = "samplelist";
public int id=0;
/**
 * Either empty or "/" followed by the Id extra, so it can be appended straight after action in
 * every key, for example action "list" and Id 12 give "list/12".
 */
public String listId="";
/**
 * Decides both whether the sliding menu is built in setMenu and whether the action bar menu button
 * is shown, so it must be set before either runs.
 */
public boolean menuButtonVisible = false;
public ParseOperations parseOperation = new ParseOperations();
private SpringBoardItemBase SpringBoardItemBase;
private String page_title="";
public File file;
private GPSTracker gps;
public ProgressDialog progressdialog;


public RequestOperations requestOperations;
public RelativeLayout errorContainer; 
public RelativeLayout action_bar;
public ProgressBar progressBar;
public SlidingMenu menu;
/**
 * Set false in onPause, onStop, onDestroy and on a settings change; onPostExecute handlers check
 * it before binding or launching further tasks.
 */
public boolean alive=true;
public Handler handler;
public ImageButton icon;
public Bundle extras;
public ImageButton menuButton;
public TextView title;
public TextView errorTextView;
/**
 * Shared by all tasks and reassigned from their background threads, both from service responses
 * and database reads.
 */
public ArrayList<DatabaseProxyItem> databaseProxyItemList; //database'den gelen
/**
 * The rows currently bound when no search or filter is active, including month header rows after
 * CollectLists.
 */
public ArrayList<EventSectionItem> currentEventSectionItemList;
/**
 * Holds the result of the last search, filter or my-events pass; BindList resets it to null, and
 * clicks and the map fall back to currentEventSectionItemList while it is null.
 */
public ArrayList<EventSectionItem> filteredEventSectionItemList;
public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;
/**
 * Parses StartDate values in the yyyy-MM-dd'T'HH:mm:ss form; every use in this class happens on
 * the UI thread.
 */
public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.getDefault());

LinearLayout horizontal_smart_menu;
private SearchView searchView;
//---------------------- FILTER
ArrayList<Filter> filters;
private ListView filterListView;
/**
 * True while a category filter or the my-events view is applied, which makes clicks index into
 * filteredEventSectionItemList.
 */
public boolean listfiltered=false;
/**
 * Id (1 to 6) of the filter category whose value list is open; filter() uses it to look up the
 * Filter whose values the tapped position refers to.
 */
private int currentFilterId=0;
public String errorMessage;
/**
 * Toggle state for the my-events button: the first tap shows only saved events, the next tap
 * restores the full list.
 */
boolean myEventSelected=false;

public LocationTypeEnum TYPE;

/**
 * Started from the sliding menu's Update action; unlike UpdateDataTask it skips the
 * once-per-session check and always refetches.
 */
private Runnable ManualDataUpdateTask = new Runnable() {
	 @Override
	 public void run() {
		new UpdateData().execute();
		 	}
};
		/*
	 * Thread calistirarak veritabanindaki icerik okuyoruz.
	 */
	private Runnable ReadDatabaseTask = new Runnable() {
	 @Override
	 public void run() {
		 // AsyncTask.execute has to run on the UI thread, which is why this is posted through a
		 // Handler created on it.
		 new ReadDatabase().execute();
	 			}
};
			/*
			 * Thread calistirarak veritabani guncelliyoruz.
			 */
	private Runnable UpdateDataTask = new Runnable() {
	 @Override
	 public void run() {
		 
		// The key is added to the Singleton list only after a non-empty fetch, so the automatic
		// refresh after a database read happens once per key until the app's Singleton state is
		// reset.
		if (Singleton.getInstance().getUpdatedList()
				.contains((controller + "/" + action + listId))==true) {
			
			Log.w("SectionEventItem","SectionEventItem is already updated");
		

		 }else {
			 Log.w("SectionEventItem","SectionEventItem is begin updated");
			 
			 	new UpdateData().execute() ;
		 	}
		 
	 }
	};
	/**
	 * Used only when the database holds no rows for this key.
	 */
	private Runnable DownloadDataTask = new Runnable() {
	 @Override
	 public void run() {
		new DownloadData().execute();
	 }
	};
	
	
	
	/**
	 * If building the screen throws, the error panel is shown with the exception message instead
	 * of the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean success=setListActivity();
		if(!success) 
		{
			ShowError();
		}
	}
	private boolean setListActivity() {
		boolean success=false;
		try 
		{
			// Every view lookup below depends on this layout; an exception anywhere in this block
			// is caught and turned into errorMessage.
			setContentView(R.layout.activity_section_event_item_list);
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);	
			extras = getIntent().getExtras();
			searchView=((SearchView) findViewById(R.id.searchView));
			filterListView = (ListView) findViewById(R.id.filter_list);
			listView = (ListView) findViewById(R.id.list);
			action_bar = (RelativeLayout) findViewById(R.id.action_bar);
			
			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);
			
			horizontal_smart_menu = (LinearLayout) findViewById(R.id.horizontal_smart_menu);
			
			// The tracker is passed to Util.SetDPS with the application context before any request
			// is made; the field is cleared again in onPause, onStop and onDestroy.
			gps=new GPSTracker(getApplicationContext());
			Util.SetDPS(getApplicationContext(), gps);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					// The list to index depends on the view state: while the search box is
					// expanded or a filter is active, positions refer to the filtered list if one
					// exists, otherwise to the full list. Header rows (isSection true) do nothing
					// when tapped.
					if(searchView.isIconfiedByDefault()==true&&searchView.isIconified()==false||isListfiltered()==true)
					{
						if(filteredEventSectionItemList!=null)
						{
							if(filteredEventSectionItemList.get(position).isSection()==false)
								{
								LaunchActivity(position);			
								}
						}else
						{
							if(currentEventSectionItemList.get(position).isSection()==false)
							{
								LaunchActivity(position);
							}
						}
					
					}else
					{
						if(currentEventSectionItemList.get(position).isSection()==false)
						{
							LaunchActivity(position);
						}	
					}
						
					
				}
			});
			// Returning false keeps the default close behaviour after the search box is hidden, so
			// it reappears only through the menu's Search action.
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				
				@Override
				public boolean onClose() {
					searchView.setVisibility(View.GONE);
					return false;
				}
			});
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
			{
				
				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}
				
				@Override
				public boolean onQueryTextChange(String newText) {
					// Filtering runs on every keystroke and rebuilds the adapter each time; an
					// empty query matches every row whose searched fields are non-empty.
					search(newText);
					return false;
				}
			});
					// Read before setMenuButtomVisibility, which needs it; when absent the menu
					// button stays hidden and no sliding menu is built.
					SpringBoardItemBase = (com.prinera.springboard.SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
					if (extras != null) 
					{
						controller = extras.getString("Controller");
						action = extras.getString("Function");
						page_title = extras.getString("page_title");
						// -9999 means no id, leaving listId empty; a missing Id extra reads as 0
						// from the Bundle and gives "/0".
						if (extras.getInt("Id") != -9999) 
						{
							listId = "/"+ extras.getInt("Id");
						}
					}

			// Order matters: visibility is decided first, then setMenu builds the menu only when
			// visible, then setActionBar shows or hides the button based on the same flag.
			setMenuButtomVisibility();
			
			
			setMenu();
			setActionBar();
				// ReadDatabase sinifi, veri tabanindan gerekli bilgileri almak icin
				// DownloadData ise internetten bilgileri almak icin calisir.
				
				handler=new Handler();
				// Posting rather than calling directly lets the database read start after onCreate
				// has returned and the views are ready.
				handler.postDelayed(ReadDatabaseTask, 0L);
				/**
				 * FILTER LIST INITIALISATION  & OPERATIONS **************** 
				 */
				filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						// Position 0 is the "all" entry that GetFilters always puts first, so
						// choosing it restores the unfiltered list; any other position selects the
						// value at that index in the open filter.
						if(position==0)
						{
							BindList(currentEventSectionItemList);
								setListfiltered(false);
						}else
						{
							filter(getCurrentFilterId(), position) ;
								setListfiltered(true);
						}
						
							filterListView.setVisibility(View.GONE);
							setAllArrowDown(horizontal_smart_menu);
						
					}
				});
				// Reached only when every setup step above finished without throwing.
				success=true;
		} catch (Exception e) 
		{
				errorMessage=e.getMessage();
			success=false;
		}
		

		return success;
	}
	
	/**
	 * Shows the localised loading-error text followed by the message captured in setListActivity.
	 */
	public void ShowError()
	{
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError =getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError +"\n"+errorMessage );
		
	}
	/**
	 * Rebuilds the horizontal bar from scratch: first the my-events text button, then one entry
	 * per filter in the order GetFilters produced them.
	 */
	public void setFilterItems()
	{
		LayoutInflater layoutInflater = getLayoutInflater();
		horizontal_smart_menu.removeAllViews();

		
		View.OnClickListener myEventOnClickListener= new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Switching to my-events also marks the list as filtered so clicks use the
				// filtered list; switching off rebinds the full list, which clears the filtered
				// list.
				if(isMyEventSelected()==false){
					setMyEventSelected(true);
					setListfiltered(true);
					getJustMyEvents();
				}else
				{
					setMyEventSelected(false);
					setListfiltered(false);
					BindList(currentEventSectionItemList);
				}
				
				
			}
		};
		AddTextButtonToQuickActionBar(layoutInflater, getResources().getString(R.string.my_events), myEventOnClickListener);
		AddFiltersToQuickActionBar(layoutInflater);
		
	}
	/**
	 * Each entry toggles the shared value list below the bar: when the list is visible any tap
	 * closes it and resets arrows, otherwise it loads this filter's values, records its id and
	 * shows them with an up arrow.
	 */
	private void AddFiltersToQuickActionBar(LayoutInflater layoutInflater) {
		
		for(final Filter item : filters)
		{
			View rowView = layoutInflater.inflate(R.layout.template_event_section_filter_item, null, true);
			final LinearLayout filter_Layout = (LinearLayout) rowView.findViewById(R.id.filter_Layout);
			final ImageView up_down = (ImageView) rowView.findViewById(R.id.up_down);
			TextView filter_name = (TextView) rowView.findViewById(R.id.filter_name);
			filter_name.setText(item.getFilterCategory());
			filter_Layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(filterListView.getVisibility()==View.VISIBLE)
					{
						
						hideFilterElements(up_down);
						setAllArrowDown(horizontal_smart_menu);
						
					}else
					{
						// The id must be stored before a value is tapped, because the value click
						// handler calls filter() with getCurrentFilterId().
						setCurrentFilterId(item.getFilterId());
						setFilterItem(item);
						ShowFilterElements(up_down);
					}
				
					
				}
			});
			
			horizontal_smart_menu.addView(rowView);
		}
		
	}
	public void AddTextButtonToQuickActionBar(LayoutInflater layoutInflater,String text,View.OnClickListener onClickListener)
	{
		View event_section_item = layoutInflater.inflate(R.layout.template_text_button_sections, null, true);
		TextView my_event_section = (TextView) event_section_item.findViewById(R.id.section_button_text);
		my_event_section.setText(text);
		my_event_section.setOnClickListener(onClickListener);
		horizontal_smart_menu.addView(event_section_item);
		
	}
	/**
	 * Inflates an image button with the given icon and background and appends it to the bar after
	 * any items already there.
	 */
	public void AddButtonToQuickActionBar(LayoutInflater layoutInflater,int ImageResourceId,View.OnClickListener onClickListener,int BackgroundResourceId)
	{
		View event_section_item = layoutInflater.inflate(R.layout.template_button_sections, null, true);
		ImageButton section_button = (ImageButton) event_section_item.findViewById(R.id.section_button);
		LinearLayout section_button_container = (LinearLayout) event_section_item.findViewById(R.id.section_button_container);
		section_button_container.setBackgroundResource(BackgroundResourceId);
		section_button.setImageResource(ImageResourceId);
		section_button.setOnClickListener(onClickListener);
		horizontal_smart_menu.addView(event_section_item);
		
		
	}
	/**
	 * Builds the filtered list from rows of the full list whose ListRowId matches a saved event,
	 * flagging each match; rows follow the order of the saved events, and a row matched by two
	 * saved entries is added twice.
	 */
	protected void getJustMyEvents() 
	{
		
		filteredEventSectionItemList = new ArrayList<EventSectionItem>();
			DatabaseHelper database = new DatabaseHelper(getApplicationContext()) ;	
			ArrayList<EventSectionItem> myEventSectionList = database.getEventSectionList();
			
			for (EventSectionItem my_item: myEventSectionList) 
				{	
					// Linear scan per saved event, so the cost grows with saved events times list
					// rows.
					for(int i=0;i<currentEventSectionItemList.size();i++)
					{
						if(my_item.ListRowId==currentEventSectionItemList.get(i).ListRowId)
						{
							currentEventSectionItemList.get(i).setMyEventSection(true);
							filteredEventSectionItemList.add(currentEventSectionItemList.get(i));
						}
					
					}
					
				}
			 // The matches are not sorted here, so CollectLists puts a header before each month
			 // only where rows of the same month sit together in saved-event order.
			 ArrayList<EventSectionItem> Seperators = FindListSeperators(filteredEventSectionItemList);
				filteredEventSectionItemList = CollectLists(Seperators,filteredEventSectionItemList);
				if(myEventSectionList.isEmpty()==false)
				{
					filteredEventSectionItemList = MarkMyEvents(filteredEventSectionItemList,myEventSectionList);
				}
			
			
					   eventSectionItemAdapter = new EventSectionItemAdapter(SectionEventItemListActivity.this, filteredEventSectionItemList);
					   listView.setAdapter(eventSectionItemAdapter);
		database.close();
	}
	
	/**
	 * Shows the filter's values, with the "all" entry first, in the dropdown list.
	 */
	private void setFilterItem(Filter item) 
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.template_country_item,item.getFilterContents());
				filterListView.setAdapter(adapter);
	}
		private void ShowActionBar() 
		{
			action_bar.setVisibility(View.VISIBLE);			 
		 
		}
		private void HideActionBar() 
		{
			action_bar.setVisibility(View.GONE);	
		}
	
	protected void setCurrentFilter(int position, Filter filter) {
		filter.setFilterCategory(filter.getFilterContents().get(position));
		
	}
	private void ShowFilterElements(ImageView up_down) 
	{
		filterListView.setVisibility(View.VISIBLE);		
		up_down.setImageResource(R.drawable.up);
		
	}
	
	/**
	 * Walks the bar recursively and sets every arrow image to the down state; it matches only
	 * views whose runtime class is exactly ImageView or LinearLayout, so subclasses are neither
	 * updated nor searched.
	 */
	private void setAllArrowDown(LinearLayout filter_layout) 
	{
		
		for (int i = 0; i < filter_layout.getChildCount(); i++) {
	        View v = filter_layout.getChildAt(i);
	        Class<?> viewClass = v.getClass();
	        if(viewClass == ImageView.class)
	        {
	        	((ImageView) v).setImageResource(R.drawable.down);
	        }else if(viewClass==LinearLayout.class)
	        {
	        	setAllArrowDown((LinearLayout) v);
	        }

	    }
	
	}
	/**
	 * Only hides the value list; the caller resets the arrows with setAllArrowDown.
	 */
	private void hideFilterElements(ImageView up_down) 
	{
		filterListView.setVisibility(View.GONE);
	}
	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}
	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}
	/**
	 * Without a SpringBoardItemBase extra the flag keeps its false default.
	 */
	private void setMenuButtomVisibility() {

		if (SpringBoardItemBase != null) {
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,SpringBoardItemBase));
		}

	}
	
	/**
	 * INVISIBLE rather than GONE keeps the button's space in the custom action bar layout.
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * list siniflari icin ortak metodlar 
	 */
	private void BindList(ArrayList<EventSectionItem> eventSectionItemList) 
	{
		// The given list becomes the full list even when empty; an empty list shows a toast and
		// leaves the screen if it is still alive.
		currentEventSectionItemList=eventSectionItemList;
		if (currentEventSectionItemList.size()> 0) 
		{
			
			if(isAlive())
			{
				eventSectionItemAdapter = new EventSectionItemAdapter(SectionEventItemListActivity.this, currentEventSectionItemList);
				listView.setAdapter(eventSectionItemAdapter);
				// Clearing the filtered list makes clicks and the map read the full list again.
				filteredEventSectionItemList = null;
				progressBar.setVisibility(View.GONE);
			}
				
			
		} else 
		{
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_list_to_show),Toast.LENGTH_LONG).show();
			if(isAlive())
				onBackPressed();
		}
	}

	/******* <SEARCH OPERATIONS> *******/
	public void search(String searchText) 
	{
		// Lowercases the query in two forms, as typed and after LatinCharacters.latinString, and
		// keeps each row at most once, checking title, location name, address and description in
		// that order.
		DatabaseHelper database = new DatabaseHelper(getApplicationContext()) ;
		filteredEventSectionItemList = new ArrayList<EventSectionItem>();
		String filter=searchText.toLowerCase(Locale.getDefault());
		String plainText=LatinCharacters.latinString(searchText);
		String plainTextFilter=plainText.toLowerCase(Locale.getDefault());
		// When both forms are equal only one contains check per field is needed; otherwise a field
		// matches if it contains either form.
		if(filter.equals(plainTextFilter))
		{
			for (EventSectionItem item : currentEventSectionItemList) 
			{

				// Null and empty fields are skipped, and the else-if chain stops at the first
				// matching field so a row is not added twice.
				if (item.getTitle() != null && !item.getTitle().equals("") &&item.getTitle().toLowerCase(Locale.getDefault()).contains(filter)) 
				{
					filteredEventSectionItemList.add(item);
				}else if (item.getLocationName() != null && !item.getLocationName().equals("") && item.getLocationName().toLowerCase(Locale.getDefault()).contains(filter))
				{
					filteredEventSectionItemList.add(item);
				} else if (item.getAddress()!= null && !item.getAddress().equals("") && item.getAddress().toLowerCase(Locale.getDefault()).contains(filter))
				{
					filteredEventSectionItemList.add(item);
				}else if (item.getDescription()!= null && !item.getDescription().equals("") && item.getDescription().toLowerCase(Locale.getDefault()).contains(filter))
				{
					filteredEventSectionItemList.add(item);
				}
				
			}
		}else
		{
			for (EventSectionItem item : currentEventSectionItemList) 
			{

				// Each continue moves to the next row as soon as one field matches, which keeps
				// the row from being added again by a later field.
				if (item.getTitle() != null && !item.getTitle().equals("")) 
				{
					String allData=item.getTitle().toLowerCase(Locale.getDefault());
					if(allData.contains(filter)||allData.contains(plainTextFilter))
					{
						filteredEventSectionItemList.add(item);
						continue;
					}
					
				}
				if (item.getLocationName() != null && !item.getLocationName().equals(""))
				{
					
					String allData=item.getLocationName().toLowerCase(Locale.getDefault());
					if(allData.contains(filter)||allData.contains(plainTextFilter))
					{
						filteredEventSectionItemList.add(item);
						continue;
					}
					
				} 
				if (item.getAddress()!= null && !item.getAddress().equals(""))
				{
					String allData=item.getAddress().toLowerCase(Locale.getDefault());
					if(allData.contains(filter)||allData.contains(plainTextFilter))
					{
						filteredEventSectionItemList.add(item);
						continue;
					}
					
				}
				if (item.getDescription()!= null && !item.getDescription().equals(""))
				{
					String allData=item.getDescription().toLowerCase(Locale.getDefault());
					if(allData.contains(filter)||allData.contains(plainTextFilter))
					{
						filteredEventSectionItemList.add(item);
					}
					
				}

			}
		}
		
		 // Headers are rebuilt from the matches and saved events are flagged again, then a new
		 // adapter replaces the current one.
		 ArrayList<EventSectionItem> Seperators = FindListSeperators(filteredEventSectionItemList);
			filteredEventSectionItemList = CollectLists(Seperators,filteredEventSectionItemList);
		 
		 ArrayList<EventSectionItem> myEventSectionList = database.getEventSectionList();
			if(myEventSectionList.isEmpty()==false)
			{
				filteredEventSectionItemList = MarkMyEvents(filteredEventSectionItemList,myEventSectionList);
			}
		   eventSectionItemAdapter = new EventSectionItemAdapter(SectionEventItemListActivity.this, filteredEventSectionItemList);
		   listView.setAdapter(eventSectionItemAdapter);
		   database.close();
	}
	
	/**
	 * Keeps rows whose field for the chosen category contains the chosen value,
	 * case-insensitively: 1 country, 2 city, 3 hall, 4 venue, 5 session type, 6 status. Matching
	 * is by substring, so a value "York" would also keep rows whose city is "New York".
	 */
	public void filter(int currentFilterType, int position)
	{

		filteredEventSectionItemList = new ArrayList<EventSectionItem>();
		Filter currentItem=null;
		for(Filter item :filters)
		{
	
			// The Filter is looked up by the field currentFilterId; the click handler passes that
			// same value as currentFilterType, so both refer to one category.
			if(currentFilterId==item.getFilterId())
			{
				currentItem=item;
				break;

			}
		}
	
		DatabaseHelper database = new DatabaseHelper(getApplicationContext()) ;
		
		// The value used is getFilterContents().get(position), where index 0 is "all" and position
		// k is the k-th distinct value found by GetFilters.
		if(currentFilterType==1)//country
		{
			for(EventSectionItem item:currentEventSectionItemList)
			{
				if(item.getCountry()!=null&&!item.getCountry().equals(""))
				{
					String allData=item.getCountry().toLowerCase(Locale.getDefault());
					if(allData.contains		(currentItem.getFilterContents().get(position).toLowerCase(Locale.getDefault()) ))
					{
						filteredEventSectionItemList.add(item);
					}
					
				}
				
			}
		}else  if(currentFilterType==2)	//city	
		{
			for(EventSectionItem item:currentEventSectionItemList)
			{
				if(item.getCity()!=null&&!item.getCity().equals(""))
				{
					String allData=item.getCity().toLowerCase(Locale.getDefault());
					if(allData.contains(currentItem.getFilterContents().get(position).toLowerCase(Locale.getDefault()) ))
					{
						filteredEventSectionItemList.add(item);
					}
					
				}
				
			}
		}else  if(currentFilterType==3)//hall
		{
			for(EventSectionItem item:currentEventSectionItemList)
			{
				if(item.getHall()!=null&&!item.getHall().equals(""))
				{
					String allData=item.getHall().toLowerCase(Locale.getDefault());
					if(allData.contains(currentItem.getFilterContents().get(position).toLowerCase(Locale.getDefault())))
					{
						filteredEventSectionItemList.add(item);
					}
					
				}
				
			}
		}else  if(currentFilterType==4)	//venue
		{
			for(EventSectionItem item:currentEventSectionItemList)
			{
				if(item.getVenue()!=null&&!item.getVenue().equals(""))
				{
					String allData=item.getVenue().toLowerCase(Locale.getDefault());
					if(allData.contains(currentItem.getFilterContents().get(position).toLowerCase(Locale.getDefault())))
					{
						filteredEventSectionItemList.add(item);
					}
					
				}
				
			}
		}else  if(currentFilterType==6)	//Status
		{
			for(EventSectionItem item:currentEventSectionItemList)
			{
				if(item.getStatus()!=null&&!item.getStatus().equals(""))
				{
					String allData=item.getStatus().toLowerCase(Locale.getDefault());
					if(allData.contains(currentItem.getFilterContents().get(position).toLowerCase(Locale.getDefault())))
					{
						filteredEventSectionItemList.add(item);
					}
					
				}
				
			}
		}else  if(currentFilterType==5)	//Session Type
		{
			for(EventSectionItem item:currentEventSectionItemList)
			{
				if(item.getSessionType()!=null&&!item.getSessionType().equals(""))
				{
					String allData=item.getSessionType().toLowerCase(Locale.getDefault());
					if(allData.contains(currentItem.getFilterContents().get(position).toLowerCase(Locale.getDefault())))
					{
						filteredEventSectionItemList.add(item);
					}
					
				}
				
			}
		}
		
		// Sorting before building headers lets CollectLists place one header before each month
		// group.
		Collections.sort(filteredEventSectionItemList);
		ArrayList<EventSectionItem> Seperators = FindListSeperators(filteredEventSectionItemList);
		filteredEventSectionItemList = CollectLists(Seperators,filteredEventSectionItemList);
		eventSectionItemAdapter = new EventSectionItemAdapter(SectionEventItemListActivity.this, filteredEventSectionItemList);
		listView.setAdapter(eventSectionItemAdapter);
		database.close();

	}
	
	/******* </SEARCH OPERATIONS> *******/
			
			public void setActionBar() 
			{
				
				// Replaces the default action bar content with a custom view holding the menu
				// button and title.
				ActionBar actionBar = getActionBar();
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(false);
				LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflator.inflate(R.layout.action_bar, null);

				menuButton = (ImageButton) v.findViewById(R.id.menubutton);
				
				title = (TextView) v.findViewById(R.id.title);
				menuButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						menu.toggle();
					}
				});
				// page_title is a resource name; if no string resource has that name, the title
				// stays unset and only a log entry is written.
				try {
					int stringId = Util.getStringResIdByName(getApplicationContext(), page_title);
					page_title=getResources().getString(stringId);
					title.setText(page_title);
				} catch (Exception e) {
					Log.e("Resource Id Error ",page_title+" Not found in Resource file");
				}
				
				// Looked up in the activity layout, not in the inflated action bar view.
				icon = (ImageButton) findViewById(R.id.icon);
				setMenuButton();
				actionBar.setCustomView(v);
			}
			
			/**
			 * The menu is built only when the button is visible, so menu stays null otherwise and
			 * the button that would toggle it is hidden.
			 */
			public void setMenu() {
				if (isMenuButtonVisible()) 
				{
					slidingMenuInitialiser = new SlidingMenuInitialiser(this,imageLoader, SpringBoardItemBase, ContextMenuType);
					
					slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
					menu = slidingMenuInitialiser.getSlidingMenu();
					menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
						
						@Override
						public void onClosed() 
						{
							LaunchContextMenuAction();
						}
					});
				}

			}
			/**
			 * Runs each time the sliding menu closes and acts on the action stored as a tag on the
			 * menu: Map opens the map, Search opens the search box, Update refetches when online.
			 */
			private void LaunchContextMenuAction() 
			{
					// A null or empty tag means the menu closed without a chosen action, so
					// nothing happens.
					if(menu.getTag(R.id.ContextMenuActionKey) != null && menu.getTag(R.id.ContextMenuActionKey).equals("")==false)
					{
						ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
									switch (contextMenuAction) 
									{
									case Map:
										
										ShowOnMap();
										break;
									case Search:
	
										searchView.setIconified(false);
										searchView.setVisibility(View.VISIBLE);
										break;
									case Update:
										// Offline, the Update choice is dropped without a message.
										if(Util.isConnect(this)==true)
			                        	 {
				                        	 handler=new Handler();
											 handler.postDelayed(ManualDataUpdateTask, 0L);
			                        	 }
										break;
									default:
										break;
									}
									// Clearing the tag keeps a later close without a new choice
									// from repeating the same action.
									menu.setTag(R.id.ContextMenuActionKey, null);
					}
			}
			/**
			 * Puts the rows into the Singleton for the map screen and starts it; the please-wait
			 * dialog shown here is dismissed in onPause when the map opens.
			 */
			private void ShowOnMap()
			{
				progressdialog.setMessage(getResources().getString(R.string.please_wait));
				progressdialog.show();
				ArrayList<Object> ItemList= new ArrayList<Object>();
				// Uses the filtered list only while the search box is expanded; category filters
				// and my-events do not change which rows reach the map here.
				if(searchView.isIconfiedByDefault()==true&&searchView.isIconified()==false)
				{
					
					
					if(filteredEventSectionItemList!=null)
					{
						for (EventSectionItem item: filteredEventSectionItemList) 
						{
							// Each row, header rows included, is changed in place, so the same
							// objects in the bound lists also carry NextAction Other afterwards.
							item.NextAction=NextActionEnum.Other;
							ItemList.add(item);
						}
					}else
					{
						for (EventSectionItem item: currentEventSectionItemList) 
						{
							item.NextAction=NextActionEnum.Other;
							ItemList.add(item);
						}
					}
				}
				else
				{
				for (EventSectionItem item: currentEventSectionItemList) 
				{
					item.NextAction=NextActionEnum.Other;
					ItemList.add(item);
				}
				}
				Singleton.getInstance().setDefaultLocationItemListItemsMapList(ItemList);
				Intent AllLocationGoogleMap = new Intent(getApplicationContext(),ListItemsMapActivity.class);
				startActivity(AllLocationGoogleMap);
			}

			/**
			 * Returns one header row per distinct month-year label, in the order each month first
			 * appears; rows whose StartDate cannot be parsed add no header.
			 */
			private ArrayList<EventSectionItem> FindListSeperators(ArrayList<EventSectionItem> EventItemList)
			{
				
				ArrayList<EventSectionItem> seperatorList = new ArrayList<EventSectionItem>();
				ArrayList<String> monthArrayList=new ArrayList<String>();
				SimpleDateFormat output = new SimpleDateFormat("MMM yyyy",Locale.getDefault());
				Date date;
				for(EventSectionItem item:EventItemList)
				{
					try 
					{
						// The label uses pattern "MMM yyyy" in the default locale, and the same
						// pattern in CollectLists must give identical text for the headers to
						// match.
						date = formatter.parse(item.StartDate);
						String formattedDate =output.format(date);
						if(monthArrayList.contains(formattedDate)==false)
						{
							monthArrayList.add(formattedDate);
							EventSectionItem month = new EventSectionItem();
							month.setSectionTitle(formattedDate);
							month.setSection(true);
							seperatorList.add(month);
						}
					} catch (Exception e) 
					{

					}
					
				}
				return seperatorList;
			
			}
			
			/**
			 * Sets the my-event flag in place on every row whose ListRowId equals a saved event's;
			 * flags already set are never cleared here, and the same list object is returned.
			 */
			public ArrayList<EventSectionItem> MarkMyEvents(ArrayList<EventSectionItem> eventItemListFromDatabase,
					ArrayList<EventSectionItem> myEventList) 
			{
				for (EventSectionItem my_item: myEventList) 
				{	
					for(int i=0;i<eventItemListFromDatabase.size();i++)
					{
						if(my_item.ListRowId==eventItemListFromDatabase.get(i).ListRowId)
						{
							eventItemListFromDatabase.get(i).setMyEventSection(true);
						}
					
					}
					
				}
				return eventItemListFromDatabase;
				
			}
			
			/**
			 * Must run on the sorted rows before headers are added, so the filter values come from
			 * real event rows; it also makes the filter bar visible.
			 */
			public void setFilters(ArrayList<EventSectionItem> eventItemListFromDatabase)
			{
				 filters=GetFilters(eventItemListFromDatabase);
				  setFilterItems();
				  ShowActionBar();
			}
			
			/**
			 * Collects distinct non-zero ids for six categories and adds a Filter only for a
			 * category with more than one id, since a single value would not narrow the list.
			 */
			private ArrayList<Filter> GetFilters(ArrayList<EventSectionItem> eventItemListFromDatabase)
			{
				ArrayList<Filter> filters=new ArrayList<Filter>();
				ArrayList<Integer> cityIds=new ArrayList<Integer>();
				ArrayList<Integer> countryIds=new ArrayList<Integer>();
				ArrayList<Integer> hallIds=new ArrayList<Integer>();
				ArrayList<Integer> venueIds=new ArrayList<Integer>();
				ArrayList<Integer> sessionTypeIds=new ArrayList<Integer>();
				ArrayList<Integer> statusIds=new ArrayList<Integer>();
	
						
				for(EventSectionItem item :eventItemListFromDatabase)
				{
					// An id of 0 is treated as no value and never becomes a filter entry.
					if(item.getCountryId()!=0&&countryIds.contains(item.getCountryId())==false)
					{
						countryIds.add(item.getCountryId());
					}
					if(item.getCityId()!=0&&cityIds.contains(item.getCityId())==false)
					{
						cityIds.add(item.getCityId());
					}
					if(item.getHallId()!=0&&hallIds.contains(item.getHallId())==false)
					{
						hallIds.add(item.getHallId());
					}
					if(item.getVenueId()!=0&&venueIds.contains(item.getVenueId())==false)
					{
						venueIds.add(item.getVenueId());
					}
					if(item.getSessionTypeId()!=0&&sessionTypeIds.contains(item.getSessionTypeId())==false)
					{
						sessionTypeIds.add(item.getSessionTypeId());
					}
					if(item.getStatusId()!=0&&statusIds.contains(item.getStatusId())==false)
					{
						statusIds.add(item.getStatusId());
					}
				}
				Filter filter;
				// Example: country ids 3, 3 and 7 give countryIds [3, 7], so the filter holds
				// "all" followed by the country names of the first rows with id 3 and id 7.
				if(countryIds.size()>1)
				{
					filter=new Filter();
					filter.setFilterId(1);
					filter.setFilterCategory(getResources().getString(R.string.filter_country));
					filter.getFilterContents().add(getResources().getString(R.string.all));
					for(Integer id:countryIds)
					{
						for(EventSectionItem item :eventItemListFromDatabase)
						{
							// The first row with the id supplies the shown name, so rows sharing
							// an id but spelling the name differently show only the first
							// spelling.
							if(id==item.getCountryId())
								{
									filter.getFilterContents().add(item.getCountry());
									break;
								}
						}
					}
						
					filters.add(filter);
				}

				if(cityIds.size()>1)
				{
					filter=new Filter();
					filter.setFilterId(2);
					filter.setFilterCategory(getResources().getString(R.string.filter_city));
					filter.getFilterContents().add(getResources().getString(R.string.all));
					for(Integer id:cityIds)
					{
						for(EventSectionItem item :eventItemListFromDatabase)
						{
							if(id==item.getCityId())
								{
									filter.getFilterContents().add(item.getCity());
									break;
								}
						}
					}					
					filters.add(filter);
				}
				if(hallIds.size()>1)
				{
					filter=new Filter();
					filter.setFilterId(3);
					filter.setFilterCategory(getResources().getString(R.string.filter_hall));
					filter.getFilterContents().add(getResources().getString(R.string.all));
					for(Integer id:hallIds)
					{
						for(EventSectionItem item :eventItemListFromDatabase)
						{
							if(id==item.getHallId())
								{
									filter.getFilterContents().add(item.getHall());
									break;
								}
						}
					}	
					filters.add(filter);
				}	
				if(venueIds.size()>1)
				{
					filter=new Filter();
					filter.setFilterId(4);
					filter.setFilterCategory(getResources().getString(R.string.filter_venue));
					filter.getFilterContents().add(getResources().getString(R.string.all));
					for(Integer id:venueIds)
					{
						for(EventSectionItem item :eventItemListFromDatabase)
						{
							if(id==item.getVenueId())
								{
									filter.getFilterContents().add(item.getVenue());
									break;
								}
						}
					}
					filters.add(filter);
				}	
				if(sessionTypeIds.size()>1)
				{
					filter=new Filter();
					filter.setFilterId(5);
					filter.setFilterCategory(getResources().getString(R.string.filter_session_type));
					filter.getFilterContents().add(getResources().getString(R.string.all));
					for(Integer id:sessionTypeIds)
					{
						for(EventSectionItem item :eventItemListFromDatabase)
						{
							if(id==item.getSessionTypeId())
								{
									filter.getFilterContents().add(item.getSessionType());
									break;
								}
						}
					}	
					filters.add(filter);
				}
				if(statusIds.size()>1)
				{
					filter=new Filter();
					filter.setFilterId(6);
					filter.setFilterCategory(getResources().getString(R.string.filter_status));
					filter.getFilterContents().add(getResources().getString(R.string.all));
					for(Integer id:statusIds)
					{
						for(EventSectionItem item :eventItemListFromDatabase)
						{
							if(id==item.getStatusId())
								{
									filter.getFilterContents().add(item.getStatus());
									break;
								}
						}
					}	
					filters.add(filter);
				}
											
				return filters;
				
				
			}
			
			/**
			 * Walks the rows in order and, when a row's month label equals the next unused header,
			 * inserts that header before the row. Example: months A, A, B with headers [A, B] give
			 * [A header, row, row, B header, row].
			 */
			public ArrayList<EventSectionItem> CollectLists(ArrayList<EventSectionItem> sections,ArrayList<EventSectionItem> itemList)
			{
				int counter=0;
				ArrayList<EventSectionItem> collectedList = new ArrayList<EventSectionItem>();
				SimpleDateFormat output = new SimpleDateFormat("MMM yyyy",Locale.getDefault());
				for(EventSectionItem item:itemList)
				{
					try {
						Date date = formatter.parse(item.StartDate);
						String formattedDate =output.format(date);
						// Headers are consumed strictly in order, so if a row's month differs from
						// the next header, that header waits until a row of its month comes later.
						if(counter<sections.size())
						{
							if(formattedDate.equals(sections.get(counter).getSectionTitle()))
							{
								collectedList.add(sections.get(counter));
								counter++;
							}
							
						}
						collectedList.add(item);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
				return collectedList;
			
			}

			
	/**
	 * Opens the detail screen for the tapped row, picking the row with the same rules as the click
	 * handler so the position refers to the list that is shown.
	 */
	protected void LaunchActivity(final int position) {
		
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		
		try 
			{
				Intent intent = new Intent(SectionEventItemListActivity.this,SectionEventDetailActivity.class);
				intent.putExtra("page_title", page_title);
				intent.putExtra("SpringBoardItemBase", SpringBoardItemBase);
				if(searchView.isIconfiedByDefault()==true&&searchView.isIconified()==false||isListfiltered()==true)
				{
					if(filteredEventSectionItemList!=null)
					{
						intent.putExtra("event", filteredEventSectionItemList.get(position));
					}else
					{
						intent.putExtra("event", currentEventSectionItemList.get(position));
					}
				
				}
				else
				{
					intent.putExtra("event", currentEventSectionItemList.get(position));
				}
				
				// With NEW_TASK the detail screen is started as a new task; the please-wait dialog
				// is dismissed on failure here or otherwise in onPause.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) 
			{
				progressdialog.dismiss();
				Log.e("ExhibitorItem Error", "An error happen about " + page_title);

			}
	}
			/**
			 * A changed setting closes this screen and marks it not alive, so tasks still running
			 * will not bind results to it.
			 */
			@Override
			public void onResume() {
				
				if(Singleton.getInstance().isSettingChanged()==true)
				{
					onBackPressed();
					setAlive(false);
				}else
					setAlive(true);
				
					super.onResume();
			}
				
			@Override
			protected void onDestroy() 
			{
				progressdialog.dismiss();
				progressBar.setVisibility(View.GONE);
				setAlive(false);
				gps=null;
				
				super.onDestroy();
			}
			/**
			 * Marking the screen not alive here means a task finishing while another activity is
			 * in front skips binding; returning sets it alive again in onResume.
			 */
			@Override
			protected void onPause() 
			{
				progressdialog.dismiss();
				progressBar.setVisibility(View.GONE);
				setAlive(false);
				gps=null;
				
				super.onPause();
					
			}
			@Override
			protected void onStop() 
			{
				setAlive(false);
				progressdialog.dismiss();
				progressBar.setVisibility(View.GONE);
				gps=null;
				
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
			public int getCurrentFilterId() {
				return currentFilterId;
			}

			public void setCurrentFilterId(int currentFilterId) {
				this.currentFilterId = currentFilterId;
			}
			public boolean isMyEventSelected() {
				return myEventSelected;
			}

			public void setMyEventSelected(boolean myEventSelected) {
				this.myEventSelected = myEventSelected;
			}
			
			/******* <UPDATE METODLARI> *******/
			
			private class UpdateData extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Filled in the background and read in onPostExecute; it starts empty so an offline run or
		 * a null response leads to the empty branch.
		 */
		ArrayList<EventSectionItem> eventItemListFromService = new ArrayList<EventSectionItem>();
	
		public UpdateData() 
		{
			
		}
		@Override
		protected void onPreExecute() 
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			// The network call runs on the background thread; offline, nothing is fetched and the
			// progress bar is hidden in onPostExecute.
			if(Util.isConnect(SectionEventItemListActivity.this)==true)
			{
				
				requestOperations= new RequestOperations(getApplicationContext());
				DatabaseProxyItem[] result=requestOperations.getList(controller, action,listId,Dps.getInstance());
				
				eventItemListFromService= new ArrayList<EventSectionItem>();
				if(result!=null)
				{
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));
					for(DatabaseProxyItem proxyItem : databaseProxyItemList) 
					{
						EventSectionItem temp= parseOperation.parseEventSectionItemObject(proxyItem.ItemRowData);
						// ListRowId comes from the proxy item rather than the parsed JSON, since
						// it is the key used to match saved events.
						temp.ListRowId=proxyItem.ListRowId;
						eventItemListFromService.add(temp);
					}
				}
			
			}else
			{
				Log.e("UpdateData Thread : ","internet bağlantısı yok");
			}
		return null;
		}
		@Override
		protected void onPostExecute(Void unused)
		{
			// The key is recorded even if the screen is no longer alive, so a later automatic
			// refresh is skipped; the database merge runs only while alive.
			if(eventItemListFromService.isEmpty()==false)
			{
				Singleton.getInstance().addUpdatedList(controller + "/" + action+listId);
				Log.w("eventItem","eventItem updated");
				if(isAlive())
				{
					new UpdateDatabase(eventItemListFromService).execute();
				}
				
			}else
			{
				Log.w("UpdateData thread ", " internetten gelen veri boş Veritabanı Güncellenemedi");
				progressBar.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Merges fetched rows into the database, rereads the stored list and rebinds it, so the screen
	 * shows what the database holds rather than the raw response.
	 */
	private class UpdateDatabase extends AsyncTask<Void, Void, Void>
	{
		ArrayList<EventSectionItem> eventItemListFromDatabase;
		private ArrayList<EventSectionItem> myEventList;
		public DatabaseHelper database;
		ArrayList<EventSectionItem> eventItemListFromService;
		public UpdateDatabase(ArrayList<EventSectionItem> eventItemListFromService) 
		{
			this.eventItemListFromService=eventItemListFromService;
			database = new DatabaseHelper(getApplicationContext());
		}
		@Override
		protected void onPreExecute() 
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			
			databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
			// Each fetched row is turned back into a proxy item, with its full JSON from
			// Util.getJsonData in ItemRowData.
			for (EventSectionItem Item : eventItemListFromService) {
				DatabaseProxyItem temp = new DatabaseProxyItem();
				temp.ListRowId=Item.ListRowId;
				temp.ItemId=Item.ItemId;
				temp.Title=Item.Title;
				temp.Link=Item.Link;
				temp.Version=Item.Version;
				temp.NextAction=Item.NextAction;
				temp.Title=Item.Title;
				temp.ImagePath=Item.ImagePath;
				temp.ItemRowData=Util.getJsonData(Item);
				databaseProxyItemList.add(temp);
			}
			// addNewEntries and UpdateEntries receive the key with a leading "/", while
			// deleteEntries receives the key parts separately; all three get the same fetched
			// list, in this order.
			database.addNewEntries(databaseProxyItemList,"/" + controller + "/" + action+listId,getApplicationContext());
			database.UpdateEntries(databaseProxyItemList, "/" + controller + "/" + action+listId,getApplicationContext());
			database.deleteEntries(databaseProxyItemList, controller, action, listId, getApplicationContext());
			
			// Rows are reread after the merge and saved events loaded in the same pass, keeping
			// database work off the UI thread.
			eventItemListFromDatabase = new ArrayList<EventSectionItem>();
			databaseProxyItemList = database.getList(controller, action, listId);
			myEventList=database.getEventSectionList();
			for (DatabaseProxyItem proxyItem : databaseProxyItemList) 
			{
				EventSectionItem temp= parseOperation.parseEventSectionItemObject(proxyItem.ItemRowData);
				temp.ListRowId=proxyItem.ListRowId;
				eventItemListFromDatabase.add(temp);
			}
		
			
			return null;
		}
		@Override
		protected void onPostExecute(Void unused)
		{
			// The list is sorted, filters rebuilt, headers inserted and saved events flagged in
			// the same order as the first load, and any active filter state is reset before
			// binding.
			if (eventItemListFromDatabase.isEmpty() == false) 
				{
					if (isAlive()) 
					{
						Collections.sort(eventItemListFromDatabase);
						 setFilters(eventItemListFromDatabase);
							ArrayList<EventSectionItem> Seperators = FindListSeperators(eventItemListFromDatabase);
							eventItemListFromDatabase = CollectLists(Seperators,eventItemListFromDatabase);
							if(myEventList.isEmpty()==false)
							{
								eventItemListFromDatabase = MarkMyEvents(eventItemListFromDatabase,myEventList);
							}
						setListfiltered(false);
						BindList(eventItemListFromDatabase);	
					}
					
				}
				else
				{
					
					Log.w("UpdateData thread "," internetten gelen veri boş");

				}
			// The helper is closed on every path, whether or not anything was bound.
			try {
					if (database != null) 
					{
						database.close();
					}
				} 
			catch (Exception e) 
				{
					Log.e("eventItemListactivity error", "Database kapatma hatası");
				}
		}
	}
			/**
			 * First-time load for a key with nothing stored: fetches the list, stores it, rereads
			 * it and binds it; with no result the screen shows a toast and closes.
			 */
			private class DownloadData extends AsyncTask<Void, Void, Void>
				{
				public DatabaseHelper database;
				public ArrayList<EventSectionItem> eventItemListFromService = new ArrayList<EventSectionItem>();
				public ArrayList<EventSectionItem> myEventSectionList;

				public DownloadData() 
				{
					database = new DatabaseHelper(getApplicationContext());	
				}
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				
				}
				@Override
				protected Void doInBackground(Void... params) 
				{
					if(Util.isConnect(SectionEventItemListActivity.this)==true)
					{
						
						requestOperations= new RequestOperations(getApplicationContext());
						DatabaseProxyItem[] result= requestOperations.getList(controller, action,listId,Dps.getInstance());
						
						eventItemListFromService= new ArrayList<EventSectionItem>();
						if(result!=null)
						{
							databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));
							// createList stores the response under the key with a leading "/", and
							// the list is then reread so rows come back as stored.
							database.createList(databaseProxyItemList, "/" + controller + "/" + action+listId);
							databaseProxyItemList = database.getList(controller,  action,listId);
							// myEventSectionList is set only when the response is non-null, and
							// onPostExecute reads it only when rows were found, which needs that
							// response.
							myEventSectionList=database.getEventSectionList();
							for(DatabaseProxyItem proxyItem : databaseProxyItemList) 
							{
								EventSectionItem temp= parseOperation.parseEventSectionItemObject(proxyItem.ItemRowData);
								temp.ListRowId=proxyItem.ListRowId;
								eventItemListFromService.add(temp);
							}
						}
					
					}else
					{
						Log.e("DownloadData Thread : ","internet yok");
					}
	
					return null;
				}
				@Override
				protected void onPostExecute(Void unused)
				{
					super.onPostExecute(unused);
					// Unlike UpdateData, the key is recorded only when the screen is alive and
					// rows were received.
					if(eventItemListFromService.isEmpty()==false)
					{
						if(isAlive())
						{
							Collections.sort(eventItemListFromService);
							setFilters(eventItemListFromService);
							ArrayList<EventSectionItem> Seperator = FindListSeperators(eventItemListFromService);
							eventItemListFromService = CollectLists(Seperator,eventItemListFromService);
							if(myEventSectionList.isEmpty()==false)
							{
								eventItemListFromService = MarkMyEvents(eventItemListFromService,myEventSectionList);
							}
							Singleton.getInstance().addUpdatedList(controller + "/" + action+listId);
							
							Log.w("eventItem","eventItem downloaded");
							
							BindList(eventItemListFromService);
						}

					}else
					{
						Log.e("DownloadData Thread : ","internetten gelen veri boş");
						// The toast is shown even when the screen is no longer alive; only the
						// back navigation checks alive.
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_list_to_show),Toast.LENGTH_LONG).show();
						if(isAlive()) {onBackPressed();}
					}
					try {
						
						if (database!=null)
						{
							database.close();
						}	
						}
						catch (Exception e) 
						{
							Log.e("eventItemListactivity error", "Database kapatma hatası");
						}
					
				}
				
			}
			/**
			 * Loads the stored rows for this key and either shows them and schedules a refresh,
			 * or, with nothing stored, starts DownloadData or leaves the screen when offline.
			 */
			private class ReadDatabase extends AsyncTask<Void, Void, Void>
			{
				public DatabaseHelper database;
				ArrayList<EventSectionItem> eventItemListFromDatabase;
				ArrayList<EventSectionItem> myEventSectionList=new ArrayList<EventSectionItem>();
				
				/**
				 * Thread calistirarak veritabanindan alinan verileri liste goruntuleyici
				 * bilesenine uygun veri yapisina donusturuyoruz.
				 */
				

				/**
				 * Veritabanindaki verileri almak icin DatabaseHelper sinifini kullaniyoruz.
				 */
				public ReadDatabase() 
				{
					database = new DatabaseHelper(getApplicationContext());	
				}
				
				@Override
				protected void onPreExecute() 
				{
					super.onPreExecute();
				}
				@Override
				protected Void doInBackground(Void... params) 
				{
					eventItemListFromDatabase = new ArrayList<EventSectionItem>();
					// Both reads run on the background thread; parsing every row's JSON here keeps
					// the UI thread free.
					databaseProxyItemList = database.getList(controller, action,listId);
					myEventSectionList=database.getEventSectionList();
					for (DatabaseProxyItem proxyItem : databaseProxyItemList) 
					{
						EventSectionItem temp= parseOperation.parseEventSectionItemObject(proxyItem.ItemRowData);
						temp.ListRowId=proxyItem.ListRowId;
						eventItemListFromDatabase.add(temp);
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void unused)
				{
					super.onPostExecute(unused);
					if (eventItemListFromDatabase.isEmpty() == false) 
					{
						if (isAlive()) 
						{
							Collections.sort(eventItemListFromDatabase);
							setFilters(eventItemListFromDatabase);
							ArrayList<EventSectionItem> Seperators = FindListSeperators(eventItemListFromDatabase);
							eventItemListFromDatabase = CollectLists(Seperators,eventItemListFromDatabase);
							if(myEventSectionList.isEmpty()==false)
							{
								eventItemListFromDatabase = MarkMyEvents(eventItemListFromDatabase,myEventSectionList);
							}
							BindList(eventItemListFromDatabase);
								// The refresh is scheduled only after binding, so stored rows
								// appear first and are then replaced by UpdateDatabase's result.
								if (Util.isConnect(SectionEventItemListActivity.this)) 
								{
									handler=new Handler();
									handler.postDelayed(UpdateDataTask, 0L);
			
								}
						}
					} 
					else 
					{
							// The download starts only while the screen is alive; offline with no
							// stored rows, there is nothing to show, so a toast explains and the
							// screen closes.
							if (Util.isConnect(SectionEventItemListActivity.this)) 
							{
								if (isAlive()) 
									{
										handler = new Handler();
										handler.postDelayed(DownloadDataTask,0L);
									}
							}else
							{

								Log.e("DownloadData Thread : ","internet yok");
								Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet_no_archive_of_web_page),Toast.LENGTH_LONG).show();
								if(isAlive())
									onBackPressed();
							}
							
					}
					
					try {
						if (database != null) 
						{
							database.close();
						}
						} 
						catch (Exception e) 
						{
							Log.e("eventItemListactivity error", "Database kapatma hatası");
						}
					
				}
	}//ReadDatabase



}
