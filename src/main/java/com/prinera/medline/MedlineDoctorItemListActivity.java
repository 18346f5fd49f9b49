/*
 * Shows a searchable list of doctor items for the controller, action and id passed in the
 * launching intent, reading the local database cache first and the web service after. ReadDatabase
 * binds the cached rows and, when online, posts UpdateDataTask, which runs UpdateData and then
 * UpdateDatabase to merge a fresh download into the cache and rebind; with an empty cache it runs
 * DownloadData instead. All tasks share the controller, action and listId fields, the
 * databaseProxyItemList buffer and the alive flag. Lifecycle callbacks clear the alive flag so
 * late task results are not bound. The sliding menu can start a manual refresh or open the search
 * box, which filters the last bound list.
 */
package com.prinera.medline;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.Dps;
import com.prinera.entity.LatinCharacters;
import com.prinera.entity.LocationTypeEnum;
import com.prinera.map.GPSTracker;
import com.prinera.medline.entity.MedlineDoctorItem;
import com.prinera.medline.slidemenu.SlidingMenuInitialiser;
import com.prinera.medline.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.medline.widget.MedlineDoctorItemAdapter;
import com.prinera.medline.widget.MedlineParseOperations;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.AbsListViewBaseActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class MedlineDoctorItemListActivity extends AbsListViewBaseActivity
{
	/**
	 * Read from the intent extra; when it is absent, the menu button keeps its hidden default and
	 * no sliding menu is built.
	 */
	private SpringBoardItemBase SpringBoardItemBase;
	private GPSTracker gps;
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;

	public MedlineDoctorItemAdapter medlineDoctorItemAdapter = null;
	/**
	 * Rebuilt on every search and never stored back into currentMedlineDoctorItemList, so each
	 * query filters the full bound list rather than the previous result.
	 */
	public ArrayList<MedlineDoctorItem> filteredMedlineDoctorItemList;
	/**
	 * Last list given to BindList; it stays null until the first bind, and search returns early
	 * while it is null.
	 */
	public ArrayList<MedlineDoctorItem> currentMedlineDoctorItemList;

	/**
	 * Scratch buffer that every background task overwrites, so it holds only the rows of whichever
	 * task wrote it last.
	 */
	public ArrayList<DatabaseProxyItem> databaseProxyItemList;
	public ProgressDialog progressdialog;

	public RequestOperations requestOperations;
	public Bundle extras;
	public String controller = "";
	public String action = "";

	public int id = 0;
	/**
	 * Either empty or "/" plus the Id extra, appended straight after action: controller "C",
	 * action "A" and Id 5 give the updated-list key "C/A/5" and the database path "/C/A/5".
	 */
	public String listId = "";
	public ImageButton icon;

	public boolean menuButtonVisible = false;

	public SlidingMenu menu;
	public TextView title;
	public ImageButton menuButton;
	public Handler handler;
	public File file;
	public MedlineParseOperations parseOperation = new MedlineParseOperations();
	public ProgressBar progressBar;
	private SearchView searchView;
	public LocationTypeEnum TYPE;
	private String page_title = "";
	/**
	 * Set true in onResume and false on pause, stop, destroy or a settings change; every task
	 * result checks it before binding the list or leaving the screen.
	 */
	public boolean alive = true;

	protected SlidingMenuInitialiser slidingMenuInitialiser;

	/**
	 * Unlike UpdateDataTask, this skips the updated-list check, so a refresh picked from the menu
	 * always refetches.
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
	/**
	 * The key is recorded in the Singleton's updated list by DownloadData and UpdateDatabase after
	 * a successful load, so reopening the same list skips the network and shows only the cache.
	 */
	private Runnable UpdateDataTask = new Runnable() {
		@Override
		public void run() {
			if (Singleton
					.getInstance()
					.getUpdatedList()
					.contains(controller + "/" + action + listId))
				Log.w("medlineDoctorItem", "medlineDoctorItem is already updated");
			else
			{
				Log.w("medlineDoctorItem", "medlineDoctorItem is begin updated");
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

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medline_list);

		searchView = (SearchView) findViewById(R.id.searchView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		extras = getIntent().getExtras();
		listView = (ListView) findViewById(R.id.list);
		gps = new GPSTracker(getApplicationContext());
		Util.SetDPS(getApplicationContext(), gps);

		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setCancelable(false);

		SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
		if (extras != null) {
			controller = extras.getString("Controller");
			action = extras.getString("Function");
			page_title = extras.getString("page_title");
			// Bundle.getInt returns 0 for a missing key, so only an explicit -9999 leaves listId
			// empty; a missing Id gives "/0" and Id 12 gives "/12".
			if (extras.getInt("Id") != -9999)
				listId = "/" + extras.getInt("Id");

		}
		// Closing hides the box again; only the Search menu action in LaunchContextMenuAction
		// makes it visible.
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				searchView.setVisibility(View.GONE);
				return false;
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Filtering runs on every keystroke, so submitting adds nothing.
				search(newText);
				return false;
			}
		});
		// Order matters: the visibility flag must be set first, because setMenu builds the sliding
		// menu only when it is true and setActionBar shows or hides the button from the same flag.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();

		handler = new Handler();
		// A zero delay still runs the cache read after onCreate returns, once the views and menu
		// exist.
		handler.postDelayed(ReadDatabaseTask, 0);

	}

	public boolean isMenuButtonVisible()
	{
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible)
	{
		this.menuButtonVisible = isMenuButtonVisible;
	}

	private void setMenuButtomVisibility()
	{
		// With no SpringBoardItemBase the flag keeps its false default.
		if (SpringBoardItemBase != null)
		this.setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));

	}

	public void setMenuButton()
	{
		// is there enough activity(context) menu item for place to menu button
		if (this.isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		}
		else {
			menuButton.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Records the list as the search source even when not alive, but builds the adapter only while
	 * alive; that path also hides the progress bar shown by UpdateData and UpdateDatabase. An
	 * empty list shows a toast and leaves the screen.
	 */
	private void BindList(ArrayList<MedlineDoctorItem> medlineDoctorItemList)
	{
		currentMedlineDoctorItemList = medlineDoctorItemList;

		if (currentMedlineDoctorItemList.size() > 0)
		{
			if (isAlive())
			{
				medlineDoctorItemAdapter = new MedlineDoctorItemAdapter(this, currentMedlineDoctorItemList, imageLoader);
				listView.setAdapter(medlineDoctorItemAdapter);
				progressBar.setVisibility(View.GONE);
			}
		}
		else
		{
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.no_list_to_show),
					Toast.LENGTH_LONG).show();
			if (isAlive())
			{
				this.onBackPressed();
			}
		}

	}

	/**
	 * Does nothing until BindList sets currentMedlineDoctorItemList. Matching is a
	 * case-insensitive substring test on Title, FirstName, LastName, LocationName, Section, Email
	 * and Phone, in that order. Null or empty fields are skipped. An empty query matches every
	 * item that has at least one non-empty field.
	 */
	public void search(String searchText)
	{
		if (currentMedlineDoctorItemList == null)
			return;
		filteredMedlineDoctorItemList = new ArrayList<MedlineDoctorItem>();
		String searchTerm = searchText.toLowerCase(Locale.getDefault());
		String latinSearchTerm = LatinCharacters.latinString(searchText).toLowerCase(Locale.getDefault());
		String lowercaseItemData;
		// Equal terms mean transliteration changed nothing, so one substring test per field is
		// enough; the else-if chain stops at the first matching field, so each item is added at
		// most once.
		if (searchTerm.equals(latinSearchTerm))
		{
			for (MedlineDoctorItem d : currentMedlineDoctorItemList)
			{
				if (d.Title != null && !d.Title.equals("") && d.Title.toLowerCase(Locale.getDefault()).contains(
						searchTerm))
					filteredMedlineDoctorItemList.add(d);
				else if (d.FirstName != null && !d.FirstName.equals("") && d.FirstName.toLowerCase(Locale.getDefault())
						.contains(searchTerm))
					filteredMedlineDoctorItemList.add(d);
				else if (d.LastName != null && !d.LastName.equals("") && d.LastName.toLowerCase(Locale.getDefault())
						.contains(searchTerm))
					filteredMedlineDoctorItemList.add(d);
				else if (d.LocationName != null && !d.LocationName.equals("") && d.LocationName.toLowerCase(
						Locale.getDefault()).contains(searchTerm))
					filteredMedlineDoctorItemList.add(d);
				else if (d.Section != null && !d.Section.equals("") && d.Section.toLowerCase(Locale.getDefault())
						.contains(searchTerm))
					filteredMedlineDoctorItemList.add(d);
				else if (d.Email != null && !d.Email.equals("") && d.Email.toLowerCase(Locale.getDefault()).contains(
						searchTerm))
					filteredMedlineDoctorItemList.add(d);
				else if (d.Phone != null && !d.Phone.equals("") && d.Phone.toLowerCase(Locale.getDefault()).contains(
						searchTerm))
					filteredMedlineDoctorItemList.add(d);
			}
		}
		else
		{
			// Here transliteration changed the query, so a field matches if it contains either the
			// typed term or its Latin form; each continue stops at the first hit so the item is
			// not added twice.
			for (MedlineDoctorItem d : currentMedlineDoctorItemList)
			{
				if (d.Title != null && !d.Title.equals("")){
					lowercaseItemData = d.Title.toLowerCase(Locale.getDefault());
					if (lowercaseItemData.contains(searchTerm) || lowercaseItemData.contains(latinSearchTerm))
					{
						filteredMedlineDoctorItemList.add(d);
						continue;
					}
				}
				if (d.FirstName != null && !d.FirstName.equals("")){
					lowercaseItemData = d.FirstName.toLowerCase(Locale.getDefault());
					if (lowercaseItemData.contains(searchTerm) || lowercaseItemData.contains(latinSearchTerm))
					{
						filteredMedlineDoctorItemList.add(d);
						continue;
					}
				}
				if (d.LastName != null && !d.LastName.equals("")){
					lowercaseItemData = d.LastName.toLowerCase(Locale.getDefault());
					if (lowercaseItemData.contains(searchTerm) || lowercaseItemData.contains(latinSearchTerm))
					{
						filteredMedlineDoctorItemList.add(d);
						continue;
					}
				}
				if (d.LocationName != null && !d.LocationName.equals("")){
					lowercaseItemData = d.LocationName.toLowerCase(Locale.getDefault());
					if (lowercaseItemData.contains(searchTerm) || lowercaseItemData.contains(latinSearchTerm))
					{
						filteredMedlineDoctorItemList.add(d);
						continue;
					}
				}
				if (d.Section != null && !d.Section.equals("")){
					lowercaseItemData = d.Section.toLowerCase(Locale.getDefault());
					if (lowercaseItemData.contains(searchTerm) || lowercaseItemData.contains(latinSearchTerm))
					{
						filteredMedlineDoctorItemList.add(d);
						continue;
					}
				}
				if (d.Email != null && !d.Email.equals("")){
					lowercaseItemData = d.Email.toLowerCase(Locale.getDefault());
					if (lowercaseItemData.contains(searchTerm) || lowercaseItemData.contains(latinSearchTerm))
					{
						filteredMedlineDoctorItemList.add(d);
						continue;
					}
				}
				if (d.Phone != null && !d.Phone.equals("")){
					lowercaseItemData = d.Phone.toLowerCase(Locale.getDefault());
					if (lowercaseItemData.contains(searchTerm) || lowercaseItemData.contains(latinSearchTerm))
					filteredMedlineDoctorItemList.add(d);
				}
			}
		}

		// Only the adapter is replaced, so an empty result shows an empty list rather than the
		// toast and exit that BindList gives.
		medlineDoctorItemAdapter = new MedlineDoctorItemAdapter(this, filteredMedlineDoctorItemList, imageLoader);
		listView.setAdapter(medlineDoctorItemAdapter);
	}

	public void setActionBar()
	{
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);

		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);

		menuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// menu exists only when setMenu built it, which happens under the same flag that
				// makes this button visible.
				menu.toggle();
			}
		});

		try
		{

			// page_title from the extras is a string resource name that is resolved here to
			// display text; if the lookup throws, the error is logged and the title keeps the
			// layout's text.
			int stringId = Util.getStringResIdByName(this.getApplicationContext(), page_title);
			page_title = getResources().getString(stringId);
			title.setText(page_title);
		} catch (Exception e)

		{
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}
		icon = (ImageButton) findViewById(R.id.icon);
		setMenuButton();
		actionBar.setCustomView(v);
	}

	public void setMenu()
	{
		if (this.isMenuButtonVisible())
		{
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class,
					R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				@Override
				public void onClosed() {
					// The chosen action runs only once the menu has finished closing.
					LaunchContextMenuAction();
				}
			});
		}
	}

	private void LaunchContextMenuAction()
	{
		// The pending action is read from a tag on the menu under ContextMenuActionKey; null or
		// empty means nothing was chosen.
		if (menu.getTag(R.id.ContextMenuActionKey) != null
				&& !menu.getTag(R.id.ContextMenuActionKey).equals(""))
		{
			ContextMenuActionEnum t = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
			switch (t)
			{
				case Update:
					// Offline, a manual update is silently ignored.
					if (Util.isConnect(this))
					{
						handler = new Handler();
						handler.postDelayed(ManualDataUpdateTask, 0);
					}
					break;
				case Search:
					searchView.setIconified(false);
					searchView.setVisibility(View.VISIBLE);
					break;

				default:
					break;
			}
			// Clearing the tag stops a later close of the menu from repeating the same action.
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}

	@Override
	public void onResume()
	{
		// When the Singleton reports changed settings the screen leaves and marks itself dead so
		// pending tasks do not bind; otherwise it marks itself alive, which also re-enables
		// binding after a pause.
		if (Singleton.getInstance().isSettingChanged())
		{
			this.onBackPressed();
			this.setAlive(false);
		}
		else
			this.setAlive(true);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Pause, stop and destroy all clear the flag, so a task finishing after the screen is
		// hidden neither binds nor calls onBackPressed.
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		this.setAlive(false);
		gps = null;
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		this.setAlive(false);
		gps = null;
		super.onPause();
	}

	@Override
	protected void onStop() {
		this.setAlive(false);
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		gps = null;
		super.onStop();
	}

	public boolean isAlive()
	{
		return alive;
	}

	public void setAlive(boolean alive)
	{
		this.alive = alive;
	}

	/**
	 * Used only when the cache is empty: fetches the list, stores it with createList under the
	 * path, then reads it back so each item carries the ListRowId from the stored row.
	 */
	private class DownloadData extends AsyncTask<Void, Void, Void>
	{
		ArrayList<MedlineDoctorItem> medlineDoctorItemListFromService;
		public DatabaseHelper database;
		public DownloadData()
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
			// Offline, the item list stays null, which onPostExecute handles like an empty result.
			if (Util.isConnect(MedlineDoctorItemListActivity.this))
			{
				requestOperations = new RequestOperations(getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(controller, action,
						listId, Dps.getInstance());
				medlineDoctorItemListFromService = new ArrayList<MedlineDoctorItem>();
				// A null response leaves an empty list, which takes the no-data branch below.
				if (result != null)
				{
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(
							Arrays.asList(result));
					database.createList(databaseProxyItemList,
							"/" + controller + "/" + action + listId);
					databaseProxyItemList = database.getList(controller, action,
							listId);
					for (DatabaseProxyItem i : databaseProxyItemList)
					{
						MedlineDoctorItem temp = parseOperation.parseMedlineDoctorItemObject(i.ItemRowData);
						temp.ListRowId = i.ListRowId;
						medlineDoctorItemListFromService.add(temp);
					}
				}
			}
			else
			{
				Log.e("DownloadData Thread : ", "internet yok");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try
			{
				// The helper is closed on the UI thread after the background work and then nulled,
				// so it is closed only once.
				if (database != null)
				{
					database.close();
					database = null;
				}
			} catch (Exception e)
			{
				Log.e("MedlineDoctorItemListactivity error", "Database kapatma hatas\u0131");
			}
			// Success records the key so UpdateDataTask skips refetching this list later.
			if (medlineDoctorItemListFromService != null && medlineDoctorItemListFromService.isEmpty() == false)
			{
				Singleton.getInstance()
						.addUpdatedList(controller + "/" + action + listId);
				Log.w("medlineDoctorItem", "medlineDoctorItem downloaded");
				if (MedlineDoctorItemListActivity.this.isAlive())
				{
					// Sorted with MedlineDoctorItem's natural ordering before binding, as in the
					// other tasks.
					Collections.sort(medlineDoctorItemListFromService);
					BindList(medlineDoctorItemListFromService);
				}

			}
			else
			{
				Log.e("DownloadData Thread : ", "internetten gelen veri bo\u015f");
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.no_list_to_show),
						Toast.LENGTH_LONG).show();
				// The toast shows even when not alive, but the screen is left only while alive.
				if (MedlineDoctorItemListActivity.this.isAlive())
					MedlineDoctorItemListActivity.this.onBackPressed();
			}
		}
	}

	/**
	 * First task run: parses each cached row's ItemRowData and keeps the row's ListRowId on the
	 * item.
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void>
	{
		ArrayList<MedlineDoctorItem> medlineDoctorItemistFromDatabase;
		public DatabaseHelper database;

		public ReadDatabase()
		{
			Log.w("medlineDoctorI", "ReadDatabase");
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
			medlineDoctorItemistFromDatabase = new ArrayList<MedlineDoctorItem>();
			databaseProxyItemList = database.getList(controller, action, listId);
			for (DatabaseProxyItem i : databaseProxyItemList)
			{
				MedlineDoctorItem temp = parseOperation.parseMedlineDoctorItemObject(i.ItemRowData);
				temp.ListRowId = i.ListRowId;
				medlineDoctorItemistFromDatabase.add(temp);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try
			{
				if (database != null)
				{
					database.close();
					database = null;
				}
			} catch (Exception e)
			{
				Log.e("MedlineDoctorItem error", "Database kapatma hatas\u0131");
			}
			// Three outcomes: cached rows are bound and a refresh follows if online; an empty
			// cache when online starts DownloadData; an empty cache offline shows a toast and
			// leaves.
			if (medlineDoctorItemistFromDatabase.isEmpty() == false)
			{
				if (MedlineDoctorItemListActivity.this.isAlive())
				{
					Collections.sort(medlineDoctorItemistFromDatabase);
					BindList(medlineDoctorItemistFromDatabase);
					// The refresh is posted only while alive, right after binding the cached rows.
					if (Util.isConnect(MedlineDoctorItemListActivity.this))
					{
						handler = new Handler();
						handler.postDelayed(UpdateDataTask, 0);
					}
				}

			}
			else
			{
				if (Util.isConnect(MedlineDoctorItemListActivity.this))
				{
					if (MedlineDoctorItemListActivity.this.isAlive())
					{
						handler = new Handler();
						handler.postDelayed(DownloadDataTask, 0);
					}
				}
				else
				{
					Log.e("DownloadData Thread : ", "internet yok");
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.no_internet_no_archive_of_web_page),
							Toast.LENGTH_LONG).show();
					if (MedlineDoctorItemListActivity.this.isAlive())
					{
						MedlineDoctorItemListActivity.this.onBackPressed();
					}
				}
			}
		}
	}

	/**
	 * Fetches and parses without writing the cache; the progress bar it shows is hidden here on
	 * failure or by BindList after UpdateDatabase.
	 */
	private class UpdateData extends AsyncTask<Void, Void, Void>
	{

		ArrayList<MedlineDoctorItem> medlineDoctorItemListFromService;

		public UpdateData()
		{
			Log.w("medlineDoctorI", "UpdateData");
		}

		@Override
		protected void onPreExecute()
		{
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			if (Util.isConnect(MedlineDoctorItemListActivity.this))
			{
				requestOperations = new RequestOperations(getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(controller, action,
						listId, Dps.getInstance());
				medlineDoctorItemListFromService = new ArrayList<MedlineDoctorItem>();
				if (result != null)
				{
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(
							Arrays.asList(result));
					for (DatabaseProxyItem i : databaseProxyItemList)
					{
						MedlineDoctorItem temp = parseOperation.parseMedlineDoctorItemObject(i.ItemRowData);
						temp.ListRowId = i.ListRowId;
						medlineDoctorItemListFromService.add(temp);
					}
				}
			}
			else
			{
				Log.e("UpdateData Thread : ", "internet ba\u011flant\u0131s\u0131 yok");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// A failed or empty fetch keeps the cached list on screen, unlike DownloadData, which
			// leaves the screen.
			if (medlineDoctorItemListFromService != null && medlineDoctorItemListFromService.isEmpty() == false)
			{
				if (MedlineDoctorItemListActivity.this.isAlive())
				{
					new UpdateDatabase(medlineDoctorItemListFromService).execute();
				}
				else
					progressBar.setVisibility(View.GONE);
			}
			else
			{
				progressBar.setVisibility(View.GONE);
				Log.w("UpdateData thread ", " internetten gelen veri bo\u015f Veritaban\u0131 G\u00fcncellenemedi") ;

			}
		}
	}

	/**
	 * Merges freshly fetched items into the cache under the list's path, then rebinds from what
	 * the database holds.
	 */
	private class UpdateDatabase extends AsyncTask<Void, Void, Void>
	{
		public DatabaseHelper database;
		ArrayList<MedlineDoctorItem> medlineDoctorItemListFromService;
		ArrayList<MedlineDoctorItem> medlineDoctorItemmListFromDatabase;

		public UpdateDatabase(
				ArrayList<MedlineDoctorItem> medlineDoctorItemListFromService)
		{
			this.medlineDoctorItemListFromService = medlineDoctorItemListFromService;
			database = new DatabaseHelper(getApplicationContext());
			Log.w("medlineDoctorI", "UpdateDatabase");
		}

		@Override
		protected void onPreExecute()
		{
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params)
		{

			// parse data before putting to database
			databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
			// Proxy rows are rebuilt from the parsed items, serialising each item back to JSON for
			// ItemRowData.
			for (MedlineDoctorItem i : medlineDoctorItemListFromService)
			{
				DatabaseProxyItem temp = new DatabaseProxyItem();
				temp.ItemId = i.ItemId;
				temp.Title = i.Title;
				temp.Link = i.Link;
				temp.Version = i.Version;
				temp.NextAction = i.NextAction;
				temp.ImagePath = i.ImagePath;
				temp.Altitude = i.Altitude;
				temp.Longitude = i.Longitude;
				temp.Latitude = i.Latitude;
				temp.ItemRowData = Util.getJsonData(i);
				databaseProxyItemList.add(temp);
			}
			// The add, update and delete calls each get the full fetched set and the same path, in
			// this order; the list is then re-read so the screen shows the cache as it stands
			// after the merge.
			database.addNewEntries(databaseProxyItemList, "/" + controller + "/" + action
					+ listId, getApplicationContext());
			database.UpdateEntries(databaseProxyItemList, "/" + controller + "/" + action
					+ listId, getApplicationContext());
			database.deleteEntries(databaseProxyItemList, controller, action,
					listId, getApplicationContext());
			medlineDoctorItemmListFromDatabase = new ArrayList<MedlineDoctorItem>();
			databaseProxyItemList = database.getList(controller, action, listId);
			for (DatabaseProxyItem i : databaseProxyItemList)
			{
				MedlineDoctorItem temp = parseOperation.parseMedlineDoctorItemObject(i.ItemRowData);
				temp.ListRowId = i.ListRowId;
				medlineDoctorItemmListFromDatabase.add(temp);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				if (database != null)
				{
					database.close();
					database = null;
				}
			} catch (Exception e)
			{
				Log.e("MedlineDoctorItem error", "Database kapatma hatas\u0131");
			}
			// An empty re-read leaves the old list bound and records no key, so the next opening
			// tries the update again.
			if (!medlineDoctorItemmListFromDatabase.isEmpty())
			{
				Singleton.getInstance()
						.addUpdatedList(controller + "/" + action + listId);
				Log.w("medlineDoctorItem", "medlineDoctorItem updated");
				if (MedlineDoctorItemListActivity.this.isAlive())
				{
					Collections.sort(medlineDoctorItemmListFromDatabase);
					BindList(medlineDoctorItemmListFromDatabase);

				}
			}

			else
			{
				Log.w("UpdateData thread ", " internetten gelen veri bo\u015f");
			}

		}

	}

}
