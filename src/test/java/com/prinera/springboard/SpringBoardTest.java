/*
 * Checks the springboard's home grid, footer and quick actions, launches the Places module and
 * checks its intent extras, the registered-only warning, the page kept across recreation, and the
 * slide menu of the places list. The helpers poll the main looper: page finds the pager child
 * whose grid starts with a given item title, and tapPlaces clicks the first cell of the home page
 * and returns the intent it started. The slide-menu test starts the backend so the places list can
 * fill.
 */
package com.prinera.springboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinera.Backend;
import com.prinera.core.DefaultLocationItemListActivity;
import com.prinera.medline.R;
import com.prinera.medline.core.MedlineSpringBoardActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home grid built from springboard.xml, and an inner screen's slide menu. */
@RunWith(RobolectricTestRunner.class)
public class SpringBoardTest {

	/**
	 * Idles without advancing the clock, so only work already due runs; 500 rounds with a 20 ms
	 * sleep bound the wait near 10 s.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The grid of the pager's page whose first cell has the given title, once it is shown. */
	static GridView page(ViewPager pager, String first) throws InterruptedException {
		// A one-element array, since the lambda cannot assign a local variable.
		final GridView[] found = new GridView[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gridView);
				// Matches the item's raw title, such as sb_places, not the shown text Places;
				// grids with no adapter yet are skipped.
				if (grid != null && grid.getAdapter() != null && first.equals(((GridItem) grid.getAdapter().getItem(0)).getTitle())) {
					found[0] = grid;
				}
			}
			// If several pages match, the last child checked wins.
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps the first cell of the home grid; returns the intent its launcher started. */
	static Intent tapPlaces(MedlineSpringBoardActivity home) throws InterruptedException {
		GridView grid = page(home.viewPager, "sb_places");
		// Builds a fresh cell from the adapter rather than reading a laid-out child, so its shown
		// title can be read at once.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Places", text(cell, R.id.grid_item_title));
		grid.performItemClick(cell, 0, 0);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void homeShowsGridFooterAndQuickActionsInOrderAndLaunchesModules() throws Exception {
		ActivityController<MedlineSpringBoardActivity> started = Robolectric.buildActivity(MedlineSpringBoardActivity.class).setup();
		MedlineSpringBoardActivity home = started.get();
		assertEquals(23, home.gridItems.size());
		assertEquals(3, home.pagerAdapter.getCount());
		assertEquals("Sign in to network with other attendees", home.footerText.getText().toString());
		LinearLayout quickActions = (LinearLayout) home.findViewById(R.id.quick_action_layout);
		String[] titles = { "Messages", "News", "Login", "Settings" };
		assertEquals(titles.length, quickActions.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(quickActions.getChildAt(i), R.id.quick_action_title));
		}

		Intent intent = tapPlaces(home);
		assertEquals(DefaultLocationItemListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Location", intent.getStringExtra("Controller"));
		assertEquals("GetList", intent.getStringExtra("Function"));
		assertEquals(1, intent.getIntExtra("Id", 0));

		// "My profile" is for registered users only: unregistered, its tap warns instead.
		home.viewPager.setCurrentItem(2);
		// The third page, index 2, is found by its first item's raw title.
		GridView last = page(home.viewPager, "sb_visitor_key");
		assertEquals("My profile", text(last.getAdapter().getView(1, null, last), R.id.grid_item_title));
		// Clicks position 1 with a null view; only the position and id reach the click listener.
		last.performItemClick(null, 1, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("Please log in to use this.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// turned, the shown page comes back with its items
		GridView turned = page(started.recreate().get().viewPager, "sb_visitor_key");
		assertEquals("My profile", text(turned.getAdapter().getView(1, null, turned), R.id.grid_item_title));
	}

	@Test
	public void placesListSlideMenuShowsListMenuAndItsActionReachesTheScreen() throws Exception {
		// The backend must answer for the places list to fill.
		Backend.start();
		MedlineSpringBoardActivity home = Robolectric.buildActivity(MedlineSpringBoardActivity.class).setup().get();
		DefaultLocationItemListActivity places = Robolectric.buildActivity(DefaultLocationItemListActivity.class, tapPlaces(home)).setup().get();
		final ListView list = (ListView) places.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		places.menuButton.performClick();
		// Opening the menu posts work, so the looper is idled before its rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView menuRows = (ListView) places.findViewById(R.id.ContextMenuItemList);
		String[] names = { "Search", "Update", "Map" };
		assertEquals(names.length, menuRows.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(menuRows.getAdapter().getView(i, null, menuRows), R.id.row_title));
		}
		ListView springBoardRows = (ListView) places.findViewById(R.id.gridViewItemList);
		// The slide menu also lists every springboard item, 23 as on the home grid.
		assertEquals(23, springBoardRows.getAdapter().getCount());

		// Tapping the first row, Search, must show the list's search view.
		menuRows.performItemClick(menuRows.getAdapter().getView(0, null, menuRows), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, places.findViewById(R.id.searchView).getVisibility());
	}
}
