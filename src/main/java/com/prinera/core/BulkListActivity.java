/*
 * Builds offline copies of the springboard's lists and their HTML pages before moving on to the
 * next screen. readConfigXML parses the springboard resource, and findBulkListInXML starts a
 * ReadDatabase chain for each BulkList link. Each chain reads the local database, then either
 * refreshes it from the web service (UpdateData, then UpdateDatabase) or downloads it
 * (DownloadData); nested BulkList rows start further chains, and every row's image is saved. The
 * two static counters gate getHtmls, which runs its work only when both are zero. getHtmls then
 * collects HtmlViewer rows with no archive file, asks the user, and loads and saves them one at a
 * time through the WebView, advancing the shared index.
 */
package com.prinera.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.Dps;
import com.prinera.entity.NextActionEnum;
import com.prinera.map.GPSTracker;
import com.prinera.springboard.GridItem;
import com.prinera.universalimageloader.AbsListViewBaseActivity;
import com.prinera.utility.AsyncImage;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.GridViewFormatter;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Relies on listView and imageLoader inherited from AbsListViewBaseActivity; listView is assigned
 * during setup and imageLoader is handed to every AsyncImage.
 */
public class BulkListActivity extends AbsListViewBaseActivity {

	// UI
	private RequestOperations requestOperations;
	private GPSTracker gps;
	private WebView webView;
	private ProgressDialog progressDialog;
	private ArrayList<GridItem> gridItems;

	// error container
	public RelativeLayout errorContainer;
	public TextView errorTextView;
	public String errorMessage;

	// counters of running finders and async tasks
	private static int bulklistsfinderCounter = 0;
	/**
	 * asyncTaskCounter counts open ReadDatabase chains, and bulklistsfinderCounter counts open
	 * list scans; getHtmls proceeds only when both are zero. Both are static, so they are shared
	 * by every instance of this activity and are not reset anywhere in this class.
	 */
	private static int asyncTaskCounter = 0;

	// DATA
	private ArrayList<String> bulklists = new ArrayList<String>();
	/**
	 * Items whose saved page file does not exist yet, in the order found; only the file check
	 * filters them, so a row reached through two lists is added twice.
	 */
	private ArrayList<DatabaseProxyItem> HtmlViewerObj = new ArrayList<DatabaseProxyItem>();
	private ArrayList<String> SpringBoardHtmlViewerLinkList = new ArrayList<String>();
	private String controller;
	private String action;
	private String listId;

	/**
	 * Position in HtmlViewerObj of the page being loaded or saved; loadUrltowebView advances it
	 * past pages already archived, and SaveHtml advances it after each save.
	 */
	private int index = 0;

	/**
	 * Set during setup to "/" + app folder name + "/", so it is appended straight after the
	 * external storage path.
	 */
	private String FOLDERNAME = "";
	/**
	 * Scratch name shared by isHtmlExist, readArchive and SaveHtml, built as ListRowId_Version;
	 * for example, row 42 at version 3 gives 42_3, saved as 42_3.mht or 42_3.xml.
	 */
	private String FILENAME = "";

	// Texts
	private CharSequence progressTitle;
	private CharSequence progressMessage;

	// parse
	public ParseOperations parseOperation = new ParseOperations();
	/**
	 * Target of startNextActivity when no custom intent is set; it must be set through
	 * setNextClass before the flow ends.
	 */
	Class<?> nextClass;
	Intent customNextActivityIntent;

	// threads
	private Handler handler;

	// database
	private DatabaseHelper database;

	public BulkListActivity() {
		customNextActivityIntent = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On any setup exception the error text is shown instead of the list flow.
		boolean success = setBulkListActivity();
		if (!success) {
			ShowError();
		}
	}

