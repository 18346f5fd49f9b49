/*
 * Screen where a user who scanned a badge sets a new password, then is logged in with it and sent
 * to the main activity. onCreate calls setActivity, which reads the intent extras and splits the
 * badge's QR data; any failure there shows an error panel instead. The save button runs
 * attemptSave, which starts the SavePassword task (POST registration/ResetPassword). If that
 * succeeds, SavePassword starts the Login task (POST registration/Logon), whose success stores the
 * badge and opens the main screen. Both tasks share one progress dialog and read httpRequestStatus
 * and serverMessage, which httpPostRequest writes on the background thread.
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

/**
 * Also serves as the click listener for the save button, dispatched in onClick by view id.
 */
public class MicroNetworkingUserPasswordReset extends ActivityBase implements
		View.OnClickListener {
	// Type of context menu used in this page.
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	/**
	 * Single spinner dialog shared by attemptSave and both tasks; it is not cancelable, so it
	 * stays until a task or a lifecycle callback dismisses it.
	 */
	public ProgressDialog progressdialog;
	private SpringBoardItemBase SpringBoardItemBase;
	public TextView actionbar_title;
	/**
	 * First ';' token of qrData, sent as BadgeId and compared with each server reply to decide
	 * success.
	 */
	public String badgeID;

	// Code key from request.
	public String code;
	public RelativeLayout errorContainer;
	public String errorMessage;
	public TextView errorTextView;
	public SlidingMenu menu;
	public ImageButton menuButton;
	public boolean menuButtonVisible = false;
	public String pageTitle;
	public String qrData;
	public String serverMessage;
	/**
	 * Starts at 200 and is overwritten by each httpPostRequest call; only 200 and 500 are handled
	 * by the tasks' onPostExecute.
	 */
	public int httpRequestStatus=200;
	public TextView title;
	public String userName;
	public ScrollView password_reset_form;
	public EditText user_password;
	public EditText user_password_again;
	public Button password_save;
	/**
	 * Read from the intent; false switches the title to the first-use text.
	 */
	public boolean is_code_required = true;
	String eventId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception inside setActivity is turned into a false result with errorMessage set, so
		// ShowError has text to display.
		boolean success = setActivity();
		if (!success) {
			ShowError();
		}

	}

	private boolean setActivity() {
		try {
			setContentView(R.layout.activity_micro_network_user_password_reset);
			// Keeps the keyboard closed when the screen opens.
			getWindow()
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			title = (TextView) findViewById(R.id.title);
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			password_reset_form = (ScrollView) findViewById(R.id.password_reset_form);
			user_password = (EditText) findViewById(R.id.user_password);
			user_password_again = (EditText) findViewById(R.id.user_password_again);
			password_save = (Button) findViewById(R.id.password_save);
			password_save.setOnClickListener(this);
			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);
			// Whenever layout changes while the confirm field has focus, the form scrolls to the
			// bottom so that field stays visible; the scroll is posted so it runs after the
			// current layout pass.
			password_reset_form
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									if (user_password_again.isFocused()) {
										password_reset_form
												.post(new Runnable() {
													@Override
													public void run() {
														password_reset_form
																.fullScroll(View.FOCUS_DOWN);
													}
												});
									}
								}
							});
			// The event id is a resource integer turned into text because it is sent as a form
			// value in the Login request.
			eventId = Integer
					.toString((getResources().getInteger(R.integer.event_id)));
			Intent i = getIntent();
			// If the intent has no extras, getExtras() returns null and the NullPointerException
			// is caught below; a missing is_code_required extra fails the same way when unboxed to
			// boolean.
			qrData = (String) i.getExtras().get("qrData");
			code = (String) i.getExtras().get("code");
			is_code_required = (Boolean) i.getExtras().get("is_code_required");
			if (!is_code_required) {
				title.setText(getString(R.string.micro_network_user_reset_password_title_first_use));
			}
			if ((qrData == null) || qrData.equals("")) {
				errorMessage = "badge is null";
				return false;
			}
			// qrData needs at least six ';'-separated tokens: token 0 is the badge id, tokens 1
			// and 2 form the page title, token 5 is the user name. With fewer tokens the array
			// access throws and the catch reports the message.
			String[] Tokens = qrData.split(";");
			badgeID = Tokens[0];
			pageTitle = Tokens[1] + " " + Tokens[2];
			this.userName = Tokens[5];
			// Must run before setMenu and setActionBar, which both read menuButtonVisible.
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			return true;
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
	}
	/**
	 * Clears old errors, then checks both fields. If both are empty, focus ends on the confirm
	 * field because it is checked last. Non-empty values must match exactly and case-sensitively,
	 * so "abc" and "abd" put a mismatch error on the confirm field. Only a match starts
	 * SavePassword.
	 */
	public void attemptSave(){
		user_password.setError(null);
		user_password_again.setError(null);
		String password = user_password.getText().toString();
		String password_again = user_password_again.getText().toString();
		boolean cancel = false;
		View focusView = null;
		if (TextUtils.isEmpty(password)) {
			user_password.setError(getString(R.string.error_field_required));
			focusView = user_password;
			cancel = true;
		}
		if (TextUtils.isEmpty(password_again)) {
			user_password_again.setError(getString(R.string.error_field_required));
			focusView = user_password_again;
			cancel = true;
		}
		if (cancel) {
			focusView.requestFocus();
		}else{
			if(password.equals(password_again)){
				progressdialog.setMessage(getResources().getString(R.string.please_wait));
				progressdialog.show();
				new SavePassword(password,badgeID,code,this).execute();	
			}else{
				user_password_again.setError(getString(R.string.micro_network_inputs_are_not_match));
				user_password_again.requestFocus();
			}

		}
		
	}

	// request data from the server
	public String Request(Context context, String controller, String action,
			List<NameValuePair> parameter) {
		return Util
				.clearData(httpPostRequest(controller, action, parameter ,context));
	}
	
	private String httpPostRequest(String controller, String action,
			List<NameValuePair> nameValuePairs, Context context) {
		// Network is allowed on the calling thread for API levels above 9; the tasks call this
		// from doInBackground anyway.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		String getResult = null;
		HttpClient httpclient = new DefaultHttpClient();
		// The URL is the base URL followed by controller, action and a json flag, for example base
		// + "registration/ResetPassword/?type=json".
		HttpPost httppost = new HttpPost(Util.getBaseUrl(context) + controller
				+ "/" + action + "/" + "?type=json");
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity r_entity = response.getEntity();
			
			// The status is stored in a field shared by both tasks, and their onPostExecute reads
			// it. If the request throws, it is set to 500.
			this.httpRequestStatus = response.getStatusLine().getStatusCode();
			getResult = Util.convertStreamToString(r_entity.getContent());
			// On a 500 reply the response body becomes serverMessage, which the tasks write to the
			// log.
			if(this.httpRequestStatus == 500){
				this.serverMessage = getResult;
			}
			

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			this.httpRequestStatus = 500;
			this.serverMessage = e.getMessage();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			this.httpRequestStatus = 500;
			this.serverMessage = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			this.httpRequestStatus = 500;
			this.serverMessage = e.getMessage();
		} finally {
			// The client is created per request, so its connection manager is shut down every
			// time, whether or not the request failed.
			httpclient.getConnectionManager().shutdown();
		}
		// Null when an exception was caught, because getResult is only set after a successful
		// read.
		return getResult;

	}

	protected void startMainActivity() {
		Intent intent = new Intent(getApplicationContext(), Singleton
				.getInstance().getMainClass());
		// CLEAR_TOP removes activities above an existing main activity, and finish() drops this
		// screen from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
	}

	public void ShowError() {
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError + "\n" + errorMessage);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Dismissing in onPause, onStop and onDestroy keeps the dialog from outliving the window
		// while a task is running.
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

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	// checking this page need menu button or not.
	private void setMenuButtomVisibility() {
		// menuButtonVisible keeps its default of false when no springboard item is set, so no
		// sliding menu is built.
		if (this.SpringBoardItemBase != null) {
			this.setMenuButtonVisible(Util.isMenuButtomVisible(
					this.ContextMenuType, this.SpringBoardItemBase));
		}
	}

	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setMenu() {
		// The sliding menu exists only when the button is visible, and setMenuButton uses the same
		// flag, so the button's toggle never runs without a menu.
		if (this.isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this,
					imageLoader, this.SpringBoardItemBase, this.ContextMenuType);
			slidingMenuInitialiser
					.createSlidingMenu(SlidingMenuListFragmentConcrete.class,
							R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			// The action chosen in the menu is stored as a tag on the menu and carried out only
			// after the menu has closed.
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					LaunchContextMenuAction();
				}
			});
		}
	}

	private void LaunchContextMenuAction() {
		// The tag is cleared after it is handled so the same action does not fire again on the
		// next close.
		if ((menu.getTag(R.id.ContextMenuActionKey) != null)
				&& (!menu.getTag(R.id.ContextMenuActionKey).equals(""))) {
			ContextMenuActionEnum actionTag = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);
			switch (actionTag) {
			default:
				break;
			}
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}

	public void setActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The custom action bar layout supplies the menu button and title; the built-in title and
		// home icon are turned off above.
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		actionbar_title = (TextView) v.findViewById(R.id.title);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		actionbar_title.setText(pageTitle);
		this.setMenuButton();
		actionBar.setCustomView(v);
	}

	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.password_save) {
			attemptSave();
		}
		
	}
	/**
	 * Sends the new password with the reset code and badge id. The server's reply must equal the
	 * badge id, ignoring case, to count as success.
	 */
	class SavePassword extends AsyncTask<Void, Void, Void> {
		String result = "";
		String badgeId = "";
		String newPassword = "";
		String code = "";
		Activity activity;

		public SavePassword(String newPassword,String badgeId, String code,Activity act) {
			activity = act;
			this.newPassword = newPassword;
			this.badgeId = badgeId;
			this.code = code;
		}
		@Override
		protected void onPreExecute() {
			progressdialog.setMessage(activity.getResources().getString(R.string.please_wait));
			progressdialog.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Starts from the shared parameter set built from Dps and adds the three reset
				// fields.
				List<NameValuePair> dps = Util.getParameters(Dps.getInstance());
				dps.add(new BasicNameValuePair("PwdRstCode",code));
				dps.add(new BasicNameValuePair("NewPassword", newPassword));
				dps.add(new BasicNameValuePair("BadgeId", badgeId));
				result = Request(activity, "registration", "ResetPassword", dps);

			} catch (Exception e) {
				// An exception here leaves result as "" and httpRequestStatus unchanged, so
				// onPostExecute treats it as a reply that does not match the badge id.
				errorMessage = e.getMessage();
				Log.e("Login set error ", "Login Faild ! " + e.getMessage());
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);
			if (httpRequestStatus == 200) {
				// On success it returns before dismissing the dialog, so the spinner stays up
				// while Login runs and Login dismisses it.
				if (badgeID.equalsIgnoreCase(result)) {
					new Login(userName,newPassword,eventId,badgeID,MicroNetworkingUserPasswordReset.this).execute();
					return;
				} else {
					Log.e("SavePassword set error ", "SavePassword Faild ! "
							+ serverMessage);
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
						getResources().getString(
								R.string.technical_error),
						Toast.LENGTH_LONG).show();

			}
			progressdialog.dismiss();

		}
	}
	
	/* Login for microNetworking */
	private class Login extends AsyncTask<Void, Void, Void> {
		String result = "";
		String badgeId = "";
		String userName = "";
		String password = "";
		String eventId ="";
		Activity activity;

		public Login(String userName,String password,String eventId,String badgeId, Activity act) {
			activity = act;
			this.badgeId = badgeId;
			this.userName = userName;
			this.password = password;
			this.eventId = eventId;
		}
		@Override
		protected void onPreExecute() {
			progressdialog.setMessage(activity.getResources().getString(R.string.please_wait));
			progressdialog.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				List<NameValuePair> dps = Util.getParameters(Dps.getInstance());
				dps.add(new BasicNameValuePair("Username",userName));
				dps.add(new BasicNameValuePair("Password", password));
				// eventId is the resource integer converted to text in setActivity.
				dps.add(new BasicNameValuePair("eventId", eventId));
				Log.e("Request Logon", "Username "+userName+"eventId "+eventId);
				result = Request(activity, "registration", "Logon", dps);

			} catch (Exception e) {
				errorMessage = e.getMessage();
				Log.e("Login set error ", "Login Faild ! " + e.getMessage());
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);
			if (httpRequestStatus == 200) {
				if (badgeID.equalsIgnoreCase(result)) {
					Toast.makeText(
							activity.getApplicationContext(),
							getResources().getString(
									R.string.registration_succeed),
							Toast.LENGTH_LONG).show();
					// The full qrData string is stored as the badge, not just the id.
					Util.setBadge(getBaseContext(), qrData);
					Util.register(getApplicationContext(), badgeId);
					// MAC addresses are recorded only when Util reports that registration took
					// effect.
					if(Util.isRegister(getApplicationContext())){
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
						getResources().getString(
								R.string.registration_error),
						Toast.LENGTH_LONG).show();

			}
			progressdialog.dismiss();

		}
	}
}
