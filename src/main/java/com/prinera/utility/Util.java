package com.prinera.utility;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prinera.config.Singleton;
import com.prinera.config.StaticData;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.Dps;
import com.prinera.entity.Language;
import com.prinera.map.GPSTracker;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.webservice.RequestOperations;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Util class includes methods and fields that are accessible for kenel */
public class Util
{
	/**
	 * Returns base url defined in strings.xml file. This is base url for other
	 * services in this class.
	 */
	public static String getBaseUrl(Context context)
	{
		return (context.getResources().getString(R.string.base_url));
	}

	/**
	 * Returns package info object.
	 */
	public static PackageInfo getPackageInfo(Activity activity)
	{
		// Stays null if the package cannot be found.
		PackageInfo pi = null;
		try
		{
			pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return pi;
	}

	/**
	 * Generates the springboard main GridView from Raw xml file called
	 * springboard.xml under res/raw file. This method is used during first time
	 * login, when the springboard user is not yet loaded and we have the basic
	 * xml file in the kernel.
	 */
	public static void readConfigXml(Context context, GridViewFormatter sbByXML)
	{
		InputStream inputStream = context.getResources().openRawResource(R.raw.springboard);
		sbByXML.generate(inputStream);
	}

	/**
	 * Generates a list of NameValuePair from an obj class according to an
	 * automatic generated list of an objects fields.
	 * 
	 * @param params
	 *            object
	 * @return list of name-values pairs
	 * 
	 */
	public static List<NameValuePair> getParameters(Object params)
	{
		// Reads only the fields declared by the runtime class itself, not those of its
		// superclasses. Each value is sent as its toString() text.
		Field[] fieldList 				= params.getClass().getDeclaredFields();
		List<NameValuePair> result		= new ArrayList<NameValuePair>(fieldList.length);
		try
		{
			for (Field field : fieldList)
			{
				field.setAccessible(true);
				Object value = field.get(params);
				if (value != null)
					result.add(new BasicNameValuePair(field.getName(), value.toString()));

			}
			return result;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		// When access fails, the pairs collected so far are returned.
		return result;
	}

	/**
	 * removes special characters from the given string
	 * 
	 */
	public static String clearData(String data)
	{
		// Only newlines and double quotes are removed; all other characters are kept.
		data = data.replace("\n", "");
		data = data.replace("\"", "");
		return data;
	}

	/**
	 * If a device has Wifi and Bluetooth connection then this function sends the
	 * Mac address to the online webservice. When the mac address is accepted by
	 * the web service, the mac address is saved to user preference.
	 */
	public static void setMacAddresses(Context context)
	{
		// Addresses are sent when on_site is "on", or otherwise when mac_registration is "on".
		// Each address is sent only while its preference key is still empty and a network is
		// connected.
		if (context.getResources().getString(R.string.on_site).equals("on"))
		{
			Util.getWifiMacAddress(context);
			Util.getBluetoothMacAddress(context);
		}
		else
		{
			if (context.getResources().getString(R.string.mac_registration).equals("on"))
			{
				Util.getWifiMacAddress(context);
				Util.getBluetoothMacAddress(context);
			}
		}
	}

	/**
	 * This method sends a request to get the wifi address in the hardware level.
	 * When the get method returns a not null value and it is not yet registered,
	 * it is sent to the web service.
	 * 
	 * @param context
	 */
	public static void getWifiMacAddress(Context context)
	{
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();

		String wifiMacAddress = info.getMacAddress();
		if (wifiMacAddress != null && !wifiMacAddress.equals(""))
		{
			Log.e("WifiMacAddress", wifiMacAddress + "");
			// GetPreferenceString returns "" for a missing key, so an empty value means this
			// address has not yet been accepted by the server.
			String myMacAddress = Util.GetPreferenceString(context, context.getResources().getString(R.string.wifi_registration_key));

			if (myMacAddress.equals(""))
			{
				Log.e("WifiMacAddress", "not set");
				if (Util.isConnect(context))
				{
					new sendWifiMacAddress(wifiMacAddress, context).execute();
				}
			}
			else
			{

				Log.e("WifiMacAddress", "already set");
			}
		}
	}

	/**
	 * This method sends a request to get the bluetooth address in the hardware
	 * level. When the get method returns a not null value and it is not yet
	 * registered, it is sent to the web service.
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	public static void getBluetoothMacAddress(Context context)
	{
		String bluetoothMacAddress = "";
		BluetoothAdapter bluetoothAdapter;

		// BluetoothManager exists only from API 18. Older devices use the default adapter instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
		else
		{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		// Devices without Bluetooth have no adapter, and then nothing is sent.
		if (bluetoothAdapter != null)
		{
			bluetoothMacAddress = bluetoothAdapter.getAddress();
			if (bluetoothMacAddress != null && !bluetoothMacAddress.equals(""))
			{
				Log.e("BluetoothMacAddress", bluetoothMacAddress + "");

				String myMacAddress = Util.GetPreferenceString(context, context.getResources().getString(R.string.bluetooth_registration_key));

				if (myMacAddress.equals(""))
				{
					Log.e("BluetoothMacAddress", "not set");
					if (Util.isConnect(context))
					{
						new sendBluetoothMacAddress(bluetoothMacAddress, context).execute();
					}

				}
				else
				{

					Log.e("BluetoothMacAddress", "already set");
				}
			}
			else
			{
				Log.e("Bluetoothadapter", "is off");
			}

		}
	}

	/**
	 * Sends the wifi mac address to the online service. If the service accepts
	 * it, the mac address is saved to user preference.
	 * 
	 */
	static class sendWifiMacAddress extends AsyncTask<Void, Void, Void>
	{
		Context context;
		String wifiMacAddress = "";
		boolean result = false;

		public sendWifiMacAddress(String wifiMacAddress, Context context)
		{
			this.context = context;
			this.wifiMacAddress = wifiMacAddress;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * The result is written on the background thread and read in onPostExecute on the UI
		 * thread after it finishes. Any exception leaves the result false.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				RequestOperations requestOperations = new RequestOperations(context);
				result = requestOperations.sendMacAddressRequest(wifiMacAddress, Dps.getInstance(), "il", "RegisterWifiMAC");

			}
			catch (Exception e)
			{
				Log.e("wifiMacAddress set error ", "sendWifiMacAddress Faild ! " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// The address is saved only on success, so a failed send is retried on a later
			// setMacAddresses call.
			if (this.result)
			{
				Util.SetPreferenceString(context, context.getResources().getString(R.string.wifi_registration_key), wifiMacAddress);
				Log.e("wifiMacAddress registration ", "Done : " + wifiMacAddress);
			}
			else
			{

				Log.e("wifiMacAddress registration faild on server ", "sendWifiMacAddress Faild ! ");
			}

		}
	}

	/**
	 * Sends the bluetooth mac address to the online service. If the service
	 * accepts it, the mac address is saved to user preference.
	 * 
	 */
	public static class sendBluetoothMacAddress extends AsyncTask<Void, Void, Void>
	{
		Context context;
		String bluetoothMacAddress = "";
		boolean result = false;

		public sendBluetoothMacAddress(String bluetoothMacAddress, Context context)
		{
			this.context = context;
			this.bluetoothMacAddress = bluetoothMacAddress;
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
				RequestOperations requestOperations = new RequestOperations(context);
				result = requestOperations.sendMacAddressRequest(bluetoothMacAddress, Dps.getInstance(), "il", "RegisterBtMAC");

			}
			catch (Exception e)
			{
				Log.e("bluetoothMacAddress set error ", "sendBluetoothMacAddress Faild ! " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// As with wifi, the preference is written only when the server accepted the address,
			// which keeps retries possible.
			if (this.result)
			{
				Util.SetPreferenceString(context, context.getResources().getString(R.string.bluetooth_registration_key), bluetoothMacAddress);

				Log.e("bluetoothMacAddress registration ", "Done : " + bluetoothMacAddress);
			}
			else
			{
				Log.e("bluetoothMacAddress set error ", "sendBluetoothMacAddress Faild ! ");
			}
		}
	}

	/**
	 * Converts the given input stream to a string, line by line.
	 */
	public static String convertStreamToString(InputStream is) throws IOException
	{
		// Uses a very small 8-character buffer. Every line, including the last, gets a "\n", so
		// "\r\n" line endings come out as "\n".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null)
		{
			sb.append(line + "\n");
		}

		return sb.toString();
	}

	/**
	 * Hide software keyboard for the given activity.
	 */
	public static void hideSoftKeyboard(Activity activity)
	{
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Some view must hold focus; getCurrentFocus() returns null otherwise.
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Show software keyboard for the given activity and editText.
	 */
	public static void showSoftKeyboard(Activity activity, TextView _searchBox)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(_searchBox, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Converts dp value to px value according to the device screen density.
	 */
	public static int dpToPx(Context context, int dp)
	{
		// Density scales dp to px and the result is rounded. With density 1.5, 10dp becomes 15px
		// and 3dp becomes 5px.
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * Converts image resource name to real file name used in project.
	 */
	public static String convertImgResource(String fileName)
	{
		// The name must contain a "."; otherwise substring(-1) throws. Dashes become underscores
		// and the extension is dropped, so "my-icon.png" becomes "my_icon".
		return fileName.replace("-", "_").replace(fileName.substring(fileName.lastIndexOf(".")), "");
	}

	/**
	 * Starts the given activity, finishing the calling one first if requested.
	 */
	public static void StartActivity(android.app.Activity mActivity, Class<?> mClass, StartIntent SIntent)
	{
		// finish() only marks this activity to finish, so starting the next activity afterwards
		// still works.
		if (SIntent == StartIntent.withFinish)
		{
			mActivity.finish();
		}
		Intent intent = new Intent();
		intent.setClass(mActivity, mClass);
		mActivity.startActivity(intent);

	}

	/** Shows a non-cancelable processing dialog. */
	public static ProgressDialog showLoadDialog(Context con, int textId)
	{
		// prepare the progressbar.
		ProgressDialog prog = new ProgressDialog(con);
		prog.setMessage(con.getString(textId));
		prog.setIndeterminate(true);
		prog.setCancelable(false);
		prog.show();
		return prog;
	}

	/** Closes the dialog */
	public static void closeLoadDialog(ProgressDialog prog)
	{
		prog.dismiss();

	}

	/** to store user-saved preferences, we use class SharedPreferences */
	public static void SetPreferenceInt(Context context, String name, int value)
	{
		SharedPreferences UserPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor UserPreferencesEdit = UserPreferences.edit();
		UserPreferencesEdit.putInt(name, value);
		UserPreferencesEdit.commit();
	}

	public static void SetPreferenceString(Context context, String name, String value)
	{
		SharedPreferences UserPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor UserPreferencesEdit = UserPreferences.edit();
		UserPreferencesEdit.putString(name, value);
		UserPreferencesEdit.commit();
	}

	public static String GetPreferenceString(Context context, String name)
	{
		SharedPreferences UserPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Missing keys read as "", so callers can call equals on the result without a null check.
		return UserPreferences.getString(name, "");
	}

	public static void SetPreferenceBool(Context context, String name, boolean value)
	{
		SharedPreferences UserPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor UserPreferencesEdit = UserPreferences.edit();
		UserPreferencesEdit.putBoolean(name, value);
		UserPreferencesEdit.commit();
	}

	public static int GetPreferenceInt(Context context, String name)
	{
		SharedPreferences UserPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Missing int keys read as -1, and missing boolean keys read as false.
		return UserPreferences.getInt(name, -1);
	}

	public static boolean GetPreferenceBool(Context context, String name)
	{
		SharedPreferences UserPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return UserPreferences.getBoolean(name, false);
	}

	/**
	 * Enumaration words.
	 */
	public enum StartIntent
	{
		withFinish, withoutFinish
	}

	/**
	 * @param activity
	 * @return Returns true if there is a connecion otherwise returns false.
	 */
	public static boolean isConnect(Activity activity)
	{
		ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (conManager.getActiveNetworkInfo() != null && conManager.getActiveNetworkInfo().isAvailable() && conManager.getActiveNetworkInfo().isConnected());
	}

	/**
	 * This method checks if the app has connection to an internet.
	 * 
	 * @param context
	 *            takes a context as parameter
	 * @return true if connected
	 * @return false if not connected
	 */
	static public boolean isConnect(Context context)
	{
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (conManager.getActiveNetworkInfo() != null && conManager.getActiveNetworkInfo().isAvailable() && conManager.getActiveNetworkInfo().isConnected());
	}

	/**
	 * This method checks if gps is active
	 * 
	 * @param activity
	 *            takes the activity that is calling the is gps method
	 * @return true if gps is active
	 * @return false if gps is not active
	 */
	static public boolean isGps(Activity activity)
	{
		String provider = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		return provider.contains("gps");
	}

	/**
	 * Creates a new intent to send email.
	 * 
	 */
	public static Intent newEmailIntent(Context context, String address, String subject, String body, String cc)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]
		{ address });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (cc != null)
			intent.putExtra(Intent.EXTRA_CC, new String[]
			{ cc });
		// This MIME type limits the chooser to email clients.
		intent.setType("message/rfc822");
		return intent;
	}

	/**
	 * This method reads the languag id from the databse (language_table ) table
	 * according to given language code like "tr", "nl". If no language matches
	 * the given code then the method returns 2.
	 * 
	 * @param convertCode
	 *            is the language code to convert
	 * 
	 * @return returns language id related to the language code
	 */
	public static int GetLanguageId(String convertCode, Context CommonActivity)
	{
		// Each call builds a new StaticData and reloads the language list. An unknown code gives
		// 2.
		StaticData sd = new StaticData(CommonActivity);
		// get languages from db table.
		ArrayList<Language> language = sd.getApplicationLanguages();

		for (Language lang : language)
		{
			if (lang.LanguageCode.equals(convertCode))
				return lang.LanguageId;
		}
		return 2;
	}

	/**
	 * This method convert language id to code like "tr", "nl". If no language
	 * matches the given id then the method returns "en".
	 * 
	 * @param languageId
	 *            is language id of language to convert
	 * @return returns language code like tr, nl, de etc.
	 */
	public static String GetLanguageCode(int languageId, Context context)
	{
		// An unknown id gives "en".
		StaticData sd = new StaticData(context);
		ArrayList<Language> language = sd.getApplicationLanguages();

		for (Language lang : language)
		{
			if (lang.LanguageId == languageId)
			{
				return lang.LanguageCode;
			}
		}
		return "en";
	}

	/**
	 * This method is needed first time when the app is started and reads the
	 * language of the system.
	 * 
	 * @return the device system language value
	 */
	public static String getDeviceSystemLang()
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * System function to monitor device memory, we have get size and available
	 * size of Internal and External Storages.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isExternalMemoryAvailable()
	{
		// Both external size methods return null unless storage is mounted.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	@SuppressWarnings("deprecation")
	public static String getAvailableInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Size is available blocks times block size, in bytes, before formatting.
		return formatSize(availableBlocks * blockSize);
	}

	@SuppressWarnings("deprecation")
	public static String getTotalInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return formatSize(totalBlocks * blockSize);
	}

	@SuppressWarnings("deprecation")
	public static String getAvailableExternalMemorySize()
	{
		String availableExtMemory = null;
		if (isExternalMemoryAvailable())
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			availableExtMemory = formatSize(availableBlocks * blockSize);
		}
		return availableExtMemory;
	}

	@SuppressWarnings("deprecation")
	public static String getTotalExternalMemorySize()
	{
		String totalExtMemory = null;
		if (isExternalMemoryAvailable())
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			totalExtMemory = formatSize(totalBlocks * blockSize);
		}
		return totalExtMemory;
	}

	/**
	 * Divides by 1024 at most twice, so MB is the largest unit. Sizes under 1024 get no suffix.
	 * Example: 1,500,000,000 bytes becomes 1464843 KB, then 1430 MB, formatted as "1,430MB".
	 */
	public static String formatSize(long size)
	{
		String suffix = null;

		if (size >= 1024)
		{
			suffix = "KB";
			size /= 1024;
			if (size >= 1024)
			{
				suffix = "MB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Inserts a comma every three digits from the right. A length of 4 gives offset 1, so
		// "1430" becomes "1,430". Values of three digits or fewer get no comma.
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0)
		{
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	/**
	 * Asks the user to open the device settings to enable an internet
	 * connection.
	 */
	public static void internetConnectionAlert(final Context context)
	{
		// The texts are fixed here rather than read from resources, so they do not follow the app
		// language.
		final String message = "İnternet Bağlantısını Açmak İstermisiniz? \nGörüntülenen Bilgiler Eski Olabilir!";
		String root = context.getResources().getString(R.string.app_name);
		String action = "Ayarlar";
		String icerik = "İptal";

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(message).setCancelable(false).setTitle(root)
				.setPositiveButton(action, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// Opens the general settings screen. NEW_TASK lets this work when the
						// context is not an activity.
						Intent mIntent = new Intent("android.settings.SETTINGS");
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mIntent);
					}
				}).setNegativeButton(icerik, new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Hides the actionbar.
	 * 
	 * @param action_Bar
	 *            is the defined object of ActionBar class
	 */
	public static void hideActionBar(ActionBar action_Bar)
	{
		action_Bar.hide();

	}

	/**
	 * This method checks if an user is already registered. if this method
	 * returns true then the registration activity will not be shown to user
	 * wherever the applicaiton starts.
	 * 
	 * @param context
	 *            is the context of the activity that is calling the method
	 */
	public static boolean isRegister(Context context)
	{
		String RegisterKey = Util.GetPreferenceString(context, context.getResources().getString(R.string.registration_key));
		// A stored key counts as registered only when it has at least 19 characters. Shorter
		// non-empty values are treated as unregistered.
		if (!RegisterKey.equals("") && RegisterKey != null && RegisterKey.length() >= 19)
		{
			return true;
		}
		return false;
	}

	/**
	 * This method saves the given regsiter key value to user preference.
	 * following this process, if the method isRegister returns true then
	 * registration page is not shown.
	 * 
	 * @param context
	 * @param value
	 *            is regsiter key.
	 */
	public static void register(Context context, String value)
	{
		// Registering also turns on the social login button flag that later activities read.
		Util.SetPreferenceString(context, context.getResources().getString(R.string.registration_key), value);
		Util.SetPreferenceBool(context, context.getResources().getString(R.string.show_social_login_button_on_activities_key), true);
	}

	/**
	 * This method clears prefereces and thus the settings are saved again and
	 * again. and it clear the database tables but not the database itself.
	 * 
	 * @param context
	 */
	public static void unRegister(Context context)
	{
		// Clears every default preference, not only the registration key. This makes isRegister
		// return false and empties the stored MAC registration keys, so the addresses are sent
		// again next time.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
		DatabaseHelper db = new DatabaseHelper(context);
		db.deleteListTableEntries();
		db = new DatabaseHelper(context);
		db.deleteParticipantListTableEntries();
	}

	/**
	 * Copy Stream from is to os; a read or write error reaches the caller
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
	{
		{
			final int buffer_size = 1024;
			try
			{
				byte[] bytes = new byte[buffer_size];
				for (;;)
				{
					int count = is.read(bytes, 0, buffer_size);
					if (count == -1)
						break;
					os.write(bytes, 0, count);
				}
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}
	}

	/** Converts image name to image resource id. */
	public static int convertIconNameToDrawableResourceId(Context context, String mDrawableName)
	{
		return context.getResources().getIdentifier(mDrawableName, "drawable", context.getPackageName());
	}

	/**
	 * Converts string xml resource name to string id.
	 * 
	 */
	public static int getStringResIdByName(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/**
	 * This method shows an alert dialog with the given title and the message.
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void registrationAlert(Context context, String title, String message)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(message).setCancelable(false).setTitle(title).setNeutralButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * This method saves the value as badge id To the user prefereces.
	 * 
	 * @param context
	 * @param value
	 */
	public static void setBadge(Context context, String value)
	{
		Util.SetPreferenceString(context, context.getResources().getString(R.string.badge_key), value);
	}

	/**
	 * This method reads the badge id from user preference.
	 * 
	 * @param context
	 * @return the trimmed badge value
	 */
	public static String getBadge(Context context)
	{
		return GetPreferenceString(context, context.getResources().getString(R.string.badge_key)).trim();
	}

	public static void setShortBadgeId(Context context, String ShortBadgeId)
	{
		Util.SetPreferenceString(context, context.getResources().getString(R.string.micro_network_shortbadgeid_key), ShortBadgeId);
	}

	public static String getShortBadgeId(Context context)
	{
		return GetPreferenceString(context, context.getResources().getString(R.string.micro_network_shortbadgeid_key));
	}

	/**
	 * Returns the badge id, which is the part of the stored badge before the
	 * first ";" if present, otherwise the whole badge.
	 * 
	 * @param context
	 * @return the trimmed badge id
	 */
	public static String getBadgeId(Context context)
	{
		String badgeWithBadgeID = Util.GetPreferenceString(context, context.getResources().getString(R.string.badge_key));
		String Badgeid = "";
		if (badgeWithBadgeID.contains(";"))
		{
			Badgeid = badgeWithBadgeID.split(";")[0];
		}
		else
		{
			Badgeid = Util.getBadge(context);
		}
		return Badgeid.trim();
	}

	/**
	 * This method restarts the application.
	 * 
	 * @param context
	 * @param delay
	 */
	public static void restart(Context context, int delay, Class splash)
	{
		Intent intent = new Intent(context, splash);
		// NEW_TASK is needed because the context may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
	}

	/**
	 * This method is used to check application version number.
	 * 
	 * @param context
	 * @return application version number in integer.
	 */
	public static int getVersionCode(Context context)
	{
		try
		{
			// Falls back to 3 if the package cannot be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return 3;
	}

	/**
	 * This method is used to check application version name.
	 * 
	 * @param context
	 * @return application version name as a string.
	 */
	public static String getVersionName(Context context)
	{
		try
		{
			// Falls back to "" if the package cannot be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Calls SetDPS first, so the appended values come from the current location and preferences.
	 * The separator depends on the url: "list" becomes "list?euk=…", "list?" gets the parameters
	 * directly after the "?", and "list?a=1" gets "&euk=…".
	 */
	public static String getDpsLinkForGetMethod(String url, Context context, GPSTracker mGPS)
	{

		SetDPS(context, mGPS);

		if (url.contains("?"))
		{
			// A trailing "?" means an empty query, so no "&" is added. Any other "?" means
			// parameters already exist.
			if (url.substring(url.length() - 1).equals("?"))
			{
				url = url + "euk=" + Dps.getInstance().getEuk() + "&" + "latitude=" + Dps.getInstance().getLatitude() + "&" + "longitude=" + Dps.getInstance().getLongitude() + "&"
						+ "altitude=" + Dps.getInstance().getAltitude() + "&" + "regkey=" + Util.getBadge(context);
			}
			else
			{
				url = url + "&euk=" + Dps.getInstance().getEuk() + "&" + "latitude=" + Dps.getInstance().getLatitude() + "&" + "longitude=" + Dps.getInstance().getLongitude()
						+ "&" + "altitude=" + Dps.getInstance().getAltitude() + "&" + "regkey=" + Util.getBadge(context);
			}
		}
		else
		{
			url = url + "?euk=" + Dps.getInstance().getEuk() + "&" + "latitude=" + Dps.getInstance().getLatitude() + "&" + "longitude=" + Dps.getInstance().getLongitude() + "&"
					+ "altitude=" + Dps.getInstance().getAltitude() + "&" + "regkey=" + Util.getBadge(context);
		}

		return url;
	}

	/**
	 * Refreshes the shared Dps location and end-user key from the tracker and preferences. If
	 * location is allowed but no fix exists yet, latitude, longitude and altitude are all set to
	 * 0. If location is not allowed, latitude, longitude and altitude are reset here.
	 */
	public static void SetDPS(final Context context, final GPSTracker mGPS)
	{

		mGPS.getLocation();

		if (Singleton.getInstance().isLocationServiceAllowed())
		{
			if (mGPS.getLocation() != null)
			{
				Dps.getInstance().setLatitude(mGPS.getLocation().getLatitude());
				Dps.getInstance().setLongitude(mGPS.getLocation().getLongitude());
				Dps.getInstance().setAltitude(mGPS.getLocation().getAltitude());
			}
			else
			{
				Dps.getInstance().setLatitude(0d);
				Dps.getInstance().setLongitude(0d);
				Dps.getInstance().setAltitude(0d);
				Log.e("Util ", "Location could not find yet");
			}
		}
		else
		{
			Log.e("Util ", "Location Service not Allowed");
			Dps.getInstance().setLatitude(0d);
			Dps.getInstance().setLongitude(0d);
			Dps.getInstance().setAltitude(0d);
		}
		try
		{

			if (!Util.GetPreferenceString(context, context.getResources().getString(R.string.end_user_key)).equals(""))
			{

				// The stored end-user key must parse as an int. A non-numeric value throws, which
				// is caught and logged below, and the previous euk stays in Dps.
				Dps.getInstance().setEuk(Integer.parseInt(Util.GetPreferenceString(context, context.getResources().getString(R.string.end_user_key))));
			}
		}
		catch (Exception e)
		{
			Log.e("Util error", "Dps can't  set end user key up" + "  \"" + Util.GetPreferenceString(context, context.getResources().getString(R.string.end_user_key)) + "\"");
		}
	}

	public static String getJsonData(Object object)
	{
		Writer strWriter = null;
		try
		{
			ObjectMapper mapper = new ObjectMapper();
			strWriter = new StringWriter();
			mapper.writeValue(strWriter, object);
		}
		catch (JsonGenerationException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (JsonMappingException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}

		return strWriter.toString();
	}

	/**
	 * Notifies UI to display a message.
	 * <p>
	 * This method is defined in the common helper because it's used both by the
	 * UI and the background service.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed, put into a "GCMmessage" extra.
	 */
	public static void displayMessage(Context context, String message)
	{
		// The action is the package name plus ".DISPLAY_MESSAGE". Receivers must register exactly
		// this action and read the "GCMmessage" extra.
		Intent intent = new Intent(context.getPackageName() + ".DISPLAY_MESSAGE");
		intent.putExtra("GCMmessage", message);
		context.sendBroadcast(intent);
	}

	// Validates an image URL; returns false if it is empty or invalid
	public static boolean ValidateImageLink(String userInput)
	{
		boolean result = false;
		if (userInput != null && userInput.length() != 0)
		{
			ImageValidator urlValidator = new ImageValidator();
			if (urlValidator.validate(userInput))
				result = true;
		}
		return result;
	}

	public static String formateDate(String date)
	{
		String formattedDate = "";
		try
		{
			// The input must match "yyyy-MM-dd HH:mm:ss". Output is day, month and year separated
			// by spaces, then two spaces and the time. A parse failure returns "".
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault());

			Date dateObj = simpleDate.parse(date);

			SimpleDateFormat bdFormat = new SimpleDateFormat("dd MM yyyy  HH:mm", Locale.getDefault());

			formattedDate = bdFormat.format(dateObj);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return formattedDate;
	}

	/**
	 * Returns the path of a hidden album folder inside the application folder.
	 * 
	 * @param context
	 * @param nomedia
	 *            album name, prefixed with "." in the returned path
	 * @return the album path
	 */
	public static String getAlbumStorageFileName(Context context, String nomedia)
	{
		// The leading "." hides the folder on Unix-like file systems. App folder "App" and name
		// "photos" give "App/.photos".
		return context.getResources().getString(R.string.app_folder_name) + File.separator + "." + nomedia;
	}

	/**
	 * If the device api level is below than 13 , then we use Display functions
	 * getWidth , getHeight to get screen size else we use getSize function. and
	 * return x, y point with an object named point.
	 */
	@SuppressWarnings("deprecation")
	public static Point getScreen(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Point point = new Point();
		try
		{
			// getSize exists only from API 13. On older devices it throws NoSuchMethodError, and
			// the deprecated width and height getters are used instead.
			display.getSize(point);
		}
		catch (java.lang.NoSuchMethodError ignore)
		{ // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * This method is used to return true or false for context menu availability.
	 * 
	 * @param ContextMenuType
	 *            Type of the context Menu like item , list etc..
	 * @param springBoardItem
	 *            springboard items.
	 */
	public static boolean isMenuButtomVisible(ContextMenuTypeEnum ContextMenuType, SpringBoardItemBase springBoardItem)
	{
		boolean isMenuButtonVisible = false;
		if (ContextMenuType == ContextMenuTypeEnum.Item)
		{
			if (springBoardItem.getItemContextMenu().contextMenuItems.size() != 0)
			{
				isMenuButtonVisible = true;
			}
			else if (springBoardItem.getItemContextMenu().isDefaultItem())
			{
				isMenuButtonVisible = true;
			}
		}
		else if (ContextMenuType == ContextMenuTypeEnum.List)
		{
			if (springBoardItem.getListContextMenu().contextMenuItems.size() != 0)
			{
				isMenuButtonVisible = true;
			}
			else if (springBoardItem.getListContextMenu().isDefaultItem())
			{
				isMenuButtonVisible = true;
			}

		}
		else if (ContextMenuType == ContextMenuTypeEnum.FloorPlan)
		{
			if (springBoardItem.getFloorPlanContextMenu().contextMenuItems.size() != 0)
			{
				isMenuButtonVisible = true;
			}
			else if (springBoardItem.getFloorPlanContextMenu().isDefaultItem())
			{
				isMenuButtonVisible = true;
			}

		}
		else if (ContextMenuType == ContextMenuTypeEnum.Gallery)
		{
			if (springBoardItem.getGalleryContextMenu().contextMenuItems.size() != 0)
			{
				isMenuButtonVisible = true;
			}
			else if (springBoardItem.getGalleryContextMenu().isDefaultItem())
			{
				isMenuButtonVisible = true;
			}

		}

		return isMenuButtonVisible;
	}

	public static int getStatusBarHeight(final Context context)
	{
		int result = 0;
		// Returns 0 when the platform does not define the dimension.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static int getActionBarHeight(final Context context)
	{
		int result = 0;
		TypedValue tv = new TypedValue();
		// Returns 0 when the theme has no action bar size.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			result = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
		}
		return result;
	}
}
