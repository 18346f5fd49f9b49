/*
 * Runs a two-step password reset screen, with an optional sliding context menu and a custom action
 * bar. First the user enters an email; ValidationCodeResuest sends it to the remote service and,
 * when the reply reads as true, swaps the visible panel to the code-and-new-password form.
 * PasswordResetRequest then sends the code, the new password and the same email. A long all-digit
 * reply is stored as a badge and registered, the shared setting-changed flag is raised and the
 * screen closes. Both tasks share one progress dialog and read the input fields directly.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.app.ProgressDialog;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.Dps;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener for both submit buttons; the action bar menu button uses a
 * separate anonymous listener.
 */
public class PasswordReminderActivity extends ActivityBase implements
		OnClickListener {
	
	/**
	 * The first container holds the email form and the second the code-and-password form; the
	 * second becomes visible only after a code request succeeds.
	 */
	LinearLayout PasswordReminderViewContainer,NewPasswordViewContainer;
	ImageView user_identity_icon;
	EditText user_identity_text,validation_code_text,password_text,password_again_text;
	Button submit_button,submit_new_password_button;
	RelativeLayout error_container;
	TextView error_text_view;
	
	/**
	 * One non-cancelable dialog serves both tasks: each shows it in onPreExecute and dismisses it
	 * on every branch of onPostExecute.
	 */
	public ProgressDialog progressdialog;
	Handler handler;

	private SpringBoardItemBase springBoardItemBase;
	public SlidingMenu menu;
	public ImageButton menuButton,icon;
	public TextView title;
	/**
	 * Fixed to Item; passed both to the visibility check and to the sliding menu initialiser, so
	 * the two agree on the menu type.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	public boolean menuButtonVisible = false;
	private String page_title = "";
	/**
	 * Trimmed copies used only to reject whitespace-only input in isPasswordResetParamsValid.
	 */
	private String PASSWORD="",PASSWORD_AGAIN="";
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reminder);
		
		
		PasswordReminderViewContainer=(LinearLayout)findViewById(R.id.PasswordReminderViewContainer);
		user_identity_icon=(ImageView)findViewById(R.id.user_identity_icon);
		user_identity_text=(EditText)findViewById(R.id.user_identity_text);
		submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);
		
		NewPasswordViewContainer=(LinearLayout)findViewById(R.id.NewPasswordViewContainer);
		validation_code_text = (EditText) findViewById(R.id.validation_code_text);
		password_text = (EditText) findViewById(R.id.password_text);
		password_again_text = (EditText) findViewById(R.id.password_again_text);
		submit_new_password_button = (Button) findViewById(R.id.submit_new_password_button);
		submit_new_password_button.setOnClickListener(this);
		
		
		error_container = (RelativeLayout) findViewById(R.id.error_container);
		error_text_view = (TextView) findViewById(R.id.error_text_view);
		
		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setCancelable(false);
		
		
		springBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
		
		// Order matters: setMenu and setActionBar both read menuButtonVisible, so it must be
		// computed first from the intent's item.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();
	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	// Check item context menu visibility
	private void setMenuButtomVisibility() {
		// Without an item in the intent the flag stays false, so no sliding menu is built and the
		// menu button is hidden.
		if (springBoardItemBase != null)
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, springBoardItemBase));
	}

	// sets the context menu button visibility
	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	// sets the sliding menu
	public void setMenu() {
		// if context menu button is visible, initialize the sliding menu
		if (isMenuButtonVisible()) {
			// slidingMenuInitialiser and imageLoader are not declared here, so they are inherited
			// from ActivityBase.
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, springBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class,
					R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			// The chosen action runs only after the menu has finished closing, not when the item
			// is tapped.
			menu.setOnClosedListener(new OnClosedListener() {

				@Override
				public void onClosed() {
					LaunchContextMenuAction();

				}
			});

		}

	}

	// Launch the menu action
	private void LaunchContextMenuAction() {

		// The menu tag holds the selected action; a null or empty-string tag means nothing was
		// chosen.
		if (menu.getTag(R.id.ContextMenuActionKey) != null && !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
			switch (contextMenuAction) {
			
			

			default: {
				// Clearing the tag stops the same action from running again on a later close.
				menu.setTag(R.id.ContextMenuActionKey, null);
				break;
			}
			}
		}
	}

	// sets the action bar
	public void setActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.springboard_header)));

		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);

		// Toggle on click
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// menu exists only when the button is visible, because setMenu builds it under the
				// same flag.
				menu.toggle();
				
			}
		});
		
		// will show the name of the page if it exists in the string.xml file
		try {
			// Any exception here, including a missing string resource or a null item, is logged
			// and the layout's default title text is left in place.
			int res_id = Util.getStringResIdByName(getApplicationContext(), springBoardItemBase.getTitle());
			page_title = getResources().getString(res_id);
			title.setText(page_title);
		} catch (Exception ex) {

			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}
		
		icon = (ImageButton) findViewById(R.id.icon);

		// sets the menu button visibility
		setMenuButton();

		// setMenuButton runs before this so the button already has its final visibility when the
		// view is attached.
		actionBar.setCustomView(v);

	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		
		if (id == R.id.submit_button) {
			SendValidationCodeResuest();
		}
		
		if (id == R.id.submit_new_password_button) {
			SendPasswordResetRequest();
		}

	}
	
	private void SendValidationCodeResuest(){
		// An empty or malformed email sets an inline error on the field instead of sending
		// anything.
		if (isValidEmail(user_identity_text.getText().toString())) {
			
			if (Util.isConnect(this)) {
				// hide the soft keyboard
				Util.hideSoftKeyboard(this);

				// launch password reminder service
				handler = new Handler();
				// A zero delay still posts the task to the main thread's queue, so the AsyncTask
				// is created and executed on the UI thread after this click returns.
				handler.postDelayed(ValidationCodeResuestTask, 0);
			}
			else
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
			}

		} else {
			user_identity_text.setError(getResources().getString(R.string.password_reminder_text_explanation));
			user_identity_text.requestFocus();
		}
	}
	
	private Runnable ValidationCodeResuestTask = new Runnable() {

		@Override
		public void run() {			
			new ValidationCodeResuest().execute();
		}
	};
	
	private Runnable PasswordResetRequestTask = new Runnable() {

		@Override
		public void run() {			
			new PasswordResetRequest().execute();
		}
	};
	
	private void SendPasswordResetRequest(){
		if (isPasswordResetParamsValid()) {
			
			if (Util.isConnect(this)) {
				// hide the soft keyboard
				Util.hideSoftKeyboard(this);

				// launch password reset service
				handler = new Handler();
				handler.postDelayed(PasswordResetRequestTask, 0);
			}
			else
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
			}

		} 
	}
	
	private boolean isPasswordResetParamsValid(){
		
		
		// Each check runs only while valid is still true, so checking stops at the first bad field
		// and only that field gets the error and focus.
		boolean valid = true;
		
		 if (valid) {
			if (TextUtils.isEmpty(validation_code_text.getText())) {
                valid = false;
                validation_code_text.setError(getResources().getString(R.string.reset_password_form_validation_explanation));
                validation_code_text.requestFocus();
      		}else {
      			valid = true;
      		}
		 }
			
		 if (valid) {
			if (TextUtils.isEmpty(password_text.getText())) {
                valid = false;
                password_text.setError(getResources().getString(R.string.reset_password_form_password_explanation));
                password_text.requestFocus();
      		}else {
      			// Trimmed values only test for blank fields; the match test compares the text as typed.
      			PASSWORD = password_text.getText().toString().trim();
      			valid = true;
      		}
		 }
			
		 if (valid) {
			if (TextUtils.isEmpty(password_again_text.getText())) {
                valid = false;
                password_again_text.setError(getResources().getString(R.string.reset_password_form_password_again_explanation));
                password_again_text.requestFocus();
      		}else {
      			PASSWORD_AGAIN = password_again_text.getText().toString().trim();
      			// Example: a password of three spaces passes the raw emptiness check, but trims to
      			// empty, so this branch fails and the error is shown on the repeat field.
      			if(!TextUtils.isEmpty(PASSWORD) && !TextUtils.isEmpty(PASSWORD_AGAIN)){
        			// Password == PasswordAgain
          			if(password_text.getText().toString().equals(password_again_text.getText().toString()))
          			valid = true;
          			else
          			{
          			    // Example: "abc" and "abc " both trim to non-empty, but the raw strings
          			    // differ, so this mismatch error is raised.
          			    valid = false;
          			    password_again_text.setError(getResources().getString(R.string.passwords_not_matches));
          			    password_again_text.requestFocus();   
          			}
        		  }
        		  else
        		  {
        			  valid = false;
        			  password_again_text.setError(getResources().getString(R.string.reset_password_form_password_again_explanation));
            		  password_again_text.requestFocus(); 
        		  }
      			
      		}
		 }
		
		return valid;
	}

	public boolean validNumber(String num) {
		if (!TextUtils.isEmpty(num)) {
			// Accepts one or more ASCII digits only; a sign, space or decimal point fails.
			if (num.matches("[0-9]+")) {
				return true;
			} else
				return false;
		} else {
			return false;
		}
	}

	public boolean validCellPhone(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		} else
			return Patterns.PHONE.matcher(number).matches();
	}

	/**
	 * Null and empty input return false before the pattern is applied.
	 */
	public final static boolean isValidEmail(String target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
	
	public void LaunchRegistrationActivity(){
		
		Intent RegistrationActivityIntent = new Intent(getApplicationContext(),RegistrationActivity.class);
		RegistrationActivityIntent.putExtra("SpringBoardItemBase",springBoardItemBase);
		startActivity(RegistrationActivityIntent);
		 
	}
	
	public void onErrorOccurred(String message) {

		try{
			// Example: "Failed (Err: 100234)" splits into ["Failed ", "100234)"], the first six
			// characters give "100234", and the key becomes "err_100234".
			String[] errCodeArray = message.split("\\(Err\\: ");
			String errCode = errCodeArray[1].substring(0,6);
			String errMsgKey = "err_"+errCode;
			int res_id = Util.getStringResIdByName(getApplicationContext(), errMsgKey);
			
			String ErrorMesage = getResources().getString(res_id);
			Toast.makeText(getApplicationContext(), ErrorMesage,Toast.LENGTH_LONG).show();
			
			
		} catch (Exception ex){
		 
			// A message without the marker, a code shorter than six characters or an unknown key
			// all throw and land here, showing the exception text instead.
			Toast.makeText(getApplicationContext(), ex.getMessage(),Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	public void onResume() {
		// Close the current activity if the Setting had been changed
		if(Singleton.getInstance().isSettingChanged())
			finish();
		
		// finish only requests closing, so the superclass call still has to run.
		super.onResume();
	}

	
/**
 * Requests a validation code for the entered email; the reply is expected to be a boolean string.
 */
private class ValidationCodeResuest extends AsyncTask<Void, Void, Void>{
		
		
		public String serviceResponse="";
		
		
		@Override
		protected void onPreExecute() {
          // Showing progress dialog 
			progressdialog.setMessage(getResources().getString(R.string.please_wait));
	        progressdialog.show();
	        super.onPreExecute();
		}
		
		
		@Override
		protected Void doInBackground(Void... params) {
			
			RequestOperations requestOperations = new RequestOperations(getApplicationContext()); 
			
			// Starts from the common parameter list built from the Dps singleton and adds only the
			// email.
			List<NameValuePair> list =Util.getParameters(Dps.getInstance());
			
			list.add(new BasicNameValuePair("Email",user_identity_text.getText().toString()));
			// The event id comes from an integer resource and is sent as a string.
			serviceResponse = requestOperations.RemindMyPassword(String.valueOf(getResources().getInteger(R.integer.event_id)), list);
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			// A null or empty reply is treated as a failed request and closes the screen.
			if(serviceResponse!=null && !serviceResponse.equals("") ){
			        	
			    boolean success=false;
			    
			    String value = serviceResponse;
			    if(value !=null){
			    	try{
				    	// parseBoolean returns true only for "true" in any letter case; any other
				    	// text leaves success false and goes to onErrorOccurred.
				    	if(!value.equals(""))
				    		success = Boolean.parseBoolean(value);
				    	
			    	}catch(Exception ex){
			    		Log.e("Registration Error",""+serviceResponse);
			    	}
			    }
			    
			    if(success == true){
			    	
			    	Toast.makeText(getApplicationContext(),getResources().getString(R.string.validation_code_has_been_sent_to_your_email),Toast.LENGTH_LONG).show();
			    	// Swapping the panels keeps the entered email, which PasswordResetRequest
			    	// sends again.
			    	PasswordReminderViewContainer.setVisibility(View.GONE);
			    	NewPasswordViewContainer.setVisibility(View.VISIBLE);
			    	progressdialog.dismiss();
			    }
			    	
			   else{
				    onErrorOccurred(serviceResponse);
			        progressdialog.dismiss();
			        }
			        
			    
			}
			else
			{
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_error),Toast.LENGTH_SHORT).show();
				finish();
			}
			
			super.onPostExecute(result);
		}
		
		
		
	}

/**
 * Submits the validation code, new password and email; success is judged by the shape of the
 * reply.
 */
private class PasswordResetRequest extends AsyncTask<Void, Void, Void>{
	
	
	public String serviceResponse="";
	
	
	@Override
	protected void onPreExecute() {
      // Showing progress dialog 
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
        progressdialog.show();
        super.onPreExecute();
	}
	
	
	@Override
	protected Void doInBackground(Void... params) {
		
		RequestOperations requestOperations = new RequestOperations(getApplicationContext()); 
		  
		
		List<NameValuePair> list =Util.getParameters(Dps.getInstance());
		
		// The new password is sent as typed, not trimmed.
		list.add(new BasicNameValuePair("NewPassword",password_text.getText().toString()));
		list.add(new BasicNameValuePair("PwdRstCode",validation_code_text.getText().toString()));
		list.add(new BasicNameValuePair("Email",user_identity_text.getText().toString()));
		serviceResponse = requestOperations.ResetMyPassword(String.valueOf(getResources().getInteger(R.integer.event_id)), list);
		
		return null;
	}
	
	
	@Override
	protected void onPostExecute(Void result) {
		if(serviceResponse!=null && !serviceResponse.equals("") ){
		        	
		    // A reset succeeds only when the reply is at least 19 digits; any other non-empty reply
		    // is treated as error text and passed to onErrorOccurred.
		    if(validNumber(serviceResponse) && serviceResponse.length() >= 19){
		    	progressdialog.dismiss();
		    	
				// The full reply is stored as the badge, while only its first 19 digits are
				// registered; for example, a 21-digit reply registers digits 1 to 19.
				Util.setBadge(getApplicationContext(), serviceResponse);
				String BadgeId = serviceResponse.substring(0, 19);
				Util.register(getApplicationContext(), BadgeId);
				
		    	Toast.makeText(getApplicationContext(),getResources().getString(R.string.registration_succeed),Toast.LENGTH_SHORT).show();
		    	// Raising this flag makes any screen that checks it in onResume, such as this one,
		    	// close itself.
		    	Singleton.getInstance().setSettingChanged(true);
				finish();
		    }
		    	
		    else{
		        progressdialog.dismiss();
		        Log.e("Registration Error",""+serviceResponse);
			    onErrorOccurred(serviceResponse);
		        
		        }
		        
		    
		}
		else
		{
			progressdialog.dismiss();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_error),Toast.LENGTH_SHORT).show();
			// Unlike an error reply, an empty or null reply closes the screen.
			finish();
		}
		
		super.onPostExecute(result);
	}
	
	
	
}
	
}
