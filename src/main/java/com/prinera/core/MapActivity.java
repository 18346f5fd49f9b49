/*
 * Shows a Google map of location items as markers and can draw a driving route from the user's
 * position to a tapped marker. Setup in SetMapViewer wires the listeners. A marker tap stores
 * myPosition and targetPosition and reveals the navigation button. The button starts GetRouteTask,
 * which fetches a route document in the background, then re-pins the markers and draws the route
 * as a polyline. Each marker's snippet holds its index in defaultLocationItemList, which the info
 * window adapter uses to load that item's image.
 */
package com.prinera.core;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.DefaultLocationItem;
import com.prinera.map.GPSTracker;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.utility.GMapV2GetRouteDirection;
import com.prinera.utility.SyncImage;
import com.prinera.utility.Util;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class MapActivity extends ActivityBase {
	// Declaration
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;
	/**
	 * Static, so it is shared by every instance of this activity; it stays null when the map
	 * fragment cannot supply a map.
	 */
	public static GoogleMap map;
	public Launcher launcher;

	public Object supportMapFragment;

	public SlidingMenu menu;

	public GPSTracker gps;
	/**
	 * Both positions are written by the marker click listener and read by GetRouteTask, so a route
	 * can only be requested after a marker tap has set them.
	 */
	public LatLng myPosition;
	public LatLng targetPosition;

	public TextView title;
	public ImageButton icon;

	public boolean menuButtonVisible = false;
	public String page_title = "";

	public ImageButton menuButton;
	public GMapV2GetRouteDirection v2GetRouteDirection;
	public ProgressDialog progressdialog;
	public Location location;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute.
	 */
	public Document document;
	public RelativeLayout errorContainer;
	public TextView errorTextView;
	public String errorMessage;

	public ImageView navigationButton;
	public ArrayList<DatabaseProxyItem> databaseProxyItemList;
	public ArrayList<DefaultLocationItem> defaultLocationItemList;
	public Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// False only when setup threw, in which case errorMessage holds the exception text for
		// ShowError.
		boolean success = SetMapViewer();
		if (!success) {
			ShowError();
		}
	}

	private boolean SetMapViewer() {
		try {
			// Set the content
			setContentView(R.layout.activity_google_map);

			// Find the elements
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			// Not cancelable, so the spinner stays until the route task or a lifecycle callback
			// dismisses it.
			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressdialog.setCancelable(false);
			navigationButton = (ImageView) findViewById(R.id.navigationButton);
			navigationButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The route request needs the network, so without a connection only an alert
					// is shown.
					if (Util.isConnect(MapActivity.this)) {
						new GetRouteTask().execute();
					} else {
						Util.internetConnectionAlert(MapActivity.this);
					}
				}
			});

			// Note that this may be null if the Google Play services APK is
			// not available.
			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			// When no map is available, none of the listeners are attached.
			if (map != null) {
				map.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
				v2GetRouteDirection = new GMapV2GetRouteDirection();
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker target) {
						// Prefers the map's own location layer and falls back to the GPS tracker;
						// if neither has a fix, the positions are not updated and the navigation
						// button stays hidden.
						if (Singleton.getInstance().isLocationServiceAllowed()) {
							if (map.getMyLocation() != null) {
								myPosition = new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude());
								targetPosition = new LatLng(target.getPosition().latitude, target.getPosition().longitude);
								navigationButton.setVisibility(View.VISIBLE);
							} else if (gps.getLocation() != null) {
								myPosition = new LatLng(gps.getLocation().getLatitude(), gps.getLocation().getLongitude());
								targetPosition = new LatLng(target.getPosition().latitude, target.getPosition().longitude);
								navigationButton.setVisibility(View.VISIBLE);
							}
						}
						target.showInfoWindow();
						// Returning true consumes the tap, which suppresses the map's default
						// camera move and info window, hence the explicit showInfoWindow above.
						return true;
					}
				});
				map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng arg0) {
						// Tapping empty map area hides the navigation button until another marker
						// is tapped.
						navigationButton.setVisibility(View.GONE);
					}
				});
				if (Singleton.getInstance().isLocationServiceAllowed()) {
					gps = new GPSTracker(this);
					gps.getLocation();
					// Enabling MyLocation Layer of Google Map
					map.setMyLocationEnabled(true);
					gps.moveToMyPosition();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.google_play_service_error, Toast.LENGTH_LONG).show();
				// Leaves the screen, yet the method still returns true, so no error panel is shown
				// in this case.
				this.onBackPressed();
			}
			return true;
		} catch (Exception e) {
			errorMessage = e.getMessage();

			return false;
		}
	}

	// Shows the loading error in the screen
	public void ShowError() {
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError + "\n" + errorMessage);
	}

	/**
	 * Uses the position in the list as the marker snippet, so the third item gets snippet "2",
	 * which render parses back to index 2.
	 */
	private void PinTheMap() {
		map.clear();
		int MarkerId = 0;
		for (DefaultLocationItem current : defaultLocationItemList) {
			LatLng ITEM = new LatLng(current.Latitude, current.Longitude);
			map.addMarker(new MarkerOptions().position(ITEM).title(current.Title).snippet(MarkerId + ""));
			MarkerId++;
		}
	}

	/**
	 * Builds a new list and leaves the argument unchanged; an item at (0.0, 12.5) is dropped
	 * because either coordinate being zero excludes it.
	 */
	public ArrayList<DefaultLocationItem> removeNonLocationItems(ArrayList<DefaultLocationItem> defaultLocationItemList) {

		ArrayList<DefaultLocationItem> Temp = new ArrayList<DefaultLocationItem>();

		for (DefaultLocationItem Item : defaultLocationItemList) {
			if (Item.Latitude != 0.00 && Item.Longitude != 0.00) {
				Temp.add(Item);
			}
		}

		return Temp;
	}

	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		/**
		 * One inflated view is reused for every marker, and render overwrites its contents before
		 * each display.
		 */
		private final View mContents;

		CustomInfoWindowAdapter(MapActivity context) {
			mContents = getLayoutInflater().inflate(R.layout.activity_google_map_custom_info_contents, null);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the default window frame, so the map asks getInfoContents for
			// the inner view.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			render(marker, mContents);
			return mContents;
		}

		private void render(Marker marker, View view) {
			TextView titleUi;
			String title = marker.getTitle();
			titleUi = ((TextView) view.findViewById(R.id.title));
			if (title != null) {
				titleUi.setText("   " + title);
			} else {
				titleUi.setText("");
			}
			int Position;
			ImageView imageUi = (ImageView) view.findViewById(R.id.icon);
			if (imageUi != null) {
				// The snippet holds the index of the item in defaultLocationItemList
				String Id = marker.getSnippet();
				// Only all-digit snippets are treated as list indexes; any other snippet leaves
				// the image view untouched.
				if (Id.matches("[0-9]+")) {
					Position = Integer.parseInt(Id);
					SyncImage syncImage = new SyncImage(imageUi, MapActivity.this);
					Object result = syncImage.GetImage(defaultLocationItemList.get(Position).ImagePath, defaultLocationItemList.get(Position).ListRowId, defaultLocationItemList.get(Position).Version);
					syncImage.SetImage(result);
				}
			}
			ImageView navUi = (ImageView) view.findViewById(R.id.navigator);
			navUi.setImageResource(R.drawable.navigation_small);
		}
	}

	private class GetRouteTask extends AsyncTask<String, Void, String> {

		String response = "";

		@Override
		protected void onPreExecute() {
			progressdialog.setMessage(getResources().getString(R.string.getting_route));
			progressdialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			// Uses "driving" mode between the positions captured at the last marker tap.
			document = v2GetRouteDirection.getDocument(myPosition, targetPosition, "driving");
			// Set unconditionally once getDocument returns, so onPostExecute always takes the
			// drawing branch.
			response = "Success";

			return response;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Clearing first removes any earlier route line; PinTheMap then restores only the
			// markers.
			map.clear();
			PinTheMap();

			if (response.equalsIgnoreCase("Success")) {

				ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);

				// A 7-pixel blue line, built by adding the direction points in order.
				PolylineOptions rectLine = new PolylineOptions().width(7).color(Color.rgb(0, 139, 253));

				for (int i = 0; i < directionPoint.size(); i++) {
					rectLine.add(directionPoint.get(i));
				}
				map.addPolyline(rectLine);

				// Hidden after drawing, so another route requires a new marker tap.
				navigationButton.setVisibility(View.GONE);
			}
			progressdialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			progressdialog.dismiss();
		}

	}

	@Override
	protected void onResume() {
		// A changed setting closes this screen, but super.onResume is still called because Android
		// requires it in every onResume.
		if (Singleton.getInstance().isSettingChanged()) {
			finish();
		}
		super.onResume();
	}

	// *******************************************************
	// Called when the activity is destroyed
	// *******************************************************
	@Override
	protected void onDestroy() {
		// Each lifecycle exit dismisses the spinner so the dialog does not outlive the activity
		// window; the dismiss in onPostExecute then runs on an already closed dialog.
		progressdialog.dismiss();
		super.onDestroy();
	}

	// *******************************************************
	// Called when the activity is paused
	// *******************************************************
	@Override
	protected void onPause() {
		progressdialog.dismiss();
		super.onPause();
	}

	// *******************************************************
	// Called when the activity is stopped
	// *********************************************************************
	@Override
	protected void onStop() {
		progressdialog.dismiss();
		super.onStop();
	}

}
