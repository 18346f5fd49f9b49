/*
 * Shows one exhibitor item's web page in a WebView, preferring a saved archive on external storage
 * and loading the item's link only when no archive exists and a connection is up. onCreate runs
 * SetHtmlViewer, which reads the intent, builds the action bar and optional sliding menu, installs
 * a WebView client and posts ReadDatabaseTask. ReadDatabase loads and parses the item row; its
 * onPostExecute posts loadUrltowebViewTask, which tries readArchive and falls back to the link.
 * When an online page finishes loading, SaveHtml writes an archive named from the item's ListRowId
 * and Version. Sliding-menu actions run only after the menu closes and the page has loaded.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.camera.PhotoIntentActivity;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.ExhibitorItem;
import com.prinera.floorplan.FloorPlanActivity;
import com.prinera.map.ListItemsMapActivity;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.GalleryActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ExtendableHtmlViewer;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ExhibitorItemHtmlViewer extends ExtendableHtmlViewer
{
	/**
	 * Set in SetHtmlViewer and used by both the archive read path and saveArchive, so reading and
	 * writing look in the same folder.
	 */
	private String FOLDERNAME = "";

	/**
	 * Same WebView as the inherited webView; assigned before any client is installed on it.
	 */
	private WebView localWebView;

	public ParseOperations parseOperation = new ParseOperations();

	private Handler handler;

	public DatabaseProxyItem databaseProxyItem;

	/**
	 * Taken from the Singleton, not the intent; used both for the database lookup and for the map
	 * item list.
	 */
	private int exhibitorItemId;

	/**
	 * Stays null until ReadDatabase's background step parses the row; menu actions and archive
	 * names read it.
	 */
	private ExhibitorItem exhibitorItem;
	
	/**
	 * Loaded only when no archive file exists and the device is connected.
	 */
	private String link;

	/**
	 * Read from the serializable intent extra; when null, menu visibility keeps its inherited
	 * value.
	 */
	private SpringBoardItemBase SpringBoardItemBase;

	/**
	 * Each instance of this screen keeps its own flag, set once its page has loaded.
	 */
	private boolean isPageLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// On false, ShowError displays the exception message stored by SetHtmlViewer.
		Boolean success = SetHtmlViewer();
		if (!success)
			ShowError();
	}

	/**
	 * Order matters: extras are read before setMenuButtomVisibility, which needs
	 * SpringBoardItemBase. The menu is set up before setActionBar, which uses visibility and
	 * page_title. Returns true only if every step through scheduling the read succeeded.
	 */
	private boolean SetHtmlViewer()
	{
		boolean result = false;

		try
		{
			localWebView = webView;
			extras = getIntent().getExtras();
			// The folder name is wrapped in slashes so it can be appended directly to
			// the external storage directory, where the offline pre-download saves pages too.
			FOLDERNAME = "/" + getResources().getString(R.string.app_folder_name) + "/";
			SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
			if (extras != null)
			{
				page_title = extras.getString("page_title");
				link = extras.getString("link");

			}
			exhibitorItemId = Singleton.getInstance().getSingleExhibitorItemId();
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			// Keep page navigation inside the WebView and hand special
			// schemes (mail, phone, skype, geo, YouTube) to other apps.

			localWebView.setWebViewClient(new WebViewClient()
			{

				// Returns true for every URL, so the WebView never navigates by itself; ordinary
				// URLs are loaded again in this same view. The YouTube test is a substring match,
				// so it applies anywhere in the URL.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{

					if (url.startsWith(MailTo.MAILTO_SCHEME))
					{
						// MailTo splits the URL into recipient, subject, body and cc for the email
						// intent.
						MailTo mt = MailTo.parse(url);
						Intent i = Util.newEmailIntent(ExhibitorItemHtmlViewer.this, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
						startActivity(i);
					}
					else if (url.startsWith("tel:"))
					{
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);

					}
					else if (url.startsWith("skype:"))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);

					}
					else if (url.startsWith("geo:"))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);

					}

					else if (url.contains(".youtube.com/"))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}

					else
					{
						view.loadUrl(url);
					}

					return true;

				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					// Unlocks LaunchContextMenuAction, which ignores menu choices until this is
					// set.
					isPageLoaded = true;
					if (Util.isConnect(ExhibitorItemHtmlViewer.this))
					{
						new SaveHtml().execute();
					}
					progressdialog.dismiss();
				}

			});

			progressdialog.setMessage(getResources().getString(R.string.please_wait));
			progressdialog.show();
			// A zero delay still runs the task on a later main-loop pass, after onCreate has
			// returned.
			handler = new Handler();
			handler.postDelayed(ReadDatabaseTask, 0);


			result = true;
		} catch (Exception e)
		{

			errorMessage = e.getMessage();
		}
		return result;
	}

	@Override
	public void ShowError()
	{
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		// errorMessage is whatever the caught exception reported, so the second line may read
		// "null".
		errorTextView.setText(loadingError + "\n" + errorMessage);
	}

	public boolean isMenuButtonVisible()
	{
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible)
	{
		this.menuButtonVisible = isMenuButtonVisible;
	}

	private void setMenuButtomVisibility()
	{
		if (SpringBoardItemBase != null)
		{
			// Util decides visibility from the context menu type and the springboard item.
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));		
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
			// INVISIBLE keeps the button's space in the bar, so the title does not shift.
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The sliding menu is built only when the button is visible; the menu button's click handler
	 * toggles this menu.
	 */
	public void setMenu()
	{
		if (isMenuButtonVisible())
		{

			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();

			// The menu stores the chosen action as a tag under ContextMenuActionKey; it is acted
			// on only once the menu has closed.
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener()
			{

				@Override
				public void onClosed()
				{
					LaunchContextMenuAction();

				}
			});

		}
	}

	private void LaunchContextMenuAction()
	{
		// Skips the action when the page has not loaded yet, or the tag is null or an empty
		// string; any other tag is cast to the enum.
		if (isPageLoaded && menu.getTag(R.id.ContextMenuActionKey) != null
				&& !menu.getTag(R.id.ContextMenuActionKey).equals(""))
		{
			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);

			switch (contextMenuAction)
			{
			// Share and Map then leave this screen with onBackPressed; the other actions keep it
			// on the back stack.
			case Share:
				share();
				onBackPressed();
				break;
			case Map:
				ShowOnMap();
				onBackPressed();
				break;
			case Floor_Plan:
				StartFloorPlanActivity();
				break;
			case TakeAPhoto:
				TakePhoto();
				break;
			case Gallery:
				Gallery();
				break;
			default:
				break;
			}
			// Clearing the tag stops the same action from running again on the next close.
			menu.setTag(R.id.ContextMenuActionKey, null);

		}
	}

	private void StartFloorPlanActivity()
	{

		String booths = "";
		// Joins booth values with "-" in the map's iteration order, e.g. {1:"A1", 2:"B4"} gives
		// "A1-B4"; an empty map gives "".
		Iterator<Map.Entry<Integer, String>> it = exhibitorItem.Booths.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<Integer, String> pairs = it.next();
			if (it.hasNext())
			{
				booths += pairs.getValue() + "-";
			}
			else
			{
				booths += pairs.getValue();
			}

		}

		Intent floorPlanItent = new Intent(this, FloorPlanActivity.class);
		floorPlanItent.putExtra("page_title", page_title);
		floorPlanItent.putExtra("SpringBoardItemBase", SpringBoardItemBase);
		floorPlanItent.putExtra("booths", booths);
		floorPlanItent.putExtra("type", 1);
		startActivity(floorPlanItent);

	}

	private void TakePhoto()
	{
		if (Util.isExternalMemoryAvailable())
		{
			// The exhibitor name is the album name, the same name Gallery uses to find the album
			// path.
			Intent TakePhoto = new Intent(getApplicationContext(), PhotoIntentActivity.class);
			TakePhoto.putExtra("AlbumName", exhibitorItem.ExhibitorName);
			startActivity(TakePhoto);
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.sdcard_required, Toast.LENGTH_SHORT).show();
		}
	}

	private void Gallery()
	{
		if (Util.isExternalMemoryAvailable())
		{
			Intent intentGalery = new Intent(this, GalleryActivity.class);
			intentGalery.putExtra("page_title", exhibitorItem.ExhibitorName);
			intentGalery.putExtra("SpringBoardItemBase", SpringBoardItemBase);
			intentGalery.putExtra("album_path", Util.getAlbumStorageFileName(getApplicationContext(), exhibitorItem.ExhibitorName));
			startActivity(intentGalery);
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.sdcard_required, Toast.LENGTH_SHORT).show();
		}
	}

	private void ShowOnMap()
	{
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		// The map screen gets its single item id through the Singleton list, not through intent
		// extras; onPause and onStop dismiss the dialog once that screen takes over.
		ArrayList<Object> ItemList = new ArrayList<Object>();
		ItemList.add(exhibitorItemId);

		Singleton.getInstance().setDefaultLocationItemListItemsMapList(ItemList);
		Intent AllLocationGoogleMap = new Intent(getApplicationContext(), ListItemsMapActivity.class);

		startActivity(AllLocationGoogleMap);

	}

	public void setActionBar()
	{

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);
		menuButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				menu.toggle();
			}
		});
		title.setText(page_title);
		// Looked up in the activity layout, not in the inflated bar view.
		icon = (ImageButton) findViewById(R.id.icon);
		setMenuButton();
		actionBar.setCustomView(v);
	}

	public boolean readArchive(String filePath)
	{
		Boolean isArchiveAvaliable = false;
		try
		{

			if (Util.isExternalMemoryAvailable())
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					File file = new File(filePath + ".mht");
					if (file.exists())
					{
						webView.loadUrl("file://" + filePath + ".mht");
						isArchiveAvaliable = true;
					}

				}
				else
				{
					File file = new File(filePath + ".xml");
					if (file.exists())
					{

						FileInputStream is = new FileInputStream(file);
						WebArchiveReader wr = new WebArchiveReader()
						{

							@Override
							void onFinished(WebView webView)
							{
								// After this, the scheme handling and archive saving of the client
								// installed in SetHtmlViewer no longer apply to this view.
								continueWhenLoaded(webView);
								isPageLoaded = true;
								progressdialog.dismiss();
							}
						};

						try
						{
							if (wr.readWebArchive(is))
							{
								wr.loadToWebView(localWebView);

								isArchiveAvaliable = true;
							}
						} finally
						{
							// The stream is closed whether or not the parse succeeded.
							is.close();
						}

					}
				}

			}

		} catch (Exception e)
		{

			e.printStackTrace();

		}

		return isArchiveAvaliable;

	}

	/**
	 * Called once an archived page has been loaded; replaces the WebView client.
	 */
	void continueWhenLoaded(WebView webView)
	{

		localWebView.setWebViewClient(new MyWebClient());

	}

	private class MyWebClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Creates the folder if needed and writes only when the file is absent, so each
	 * ListRowId_Version pair is saved at most once. A new Version produces a new file name. Any
	 * exception is only logged.
	 */
	public void saveArchive(String fileName)
	{
		try
		{
			if (Util.isExternalMemoryAvailable())
			{

				File directory = new File(Environment.getExternalStorageDirectory() + FOLDERNAME);
				if (!directory.exists())
				{
					directory.mkdirs();
				}
				File cacheFile = new File(directory.toString() + File.separator + fileName);
				if (!cacheFile.exists())
				{

					localWebView.saveWebArchive(directory.toString() + File.separator + fileName);
				}

			}

		} catch (Exception e)
		{
			Log.e("saveArchive", "Error");
		}

	}

	private Runnable ReadDatabaseTask = new Runnable()
	{

		@Override
		public void run()
		{
			new ReadDatabase().execute();

		}
	};

	/**
	 * The constructor runs on the thread that creates the task, the main thread through the
	 * handler, so showing the dialog there is allowed.
	 */
	private class ReadDatabase extends AsyncTask<Void, Void, Void>
	{
		public DatabaseHelper database;

		public ReadDatabase()
		{
			database = new DatabaseHelper(getApplicationContext());
			progressdialog.setMessage(getResources().getString(R.string.please_wait));
			progressdialog.show();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params)
		{

			// A null proxy leaves exhibitorItem null, which onPostExecute treats as nothing to
			// show.
			databaseProxyItem = database.getSingleExhibitorItem(exhibitorItemId);
			if (databaseProxyItem != null)
			{
				ExhibitorItem temp = parseOperation
						.parseExhibitorItemObject(databaseProxyItem.ItemRowData);
				// ListRowId comes from the proxy row, not the parsed data, and the archive file
				// names depend on it.
				temp.ListRowId  = databaseProxyItem.ListRowId;
				exhibitorItem = temp;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (exhibitorItem != null)
			{
				handler = new Handler();
				handler.postDelayed(loadUrltowebViewTask, 0);
			}

			else
			{
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show),
						Toast.LENGTH_LONG).show();

				// Leaves the screen when the item could not be loaded.
				onBackPressed();
			}
			// The database is closed in both outcomes.
			try
			{
				if (database != null)
					database.close();
			} catch (Exception ex)
			{
				Log.e("OnlineGalleryActivity error", "Database kapatma hatas\u0131");
			}
		}

	}

	private Runnable loadUrltowebViewTask = new Runnable()
	{

		@Override
		public void run()
		{
			new loadUrltowebView().execute();
		}
	};

	private class loadUrltowebView extends AsyncTask<Void, Void, Void>
	{
		public loadUrltowebView()
		{

		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// The whole body is posted to the UI thread because WebView calls must run there; the
			// background thread only hands it off.
			ExhibitorItemHtmlViewer.this.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// For ListRowId 12 and Version 3 this gives external storage + FOLDERNAME +
					// "12_3", and readArchive adds the extension.
					String filePath = Environment.getExternalStorageDirectory() + FOLDERNAME + exhibitorItem.ListRowId + "_" + exhibitorItem.Version;
					if (!readArchive(filePath))
					{
						if (Util.isConnect(ExhibitorItemHtmlViewer.this))
						{

							localWebView.loadUrl(link);

						}
						else
						{
							progressdialog.dismiss();
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.no_internet_no_archive_of_web_page), Toast.LENGTH_LONG).show();

							finish();
						}

					}
				}
			});

			return null;
		}

	}


	private class SaveHtml extends AsyncTask<Void, Void, Void>
	{

		public SaveHtml()
		{

		}

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected Void doInBackground(Void... params)
		{
			ExhibitorItemHtmlViewer.this.runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (Util.isConnect(ExhibitorItemHtmlViewer.this))
					{
						if (Util.isExternalMemoryAvailable())
						{
							// The extension chosen here must match the one readArchive checks for
							// on the same API level.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
							{
								saveArchive(exhibitorItem.ListRowId + "_" + exhibitorItem.Version + ".mht");
							}
							else
							{
								saveArchive(exhibitorItem.ListRowId + "_" + exhibitorItem.Version + ".xml");
							}

						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG)
								.show();
					}
				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{

		}
	}

	@Override
	protected void onDestroy()
	{
		// The dialog is also dismissed in onPause and onStop, so it does not outlive the visible
		// activity.
		progressdialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		if (Singleton.getInstance().isSettingChanged())
		{
			// A changed setting closes this screen before it resumes.
			onBackPressed();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		progressdialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		progressdialog.dismiss();
		super.onStop();
	}

}
