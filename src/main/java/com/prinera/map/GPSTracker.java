/*
 * Supplies the device position to a Google map as its LocationSource. When the map calls activate
 * with a listener, getLocation picks the best enabled fine-accuracy provider, reads its last fix
 * and registers this object for updates. A fix that is recent enough is passed to the listener,
 * and the camera of the static GoogleMapActivity.map is moved to it when it lies outside the
 * visible region. Later fixes arrive through onLocationChanged, which forwards them and animates
 * the camera in the same way. deactivate removes the updates and clears the listener.
 */
package com.prinera.map;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.prinera.core.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GPSTracker extends Service implements LocationListener,LocationSource
{
	/**
	 * Used for the system location service, resources, toasts, the settings dialog and starting
	 * the settings activity.
	 */
	public final Context context;

	// Flag for GPS status
	public boolean iGPSEnabled = false;

	/**
	 * Holds the provider name chosen on the last getLocation call, and stays empty until then.
	 */
	public String locationProvider="";

	// Flag for whether a location can be obtained
	public boolean canGetLocation = false;

	public double latitude; // Latitude
	public double longitude; // Longitude

	// The minimum distance to change Updates in meters
	public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 50; // 50 meters

	// The minimum time between updates in milliseconds
	public static final long MIN_TIME_BW_UPDATES = 2000; // 2 seconds

	// Declaring a Location Manager
	public LocationManager locationManager;

	public GPSTracker(Context context) {this.context = context;}

	public OnLocationChangedListener onLocationChangedListener;
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

	public String getLocationProvider() {return locationProvider;}
	public void setLocationProvider(String locationProvider) {this.locationProvider = locationProvider;}

	public boolean isGPSEnabled() {return iGPSEnabled;}
	public void setGPSEnabled(boolean iGPSEnabled) {this.iGPSEnabled = iGPSEnabled;}

	/**
	 * Each call fetches the LocationManager again, refreshes iGPSEnabled, picks a provider and
	 * registers this listener again. It returns null when there is no fix or the fix is too old,
	 * and also when any exception is caught, which is only logged.
	 */
	public Location getLocation()
	{
		Location location = null;
		String DateTime="";
		try
		{
			locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			setGPSEnabled(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setSpeedRequired(false);
			criteria.setCostAllowed(true);
			// The true argument limits the choice to enabled providers. Because cost is allowed
			// and power has no requirement, only the accuracy setting narrows the choice.
			String selectedProvider = locationManager.getBestProvider(criteria,true);

			setLocationProvider(selectedProvider);
			location = locationManager.getLastKnownLocation(selectedProvider);

			// Updates are requested before the freshness check, so they start even when the last
			// fix is then rejected.
			locationManager.requestLocationUpdates(selectedProvider,MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			// A null last fix makes isLocationRecent throw inside its own try block, so it returns
			// false and location stays null.
			if (isLocationRecent(location))
			{
				DateTime = formatter.format(location.getTime());
				Log.e("location ", "provider : " + selectedProvider +" DateTime : "+DateTime);
			}
			else
				location=null;
		}
		catch (Exception e)
		{
			Log.e("location ", "Exception: "+e.getMessage());
		}

		return location;
	}

	// Returns true if the location fix is recent enough to be used
	private boolean isLocationRecent(Location location)
	{
		// Splits the fix age into days, hours and minutes, and accepts the fix only when days and
		// hours are zero. For example, an age of 200 s gives minutes 3 and is accepted if the
		// limit is at least 3. An age of 62 minutes gives minutes 2 but hours 1, so it is
		// rejected.
		boolean result=false;

		try
		{
			Date dateStart = new Date(location.getTime());
			Date dateStop = new Date();

			//milliseconds
			long diff = dateStop.getTime() - dateStart.getTime();
			long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
			long diffMinutes = diffSeconds / 60;
			long diffHours = diffMinutes / 60;
			long diffDays = diffHours / 24;

			long seconds=diffSeconds % 60;
			long minutes=diffMinutes % 60;
			long hours=diffHours % 24;
			long days=diffDays;

			if(minutes<=context.getResources().getInteger(R.integer.valid_location_time_range) && days==0 && hours==0)
			{
				result=true;
				// Once set, canGetLocation is never reset to false anywhere in this class.
				this.canGetLocation = true;
				Log.e("Location Error","Location information is new . It is  just " + minutes +" minute(s)" + " and "
						+ seconds  + " second(s) " +" old");
			}
			else
			{
				Log.e("Location Error","Location information is too old. It is  " + days +" day(s) "+ " and "
						+ hours  + " hour(s)" + " and " + minutes + " minute(s) old");
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Fixes that arrive before activate or after deactivate are dropped.
		if (onLocationChangedListener != null)
		{
			onLocationChangedListener.onLocationChanged(location);
			String latitude1 = String.valueOf(location.getLatitude());
			String longitude1 = String.valueOf(location.getLongitude());
			Toast.makeText(context, latitude1+longitude1, Toast.LENGTH_LONG).show();

			// The camera moves only when the new point leaves the visible bounds, so fixes inside
			// the view do not pan the map.
			LatLngBounds bounds = GoogleMapActivity.map.getProjection().getVisibleRegion().latLngBounds;
			if (!bounds.contains(new LatLng(location.getLatitude(), location.getLongitude())))
			{
				GoogleMapActivity.map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()))); 	
			}
		}
	}
	@Override
	public void onProviderDisabled(String provider) {	}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public IBinder onBind(Intent arg0) {return null;}

	/**
	 * Unregisters this listener but leaves canGetLocation and the stored coordinates as they were.
	 */
	public void stopUsingGPS()
	{
		if (locationManager != null)
		{
			locationManager.removeUpdates(GPSTracker.this);
		}
	}

	public boolean canGetLocation() {return this.canGetLocation;}


	public void showGPSSettingsAlert()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(context.getResources().getString(R.string.gps_settigs_title));
		alertDialog.setMessage(context.getResources().getString(R.string.gps_settigs_message));
		// The positive button opens the system location settings screen through the stored
		// context.
		alertDialog.setPositiveButton(context.getResources().getString(R.string.settings), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(intent);
			}
		});

		// on pressing cancel button
		alertDialog.setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void activate(OnLocationChangedListener listener)
	{
		// Does nothing if the given listener is null.
		onLocationChangedListener = listener;
		if (onLocationChangedListener != null)
		{
			// This call is what registers for location updates while the map layer is active.
			Location location = getLocation();
			if (location != null)
			{
				onLocationChangedListener.onLocationChanged(location);
				// This uses moveCamera rather than animateCamera, so the first fix jumps the view
				// straight to the position.
				LatLngBounds bounds = GoogleMapActivity.map.getProjection().getVisibleRegion().latLngBounds;
				if (!bounds.contains(new LatLng(location.getLatitude(), location.getLongitude())))
				{
					GoogleMapActivity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()))); 	
				}
			}
		}
	}

	@Override
	public void deactivate()
	{
		// locationManager is still null here until getLocation has run.
		if (locationManager != null)
		{
			locationManager.removeUpdates(this);
		}
		// stopUsingGPS calls removeUpdates again on the same listener.
		stopUsingGPS();
		// Clearing the listener makes onLocationChanged ignore any updates that still arrive.
		onLocationChangedListener = null;
	}

	/**
	 * Calls getLocation up to five times, and each call re-reads the last fix and registers
	 * updates again. The camera is centred at zoom level 10 only when the position lies outside
	 * the current view.
	 */
	public void moveToMyPosition()
	{
		{
			if (getLocation() != null)
			{
				LatLngBounds bounds = GoogleMapActivity.map.getProjection().getVisibleRegion().latLngBounds;
				if (!bounds.contains(new LatLng(getLocation().getLatitude(), getLocation().getLongitude())))
				{
					GoogleMapActivity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getLocation().getLatitude(), getLocation().getLongitude()),10)); 	
				}
			}
		}
	}

}
