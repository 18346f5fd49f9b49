// Stand-in for the Google Play services maps SDK (map renderer): turns the camera into the
// region of the map on screen.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final LatLng target;
	private final float zoom;
	private final int width;
	private final int height;

	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		this.zoom = zoom;
		this.width = width;
		this.height = height;
	}

	/** Degrees of longitude per pixel: the world is 256 pixels wide at zoom 0. */
	double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}

	public VisibleRegion getVisibleRegion() {
		double halfLng = Math.min(180, width / 2.0 * degreesPerPixel());
		double halfLat = Math.min(90, height / 2.0 * degreesPerPixel());
		LatLng southwest = new LatLng(Math.max(-90, target.latitude - halfLat), Math.max(-180, target.longitude - halfLng));
		LatLng northeast = new LatLng(Math.min(90, target.latitude + halfLat), Math.min(180, target.longitude + halfLng));
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}

	/** Screen x of a point, in pixels from the left edge. */
	float toScreenX(LatLng point) {
		return (float) (width / 2.0 + (point.longitude - target.longitude) / degreesPerPixel());
	}

	/** Screen y of a point, in pixels from the top edge. */
	float toScreenY(LatLng point) {
		return (float) (height / 2.0 - (point.latitude - target.latitude) / degreesPerPixel());
	}
}
