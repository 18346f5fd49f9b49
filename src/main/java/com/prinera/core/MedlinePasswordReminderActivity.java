/*
 * Runs a two-step password reminder screen with a sliding menu and a custom action bar. A phone
 * number that passes the phone pattern is sent on a background task, and a reply of "true" hides
 * the first form and shows the validation-code form. The code is then sent as PwdRstCode through
 * the login request. A digit-only reply of at least 19 characters is stored as the badge,
 * registered, and raises the settings-changed flag before the screen closes. Both tasks share one
 * progress dialog, and onResume closes the screen whenever that flag is already set.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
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

public class MedlinePasswordReminderActivity extends
		ActivityBase implements View.OnClickListener 
{
	/**
	 * Menu type passed to the visibility check and to the sliding menu builder.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	public SlidingMenu menu;
	public boolean menuButtonVisible = false;
	public ImageButton menuButton;
	public ImageButton icon;
	public TextView title;
	private SpringBoardItemBase springBoardItemBase;
	private String page_title ="";
	/**
	 * Shared by both request tasks; each branch of their onPostExecute dismisses it.
	 */
	public ProgressDialog progressdialog;
	Handler handler;
	RelativeLayout error_container;
	TextView error_text_view;
	ImageView user_identity_icon;
	EditText user_identity_text;
	Button submit_button;
	/**
	 * Step-one form; it is replaced by NewPasswordViewContainer once the reminder request
	 * succeeds.
	 */
	LinearLayout PasswordReminderViewContainer;
	
	LinearLayout NewPasswordViewContainer;
	EditText validation_code_text;
	Button submit_new_password_button;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medline_password_reminder);
		
		PasswordReminderViewContainer = (LinearLayout)findViewById(R.id.PasswordReminderViewContainer);
		user_identity_icon = (ImageView)findViewById(R.id.user_identity_icon);
		user_identity_text = (EditText)findViewById(R.id.user_identity_text);
		submit_button = (Button)findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);
		
		NewPasswordViewContainer = (LinearLayout)findViewById(R.id.NewPasswordViewContainer);
		validation_code_text = (EditText)findViewById(R.id.validation_code_text);
		submit_new_password_button = (Button)findViewById(R.id.submit_new_password_button);
		submit_new_password_button.setOnClickListener(this);
		
		error_container = (RelativeLayout)findViewById(R.id.error_container);
		error_text_view = (TextView)findViewById(R.id.error_text_view);
		
		progressdialog =  new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot dismiss it while a request is running.
        progressdialog.setCancelable(false);
        // Null when the launching intent carries no such extra; the menu flag then keeps its
        // default of false.
        springBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
        
		// Order matters: the visibility flag must be set before setMenu decides whether to build
		// the menu, and before setActionBar shows or hides the button.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();
	}
	
	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) 
	{
		this.menuButtonVisible = isMenuButtonVisible;
	}
	
	private void setMenuButtomVisibility() 
	{
		if (springBoardItemBase != null) 
		{
			// Only changed when the launching item is present; otherwise no sliding menu is
			// created.
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,springBoardItemBase));
		}
	}
	
	public void setMenuButton() 
	{
		if (isMenuButtonVisible()) 
		{
			menuButton.setVisibility(View.VISIBLE);
		} 
		else 
		{
			menuButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setMenu() 
	{
		if (isMenuButtonVisible()) {
			// slidingMenuInitialiser and imageLoader are inherited from ActivityBase.
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader,springBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class,R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() 
			{
				@Override
				public void onClosed() {
					LaunchContextMenuAction();
				}
			});
		}
	}
	
	private void LaunchContextMenuAction() 
	{
		// The tag is cleared after it is read, so an action stored on the menu is handled once per
		// close.
		if (menu.getTag(R.id.ContextMenuActionKey) != null)
				{
					if (!menu.getTag(R.id.ContextMenuActionKey).equals(""))
					{	
						ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum)  menu.getTag(R.id.ContextMenuActionKey);
						switch (contextMenuAction)
						{
							default: break;
						}
					
						menu.setTag(R.id.ContextMenuActionKey, null);
					}
				} 
	}

	public void setActionBar() 
	{
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.springboard_header)));
		LayoutInflater inflator = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton)v.findViewById(R.id.menubutton);
		title = (TextView)v.findViewById(R.id.title);
		menuButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// menu exists only when the button is visible, which setMenuButton enforces below.
				menu.toggle();
			}
		});
		try
		{
			// If the item is null or its title has no string resource, the exception is logged and
			// the title stays unset while setup continues.
			int stringId = Util.getStringResIdByName(getApplicationContext(), springBoardItemBase.getTitle());
			page_title = getResources().getString(stringId);
			title.setText(page_title);
		}
		catch (Exception e) 
		{
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}
		// Looked up in the activity layout, not in the inflated action bar view v.
		icon = (ImageButton)findViewById(R.id.icon);
		// menuButton must be assigned above before this call.
		setMenuButton();
		actionBar.setCustomView(v);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Two independent checks, one per form button.
		if(id == R.id.submit_button)
		{
			SendValidationCodeResuest();
		}
		
		if(id == R.id.submit_new_password_button)
		{
			SendPasswordResetRequest();
		}		
	}
	
	/**
	 * Each run creates a new task, because an AsyncTask instance can be executed only once.
	 */
	private Runnable ValidationCodeResuestTask = new Runnable() 
	{
		public void run() 
		{
			new ValidationCodeResuest().execute();
		}
	};
	
	private Runnable PasswordResetRequestTask = new Runnable() 
	{
		public void run() 
		{
			new PasswordResetRequest().execute();
		}
	};
	
    private void SendValidationCodeResuest()
    {
    	if (isValidCellPhone(user_identity_text.getText().toString()))
		{
			if (Util.isConnect(this))
			{
				Util.hideSoftKeyboard(this);
				// With a zero delay, the task starts on the main looper right after the click
				// handling returns.
				handler = new Handler();
				handler.postDelayed(ValidationCodeResuestTask, 0L);
			}
			else
			{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			//____ UI Validation ______
			user_identity_text.setError(getResources().getString(R.string.medline_password_reminder_text_explanation));
			// An invalid or empty number shows an inline error instead of sending.
			user_identity_text.requestFocus();
		}
    }
    
    private void SendPasswordResetRequest()
    {
    	// No else branch is needed; the validity check shows its own inline error.
    	if(isPasswordResetParamsValid())
		{
			if (Util.isConnect(this))
			{
				Util.hideSoftKeyboard(this);
				handler = new Handler();
				handler.postDelayed(PasswordResetRequestTask, 0L);
			}
			else
			{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
			}
		}
    }
    
    private boolean isPasswordResetParamsValid()
	{
		boolean ret = true;
		if (ret) 
		{
			// Only an empty field fails; a code made of spaces is accepted and sent.
			if(TextUtils.isEmpty(validation_code_text.getText()))
			{	
				ret = false;
				//____ UI Validation ______
				validation_code_text.setError(getResources().getString(R.string.medline_reset_password_form_validation_explanation));
				validation_code_text.requestFocus();
			}
			else
			{
				ret = true;
			}
		}
		return ret;
	}
	
 	private class ValidationCodeResuest extends AsyncTask<Void,Void,Void>
 	{
 		/**
 		 * Starts empty and is overwritten by doInBackground; null or empty after the call means
 		 * there was no usable reply.
 		 */
 		public String serviceResponse = "";
 		
    	@Override
    	protected void onPreExecute()
    	{
    		progressdialog.setMessage(getResources().getString(R.string.please_wait));
    		progressdialog.show();
    		super.onPreExecute();
    	}
    	
		@Override
		protected Void doInBackground(Void... params) 
		{
			RequestOperations requestOperations = new RequestOperations(getApplicationContext());
			// Common request parameters are built by Util from the Dps singleton.
			List<NameValuePair> parameters = Util.getParameters(Dps.getInstance());
			serviceResponse = requestOperations.MedlineRemindMyPassword(user_identity_text.getText().toString(), parameters);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			if(serviceResponse != null && !serviceResponse.equals(""))
			{
				boolean success = false;
				String value = serviceResponse;
				if (value != null) 
				{
					try
					{
						if (!value.equals("")) {
							// parseBoolean gives true only for "true" in any letter case and does
							// not throw; a reply such as "1" or an error text yields false.
							success = Boolean.parseBoolean(value);
						}
					}
					catch (Exception exception) 
					{
						Log.e("Registration Error", serviceResponse + "");
					}
				}
				if(success)
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.validation_code_has_been_sent_to_your_email), Toast.LENGTH_LONG).show();
					// Switches to the second step, where the validation code is entered.
					PasswordReminderViewContainer.setVisibility(View.GONE);
					NewPasswordViewContainer.setVisibility(View.VISIBLE);
					progressdialog.dismiss();
				}
				else
				{
					// A non-true reply is passed to onErrorOccurred to pick an error message.
					onErrorOccurred(serviceResponse);
					progressdialog.dismiss();
				}
			}
			else
			{
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.registration_error), Toast.LENGTH_SHORT).show();
				// With no reply at all, the screen shows a generic error and closes.
				finish();
			}
			super.onPostExecute(result);
		}
    }
 	
 	private class PasswordResetRequest extends AsyncTask<Void,Void,Void>
 	{
 		public String serviceResponse = "";
    	@Override
    	protected void onPreExecute()
    	{
    		progressdialog.setMessage(getResources().getString(R.string.please_wait));
    		progressdialog.show();
    		super.onPreExecute();
    	}
		@Override
		protected Void doInBackground(Void... params) 
		{
			RequestOperations requestOperations = new RequestOperations(getApplicationContext());
    		List<NameValuePair> parameters = Util.getParameters(Dps.getInstance());
    		// The reset code rides along with the common parameters on the login call.
    		parameters.add(new BasicNameValuePair("PwdRstCode", validation_code_text.getText().toString()));
    		serviceResponse = requestOperations.MedlineloginRequest(parameters);
    		return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			if(serviceResponse != null && !serviceResponse.equals(""))
			{
				// The reset request reuses the login call with the reset code added, and a purely
				// numeric reply of at least 19 digits is taken as a successful registration.
				if(isValidNumber(serviceResponse) && serviceResponse.length() >= 19)
				{
					//Registration is valid. Persist the badge id.
					progressdialog.dismiss();
					// The full reply is stored. For a reply of 25 digits, all 25 are saved as the
					// badge and the first 19 are registered below.
					Util.setBadge(getApplicationContext(),serviceResponse);
					String BadgeId = serviceResponse.substring(0, 19);
					Util.register(getApplicationContext(),BadgeId);
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.registration_succeed), Toast.LENGTH_SHORT).show();
					// onResume checks this flag, so screens that check it close once registration
					// succeeds.
					Singleton.getInstance().setSettingChanged(true);
					finish();
				}
				else
				{
					progressdialog.dismiss();
					Log.e("Registration Error", serviceResponse + "");
					onErrorOccurred(serviceResponse);
				}
			}
			else
			{
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.registration_error), Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}
    }
 	
 	/**
 	 * matches needs the whole string to be ASCII digits: "12345" passes, while "12a" and "" fail.
 	 */
 	public boolean isValidNumber(String number)
 	{
 		boolean ret = false;
 		if (!TextUtils.isEmpty(number) && number.matches("[0-9]+")) {
 			ret = true;
 			}
 		return ret;
 	}
 	
 	/**
 	 * Patterns.PHONE allows an optional leading plus and separators such as spaces, dashes and
 	 * dots, but the core part needs at least three characters. "555-1234" passes and "12" fails.
 	 */
 	public boolean isValidCellPhone(String number)
 	{
 		boolean ret = false;
 		if (TextUtils.isEmpty(number)) {
 			ret = false;
 			}
 		else
 		{
 			ret = android.util.Patterns.PHONE.matcher(number).matches();
 		}
 		return ret;
 	}
 	
 	/**
 	 * Null or empty input is false; anything else must fully match Patterns.EMAIL_ADDRESS.
 	 */
 	public final static boolean isValidEmail(String target)
 	 {
 	  boolean ret = false;
 	  if (TextUtils.isEmpty(target)) {
 	   ret = false;
 	  }
 	  else
 	  {
 	   ret = android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
 	  }
 	  return ret;
 	 }
 	
 	/**
 	 * Takes the six characters after the first "(Err: " marker and shows the string resource named
 	 * err_ plus those characters. For example, "Failed (Err: 100234)" leads to err_100234. A
 	 * missing marker, fewer than six characters, or a failed lookup throws, and the toast shows
 	 * the exception message instead.
 	 */
 	public void onErrorOccurred(String errorMessage) 
	{
		try 
		{
			String[] tokens = errorMessage.split("\\(Err\\: ");
			int stringId = Util.getStringResIdByName(getApplicationContext(),"err_" + tokens[1].substring(0, 6));
			Toast.makeText(getApplicationContext(),getResources().getString(stringId), Toast.LENGTH_LONG).show();
		} 
		catch (Exception exception) 
		{
			Toast.makeText(getApplicationContext(), exception.getMessage(),Toast.LENGTH_LONG).show();
		}
	}
 	
 	@Override
    public void onResume() 
 	{
    	// The check runs before super.onResume, and the flag is not reset here.
    	if (Singleton.getInstance().isSettingChanged())
    	{
    		//close this screen once the settings have changed
    		finish();
    	}
    	super.onResume();
    }
}
