// Stand-in for the Google Play services maps SDK (map renderer): keeps the markers, lines, camera
// and listeners in memory, draws them plainly on the MapFragment's view, and hands taps (on the
// view, or through clickMarker / clickInfoWindow / clickMap) to the app's listeners. The
// my-location layer reads the device's last known position from the LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** Default size of the map in pixels while its view is not laid out. */
	private static final int DEFAULT_SIZE = 512;

	private final Context context;
	/** The view it draws on; set by MapFragment when its view is made. */
	View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float cameraZoom = 2;
	private boolean myLocationEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapClickListener onMapClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private Marker infoWindowMarker;
	private View infoWindowView;

	public GoogleMap(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		redraw();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		redraw();
		return polyline;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		infoWindowView = null;
		redraw();
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		if (!Float.isNaN(update.zoom)) {
			cameraZoom = update.zoom;
		}
		redraw();
	}

	/** There is no animation: the camera is where the move ends at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** The newest last known fix of the enabled GPS and network providers, or null. */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		Location best = null;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (locationManager.isProviderEnabled(provider)) {
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	public Projection getProjection() {
		int width = view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_SIZE;
		int height = view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_SIZE;
		return new Projection(cameraTarget, cameraZoom, width, height);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	// ---- what the renderer holds, and the user's taps ----

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<Polyline> getPolylines() {
		return polylines;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	public View getInfoWindowView() {
		return infoWindowView;
	}

	/** A tap on a marker: the listener first; unless it consumes the tap, the window opens. */
	public void clickMarker(Marker marker) {
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
			showInfoWindow(marker);
			moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		}
	}

	/** A tap on the open info window. */
	public void clickInfoWindow() {
		if (infoWindowMarker != null && onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
		}
	}

	/** A tap on the map away from the markers: closes the info window. */
	public void clickMap(LatLng point) {
		infoWindowMarker = null;
		infoWindowView = null;
		redraw();
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	/** Called by Marker.showInfoWindow: the adapter's window, else its contents, else none. */
	public void showInfoWindow(Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		infoWindowMarker = marker;
		infoWindowView = window;
		redraw();
	}

	/** The marker drawn within 24 pixels of a point of the view, or null. */
	Marker markerAt(float x, float y) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			float dx = projection.toScreenX(marker.getPosition()) - x;
			float dy = projection.toScreenY(marker.getPosition()) - y;
			if (dx * dx + dy * dy <= 24 * 24) {
				return marker;
			}
		}
		return null;
	}

	/** The point of the map under a point of the view. */
	LatLng pointAt(float x, float y) {
		Projection projection = getProjection();
		double degrees = projection.degreesPerPixel();
		int width = view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_SIZE;
		int height = view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_SIZE;
		return new LatLng(cameraTarget.latitude - (y - height / 2.0) * degrees, cameraTarget.longitude + (x - width / 2.0) * degrees);
	}

	/** Draws the lines and markers on a plain background. */
	void draw(Canvas canvas) {
		Projection projection = getProjection();
		canvas.drawColor(Color.rgb(229, 227, 223));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (Polyline polyline : polylines) {
			paint.setColor(polyline.getColor());
			paint.setStrokeWidth(polyline.getWidth());
			List<LatLng> points = polyline.getPoints();
			for (int i = 1; i < points.size(); i++) {
				canvas.drawLine(projection.toScreenX(points.get(i - 1)), projection.toScreenY(points.get(i - 1)), projection.toScreenX(points.get(i)), projection.toScreenY(points.get(i)), paint);
			}
		}
		paint.setTextSize(24);
		for (Marker marker : markers) {
			float x = projection.toScreenX(marker.getPosition());
			float y = projection.toScreenY(marker.getPosition());
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, 12, paint);
			if (marker == infoWindowMarker && marker.getTitle() != null) {
				paint.setColor(Color.BLACK);
				canvas.drawText(marker.getTitle(), x + 16, y - 16, paint);
			}
		}
	}

	private void redraw() {
		if (view != null) {
			view.postInvalidate();
		}
	}
}
