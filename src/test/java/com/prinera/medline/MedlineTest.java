/*
 * Robolectric tests for hospitals sorted by distance with their doctors and map, the ambulance
 * call, and the service that keeps sending positions for an open call. setUp starts the backend
 * and fixes the location before each test; launch builds a tile whose list context menu is marked
 * default, runs SpringBoardGridItemLauncher and returns the started Intent for the test to build.
 * The call tests first register a device so Dps holds an end-user key, then read what the backend
 * recorded through Backend.erCalls().
 */
package com.prinera.medline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prinera.Backend;
import com.prinera.core.MapActivity;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.Dps;
import com.prinera.entity.EndUserDeviceParams;
import com.prinera.entity.NextActionEnum;
import com.prinera.map.ListItemsMapActivity;
import com.prinera.Where;
import com.prinera.medline.launcherFactory.SpringBoardGridItemLauncher;
import com.prinera.springboard.GridItem;
import com.prinera.webservice.RequestOperations;

@RunWith(RobolectricTestRunner.class)
public class MedlineTest {

	private Application app;

	@Before
	public void setUp() {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		Where.fix(41.0082, 28.9784);
	}

	/**
	 * Returns the Intent rather than an activity, so each test picks the class and can keep the
	 * controller.
	 */
	private Intent launch(NextActionEnum action, String link) {
		GridItem item = new GridItem();
		item.setNextAction(action);
		item.setLink(link);
		item.setTitle("medline");
		item.getListContextMenu().setDefaultItem(true);
		new SpringBoardGridItemLauncher().launchActivity(null, app, item);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void hospitalsByDistanceOpenDoctorsAndMap() throws Exception {
		// The controller is kept so the screen can later be paused and resumed.
		ActivityController<MedlineHospitalItemListActivity> shown = Robolectric.buildActivity(MedlineHospitalItemListActivity.class,
				launch(NextActionEnum.MedlineHospitalList, "/Hospital/GetList/8")).setup();
		MedlineHospitalItemListActivity hospitals = shown.get();
		final ListView list = (ListView) hospitals.findViewById(R.id.list);
		Where.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Central Hospital", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// Distance text: digits, a point or comma as the decimal separator, two decimals, then "
		// Km".
		assertTrue(((TextView) row.findViewById(R.id.distance)).getText().toString().matches("\\d+[.,]\\d\\d Km"));

		// The row footer opens the doctors of that hospital.
		row.findViewById(R.id.footer_text).performClick();
		MedlineDoctorItemListActivity doctors = Robolectric.buildActivity(MedlineDoctorItemListActivity.class,
				shadowOf(hospitals).getNextStartedActivity()).setup().get();
		final ListView doctorList = (ListView) doctors.findViewById(R.id.list);
		Where.waitFor(() -> doctorList.getAdapter() != null && doctorList.getAdapter().getCount() == 3);
		View doctor = doctorList.getAdapter().getView(0, null, doctorList);
		assertTrue(((TextView) doctor.findViewById(R.id.name_doctor)).getText().toString().contains("Ayse"));

		// The Map action is set on the menu's tag, then the menu is toggled twice; the next
		// started activity must be the list map with one pin per hospital.
		hospitals.menu.setTag(R.id.ContextMenuActionKey, ContextMenuActionEnum.Map);
		hospitals.menu.toggle();
		hospitals.menu.toggle();
		Robolectric.buildActivity(ListItemsMapActivity.class, shadowOf(hospitals).getNextStartedActivity()).setup();
		assertEquals(3, MapActivity.map.getMarkers().size());

		// left and back, an update still shows the distances
		shown.pause().resume();
		// An update installs a new adapter, so waiting until it differs from this one shows that
		// the reload finished.
		final ListAdapter before = list.getAdapter();
		hospitals.menu.setTag(R.id.ContextMenuActionKey, ContextMenuActionEnum.Update);
		hospitals.menu.toggle();
		hospitals.menu.toggle();
		Where.waitFor(() -> list.getAdapter() != before);
		row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.distance)).getText().toString().matches("\\d+[.,]\\d\\d Km"));
	}

	@Test
	public void ambulanceCallSendsThePositionAndShowsTheAnswer() throws Exception {
		register();
		AmbulansActivity ambulans = Robolectric.buildActivity(AmbulansActivity.class, launch(NextActionEnum.Ambulans, "http://ambulans")).setup().get();
		// The activity starts its tracking service once the call is open; the service's CallNo
		// extra names the call in the backend.
		Where.waitFor(() -> shadowOf(ambulans).peekNextStartedService() != null);
		String callNo = shadowOf(ambulans).getNextStartedService().getStringExtra("CallNo");
		JsonNode call = Backend.start().erCalls().get(callNo);
		// The first recorded position must be the location fixed in setUp.
		assertEquals(41.0082, call.get("Positions").get(0).get("Latitude").asDouble(), 1e-6);
		assertTrue(((TextView) ambulans.findViewById(R.id.address)).getText().toString().contains("near "));
		// The warning text must name the seeded hospital.
		assertTrue(((TextView) ambulans.findViewById(R.id.warning)).getText().toString().contains("Central Hospital"));
	}

	@Test
	public void trackingSendsPositionsUntilTheCallIsClosed() throws Exception {
		register();
		String callNo = openCall();
		// Created and started with flags 0 and start id 1, as the system would start it.
		ServiceController<MedlineERCallLocationUpdateService> service = Robolectric.buildService(MedlineERCallLocationUpdateService.class,
				new Intent().putExtra("CallNo", callNo)).create().startCommand(0, 1);
		// The location moves before the clock advances 60 s, so the next position sent is the new
		// one.
		Where.fix(41.0200, 28.9900);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		final JsonNode positions = Backend.start().erCalls().get(callNo).get("Positions");
		Where.waitFor(() -> app.getString(R.string.location_updated).equals(ShadowToast.getTextOfLatestToast()));
		// The second position must be the moved latitude.
		assertEquals(41.02, positions.get(1).get("Latitude").asDouble(), 1e-6);

		Backend.start().closeErCall(callNo);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// After the call is closed, another 60 s must end with the service stopping itself and no
		// third position sent.
		Where.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals(2, positions.size());
	}

	private void register() {
		EndUserDeviceParams device = new EndUserDeviceParams();
		device.DeviceId = "maps-test";
		device.DeviceName = device.DeviceOSName = device.DeviceSystemVersion = "test";
		// The key is parsed as an integer, so a non-numeric reply fails the test with
		// NumberFormatException.
		Dps.getInstance().setEuk(Integer.parseInt(new RequestOperations(app).getEndUserKey("Wup", "RegisterEndUserDevice", device)));
	}

	/** An ER call opened on the server as AmbulansActivity opens it. */
	private String openCall() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().baseUrl() + "Medline/ERCall/?type=json").openConnection();
		c.setDoOutput(true);
		// Form fields for the fixed location with an empty GsmNo; the Euk comes from register,
		// which must run first.
		c.getOutputStream().write(("Euk=" + Dps.getInstance().getEuk() + "&Latitude=41.0082&Longitude=28.9784&Altitude=0&GsmNo=&TimeStamp=2026-01-01T10:00:00")
				.getBytes(StandardCharsets.UTF_8));
		// The reply is JSON whose CallNo field names the call; getInputStream throws on an error
		// status, which fails the test.
		try (InputStream in = c.getInputStream()) {
			return new ObjectMapper().readTree(in).get("CallNo").asText();
		}
	}
}
