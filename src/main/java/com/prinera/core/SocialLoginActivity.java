/*
 * Drives a social login screen for Facebook and LinkedIn. onCreate binds the views, reads the
 * launching intent's extras, parses the raw login form, builds the action bar, then wires the
 * Facebook button, callback manager and trackers before setting the LinkedIn label. Facebook
 * results come back through onActivityResult, which forwards them to the callback manager and so
 * to mFacebookCallback. Profile changes reported by the tracker also go to the helper. LinkedIn
 * login state is read from a stored access-token preference, where an empty string means logged
 * out. The trackers started in onCreate are stopped in onDestroy.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.FacebookLoginHelper;
import com.prinera.utility.LinkedinOuth2Helper;
import com.prinera.utility.LoginFormAdapter;
import com.prinera.utility.Util;

import java.io.InputStream;

public class SocialLoginActivity extends ActivityBase implements
		View.OnClickListener {
	public TextView title;
	public ImageButton icon;
	public SlidingMenu menu;
	public ImageButton menuButton;
	public boolean menuButtonVisible = false;
	/**
	 * Stays false when the intent has no such extra: casting null to Boolean succeeds, but
	 * unboxing it throws, and the empty catch in onCreate swallows that.
	 */
	public boolean isSocialRegistration = false;
	/**
	 * Taken from the intent and may be null; setActionBar reads its title to pick the screen
	 * title.
	 */
	private SpringBoardItemBase springBoardItemBase;
	RelativeLayout linkedin_layout, facebook_layout, google_plus_layout;
	CheckBox allow_to_show_on_network;
	/**
	 * Keeps the empty default when the title lookup in setActionBar fails.
	 */
	private String page_title = "";
	Handler handler;
	LinkedinOuth2Helper linkedinOuth2Helper = new LinkedinOuth2Helper(this);
	TextView login_linkedin_title;

	// Fb call back
	CallbackManager facebookCallbackManager;
	LoginButton facebookLoginButton;
	FacebookLoginHelper facebookLoginHelper = new FacebookLoginHelper(this);
	private ProfileTracker facebookProfileTracker;
	private AccessTokenTracker facebookaccessTokenTracker;

	/**
	 * A successful login passes the current profile to the helper. Cancel is ignored, so the
	 * screen stays as it is. An error is shown in a toast.
	 */
	private FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			Profile fbProfile = Profile.getCurrentProfile();
			facebookLoginHelper.SendSocialUserId(fbProfile);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(FacebookException e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before any activity result arrives, because onActivityResult forwards every
		// result to it.
		facebookCallbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.activity_social_login);

		facebook_layout = (RelativeLayout) findViewById(R.id.facebook_layout);
		facebook_layout.setOnClickListener(this);

		linkedin_layout = (RelativeLayout) findViewById(R.id.linkedin_layout);
		login_linkedin_title = (TextView) findViewById(R.id.login_linkedin_title);		
		linkedin_layout.setOnClickListener(this);

		google_plus_layout = (RelativeLayout) findViewById(R.id.google_plus_layout);
		google_plus_layout.setOnClickListener(this);

		allow_to_show_on_network = (CheckBox) findViewById(R.id.allow_to_show_on_network);
		// The checkbox starts from the stored preference. The listener is attached only after
		// setChecked, so this initial value is not written back.
		allow_to_show_on_network.setChecked(Util.GetPreferenceBool(
				getApplicationContext(), getResources().getString(
						R.string.show_social_login_button_on_activities_key)));
		allow_to_show_on_network
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {					

						// Each toggle is stored at once under the same key the checkbox was
						// initialised from.
						Util.SetPreferenceBool(getApplicationContext(),getResources().getString(R.string.show_social_login_button_on_activities_key), isChecked);	
						
					}
				});

		Intent currentintent = getIntent();
		this.springBoardItemBase = (SpringBoardItemBase) currentintent
				.getSerializableExtra("SpringBoardItemBase");
		try {
			// A missing extra gives null, and unboxing it throws; the empty catch leaves the flag
			// false.
			this.isSocialRegistration = (Boolean) currentintent
					.getSerializableExtra("isSocialRegistration");
		} catch (Exception e) {
		}
		// Loading Form
		LoginFormAdapter loginFormAdapter = new LoginFormAdapter();
		// The adapter is local, so whatever generate builds from the raw resource is not kept by
		// this activity.
		InputStream inputStream = getResources().openRawResource(R.raw.login);
		loginFormAdapter.generate(inputStream);

		// Runs after springBoardItemBase is assigned, because the title lookup depends on it.
		setActionBar();

		// Facebook setup and sign in
		facebookLoginButton = (LoginButton) findViewById(R.id.login_button);
		// The helper configures the button before the callback is registered on it.
		facebookLoginHelper.setupFacebookLoginButton(facebookLoginButton);
		facebookLoginButton.registerCallback(facebookCallbackManager,
				mFacebookCallback);
		setupFacebookTokenTracker();
		setupFacebookProfileTracker();
		// Both trackers are created by the setup calls just above; calling startTracking before
		// those calls would hit a null field.
		facebookaccessTokenTracker.startTracking();
		facebookProfileTracker.startTracking();		
		
		//setup linked in login button
		SetupLinkedinLoginButton();
	}

	/**
	 * Creates the action bar to attach an image button as a menu button and the
	 * title of the view to be put on the action bar.
	 */
	public void setActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.springboard_header)));

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		// The menu button is always hidden on this screen.
		menuButton.setVisibility(View.GONE);
		title = (TextView) v.findViewById(R.id.title);
		try {
			// Resolves a string resource whose name is the item's title. A null item or an unknown
			// name lands in the catch, which logs it and leaves the title text as the layout set
			// it.
			int id = Util.getStringResIdByName(getApplicationContext(),
					springBoardItemBase.getTitle());
			this.page_title = getResources().getString(id);
			title.setText(this.page_title);
		} catch (Exception e) {
			Log.e("Resource Id Error ", (springBoardItemBase == null ? null : springBoardItemBase.getTitle())
					+ " Not found in Resource file");
		}
		// Looked up in the activity layout, not in the inflated action bar view v.
		this.icon = (ImageButton) findViewById(R.id.icon);
		actionBar.setCustomView(v);

	}

	/**
	 * Listener implementation for the social login layouts. The LinkedIn
	 * layout logs in, or offers to log out when already logged in.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.linkedin_layout:
			// An empty stored token means no LinkedIn session, so the click starts a login; any
			// other value opens the logout dialog.
			if(Util.GetPreferenceString(getApplicationContext(), LinkedinOuth2Helper.LINKEDIN_ACCESS_TOKEN_KEY).equals("")){
			linkedinOuth2Helper.LinkedinLogin();			
		}
		else
		{
			LogoutLinkedIn();
		}
			break;
		default:
			break;
		}
	}
	
	public void LogoutLinkedIn()
	{
		final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
		dialog.setContentView(R.layout.custom_logout_dialog_box);
		TextView custom_dialog_message = (TextView) dialog
				.findViewById(R.id.custom_dialog_message);
		Button custom_dialog_cancel_button = (Button) dialog
				.findViewById(R.id.custom_dialog_cancel_button);

		Button custom_dialog_okay_button = (Button) dialog
				.findViewById(R.id.custom_dialog_okay_button);
		custom_dialog_message.setText(getResources().getString(
				R.string.linkedin_logout_dialog_box_title));

		custom_dialog_okay_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After unregistering, SetupLinkedinLoginButton re-reads the stored token and sets
				// the label to match.
				linkedinOuth2Helper.UnRegisterLinkedInUser();
				SetupLinkedinLoginButton();
				dialog.cancel();
			}
		});

		custom_dialog_cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Gives boolean value when a valid number is entered. Only digits are
	 * accepted.
	 * <p>
	 * for example: 10 Returns: true -10 Returns: false
	 * 
	 * @param number
	 *            , e.g. "10"
	 * 
	 * @return true if string is valid, false if not.
	 */
	public boolean isValidNumber(String number) {
		if (TextUtils.isEmpty(number))
			return false;
		// At least one digit is required, with no sign or decimal point. For example, "007" gives
		// true, while "-10" and "1.5" give false.
		return (number.matches("[0-9]+"));
	}

	/**
	 * Validating cell phone
	 * 
	 * @param number
	 * @return
	 */
	public boolean isvalidCellPhone(String number) {
		if (TextUtils.isEmpty(number))
			return false;
		// Delegates to the Android phone pattern, which accepts separators such as spaces, dashes
		// and a leading plus.
		return Patterns.PHONE.matcher(number).matches();
	}

	/**
	 * Verified email
	 * 
	 * @param target, user's email
	 * 
	 * @return true if e-mail is valid, false if not
	 */
	public final static boolean isValidEmail(String target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Catch an error and show toast popup with error type.
	 * 
	 * @param data
	 *            , the error message.
	 * 
	 */
	public void onErrorOccurred(String data) {
		String[] error = null;
		try {

			// Expects a marker "(Err: " followed by a code. For example, "Failed (Err: 123456)"
			// splits into error[1] = "123456)", and its first six characters give the name
			// "err_123456". With no marker, error[1] is out of bounds; fewer than six characters
			// fail in substring. Null data also throws. Each of these lands in the catch, which
			// shows the exception message instead.
			error = data.split("\\(Err\\: ");
			int id = Util.getStringResIdByName(getApplicationContext(), "err_"
					+ error[1].substring(0, 6));

			Toast.makeText(getApplicationContext(),
					getResources().getString(id), Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			// id didn't work
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	public void onResume() {
		// finish does not stop this method, so super.onResume still runs, as the framework
		// requires.
		if (Singleton.getInstance()
				.isSettingChanged()) {

			finish();
		}

		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Logs 'app deactivate' App Event.
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onDestroy() {
		// The trackers started in onCreate are stopped before the activity goes away, so they do
		// not keep reporting to it.
		facebookaccessTokenTracker.stopTracking();
		facebookProfileTracker.stopTracking();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the Facebook login result would never reach mFacebookCallback.
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void setupFacebookTokenTracker() {
		facebookaccessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {
				// Only logs the change; token state is not used elsewhere in this activity.
				Log.d("AccessTokenTracker", "Access Token Has been chanced");
			}
		};
	}

	private void setupFacebookProfileTracker() {
		facebookProfileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
				// Each profile change is passed to the helper as given, in addition to the profile
				// sent from onSuccess.
				facebookLoginHelper.SendSocialUserId(currentProfile);
			}
		};
	}

	/**
	 * Uses the same empty-token test as onClick, so the label reads logout exactly when a click
	 * would offer logout.
	 */
	public void SetupLinkedinLoginButton()
	{
		if(Util.GetPreferenceString(getApplicationContext(), LinkedinOuth2Helper.LINKEDIN_ACCESS_TOKEN_KEY).equals("")){
			login_linkedin_title.setText(getResources().getString(R.string.login_linkedin_title));		
		}
		else
		{
			login_linkedin_title.setText(getResources().getString(R.string.logout));
		}
	}
}