	/**
	 * Order matters: the WebView client must exist before any page load, and the database and
	 * progress dialog must exist before findBulkListInXML, which starts database tasks and updates
	 * the dialog. readConfigXML must fill gridItems before they are scanned. Any exception's
	 * message is kept for ShowError, and the method returns false.
	 */
	private boolean setBulkListActivity() {
		boolean success = false;
		try {
			setContentView(R.layout.activity_bulklist);
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			FOLDERNAME = "/"
					+ getResources().getString(R.string.app_folder_name) + "/";
			listView = (ListView) findViewById(R.id.list);

			gps = new GPSTracker(getApplicationContext());

			Util.SetDPS(BulkListActivity.this.getApplicationContext(), gps);

			webView = (WebView) findViewById(R.id.bulkList_webView);
			setWebView();
			setDatabase();
			setProgressDialog();

			readConfigXML();
			findBulkListInXML();

			success = true;
		} catch (Exception e) {
			errorMessage = e.getMessage();
		}
		return success;
	}

	public void ShowError() {
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		// If errorMessage is null, string concatenation shows the word null after the loading
		// error text.
		errorTextView.setText(loadingError + "\n" + errorMessage);
	}

	// Alert fonksiyonları
	private void getOfflineListAlert(View view, String title, String message) {
		// The dialog cannot be cancelled, so the user must pick a button. Positive starts the
		// page-saving loop; negative closes the dialog and database and leaves the screen without
		// saving pages.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(title);
		// set dialog message
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton(getResources().getString(
				R.string.positive_button_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (HtmlViewerObj.size() != 0) {
							handler = new Handler();
							// A zero delay still queues the task on this thread's looper, so it
							// runs after this click callback returns.
							handler.postDelayed(loadUrltowebViewTask, 0);
						} else {
							progressDialog.dismiss();
							database.close();
							dialog.cancel();
							startNextActivity();
						}
					}
				});

