/*
 * Links a Facebook login to the app's badge registration. SendSocialUserId stores the profile id
 * in preferences. A background task then posts it with the base parameters from Dps and the
 * current badge id to the web service. A reply that is all digits and at least 19 long carries the
 * badge id in its first 19 characters; on success the badge is stored and registered and the
 * settings-changed flag is raised. Most other replies clear the stored Facebook id and refresh
 * date. The helper also maps service error texts to localized messages and sets the login button's
 * read permissions.
 */
package com.prinera.utility;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Profile;
import com.facebook.login.widget.LoginButton;
import com.prinera.config.Singleton;
import com.prinera.core.LoginActivity;
import com.prinera.core.R;
import com.prinera.entity.Dps;
import com.prinera.webservice.RequestOperations;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacebookLoginHelper {

    Activity activity;
    boolean authorizationComplete = false;
    /**
     * Preference keys; an empty string under FACEBOOK_USER_ID means no Facebook user is
     * registered.
     */
    public static String FACEBOOK_USER_ID = "FacebookUserId";
    public static String FACEBOOK_USER_REFRESH_DATE = "FacebookUserRefreshDate";
    Handler handler;

    public FacebookLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Expects text containing "(Err: " followed by a code; the first six characters after it,
     * prefixed with err_, name a string resource. E.g. "Failed (Err: 100234)" looks up err_100234.
     * If the marker is missing, the code is shorter than six characters or the lookup fails, the
     * exception's own message is toasted instead.
     */
    public void onErrorOccurred(String errorMessage) {
        try {
            String[] tokens = errorMessage.split("\\(Err\\: ");
            int stringId = Util.getStringResIdByName(activity.getApplicationContext(), "err_" + tokens[1].substring(0, 6));
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(stringId), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Blanking both values makes isRegistered return false afterwards.
     */
    public void UnRegisterFacebookUser() {
        Util.SetPreferenceString(activity.getApplicationContext(), FACEBOOK_USER_ID, "");
        Util.SetPreferenceString(activity.getApplicationContext(), FACEBOOK_USER_REFRESH_DATE, "");
    }

    public void setFacebookUserId(String value) {
        Util.SetPreferenceString(activity.getApplicationContext(), FACEBOOK_USER_ID, value);
    }

    public void setFacebookUserRefreshDate(String value) {
        Util.SetPreferenceString(activity.getApplicationContext(), FACEBOOK_USER_REFRESH_DATE, value);
    }

    /**
     * Returns true once any non-empty Facebook user id is stored.
     */
    public boolean isRegistered(String status) {
        if (Util.GetPreferenceString(activity.getApplicationContext(), FACEBOOK_USER_ID).equals(""))
            return false;
        else
            return true;
    }
    /**
     * The id is saved before the request is sent; a rejected reply clears it again in
     * onPostExecute. A null profile does nothing.
     */
    public void SendSocialUserId(Profile profile) {
        if(profile != null) {
            setFacebookUserId(profile.getId());
            new SendSocialUserId(profile).execute();
        }
    }

    /**
     * Runs the network call off the main thread; serviceResponse carries the reply from
     * doInBackground to onPostExecute, which runs on the main thread.
     */
    private class SendSocialUserId extends AsyncTask<Void, Void, Void> {
        Profile profile;
        public SendSocialUserId(Profile profile) {
            this.profile = profile;
        }
        public String serviceResponse = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            RequestOperations requestOperations = new RequestOperations(activity.getApplicationContext());
            List<NameValuePair> postData = Util.getParameters(Dps.getInstance());
            // SocialNetwork is always sent as 1; bid sends the badge id currently stored on the
            // device.
            postData.add(new BasicNameValuePair("SocialNetwork", "1"));
            postData.add(new BasicNameValuePair("SocialNetworkUserId", profile.getId() + ""));
            postData.add(new BasicNameValuePair("bid", Util.getBadgeId(activity.getApplicationContext()) + ""));

            Log.e("SocialNetworkUserId", profile.getId() + "");
            Log.e("Euk", Dps.getInstance().getEuk() + "");

            serviceResponse = requestOperations.setSocialNetworkUserId(postData);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.e("serviceResponse", serviceResponse);
            // A null or empty reply is treated as a failed registration.
            if (serviceResponse != null && !serviceResponse.equals("")) {
                // The reply must be digits only and at least 19 long: e.g. a 22-digit reply yields
                // its first 19 digits as BadgeId, while the whole reply is stored as the badge.
                if (isValidNumber(serviceResponse) && serviceResponse.length() >= 19) {
                    String BadgeId = serviceResponse.substring(0, 19);

                    // An already registered device must get back the same badge id it sent; a
                    // different id clears the Facebook registration instead of replacing the
                    // badge. An unregistered device accepts whatever id arrives.
                    if (Util.isRegister(activity.getApplicationContext())) {
                        if (Util.getBadgeId(activity.getApplicationContext()).equals(BadgeId)) {
                            Util.setBadge(activity.getApplicationContext(), serviceResponse);
                            Util.register(activity.getApplicationContext(), BadgeId);
                            if (activity instanceof LoginActivity) ((LoginActivity) activity).SetupLinkedinLoginButton();

                            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.registration_succeed), Toast.LENGTH_SHORT).show();
                            // This flag makes screens such as ExtendableHtmlViewer finish on their
                            // next resume.
                            Singleton.getInstance().setSettingChanged(true);
                            activity.finish();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "Hobaaa çok fena bir hata oldu", Toast.LENGTH_SHORT).show();
                            UnRegisterFacebookUser();
                        }
                    } else {
                        Util.setBadge(activity.getApplicationContext(), serviceResponse);
                        Util.register(activity.getApplicationContext(), BadgeId);
                        if (activity instanceof LoginActivity) ((LoginActivity) activity).SetupLinkedinLoginButton();

                        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.registration_succeed), Toast.LENGTH_SHORT).show();
                        Singleton.getInstance().setSettingChanged(true);
                        activity.finish();
                    }
                } else {
                    UnRegisterFacebookUser();
                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.registration_error), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                UnRegisterFacebookUser();
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.registration_error), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }


    /**
     * Requires at least one character, all of them digits 0-9; matches tests the whole string, so
     * "12a" fails.
     */
    public boolean isValidNumber(String content) {
        return !TextUtils.isEmpty(content) && content.matches("[0-9]+");

    }

    /**
     * Sets the profile, email, birthday and friends read permissions on the given button.
     */
    public void setupFacebookLoginButton(LoginButton loginButton){
        List<String> permissions = new ArrayList<String>();
        permissions.add("public_profile");
        permissions.add("email");
        permissions.add("user_birthday");
        permissions.add("user_friends");
        loginButton.setReadPermissions(permissions);
    }

}
