/*
 * Builds a device identifier and collects OS, model, language and app-version facts into
 * EndUserDeviceParams, then registers them with the web service. The end-user key that comes back
 * is saved in preferences. SetUserDeviceToken later reads that saved key and a stored push token
 * into DeviceTokenParams, so it expects RegisterEndUserDevice to have run first.
 * RegisterDeviceToken sends whatever SetUserDeviceToken filled in.
 */
package com.prinera.utility;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prinera.core.R;
import com.prinera.entity.DeviceTokenParams;
import com.prinera.entity.EndUserDeviceParams;
import com.prinera.webservice.RequestOperations;

import java.util.ArrayList;
import java.util.UUID;

public class DeviceInfo {

	/**
	 * Supplies both the system services and the content resolver used for the identifier, and is
	 * held for the object's whole lifetime.
	 */
	private Activity mActivity;

	public DeviceInfo(Activity context) {
		this.mActivity = context;
	}

	// //////////////////UUID Generation////////////////////////////////////
	public String UuidDeviceId() {
		// Used only for the IMEI read below, which may be refused.
		TelephonyManager tm = (TelephonyManager) mActivity
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);

		// Prefixing "" turns a null ANDROID_ID into the text "null", so the hashCode call below
		// always has a string to work on.
		final String AndroidId = ""
				+ Settings.Secure.getString(mActivity.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		final String MacAddress = ((WifiManager) mActivity
				.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
				.getMacAddress();
		String imeiValue = null;
		// Without phone-state permission getDeviceId throws SecurityException; it is logged, the
		// IMEI stays null and the hardware-id chain below moves on to other sources.
		try {
			imeiValue = tm.getDeviceId();
		} catch (SecurityException e) {
			Log.w("UuidDeviceId", "" + e.getMessage());
		}
		final String Imei = imeiValue;

		final String AndroidSerial = "" + android.os.Build.SERIAL;

		// use the mac to compute the UUID to identify this device
		long hashPart = UUID.randomUUID().hashCode();
		// Sources are tried in order: MAC, then serial unless it reads "unknown", then IMEI. If
		// none qualifies, the random UUID's hash stays and the result changes on every call. Each
		// int hash is sign-extended to long, e.g. -1 becomes 0xFFFFFFFFFFFFFFFF.
		if (MacAddress != null) {
			hashPart = MacAddress.hashCode();
		} else if (!AndroidSerial.equalsIgnoreCase("unknown")
				&& AndroidSerial != null) {
			hashPart = AndroidSerial.hashCode();
		} else if (!("" + Imei).equalsIgnoreCase("000000000000000")
				&& Imei != null) {
			hashPart = Imei.hashCode();
			// Moves the IMEI hash into the upper 32 bits, e.g. hash 1 becomes 0x100000000.
			hashPart = hashPart << 32;
		}

		// The Android-ID hash forms the most-significant 64 bits and the chosen hardware hash the
		// least-significant, giving the standard hyphenated UUID text.
		UUID deviceUuid = new UUID(AndroidId.hashCode(), hashPart);
		return deviceUuid.toString();
	}

	// Gathers the device OS version e.g 4.1.2
	public String OsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	// Get Sdk Version e.g 16
	public int SdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	// Mobile Model
	public String Model() {
		return android.os.Build.MODEL;
	}

	// Collect all device parameters
	public void gatherDeviceInformation(EndUserDeviceParams endUserDeviceParams, Context context) {
		// Any exception from a helper or setter is logged and swallowed, so fields set before the
		// failure keep their values and later ones stay unset.
		try {

			endUserDeviceParams.setDeviceId(UuidDeviceId());
			endUserDeviceParams.setAppLangId(getLanguageId(context));
			endUserDeviceParams.setDeviceTypeId(2);
			endUserDeviceParams.setAppVersionId(Util.getVersionCode(context));
			endUserDeviceParams.setDeviceSystemVersion(OsVersion());
			endUserDeviceParams.setDeviceOSName("Android");
			endUserDeviceParams.setDeviceName(Model());

		} catch (Exception e) {

			Log.e("gatherDeviceInformation Error", "" + e.getMessage());

		}

	}

	// ////////////////////////Get Device Language Id///////////////////////////

	private int getLanguageId(Context context) {

		// This is the system-language mapping, returned whenever the resource lists nothing
		// usable.
		int userDeviceLanguage = Util.GetLanguageId(Util.getDeviceSystemLang(),
				context);

		ArrayList<Integer> supportedLanguages = new ArrayList<Integer>();

		String languages = context.getResources().getString(
				R.string.supported_languages);

		// The resource holds comma-separated integers. With "1,3", a device language of 3 returns
		// 3, while 5 falls back to 1, the first entry.
		if (languages != null && !languages.equals("")) {

			if (languages.contains(",")) {

				String[] tokens = languages.trim().split(",");
				for (int i = 0; i < tokens.length; i++) {
					if (tokens[i].trim().matches("[0-9]+")) {
						supportedLanguages.add(Integer.parseInt(tokens[i]
								.trim()));
					}

				}

				if (supportedLanguages.contains(userDeviceLanguage)) {
					return userDeviceLanguage;
				} else {

					// If the device language is not listed, the first entry is used, trimmed as
					// in the loop above.
					return Integer.parseInt(tokens[0].trim());
				}

			} else {

				// A single numeric entry forces that language whatever the device uses; anything
				// else keeps the device language.
				if (languages.trim().matches("[0-9]+")) {
					return Integer.parseInt(languages.trim());
				}

				else {
					return userDeviceLanguage;
				}

			}

		} else {
			return userDeviceLanguage;
		}

	}

	public String RegisterEndUserDevice(EndUserDeviceParams endUserDeviceParams, Context context){
		RequestOperations requestOperations = new RequestOperations(context);
		// The returned key is saved under the end_user_key preference, which is where
		// SetUserDeviceToken looks for it.
		String eukey = requestOperations.getEndUserKey("Wup", "RegisterEndUserDevice", endUserDeviceParams);
		
		Util.SetPreferenceString(context, context.getResources().getString(R.string.end_user_key), eukey);

		return eukey;
	}

	public void SetUserDeviceToken(DeviceTokenParams deviceTokenParams, Context context){
	
		// Both values come from preferences: the key saved by RegisterEndUserDevice and the token
		// stored under the literal key userDeviceToken.
		String endUserKey = Util.GetPreferenceString(context, context.getResources().getString(R.string.end_user_key));
		deviceTokenParams.setEuk(endUserKey);
		
		String localUserDeviceToken = Util.GetPreferenceString(context, "userDeviceToken");
		Log.w("localUserDeviceToken", ""+localUserDeviceToken);
		deviceTokenParams.setDeviceToken(localUserDeviceToken);
	}
	
	public void RegisterDeviceToken(DeviceTokenParams deviceTokenParams, Context context) {
		RequestOperations requestOperations = new RequestOperations(context);
		// Sends the parameters as SetUserDeviceToken left them.
		requestOperations.RegisterDeviceToken("Wup", "SetUserDeviceToken", deviceTokenParams);
	}	

}
