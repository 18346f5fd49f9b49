/*
 * Shows one YouTube playlist as a scrollable, searchable list and opens a detail screen for the
 * tapped video. onCreate builds the views, reads the launch extras and sets up the menu and action
 * bar, then posts a task whose AsyncTask fetches the first page of JSON; ParsData parses it with
 * readAndParseJSON and BindList puts it in an adapter. Scrolling to the bottom fetches the
 * following page with the nextPageToken held by the last loaded item, and ParsNextData appends it
 * to the same list. The alive flag stops callbacks from touching the screen while the activity is
 * paused, and the loading flag keeps a second page fetch from starting while one is running.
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
import android.widget.AbsListView;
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
import com.prinera.entity.LatinCharacters;
import com.prinera.entity.LocationTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.entity.YoutubeItem;
import com.prinera.map.GPSTracker;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.AbsListViewBaseActivity;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;
import com.prinera.widget.YoutubeItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

//Load YoutubeItem List
public class YoutubeItemListActivity extends AbsListViewBaseActivity {
	/**
	 * Passed to Util and to the sliding menu to decide whether the menu button is shown and which
	 * menu actions apply.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;
	private SpringBoardItemBase SpringBoardItemBase;
	public LocationTypeEnum TYPE;
	public YoutubeItemAdapter youtubeItemAdapter = null;

	/**
	 * Every page fetched is appended here, and the adapter built in BindList holds this same list,
	 * so appending and then calling notifyDataSetChanged shows the new rows.
	 */
	public ArrayList<YoutubeItem> currentYoutubeItemList;
	public ArrayList<DatabaseProxyItem> databaseProxyItemList;
	/**
	 * Holds the rows the search adapter shows; null while the full list is shown, which
	 * LaunchActivity uses to choose the list a tapped position refers to.
	 */
	public ArrayList<YoutubeItem> filteredYoutubeItemList;

	public ProgressBar progressBar;
	public ProgressDialog progressdialog;
	public Bundle extras;
	public File file;
	public Handler handler;
	public ImageButton icon;
	Launcher launcher;
	public SlidingMenu menu;
	public ImageButton menuButton;
	public RequestOperations requestOperations;
	public TextView title;
	/**
	 * Defaults that hold only when the intent has no extras; otherwise both are overwritten by the
	 * Controller and Function extras.
	 */
	public String controller = "sample";
	public String action = "samplelist";
	public int id_2 = 0;
	public String listId = "";
	public boolean menuButtonVisible = false;
	public ParseOperations parseOperation = new ParseOperations();

	private String page_title = "";
	public RelativeLayout errorContainer;
	public TextView errorTextView;
	public String errorMessage;
	/**
	 * Cleared in onPause, onStop and onDestroy and set again in onResume; async callbacks check it
	 * before binding rows or leaving the screen.
	 */
	public boolean alive = true;
	private GPSTracker gps;
	private SearchView searchView;
	/**
	 * Set before a page fetch starts and cleared when it ends, so scroll events during a fetch do
	 * not queue another one.
	 */
	public boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception in setup is caught inside setListActivity, which keeps its message for the
		// error panel and returns false.
		boolean success = setListActivity();

		if (!success) {
			ShowError();
		}
	}

	private boolean setListActivity() {
		try {
			setContentView(R.layout.activity_youtube_item_list);
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);

			extras = getIntent().getExtras();
			listView = (ListView) findViewById(R.id.list);

			searchView = (SearchView) findViewById(R.id.searchView);

			gps = new GPSTracker(getApplicationContext());
			Util.SetDPS(getApplicationContext(), gps);

			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LaunchActivity(position);
				}
			});

			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					searchView.setVisibility(View.GONE);
					// The whole list comes back, so the next pages show as they load.
					if (currentYoutubeItemList != null)
						BindList(currentYoutubeItemList);
					return false;
				}
			});

			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String newText) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					search(newText);
					return false;
				}
			});

			// Read before setMenuButtomVisibility, which needs it to decide whether the sliding
			// menu and its button exist.
			SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra(
					"SpringBoardItemBase");
			if (extras != null) {
				controller = extras.getString("Controller");
				action = extras.getString("Function");
				this.page_title = extras.getString("page_title");

				// -9999 means no id; any other value, for example 42, becomes the path segment
				// "/42".
				if (extras.getInt("Id") != -9999) {// if id exist
					listId = "/" + extras.getInt("Id");
				}
			}
			// Order matters: visibility must be known before setMenu decides whether to build the
			// menu, and setActionBar calls setMenuButton, which reads the same flag.
			setMenuButtomVisibility();
			setMenu();
			setActionBar();

			// Without a connection nothing is fetched; the user is told and, if the screen is
			// still active, sent back. Setup still reports success.
			if (Util.isConnect(this)) {
				handler = new Handler();
				// A zero delay runs the task on the main thread at the next loop pass, where
				// AsyncTask.execute has to be called from.
				handler.postDelayed(GetYoutubePlaylistTask, 0);
			} else {
				Log.e("GetYoutubePlaylistTask Thread : ", "internet yok");
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
				if (isAlive()) {
					onBackPressed();
				}
			}
			return true;

		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();

			return false;
		}
	}

	/**
	 * Depends on errorContainer and errorTextView having been found by setListActivity before the
	 * failure.
	 */
	public void ShowError() {
		this.errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		this.errorTextView.setText(loadingError + "\n" + this.errorMessage);
	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	private void setMenuButtomVisibility() {
		if (SpringBoardItemBase != null) {
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
		}
	}

	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loads the first page once at start-up.
	 */
	private Runnable GetYoutubePlaylistTask = new Runnable() {
		@Override
		public void run() {
			new GetYoutubePlaylist().execute();
		}
	};

	/**
	 * Fetches the first playlist page off the main thread, asking for up to 20 items; a null or
	 * empty reply ends the chain here and no parse task runs.
	 */
	private class GetYoutubePlaylist extends AsyncTask<Void, Void, Void> {
		public String resultJson = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			requestOperations = new RequestOperations(getApplicationContext());
			String playlistId = "YOUR_PLAYLIST_ID";
			String maxResults = "20";
			String channelkey = "YOUR_API_KEY";
			resultJson = requestOperations.getYoutubePlaylist(playlistId, maxResults, channelkey);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Parsing is handed to another AsyncTask so that onPostExecute, which runs on the main
			// thread, does not do the JSON work.
			if (resultJson != null && !resultJson.equals("")) {
				new ParsData(resultJson).execute();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Run for the Update menu action; it repeats the first-page fetch, and ParsData then replaces
	 * the whole list through BindList.
	 */
	private Runnable ManualDataUpdateTask = new Runnable() {

		@Override
		public void run() {
			new GetYoutubePlaylist().execute();

		}
	};

	private Runnable GetNextYoutubePlaylistTask = new Runnable() {
		@Override
		public void run() {
			new GetNextYoutubePlaylist().execute();
		}
	};

	/**
	 * Fetches the page after the one loaded last and hands it to ParsNextData for appending.
	 */
	private class GetNextYoutubePlaylist extends AsyncTask<Void, Void, Void> {
		public String resultJson = "";

		@Override
		protected void onPreExecute() {
			// Set on the main thread before doInBackground starts, so the scroll check sees it at
			// once.
			setLoading(true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			requestOperations = new RequestOperations(getApplicationContext());
			String playlistId = "YOUR_PLAYLIST_ID";
			String maxResults = "20";
			String channelkey = "YOUR_API_KEY";

			// Every item of a page carries that page's tokens, so the last item holds the token of
			// the page appended most recently.
			int lastItem = currentYoutubeItemList.size() - 1;
			String NextPageToken = currentYoutubeItemList.get(lastItem).nextPageToken;

			// An empty token means the last page has been loaded; resultJson then stays empty and
			// onPostExecute only clears the loading flag.
			if (NextPageToken != null && !NextPageToken.equals("")) {
				resultJson = requestOperations.getNextYoutubePlaylist(playlistId, maxResults,
						channelkey, NextPageToken);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (resultJson != null && !resultJson.equals("")) {// if not null
				new ParsNextData(resultJson).execute();
			} else {
				setLoading(false);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Turns one playlist-page reply into items, copying the page's nextPageToken and prevPageToken
	 * into every item. A missing token becomes "". An item lacking any required field, such as
	 * snippet.resourceId.videoId, is logged and skipped alone. If the reply is not valid JSON or
	 * has no "items" array, the empty list or the items parsed so far are returned, so callers
	 * never get null.
	 */
	public ArrayList<YoutubeItem> readAndParseJSON(String in) {
		ArrayList<YoutubeItem> youtubeItemList = new ArrayList<YoutubeItem>();

		try {
			JSONObject reader = new JSONObject(in);
			String nextPageToken;

			try {
				nextPageToken = reader.getString("nextPageToken");
			} catch (Exception e) {
				nextPageToken = "";
			}

			String prevPageToken;
			try {
				prevPageToken = reader.getString("prevPageToken");
			} catch (Exception e) {
				prevPageToken = "";
			}
			JSONArray items = reader.getJSONArray("items");

			for (int i = 0; i < items.length(); i++) {
				try {
				YoutubeItem youtubeItem = new YoutubeItem();
				youtubeItem.setNextPageToken(nextPageToken);
				youtubeItem.setPrevPageToken(prevPageToken);

				JSONObject item = items.getJSONObject(i);
				JSONObject snippet = item.getJSONObject("snippet");

				String title = snippet.getString("title");
				youtubeItem.setTitle(title);

				String description = snippet.getString("description");
				youtubeItem.setDescription(description);

				String channelTitle = snippet.getString("channelTitle");
				youtubeItem.setChannelTitle(channelTitle);

				String playlistId = snippet.getString("playlistId");
				youtubeItem.setPlaylistId(playlistId);

				String position = snippet.getString("position");
				youtubeItem.setPosition(position);

				String publishedAt = snippet.getString("publishedAt");
				youtubeItem.setPublishedAt(publishedAt);

				String channelId = snippet.getString("channelId");
				youtubeItem.setChannelId(channelId);

				// Only the "high" thumbnail is kept; its url, width and height go into the item.
				JSONObject thumbnails = snippet.getJSONObject("thumbnails");
				JSONObject high = thumbnails.getJSONObject("high");
				String url = high.getString("url");
				youtubeItem.setUrl(url);

				int width = high.getInt("width");
				youtubeItem.setWidth(width);

				int height = high.getInt("height");
				youtubeItem.setHeight(height);

				JSONObject resourceId = snippet.getJSONObject("resourceId");
				String videoId = resourceId.getString("videoId");
				youtubeItem.setVideoId(videoId);

				youtubeItemList.add(youtubeItem);
				} catch (Exception e) {
					Log.e("Exception  ", "Item " + i + " skipped :" + e.getMessage());
				}
			}
		} catch (Exception ex) {
			Log.e("Exception  ", "Exception :" + ex.getMessage());
			ex.printStackTrace();
		}

		return youtubeItemList;
	}

	/**
	 * Parses a first-page reply and binds it; an empty result tells the user and leaves the
	 * screen.
	 */
	private class ParsData extends AsyncTask<Void, Void, Void> {
		ArrayList<YoutubeItem> youtubeItemList = new ArrayList<YoutubeItem>();
		public String resultJson = "";

		public ParsData(String resultJson) {
			this.resultJson = resultJson;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			youtubeItemList = readAndParseJSON(resultJson);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// While paused, the list is only stored; onResume binds it because no adapter exists
			// yet.
			if (!youtubeItemList.isEmpty()) {
				if (isAlive()) {
					BindList(youtubeItemList);
				} else {
					currentYoutubeItemList = youtubeItemList;
				}
			} else {
				Log.e("Parse Thread : ", "internetten gelen veri bo\u015f");
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.no_item_to_show), Toast.LENGTH_LONG)
						.show();
				if (isAlive()) {
					onBackPressed();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Parses a following page and appends it to the shown list.
	 */
	private class ParsNextData extends AsyncTask<Void, Void, Void> {
		ArrayList<YoutubeItem> youtubeItemList = new ArrayList<YoutubeItem>();
		String resultJson;

		public ParsNextData(String resultJson) {
			this.resultJson = resultJson;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			youtubeItemList = readAndParseJSON(resultJson);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A page that arrives while the activity is paused is dropped, but the loading flag is
			// cleared either way so a later scroll can fetch again.
			if (!youtubeItemList.isEmpty()) {
				if (isAlive()) {
					currentYoutubeItemList.addAll(youtubeItemList);
					youtubeItemAdapter.notifyDataSetChanged();
					// Attaches a fresh scroll listener whose cached positions start at zero, so
					// the old list size cannot trigger another load by itself.
					SetScrollListener();
				}
			}
			setLoading(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Makes the given list current, builds a new adapter over it and clears any search result. An
	 * empty list tells the user and leaves the screen.
	 */
	private void BindList(ArrayList<YoutubeItem> YoutubeItemList) {
		this.currentYoutubeItemList = YoutubeItemList;

		if (this.currentYoutubeItemList.size() > 0) {
			if (isAlive()) {
				youtubeItemAdapter = new YoutubeItemAdapter(this, this.currentYoutubeItemList,
						imageLoader);
				listView.setAdapter(youtubeItemAdapter);
				filteredYoutubeItemList = null;

				// The spinner stays visible until the first non-empty page is bound.
				progressBar.setVisibility(View.GONE);
				SetScrollListener();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
			if (isAlive()) {
				onBackPressed();
			}
		}
	}

	/**
	 * Replaces any earlier listener. onScroll only records positions; the load is decided when the
	 * scroll state changes.
	 */
	private void SetScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int firstVisibleItem;
			int totalItemCount;
			int visibleItemCount;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
				this.visibleItemCount = visibleItemCount;
				this.totalItemCount = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Check if the last view is visible
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && !isLoading()) {
					// Then load more and add data to adapter
					if (Util.isConnect(YoutubeItemListActivity.this)) {
						handler = new Handler();
						handler.postDelayed(GetNextYoutubePlaylistTask, 0);
					}
				}
			}
		});
	}

	/**
	 * Filters the loaded items by title, then description, and shows the result in a new adapter;
	 * currentYoutubeItemList itself is left unchanged.
	 */
	public void search(String searchText) {
		if (currentYoutubeItemList == null) {
			return;
		}
		ArrayList<YoutubeItem> searchYoutubeItemList = currentYoutubeItemList;
		this.filteredYoutubeItemList = new ArrayList<YoutubeItem>();

		// LatinCharacters gives a second form of the query; when it equals the lowercased query,
		// only one form needs matching.
		String searchTextLowerCase = searchText.toLowerCase(Locale.getDefault());
		String searchTextLatin = LatinCharacters.latinString(searchText);
		String searchTextLatinLowerCase = searchTextLatin.toLowerCase(Locale.getDefault());

		// An empty query is contained in every string, so every item with a non-empty title or
		// description is kept.
		if (searchTextLowerCase.equals(searchTextLatinLowerCase)) {
			for (YoutubeItem youtubeItem : searchYoutubeItemList) {
				if (youtubeItem.getTitle() != null && !youtubeItem.getTitle().equals("")) {
					// Title
					String title = youtubeItem.getTitle().toLowerCase(Locale.getDefault());
					if (title.contains(searchTextLowerCase)) {
						filteredYoutubeItemList.add(youtubeItem);
						// continue stops the description check, so an item matching in both fields
						// is added once.
						continue;
					}
				}
				if (youtubeItem.getDescription() != null
						&& !youtubeItem.getDescription().equals("")) {
					// Description
					String description = youtubeItem.getDescription().toLowerCase(
							Locale.getDefault());
					if (description.contains(searchTextLowerCase)) {
						filteredYoutubeItemList.add(youtubeItem);
						continue;
					}
				}
			}
		} else {
			// Here the converted text differs, so an item matches if either the typed form or the
			// converted form appears.
			for (YoutubeItem youtubeItem : searchYoutubeItemList) {
				// Origin Search
				if (youtubeItem.getTitle() != null && !youtubeItem.getTitle().equals("")) {
					// Title
					String title = youtubeItem.getTitle().toLowerCase(Locale.getDefault());
					if (title.contains(searchTextLowerCase) || title.contains(searchTextLatinLowerCase)) {
						filteredYoutubeItemList.add(youtubeItem);
						continue;
					}
				}

				if (youtubeItem.getDescription() != null
						&& !youtubeItem.getDescription().equals("")) {
					// Description
					String description = youtubeItem.getDescription().toLowerCase(
							Locale.getDefault());
					if (description.contains(searchTextLowerCase) || description.contains(searchTextLatinLowerCase)) {
						filteredYoutubeItemList.add(youtubeItem);
						continue;
					}
				}
			}
		}
		youtubeItemAdapter = new YoutubeItemAdapter(this, filteredYoutubeItemList, imageLoader);
		listView.setAdapter(youtubeItemAdapter);
	}

	/**
	 * Replaces the default action bar with a custom view holding the menu button and title.
	 */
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

		// page_title from the extras is a string resource name; if it cannot be resolved, the
		// error is logged and the title text is left as the layout sets it.
		try {
			int stringId = Util.getStringResIdByName(getApplicationContext(), page_title);
			page_title = getResources().getString(stringId);

			title.setText(page_title);
		} catch (Exception e) {
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}

		icon = (ImageButton) findViewById(R.id.icon);
		// Needs menuButton, assigned above from the custom view.
		setMenuButton();

		actionBar.setCustomView(v);
	}

	/**
	 * The sliding menu is built only when the button is visible, so menu stays null otherwise.
	 */
	public void setMenu() {
		if (isMenuButtonVisible()) {

			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader,
					SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class,
					R.raw.springboard);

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
	 * The menu fragment leaves the chosen action as a tag on the menu; it runs when the menu has
	 * closed, and clearing the tag afterwards stops the same action from running on the next
	 * close.
	 */
	private void LaunchContextMenuAction() {
		if (menu.getTag(R.id.ContextMenuActionKey) != null
				&& !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);

			switch (contextMenuAction) {
			case Search:
				// Expands the search field and shows it; typing then filters through search().
				searchView.setIconified(false);
				searchView.setVisibility(View.VISIBLE);
				break;
			case Update:
				if (Util.isConnect(this)) {
					handler = new Handler();
					handler.postDelayed(ManualDataUpdateTask, 0);
				}
				break;
			default:
				break;
			}
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}

	/**
	 * Opens the detail screen for the tapped row with the video and its title as extras. The
	 * position indexes the list the adapter shows, so while search is expanded and a filter exists
	 * it is read from filteredYoutubeItemList. Any error, such as a position outside the list, is
	 * logged and the wait dialog is dismissed.
	 */
	protected void LaunchActivity(int position) {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();

		try {
			Intent i = new Intent(this, YoutubeItemDetailActivity.class);
			i.putExtra("SpringBoardItemBase", SpringBoardItemBase);

			ArrayList<YoutubeItem> ItemList;

			if (searchView.isIconfiedByDefault() && !searchView.isIconified()) {
				if (filteredYoutubeItemList != null) {
					ItemList = filteredYoutubeItemList;
					i.putExtra("video", filteredYoutubeItemList.get(position));
					i.putExtra("page_title", filteredYoutubeItemList.get(position).getTitle());
				} else {
					ItemList = this.currentYoutubeItemList;
					i.putExtra("video", currentYoutubeItemList.get(position));
					i.putExtra("page_title", currentYoutubeItemList.get(position).getTitle());
				}
			} else {
				ItemList = this.currentYoutubeItemList;
				i.putExtra("video", currentYoutubeItemList.get(position));
				i.putExtra("page_title", currentYoutubeItemList.get(position).getTitle());
			}

			// if next action is open another screen...
			if (ItemList.get(position).NextAction != NextActionEnum.Other) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} else {
				progressdialog.dismiss();
			}
		} catch (Exception e) {
			Log.e("Youtube Error", "An error happen about " + this.page_title);
			progressdialog.dismiss();
		}

	}

	@Override
	public void onResume() {
		if (Singleton.getInstance().isSettingChanged()) {
			onBackPressed();
			setAlive(false);
		} else {
			setAlive(true);
			if (youtubeItemAdapter == null && currentYoutubeItemList != null) {
				BindList(currentYoutubeItemList);
			}
			SetScrollListener();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the wait dialog from outliving the activity; marking it not alive
		// makes running tasks skip UI updates.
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
		// Repeats the onPause cleanup.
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

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
