/*
 * Runs a login screen whose parts (login form, registration entry, social login row) are shown or
 * hidden according to a raw resource parsed by LoginFormAdapter in onCreate. Submit validates the
 * configured fields, checks connectivity and then posts a task that starts RequestLogin, which
 * sends the credentials off the main thread. On a badge-like response it stores the badge and
 * finishes; otherwise it maps the text to an error toast. Facebook login flows through a callback
 * manager fed from onActivityResult, with trackers started in onCreate and stopped in onDestroy.
 * The LinkedIn entry switches between login and logout depending on a stored token preference, and
 * a shared Singleton flag set after a successful login makes onResume close the screen.
 */
package com.prinera.core;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.Dps;
import com.prinera.entity.LoginFormInputTypeEnum;
import com.prinera.entity.LoginFormItem;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.FacebookLoginHelper;
import com.prinera.utility.LinkedinOuth2Helper;
import com.prinera.utility.LoginFormAdapter;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The lint suppression covers the action bar view inflated with a null parent in setActionBar.
 */
@SuppressLint("InflateParams")
public class LoginActivity extends ActivityBase implements View.OnClickListener{

	/* Login Form Variables Start */
	LinearLayout LoginFormViewContainer;
	/**
	 * Login form widgets are bound in onCreate; setLoginFormInputs hides the ones whose configured
	 * item is inactive.
	 */
	LinearLayout user_identity_view_container;
	ImageView user_identity_icon;
	EditText user_identity_text;
	LinearLayout user_password_view_container;
	ImageView user_password_icon;
	EditText user_password_text;
	Button forgot_password_button;
	Button submit_button;
	/* Login Form Variables End */
	
	/* Registration Form Variables Start */
	LinearLayout RegistrationFormViewContainer;
	Button registration_button;
	/* Registration Form Variables End */
	
	/* Social Form Variables Start */
	LinearLayout SocialLoginViewContainer;
	/**
	 * Created before the Facebook button registers its callback, and fed every activity result
	 * from onActivityResult so login results reach mFacebookCallback.
	 */
	CallbackManager  facebookCallbackManager;
	LoginButton facebookLoginButton;
	/**
	 * Both trackers are built by their setup methods and started in onCreate; onDestroy stops them
	 * unconditionally, so they must exist by then.
	 */
	private AccessTokenTracker facebookaccessTokenTracker;
	private ProfileTracker facebookProfileTracker;
	LinearLayout facebook_layout;
	
	LinearLayout linkedin_layout;
	TextView login_linkedin_title;
	
	LinearLayout google_plus_layout;
	
	/* Social Form Variables End */

	public SlidingMenu menu;	
	public ImageButton menuButton;
	/**
	 * Fixed to Item; passed both to the visibility check and to the sliding menu initialiser.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	/**
	 * Stays false unless a springboard item arrives in the intent, and while false setMenu never
	 * builds the menu, leaving menu null.
	 */
	public boolean menuButtonVisible = false;
	
	public ImageButton icon;
	public TextView title;
	/**
	 * Keeps its empty value when the title lookup fails, so the log message then carries no title.
	 */
	private String page_title ="";
	
	Handler handler;
	/**
	 * Filled from the adapter in onCreate: loginItemList drives which inputs are shown,
	 * loginFormItemList drives validation.
	 */
	ArrayList<LoginFormItem> loginItemList = new ArrayList<LoginFormItem>();
	ArrayList<LoginFormItem> loginFormItemList = new ArrayList<LoginFormItem>();
	ArrayList<LoginFormItem> socialFormItemList = new ArrayList<LoginFormItem>();
	ArrayList<LoginFormItem> registrationFormItemList = new ArrayList<LoginFormItem>();
	boolean isLoginFormEnable = false;
	boolean isSocialLoginFormEnable = false;
	boolean isRegistrationFormEnable = false;
	
