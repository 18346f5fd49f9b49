package com.prinera.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.prinera.config.Singleton;
import com.prinera.entity.Dps;
import com.prinera.entity.EndUserDeviceParams;
import com.prinera.map.GPSTracker;
import com.prinera.utility.DeviceInfo;
import com.prinera.utility.Util;

/**
 * Base splash screen. If no numeric end-user key is stored, it first registers the device in the
 * background. It then checks location and GPS settings, runs a roughly two-second progress bar,
 * and at 100 opens getNextClass(). Subclasses must call setNextClass before that point.
 */
public abstract class SplashActivity extends Activity {

	public RelativeLayout errorContainer;
	public TextView errorTextView;
	public String errorMessage;

	public GPSTracker mGPS;
	public SharedPreferences preferences;
	public String perimeterDistance;

	public String endUserKey;

	public boolean isGpsAllowedToUse;

	public ProgressBar progressBar;
	public ThreadProgress mThreadProgress;
	public int progressValue = 0;
	public static DeviceInfo deviceInfo;
	public EndUserDeviceParams endUserDeviceParams;

	public boolean isGpsSettingCalled = false;
	
	Class<?> nextClass;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception thrown during setup turns into false here and shows the error container.
		boolean ok = setSplashScreen();
		if (!ok)
			ShowError();

	}

	/**
	 * This is method will set splash screen to device layout.
	 * 
	 * @return true, if creation of splash screen is successful.
	 */
	public boolean setSplashScreen() {
		boolean isSplashScreenFine = false;
		try {
			setContentView(R.layout.activity_splash);

			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);

			endUserDeviceParams = new EndUserDeviceParams();
			deviceInfo = new DeviceInfo(this);

			endUserKey = getResources().getString(R.string.end_user_key);

			// Setting default setting which will be stored in Singleton class.
			setDefaultSettings();

			mGPS = new GPSTracker(this);
			mGPS.getLocation();

			// End User Key problem
			if (Util.GetPreferenceString(getApplicationContext(), endUserKey).equals("") ||
					Util.GetPreferenceString(getApplicationContext(), endUserKey).matches("[0-9]+") == false) {
				
				// If there is an internet connection, gather device information
				if (Util.isConnect(this)) {
					new gatherInformations().execute();

				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT)
							.show();

					// With no connection no key can be obtained, so the splash closes.
					finish();
				}

			} else {

				// If location service allowed, checks gps settings.
				if (Singleton.getInstance().isLocationServiceAllowed()) {
					// If GPS is allowed to use and if GPS is off
					if (Singleton.getInstance().isGPSServiceAllowed()) {
						if (mGPS.isGPSEnabled()) {
							// If GPS is allowed and if it is on
							StartActivity();
							SetDPS();
						} else {
							showGPSSettingsAlert();
						}

					} else {
						// if GPS is not allowed to use however location
						// service
						// is allowed, prevent to set gps data to DPS object
						// by
						// just simply starting the activity
						StartActivity();
						SetDPS();
					}

				} else {
					// If gps or location service is not allowed, splash
					// screen will
					// be going to set up and it doesn't check gps settings
					StartActivity();
					SetDPS();
				}
			}

			// This only marks setup as completed without an exception. Registration or the GPS
			// dialog may still be pending.
			isSplashScreenFine = true;
		} catch (Exception e) {
			errorMessage = e.toString();
		}

		return isSplashScreenFine;
	}

	/**
	 * This method will show the error if there is
	 * 
	 */
	public void ShowError() {
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError + "\n" + errorMessage);

	}

	/**
	 * Starting activity and setting up threads.
	 * 
	 * 
	 */
	public void StartActivity() {
		try {
			getDeviceTokenFromGoogle();
		} catch (Exception e) {
			Log.e("GetUserDeviceToken Error ", "GetUserDeviceToken Faild ! " + e.getMessage());
		}

		// Setup ProgressBar on splash screen.
		progressBar = (ProgressBar) findViewById(R.id.splash_progressbar);
		// Progress restarts from 0 on every call, because a call can come again after the GPS
		// settings screen.
		progressValue = 0;
		progressBar.setProgress(progressValue);

		progressBar.getProgressDrawable().setColorFilter(
				getResources().getColor(R.color.splash_screen_progress_bar_color), PorterDuff.Mode.SRC_IN);

		progressBar.setMax(100);
		mThreadProgress = new ThreadProgress();

		mThreadProgress.start();
	}

	public class ThreadProgress extends Thread implements Runnable {
		public void run() {
			// Each step adds 5 and then sleeps 100 ms. Values sent are 5, 10 … 100, 105: 21
			// messages, with 100 arriving about 1.9 s in. After 105 the loop condition fails.
			while (progressValue <= 100) {

				if (!mThreadProgress.isInterrupted()) {

					try {
						progressValue += 5;
						Message message = new Message();
						message.arg1 = progressValue;
						handler.sendMessage(message);
						Thread.sleep(100);

					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt during sleep ends the loop, and no further progress is
						// sent.
						break;
					}
				} else
					break;
			}
		}
	}

	/**
	 * Handler to handle process bar on MainActivity.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The handler was created on the main thread, so this Runnable runs at once. msg.arg1
			// is therefore read before the message is recycled.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setProgress(msg.arg1);

					// Only exactly 100 navigates. The trailing 105 just fills the bar, so each
					// thread navigates at most once.
					if (msg.arg1 == 100) {
						if (Util.isConnect(SplashActivity.this)) {
							// When connected, an empty key only logs and the splash stays. When
							// offline, the main class opens whatever the key state is.
							if (!Util.GetPreferenceString(getApplicationContext(), endUserKey)
									.equals("")) {

							
									Intent intent = new Intent(getApplicationContext(), getNextClass());
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								
							} else {
								Log.e("Splash screen error", "endUserKey is not setup");
							}

						} else {

							// Entering map, short of Internet.
							Intent intent = new Intent(getApplicationContext(), Singleton
									.getInstance().getMainClass());
							
							// Removing selected Map Activity from activity stack.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

							finish();
						}
					
						Log.w("endUserKey",
								Util.GetPreferenceString(getApplicationContext(), endUserKey));
					}
				}
			});
			// Returning false also lets the Handler's own handleMessage run. The default one does
			// nothing.
			return false;
		}
	});

	public void SetDPS() {
		
		// If location is allowed
		if (Singleton.getInstance().isLocationServiceAllowed()) {
			
			if (mGPS.getLocation() != null) {
				// setting dps with current gps values
				Dps.getInstance().setLatitude(mGPS.getLocation().getLatitude());
				Dps.getInstance().setLongitude(mGPS.getLocation().getLongitude());
				Dps.getInstance().setAltitude(mGPS.getLocation().getAltitude());

			} else {
				// Zero coordinates stand in when no fix is available yet, and also when location
				// service is off.
				Dps.getInstance().setLatitude(0.0);
				Dps.getInstance().setLongitude(0.0);
				Dps.getInstance().setAltitude(0.0);
				Log.e("Splash Screen ", "Location could not find yet");
			}

		} else {
		
			Log.e("Splash Screen ", "Location Service not Allowed");
			
			Dps.getInstance().setLatitude(0.0);
			Dps.getInstance().setLongitude(0.0);
			Dps.getInstance().setAltitude(0.0);
		}

		
		try {
			if (!Util.GetPreferenceString(getApplicationContext(), endUserKey).equals("")) {

				// The earlier digit check does not bound the size. "3000000000" passes it but
				// overflows int here. The catch then logs, and MAC addresses are not set.
				Dps.getInstance().setEuk(
						Integer.parseInt(Util.GetPreferenceString(getApplicationContext(),
								endUserKey)));
				// Setting mac addresses.
				if (Util.isRegister(getApplicationContext())) {
					Util.setMacAddresses(getApplicationContext());
				}
			}
		} catch (Exception e) {
			Log.e("Splash screen error",
					"Dps can't  set end user key up  \""
							+ Util.GetPreferenceString(getApplicationContext(), endUserKey) + "\"");
		}
	}

	/**
	 * This method will set the default settings set by the developed from
	 * preferences file. This method get default settings and will send them to
	 * signleton class in order to be used in the main class too. Since
	 * SplashScreen class is show first when the system is loaded
	 * 
	 */
	public void setDefaultSettings() {
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		setGpsEnable();
		setLocationEnable();
		setPerimeterDistance();

	}

	/**
	 * setting location enable
	 */
	public void setLocationEnable() {
		// Defaults when nothing is stored: location off, GPS allowed, perimeter "10".
		boolean isLocationEnable = preferences.getBoolean("location_setting", false);
		Singleton.getInstance().setLocationSeviceAllowed(isLocationEnable);

	}

	/**
	 * setting perimiter distance
	 */
	public void setPerimeterDistance() {
		perimeterDistance = preferences.getString("perimeter_setting", "10");
		// A stored value that is not numeric throws NumberFormatException. That exception reaches
		// setSplashScreen's catch, and the error is shown.
		Singleton.getInstance().setPerimeterDistance(Float.parseFloat(perimeterDistance));
	}

	/**
	 * set gpsEnable
	 */
	public void setGpsEnable() {
		isGpsAllowedToUse = preferences.getBoolean(
				getResources().getString(R.string.is_gps_allowed_to_use), true);
		Singleton.getInstance().setGPSServiceAllowed(isGpsAllowedToUse);

	}

	/**
	 * Method to get Device Token from Google. if this is faild to retrieve
	 * Device token application would not work properly.So it has to be set
	 * correctly in order to application to work fine!
	 * 
	 */
	public String getDeviceTokenFromGoogle() {
		String regId = "";
		// Internet connection control
		if (!Util.isConnect(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		} else {

			// Check that the device supports GCM
			GCMRegistrar.checkDevice(this);

			// Check Android Manifest file and configure particular file
			GCMRegistrar.checkManifest(this);

			// The return is "" when offline, and on first registration, because register completes
			// asynchronously and the ID arrives later through GCM.
			regId = GCMRegistrar.getRegistrationId(this);

			// Register when there is no registration ID yet
			if (regId.equals("")) {

				// Register According to Project Id.
				GCMRegistrar.register(this, getResources().getString(R.string.project_id));

				// Handling device token double registration instances
			} else if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.
				Toast.makeText(getApplicationContext(), "Already registered with GCM",
						Toast.LENGTH_LONG).show();

			}

		}
		return regId;
	}

	/**
	 * Function to show settings alert dialog. On pressing Settings button will
	 * lauch Settings Options.
	 * */
	public void showGPSSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle(getResources().getString(R.string.gps_settigs_title));
		// Not cancelable, so the user must pick one of the three buttons, and each of them leads
		// on.
		alertDialog.setCancelable(false);

		// Setting Dialog Message
		alertDialog.setMessage(getResources().getString(R.string.gps_settigs_message));

		// On pressing never ask again button
		alertDialog.setPositiveButton(getResources().getString(R.string.never_ask_again),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Util.SetPreferenceBool(getApplicationContext(),
								getResources().getString(R.string.is_gps_allowed_to_use), false);
						// Singleton is updated as well as the preference, so the rest of this run
						// treats GPS as off.
						Singleton.getInstance().setGPSServiceAllowed(false);
						StartActivity();
						SetDPS();
						dialog.cancel();
					}
				});

		// On pressing setting button
		alertDialog.setNeutralButton(getResources().getString(R.string.settings),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The settings screen covers this activity. The flag makes onResume start
						// the progress when the user returns.
						isGpsSettingCalled = true;
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StartActivity();
						SetDPS();
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * on resume
	 */
	@Override
	protected void onResume() {
		if (isGpsSettingCalled) {
			isGpsSettingCalled = false;
			StartActivity();
			SetDPS();
		}
		super.onResume();
	}

	/**
	 * This class task is to gather informations from devices.
	 */
	public class gatherInformations extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Each step is caught separately, so a failure in one is logged and the later steps
			// still run. Success is judged afterwards only from the stored key.
			try {
				// Gathering Device Information
				deviceInfo.gatherDeviceInformation(endUserDeviceParams, getApplicationContext());

			} catch (Exception e) {
				Log.e("gatherDeviceInformation Error ", "gatherDeviceInformation Faild ! "
						+ e.getMessage());
			}

			try {

				// Registering the end user device
				deviceInfo.RegisterEndUserDevice(endUserDeviceParams, getApplicationContext());

			} catch (Exception e) {
				Log.e("RegisterEndUserDevice Error ", "RegisterEndUserDevice Faild ! " + e.getMessage());
			}

			try {

				// Registering the device token with GCM
				getDeviceTokenFromGoogle();

			} catch (Exception e) {
				Log.e("GetUserDeviceToken Error ", "GetUserDeviceToken Faild ! " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// * Checking for any error occurred
			if (!Util.GetPreferenceString(getApplicationContext(), endUserKey).equals("")
					&& Util.GetPreferenceString(getApplicationContext(), endUserKey).matches(
							"[0-9]+")) {

				// Checks Location Service if it is allowed.
				if (Singleton.getInstance().isLocationServiceAllowed()) {
					// Gets current GPS setting and starts accordingly.
					mGPS = new GPSTracker(SplashActivity.this);
					mGPS.getLocation();
					if (mGPS.isGPSEnabled()) {

						StartActivity();
						SetDPS();

					} else {
						showGPSSettingsAlert();

					}

				} else {

					StartActivity();
					SetDPS();
				}

			} else { // if EndUserkey could not be set, End-user has to register from scratch again
				// HouseKeeping
				Toast.makeText(getApplicationContext(), R.string.technical_error, Toast.LENGTH_SHORT)
						.show();

				Toast.makeText(getApplicationContext(), R.string.registration_error,
						Toast.LENGTH_SHORT).show();
				Log.e("End User Key Error",
						"End user key could not set EndUserKey : "
								+ Util.GetPreferenceString(getApplicationContext(), endUserKey));
				// Without a usable key the splash closes, and registration starts over on the next
				// launch.
				finish();
			}

		}
	}
	
	/**
	 * 
	 * @return instance of class to be called after Splashscreen activity is finished.
	 */
	public Class<?> getNextClass() {
		// Null until a subclass calls setNextClass.
		return nextClass;
	}

	/**
	 * With this operation Splashscreen is capable of finding next class to be called.
	 * 
	 * @param nextClass
	 */
	public void setNextClass(Class<?> nextClass) {
		this.nextClass = nextClass;
	}
	

}
