/*
 * Shows a news main page as a list whose first row stands for the headlines and whose other rows
 * each stand for one news category. Startup reads the cached list from the local database on a
 * background task. If the cache has items, they are bound, and when online a server refresh runs
 * that merges into the database and rebinds. If the cache is empty and the device is online, the
 * list is downloaded, stored and bound; otherwise the screen goes back. The shared alive flag
 * gates every late UI update, and controller, action and listId together form the key under which
 * lists are stored and marked as updated.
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
import com.prinera.widget.NewsCategoryItemAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * listView, imageLoader and slidingMenuInitialiser are used here without being declared, so they
 * come from AbsListViewBaseActivity.
 */
public class NewsMainPageActivity extends AbsListViewBaseActivity {

	/**
	 * Read from the launching intent. When it is null the menu button stays hidden and no sliding
	 * menu is built.
	 */
	private SpringBoardItemBase SpringBoardItemBase;
	public SlidingMenu menu;
	public LocationTypeEnum TYPE;
	private GPSTracker gps;
	/**
	 * Fixed to List and passed both to Util.isMenuButtomVisible and to the sliding menu
	 * initialiser.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;

	public ProgressDialog progressdialog;
	public ProgressBar progressBar;
	public ImageButton menuButton;
	public ImageButton icon;
	public TextView title;
	private SearchView searchView;
	/**
	 * Rows currently bound: an optional headline placeholder at index 0, then one item per
	 * category. BindList reuses and clears this list.
	 */
	public ArrayList<NewsItem> currentNewsItemList = null;
	public NewsCategoryItemAdapter newsCategoryItemAdapter = null;
	public RelativeLayout action_bar;
	public RelativeLayout errorContainer;
	public TextView errorTextView;
	public String errorMessage;
	/**
	 * controller and action keep these defaults only when the intent has no extras. Otherwise they
	 * are replaced by the Controller and Function extras.
	 */
	public String controller = "sample";
	public String action = "samplelist";
	public int id_2 = 0;
	/**
	 * Either empty or "/" plus the list id. It is appended to action, so controller "news", action
	 * "list" and Id 5 give the key "news/list/5".
	 */
	public String listId = "";
	public boolean menuButtonVisible = false;
	public Launcher launcher;
	public ParseOperations parseOperation = new ParseOperations();
	public RequestOperations requestOperations;
	public ArrayList<DatabaseProxyItem> databaseProxyItemList;
	public Handler handler;
	public File file;
	private String page_title = "";
	public Bundle extras;
	/**
	 * Set false in onPause, onStop, onDestroy and when settings changed, so background tasks that
	 * finish late skip binding and navigation.
	 */
	public boolean alive = true;
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	/**
	 * Null until the first search. Once set, ShowOnMap and LaunchActivity read it instead of
	 * currentNewsItemList while the search view is expanded.
	 */
	public ArrayList<NewsItem> filteredNewsItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is caught inside setListActivity, which returns false and
		// keeps the message for ShowError.
		boolean success = setListActivity();
		if (!success) {
			ShowError();
		}
	}

	/**
	 * Bu method ekranı hazırlar. İlk olarak xml daki componentlere erişim
	 * sağlar. Daha sonra GPS ve DPS ayarlarını yapar. Eğer bir hata olursa
	 * false, olmazsa true döndürür.
	 */
	private boolean setListActivity() {
		boolean success = true;
		try {
			// Views must be looked up before the listeners below are attached to them.
			setContentView(R.layout.activity_news_main_page);
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			action_bar = (RelativeLayout) findViewById(R.id.action_bar);
			searchView = (SearchView) findViewById(R.id.searchView);
			listView = (ListView) findViewById(R.id.list);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			// The dialog cannot be cancelled by the user. It is shown by LaunchActivity and
			// ShowOnMap and dismissed in onPause, onStop and onDestroy.
			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);
			gps = new GPSTracker(getApplicationContext());
			Util.SetDPS(getApplicationContext(), gps);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					LaunchActivity(position);
				}
			});
			// Closing the search hides the custom bar. Returning false leaves the SearchView's
			// default close behaviour in place.
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				public boolean onClose() {
					HideActionBar();
					return false;
				}
			});
			// Every change to the query text re-filters the list. Submit returns false, so the
			// SearchView handles it in its usual way.
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				public boolean onQueryTextChange(String newText) {
					search(newText);
					return false;
				}
			});
			// Null when the launcher did not pass this extra.
			SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
			extras = getIntent().getExtras();
			if (extras != null) {
				controller = extras.getString("Controller");
				action = extras.getString("Function");
				// An absent Id reads as 0 from Bundle.getInt, which gives listId "/0" rather than
				// an empty string.
				page_title = extras.getString("page_title");
				// -9999 liste id'si olmadığını belirtir
				if (extras.getInt("Id") != -9999)
					listId = "/" + extras.getInt("Id");
			}

			// Must run before setMenu and setActionBar, because both read menuButtonVisible.
			setMenuButtomVisibility();

			setMenu();
			setActionBar();
			handler = new Handler();
			// A zero delay still queues the read on the main looper, so it starts only after
			// onCreate returns. The database query itself runs in the AsyncTask background.
			handler.postDelayed(ReadDatabaseTask, 0);
		} catch (Exception ex) {
			success = false;
			errorMessage = ex.getMessage();
		}
		return success;
	}

	/**
	 * The exception message is shown beneath the loading_error text. A message that is null prints
	 * as "null".
	 */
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
		menuButtonVisible = isMenuButtonVisible;
	}

	/**
	 * Without a springboard item the flag keeps its default of false.
	 */
	private void setMenuButtomVisibility() {
		if (SpringBoardItemBase != null)
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
	}

	/**
	 * INVISIBLE keeps the button's space in the bar and stops it from taking clicks. That matters
	 * because menu is null when the button is hidden.
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets headLineList and rebuilds the rows. For items A (category 1, headline), B (category 1)
	 * and C (category 2), headLineList is [A] and the rows are [placeholder, A, C]. With no rows
	 * at all, it shows a toast and leaves the screen.
	 */
	private void BindList(ArrayList<NewsItem> newsItemList) {

		if (currentNewsItemList == null)
			currentNewsItemList = new ArrayList<NewsItem>();
		else
			currentNewsItemList.clear();

		headLineList = getAllHeadLines(newsItemList);
		// Manşetler için ilk satırda yer tutucu
		if (headLineList.size() > 0)
			currentNewsItemList.add(new NewsItem());
		currentNewsItemList.addAll(getCategoryList(newsItemList));

		if (currentNewsItemList.size() > 0) {
			if (isAlive()) {
				newsCategoryItemAdapter =
						new NewsCategoryItemAdapter(NewsMainPageActivity.this, currentNewsItemList, imageLoader, headLineList, SpringBoardItemBase);

				listView.setAdapter(newsCategoryItemAdapter);
				// The progress bar is hidden only once a non-empty list has been bound.
				progressBar.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
			if (isAlive())
				onBackPressed();
		}
	}

	/**
	 * Keeps the first item of each CategoryId in input order. The list contains check makes the
	 * cost grow with the square of the input size.
	 */
	private ArrayList<NewsItem> getCategoryList(ArrayList<NewsItem> newsItemList) {
		ArrayList<NewsItem> categoryList = new ArrayList<NewsItem>();
		ArrayList<Integer> categories = new ArrayList<Integer>();

		for (NewsItem item : newsItemList) {
			if (!categories.contains(item.CategoryId)) {
				categories.add(item.CategoryId);
				categoryList.add(item);
			}
		}
		return categoryList;
	}

	/**
	 * Throws IndexOutOfBoundsException when no item is a headline, so callers check for headlines
	 * first. Given headLineList, it returns that list's first item.
	 */
	private NewsItem getFirstHeadLine(ArrayList<NewsItem> newsItemList) {
		ArrayList<NewsItem> headLines = new ArrayList<NewsItem>();
		for (NewsItem item : newsItemList) {
			if (item.Headline)
				headLines.add(item);
		}
		return headLines.get(0);
	}

	/**
	 * Keeps the original order, so headline order in the adapter follows the database or server
	 * order.
	 */
	private ArrayList<NewsItem> getAllHeadLines(ArrayList<NewsItem> newsItemList) {
		ArrayList<NewsItem> headLines = new ArrayList<NewsItem>();
		for (NewsItem item : newsItemList) {
			if (item.Headline)
				headLines.add(item);
		}
		return headLines;
	}

	/**
	 * Filters currentNewsItemList into a new list and leaves it unchanged, so clearing the text
	 * restores every row. A new adapter is built on each keystroke.
	 */
	public void search(String text) {

		if (action_bar.getVisibility() != View.VISIBLE)
			ShowActionBar();

		filteredNewsItemList = new ArrayList<NewsItem>();
		// The adapter draws row 0 as the headlines while there are any, so the placeholder stays.
		if (headLineList.size() > 0)
			filteredNewsItemList.add(new NewsItem());
		// Matching is case-insensitive in the default locale. An item with a null or empty Title
		// never matches, so the list's own placeholder is skipped. SummaryLine is checked only when
		// CategoryTitle is null or empty. Empty text matches every titled item.
		for (NewsItem item : currentNewsItemList) {
			if (item.Title != null && item.Title.equals("") == false) {
				if (item.Title.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault())))
					filteredNewsItemList.add(item);
				else if (item.CategoryTitle != null && item.CategoryTitle.equals("") == false) {
					if (item.CategoryTitle.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault())))
						filteredNewsItemList.add(item);
				} else if (item.SummaryLine != null && item.SummaryLine.equals("") == false) {
					if (item.SummaryLine.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault())))
						filteredNewsItemList.add(item);
				}
			}
		}

		newsCategoryItemAdapter =
				new NewsCategoryItemAdapter(NewsMainPageActivity.this, filteredNewsItemList, imageLoader, headLineList, SpringBoardItemBase);

		listView.setAdapter(newsCategoryItemAdapter);
	}

	/**
	 * Replaces the system bar with a custom view. menuButton and title come from that inflated
	 * view, so setMenuButton can only run after inflation.
	 */
	public void setActionBar() {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = ((ImageButton) v.findViewById(R.id.menubutton));
		title = ((TextView) v.findViewById(R.id.title));

		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				menu.toggle();
			}
		});

		// page_title holds a string resource name, which is resolved here. If the name is unknown,
		// the error is logged and the title stays empty.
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

	/**
	 * The sliding menu is built only when the menu button is visible. Its close listener then
	 * performs whatever action the menu stored as a tag.
	 */
	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(NewsMainPageActivity.this, imageLoader, SpringBoardItemBase, ContextMenuType);

			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				public void onClosed() {
					LaunchContextMenuAction();
				}
			});

		}
	}

	/**
	 * Runs when the menu finishes closing. Map opens the map, Search reveals and expands the
	 * search view, and Update refreshes from the server without the once-per-key check in
	 * UpdateDataTask. The tag is then cleared so a later close with no selection does nothing.
	 */
	private void LaunchContextMenuAction() {

		if (menu.getTag(R.id.ContextMenuActionKey) != null && menu.getTag(R.id.ContextMenuActionKey).equals("") == false) {

			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);

			switch (contextMenuAction) {

				case Map:
					ShowOnMap();
					break;

				case Search:
					ShowActionBar();
					searchView.setIconified(false);
					break;
				case Update:
					handler = new Handler();
					handler.postDelayed(ManualDataUpdateTask, 0);
					break;
				default:
					break;

			}

			menu.setTag(R.id.ContextMenuActionKey, null);

		}

	}

	/**
	 * Sends the filtered rows when a search is active and has run, otherwise all current rows,
	 * including any placeholder row. Each item's NextAction is set to Other on the shared objects
	 * themselves. The list is handed over through Singleton rather than the intent.
	 */
	private void ShowOnMap() {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();

		ArrayList<Object> ItemList = new ArrayList<Object>();
		if (searchView.isIconfiedByDefault() && searchView.isIconified() == false) {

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
	 * position indexes whichever list the adapter shows. Row 0 opens NewsDetailActivity when there
	 * are headlines; every other row opens NewsListActivity with that row's item and its
	 * CategoryTitle as the page title. Any exception is only logged.
	 */
	protected void LaunchActivity(int position) {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		try {
			Intent intent = null;
			if (position == 0) {
				if (headLineList.size() > 0)
					intent = new Intent(this, NewsDetailActivity.class);
				else
					intent = new Intent(this, NewsListActivity.class);
			} else {
				intent = new Intent(this, NewsListActivity.class);
			}

			intent.putExtra("SpringBoardItemBase", SpringBoardItemBase);
			intent.putExtra("Controller", controller);
			intent.putExtra("Function", action);
			intent.putExtra("Id", listId);

			if (searchView.isIconfiedByDefault() && searchView.isIconified() == false) {

				if (filteredNewsItemList != null) {
					intent.putExtra("news", filteredNewsItemList.get(position));
					intent.putExtra("page_title", filteredNewsItemList.get(position).CategoryTitle);
				} else {
					intent.putExtra("news", currentNewsItemList.get(position));
					intent.putExtra("page_title", currentNewsItemList.get(position).CategoryTitle);
				}
			} else {
				intent.putExtra("news", currentNewsItemList.get(position));
				intent.putExtra("page_title", currentNewsItemList.get(position).CategoryTitle);
			}
			// Row 0 is the headline pager's placeholder while there are headlines.
			if (position == 0 && headLineList.size() > 0) {
				NewsItem headline = getFirstHeadLine(headLineList);
				intent.putExtra("news", headline);
				intent.putExtra("page_title", headline.Title);
			}
			// The new activity is started in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception Ex) {
			Log.e("SampleNewsMainPageActivity Error", "An error happen about " + page_title + Ex.getMessage());
		}
	}

	/**
	 * Database den veri çeker.
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void> {

		/**
		 * Written on the background thread and read in onPostExecute. AsyncTask makes the
		 * background result visible on the main thread.
		 */
		ArrayList<NewsItem> newsItemListFromDatabase;
		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			newsItemListFromDatabase = new ArrayList<NewsItem>();

			// databaseProxyItemList is an activity field that each task overwrites.
			databaseProxyItemList = database.getList(controller, action, listId);

			for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
				NewsItem temp = parseOperation.parseNewsItemObject(proxyItem.ItemRowData);
				// ListRowId is copied from the proxy row onto the parsed item.
				temp.ListRowId = proxyItem.ListRowId;

				newsItemListFromDatabase.add(temp);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A non-empty cache is bound first, then a refresh is queued when online. An empty
			// cache triggers a download when online. Offline with no cache, it shows a toast and
			// goes back.
			if (!newsItemListFromDatabase.isEmpty()) {
				if (isAlive()) {
					BindList(newsItemListFromDatabase);
					if (Util.isConnect(NewsMainPageActivity.this)) {
						handler = new Handler();
						handler.postDelayed(UpdateDataTask, 0);
					}
				}
			} else if (Util.isConnect(NewsMainPageActivity.this)) {
				if (isAlive()) {
					handler = new Handler();
					handler.postDelayed(DownloadDataTask, 0);
				}
			} else {
				Log.e("DownloadData Thread : ", "internet yok");
				Toast.makeText(NewsMainPageActivity.this.getApplicationContext(),
						getResources().getString(R.string.no_internet_no_archive_of_web_page), Toast.LENGTH_LONG).show();
				if (isAlive())
					onBackPressed();
			}

			// The helper is closed on every path, after the results have been used.
			try {
				if (database != null)
					database.close();
			} catch (Exception ex) {
				Log.e("NewsItemListactivity error", "Database kapatma hatası");
			}
		}
	}

	/**
	 * Server dan veri çeker
	 */
	private class DownloadData extends AsyncTask<Void, Void, Void> {

		public ArrayList<NewsItem> newsItemListFromService;

		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Connectivity is checked again in the background because it may have changed since
			// the task was queued.
			if (Util.isConnect(NewsMainPageActivity.this)) {

				requestOperations = new RequestOperations(getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(controller, action, listId, Dps.getInstance());

				newsItemListFromService = new ArrayList<NewsItem>();
				if (result != null) {
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));
					// Stored under the key "/controller/action/listId" and then read back, so the
					// bound items carry the stored rows' ListRowId.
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
			// The list is null when offline and empty when the server returned nothing. In both
			// cases the screen shows a toast and goes back.
			if (newsItemListFromService != null && !newsItemListFromService.isEmpty()) {
				if (isAlive()) {
					// Marking the key as updated makes UpdateDataTask skip a refresh while the key
					// stays in Singleton's list.
					Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
					Log.w("NewsList", "NewsList downloaded");
					BindList(newsItemListFromService);
				}
			} else {
				Log.e("DownloadData Thread : ", "internetten gelen veri boş");
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
				if (isAlive())
					onBackPressed();
			}

			try {
				if (database != null)
					database.close();
			} catch (Exception ex) {
				Log.e("NewsItemListactivity error", "Database kapatma hatası");
			}

		}

	}

	/**
	 * Server dan veri çeker, ardından database güncellemesini başlatır.
	 */
	private class UpdateData extends AsyncTask<Void, Void, Void> {

		ArrayList<NewsItem> newsItemListFromService;

		@Override
		protected void onPreExecute() {
			// The progress bar shows over the already bound list while the refresh runs.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (Util.isConnect(NewsMainPageActivity.this)) {
				requestOperations = new RequestOperations(getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(controller, action, listId, Dps.getInstance());

				newsItemListFromService = new ArrayList<NewsItem>();
				// Items are only parsed here. Storing them is left to UpdateDatabase.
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
			// The key is marked as updated even when the activity is no longer alive, but the
			// database merge starts only while it is alive.
			if (newsItemListFromService != null && !newsItemListFromService.isEmpty()) {
				Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
				Log.w("NewsList", "NewsList updated");
				if (isAlive())
					new UpdateDatabase(newsItemListFromService).execute();

			} else {
				Log.w("UpdateData thread ", " internetten gelen veri boş Veritabanı Güncellenemedi");
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 
	 * database i internetten gelen verilerle günceller.
	 */

	private class UpdateDatabase extends AsyncTask<Void, Void, Void> {

		ArrayList<NewsItem> newsItemListFromDatabase;
		ArrayList<NewsItem> newsItemListFromService;
		public DatabaseHelper database;

		/**
		 * Built on the main thread from UpdateData.onPostExecute, which also opens the database
		 * helper here.
		 */
		public UpdateDatabase(ArrayList<NewsItem> newsItemListFromService) {
			this.newsItemListFromService = newsItemListFromService;
			this.database = new DatabaseHelper(getApplicationContext());
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Each server item is rebuilt as a proxy row with its JSON in ItemRowData and added
			// to a fresh databaseProxyItemList.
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
				temp.ItemRowData = Util.getJsonData(Item);

				databaseProxyItemList.add(temp);
			}

			// The same rebuilt list is passed to addNewEntries, UpdateEntries and deleteEntries in
			// that order. The list is then re-read so the bound rows match what the database now
			// holds.
			database.addNewEntries(databaseProxyItemList, "/" + controller + "/" + action + listId, getApplicationContext());
			database.UpdateEntries(databaseProxyItemList, "/" + controller + "/" + action + listId, getApplicationContext());
			database.deleteEntries(databaseProxyItemList, controller, action, listId, getApplicationContext());

			newsItemListFromDatabase = new ArrayList<NewsItem>();

			databaseProxyItemList = database.getList(controller, action, listId);

			for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
				NewsItem temp = parseOperation.parseNewsItemObject(proxyItem.ItemRowData);
				temp.ListRowId = proxyItem.ListRowId;

				newsItemListFromDatabase.add(temp);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// When the merged result is empty, only a warning is logged and the current rows stay
			// on screen.
			if (!newsItemListFromDatabase.isEmpty()) {
				if (isAlive())
					BindList(newsItemListFromDatabase);
			} else
				Log.w("UpdateData thread ", " internetten gelen veri boş");

			try {
				if (database != null)
					database.close();
			} catch (Exception ex) {
				Log.e("NewsItemListactivity error", "Database kapatma hatası");
			}

		}
	}

	/**
	 * Used by the menu's Update action. It always starts a refresh.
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
	 * Starts a refresh only when this key is absent from Singleton's updated list.
	 */
	private Runnable UpdateDataTask = new Runnable() {

		@Override
		public void run() {
			if (Singleton.getInstance().getUpdatedList().contains(controller + "/" + action + listId)) {
				Log.w("NewsItem", "NewsItem is already updated");
			} else {
				Log.w("NewsItem", "NewsItem is begin updated");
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
	 * Null until BindList first runs. search and LaunchActivity read its size, so they expect a
	 * bind to have happened.
	 */
	ArrayList<NewsItem> headLineList;

	@Override
	public void onResume() {
		// After a settings change the screen is left and marked not alive, so pending tasks do not
		// rebind it.
		if (Singleton.getInstance().isSettingChanged()) {
			this.onBackPressed();
			this.setAlive(false);
		} else {
			this.setAlive(true);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing alive here and in onPause and onStop keeps tasks that finish later from
		// touching the UI.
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
	 * The view's layout params must be LinearLayout.LayoutParams, or the cast throws. Setting
	 * value 2 gives the view weight 2 in its parent.
	 */
	public void setWeight(View view, int value) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.weight = value;
		view.setLayoutParams(params);
	}
}
