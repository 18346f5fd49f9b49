/*
 * Robolectric tests of RequestOperations and device registration against the local backend. A
 * device registers and gets an end-user key, and the push registration id ends up in that device's
 * record on the server. Login returns a badge id or an error code. Each call returns null or false
 * while the server is stopped. registerDevice puts the key into Dps, and later request parameters
 * are built from Dps.
 */
package com.prinera.webservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.prinera.Backend;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.Dps;
import com.prinera.entity.EndUserDeviceParams;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.medline.R;
import com.prinera.utility.DeviceInfo;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RequestOperationsTest {

	/**
	 * Kept so tests can read the devices the server recorded, and can stop and restart the server.
	 */
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() {
		server = Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Gathers device data from a fresh activity, registers the device, checks that the returned
	 * key was saved in preferences, and puts it into Dps; Integer.parseInt throws if the key is
	 * not numeric.
	 */
	private int registerDevice() {
		DeviceInfo deviceInfo = new DeviceInfo(Robolectric.buildActivity(Activity.class).setup().get());
		EndUserDeviceParams params = new EndUserDeviceParams();
		deviceInfo.gatherDeviceInformation(params, app);
		String euk = deviceInfo.RegisterEndUserDevice(params, app);
		assertEquals(euk, Util.GetPreferenceString(app, app.getString(R.string.end_user_key)));
		Dps.getInstance().setEuk(Integer.parseInt(euk));
		return Dps.getInstance().getEuk();
	}

	/**
	 * Builds the login parameters on top of Dps's parameters, adding username, password and the
	 * event id from resources as text.
	 */
	private List<NameValuePair> login(String email, String password) {
		List<NameValuePair> parameters = Util.getParameters(Dps.getInstance());
		parameters.add(new BasicNameValuePair("Username", email));
		parameters.add(new BasicNameValuePair("Password", password));
		parameters.add(new BasicNameValuePair("eventId", app.getResources().getInteger(R.integer.event_id) + ""));
		return parameters;
	}

	@Test
	public void deviceAndPushRegistrationReachTheServer() throws Exception {
		int euk = registerDevice();
		assertEquals("Android", server.devices().get(euk).get("DeviceOSName"));

		GCMRegistrar.register(app, app.getString(R.string.project_id));
		// The registration broadcast is only delivered once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// Android would now start the service the receiver names (the app's GCMIntentService).
		Intent intent = shadowOf(app).getNextStartedService();
		// The service class is loaded by name from the component of the started intent and run
		// with one start command.
		Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
		// Allows up to 500 rounds of 20 ms, about 10 seconds, for the service to send the id to
		// the server, idling the main looper in each round.
		for (int i = 0; i < 500 && !GCMRegistrar.getRegistrationId(app).equals(server.devices().get(euk).get("DeviceToken")); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(GCMRegistrar.getRegistrationId(app), server.devices().get(euk).get("DeviceToken"));
		// The on-server flag is set only after onRegistered has returned.
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void loginAnswersTheBadgeIdAndOwnRecordOrAnError() {
		registerDevice();
		RequestOperations operations = new RequestOperations(app);
		String badgeId = operations.loginRequest(login("ayse@example.com", "secret1"));
		// A badge id is exactly nineteen digits.
		assertTrue(badgeId.matches("[0-9]{19}"));

		DatabaseProxyItem[] rows = operations.getList("MSN", "GetParticipant", "/" + badgeId, Dps.getInstance());
		// The test reads the user's own record from the last row returned for the badge.
		NetworkParticipantItem own = new ParseOperations().parseNetworkItemObject(rows[rows.length - 1].ItemRowData);
		assertEquals(badgeId, own.BadgeId);
		assertEquals("Ayse", own.FirstName);

		String error = operations.loginRequest(login("ayse@example.com", "wrong"));
		// Takes the six characters after "(Err: " as the code and looks up the string resource
		// err_<code>; for a wrong password, its text must match err_100002.
		String code = error.split("\\(Err\\: ")[1].substring(0, 6);
		assertEquals(app.getString(R.string.err_100002), app.getString(Util.getStringResIdByName(app, "err_" + code)));
	}

	@Test
	public void callsFailQuietlyWhenTheServerIsDown() throws Exception {
		// With the server stopped, every call below must return null or false rather than throw.
		server.stop();
		try {
			RequestOperations operations = new RequestOperations(app);
			assertNull(operations.getEndUserKey("Wup", "RegisterEndUserDevice", new EndUserDeviceParams()));
			assertNull(operations.getList("Location", "GetList", "/1", Dps.getInstance()));
			assertNull(operations.loginRequest(login("ayse@example.com", "secret1")));
			assertFalse(operations.sendMacAddressRequest("02:00:00:00:00:00", Dps.getInstance(), "il", "RegisterWifiMAC"));
			assertFalse(operations.changeAllPermission(new JSONArray()));
		} finally {
			// Restarts the server in finally, even after a failed assertion.
			server.listen();
		}
	}
}
