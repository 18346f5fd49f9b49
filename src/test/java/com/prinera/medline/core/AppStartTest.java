/*
 * Drives the app in Robolectric from its splash screen against a locally started backend. It
 * checks device registration, offline storage of exhibitor pages and images, the springboard it
 * reaches, later starts with and without the server, an offline start, and a restart after a
 * settings change. The WebView shadow below makes pages finish loading and writes their archives
 * to disk, so the saved .mht files can be counted. The second test first runs the whole first test
 * in the same run, so it starts from stored lists and a registered device. Screens.next yields the
 * following screen, and Where.waitFor polls for asynchronous work.
 */
package com.prinera.medline.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.Preference;
import android.app.AlertDialog;
import android.os.Environment;
import android.webkit.WebView;

import com.prinera.Backend;
import com.prinera.Screens;
import com.prinera.Where;
import com.prinera.core.R;
import com.prinera.core.SettingActivity;
import com.prinera.medline.GCMIntentService;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;

import backend.BackendServer;

/**
 * The app from its launcher on the backend replacement. README's start command runs this test alone:
 * with -Dtap=<text> it then taps that springboard item; it prints the screen it reaches and saves it
 * as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStartTest.RenderingWebView.class)
public class AppStartTest {

	/**
	 * The device's web renderer: a page that loads finishes, a javascript: URL makes no new load (it
	 * runs no script), the page's picture is a blank page of the view's size, and its archive is the
	 * page it loaded.
	 */
	@Implements(WebView.class)
	public static class RenderingWebView extends ShadowWebView {

		/**
		 * The real WebView behind this shadow; its size sets the dimensions of the captured
		 * picture.
		 */
		@RealObject
		WebView view;

		@Implementation
		protected void loadUrl(String url) {
			// Script URLs return before any callback or recorded load, so the last loaded URL
			// stays the page itself, which saveWebArchive reopens.
			if (url.startsWith("javascript:"))
				return;
			// Reports a successful load to the view's clients before the URL is recorded as
			// loaded.
			performSuccessfulPageLoadClientCallbacks();
			super.loadUrl(url);
		}

		@Implementation
		protected Picture capturePicture() {
			Picture picture = new Picture();
			// Each side is at least 1, so a view not yet laid out (0 by 0) still gives a
			// recordable 1 by 1 white picture.
			picture.beginRecording(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1)).drawColor(Color.WHITE);
			picture.endRecording();
			return picture;
		}

		@Implementation
		protected void saveWebArchive(String filename) {
			// Opens the last loaded URL and copies its raw bytes to the file, replacing one
			// already there.
			try (InputStream page = new URL(getLastLoadedUrl()).openStream()) {
				Files.copy(page, new File(filename).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (Exception e) {
				// a page that cannot be had is not saved
			}
		}
	}

	@Test
	public void launcherRegistersTheDeviceStoresTheListsAndReachesTheSpringBoard() throws Exception {
		// The returned server is queried below for the devices that registered.
		BackendServer server = Backend.start();
		Where.fix(41.0370, 28.9850);
		// Marks external storage as mounted, so the app folder under it can be written and listed
		// later in this test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() takes the splash through create, start and resume.
		Activity screen = Robolectric.buildActivity(MedlineSplashActivity.class).setup().get();
		screen = Screens.next(screen);
		assertEquals(MedlineBulkListActivity.class, screen.getClass());
		String euk = Util.GetPreferenceString(screen, screen.getString(R.string.end_user_key));
		// The key must be all digits because it is parsed with Integer.parseInt below to look up
		// the device; the key itself is the failure message.
		assertTrue(euk, euk.matches("[0-9]+"));
		assertEquals(1, server.devices().size());
		// the push service hands the registration to the app's GCMIntentService, as the host starts it
		Intent registration = shadowOf(screen.getApplication()).getNextStartedService();
		// Runs the service with flags 0 and startId 1, delivering the registration intent to its
		// start command.
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		final String token = registration.getStringExtra("registration_id");
		// Polls until the server's record for this device, looked up by the parsed key, holds the
		// same token the registration intent carried.
		Where.waitFor(() -> token.equals(server.devices().get(Integer.parseInt(euk)).get("DeviceToken")));

		// the exhibitors' pages: saved for offline use
		final String question = screen.getString(R.string.bulkListUserAlertTitle);
		// The null check keeps getTitle from running before any dialog exists.
		Where.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& question.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		screen = Screens.next(screen);
		assertEquals(MedlineSpringBoardActivity.class, screen.getClass());
		// The database holds three entries for the Exhibitor GetList call with the /2 argument.
		assertEquals(3, new DatabaseHelper(screen).getList("Exhibitor", "GetList", "/2").size());
		File folder = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_folder_name));
		// One .mht archive for each of the three stored entries.
		assertEquals(3, folder.list((dir, name) -> name.endsWith(".mht")).length);
		// and their images
		File images = new File(folder, ".images");
		// Images arrive later, so this polls; images.list() is null until the folder exists.
		Where.waitFor(() -> images.list() != null && images.list().length == 3);

		// With no -Dtap, or an empty one, nothing is tapped and the springboard itself is printed.
		String tap = System.getProperty("tap");
		if (tap != null && tap.length() > 0) {
			Screens.tap(screen, tap);
			screen = Screens.next(screen);
		}
		Screens.print(screen, new File("target/screen.png"));
	}

	@Test
	public void aSecondStartFromTheLauncherReachesTheSpringBoard() throws Exception {
		// Runs the whole first start so the device is registered and the lists are stored before
		// this second start.
		launcherRegistersTheDeviceStoresTheListsAndReachesTheSpringBoard();
		Activity screen = Screens.next(Screens.next(Robolectric.buildActivity(MedlineSplashActivity.class).setup().get()));
		assertEquals(MedlineSpringBoardActivity.class, screen.getClass());
		// the bulk list's image tasks, queued before it opened the springboard, have ended
		CountDownLatch ended = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in the order given, so this countdown runs only
		// after every task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
		Where.waitFor(() -> ended.getCount() == 0);
		// Runs whatever the finished tasks posted back to the main thread before the next start.
		ShadowLooper.idleMainLooper();

		// with the lists stored, a server that does not answer still lets the app start
		BackendServer server = Backend.start();
		// Starting then stopping the backend leaves nothing answering during the next start.
		server.stop();
		try {
			screen = Screens.next(Screens.next(Robolectric.buildActivity(MedlineSplashActivity.class).setup().get()));
			assertEquals(MedlineSpringBoardActivity.class, screen.getClass());
		} finally {
			// In finally, so the server listens again even when the assertion fails.
			server.listen();
		}
	}

	@Test
	public void offlineTheSplashOpensTheSpringBoardOnTheStoredLists() throws Exception {
		// Built without setup, only for a Context to store a key in before any start.
		Activity screen = Robolectric.buildActivity(MedlineSplashActivity.class).get();
		Util.SetPreferenceString(screen, screen.getString(R.string.end_user_key), "1001");
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A single step from the splash must reach the springboard while offline.
		screen = Screens.next(Robolectric.buildActivity(MedlineSplashActivity.class).setup().get());
		assertEquals(MedlineSpringBoardActivity.class, screen.getClass());
	}

	@Test
	public void aSettingChangeRestartsTheAppFromItsSplash() throws Exception {
		ActivityController<MedlineSpringBoardActivity> home = Robolectric.buildActivity(MedlineSpringBoardActivity.class).setup();
		Screens.tap(home.get().findViewById(R.id.quick_action_layout), "Settings");
		// Pauses the springboard as leaving it for settings would, then shows the settings screen.
		home.pause();
		Screens.next(home.get());
		Preference location = SettingActivity.PrefsFragment.location_setting;
		// Calls the preference's change listener directly with true, as switching it on would.
		location.getOnPreferenceChangeListener().onPreferenceChange(location, Boolean.TRUE);
		home.resume();
		AlarmManager alarms = (AlarmManager) home.get().getSystemService(Context.ALARM_SERVICE);
		// The next scheduled alarm must relaunch the splash, and the springboard must be
		// finishing.
		PendingIntent restart = shadowOf(alarms).getNextScheduledAlarm().operation;
		assertEquals(MedlineSplashActivity.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
		assertTrue(home.get().isFinishing());
	}
}