	/**
	 * Read from the intent extra and forwarded unchanged to every screen this activity launches.
	 */
	private SpringBoardItemBase springBoardItemBase;
	
	LinkedinOuth2Helper linkedinOuth2Helper = new LinkedinOuth2Helper(this);
	FacebookLoginHelper facebookLoginHelper = new FacebookLoginHelper(this);

	//**************Task Handler***************************************************************
	private Runnable RequestLoginTask = new Runnable() {
		@Override
		public void run() {
			new RequestLogin().execute();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must exist before registerCallback further down uses it.
		facebookCallbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.activity_login_form);
													
		LoginFormViewContainer = (LinearLayout) findViewById(R.id.LoginFormViewContainer);
		user_identity_view_container = (LinearLayout) findViewById(R.id.user_identity_view_container);
		user_identity_icon = (ImageView) findViewById(R.id.user_identity_icon);
		user_identity_text = (EditText) findViewById(R.id.user_identity_text);
		user_password_icon = (ImageView) findViewById(R.id.user_password_icon);
		user_password_view_container = (LinearLayout) findViewById(R.id.user_password_view_container);
		user_password_text = (EditText) findViewById(R.id.user_password_text);
		forgot_password_button = (Button) findViewById(R.id.forgot_password_button);
		forgot_password_button.setOnClickListener(this);
		submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);

		RegistrationFormViewContainer = (LinearLayout) findViewById(R.id.RegistrationFormViewContainer);
		registration_button = (Button) findViewById(R.id.registration_button);
		registration_button.setOnClickListener(this);
		
		SocialLoginViewContainer = (LinearLayout) findViewById(R.id.SocialLoginViewContainer);
		facebook_layout = (LinearLayout) findViewById(R.id.facebook_layout);
		facebook_layout.setOnClickListener(this);
		linkedin_layout = (LinearLayout) findViewById(R.id.linkedin_layout);
		login_linkedin_title = (TextView) findViewById(R.id.login_linkedin_title);
		linkedin_layout.setOnClickListener(this);
		google_plus_layout = (LinearLayout) findViewById(R.id.google_plus_layout);
		google_plus_layout.setOnClickListener(this);
		
		// Read before the menu and action bar setup, both of which depend on it.
		springBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");

		LoginFormAdapter loginFormAdapter = new LoginFormAdapter();

		// The raw login resource describes which form sections and inputs are enabled; the adapter
		// parses it once here.
		InputStream inputStream = getResources().openRawResource(R.raw.login);
		loginFormAdapter.generate(inputStream);

		loginItemList = loginFormAdapter.getFormItemsList();
		loginFormItemList = loginFormAdapter.getLoginFormItemList();
		socialFormItemList = loginFormAdapter.getSocialFormItemList();
		registrationFormItemList = loginFormAdapter.getRegistrationFormItemList();
		isLoginFormEnable = loginFormAdapter.isLoginFormEnable();
		isSocialLoginFormEnable = loginFormAdapter.isSocialLoginFormEnable();
		isRegistrationFormEnable = loginFormAdapter.isRegistrationFormEnable();

		// Order matters: the visibility flag must be set before setMenu builds the menu and before
		// setActionBar calls setMenuButton, and the adapter flags must be loaded before
		// setLayoutContainers reads them.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();
		setLayoutContainers();	

		
		facebookLoginButton = (LoginButton) findViewById(R.id.login_button);
				
		// The helper configures the button first; the result callback is then attached through the
		// callback manager.
		facebookLoginHelper.setupFacebookLoginButton(facebookLoginButton);
		facebookLoginButton.registerCallback(facebookCallbackManager, mFacebookCallback);
		
