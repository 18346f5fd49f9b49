/*
 * Robolectric tests that drive the account screens against a local BackendServer. Before each
 * test, a fresh device is registered over HTTP and its key is stored in Dps, and a unique email
 * and phone are chosen. Tests create participants through the same HTTP helper, open screens
 * through the home grid's launchers or settings entries, type and click as a user would, and poll
 * with Where.waitFor. Assertions read both app-side state (Util, Singleton, preferences, the local
 * database) and what the server stored: participants, devices and sent messages.
 */
package com.prinera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Profile;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prinera.Backend;
import com.prinera.Screens;
import com.prinera.Where;
import com.prinera.config.Singleton;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.Dps;
import com.prinera.entity.NextActionEnum;
import com.prinera.medline.core.MedlineSpringBoardActivity;
import com.prinera.medline.launcherFactory.LauncherFactory;
import com.prinera.springboard.GridItem;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.GridViewFormatter;
import com.prinera.utility.LinkedinOuth2Helper;
import com.prinera.utility.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Login, sign-up, passwords, profile, privacy, social login and settings on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * A new server is started for each test. Its base URL feeds post, and its participants,
	 * devices and outbox are what the assertions inspect.
	 */
	BackendServer server;
	Application app;
	/**
	 * Unique for each test run, so participants created in different tests do not collide on the
	 * server.
	 */
	String email;
	String phone;

	/**
	 * Order matters: the server must be up before the device registration post, and the device key
	 * must be set before participant() reads it.
	 */
	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		app = RuntimeEnvironment.getApplication();
		// Singleton state outlives a test, so the flag is reset here; assertions on
		// isSettingChanged then see only what the test's own steps set.
		Singleton.getInstance().setSettingChanged(false);
		// The reply body to the device registration, parsed as an integer, becomes the device key.
		// If the reply is not a number, parseInt throws and setup fails.
		Dps.getInstance().setEuk(Integer.parseInt(post("Wup/RegisterEndUserDevice", "DeviceId", "account-" + System.nanoTime())));
		long n = System.nanoTime() % 10000000;
		email = "user" + n + "@example.com";
		phone = "+90 555 " + n;
	}

	/**
	 * Pairs alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException. Only
	 * values are URL-encoded; for example, ("A", "x y", "B", "1") becomes "A=x+y&B=1". The request
	 * goes to the path with "/?type=json" appended.
	 */
	String post(String path, String... pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + "/?type=json").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// getInputStream throws on an error status, so for 400 and above the error stream is read
		// instead, and the server's error text reaches the caller as the return value.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String(in.readAllBytes(), "UTF-8").trim();
	}

	/** A participant with password "pw1" stored on the server; bound to this device and registered in the app if asked. */
	String participant(boolean registered) throws Exception {
		// When registered, the device key is sent so the server binds the participant to this
		// device; otherwise "0" is sent. The reply body is the badge id.
		String badge = post("Registration/Register", "FirstName", "Test", "LastName", "User", "Email", email, "Password", "pw1",
				"MobilePhone", phone, "eventId", "1", "euk", registered ? "" + Dps.getInstance().getEuk() : "0");
		// Setting the badge and the registration on the app side lets screens behave as for a
		// logged-in user without going through the login screen.
		if (registered) {
			Util.setBadge(app, badge);
			Util.register(app, badge);
		}
		return badge;
	}

	/**
	 * Linear search over the server's stored participants. It returns null when no badge matches,
	 * so a caller chaining path() would throw NullPointerException.
	 */
	ObjectNode stored(String badge) {
		for (ObjectNode p : server.participants()) {
			if (p.path("BadgeId").asText().equals(badge)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Adapts a Callable to the BooleanSupplier that waitFor takes. Checked exceptions are rethrown
	 * unchecked, so a failing condition ends the wait at once instead of being retried.
	 */
	static void await(Callable<Boolean> condition) throws InterruptedException {
		Where.waitFor(() -> {
			try {
				return condition.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T start(Intent intent) throws Exception {
		// The class comes from the intent's component name. The cast is unchecked, so a mismatch
		// with T surfaces as ClassCastException at the caller.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(c, intent).setup().get();
		// setup() runs the activity through create, start and resume. Idling afterwards runs the
		// work those steps posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The home grid's item with this next action (res/raw/springboard.xml). */
	GridItem item(NextActionEnum action) {
		// The config is parsed into a fresh formatter on every call. The first item with a
		// matching action wins; null comes back if none matches.
		GridViewFormatter home = new GridViewFormatter();
		Util.readConfigXml(app, home);
		for (GridItem item : home.getGridItemList()) {
			if (item.getNextAction() == action) {
				return item;
			}
		}
		return null;
	}

	/** Opens the screen of the home grid's item with this next action, through its launcher. */
	<T extends Activity> T open(NextActionEnum action) throws Exception {
		GridItem item = item(action);
		// The launcher starts the screen through the application context. The shadow records that
		// intent, and getNextStartedActivity takes it so start() can build the activity.
		LauncherFactory.createFactory("GridItem").launchActivity(item, app, item);
		return start(shadowOf(app).getNextStartedActivity());
	}

	/** Taps a settings entry and returns the screen it opens. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tapSetting(Activity settings, String key) throws Exception {
		// Each settings screen is expected to host a PreferenceFragment in the window's content
		// view. The click listener is called directly, without a view tap.
		PreferenceFragment f = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		Preference p = f.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		return (T) Screens.next(settings);
	}

	/** Types into a field the way a user does: the field gets the focus. */
	static void type(Activity a, View parent, int id, String text) {
		// The field is looked up under parent, which lets the sign-up form address the same field
		// id inside different rows.
		EditText field = (EditText) parent.findViewById(id);
		shadowOf(a).setCurrentFocus(field);
		field.setText(text);
	}

	/**
	 * Looks the field up in the whole window.
	 */
	static void type(Activity a, int id, String text) {
		type(a, a.getWindow().getDecorView(), id, text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The Registration grid item opens LoginActivity. This method returns as soon as submit is
	 * clicked, so callers await the outcome themselves.
	 */
	LoginActivity login(String user, String password) throws Exception {
		LoginActivity a = open(NextActionEnum.Registration);
		type(a, R.id.user_identity_text, user);
		type(a, R.id.user_password_text, password);
		a.findViewById(R.id.submit_button).performClick();
		return a;
	}

	@Test
	public void loginStoresTheBadge() throws Exception {
		String badge = participant(false);
		LoginActivity a = login(email, "pw1");
		// The login screen finishes on success, so finishing marks the point where the reply has
		// been handled.
		await(a::isFinishing);
		assertEquals(badge, Util.getBadgeId(app));
		assertTrue(Util.isRegister(app));
		assertTrue(Singleton.getInstance().isSettingChanged());
		// The server's device table, keyed by this device's key, must now carry the participant's
		// badge. This shows the login bound the device.
		assertEquals(badge, server.devices().get(Dps.getInstance().getEuk()).get("BadgeId"));
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		participant(false);
		LoginActivity a = login(email, "nope");
		// The toast must show the app's string for the server's error code. The screen stays open
		// and nothing is registered.
		await(() -> app.getString(R.string.err_100002).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(Util.isRegister(app));
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		// Empty user and password: the user field shows the email explanation as its error, and
		// the screen stays open.
		LoginActivity a = login("", "");
		EditText user = (EditText) a.findViewById(R.id.user_identity_text);
		assertEquals(app.getString(R.string.account_email_explanation), user.getError().toString());
		assertFalse(a.isFinishing());
	}

	@Test
	public void signUpStoresTheParticipant() throws Exception {
		LoginActivity login = open(NextActionEnum.Registration);
		login.findViewById(R.id.registration_button).performClick();
		RegistrationActivity a = (RegistrationActivity) Screens.next(login);
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.InputContainer);
		// values[i] goes into row i, so row 0 gets no text. Rows 1 to 8 take first name, last
		// name, email, phone, company, position and the password twice; row 9 holds the sign-up
		// button.
		String[] values = { null, "Zeynep", "Demir", email, phone, "Medica", "Nurse", "pw9", "pw9" };
		for (int i = 1; i < values.length; i++) {
			type(a, rows.getChildAt(i), R.id.input_item_text, values[i]);
		}
		rows.getChildAt(9).findViewById(R.id.signup_button).performClick();
		await(a::isFinishing);
		// The badge saved in the app after sign-up is used to find the participant the server
		// stored.
		ObjectNode p = stored(Util.getBadgeId(app));
		assertEquals(email, p.path("Email").asText());
		assertEquals("Medica", p.path("Company").asText());
		assertTrue(Util.isRegister(app));
	}

	String lastCode(String target) {
		List<String> sent = server.outbox();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).startsWith(target + ": ")) {
				return sent.get(i).replaceAll("\\D+$", "").replaceAll("^.*\\D", "");
			}
		}
		return null;
	}

	@Test
	public void passwordResetThenLoginWithTheNewPassword() throws Exception {
		String badge = participant(false);
		LoginActivity login = open(NextActionEnum.Registration);
		login.findViewById(R.id.forgot_password_button).performClick();
		PasswordReminderActivity a = (PasswordReminderActivity) Screens.next(login);
		type(a, R.id.user_identity_text, email);
		a.findViewById(R.id.submit_button).performClick();
		// The new-password section becomes visible only once the reminder request has been
		// answered, so the code is in the outbox by then.
		await(() -> a.findViewById(R.id.NewPasswordViewContainer).getVisibility() == View.VISIBLE);
		type(a, R.id.validation_code_text, lastCode(email));
		type(a, R.id.password_text, "fresh1");
		type(a, R.id.password_again_text, "fresh1");
		a.findViewById(R.id.submit_new_password_button).performClick();
		await(a::isFinishing);
		assertEquals(badge, Util.getBadgeId(app));

		// Clearing the default preferences and the flag undoes the local login. The second login
		// then has to store the badge again for the final assertion to pass.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		Singleton.getInstance().setSettingChanged(false);
		LoginActivity again = login(email, "fresh1");
		await(again::isFinishing);
		assertEquals(badge, Util.getBadgeId(app));
	}

	@Test
	public void medlineReminderLogsInWithTheTextedCode() throws Exception {
		String badge = participant(false);
		// Its launcher is LoginActivity's forgot button when registration_type is "medline".
		Intent intent = new Intent(app, MedlinePasswordReminderActivity.class).putExtra("SpringBoardItemBase", item(NextActionEnum.Registration));
		MedlinePasswordReminderActivity a = start(intent);
		type(a, R.id.user_identity_text, phone);
		a.findViewById(R.id.submit_button).performClick();
		await(() -> a.findViewById(R.id.NewPasswordViewContainer).getVisibility() == View.VISIBLE);
		// The outbox addresses the phone by digits only. For example, "+90 555 1234567" becomes
		// "905551234567".
		type(a, R.id.validation_code_text, lastCode(phone.replaceAll("\\D", "")));
		a.findViewById(R.id.submit_new_password_button).performClick();
		await(a::isFinishing);
		assertEquals(badge, Util.getBadgeId(app));
		assertTrue(Util.isRegister(app));
	}

	@Test
	public void profileChangeIsStoredAndShown() throws Exception {
		String badge = participant(true);
		ProfileActivity a = open(NextActionEnum.Profile);
		// The name appears only after the profile has been fetched. Editing before then could be
		// overwritten by the fetched values.
		await(() -> text(a, R.id.profile_name_surname).equals("Test User"));
		assertEquals("My profile", text(a, R.id.title));
		a.findViewById(R.id.profile_position_edit).performClick();
		// The dialog opened by the position edit button is the latest one shown.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.custom_dialog_value)).setText("Chief nurse");
		d.findViewById(R.id.custom_dialog_okay_button).performClick();
		await(() -> text(a, R.id.profile_position).equals("Chief nurse"));
		assertEquals("Chief nurse", stored(badge).path("Position").asText());
	}

	@Test
	public void privacyShowsTheServersValuesAndStoresAChange() throws Exception {
		String badge = participant(true);
		// the sign-up stored 2/1/1/1 on the server, not the app's defaults 3/2/2/2; the home screen fetches them
		Activity home = Robolectric.buildActivity(MedlineSpringBoardActivity.class).setup().get();
		// The home screen sets this preference once the server's privacy values have arrived. The
		// settings are opened only after that, so they show the server's values.
		await(() -> Util.GetPreferenceBool(app, "DidPrivacySettingsReceived"));
		Screens.tap(home, "Settings");
		PrivacySettingActivity a = tapSetting(Screens.next(home), "network_privacy_settings");
		PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
		assertEquals("2", ((ListPreference) f.findPreference("network_list_permission_setting")).getValue());
		ListPreference email = (ListPreference) f.findPreference("email_setting");
		assertEquals("1", email.getValue());
		// The change listener is called directly with "0". The server's permission key "2" must
		// then read 0, which ties the email setting to that key.
		email.getOnPreferenceChangeListener().onPreferenceChange(email, "0");
		await(a::isFinishing);
		assertEquals(0, stored(badge).path("Permissions").path("2").asInt());

		// the screen turned while a network change runs: the answer reaches the old screen, which is gone
		ActivityController<PrivacySettingActivity> turned = Robolectric.buildActivity(PrivacySettingActivity.class, a.getIntent()).setup();
		f = (PreferenceFragment) turned.get().getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference network = (ListPreference) f.findPreference("network_list_permission_setting");
		network.getOnPreferenceChangeListener().onPreferenceChange(network, "0");
		// The recreate happens after the change is sent and before its reply is handled.
		turned.recreate();
		// Waits for the server to store the network change, which ties the network setting to
		// permission key "1".
		await(() -> stored(badge).path("Permissions").path("1").asInt() == 0);
		// Runs the reply that was posted to the main looper. The recreated screen must not be
		// finished by it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(turned.get().isFinishing());
	}

	@Test
	public void facebookIdIsLinked() throws Exception {
		String badge = participant(true);
		SocialLoginActivity a = tapSetting(open(NextActionEnum.Settings), "social_login_settings");
		a.findViewById(R.id.login_button).performClick();
		await(a::isFinishing);
		// The Facebook profile id must be stored under social id key "1".
		assertEquals(Profile.getCurrentProfile().getId(), stored(badge).path("SocialIds").path("1").asText());
	}

	@Test
	public void linkedinIdIsLinked() throws Exception {
		String badge = participant(true);
		SocialLoginActivity a = tapSetting(open(NextActionEnum.Settings), "social_login_settings");
		a.findViewById(R.id.linkedin_layout).performClick();
		await(a::isFinishing);
		assertFalse(Util.GetPreferenceString(app, LinkedinOuth2Helper.LINKEDIN_ACCESS_TOKEN_KEY).isEmpty());
		// After the LinkedIn login, an access token is saved, and the saved LinkedIn user id must
		// be stored on the server under social id key "2".
		assertEquals(Util.GetPreferenceString(app, LinkedinOuth2Helper.LINKEDIN_USER_ID), stored(badge).path("SocialIds").path("2").asText());
	}

	@Test
	public void logoutClearsRegistrationAndLists() throws Exception {
		String badge = participant(true);
		// A cached list row stored under this participant's GetParticipant path. Logout must
		// remove it.
		DatabaseProxyItem row = new DatabaseProxyItem();
		row.ItemId = 1;
		row.NextAction = NextActionEnum.Other;
		row.ItemRowData = "{}";
		ArrayList<DatabaseProxyItem> rows = new ArrayList<DatabaseProxyItem>();
		rows.add(row);
		new DatabaseHelper(app).createList(rows, "/MSN/GetParticipant/" + badge);
		SettingActivity a = open(NextActionEnum.Settings);
		PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
		Preference logout = f.findPreference("logout_setting");
		assertTrue(logout.isEnabled());
		// The assertions that follow run without awaiting, so the logout's effects must be
		// synchronous with the click.
		logout.getOnPreferenceClickListener().onPreferenceClick(logout);
		assertFalse(Util.isRegister(app));
		assertTrue(new DatabaseHelper(app).getList("MSN", "GetParticipant", "/" + badge).isEmpty());
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsOpenSystemInfoAboutAndAgreement() throws Exception {
		SettingActivity settings = open(NextActionEnum.Settings);
		SystemSettingActivity system = tapSetting(settings, "system_setting");
		PreferenceFragment f = (PreferenceFragment) system.getFragmentManager().findFragmentById(android.R.id.content);
		// The system screen's euk summary must end with a space and then this device's key.
		assertTrue(f.findPreference("euk").getSummary().toString().endsWith(" " + Dps.getInstance().getEuk()));
		AboutActivity about = tapSetting(settings, "about_setting");
		// The about text begins with the app's version string.
		assertTrue(text(about, R.id.aboutText).startsWith(app.getString(R.string.version)));
		EndUserAgreement eula = tapSetting(settings, "end_user_agreement");
		assertEquals(app.getString(R.string.end_user_agreement), text(eula, R.id.end_user_agreement_textview));
	}
}
