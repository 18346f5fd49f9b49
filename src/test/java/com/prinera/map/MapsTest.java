/*
 * Robolectric tests for the map screens. One launches the hospital list link as a map, selects a
 * pin, asks for navigation and then opens the all-items map; the other opens Places from the home
 * screen and maps it through the list's context menu. Pins and routes are read through the static
 * MapActivity.map, and waits go through Where.waitFor.
 */
package com.prinera.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.prinera.Backend;
import com.prinera.Screens;
import com.prinera.Where;
import com.prinera.core.DefaultLocationItemListActivity;
import com.prinera.core.MapActivity;
import com.prinera.core.R;
import com.prinera.entity.NextActionEnum;
import com.prinera.medline.core.MedlineSpringBoardActivity;
import com.prinera.medline.launcherFactory.SpringBoardGridItemLauncher;
import com.prinera.springboard.GridItem;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	@Test
	public void listOnMapPinsPlacesDrawsRouteAndAllCachedPlaces() throws Exception {
		Backend.start();
		// The fixed location becomes the route's start point.
		Where.fix(41.0082, 28.9784);
		Application app = RuntimeEnvironment.getApplication();
		GridItem item = new GridItem();
		item.setNextAction(NextActionEnum.Map);
		item.setLink("/Hospital/GetList/8");
		item.setTitle("map");
		new SpringBoardGridItemLauncher().launchActivity(null, app, item);
		Intent intent = shadowOf(app).getNextStartedActivity();
		GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class, intent).setup().get();
		// Pins arrive after setup; the list holds three places.
		Where.waitFor(() -> MapActivity.map.getMarkers().size() == 3);
		Marker target = MapActivity.map.getMarkers().get(1);
		assertEquals("Riverside Clinic", target.getTitle());

		// Selecting the pin before pressing navigation makes it the route's target.
		MapActivity.map.clickMarker(target);
		activity.findViewById(R.id.navigationButton).performClick();
		Where.waitFor(() -> !MapActivity.map.getPolylines().isEmpty());
		List<LatLng> route = MapActivity.map.getPolylines().get(0).getPoints();
		// The route must start at the fixed latitude and end at the target's longitude, within
		// 1e-4.
		assertEquals(41.0082, route.get(0).latitude, 1e-4);
		assertEquals(29.0100, route.get(route.size() - 1).longitude, 1e-4);

		// The same tile and link are reused with AllItemsMap; there is no wait here, so all three
		// pins must be present as soon as setup returns.
		item.setNextAction(NextActionEnum.AllItemsMap);
		new SpringBoardGridItemLauncher().launchActivity(null, app, item);
		Robolectric.buildActivity(AllItemsMapActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		assertEquals(3, MapActivity.map.getMarkers().size());
	}

	@Test
	public void placesListMenuMapPinsThePlaces() throws Exception {
		Backend.start();
		Activity home = Robolectric.buildActivity(MedlineSpringBoardActivity.class).setup().get();
		Screens.tap(home, "Places");
		DefaultLocationItemListActivity places = (DefaultLocationItemListActivity) Screens.next(home);
		ListView list = (ListView) places.findViewById(R.id.list);
		// Wait until the places list has rows before asking for the map.
		Where.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		places.menuButton.performClick();
		Screens.tap(places.findViewById(R.id.ContextMenuItemList), "Map");
		Screens.next(places);
		// One pin per list row, in list order.
		assertEquals(list.getAdapter().getCount(), MapActivity.map.getMarkers().size());
		assertEquals("Congress Hall A", MapActivity.map.getMarkers().get(0).getTitle());
	}
}
