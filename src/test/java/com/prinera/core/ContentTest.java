/*
 * Robolectric tests that open content screens the way their springboard items do. launch builds a
 * GridItem and runs the springboard launcher, taking the intent it started; open builds that
 * activity; rows polls until the list adapter has the expected count. Some tests copy a backend
 * list JSON under a new id, edit it and delete it in a finally block, so the shared fixtures stay
 * unchanged. DeviceCalendar stands in as the calendar provider and records inserted events in a
 * static map that the event test reads.
 */
package com.prinera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prinera.Backend;
import com.prinera.Screens;
import com.prinera.Where;
import com.prinera.activitylauncherfactory.LauncherFactory;
import com.prinera.camera.PhotoIntentActivity;
import com.prinera.config.Singleton;
import com.prinera.entity.DefaultListTypeEnum;
import com.prinera.floorplan.FloorPlanActivity;
import com.prinera.medline.core.AppStartTest;
import com.prinera.medline.core.MedlineSpringBoardActivity;
import com.prinera.entity.EventItem;
import com.prinera.entity.ExhibitorItem;
import com.prinera.entity.NextActionEnum;
import com.prinera.medline.launcherFactory.SpringBoardGridItemLauncher;
import com.prinera.springboard.GridItem;
import com.prinera.universalimageloader.GalleryActivity;
import com.prinera.utility.DatabaseHelper;