		setupFacebookTokenTracker();
		setupFacebookProfileTracker();
		// Tracking starts only after both trackers have been created by the setup calls above.
		facebookaccessTokenTracker.startTracking();
		facebookProfileTracker.startTracking();
		
		
		// Sets the LinkedIn label from the stored token so it reads login or logout from the
		// start.
		SetupLinkedinLoginButton();
		

	}
	
	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	/**
	 * With no springboard item the flag keeps its default of false and no menu is shown.
	 */
	private void setMenuButtomVisibility() {
		if (springBoardItemBase != null) {
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, springBoardItemBase));
		}
	}

	/**
	 * INVISIBLE keeps the button's space in the custom action bar while hiding it and blocking its
	 * clicks.
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * slidingMenuInitialiser and imageLoader are not declared here, so they come from
	 * ActivityBase; the menu is built from the springboard raw resource.
	 */
	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this,
					imageLoader, springBoardItemBase, ContextMenuType);
			slidingMenuInitialiser
					.createSlidingMenu(
							SlidingMenuListFragmentConcrete.class,
							R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			// An action picked in the menu is stored as a tag and acted on only once the menu has
			// finished closing.
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				@Override
				public void onClosed() {
					
					LaunchContextMenuAction();
				}
			});
		}
	}

	/**
	 * Skips tags that are null or an empty string; any other tag is cast to ContextMenuActionEnum.
	 */
	private void LaunchContextMenuAction() {
		if (menu.getTag(R.id.ContextMenuActionKey) != null
				&& !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);

			// No context menu action is handled on this screen; the pending action is just cleared.
			switch (contextMenuAction) {
			default:
			}

			// Clearing the tag stops the same action from being run again on the next close.
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}

	public void setActionBar() {
		// Hides the stock home and title parts and shows a custom view coloured with the
		// springboard header colour.
		ActionBar actionBar = getActionBar();

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.springboard_header)));

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the layout parameters declared on the inflated root are not applied.
		View v = inflator.inflate(R.layout.action_bar, null);

		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);

		// The listener toggles menu, which exists only when the button is visible.
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});

		try {
			// The item's title is a string resource name that is resolved to an id; any failure,
			// including a missing springboard item, ends in the catch and leaves the title unset.
			int stringId = Util.getStringResIdByName(getApplicationContext(),
					springBoardItemBase.getTitle());
			page_title = getResources().getString(stringId);
			title.setText(page_title);
		} catch (Exception e1) {
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}

		// Looked up in the activity's own layout, not in the inflated action bar view.
		icon = (ImageButton) findViewById(R.id.icon);

		// Needs menuButton assigned above before it can set its visibility.
		setMenuButton();

		actionBar.setCustomView(v);

	}

	/**
	 * Each section is either VISIBLE or GONE; the login inputs are configured only when the login
	 * section is shown.
	 */
	public void setLayoutContainers() {

		if (isLoginFormEnable) {
			LoginFormViewContainer.setVisibility(View.VISIBLE);
			setLoginFormInputs();
		} else {
			LoginFormViewContainer.setVisibility(View.GONE);
		}

		if (isRegistrationFormEnable) {
			RegistrationFormViewContainer.setVisibility(View.VISIBLE);
		} else {
			RegistrationFormViewContainer.setVisibility(View.GONE);
		}

		if (isSocialLoginFormEnable) {
			SocialLoginViewContainer.setVisibility(View.VISIBLE);
		} else {
			SocialLoginViewContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Sums the layout heights of the inputs it hides and shrinks the login container by that
	 * total, e.g. a hidden 60px identity row and a hidden 40px forgot button turn a 300px
	 * container into 200px. The arithmetic relies on each row and the container having an explicit
	 * pixel height.
	 */
	private void setLoginFormInputs() {

		int HiddenViewsTotalHeight = 0;

		for (LoginFormItem item : loginItemList) {
			switch (item.getType()) {
			case UserIdentifier:
				if (item.isActive()) {
					user_identity_view_container.setVisibility(View.VISIBLE);
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) user_identity_view_container.getLayoutParams();
					HiddenViewsTotalHeight += params.height;
					user_identity_view_container.setVisibility(View.GONE);
				}
				break;
			case PasswordField:
				if (item.isActive()) {
					user_password_view_container.setVisibility(View.VISIBLE);
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) user_password_view_container
							.getLayoutParams();
					HiddenViewsTotalHeight += params.height;
					user_password_view_container.setVisibility(View.GONE);
				}
				break;
			case ForgotpasswordButton:
				if (item.isActive()) {
					forgot_password_button.setVisibility(View.VISIBLE);
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) forgot_password_button.getLayoutParams();
					HiddenViewsTotalHeight += params.height;
					forgot_password_button.setVisibility(View.GONE);
				}
				break;
			case SubmitButton:
				if (item.isActive()) {
					submit_button.setVisibility(View.VISIBLE);
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) submit_button.getLayoutParams();
					HiddenViewsTotalHeight += params.height;
					submit_button.setVisibility(View.GONE);
				}
				break;
			// Item types other than these four leave the layout untouched.
			default:

			}
		}
		// Applied once after the loop, so all hidden heights are subtracted in a single update.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) LoginFormViewContainer.getLayoutParams();
		params.height -= HiddenViewsTotalHeight;
		LoginFormViewContainer.setLayoutParams(params);

	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.registration_button) {
			LaunchRegistrationActivity();
		} else if (id == R.id.submit_button) {
			AttemptToLogin();
		} else if (id == R.id.forgot_password_button) {
			// The registration_type string resource picks which reminder screen opens; any value
			// other than the two compared leaves the click without effect.
			if (getResources().getString(R.string.registration_type).equals("classic")) {
				LaunchPasswordReminderActivity();
			} else if (getResources().getString(R.string.registration_type).equals("medline")) {
				LaunchMedlinePasswordReminderActivity();
			}
		} else if (id == R.id.linkedin_layout) {
			
			// An empty stored token means no LinkedIn session, so login starts; otherwise the user
			// is asked to confirm logout.
			if(Util.GetPreferenceString(getApplicationContext(),LinkedinOuth2Helper.LINKEDIN_ACCESS_TOKEN_KEY).equals("")){
				linkedinOuth2Helper.LinkedinLogin();
			}else{
				LogoutLinkedIn();
			}
			
			
		}
	}
	
	/**
	 * Okay removes the LinkedIn user and refreshes the button label before closing; cancel just
	 * closes the dialog.
	 */
	public void LogoutLinkedIn(){
		final Dialog dialog = new Dialog(this,R.style.Theme_CustomDialog);
		dialog.setContentView(R.layout.custom_logout_dialog_box);
		TextView custom_dialog_message = (TextView) dialog.findViewById(R.id.custom_dialog_message);
		Button custom_dialog_cancel_button = (Button) dialog .findViewById(R.id.custom_dialog_cancel_button);
		Button custom_dialog_okay_button = (Button) dialog .findViewById(R.id.custom_dialog_okay_button);
		custom_dialog_message.setText(getResources().getString(R.string.linkedin_logout_dialog_box_title));
		custom_dialog_okay_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
	
	
	
	private void LaunchMedlinePasswordReminderActivity() {
		Intent passwordReminderIntent = new Intent(getApplicationContext(),MedlinePasswordReminderActivity.class);
		passwordReminderIntent.putExtra("SpringBoardItemBase", springBoardItemBase);
		startActivity(passwordReminderIntent);
	}
	
	
	/**
	 * Validation runs first, so no connectivity check or request happens while a field is invalid.
	 */
	private void AttemptToLogin() {
		if (checkInputsValidity()) {
			if (Util.isConnect(this)) {
				Util.hideSoftKeyboard(this);
				// Created on the UI thread during the click, so the zero-delay post runs the task
				// on the main looper, where the AsyncTask must be started.
				handler = new Handler();
				handler.postDelayed(RequestLoginTask, 0);
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.no_internet), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	
	
	/**
	 * Empty or null is false; otherwise the whole string must be digits, so "123" passes and "12a"
	 * fails.
	 */
	public boolean isValidNumber(String number) {
		boolean check;
		if (TextUtils.isEmpty(number)) {
			check = false;
		} else {
			check = number.matches("[0-9]+");
		}
		return check;
	}
	
	/**
	 * Empty or null is false; otherwise the whole string must match the platform phone pattern.
	 */
	public boolean isvalidCellPhone(String number) {
		boolean check;
		if (TextUtils.isEmpty(number)) {
			check = false;
		} else {
			check = Patterns.PHONE.matcher(number).matches();
		}
		return check;
	}
	
	/**
	 * Empty or null is false; otherwise the whole string must match the platform email address
	 * pattern.
	 */
	public final static boolean isValidEmail(String target) {
		boolean check;
		if (TextUtils.isEmpty(target)) {
			check = false;
		} else {
			check = android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
		return check;
	}

	/**
	 * Inactive or not-required items are skipped, and an empty list returns true. Once a check
	 * fails the flag guard skips every later item, so only the first failing field gets an error
	 * and focus.
	 */
	private boolean checkInputsValidity() {
		boolean isLoginMethodVarifid = true;
		for (LoginFormItem item : loginFormItemList) {
			switch (item.getType()) {
			case UserIdentifier:
				if (item.isActive() && item.isRequired() && isLoginMethodVarifid) {
					if(isValidEmail(user_identity_text.getText().toString())){
						isLoginMethodVarifid = true;
					}else{
						isLoginMethodVarifid = false;
						// The error text comes from the item's explanation, resolved as a string
						// resource name.
						user_identity_text.setError(getResources().getString(Util.getStringResIdByName(getApplicationContext(),item.getExplanation())));
						user_identity_text.requestFocus();
					}
				}
				break;
				
			case PasswordField:
				if (item.isActive() && item.isRequired() && isLoginMethodVarifid) {
					// The password is only checked for being non-empty; its content is not
					// examined.
					if(TextUtils.isEmpty(user_password_text.getText())){
						isLoginMethodVarifid = false;
						user_password_text.setError(getResources().getString(Util.getStringResIdByName(getApplicationContext(),item.getExplanation())));
						user_password_text.requestFocus();
					}else{
							isLoginMethodVarifid = true;
					}	
				}
				break;
			default:
			}
		}
		return isLoginMethodVarifid;
	}

	public void LaunchRegistrationActivity() {
		Intent RegistrationActivityIntent = new Intent(getApplicationContext(),RegistrationActivity.class);
		RegistrationActivityIntent.putExtra("SpringBoardItemBase", springBoardItemBase);
		startActivity(RegistrationActivityIntent);
	}

	public void LaunchPasswordReminderActivity() {
		Intent passwordReminderIntent = new Intent(getApplicationContext(),PasswordReminderActivity.class);
		passwordReminderIntent.putExtra("SpringBoardItemBase",springBoardItemBase);
		startActivity(passwordReminderIntent);
	}
		
	/**
	 * Expects text containing "(Err: " followed by a code and builds the resource name "err_" plus
	 * the next six characters, e.g. "Failed (Err: ABC123)" gives "err_ABC123". Without the marker,
	 * tokens[1] throws and the exception message is shown instead.
	 */
	public void onErrorOccurred(String errorMessage) {
		try {
			String[] tokens = errorMessage.split("\\(Err\\: ");
			int stringId = Util.getStringResIdByName(getApplicationContext(), "err_" + tokens[1].substring(0, 6));
			Toast.makeText(getApplicationContext(), getResources().getString(stringId), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_LONG).show();
		}
	}

	

	/**
	 * Runs the login call in the background and decides the outcome on the main thread.
	 */
	private class RequestLogin extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Written in doInBackground and read in onPostExecute; it stays empty until the request
		 * returns.
		 */
		public String serviceResponse = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			RequestOperations requestOperations = new RequestOperations(getApplicationContext());
			// Starts from the shared parameters built from the Dps instance, then appends
			// username, password and the configured event id.
			List<NameValuePair> parameters = Util.getParameters(Dps.getInstance());
			parameters.add(new BasicNameValuePair("Username", user_identity_text.getText().toString()));
			parameters.add(new BasicNameValuePair("Password", user_password_text.getText().toString()));
			// The integer resource is turned into its decimal string by concatenation.
			parameters.add(new BasicNameValuePair("eventId", getResources().getInteger(R.integer.event_id) + ""));
			serviceResponse = requestOperations.loginRequest(parameters);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null or empty response counts as a failure and closes the screen. A digits-only
			// response of at least 19 digits is taken as the badge, and anything else is treated as an error message.
			if (serviceResponse != null && !serviceResponse.equals("")) {
				// For example, a 22-digit response is stored whole as the badge, while only its
				// first 19 characters are registered as the badge id.
				if (isValidNumber(serviceResponse) && serviceResponse.length() >= 19) {
					Util.setBadge(getApplicationContext(), serviceResponse);
					String BadgeId = serviceResponse.substring(0, 19);
		            Util.register(getApplicationContext(),BadgeId);

					Toast.makeText(getApplicationContext(),getResources().getString(R.string.registration_succeed),Toast.LENGTH_SHORT).show();
					// Raising this flag makes onResume finish any screen that checks it when it
					// returns to the foreground.
					Singleton.getInstance().setSettingChanged(true);
					finish();
				} else {
					Log.e("Registration Error", "" + serviceResponse);
					onErrorOccurred(serviceResponse);
				}
			} else {
				Toast.makeText( getApplicationContext(), getResources().getString(R.string.registration_error), Toast.LENGTH_SHORT).show();
				finish();
			}
			// Called last, after the outcome has been handled and the activity possibly finished.
			super.onPostExecute(result);
		}	
	}
	
	
	
	
	
	@Override
	public void onResume() {
		// The flag is read but not reset here, so this screen keeps closing on every resume while
		// it stays set.
		if (Singleton.getInstance().isSettingChanged()) {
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
	public void onDestroy() {
		// Assumes onCreate got far enough to create both trackers.
		facebookaccessTokenTracker.stopTracking();
		facebookProfileTracker.stopTracking();
		super.onDestroy();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding every result lets the Facebook SDK recognise its own login result and call
		// mFacebookCallback.
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * The access token tracker only logs changes; it triggers no other work.
	 */
	private void setupFacebookTokenTracker() {
		facebookaccessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				Log.d("AccessTokenTracker", "Access Token Has been chanced");
			}
		};
	}


	/**
	 * Setup Facebook Profile Tracker.
	 */
	private void setupFacebookProfileTracker() {
		// Any profile change hands the new profile to the helper to send the social user id.
		facebookProfileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
				 facebookLoginHelper.SendSocialUserId(currentProfile);
			}
		};
	}

	

	/***
   	 * Facebook Callback
   	 */
	private FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			// A successful login sends the id of the profile current at that moment.
			facebookLoginHelper.SendSocialUserId(Profile.getCurrentProfile());
		}
		
		// A cancelled Facebook login leaves the screen unchanged.
		@Override
		public void onCancel() {

		}

		@Override
		public void onError(FacebookException e) {
			// Login errors are shown to the user as a long toast with the exception message.
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	};
	
	/**
   	 * Sets the LinkedIn button title depending on whether an access token is stored.
   	 */
	public void SetupLinkedinLoginButton(){
 		// An empty stored token shows the login title; any other value shows the logout title.
 		if(Util.GetPreferenceString(getApplicationContext(),LinkedinOuth2Helper.LINKEDIN_ACCESS_TOKEN_KEY).equals("")){
 			login_linkedin_title.setText(getResources().getString(R.string.login_linkedin_title));
 		}else{
 			login_linkedin_title.setText(getResources().getString(R.string.logout));
 		}
 	}

}
