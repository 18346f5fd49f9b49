/*
 * Confirms who owns a scanned badge and sends them to the next screen. onCreate runs setActivity,
 * which binds the views and parses the QR data passed in the intent. It then sets up the menu and
 * action bar, and any exception there ends in ShowError. Tapping "it is me" starts
 * checkParticipantPassword, which posts the badge id to the registration service in the
 * background. The task then reads the shared fields httpRequestStatus and serverMessage, which
 * httpPostRequest fills in, to choose between login, password reset and returning to the scanner.
 */
package com.prinera.micronetworking;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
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
import org.apache.http.protocol.HTTP;

public class MicroNetworkingUserValidation extends ActivityBase implements View.OnClickListener{

	public TextView errorTextView, actionbar_title;
	public RelativeLayout errorContainer;
	private SpringBoardItemBase springBoardItem;
	public SlidingMenu menu;
	public ImageButton menuButton;
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	public boolean menuButtonVisible = false;
	/**
	 * Static, so it stays set for the whole process; startLogin and startPasswordGenerator forward
	 * it unchanged to the next screen.
	 */
	public static String qrData;
	public String badgeID;
	public String serverMessage, pageTitle;
	/**
	 * Stays at its default 0 until a response arrives, and onPostExecute reads 0 as "no answer
	 * from the server".
	 */
	public int httpRequestStatus;
	public static String errorMessage;
	private ProgressDialog progressdialog;
	