/** Places, exhibitors, events, news and web pages, each opened as its springboard item opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	/**
	 * Set in setUp and used as the target of started-activity lookups.
	 */
	private Application app;
	/**
	 * The backend's base URL. Web pages are expected to load from it.
	 */
	private String base;

	@Before
	public void setUp() {
		base = Backend.start().baseUrl();
		app = RuntimeEnvironment.getApplication();
		// as the home screen registers them
		LauncherFactory.setDefaultLocationItemLauncher(new com.prinera.medline.launcherFactory.DefaultLocationItemLauncher());
		LauncherFactory.setExhibitorItemLauncher(new com.prinera.medline.launcherFactory.ExhibitorItemLauncher());
	}

	/**
	 * The item carries only an action, a list template, a link and a fixed title. The returned
	 * intent is null if the launcher started nothing.
	 */
	private Intent launch(NextActionEnum action, DefaultListTypeEnum type, String link) {
		GridItem item = new GridItem();
		item.setNextAction(action);
		item.setListTypeTemplate(type);
		item.setLink(link);
		item.setTitle("content");
		new SpringBoardGridItemLauncher().launchActivity(null, app, item);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * setup() takes the activity through create, start and resume.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Waits until the adapter exists and holds exactly count rows; otherwise waitFor throws
	 * AssertionError after 10 s.
	 */
	private static ListView rows(Activity a, int count) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.list);
		Where.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static String text(ListView list, int position, int id) {
		// A fresh row view is built with no view to recycle, so the text is what the adapter
		// renders for that position now.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private Intent tap(ListView list, int position) {
		// The click passes no view, and the position doubles as the row id. The result is the
		// intent started, or null if the click started nothing.
		list.performItemClick(null, position, position);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void placesShowDistanceHidePerimeterRowsAndFollowTheServer() throws Exception {
		// List 901 starts as a copy of list 1, so the test can edit and rewrite it freely.
		File file = new File(BackendServer.defaultDataDir(), "lists/location_getlist_901.json");
		ObjectMapper mapper = new ObjectMapper();
		ArrayNode data = (ArrayNode) mapper.readTree(new File(BackendServer.defaultDataDir(), "lists/location_getlist_1.json"));
		mapper.writeValue(file, data);
		try {
			// Position 39.93, 32.85 with a perimeter distance of 1. The first row's distance must
			// match three digits followed by " Km".
			Where.fix(39.93, 32.85);
			Singleton.getInstance().setPerimeterDistance(1);
			Intent intent = launch(NextActionEnum.List, DefaultListTypeEnum.DefaultLocationItem, "/Location/GetList/901");
			ListView list = rows(open(DefaultLocationItemListActivity.class, intent), 3);
			assertEquals("Congress Hall A", text(list, 0, R.id.content_title));
			assertTrue(text(list, 0, R.id.distance).matches("3\\d\\d Km"));

			((ObjectNode) data.get(0)).put("Title", "Main Hall").put("Version", 2);
			// The first row gets a new title and version 2, and the second row is dropped.
			data.remove(1);
			mapper.writeValue(file, data);
			// The updated-list record is cleared, so the reopened screen refetches and must show
			// the edited data.
			Singleton.getInstance().setUpdatedList(new ArrayList<String>());
			final ListView again = (ListView) open(DefaultLocationItemListActivity.class, intent).findViewById(R.id.list);
			Where.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2
					&& text(again, 0, R.id.content_title).equals("Main Hall"));
			// With the second row gone, "Visitor Parking" now sits at position 1.
			assertEquals("Visitor Parking", text(again, 1, R.id.content_title));
		} finally {
			file.delete();
		}
	}

	@Test
	public void placePageLoadsTheRowLink() throws Exception {
		// List 1 at this position yields 4 rows.
		Where.fix(41.0451, 28.9869);
		Singleton.getInstance().setPerimeterDistance(1);
		DefaultLocationItemListActivity places = open(DefaultLocationItemListActivity.class,
				launch(NextActionEnum.List, DefaultListTypeEnum.DefaultLocationItem, "/Location/GetList/1"));
		ListView list = rows(places, 4);
		LocationItemHtmlViewer page = open(LocationItemHtmlViewer.class, tap(list, 1));
		Where.waitFor(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
		// The place page URL must carry the euk query parameter.
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith(base + "pages/place_cafe.html?euk="));
		// a place with no page opens nothing and leaves the list usable
		int parking = 0;
		// Searches for the parking row by title. If no row had that title, the adapter call would
		// fail past the end.
		while (!text(list, parking, R.id.content_title).equals("Visitor Parking"))
			parking++;
		// Tapping the parking row starts no screen, and the progress dialog must not be left
		// showing.
		assertNull(tap(list, parking));
		assertFalse(places.progressdialog.isShowing());
	}

	@Test
	public void emptyListClosesWithItsMessage() throws Exception {
		// List 999 gives no rows, so the screen is expected to finish and show the no-list toast.
		final DefaultLocationItemListActivity places = open(DefaultLocationItemListActivity.class,
				launch(NextActionEnum.List, DefaultListTypeEnum.DefaultLocationItem, "/Location/GetList/999"));
		Where.waitFor(() -> places.isFinishing());
		assertEquals(places.getString(R.string.no_list_to_show), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exhibitorSearchNarrowsTheRowsAndOpensThePage() throws Exception {
		ExhibitorItemListActivity exhibitors = open(ExhibitorItemListActivity.class,
				launch(NextActionEnum.List, DefaultListTypeEnum.ExhibitorList, "/Exhibitor/GetList/2"));
		ListView list = rows(exhibitors, 3);
		// The first row's booth reads "A12 - B4".
		assertEquals("A12 - B4", text(list, 0, R.id.booth));
		SearchView search = (SearchView) exhibitors.findViewById(R.id.searchView);
		// The view is expanded before the query is set. false sets the query without submitting,
		// so the filter comes from the text change.
		search.setIconified(false);
		search.setQuery("cardio", false);
		// The query "cardio" must leave exactly one row.
		list = rows(exhibitors, 1);
		assertEquals("CardioLab", text(list, 0, R.id.content_title));
		ExhibitorItemHtmlViewer page = open(ExhibitorItemHtmlViewer.class, tap(list, 0));
		Where.waitFor(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith(base + "pages/exhibitor_cardio.html?euk="));
	}

	@Test
	@Config(shadows = AppStartTest.RenderingWebView.class)
	public void exhibitorPageHandsFloorPlanPhotoAndGalleryOnToTheirScreens() throws Exception {
		// External storage is mounted because the photo and gallery entries use paths on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The exhibitor list is reached through the home screen here, so the launchers it
		// registers are the ones in use.
		Activity home = Robolectric.buildActivity(MedlineSpringBoardActivity.class).setup().get();
		Screens.tap(home, "Exhibitors");
		ListView list = rows(Screens.next(home), 3);
		ExhibitorItemHtmlViewer page = open(ExhibitorItemHtmlViewer.class, tap(list, 0));
		Where.waitFor(() -> shadowOf(page.webView).getLastLoadedUrl() != null);

		Intent floorPlan = menuAction(page, "Floor plan");
		assertEquals(FloorPlanActivity.class.getName(), floorPlan.getComponent().getClassName());
		// The booth extra is the booth text without spaces: "A12 - B4" becomes "A12-B4".
		assertEquals("A12-B4", floorPlan.getStringExtra("booths"));
		// the plan's page loads once and settles: the booth script runs in it
		assertEquals("file:///android_asset/a.html", shadowOf(open(FloorPlanActivity.class, floorPlan).webView).getLastLoadedUrl());
		Intent photo = menuAction(page, "Take a photo");
		assertEquals(PhotoIntentActivity.class.getName(), photo.getComponent().getClassName());
		// Both the photo album name and the gallery path use the exhibitor name.
		assertEquals("Medica Devices", photo.getStringExtra("AlbumName"));
		Intent gallery = menuAction(page, "Photos");
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertTrue(gallery.getStringExtra("album_path").endsWith("Medica Devices"));
	}

	private Intent menuAction(ExhibitorItemHtmlViewer page, String action) {
		// Opens the page's context menu and taps the entry by its label. The started intent is
		// looked for on the activity's shadow first and on the application's second, since the
		// entry may start its screen through either context.
		page.menuButton.performClick();
		Screens.tap(page.findViewById(R.id.ContextMenuItemList), action);
		Intent started = shadowOf(page).getNextStartedActivity();
		return started != null ? started : shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void exhibitorPageSavedByThePreDownloadOpensOffline() throws Exception {
		ListView list = rows(open(ExhibitorItemListActivity.class,
				launch(NextActionEnum.BulkList, DefaultListTypeEnum.ExhibitorList, "/Exhibitor/GetList/2")), 3);
		ExhibitorItem row = (ExhibitorItem) list.getAdapter().getItem(0);
		// where BulkListActivity saves the row's page
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path is built from the app folder, the row's ListRowId and Version, and ".mht". An
		// empty file is enough here, because only the loaded URL is checked.
		File archive = new File(Environment.getExternalStorageDirectory() + "/" + app.getString(R.string.app_folder_name)
				+ "/" + row.ListRowId + "_" + row.Version + ".mht");
		archive.getParentFile().mkdirs();
		archive.createNewFile();
		// With no active network, the viewer must load the saved archive as a file URL instead of
		// the server page.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ExhibitorItemHtmlViewer page = open(ExhibitorItemHtmlViewer.class, tap(list, 0));
		Where.waitFor(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
		assertEquals("file://" + archive.getPath(), shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void eventIsAddedToTheCalendarAndRemovedAgain() throws Exception {
		// Registers DeviceCalendar under the authority "com.android.calendar", so the calendar
		// queries and inserts reach it.
		Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
		ListView list = rows(open(EventItemListActivity.class,
				launch(NextActionEnum.List, DefaultListTypeEnum.EventList, "/Event/GetList/3")), 5);
		// Row 1's tap intent carries the EventItem as the "event" extra.
		Intent intent = tap(list, 1);
		EventItem event = (EventItem) intent.getSerializableExtra("event");
		assertEquals("International Cardiology Congress", event.EventName);
		Button add = (Button) open(EventDetailActivity.class, intent).findViewById(R.id.add_event);
		// The first click adds the event. Calendar id 2 is chosen, the owner calendar, rather than
		// read-only calendar 1. The local database also records it.
		add.performClick();
		assertEquals("International Cardiology Congress", DeviceCalendar.events.values().iterator().next().getAsString("title"));
		assertEquals("2", DeviceCalendar.events.values().iterator().next().getAsString("calendar_id"));
		assertTrue(new DatabaseHelper(app).isEventAdded(event));
		// The second click removes the event from the calendar map and from the database.
		add.performClick();
		assertTrue(DeviceCalendar.events.isEmpty());
		assertFalse(new DatabaseHelper(app).isEventAdded(event));

		// an event without a start date is left out of the list
		File file = new File(BackendServer.defaultDataDir(), "lists/event_getlist_903.json");
		// List 903 starts as a copy of list 3. Its first event loses StartDate and its second
		// loses Country.
		ObjectMapper mapper = new ObjectMapper();
		ArrayNode data = (ArrayNode) mapper.readTree(new File(BackendServer.defaultDataDir(), "lists/event_getlist_3.json"));
		((ObjectNode) data.get(0)).remove("StartDate");
		// and one without a country offers no empty country to filter by
		((ObjectNode) data.get(1)).remove("Country");
		mapper.writeValue(file, data);
		try {
			Intent intent903 = launch(NextActionEnum.List, DefaultListTypeEnum.EventList, "/Event/GetList/903");
			EventItemListActivity events = open(EventItemListActivity.class, intent903);
			// One of the 5 events has no start date, so 4 rows remain.
			rows(events, 4);
			// The filter offers "All" and the countries, with no empty entry for the event that
			// has no country.
			assertEquals("[All, Germany, Turkey]", events.filterItems.toString());
			// a new version of an event is shown after the next refresh
			((ObjectNode) data.get(2)).put("Version", 2).put("EventName", "Summer Summit");
			// Version 2 marks the event as changed. After the updated-list record is cleared, the
			// reopened list must show the new name at position 3.
			mapper.writeValue(file, data);
			Singleton.getInstance().setUpdatedList(new ArrayList<String>());
			ListView refreshed = rows(open(EventItemListActivity.class, intent903), 4);
			Where.waitFor(() -> text(refreshed, 3, R.id.event_title).equals("Summer Summit"));
		} finally {
			file.delete();
		}
	}

	@Test
	public void newsCategoryOpensItsItemsAndAnArticle() throws Exception {
		// News items are launched with no list template.
		NewsMainPageActivity news = open(NewsMainPageActivity.class, launch(NextActionEnum.News, null, "/News/GetList/5"));
		ListView list = rows(news, 4);
		// row 0 shows the headlines
		assertEquals("New emergency wing opens", open(NewsDetailActivity.class, tap(list, 0)).title.getText().toString());
		// Row 1 is a category, whose tap opens a list of 2 articles. Row 1 of that list is the
		// article checked next.
		list = rows(open(NewsListActivity.class, tap(list, 1)), 2);
		NewsDetailActivity article = open(NewsDetailActivity.class, tap(list, 1));
		assertEquals("Ambulance fleet renewed", article.title.getText().toString());
		SearchView search = (SearchView) news.findViewById(R.id.searchView);
		search.setIconified(false);
		search.setQuery("research", false);
		// The query "research" must leave 2 rows, the second being the Research category.
		assertEquals("Research", text(rows(news, 2), 1, R.id.catagory_name));
	}

	@Test
	@Config(shadows = AppStartTest.RenderingWebView.class)
	public void webPageLoadsHandsMailLinksOnAndOpensOfflineFromItsArchive() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The link is a full URL to the server's welcome page, and the loaded URL must gain the
		// euk query parameter.
		Intent intent = launch(NextActionEnum.HtmlViewer, null, base + "pages/welcome.html");
		SpringBoardHtmlViewer page = open(SpringBoardHtmlViewer.class, intent);
		Where.waitFor(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith(base + "pages/welcome.html?euk="));
		// A mailto link handed to the page's client must start a send intent.
		shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "mailto:info@medline.example");
		assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());

		// the viewer keeps the page by its list source and id
		File archive = new File(Environment.getExternalStorageDirectory() + "/" + app.getString(R.string.app_folder_name)
				+ "/Local_Springboard_0.mht");
		// The archive is written after the page loads, so the test waits for a non-empty file.
		Where.waitFor(() -> archive.length() > 0);
		// a page that fails to load again leaves the saved copy as it is
		Files.write(archive.toPath(), "kept".getBytes());
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		// An error followed by page finished must not overwrite the archive. The sleep and the
		// idle give any background save the chance to run before the content is checked.
		client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", base + "pages/welcome.html");
		client.onPageFinished(page.webView, base + "pages/welcome.html");
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("kept", new String(Files.readAllBytes(archive.toPath())));
		// a registration is taken from the item's own pages only
		SpringBoardHtmlViewer.JavaScriptInterface bridge = (SpringBoardHtmlViewer.JavaScriptInterface) shadowOf(page.webView).getJavascriptInterface("Android");
		// After a page from another host starts, showToast("1") must not finish the screen. After
		// the item's own page starts again, the same call must finish it and set the settings
		// flag.
		shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, "http://elsewhere.example/", null);
		bridge.showToast("1");
		assertFalse(page.isFinishing());
		shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, base + "pages/welcome.html", null);
		bridge.showToast("1");
		assertTrue(page.isFinishing());
		assertTrue(Singleton.getInstance().isSettingChanged());
		// the springboard's restart clears the flag
		Singleton.getInstance().setSettingChanged(false);
		// The second viewer opens with no active network and must load the saved archive by file
		// URL.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SpringBoardHtmlViewer offline = open(SpringBoardHtmlViewer.class, intent);
		Where.waitFor(() -> shadowOf(offline.webView).getLastLoadedUrl() != null);
		assertEquals("file://" + archive.getPath(), shadowOf(offline.webView).getLastLoadedUrl());
	}

	/** The device calendar: a read-only calendar and the user's own, events kept by id. */
	public static class DeviceCalendar extends ContentProvider {
		/**
		 * Static, so the test can read it after the provider has done its work. It is cleared in
		 * onCreate, so each provider setup starts with no events.
		 */
		static Map<Long, ContentValues> events = new HashMap<Long, ContentValues>();
		/**
		 * The last id handed out. Inserted events are numbered from 1 within one provider
		 * instance.
		 */
		private long next;

		public boolean onCreate() {
			events.clear();
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI, projection and selection are ignored. Every query returns two visible
			// calendars: id 1 with read access and id 2 with owner access.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "visible", "ownerAccount", "calendar_access_level" });
			cursor.addRow(new Object[] { 1, "Holidays", 1, "holidays@example.com", CalendarContract.Calendars.CAL_ACCESS_READ });
			cursor.addRow(new Object[] { 2, "Personal", 1, "me@example.com", CalendarContract.Calendars.CAL_ACCESS_OWNER });
			return cursor;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Only the "/events" path stores values. Any other path still returns a URI, carrying
			// the last id given out.
			if (uri.getPath().equals("/events"))
				events.put(++next, values);
			return ContentUris.withAppendedId(uri, next);
		}

		public int delete(Uri uri, String selection, String[] args) {
			// The id is parsed from the URI's last segment. The return is 1 if an event was
			// removed and 0 if none had that id.
			return events.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
		}

		/**
		 * Updates change nothing and report no rows.
		 */
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		public String getType(Uri uri) {
			return null;
		}
	}
}
