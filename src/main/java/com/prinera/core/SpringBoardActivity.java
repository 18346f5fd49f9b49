/*
 * Builds a home screen from an XML config: grid items paged into fragments in a ViewPager, an
 * optional footer button and a row of quick-action buttons, each filtered by a visibility code (0
 * always, 1 only when registered, 2 only when unregistered). onCreate reads the config, registers
 * a receiver for push messages and reads the unread-message count, then builds footer,
 * quick-action bar, pages, adapter and page indicator in that order, showing an error panel if any
 * step throws. onResume may restart the app through the splash screen, re-registers the receiver,
 * fetches privacy settings for registered users until one fetch succeeds, and rebuilds the pager
 * and quick-action bar when the unread count changed. onPause and onStop unregister the receiver
 * and mark the activity not alive.
 */
package com.prinera.core;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.PageIndicator;
import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.activitylauncherfactory.LauncherFactory;
import com.prinera.config.Singleton;
import com.prinera.entity.Dps;
import com.prinera.entity.NextActionEnum;
import com.prinera.springboard.FooterItem;
import com.prinera.medline.springboard.GridFragment;
import com.prinera.springboard.GridItem;
import com.prinera.springboard.QuickActionItem;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.GridViewFormatter;
import com.prinera.utility.Util;
import com.prinera.utility.WakeLocker;
import com.prinera.webservice.RequestOperations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Most fields are public, and each GridFragment receives this activity in initialize, so the page
 * fragments work against the same instance.
 */
public class SpringBoardActivity extends FragmentActivity {

	public ViewPager viewPager;
	public PagerAdapter pagerAdapter;
	public PageIndicator pageIndicator;
	public LinearLayout footer;

	public TextView footerText;

	public ArrayList<GridItem> gridItems;
	public ArrayList<FooterItem> footerItems = new ArrayList<FooterItem>();
	public ArrayList<QuickActionItem> quickActionItems = new ArrayList<QuickActionItem>();
	private List<GridFragment> gridFragments;

	public ArrayList<GridItem> pageItems = new ArrayList<GridItem>();
	public int currentFooterIndex = 0;
	/**
	 * Page size, loaded from an integer resource during setup; a value of zero makes the modulo in
	 * createPages throw, which setup catches and turns into the error panel.
	 */
	public int MAX_NUMBER_OF_ITEM_FOR_EACH_PAGE;
	/**
	 * Starts as the full grid item count and is decremented for each item hidden by registration
	 * state, so once createPages finishes it holds the number of items actually shown.
	 */
	public int totalItems = 0;

	public ProgressDialog progressdialog;
	public RequestOperations requestOperations;

	public int springBoardViewPagerWeight;
	public int footerWeight;
	/**
	 * Set only by setFooter; setNewHeight reads it to decide whether the pager also takes the
	 * footer's layout weight, and createPages hands it to every page fragment.
	 */
	public boolean footerEnable = false;
	/**
	 * Cleared by onPause, onStop, onDestroy and a settings restart; set again by a normal
	 * onResume.
	 */
	public boolean alive = true;
	public DatabaseHelper database;

