/*
 * Shows a registration web page whose URL comes in the intent, and turns a value reported by that
 * page into a stored registration. onCreate sets up the menu, action bar and web view, shows a
 * wait dialog and queues the page load. The load checks connectivity and either loads the URL or
 * leaves the screen. The page calls back through a JavaScript object named Android, whose
 * showToast stores the value, registers with its first 19 characters and finishes the activity in
 * every branch. If setup throws, the error view shows the exception message.
 */
package com.prinera.core;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.ExtendableHtmlViewer;
import com.prinera.utility.Util;

public class RegistrationHtmlViewer extends ExtendableHtmlViewer{

	/**
	 * Alias of the inherited webView, set in SetHtmlViewer and used by the load task and
	 * continueWhenLoaded.
	 */
	WebView localWebView;
	Handler handler;
	private SpringBoardItemBase  SpringBoardItemBase ;
	/**
	 * Becomes true once onPageFinished runs for the loaded page.
	 */
	Boolean webPageFinished = false;

	/**
	 * Starts the load task; it is posted through handler so it runs only after the setup on the
	 * main thread has returned.
	 */
	private Runnable loadUrltowebViewTask = new Runnable() {
		@Override
		public void run() {
			new loadUrltowebView().execute();
		}
	};
	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On false, errorMessage already holds the exception message that ShowError appends.
		boolean success = SetHtmlViewer();
		if(!success)
			ShowError();
	}
	
	/**
	 * set all page view element , load data to web view and register the javascript interface
	 */
	private boolean SetHtmlViewer(){
		try {
			localWebView  = webView;
			// The item and the Url and page_title extras are read first, because the menu and
			// action bar steps below depend on them.
			SpringBoardItemBase = (SpringBoardItemBase)getIntent().getSerializableExtra("SpringBoardItemBase");
			extras = getIntent().getExtras();
			if (extras != null) {
				url = extras.getString("Url");
				page_title = extras.getString("page_title");
			}
			// Order matters: the visibility flag is decided here before setMenu builds the menu
			// and before setActionBar shows or hides the button that toggles it.
			setMenuButtomVisibility();
			setMenu();
			setActionBar();

			progressdialog.setMessage(getResources().getString(R.string.please_wait));
			progressdialog.show();
			handler = new Handler();
			// A zero delay still queues the load on the main looper, so it runs only after this
			// method has attached the WebViewClient and JavaScript interface below.
			handler.postDelayed(loadUrltowebViewTask,0);

			// Both callbacks dismiss the wait dialog, so it closes whether the page loads or
			// fails.
			localWebView.setWebViewClient(new WebViewClient(){

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					progressdialog.dismiss();
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				
				 @Override
				 public void onPageFinished(WebView view, String url) {
				        super.onPageFinished(view, url);
				        progressdialog.dismiss();
				        webPageFinished = true;
				 }
			});

			// Exposes JavaScriptInterface to page scripts as the global Android, so the page calls
			// Android.showToast(value).
			localWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
			return true;
		}catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
	}

	/**
	 * set the menu
	 */
	public void setMenu(){
		if(isMenuButtonVisible()){
		// The menu is built only when the button is visible; otherwise the button is hidden, so
		// its click cannot reach menu.toggle.
		slidingMenuInitialiser = new SlidingMenuInitialiser(this,imageLoader,SpringBoardItemBase,ContextMenuType);
		slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class,R.raw.springboard);
		menu = slidingMenuInitialiser.getSlidingMenu();
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener(){
			@Override
			public void onClosed() {
			}
		});
		}
	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}


	/**
	 * check menu buttom visibility
	 */
	private void setMenuButtomVisibility(){ 
		// Without an item the flag keeps its inherited value.
		if(SpringBoardItemBase != null){
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
		}
	}
	
	/**
	 * set the visility of menu button in action 
	 */
	public void setMenuButton(){
		if(isMenuButtonVisible()){
			menuButton.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the button's space in the layout, so the title does not shift.
			menuButton.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void ShowError(){
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		// The text is the loading_error string, a newline, then the exception message; a null
		// message is printed as the text null.
		errorTextView.setText(loadingError+"\n"+errorMessage);
	}

	
	public void setActionBar(){
		// set the custom actionbar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater inflator = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);

		menuButton = (ImageButton)v.findViewById(R.id.menubutton);
		title  = (TextView)v.findViewById(R.id.title);

		menuButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});

		// A failure while setting the title is only logged, so the rest of the action bar is still
		// applied.
		try{
			title.setText(page_title);
		}catch (Exception e) {
			Log.e("Resource Id Error ",page_title+" Not found in Resource file");
		}

		icon  = (ImageButton)findViewById(R.id.icon);
		
		setMenuButton();

		actionBar.setCustomView(v);
	}


	public void continueWhenLoaded(WebView webView) {
		// Replaces the client with a default one, which drops the dialog-dismiss and
		// webPageFinished callbacks set in SetHtmlViewer.
		localWebView.setWebViewClient(new WebViewClient());
	}

	/**
	 * Instantiate the interface and set the context 
	 */
	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showToast(String value) {
			// The full value is stored as the badge before its length is checked.
			Util.setBadge(mContext,value);
			// Values shorter than 19 characters are rejected; a 25-character value passes, and its
			// first 19 characters become the key.
			if(value.length()<19) {
				Log.e("Registration Error","Wrong BadgeId : "+value);
				Toast.makeText(mContext, getResources().getString(R.string.registration_error), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				String registrationKey = value.substring(0,19);
				Util.register(mContext,registrationKey);
				// Success is judged by reading back the registration state after register has run.
				if(Util.isRegister(mContext)){
					Toast.makeText(mContext, getResources().getString(R.string.registration_succeed), Toast.LENGTH_SHORT).show();
					// Raising the shared settings-changed flag makes SettingActivity's fragment
					// close itself when it next resumes.
					Singleton.getInstance().setSettingChanged(true);
					finish();
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.registration_error), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}

	private class loadUrltowebView extends AsyncTask<Void, Void, Void> {

		public loadUrltowebView(){
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The work is posted back to the UI thread because WebView, Toast and navigation calls
			// must run there; the background thread only does the posting.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(Util.isConnect(RegistrationHtmlViewer.this)){
						Log.e("url", ""+url);
						localWebView.loadUrl(url);
					}else{
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
						progressdialog.dismiss();
						// Without a connection the screen closes itself after the message.
						onBackPressed();
					}
				}
			});
			return null;
		}
	}
}
