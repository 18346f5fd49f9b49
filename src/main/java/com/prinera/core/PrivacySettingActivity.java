/*
 * Shows a screen of four privacy list settings and sends each change to a web service before
 * keeping it. The hosting activity only places PrefsFragment in its content view. The fragment
 * reads stored values from the default SharedPreferences, labels each one through getMutuality,
 * and wires a change listener to each preference. A listener shows the picked value at once, then
 * either starts a setPrivacyList task or, without a connection, puts the old value back. The task
 * runs the request off the UI thread, then finishes the activity on success or restores the old
 * value on failure, with one shared ProgressDialog shown in between.
 */
package com.prinera.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.prinera.entity.Dps;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacySettingActivity extends PreferenceActivity 
{
	
	/**
	 * Holds the preference screen and all its logic. The four ListPreference fields are static, so
	 * they belong to the class rather than to one fragment, and the listeners and the
	 * setPrivacyList task reach them through these fields.
	 */
	public static class PrefsFragment extends PreferenceFragment
	{
		public static ListPreference network_list_permission_setting;
		public static ListPreference location_update_setting ;
		public static ListPreference email_setting;
		public static ListPreference phone_setting;
		
		/**
		 * Filled from SharedPreferences in onCreate and not reassigned afterwards, so they serve
		 * as the old value for a rollback and as the limits compared in setPrivacyList.
		 */
		public String network_list_permission_setting_value = "";
		public String email_setting_value = "";
		public String phone_setting_value = "";
		public String location_update_setting_value = "";
		
		
		/**
		 * One dialog shared by every setPrivacyList task: shown in onPreExecute, and dismissed in
		 * onPostExecute and onDestroy.
		 */
		public ProgressDialog progressdialog;
		
		public SharedPreferences preferences;
		
		/**
		 * mutualityList labels every value through getMutuality; one of the four arrays is picked
		 * into CurrentMutualityList as the entry texts of the three dependent settings.
		 */
		String mutualityList[];
		String mutualityList1[];
		String mutualityList2[];
		String mutualityList3[];
		String CurrentMutualityList[];
		
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			try 
			{
				// badgeId must be loaded before any listener can fire, since each listener passes
				// it to setPrivacyList.
				badgeId = Util.getBadgeId(getActivity().getApplicationContext());
				
				mutualityList = getResources().getStringArray(R.array.mutuality_list);
				mutualityList1 = getResources().getStringArray(R.array.mutuality_list_1);
				mutualityList2 = getResources().getStringArray(R.array.mutuality_list_2);
				mutualityList3 = getResources().getStringArray(R.array.mutuality_list_3);
				// The preferences must be inflated before the findPreference calls below, which
				// would otherwise return null.
				addPreferencesFromResource(R.xml.privacy_settings);
				
					
				preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
				
				/* Set Objects */
				network_list_permission_setting = (ListPreference) findPreference("network_list_permission_setting");
				location_update_setting = (ListPreference)findPreference("location_update_setting");
				email_setting = (ListPreference)findPreference("email_setting");
				phone_setting = (ListPreference)findPreference("phone_setting");
				
				// setCancelable(false) keeps the user from dismissing the dialog while a request
				// runs.
				progressdialog = new ProgressDialog(getActivity());
				progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressdialog.setCancelable(false);
				
				
				/* network_list_permission_setting */
				network_list_permission_setting_value = preferences.getString("network_list_permission_setting",
						getResources().getString(R.string.network_list_permission_setting_default_value));
				// The summary pairs the explanation text with the label at the index of the stored
				// value, so a stored "2" shows mutualityList[2].
				network_list_permission_setting.setSummary( getResources().getString(R.string.network_list_permission_setting_explanation) + " :\n" + getMutuality(network_list_permission_setting_value));
				network_list_permission_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						String newValueInt = newValue.toString();
						String settingExplanation = getResources().getString(R.string.network_list_permission_setting_explanation);
						
						// The new value is shown at once; it is set back below when offline, or in
						// onPostExecute if the request fails.
						network_list_permission_setting.setValue(newValueInt);
						network_list_permission_setting.setSummary(settingExplanation + " : " + getMutuality(newValueInt));
						
						// Setting ids sent to the service are 1 network, 2 email, 3 phone and 4
						// location; only id 1 takes the combined request path in doInBackground.
						String settingId = "1";
						if (Util.isConnect(getActivity())) 
						{
							// The old value passed is the one read in onCreate, so a failed
							// request restores the screen to how it opened.
							new setPrivacyList(getActivity(), settingExplanation, badgeId, settingId , network_list_permission_setting_value , newValueInt, network_list_permission_setting).execute();
						} 
						else 
						{
							Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
							network_list_permission_setting.setValue(network_list_permission_setting_value);
							network_list_permission_setting.setSummary(settingExplanation + " : " + getMutuality(network_list_permission_setting_value));
						}
						// Returning false stops the framework from applying newValue itself, since
						// setValue above has already applied it.
						return false;
					}
				});
				
				
				// Network value "0" disables the three dependent settings. Each network value from
				// "0" to "3" picks which label array those settings show as entries.
				if(network_list_permission_setting_value.equals("0"))
				{
					email_setting.setEnabled(false);
					phone_setting.setEnabled(false);
					location_update_setting.setEnabled(false);
					
					CurrentMutualityList = mutualityList;
				}
				else if(network_list_permission_setting_value.equals("1"))
				{
					CurrentMutualityList = mutualityList1;
				}
				else if(network_list_permission_setting_value.equals("2"))
				{
					CurrentMutualityList = mutualityList2;
				}
				else if(network_list_permission_setting_value.equals("3"))
				{
					CurrentMutualityList = mutualityList3;
				}
				// ===================================================================================================
				//email_setting
				
				email_setting_value = preferences.getString("email_setting",
						getResources().getString(R.string.share_email_setting_default_value));
				
				//sets the current mutuality list
				email_setting.setEntries(CurrentMutualityList);
				
				email_setting.setSummary( getResources().getString(R.string.share_email_setting_explanation) + " :\n" + getMutuality(email_setting_value));
				email_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						String newValueInt = newValue.toString();
						String settingExplanation = getResources().getString(R.string.share_email_setting_explanation);
						
						email_setting.setValue(newValueInt);
						email_setting.setSummary(settingExplanation + " : " + getMutuality(newValueInt));
						
						String settingId = "2";
						if (Util.isConnect(getActivity())) 
						{
							new setPrivacyList(getActivity(), settingExplanation, badgeId, settingId , email_setting_value , newValueInt, email_setting).execute();
						} 
						else 
						{
							Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
							email_setting.setValue(email_setting_value);
							email_setting.setSummary(settingExplanation + " : " + getMutuality(email_setting_value));
						}
						return false;
					}
				});
				//===================================================================================================
				//phone_setting
				phone_setting_value = preferences.getString("phone_setting",
						getResources().getString(R.string.share_phone_setting_default_value));
				
				//sets the current mutuality list
				phone_setting.setEntries(CurrentMutualityList);
				
				phone_setting.setSummary( getResources().getString(R.string.share_phone_setting_explanation) + " :\n" + getMutuality(phone_setting_value));
				phone_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						String newValueInt = newValue.toString();
						String settingExplanation = getResources().getString(R.string.share_phone_setting_explanation);
						
						phone_setting.setValue(newValueInt);
						phone_setting.setSummary(settingExplanation + " : " + getMutuality(newValueInt));
						

						String settingId = "3";
						if (Util.isConnect(getActivity())) 
						{
							new setPrivacyList(getActivity(), settingExplanation, badgeId, settingId , phone_setting_value , newValueInt, phone_setting).execute();
						} 
						else 
						{
							Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
							phone_setting.setValue(phone_setting_value);
							phone_setting.setSummary(settingExplanation + " : " + getMutuality(phone_setting_value));
						}
						return false;
					}
				});
				//===================================================================================================
				//location_update_setting
				location_update_setting_value = preferences.getString("location_update_setting",
						getResources().getString(R.string.share_location_update_setting_default_value));
				
				//sets the current mutuality list
				location_update_setting.setEntries(CurrentMutualityList);
				
				location_update_setting.setSummary( getResources().getString(R.string.share_location_update_setting_explanation) + " :\n" + getMutuality(location_update_setting_value));
				location_update_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						String newValueInt = newValue.toString();
						String settingExplanation = getResources().getString(R.string.share_location_update_setting_explanation);
						
						location_update_setting.setValue(newValueInt);
						location_update_setting.setSummary(settingExplanation + " : " + getMutuality(newValueInt));
						
						String settingId = "4";
						if (Util.isConnect(getActivity())) 
						{
							new setPrivacyList(getActivity(), settingExplanation, badgeId, settingId , location_update_setting_value , newValueInt, location_update_setting).execute();
						} 
						else 
						{
							Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
							location_update_setting.setValue(location_update_setting_value);
							location_update_setting.setSummary(settingExplanation + " : " + getMutuality(location_update_setting_value));
						}
						return false;
					}
				});
				
				
			} catch (Exception e) {
				// Any exception during setup, including a stored value that getMutuality cannot
				// parse or index, stops the remaining setup here and is only logged, so
				// preferences after that point get no listener.
				Log.e("Setting Activity Exception", e.getMessage() + "");
			}
		}
		
		/**
		 * Set in onCreate from Util.getBadgeId and sent with every request.
		 */
		String badgeId = "";


		/**
		 * Turns a stored value into its label by parsing it as an int and indexing mutualityList,
		 * always the base list. A non-numeric key throws NumberFormatException, and an index
		 * outside the array throws ArrayIndexOutOfBoundsException.
		 */
		final String getMutuality(String key)
		{	return mutualityList[Integer.parseInt(key)];
		}
		
		
		@Override
		public void onResume() 
		{
			super.onResume();
		}
		
		@Override
		public void onDestroy() 
		{
			// A change still running finishes on its own; its dialog goes with this screen.
			if (progressdialog != null)
				progressdialog.dismiss();
			super.onDestroy();
		}
		
		
		// this will do change permission;
		class setPrivacyList extends AsyncTask<Void, Void, Void> 
		{
			/**
			 * Written in doInBackground and read in onPostExecute. It stays false when the request
			 * throws, which counts as a failure.
			 */
			public boolean result = false;
			public Activity activity;
			public ListPreference permission_setting;
			String oldValue = "";
			String newValue = "";
			
			String settingId = "";
			String badgeId = "";
			String settingExplanation = "";
			
			public setPrivacyList(Activity activity, String settingExplanation ,String badgeId, String settingId, String oldValue, String newValue, ListPreference permission_setting) 
			{
				this.activity = activity;
				this.oldValue = oldValue;
				this.newValue = newValue;
				this.settingId = settingId;
				this.badgeId  = badgeId;
				this.settingExplanation = settingExplanation;
				this.permission_setting = permission_setting;
			}
			
			@Override
			protected void onPreExecute()
			{
				// Runs on the UI thread before doInBackground starts, so the dialog is up for the
				// whole request.
				progressdialog.setMessage(getResources().getString(R.string.please_wait));
				progressdialog.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) 
			{
				try 
				{
					RequestOperations service = new RequestOperations(activity.getApplicationContext());
					
					if(settingId.equals("1")) // network permission changed: dependent settings are sent along in one request
					{
						JSONArray allNewSettings = new JSONArray();
						
						JSONObject network_setting = new JSONObject();
						network_setting.put("SettingId", "1");
						network_setting.put("SettingValue",newValue);
						network_setting.put("BadgeId",badgeId);
						allNewSettings.put(network_setting);
						
						// For example, newValue "1" with email "3", phone "0" and location "2"
						// sends entries for settings 1, 2 and 4, the last two with value 1. Phone
						// is left out because 0 is not above 1.
						if(Integer.parseInt(email_setting_value) > Integer.parseInt(newValue))// current value is higher than the new network setting, lower it to newValue
						{
							JSONObject email_setting = new JSONObject();
							email_setting.put("SettingId", "2");
							email_setting.put("SettingValue",newValue);
							email_setting.put("BadgeId",badgeId);
							allNewSettings.put(email_setting);
						}
						
						if(Integer.parseInt(phone_setting_value) > Integer.parseInt(newValue))// current value is higher than the new network setting, lower it to newValue
						{
							JSONObject phone_setting = new JSONObject();
							phone_setting.put("SettingId", "3");
							phone_setting.put("SettingValue",newValue);
							phone_setting.put("BadgeId",badgeId);
							allNewSettings.put(phone_setting);
						}
						
						if(Integer.parseInt(location_update_setting_value) > Integer.parseInt(newValue))// current value is higher than the new network setting, lower it to newValue
						{
							JSONObject location_update_setting = new JSONObject();
							location_update_setting.put("SettingId", "4");
							location_update_setting.put("SettingValue",newValue);
							location_update_setting.put("BadgeId",badgeId);
							allNewSettings.put(location_update_setting);
						}
						
						Log.e("allNewSettings  ", " " + allNewSettings);
						
						result = service.changeAllPermission(allNewSettings);
					}
					else // settingId is not 1; only this single setting is sent
					{
						// Util.getParameters supplies the base parameters from the Dps singleton;
						// the setting id, value and badge are appended to them.
						List<NameValuePair> data = Util.getParameters(Dps.getInstance());
						data.add(new BasicNameValuePair("SettingId", settingId));
						data.add(new BasicNameValuePair("SettingValue", newValue));
						data.add(new BasicNameValuePair("BadgeId",badgeId)); 
						
						result = service.changePermission(data);
	
					}
					
				} 
				catch (Exception e) 
				{
					// The exception is only logged; result stays false, so onPostExecute rolls the
					// change back.
					Log.e("gatherDeviceInformation Error ","gatherDeviceInformation Faild ! " + e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				if (this.result == true) 
				{
					if(settingId.equals("1")) // only when the network permission was the one changed
					{
						// These repeat the comparisons from doInBackground against the same stored
						// values, so the screen lowers exactly the settings that were sent.
						if(Integer.parseInt(email_setting_value) > Integer.parseInt(newValue))// current value is higher than the new network setting, lower it to newValue
						{
							email_setting.setValue(newValue);
							email_setting.setSummary(activity.getResources().getString(R.string.share_email_setting_explanation) + " : " + getMutuality(newValue));
						}
						if(Integer.parseInt(phone_setting_value) > Integer.parseInt(newValue))// current value is higher than the new network setting, lower it to newValue
						{	
							phone_setting.setValue(newValue);
							phone_setting.setSummary(activity.getResources().getString(R.string.share_phone_setting_explanation) + " : " + getMutuality(newValue));
						}
						
						if(Integer.parseInt(location_update_setting_value) > Integer.parseInt(newValue))// current value is higher than the new network setting, lower it to newValue
						{
							location_update_setting.setValue(newValue);
							location_update_setting.setSummary(activity.getResources().getString(R.string.share_location_update_setting_explanation) + " : " + getMutuality(newValue));
						}
					}
					
					progressdialog.dismiss();
					// On success the whole activity closes, so the values read in onCreate are
					// loaded again the next time the screen opens.
					activity.finish();
				} 
				else 
				{
					progressdialog.dismiss();
					// This restores the value read in onCreate, undoing the setValue the listener
					// made before starting this task.
					permission_setting.setValue(oldValue);
					permission_setting.setSummary(settingExplanation + " : " + getMutuality(oldValue));
					Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.technical_error), Toast.LENGTH_SHORT).show();
				}

			}

		}

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// replace puts the fragment into the activity's root content view, so the activity needs
		// no layout of its own.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
	}

	
	
}
