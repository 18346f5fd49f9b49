/*
 * Shows a springboard item's web page in a WebView, or a saved copy of it when the device is
 * offline. Setup reads the item and page details from the launching intent, builds the sliding
 * menu and action bar, and posts a load task that runs after onCreate returns. Online, the page
 * loads from its Url and, once finished, is archived to external storage under listSource_id.
 * Offline, that archive is read back, as .mht on KitKat and later or as .xml before. Link clicks
 * for mail, phone, Skype, maps and YouTube go to other apps, and pages on the item's own host may
 * call the "Android" bridge.
 */
package com.prinera.core;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ExtendableHtmlViewer;
import com.prinera.utility.Util;

import java.io.File;
import java.io.FileInputStream;

public class SpringBoardHtmlViewer extends ExtendableHtmlViewer {

	WebView localWebView;
	/**
	 * Read from the "SpringBoardItemBase" serializable extra; the page-finished and back-key
	 * handlers call isCacheable() on it without a null check.
	 */
	private SpringBoardItemBase SpringBoardItemBase;
	Handler handler;
	Boolean webPageFinished = false;
	private boolean isPageLoaded;
	/**
	 * Written by the WebViewClient on the UI thread and read by the JavaScript bridge on another
	 * thread, hence volatile.
	 */
	private volatile boolean isItemPage;
	/**
	 * Set on any load error and never cleared, so a single error stops archiving for the rest of
	 * this activity's life.
	 */
	private boolean isLoadFailed;

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// On failure, errorMessage holds the exception's message for ShowError.
		boolean success = SetViewer();
		if (!success) {
			ShowError();
		}
	}

	private String FOLDERNAME = "";

	private boolean SetViewer() {
		try {

			localWebView = webView;

			extras = getIntent().getExtras();
			FOLDERNAME = "/" + getResources().getString(R.string.app_folder_name) + "/";

			SpringBoardItemBase = (SpringBoardItemBase) this.getIntent().getSerializableExtra("SpringBoardItemBase");
			if (extras != null) {
				id = extras.getInt("id");
				url = extras.getString("Url");
				page_title = extras.getString("page_title");
				listSource = extras.getString("ListSource");
			}

			// Visibility must be set before setMenu, which builds the sliding menu only when the
			// button is visible.
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			// load webpage
			handler = new Handler();
			// A zero delay still defers the load to a later turn of the main looper, after
			// onCreate has finished.
			handler.postDelayed(loadUrltowebViewTask, 0);

			if (getResources().getBoolean(R.bool.social_network_login)) {
				// Exposes JavaScriptInterface to page scripts as window.Android.
				localWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
			}
			localWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("mailto:")) {
						MailTo mt = MailTo.parse(url);
						Intent intent = Util.newEmailIntent(SpringBoardHtmlViewer.this, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
						startActivity(intent);
					} else if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
					} else if (url.startsWith("skype:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

						startActivity(intent);
					} else if (url.startsWith("geo:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else if (url.contains(".youtube.com/")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else {
						view.loadUrl(url);
					}
					// Returning true in every branch means this method decides each navigation
					// itself; other pages are loaded back into this same view.
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Only pages from the item's own host may call the bridge.
					isItemPage = TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(SpringBoardHtmlViewer.this.url).getHost());
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// The error page shown instead is not archived over the saved copy.
					isLoadFailed = true;
				}

				public void onPageFinished(WebView view, String url) {
					isPageLoaded = true;
					if (Util.isConnect(SpringBoardHtmlViewer.this)) {
						// Only the item's first page is archived, since canGoBack is false only
						// before any in-page navigation.
						if (!isLoadFailed && SpringBoardItemBase.isCacheable() && !view.canGoBack()) {
							new SaveHtml().execute();
						}
					}
					progressdialog.dismiss();
				}

			});
			return true;
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}

	}

	private class MyWebClient extends WebViewClient {
		/**
		 * Used in place of the main client after an .xml archive has loaded, so later finished
		 * pages only set webPageFinished.
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			webPageFinished = true;
		}
	}

	public class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/** Called from the item's own pages; "1" reports a successful registration */
		@JavascriptInterface
		public void showToast(String toast) {

			if (getResources().getBoolean(R.bool.social_network_login)) {
				if (toast.equals("1") && isItemPage) {
					Toast.makeText(mContext, getResources().getString(R.string.registration_succeed),
							Toast.LENGTH_SHORT).show();

					DatabaseHelper db = new DatabaseHelper(getApplicationContext());
					db.deleteListTableEntries();

					DatabaseHelper dbPart = new DatabaseHelper(getApplicationContext());
					dbPart.deleteParticipantListTableEntries();

					Singleton.getInstance().setSettingChanged(true);

					finish();
				}
			}

		}

	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	private void setMenuButtomVisibility() {
		if (SpringBoardItemBase != null) {
			// Whether the button shows depends on the context menu type and the item.
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
		}
	}

	public void setMenuButton() {

		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else
			menuButton.setVisibility(View.INVISIBLE);

	}

	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader,
					SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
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
	 * Runs each time the sliding menu closes and reads the action that the menu stored as a tag.
	 * Share is the only action handled, and only after a page or archive has loaded.
	 */
	private void LaunchContextMenuAction() {
		if (isPageLoaded)
			if (menu.getTag(R.id.ContextMenuActionKey) != null
					&& !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
				ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
				switch (contextMenuAction) {

				case Share:
					share();
					break;
				default:
					break;
				}
			}
	}

	public void setActionBar() {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);

		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);



		menuButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Assumes menu exists, which setMenu guarantees only when the button is visible.
				menu.toggle();
			}
		});
		try {
			// page_title arrives as a string resource name, not as text. If no resource has that
			// name, the error is logged and the title view keeps its layout text.
			int stringId = Util.getStringResIdByName(getApplicationContext(), page_title);

			page_title = getResources().getString(stringId);

			title.setText(page_title);
		} catch (Exception e) {
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}

		icon = (ImageButton) findViewById(R.id.icon);
		setMenuButton();
		actionBar.setCustomView(v);

	}

	/**
	 * Loads listSource_id plus an extension from external storage and returns false when storage
	 * is missing, the file is absent, the .xml cannot be parsed or any exception occurs. For
	 * example, listSource "news" and id 7 look for news_7.mht on KitKat and later, or news_7.xml
	 * before.
	 */
	public boolean readArchive(final String filePath) {

		Boolean isArchiveAvaliable = true;

		try {
			if (Util.isExternalMemoryAvailable()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

					// read web page mht

					File destination = new File(filePath + ".mht");

					if (destination.exists()) {

						// On KitKat and later, the .mht file is handed to the WebView as a file
						// URL and rendered there directly.
						webView.loadUrl("file://" + filePath + ".mht");
						isArchiveAvaliable = true;

					} else{
						isArchiveAvaliable = false;
					}
				} else {

					// read web page xml

					File destination = new File(filePath + ".xml");

					if (destination.exists()) {

						FileInputStream inputStream = new FileInputStream(destination);

						WebArchiveReader reader = new WebArchiveReader() {
							@Override
							void onFinished(WebView webview) {

								continueWhenLoaded(webview);
								isPageLoaded = true;
								progressdialog.dismiss();

							}
						};

						try {
						if (reader.readWebArchive(inputStream)) {
							reader.loadToWebView(localWebView);
							isArchiveAvaliable = true;
						} else{
							isArchiveAvaliable = false;
						}
						} finally {
							// Closes the stream whether or not parsing succeeds.
							inputStream.close();
						}

					} else{
						isArchiveAvaliable = false;
					}
				}
			}else{
				isArchiveAvaliable = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			isArchiveAvaliable = false;

		}

		return isArchiveAvaliable;

	}

	public void continueWhenLoaded(WebView webview) {
		localWebView.setWebViewClient(new MyWebClient());

	}

	/**
	 * fileName must carry the same listSource_id and extension that readArchive looks for. The
	 * folder is created if needed, and any exception is swallowed, so a failed save leaves no
	 * archive and shows nothing.
	 */
	public void saveArchive(final String fileName) {
		try {

			if (Util.isExternalMemoryAvailable()) {
				// store the web page
				File filesDirectory = new File(Environment.getExternalStorageDirectory() + FOLDERNAME);
				if (!filesDirectory.exists()) {
					filesDirectory.mkdirs();
				}
				localWebView.saveWebArchive(filesDirectory.toString() + File.separator + fileName);

			}

		} catch (Exception e) {

		}

	}

	private Runnable loadUrltowebViewTask = new Runnable() {

		@Override
		public void run() {
			new loadUrltowebView().execute();
		}
	};

	/**
	 * The constructor shows the progress dialog on the thread that creates the task, which here is
	 * the main thread running the posted Runnable.
	 */
	private class loadUrltowebView extends AsyncTask<Void, Void, Void> {

		public loadUrltowebView() {
			progressdialog.setMessage(getResources().getString(R.string.please_wait));
			progressdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// All work is posted back to the UI thread because the WebView may only be touched
			// there; the background thread only schedules it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String filePath;

					if (Util.isConnect(SpringBoardHtmlViewer.this)) {
						localWebView.loadUrl(url);
					} else {
						filePath = Environment.getExternalStorageDirectory() + FOLDERNAME + listSource + "_" + id;

						if (Util.isConnect(SpringBoardHtmlViewer.this)) {
							localWebView.loadUrl(url);
						} else {
							// With neither a connection nor a readable archive, the dialog is
							// dismissed, a toast is shown and the screen backs out.
							if (!readArchive(filePath)) {
								progressdialog.dismiss();
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.no_internet_no_archive_of_web_page),
										Toast.LENGTH_LONG).show();
								onBackPressed();
							}
						}
					}
				}
			});
			return null;
		}

	}

	private class SaveHtml extends AsyncTask<Void, Void, Void> {
		public SaveHtml() {
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... unused) {

			// Like the load task, this runs on the UI thread, since saveWebArchive is a WebView
			// call.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (Util.isConnect(SpringBoardHtmlViewer.this)) {
						if (Util.isExternalMemoryAvailable()) {
							// The extension chosen by SDK level matches the one readArchive
							// expects on the same device.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								saveArchive(listSource + "_" + id + ".mht");
							} else {
								saveArchive(listSource + "_" + id + ".xml");
							}

						}
					} else {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.no_internet_old_database), Toast.LENGTH_LONG).show();
					}

				}
			});

			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {

		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed at every stop point so it does not outlive the window.
		progressdialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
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

	/** Goes back in the web history when possible, otherwise finishes the activity */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back walks the web history only for cacheable items; otherwise it finishes at once, even
		// if history exists.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && SpringBoardItemBase.isCacheable()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
