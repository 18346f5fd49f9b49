/*
 * Robolectric tests that drive the attendee list, attendee detail, visitor-key QR code, floor-plan
 * page and on-site canvas against the backend served by Backend.start(). setUp registers a new
 * device over HTTP and stores the returned key in Dps before each test; signIn then logs the
 * seeded participant on with that key and stores the returned badge through Util. Screens are
 * opened by handing a GridItem to a launcher, taking the Intent recorded on the shadow application
 * and building the activity it names. Loading that happens later is waited for through await,
 * which runs main-looper tasks until a condition holds.
 */
package com.prinera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prinera.Backend;
import com.prinera.canvas.CanvasActivity;
import com.prinera.canvas.CanvasView;
import com.prinera.config.Singleton;
import com.prinera.entity.DefaultListTypeEnum;
import com.prinera.entity.Dps;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.entity.NextActionEnum;
import com.prinera.entity.OnsideItem;
import com.prinera.floorplan.FloorPlanActivity;
import com.prinera.floorplan.JSInterface;
import com.prinera.medline.core.MedlineSpringBoardActivity;
import com.prinera.medline.launcherFactory.LauncherFactory;
import com.prinera.springboard.GridItem;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;
import com.prinera.zxingqrqenerator.VisitorKeyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

/** Attendees, visitor key, floor plan and indoor canvas on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/**
	 * Semicolon-separated record of the seeded participant; its first 19 characters are the
	 * numeric badge the logon returns, and the whole string is what the visitor-key QR code must
	 * encode.
	 */
	public static final String AYSE = "4820193746501928374;Ayse;Yilmaz;Central Hospital;Cardiologist;ayse@example.com";
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Singleton.getInstance().setMainClass(MedlineSpringBoardActivity.class);
		// The DeviceId is made unique with System.nanoTime, so each test gets its own end-user
		// key; the reply is parsed as an integer, so a non-numeric answer fails setUp with
		// NumberFormatException.
		Dps.getInstance().setEuk(Integer.parseInt(post(Backend.start().baseUrl() + "Wup/RegisterEndUserDevice/?type=json",
				"DeviceId=network-" + System.nanoTime())));
	}

	/**
	 * Sends body as a POST and returns the trimmed UTF-8 reply.
	 */
	static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		// From status 400 up the error stream is read, so a rejected request returns the server's
		// text instead of throwing here; callers then fail on parsing or on an assertion.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String(in.readAllBytes(), "UTF-8").trim();
	}

	/** Ayse, a seeded participant, logs in on this device. */
	void signIn() throws Exception {
		// Uses the end-user key stored by setUp, so setUp must have run first; the reply body is
		// the badge.
		String badge = post(Backend.start().baseUrl() + "registration/Logon/?type=json", "Username=ayse@example.com&Password=secret1&eventId=1&euk="
				+ Dps.getInstance().getEuk());
		assertEquals(AYSE.substring(0, 19), badge);
		// The tests that need a signed-in user call signIn before opening any screen, so both Util
		// calls have stored the badge by then.
		Util.setBadge(app, badge);
		Util.register(app, badge);
	}

	/**
	 * Polls at most 500 times, each round running pending main-looper tasks and sleeping 20 ms, so
	 * about ten seconds of wall time in all. The condition is checked before the first round, so
	 * one that already holds returns at once; the final assertTrue fails the test if it still does
	 * not hold.
	 */
	public static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T open(NextActionEnum action, String link) throws Exception {
		GridItem item = new GridItem();
		item.setNextAction(action);
		item.setListTypeTemplate(DefaultListTypeEnum.NetworkList);
		item.setLink(link);
		item.setTitle("app_name");
		LauncherFactory.createFactory("GridItem").launchActivity(item, app, item);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/**
	 * Returns the first non-section row whose FirstName matches, or null; section header rows are
	 * skipped because they are not participants.
	 */
	static NetworkParticipantItem person(NetworkItemListActivity a, String firstName) {
		for (NetworkParticipantItem p : a.currentNetworkItemList) {
			if (!p.isSection() && firstName.equals(p.FirstName)) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void attendeesAreListedWithOnSiteMarksAndOpenWithCommonFriends() throws Exception {
		// Pictures are kept under external storage as ListRowId_Version.png, so storage must be
		// mounted and the folder must exist before the list loads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File images = new File(Environment.getExternalStorageDirectory(), "medline/.images");
		images.mkdirs();
		signIn();
		NetworkItemListActivity list = open(NextActionEnum.List, "/MSN/GetParticipants/9");
		// The list loads after the activity starts, so wait until it exists and the attendee is
		// marked on site.
		await(() -> list.currentNetworkItemList != null && person(list, "Mehmet").isOnSite());
		assertEquals("Exhibition Area", person(list, "Mehmet").Curentlocation);
		assertFalse(person(list, "John").isOnSite());
		// An attendee who must be left out of this list comes back as null.
		assertNull(person(list, "Elena"));

		// The index is taken from the full item list, section rows included, and is passed as the
		// list view position.
		list.scrollDirectionDetectableListView.performItemClick(null, list.currentNetworkItemList.indexOf(person(list, "Mehmet")), 0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		NetworkDetailActivity detail = Robolectric.buildActivity(NetworkDetailActivity.class, intent).setup().get();
		assertEquals("Mehmet Kaya", ((TextView) detail.findViewById(R.id.network_name_surname)).getText().toString());
		LinearLayout friends = (LinearLayout) detail.findViewById(R.id.horizontal_friend_stream);
		// Common friends load after the detail screen starts; exactly one is expected.
		await(() -> friends.getChildCount() == 1);

		// a new version of Mehmet's entry replaces his kept picture when the list is opened again
		int row = person(list, "Mehmet").ListRowId;
		int version = person(list, "Mehmet").Version;
		// Wait until the picture for the current version has been stored before raising the
		// version.
		await(() -> new File(images, row + "_" + version + ".png").exists());
		// The version is raised directly in the backend's participant data, so the next fetch
		// reports a newer entry.
		for (ObjectNode p : Backend.start().participants()) {
			if (p.path("FirstName").asText().equals("Mehmet")) {
				p.put("Version", version + 1);
			}
		}
		// The updated-list record on the Singleton is emptied before the list is opened again.
		Singleton.getInstance().setUpdatedList(new ArrayList<String>());
		open(NextActionEnum.List, "/MSN/GetParticipants/9");
		// The file for the new version must appear and the old one must be gone; for example, row
		// 5 at version 2 ends with 5_3.png present and 5_2.png deleted.
		await(() -> new File(images, row + "_" + (version + 1) + ".png").exists());
		assertFalse(new File(images, row + "_" + version + ".png").exists());
	}

	@Test
	public void visitorKeyDecodesBackToTheBadge() throws Exception {
		signIn();
		VisitorKeyActivity a = open(NextActionEnum.VisiterKeyQR, "");
		ImageView qr = (ImageView) a.findViewById(R.id.visitorKeyQrView);
		await(() -> qr.getDrawable() != null);
		// The bitmap's ARGB pixels are copied row by row into one array, with the width as the
		// stride, then binarized and decoded with ZXing's QR reader.
		Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
		assertEquals(AYSE, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
		// her mail address and badge stay out of the system log
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			// The log line itself is the assertion message, so a failure shows the line that
			// leaked.
			assertFalse(line.msg, line.msg.contains("ayse@example.com") || line.msg.contains(AYSE.substring(0, 19)));
		}
	}

	@Test
	public void floorPlanPageGetsTheExhibitorsBooths() throws Exception {
		// The booth list travels as one hyphen-joined extra.
		Intent intent = new Intent(app, FloorPlanActivity.class).putExtra("booths", "A12-B4").putExtra("type", 1);
		FloorPlanActivity a = Robolectric.buildActivity(FloorPlanActivity.class, intent.putExtra("page_title", "Medica")).setup().get();
		ShadowWebView web = shadowOf(a.webView);
		// The activity first loads the bundled asset page.
		assertEquals("file:///android_asset/a.html", web.getLastLoadedUrl());
		// The JavaScript interface registered as Android hands the booth string to the page
		// unchanged.
		assertEquals("A12-B4", ((JSInterface) web.getJavascriptInterface("Android")).sendInfo());
		// The shadow web view never finishes loading on its own, so onPageFinished is called by
		// hand; the activity must then load a javascript: URL that calls foo().
		web.getWebViewClient().onPageFinished(a.webView, web.getLastLoadedUrl());
		assertEquals("javascript:foo()", web.getLastLoadedUrl());
		String page = new String(app.getAssets().open("a.html").readAllBytes(), "UTF-8");
		// The asset page must hold an element id for each booth and must read the booths through
		// Android.sendInfo().
		assertTrue(page.contains("id=\"A12\"") && page.contains("id=\"B4\"") && page.contains("Android.sendInfo()"));
	}

	@Test
	public void canvasDrawsTheOnSitePeople() throws Exception {
		signIn();
		String plan = app.getFilesDir() + "/plan.png";
		// A blank 400x300 PNG is written to the app's files folder, and its path is stored under
		// the floor plan preference key before the activity is built.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(plan));
		Util.SetPreferenceString(app, app.getString(R.string.set_floor_plan_key), plan);
		CanvasActivity a = Robolectric.buildActivity(CanvasActivity.class).setup().get();
		// The on-site list is fetched straight from the backend and parsed, rather than waiting
		// for the activity's own load; two people are expected.
		String json = new RequestOperations(app).getOnsideList("il", "OnsiteUsersList", "1", Dps.getInstance());
		ArrayList<OnsideItem> people = new ParseOperations().parseOnsideItemList(json);
		assertEquals(2, people.size());
		CanvasView view = (CanvasView) a.findViewById(R.id.canvas_view);
		view.setOnsideItems(people);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// Drawing onto a fresh canvas of the same size, the legacy canvas shadow must record four
		// rounded rectangles for the two people.
		assertEquals(4, ((ShadowLegacyCanvas) Shadow.extract(canvas)).getRoundRectPaintHistoryCount());
	}
}
