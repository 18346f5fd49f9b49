/*
 * Shows a sectioned list of network participants that can be searched, filtered and marked with
 * live on-site locations. onCreate wires the views, picks the springboard item and turns its link
 * into controller, action and list id. It then loads the list through chained tasks: an optional
 * member lookup, then a database read, then a one-time refresh or a full download. Each result is
 * sorted, turned into smart-bar filters, interleaved with letter headers and bound by BindList.
 * Once a list is bound, a background polling thread posts on-site downloads that mark participants
 * in place. The alive flag is cleared in onPause, onStop and onDestroy and gates every later UI
 * update; results that arrive while it is false set reloadOnResume, so onResume reruns the
 * database read.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.prinera.entity.Filter;
import com.prinera.entity.LatinCharacters;
import com.prinera.entity.LocationTypeEnum;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.entity.NextActionEnum;
import com.prinera.entity.OnsideItem;
import com.prinera.entity.ScrollDirectionDetectableListView;
import com.prinera.map.GPSTracker;
import com.prinera.map.ListItemsMapActivity;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.GridItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.AbsListViewBaseActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.GridViewFormatter;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;
import com.prinera.widget.AdvancedNetworkItemAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * imageLoader and slidingMenuInitialiser are used below but not declared here, so they are
 * inherited from AbsListViewBaseActivity.
 */
public class NetworkItemListActivity extends AbsListViewBaseActivity {
	// Elements
	public ImageButton icon;
	public TextView title;
	public ListView filterListView;
	public ScrollDirectionDetectableListView scrollDirectionDetectableListView;
	public LinearLayout horizontal_smart_menu;
	public RelativeLayout errorContainer;
    public SearchView searchView;
	public GPSTracker gps;
	public Launcher launcher;
	public ImageButton menuButton;
	/**
	 * Fixed to the list variant and passed both to Util.isMenuButtomVisible and to
	 * SlidingMenuInitialiser, so this screen always asks for the list form of the context menu.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;
	public SlidingMenu menu;
	// LIST
	public ArrayList<NetworkParticipantItem> currentNetworkItemList = null;
	/**
	 * Result of the last search or filter, with its own section headers, and null while the full
	 * list is shown. BindList sets it back to null, and the click, on-site and detail code use it
	 * only when it is non-null and search or filtering is active. The full list above is only
	 * replaced by BindList, but the on-site pass edits its items in place.
	 */
	public ArrayList<NetworkParticipantItem> filteredNetworkItemList = null;
	/**
	 * A new adapter is created whenever a list is bound, searched or filtered. The on-site pass
	 * only calls notifyDataSetChanged on whichever adapter is current.
	 */
	public AdvancedNetworkItemAdapter networkItemAdapter = null;
	public ProgressBar progressBar;
	/**
	 * controller, action and listId are set once by getParametersOfList and make up every database
	 * key and request for this list. listId keeps its leading slash, for example "/12".
	 */
	public String controller = "";
	public String action = "";
	public String listId = "";
	public String page_title = "";
	/**
	 * A spinner the user cannot cancel, shown during the member lookup, map launch and detail
	 * launch. onPause, onStop and onDestroy dismiss it.
	 */
	public ProgressDialog progressdialog;
	public boolean menuButtonVisible = false;
	public ParseOperations parseOperation = new ParseOperations();
	// For onsite process
	public Handler handler;
	/**
	 * volatile because the polling thread reads it between sleeps while the main thread changes it
	 * in lifecycle callbacks.
	 */
	public volatile boolean alive = true;
	/**
	 * The polling loop keeps running only while it is the thread stored here. Starting a new loop
	 * replaces the field, so an older loop exits after its current sleep.
	 */
	private volatile Thread onsideThread;
	/**
	 * Set when a download or database task finishes while the screen is not alive. onResume
	 * consumes it by posting ReadDatabaseTask again.
	 */
	private boolean reloadOnResume = false;
	public RequestOperations requestOperations;
	public SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	/**
	 * Guards against starting a second polling loop. It is set when polling starts and cleared in
	 * onPause, onStop and onDestroy, so a resume may start polling again.
	 */
	public boolean onsideListProgressStarded = false;
	// Arrays for Filter sections in quick action menu
	public ArrayList<String> filterItems = new ArrayList<String>();
	/**
	 * True after a non-zero drop-down option was applied. Option 0 and every BindList reset it,
	 * and list clicks use it to choose the filtered list.
	 */
	public boolean listfiltered = false;
	/**
	 * Id of the filter whose drop-down was opened last: 1 for connection degree, 3 for country, 4
	 * for NetSpot, as created by GetFilters. filter() uses it to find the Filter whose option
	 * texts the clicked position indexes.
	 */
	public int currentFilterId = 0;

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

	// Smart bar
	public RelativeLayout smart_bar;
	public LinearLayout social_network_login_container;
	public Button add_social_accound;
	public SpringBoardItemBase SpringBoardItemBase;
	public LocationTypeEnum TYPE;
	/**
	 * Rebuilt by setFilters from whichever list it is given. The smart-bar buttons are recreated
	 * from it at the same time.
	 */
	public ArrayList<Filter> filters;
	/**
	 * Filled only by readConfigXml, which is reached only when this class is the configured main
	 * class.
	 */
	public ArrayList<GridItem> gridItems;
	public Bundle extras;
	public File file;

	public boolean isOnsideListProgressStarded() {
		return onsideListProgressStarded;
	}

	public void setOnsideListProgressStarded(boolean onsideListProgress) {
		this.onsideListProgressStarded = onsideListProgress;
	}

	/**
	 * Raw rows of the latest UpdateData download, kept after the participants are parsed from
	 * them.
	 */
	public ArrayList<DatabaseProxyItem> databaseProxyItemList;
	/**
	 * Holds the message of the exception that stopped setListActivity, and ShowError appends it to
	 * the loading error text.
	 */
	public String errorMessage;
	public TextView errorTextView;
	/**
	 * Seconds the polling thread sleeps between on-site rounds. It starts at the on-site value and
	 * switches between the two values below, depending on whether the user's own row was last seen
	 * on site.
	 */
	public int indoor_location_refresh_time_interval;
	/**
	 * Both values are read from integer resources in setListActivity.
	 */
	int onSiteRefreshTime = 0, offSiteResreshTime = 0;

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public String getController() {
		return controller;
	}

