/*
 * Places an emergency ambulance call from the device and shows its result on a map. onCreate
 * copies the phone number, a timestamp and the location held in the Dps singleton into a
 * MedlineERCallParams, then either polls GPS for up to about ten seconds or goes straight to the
 * call. MedlineERCall posts every declared field of those params as a URL-encoded form to BASE_URL
 * + "Medline/ERCall/?type=json", parses the JSON reply with Jackson, and fills the address and
 * warning labels and a map marker. When the reply's status is true it also starts
 * MedlineERCallLocationUpdateService with the returned call number. The static map, address label
 * and alive flag are shared by the static PinTheMap, and the lifecycle methods set alive to true
 * on resume and false on pause, stop and destroy.
 */
package com.prinera.medline;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.core.MapActivity;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.Dps;
import com.prinera.medline.entity.MedlineERCallParams;
import com.prinera.medline.entity.MedlineERCallResult;
import com.prinera.medline.slidemenu.SlidingMenuInitialiser;
import com.prinera.medline.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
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

public class AmbulansActivity extends MapActivity {
	/**
	 * Static so the static PinTheMap can reach it; reassigned on every onCreate.
	 */
	public static GoogleMap map;
	/**
	 * Created on the thread that builds the activity, so runnables posted to it run on the UI
	 * thread even when posted from the GPS polling thread.
	 */
	private Handler handler = new Handler();

	private SpringBoardItemBase SpringBoardItemBase;
	private final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;

	/**
	 * Stays "" unless setPhoneNumber finds a non-empty line number, and is sent as the GsmNo
	 * field.
	 */
	private String phoneNumber = "";
	private Bundle extras;
	private String page_title;
	private SlidingMenu menu;
	private ImageButton menuButton;
	private SlidingMenuInitialiser slidingMenuInitialiser;
	/**
	 * Static so the static setAddress can write to it without an instance.
	 */
	private static TextView address;
	private TextView warning;

