package com.prinera.medline.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

import com.prinera.Backend;
import com.prinera.Screens;
import com.prinera.utility.Util;

import backend.BackendServer;

/**
 * The app from its launcher on the backend replacement. README's start command runs this test alone:
 * with -Dtap=<text> it then taps that springboard item; it prints the screen it reaches and saves it
 * as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherRegistersTheDeviceStoresTheListsAndReachesTheSpringBoard() throws Exception {
		BackendServer server = Backend.start();
		Screens.locate(41.0370, 28.9850);
		Activity screen = Robolectric.buildActivity(MedlineSplashActivity.class).setup().get();
		screen = Screens.next(screen);
		assertEquals(MedlineBulkListActivity.class, screen.getClass());
		screen = Screens.next(screen);
		assertEquals(MedlineSpringBoardActivity.class, screen.getClass());
		String euk = Util.GetPreferenceString(screen, screen.getString(com.prinera.core.R.string.end_user_key));
		assertTrue(euk, euk.matches("[0-9]+"));
		assertEquals(1, server.devices().size());

		String tap = System.getProperty("tap");
		if (tap != null && tap.length() > 0) {
			Screens.tap(screen, tap);
			screen = Screens.next(screen);
		}
		Screens.print(screen, new File("target/screen.png"));
	}
}
