/*
 * Runs the login screen shown after a badge scan. onCreate builds the UI from the "qrData" extra,
 * or opens the scanner when it is missing. Button clicks start AsyncTasks that post form data
 * through Request and httpPostRequest on a background thread. Their onPostExecute reads the
 * activity-wide httpRequestStatus, serverMessage and errorMessage fields that those calls leave
 * behind. One shared progressdialog is shown in each task's onPreExecute and dismissed at the end
 * of onPostExecute, and also on pause, stop and destroy.
 */
package com.prinera.micronetworking;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.Dps;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MicroNetworkingUserLogin extends ActivityBase implements
		View.OnClickListener {

	/**
	 * Read by setMenuButtomVisibility and passed to SlidingMenuInitialiser; when null, the menu
	 * button keeps its false default and no sliding menu is built.
	 */
	private SpringBoardItemBase SpringBoardItemBase;
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	public String errorMessage; // for try catch exception error
	public TextView errorTextView;
	public RelativeLayout errorContainer;
	public ProgressDialog progressdialog;
	public TextView actionbar_title;
	public String pageTitle;
	public ImageButton menuButton;
	/**
	 * Shared flag: setMenu builds the menu and setMenuButton shows the button from this one value,
	 * so the two stay consistent.
	 */
	public boolean menuButtonVisible = false;
	public SlidingMenu menu;
	/**
	 * Holds the response body of the last request that returned HTTP 500; it is not cleared
	 * between requests.
	 */
	public String serverMessage;
	public int httpRequestStatus = 200; // status code of the last HTTP response
	EditText user_name;
	EditText user_password;
	Button user_login;
	ScrollView login_form;
	TextView forgot_my_password;
	/**
	 * Only email is initialised to an empty string; qrData and badgeID start as null.
	 */
	public String qrData, badgeID, email = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isSet = setActivity();
		if (!isSet) {
			ShowError();
		}
	}

	public String getUser_name() {
		return user_name.getText().toString();
	}

	public void setUser_name(String user_name) {
		this.user_name.setText(user_name);
	}

	/**
	 * Returns false if any step throws, with the exception message stored in errorMessage for
	 * ShowError; for example, an intent with no extras makes getExtras() return null and the call
	 * on it throws.
	 */
	private boolean setActivity() {
		try {
			setContentView(R.layout.activity_micro_network_user_login);

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			user_name = (EditText) findViewById(R.id.user_name);
			login_form = (ScrollView) findViewById(R.id.login_form);
			user_password = (EditText) findViewById(R.id.user_password);
			forgot_my_password = (TextView) findViewById(R.id.forgot_my_password);
			forgot_my_password.setOnClickListener(this);
			user_login = (Button) findViewById(R.id.user_login);
			user_login.setOnClickListener(this);
			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);

			// keep the password field visible above the keyboard
			login_form.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							if (user_password.isFocused()) {
								login_form.post(new Runnable() {

									@Override
									public void run() {
										login_form
												.fullScroll(View.FOCUS_DOWN);
									}
								});
							}

						}
					});

			Intent intent = getIntent();
			qrData = (String) intent.getExtras().get("qrData");
			if (qrData != null && !qrData.equals("")) {

				// Fields are separated by ';' and read by position: "id7;First;Last;a;b;mail"
				// gives badgeID "id7", title "First Last" and email "mail". Fewer than six fields
				// makes Tokens[5] throw, so setActivity returns false.
				String[] Tokens = qrData.split(";");
				badgeID = Tokens[0];
				email = Tokens[5];
				pageTitle = Tokens[1] + " " + Tokens[2];

			} else {

				// finish() only schedules the close, so the rest of the setup below still runs;
				// email is still empty, so no user name is filled in.
				startScanner();

			}

			if (email != null && !email.equals("")) {

				setUser_name(email);

			}
			// Order matters: the visibility flag must be set before setMenu reads it, and
			// setActionBar's setMenuButton reads the same flag.
			setMenuButtomVisibility();
			setMenu();
			setActionBar();

			return true;

		} catch (Exception e) {
			errorMessage = e.getMessage();
		}
		return false;
	}

	/**
	 * Validates both fields before any network call. Password is checked first and user name
	 * second, so when both are empty the focus goes to the user name field.
	 */
	public void attemptLogin() {

		// Reset errors.
		user_name.setError(null);
		user_password.setError(null);
		// Store values
		String userName = user_name.getText().toString();
		String userPassword = user_password.getText().toString();
		String event_id = getResources().getInteger(R.integer.event_id) + "";
		boolean cancel = false;
		View focusView = null;

		// Check if password field is empty
		if (TextUtils.isEmpty(userPassword)) {
			user_password.setError(getString(R.string.error_field_required));
			focusView = user_password;
			cancel = true;
		}
		// Check if user name field is empty
		if (TextUtils.isEmpty(userName)) {
			user_name.setError(getString(R.string.error_field_required));
			focusView = user_name;
			cancel = true;
		}
		if (cancel) {
			focusView.requestFocus();
		} else {
			// event_id comes from an integer resource turned into a string; badgeID is the value
			// parsed from the QR data.
			new Login(userName, userPassword, event_id, badgeID, this).execute();

		}
	}

	/**
	 * The raw response body passes through Util.clearData before callers compare it with "true",
	 * "false" or the badge ID.
	 */
	public String Request(Context context, String controller, String action,
			List<NameValuePair> nameValuePairs) {
		return Util.clearData(httpPostRequest(controller, action,
				nameValuePairs, context));
	}

	protected void startMainActivity() {

		Intent myIntent = new Intent(getApplicationContext(), Singleton
				.getInstance().getMainClass());
		// FLAG_ACTIVITY_CLEAR_TOP plus finish() leaves this login screen off the back stack.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		finish();

	}

	/**
	 * Resets httpRequestStatus to 0 first, so a request that throws before a response arrives
	 * reports 0 and callers show the loading error with errorMessage.
	 */
	private String httpPostRequest(String controller, String action,
			List<NameValuePair> nameValuePairs, Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		String result = "";
		httpRequestStatus = 0;
		HttpClient httpclient = new DefaultHttpClient();
		// Example: controller "registration" and action "Logon" give the base URL followed by
		// "registration/Logon/?type=json".
		HttpPost httppost = new HttpPost(Util.getBaseUrl(context) + controller
				+ "/" + action + "/" + "?type=json");
		try {

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			// This status field is shared by every request in this activity. If execute throws, it
			// stays 0, and result stays empty.
			httpRequestStatus = response.getStatusLine().getStatusCode();

			result = Util.convertStreamToString(entity.getContent());
			// Only a 500 response copies its body into serverMessage; other statuses leave the
			// previous serverMessage in place.
			if (httpRequestStatus == 500) {

				serverMessage = result;
			}

		} catch (UnsupportedEncodingException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (IOException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		} finally {
			// The client is built fresh for each call, and its connection manager is shut down
			// whether or not the request succeeded.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	private void startScanner() {

		Intent myIntent = new Intent(getApplicationContext(),
				MicroNetworkingBadgeScanner.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		finish();

	}

	/**
	 * Shows the loading_error text followed by whatever errorMessage holds, which setActivity sets
	 * when it fails.
	 */
	public void ShowError() {

		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError + "\n" + errorMessage);

	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean menuButtonVisible) {
		this.menuButtonVisible = menuButtonVisible;
	}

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
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * With the flag false, menu stays null; setMenuButton then makes the button invisible, so its
	 * toggle handler cannot be clicked.
	 */
	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this,
					imageLoader, SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(
					SlidingMenuListFragmentConcrete.class,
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
	 * Reads the action stored on the menu when it closes and then clears the tag, so a later close
	 * does not act on it again.
	 */
	private void LaunchContextMenuAction() {

		if (menu.getTag(R.id.ContextMenuActionKey) != null
				&& !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);
			switch (contextMenuAction) {
			default:

				break;
			}
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}

	/**
	 * Replaces the stock action bar with a custom layout. menuButton must be found before
	 * setMenuButton runs, and pageTitle comes from the QR data.
	 */
	public void setActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) view.findViewById(R.id.menubutton);
		actionbar_title = (TextView) view.findViewById(R.id.title);
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				menu.toggle();
			}

		});
		actionbar_title.setText(pageTitle);
		setMenuButton();
		actionBar.setCustomView(view);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed in each of onPause, onStop and onDestroy so it does not stay up
		// once the window leaves the foreground.
		progressdialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		progressdialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onStop() {
		progressdialog.dismiss();
		super.onStop();
	}

	@Override
	public void onClick(View v) {

		// The two registered views are told apart by id: one starts the password reminder for the
		// scanned badge, the other runs attemptLogin.
		int id = v.getId();
		if (id == R.id.forgot_my_password) {
			new remindPassword(badgeID, this).execute();
		} else if (id == R.id.user_login) {

			attemptLogin();

		}

	}

	/**
	 * Passes the same qrData on to the reminder screen, which receives it under the same "qrData"
	 * key.
	 */
	public void startPasswordGenerator() {

		Intent myIntent = new Intent(getApplicationContext(),
				MicroNetworkingUserRemindPassword.class);
		myIntent.putExtra("qrData", qrData);
		startActivity(myIntent);
		finish();

	}

	/**
	 * Asks the server to send a password reminder for the badge. Background work only stores the
	 * body; status and body are judged on the UI thread.
	 */
	class remindPassword extends AsyncTask<Void, Void, Void> {
		String result = "";
		String badgeId = "";
		Activity activity;
		Boolean success = false;

		public remindPassword(String badgeId, Activity activity) {
			this.activity = activity;
			this.badgeId = badgeId;

		}

		@Override
		protected void onPreExecute() {

			progressdialog.setMessage(activity.getResources().getString(
					R.string.please_wait));
			progressdialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				List<NameValuePair> nameValuePairs = Util.getParameters(Dps
						.getInstance());
				nameValuePairs.add(new BasicNameValuePair("BadgeId", badgeId));
				result = Request(activity, "registration", "RemindPassword",
						nameValuePairs);
			} catch (Exception e) {
				errorMessage = e.getMessage();
				Log.e("RemindPassword set error ", "RemindPassword Faild ! "
						+ e.getMessage());

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			try {

				// Only a body of "true" (any case) counts as success; any other non-empty body is
				// treated as a failure and also kept in errorMessage.
				if (result != null && !result.equals("")) {

					if (result.equalsIgnoreCase("true")) {
						success = true;
					} else if (result.equalsIgnoreCase("false")) {
						success = false;
					} else {
						success = false;
						errorMessage = result;
					}

				}

			} catch (Exception e) {

				Log.e("Parse Error ", "Request Faild");
			}
			// A status other than 200, 500 or 0 shows no message, but the dialog below is still
			// dismissed.
			if (httpRequestStatus == 200) {
				// A 200 status alone is not enough: the body must also have parsed as true before
				// the flow moves on to the password generator screen.
				if (success) {
					Log.e("result", "true");
					((MicroNetworkingUserLogin) activity)
							.startPasswordGenerator();

				} else {

					Log.e("result", "false");

					Toast.makeText(
							activity.getApplicationContext(),
							getResources().getString(
									R.string.technical_error), Toast.LENGTH_LONG)
							.show();
				}

			} else if (httpRequestStatus == 500) {

				// A 500 shows the generic technical error to the user and logs the server body.
				Log.e("result", "" + serverMessage);
				Toast.makeText(
						activity.getApplicationContext(),
						getResources().getString(R.string.technical_error),
						Toast.LENGTH_LONG).show();

			} else if (httpRequestStatus == 0) {
				Toast.makeText(
						activity.getApplicationContext(),
						getResources().getString(R.string.loading_error)
								+ "\n" + errorMessage, Toast.LENGTH_LONG)
						.show();
			}
			progressdialog.dismiss();
		}

	}

	/**
	 * Same request and parsing pattern as remindPassword against the AddEukToParticipant action;
	 * on 500 it shows the server body itself as the toast, and it has no branch for status 0.
	 */
	class AddEukToParticipant extends AsyncTask<Void, Void, Void> {
		String result = "";
		String badgeId = "";
		Activity activity;
		Boolean success = false;

		public AddEukToParticipant(String badgeId, Activity activity) {
			this.activity = activity;
			this.badgeId = badgeId;

		}

		@Override
		protected void onPreExecute() {

			progressdialog.setMessage(activity.getResources().getString(
					R.string.please_wait));
			progressdialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				List<NameValuePair> nameValuePairs = Util.getParameters(Dps
						.getInstance());
				nameValuePairs.add(new BasicNameValuePair("BadgeId", badgeId));

				result = Request(activity, "registration",
						"AddEukToParticipant", nameValuePairs);
			} catch (Exception e) {
				errorMessage = e.getMessage();
				Log.e("checkParticipantPassword set error ",
						"checkParticipantPassword Faild ! " + e.getMessage());

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			try {
				if (result != null && !result.equals("")) {

					if (result.equalsIgnoreCase("true")) {
						success = true;
					} else if (result.equalsIgnoreCase("false")) {
						success = false;
					} else {
						success = false;
						errorMessage = result;
					}
				}

			} catch (Exception e) {

				Log.e("Parse Error ", "Request Faild");
			}
			if (httpRequestStatus == 200) {
				if (success) {
					Log.e("result", "true");
					Toast.makeText(activity.getApplicationContext(),
							"Euk Added To Participant", Toast.LENGTH_LONG)
							.show();
				} else {

					Log.e("result", "false");
					Toast.makeText(activity.getApplicationContext(), "false",
							Toast.LENGTH_LONG).show();
				}

			} else if (httpRequestStatus == 500) {

				Log.e("result", "" + errorMessage);
				Toast.makeText(activity.getApplicationContext(), serverMessage,
						Toast.LENGTH_LONG).show();

			}
			progressdialog.dismiss();
		}

	}

	/**
	 * Posts the credentials and event id to registration/Logon; on success it stores the badge
	 * data and opens the main activity.
	 */
	private class Login extends AsyncTask<Void, Void, Void> {
		String result = "", badgeId = "", userName = "", password = "",
				eventId = "";
		Activity activity;

		public Login(String userName, String password, String eventId,
				String badgeId, Activity activity) {
			this.activity = activity;
			this.badgeId = badgeId;
			this.userName = userName;
			this.password = password;
			this.eventId = eventId;
		}

		@Override
		protected void onPreExecute() {

			progressdialog.setMessage(activity.getResources().getString(
					R.string.please_wait));
			progressdialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				List<NameValuePair> nameValuePairs = Util.getParameters(Dps
						.getInstance());
				nameValuePairs.add(new BasicNameValuePair("Username", userName));
				nameValuePairs.add(new BasicNameValuePair("Password", password));
				nameValuePairs.add(new BasicNameValuePair("eventId", eventId));
				// Logs the first four parameter entries; if Util.getParameters returns fewer,
				// get() throws, and the catch records the message in errorMessage with no request
				// sent.
				Log.e("Request Logon", "Username " + userName + "Password "
						+ "***" + "eventId " + eventId + "Dps "
						+ nameValuePairs.get(0) + "Dps "
						+ nameValuePairs.get(1) + "Dps "
						+ nameValuePairs.get(2) + "Dps "
						+ nameValuePairs.get(3));
				result = Request(activity, "registration", "Logon",
						nameValuePairs);

			} catch (Exception e) {
				errorMessage = e.getMessage();
				Log.e("Login set error ", "Login Faild ! " + e.getMessage());

			}

			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);

			if (httpRequestStatus == 200) {
				// The server confirms the login by returning the scanned badge ID as its body,
				// compared ignoring case; any other body counts as a failed registration.
				if (badgeID.equalsIgnoreCase(result)) {

					Toast.makeText(
							activity.getApplicationContext(),
							getResources().getString(
									R.string.registration_succeed),
							Toast.LENGTH_LONG).show();
					// The full QR string is saved, the badge is registered, and MAC addresses are
					// stored only if Util.isRegister then reports the device as registered.
					Util.setBadge(getBaseContext(), qrData);
					Util.register(getApplicationContext(), badgeId);
					if (Util.isRegister(getApplicationContext())) {
						Util.setMacAddresses(getApplicationContext());
					}

					startMainActivity();

				} else {
					Log.e("Login set error ", "Login Faild ! " + serverMessage);
					Toast.makeText(
							activity.getApplicationContext(),
							getResources().getString(
									R.string.registration_error),
							Toast.LENGTH_LONG).show();

				}

			} else if (httpRequestStatus == 500) {
				Log.e("Login set error ", "Login Faild ! " + serverMessage);
				Toast.makeText(
						activity.getApplicationContext(),
						getResources().getString(R.string.registration_error),
						Toast.LENGTH_LONG).show();
			} else if (httpRequestStatus == 0) {
				Toast.makeText(
						activity.getApplicationContext(),
						getResources().getString(R.string.loading_error)
								+ "\n" + errorMessage, Toast.LENGTH_LONG)
						.show();
			}
			progressdialog.dismiss();
		}

	}

}
