/*
 * Runs as a started Android service that, for one emergency call number, periodically samples the
 * device position and posts it to a server endpoint. onStartCommand schedules
 * TryToGetGpsLocationTask on a main-thread handler. That task starts a worker thread, which posts
 * main-thread steps copying the tracker's fix into the shared Dps singleton and into
 * medlineUpdateDps. After the worker's loop, an AsyncTask form-posts those fields, parses the JSON
 * reply, and then either reschedules the cycle after updateFrequency seconds or stops the service.
 * The volatile destroyed flag, set in onDestroy, is checked by the scheduled runnables and the
 * worker loop so they stop once it is set.
 */
package com.prinera.medline;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prinera.entity.Dps;
import com.prinera.medline.entity.MedlineERCallLocationUpdateParams;
import com.prinera.medline.entity.MedlineERCallResult;
import com.prinera.utility.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MedlineERCallLocationUpdateService extends Service
{

	/**
	 * Main-thread handler used for every delayed step; it is replaced with a fresh Handler before
	 * each reschedule, and onDestroy clears whatever the current one holds.
	 */
	private Handler handler = new Handler();
	private Bundle extras;
	/**
	 * Set from the "CallNo" intent extra; it must parse as a decimal integer, because
	 * setMedlineUpdateDps calls Integer.parseInt on it and throws otherwise.
	 */
	private String CallNo = "";
	/**
	 * Single parameter object that is overwritten on each sampling step and later turned into the
	 * POST form fields by reflection.
	 */
	private MedlineERCallLocationUpdateParams medlineUpdateDps = new MedlineERCallLocationUpdateParams();
	private MedlineGPSTracker gps;
	private String TimeStamp;
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
			Locale.getDefault());

	private String BASE_URL;
	// seconds cinsinden deger
	int updateFrequency = 60;
	/**
	 * Volatile because the worker thread in TryToGetGpsLocation reads it while the main thread
	 * sets it.
	 */
	private volatile boolean destroyed = false;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported; the service only runs through startService.
		return null;
	}

	@Override
	public void onCreate()
	{
		Log.e("update Service", "onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e("update Service", "onStartCommand");
		// A null intent, as a sticky restart can deliver, stops the service instead of starting a
		// cycle.
		if (intent != null)
		{

			extras = intent.getExtras();
			if (extras != null)
			{
				CallNo = extras.getString("CallNo");
			}

			// Only the first start creates the tracker and schedules the first cycle; later starts
			// just replace CallNo, so a second chain of scheduled tasks is never started.
			if (gps == null)
			{
				gps = new MedlineGPSTracker(getApplicationContext());
				BASE_URL = getResources().getString(R.string.base_url);
				handler = new Handler();
				// The first sample is taken after updateFrequency seconds, 60 * 1000 = 60000 ms,
				// not immediately.
				handler.postDelayed(TryToGetGpsLocationTask, updateFrequency * 1000);
			}
		}
		else
		{
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private Runnable TryToGetGpsLocationTask = new Runnable()
	{
		@Override
		public void run()
		{
			if (!destroyed)
			{
				TryToGetGpsLocation();
			}

		}
	};

	/**
	 * Snapshot of the Dps singleton plus the call number and the last timestamp; it must run after
	 * SetDPS and setTimeStamp so the fields belong to the same sample.
	 */
	private void setMedlineUpdateDps()
	{
		medlineUpdateDps.setEuk(Dps.getInstance().getEuk());
		medlineUpdateDps.setLatitude(Dps.getInstance().getLatitude());
		medlineUpdateDps.setLongitude(Dps.getInstance().getLongitude());
		medlineUpdateDps.setAltitude(Dps.getInstance().getAltitude());
		medlineUpdateDps.setCallNo(Integer.parseInt(CallNo));
		medlineUpdateDps.setTimeStamp(getTimeStamp());
	}

	public String getTimeStamp()
	{
		return TimeStamp;
	}

	public void setTimeStamp()
	{
		// Local time without zone or milliseconds, formatted with the device's default locale.
		this.TimeStamp = formatter.format(Calendar.getInstance().getTime());
	}

	@Override
	public void onDestroy()
	{

		// Set first, so a worker loop or runnable already in flight sees it and does no further
		// work.
		destroyed = true;
		if (handler != null)
		{
			// A null token removes all pending callbacks and messages, including both scheduled
			// tasks.
			handler.removeCallbacksAndMessages(null);
			gps.stopUsingGPS();
		}
		stopSelf();
		super.stopSelf();
	}

	@Override
	public void onTrimMemory(int level)
	{
		Log.e("update Service", "onDestroy");
		super.onTrimMemory(level);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.e("update Service", "onDeonUnbindstroy");
		stopSelf();
		return super.onUnbind(intent);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		Log.e("update Service", "onTaskRemoved");
		super.onTaskRemoved(rootIntent);
	}

	private void TryToGetGpsLocation()
	{

		// The wait loop runs off the main thread so the one-second sleeps do not block it, while
		// the location reads are posted back to the handler.
		new Thread(new Runnable()
		{
			int get_location_try_counter = 1;

			public void run()
			{

				// The loop ends when a posted check finds a fresh GPS fix, which sets the counter
				// to 11, or when ten failed checks have pushed it past 10.
				while (get_location_try_counter <= 10 && !destroyed)
				{

					try
					{
						handler.post(new Runnable()
						{
							public void run()
							{

								if (CheckGpsLocation())
								{

									get_location_try_counter = 11;
								}
								else
								{
									get_location_try_counter++;
								}

								// Runs whether or not the check passed, so after the loop the
								// parameters hold the latest sample even if it is stale or
								// missing.
								setTimeStamp();
								SetDPS(gps.getLocation());
								setMedlineUpdateDps();

							}
						});

						Thread.sleep(1 * 1000);

					}
					catch (Exception e)
					{

					}

				}

				// Reached once the loop exits, including when destroyed ends it early.
				TryToUpdateERCallLocation();

			}
		}).start();
	}

	private void SetDPS(Location location)
	{
		if (location != null)
		{
			Dps.getInstance().setLatitude(location.getLatitude());
			Dps.getInstance().setLongitude(location.getLongitude());
			Dps.getInstance().setAltitude(location.getAltitude());
		}
		else
		{
			// Zero coordinates act as the "no location" marker that doInBackground checks before
			// sending.
			Dps.getInstance().setLatitude(0.00);
			Dps.getInstance().setLongitude(0.00);
			Dps.getInstance().setAltitude(0.00);
			Log.e("Ambulans activity", "Location could not find yet");
		}
	}

	private void TryToUpdateERCallLocation()
	{
		// & send location
		if (Util.isConnect(this))
		{

			// A delay of zero queues the upload on the main thread right away; the AsyncTask has
			// to be started from there.
			handler.postDelayed(UpdateERCallLocationTask, 0 * 1000);

		}
		else
		{
			onDestroy();
		}
	}

	private Runnable UpdateERCallLocationTask = new Runnable()
	{

		@Override
		public void run()
		{
			if (destroyed)
			{
				return;
			}
			if (Util.isConnect(MedlineERCallLocationUpdateService.this))
			{
				new MedlineUpdateLocationForER().execute();

			}
			else
			{
				onDestroy();
			}
		}
	};

	class MedlineUpdateLocationForER extends AsyncTask<Void, Void, Void>
	{

		String result = null;
		MedlineERCallResult medlineERCallResult = null;

		boolean locationSet = false;

		public boolean isLocationSet()
		{
			return locationSet;
		}

		public void setLocationSet(boolean locationSet)
		{
			this.locationSet = locationSet;
		}

		public MedlineUpdateLocationForER()
		{
			super();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// Both coordinates must be non-zero; a fix at latitude 0 with longitude 29, for
				// example, counts as missing and is not sent.
				if (medlineUpdateDps.getLatitude() != 0.00
						&& medlineUpdateDps.getLongitude() != 0.00)
				{
					setLocationSet(true);
					result = sendErCallToMedline();
					if (result != null)
					{
						medlineERCallResult = parseMedlineERCallResult(result);
					}
				}
				else
				{
					setLocationSet(false);
				}

			}
			catch (Exception e)
			{
				// A failure here leaves result or medlineERCallResult null, and onPostExecute then
				// reports a technical error and stops the service.
				Log.e("MedlineUpdateLocationForER error ", "MedlineUpdateLocationForER Faild ! "
						+ e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result1)
		{
			super.onPostExecute(result1);

			// Decision table: no usable location shows a toast and retries after updateFrequency
			// seconds; a reply with true status pins the map and reschedules; a false status, an
			// unparsable reply or no reply stops the service.
			if (isLocationSet())
			{
				if (result != null)
				{
					if (medlineERCallResult != null)
					{
						if (medlineERCallResult.isStatus())
						{
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(R.string.location_updated),
									Toast.LENGTH_LONG).show();
							try
							{
								AmbulansActivity.PinTheMap(medlineERCallResult.getAddress(),
										medlineUpdateDps.getLatitude(),
										medlineUpdateDps.getLongitude());
							}
							catch (Exception e)
							{
								Log.e("AmbulansActivity.PinTheMap Exception", e.getMessage());
							}

							handler = new Handler();
							handler.postDelayed(TryToGetGpsLocationTask, updateFrequency * 1000);
						}
						else
						{
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.location_update_ends),
									Toast.LENGTH_LONG).show();
							onDestroy();

						}
					}
					else
					{
						Log.e("MedlineUpdateLocationForER error ", "medlineERCallResult id  null ");
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.technical_error),
								Toast.LENGTH_LONG).show();
						onDestroy();

					}

				}
				else
				{
					Log.e("MedlineUpdateLocationForER error ", "result id  null ");
					onDestroy();
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.technical_error), Toast.LENGTH_LONG)
							.show();
				}

			}
			else
			{
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.no_valid_location_params),
						Toast.LENGTH_LONG).show();
				handler = new Handler();
				handler.postDelayed(TryToGetGpsLocationTask, updateFrequency * 1000);
			}
		}
	}

	/**
	 * True only when there is a fix, it came from the GPS provider rather than, say, the network
	 * provider, and isLocationRecent accepts its age.
	 */
	private boolean CheckGpsLocation()
	{
		boolean GpsLocationEnable;
		if (gps.getLocation() == null)
		{
			GpsLocationEnable = false;
		}
		else
		{
			if (gps.getLocationProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER))
			{
				if (isLocationRecent(gps.getLocation()))
				{
					GpsLocationEnable = true;
				}
				else
				{
					GpsLocationEnable = false;
				}
			}
			else
			{
				GpsLocationEnable = false;
			}
		}
		return GpsLocationEnable;
	}

	private boolean isLocationRecent(Location location)
	{
		boolean isNew = false;
		try
		{
			// The age is split into days, hours, minutes and seconds. For a fix 3 min 20 s old:
			// 200 s gives sec 20, then 3 gives min 3, hours 0 and days 0.
			Date d_start_date = new Date(location.getTime());
			Date now = new Date();
			long diffInMillisec = now.getTime() - d_start_date.getTime();
			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);
			long sec = diffInSec % 60;
			diffInSec /= 60;
			long min = diffInSec % 60;
			diffInSec /= 60;
			long hours = diffInSec % 24;
			diffInSec /= 24;
			long days = diffInSec;
			// Accepted only when under one hour old and the minute part is at most the configured
			// valid_location_time_range resource.
			if (min <= getResources().getInteger(R.integer.valid_location_time_range)
					&& days == 0 && hours == 0)
			{
				isNew = true;
				Log.e("Location Error", "Location information is new . It is  just " + min
						+ " minute(s) and " + sec + " second(s)  old");

			}
			else
			{
				Log.e("Location Error", "Location information is too old. It is  " + days
						+ " day(s)  and " + hours + " hour(s) and " + min + " minute(s) old");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isNew;
	}

	public MedlineERCallResult parseMedlineERCallResult(String result)
	{
		MedlineERCallResult locationUpdateResult = null;
		try
		{
			if (result != null)
			{
				// Null or empty input returns null without parsing.
				if (!result.equals(""))
				{
					JsonFactory f = new JsonFactory();
					JsonParser jp = f.createParser(result);
					ObjectMapper mapper = new ObjectMapper();
					// Extra properties in the reply are ignored, so the server may add fields
					// without breaking parsing.
					mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
					locationUpdateResult = mapper.readValue(jp, MedlineERCallResult.class);
				}
			}
		}
		catch (JsonParseException e)
		{
			e.printStackTrace();
			locationUpdateResult = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			locationUpdateResult = null;
		}
		return locationUpdateResult;
	}

	public String sendErCallToMedline()
	{
		String result = null;
		try
		{
			// Any exception from building the parameters or sending, such as a
			// NullPointerException from a null field value in getParameters, ends up here and
			// makes the method return null.
			result = updateLocationRequest("Medline", "UpdateLocationForERCall",
					getParameters(medlineUpdateDps));

		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Turns every declared field of the object into a name/value form pair, using the field name
	 * and its toString value, in reflection order.
	 */
	private static List<NameValuePair> getParameters(Object values)
	{
		Field[] fields = values.getClass().getDeclaredFields();
		final List<NameValuePair> result = new ArrayList<NameValuePair>(fields.length);
		try
		{
			for (Field f : fields)
			{
				f.setAccessible(true);
				result.add(new BasicNameValuePair(f.getName(), f.get(values).toString()));
			}
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private String updateLocationRequest(String parentController, String action,
			List<NameValuePair> values)
	{
		// Above API level 9, a permit-all StrictMode policy is set on the calling thread so the
		// network call is not rejected there.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
					.build();
			StrictMode.setThreadPolicy(policy);
		}
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		// Builds BASE_URL followed by "Medline/UpdateLocationForERCall/?type=json".
		HttpPost httppost = new HttpPost(BASE_URL + parentController + "/" + action + "/"
				+ "?type=json");
		try
		{
			// Add your data
			httppost.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entityResponse = response.getEntity();
			InputStream inputStream = entityResponse.getContent();

			result = convertStreamToString(inputStream);
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The connection manager is shut down on every path, successful or not.
			httpclient.getConnectionManager().shutdown();
		}
		// Null when encoding, protocol or I/O errors occur; otherwise the full response body.
		return result;

	}

	private String convertStreamToString(InputStream inputStream) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null)
		{
			// A newline is appended after every line, including the last one; the JSON parser
			// treats that trailing whitespace as harmless.
			sb.append(line + "\n");
		}
		return sb.toString();

	}
}
