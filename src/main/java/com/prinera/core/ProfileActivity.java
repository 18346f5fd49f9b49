/*
 * Shows one participant's profile, looked up by the badge id from Util, and lets the user edit
 * four of its fields. ReadMemberFromDatabaseTask first renders any cached copy. DownloadMemberTask
 * then fetches the participant from the web service, syncs the cache and renders what the cache
 * now holds. Edits go from onClick through showEditDialog and UpdateProfile into profileItem.
 * UpdateUserProfile sends the whole item and then starts another download. The alive flag decides
 * whether a finished task may touch views; otherwise the result waits in profileItem for onResume.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.Dps;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.AsyncImage;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The activity is its own click listener for the four edit links, and onClick tells them apart by
 * view id.
 */
public class ProfileActivity extends ActivityBase implements View.OnClickListener {

	/**
	 * Replaced by a new Handler before each post. Every post uses a zero delay, so the runnable
	 * runs on the main thread after the current callback returns.
	 */
	private Handler handler;
	public ImageButton icon;
	/**
	 * Taken from the intent extra of the same name. When that extra is absent it stays null and
	 * the menu button is never made visible.
	 */
	private SpringBoardItemBase SpringBoardItemBase;
	public ImageButton menuButton;

	public RelativeLayout errorContainer;
	public TextView errorTextView;
	/**
	 * Filled from the exception caught in SetDetail and appended to the error text by ShowError.
	 */
	public String errorMessage;

	public Bundle extras;
	/**
	 * The participant being shown. Each task replaces it with a freshly parsed item, UpdateProfile
	 * changes it in place, and UpdateUserProfile sends it whole.
	 */
	public NetworkParticipantItem profileItem;

	ImageView thumbnail;
	ProgressBar progress_bar;
	TextView profile_name_surname, profile_city_country, profile_userspost,
			profile_userspost_edit, profile_position, profile_position_edit,
			profile_email, profile_phone, profile_phone_edit,
			profile_facebook, profile_linkedin, profile_googleplus, profile_about,
			profile_about_title, profile_add_note_title, profile_add_note, profile_about_edit;
	
	public ScrollView scroll_view;
	LinearLayout layout_profile_userspost, layout_profile_position,layout_profile_phone,	layout_profile_email,
			layout_profile_facebook, layout_profile_linkedin, layout_profile_googleplus,
			layout_profile_about, layout_profile_add_note;

	public ParseOperations parseOperation = new ParseOperations();
	public RequestOperations requestOperations;
	public DisplayImageOptions options;
	

	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	public SlidingMenu menu;
	public SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	public boolean menuButtonVisible = false;

	private TextView pageTitle;
	public TextView title;
	public String page_title = "";
	
	/**
	 * Set true in onResume and false in onPause, onStop and onDestroy. The tasks' onPostExecute
	 * checks it before rendering into views.
	 */
	public boolean alive = true;
	/**
	 * Holds the dialog's text between the OK click and UpdateProfile reading it.
	 */
	public String EditedText = "";
	
