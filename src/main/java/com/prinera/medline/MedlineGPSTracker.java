/*
 * Adapts the shared GPS tracker to act as a map location source for AmbulansActivity's static map.
 * Each new fix is passed to the map's listener, shown as a toast, and brings the camera to the fix
 * whenever it lies outside the visible region. These members read AmbulansActivity.map directly,
 * so the map must exist before activate, moveToMyPosition or a location callback runs.
 */
package com.prinera.medline;

import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.prinera.map.GPSTracker;

public class MedlineGPSTracker extends GPSTracker {

	public MedlineGPSTracker(Context context) {
		super(context);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Nothing is forwarded or moved until activate has stored a listener.
		if (onLocationChangedListener != null) {
			onLocationChangedListener.onLocationChanged(location);

			String lat = String.valueOf(location.getLatitude());
			String lan = String.valueOf(location.getLongitude());
			// Latitude and longitude are joined with no separator.
			Toast.makeText(context, lat + lan, Toast.LENGTH_LONG).show();

			LatLngBounds currentScreen = AmbulansActivity.map.getProjection().getVisibleRegion().latLngBounds;
			if (!currentScreen.contains(new LatLng(location.getLatitude(), location.getLongitude()))) {
				// The camera pans with animation only when the fix is off screen, so fixes already
				// in view leave the camera still.
				AmbulansActivity.map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener lisner) {
		// The map registers here; the cached fix is pushed at once so the map does not wait for
		// the next location update.
		onLocationChangedListener = lisner;
		if (onLocationChangedListener != null && super.getLocation() != null) {

			onLocationChangedListener.onLocationChanged(super.getLocation());

			LatLngBounds currentScreen = AmbulansActivity.map.getProjection().getVisibleRegion().latLngBounds;
			if (!currentScreen.contains(new LatLng(super.getLocation().getLatitude(), super.getLocation().getLongitude()))) {
				// Unlike onLocationChanged, this moves without animation.
				AmbulansActivity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(super.getLocation().getLatitude(), super.getLocation().getLongitude())));
			}

		}
	}

	@Override
	public void moveToMyPosition() {
		getLocation();
		if (super.getLocation() != null) {
			LatLngBounds currentScreen = AmbulansActivity.map.getProjection().getVisibleRegion().latLngBounds;
			if (!currentScreen.contains(new LatLng(super.getLocation().getLatitude(), super.getLocation().getLongitude()))) {
				// Jumps and zooms to level 10, but only when the current position lies outside the
				// visible region.
				AmbulansActivity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(super.getLocation().getLatitude(), super.getLocation().getLongitude()), 10));
			}
		}
	}
}
