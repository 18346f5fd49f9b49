/*
 * Test helpers that place the emulated device at a GPS position and wait on the main looper. The
 * position is set with both location permissions granted and the app's location flag switched on.
 * The wait idles the main looper in 20 ms steps until a condition holds or the bound runs out.
 */
package com.prinera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import com.prinera.config.Singleton;

/** The device's position for map tests, set through the host's location manager, and a bounded wait. */
public class Where {

	/**
	 * Permissions are granted and the GPS provider is enabled before the location is simulated.
	 * The location carries the current time.
	 */
	public static void fix(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		lm.simulateLocation(l);
		Singleton.getInstance().setLocationSeviceAllowed(true);
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The bound is 500 rounds of idle plus a 20 ms sleep, which is the 10 s. The condition is
		// checked before each round, so a condition that is already true returns without idling.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// This final check lets a condition that turned true during the last round still pass.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