	/**
	 * Set from the is_profile_editable resource only when the intent carries extras; without
	 * extras it stays false.
	 */
	boolean editable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SetDetail returns false on any exception, so the failure message is shown instead of the
		// profile.
		boolean success = SetDetail();
		if (!success)
			ShowError();

	}

	/**
	 * The order of steps matters here. Views are looked up before ShowProgressBar and before the
	 * read is posted, because setNetwork and the tasks use them. The menu flag is computed before
	 * setMenu and setActionBar, which both read it.
	 */
	public boolean SetDetail() {
		try {
			setContentView(R.layout.activity_profile_detail);

			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			scroll_view = (ScrollView) findViewById(R.id.scroll_view);
			progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
			
			options = Singleton.getInstance().getRoundedImageOptions();

			SpringBoardItemBase = (SpringBoardItemBase) getIntent()
					.getSerializableExtra("SpringBoardItemBase");

			extras = getIntent().getExtras();
			if (extras != null) {
				page_title = extras.getString("page_title");
				// Only reached with extras present, so the edit links depend on both the intent
				// and the resource.
				setEditable(getResources().getBoolean(R.bool.is_profile_editable));
			}

			thumbnail = (ImageView) findViewById(R.id.thumbnail);
			profile_name_surname = (TextView) findViewById(R.id.profile_name_surname);
			profile_city_country = (TextView) findViewById(R.id.profile_city_country);
			
			layout_profile_userspost = (LinearLayout) findViewById(R.id.layout_profile_userspost);
			profile_userspost = (TextView) findViewById(R.id.profile_userspost);
			profile_userspost_edit = (TextView) findViewById(R.id.profile_userspost_edit);
			profile_userspost_edit.setOnClickListener(this);
			
			layout_profile_position = (LinearLayout) findViewById(R.id.layout_profile_position);
			profile_position = (TextView) findViewById(R.id.profile_position);
			profile_position_edit = (TextView) findViewById(R.id.profile_position_edit);
			profile_position_edit.setOnClickListener(this);
			
			layout_profile_email = (LinearLayout) findViewById(R.id.layout_profile_email);
			profile_email = (TextView) findViewById(R.id.profile_email);
			
			layout_profile_phone = (LinearLayout) findViewById(R.id.layout_profile_phone);
			profile_phone = (TextView) findViewById(R.id.profile_phone);
			profile_phone_edit = (TextView) findViewById(R.id.profile_phone_edit);
			profile_phone_edit.setOnClickListener(this);
			
			
			layout_profile_facebook = (LinearLayout) findViewById(R.id.layout_profile_facebook);
			profile_facebook = (TextView) findViewById(R.id.profile_facebook);
			
			layout_profile_linkedin = (LinearLayout) findViewById(R.id.layout_profile_linkedin);
			profile_linkedin = (TextView) findViewById(R.id.profile_linkedin);
			
			layout_profile_googleplus = (LinearLayout) findViewById(R.id.layout_profile_googleplus);
			profile_googleplus = (TextView) findViewById(R.id.profile_googleplus);
			
			layout_profile_about = (LinearLayout) findViewById(R.id.layout_profile_about);
			profile_about_title = (TextView) findViewById(R.id.profile_about_title);
			profile_about = (TextView) findViewById(R.id.profile_about);
			profile_about_edit = (TextView) findViewById(R.id.profile_about_edit);
			profile_about_edit.setOnClickListener(this);
			
			profile_add_note_title = (TextView) findViewById(R.id.profile_add_note_title);
			layout_profile_add_note = (LinearLayout) findViewById(R.id.layout_profile_add_note);
			profile_add_note = (TextView) findViewById(R.id.profile_add_note);
			
			// Hidden links can't be tapped, so onClick only receives these ids when editing is on.
			if(!isEditable()) {
				profile_userspost_edit.setVisibility(View.GONE);
				profile_position_edit.setVisibility(View.GONE);
				profile_phone_edit.setVisibility(View.GONE);
				profile_about_edit.setVisibility(View.GONE);
			}
			
			ShowProgressBar();

			// Read member info from database.
			handler = new Handler();
			// A zero delay still defers starting the read until onCreate has returned; the query
			// itself runs in the task's background thread.
			handler.postDelayed(ReadMemberFromDatabaseTask, 0);

			setMenuButtomVisibility();
			setMenu();
			setActionBar();

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}

		return true;
	}

	/**
	 * Swaps the progress bar for the scroll view and fills every row from profileItem. Company,
	 * position, phone and about rows are hidden when empty only in read-only mode. Email and the
	 * three social rows are hidden whenever empty. An exception is printed, and rows not yet
	 * reached keep their previous state.
	 */
	private void setNetwork() {
		
		try{
			
			ShowScrollView();
			HideProgressBar();
			
			if (thumbnail != null)
				new AsyncImage(getApplicationContext(), imageLoader,
						thumbnail, options, profileItem.ImagePath,
						profileItem.ListRowId, profileItem.Version, true,
						ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER).execute();
	
			profile_name_surname.setText(profileItem.FirstName + " " + profileItem.LastName);
			
			// Example: City "Paris" and Country null give "Paris " with a trailing space; City
			// null and Country "France" give "France".
			String cityAndCountry = "";
			if(profileItem.City != null)
				cityAndCountry = cityAndCountry + profileItem.City + " ";
			
			if(profileItem.Country != null)
				cityAndCountry = cityAndCountry + profileItem.Country;
			
			profile_city_country.setText(cityAndCountry);
			
			if(!isEditable()) {
				if(profileItem.getCompany() == null || profileItem.getCompany().equals("")) {
					layout_profile_userspost.setVisibility(View.GONE);				
				}
				else {
					layout_profile_userspost.setVisibility(View.VISIBLE);
					profile_userspost.setText(profileItem.getCompany());			
				}
			}
			else {
				// In edit mode the row stays visible even when empty, so its edit link can still
				// be tapped.
				layout_profile_userspost.setVisibility(View.VISIBLE);
				profile_userspost.setText(profileItem.getCompany());
			}
			
			if(!isEditable()) {
				if(profileItem.getPosition() == null || profileItem.getPosition().equals("")) {
					layout_profile_position.setVisibility(View.GONE);				
				}
				else {
					layout_profile_position.setVisibility(View.VISIBLE);
					profile_position.setText(profileItem.getPosition());			
				}	
			}
			else {
				layout_profile_position.setVisibility(View.VISIBLE);
				profile_position.setText(profileItem.getPosition());
			}
			
			// Email has no edit link, so it follows the empty rule in both modes.
			if(profileItem.getEmail() == null || profileItem.getEmail().equals("")) {
				layout_profile_email.setVisibility(View.GONE);				
			}
			else {
				layout_profile_email.setVisibility(View.VISIBLE);
				profile_email.setText(profileItem.getEmail());			
			}

			if(!isEditable()) {
				if(profileItem.getMobilePhone() == null || profileItem.getMobilePhone().equals("")) {
					layout_profile_phone.setVisibility(View.GONE);				
				}
				else {
					layout_profile_phone.setVisibility(View.VISIBLE);
					profile_phone.setText(profileItem.getMobilePhone());			
				}
			}
			else {
				layout_profile_phone.setVisibility(View.VISIBLE);
				profile_phone.setText(profileItem.getMobilePhone());
			}
			
			// The social profile rows also have no edit links and are hidden whenever their value
			// is null or empty.
			if(profileItem.getFacebookPublicProfile() == null || profileItem.getFacebookPublicProfile().equals("")) {
				layout_profile_facebook.setVisibility(View.GONE);				
			}
			else {
				layout_profile_facebook.setVisibility(View.VISIBLE);
				profile_facebook.setText(profileItem.getFacebookPublicProfile());			
			}

			if(profileItem.getLinkedinPublicProfile() == null || profileItem.getLinkedinPublicProfile().equals("")) {
				layout_profile_linkedin.setVisibility(View.GONE);				
			}
			else {
				layout_profile_linkedin.setVisibility(View.VISIBLE);
				profile_linkedin.setText(profileItem.getLinkedinPublicProfile());			
			}

			if(profileItem.getGooglePlusPublicProfile() == null || profileItem.getGooglePlusPublicProfile().equals("")) {
				layout_profile_googleplus.setVisibility(View.GONE);				
			}
			else {
				layout_profile_googleplus.setVisibility(View.VISIBLE);
				profile_googleplus.setText(profileItem.getGooglePlusPublicProfile());			
			}
			
			if(!isEditable()) {
				if(profileItem.getAbout() == null || profileItem.getAbout().equals("")) {
					layout_profile_about.setVisibility(View.GONE);				
				}
				else {
					layout_profile_about.setVisibility(View.VISIBLE);
					profile_about.setText(profileItem.getAbout());			
				}
			}
			else {
				layout_profile_about.setVisibility(View.VISIBLE);
				profile_about.setText(profileItem.getAbout());
			}
			
						
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	/**
	 * Only recomputed when a springboard item was passed; otherwise menuButtonVisible keeps its
	 * default false.
	 */
	private void setMenuButtomVisibility() {
		if (SpringBoardItemBase != null) {
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,
					SpringBoardItemBase));
		}

	}

	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's layout space in the custom action bar.
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The sliding menu is only built when the button is visible, and otherwise menu stays null.
	 * The button that toggles it is then not visible.
	 */
	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(
					this, imageLoader, SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(
					SlidingMenuListFragmentConcrete.class,
					R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();

			// Define method to be called after slidingmenu on closed
			SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					// Run method to launch action after sliding menu on closed
					LaunchContextMenuAction();
				}
			};
			menu.setOnClosedListener(onClosedListener);

		}
	}

	/**
	 * Reads the action stored as a tag on the menu under ContextMenuActionKey and does nothing
	 * when the tag is null or equals "".
	 */
	private void LaunchContextMenuAction() {
		if ((menu.getTag(R.id.ContextMenuActionKey) == null)
				|| (menu.getTag(R.id.ContextMenuActionKey).equals(""))) {

		} else {

			ContextMenuActionEnum ACTION_TAG = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);

			// Cleared before dispatch so the next close of the menu does not repeat the same
			// action.
			menu.setTag(R.id.ContextMenuActionKey, null);

			switch (ACTION_TAG) {
			default:
				break;
			}

		}

	}

	/**
	 * Replaces the standard home icon and title with the inflated action_bar layout, which holds
	 * the menu button and the page title.
	 */
	public void setActionBar() {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		pageTitle = (TextView) v.findViewById(R.id.title);
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				menu.toggle();
							}
		});

		try {
			// page_title is treated as a string resource name; if the lookup throws, the raw text
			// is shown and the miss is logged.
			pageTitle.setText(Util.getStringResIdByName(this, page_title)); 
			
		} catch (Exception ex) {
			pageTitle.setText(page_title);
			Log.e("Resource Id Error ", page_title
					+ " Not found in Resource file");

		}

		icon = (ImageButton) findViewById(R.id.icon);
		
		// Needs menuButton assigned above and menuButtonVisible computed earlier in SetDetail.
		setMenuButton();

		actionBar.setCustomView(v);

	}

	public void ShowError() {

		errorContainer.setVisibility(View.VISIBLE);
		
		String loadingError = getResources().getString(R.string.loading_error);
		
		// Shows the localized loading-error text, a newline, then the caught exception's message.
		errorTextView.setText(loadingError + "\n" + errorMessage + "" );

	}

	/**
	 * Only called when the activity is alive, because setNetwork writes to views.
	 */
	public void setMemberInfo(NetworkParticipantItem memberInfo) {
		
		this.profileItem = memberInfo;
		setNetwork();
	}

	/**
	 * A new task is created on each run, because an AsyncTask instance can be executed only once.
	 */
	private Runnable ReadMemberFromDatabaseTask = new Runnable() {
		public void run() {
			new ReadMemberFromDatabaseTask().execute();
		}
	};

	private Runnable DownloadMemberTask = new Runnable() {
		public void run() {
			new DownloadMemberTask().execute();
		}
	};
	
	/**
	 * Starts a DownloadMemberTask, the same as DownloadMemberTask above. It is posted after a
	 * cached profile has been shown, to refresh it from the server.
	 */
	private Runnable UpdateMemberTask = new Runnable() {
		public void run() {
			new DownloadMemberTask().execute();
		}
	};
	
	private Runnable UpdateUserProfileTask = new Runnable() {
		public void run() {
			new UpdateUserProfile().execute();
		}
	};
	
	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	@Override
	protected void onResume() {
		// When the shared settings-changed flag is set, it is reset and this screen closes instead
		// of showing possibly stale content.
		if (Singleton.getInstance().isSettingChanged()) {
			Singleton.getInstance().setSettingChanged(false);
			setAlive(false);
			finish();
		} else {
			setAlive(true);
			// A visible progress bar means no setNetwork call has run since it was last shown, so
			// a profile that arrived while paused is rendered now.
			if (profileItem != null && progress_bar != null
					&& progress_bar.getVisibility() == View.VISIBLE) {
				setNetwork();
			}
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		setAlive(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		setAlive(false);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		setAlive(false);
		super.onDestroy();
	}
	

	/**
	 * Loads the cached participant for "/" plus the badge id under MSN/GetParticipant. Afterward
	 * there are three cases. With a cached item, it renders or stores it and refreshes when
	 * online. With no cached item, it downloads when online. With no cached item offline, nothing
	 * more is posted and the progress bar stays.
	 */
	private class ReadMemberFromDatabaseTask extends AsyncTask<Void, Void, Void> {

		public NetworkParticipantItem memberInfoFromDatabase;
		public DatabaseHelper database;
		
		public ReadMemberFromDatabaseTask() {
			// The helper is created on the main thread and closed in onPostExecute, after
			// doInBackground has finished with it.
			database = new DatabaseHelper(getApplicationContext());
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String badgeid = Util.getBadgeId(getApplicationContext());
			String rootServiceFolder = "MSN";
			String serviceName = "GetParticipant";

			ArrayList<DatabaseProxyItem> databaseProxyItemList = database.getList(
					rootServiceFolder, serviceName, "/" + badgeid);

			// Each row overwrites the previous one, so the last row wins. An empty list leaves
			// memberInfoFromDatabase null.
			for (DatabaseProxyItem item : databaseProxyItemList) {
				memberInfoFromDatabase = parseOperation.parseNetworkItemObject(item.ItemRowData);
				memberInfoFromDatabase.ListRowId = item.ListRowId;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(memberInfoFromDatabase != null) {
				// A result that arrives after onPause is left for onResume to show.
				if (isAlive()) {
					setMemberInfo(memberInfoFromDatabase);
					if ((Util.isConnect(ProfileActivity.this))) {
						handler = new Handler();
						// The cached copy is already on screen, and this download replaces it with
						// server data.
						handler.postDelayed(UpdateMemberTask, 0);

					}
				} else {
					profileItem = memberInfoFromDatabase;
				}
			}  else {
				
				if ((Util.isConnect(ProfileActivity.this))) {
			
					handler = new Handler();
					handler.postDelayed(DownloadMemberTask, 0);
				}
			}

			try {

				// Closing here is wrapped so a failure only logs and does not disturb the
				// already-rendered profile.
				if (database != null) {
					database.close();
				}

			} catch (Exception e) {
				Log.e("Springboard error", "Database kapatma hatası");
			}

		}
	}

	/**
	 * Fetches the participant from the service and applies the returned list to the cache. It
	 * adds, updates and then deletes entries, in that order, under the path MSN/GetParticipant
	 * plus the badge id. It then reads the cache back, so the shown item carries the cache's
	 * ListRowId.
	 */
	private class DownloadMemberTask extends AsyncTask<Void, Void, Void> {

		public DatabaseHelper database;
		public NetworkParticipantItem memberInfoFromService;

		public DownloadMemberTask() {
			database = new DatabaseHelper(getApplicationContext());
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Connectivity is checked again here because the network may have dropped between
			// posting and running.
			if (!(Util.isConnect(ProfileActivity.this))) {
				Log.e("DownloadData Thread : ", "internet yok");
			} else {
				requestOperations = new RequestOperations(getApplicationContext());

				String badgeid = Util.getBadgeId(getApplicationContext());
				
				String rootServiceFolder = "MSN";
				String serviceName = "GetParticipant";
				DatabaseProxyItem[] liste = requestOperations.getList(rootServiceFolder, serviceName, "/" + badgeid, Dps.getInstance());
				
		// A null reply leaves the cache untouched and memberInfoFromService null, which sends
		// onPostExecute to its failure branch.
		if(liste != null) {
					
					
					ArrayList<DatabaseProxyItem> databaseProxyItemList = new ArrayList<DatabaseProxyItem>(Arrays.asList(liste));
					
					
					database.addNewEntries(
							databaseProxyItemList,
							"/" + rootServiceFolder + "/" + serviceName + "/"
									+ badgeid,
									getApplicationContext());

					database.UpdateEntries(
							databaseProxyItemList,
							"/" + rootServiceFolder + "/" + serviceName + "/"
									+ badgeid,
									getApplicationContext());

					database.deleteEntries(databaseProxyItemList,
							rootServiceFolder,
							serviceName, "/" + badgeid,
							getApplicationContext());

					ArrayList<DatabaseProxyItem> list = database.getList(
							rootServiceFolder,
							serviceName, "/" + badgeid);


					// As in the cache read, only the last row is kept.
					for (DatabaseProxyItem item : list) {
						memberInfoFromService = parseOperation.parseNetworkItemObject(item.ItemRowData);
						memberInfoFromService.ListRowId = item.ListRowId;
					}

				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (memberInfoFromService != null) {
				if (isAlive()) {
					setMemberInfo(memberInfoFromService);
				} else {
					profileItem = memberInfoFromService;
				}
			}  else {
				Log.e("DownloadData Thread : ",
						"internetten gelen veri bo\u015f");
				// The spinner is hidden only when a profile is already on screen, for example
				// after an update. With no profile at all it keeps spinning.
				if (isAlive() && profileItem != null) {
					HideProgressBar();
				}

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
	
	@Override
	public void onClick(View v) {
	
		int id = v.getId();

		// Checked before any dialog opens, so edits can't be started offline; a toast is shown
		// instead.
		if (!Util.isConnect(this)) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.no_internet), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The ids are tested independently, but each click matches at most one of them.
		if(id == R.id.profile_userspost_edit) {
			EditUserSpot();
		} 
		
		if(id == R.id.profile_position_edit) {
			EditPosition();
		} 
		
		if(id == R.id.profile_phone_edit) {
			EditPhone();
		} 
		
		if(id == R.id.profile_about_edit) {
			EditBio();
		}
		
	}
	
	private void EditUserSpot() {
		// Field number 1 means company; the numbers 1 to 4 must match the cases in UpdateProfile.
		showEditDialog(getResources().getString(R.string.edit_company_title), profileItem.Company, 1);
	}
	
	private void EditPosition() {
		showEditDialog(getResources().getString(R.string.edit_position_title), profileItem.Position, 2);
	}
	
	private void EditPhone() {
		showEditDialog(getResources().getString(R.string.edit_mobile_phone_title), profileItem.MobilePhone, 3);
	}
		
	private void EditBio() {
		showEditDialog(getResources().getString(R.string.edit_about_title), profileItem.About, 4);
	}
	

	/**
	 * Prefills the dialog with the current value. OK copies the text into EditedText, cancels the
	 * dialog and applies the edit. Dismissing the dialog any other way changes nothing.
	 */
	public void showEditDialog(String title, String message, final int fieldNo) {
		final Dialog dialog;
		final EditText custom_dialog_value;
		TextView custom_dialog_title;
		Button custom_dialog_okay_button;

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparent, so only the dialog layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.edit_profile_custom_dialog);
		custom_dialog_value = (EditText) dialog.findViewById(R.id.custom_dialog_value);
		custom_dialog_title = (TextView) dialog.findViewById(R.id.custom_dialog_title);
		custom_dialog_okay_button = (Button) dialog.findViewById(R.id.custom_dialog_okay_button);
		
		custom_dialog_title.setText(title);
		custom_dialog_value.setText(message);
		// Places the cursor after the last character, so typing continues the existing value.
		custom_dialog_value.setSelection(custom_dialog_value.getText().length());
		
		custom_dialog_okay_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setEditedText(custom_dialog_value.getText().toString());
				dialog.cancel();
				UpdateProfile(fieldNo);
			
			}
		});
	
		dialog.show();

	}
	
	/**
	 * Writes the edited text into profileItem by field number: 1 company, 2 position, 3 mobile
	 * phone, 4 about. Any other number changes nothing, but the item is still uploaded when
	 * online.
	 */
	protected void UpdateProfile(int fieldNo) {
		
		switch(fieldNo) {
		
		case 1:
			profileItem.setCompany(getEditedText());
			break;
		case 2: 
			
			profileItem.setPosition(getEditedText());
			break;
		case 3:
			profileItem.setMobilePhone(getEditedText());
			break;
		case 4:
			profileItem.setAbout(getEditedText());
			break;
		}
		
		// Offline at this point, the change stays only in profileItem and is not sent.
		if ((Util.isConnect(ProfileActivity.this))) {
			handler = new Handler();
			handler.postDelayed(UpdateUserProfileTask, 0);  
		}
			
	}

	public String getEditedText() {
		return EditedText;
	}

	public void setEditedText(String editedText) {
		EditedText = editedText;
	}
	
	public void HideProgressBar(){
		
		progress_bar.setVisibility(View.GONE);
		
	}
	
	public void ShowProgressBar() {
		
		progress_bar.setVisibility(View.VISIBLE);
	}
	
	public void HideScrollView(){
		
		scroll_view.setVisibility(View.GONE);
		
	}
	
	public void ShowScrollView() {
		
		scroll_view.setVisibility(View.VISIBLE);
	}
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}


	/**
	 * Sends the whole profileItem to the Registration/Register service. It then downloads the
	 * participant again, so the cache and the screen reflect what the server now holds.
	 */
	private class UpdateUserProfile extends AsyncTask<Void, Void, Void> {
		
		String result;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The spinner stays until the following download renders through setNetwork, or until
			// one of the failure paths hides it.
			ShowProgressBar();
		}
			
		
		@Override
		protected Void doInBackground(Void... params) {
			
			
			if (Util.isConnect(ProfileActivity.this)) {
			    requestOperations = new RequestOperations(getApplicationContext());
				
				result = requestOperations.UpdateProfile("Registration", "Register", profileItem);
				
			}
		
		return null;
		
		}
		
		


		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			// result stays null when the device was offline during doInBackground; it is only
			// logged.
			Log.e("result", "" + result);
			
			// Online, the follow-up download hides the spinner when it renders. Offline, nothing
			// else would hide it, so it is hidden here.
			if (Util.isConnect(ProfileActivity.this)) {
				handler = new Handler();
				handler.postDelayed(DownloadMemberTask, 0);

			} else {
				HideProgressBar();
			}
			
		}
	}


}
