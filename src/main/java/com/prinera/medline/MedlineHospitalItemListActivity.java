/*
 * Shows one hospital list, first from the local database cache and then refreshed from a web
 * service. onCreate reads the intent extras, builds the sliding menu and action bar, and posts
 * ReadDatabase. A non-empty cache is bound at once and, when online, followed by UpdateData and
 * UpdateDatabase unless the list key is already in the Singleton's updated list. An empty cache
 * triggers DownloadData instead. Every path drops zero-distance Perimeter items before BindList
 * sets the adapter, and the alive flag keeps late task results from binding or navigating.
 */
package com.prinera.medline;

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
import com.prinera.entity.DefaultLocationItem;
import com.prinera.entity.Dps;
import com.prinera.entity.LatinCharacters;
import com.prinera.entity.LocationTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.map.GPSTracker;
import com.prinera.map.ListItemsMapActivity;
import com.prinera.medline.entity.MedlineHospitalItem;
import com.prinera.medline.slidemenu.SlidingMenuInitialiser;
import com.prinera.medline.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.medline.widget.MedlineHospitalItemAdapter;
import com.prinera.medline.widget.MedlineParseOperations;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.AbsListViewBaseActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.GeoDistance;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * listView and imageLoader come from AbsListViewBaseActivity. The list view is assigned in
 * onCreate, and every adapter built here receives imageLoader.
 */
public class MedlineHospitalItemListActivity extends AbsListViewBaseActivity {
	private SearchView searchView;
	private SpringBoardItemBase SpringBoardItemBase;
	public Bundle extras;
	protected SlidingMenuInitialiser slidingMenuInitialiser;
	/**
	 * Fixed as List and passed to Util.isMenuButtomVisible and SlidingMenuInitialiser, so the menu
	 * is configured for a list screen.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;
	public MedlineHospitalItemAdapter medlineHospitaItemAdapter = null;
	/**
	 * Filled from the Controller and Function extras. Together with listId they form the database
	 * key "/controller/action/listId" and the updated-list key "controller/action/listId".
	 */
	public String controller = "", action = "";
	public int id = 0;
	/**
	 * Either empty or a slash followed by the Id extra, so it can be appended directly to a key.
	 * For Id 42, the updated-list key becomes controller + "/" + action + "/42".
	 */
	public String listId = "";
	public boolean menuButtonVisible = false;
	public ImageButton menuButton, icon;
	public TextView title;
	/**
	 * The first holds the list last passed to BindList. The second holds the last search result
	 * and stays null until the first query.
	 */
	public ArrayList<MedlineHospitalItem> currentMedlineHospitalItemList, filteredMedlineHospitaItemList;

	public ProgressBar progressBar;
	/**
	 * Written by removePerimeterAndFarItems for each item and read by getDistance, so it only
	 * describes the item whose distance is being computed right after that assignment.
	 */
	public LocationTypeEnum TYPE;
	public MedlineParseOperations parseOperation = new MedlineParseOperations();
	public File file;
	public SlidingMenu menu;
	private GPSTracker gps;
	private String page_title = "";
	public ProgressDialog progressdialog;
	/**
	 * Shared by all three async tasks and replaced wholesale by each one. It holds whatever rows
	 * the most recent task read or built.
	 */
	public ArrayList<DatabaseProxyItem> databaseProxyItemList;
	public RequestOperations requestOperations;
	public Handler handler;
	/**
	 * Checked before any task result binds the list or calls onBackPressed. It starts true, and
	 * becomes false in onPause, onStop, onDestroy and when onResume finds changed settings.
	 */
	public boolean alive = true;

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medline_list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// May be null when the activity starts without extras. Controller, action, page_title and
		// listId then keep their empty defaults.
		extras = getIntent().getExtras();

		searchView = (SearchView) findViewById(R.id.searchView);

		listView = (ListView) findViewById(R.id.list);