	public void setController(String controller) {
		this.controller = controller;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getPage_title() {
		return page_title;
	}

	public void setPage_title(String page_title) {
		this.page_title = page_title;
	}

	public int getIndoor_location_refresh_time_interval() {
		return indoor_location_refresh_time_interval;
	}

	public void setIndoor_location_refresh_time_interval(
			int indoor_location_refresh_time_interval) {
		this.indoor_location_refresh_time_interval = indoor_location_refresh_time_interval;
	}

	public int getOnSiteRefreshTime() {
		return onSiteRefreshTime;
	}

	public void setOnSiteRefreshTime(int onSiteRefreshTime) {
		this.onSiteRefreshTime = onSiteRefreshTime;
	}

	public int getOffSiteResreshTime() {
		return offSiteResreshTime;
	}

	public void setOffSiteResreshTime(int offSiteResreshTime) {
		this.offSiteResreshTime = offSiteResreshTime;
	}

	/**
	 * ShowError is reached only when setListActivity caught an exception. Any step after the
	 * failing one never ran, so views assigned later may still be null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isReady = setListActivity();
        if (!isReady)
			ShowError();
		
		
	}

	
	/**
	 * Wires the views and listeners, resolves which list to show and posts the first loading task.
	 * Every step sits in one try block, so a failure anywhere skips the rest and returns false
	 * with errorMessage set.
	 */
	private boolean setListActivity()
	{
		try {
			setContentView(R.layout.activity_network_item_list);
			setOnSiteRefreshTime(getResources().getInteger(
					R.integer.indoor_location_refresh_time_interval));
			setOffSiteResreshTime(getResources().getInteger(
					R.integer.indoor_location_refresh_time_interval_outofrange));
			// Polling starts with the on-site interval until the user's own row is seen in an
			// on-site result.
			setIndoor_location_refresh_time_interval(getOnSiteRefreshTime());
			// To show errors on the list
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);

			// Smart bar
			smart_bar = (RelativeLayout) findViewById(R.id.action_bar);
			social_network_login_container = (LinearLayout) findViewById(R.id.social_network_login_container);
			add_social_accound = (Button) findViewById(R.id.add_social_accound);
			add_social_accound.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LaunchRegistrationActivity();

				}
			});
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			
			extras = getIntent().getExtras();

			searchView = (SearchView) findViewById(R.id.searchView);
			filterListView = (ListView) findViewById(R.id.filter_list);
			scrollDirectionDetectableListView = (ScrollDirectionDetectableListView) findViewById(R.id.list);
			// The first downward scroll hides the social login bar for good, because
			// HideSocialLoginRegistrationContainer also removes this listener.
			scrollDirectionDetectableListView
					.setOnDetectScrollListener(new ScrollDirectionDetectableListView.OnDetectScrollListener() {

						@Override
						public void onUpScrolling() {

						}

						@Override
						public void onDownScrolling() {
							HideSocialLoginRegistrationContainer();

						}

					});
			horizontal_smart_menu = (LinearLayout) findViewById(R.id.horizontal_smart_menu);
			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);
			gps = new GPSTracker(getApplicationContext());
			micro_network_social_login = getResources().getString(
					R.string.micro_network_social_login_key);
			Util.SetDPS(getApplicationContext(), gps);

			// position indexes the list the adapter currently shows. That is the filtered list
			// when the search field is expanded or a filter is applied and a filtered list exists,
			// and the full list otherwise. Header rows are skipped, so tapping a letter header
			// does nothing.
			scrollDirectionDetectableListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						/*
						 * Section headers are not clickable
						 */
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// isIconfiedByDefault with !isIconified means the search field is
							// currently expanded. The same test appears in LaunchActivity,
							// ShowOnMap and the on-site result handler, and the four must stay in
							// agreement.
							if ( ( searchView.isIconfiedByDefault() && !searchView.isIconified() ) 
								|| isListfiltered() ) 
							{
									if ( filteredNetworkItemList != null )
									{
										if ( ! filteredNetworkItemList.get(position).isSection() )
										{
											LaunchActivity(position);
										}
									}
									else
									{
										if ( ! currentNetworkItemList.get(position).isSection() )
										{
											LaunchActivity(position);
										}
									}
							}
							else
							{
								if ( ! currentNetworkItemList.get(position).isSection())
								{
									LaunchActivity(position);
								}
							
							}

						}
					});

			// Returning false lets SearchView go on with its own close handling after the view is
			// hidden.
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
					// Every keystroke rebuilds the filtered list from the full list through
					// search(), so results never narrow an earlier search result.
					search(newText);
					return false;
				}
			});

			SpringBoardItemBase = (SpringBoardItemBase) getIntent()
					.getSerializableExtra("SpringBoardItemBase");
			// && binds tighter than ||, so the config item is used in two cases: when no item came
			// with the intent and this class is the main class, or whenever the main class's
			// superclass is this class, even if an item was passed.
			if (SpringBoardItemBase == null
					&& Singleton.getInstance().getMainClass() == this
							.getClass()
					|| Singleton.getInstance().getMainClass().getSuperclass() == this
							.getClass()) {
				readConfigXml();
				// gridItems is sorted in readConfigXml, so this takes the first item in its
				// natural order. An empty config throws here and ends in ShowError.
				SpringBoardItemBase = gridItems.get(0);
			}
			// Must run before any task is posted, because every task reads controller, action and
			// listId.
			getParametersOfList(SpringBoardItemBase.getLink());
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			// With no short badge id stored, the member lookup runs first, stores the id and then
			// posts ReadDatabaseTask itself. Posting with zero delay runs the task only after
			// onCreate has returned to the main loop.
			if (Util.getShortBadgeId(getApplicationContext()).equals(""))
			{
				handler = new Handler();
				handler.postDelayed(ReadMemberFromDatabaseTask, 0);
			}
			else
			{
				handler = new Handler();
				handler.postDelayed(ReadDatabaseTask, 0);
			}
			filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				/**
				 * Position 0 shows the whole list, other positions tell the
				 * "filter" method how it should filter.
				 */

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (position == 0) {
						BindList(currentNetworkItemList);
						setListfiltered(false);
					} else {
						// Position 0 is the "all" option of every filter, handled above by
						// rebinding the full list. Any other position indexes the chosen Filter's
						// option texts.
						filter(getCurrentFilterId(), position);
						setListfiltered(true);
					}

					filterListView.setVisibility(View.GONE);
					// Closing the drop-down from here also has to reset the arrow images, because
					// the up arrow was set on the button that opened it.
					setAllArrowDown(horizontal_smart_menu);

				}
			});
			
			// Runs alongside list loading and only stores default permission preferences. Its
			// result never affects the list.
			new getRegistrationSettings(getApplicationContext()).execute();
			
			
			return true;
		} catch (Exception e) {

			errorMessage = e.getMessage();
		}
		return false;
	}

	/**
	 * Fills gridItems from the app's configuration through GridViewFormatter and sorts them, so
	 * gridItems.get(0) is the first item in sort order.
	 */
	private void readConfigXml() {
		GridViewFormatter gridViewFormatter = new GridViewFormatter();
		Util.readConfigXml(getApplicationContext(), gridViewFormatter);
		gridItems = gridViewFormatter.getGridItemList();
		Collections.sort(gridItems);
	}

	/*
	 * Reads controller, action and list id from the link of the item
	 */
	private void getParametersOfList(String link) {
		// split drops trailing empty strings but keeps a leading one. For "/Network/List/12" it
		// gives ["", "Network", "List", "12"], lastIndex becomes 3, "12" is numeric, and the
		// result is controller "Network", action "List" and listId "/12". For "/Network/List" the
		// last part is not numeric, giving controller "Network", action "List" and listId
		// "/-9999". A link with too few parts makes an index negative, which throws into
		// setListActivity's catch.
		String[] separated = link.split("/");
		int lastIndex = 0;
		for (int counter = 0; counter < separated.length; counter++) {
			if (!separated[counter].equals("")) {
				lastIndex = counter;
			}
		}
		int Id = -9999;
		if (separated[lastIndex].matches("[0-9]+")) {
			Id = Integer.parseInt(separated[lastIndex]);
			setController(separated[lastIndex - 2]);
			setAction(separated[lastIndex - 1]);
			setListId("/" + Id);
			// Stored as a raw title, which setActionBar then tries to resolve as the name of a
			// string resource.
			setPage_title(SpringBoardItemBase.getTitle());
		} else {
			setController(separated[lastIndex - 1]);
			setAction(separated[lastIndex]);
			setListId("/" + Id);
			setPage_title(SpringBoardItemBase.getTitle());
		}
	}

	/**
	 * Reveals the error container over the list and shows the generic loading text followed by the
	 * caught message on its own line.
	 */
	public void ShowError() {
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError + "\n"
				+ errorMessage);
	}

	private void ShowSmartBar() {

		smart_bar.setVisibility(View.VISIBLE);
	}

	private void HideSmartBar() {

		smart_bar.setVisibility(View.GONE);
	}


	/*
	 * Tells whether the menu button of the activity is shown
	 */
	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	/**
	 * A null item leaves menuButtonVisible false, and setMenu and setMenuButton both read that
	 * flag, so this must run before them.
	 */
	private void setMenuButtomVisibility() {
		if (SpringBoardItemBase != null) {
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,
					SpringBoardItemBase));
		}
	}

	/*
	 * The method to show the list
	 */
	private void BindList(ArrayList<NetworkParticipantItem> defaultLocationItemList) {

		// Every caller except the "all" filter option first sorts the list and interleaves section
		// headers. An empty list only shows a toast, yet it still replaces currentNetworkItemList.
		// When the screen is not alive the list is stored but no adapter is set.
		currentNetworkItemList = defaultLocationItemList;
		if (currentNetworkItemList.size() > 0) {
			if (isAlive()) {
				networkItemAdapter = new AdvancedNetworkItemAdapter(this,
						currentNetworkItemList, imageLoader);
				scrollDirectionDetectableListView
				.setAdapter(networkItemAdapter);
				setListfiltered(false);
				filteredNetworkItemList = null;
				progressBar.setVisibility(View.GONE);
				// The social login bar appears at most once per activity, because both the show
				// and the hide method set the flag checked here.
				if (!isSocialRegistrationContainerHasShown && Util.GetPreferenceBool(getApplicationContext(), getResources().getString(R.string.show_social_login_button_on_activities_key)))
				{
					ShowSocialLoginRegistrationContainer();
				}
				if (getResources().getString(R.string.on_site)
						.equals("on"))
				{
					// Polling starts on the first successful bind, and again after a resume, only
					// when the on_site string resource is "on".
					if (!isOnsideListProgressStarded()) {
						GetOnsideList();
						setOnsideListProgressStarded(true);
					}
				}
				// The alert appears on every alive, non-empty bind until the preference named by
				// micro_network_social_login becomes true.
				if (getResources().getBoolean(R.bool.social_network_login) && ! Util.GetPreferenceBool(getApplicationContext(), micro_network_social_login) )
				{
					socialNetworkAllert(getResources().getString(R.string.micro_network_social_login_title), getResources().getString(R.string.micro_network_social_login_message));
				}
			}

		} else {

			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG)
					.show();
			progressBar.setVisibility(View.GONE);

		}

	}
	public boolean isSocialRegistrationContainerHasShown = false;
	public String micro_network_social_login;

	/**
	 * Setting the flag here stops later binds from showing the bar again.
	 */
	private void ShowSocialLoginRegistrationContainer() {
		isSocialRegistrationContainerHasShown = true;
		social_network_login_container.setVisibility(View.VISIBLE);
	}
	/**
	 * Also removes the scroll listener, so hiding happens once and later scrolling has no effect.
	 */
	private void HideSocialLoginRegistrationContainer() {
		isSocialRegistrationContainerHasShown = true;
		social_network_login_container.setVisibility(View.GONE);
		scrollDirectionDetectableListView
				.setOnDetectScrollListener(null);
	}
	
	/**
	 * Shows a title-less dialog on a transparent background. Its button text is replaced with the
	 * continue-to-networks string, and the button closes the dialog and opens the networks screen
	 * only when a short badge id is stored.
	 */
	public void socialNetworkAllert(String title, String message) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.micro_network_custom_dialog);
		TextView custom_dialog_message = (TextView) dialog
				.findViewById(R.id.custom_dialog_message);
		TextView custom_dialog_title = (TextView) dialog
				.findViewById(R.id.custom_dialog_title);
		Button custom_dialog_okay_button = (Button) dialog
				.findViewById(R.id.custom_dialog_okay_button);
		custom_dialog_okay_button.setText(getResources().getString(R.string.continue_to_social_networks));
		custom_dialog_title.setText(title);
		custom_dialog_message.setText(message);
		custom_dialog_okay_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (!Util.getShortBadgeId(getApplicationContext()).equals("")) {
					StartNetworksActivity(Util.getShortBadgeId(getApplicationContext()));
				}

			}
		});

		dialog.show();
	}
	/**
	 * Has an empty body in this class. Both the alert button and the Networks menu action go
	 * through it.
	 */
	protected void StartNetworksActivity(String registryId) {
		
	}

	/*
	 * Periodically downloads the on-site list while the activity is alive
	 */
	private void GetOnsideList() {
		// The loop posts each round to whatever Handler the handler field holds at that moment.
		// Handlers created on the main thread run the round there. The interval is read before
		// each sleep, so a change made by the on-site handlers takes effect from the next round: a
		// value of 30 sleeps 30000 ms.
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Runs on a plain thread and sleeps between rounds. Each round posts the
				// connectivity check and the download to the main thread through handler. The loop
				// ends after the sleep in which alive turns false or a newer loop takes over. Any
				// exception, including an interrupted sleep, is swallowed and the loop goes on.
				while (isAlive() && Thread.currentThread() == onsideThread) {
					try {
						handler.post(new Runnable() {

							@Override
							public void run() {

								if (Util.isConnect(NetworkItemListActivity.this)) {
									if (isAlive()) {
										// Runs on the main thread and replaces the shared handler
										// field before posting the download task.
										handler = new Handler();
										handler.postDelayed(
												DownloadOnsideListTask, 0);
									}
								} else
									Log.e("DownloadOnsideListTask", "no internet");
							}
						});
						Thread.sleep(getIndoor_location_refresh_time_interval() * 1000);
					} catch (Exception e) {
					}
				}
			}

		};
		// The field is assigned before start, so the new loop's first identity check already
		// passes and any older loop fails its next one.
		onsideThread = new Thread(runnable);
		onsideThread.start();

	}

	/*
	 * Downloads the ids of the on-site users and marks
	 * the matching participants in the list
	 */
	private Runnable DownloadOnsideListTask = new Runnable() {
		@Override
		public void run() {
			new DownloadOnsiteList().execute();
		}
	};

	/**
	 * Downloads the ids and spots of on-site users for the event id in resources. A null or empty
	 * reply leaves an empty list, and applying it clears every participant's on-site mark.
	 */
	private class DownloadOnsiteList extends AsyncTask<Void, Void, Void> {
		public ArrayList<OnsideItem> onsideListFromService;

		public DownloadOnsiteList() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			requestOperations = new RequestOperations(getApplicationContext());
			int eventId = getResources().getInteger(R.integer.event_id);
			String result = requestOperations.getOnsideList("il",
					"OnsiteUsersList", eventId + "",
					Dps.getInstance());
			onsideListFromService = new ArrayList<OnsideItem>();
			if (result != null && !result.equals(""))
				onsideListFromService = parseOperation
						.parseOnsideItemList(result);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (isAlive()) {
				// When search or filtering is active, the filtered list is marked if it exists,
				// and the full list is marked in every case. The filtered list holds the same item
				// objects, and the full-list pass runs last, so the smart-bar filters end up
				// rebuilt from the full list.
				if ( ( searchView.isIconfiedByDefault() && !searchView.isIconified() )  ||  isListfiltered() ) 
				{
					if(filteredNetworkItemList !=null)
					{
						showOnsideOnFilteredItems(onsideListFromService);
					}

					showOnsideOnCurrentItems(onsideListFromService);
		
				}
				else				
				{
					showOnsideOnCurrentItems(onsideListFromService);
				}
	
			}

		}

	}
	
	/*
	 * Reads the list from the database and binds it,
	 * then updates it or downloads it when connected
	 */
	private Runnable ReadDatabaseTask = new Runnable() {
		@Override
		public void run() {
			new ReadDatabase().execute();
		}
	};

	/**
	 * Loads the cached list for this controller, action and list id. A non-empty cache is bound at
	 * once and then refreshed by UpdateDataTask when online; an empty cache triggers a full
	 * download instead.
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void> {
		ArrayList<NetworkParticipantItem> networkItemListFromDatabase;
		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		public ReadDatabase() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			networkItemListFromDatabase = database.getParticipantList(
					getController(), getAction(), getListId());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!networkItemListFromDatabase.isEmpty()
					&& networkItemListFromDatabase.size() > 0) {
				if (isAlive()) {
					// Sorting must come before FindListSections and CollectLists, which insert
					// each letter header by walking the items in order. Filters are built from the
					// list before headers are added, so header rows never contribute country or
					// spot ids.
					Collections.sort(networkItemListFromDatabase);
					setFilters(networkItemListFromDatabase);	
					
					// Split the list into sections by first letter
					ArrayList<NetworkParticipantItem> Sections = FindListSections(networkItemListFromDatabase);
					networkItemListFromDatabase=CollectLists(Sections, networkItemListFromDatabase);
					BindList(networkItemListFromDatabase);
					// The refresh runs only once per list key in the process, because
					// UpdateDataTask checks the Singleton's record of updated lists.
					if (Util.isConnect(NetworkItemListActivity.this)) {
						handler = new Handler();
						handler.postDelayed(UpdateDataTask, 0);

					}
				} else {
					reloadOnResume = true;
				}

			} else {
				if (Util.isConnect(NetworkItemListActivity.this)) {
					if (isAlive()) {
						handler = new Handler();
						handler.postDelayed(DownloadDataTask, 0);
					} else {
						reloadOnResume = true;
					}
				} else {
					Log.e("DownloadData Thread : ", "internet yok");
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.no_internet_no_archive_of_web_page),
							Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
				}

			}
			// The helper is closed on every path through onPostExecute. A failure to close is only
			// logged.
			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				Log.e("eventItemListactivity error", "Database kapatma hatas\u0131");
			}

		}

	}
	
	
	/*
	 * Downloads the list, stores it in the database and
	 * shows the list read back from the database
	 */

	private Runnable DownloadDataTask = new Runnable() {
		@Override
		public void run() {
			new DownloadData().execute();
		}
	};

	/**
	 * Fetches the full list, stores it under this list's key and reads it back, so the screen
	 * shows the database copy rather than the raw reply. A null reply or missing connection leaves
	 * the read-back list null, which ends in the no-list toast.
	 */
	private class DownloadData extends AsyncTask<Void, Void, Void> {
		public ArrayList<NetworkParticipantItem> networkItemListFromService, networkItemListFromDatabase;
		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		public DownloadData() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			if (Util.isConnect(NetworkItemListActivity.this)) {
				requestOperations = new RequestOperations(
						getApplicationContext());
				NetworkParticipantItem[] result = requestOperations
						.getNetworkList(getController(), getAction(),
								getListId(), Dps.getInstance());
				networkItemListFromService = new ArrayList<NetworkParticipantItem>();
				if (result != null) {
					networkItemListFromService = new ArrayList<NetworkParticipantItem>(
							Arrays.asList(result));

					// The storage key is the three parts joined with slashes, for example
					// "/Network/List/12", while reads pass the parts separately.
					database.createParticipantList(networkItemListFromService,
							"/" + getController() + "/" + getAction()
									+ getListId());
					networkItemListFromDatabase = database.getParticipantList(
							getController(), getAction(), getListId());
				}

			} else
				Log.e("DownloadData Thread : ", "internet yok");

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (networkItemListFromDatabase != null
					&& !networkItemListFromDatabase.isEmpty()
					&& networkItemListFromDatabase.size() > 0) {
				if (isAlive()) {
					Collections.sort(networkItemListFromDatabase);
					setFilters(networkItemListFromDatabase);	
					// Split the list into sections by first letter
					ArrayList<NetworkParticipantItem> Sections = FindListSections(networkItemListFromDatabase);
					networkItemListFromDatabase=CollectLists(Sections, networkItemListFromDatabase);
					// This key has no leading slash, for example "Network/List/12". It matches the
					// key UpdateDataTask checks, so a list just downloaded is not refreshed again.
					Singleton.getInstance().addUpdatedList(
							getController() + "/" + getAction() + getListId());
					
					ShowSmartBar();
					BindList(networkItemListFromDatabase);
				} else {
					reloadOnResume = true;
				}
			} else {
				Log.e("DownloadData Thread : ", "internetten gelen veri bo\u015f");
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.no_list_to_show),
						Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
			}

			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				Log.e("eventItemListactivity error", "Database kapatma hatas\u0131");
			}

		}

	}
	
	/*
	 * Refreshes the list: downloads the data, compares it with the
	 * database and shows the result, once per list
	 */
	private Runnable UpdateDataTask = new Runnable() {
		@Override
		public void run() {
			// ManualDataUpdateTask runs UpdateData directly and so bypasses this once-per-process
			// check.
			if (Singleton
					.getInstance()
					.getUpdatedList()
					.contains( getController() + "/" + getAction() + getListId())) 
			{
				
				Log.w("NetworkItem","NetworkItem is already updated");
			}
			else {
				Log.w("NetworkItem","NetworkItem is begin updated");
				
				new UpdateData().execute();
			}
			
		}
	};

	/**
	 * Each downloaded row carries the participant as serialized ItemRowData plus a ListRowId,
	 * which is copied onto the parsed participant. An empty reply stops the chain, hides the
	 * progress bar and leaves the list unmarked as updated.
	 */
	private class UpdateData extends AsyncTask<Void, Void, Void> {
		ArrayList<NetworkParticipantItem> networkItemListFromService = new ArrayList<NetworkParticipantItem>();

		public UpdateData() {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (Util.isConnect(NetworkItemListActivity.this)) {
				requestOperations = new RequestOperations(
						getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(
						getController(), getAction(), getListId(), Dps.getInstance());
				networkItemListFromService = new ArrayList<NetworkParticipantItem>();
				if (result != null) {
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(
							Arrays.asList(result));

					NetworkParticipantItem temp;
					for (DatabaseProxyItem item : databaseProxyItemList) {
						temp = parseOperation
								.parseNetworkItemObject(item.ItemRowData);
						temp.ListRowId = item.ListRowId;
						networkItemListFromService.add(temp);
					}
				}

			} else
				Log.e("UpdateData Thread : ", "internet ba\u011flant\u0131s\u0131 yok");

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only a non-empty reply received while the screen is alive marks the list as
			// updated, so an empty reply lets a later ReadDatabase try again.
			if (!networkItemListFromService.isEmpty()) {
				if (isAlive()) {
					Singleton.getInstance().addUpdatedList(
							getController() + "/" + getAction() + getListId());
					
					// The list is marked as updated before the merge runs, so a second
					// UpdateDataTask in the same process skips it even if the merge shows nothing.
					new UpdateDatabase(networkItemListFromService).execute();

				} else {
					reloadOnResume = true;
				}

			} else{
				Log.w("UpdateData thread ",
						" internetten gelen veri bo\u015f Veritaban\u0131 G\u00fcncellenemedi");
				progressBar.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Merges a downloaded list into the database and rebinds from the merged result. The add,
	 * update and delete calls each receive the downloaded list and this list's key, and the
	 * read-back runs only after all three.
	 */
	private class UpdateDatabase extends AsyncTask<Void, Void, Void> {
		ArrayList<NetworkParticipantItem> networkItemListFromService,
				networkItemListFromDatabase;
		public DatabaseHelper database;

		public UpdateDatabase(
				ArrayList<NetworkParticipantItem> eventItemListFromService) {
			this.networkItemListFromService = eventItemListFromService;
			this.database = new DatabaseHelper(getApplicationContext());

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			database.addNewParticipantEntries(networkItemListFromService,
					"/" + getController() + "/" + getAction() + getListId(),
					getApplicationContext());
			database.UpdateParticipantEntries(networkItemListFromService,
					"/" + getController() + "/" + getAction() + getListId(),
					getApplicationContext());
			database.deleteParticipantEntries(networkItemListFromService,
					getController(), getAction(), getListId(),
					getApplicationContext());
			networkItemListFromDatabase = database.getParticipantList(
					getController(), getAction(), getListId());
			return null;
		}

		/**
		 * An empty read-back is only logged, and the previously bound list stays on screen.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (!networkItemListFromDatabase.isEmpty()) {
				if (isAlive()) {
					Collections.sort(networkItemListFromDatabase);
							setFilters(networkItemListFromDatabase);	
					// Split the list into sections by first letter
					ArrayList<NetworkParticipantItem> Sections = FindListSections(networkItemListFromDatabase);
					networkItemListFromDatabase=CollectLists(Sections, networkItemListFromDatabase);
					ShowSmartBar();
					BindList(networkItemListFromDatabase);
				} else {
					reloadOnResume = true;
				}

			}

			else
				Log.w("UpdateData thread ", " internetten gelen veri bo\u015f");

			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				Log.e("eventItemListactivity error", "Database kapatma hatas\u0131");
			}

		}
	}

	
	/*
	 * Reads the member's own participant record from the database.
	 * When it is missing and there is a connection, it is downloaded.
	 */
	private Runnable ReadMemberFromDatabaseTask = new Runnable() {
		@Override
		public void run() {
			new ReadMemberFromDatabaseTask().execute();
		}
	};
	/**
	 * Looks up the user's own participant record, cached under controller "MSN", action
	 * "GetParticipant" and the stored badge id. If several rows match, the last one parsed wins.
	 */
	private class ReadMemberFromDatabaseTask extends AsyncTask<Void, Void, Void> {


		public NetworkParticipantItem memberInfoFromDatabase;
		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		public ReadMemberFromDatabaseTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before the query and dismissed at the end of onPostExecute
			// on every path.
			progressdialog.setMessage(getResources().getString(R.string.please_wait));
			progressdialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			String controller = "MSN";
			String action = "GetParticipant";
			String badgeid = Util.getBadgeId(getApplicationContext());
			ArrayList<DatabaseProxyItem> databaseItemListFromDatabase = database.getList(controller, action,
					"/" + badgeid);
			for (DatabaseProxyItem item : databaseItemListFromDatabase) {
				memberInfoFromDatabase = parseOperation
						.parseNetworkItemObject(item.ItemRowData);
				memberInfoFromDatabase.ListRowId = item.ListRowId;
			}
			return null;

		}

		/**
		 * A found record stores its short badge id and continues with ReadDatabaseTask. A missing
		 * record triggers DownloadMemberTask when online; offline, nothing further is posted and
		 * the list stays empty.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (memberInfoFromDatabase != null) {
				if (isAlive()) {
					Util.setShortBadgeId(getApplicationContext(),
							memberInfoFromDatabase.ShortBadgeId);
					handler = new Handler();
					handler.postDelayed(ReadDatabaseTask, 0);
				}
			} else {
				if (Util.isConnect(NetworkItemListActivity.this)) {
					handler = new Handler();
					handler.postDelayed(DownloadMemberTask, 0);
				}
			}

			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				Log.e("Springboard error", "Database kapatma hatas\u0131");
			}
			progressdialog.dismiss();
		}
	}

	private Runnable DownloadMemberTask = new Runnable() {
		@Override
		public void run() {
			new DownloadMemberTask().execute();
		}
	};

	/**
	 * Downloads the member record, applies the same add, update and delete sync used for lists
	 * under the key "/MSN/GetParticipant/" plus the badge id, then reads it back. The short badge
	 * id comes from the last row read.
	 */
	private class DownloadMemberTask extends AsyncTask<Void, Void, Void> {
		public NetworkParticipantItem memberInfoFromService;
		public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

		public DownloadMemberTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			if (Util.isConnect(NetworkItemListActivity.this)) {

				requestOperations = new RequestOperations(
						getApplicationContext());
				String badgeid = Util.getBadgeId(getApplicationContext());
				String controller = "MSN";
				String action = "GetParticipant";
				DatabaseProxyItem[] result = requestOperations.getList(
						controller, action, "/" + badgeid, Dps.getInstance());

				if (result != null) {

					ArrayList<DatabaseProxyItem> activityItemListFromService = new ArrayList<DatabaseProxyItem>(
							Arrays.asList(result));
					database.addNewEntries(activityItemListFromService, "/"
							+ controller + "/" + action + "/" + badgeid,
							getApplicationContext());
					database.UpdateEntries(activityItemListFromService, "/"
							+ controller + "/" + action + "/" + badgeid,
							getApplicationContext());
					database.deleteEntries(activityItemListFromService,
							controller, action, "/" + badgeid,
							getApplicationContext());

					ArrayList<DatabaseProxyItem> databaseItemListFromDatabase = database.getList(controller,
							action, "/" + badgeid);
					for (DatabaseProxyItem item : databaseItemListFromDatabase) {
						memberInfoFromService = parseOperation
								.parseNetworkItemObject(item.ItemRowData);
						memberInfoFromService.ListRowId = item.ListRowId;
					}

				}

			} else {
				Log.e("DownloadData Thread : ", "internet yok");

			}

			return null;
		}

		/**
		 * When no record came back, only a log entry is written, so the list is never loaded in
		 * this case.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (memberInfoFromService != null) {
				if (isAlive()) {
					Util.setShortBadgeId(getApplicationContext(),
							memberInfoFromService.ShortBadgeId);
					handler = new Handler();
					handler.postDelayed(ReadDatabaseTask, 0);
				}
			}

			else {
				Log.e("DownloadData Thread : ", "internetten gelen veri bo\u015f");

			}

			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				Log.e("Springboard error", "Database kapatma hatas\u0131");
			}

		}

	}

	/*
	 * Sets up the custom action bar with the menu button and the page title
	 */
	public void setActionBar() {
		// Replaces the platform title and home icon with the custom action_bar layout, whose menu
		// button opens the sliding menu.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);

		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		icon = (ImageButton) v.findViewById(R.id.icon);
		title = (TextView) v.findViewById(R.id.title);
		// menu exists only when isMenuButtonVisible is true. setMenuButton hides the button in the
		// other case.
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.toggle();

			}
		});
		// page_title holds a resource name at this point, so the title is set only if a string
		// with that name exists. Otherwise the error is logged and page_title keeps the raw name.
		try {

			int stringId = Util.getStringResIdByName(
					getApplicationContext(), page_title);
			page_title = getResources().getString(stringId);
			title.setText(page_title);
		} catch (Exception e1) {

			Log.e("Resource Id Error ", page_title
					+ " Not found in Resource file");

		}

		icon.setImageResource(R.drawable.ic_launcher);

		icon.setVisibility(View.GONE);
		setMenuButton();
		actionBar.setCustomView(v);

	}

	/**
	 * INVISIBLE keeps the button's space in the action bar, so the title does not shift when the
	 * menu is unavailable.
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}

	}

	/*
	 * Creates the sliding menu when the menu button is visible
	 */
	public void setMenu() {

		// The chosen action runs from the closed listener, after the menu has slid shut, rather
		// than when the item is tapped.
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this,
					imageLoader, SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser
					.createSlidingMenu(SlidingMenuListFragmentConcrete.class,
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

	/*
	 * Runs the action chosen in the sliding menu once the menu is closed
	 */
	private void LaunchContextMenuAction() {
		// Reads the action stored as a tag on the menu under ContextMenuActionKey. Closing the
		// menu without a stored tag does nothing.
		if (menu.getTag(R.id.ContextMenuActionKey) != null
				&& !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			ContextMenuActionEnum ACTION_TAG = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);

			switch (ACTION_TAG) {
			// KeyboardSearch_menu
			case Search:

				searchView.setIconified(false);
				break;

			// Profile_menu
			case Profile:
				if (currentNetworkItemList != null) {
					StartProfileActivity();
				}

				break;
			// Runs a manual refresh only when online, through ManualDataUpdateTask.
			case Update:
				if (Util.isConnect(NetworkItemListActivity.this)) {
					handler = new Handler();
					handler.postDelayed(ManualDataUpdateTask, 0);
				}
				break;
			case Networks:
				if (currentNetworkItemList != null) {
					StartNetworksActivity(Util.getShortBadgeId(getApplicationContext()));
				}
				break;

			case Settings:
				if (currentNetworkItemList != null) {
					StartSettingsActivity();
				}
				break;
			case Privacy:

				if (currentNetworkItemList != null) {
					StartPrivacySettingsActivity();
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

	/**
	 * The local page_title shadows the field, so this screen's own title is left unchanged.
	 */
	private void StartProfileActivity() {
		String page_title = "Profile";
		Intent profileIntetnt = new Intent(getApplicationContext(),
				ProfileActivity.class);
		profileIntetnt.putExtra("page_title",
				page_title);
		
		profileIntetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(profileIntetnt);
	}

	/**
	 * Both settings screens receive the current springboard item and are started with CLEAR_TOP
	 * and NEW_TASK.
	 */
	private void StartPrivacySettingsActivity() {
		Intent settingsIntent = new Intent(getApplicationContext(),
				PrivacySettingActivity.class);
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.putExtra("SpringBoardItemBase", SpringBoardItemBase);
		startActivity(settingsIntent);

	}

	private void StartSettingsActivity() {
		Intent settingsIntent = new Intent(getApplicationContext(),
				SettingActivity.class);
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.putExtra("SpringBoardItemBase", SpringBoardItemBase);
		startActivity(settingsIntent);
	}

	/**
	 * Shows the progress bar and runs UpdateData without the once-per-list check used by
	 * UpdateDataTask.
	 */
	private Runnable ManualDataUpdateTask = new Runnable() {
		@Override
		public void run() {

			progressBar.setVisibility(View.VISIBLE);
			new UpdateData().execute();
		}
	};

	/*
	 * Shows the listed items on a map
	 */
	private void ShowOnMap() {
		// Passes the visible items to the map screen through the Singleton instead of the intent.
		// The spinner shown here is dismissed by onPause when the map screen covers this one.
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();

		ArrayList<Object> ItemList = new ArrayList<Object>();
		// Unlike the click handler, only an expanded search field selects the filtered list here;
		// an applied filter alone still maps the full list.
		if ( ( searchView.isIconfiedByDefault() && !searchView.isIconified() ) == true ) 
		{
			if ( filteredNetworkItemList != null )
			{
				for (NetworkParticipantItem item : filteredNetworkItemList) {
					// Sets NextAction on the shared item objects themselves, so the change is also
					// visible in the bound lists.
					item.NextAction = NextActionEnum.Other;
					ItemList.add(item);
				}
			}
			else
			{
				for (NetworkParticipantItem item : currentNetworkItemList) {
					item.NextAction = NextActionEnum.Other;
					ItemList.add(item);
				}
			}
		}
		else
		{
			for (NetworkParticipantItem item : currentNetworkItemList) {
				item.NextAction = NextActionEnum.Other;
				ItemList.add(item);
			}
		}
		Singleton.getInstance().setDefaultLocationItemListItemsMapList(ItemList);
		Intent AllLocationGoogleMap = new Intent(getApplicationContext(),
				ListItemsMapActivity.class);
		startActivity(AllLocationGoogleMap);

	}

	/*
	 * Creates the filters from the list and shows them in the smart bar
	 */
	public void setFilters(ArrayList<NetworkParticipantItem> networkItemListFromDatabase) {
		// Rebuilds both the Filter objects and the smart-bar buttons from the given list, and
		// makes the bar visible.
		filters = GetFilters(networkItemListFromDatabase);
		setFilterItems();
		ShowSmartBar();
	}

	/*
	 * Places the search button and the filter items in the smart bar
	 */
	public void setFilterItems() {
		// Clearing the bar first keeps repeated calls from on-site polling from stacking duplicate
		// buttons. The search button is always added first, then one button per filter.
		LayoutInflater layoutInflater = getLayoutInflater();
		horizontal_smart_menu.removeAllViews();
        View.OnClickListener searchButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between GONE and VISIBLE. An INVISIBLE search view matches neither
                // branch, so clicks then have no effect.
                if (searchView.getVisibility() == View.VISIBLE) {
                    searchView.setIconified(true);
                    searchView.setVisibility(View.GONE);
                } else if (searchView.getVisibility() == View.GONE) {
                    searchView.setIconified(false);
                    searchView.setVisibility(View.VISIBLE);

                }

            }

        };
        AddButtonToQuickActionBar(layoutInflater, R.drawable.search, searchButtonClickListener,R.color.smart_bar_search_button);
        AddFiltersToQuickActionBar(layoutInflater);
	}

    /**
     * Inflating with a null root ignores the attach flag, so the view is attached only by addView
     * at the end.
     */
    public void AddButtonToQuickActionBar(LayoutInflater layoutInflater, int ImageResourceId, View.OnClickListener onClickListener, int BackgroundResourceId) {
        View event_section_item = layoutInflater.inflate(
                R.layout.template_button_sections, null, true);
        ImageButton section_button = (ImageButton) event_section_item
                .findViewById(R.id.section_button);
        LinearLayout section_button_container = (LinearLayout) event_section_item
                .findViewById(R.id.section_button_container);
        section_button_container.setBackgroundResource(BackgroundResourceId);
        section_button.setImageResource(ImageResourceId);
        section_button.setOnClickListener(onClickListener);

        horizontal_smart_menu.addView(event_section_item);
    }

    /*
     * Adds a smart bar item for each filter; clicking it opens
     * the drop-down list with the filter's options
     */
	private void AddFiltersToQuickActionBar(LayoutInflater layoutInflater) {
		// Clicking any filter button while the drop-down is open just closes it. A click while it
		// is closed records that filter's id, fills the drop-down with its options and turns its
		// arrow up.
		for (final Filter item : filters) {
			View rowView = layoutInflater.inflate(
					R.layout.template_event_section_filter_item, null, true);
			LinearLayout filter_Layout = (LinearLayout) rowView
					.findViewById(R.id.filter_Layout);
			final ImageView up_down = (ImageView) rowView.findViewById(R.id.up_down);
			TextView filter_name = (TextView) rowView.findViewById(R.id.filter_name);
			filter_name.setText(item.getFilterCategory());
			filter_Layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (filterListView.getVisibility() == View.VISIBLE) {
						hideFilterElements(up_down);
						setAllArrowDown(horizontal_smart_menu);

					} else {
						setCurrentFilterId(item.getFilterId());
						setFilterItem(item);
						ShowFilterElements(up_down);

					}

				}
			});

			horizontal_smart_menu.addView(rowView);
		}
	}

	/**
	 * The adapter shows getFilterContents in order, so a drop-down position is the same index that
	 * filter() reads from those contents.
	 */
	private void setFilterItem(Filter item) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.template_country_item, item.getFilterContents());
		filterListView.setAdapter(adapter);
	}

	private void ShowFilterElements(ImageView up_down) {
		filterListView.setVisibility(View.VISIBLE);
		 up_down.setImageResource(R.drawable.up);

	}

	/**
	 * Walks the smart bar recursively and sets every view whose class is exactly ImageView to the
	 * down arrow. The exact-class test skips subclasses such as the search button's ImageButton,
	 * so its icon is left alone.
	 */
	private void setAllArrowDown(LinearLayout filter_layout) {
		View v;
		Class c;

		for (int i = 0; i < filter_layout.getChildCount(); i++) {
			v = filter_layout.getChildAt(i);
			c = v.getClass();

			if (c == ImageView.class) 
			{
				 ((ImageView)v).setImageResource(R.drawable.down);
				
			} 
			else if (c == LinearLayout.class) 
			{
				setAllArrowDown((LinearLayout) v);
				
			}
		}
		
	}

	/**
	 * Only hides the drop-down list. Callers reset the arrows separately through setAllArrowDown.
	 */
	private void hideFilterElements(ImageView up_down) {
		filterListView.setVisibility(View.GONE);

	}

	/*
	 * Creates the filters from the data of the list
	 */
	private ArrayList<Filter> GetFilters(
			ArrayList<NetworkParticipantItem> networkItemListFromDatabase) {
		// Creates the connection-degree filter every time. A country filter (id 3) or NetSpot
		// filter (id 4) is added only when the list has more than one distinct non-zero id of that
		// kind.
		ArrayList<Filter> filters = new ArrayList<Filter>();
		Filter connection_degree_filter;

		/*
		 * Gather useful information to create filters
		 */
		ArrayList<Integer> netSpotIds = new ArrayList<Integer>();
		ArrayList<Integer> countryIds = new ArrayList<Integer>();

		// An id of 0 means no value and is never collected. Ids are kept in order of first
		// appearance: items with country ids 5, 7, 5 give [5, 7].
		for (NetworkParticipantItem item : networkItemListFromDatabase) {
			if (item.getCountryId() != 0
					&& !countryIds.contains(item.getCountryId())) {
				countryIds.add(item.getCountryId());
			}
			if (item.getCurentlocationId() != 0
					&& !netSpotIds.contains(item.getCurentlocationId())) {
				netSpotIds.add(item.getCurentlocationId());
			}

		}

		/*
		 * Filters first and second degree connections
		 */

		connection_degree_filter = new Filter();
		// filter() picks first- or second-degree matches by whether the option text starts with
		// "1" or "2", so those two string resources must begin with those digits.
		connection_degree_filter.setFilterId(1);
		connection_degree_filter
				.setFilterCategory(getResources().getString(R.string.filter_connection_degree));
		connection_degree_filter.getFilterContents().add(
				getResources().getString(R.string.all));
		connection_degree_filter.getFilterContents().add(
				getResources().getString(R.string.first_degree_connections));
		connection_degree_filter
				.getFilterContents()
				.add(getResources()
						.getString(R.string.second_degree_connections));
		filters.add(connection_degree_filter);

		/*
		 * Create Country Filter
		 */
		if (countryIds.size() > 1) {
			Filter filter = new Filter();
			filter.setFilterId(3);
			filter.setFilterCategory(getResources().getString(
					R.string.filter_country));
			filter.getFilterContents().add(
					getResources().getString(R.string.all));
			// Each id gets the display name of the first item carrying it. With ids [5, 7] the
			// options become "all", then the names for 5 and 7.
			for (int id : countryIds) {
				for (NetworkParticipantItem item : networkItemListFromDatabase) {
					if (id == item.getCountryId()) {
						filter.getFilterContents().add(item.getCountry());
						break;

					}
				}
			}
			filters.add(filter);

		}
		/*
		 * Creating NetSpot Filter
		 */
		if (netSpotIds.size() > 1) {
			Filter filter = new Filter();
			filter.setFilterId(4);
			filter.setFilterCategory(getResources().getString(
					R.string.filter_netspot));
			filter.getFilterContents().add(
					getResources().getString(R.string.all));
			for (int id : netSpotIds) {
				for (NetworkParticipantItem item : networkItemListFromDatabase) {
					if (id == item.getCurentlocationId()) {
						filter.getFilterContents().add(
								item.getCurentlocation());
						break;

					}
				}
			}

			filters.add(filter);
			return filters;

		}
		return filters;
	}

	/*
	 * Finds the sections of the list by the first letter of the first name
	 */
	private ArrayList<NetworkParticipantItem> FindListSections(
			ArrayList<NetworkParticipantItem> networkItemList) {
		// Creates one header per distinct upper-cased first letter of FirstName. A header's
		// FirstName is the full upper-cased name of the first item with that letter, and
		// CollectLists matches items against that name.
		ArrayList<NetworkParticipantItem> sectionList = new ArrayList<NetworkParticipantItem>();
		
        ArrayList<String> alfabeth = new ArrayList<String>();
	        for(NetworkParticipantItem item : networkItemList )
	        {
	        		 if ( ! alfabeth.contains(item.FirstName.toUpperCase(Locale.getDefault()).substring(0,1)) ) 
		        	 {
			        	 
			        	 alfabeth.add(item.FirstName.toUpperCase(Locale.getDefault()).substring(0,1));
			             NetworkParticipantItem section = new NetworkParticipantItem();
			             section.FirstName = item.FirstName.toUpperCase(Locale.getDefault());
			             section.setSectionTitle(item.FirstName.toUpperCase(Locale.getDefault()).substring(0,1));
			             section.setSection(true);
			             sectionList.add(section);
			        		
			        	 }
	        
	        }
		// Headers are sorted with the same comparison used on the items, so CollectLists can walk
		// both lists in step.
		Collections.sort(sectionList);
		return sectionList;
	}

	

	/*
	 * Marks the events that are also in the user's own event list
	 */
	public ArrayList<EventItem> MarkMyEvents(ArrayList<EventItem> eventItemListFromDatabase,
			ArrayList<EventItem> myEventList) {

		// Compares every item of the user's list with every item of the given list by ListRowId
		// and marks matches. The given list is changed in place and returned.
		EventItem my_item;
		for (int j = 0; j < myEventList.size(); j++) {
			my_item = myEventList.get(j);
			for (int i = 0; i < eventItemListFromDatabase.size(); i++) {
				if (my_item.ListRowId == eventItemListFromDatabase.get(i).ListRowId) {
					eventItemListFromDatabase.get(i).setMyItem(true);

				}

			}

		}
		return eventItemListFromDatabase;

	}

	/*
	 * Converts dp values to pixels by the screen dpi
	 */
	public int dpToPx(int dp) {
		// Scales by the physical horizontal dpi over the 160 dpi baseline, not by the density
		// bucket. With xdpi 320, 10 dp becomes 20 px.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/*
	 * Sections are stacked together with the items of the list
	 */

	public ArrayList<NetworkParticipantItem> CollectLists(
		ArrayList<NetworkParticipantItem> sections, ArrayList<NetworkParticipantItem> ItemList)
	{
		// Walks the sorted items and puts the next header just before the first item whose
		// FirstName equals that header's name, ignoring case. For Amy, Ann, Bob with headers AMY
		// and BOB, the result is [A, Amy, Ann, B, Bob].
		int counter = 0;
		ArrayList<NetworkParticipantItem> collectedList = new ArrayList<NetworkParticipantItem>();			
		for (NetworkParticipantItem item : ItemList) 
		{
			try
			{
				if ( counter  < sections.size()) 
				{
					if ( item.FirstName.equalsIgnoreCase(sections.get(counter).FirstName))
					{
						collectedList.add(sections.get(counter));
						counter++;
					}
				}
			
				 
				// An exception for one item, such as a null FirstName, is printed and skips the
				// add, so that item is left out of the returned list.
				collectedList.add(item);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	return collectedList;
	}

	
	/**
	 * Opens the social login screen in registration mode and passes on the current springboard
	 * item.
	 */
	public void LaunchRegistrationActivity() {

		Intent registrationActivity = new Intent(
				getApplicationContext(),
				SocialLoginActivity.class);
		registrationActivity.putExtra(
				"SpringBoardItemBase", SpringBoardItemBase);
		registrationActivity.putExtra(
				"isSocialRegistration", true);
		registrationActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(registrationActivity);
	}
	/**
	 * The spinner shown here is dismissed by the catch below or by onPause once the detail screen
	 * covers this one.
	 */
	protected void LaunchActivity(int position) {
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		try {
			Intent intent = new Intent(this, NetworkDetailActivity.class);
			intent.putExtra("SpringBoardItemBase",
					SpringBoardItemBase);
			// Picks the item by the same rule as the list click handler, so position refers to the
			// list the adapter shows. The detail title is first and last name joined by a space.
			if ( ( searchView.isIconfiedByDefault() && !searchView.isIconified() ) == true  
					|| isListfiltered() ) 
			{
				if(filteredNetworkItemList !=null)
				{
					intent.putExtra("network",filteredNetworkItemList.get(position));
					intent.putExtra("page_title", filteredNetworkItemList.get(position).FirstName+" "+ filteredNetworkItemList.get(position).LastName);
				}
				else
				{
					intent.putExtra("network",currentNetworkItemList.get(position));
					intent.putExtra("page_title", currentNetworkItemList.get(position).FirstName+" "+ currentNetworkItemList.get(position).LastName);
				}
			}
			else
			{
				intent.putExtra("network",currentNetworkItemList.get(position));
				intent.putExtra("page_title", currentNetworkItemList.get(position).FirstName+" "+ currentNetworkItemList.get(position).LastName);
			}
			
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			progressdialog.dismiss();
			Log.e("ExhibitorItem Error", "An error happen about " + page_title);

		}

	}
	
	/*
	 * Marks the on-site users in the filtered list and sets the refresh interval
	 */
	public void showOnsideOnFilteredItems(
			ArrayList<OnsideItem> onsideListFromService) {
		// For each participant, scans the on-site entries for a matching RegistryId. A match
		// copies the spot and last-seen time and stops the scan; any earlier non-matching entry
		// only clears fields that a later match overwrites. So an item ends marked if any entry
		// matches and cleared otherwise.
		for (NetworkParticipantItem networkItem : filteredNetworkItemList) {

			if (!onsideListFromService.isEmpty()) {
				for (OnsideItem onsideItem : onsideListFromService) {
					if (networkItem.RegistryId == onsideItem.Id) {
                        /*
                         * The user is on site: store the current spot and the last seen date
                         */
						networkItem.Curentlocation = onsideItem.SpotName;
						networkItem.CurentlocationId = onsideItem.SpotId;
						networkItem.setOnSite(true);
						networkItem.LastSeenDate = onsideItem.LastSeenOn;

						break;
					} else {
						networkItem.CurentlocationId = 0;
						networkItem.Curentlocation = "";
						networkItem.setOnSite(false);
						networkItem.LastSeenDate = "";

					}
				}
			} else {

				networkItem.CurentlocationId = 0;
				networkItem.Curentlocation = "";
				networkItem.setOnSite(false);
				networkItem.LastSeenDate = "";

			}
			// Only the user's own row, found by the stored short badge id, chooses the next poll
			// interval: the on-site value if it was seen, the out-of-range value if not.
			if (Util.getShortBadgeId(getApplicationContext()).equals(
					networkItem.ShortBadgeId)) {
				if (networkItem.isOnSite())
					setIndoor_location_refresh_time_interval(getOnSiteRefreshTime());
				else
					setIndoor_location_refresh_time_interval(getOffSiteResreshTime());
			}
		}
		// Rebuilding the filters while the drop-down is open would recreate the buttons under the
		// user, so it is skipped until a later poll.
		if (filterListView.getVisibility() != View.VISIBLE)
			setFilters(filteredNetworkItemList);
		networkItemAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Same marking as showOnsideOnFilteredItems, applied to every row of the full list, header
	 * rows included.
	 */
	public void showOnsideOnCurrentItems(ArrayList<OnsideItem> onsideListFromService) {
		for (NetworkParticipantItem networkItem : currentNetworkItemList) {
			if (!onsideListFromService.isEmpty()) {
				for (OnsideItem onsideItem : onsideListFromService) {
					if (networkItem.RegistryId == onsideItem.Id) {
						networkItem.Curentlocation=onsideItem.SpotName;
						networkItem.CurentlocationId=onsideItem.SpotId;
						networkItem.setOnSite(true);
						networkItem.LastSeenDate=onsideItem.LastSeenOn;
						
						break;
					} else {
						networkItem.CurentlocationId=0;
						networkItem.Curentlocation="";
						networkItem.setOnSite(false);
						networkItem.LastSeenDate="";
					}

				}
			} else {
				networkItem.CurentlocationId=0;
				networkItem.Curentlocation= "";
				networkItem.setOnSite(false);
				networkItem.LastSeenDate="";
			}
			// When the own row is absent from the list, the interval keeps its previous value.
			if (Util.getShortBadgeId(getApplicationContext()).equals(
					networkItem.ShortBadgeId)) {
				if (networkItem.isOnSite())
					setIndoor_location_refresh_time_interval(getOnSiteRefreshTime());
				else
					setIndoor_location_refresh_time_interval(getOffSiteResreshTime());
			}
		}
		// Rebuilding the filters here keeps the NetSpot filter in step with the locations just
		// received, unless a drop-down is open; a later poll then catches up.
		if (filterListView.getVisibility() != View.VISIBLE)
			setFilters(currentNetworkItemList);
		networkItemAdapter.notifyDataSetChanged();
	}


	/*
	 * filters list to filter according to filter parameters
	 */
	public void filter(int currentFilterType, int position) {
		// Reached only for positions above 0, and never changes the full list. The result gets its
		// own headers and a fresh adapter, but listfiltered is set by the caller.
		filteredNetworkItemList = new ArrayList<NetworkParticipantItem>();
		Filter currentItem = null;
		// Finding current Filter item from filters
		for (Filter item : filters) {
			// The Filter is found through the currentFilterId field, while currentFilterType picks
			// the branch. The only caller passes getCurrentFilterId() as the type, so both always
			// agree.
			if (currentFilterId == item.getFilterId()) {
				currentItem = item;
				break;
			}
		}

		/*
		 * if filter is 'Connection Degree" --------------------------- ALL > 0
		 * | 1st > 1 | 2nd > 2
		 */
		if (currentFilterType == 1) {
			for(NetworkParticipantItem item : currentNetworkItemList)
			{
				// A row with all three network levels at zero counts as not connected and never
				// passes this filter.
				if ( item.getFacebookLevel() !=0 || item.getLinkedinLevel() != 0 || item.getGooglePlusLevel() != 0) // Is this a social user?
				{
					if(currentItem.getFilterContents().get(position).startsWith("1")) // Is this a first degree?
					{
						if ( item.getFacebookLevel() ==  1 || item.getLinkedinLevel() ==  1 || item.getGooglePlusLevel() ==  1) {
							filteredNetworkItemList.add(item);
						}
					}
					else if ( currentItem.getFilterContents().get(position).startsWith("2") ) {
						if ( item.getFacebookLevel() == 2 || item.getLinkedinLevel() == 2 || item.getGooglePlusLevel() == 2 ) {
							filteredNetworkItemList.add(item);
						}
					}
				}
			}
		}

		/*
		 * Filters the on-site people
		 */
		else if (currentFilterType == 2) {
			for (NetworkParticipantItem item : currentNetworkItemList) {
				if (item.isOnSite()) {
					filteredNetworkItemList.add(item);
				}
			}
		}
		/*
		 * Filters according to selected country
		 */
		else if (currentFilterType == 3) {

			for (NetworkParticipantItem item : currentNetworkItemList) {
				// Matches by case-insensitive substring, so an option such as "Niger" also keeps
				// rows whose country is "Nigeria". Rows with an empty or null country are skipped.
				if ((item.getCountry() != null && !item.getCountry().equals(""))
						&& item.getCountry()
								.toLowerCase(Locale.getDefault())
								.contains(currentItem.getFilterContents().get(position)
										.toLowerCase(Locale.getDefault()))) {
					filteredNetworkItemList.add(item);
				}
			}
		}
		/*
		 * Filters according to location where the user is located according to the
		 * list of "NetSpots"
		 */
		else if (currentFilterType == 4) {
			for (NetworkParticipantItem item : currentNetworkItemList) {
				if ((item.getCurentlocation() != null && !item.getCurentlocation()
						.equals(""))
						&& item.getCurentlocation()
								.toLowerCase(Locale.getDefault())
								.contains(currentItem.getFilterContents().get(position)
										.toLowerCase(Locale.getDefault()))) {
					filteredNetworkItemList.add(item);
				}
			}
		}
		ArrayList<NetworkParticipantItem> Sections = FindListSections(filteredNetworkItemList);
		filteredNetworkItemList=CollectLists(Sections, filteredNetworkItemList);		
		networkItemAdapter = new AdvancedNetworkItemAdapter(this,
				filteredNetworkItemList, imageLoader);
		scrollDirectionDetectableListView.setAdapter(networkItemAdapter);
	}


	/*
	 * with the contents of the search field searches the list according to content
	 */
	public void search(String searchText) {
		// Without a bound list there is nothing to search, and the previous filtered list is kept.
		if (currentNetworkItemList == null)
			return;
		filteredNetworkItemList = new ArrayList<NetworkParticipantItem>();
		String searchString = searchText.toLowerCase(Locale.getDefault());
		String LatinString = LatinCharacters.latinString(searchText)
				.toLowerCase(Locale.getDefault());
		// If latinString leaves the lowercased text unchanged, each field is tested against that
		// one string. Otherwise a field matches when it contains either the original or the
		// converted form. The else-if chain adds each item at most once, and header rows are never
		// candidates.
		if (searchString.equals(LatinString)) {
			for (NetworkParticipantItem item : currentNetworkItemList) {
				
				if ( ! item.isSection()) {
					if ((item.Title != null && !item.Title.equals("")) 
							&& item.Title
							.toLowerCase(Locale.getDefault())
							.contains(searchString)) {
							filteredNetworkItemList.add(item);
					}
					else if ((item.FirstName != null && !item.FirstName.equals("")) 
							&& item.FirstName
							.toLowerCase(Locale.getDefault())
							.contains(searchString)) {
							filteredNetworkItemList.add(item);
					}
					else if ((item.Country != null && !item.Country.equals("")) 
							&& item.Country
							.toLowerCase(Locale.getDefault())
							.contains(searchString)) {
							filteredNetworkItemList.add(item);
					}
					else if ((item.LastName != null && !item.LastName.equals("")) 
							&& item.LastName
							.toLowerCase(Locale.getDefault())
							.contains(searchString)) {
							filteredNetworkItemList.add(item);
					}
					else if ((item.About != null && !item.About.equals("")) 
							&& item.About
							.toLowerCase(Locale.getDefault())
							.contains(searchString)) {
							filteredNetworkItemList.add(item);
					}
					else if ((item.Email != null && !item.Email.equals("")) 
							&& item.Email
							.toLowerCase(Locale.getDefault())
							.contains(searchString)) {
							filteredNetworkItemList.add(item);
					}
					else if ((item.MobilePhone != null && !item.MobilePhone.equals("")) 
							&& item.MobilePhone
							.toLowerCase(Locale.getDefault())
							.contains(searchString)) {
							filteredNetworkItemList.add(item);
					}
					else if ((item.Company != null && !item.Company.equals("")) 
							&& item.Company
							.toLowerCase(Locale.getDefault())
							.contains(searchString)) {
							filteredNetworkItemList.add(item);
					}
					else if ((item.Position != null && !item.Position.equals("")) 
							&& item.Position
							.toLowerCase(Locale.getDefault())
							.contains(searchString)) {
							filteredNetworkItemList.add(item);
					}
				}

			}
		}

		else {
			// Every field shows the same pattern: a null or empty field is skipped. An empty query
			// is contained in any non-empty field, so clearing the box matches every item with at
			// least one non-empty checked field.
			for (NetworkParticipantItem item : currentNetworkItemList) {
				if ( ! item.isSection())
				{
					if ((item.Title != null && !item.Title.equals("")) 
							&& (item.Title.toLowerCase(Locale.getDefault())
								.contains(searchString) || item.Title
								.toLowerCase(Locale.getDefault()).contains(
										LatinString))) {
						filteredNetworkItemList.add(item);
					}
					else if ((item.FirstName != null && !item.FirstName.equals("")) 
							&& (item.FirstName.toLowerCase(Locale.getDefault())
								.contains(searchString) || item.FirstName
								.toLowerCase(Locale.getDefault()).contains(
										LatinString))) {
						filteredNetworkItemList.add(item);
					}
					else if ((item.Country != null && !item.Country.equals("")) 
							&& (item.Country.toLowerCase(Locale.getDefault())
								.contains(searchString) || item.Country
								.toLowerCase(Locale.getDefault()).contains(
										LatinString))) {
						filteredNetworkItemList.add(item);
					}
					else if ((item.LastName != null && !item.LastName.equals("")) 
							&& (item.LastName.toLowerCase(Locale.getDefault())
								.contains(searchString) || item.LastName
								.toLowerCase(Locale.getDefault()).contains(
										LatinString))) {
						filteredNetworkItemList.add(item);
					}
					else if ((item.About != null && !item.About.equals("")) 
							&& (item.About.toLowerCase(Locale.getDefault())
								.contains(searchString) || item.About
								.toLowerCase(Locale.getDefault()).contains(
										LatinString))) {
						filteredNetworkItemList.add(item);
					}
					else if ((item.Email != null && !item.Email.equals("")) 
							&& (item.Email.toLowerCase(Locale.getDefault())
								.contains(searchString) || item.Email
								.toLowerCase(Locale.getDefault()).contains(
										LatinString))) {
						filteredNetworkItemList.add(item);
					}
					else if ((item.MobilePhone != null && !item.MobilePhone.equals("")) 
							&& (item.MobilePhone.toLowerCase(Locale.getDefault())
								.contains(searchString) || item.MobilePhone
								.toLowerCase(Locale.getDefault()).contains(
										LatinString))) {
						filteredNetworkItemList.add(item);
					}
					else if ((item.Company != null && !item.Company.equals("")) 
							&& (item.Company.toLowerCase(Locale.getDefault())
								.contains(searchString) || item.Company
								.toLowerCase(Locale.getDefault()).contains(
										LatinString))) {
						filteredNetworkItemList.add(item);
					}
					else if ((item.Position != null && !item.Position.equals("")) 
							&& (item.Position.toLowerCase(Locale.getDefault())
								.contains(searchString) || item.Position
								.toLowerCase(Locale.getDefault()).contains(
										LatinString))) {
						filteredNetworkItemList.add(item);
					}
				}

			}
		}

		// Headers are rebuilt for the matches, which keep the full list's sorted order.
		ArrayList<NetworkParticipantItem> Sections = FindListSections(filteredNetworkItemList);
		filteredNetworkItemList=CollectLists(Sections, filteredNetworkItemList);
		
		
		networkItemAdapter = new AdvancedNetworkItemAdapter(this,
				filteredNetworkItemList, imageLoader);
		scrollDirectionDetectableListView.setAdapter(networkItemAdapter);

	}

	/**
	 * A changed setting schedules a restart of this screen through Util.restart with 500 and
	 * finishes this instance with alive false, so no reload or polling starts here.
	 */
	@Override
	public void onResume() {
		if (Singleton.getInstance().isSettingChanged()) {
			Singleton.getInstance().setSettingChanged(false);
			Util.restart(getApplicationContext(), 500, NetworkItemListActivity.class);
			setAlive(false);
			finish();
		} else {
			setAlive(true);
			if (reloadOnResume) {
				reloadOnResume = false;
				handler = new Handler();
				handler.postDelayed(ReadDatabaseTask, 0);
			}
			// Polling restarts only if a list was bound before the pause. The new loop replaces
			// onsideThread, so a loop still sleeping from before the pause exits at its next
			// check.
			if ( (currentNetworkItemList != null || filteredNetworkItemList != null) 
			&& getResources().getString(R.string.on_site).equals("on")) {
				if (!isOnsideListProgressStarded()) {
					GetOnsideList();
					setOnsideListProgressStarded(true);
				}
			}
			gps = new GPSTracker(getApplicationContext());
		}
		
		super.onResume();
	}
	/**
	 * Clears alive and the polling flag. The loop stops after its current sleep, and tasks
	 * finishing later set reloadOnResume instead of touching views.
	 */
	@Override
	protected void onDestroy() {
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		setAlive(false);
		gps = null;
		setOnsideListProgressStarded(false);
		super.onDestroy();
	}

	/**
	 * Same teardown as onStop and onDestroy. Pausing alone is enough to stop polling, and results
	 * arriving while paused are held back for onResume.
	 */
	@Override
	protected void onPause() {
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		setAlive(false);
		gps = null;
		setOnsideListProgressStarded(false);
		
		super.onPause();
	}

	/**
	 * Repeats the onPause teardown, so the state is the same whichever callback ran last.
	 */
	@Override
	protected void onStop() {
		setAlive(false);
		progressdialog.dismiss();
		progressBar.setVisibility(View.GONE);
		gps = null;
		setOnsideListProgressStarded(false);
		super.onStop();
	}

	/**
	 * Fetches the permission settings for the stored badge id. Any exception is logged and leaves
	 * settings empty, so onPostExecute then does nothing.
	 */
	class getRegistrationSettings extends AsyncTask<Void, Void, Void> 
	{
		public Context context;
		public String settings = "";

		public getRegistrationSettings(Context context) 
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try 
			{
				RequestOperations requestOperations = new RequestOperations(getApplicationContext());
				List<NameValuePair> parameters = Util.getParameters(Dps.getInstance());
				String badgeId=Util.getBadgeId(getApplicationContext());
				 
				settings = requestOperations.GetPermissions(badgeId, parameters);

			} catch (Exception e) {
				Log.e("gatherDeviceInformation Error ",
						"gatherDeviceInformation Faild ! " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if (settings != null && ! settings.equals("")) 
			{
				ArrayList<NameValuePair> settingList = readAndParseJSON(settings);
				setDefaultPermissions(settingList);
			}
		}
	}
	/**
	 * Expects a JSON array of objects with integer "Key" and "Value", and turns
	 * [{"Key":2,"Value":1}] into the pair ("2", "1"). If parsing fails midway, the pairs read
	 * before the failure are still returned.
	 */
	public ArrayList<NameValuePair> readAndParseJSON(String in) 
	{
		JSONArray items;
		ArrayList<NameValuePair> settingList = new ArrayList<NameValuePair>();
		JSONObject item;
		try 
		{
			items = new JSONArray(in);
			for (int i = 0; i < items.length(); ++i) 
			{
				item = items.getJSONObject(i);
				settingList.add(new BasicNameValuePair(item.getInt("Key") + "",
						item.getInt("Value") + ""));
			}
		} catch (Exception e) {
			Log.e("Exception  ", "Exception :" + e.getMessage());
			e.printStackTrace();
		}
		return settingList;
	}
	/**
	 * Writes default permission preferences only while the marker preference is still empty. Keys
	 * "1" to "4" map to the four setting names, and other keys are ignored.
	 */
	private void setDefaultPermissions(ArrayList<NameValuePair> settingList) 
	{

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		/*
		 * The default permissions are stored only once.
		 */
		if (Util.GetPreferenceString(getApplicationContext(), getResources().getString(R.string.network_list_permission_key)).equals(""))
		{
				
			for (NameValuePair item : settingList) {
										
				if (item.getName().equalsIgnoreCase("1")) {
					preferences.edit().putString(
							"network_list_permission_setting", item.getValue())
							.commit();
				} else if (item.getName().equalsIgnoreCase("2")) {
					preferences.edit().putString(
							"email_setting",
							item.getValue()).commit();
				} else if (item.getName().equalsIgnoreCase("3")) {
					preferences.edit().putString(
							"phone_setting",
							item.getValue()).commit();
				} else if (item.getName().equalsIgnoreCase("4")) {
					preferences.edit().putString(
							"location_update_setting",
							item.getValue()).commit();
				}
			}
			// The marker is written even when the list was empty or matched no key, so later calls
			// never apply defaults again.
			Util.SetPreferenceString(getApplicationContext(), getResources().getString(R.string.network_list_permission_key), "Done");
			return;
		}
	}

}
