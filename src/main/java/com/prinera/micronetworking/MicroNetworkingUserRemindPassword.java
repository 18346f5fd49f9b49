/*
 * Collects a numeric code on a screen opened with a scanned qrData string, then passes both on to
 * the password reset screen. onCreate runs setActivity to build the views. If qrData is missing or
 * empty, or any step throws, setActivity returns false, leaves a reason in errorMessage, and the
 * error panel is shown. Pressing the reset button runs attemptValidate, which accepts only digits
 * from 10000 to 50000. It then shows a spinner, starts MicroNetworkingUserPasswordReset and
 * finishes this activity. The progress dialog is dismissed in onPause, onStop and onDestroy.
 */
package com.prinera.micronetworking;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.utility.Util;

public class MicroNetworkingUserRemindPassword extends ActivityBase implements View.OnClickListener{
	//Required
			public RelativeLayout errorContainer;
			public TextView errorTextView;
			public String errorMessage;
			public SlidingMenu menu;
			public ProgressDialog progressdialog;
			public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
			/**
			 * setMenuButtomVisibility only changes menuButtonVisible when this is non-null, so
			 * while it is null the menu button stays hidden and no sliding menu is built.
			 */
			private com.prinera.springboard.SpringBoardItemBase SpringBoardItemBase;
			
			public boolean menuButtonVisible = false;
			public ImageButton menuButton;
			public String pageTitle;
			public TextView actionbar_title;
			
			//--------------------------
			
			//User form components
			ScrollView login_form;
			public String qrData;
			
