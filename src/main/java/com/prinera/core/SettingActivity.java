/*
 * Shows the app settings from the settings XML inside a fragment and connects each entry to its
 * action. The activity only hosts PrefsFragment, which looks up preferences by key, keeps them in
 * static fields and attaches listeners to those it finds. Changing location, GPS or perimeter, or
 * logging out, raises the shared settings-changed flag in Singleton and closes the screen; the
 * other entries open their own activities. Whenever the fragment resumes with that flag raised,
 * the screen closes as well, which also covers a successful registration in
 * RegistrationHtmlViewer, since it sets the same flag.
 */
package com.prinera.core;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prinera.config.Singleton;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.Util;

/**
 * Application Settings from application settings.xml
 */

public class SettingActivity extends PreferenceActivity{
	
	/**
	 * Shared item that the fragment fills from the intent and passes on to the social login
	 * screen.
	 */
	public  static SpringBoardItemBase springBoardItemBase = null;
	/**
	 * Static flag with a getter and setter; the fragment below neither reads nor sets it.
	 */
	public static boolean privacy_setting_change = false;
	
	
	public static boolean isPrivacy_setting_change() {
		return privacy_setting_change;
	}



	public static void setPrivacy_setting_change(boolean privacy_setting_change) {
		SettingActivity.privacy_setting_change = privacy_setting_change;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replacing the root content view makes the fragment the whole screen; the activity adds
		// no layout of its own.
		getFragmentManager()
		.beginTransaction()
		.replace(android.R.id.content,new PrefsFragment())
		.commit();
	}
	

	public static class PrefsFragment extends PreferenceFragment{
		