	private String BASE_URL;
	private String TimeStamp;
	private static String pre_adress_text;
	/**
	 * Formats local time with no zone or milliseconds, e.g. hour 14, minute 5, second 9 becomes
	 * "...T14:05:09".
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	private ProgressDialog progressdialog;
	/**
	 * Every field declared in this class is sent as a form parameter by getParameters, so adding a
	 * field adds a request parameter.
	 */
	private MedlineERCallParams medlineDps = new MedlineERCallParams();
	/**
	 * Shared by every instance; the static PinTheMap draws only while it is true.
	 */
	public static boolean alive = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambulance);

		BASE_URL = getResources().getString(R.string.base_url);
		address = (TextView) findViewById(R.id.address);

		warning = (TextView) findViewById(R.id.warning);
		pre_adress_text = getString(R.string.ambulance_adress_text);
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.google_map)).getMap();

		// Created before the permission checks because both the GPS branch and the call toast read
		// from it later.
		gps = new MedlineGPSTracker(getApplicationContext());
		if (Singleton.getInstance().isLocationServiceAllowed()) {
			map.setMyLocationEnabled(true);
			gps.moveToMyPosition();
		}

		// When this extra is absent the menu-button visibility is left at its default.
		SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
		extras = getIntent().getExtras();
		if (extras != null) {
			page_title = extras.getString("page_title");
		}

		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the user cannot dismiss the spinner while the GPS wait or the call is
		// running.
		progressdialog.setCancelable(false);

		// Order matters: visibility must be decided before setMenu builds the menu and before
		// setActionBar calls setMenuButton.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();
		// Must run before setMedlineDps, which copies the phone number into the request.
		setPhoneNumber();

		// Three outcomes: no connection or no location permission shows an alert whose OK leaves
		// the screen; otherwise the params are filled, and the call either waits on GPS or fires
		// at once with the current Dps values.
		if (Util.isConnect(this)) {
			if (Singleton.getInstance().isLocationServiceAllowed()) {
				setTimeStamp();
				setMedlineDps();

				if (!Singleton.getInstance().isGPSServiceAllowed()) {
					ShowGPSAllert(getResources().getString(R.string.gps_settigs_title), getResources().getString(R.string.use_gps_for_better_results));
				}

				if (gps.isGPSEnabled() && Singleton.getInstance().isGPSServiceAllowed()) {
					TryToGetGpsLocation();
				} else {
					TryToMakeAmbulanceCall();
				}
			} else {
				ShowAllert(getResources().getString(R.string.sorry), getResources().getString(R.string.allow_to_use_location));
				progressdialog.dismiss();
			}
		} else {
			ShowAllert(getResources().getString(R.string.sorry), getResources().getString(R.string.no_internet));
			progressdialog.dismiss();
		}
	}

	// Adds a marker on the map with the text that entering from parameter.
	public void PinTheMap(String address) {
		// Uses the coordinates that were sent, not ones from the reply; a coordinate of exactly
		// 0.0, which SetDPS writes when there is no fix, skips the marker.
		if (medlineDps != null) {
			if (medlineDps.getLatitude() != 0.0 && medlineDps.getLongitude() != 0.0) {
				final LatLng ITEM = new LatLng(medlineDps.getLatitude(), medlineDps.getLongitude());
				map.addMarker(new MarkerOptions().position(ITEM).title(address));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(ITEM, 15));
			}
		}
		// Dismissed even when no marker is drawn, so the spinner always ends here.
		progressdialog.dismiss();
	}

	public static void PinTheMap(String address, Double latitude, Double longitude) {
		if (isAlive()) {
			// Clears earlier markers before any check, so a null or zero coordinate leaves the map
			// empty and the address label unchanged.
			map.clear();
			if (latitude != null && longitude != null) {
				if (latitude != 0.0 && longitude != 0.0) {
					final LatLng ITEM = new LatLng(latitude, longitude);
					map.addMarker(new MarkerOptions().position(ITEM).title(address));
					// Unlike the instance overload this keeps the current zoom level.
					map.moveCamera(CameraUpdateFactory.newLatLng(ITEM));
					setAddress(address);
				}
			}
		}
	}

	private void setMedlineDps() {
		// Copies whatever Dps holds at this moment, so it must run after SetDPS, setTimeStamp and
		// setPhoneNumber to send fresh values.
		medlineDps.setEuk(Dps.getInstance().getEuk());
		medlineDps.setLatitude(Dps.getInstance().getLatitude());
		medlineDps.setLongitude(Dps.getInstance().getLongitude());
		medlineDps.setAltitude(Dps.getInstance().getAltitude());

		medlineDps.setGsmNo(getPhoneNumber());
		medlineDps.setTimeStamp(getTimeStamp());
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp() {
		TimeStamp = formatter.format(Calendar.getInstance().getTime());
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	// Find phone number on the device.
	private void setPhoneNumber() {
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		// May return null or "" when the SIM does not expose its number; in both cases phoneNumber
		// keeps its previous value.
		String myPhoneNumber = telephonyManager.getLine1Number();
		if (myPhoneNumber != null) {
			if (!myPhoneNumber.equals("")) {
				this.phoneNumber = myPhoneNumber;
			}
		}
	}

	// Determine the menu button of the activity.
	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	private void setMenuButtomVisibility() {
		if (SpringBoardItemBase != null) {
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
		}
	}

	/**
	 * Needs menuButton, so it works only after setActionBar has inflated the custom bar; INVISIBLE
	 * keeps the button's space and also stops it from receiving clicks.
	 */
	public void setMenuButton() {
		if (isMenuButtonVisible())
			menuButton.setVisibility(View.VISIBLE);
		else
			menuButton.setVisibility(View.INVISIBLE);
	}

	// Set actions for menu button.
	public void setMenu() {
		// The sliding menu is built only when the button is visible, which is why the button's
		// click handler can call menu.toggle without building it.
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					LaunchContextMenuAction();
				}
			});
		}
	}

	private void LaunchContextMenuAction() {
		// A null tag or an empty-string tag means no action was chosen before the menu closed.
		if (menu.getTag(R.id.ContextMenuActionKey) != null && !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			ContextMenuActionEnum ACTION_TAG = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
			switch (ACTION_TAG) {
			default:
				break;
			}
		}
	}

	// Set action bar of the activity
	public void setActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.RED));

		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The custom bar replaces the home icon and title, which are turned off above.
		View v = mInflater.inflate(R.layout.action_bar, null);

		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});

		try {
			// page_title from the extras is a resource name; it is replaced by that resource's
			// text, and a null or unknown name is logged, leaving the layout's default title.
			int resId = Util.getStringResIdByName(getApplicationContext(), page_title);
			page_title = getResources().getString(resId);
			title.setText(page_title);
		} catch (Exception e) {
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}

		setMenuButton();

		actionBar.setCustomView(v);
	}

	public void ShowAllert(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// OK calls onBackPressed, so acknowledging any of these alerts leaves the screen.
				onBackPressed();
			}
		});
		alert.show();
	}

	public void ShowGPSAllert(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);

		// A null listener means OK just closes the dialog and the flow continues.
		alert.setPositiveButton(getResources().getString(R.string.okay), null);
		alert.show();
	}

	private void TryToGetGpsLocation() {
		progressdialog.setMessage(getResources().getString(R.string.waiting_for_location));
		progressdialog.show();

		// The loop runs on its own thread so the UI stays responsive while it waits; each check is
		// posted to the UI thread through handler.
		Thread taskThread = new Thread(new Runnable() {
			int get_location_try_counter = 1;

			@Override
			public void run() {
				// Only the posted check changes the counter: a failed check adds one and a success
				// sets 11, so with no good fix the loop ends after about ten one-second rounds,
				// and a fix on the third check ends it after about three.
				while (get_location_try_counter <= 10) {
					try {
						handler.post(new Runnable() {
							@Override
							public void run() {

								if (CheckGpsLocation()) {
									get_location_try_counter = 11;
								} else {
									get_location_try_counter++;
								}
								// Every check refreshes the timestamp and copies the latest
								// location, or zeros when there is none, so the call sends
								// whatever the last check saw even if it was not a recent GPS fix.
								setTimeStamp();
								SetDPS(gps.getLocation());
								setMedlineDps();

							}

						});
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
				// Reached after the loop, whether or not a usable fix was found.
				progressdialog.dismiss();
				TryToMakeAmbulanceCall();
			}
		});
		taskThread.start();
	}

	private MedlineGPSTracker gps;

	private void SetDPS(Location location) {
		if (location != null) {
			Dps.getInstance().setLatitude(location.getLatitude());
			Dps.getInstance().setLongitude(location.getLongitude());
			Dps.getInstance().setAltitude(location.getAltitude());
		} else {
			// Zeros mark "no position"; PinTheMap then skips the marker.
			Dps.getInstance().setLatitude(0.0);
			Dps.getInstance().setLongitude(0.0);
			Dps.getInstance().setAltitude(0.0);
			Log.e("Ambulans activity", "Location could not find yet");
		}
	}

	// Check gps location and return a boolean value.
	private boolean CheckGpsLocation() {

		// True only when a fix exists, it came from the GPS provider and isLocationRecent accepts
		// its age; network fixes always count as not good enough.
		boolean GpsLocationEnable = true;
		if (gps.getLocation() == null) {
			GpsLocationEnable = false;
		} else {
			if (gps.getLocationProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
				if (!isLocationRecent(gps.getLocation())) {
					GpsLocationEnable = false;
				}
			} else {
				GpsLocationEnable = false;
			}
		}

		return GpsLocationEnable;
	}

	private Runnable makeAmbulanceCallTask = new Runnable() {
		public void run() {
			// Posted through handler so the AsyncTask is created on the UI thread, where its
			// constructor shows the dialog, even when the caller is the GPS thread.
			new makeAmbulanceCall().execute();
		}
	};

	private void TryToMakeAmbulanceCall() { 
		if (Util.isConnect(this))
			handler.postDelayed(makeAmbulanceCallTask, 0);
		else {
			// runOnUiThread is needed because this method may be called from the GPS polling
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					ShowAllert(getResources().getString(R.string.sorry), getResources().getString(R.string.no_internet));
					progressdialog.dismiss();
				}
			});
		}
	}

	private class makeAmbulanceCall extends AsyncTask<Void, Void, Void> {

		public makeAmbulanceCall() {
			progressdialog.setMessage(getResources().getString(R.string.please_wait_making_ambulans_call));
			progressdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Hands the work back to the UI thread, which starts MedlineERCall; the actual network
			// request runs inside that task's own doInBackground.
			runOnUiThread(new Runnable() {

				public void run() {

					if (Util.isConnect(AmbulansActivity.this)) { // When a connection is available.
						MedlineERCall medlineERCall = new MedlineERCall();
						medlineERCall.execute();

						if (gps.getLocation() != null) {
							// Shows the provider name and the fix accuracy in metres.
							Toast.makeText(getApplicationContext(), gps.locationProvider + " Kesinlik : " + gps.getLocation().getAccuracy() + " metre", Toast.LENGTH_LONG).show();
						}
					} else {// When no connection is available.
						ShowAllert(getResources().getString(R.string.sorry), getResources().getString(R.string.no_internet));
						progressdialog.dismiss();
					}

				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs once the hand-off above returns and does not wait for MedlineERCall to finish.
			progressdialog.dismiss();

			super.onPostExecute(result);
		}
	}

	// Returns true if the location fix is recent enough to be used.
	private boolean isLocationRecent(Location location) {

		long seconds = 0;
		long minutes = 0;
		long hours = 0;
		long days = 2;
		boolean isValid = false;
		try {

			Date startDate = new Date(location.getTime());
			Date endDate = new Date();
			long startTime = startDate.getTime();
			long endTime = endDate.getTime();
			long diffTime = endTime - startTime;

			long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diffTime);

			// Splits the age into days, hours, minutes and seconds; e.g. 200000 ms becomes 0 d, 0
			// h, 3 min, 20 s.
			seconds = diffSeconds % 60;
			diffSeconds /= 60;
			minutes = diffSeconds % 60;
			diffSeconds /= 60;
			hours = diffSeconds % 24;
			diffSeconds /= 24;
			days = diffSeconds;
			// Seconds are ignored, so with a limit of 5 a fix aged 5 min 59 s passes, while 1 h 2
			// min fails on hours; a fix time slightly in the future gives zero or negative parts
			// and also passes.
			if (minutes <= getResources().getInteger(R.integer.valid_location_time_range) && days == 0 && hours == 0) {
				isValid = true;
				Log.e("Location Error", "Location information is new . It is  just " + minutes + " minute(s) and " + seconds + " second(s)  old");
			} else {
				Log.e("Location Error", "Location information is too old. It is  " + days + " day(s)  and " + hours + " hour(s) and " + minutes + " minute(s) old");
				isValid = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			isValid = false;
		}

		return isValid;
	}

	public String sendErCallToMedline() {
		String result = null;
		try {
			Log.e("getEuk", "" + medlineDps.getEuk());
			Log.e("getGsmNo", "" + medlineDps.getGsmNo());
			Log.e("getTimeStamp", "" + medlineDps.getTimeStamp());
			Log.e("getAltitude", "" + medlineDps.getAltitude());
			Log.e("getLatitude", "" + medlineDps.getLatitude());
			Log.e("getLongitude", "" + medlineDps.getLongitude());

			// Any exception, including one from getParameters, is swallowed and leaves result
			// null, which MedlineERCall reports as a technical error.
			result = setErCallToMedline("Medline", "ERCall", getParameters(medlineDps));
		} catch (Exception e) {
		}
		return result;
	}

	private String convertStreamToString(InputStream is) throws IOException {
		// Reads UTF-8 lines and appends "\n" after each, so the result gains a trailing newline;
		// an empty body gives "".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		return sb.toString();
	}

	private String setErCallToMedline(String controller, String action, List<NameValuePair> params) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll lets the network call run on whatever thread invokes this, on API levels
			// above Gingerbread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		// With controller "Medline" and action "ERCall" the target is BASE_URL +
		// "Medline/ERCall/?type=json", so BASE_URL must end with a slash.
		HttpPost httppost = new HttpPost(BASE_URL + controller + "/" + action + "/" + "?type=json");

		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			result = convertStreamToString(entity.getContent());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A new client is built per call, so its connection manager is shut down on every
			// path, including after errors that return null.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	private static List<NameValuePair> getParameters(Object o) {

		List<NameValuePair> nameValuePairs = null;
		// Only fields declared on the runtime class are sent, not inherited ones, and their order
		// follows getDeclaredFields.
		Field[] fieldList = o.getClass().getDeclaredFields();
		nameValuePairs = new ArrayList<NameValuePair>(fieldList.length);

		try {
			for (Field f : fieldList) {
				f.setAccessible(true);
				// A double field is boxed and stringified, e.g. 41.0 becomes "41.0"; a null field
				// value throws a NullPointerException that is not caught here.
				nameValuePairs.add(new BasicNameValuePair(f.getName(), f.get(o).toString()));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return nameValuePairs;
	}

	public MedlineERCallResult parseMedlineERCallResult(String data) {
		MedlineERCallResult result = null;
		if (data != null) {
			// Null or empty input returns null without parsing; the trailing newline from
			// convertStreamToString is whitespace and does not break parsing.
			if (!data.equals("")) {

				try {

					JsonParser jsonParser = new JsonFactory().createParser(data);
					ObjectMapper mapper = new ObjectMapper();
					// Reply properties that MedlineERCallResult lacks are ignored instead of
					// failing the parse.
					mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
					result = mapper.readValue(jsonParser, MedlineERCallResult.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					result = null;
				} catch (IOException e) {
					e.printStackTrace();
					result = null;
				}
			}
		}
		return result;
	}

	public static void setAddress(String value) {
		// String concatenation turns a null value into the text "null" after the prefix.
		address.setText(pre_adress_text + value);
	}

	public void setWarning(String description) {
		warning.setText(getString(R.string.ambulance_warning_text) + description);
	}

	@Override
	public void onResume() {
		// A changed setting sends the user back out of this screen and stops further map drawing.
		if (Singleton.getInstance().isSettingChanged()) {
			onBackPressed();
			setAlive(false);
		} else {
			setAlive(true);
		}
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		progressdialog.dismiss();
		setAlive(false);
		// Dropped here; code that runs later, such as the toast in the call hand-off, reads this
		// field.
		gps = null;
		super.onDestroy();

	}

	@Override
	protected void onPause() {

		progressdialog.dismiss();
		setAlive(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		setAlive(false);
		progressdialog.dismiss();
		super.onStop();
	}

	class MedlineERCall extends AsyncTask<Void, Void, Void> {

		String result = null;
		MedlineERCallResult medlineERCallResult = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs off the UI thread, which covers the network request and the parsing.
				result = sendErCallToMedline();
				if (result != null) {
					medlineERCallResult = parseMedlineERCallResult(result);
				}
			} catch (Exception e) {

				Log.e("MedlineErCall error ", "MedlineErCall Faild ! " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (this.result != null) {
				if (medlineERCallResult != null) {
					// Only a true status starts the location update service with the returned
					// CallNo; address, warning and marker are shown whatever the status.
					if (medlineERCallResult.isStatus()) {
						Intent updateService = new Intent(AmbulansActivity.this, MedlineERCallLocationUpdateService.class);
						updateService.putExtra("CallNo", medlineERCallResult.getCallNo());
						startService(updateService);
					}
					setAddress(medlineERCallResult.getAddress());
					setWarning(medlineERCallResult.getDescription());
					PinTheMap(medlineERCallResult.getAddress());

				} else {
					// Reached when the reply was not valid JSON; a null reply takes the branch
					// below with the same message.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.technical_error), Toast.LENGTH_LONG).show();

				}
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.technical_error), Toast.LENGTH_LONG).show();

			}

		}
	}

	public static boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		// An instance method writing the static flag, so any instance changes it for all.
		AmbulansActivity.alive = alive;
	}
}