	TextView user_name_surname , hello;
	Button it_is_me , it_is_not_me;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		boolean success = setActivity();
		if (!success)
			ShowError();		
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}	

	@SuppressLint("NewApi")
	private boolean setActivity() {
		try {

			setContentView(R.layout.activity_micro_network_user_validation);
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			 user_name_surname = (TextView) findViewById(R.id.user_name_surname);
			 hello = (TextView) findViewById(R.id.hello);
			 				 
			it_is_me = (Button) findViewById(R.id.it_is_me);
			it_is_me.setOnClickListener(this);
			
			it_is_not_me = (Button) findViewById(R.id.it_is_not_me);
			it_is_not_me.setOnClickListener(this);
			
			
			Intent intent = getIntent();
			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);
			
		    // If the intent has no extras, getExtras returns null and this throws, which sends
		    // setActivity into its catch and onCreate into ShowError.
		    qrData = (String) intent.getExtras().get("qrData");
		    
			// The data must hold at least three semicolon-separated fields, e.g. "123;Ann;Lee"
			// gives badgeID "123" and the text "Ann Lee,"; fewer fields throw out of bounds and
			// end in ShowError.
			if( qrData != null && !qrData.equals("")){
				String[] splitStr = qrData.split(";");
				badgeID = splitStr[0]; 
				user_name_surname.setText(splitStr[1] + " " + splitStr[2]+",");
			}else
				startScanner();
			
			// Visibility must be settled first, because setMenu and setActionBar both read
			// menuButtonVisible.
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			return true;
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
	}	
	
	public void startScanner(){
		Intent i = new Intent(getApplicationContext(),MicroNetworkingBadgeScanner.class);
		// Clears any activities above an existing scanner in the back stack, and finish removes
		// this screen so back does not return to it.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	public void startLogin(){
		Intent i = new Intent(getApplicationContext(),MicroNetworkingUserLogin.class);
		i.putExtra("qrData", qrData);
		startActivity(i);
		finish();
	}
	
	public void startPasswordGenerator(String code){
		Intent i = new Intent(getApplicationContext(),MicroNetworkingUserPasswordReset.class);
		i.putExtra("qrData", qrData);
		i.putExtra("code", code);
		// The reset screen gets the code from the server directly, so it is told not to ask the
		// user for one.
		i.putExtra("is_code_required", false);
		startActivity(i);
		finish();
	}

	public void ShowError() {
		errorContainer.setVisibility(View.VISIBLE);
		String title = this.getResources().getString(R.string.loading_error);
		errorTextView
				.setText(title + "\n" + errorMessage);
	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean menuButtonVisible) {
		this.menuButtonVisible = menuButtonVisible;
	}
	
	/**
	 * Without a springboard item the flag keeps its default of false, so no sliding menu is built
	 * and the button stays invisible.
	 */
	private void setMenuButtomVisibility() {
		if(springBoardItem != null){
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,
					springBoardItem));
		}

	}
	
	/**
	 * Set Menu Button Visible/Invisible
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/*set Menu*/
	public void setMenu() {	
		if (isMenuButtonVisible()) {
			// The sliding menu is only created when the button is visible, so menu stays null
			// otherwise.
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, springBoardItem, ContextMenuType);
		
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class,R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			
			// Any action chosen in the menu is stored as a tag on it and carried out only once the
			// menu has closed.
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {			
				@Override
				public void onClosed() {
					LaunchContextMenuAction();
				}
			});
		}
	}
	
	/**
	 * Launch Context Menu Action
	 */
	private void LaunchContextMenuAction() 
	{
		// A null or empty tag means nothing was chosen; otherwise the tag must be a
		// ContextMenuActionEnum, or the cast throws.
		if (menu.getTag(R.id.ContextMenuActionKey) == null || menu.getTag(R.id.ContextMenuActionKey).equals("")) {}
		else
		{		
			ContextMenuActionEnum ContextMenuActionTag = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
			
			switch (ContextMenuActionTag) {
				default:
				// Clearing the tag keeps the same action from running again on the next close.
				menu.setTag(R.id.ContextMenuActionKey, null);
				break;
			}
		}
	}

	public void setActionBar(){
    	ActionBar actionBar = getActionBar();
    	actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.action_bar, null);
        
        menuButton = (ImageButton) v.findViewById(R.id.menubutton);
        actionbar_title = (TextView) v.findViewById(R.id.title);
        
        menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 menu.toggle();
			}
		});
        actionbar_title.setText(getResources().getString(R.string.app_name));
       
        // menuButton must be assigned above before this reads it.
        setMenuButton();       
        actionBar.setCustomView(v);	
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.it_is_me) {
			// An AsyncTask runs only once, so each tap creates a new task.
			new checkParticipantPassword(badgeID , this).execute();
		} else if (id == R.id.it_is_not_me) {
			startScanner();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed in onPause, onStop and onDestroy so the dialog never outlives the window it is
		// attached to.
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
	
	@SuppressWarnings("deprecation")
	public String Request(Context ctx, String controllerName, String articleName, List<NameValuePair> params) {
		// Posts the form and passes the raw response body through Util.clearData before returning
		// it.
		return Util.clearData(httpPostRequest(controllerName, articleName, params, ctx));
    }
	
		
	@SuppressLint("NewApi")
	private String httpPostRequest(String controllerName, String articleName, List<NameValuePair> params, Context ctx) {

		// Above API 9 this relaxes the thread policy for the calling thread, so network calls made
		// from it are not rejected.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		
		// For example, the password check posts to the base URL followed by
		// "registration/CheckParticipantPassword/?type=json".
		HttpPost httppost = new HttpPost(Util.getBaseUrl(ctx) + controllerName + "/" + articleName + "/" + "?type=json" );

		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			
			// Written before the body is read, so a failure while reading still leaves the real
			// status for onPostExecute to act on.
			httpRequestStatus =  response.getStatusLine().getStatusCode();
			
			result = Util.convertStreamToString(entity.getContent());
			
			//when server returns an error
			if(httpRequestStatus != 200 && httpRequestStatus == 500){
				serverMessage = result;
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so the client's connections are released either
			// way.
			httpclient.getConnectionManager().shutdown();
		}
		// Null when the request threw before the body was read.
		return result;
	}
	
	/**
	 * Holds the response text and the parsed code between the background step and the UI step.
	 */
	class checkParticipantPassword extends AsyncTask<Void, Void, Void>{		
		  String result = "";
		  String badgeId = "";
		  int code = 0;
		  Activity activity;
		  
		  public checkParticipantPassword(String badgeId , Activity activity) {
			 this.activity = activity;
			 this.badgeId = badgeId;
		  }

		  protected void onPreExecute() {
			  progressdialog.setMessage(activity.getResources().getString(R.string.please_wait));
			  progressdialog.show();
			  super.onPreExecute();
		  }

		  @Override
		  protected Void doInBackground(Void... arg0) {
		   try {
			   
			// Util.getParameters supplies the base parameters from the Dps instance, and the badge
			// id is added to them.
			List<NameValuePair> parameters = Util.getParameters(Dps.getInstance());
			parameters.add(new BasicNameValuePair("BadgeId", badgeId));
			
			// The request runs on the background thread, while httpRequestStatus and serverMessage
			// are set on the outer activity for onPostExecute to read.
			result = Request(activity, "registration", "CheckParticipantPassword", parameters);			   						   						   
		   } catch (Exception e) {
				errorMessage = e.getMessage();
				Log.e("checkParticipantPassword set error ", "checkParticipantPassword Faild ! " + e.getMessage());
		   }
		   return null;
		  }
		  
		  @Override
		  protected void onPostExecute(Void unused) {
		   super.onPostExecute(unused);
		  	 
		   try {
			   if ((result != null) && !(result.equals(""))){
				   // code stays 0 when the result is empty, null or not a number, since the parse
				   // error is only logged.
				   code = Integer.parseInt(result);	  					   		
			   }
		   } catch (Exception e) {
			   Log.e("Parse Error " , "Request Faild");
		   }	
		   // With status 200 a code of -1 means the user goes to login; any other value, e.g.
		   // "4821", is passed as the reset code, and so is an unparsable body.
		   if(httpRequestStatus == 200){
			   		  if(code == -1){		   
					   Log.e("result", "true");
					   ((MicroNetworkingUserValidation) activity).startLogin();
					   
				   }else{
					   Log.e("result", "false");
					   ((MicroNetworkingUserValidation) activity).startPasswordGenerator(result);
				   }	
		   }else if (httpRequestStatus == 0){
			   // Status 0 means no response was ever recorded, so only a loading error is shown
			   // and the user stays here.
			   Toast.makeText(activity.getApplicationContext(), getResources().getString(R.string.loading_error), Toast.LENGTH_LONG).show();
		   }else if (httpRequestStatus == 500){
			   Log.e("result", "" + serverMessage);
			   // A 500 is treated as an unknown badge, so the user is sent back to scan again; for
			   // any other status only the dialog is closed.
			   Toast.makeText(activity.getApplicationContext(), getResources().getString(R.string.invalid_user_badge), Toast.LENGTH_LONG).show();
			   ((MicroNetworkingUserValidation) activity).startScanner();
		   }		   		   
		   progressdialog.dismiss();		   		   		   
		  }
	}

}