			EditText user_temporary_key;
			Button user_reset_password;
			
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// ShowError needs errorContainer and errorTextView, which setActivity looks up before
			// any step that can fail on the intent data.
			boolean success = setActivity();
			if(!success)
				ShowError();
		}
		private boolean setActivity() {
			boolean result = false;
			try{
				
				setContentView(R.layout.activity_micro_network_user_remind_password);
				// Keeps the soft keyboard closed when the screen opens, even though the layout has
				// an input field.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				errorContainer = (RelativeLayout)findViewById(R.id.error_container); 
				errorTextView = (TextView)findViewById(R.id.error_text_view); 
				
				login_form = (ScrollView)findViewById(R.id.login_form);
				
				
				user_temporary_key =(EditText)findViewById(R.id.user_temporary_key);
				user_reset_password = (Button)findViewById(R.id.user_reset_password);
				user_reset_password.setOnClickListener(this);
				
				progressdialog = new ProgressDialog(this);
				progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressdialog.setCancelable(false);
				
				// Keep the code field visible above the keyboard
				login_form.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		            @Override
		            public void onGlobalLayout() {
		                if(user_temporary_key.isFocused()) {
		                	// Posting defers the scroll until the current layout pass is over, so
		                	// fullScroll works on the resized form.
		                	login_form.post(new Runnable() {
		                	    public void run() {
		                	    	login_form.fullScroll(ScrollView.FOCUS_DOWN);
		                	    }
		                	});
		                }
		            }
		        });
				
				Intent intent = getIntent();
				// getExtras() returns null when the intent carries no extras, so the get call
				// throws; the catch below then sets errorMessage from the exception.
				qrData = (String) intent.getExtras().get("qrData");
				
				if(qrData!=null && !qrData.equals("")){
					// The second and third ';'-separated tokens form the title, so "X;A;B" gives
					// "A B". Fewer than three tokens throws ArrayIndexOutOfBoundsException, which
					// the catch below reports.
					String[] Tokens = qrData.split(";");
					pageTitle = Tokens[1] +" " + Tokens[2];
					// Order matters: setMenu and setActionBar both read menuButtonVisible, so it
					// must be computed first.
					setMenuButtomVisibility();
					setMenu();
					setActionBar();
					result = true;
				}
				else{
					errorMessage = "Badge Id Null";
				}
					
			}
			catch(Exception e){
				errorMessage = e.getMessage();
			}
			
			return result;
		}
		
		public void attemptValidate() { 
			// Reset errors.
			user_temporary_key.setError(null);
			
			// Store values at the time of the validation attempt.
			String codeText = user_temporary_key.getText().toString();
			 
			boolean cancel = false; 
			View focusView = null; 
			if (TextUtils.isEmpty(codeText)) { 
				user_temporary_key.setError(getString(R.string.error_field_required));
				focusView = user_temporary_key; 
				cancel = true; 
			} 
			
			
			if (cancel) { 
				// There was an error; focus the first 
				// form field with an error. 
				focusView.requestFocus(); 
			} 
			else {
				
				// The pattern allows only digits, so signs and spaces fail here. The range is
				// inclusive, so "10000" and "50000" pass while "9999" and "50001" are rejected.
				if (codeText.matches("[0-9]+")) {
					try {
						int code = Integer.parseInt(codeText);
				    	if(code>50000 || code<10000)
				    		cancel = true;
				    	else
				    		cancel = false;
					}
					catch(NumberFormatException e){
						// Too large for an int, so it is outside the accepted range.
						cancel = true;
					}
				}
				else{
					cancel = true;
				}
				
				if(cancel){
					 user_temporary_key.setError(getString(R.string.invalid_user_code_error));
					 user_temporary_key.requestFocus();
				}
				else{				
				
					progressdialog.setMessage(getResources().getString(R.string.please_wait));
					// The dialog is not cancelable; it disappears when onPause dismisses it as the
					// next activity takes over.
					progressdialog.show();
					startPasswordResetActivity(codeText);
				}
			} 
		}
		public void startPasswordResetActivity(String code){
			Intent passwordResetIntent  = new Intent(getApplicationContext(),MicroNetworkingUserPasswordReset.class);
			// The next screen receives the raw qrData, the code as a string and is_code_required
			// set to true.
			passwordResetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			passwordResetIntent.putExtra("qrData",qrData);
			passwordResetIntent.putExtra("code",code);
			passwordResetIntent.putExtra("is_code_required",true);			
			startActivity(passwordResetIntent);
			// Finishing removes this screen from the back stack, so going back from the reset
			// screen does not return here.
			finish();
			
		}

		public void ShowError(){
			errorContainer.setVisibility(View.VISIBLE);
			String loadingError = getResources().getString(R.string.loading_error);
			 // The generic loading message comes first, and the specific errorMessage follows on a
			 // new line.
			 errorTextView.setText(loadingError + "\n" + errorMessage);
			 
		}
		
		public boolean isMenuButtonVisible() {
			return menuButtonVisible;
		}

		public void setMenuButtonVisible(boolean isMenuButtonVisible) {
			this.menuButtonVisible = isMenuButtonVisible;
		}
		
		/**
		 * The result depends on ContextMenuType, which is fixed to Item for this screen.
		 */
		private void setMenuButtomVisibility() {
			if(SpringBoardItemBase!=null){
				setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
			}
		}
		
		public void setMenuButton(){
			if(isMenuButtonVisible())
				menuButton.setVisibility(View.VISIBLE);
			else
				menuButton.setVisibility(View.INVISIBLE);
				
		}
		
		public void setMenu(){
			if(isMenuButtonVisible()){
				// slidingMenuInitialiser and imageLoader are not declared in this class; they come
				// from ActivityBase.
				slidingMenuInitialiser= new SlidingMenuInitialiser(this, imageLoader,SpringBoardItemBase,ContextMenuType);
				slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class,R.raw.springboard);
				
				menu = slidingMenuInitialiser.getSlidingMenu();
				// Any action stored on the menu's tag is handled only once the menu has finished
				// closing.
				menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {						
					@Override
					public void onClosed() {
						
						LaunchContextMenuAction();						
					}
				});
			}
		}
		
		private void LaunchContextMenuAction(){
			
			// A null or empty tag means no action was chosen, so closing the menu does nothing.
			if(menu.getTag(R.id.ContextMenuActionKey)==null||menu.getTag(R.id.ContextMenuActionKey).equals("")){
				return;
			}
			
			
			ContextMenuActionEnum ACTION_TAG =(ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
						
			// Every action reaches the default branch, which clears the tag so the same action is
			// not run again on the next close.
			switch (ACTION_TAG) {
				default:
					menu.setTag(R.id.ContextMenuActionKey,null);
					break;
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
			// The bar is inflated with no parent and attached later through setCustomView.
			View v = inflator.inflate(R.layout.action_bar, null);
			
			menuButton = (ImageButton)v.findViewById(R.id.menubutton);
			
			//init and set title
			actionbar_title = (TextView)v.findViewById(R.id.title);
			
			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					// menu exists only when setMenu built it; otherwise setMenuButton has made
					// this button invisible.
					menu.toggle();
				}
			});
			actionbar_title.setText(pageTitle);
			
			// This call has to come after menuButton is assigned above, because setMenuButton sets
			// that button's visibility.
			setMenuButton();
			actionBar.setCustomView(v);
		}
		
		//override methods...
		@Override
		protected void onResume() {
			super.onResume();
		}
		@Override
		protected void onDestroy() {
			progressdialog.dismiss();
			super.onDestroy();
		}
		@Override
		protected void onPause() {
			// Dismissing the dialog in pause, stop and destroy keeps it from outliving its window;
			// dismissing a dialog that is not showing has no effect.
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
			
			int id = v.getId();
			// The reset button is the only view registered with this listener, and it starts
			// validation.
			if (id == R.id.user_reset_password) {
				attemptValidate();
			}
		}
		
}
