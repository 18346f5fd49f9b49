/*
 * Shows a floor plan page from a bundled HTML asset in a WebView and links it to native code.
 * onCreate reads the booths string, page title and type from the intent and hands the booths to a
 * JSInterface that page script sees as "Android". It then loads the page, and once loading
 * finishes it calls the page's foo() if booths were given. The navigate button and the sliding
 * context menu drive the page by loading javascript: URLs. The menu, and the action-bar button
 * that opens it, exist only when the springboard item from the intent makes the menu visible.
 */
package com.prinera.floorplan;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.Util;

@SuppressLint("JavascriptInterface")
public class FloorPlanActivity extends ActivityBase {
	/*
	 * Navigate Button
	 * */
	private Button navigate;
	/**
	 * Springboard item passed as a serializable extra; when it is absent, menuButtonVisible stays
	 * false, so no sliding menu is built.
	 */
	private SpringBoardItemBase SpringBoardItemBase;
	/*
	 * Floor plan booths information
	 * */
	public String booths = "";
	public Bundle extras;
	/*
	 * WebView :to display svg file
	 * */
	public WebView webView;
	/*
	 * JavaScript Interface for svg part
	 * */
	public JSInterface JSInterface;
	protected ProgressDialog progressdialog;
	public String listSource;
	public TextView title;
	public ImageButton icon;
	public int id_2;
	public int gridViewPosition = 0;
	public String page_title = "";
	/*
	 * Floor plan type passed in the intent extras
	 * */
	public int type = 0;
	public String url;
	public String val;
	public final ContextMenuTypeEnum ContextMenuType=ContextMenuTypeEnum.FloorPlan;
	/**
	 * Menu Button
	 */
	public ImageButton menuButton;
	public boolean menuButtonVisible=false;
	/**
	 * Navigation menu.
	 */
	public SlidingMenu menu;

	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_floorplan);
		navigate = (Button) findViewById(R.id.navigate);
		/*
		 * Getting Intent Extras
		 * */
		SpringBoardItemBase = (SpringBoardItemBase) getIntent()
				.getSerializableExtra("SpringBoardItemBase");
		extras = getIntent().getExtras();
		// Without extras, booths keeps "" and foo() is never called; with extras, a missing key
		// gives null, which onPageFinished also treats as no booths.
		if (extras != null) {
			booths = extras.getString("booths");
			page_title = extras.getString("page_title");
			type = extras.getInt("type");

		}

		JSInterface = new JSInterface(this);
		// The booths string is stored before the page starts loading, so sendInfo already returns
		// it by the time the page can call into Java.
		JSInterface.setBooths(booths);
		/*
		 * Webview Style settings
		 * */
		webView = (WebView) findViewById(R.id.svgView);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// JavaScript must be on for the javascript: URLs (foo(), mapil.toggle(), highlightType())
		// and for the "Android" bridge to work.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowContentAccess(true);
		// Page script reaches JSInterface's annotated methods under the global name Android.
		webView.addJavascriptInterface(JSInterface, "Android");
		
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links load in this same WebView; returning true stops the system from handing
				// them to another app.
				view.loadUrl(url);
				return true;
			}

			/*
			 * after the page is Finished and fully loaded calls the method in
			 * JavaScript "foo()";
			 * */
			public void onPageFinished(WebView view, String url) {
				// Checks both null, from a missing extra, and the empty default.
				if (booths != null && !booths.equals("")) {

					webView.loadUrl("javascript:foo()");
				}
			}
		});

		/*
		 * To write log for java script
		 * */
		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onConsoleMessage(ConsoleMessage cm) {
				// Script console output goes to logcat under tag Mapi with its source line;
				// returning true marks the message as handled.
				Log.d("Mapi", cm.message() + " -- From line " + cm.lineNumber()
						+ " of " + cm.sourceId());
				return true;
			}
		});

		// Loading starts only after both clients are set, so onPageFinished and console logging
		// apply to this page.
		webView.loadUrl("file:///android_asset/a.html");
		/*
		 * button click listener for navigate button
		 * */
		navigate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Each tap asks the page script to toggle its mapil object; the Java side keeps no
				// state for it.
				webView.loadUrl("javascript:mapil.toggle()");
			}
		});

		// Order matters: the visibility flag must be set before setMenu builds the menu and before
		// setActionBar shows or hides the button.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();
	
	}

	public void setActionBar() {
		// The stock title and home icon are hidden and a custom action_bar layout takes their
		// place.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);

		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// menu is built only when the flag is true, and only then is this button visible.
				menu.toggle();
			}
		});
		// The grid passes a string-resource name, the exhibitor page the exhibitor's own name.
		int titleId = Util.getStringResIdByName(this, page_title + "");
		title.setText(titleId != 0 ? getString(titleId) : page_title);
		// icon is looked up in the activity's own layout, not in the inflated bar view v.
		icon = (ImageButton) findViewById(R.id.icon);

		setMenuButton();

		actionBar.setCustomView(v);
	}
	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}
	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}
	private void setMenuButtomVisibility() {
		// Without a springboard item the flag keeps its false default.
		if (SpringBoardItemBase != null)
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,
					SpringBoardItemBase));
	}
	public void setMenuButton() {
		if (isMenuButtonVisible())
			menuButton.setVisibility(View.VISIBLE);
		else
			menuButton.setVisibility(View.INVISIBLE);
	}
	
	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this,
					imageLoader, this.SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser
					.createSlidingMenu(
							SlidingMenuListFragmentConcrete.class,
							R.raw.springboard);

			menu = slidingMenuInitialiser.getSlidingMenu();
			// The chosen context-menu action runs only after the menu has finished closing.
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				public void onClosed() {

					LaunchContextMenuAction();

				}
			});

		}

	}
	private void LaunchContextMenuAction() {
		// The action is read from a tag stored on the menu under ContextMenuActionKey; with no
		// tag, nothing happens.
		if ((menu.getTag(R.id.ContextMenuActionKey) != null)
				&& !menu.getTag(R.id.ContextMenuActionKey).equals("")) {

			ContextMenuActionEnum ACTION_TAG = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);

			switch (ACTION_TAG) {
			
			case Highlight:
				// The floor-plan type comes from a second menu tag, not from the intent's type
				// field; this local shadows that field.
				int type = (Integer) menu.getTag(R.id.FloorPlanTypeId);
				Highlight(type);
				break;
			default:
				break;
			}

		}
	}
	private void Highlight(int index) {
		// For example, index 3 loads javascript:highlightType(3), handing the number to the page
		// script.
		webView.loadUrl("javascript:highlightType(" + index + ")");
	}

}
