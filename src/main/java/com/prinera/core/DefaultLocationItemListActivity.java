/*
 * Shows a searchable list of location items for one web-service list, reading a local database
 * cache first and then refreshing it from the service. The path is onCreate, which wires the views
 * and posts ReadDatabaseTask; ReadDatabase binds cached items and, when online, chains UpdateData
 * and then UpdateDatabase. With an empty cache the activity runs DownloadData instead. Every
 * result passes through removePerimeterAndFarItems and BindList, and the shared alive flag keeps
 * late background results from touching a paused or finished screen. The controller, action and
 * listId fields together name the list for the database, the service and the Singleton's
 * updated-list registry.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.activitylauncherfactory.LauncherFactory;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.DefaultLocationItem;
import com.prinera.entity.Dps;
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
import com.prinera.utility.GeoDistance;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;
import com.prinera.widget.DefaultLocationItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Extends a base activity that supplies the listView and imageLoader fields used for binding, plus
 * the slidingMenuInitialiser field assigned in setMenu.
 */
public class DefaultLocationItemListActivity extends
		AbsListViewBaseActivity{
	/**
	 * Passed to both Util.isMenuButtomVisible and SlidingMenuInitialiser so the menu matches a
	 * list screen.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;
	public TextView title;
	public Bundle extras;
	public RequestOperations requestOperations;
	public DefaultLocationItemAdapter defaultLocationItemAdapter = null;
	public ProgressDialog progressdialog;
	/**
	 * The defaults for controller and action are used only when the launching intent has no
	 * extras; otherwise both are replaced, even by null values.
	 */
	public String controller ="sample";
	public String action = "samplelist";
	public int id = 0;
	/**
	 * Holds either an empty string or a slash followed by the Id extra, so it can be appended
	 * directly to keys. For example, Id 42 gives "/42" and the key "sample/samplelist/42", while
	 * Id -9999 leaves it empty.
	 */
	public String listId = "";
	public SlidingMenu menu;
	public ProgressBar progressBar;
	public ArrayList<DatabaseProxyItem> databaseProxyItemList;
	public LocationTypeEnum TYPE;
	public Handler handler;
	public ImageButton icon;
	public ImageButton menuButton;
	public boolean menuButtonVisible = false;
	Launcher launcher;
	public RelativeLayout errorContainer;
	public ParseOperations parseOperation = new ParseOperations(); 
	public TextView errorTextView;
	private String page_title = "";
	/**
	 * Holds the last list given to BindList; search filters it, and ShowOnMap and LaunchActivity
	 * fall back to it.
	 */
	public ArrayList<DefaultLocationItem> currentDefaultLocationItemList;
	public ArrayList<DefaultLocationItem> filteredDefaultLocationItemList;
	/**
	 * Cleared in onPause, onStop and onDestroy and set again in onResume. Async callbacks check it
	 * before binding, navigating back or starting further tasks.
	 */
	public boolean alive = true; 
	public String errorMessage;
	public int gridViewPosition;
	private SpringBoardItemBase SpringBoardItemBase;
	private SearchView searchView;
	private GPSTracker gps;
	public File file;
	 /**
	  * When setup throws, the message captured in errorMessage is shown in the error container
	  * instead of the list.
	  */
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!setListActivity()){
				ShowError();	    	
		}
    }
	/**
	 * The order of steps matters here. Views and the GPS tracker must exist before the listeners
	 * and adapters use them, and the extras must be read before the menu and action bar are built
	 * and before ReadDatabaseTask runs. It returns false on any exception, leaving errorMessage
	 * set for ShowError.
	 */
	private boolean setListActivity(){
		boolean success;
		try{
			setContentView(R.layout.activity_list);
	   		errorContainer = (RelativeLayout)findViewById(R.id.error_container);
	    	errorTextView = (TextView)findViewById(R.id.error_text_view);
	        progressBar = (ProgressBar) findViewById(R.id.progressBar);
			extras = getIntent().getExtras();
			searchView = (SearchView)findViewById(R.id.searchView);
			listView = (ListView) findViewById(R.id.list);
			gps = new GPSTracker(getApplicationContext());
			Util.SetDPS(getApplicationContext(),gps);
			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	        	public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
	            	LaunchActivity(position);	
	            }
	        });
	        searchView.setOnCloseListener( new SearchView.OnCloseListener() {			
				@Override
				public boolean onClose() {
					searchView.setVisibility(View.GONE);
					return false;
				}
			});
	        searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener() {
	            @Override
	            public boolean onQueryTextSubmit(String query) {
	                return false;
	            }

	            @Override
	            public boolean onQueryTextChange(String newText) {
	            	search(newText);
	                return false;
	            }
	        });
			// Must be read before setMenuButtomVisibility, because a null item leaves the menu
			// button hidden and no sliding menu is created.
			SpringBoardItemBase = (SpringBoardItemBase)getIntent().getSerializableExtra("SpringBoardItemBase");
			if(extras != null)
			{
				controller = extras.getString("Controller");							
				action = extras.getString("Function");
				page_title = extras.getString("page_title");
				// -9999 marks "no id", so listId stays empty and the list key is just
				// controller/action.
				if(extras.getInt("Id") != -9999)
				{
					listId = "/"+ extras.getInt("Id");
				}
			}
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			handler = new Handler();
			// Posting with zero delay runs the first database read after onCreate returns, on the
			// main looper. The AsyncTask is therefore created from the UI thread.
			handler.postDelayed(ReadDatabaseTask, 0);
			success = true;
		}
		catch(Exception e){
			errorMessage = e.getMessage();
			success = false;
		}
		return success;
	}
	/**
	 * Depends on errorContainer and errorTextView having been found before the exception; the text
	 * is the localized loading error followed by the exception message.
	 */
	public void ShowError()
	{
		errorContainer.setVisibility(View.VISIBLE);
        String loadingError = getResources().getString(R.string.loading_error);
        errorTextView.setText(loadingError + "\n" + errorMessage);	        	
	}
	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}
	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}
	/**
	 * Without a SpringBoardItemBase extra the flag keeps its default false, so setMenuButton hides
	 * the button and setMenu skips the sliding menu.
	 */
	private void setMenuButtomVisibility() {
		if(SpringBoardItemBase != null){
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
		}
	}
	public void setMenuButton() {
		if(isMenuButtonVisible()){
			this.menuButton.setVisibility(View.VISIBLE);
		}
		else{
			this.menuButton.setVisibility(View.INVISIBLE);
		}
	}
    /**
     * Stores the list as current even when it is empty. An empty list shows a toast and leaves the
     * screen, but only if alive is set.
     */
    private void BindList(ArrayList<DefaultLocationItem> pDefaultLocationItemList){
    	currentDefaultLocationItemList = pDefaultLocationItemList;
    	ArrayList<DefaultLocationItem> resultList = pDefaultLocationItemList;
    	if(resultList.size() > 0)
		{
    		if(isAlive()){
	    		defaultLocationItemAdapter = new DefaultLocationItemAdapter(DefaultLocationItemListActivity.this, resultList, imageLoader, gps);
	        	listView.setAdapter(defaultLocationItemAdapter);  
	        	// If the search view is open, the new data is filtered again with the current
	        	// query so the visible list stays filtered after a refresh.
	        	if(searchView.isIconfiedByDefault() && !searchView.isIconified()){
	        		search(searchView.getQuery().toString());
	        	}
	        	// The progress bar shown by the update tasks is hidden when a non-empty list is
	        	// bound or an update comes back empty.
	        	progressBar.setVisibility(View.GONE);
    		}
		} 
        else
        {
		    Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_list_to_show) ,Toast.LENGTH_LONG).show();
			if(isAlive()){
				onBackPressed();
			}
        }
    }
    /**
     * Matching is a case-insensitive substring test on Title first, then LocationName. An item is
     * added at most once, because a Title hit continues to the next item. Null or empty fields are
     * skipped. Each call builds a new filtered list and adapter from
     * currentDefaultLocationItemList, so an empty query matches every item that has a non-empty
     * Title or LocationName.
     */
    public void search(String s){
    	if(currentDefaultLocationItemList == null){
    		return;
    	}
    	filteredDefaultLocationItemList = new ArrayList<DefaultLocationItem>();
		String lowerCaseSearchText = s.toLowerCase(Locale.getDefault());
		String lowerCaseLatinText = LatinCharacters.latinString(s).toLowerCase(Locale.getDefault());
		// When LatinCharacters.latinString leaves the lowercased query unchanged, only one form is
		// compared. Otherwise an item matches if it contains either the original or the converted
		// form.
		if(lowerCaseSearchText.equals(lowerCaseLatinText)) 
		{
			for(DefaultLocationItem item : currentDefaultLocationItemList){
				if(item.Title != null && !item.Title.equals("")){
					if(item.Title.toLowerCase(Locale.getDefault()).contains(lowerCaseSearchText)){
					    filteredDefaultLocationItemList.add(item);
					    continue;
					}
				}
				if(item.LocationName != null && !item.LocationName.equals("")){
					if(item.LocationName.toLowerCase(Locale.getDefault()).contains(lowerCaseSearchText)){
					    filteredDefaultLocationItemList.add(item);
					}
				}
			}
		}
		else{
			for(DefaultLocationItem item : currentDefaultLocationItemList){
				String plainText;
				if(item.Title != null && !item.Title.equals("")){
					plainText = item.Title.toLowerCase(Locale.getDefault());
					if(plainText.contains(lowerCaseSearchText) || plainText.contains(lowerCaseLatinText)) 
					{
					    filteredDefaultLocationItemList.add(item);
					    continue;
					}
				}
				if(item.LocationName != null && !item.LocationName.equals("")){
					plainText = item.LocationName.toLowerCase(Locale.getDefault());
					if(plainText.contains(lowerCaseSearchText) || plainText.contains(lowerCaseLatinText)){
					    filteredDefaultLocationItemList.add(item);
					}
				}
			}
		}
		// The filtered list is kept in a field, so LaunchActivity and ShowOnMap can map adapter
		// positions and map items back to the same filtered items.
		defaultLocationItemAdapter = new DefaultLocationItemAdapter(DefaultLocationItemListActivity.this,filteredDefaultLocationItemList, imageLoader,gps);
		listView.setAdapter(defaultLocationItemAdapter);
	}
	public  void setActionBar()
	{
		ActionBar actionBar = getActionBar();		
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);
		//Image menü
		menuButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		// page_title comes from the intent as a resource name and is resolved to its string. If
		// the name is not found, the error is only logged and the title stays unset.
		try{
			int resourceId = Util.getStringResIdByName(getApplicationContext(), page_title);
			page_title = getResources().getString(resourceId);
			title.setText(page_title);
		}catch(Exception e){
			Log.e("Resource Id Error " , page_title + " Not found in Resource file");
		}
		//Image Icon
		icon = (ImageButton) findViewById(R.id.icon);
		setMenuButton();
		actionBar.setCustomView(v);

	}
    /**
     * Only builds the menu when the button is visible. Otherwise menu stays null, and the button's
     * click handler and LaunchContextMenuAction depend on it.
     */
    public void setMenu(){
    	if(isMenuButtonVisible()){
			slidingMenuInitialiser = new SlidingMenuInitialiser(this,imageLoader,SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() 
			{
				@Override
				public void onClosed() {
					LaunchContextMenuAction();
				}
			});
    	}
	}
	/**
	 * The chosen action is read from the menu's tag only when the menu closes. The tag is reset to
	 * null afterwards so a later close does not repeat the same action.
	 */
	private void LaunchContextMenuAction(){
		if(menu.getTag(R.id.ContextMenuActionKey)!=null && !menu.getTag(R.id.ContextMenuActionKey).equals("")){
			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
			switch (contextMenuAction) {
			// A manual update runs UpdateData directly, without the updated-list check that
			// UpdateDataTask applies, and only when a connection is available.
			case Update:
				if(Util.isConnect(DefaultLocationItemListActivity.this)){
					handler = new Handler();
					handler.postDelayed(ManualDataUpdateTask, 0);
				}        							
				break;
			case Search:
				searchView.setIconified(false);
				searchView.setVisibility(View.VISIBLE);  
				break;
			case Map:
				ShowOnMap();
				break;
			default:
				break;
			}
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}
	/**
	 * Passes items through the Singleton rather than the intent. It sends the filtered list while
	 * the search view is open and a filter exists, and the full current list otherwise. The
	 * progress dialog shown here is dismissed in onPause.
	 */
	private void ShowOnMap(){
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		ArrayList<Object> ItemList = new ArrayList<Object>();
		if(searchView.isIconfiedByDefault() && !searchView.isIconified()){
			if(filteredDefaultLocationItemList!= null){
				for(DefaultLocationItem item : filteredDefaultLocationItemList){
	    			ItemList.add(item);
				}
			}else {
				for(DefaultLocationItem item : currentDefaultLocationItemList){
	    			ItemList.add(item);
				}
			}
		}
		else{
			for(DefaultLocationItem item : currentDefaultLocationItemList){
    			ItemList.add(item);
			}
		}
		Intent AllLocationGoogleMap = new Intent(getApplicationContext(),ListItemsMapActivity.class);
		AllLocationGoogleMap.putExtra("SpringBoardItemBase", SpringBoardItemBase);
		Singleton.getInstance().setDefaultLocationItemListItemsMapList(ItemList);
		startActivity(AllLocationGoogleMap);
	}
	/**
	 * position indexes the list currently bound to the adapter: the filtered list while search is
	 * open, otherwise the current list. Items whose NextAction is Other open nothing and just
	 * close the dialog.
	 */
	protected void LaunchActivity(int position) {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		ArrayList<DefaultLocationItem> ItemList;
		
		if(searchView.isIconfiedByDefault() && !searchView.isIconified()){
			if(filteredDefaultLocationItemList!= null){
				ItemList =  filteredDefaultLocationItemList;
			}else{
				ItemList =  currentDefaultLocationItemList;
			}
		}
		else{
			ItemList =  currentDefaultLocationItemList;
		}
		if(ItemList.get(position).NextAction != NextActionEnum.Other)
		{
			launcher = LauncherFactory.getFactory("DefaultLocationItem");
			// The launcher reports failure through its return value; on false the dialog is
			// dismissed and a technical-error toast is shown.
			boolean status = launcher.launchActivity(ItemList.get(position), getApplicationContext(), SpringBoardItemBase);
			if(!status){
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.technical_error) ,Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			progressdialog.dismiss();
		} 
	}

	/**
	 * Drops only Perimeter items whose distance is exactly 0 and keeps every other item. If
	 * anything throws while looping, the unfiltered input list is returned. Each item's type is
	 * also stored in the TYPE field, which getDistance reads.
	 */
	public ArrayList<DefaultLocationItem> removePerimeterAndFarItems(ArrayList<DefaultLocationItem> defaultLocationItemList){
		ArrayList<DefaultLocationItem> Resultlist;
		try{
			Resultlist = new ArrayList<DefaultLocationItem>();
			for(DefaultLocationItem Item : defaultLocationItemList){
				boolean addItemToList = true;
				TYPE = Item.LocationType;
				switch (TYPE) {
        		case Perimeter:
					// getDistance also returns 0 when location services are not allowed or no fix
					// is available, so in that case every Perimeter item is removed.
					if (getDistance(Item) == 0) {
						addItemToList = false;
					}
        			break;
        		default:
        			break;
				}
				if(addItemToList){
					Resultlist.add(Item);
				}
			}
		}
		catch(Exception e){
			Resultlist = defaultLocationItemList;
		}
		return Resultlist;
	}
	/**
	 * Measures from the current GPS position to the item using the type in TYPE, which must be set
	 * first as removePerimeterAndFarItems does.
	 */
	private double getDistance(DefaultLocationItem Item) {
		double distance = 0;
		if(Singleton.getInstance().isLocationServiceAllowed() && gps.getLocation() != null){
			GeoDistance geoDistance = new GeoDistance();
			distance = geoDistance.getDistance(gps.getLocation().getLatitude(),gps.getLocation().getLongitude(), Item.Latitude, Item.Longitude,TYPE);
		}
		return distance;
	}
	/**
	 * The Runnable wrappers let each AsyncTask be started through handler.postDelayed. A new task
	 * instance is created on every run, because an AsyncTask can execute only once.
	 */
	private Runnable ManualDataUpdateTask = new Runnable() {
	    @Override
	    public void run() {
	    	new UpdateData().execute();
	    }
	};
	private Runnable ReadDatabaseTask = new Runnable() {
	    @Override
	    public void run() {
	    	new ReadDatabase().execute();
	    }
	};
	private Runnable UpdateDataTask = new Runnable() {
	    @Override
	    public void run() { 
    		// The key has no leading slash, as in "news/list/42". It is added after a download or
    		// update, so later visits in the same process skip the automatic refresh.
    		if(Singleton.getInstance().getUpdatedList().contains(controller+"/"+action+listId))
    		{
    			Log.w("DefaultLocationItem", "DefaultLocationItem is already updated");	      			
    		}
    		else
    		{
    			Log.w("DefaultLocationItem", "DefaultLocationItem is begin updated");
    			new UpdateData().execute();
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
	 * Loads the cached rows for this list in the background and parses each row's JSON. It drops
	 * items whose LocationType is null or equals one of the listed strings, then chooses the next
	 * step on the UI thread.
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void>  {
   		 public DatabaseHelper database;
   		ArrayList<DefaultLocationItem> defaultLocationItemListFromDatabase;
   		ReadDatabase() {
   			database = new DatabaseHelper(getApplicationContext());
   		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			defaultLocationItemListFromDatabase = new ArrayList<DefaultLocationItem>();
			databaseProxyItemList = database.getList(controller,action,listId);	
			for(DatabaseProxyItem proxyItem :databaseProxyItemList)
			{
				DefaultLocationItem temp = parseOperation.parseDefaultLocationItemObject(proxyItem.ItemRowData);
				temp.ListRowId = proxyItem.ListRowId;
				if(temp.LocationType != null && !temp.LocationType.equals("null") && !temp.LocationType.equals("") && !temp.LocationType.equals("ul")){
						defaultLocationItemListFromDatabase.add(temp);
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)  {
			super.onPostExecute(result);
			// With cached items, it shows them at once and then refreshes in the background when
			// online. With no cache, it downloads when online, or shows a toast and leaves the
			// screen when offline.
			if(!defaultLocationItemListFromDatabase.isEmpty())
			{
				if(isAlive()){
					defaultLocationItemListFromDatabase = removePerimeterAndFarItems(defaultLocationItemListFromDatabase);
					BindList(defaultLocationItemListFromDatabase);
					if (Util.isConnect(DefaultLocationItemListActivity.this)){
						handler = new Handler();
						handler.postDelayed(UpdateDataTask, 0);
					}          	
				}
			}
			else
			{
				if (Util.isConnect(DefaultLocationItemListActivity.this)){
					if(isAlive()){
						handler = new Handler();
						handler.postDelayed(DownloadDataTask, 0);
					}          	
				}
				else
				{
					Log.e("DownloadData Thread : " ,"internet yok");
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet_no_archive_of_web_page) ,Toast.LENGTH_LONG).show();
    				if(isAlive()){
    					onBackPressed();
    				}
				}
			}
			// Each task opens its own DatabaseHelper in the constructor and closes it in
			// onPostExecute, after the background work has finished with it.
			try{
				if(database != null){
					database.close();
				}
			}
			catch(Exception e){
				Log.e("DefaultLocationItemListactivity error", "Database kapatma hatas\u0131");
			}
		}
	}
	/**
	 * Used only when the cache is empty. It fetches the list, stores it with createList, and then
	 * reads it back from the database so the items carry the database's ListRowId values.
	 */
	private class DownloadData extends AsyncTask<Void, Void, Void>  {
		ArrayList<DefaultLocationItem> defaultLocationItemListFromService = new ArrayList<DefaultLocationItem>();
		public DatabaseHelper database ;
		public DownloadData() {
			database = new DatabaseHelper(getApplicationContext());
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			if (Util.isConnect(DefaultLocationItemListActivity.this)){
				requestOperations = new RequestOperations(getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(controller,action,listId,Dps.getInstance());
	           	defaultLocationItemListFromService = new ArrayList<DefaultLocationItem>();
	           	if(result != null)
				{
		           	databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));
		           	// The database key starts with a slash, as in "/news/list/42", unlike the
		           	// Singleton key built from the same parts.
		           	database.createList(databaseProxyItemList,"/"+controller+"/"+action+listId);	
		           	databaseProxyItemList = database.getList(controller,action,listId);
		           	for(DatabaseProxyItem proxyItem :databaseProxyItemList)
		           	{
		           		DefaultLocationItem temp = parseOperation.parseDefaultLocationItemObject(proxyItem.ItemRowData);
		           		temp.ListRowId = proxyItem.ListRowId;
		           		if(temp.LocationType != null && !temp.LocationType.equals("null") && !temp.LocationType.equals("")){
		           			defaultLocationItemListFromService.add(temp);
						}
		           	}
				}
			}
			else
			{
				Log.e("DownloadData Thread : " ,"internet yok");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)  {
			super.onPostExecute(result);
        	// An empty result covers three cases: no connection, a null response, and no usable
        	// items. In each case a toast is shown and the screen closes while alive.
        	if(!defaultLocationItemListFromService.isEmpty())
    		{
				defaultLocationItemListFromService = removePerimeterAndFarItems(defaultLocationItemListFromService);
				Singleton.getInstance().addUpdatedList(controller+"/"+action+listId);
    			Log.w("defaultLocationItem", "defaultLocationItem downloaded");
    			if(isAlive()){
	    			BindList(defaultLocationItemListFromService);
    			}
    		}else{
    			Log.e("DownloadData Thread : " , "internetten gelen veri bo\u015f");
    		    Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_list_to_show) ,Toast.LENGTH_LONG).show();
				if(isAlive()){
					onBackPressed();
				}
    		}
			try{
				if(database != null){
					database.close();
				}
			}
			catch(Exception e){
				Log.e("DefaultLocationItemListactivity error", "Database kapatma hatas\u0131");
			}
		}
	}
	/**
	 * Background refresh for a list that already has cached data. It fetches and parses the
	 * service list but leaves the database alone; a non-empty result is handed to UpdateDatabase.
	 */
	private class UpdateData extends AsyncTask<Void, Void, Void>  {
       	ArrayList<DefaultLocationItem> defaultLocationItemListFromService = new ArrayList<DefaultLocationItem>();
        UpdateData() {
        }
		@Override
		protected void onPreExecute() {
			// Shows the small progress bar that BindList later hides, as does the empty-result
			// branch below.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
	        if (Util.isConnect(DefaultLocationItemListActivity.this))
	        {
	    		requestOperations = new RequestOperations(getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(controller,action,listId,Dps.getInstance());
	           	defaultLocationItemListFromService = new ArrayList<DefaultLocationItem>();
	           	if(result != null)
				{
		           	databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));
		           	for(DatabaseProxyItem proxyItem :databaseProxyItemList)
		           	{
		           		DefaultLocationItem temp = parseOperation.parseDefaultLocationItemObject(proxyItem.ItemRowData);
		           		temp.ListRowId = proxyItem.ListRowId;
		           		if(temp.LocationType !=null && !temp.LocationType.equals("null") && !temp.LocationType.equals(""))
		            		defaultLocationItemListFromService.add(temp);
		           	}
				}
	        } 
	        else
	        {
    			Log.e("UpdateData Thread : " ,"internet ba\u011flant\u0131s\u0131 yok");
	        }
			return null;
		}
		@Override
		protected void onPostExecute(Void result)  {
			if(!defaultLocationItemListFromService.isEmpty())
    		{
				if(isAlive()){
	    			new UpdateDatabase(defaultLocationItemListFromService).execute();
				}
    		}
			else{
				progressBar.setVisibility(View.GONE);
    			Log.w("UpdateData thread " ," internetten gelen veri bo\u015f Veritaban\u0131 G\u00fcncellenemedi");
    		}
		}
	}
	/**
	 * Turns service items back into proxy rows, re-serialising each one to JSON. It then adds new
	 * entries, updates changed ones and deletes missing ones under this list's key, and reloads
	 * the list from the database for binding.
	 */
	private class UpdateDatabase extends AsyncTask<Void, Void, Void>  {
   		ArrayList<DefaultLocationItem> defaultLocationItemListFromDatabase;
        public DatabaseHelper database ;
		ArrayList<DefaultLocationItem> defaultLocationItemListFromService;
		UpdateDatabase(ArrayList<DefaultLocationItem> defaultLocationItemListFromService) {
			this.defaultLocationItemListFromService = defaultLocationItemListFromService;
			database = new DatabaseHelper(getApplicationContext());
			}
		@Override    
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
			databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
			for(DefaultLocationItem Item : defaultLocationItemListFromService)
			{
				DatabaseProxyItem temp = new DatabaseProxyItem();
				temp.ItemId = Item.ItemId;
				temp.Title = Item.Title;
				temp.Link = Item.Link;
				temp.Version = Item.Version;
				temp.NextAction = Item.NextAction;
				temp.Title = Item.Title;
				temp.ImagePath = Item.ImagePath;
				temp.Altitude = Item.Altitude;
				temp.Longitude = Item.Longitude;
				temp.Latitude = Item.Latitude;
				temp.ItemRowData = Util.getJsonData(Item);	
				databaseProxyItemList.add(temp);
			}
           	// These three calls run in this order against the same list. The reload that follows
           	// reflects all of them, so the bound list matches the stored cache rather than the raw
           	// service result.
           	database.addNewEntries(databaseProxyItemList,"/"+controller+"/"+action+listId,getApplicationContext());
           	database.UpdateEntries(databaseProxyItemList,"/"+controller+"/"+action+listId,getApplicationContext());
           	database.deleteEntries(databaseProxyItemList,controller,action,listId,getApplicationContext());
           	defaultLocationItemListFromDatabase = new ArrayList<DefaultLocationItem>();
           	databaseProxyItemList = database.getList(controller,action,listId);
			for(DatabaseProxyItem proxyItem :databaseProxyItemList)
           	{
           		DefaultLocationItem temp = parseOperation.parseDefaultLocationItemObject(proxyItem.ItemRowData);
           		temp.ListRowId = proxyItem.ListRowId;
           		if(temp.LocationType != null && !temp.LocationType.equals("null") && !temp.LocationType.equals("") && !temp.LocationType.equals("ul")){
           			defaultLocationItemListFromDatabase.add(temp);
				}
           	}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if(!defaultLocationItemListFromDatabase.isEmpty())
    		{
				// Marks the list as refreshed only when the reloaded cache is not empty, so an
				// empty reload will trigger the automatic update again on a later visit.
				Singleton.getInstance().addUpdatedList(controller+"/"+action+listId);
				Log.w("defaultLocationItem", "defaultLocationItem updated");
				defaultLocationItemListFromDatabase = removePerimeterAndFarItems(defaultLocationItemListFromDatabase);
    			if(isAlive()){
    				BindList(defaultLocationItemListFromDatabase);
    			}
    		}
			else{
    			Log.w("UpdateData thread " ," internetten gelen veri bo\u015f");
    		}
			try{
				if(database != null){
					database.close();
				}
			}
			catch(Exception e){
				Log.e("DefaultLocationItemListactivity error", "Database kapatma hatas\u0131");
			}
		}
	}
	@Override
	public void onResume() {
		// When settings have changed, it leaves the screen and clears alive, so pending tasks stop
		// binding. Otherwise it restores alive and recreates the GPS tracker released in onPause.
		if(Singleton.getInstance().isSettingChanged()){
			onBackPressed();
			setAlive(false);
		}  
		else{
			setAlive(true);
			if(gps == null){
				gps = new GPSTracker(getApplicationContext());
			}
		}
		super.onResume();  
	}
	@Override
	protected void onDestroy() {
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		setAlive(false);
		gps = null;
		super.onDestroy();
	}
	/**
	 * Pausing clears alive and drops the GPS tracker, so background results arriving while the
	 * screen is hidden are not bound or navigated on.
	 */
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
}