		/**
		 * Static fields shared by every instance of the fragment; onDestroy resets them to null.
		 */
		public static CheckBoxPreference location_setting;
		public static CheckBoxPreference GPS_setting;
		public static Preference system_setting;
		public static ListPreference perimeter_setting;
		public static Preference profile_setting;
		public static Preference logout_setting;
		public static Preference privacy_setings;
		public static Preference end_user_agreement;
		public static Preference about_setting;
		public static Preference social_login_settings;
		//Initial perimeter value
		public String perimeterDistance = "";
		public SharedPreferences preferences;
		public ProgressDialog progressdialog;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Any exception during setup is logged by the catch below, and every listener after
			// the failing step is then left unattached.
			try{
				addPreferencesFromResource(R.xml.settings);
				preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
				location_setting = (CheckBoxPreference) findPreference("location_setting");
				// Unlike the others, the GPS preference is looked up by a key held in a string
				// resource.
				GPS_setting = (CheckBoxPreference) findPreference(getResources().getString(R.string.is_gps_allowed_to_use));
				social_login_settings = findPreference("social_login_settings");
				perimeter_setting = (ListPreference) findPreference("perimeter_setting");
				logout_setting = findPreference("logout_setting");
				profile_setting = findPreference("profile_setting");
				system_setting = findPreference("system_setting");
				about_setting = findPreference("about_setting");
				end_user_agreement = findPreference("end_user_agreement");
				privacy_setings = findPreference("network_privacy_settings");
				// Fills the outer class's static item from the hosting activity's intent.
				springBoardItemBase = (SpringBoardItemBase) getActivity().getIntent().getSerializableExtra("SpringBoardItemBase");
				progressdialog = new ProgressDialog(getActivity());
				progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Not cancelable, so the back key cannot dismiss the wait dialog.
				progressdialog.setCancelable(false);
				
				// Logout is enabled only for a registered user; this step needs the logout_setting
				// key to exist, because the preference is used here before any null check.
				if(Util.isRegister(getActivity().getApplicationContext())){
					logout_setting.setEnabled(true);
				}else{
					logout_setting.setEnabled(false);
				}

				// Each listener is attached only if its key exists in the XML.
				if(location_setting!=null)
					location_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							progressdialog.setMessage(getResources().getString(R.string.please_wait));
							progressdialog.show();
							setSettingChanged();
							progressdialog.dismiss();
							getActivity().finish();
							// Returning true lets the framework save the new checkbox value before
							// the screen closes.
							return true;
						}
					});
				
				if(GPS_setting!=null)
					GPS_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							progressdialog.setMessage(getResources().getString(R.string.please_wait));
							progressdialog.show();
							setSettingChanged();
							progressdialog.dismiss();
							getActivity().finish();
							return true;
						}
					});
				
				
				if(social_login_settings!=null)
					social_login_settings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
						@Override
						public boolean onPreferenceClick(Preference preference) {
							progressdialog.setMessage(getResources().getString(R.string.please_wait));
							progressdialog.show();
							Intent registrationActivity = new Intent(getActivity(), SocialLoginActivity.class);
							registrationActivity.putExtra("SpringBoardItemBase", springBoardItemBase);
							registrationActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().startActivity(registrationActivity);
							progressdialog.dismiss();
							// Returning false leaves the click unconsumed, so the framework's
							// default click handling still runs after this launch.
							return false;
						}
					});
				
				if(perimeter_setting!=null){
					// Falls back to "10" when nothing is stored, so the summary then reads the
					// explanation text followed by 10 Km.
					perimeterDistance = preferences.getString("perimeter_setting", "10");	
					perimeter_setting.setSummary(getResources().getString(R.string.perimeter_setting_explanation)+" "+perimeterDistance+" Km");
					perimeter_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							progressdialog.setMessage(getResources().getString(R.string.please_wait));
							progressdialog.show();
							// The value is stored here by hand and the listener returns false, so
							// the framework does not apply it a second time.
							perimeter_setting.setValue(newValue.toString());
							setSettingChanged();
							progressdialog.dismiss();
							getActivity().finish();
							return false;
						}
					});
				}
				
				if(logout_setting!=null){
					logout_setting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							progressdialog.setMessage(getResources().getString(R.string.please_wait));
							progressdialog.show();
							// Clears the stored registration; Util.isRegister then reports
							// unregistered, so logout starts disabled the next time this screen is
							// built.
							Util.unRegister(getActivity().getApplicationContext());
							setSettingChanged();
							progressdialog.dismiss();
							getActivity().finish();
							return true;
						}
					});
				}
				
				if(profile_setting!=null){
					profile_setting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							progressdialog.setMessage(getResources().getString(R.string.please_wait));
							progressdialog.show();
							// The profile screen receives a fixed title through the page_title
							// extra.
							String page_title = "Profile";
							final Intent profileIntetnt = new Intent(getActivity(),ProfileActivity.class);
							profileIntetnt.putExtra("page_title",page_title);
							profileIntetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().startActivity(profileIntetnt);
							progressdialog.dismiss();
							
							return false;
						}
					});
				}
				
				
				if(system_setting!=null){
					system_setting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							progressdialog.setMessage(getResources().getString(R.string.please_wait));
							progressdialog.show();
							// Starting an activity from the application context, which is not an
							// activity, needs FLAG_ACTIVITY_NEW_TASK, added on the next line.
							Intent htmlViewerIntent = new Intent(getActivity().getApplicationContext(),SystemSettingActivity.class);
							htmlViewerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().getApplicationContext().startActivity(htmlViewerIntent);
							progressdialog.dismiss();
							return false;
						}
					});
				}
				
				if(privacy_setings!=null){
					privacy_setings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							Log.e("onPreferenceClick", "Preference");
							progressdialog.setMessage(getResources().getString(R.string.please_wait));
							progressdialog.show();
							Intent intent = new Intent(getActivity().getApplicationContext(),PrivacySettingActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().getApplicationContext().startActivity(intent);
							progressdialog.dismiss();
							return false;
						}
					});
				}
				if(about_setting!=null){
					about_setting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							progressdialog.setMessage(getResources().getString(R.string.please_wait));
							progressdialog.show();
							Intent aboutActivityIntent = new Intent(getActivity().getApplicationContext(),AboutActivity.class);
							aboutActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().getApplicationContext().startActivity(aboutActivityIntent);
							progressdialog.dismiss();
							return false;
						}
					});
				}
				
				if(end_user_agreement!=null){
					end_user_agreement.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							progressdialog.setMessage(getResources().getString(R.string.please_wait));
							progressdialog.show();
							Intent endUserAgreementIntent = new Intent(getActivity().getApplicationContext(),EndUserAgreement.class);
							endUserAgreementIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().getApplicationContext().startActivity(endUserAgreementIntent);
							progressdialog.dismiss();
							return false;
						}
					});
				}
			}catch (Exception e) {
				Log.e("Setting Activity Exception",""+e.getMessage());
			}
		}

		/**
		 * Raises the app-wide flag that onResume checks; nothing in this file resets it.
		 */
		public static void setSettingChanged(){
			Singleton.getInstance().setSettingChanged(true);
		}

		@Override
		public void onResume() {
			// Checked before super.onResume, so returning here after a flagged change, from this
			// screen or from another such as registration, closes the settings screen.
			if(Singleton.getInstance().isSettingChanged()){
				getActivity().finish();
			}
			super.onResume();
		}

		@Override
		public void onDestroy() {
			// Clears the static references so they do not keep these preferences reachable after
			// the fragment is gone.
			location_setting = null;
			GPS_setting = null;
			system_setting = null;
			perimeter_setting = null;
			profile_setting = null;
			logout_setting = null;
			privacy_setings = null;
			end_user_agreement = null;
			about_setting = null;
			social_login_settings = null;
			super.onDestroy();
		}
	}
}
