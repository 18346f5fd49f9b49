package com.prinera.messages;

import android.app.ActionBar;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.LatinCharacters;
import com.prinera.entity.NotificationMessage;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;
import com.prinera.utility.WakeLocker;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity listing the stored notification messages, shown with activity_list.xml.
 * Messages can be searched, opened in MessageDetailActivity and deleted by swiping.
 */

public class MessagesActivity extends ActivityBase {

	public SlidingMenu menu;

	// ProgressDialog shown while the message detail activity is launching
	public ProgressDialog progressdialog;
	public ProgressBar progressBar;

	// TextView header in action bar.
	public TextView title;

	// ImageView button in action bar before the header title tied backward.
	public ImageButton icon;

	// ImageButton in action bar to open sliding menu.
	public ImageButton menuButton;

	// ListView, will be shown on activity_list.xml
	public ListView lvList;

	public Handler handler;

	public Launcher launcher;

	private SearchView searchView;

	public ArrayList<NotificationMessage> notificationMessageList;

	public ArrayList<NotificationMessage> filteredNotificationMessageList;

	public NotificationMessageAdapter notificationMessageAdapter = null;

	ContextualUndoAdapter contextualUndoAdapter;

	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;

	// SpringBoardItemBase class which is used to reach the information about generic
	// model in instant menu item.
	private SpringBoardItemBase SpringBoardItemBase;

	// status of visibility of menubutton in the action bar.
	public boolean menuButtonVisible = false;

	// if Extras is not empty then page title(String value) is taken from extras.
	public Bundle extras;

	public int id_2 = 0;

	// page_title identifies unique page.
	private String page_title = "";

	// The number of unread messages at the time of the activity Load
	int unread = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		searchView = (SearchView) findViewById(R.id.searchView);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		extras = getIntent().getExtras();
		lvList = (ListView) findViewById(R.id.list);
		
		
		// retrieves the number of unread messages before load the activity.
		// And stores it for later comparison to refresh the activity or not
		DatabaseHelper database = new DatabaseHelper(getApplicationContext());
		unread = database.getUnreadMessagesCount();
		// Closing database connections
		if (database != null) {
			try {
				database.close();
			} catch (Exception e) {
				Log.e("OnlineGalleryActivity error", "Database kapatma hatas\u0131");
			}
		}

		// progressdialog is shown when any item of the list place is clicked
		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setCancelable(false);

