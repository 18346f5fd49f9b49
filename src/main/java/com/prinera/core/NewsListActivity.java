/*
 * Shows the news items of one category as a list, reading them first from a local database cache
 * and then refreshing them from a web service. setListActivity wires the views and reads the
 * intent extras, then posts ReadDatabaseTask. ReadDatabase parses the cached rows and binds them;
 * if none are cached it runs DownloadData, which fetches, stores and re-reads the list. If cached
 * rows were found, UpdateDataTask runs UpdateData once per key in the Singleton's updated list,
 * and UpdateDatabase then merges the fetched rows into the database and rebinds. The alive flag
 * stops finished tasks from touching the UI or navigating back after a pause or stop.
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
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.Dps;
import com.prinera.entity.LocationTypeEnum;
import com.prinera.entity.NewsItem;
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
import com.prinera.widget.NewsItemAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class NewsListActivity extends AbsListViewBaseActivity{

	/**
	 * Filled from the exception message when setListActivity fails, and appended to the loading
	 * error text by ShowError.
	 */
	public String							errorMessage;
	/**
	 * controller, action and listId together key the cached list and the web request. For example,
	 * controller "news", action "list" and listId "7" give the database path "/news/list7" and the
	 * Singleton key "news/list7".
	 */
	public String							controller = "sample";
	public String							action = "samplelist";
	public int								id_2 = 0;
	public String							listId = "";
	/**
	 * Shared by every background task below; each task reassigns it in doInBackground.
	 */
	public ArrayList<DatabaseProxyItem>		databaseProxyItemList;
	private SpringBoardItemBase				SpringBoardItemBase;
	public LocationTypeEnum					TYPE;
	public ParseOperations 				parseOperation = new ParseOperations();
	/**
	 * Holds the bound list after category filtering. filteredNewsItemList holds the search result
	 * and is reset to null by each BindList.
	 */
	public ArrayList<NewsItem>				currentNewsItemList;
	public ArrayList<NewsItem>				filteredNewsItemList;
	public NewsItemAdapter					newsItemAdapter = null;

	public SlidingMenu						menu;
	private GPSTracker						gps;
	/**
	 * Decides whether the sliding menu is built and whether the action bar menu button shows; it
	 * is set before setMenu and setActionBar read it.
	 */
	public boolean							menuButtonVisible													= false;
	private SearchView						searchView;

	public ProgressDialog					progressdialog;
	public ProgressBar						progressBar;
	public File								file;
	private String							page_title															= "";
	public RelativeLayout					action_bar;
	public RelativeLayout					errorContainer;
	public TextView							errorTextView, title;
	public ImageButton						menuButton, icon;
	public Handler							handler;
	public Bundle							extras;
	/**
	 * Cleared in onPause, onStop and onDestroy, and set again in onResume unless settings changed;
	 * tasks check it before binding or calling onBackPressed.
	 */
	public boolean							alive																= true;
	public RequestOperations				requestOperations;
	public final ContextMenuTypeEnum		ContextMenuType														= ContextMenuTypeEnum.List;
	public SimpleDateFormat					formatter															= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
																														Locale.getDefault());
	public Launcher							launcher;
	/**
	 * Taken from the "news" extra; its CategoryId selects which loaded items BindList keeps, so it
	 * must be present before any list is bound.
	 */
	NewsItem								categoryItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On failure only the error panel is shown and no loading starts.
		boolean success = setListActivity();
		if (!success) {
			ShowError();
		}
	}

	private boolean setListActivity() {
		try {
			setContentView(R.layout.activity_news_list);
			
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);

			action_bar = (RelativeLayout) findViewById(R.id.action_bar);
			searchView = (SearchView) findViewById(R.id.searchView);
			listView = (ListView) findViewById(R.id.list);
			
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			progressdialog = new ProgressDialog(NewsListActivity.this);
			// The dialog cannot be cancelled by the user, so it
			// stays until code dismisses it, as onPause does.
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);

			gps = new GPSTracker(getApplicationContext());
			Util.SetDPS(getApplicationContext(), gps);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes whichever list the adapter currently shows, so
					// LaunchActivity picks the same list.
					LaunchActivity(position);
				}
			});

			searchView.setOnCloseListener(new SearchView.OnCloseListener() {

				@Override
				public boolean onClose() {
					HideActionBar();
					// Returning false lets the SearchView run its default close handling after the
					// action bar is hidden.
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
					// Each keystroke rebuilds the filtered list and the adapter from scratch.
					search(newText);
					return false;
				}
			});

			SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
			extras = getIntent().getExtras();
			
			// Bundle.getString returns null for a missing key, so the field defaults above hold
			// only when the intent carries no extras at all.
			if (extras != null) {
				this.controller = extras.getString("Controller");
				this.action = extras.getString("Function");
				this.page_title = extras.getString("page_title");
				this.listId = extras.getString("Id");
			}
			categoryItem = (NewsItem)getIntent().getSerializableExtra("news");
			// Order matters: visibility must be known before setMenu builds the menu, and
			// setActionBar wires a button that toggles that menu.
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			handler = new Handler();
			// A zero delay still defers the database read until after onCreate returns on the main
			// thread.
			handler.postDelayed(ReadDatabaseTask, 0);
			return true;
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
	}

	public void ShowError() {
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError + "\n" + errorMessage);
		
	}

	private void ShowActionBar() {
		action_bar.setVisibility(View.VISIBLE);
	}

	private void HideActionBar() {
		action_bar.setVisibility(View.GONE);
	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	private void setMenuButtomVisibility() {

		if (SpringBoardItemBase != null) {
			// Visibility stays false when no SpringBoardItemBase extra was passed.
			setMenuButtonVisible(Util.isMenuButtomVisible(this.ContextMenuType, SpringBoardItemBase));
		}
	}

	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the custom action bar layout.
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Filters by category, then either shows the result or leaves the screen. The toast is shown
	 * even when the activity is not alive, but onBackPressed runs only while alive. Binding drops
	 * any earlier search result.
	 */
	private void BindList(ArrayList<NewsItem> newsItemList) {
		currentNewsItemList = getCategoryList(newsItemList);
		if (currentNewsItemList.size() > 0) {
			if (isAlive()) {
				newsItemAdapter = new NewsItemAdapter(NewsListActivity.this, currentNewsItemList, imageLoader);
				listView.setAdapter(newsItemAdapter);
				filteredNewsItemList = null;

				progressBar.setVisibility(View.GONE);
			}
		}else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
			if (isAlive()){
				onBackPressed();
			}
			
		}

	}

	/**
	 * Keeps items whose CategoryId == categoryItem.CategoryId, in input order; for example, with
	 * categoryItem.CategoryId 3 and items of ids 3, 5, 3, two items are kept.
	 */
	private ArrayList<NewsItem> getCategoryList(ArrayList<NewsItem> currentNewsItemList) {
		ArrayList<NewsItem> categoryList = new ArrayList<NewsItem>();
		for (NewsItem item : currentNewsItemList) {
			if (categoryItem.CategoryId == item.CategoryId) {
				categoryList.add(item);
			}
		}
		return categoryList;
	}

	// search
	public void search(String text) {
		// Typing into the search view also brings the action bar back if it was hidden.
		if (action_bar.getVisibility() != View.VISIBLE) {
			ShowActionBar();
		}
		// Before the first bind there is nothing to filter, so the adapter is left as is.
		if (currentNewsItemList == null)
			return;

		filteredNewsItemList = new ArrayList<NewsItem>();
		DatabaseHelper		database = new DatabaseHelper(getApplicationContext());

		for (NewsItem item : currentNewsItemList) {

			// Items with a null or empty Title are never kept, whatever their other fields hold.
			if (item.Title != null && !item.Title.equals("")) {

				// Matching is a case-insensitive substring test in the default locale; for
				// example, Title "Budget News" and text "news" match.
				if (item.Title.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
					filteredNewsItemList.add(item);
				} else if (item.Body != null && !item.Body.equals("")) {
					if (item.Body.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {

						filteredNewsItemList.add(item);

					}
				} else if (item.SummaryLine != null && !item.SummaryLine.equals("")) {
					if (item.SummaryLine.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {

						filteredNewsItemList.add(item);
					}
				} else if (item.NewsSource != null && !item.NewsSource.equals("")) {
					if (item.NewsSource.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {

						filteredNewsItemList.add(item);
					}
				}

			}
		}
		
		// After this, clicked positions index filteredNewsItemList, which LaunchActivity and
		// ShowOnMap select while the search field is open.
		newsItemAdapter = new NewsItemAdapter(NewsListActivity.this, filteredNewsItemList, imageLoader);
		listView.setAdapter(newsItemAdapter);
		
		database.close();
	}

	// action bar
	public void setActionBar() {
		// The custom view replaces the default home icon and title.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.action_bar, null);

		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		this.title = (TextView) v.findViewById(R.id.title);

		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// menu exists only when menuButtonVisible is true, and the button is invisible
				// otherwise.
				menu.toggle();
			}
		});
		try {
			this.title.setText(page_title);
		} catch (Exception e) {
			// page_title may be null when the extra was missing; the failure is only logged.
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}
		icon = (ImageButton) findViewById(R.id.icon);
		setMenuButton();
		actionBar.setCustomView(v);

	}

	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(NewsListActivity.this, imageLoader, SpringBoardItemBase, this.ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				@Override
				public void onClosed() {
					// The chosen action runs after the drawer has fully closed, not when the item
					// is tapped.
					LaunchContextMenuAction();
				}
			});
		}
	}

	private void LaunchContextMenuAction() {
		// Reads the action stored on the menu under ContextMenuActionKey; nothing happens when no
		// action is stored.
		if (menu.getTag(R.id.ContextMenuActionKey) != null && !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
			switch (contextMenuAction) {
			case Search:
				ShowActionBar();
				// Expands the search field so the user can type at once.
				searchView.setIconified(false);
				break;
			case Map:

				ShowOnMap();

				break;
			case Update:
				// A manual update skips the updated-list check that UpdateDataTask makes, and runs
				// only when connected.
				if (Util.isConnect(NewsListActivity.this)) {
					handler = new Handler();
					handler.postDelayed(ManualDataUpdateTask, 0);
				}
				break;
			default:
				break;

			}
			// Cleared so a later close without a new choice does not repeat the action.
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}

	/**
	 * Builds the map list from the same list the user sees: filtered results while a search is
	 * open and a result exists, else the full category list. Each item's NextAction is overwritten
	 * with Other on the shared objects, and the list is handed over through the Singleton.
	 */
	private void ShowOnMap() {

		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();

		ArrayList<Object> ItemList = new ArrayList<Object>();

		if (searchView.isIconfiedByDefault() && !searchView.isIconified()) {
			if (filteredNewsItemList != null) {
				for (NewsItem item : filteredNewsItemList) {
					item.NextAction = NextActionEnum.Other;
					ItemList.add(item);
				}

			} else {
				for (NewsItem item : currentNewsItemList) {
					item.NextAction = NextActionEnum.Other;
					ItemList.add(item);
				}
			}
		} else {
			for (NewsItem item : currentNewsItemList) {
				item.NextAction = NextActionEnum.Other;
				ItemList.add(item);
			}
		}

		Singleton.getInstance().setDefaultLocationItemListItemsMapList(ItemList);
		Intent AllLocationGoogleMap = new Intent(getApplicationContext(), ListItemsMapActivity.class);
		startActivity(AllLocationGoogleMap);
	}

	

	/**
	 * Opens the detail screen for the tapped item, passing the item and its Title as "news" and
	 * "page_title". If the lookup or start fails, the dialog is dismissed here; otherwise it stays
	 * up until onPause dismisses it.
	 */
	protected void LaunchActivity(int position) {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		try {
			Intent intent = new Intent(this, NewsDetailActivity.class);
			intent.putExtra("SpringBoardItemBase", SpringBoardItemBase);
			// The search counts as open when the view is iconified by default and currently
			// expanded.
			if (searchView.isIconfiedByDefault() && !searchView.isIconified()) {
				if (filteredNewsItemList != null) {
					intent.putExtra("news", filteredNewsItemList.get(position));
					intent.putExtra("page_title", filteredNewsItemList.get(position).Title);
				} else {
					intent.putExtra("news", currentNewsItemList.get(position));
					intent.putExtra("page_title", currentNewsItemList.get(position).Title);
				}
			} else {
				intent.putExtra("news", currentNewsItemList.get(position));
				intent.putExtra("page_title", currentNewsItemList.get(position).Title);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Log.e("ExhibitorItem Error", "An error happen about " + page_title);
			progressdialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		// After a settings change the screen is left at once and marked not alive, so pending
		// tasks do not bind.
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
		// The same cleanup runs in onPause, onStop and onDestroy, so each is safe to repeat.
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

	/**
	 * Loads the cached list on a worker thread and chooses the next step on the main thread.
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void> {
		public DatabaseHelper		database			= new DatabaseHelper(getApplicationContext());
		ArrayList<NewsItem>	newsItemListFromDatabase;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
																					
			newsItemListFromDatabase = new ArrayList<NewsItem>();
			 // Runs off the main thread and overwrites the shared databaseProxyItemList.
			 databaseProxyItemList = database.getList(controller,action,listId); 
			
			for (DatabaseProxyItem proxyItem : databaseProxyItemList) {

				NewsItem temp = parseOperation.parseNewsItemObject(proxyItem.ItemRowData);
				// ListRowId is copied from the stored row.
				temp.ListRowId = proxyItem.ListRowId;
				newsItemListFromDatabase.add(temp);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Three cases: cached rows are bound and a background refresh may follow; an empty
			// cache with a connection triggers a download; an empty cache without a connection
			// shows a toast and leaves.
			if (!newsItemListFromDatabase.isEmpty()) {
				if (isAlive()) {
					BindList(newsItemListFromDatabase);
					if (Util.isConnect(NewsListActivity.this)) {
						handler = new Handler();
						handler.postDelayed(UpdateDataTask, 0);

					}
				}
			} else if (Util.isConnect(NewsListActivity.this)) {
				if (isAlive()) {
					// database boş server dan alınacak
					handler = new Handler();
					handler.postDelayed(DownloadDataTask, 0);
				}

			} else {
				// internet yok ve database boş
				Log.e("DownloadData Thread : ", "internet yok");
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_no_archive_of_web_page), Toast.LENGTH_LONG).show();
				if (isAlive()) {
					onBackPressed();
				}

			}
			// The helper is closed only after onPostExecute, since it was opened when the task was
			// created.
			try {
				if (database != null)
					database.close();
			} catch (Exception e) {
				Log.e("NewsItemListactivity error", "Database kapatma hatası");
			}
		}

	}

	/**
	 * Each run creates a new task, because an AsyncTask can execute only once.
	 */
	private Runnable							ReadDatabaseTask			= new Runnable() {

																				@Override
																				public void run() {
																					new ReadDatabase().execute();
																				}
																			};

	// downloaddata sadece database boş ise çalışıyor
	private Runnable							DownloadDataTask			= new Runnable() {

																				@Override
																				public void run() {
																					new DownloadData()
																							.execute();
																				}
																			};

	/**
	 * Fills an empty cache: it fetches the list, stores it, then reads it back from the database
	 * so ListRowId values come from stored rows.
	 */
	private class DownloadData extends AsyncTask<Void, Void, Void> {

		public DatabaseHelper						database			= new DatabaseHelper(getApplicationContext());

		public ArrayList<NewsItem>			newsItemListFromService;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Connectivity is checked again because it may have changed since the task was posted.
			if (Util.isConnect(NewsListActivity.this)) {

				requestOperations = new RequestOperations(getApplicationContext());
				
				DatabaseProxyItem[] result = requestOperations.getList(controller, action, listId, Dps.getInstance());

				newsItemListFromService = new ArrayList<NewsItem>();

				// A null result leaves newsItemListFromService empty, which onPostExecute treats
				// as no data.
				if (result != null) {
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));
					// Stored under the same "/" + controller + "/" + action + listId path that
					// UpdateDatabase uses.
					database.createList(databaseProxyItemList, "/" + controller + "/" + action + listId);

					databaseProxyItemList = database.getList(controller, action, listId);
					Log.w("databaseProxyItemList size", " " + result.length + "  " + databaseProxyItemList.size());

					for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
						NewsItem temp = parseOperation.parseNewsItemObject(proxyItem.ItemRowData);
						temp.ListRowId = proxyItem.ListRowId;
						newsItemListFromService.add(temp);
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
			if (newsItemListFromService != null && !newsItemListFromService.isEmpty()) {
				if (isAlive()) {
					// Recording the key stops UpdateDataTask from fetching this list again later.
					Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
					Log.w("NewsList", "NewsList downloaded");
					BindList(newsItemListFromService);
				}
			} else {
				Log.e("DownloadData Thread : ", "internetten gelen veri boş");
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
				// The toast is shown even when not alive; leaving the screen happens only while
				// alive.
				if (isAlive()) {
					onBackPressed();
				}
			}
			try {
				if (database != null)
					database.close();
			} catch (Exception e) {
				Log.e("NewsItemListactivity error", "Database kapatma hatası");
			}
		}
	}

	private Runnable							UpdateDataTask	= new Runnable() {

		@Override
		public void run() {

			// Skips the refresh if this key was already downloaded or updated.
			if (Singleton.getInstance().getUpdatedList().contains(controller + "/" + action + listId)) {
				Log.w("NewsItem", "NewsItem is already updated");
			} else {
				Log.w("NewsItem", "NewsItem is begin updated");
				new UpdateData().execute();
			}

		}
	};

	private Runnable							ManualDataUpdateTask			= new Runnable() {

																				@Override
																				public void run() {
																					new UpdateData().execute();
																				}
																			};

	/**
	 * Fetches a fresh copy of the list without writing it; storing and rebinding are left to
	 * UpdateDatabase.
	 */
	private class UpdateData extends AsyncTask<Void, Void, Void> {

		ArrayList<NewsItem>	newsItemListFromService;

		@Override
		protected void onPreExecute() {
			// The progress bar stays visible until BindList or a failure branch hides it.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (Util.isConnect(NewsListActivity.this)) {

				requestOperations = new RequestOperations(getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(controller, action, listId, Dps.getInstance());

				newsItemListFromService = new ArrayList<NewsItem>();

				if (result != null) {
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));
					for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
						NewsItem temp = parseOperation.parseNewsItemObject(proxyItem.ItemRowData);
						temp.ListRowId = proxyItem.ListRowId;
						newsItemListFromService.add(temp);
					}
				}
			} else {
				Log.e("UpdateData Thread : ", "internet bağlantısı yok");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (newsItemListFromService != null && !newsItemListFromService.isEmpty()) {

				// The key is recorded even when the activity is no longer alive, so no automatic
				// refresh is retried.
				Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
				Log.w("NewsList", "NewsList updated");

				if (isAlive()) {
					new UpdateDatabase(newsItemListFromService).execute();
				}
			} else {
				Log.w("UpdateData thread ", " internetten gelen veri boş Veritabanı Güncellenemedi");

				// On no data the bar is hidden and the current list stays bound.
				progressBar.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Merges the fetched items into the cache and rebinds the stored result.
	 */
	private class UpdateDatabase extends AsyncTask<Void, Void, Void> {
		public DatabaseHelper			database;
		ArrayList<NewsItem>	newsItemListFromService;
		ArrayList<NewsItem>	newsItemListFromDatabase;

		public UpdateDatabase(ArrayList<NewsItem> newsItemListFromService) {
			this.newsItemListFromService = newsItemListFromService;
			database = new DatabaseHelper(getApplicationContext());
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Each item is turned back into a row, with its JSON in ItemRowData. The row is
			// added to a fresh databaseProxyItemList.
			databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
			for (NewsItem Item : newsItemListFromService) {
				DatabaseProxyItem temp = new DatabaseProxyItem();

				temp.ItemId = Item.ItemId;
				temp.Title = Item.Title;

				temp.Link = Item.Link;
				temp.Version = Item.Version;
				temp.NextAction = Item.NextAction;
				temp.Title = Item.Title;
				temp.ImagePath = Item.ImagePath;

				// ItemRowData carries the item as JSON, the form parseNewsItemObject reads back.
				temp.ItemRowData = Util.getJsonData(Item);

				databaseProxyItemList.add(temp);
			}

			// The add, update and delete calls all get the same fresh list and path, in this
			// order.
			database.addNewEntries(databaseProxyItemList, "/" + controller + "/" + action + listId, getApplicationContext());
			
			
			database.UpdateEntries(databaseProxyItemList, "/" + controller + "/" + action + listId, getApplicationContext());

			
			database.deleteEntries(databaseProxyItemList, controller,action,listId,getApplicationContext());

			newsItemListFromDatabase = new ArrayList<NewsItem>();
			// Re-reading gives the bound list its stored ListRowId values rather than the fetched
			// ones.
			databaseProxyItemList = database.getList(controller,action,listId); 
			for (DatabaseProxyItem proxyItem : databaseProxyItemList) {

				NewsItem temp = parseOperation.parseNewsItemObject(proxyItem.ItemRowData);
				temp.ListRowId = proxyItem.ListRowId;
				newsItemListFromDatabase.add(temp);
			}
	
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (!newsItemListFromDatabase.isEmpty()) {
				if (isAlive()) {
					BindList(newsItemListFromDatabase);
				}
			} else {
				Log.w("UpdateData thread ", " internetten gelen veri boş");
				// With nothing stored the old list stays bound and only the progress bar is
				// hidden.
				progressBar.setVisibility(View.GONE);
			}

			try {
				if (database != null)
					database.close();
			} catch (Exception e) {
				Log.e("NewsItemListactivity error", "Database kapatma hatası");
			}
		}

	}
}
