package com.prinera.webservice;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import android.content.Context;
import android.util.Log;

import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.DeviceTokenParams;
import com.prinera.entity.Dps;
import com.prinera.entity.EndUserDeviceParams;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.medline.R;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;

/**
 * Talks to the app's web service: posts to {base_url}{Controller}/{Action}[/{Id}]/?type=json
 * with a form body, as AmbulansActivity does. Never throws: a failed request gives null (or
 * false for the boolean answers).
 */
public class RequestOperations {

	private Context context;

	public RequestOperations(Context context) {
		this.context = context;
	}

	public DatabaseProxyItem[] getList(String controller, String action, String listId, Dps dps) {
		return new ParseOperations().parseList(post(controller, action + listId, Util.getParameters(dps)));
	}

	public NetworkParticipantItem[] getNetworkList(String controller, String action, String listId, Dps dps) {
		return new ParseOperations().parseNetworkList(post(controller, action + listId, Util.getParameters(dps)));
	}

	public String getOnsideList(String controller, String action, String eventId, Dps dps) {
		return post(controller, action + "/" + eventId, Util.getParameters(dps));
	}

	public String getEndUserKey(String controller, String action, EndUserDeviceParams endUserDeviceParams) {
		return clear(post(controller, action, getParameters(endUserDeviceParams)));
	}

	public String RegisterDeviceToken(String controller, String action, DeviceTokenParams deviceTokenParams) {
		return post(controller, action, getParameters(deviceTokenParams));
	}

	public boolean sendMacAddressRequest(String macAddress, Dps dps, String controller, String action) {
		List<NameValuePair> parameters = Util.getParameters(dps);
		parameters.add(new BasicNameValuePair("MacAddress", macAddress));
		return Boolean.parseBoolean(clear(post(controller, action, parameters)));
	}

	public String loginRequest(List<NameValuePair> parameters) {
		return clear(post("registration", "Logon", parameters));
	}

	public String RegistrationRequest(List<NameValuePair> parameters) {
		return clear(post("Registration", "Register", parameters));
	}

	public String MedlineRegistrationRequest(List<NameValuePair> parameters) {
		return clear(post("Medline", "Register", parameters));
	}

	public String MedlineRemindMyPassword(String phone, List<NameValuePair> parameters) {
		parameters.add(new BasicNameValuePair("Phone", phone));
		return clear(post("Medline", "RemindPassword", parameters));
	}

	public String MedlineloginRequest(List<NameValuePair> parameters) {
		return clear(post("Medline", "Logon", parameters));
	}

	public String UpdateProfile(String controller, String action, NetworkParticipantItem profileItem) {
		List<NameValuePair> parameters = Util.getParameters(Dps.getInstance());
		parameters.addAll(getParameters(profileItem));
		return clear(post(controller, action, parameters));
	}

	public String RemindMyPassword(String eventId, List<NameValuePair> parameters) {
		parameters.add(new BasicNameValuePair("eventId", eventId));
		return clear(post("registration", "RemindPassword", parameters));
	}

	public String ResetMyPassword(String eventId, List<NameValuePair> parameters) {
		parameters.add(new BasicNameValuePair("eventId", eventId));
		return clear(post("registration", "ResetPassword", parameters));
	}

	public String setSocialNetworkUserId(List<NameValuePair> parameters) {
		return clear(post("registration", "SetSocialNetworkUserId", parameters));
	}

	public String GetPermissions(String badgeId, List<NameValuePair> parameters) {
		parameters.add(new BasicNameValuePair("BadgeId", badgeId));
		return post("MSN", "GetPermissions", parameters);
	}

	public boolean changePermission(List<NameValuePair> parameters) {
		return Boolean.parseBoolean(clear(post("MSN", "ChangePermission", parameters)));
	}

	public boolean changeAllPermission(JSONArray settings) {
		try {
			StringEntity entity = new StringEntity(settings.toString(), "UTF-8");
			entity.setContentType("application/json");
			HttpPost httppost = new HttpPost(Util.getBaseUrl(context) + "MSN/ChangeAllPermissions/?type=json");
			httppost.setEntity(entity);
			return Boolean.parseBoolean(clear(execute(httppost)));
		} catch (Exception e) {
			Log.e("RequestOperations", "changeAllPermission " + e);
			return false;
		}
	}

	public String getCommonSocialNetworkFriends(List<NameValuePair> parameters) {
		return post("MSN", "GetCommonFriends", parameters);
	}

	public boolean addLinkedFriends(List<NameValuePair> parameters) {
		return Boolean.parseBoolean(clear(post("MSN", "AddLinkedinFriend", parameters)));
	}

	public String getYoutubePlaylist(String playlistId, String maxResults, String key) {
		return getNextYoutubePlaylist(playlistId, maxResults, key, null);
	}

	public String getNextYoutubePlaylist(String playlistId, String maxResults, String key, String pageToken) {
		try {
			String url = context.getResources().getString(R.string.youtube_base_url)
					+ "youtube/v3/playlistItems?part=snippet&playlistId=" + URLEncoder.encode(playlistId, "UTF-8")
					+ "&maxResults=" + URLEncoder.encode(maxResults, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8");
			if (pageToken != null) {
				url += "&pageToken=" + URLEncoder.encode(pageToken, "UTF-8");
			}
			return execute(new HttpGet(url));
		} catch (Exception e) {
			Log.e("RequestOperations", "youtube " + e);
			return null;
		}
	}

	/**
	 * Posts the pairs as a form to {base_url}{controller}/{action}/?type=json. Null on any failure.
	 */
	private String post(String controller, String action, List<NameValuePair> parameters) {
		try {
			HttpPost httppost = new HttpPost(Util.getBaseUrl(context) + controller + "/" + action + "/" + "?type=json");
			httppost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			return execute(httppost);
		} catch (Exception e) {
			Log.e("RequestOperations", controller + "/" + action + " " + e);
			return null;
		}
	}

	/**
	 * The answer read as UTF-8 lines, each followed by "\n".
	 */
	private String execute(HttpUriRequest request) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return "";
			}
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			return sb.toString();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Scalar answers without newlines and quotes; null stays null.
	 */
	private String clear(String answer) {
		return answer == null ? null : Util.clearData(answer).trim();
	}

	/**
	 * The object's own fields as pairs, leaving out null values (Util.getParameters throws on
	 * them).
	 */
	private List<NameValuePair> getParameters(Object params) {
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		try {
			for (Field field : params.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(params);
				if (value != null) {
					result.add(new BasicNameValuePair(field.getName(), value.toString()));
				}
			}
		} catch (Exception e) {
			Log.e("RequestOperations", "getParameters " + e);
		}
		return result;
	}
}