		// Creates a filter through intent to handle with message receiver
		registerReceiver(mHandleMessageReceiver, new IntentFilter(getPackageName() + ".DISPLAY_MESSAGE"));
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				LaunchActivity(position);
			}
		});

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
				search(newText);
				return false;
			}
		});
		
		// The menu flag depends on this extra, so it must be read before setMenuButtomVisibility,
		// setMenu and setActionBar below. Without it the button stays hidden and no sliding menu
		// is built.
		SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");

		if (extras != null) {
			page_title = extras.getString("page_title");
		}

		// This method checks the sliding menu button if it is related to
		// current activity or not.
		setMenuButtomVisibility();

		// Sets menu in Sliding menu layout folder
		setMenu();

		// Creates an action bar
		setActionBar();

		handler = new Handler();
		// A delay of 0 still defers the read until onCreate has returned and the message loop runs
		// the task.
		handler.postDelayed(ReadDatabaseTask, 0);

		clearNotification();

	}
	
	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		menuButtonVisible = isMenuButtonVisible;

	}

	/**
	 * Leaves menuButtonVisible false when no SpringBoardItemBase extra was passed.
	 */
	private void setMenuButtomVisibility() {
		if (SpringBoardItemBase != null) {
			// To find menu button is visible or not
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
		}
	}

	/**
	 * menuButton must already be found, so setActionBar calls this after inflating it. INVISIBLE
	 * keeps the button's layout space, unlike GONE.
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			// Invisible != Gone Try yourself
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the full message list, or a toast and a hidden list when it is empty. Callers run on
	 * the UI thread.
	 */
	private void BindList() {
		if (notificationMessageList.size() > 0) {
			lvList.setVisibility(View.VISIBLE);
			notificationMessageAdapter = new NotificationMessageAdapter(getApplicationContext(), notificationMessageList);
			contextualUndoAdapter = new ContextualUndoAdapter(notificationMessageAdapter, R.layout.undo_row, R.id.undo_row_undobutton);
			contextualUndoAdapter.setAbsListView(lvList);
			// The first visible position is read before setAdapter replaces the adapter. A new
			// ContextualUndoAdapter is built on every bind, so the delete callback must be set
			// again each time.
			int currentPosition = lvList.getFirstVisiblePosition();
			lvList.setSelectionFromTop(currentPosition + 1, 0);
			lvList.setAdapter(contextualUndoAdapter);
			contextualUndoAdapter.setDeleteItemCallback(new MyDeleteItemCallback());

		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_message), Toast.LENGTH_LONG).show();
			progressBar.setVisibility(View.GONE);
			lvList.setVisibility(View.GONE);
		}

	}

	private Runnable BindListTask = new Runnable() {

		@Override
		public void run() {
			BindList();
			progressBar.setVisibility(View.GONE);

		}
	};

	private Runnable ReadDatabaseTask = new Runnable() {

		@Override
		public void run() {
			new ReadDatabase().execute();

		}
	};

	private class ReadDatabase extends AsyncTask<Void, Void, Void> {

		public DatabaseHelper database;

		private ArrayList<NotificationMessage> loadedList;

		/**
		 * The helper is created on the UI thread when the task is built, and it is closed in
		 * onPostExecute after the background read.
		 */
		public ReadDatabase() {
			database = new DatabaseHelper(getApplicationContext());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the UI thread. The list is loaded here and stored in onPostExecute, which
			// runs on the UI thread.
			loadedList = database.getAllNotificationMessages(getApplicationContext());				
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			notificationMessageList = loadedList;
			
			if (!notificationMessageList.isEmpty()) {
				handler = new Handler();
				// Binding is deferred by 500 ms, and BindListTask hides the progress bar once the
				// list is bound.
				handler.postDelayed(BindListTask, 500);
				
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_message), Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
			}
			
			// Closing database connections
			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				Log.e("OnlineGalleryActivity error", "Database kapatma hatas\u0131");
			}


		}
	}

	// Builds the sliding menu when the menu button is visible
	public void setMenu() {
		// With the button hidden, menu stays null. The button is then invisible, so menu.toggle is
		// reached only when the menu exists.
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, SpringBoardItemBase, ContextMenuType);
			// @ R.raw.springboard is placed in raw folder. It includes data about
			// the elements
			// which are shown in expanded part of slidingmenulistfragment of
			// list_menu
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
	
	private void LaunchContextMenuAction() {
		// The chosen action is stored as a view tag on the menu, and an empty string counts as no
		// action. Only Search is handled.
		if (menu.getTag(R.id.ContextMenuActionKey) != null && !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			// The action chosen in the sliding menu is stored as the menu's tag
			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);

			switch (contextMenuAction) {
			case Search:
				searchView.setIconified(false);
				searchView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// The tag of the menu must be set as null, in order to avoid the problem of staying the old tag.
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}

	public void search(String text) {
		// A fresh list is built on each text change. An empty query matches every non-empty
		// message, because contains("") is true.
		filteredNotificationMessageList = new ArrayList<NotificationMessage>();
		String lowerCaseSearchText = text.toLowerCase(Locale.getDefault());
		String lowerCaseLatinText = LatinCharacters.latinString(text).toLowerCase(Locale.getDefault());

		// When latinString leaves the lowercased text unchanged, one contains check is enough.
		// Otherwise a message matches either the typed text or its latinString form. Null and
		// empty messages never match.
		if (lowerCaseSearchText.equals(lowerCaseLatinText)) {
			for (NotificationMessage item : notificationMessageList) {
				if (item.getMessage() != null && !item.getMessage().equals("")
						&& item.getMessage().toLowerCase(Locale.getDefault()).contains(lowerCaseSearchText))
					filteredNotificationMessageList.add(item);
			}
		} else {
			for (NotificationMessage item : notificationMessageList) {
				if (item.getMessage() != null && !item.getMessage().equals("")) {
					String plainText = item.getMessage().toLowerCase(Locale.getDefault());
					if (plainText.contains(lowerCaseSearchText) || plainText.contains(lowerCaseLatinText))
						filteredNotificationMessageList.add(item);
				}
			}

		}
		BindFilteredList();

	}

	private class MyDeleteItemCallback implements ContextualUndoAdapter.DeleteItemCallback {

		@Override
		public void deleteItem(int position) {
			// Search counts as active only while the view is iconified by default and currently
			// expanded. Then positions index filteredNotificationMessageList, otherwise
			// notificationMessageList. The null check covers an expanded view before any text
			// change has called search.
			if (searchView.isIconfiedByDefault() && !searchView.isIconified()) {

				if (filteredNotificationMessageList != null) {

					DatabaseHelper database = new DatabaseHelper(getApplicationContext());
					database.DeleteNotificationMessages(filteredNotificationMessageList.get(position).getMessage_id());

					// Closing database connections
					if (database != null) {
						try {
							database.close();
						} catch (Exception e) {
							Log.e("OnlineGalleryActivity error", "Database kapatma hatas\u0131");
						}
					}
					// This must run before the remove below, since it reads the id at position.
					// The filtered list holds the same objects as notificationMessageList, so the
					// id is found there.
					UpdateNotificationMessageList(filteredNotificationMessageList.get(position).getMessage_id());
					filteredNotificationMessageList.remove(position);
					BindFilteredList();

				} else {

					DatabaseHelper database = new DatabaseHelper(getApplicationContext());
					database.DeleteNotificationMessages(notificationMessageList.get(position).getMessage_id());

					// Closing database connections
					if (database != null) {
						try {
							database.close();
						} catch (Exception e) {
							Log.e("OnlineGalleryActivity error", "Database kapatma hatas\u0131");
						}
					}

					notificationMessageList.remove(position);
					BindList();
				}

			} else {
				DatabaseHelper database = new DatabaseHelper(getApplicationContext());
				database.DeleteNotificationMessages(notificationMessageList.get(position).getMessage_id());
				// Closing database connections
				if (database != null) {
					try {
						database.close();
					} catch (Exception e) {
						Log.e("OnlineGalleryActivity error", "Database kapatma hatas\u0131");
					}
				}

				notificationMessageList.remove(position);
				BindList();
			}
		}
	}

	private void BindFilteredList() {

		lvList.setVisibility(View.VISIBLE);
		notificationMessageAdapter = new NotificationMessageAdapter(getApplicationContext(), filteredNotificationMessageList);
		contextualUndoAdapter = new ContextualUndoAdapter(notificationMessageAdapter, R.layout.undo_row, R.id.undo_row_undobutton);
		contextualUndoAdapter.setAbsListView(lvList);
		int currentPosition = lvList.getFirstVisiblePosition();
		lvList.setSelectionFromTop(currentPosition + 1, 0);
		lvList.setAdapter(contextualUndoAdapter);
		contextualUndoAdapter.setDeleteItemCallback(new MyDeleteItemCallback());

	}

	public void setActionBar() {
		ActionBar actionBar = getActionBar();
		// Disable the application icon, next to the back button.
		actionBar.setDisplayShowHomeEnabled(false);
		// Disable the title, which shows "prinera" in Action Bar.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// Disable an up back icon which is an arrow located next to the back button.
		actionBar.setDisplayHomeAsUpEnabled(false);
		// Change the color of action bar.
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.activity_messages_action_bar)));
		// Inflates "@layout/action_bar.xml" as the custom view of the action bar
		LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between "open" and "closed"
				menu.toggle();

			}
		});

		// page_title holds a string resource name until here and is then replaced by its localized
		// text, which LaunchActivity passes on. If no resource matches, the exception is logged,
		// the title stays empty and page_title keeps the name.
		try {
		// Sets the local name taken from string.xml according to the page_title(id).
		int stringId = Util.getStringResIdByName(getApplicationContext(), page_title);
		page_title = getResources().getString(stringId);
		title.setText(page_title);

		} catch (Exception e) {
			// If the id isn't existed in any language it will get error, therefore
			// to avoid, the page_title
			// shouldn't be visible in TextView.
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}

		// Looks up the activity layout, not the inflated action bar view.
		icon = (ImageButton) findViewById(R.id.icon);
		setMenuButton();

		actionBar.setCustomView(v);
	}

	/**
	 * Opens MessageDetailActivity for the message at the given position,
	 * taken from the filtered list while a search is active.
	 * 
	 * @param position
	 *            position of the clicked item in the list
	 */
	protected void LaunchActivity(int position) {
		// The progressdialog will be shown while the detail activity is starting
		progressdialog.setMessage(getResources().getString(R.string.please_wait));	
		// Dismissed in onPause, onStop and onDestroy, so it does not stay showing after the detail
		// activity takes over.
		progressdialog.show();
		try {
			Intent intent = new Intent(this, MessageDetailActivity.class);
			intent.putExtra("SpringBoardItemBase", SpringBoardItemBase);

			// Same rule as deleteItem: an expanded search selects from the filtered list.
			if (searchView.isIconfiedByDefault() && !searchView.isIconified()) {

				if (filteredNotificationMessageList != null) {
					intent.putExtra("message", filteredNotificationMessageList.get(position));
					intent.putExtra("page_title", page_title);

				} else {
					intent.putExtra("message", notificationMessageList.get(position));
					intent.putExtra("page_title", page_title);

				}

			} else {
					intent.putExtra("message", notificationMessageList.get(position));
					intent.putExtra("page_title", page_title);

			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} catch (Exception e) {
			Log.e("notification Error", "An error happen about " + page_title);
		}

	}

	@Override
	protected void onDestroy() {
		progressdialog.dismiss();
		UnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Creates a filter through intent to handle with message receiver

		if (mHandleMessageReceiver != null) {
			try {
				// onCreate may already have registered it
				unregisterReceiver(mHandleMessageReceiver);
			} catch (IllegalArgumentException e) {
				// not registered
			}
			registerReceiver(mHandleMessageReceiver, new IntentFilter(getPackageName() + ".DISPLAY_MESSAGE"));
		}
		// when returning from SettingsActivity, if a change was made, go back
		if (Singleton.getInstance().isSettingChanged()) {
			// onResume still continues after this call, including the unread check below.
			onBackPressed();
		}

		// retrieves the number of unread messages
		DatabaseHelper database = new DatabaseHelper(getApplicationContext());
		int temp = database.getUnreadMessagesCount();

		// Closing database connections
		if (database != null) {
			try {
				database.close();
			} catch (Exception e) {
				Log.e("OnlineGalleryActivity error", "Database kapatma hatas\u0131");
			}
		}

		// compares the number of unread messages, if it differs reload activity to update the read flag.
		// reload the activity if the refreshRequired flag is set, example, after deleting messages in MessageDetailActivity
		if (unread != temp || Singleton.getInstance().isMessageActivityRefreshRequired()) {
			Singleton.getInstance().setMessageActivityRefreshRequired(false);
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		progressdialog.dismiss();
		UnRegisterReceiver();
		super.onPause();
	}

	@Override
	protected void onStop() {
		progressdialog.dismiss();
		UnRegisterReceiver();
		super.onStop();
	}

	public void clearNotification() {
		// Remove notification from status bar
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the notification posted with id 0.
		notificationManager.cancel(0);
	}

	/**
	 * Receives new push messages and reloads the list from the database.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("GCMmessage");

			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// This a feature of Android to show a new message of GCM service
			Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.new_notification), Toast.LENGTH_LONG).show();

			// The wake lock is released right after posting, before ReadDatabaseTask runs.
			handler = new Handler();
			// Read output is available now
			handler.postDelayed(ReadDatabaseTask, 0);

			// Releasing mobile
			WakeLocker.release();

		}
	};

	/**
	 * Called from onPause, onStop and onDestroy; onResume registers the receiver again.
	 * Exceptions raised while unregistering, as for a receiver already unregistered, are only
	 * logged.
	 */
	private void UnRegisterReceiver() {
		try {
			if (mHandleMessageReceiver != null) {
				unregisterReceiver(mHandleMessageReceiver);
				GCMRegistrar.onDestroy(this);
			}

		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
	}

	/**
	 * Removes the first entry with this id from notificationMessageList. An id not in the list
	 * leaves count at size(), and remove then throws IndexOutOfBoundsException, so callers pass
	 * ids taken from that list's own items.
	 */
	public void UpdateNotificationMessageList(int message_id) {

		int count = 0;
		for (NotificationMessage item : notificationMessageList) {
			if (item.getMessage_id() == message_id) {
				break;
			}
			count++;
		}
		notificationMessageList.remove(count);		
	}

}
