package com.prinera.core;

import android.app.ActionBar;
import android.app.ProgressDialog;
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
import com.prinera.entity.Dps;
import com.prinera.entity.ExhibitorItem;
import com.prinera.entity.LatinCharacters;
import com.prinera.entity.LocationTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.map.GPSTracker;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.AbsListViewBaseActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;
import com.prinera.widget.ExhibitorItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * <h1>ExhibitorItemListActivity</h1>
 * <p>
 * Activity class to show ExhibitorItemList with different properties using {@link ListView}.
 * </p>
 * 
 * @see AbsListViewBaseActivity
 * 
 */
public class ExhibitorItemListActivity extends AbsListViewBaseActivity{

	/*** Variables ***/

	/** Type of the current object, defined in {@link LocationTypeEnum} */
	public LocationTypeEnum TYPE;

	/** Type of the context menu will use in the current object, defined in {@link ContextMenuTypeEnum} */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;

	/** Label of the current object */
	public TextView title;

	/** Icon of the current object */
	public ImageButton icon;

	/** Used to indicate progressbar dialog while launching the next activity */
	public ProgressDialog progressdialog;

	/** Used to indicate progressbar at down of the action bar */
	public ProgressBar progressBar;

	/** Container shown when the view could not be set */
	public RelativeLayout errorContainer;

	/** Textview to show Exception Header and message */
	public TextView errorTextView;

	/** Used to launch next activities */
	public Launcher launcher;

	/** Extras from previous view */
	public Bundle extras;
	/** Current SpringboardItem's object */
	private SpringBoardItemBase SpringBoardItemBase;

	/** Menu button */
	public ImageButton menuButton;

	/** Parse operations */
	public ParseOperations parseOperation = new ParseOperations();

	/** All of data in the applied category **/
	public ArrayList<ExhibitorItem> currentExhibitorItemList;
	
	/**
	 * List of data in the applied category has changed as currentDefaultLocationItemList could not found in this
	 * category and searched word founded in this category will be saved in here
	 */
	public ArrayList<ExhibitorItem> filteredExhibitorItemList;

	/** ExhibitorItemAdapter object which will use to set BaseAdapter to listView */
	public ExhibitorItemAdapter exhibitorItemAdapter = null;

	/** Controller name */
	public String controller = "sample";

	/** Action name */
	public String action = "samplelist";

	/** Id value of data (If this is data based list) */
	public int id_2 = 0;

	/** Id value of list (If id is used to indicate parent item) **/
	public String listId = "";

	/** Page title which will be show at top of the actionbar */
	public String page_title = "";

	/** To check the update operation of the view and launch new activity if need be */
	public boolean alive = true;

	/** Requests operations */
	public RequestOperations requestOperations;

	/** Current DatabaseProxyItem's list */
	public ArrayList<DatabaseProxyItem> databaseProxyItemList;
	
	/** GPS tracker of the user, used to set the DPS of the app **/
	GPSTracker gps;

	/** Used to indicate visibility of the Menu Button */
	public boolean menuButtonVisible = false;

	/** Quick access menu */
	public SlidingMenu menu;

	/** File object */
	public File file;

	/** Used to handle result of update data operation in the view */
	public Handler handler;

	/** Search view at the top right corner of the view */
	private SearchView searchView;
	
	/** to handle errors */
	public String errorMessage;

	/**
	 * If setup throws, the error container is shown in place of the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		boolean isSuccessful = setListActivity();
		if (!isSuccessful) {
			ShowError();
		}
	}
	
	/**
	 * Sets up the view components, listeners, menu and action bar and begins reading the list from the database
	 * 
	 * @return true if the view was set without an exception
	 */
	private boolean setListActivity() {
		boolean isViewSet = true;
		try
		{					
			/*** Set screen content ***/
			setContentView(R.layout.activity_list);
			
			/*** View Components ***/
			errorContainer= (RelativeLayout) findViewById(R.id.error_container);
			errorTextView=(TextView) findViewById(R.id.error_text_view);
			searchView = (SearchView) findViewById(R.id.searchView);
			listView = (ListView) findViewById(R.id.list);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);

			/*** Set Values from extras ***/
			extras = this.getIntent().getExtras();

			/*** Set Progress Dialog ***/
			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);

			/*** Initialize GPSTracker object */
			gps = new GPSTracker(getApplicationContext());
			
			/*** Set most important variable DPS of the App ***/
			Util.SetDPS(getApplicationContext(), gps);
			