		alertDialogBuilder.setNegativeButton(getResources().getString(
				R.string.negative_button_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						progressDialog.dismiss();
						database.close();
						dialog.cancel();
						startNextActivity();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	protected void startNextActivity() {
		Intent intent;
		// A custom intent takes priority and is started unchanged; otherwise nextClass is started
		// with FLAG_ACTIVITY_CLEAR_TOP. In both cases this activity finishes.
		if (getCustomNextActivityIntent() == null) {
			intent = new Intent(getApplicationContext(), getNextClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else
			intent = getCustomNextActivityIntent();
		startActivity(intent);
		finish();
	}

	// ProgressDialog

	private void setProgressDialog() {
		progressTitle = getResources().getString(R.string.gatheringInformations);
		progressMessage = getResources().getString(R.string.creating_list);
		// The dialog is indeterminate and shown at once; later steps only change its title and
		// message, and every exit path dismisses it.
		progressDialog = ProgressDialog.show(BulkListActivity.this,
				progressTitle, progressMessage, true);
	}

	// springboard

	private void readConfigXML() {
		GridViewFormatter gridViewFormatter = new GridViewFormatter();
		// The raw springboard resource is parsed into gridItems, which findBulkListInXML walks.
		InputStream inputStream = this.getResources().openRawResource(R.raw.springboard);
		gridViewFormatter.generate(inputStream);
		gridItems = gridViewFormatter.getGridItemList();
	}

	// HtmlViewer ( readerDatabase thread için)
	private void findHtmlViewerList(ArrayList<DatabaseProxyItem> returnList) {
		// Only HtmlViewer rows are considered; after each one, the message shows the running count
		// of pages still to save.
		for (DatabaseProxyItem item : returnList) {
			NextActionEnum nextAction = item.NextAction;

			switch (nextAction) {
			case HtmlViewer:
				if (!isHtmlExist(item)) {
					HtmlViewerObj.add(item);
				}
				
				progressMessage = HtmlViewerObj.size()
						+ " "
						+ getResources().getString(R.string.html_found);
				progressDialog.setMessage(progressMessage);
				break;

			default:
				break;
			}
		}
	}

	// HtmlViewer database'den gelen class lar için metoddur.
	private boolean isHtmlExist(DatabaseProxyItem item) {
		File file;
		boolean isExist = false;
		try {
			if (Util.isExternalMemoryAvailable()) {
				FILENAME = item.ListRowId + "_" + item.Version;
				// The extension depends on the SDK level, KitKat and later using .mht and earlier
				// using .xml; it must match the names SaveHtml writes. Any exception leaves the
				// result false, so the item is queued again.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					file = new File(Environment
							.getExternalStorageDirectory() + FOLDERNAME+FILENAME + ".mht");
				}else{
					file = new File(Environment
							.getExternalStorageDirectory() + FOLDERNAME+FILENAME + ".xml");
				}

				if (file.exists()) {
					isExist = true;
				}
			}
		} catch (Exception e) {
		}
		return isExist;
	}

	/**
	 * Splits a link into controller, action and optional numeric id. For "/Product/List/12", split
	 * gives ["", "Product", "List", "12"], the last non-empty index is 3, and "12" is numeric,
	 * giving controller Product, action List and listId "/12". "/Product/List/" gives listId "".
	 * "007" becomes "/7", and a number too large for an int makes parseInt throw. Enough segments
	 * must precede the last one, or the array lookup throws.
	 */
	public void setParametersForDatabase(String value) {
		String[] separated = value.split("/");
		int lastIndex = 0;
		for (int counter = 0; counter < separated.length; counter++) {
			if (!separated[counter].equals("")) {
				lastIndex = counter;
			}
		}

		String check = separated[lastIndex];
		if (check.matches("[0-9]+")) {
			int Id = Integer.parseInt(separated[lastIndex]);
			controller = separated[lastIndex - 2];
			action = separated[lastIndex - 1];
			listId = "/" + Id;
		} else {
			controller = separated[lastIndex - 1];
			action = separated[lastIndex];
			listId = "";

		}
	}

	private void getHtmls() {
		// Runs only when no scan or chain is open; the calls made while others are still pending
		// just return.
		if ((bulklistsfinderCounter == 0) && (asyncTaskCounter == 0)) {
			// Each link is parsed into the shared fields and its rows are read synchronously on
			// the main thread.
			for (String stringLink : bulklists) {
				setParametersForDatabase(stringLink);
				ArrayList<DatabaseProxyItem> returnList = database.getList(controller, action, listId);
				findHtmlViewerList(returnList);
			}

			progressTitle = getResources().getString(R.string.saving_web_pages);
			progressDialog.setTitle(progressTitle);

			// The user is asked only when at least one list exists, at least one page needs saving
			// and external storage is available; otherwise the flow goes straight to the next
			// screen.
			if (bulklists.size() != 0 && HtmlViewerObj.size() != 0) {
				if (Util.isExternalMemoryAvailable()) {
					getOfflineListAlert(webView, getResources().getString(
							R.string.bulkListUserAlertTitle), getResources()
							.getString(R.string.bulkListUserAlertMessage));
				} else {
					progressDialog.dismiss();
					database.close();
					startNextActivity();
				}
			} else {
				progressDialog.dismiss();
				database.close();
				startNextActivity();
			}

		} else {
			return;
		}
	}

	// BulkList (springboard için)
	private void findBulkListInXML() {
		// The scan counter is raised for the duration of the loop and lowered before the closing
		// getHtmls call, so that call is gated by any chains the loop started.
		bulklistsfinderCounter++;
		for (GridItem gridItem : gridItems) {
			NextActionEnum nextAction = gridItem.getNextAction();

			switch (nextAction) {

			case HtmlViewer:
				SpringBoardHtmlViewerLinkList.add(gridItem.getLink());
				break;

			case BulkList:
				bulklists.add(gridItem.getLink());
				// Each chain raises the counter once. It is lowered when the chain ends: in
				// DownloadData.onPostExecute, in the empty branch of UpdateData.onPostExecute, or
				// in UpdateDatabase.onPostExecute.
				asyncTaskCounter++;
				progressMessage = getResources().getString(R.string.please_wait);
				progressDialog.setMessage(progressMessage);
				// ReadDatabase leads to UpdateData and then UpdateDatabase when rows are stored
				// locally, or to DownloadData when none are.
				new ReadDatabase(gridItem.getLink()).execute();
				break;

			default:
				break;
			}
		}

		bulklistsfinderCounter--;
		getHtmls();
	}

	// threadler için BulkList
	private void findBulkListInList(ArrayList<DatabaseProxyItem> resultList) {
		// Nested BulkList rows start their own chains, so lists are walked recursively; every
		// row's image is saved, whatever its action.
		bulklistsfinderCounter++;
		for (DatabaseProxyItem databaseProxyItem : resultList) {
			NextActionEnum nextAction = databaseProxyItem.NextAction;

			switch (nextAction) {

			case BulkList:
				asyncTaskCounter++;
				bulklists.add(databaseProxyItem.Link);
				new ReadDatabase(databaseProxyItem.Link).execute();
				break;

			default:
				break;
			}
			SaveImage(databaseProxyItem);
		}
		bulklistsfinderCounter--;
		getHtmls();
	}

	// Image

	private void SaveImage(DatabaseProxyItem item) {
		// Each image is saved by its own task, keyed by row id and version; these tasks are not
		// counted.
		new AsyncImage(getApplicationContext(), imageLoader, item.ImagePath,
				item.ListRowId, item.Version).execute();
	}

	// archive
	private boolean readArchive() {
		// Checks the file for HtmlViewerObj[index], using the same path rule as isHtmlExist; index
		// must be below the list size. Exceptions are printed and give false.
		File file;
		Boolean isArchiveAvaliable = false;
		try {
			if (Util.isExternalMemoryAvailable()) {
				FILENAME = HtmlViewerObj.get(index).ListRowId + "_"
						+ HtmlViewerObj.get(index).Version;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					file = new File(Environment
							.getExternalStorageDirectory() + FOLDERNAME + FILENAME + ".mht");
				}else{
					file = new File(Environment
							.getExternalStorageDirectory() + FOLDERNAME + FILENAME + ".xml");
				}
				if (file.exists()) {
					isArchiveAvaliable =  true;
				} else {
					isArchiveAvaliable =  false;
				}
			} else {
				isArchiveAvaliable =  false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isArchiveAvaliable;
	}

	private void saveArchive(String fileName) {
		try {
			// The folder is created if missing, then the page currently in the WebView is written
			// there; any exception is ignored.
			if (Util.isExternalMemoryAvailable()) {
				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard.getAbsolutePath() + FOLDERNAME);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				webView.saveWebArchive(dir.toString() + File.separator
						+ fileName);
			}
		} catch (Exception e) {
		}
	}

	// database

	private void setDatabase() {
		database = new DatabaseHelper(getApplicationContext());
	}

	// webview

	private void setWebView() {
		// Each finished page load triggers SaveHtml. The message shows index + 1, so index 0 of 5
		// pages reads "1 / 5".
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressMessage = (index + 1)
						+ " / "
						+ HtmlViewerObj.size()
						+ " "
						+ getResources().getString(R.string.saving);

				progressDialog.setMessage(progressMessage);
				new SaveHtml().execute();
			}

		});
	}

	/**
	 * The link is parsed in the constructor on the main thread. The background step reads stored
	 * rows, and the result picks the next task: a refresh if rows exist, a download if not.
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void> {

		private String Controller, Action, ListId;
		private String Link;
		private ArrayList<DatabaseProxyItem> returnList = new ArrayList<DatabaseProxyItem>();

		public ReadDatabase(String link) {
			this.Link = link;
			setParametersForDatabase(Link);
		}

		/**
		 * Same parsing as the activity's method, but it writes this task's own fields, so later
		 * parses of other links cannot change this chain's values.
		 */
		public void setParametersForDatabase(String value) {
			String[] separated = value.split("/");
			int lastIndex = 0;
			for (int counter = 0; counter < separated.length; counter++) {
				if (!separated[counter].equals("")) {
					lastIndex = counter;
				}
			}

			String check = separated[lastIndex];
			if (check.matches("[0-9]+")) {
				int Id = Integer.parseInt(separated[lastIndex]);
				Controller = separated[lastIndex - 2];
				Action = separated[lastIndex - 1];
				ListId = "/" + Id;
			} else {
				Controller = separated[lastIndex - 1];
				Action = separated[lastIndex];
				ListId = "";

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			returnList = database.getList(Controller, Action, ListId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!returnList.isEmpty()) {
				new UpdateData(Link, Controller, Action, ListId).execute();
			} else {
				new DownloadData(Link).execute();
			}
		}

	}

	/**
	 * Fetches the list from the web service, stores it under the key "/Controller/Action/ListId",
	 * such as "/Product/List/12", then reads it back, so the rows passed on come from the
	 * database. With no connection or a null result, returnList stays empty.
	 */
	private class DownloadData extends AsyncTask<Void, Void, Void> {
		// FIELD
		public ArrayList<DatabaseProxyItem> databaseProxyItemList;
		private ArrayList<DatabaseProxyItem> returnList = new ArrayList<DatabaseProxyItem>();

		private String Controller, Action, ListId;

		public DownloadData(String link) {
			setParametersForDatabase(link);

		}

		public void setParametersForDatabase(String value) {
			String[] separated = value.split("/");
			int lastIndex = 0;
			for (int counter = 0; counter < separated.length; counter++) {
				if (!separated[counter].equals("")) {
					lastIndex = counter;
				}
			}

			String check = separated[lastIndex];
			if (check.matches("[0-9]+")) {
				int Id = Integer.parseInt(separated[lastIndex]);
				Controller = separated[lastIndex - 2];
				Action = separated[lastIndex - 1];
				ListId = "/" + Id;
			} else {
				Controller = separated[lastIndex - 1];
				Action = separated[lastIndex];
				ListId = "";

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (Util.isConnect(BulkListActivity.this)) {
				requestOperations = new RequestOperations(
						getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(
						Controller, Action, ListId, Dps.getInstance());
				if (result != null) {
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(
							Arrays.asList(result));

					database.createList(databaseProxyItemList, "/"
							+ Controller + "/" + Action + ListId);
					returnList = database.getList(Controller, Action, ListId);
				}
			} else {
				Log.e("DownloadData Thread : ", "internet yok");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The counter is lowered before findBulkListInList or getHtmls, so their gate can see
			// the chain as finished.
			asyncTaskCounter--;
			if (!returnList.isEmpty()) {
				findBulkListInList(returnList);
			} else {
				getHtmls();
				Log.e("DownloadData Thread : ", "Liste Boş ");
			}
		}
	}

	/**
	 * Only fetches; a non-empty result is passed to UpdateDatabase, which then owns the counter
	 * decrement. An empty result ends the chain here.
	 */
	private class UpdateData extends AsyncTask<Void, Void, Void> {

		private String Controller, Action, ListId;
		private String Link;

		// FIELDS
		public ArrayList<DatabaseProxyItem> databaseProxyItemList = new ArrayList<DatabaseProxyItem>();

		public UpdateData(String link, String controller, String action,
				String listId) {
			this.Controller = controller;
			this.Action = action;
			this.ListId = listId;
			this.Link = link;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (Util.isConnect(BulkListActivity.this)) {

				requestOperations = new RequestOperations(
						getApplicationContext());
				DatabaseProxyItem[] result = requestOperations.getList(
						Controller, Action, ListId, Dps.getInstance());
				if (result != null) {
					databaseProxyItemList = new ArrayList<DatabaseProxyItem>(
							Arrays.asList(result));
				}
			} else {
				Log.e("UpdateData Thread : ", "internet bağlantısı yok");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!databaseProxyItemList.isEmpty()) {
				new UpdateDatabase(Link, Controller, Action, ListId,
						databaseProxyItemList).execute();

			} else {
				asyncTaskCounter--;
				getHtmls();
				Log.w("UpdateData thread ",
						" internetten gelen veri boş");
			}
		}

	}

	/**
	 * Applies the fetched list to the stored one in three steps: add new entries, update existing
	 * ones, then delete entries, all under the same key. It then reads back the result that gets
	 * scanned.
	 */
	private class UpdateDatabase extends AsyncTask<Void, Void, Void> {
		private String Controller, Action, ListId;
		private ArrayList<DatabaseProxyItem> returnList = new ArrayList<DatabaseProxyItem>();

		// field
		public ArrayList<DatabaseProxyItem> databaseProxyItemList;

		// constructor
		public UpdateDatabase(String link, String controller, String action,
				String listId,
				ArrayList<DatabaseProxyItem> databaseProxyItemList) {
			this.Controller = controller;
			this.Action = action;
			this.ListId = listId;
			this.databaseProxyItemList = databaseProxyItemList;

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			database.addNewEntries(databaseProxyItemList, "/" + Controller
					+ "/" + Action + ListId, getApplicationContext());

			database.UpdateEntries(databaseProxyItemList, "/" + Controller
					+ "/" + Action + ListId, getApplicationContext());

			database.deleteEntries(databaseProxyItemList, Controller, Action,
					ListId, getApplicationContext());

			returnList = database.getList(Controller, Action, ListId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Ends this chain's count before scanning, so a scan that finds no nested lists can
			// let getHtmls proceed.
			asyncTaskCounter--;
			if (!returnList.isEmpty()) {
				findBulkListInList(returnList);
			} else {
				getHtmls();
				Log.w("UpdateData thread ",
						" liste Boş");
			}
		}

	}

	// threads
	private Runnable loadUrltowebViewTask = new Runnable() {
		// Posted through a Handler on the main thread for each step of the page loop.
		@Override
		public void run() {
			new loadUrltowebView().execute();
		}
	};

	/**
	 * Each step decides whether to skip or load the page at index. The WebView must be used on the
	 * main thread, so the background step only posts work there.
	 */
	private class loadUrltowebView extends AsyncTask<Void, Void, Void> {

		public loadUrltowebView() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (readArchive()) {
						// An already archived page is skipped. The loop also stops when the
						// connection is lost, even if pages remain, and the next screen starts.
						index++;
						if (index < HtmlViewerObj.size()
								&& Util.isConnect(BulkListActivity.this)) {
							progressMessage = index
									+ " / "
									+ HtmlViewerObj.size()
									+ " "
									+ getResources()
											.getString(R.string.saving);
							progressDialog.setMessage(progressMessage);
							handler = new Handler();
							handler.postDelayed(loadUrltowebViewTask, 0);
						} else {
							progressDialog.dismiss();
							database.close();
							startNextActivity();
						}
					} else {
						// Loading the page leads to onPageFinished, which runs SaveHtml for this
						// same index.
						webView.loadUrl(HtmlViewerObj.get(index).Link);
					}
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	// threads
	private class SaveHtml extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Saves the page loaded for the current index, named ListRowId_Version with the
		 * SDK-dependent extension. The save is posted to the main thread, and the index is not
		 * changed here.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Util.isExternalMemoryAvailable()) {
						if (index < HtmlViewerObj.size()) {
							FILENAME = HtmlViewerObj.get(index).ListRowId
									+ "_" + HtmlViewerObj.get(index).Version;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								saveArchive(FILENAME + ".mht");
							}else{
								saveArchive(FILENAME + ".xml");
							}
							
						}
					}
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The save runnable was queued on the main thread before this callback, so it has
			// already used the old index. Advancing continues the loop only while pages remain and
			// storage is available.
			index++;
			if (index < HtmlViewerObj.size()) {
				if (Util.isExternalMemoryAvailable()) {
					handler = new Handler();
					handler.postDelayed(loadUrltowebViewTask, 0);
				} else {
					progressDialog.dismiss();
					database.close();
					startNextActivity();
				}

			} else {
				progressDialog.dismiss();
				database.close();
				startNextActivity();
			}
		}
	}

	/**
	 * Read by startNextActivity only when no custom intent is set.
	 */
	public Class<?> getNextClass() {
		return nextClass;
	}

	public void setNextClass(Class<?> nextClass) {
		this.nextClass = nextClass;
	}

	public Intent getCustomNextActivityIntent() {
		return customNextActivityIntent;
	}

	public void setCustomNextActivityIntent(Intent customNextActivityIntent) {
		this.customNextActivityIntent = customNextActivityIntent;
	}

}