		gps = new GPSTracker(getApplicationContext());
		// The tracker is handed to Util.SetDPS here; DownloadData and UpdateData later pass
		// Dps.getInstance() to the service call.
		Util.SetDPS(getApplicationContext(), gps);

		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the wait dialog shown by ShowOnMap stays up until onPause, onStop or
		// onDestroy dismisses it.
		progressdialog.setCancelable(false);

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Hiding the view on close pairs with the Search case in LaunchContextMenuAction,
				// which makes it visible again.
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
				// Filtering runs on every text change, including when the text is cleared.
				search(newText);
				return false;
			}
		});

		SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");

		if (extras != null) {

			controller = extras.getString("Controller");
			action = extras.getString("Function");
			page_title = extras.getString("page_title");
			// Bundle.getInt returns 0 for a missing key, so a missing Id gives listId "/0". Only
			// the exact value -9999 leaves listId empty.
			if (extras.getInt("Id") != -9999)
				listId = "/" + extras.getInt("Id");

		}
		// Order matters here. setMenu builds the sliding menu only when this flag is set, and
		// setActionBar's call to setMenuButton reads the same flag and needs the menuButton that
		// setActionBar inflates.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();

		handler = new Handler();
		// Posted with zero delay rather than started directly, so the database read is launched
		// from the main looper after onCreate returns.
		handler.postDelayed(ReadDatabaseTask, 0);

	}

	private void setMenuButtomVisibility() {
		// Without a SpringBoardItemBase extra the flag stays false, so no sliding menu is created
		// and menu remains null.
		if (SpringBoardItemBase != null) {

			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));

		}
	}

	public void setMenuButton() {

		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the action bar layout while it takes no
			// clicks.
			menuButton.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Binds the given list, or shows a toast and leaves the screen if the list is empty. All three
	 * data paths end here.
	 */
	private void BindList(ArrayList<MedlineHospitalItem> _medlineHospitalItemList) {
		// Stored even when the activity is not alive, so a later search filters the newest data.
		currentMedlineHospitalItemList = _medlineHospitalItemList;
		if (currentMedlineHospitalItemList.size() > 0) {
			if (isAlive()) {
				medlineHospitaItemAdapter = new MedlineHospitalItemAdapter(MedlineHospitalItemListActivity.this, currentMedlineHospitalItemList,
						imageLoader, gps, SpringBoardItemBase);
				listView.setAdapter(medlineHospitaItemAdapter);
				// Hides the spinner that UpdateData and UpdateDatabase show.
				progressBar.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
			// The toast is shown even when not alive; only the navigation back is gated.
			if (isAlive())
				MedlineHospitalItemListActivity.this.onBackPressed();
		}

	}

	/**
	 * Always filters the full bound list, never a previous result, so shortening the query widens
	 * the result again. It does nothing until BindList sets currentMedlineHospitalItemList. An empty
	 * query matches every item with at least one non-empty Title, LocationName or Phone.
	 */
	public void search(String searchText) {
		if (currentMedlineHospitalItemList == null)
			return;
		filteredMedlineHospitaItemList = new ArrayList<MedlineHospitalItem>();
		// Lower-cased with the device locale, the same way the item fields are lower-cased below,
		// so the comparisons line up.
		String queryCase = searchText.toLowerCase(Locale.getDefault());
		String queryCaseLatin = LatinCharacters.latinString(searchText).toLowerCase(Locale.getDefault());

		// When latinizing changes nothing, one contains check per field is enough. Otherwise each
		// field is tested against both the typed form and its latinized form, so a query with
		// accented letters also matches text spelled with their plain Latin counterparts.
		if (queryCase.equals(queryCaseLatin)) {

			// Fields are tried in the order Title, LocationName, Phone, and the first match adds
			// the item, so each item is added at most once.
			for (MedlineHospitalItem searchItem : currentMedlineHospitalItemList) {

				if (searchItem.Title != null && !searchItem.Title.equals("")
						&& searchItem.Title.toLowerCase(Locale.getDefault()).contains(queryCase)) {
					filteredMedlineHospitaItemList.add(searchItem);
				} else if (searchItem.LocationName != null && !searchItem.LocationName.equals("")
						&& searchItem.LocationName.toLowerCase(Locale.getDefault()).contains(queryCase)) {
					filteredMedlineHospitaItemList.add(searchItem);
				} else if (searchItem.Phone != null && !searchItem.Phone.equals("")
						&& searchItem.Phone.toLowerCase(Locale.getDefault()).contains(queryCase)) {
					filteredMedlineHospitaItemList.add(searchItem);
				}

			}
		} else {
			String search1 = "";
			for (MedlineHospitalItem searchItem : currentMedlineHospitalItemList) {

				if (searchItem.Title != null && !searchItem.Title.equals("")) {
					search1 = searchItem.Title.toLowerCase(Locale.getDefault());

					if (search1.contains(queryCase) || search1.contains(queryCaseLatin)) {
						filteredMedlineHospitaItemList.add(searchItem);
						// Skips the remaining fields once this one matched, so the item cannot be
						// added twice.
						continue;

					}
				}
				if (searchItem.LocationName != null && !searchItem.LocationName.equals("")) {
					search1 = searchItem.LocationName.toLowerCase(Locale.getDefault());

					if (search1.contains(queryCase) || search1.contains(queryCaseLatin)) {
						filteredMedlineHospitaItemList.add(searchItem);
						continue;

					}

				}
				if (searchItem.Phone != null && !searchItem.Phone.equals("")) {
					search1 = searchItem.Phone.toLowerCase(Locale.getDefault());

					if (search1.contains(queryCase) || search1.contains(queryCaseLatin)) {
						filteredMedlineHospitaItemList.add(searchItem);
						continue;

					}
				}

			}
		}

		// A new adapter is built for each query. While the search view is open, the filtered list
		// is also what ShowOnMap sends to the map.
		medlineHospitaItemAdapter = new MedlineHospitalItemAdapter(MedlineHospitalItemListActivity.this, filteredMedlineHospitaItemList, imageLoader,
				gps, SpringBoardItemBase);
		listView.setAdapter(medlineHospitaItemAdapter);

	}

	public void setActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and attached with setCustomView at the end, after its button
		// is wired.
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);

		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// menu exists only when setMenu saw the button as visible, and an invisible button
				// receives no clicks.
				menu.toggle();
			}
		});

		// page_title holds a string resource name from the extras and is resolved to its text
		// here. If resolution throws, the title keeps its layout text and page_title keeps the raw
		// name.
		try {
			int resid = Util.getStringResIdByName(getApplicationContext(), page_title);
			page_title = getResources().getString(resid);
			title.setText(page_title);
		} catch (Exception e) {
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}
		// Looked up in the activity's own layout, not in the inflated action bar view.
		icon = (ImageButton) findViewById(R.id.icon);

		setMenuButton();

		actionBar.setCustomView(v);

	}

	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();

			// The chosen action runs when the menu has finished closing, not at the moment of
			// selection.
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				public void onClosed() {
					LaunchContextMenuAction();
				}
			});
		}
	}

	private void LaunchContextMenuAction() {
		// The tag under ContextMenuActionKey carries the chosen action. A null or empty tag means
		// the menu closed with nothing chosen.
		if (menu.getTag(R.id.ContextMenuActionKey) != null && !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			final ContextMenuActionEnum ACTION_TAG = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);

			switch (ACTION_TAG) {
			case Map:
				this.ShowOnMap();
				break;
			case Search:
				searchView.setIconified(false);
				searchView.setVisibility(View.VISIBLE);
				break;
			case Update:
				if (Util.isConnect(MedlineHospitalItemListActivity.this)) {
					handler = new Handler();
					// Unlike UpdateDataTask, ManualDataUpdateTask skips the updated-list check, so
					// a manual update always calls the service when online. When offline it does
					// nothing.
					handler.postDelayed(ManualDataUpdateTask, 0);
				}
				break;
			default:
				break;

			}
			// Clearing the tag keeps the same action from running again the next time the menu
			// closes.
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}

	private void ShowOnMap() {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		// Not dismissed here; starting the map activity pauses this one, and onPause dismisses the
		// dialog.
		progressdialog.show();

		ArrayList<Object> ItemList = new ArrayList<Object>();
		try {
			// The filtered list is used only while the search view is expanded and a search has
			// run. Otherwise the full bound list goes to the map.
			if (searchView.isIconfiedByDefault() && !searchView.isIconified()) {

				if (filteredMedlineHospitaItemList != null) {
					for (DefaultLocationItem _item : filteredMedlineHospitaItemList) {
						// Each item is cloned and marked NextAction.Other, so the map works on
						// copies and the bound items keep their own NextAction.
						DefaultLocationItem tmpActivityModelItem = _item.clone();
						tmpActivityModelItem.NextAction = NextActionEnum.Other;
						ItemList.add(tmpActivityModelItem);
					}
				} else {
					for (DefaultLocationItem _item : currentMedlineHospitalItemList) {
						DefaultLocationItem tmpActivityModelItem = _item.clone();
						tmpActivityModelItem.NextAction = NextActionEnum.Other;
						ItemList.add(tmpActivityModelItem);
					}
				}

			} else {
				for (DefaultLocationItem _item : currentMedlineHospitalItemList) {
					DefaultLocationItem tmpActivityModelItem = _item.clone();
					tmpActivityModelItem.NextAction = NextActionEnum.Other;
					ItemList.add(tmpActivityModelItem);
				}
			}
		} catch (Exception e) {
			// The exception is only printed, and the map still opens with whatever items were
			// copied before it.
			e.printStackTrace();

		}

		// The list travels through the Singleton, not the intent; only SpringBoardItemBase is
		// passed as an extra.
		Singleton.getInstance().setDefaultLocationItemListItemsMapList(ItemList);
		Intent AllLocationGoogleMap = new Intent(getApplicationContext(), ListItemsMapActivity.class);
		AllLocationGoogleMap.putExtra("SpringBoardItemBase", SpringBoardItemBase);
		startActivity(AllLocationGoogleMap);

	}

	/**
	 * Returns a new list holding every item except Perimeter items whose distance is exactly zero;
	 * other location types are always kept. Since getDistance returns zero whenever location is
	 * disallowed or there is no fix, all Perimeter items are dropped in that case.
	 */
	public ArrayList<MedlineHospitalItem> removePerimeterAndFarItems(ArrayList<MedlineHospitalItem> medlineHospitaItemmListFromDatabase) {
		ArrayList<MedlineHospitalItem> Temp = new ArrayList<MedlineHospitalItem>();

		for (MedlineHospitalItem Item : medlineHospitaItemmListFromDatabase) {
			boolean addItemToList = true;

			// Must be set before getDistance, which passes TYPE to GeoDistance.
			TYPE = Item.LocationType;

			switch (TYPE) {

			case Perimeter:
				if (getDistance(Item) == 0.0f) {
					addItemToList = false;
					// Skips the add below. The case has no break, so control reaches default only
					// when the distance is non-zero.
					continue;
				}

			default:
				break;

			}

			if (addItemToList)
				Temp.add(Item);

		}
		return Temp;

	}

	private double getDistance(MedlineHospitalItem Item) {

		double distance = 0.0f;
		// Zero stands for "no usable location" here, and removePerimeterAndFarItems treats it as a
		// reason to drop a Perimeter item.
		if (Singleton.getInstance().isLocationServiceAllowed() && gps.getLocation() != null) {
			distance = new GeoDistance().getDistance(gps.getLocation().getLatitude(), gps.getLocation().getLongitude(), Item.Latitude, Item.Longitude, TYPE);

		} else {

			distance = 0.0f;
		}

		return distance;
	}

	@Override
	public void onResume() {
		// When settings changed elsewhere, the screen closes and alive is cleared, so a pending
		// task result neither binds nor navigates.
		if (Singleton.getInstance().isSettingChanged()) {
			onBackPressed();
			setAlive(false);
		} else {
			setAlive(true);
		}
		if (gps == null)
			gps = new GPSTracker(getApplicationContext());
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

	@Override
	protected void onPause() {
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		// Clearing alive here means a task that finishes while another activity, such as the map,
		// is in front neither binds nor navigates.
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

			// This key has no leading slash, unlike the database key. It must match the string
			// passed to addUpdatedList by DownloadData and UpdateDatabase, so once marked, later
			// openings show the cache without calling the service.
			if (!Singleton.getInstance().getUpdatedList().contains(controller + "/" + action + listId)) {
				Log.w("medlineHospitaItem", "medlineHospitaItem is begin updated");
				new UpdateData().execute();
			} else {
				Log.w("medlineHospitaItem", "medlineHospitaItem is already updated");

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
	 * Reads the cached rows for the current key and parses each row's ItemRowData. It then binds
	 * and refreshes, downloads, or leaves the screen.
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void> {
		public DatabaseHelper database;
		ArrayList<MedlineHospitalItem> medlineHospitaItemistFromDatabase;

		public ReadDatabase() {

			// Created on the main thread through the handler, and closed in onPostExecute.
			this.database = new DatabaseHelper(MedlineHospitalItemListActivity.this.getApplicationContext());
			Log.w("medlineHospitaI", "ReadDatabase");

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			medlineHospitaItemistFromDatabase = new ArrayList<MedlineHospitalItem>();

			databaseProxyItemList = this.database.getList(MedlineHospitalItemListActivity.this.controller, MedlineHospitalItemListActivity.this.action,
					MedlineHospitalItemListActivity.this.listId);
			for (DatabaseProxyItem tmp : databaseProxyItemList) {
				MedlineHospitalItem tempMedlineHospitalItemItem = parseOperation.parseMedlineHospitalItemObject(tmp.ItemRowData);
				// ListRowId comes from the stored row, not from the parsed data.
				tempMedlineHospitalItemItem.ListRowId = tmp.ListRowId;
				medlineHospitaItemistFromDatabase.add(tempMedlineHospitalItemItem);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			try {

				// Closed before the result is used, so the helper is released on every branch.
				if (this.database != null) {
					this.database.close();
					this.database = null;
				}

			} catch (Exception e) {
				Log.e("MedlineHospitaItem error", "Database kapatma hatası");

			}

			if (!medlineHospitaItemistFromDatabase.isEmpty()) { // database boş değilse call web service update database and update list

				if (isAlive()) {
					medlineHospitaItemistFromDatabase = MedlineHospitalItemListActivity.this.removePerimeterAndFarItems(medlineHospitaItemistFromDatabase);

					BindList(medlineHospitaItemistFromDatabase);
					// The refresh starts only after the cached list is already shown.
					if (Util.isConnect(MedlineHospitalItemListActivity.this)) {
						handler = new Handler();
						handler.postDelayed(UpdateDataTask, 0); // call web service

					}
				}

			} else {

				if (Util.isConnect(MedlineHospitalItemListActivity.this)) {
					if (isAlive()) {
						handler = new Handler();
						handler.postDelayed(DownloadDataTask, 0); // call web service
					}
				} else {
					Log.e("DownloadData Thread : ", "internet yok");
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_no_archive_of_web_page), Toast.LENGTH_LONG)
							.show();
					// The screen gives up only when it is offline and has no cached rows.
					if (isAlive())
						MedlineHospitalItemListActivity.this.onBackPressed();
				}

			}
		}
	}

	/**
	 * sayfa daha önce hiç açılmadıysa ve buradan servise bağlantı denendi ise
	 * 
	 */
	private class DownloadData extends AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task object is constructed on the main thread, and closed in
		 * onPostExecute.
		 */
		public DatabaseHelper database = new DatabaseHelper(MedlineHospitalItemListActivity.this.getApplicationContext());
		ArrayList<MedlineHospitalItem> medlineHospitaItemListFromService = new ArrayList<MedlineHospitalItem>();

		public DownloadData() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Connectivity is checked again because it may have changed since ReadDatabase checked
			// it.
			if (Util.isConnect(MedlineHospitalItemListActivity.this)) {
				// call web service get JSON string
				requestOperations = new RequestOperations(getApplicationContext());

				DatabaseProxyItem[] result = requestOperations.getList(controller, action, listId, Dps.getInstance());
				medlineHospitaItemListFromService = new ArrayList<MedlineHospitalItem>();

				if (result != null) {

					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));
					// Rows are stored first and then read back, so each parsed item gets the
					// ListRowId assigned by the database.
					database.createList(databaseProxyItemList, "/" + controller + "/" + action + listId);

					databaseProxyItemList = this.database.getList(controller, action, listId);

					// parsing receiving JSON string to related object
					for (DatabaseProxyItem tmp : databaseProxyItemList) {
						MedlineHospitalItem tempMedlineHospitalItem = parseOperation.parseMedlineHospitalItemObject(tmp.ItemRowData);
						tempMedlineHospitalItem.ListRowId = tmp.ListRowId;
						medlineHospitaItemListFromService.add(tempMedlineHospitalItem);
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
			try {

				if (this.database != null) {
					this.database.close();
					this.database = null;
				}

			} catch (Exception e) {
				Log.e("MedlineHospitaItemListactivity error", "Database kapatma hatası");

			}

			if (!medlineHospitaItemListFromService.isEmpty()) {

				medlineHospitaItemListFromService = MedlineHospitalItemListActivity.this.removePerimeterAndFarItems(medlineHospitaItemListFromService);

				// Marked before the alive check, so the list counts as updated even if the screen
				// has already gone.
				Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
				Log.w("medlineHospitaItem", "medlineHospitaItem downloaded");

				if (isAlive())
					BindList(medlineHospitaItemListFromService);

			} else {
				Log.e("DownloadData Thread : ", "internetten gelen veri boş");
				// Empty covers both a null service result and being offline when doInBackground
				// ran.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();

				if (isAlive())
					MedlineHospitalItemListActivity.this.onBackPressed();
			}
		}
	}

	/**
	 * Fetches the list from the service without storing it; storing and rebinding are left to
	 * UpdateDatabase.
	 */
	private class UpdateData extends AsyncTask<Void, Void, Void> {
		ArrayList<MedlineHospitalItem> medlineHospitaItemListFromService = new ArrayList<MedlineHospitalItem>();

		public UpdateData() {
		}

		@Override
		protected void onPreExecute() {
			// The progress bar stays visible until BindList hides it, the result is empty or the
			// activity pauses.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (Util.isConnect(MedlineHospitalItemListActivity.this)) {

				// call web service get JSON string
				requestOperations = new RequestOperations(getApplicationContext());

				DatabaseProxyItem[] result = requestOperations.getList(MedlineHospitalItemListActivity.this.controller,
						MedlineHospitalItemListActivity.this.action, MedlineHospitalItemListActivity.this.listId, Dps.getInstance());
				medlineHospitaItemListFromService = new ArrayList<MedlineHospitalItem>();

				if (result != null) {

					// Unlike DownloadData, nothing is written here, and ListRowId is taken from
					// the service rows.
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));

					// parsing receiving JSON string to related object
					for (DatabaseProxyItem tmp : databaseProxyItemList) {
						MedlineHospitalItem tempMedlineHospitalItem = parseOperation.parseMedlineHospitalItemObject(tmp.ItemRowData);
						tempMedlineHospitalItem.ListRowId = tmp.ListRowId;
						medlineHospitaItemListFromService.add(tempMedlineHospitalItem);
					}

				}

			} else {
				Log.e("UpdateData Thread : ", "internet bağlantısı yok");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!medlineHospitaItemListFromService.isEmpty()) {
				// When not alive, the cache is not synced and the key is not marked, so the next
				// opening tries the service again.
				if (isAlive())
					new UpdateDatabase(medlineHospitaItemListFromService).execute();
			} else {
				// Hides the spinner shown in onPreExecute when the service returned nothing.
				progressBar.setVisibility(View.GONE);
				Log.w("UpdateData thread ", " internetten gelen veri boş Veritabanı Güncellenemedi");

			}
		}
	}

	/**
	 * Writes the service items into the cache under the current key, reads the stored rows back,
	 * marks the key as updated and rebinds.
	 */
	private class UpdateDatabase extends AsyncTask<Void, Void, Void> {
		public DatabaseHelper database;
		ArrayList<MedlineHospitalItem> medlineHospitaItemListFromService;
		ArrayList<MedlineHospitalItem> medlineHospitaItemmListFromDatabase;

		public UpdateDatabase(ArrayList<MedlineHospitalItem> medItem) {
			this.medlineHospitaItemListFromService = medItem;
			this.database = new DatabaseHelper(MedlineHospitalItemListActivity.this.getApplicationContext());
			Log.w("medlineHospitaI", "UpdateDatabase");

		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			MedlineHospitalItemListActivity.this.databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
			for (MedlineHospitalItem medItem : medlineHospitaItemListFromService) {

				DatabaseProxyItem temp = new DatabaseProxyItem();
				temp.ItemId = medItem.ItemId;
				temp.Title = medItem.Title;
				temp.Link = medItem.Link;
				temp.Version = medItem.Version;
				temp.NextAction = medItem.NextAction;
				temp.ImagePath = medItem.ImagePath;
				temp.Altitude = medItem.Altitude;
				temp.Longitude = medItem.Longitude;
				temp.Latitude = medItem.Latitude;
				// The stored row data is rebuilt from the parsed item with Util.getJsonData, not
				// copied from the service row.
				temp.ItemRowData = Util.getJsonData(medItem);

				// Rows rebuilt from the parsed service items are added to a fresh
				// databaseProxyItemList. All three writes below receive this list.
				MedlineHospitalItemListActivity.this.databaseProxyItemList.add(temp);

			}

			database.addNewEntries(MedlineHospitalItemListActivity.this.databaseProxyItemList, "/" + MedlineHospitalItemListActivity.this.controller + "/"
					+ MedlineHospitalItemListActivity.this.action + MedlineHospitalItemListActivity.this.listId,
					MedlineHospitalItemListActivity.this.getApplicationContext());
			database.UpdateEntries(MedlineHospitalItemListActivity.this.databaseProxyItemList, "/" + MedlineHospitalItemListActivity.this.controller + "/"
					+ MedlineHospitalItemListActivity.this.action + MedlineHospitalItemListActivity.this.listId,
					MedlineHospitalItemListActivity.this.getApplicationContext());
			database.deleteEntries(MedlineHospitalItemListActivity.this.databaseProxyItemList, MedlineHospitalItemListActivity.this.controller,
					MedlineHospitalItemListActivity.this.action, MedlineHospitalItemListActivity.this.listId,
					MedlineHospitalItemListActivity.this.getApplicationContext());

			medlineHospitaItemmListFromDatabase = new ArrayList<MedlineHospitalItem>();
			// Reading back yields items with database ListRowIds, the same shape ReadDatabase
			// produces.
			databaseProxyItemList = this.database.getList(MedlineHospitalItemListActivity.this.controller, MedlineHospitalItemListActivity.this.action,
					MedlineHospitalItemListActivity.this.listId);

			for (DatabaseProxyItem tmp : databaseProxyItemList) {
				MedlineHospitalItem tempMedlineHospitalItemItem = parseOperation.parseMedlineHospitalItemObject(tmp.ItemRowData);
				tempMedlineHospitalItemItem.ListRowId = tmp.ListRowId;
				medlineHospitaItemmListFromDatabase.add(tempMedlineHospitalItemItem);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {

				if (this.database != null) {
					this.database.close();
					this.database = null;
				}

			} catch (Exception e) {
				Log.e("MedlineHospitaItem error", "Database kapatma hatası");

			}
			if (!medlineHospitaItemmListFromDatabase.isEmpty()) {

				// The key is marked only when the re-read returned rows.
				Singleton.getInstance().addUpdatedList(controller + "/" + action + listId);
				Log.w("medlineHospitaItem", "medlineHospitaItem updated");

				medlineHospitaItemmListFromDatabase = MedlineHospitalItemListActivity.this.removePerimeterAndFarItems(medlineHospitaItemmListFromDatabase);

				if (isAlive())
					BindList(medlineHospitaItemmListFromDatabase);

			} else {
				// An empty re-read leaves the bound list unchanged and the spinner visible until
				// BindList or a lifecycle callback hides it.
				Log.w("UpdateData thread ", " internetten gelen veri boş");

			}
		}
	}

	/**
	 * Read in onPostExecute and BindList and written by lifecycle callbacks, all on the main
	 * thread.
	 */
	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}
}
