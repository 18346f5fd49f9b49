/*
 * Shows a list of locations as map pins and opens an item's detail screen when a pin's info window
 * is tapped. onCreate reads the request parameters from the intent, sets up the menu and action
 * bar, then starts a chain of background tasks. ReadDatabase runs first and chooses UpdateData or
 * DownloadData depending on whether defaultLocationItemList is empty. UpdateData continues to
 * UpdateDatabase when it has items, and each path ends in PinTheMap. All tasks share
 * defaultLocationItemList, the request fields and the progress dialog, and are started through
 * Runnables posted to a main-thread Handler.
 */
package com.prinera.map;

import android.app.ActionBar;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.activitylauncherfactory.LauncherFactory;
import com.prinera.core.MapActivity;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.DefaultLocationItem;
import com.prinera.entity.Dps;
import com.prinera.entity.NextActionEnum;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class GoogleMapActivity extends MapActivity {

	public GoogleMapActivity() {
	}

	private Handler handler;
	/**
	 * Passed on to the launcher and the sliding menu; it stays null when the intent carries no
	 * such extra, and then the menu button flag is left unchanged.
	 */
	private SpringBoardItemBase SpringBoardItemBase;

	public ParseOperations parseOperation = new ParseOperations();
	private RequestOperations requestOperations;
	public ArrayList<DatabaseProxyItem> databaseProxyItemList;

	/**
	 * Defaults used only when the intent has no extras; together with listId they form the request
	 * path and the database cache key.
	 */
	private String controller = "Tuborg";
	private String action = "PubList";
	/**
	 * Empty or "/" plus the id, so an Id of 15 gives "/15" and the cache key "/Tuborg/PubList/15".
	 */
	private String listId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.SpringBoardItemBase = (SpringBoardItemBase) getIntent()
				.getSerializableExtra("SpringBoardItemBase");

		extras = getIntent().getExtras();
		if (extras != null) {
			controller = extras.getString("Controller");
			action = extras.getString("Function");
			// -9999 means no list id was passed
			if (extras.getInt("Id") != -9999) {
				listId = "/" + String.valueOf(extras.getInt("Id"));
			}
			page_title = extras.getString("page_title");
		}

		// Installed before any marker exists, so it applies to every pin that PinTheMap adds
		// later.
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker target) {

				// the snippet holds the item's index in defaultLocationItemList
				String Id = target.getSnippet();
				// Only digit-only snippets are treated as list indexes; a pin whose snippet is not
				// a plain number is ignored.
				if (Id.matches("[0-9]+")) {
					int i = Integer.parseInt(Id);
					// Items whose NextAction is Other have no target screen, so tapping them does
					// nothing.
					if (defaultLocationItemList.get(i).NextAction != NextActionEnum.Other) {
						try {
							progressdialog.setMessage(getResources().getString(
									R.string.please_wait));
							progressdialog.show();
							launcher = LauncherFactory
									.getFactory("DefaultLocationItem");
							launcher.launchActivity(
									defaultLocationItemList.get(i),
									getApplicationContext(), SpringBoardItemBase);
							// The dialog is dismissed on both success and failure, so a failed
							// launch never leaves it showing.
							progressdialog.dismiss();
						} catch (Exception e) {
							progressdialog.dismiss();
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(R.string.technical_error),
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});
		// Order matters: setMenu and setActionBar both read the flag that this call sets.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();
		

		progressdialog.setMessage(getResources().getString(
				R.string.please_wait));
		// Dismissed by PinTheMap, which every task chain reaches at its end.
		progressdialog.show();

		handler = new Handler();
		// A zero delay still posts the task, so the read starts after onCreate returns.
		handler.postDelayed(ReadDatabaseTask, 0);

	}

	public void PinTheMap() {

		// Clearing first means a second call redraws the pins instead of adding duplicates.
		map.clear();

		LatLng ITEM;
		MarkerOptions markerOption;

		// Counts list positions so each snippet matches the index read back in onInfoWindowClick;
		// the third item gets snippet "2".
		int MarkerId = 0;

		if (defaultLocationItemList.size() != 0) {
			for (DefaultLocationItem current : defaultLocationItemList) {
				ITEM = new LatLng(current.Latitude, current.Longitude);
				markerOption = new MarkerOptions()
						.position(ITEM)
						.title(current.Title)
						.snippet(Integer.valueOf(MarkerId).toString());

				map.addMarker(markerOption);
				MarkerId++;
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_item_to_show),
					Toast.LENGTH_SHORT).show();
			// With nothing to show, the screen closes itself rather than showing an empty map.
			super.onBackPressed();
		}

		progressdialog.dismiss();

	}

	public boolean isMenuButtonVisible() {

		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean MenuButtonVisible) {

		GoogleMapActivity.this.menuButtonVisible = MenuButtonVisible;
	}

	private void setMenuButtomVisibility() {

		if (SpringBoardItemBase != null) {
			setMenuButtonVisible(Util.isMenuButtomVisible(this.ContextMenuType,
					SpringBoardItemBase));

		}
	}

	public void setMenuButton() {

		// Visible shows the button; any other value leaves its space in the layout but hides it.
		if (isMenuButtonVisible() == true) {
			menuButton.setVisibility(android.view.View.VISIBLE);
		} else {
			menuButton.setVisibility(android.view.View.INVISIBLE);
		}
	}

	public void setActionBar() {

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

		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				menu.toggle();

			}

		});

		try {
			// page_title holds a resource name, which is looked up and replaced by its text. A
			// missing name, or an empty text where charAt(0) fails, ends in the catch and leaves
			// the title unset.
			int stringId = Util.getStringResIdByName(getApplicationContext(),
					page_title);
			page_title = getResources().getString(stringId);

			// Capitalises only the first letter, so "PUB LIST" becomes "Pub list".
			title.setText(new StringBuilder()
					.append(Character.toUpperCase(page_title.charAt(0)))
					.append(page_title.substring(1)
							.toLowerCase(Locale.getDefault())).toString());
		} catch (Exception e) {
			Log.e("Resource Id Error ", page_title
					+ " Not found in Resource file");

		}

		icon = (ImageButton) findViewById(R.id.icon);

		setMenuButton();
		actionBar.setCustomView(v);

	}

	public void setMenu() {

		// The sliding menu is built only when the button is visible, so menu stays unset
		// otherwise.
		if (isMenuButtonVisible() == true) {

			slidingMenuInitialiser = new SlidingMenuInitialiser(
					GoogleMapActivity.this, imageLoader, SpringBoardItemBase,
					ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(
					SlidingMenuListFragmentConcrete.class,
					R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();

			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				@Override
				public void onClosed() {

					// Context menu actions run only after the menu has finished closing.
					LaunchContextMenuAction();
				}
			});
		}
	}

	private void LaunchContextMenuAction() {

		// The menu stores the selected action as a tag; a null or empty tag means nothing was
		// chosen.
		if ((menu.getTag(R.id.ContextMenuActionKey) != null)
				&& (!menu.getTag(R.id.ContextMenuActionKey).equals(""))) {

			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);

			switch (contextMenuAction) {
			default:
				// Every action value lands here, so the tag is simply cleared, keeping it from
				// being handled again on the next close.
				menu.setTag(R.id.ContextMenuActionKey, null);
				break;

			}
		}
	}

	private class DownloadData extends AsyncTask<Void, Void, Void> {

		/**
		 * Created with the task and closed in onPostExecute after the list has been built.
		 */
		private DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		protected Void doInBackground(Void... params) {

			if (Util.isConnect(GoogleMapActivity.this) == true) {

				requestOperations = new RequestOperations(getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(
						controller, action, listId, Dps.getInstance());

				// Stores the server result under the path-style key, then reads it back from the
				// database so the parsed list comes from the stored rows.
				databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));
				database.createList(databaseProxyItemList, "/" + controller
						+ "/" + action + listId);
				databaseProxyItemList = database.getList(controller, action,listId);
				defaultLocationItemList = new ArrayList<DefaultLocationItem>();
				databaseProxyItemList = database.getList(controller, action,listId);
				for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
					// Each row's raw data is parsed into a location item, and ListRowId is copied
					// over to link it to its database row.
					DefaultLocationItem temp = parseOperation.parseDefaultLocationItemObject(proxyItem.ItemRowData);
					temp.ListRowId = proxyItem.ListRowId;
					defaultLocationItemList.add(temp);
				}

				// Filters out entries that removeNonLocationItems does not keep, so only those it
				// returns are pinned.
				defaultLocationItemList = removeNonLocationItems(defaultLocationItemList);

			} else {
				Log.e("DownloadData Thread : ", "internet yok");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// With no connection the list stays as ReadDatabase left it, so an empty list leads to
			// the toast and closing the screen.
			if (!defaultLocationItemList.isEmpty()) {
				PinTheMap();
			} else {
				Log.e("DownloadData Thread : ",
						"internetten gelen veri boş");
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.no_item_to_show),
						Toast.LENGTH_LONG).show();
				onBackPressed();

			}
			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				Log.e("OnlineGalleryActivity error", "Database kapatma hatası");
			}

		}
	}

	private class ReadDatabase extends AsyncTask<Void, Void, Void> {

		private DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Starts from a fresh list, and the emptiness of the filtered result chooses the next
			// task.
			defaultLocationItemList = new ArrayList<DefaultLocationItem>();
			defaultLocationItemList = removeNonLocationItems(defaultLocationItemList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// A non-empty list goes to UpdateData to refresh from the server; an empty one goes to
			// DownloadData for a full download.
			if (!defaultLocationItemList.isEmpty()) {
				handler = new Handler();
				handler.postDelayed(UpdateDataTask, 0);
			} else {
				handler = new Handler();
				handler.postDelayed(DownloadDataTask, 0);
			}
		}
	}

	private class UpdateData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			if (Util.isConnect(GoogleMapActivity.this) == true) {
				requestOperations = new RequestOperations(getApplicationContext());
				DatabaseProxyItem[] result = requestOperations
						.getList(controller, action, listId, Dps.getInstance());
				databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(result));
				for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
					DefaultLocationItem temp = parseOperation
							.parseDefaultLocationItemObject(proxyItem.ItemRowData);
					temp.ListRowId = proxyItem.ListRowId;
					// New items are appended to the current list rather than replacing it.
					defaultLocationItemList.add(temp);
				}
			} else {
				Log.e("UpdateData Thread : ", "internet bağlantısı yok");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Filtering and pinning go through UpdateDatabase when there are items; otherwise the
			// map is pinned straight away with the empty list, which closes the screen.
			if (!defaultLocationItemList.isEmpty()) {
				handler = new Handler();
				handler.postDelayed(UpdateDatabaseTask, 0);
			} else {
				Log.w("UpdateData thread ",
						" internetten gelen veri boş Veritabanı Güncellenemedi");
				PinTheMap();
			}
		}
	}

	private class UpdateDatabase extends AsyncTask<Void, Void, Void> {

		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Filtering runs off the main thread; pinning waits for onPostExecute because it
			// changes the map.
			defaultLocationItemList = removeNonLocationItems(defaultLocationItemList);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			PinTheMap();
			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				Log.e("OnlineGalleryActivity error", "Database kapatma hatası");
			}
		}
	}

	/**
	 * Each Runnable builds a new task instance, since an AsyncTask can be executed only once, and
	 * the chain may reach the same step again on a later visit.
	 */
	private Runnable ReadDatabaseTask = new Runnable() {

		@Override
		public void run() {
			new ReadDatabase().execute();
		}
	};

	private Runnable UpdateDataTask = new Runnable() {

		@Override
		public void run() {
			new UpdateData().execute();

		}
	};

	private Runnable DownloadDataTask = new Runnable() {

		@Override
		public void run() {
			new DownloadData().execute();
		}
	};

	private Runnable UpdateDatabaseTask = new Runnable() {

		@Override
		public void run() {

			new UpdateDatabase().execute();

		}
	};

}