	public RelativeLayout notificationBar;
	public TextView notficationMessage;
	public ImageButton notificationCloseBtn;
	private Launcher launcher;
	/**
	 * Lets onResume register the receiver only once; onCreate sets it, and UnRegisterReceiver
	 * clears it.
	 */
	private boolean receiverRegistered = false;
	public Handler handler;
	public RelativeLayout errorContainer;
	public TextView errorTextView;
	public String errorMessage;
	DisplayImageOptions options = Singleton.getInstance()
			.getDefaultImegeOptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// False means setup threw and errorMessage holds the exception message.
		boolean isSet = setSpringBoardActivity();
		if (!isSet) {
			ShowError();
		}
	}

	/**
	 * Order matters: the config must be read before the footer, quick actions and pages use its
	 * lists; gridFragments must exist before createPages fills it; setFooter must run before
	 * createPages because each fragment is given isFooterEnable(); setPageIndicator needs the
	 * totalItems that createPages leaves behind. Returns false on any exception.
	 */
	private boolean setSpringBoardActivity() {

		boolean result = false;
		try {
			setContentView(R.layout.activity_springboard);
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			// Lets the window draw outside the screen bounds.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			springBoardViewPagerWeight = getResources().getInteger(
					R.integer.springboard_view_pager_weight);
			footerWeight = getResources().getInteger(R.integer.footer_weight);
			MAX_NUMBER_OF_ITEM_FOR_EACH_PAGE = getResources().getInteger(
					R.integer.MAX_NUMBER_OF_ITEM_FOR_EACH_PAGE);

			notificationBar = (RelativeLayout) findViewById(R.id.notification);
			notificationCloseBtn = (ImageButton) findViewById(R.id.notification_close_btn);
			notficationMessage = (TextView) findViewById(R.id.notification_message);
			viewPager = (ViewPager) findViewById(R.id.pager);
			pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
			footer = (LinearLayout) findViewById(R.id.footer);
			footerText = (TextView) findViewById(R.id.footerText);

			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			// The back key cannot dismiss the spinner; it is dismissed in onPause, onStop and
			// onDestroy once the launched screen takes over.
			progressdialog.setCancelable(false);

			notificationCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notificationBar.setVisibility(View.GONE);
				}
			});

			ActionBar action_Bar = getActionBar();
			Util.hideActionBar(action_Bar);

			readConfigXml();

			// add GCM receiver
			registerReceiver(
					mHandleMessageReceiver,
					new IntentFilter(getPackageName()
							+ ".DISPLAY_MESSAGE"));

			receiverRegistered = true;
			gridFragments = new ArrayList<GridFragment>();
			// Stores a baseline count that onResume later compares with a fresh database read to
			// decide whether to rebuild.
			readUnreadMessagesCounter();

			// setFooter reads footerItems.get(currentFooterIndex) unconditionally, so it is only
			// called with a non-empty list.
			if (footerItems.size() != 0) {
				setFooter();
			}

			if (quickActionItems.size() != 0) {
				setQuickActionBar();
			}

			createPages();
			setPagerAdapter();

			setPageIndicator();
			setFooterLauncher();
			result = true;
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			result = false;
		}
		return result;
	}

	/**
	 * Shows the error panel with the localized loading error on one line and the exception message
	 * on the next; a null message is appended as the text "null".
	 */
	public void ShowError() {
		errorContainer.setVisibility(View.VISIBLE);
		String loading_error = getResources().getString(R.string.loading_error);
		errorTextView.setText(loading_error + "\n" + errorMessage);
	}

	// To trace unread messages
	public int unreadMessagesCounter = 0;

	public int getUnreadMessagesCounter() {
		return unreadMessagesCounter;
	}

	/**
	 * Opens a helper, reads the count, closes it and stores the count; the helper stays in the
	 * database field, which the quick-action launcher later receives.
	 */
	public void readUnreadMessagesCounter() {
		database = new DatabaseHelper(getApplicationContext());
		int Counter = database.getUnreadMessagesCount();
		database.close();
		setUnreadMessagesCounter(Counter);
	}

	/**
	 * Same database read as readUnreadMessagesCounter but leaves the stored count untouched, so
	 * onResume can compare old and new values.
	 */
	public int currentUnreadMessagesCounter() {
		database = new DatabaseHelper(getApplicationContext());
		int Counter = database.getUnreadMessagesCount();
		database.close();
		return Counter;
	}

	public void setUnreadMessagesCounter(int unreadMessagesCounter) {
		this.unreadMessagesCounter = unreadMessagesCounter;

	}

	/**
	 * Clears the layout and inflates one row per shown item, so repeated calls from onResume and
	 * the push receiver do not duplicate rows; it also refreshes the stored unread count first.
	 */
	@SuppressLint("InflateParams")
	public void setQuickActionBar() {

		readUnreadMessagesCounter();

		LayoutInflater layoutInflater = getLayoutInflater();
		LinearLayout quick_action_layout = (LinearLayout) findViewById(R.id.quick_action_layout);
		quick_action_layout.removeAllViews();

		// One-based position in the full list, advanced for skipped items too, so the separator
		// check compares against the full size: with three items where the third is a skipped
		// registration item, no row hides its separator.
		int quickActionCounter = 1;
		int lastQuickAction = quickActionItems.size();

		for (final QuickActionItem item : quickActionItems) {

			// a registration action is not shown once already registered
			if (item.getNextAction() == NextActionEnum.Registration
					&& Util.isRegister(getApplicationContext())) {
				// do not inflate and add view to layout
			} else {
				View rowView = layoutInflater.inflate(
						R.layout.template_springboard_quick_action_item, null,
						true);

				ViewHolder holder = new ViewHolder();

				holder.quick_action_icon = (ImageView) rowView
						.findViewById(R.id.quick_action_icon);

				holder.quick_action_title = (TextView) rowView
						.findViewById(R.id.quick_action_title);

				holder.quick_action_seperator = (LinearLayout) rowView
						.findViewById(R.id.quick_action_seperator);

				holder.quick_action_icon_layout = (RelativeLayout) rowView
						.findViewById(R.id.quick_action_icon_layout);

				holder.quick_action_counter = (RelativeLayout) rowView
						.findViewById(R.id.quick_action_counter);

				holder.count_of_message = (TextView) rowView
						.findViewById(R.id.count_of_message);

				// The title is a string resource name looked up at runtime; if the lookup throws,
				// the error is logged and the row keeps the layout's text.
				if (item.getTitle() != null && !item.getTitle().equals("")) {
					holder.quick_action_title.setVisibility(View.VISIBLE);
					try {
						int id = Util.getStringResIdByName(
								getApplicationContext(),
								item.getTitle() + "");
						holder.quick_action_title
								.setText(getResources().getString(id));
					} catch (Exception e) {
						Log.e("Resource Id Error ",
								item.getTitle()
										+ " Not found in Resource file");
					}

				} else {
					holder.quick_action_title.setVisibility(View.GONE);
				}

				if (item.getIcon() != null && !item.getIcon().equals("")) {
					holder.quick_action_icon_layout
							.setVisibility(View.VISIBLE);
					try {
						// Icon names are lowercased with the default locale before being mapped to
						// a drawable id.
						int resID = Util
								.convertIconNameToDrawableResourceId(
										getApplicationContext(), item.getIcon()
												.toLowerCase(Locale.getDefault()));
						holder.quick_action_icon.setImageResource(resID);

						// Only an item whose parameters equal "message" in any case gets the
						// badge, and only when the count is nonzero; with zero the badge keeps the
						// layout's default visibility. The count is read from the database twice
						// here.
						if (item.getParameters() != null
								&& item.getParameters().equalsIgnoreCase(
										"message")) {
							if (currentUnreadMessagesCounter() != 0) {
								holder.quick_action_counter
										.setVisibility(View.VISIBLE);
								holder.count_of_message
										.setText(currentUnreadMessagesCounter()
												+ "");
							}
						} else {
							holder.quick_action_counter
									.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Log.e("Resource Id Error ",
								item.getIcon()
										+ " Not found in drawable file");
					}
				} else {
					holder.quick_action_icon_layout.setVisibility(View.GONE);
				}

				// INVISIBLE rather than GONE keeps the separator's space, so the last row stays
				// the same width as the others.
				if (quickActionCounter == lastQuickAction)// remove seperator
					holder.quick_action_seperator.setVisibility(View.INVISIBLE);

				rowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// if nextAction Other do nothing
						if (item.nextAction != NextActionEnum.Other) {
							if (!Util.isRegister(getApplicationContext())
									&& item.getVisibility() == 1) {

								try {
									int id = Util.getStringResIdByName(
											getApplicationContext(),
											item.getWarningKey());
									Util.registrationAlert(
											getApplicationContext(),
											getResources().getString(
													R.string.sorry),
											getResources().getString(id));
								} catch (Exception e) {
									Log.e("Resource Id Error ",
											item.getWarningKey()
													+ " Not found in Resource file");
								}

							} else {

								// The spinner covers the launch and is dismissed when this
								// activity pauses.
								progressdialog.setMessage(getResources()
										.getString(R.string.please_wait));
								progressdialog.show();
								launcher = LauncherFactory
										.getFactory("QuickActionItem");
								launcher.setDatabase(database);
								launcher.launchActivity(null,
										getApplicationContext(), item);

							}
						}
					}
				});

				quick_action_layout.addView(rowView);
			}
			quickActionCounter++;
		}
	}

	/**
	 * The footer starts hidden and disabled. With one item it shows for visibility 0, for 1 when
	 * registered, or for 2 when unregistered. With two items the first match wins in this order:
	 * item 0 code 2 unregistered, item 1 code 2 unregistered, item 0 code 1 registered, item 1
	 * code 1 registered; code 0 is not checked here. Example: items [1, 2] for an unregistered
	 * user select index 1. With three or more items the footer stays hidden.
	 */
	private void setFooter() {

		footer.setVisibility(View.GONE);
		setFooterEnable(false);
		if (footerItems.size() == 1) {

			if (footerItems.get(0).getVisibility() == 0) { // Enable

				footer.setVisibility(View.VISIBLE);
				setFooterEnable(true);
				currentFooterIndex = 0;
			} else if (footerItems.get(0).getVisibility() == 1
					&& Util.isRegister(getApplicationContext())) {

				footer.setVisibility(View.VISIBLE);
				setFooterEnable(true);
				currentFooterIndex = 0;
			} else if (footerItems.get(0).getVisibility() == 2
					&& !Util.isRegister(getApplicationContext())) {

				footer.setVisibility(View.VISIBLE);
				setFooterEnable(true);
				currentFooterIndex = 0;
			}
		} else if (footerItems.size() == 2) {

			if (footerItems.get(0).getVisibility() == 2
					&& !Util.isRegister(getApplicationContext())) {
				footer.setVisibility(View.VISIBLE);
				setFooterEnable(true);
				currentFooterIndex = 0;
			} else if (footerItems.get(1).getVisibility() == 2
					&& !Util.isRegister(getApplicationContext())) {
				footer.setVisibility(View.VISIBLE);
				setFooterEnable(true);
				currentFooterIndex = 1;
			} else if (footerItems.get(0).getVisibility() == 1
					&& Util.isRegister(getApplicationContext())) {
				footer.setVisibility(View.VISIBLE);
				setFooterEnable(true);
				currentFooterIndex = 0;
			} else if (footerItems.get(1).getVisibility() == 1
					&& Util.isRegister(getApplicationContext())) {
				footer.setVisibility(View.VISIBLE);
				setFooterEnable(true);
				currentFooterIndex = 1;
			}
		}

		// The title is resolved even when the footer stays hidden, using whatever index is
		// current.
		try {
			int id = Util.getStringResIdByName(getApplicationContext(),
					footerItems.get(currentFooterIndex).getTitle());
			footerText.setText(getResources().getString(id));
		} catch (Exception e) {
			Log.e("Resource Id Error ",
					footerItems.get(currentFooterIndex).getTitle()
							+ " Not found in Resource file");
		}

	}

	/**
	 * The indicator is attached only when the visible items need more than one page; totalItems
	 * here is already reduced by createPages.
	 */
	private void setPageIndicator() {

		if (totalItems > MAX_NUMBER_OF_ITEM_FOR_EACH_PAGE) {
			pageIndicator.setViewPager(viewPager);
		}

	}

	/**
	 * The listener always launches the item at currentFooterIndex as chosen by setFooter; items
	 * with action Other do nothing.
	 */
	private void setFooterLauncher() {

		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (footerItems.get(currentFooterIndex).nextAction != NextActionEnum.Other) {
					progressdialog.setMessage(getResources().getString(
							R.string.please_wait));
					progressdialog.show();

					launcher = LauncherFactory.getFactory("FooterItem");

					launcher.launchActivity(null, getApplicationContext(),
							footerItems.get(currentFooterIndex));
				}
			}
		});

	}

	/**
	 * Each call wraps the same gridFragments list in a new adapter, which is how the receiver and
	 * onResume refresh the pages.
	 */
	private void setPagerAdapter() {
		pagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager(), gridFragments);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Walks the sorted grid items, keeping code 0 always, code 1 when registered or greyed out,
	 * and code 2 when unregistered, and lowering totalItems for each hidden one. The check runs
	 * after every item, hidden ones included, and closes a page when the shown count reaches a
	 * multiple of the page size or equals totalItems. Example with page size 9 and 11 items, one
	 * hidden: after the ninth shown item, page 0 gets 9 items; the last item makes the count 10,
	 * equal to totalItems, so page 1 gets 1 item.
	 */
	private void createPages() {

		// Used only as the type argument of toArray; because pageItems is non-empty whenever
		// toArray runs, toArray allocates a new array, so each fragment gets its own array.
		GridItem[] pageItemsForFragment = new GridItem[0];
		int pageItemCounter = 0;
		int pageNum = 0;

		totalItems = gridItems.size();
		for (GridItem temp : gridItems) {

			if (temp.getVisibility() == 0) { // Enabled

				pageItemCounter++;
				pageItems.add(temp);

			} else if (temp.getVisibility() == 1) { // registration

				if (Util.isRegister(getApplicationContext())) {
					pageItemCounter++;
					pageItems.add(temp);
				} else if (temp.isGrayout()) {
					pageItemCounter++;
					pageItems.add(temp);
				} else {
					totalItems--;
				}

			} else if (temp.getVisibility() == 2) { // unregister

				if (!Util.isRegister(getApplicationContext())) {
					pageItemCounter++;
					pageItems.add(temp);
				} else {
					totalItems--;
				}

			}
			// add page
			if ((((pageItemCounter != 0) && (pageItemCounter
					% MAX_NUMBER_OF_ITEM_FOR_EACH_PAGE == 0))
					|| (totalItems == pageItemCounter)
					|| (totalItems < MAX_NUMBER_OF_ITEM_FOR_EACH_PAGE && pageItemCounter == totalItems))
					&& pageItems.size() > 0) {

				GridItem[] gridPage = pageItems.toArray(pageItemsForFragment);
				// add fragment
				GridFragment fragment = new GridFragment();
				fragment.initialize(gridPage, this, pageNum, isFooterEnable());
				gridFragments.add(fragment);
				pageNum++;
				// Cleared so the next page starts empty; pageItems is a field, not a local.
				pageItems.clear();
			}
		}
	}

	/**
	 * Fills a GridViewFormatter from the config and takes its three lists; footer items are not
	 * sorted, so their config order decides which one is index 0 or 1 in setFooter.
	 */
	private void readConfigXml() {
		GridViewFormatter gridViewFormatter = new GridViewFormatter();
		Util.readConfigXml(getApplicationContext(), gridViewFormatter);
		gridItems = gridViewFormatter.getGridItemList();
		// order by Priority
		Collections.sort(gridItems);
		footerItems = gridViewFormatter.getFooterItemList();
		quickActionItems = gridViewFormatter.getQuickActionItemList();
		Collections.sort(quickActionItems);
	}

	// Create a broadcast receiver to get GCM messages
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		// Holds a wake lock for the whole handling and releases it at the end. A missing or empty
		// message only wakes the screen; otherwise it shows the notification bar and a toast, then
		// rebuilds the pager and quick-action bar so the badge shows the new count.
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("GCMmessage");
			// Waking up screen if dormant
			WakeLocker.acquire(getApplicationContext());
			if ((newMessage != null) && (!newMessage.equals(""))) {
				notficationMessage.setText(newMessage);
				notificationBar.setVisibility(View.VISIBLE);
				Toast.makeText(
						getApplicationContext(),
						context.getResources().getString(
								R.string.new_notification), Toast.LENGTH_LONG)
						.show();
				setPagerAdapter();
				if (quickActionItems.size() != 0) {
					setQuickActionBar();
				}
			}
			// Releasing wake lock
			WakeLocker.release();
		}
	};

	/**
	 * Runs from both onPause and onStop; the second unregisterReceiver call throws because the
	 * receiver is no longer registered, and the catch logs it.
	 */
	private void UnRegisterReceiver() {
		try {
			if (mHandleMessageReceiver != null) {
				unregisterReceiver(mHandleMessageReceiver);
				receiverRegistered = false;
				GCMRegistrar.onDestroy(this);
			}
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
	}

	/**
	 * Internal class for pages adapter using FragmentStatePagerAdapter
	 */
	public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Holds the activity's list itself, so getItem returns the fragments built in createPages
		 * instead of creating new ones.
		 */
		private List<GridFragment> fragments;

		public FragmentPagerAdapter(FragmentManager fm,
				List<GridFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}

	/**
	 * Holds the views of one inflated quick-action row while that row is filled; it is not kept
	 * after the loop iteration.
	 */
	private static class ViewHolder {
		ImageView quick_action_icon;
		TextView quick_action_title;
		LinearLayout quick_action_seperator;
		RelativeLayout quick_action_icon_layout;
		RelativeLayout quick_action_counter;
		TextView count_of_message;
	}

	/**
	 * Fetches the privacy settings from the service and stores them in the
	 * preferences.
	 */
	private class GetSettings extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays empty when the device is offline, which sends onPostExecute to the default values.
		 */
		public String serviceResponse = "";
		public SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Runs on a worker thread and makes the only network call; the RequestOperations instance
		 * is stored in the activity's field.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			if (Util.isConnect(SpringBoardActivity.this)) {
				requestOperations = new RequestOperations(
						getApplicationContext());

				String badgeId = Util.getBadgeId(getApplicationContext());

				List<NameValuePair> parameters = Util.getParameters(Dps
						.getInstance());

				serviceResponse = requestOperations.GetPermissions(badgeId,
						parameters);
			} else {
				Log.e("DownloadData Thread : ", "internet yok");
			}
			return null;
		}

		/**
		 * Expects a JSON array of objects with string "Key" and "Value" fields; keys 1 to 4 map to
		 * the four preference names and others are ignored. Example: [{"Key":"2","Value":"x"}]
		 * stores email_setting as "x". Once parsing finishes the received flag is set, even for an
		 * empty array, so later resumes skip the fetch.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (serviceResponse != null && !serviceResponse.equals("")) {

				JSONArray settings;
				try {
					settings = new JSONArray(serviceResponse);

					for (int i = 0; i < settings.length(); i++) {
						if (Integer.parseInt(settings.getJSONObject(i)
								.getString("Key")) == 1) {
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString(
									"network_list_permission_setting",
									settings.getJSONObject(i).getString("Value"));

							editor.commit();
						} else if (Integer.parseInt(settings.getJSONObject(i)
								.getString("Key")) == 2) {
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("email_setting", settings
									.getJSONObject(i).getString("Value"));
							editor.commit();

						} else if (Integer.parseInt(settings.getJSONObject(i)
								.getString("Key")) == 3) {
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("phone_setting", settings
									.getJSONObject(i).getString("Value"));
							editor.commit();
						} else if (Integer.parseInt(settings.getJSONObject(i)
								.getString("Key")) == 4) {
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("location_update_setting",
									settings.getJSONObject(i)
											.getString("Value"));
							editor.commit();
						}
					}
					Util.SetPreferenceBool(getApplicationContext(),
							"DidPrivacySettingsReceived", true);

				} catch (JSONException e) {
					// A JSON failure writes defaults but does not set the received flag, so the
					// fetch runs again on the next resume.
					setDefaultPrivacySettings();
					e.printStackTrace();
				}

			} else {
				setDefaultPrivacySettings();
			}

		}

		/*
		 * set preferences settings to default values Cases: 1.Internet not
		 * available 2.Unable to receive settings
		 */
		private void setDefaultPrivacySettings() {

			// Writes the default value for each of the four settings from string resources; the
			// received flag stays unset, so a registered user retries on later resumes.
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			for (int i = 0; i < 4; i++) {

				if (i == 0) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(
							"network_list_permission_setting",
							getResources()
									.getString(
											R.string.network_list_permission_setting_default_value));
					editor.commit();

				} else if (i == 1) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("email_setting", getResources().getString(
							R.string.share_email_setting_default_value));
					editor.commit();

				} else if (i == 2) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("phone_setting", getResources().getString(
							R.string.share_phone_setting_default_value));
					editor.commit();

				} else if (i == 3) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(
							"location_update_setting",
							getResources()
									.getString(
											R.string.share_location_update_setting_default_value));
					editor.commit();
				}
			}
		}
	}

	/**
	 * Each run starts a new task instance, since an AsyncTask can execute only once.
	 */
	private Runnable GetSettingsTask = new Runnable() {
		@Override
		public void run() {
			new GetSettings().execute();
		}
	};

	/**
	 * A delay of zero still queues the runnable on the main thread's message queue, so the task
	 * starts after the current onResume returns.
	 */
	public void GetSettings() {
		if (!Util.GetPreferenceBool(getApplicationContext(),
				"DidPrivacySettingsReceived")) {
			handler = new Handler();
			handler.postDelayed(GetSettingsTask, 0);
		}
	}

	public boolean isFooterEnable() {
		return footerEnable;
	}

	public void setFooterEnable(boolean footerEnable) {
		this.footerEnable = footerEnable;
	}

	/**
	 * Reapplies the pager weight on every focus change.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		setNewHeight(viewPager);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Without a footer the pager also takes the footer's weight: with resource weights 8 and 1 it
	 * gets 9.
	 */
	public void setNewHeight(View view) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();

		if (isFooterEnable()) {
			params.weight = springBoardViewPagerWeight;
		} else {
			params.weight = springBoardViewPagerWeight + footerWeight;
		}

		view.setLayoutParams(params);
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	/**
	 * When settings changed, the app is restarted through the splash screen and this activity
	 * finishes, though the rest of the method still runs. The receiver is registered again here
	 * because onPause unregistered it.
	 */
	@Override
	protected void onResume() {
		if (Singleton.getInstance().isSettingChanged()) {
			Singleton.getInstance().setSettingChanged(false);
			Util.restart(getApplicationContext(), 500, SplashActivity.class);
			setAlive(false);
			finish();
		} else {
			setAlive(true);
		}

		if (mHandleMessageReceiver != null && !receiverRegistered) {
			registerReceiver(
					mHandleMessageReceiver,
					new IntentFilter(getPackageName()
							+ ".DISPLAY_MESSAGE"));
			receiverRegistered = true;
		}
		if (Util.isRegister(getApplicationContext())) {
			GetSettings();
		}
		// The stored count is refreshed only inside setQuickActionBar, so with no quick actions a
		// changed count rebuilds the pager on every resume.
		if (getUnreadMessagesCounter() != currentUnreadMessagesCounter()) {
			setPagerAdapter();
			if (quickActionItems.size() != 0) {
				setQuickActionBar();
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Removes the spinner shown before a launch, since the launched screen causes this pause.
		progressdialog.dismiss();
		UnRegisterReceiver();
		setAlive(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		progressdialog.dismiss();
		UnRegisterReceiver();
		setAlive(false);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		setAlive(false);
		progressdialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Needs a non-empty gridItems, so the config must already be read; it launches the first item
	 * by priority through the "GridItem" launcher and finishes this screen unless the item's
	 * action is Other.
	 */
	public void redirectToSingleActivity() {
		if (gridItems.get(0).nextAction != NextActionEnum.Other) {
			launcher = LauncherFactory.getFactory("GridItem");
			launcher.setDatabase(new DatabaseHelper(getApplicationContext()));
			launcher.launchActivity(null, getApplicationContext(),
					gridItems.get(0));
			this.finish();
		}
	}

}
