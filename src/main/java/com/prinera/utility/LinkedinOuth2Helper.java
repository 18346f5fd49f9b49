package com.prinera.utility;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.linkedin.oauth.LinkedinSignIn;
import com.prinera.config.Singleton;
import com.prinera.core.LoginActivity;
import com.prinera.core.R;
import com.prinera.core.SocialLoginActivity;
import com.prinera.entity.Dps;
import com.prinera.webservice.RequestOperations;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * LinkedIn sign-in: gets an access token and the member id from LinkedIn, then links the member
 * id with the user's badge on the backend (setSocialNetworkUserId, SocialNetwork 2), as
 * FacebookLoginHelper does for Facebook. The access token is kept in the preferences under
 * LINKEDIN_ACCESS_TOKEN_KEY; an empty value means signed out.
 */
public class LinkedinOuth2Helper {

	public static String LINKEDIN_ACCESS_TOKEN_KEY = "LinkedinAccessToken";
	public static String LINKEDIN_USER_ID = "LinkedinUserId";

	Activity activity;

	public LinkedinOuth2Helper(Activity activity) {
		this.activity = activity;
	}

	public void LinkedinLogin() {
		new SendSocialUserId().execute();
	}

	public void UnRegisterLinkedInUser() {
		String accessToken = Util.GetPreferenceString(activity.getApplicationContext(), LINKEDIN_ACCESS_TOKEN_KEY);
		if (!accessToken.equals("")) {
			LinkedinSignIn.revoke(activity.getApplicationContext(), accessToken);
		}
		Util.SetPreferenceString(activity.getApplicationContext(), LINKEDIN_ACCESS_TOKEN_KEY, "");
		Util.SetPreferenceString(activity.getApplicationContext(), LINKEDIN_USER_ID, "");
	}

	private void SetupLinkedinLoginButton() {
		if (activity instanceof LoginActivity) {
			((LoginActivity) activity).SetupLinkedinLoginButton();
		} else if (activity instanceof SocialLoginActivity) {
			((SocialLoginActivity) activity).SetupLinkedinLoginButton();
		}
	}

	public void onErrorOccurred(String errorMessage) {
		try {
			String[] tokens = errorMessage.split("\\(Err\\: ");
			int stringId = Util.getStringResIdByName(activity.getApplicationContext(), "err_" + tokens[1].substring(0, 6));
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(stringId), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.registration_error), Toast.LENGTH_LONG).show();
		}
	}

	private class SendSocialUserId extends AsyncTask<Void, Void, Void> {
		String accessToken;
		String memberId;
		String serviceResponse;

		@Override
		protected Void doInBackground(Void... arg0) {
			accessToken = LinkedinSignIn.authorize(activity.getApplicationContext());
			memberId = LinkedinSignIn.getMemberId(activity.getApplicationContext(), accessToken);
			if (memberId != null) {
				RequestOperations requestOperations = new RequestOperations(activity.getApplicationContext());
				List<NameValuePair> postData = Util.getParameters(Dps.getInstance());
				postData.add(new BasicNameValuePair("SocialNetwork", "2"));
				postData.add(new BasicNameValuePair("SocialNetworkUserId", memberId));
				postData.add(new BasicNameValuePair("bid", Util.getBadgeId(activity.getApplicationContext())));
				serviceResponse = requestOperations.setSocialNetworkUserId(postData);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.e("serviceResponse", "" + serviceResponse);
			if (serviceResponse != null && !TextUtils.isEmpty(serviceResponse) && serviceResponse.matches("[0-9]{19,}")) {
				String BadgeId = serviceResponse.substring(0, 19);
				if (Util.isRegister(activity.getApplicationContext())
						&& !Util.getBadgeId(activity.getApplicationContext()).equals(BadgeId)) {
					// The LinkedIn account belongs to another participant.
					LinkedinSignIn.revoke(activity.getApplicationContext(), accessToken);
					Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.registration_error), Toast.LENGTH_SHORT).show();
					return;
				}
				Util.SetPreferenceString(activity.getApplicationContext(), LINKEDIN_ACCESS_TOKEN_KEY, accessToken);
				Util.SetPreferenceString(activity.getApplicationContext(), LINKEDIN_USER_ID, memberId);
				Util.setBadge(activity.getApplicationContext(), serviceResponse);
				Util.register(activity.getApplicationContext(), BadgeId);
				SetupLinkedinLoginButton();
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.registration_succeed), Toast.LENGTH_SHORT).show();
				Singleton.getInstance().setSettingChanged(true);
				activity.finish();
			} else {
				if (accessToken != null) {
					LinkedinSignIn.revoke(activity.getApplicationContext(), accessToken);
				}
				if (serviceResponse != null && serviceResponse.contains("(Err: ")) {
					onErrorOccurred(serviceResponse);
				} else {
					Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.registration_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
