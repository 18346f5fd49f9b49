/*
 * Taps each springboard module by its shown title and checks the activity class its launcher
 * starts, then does the same inside the quick action bar. Each row of GRID and QUICK_ACTIONS pairs
 * a title with the fully qualified class the started intent must name. Two more taps check that
 * the web site item starts an http view intent and that the registered-only profile item starts
 * nothing and shows a dialog.
 */
package com.prinera.medline.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prinera.Screens;

/** Each module of springboard.xml opens its screen through the launchers, from the home grid, footer and quick actions. */
@RunWith(RobolectricTestRunner.class)
public class SpringBoardLaunchTest {

	/**
	 * Title as tapped, then the expected class; Login and the footer's sign-in text both lead to
	 * the same login activity.
	 */
	private static final String[][] GRID = {
		{ "Places", "com.prinera.core.DefaultLocationItemListActivity" },
		{ "Exhibitors", "com.prinera.core.ExhibitorItemListActivity" },
		{ "Events", "com.prinera.core.EventItemListActivity" },
		{ "Sessions", "com.prinera.core.SectionEventItemListActivity" },
		{ "Calendar", "com.prinera.core.CalendarActivity" },
		{ "Agenda", "com.prinera.core.AgendaActivity" },
		{ "News", "com.prinera.core.NewsMainPageActivity" },
		{ "Videos", "com.prinera.core.YoutubeItemListActivity" },
		{ "Gallery", "com.prinera.universalimageloader.OnlineGalleryActivity" },
		{ "Hospitals", "com.prinera.medline.MedlineHospitalItemListActivity" },
		{ "Map", "com.prinera.map.GoogleMapActivity" },
		{ "All places on map", "com.prinera.map.AllItemsMapActivity" },
		{ "Floor plan", "com.prinera.floorplan.FloorPlanActivity" },
		{ "Attendees", "com.prinera.core.NetworkItemListActivity" },
		{ "Welcome", "com.prinera.core.SpringBoardHtmlViewer" },
		{ "Ambulance", "com.prinera.medline.AmbulansActivity" },
		{ "QR scan", "com.prinera.zbarqrscanner.CameraActivity" },
		{ "Visitor key", "com.prinera.zxingqrqenerator.VisitorKeyActivity" },
		{ "Login", "com.prinera.core.LoginActivity" },
		{ "Messages", "com.prinera.messages.MessagesActivity" },
		{ "Settings", "com.prinera.core.SettingActivity" },
		{ "Sign in to network with other attendees", "com.prinera.core.LoginActivity" },
	};

	/**
	 * Tapped inside the quick action layout only, so titles also found in the grid reach the bar's
	 * own buttons.
	 */
	private static final String[][] QUICK_ACTIONS = {
		{ "Messages", "com.prinera.messages.MessagesActivity" },
		{ "News", "com.prinera.core.NewsMainPageActivity" },
		{ "Login", "com.prinera.core.LoginActivity" },
		{ "Settings", "com.prinera.core.SettingActivity" },
	};

	@Test
	public void everyItemOpensItsScreenAndRegisteredOnlyItemsWarn() {
		Activity home = Robolectric.buildActivity(MedlineSpringBoardActivity.class).setup().get();
		for (String[] item : GRID) {
			Screens.tap(home, item[0]);
			// A launcher may start from the application context or from the activity, so the
			// application's queue is read first, then the activity's.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started == null)
				started = shadowOf(home).getNextStartedActivity();
			// The title is the failure message, so a failing row names itself.
			assertNotNull(item[0], started);
			assertEquals(item[0], item[1], started.getComponent().getClassName());
		}

		View quickActions = home.findViewById(com.prinera.core.R.id.quick_action_layout);
		for (String[] item : QUICK_ACTIONS) {
			Screens.tap(quickActions, item[0]);
			assertEquals(item[0], item[1], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}

		Screens.tap(home, "Web site");
		// The web site item starts from the activity, not the application.
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http", browser.getData().getScheme());

		Screens.tap(home, "My profile");
		// Unregistered, the profile item starts nothing; only a dialog appears.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