			/*** Set Current Springboard object ***/
			SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");

			/*** Set Controller, Action and list id values which will be used to request phpservice */
			if (extras != null) {
				// These replace the "sample"/"samplelist" defaults whenever extras exist. A
				// missing key yields null from getString, and a missing "Id" reads as 0, which
				// gives listId "/0".
				controller = extras.getString("Controller");
				action = extras.getString("Function");
				page_title = extras.getString("page_title");
				// -9999 means no list id was given
				if (extras.getInt("Id") != -9999) {
					// The id becomes a path segment, and the same controller/action/listId string
					// keys both the database and the session update list. With Controller "fair",
					// Function "list" and Id 12, listId is "/12", the database key is
					// "/fair/list/12" and the Singleton key is "fair/list/12". With Id -9999,
					// listId stays "", giving "/fair/list".
					listId = "/" + extras.getInt("Id");
				}
			}
			
			
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				
				@Override
				public boolean onClose() {
					// Returning false keeps the SearchView's default close handling after the view
					// is hidden.
					searchView.setVisibility(View.GONE);
					return false;
				}
			});
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					// Submitting does nothing extra, because filtering already happens on each
					// text change.
					return false;
				}

				/** called while user type in TextBox */
				@Override
				public boolean onQueryTextChange(String newText) {
					search(newText);
					return false;
				}
			});

			/*** Listen menu button's visibility of action bar */
			setMenuButtomVisibility();

			/*** Set sliding menu */
			setMenu();

			/*** Set ActionBar of the view */
			setActionBar();

			/*** Begin new Thread to set list ***/
			handler = new Handler();
			// A zero delay posts the read to the main looper. It starts after onCreate returns, by
			// which point the action bar and listeners are set.
			handler.postDelayed(ReadDatabaseTask, 0);

			/*** Listen on list items if there is any action and will launch related activity if possible */
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LaunchActivity(position);
				}
			});
			isViewSet = true;
		}
		catch(Exception exception)
		{
			// This message is appended to the loading error text by ShowError.
			errorMessage = exception.getMessage();
			isViewSet = false;
			
		}
		return isViewSet;
	}
	public void ShowError()
	{
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError=getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError+"\n"+errorMessage);
	}
	/**
	 * If needed this method will set visibility of the menu button
	 * 
	 * @return boolean value indicates visibility of the menu button
	 */
	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean visible) {
		menuButtonVisible = visible;
	}

	/**
	 * Menu button must be shown or not
	 */
	private void setMenuButtomVisibility() {
		// Without a SpringBoardItemBase in the intent, the button stays hidden and no sliding menu
		// is built.
		if (SpringBoardItemBase != null)
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
	}

	/**
	 * If user wants to use the context menu an addition button needs to show up in ActionBar, according the boolean
	 * value in this method will set it's visible field in VISIBLE or INVISIBLE
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This fetches the list from the service when nothing is stored, saves it under the list key
	 * and binds the stored copy.
	 */
	private class DownloadData extends AsyncTask<Void, Void, Void> {

		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());
		ArrayList<ExhibitorItem> exhibitorItemListFromService;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (Util.isConnect(ExhibitorItemListActivity.this)) {
				// Get Data from service
				requestOperations = new RequestOperations(getApplicationContext());

				DatabaseProxyItem[] temp_result = requestOperations.getList(controller, action, listId,
						Dps.getInstance());

				exhibitorItemListFromService = new ArrayList<ExhibitorItem>();
				if (temp_result != null) {
					// Parse Data to get exhibitorItem object from serialization string
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(temp_result));
					// Update database
					database.createList(databaseProxyItemList, "/" + controller + "/" + action + listId);

					// read the data which was added to the database
					// We can not use location which was parsed from service, in that way not sync with our table format
					// in terms of list_row_id
					databaseProxyItemList = database.getList(controller, action, listId);
					// Items are parsed from the rows read back after createList, not from the
					// service array, so ListRowId matches the stored rows.
					ExhibitorItem temp;
					for (DatabaseProxyItem item : databaseProxyItemList) {
						// Parse the item row data
						temp = parseOperation.parseExhibitorItemObject(item.ItemRowData);
						// Set list row id for future update operations
						temp.ListRowId = item.ListRowId;
						exhibitorItemListFromService.add(temp);

					}

				}
			} else {
				Log.e("DownloadData Thread : ", "internet yok");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			database.close();
			// A null list (offline) and an empty one (null or empty service reply) both end here
			// with a toast and a return to the previous view.
			if (exhibitorItemListFromService != null && exhibitorItemListFromService.isEmpty() == false) {
				// An exhibitorItem with this id is downloaded. Do not download again
				Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
				Log.w("exhibitorItem", "exhibitorItem downloaded");
				// alive is false after onPause/onStop/onDestroy, so a task finishing late neither
				// binds nor navigates.
				if (isAlive())
					BindList(exhibitorItemListFromService);
			} else {
				Log.e("DownloadData Thread : ", "internetten gelen veri boş");
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show),
						Toast.LENGTH_LONG).show();
				if (isAlive())
					onBackPressed();
			}
		}
	}

	/**
	 * Binds a list to the listview adapter
	 * 
	 * @param Array of exhibitorItems
	 */
	private void BindList(ArrayList<ExhibitorItem> list) {
		// This becomes the source list for search and for clicks while no filtered list is shown. An
		// empty list shows a toast and closes the view.
		currentExhibitorItemList = list;
		if (currentExhibitorItemList.size() > 0) {
			// There is an exhibitorItem here. Bind to the listItem
			if (isAlive()) {
				exhibitorItemAdapter = new ExhibitorItemAdapter(ExhibitorItemListActivity.this, currentExhibitorItemList, imageLoader);
				listView.setAdapter(exhibitorItemAdapter);
				filteredExhibitorItemList = null;
				// The progress bar is hidden here, in UpdateData on an empty reply, and in onPause,
				// onStop and onDestroy.
				progressBar.setVisibility(View.GONE);
			}
		} else {
			// There is not any item. Back to previous view
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show),
					Toast.LENGTH_LONG).show();
			if (isAlive())
				onBackPressed();

		}

	}

	/**
	 * This runs on every keystroke and rebuilds the adapter from a new filtered list. Title is
	 * checked first, and the continue stops an item that matches on both title and name from being
	 * added twice. An empty word matches every item with a non-empty Title or ExhibitorName. Items
	 * with both fields null or empty never appear in results.
	 */
	public void search(String searchedWord) {
		if (currentExhibitorItemList == null)
			return;
		filteredExhibitorItemList = new ArrayList<ExhibitorItem>();

		String searchedWordInLowerCase = searchedWord.toLowerCase(Locale.getDefault());
		String searchedWordInLatin = LatinCharacters.latinString(searchedWord).toLowerCase(Locale.getDefault());
		// If searched word and latin version of same word is equal means there is no turkish char in the word
		if (searchedWordInLowerCase.equals(searchedWordInLatin)) {
			for (ExhibitorItem item : currentExhibitorItemList) {
				// First Search in item.Title
				if (item.Title != null && item.Title.equals("") == false) {

					String itemTitle = item.Title.toLowerCase(Locale.getDefault());
					if (itemTitle.contains(searchedWordInLowerCase)) {

						filteredExhibitorItemList.add(item);
						continue;
					}
				}
				if (item.ExhibitorName != null && item.ExhibitorName.equals("") == false) {
					// If title does not match then search in name
					String itemName = item.ExhibitorName.toLowerCase(Locale.getDefault());
					if (itemName.contains(searchedWordInLowerCase)) {
						filteredExhibitorItemList.add(item);
					}
				}

			}
		}
		// This time converting operation needs to be done
		else {
			for (ExhibitorItem item : currentExhibitorItemList) {
				// First Search in item.Title
				if (item.Title != null && item.Title.equals("") == false) {

					String itemTitle = item.Title.toLowerCase(Locale.getDefault());
					// Only the search word is converted by latinString. The item text is just
					// lowercased, so either form of the word may match.
					if (itemTitle.contains(searchedWordInLowerCase) || itemTitle.contains(searchedWordInLatin)) {
						filteredExhibitorItemList.add(item);
						continue;
					}
				}
				if (item.ExhibitorName != null && item.ExhibitorName.equals("") == false) {
					// If title does not match then search in name
					String itemName = item.ExhibitorName.toLowerCase(Locale.getDefault());
					if (itemName.contains(searchedWordInLowerCase) || itemName.contains(searchedWordInLatin)) {
						filteredExhibitorItemList.add(item);
					}
				}

			}
		}
		// The filtered list is kept in a field so LaunchActivity can map a clicked position back
		// to its item.
		exhibitorItemAdapter = new ExhibitorItemAdapter(ExhibitorItemListActivity.this, filteredExhibitorItemList, imageLoader);
		listView.setAdapter(exhibitorItemAdapter);

	}

	/**
	 * Reads the current exhibitorItemList from the database and binds it, or starts a download if it is empty
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void> {

		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		ArrayList<ExhibitorItem> exhibitorItemListFromDatabase;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Initizalize
			exhibitorItemListFromDatabase = new ArrayList<ExhibitorItem>();
			// Read data from database

			databaseProxyItemList = database.getList(controller, action, listId);
			ExhibitorItem temp;
			for (DatabaseProxyItem item : databaseProxyItemList) {
				temp = parseOperation.parseExhibitorItemObject(item.ItemRowData);
				temp.ListRowId = item.ListRowId;
				exhibitorItemListFromDatabase.add(temp);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// There are three outcomes. Stored rows are bound at once and then checked for updates
			// if online. With no rows and a connection, a download starts. With no rows and no
			// connection, a toast is shown and the view closes.
			if (exhibitorItemListFromDatabase.isEmpty() == false) {
				if (isAlive()) {
					// exhibitorItem exists in database. Bind the exhibitorItem List.
					BindList(exhibitorItemListFromDatabase);
					if (Util.isConnect(ExhibitorItemListActivity.this)) {
						// Then begin update thread to check if exhibitorItem version is changed
						handler = new Handler();
						handler.postDelayed(UpdateDataTask, 0);
					}
				}

			} else {
				// There is no exhibitorItem in database

				if (Util.isConnect(ExhibitorItemListActivity.this)) {
					// There is an internet connection. Get data from service
					if (isAlive()) {
						handler = new Handler();
						handler.postDelayed(DownloadDataTask, 0);
					}

				} else {
					// There is no internet connection
					Log.e("DownloadData Thread : ", "internet yok");
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.no_internet_no_archive_of_web_page), Toast.LENGTH_LONG)
							.show();
					if (isAlive())
						onBackPressed();

				}
			}
			// The helper is closed after the follow-up task has only been posted. The follow-up
			// tasks open their own DatabaseHelper instances.
			try {

				if (database != null) {

					database.close();
				}

			} catch (Exception e) {
				Log.e("DefaultLocationItemListactivity error", "Database kapatma hatası");
			}

		}
	}

	/**
	 * Gets the current exhibitorItemList from the service and starts the database update with it
	 */
	private class UpdateData extends AsyncTask<Void, Void, Void> {

		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());
		ArrayList<ExhibitorItem> exhibitorItemListFromService;

		@Override
		protected void onPreExecute() {

			// The bar stays visible until BindList binds a non-empty list, the reply is empty or
			// the activity pauses.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Get Data from service
			if (Util.isConnect(ExhibitorItemListActivity.this)) {
				// Get Data from service
				requestOperations = new RequestOperations(getApplicationContext());

				DatabaseProxyItem[] temp_result = requestOperations.getList(controller, action, listId,
						Dps.getInstance());

				exhibitorItemListFromService = new ArrayList<ExhibitorItem>();
				if (temp_result != null) {
					// Parse Data to get exhibitorItem object from serialization string
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(temp_result));

					ExhibitorItem temp;
					for (DatabaseProxyItem item : databaseProxyItemList) {
						// Parse the item row data
						temp = parseOperation.parseExhibitorItemObject(item.ItemRowData);
						// Set list row id for future update operations
						temp.ListRowId = item.ListRowId;
						// Set item row data for future update operations
						temp.ItemRowData = item.ItemRowData;
						exhibitorItemListFromService.add(temp);

					}

				}
			} else {
				Log.e("UpdateData Thread : ", "internet bağlantısı yok");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// An empty or failed service reply leaves the stored list and the shown list
			// untouched.
			if (exhibitorItemListFromService != null && exhibitorItemListFromService.isEmpty() == false) {
				// There is any exhibitorItem which needs to update create an asynctask to update database
				if (isAlive())
					new UpdateDatabase(exhibitorItemListFromService).execute();
			} else {
				progressBar.setVisibility(View.GONE);
				Log.w("UpdateData thread ", " internetten gelen veri boş Veritabanı Güncellenemedi");

			}
			try {

				if (database != null) {

					database.close();
				}

			} catch (Exception e) {
				Log.e("DefaultLocationItemListactivity error", "Database kapatma hatası");
			}
		}
	}

	/**
	 * This merges a fresh service list into the stored rows, then re-reads and binds them.
	 */
	private class UpdateDatabase extends AsyncTask<Void, Void, Void> {

		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());
		ArrayList<ExhibitorItem> exhibitorItemListFromService;

		ArrayList<ExhibitorItem> exhibitorItemListFromDatabase;

		public UpdateDatabase(ArrayList<ExhibitorItem> exhibitorItemListServiceTemp) {
			exhibitorItemListFromService = exhibitorItemListServiceTemp;
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Convert to list of DatabaseProxyItem from exhibitorItemListFromService
			databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
			DatabaseProxyItem temp;

			for (ExhibitorItem item : exhibitorItemListFromService) {
				temp = new DatabaseProxyItem();
				temp.ItemId = item.ItemId;
				temp.Title = item.Title;
				temp.Version = item.Version;
				temp.Link = item.Link;
				temp.NextAction = item.NextAction;
				// The logo path is stored in the proxy's ImagePath field.
				temp.ImagePath = item.LogoPath;
				temp.ItemRowData = item.ItemRowData;
				databaseProxyItemList.add(temp);
			}

			// Add entries which are not include in the database already
			database.addNewEntries(databaseProxyItemList, "/" + controller + "/" + action + listId, getApplicationContext());
			// Update changed field in the Database
			database.UpdateEntries(databaseProxyItemList, "/" + controller + "/" + action + listId,
					getApplicationContext());
			// Delete Entries which are exist in database but deleted on the server
			database.deleteEntries(databaseProxyItemList, controller, action, listId, getApplicationContext());

			// Get datas from the database
			// Parse the item
			exhibitorItemListFromDatabase = new ArrayList<ExhibitorItem>();

			databaseProxyItemList = database.getList(controller, action, listId);
			ExhibitorItem temp_exhibitor;
			for (DatabaseProxyItem item : databaseProxyItemList) {
				// Parse the item row data
				temp_exhibitor = parseOperation.parseExhibitorItemObject(item.ItemRowData);
				// Set list row id for future update operations
				temp_exhibitor.ListRowId = item.ListRowId;
				exhibitorItemListFromDatabase.add(temp_exhibitor);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (exhibitorItemListFromDatabase.isEmpty() == false) {
				// An exhibitorItem with this id is created/update. Do not try update it again for this session
				Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
				Log.w("exhibitorItem", "exhibitorItem updated");
				if (isAlive())
					BindList(exhibitorItemListFromDatabase);
			} else {
				Log.w("UpdateData thread ", "Veritabanından  gelen veri boş");

			}
			try {

				if (database != null) {

					database.close();
				}

			} catch (Exception e) {
				Log.e("DefaultLocationItemListactivity error", "Database kapatma hatası");
			}
		}
	}

	/**
	 * Initialize action bar of the view
	 */
	public void setActionBar() {
		android.app.ActionBar actionbar = getActionBar();
		// Hide the logo at top
		actionbar.setDisplayShowHomeEnabled(false);
		// Hide the title
		actionbar.setDisplayShowTitleEnabled(false);
		// Render the customized action bar view
		actionbar.setDisplayShowCustomEnabled(true);
		// Disable home as up
		actionbar.setDisplayHomeAsUpEnabled(false);

		// Create new Layoutinfater to combine xml content with actionbar
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		// menu button of current view
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		// Label of current view
		title = (TextView) v.findViewById(R.id.title);

		// Listener for toggling menu open close
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});

		// Set page_title if there is any
		try {
			// page_title holds a string resource name, not display text. If no resource has that
			// name, the title keeps its layout text and only a log entry is written.
			int resource_id = Util.getStringResIdByName(getApplicationContext(), page_title);
			page_title = getResources().getString(resource_id);
			title.setText(page_title);
		} catch (Exception e) {
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}
		// if any icon for target view(springboardItem) needs to set
		icon = (ImageButton) findViewById(R.id.icon);

		// Set menu button's visiblity
		setMenuButton();

		// Set the customized view of the action bar
		actionbar.setCustomView(v);

	}

	/**
	 * @category Quick Access menu will be enable if it's visibility is true and sets menu
	 * 
	 */
	public void setMenu() {
		// The sliding menu is created only when the button is visible. Otherwise menu stays null,
		// and the button is INVISIBLE and receives no clicks.
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(ExhibitorItemListActivity.this, imageLoader, SpringBoardItemBase, ContextMenuType);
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
	 * After user presses menu button and select an action from context menu than this action must begin
	 */
	private void LaunchContextMenuAction() {
		// The sliding menu leaves the chosen action as a tag. It is read only when the menu closes
		// and is cleared below, so a later close without a selection does nothing.
		if (menu.getTag(R.id.ContextMenuActionKey) != null
				&& menu.getTag(R.id.ContextMenuActionKey).equals("") == false) {
			ContextMenuActionEnum ContextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
			switch (ContextMenuAction) {

				case Search: {
					searchView.setIconified(false);
					searchView.setVisibility(View.VISIBLE);
					break;
				}
				case Update: {
					if (Util.isConnect(ExhibitorItemListActivity.this)) {
						// Then begin update thread to check if exhibitorItem version is changed
						handler = new Handler();
						// A manual update skips the session check in UpdateDataTask, so it runs
						// even if the list was already updated.
						handler.postDelayed(ManualDataUpdateTask, 0);
					}

					break;
				}
				default: {
					break;
				}
			}

			// After determining context menu operation remove it's tag, so we will not determine the same action tag
			// again
			menu.setTag(R.id.ContextMenuActionKey, null);
		}

	}

	private Runnable ManualDataUpdateTask = new Runnable() {
		public void run() {
			new UpdateData().execute();
		}
	};

	/** Thread to read from database */
	private Runnable ReadDatabaseTask = new Runnable() {
		public void run() {
			new ReadDatabase().execute();
		}
	};

	/** Thread to update datas from the services */
	private Runnable UpdateDataTask = new Runnable() {
		public void run() {
			// Look if this item was updated before
			if (Singleton.getInstance().getUpdatedList().contains(controller + "/" + action + listId)) {
				Log.w("ExhibitorItem", "ExhibitorItem is already updated");
			} else {
				Log.w("ExhibitorItem", "ExhibitorItem is begin updated");
				new UpdateData().execute();
			}
		}
	};

	/** Thread to download freshly data from services */
	private Runnable DownloadDataTask = new Runnable() {
		public void run() {
			new DownloadData().execute();
		}
	};

	/**
	 * Shows a ProgressBarDialog to indicate the starting operation and launches the activity of the selected item
	 * 
	 * @param Position
	 *            of item
	 */
	protected void LaunchActivity(int position) {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();

		//Add filtered list if there is, otherwise work on raw item list
		ArrayList<ExhibitorItem> selectedExhibitorItemList;
		// The filtered list is used only while its adapter is the one showing, which keeps clicked
		// positions aligned with the adapter. Otherwise positions refer to
		// currentExhibitorItemList.
		if (filteredExhibitorItemList != null)
		{
			if (filteredExhibitorItemList!=null)
				selectedExhibitorItemList = filteredExhibitorItemList;
			else
				selectedExhibitorItemList = currentExhibitorItemList;
		}
		else
			selectedExhibitorItemList = currentExhibitorItemList;
		
		// Items whose NextAction is Other start no activity.
		if (selectedExhibitorItemList.get(position).NextAction != NextActionEnum.Other) {
			launcher = LauncherFactory.getFactory("ExhibitorItem");
			launcher.launchActivity(selectedExhibitorItemList.get(position), getApplicationContext(), SpringBoardItemBase);
		} else {
			progressdialog.dismiss();
		}

	}

	/**
	 * If the application settings changed in preferences this activity is closed, otherwise it is marked alive
	 * 
	 */
	@Override
	public void onResume() {
		// When settings have changed, the activity leaves and is marked not alive, so pending
		// tasks skip their UI steps.
		if (Singleton.getInstance().isSettingChanged() == true) {
			this.onBackPressed();
			setAlive(false);
		} else
			setAlive(true);
		super.onResume();
	}

	/** Close the activity all threads must stop */
	@Override
	protected void onDestroy() {
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		// Tasks are not cancelled. Clearing alive only stops their UI steps, such as binding and
		// navigating back.
		setAlive(false);
		gps = null;
		super.onDestroy();
	}

	/** Close the activity all threads must stop */
	@Override
	protected void onPause() {
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		setAlive(false);
		gps = null;
		super.onPause();
	}

	/** Close the activity all threads must stop */
	@Override
	protected void onStop() {
		setAlive(false);
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		gps = null;
		super.onStop();
	}

	/**
	 * Every task checks this before binding the list or calling onBackPressed.
	 */
	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	
}
