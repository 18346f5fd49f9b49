/*
 * Robolectric tests that drive the app's media screens against the local backend: an online
 * gallery whose images are fetched and kept as thumbnails on external storage, a local album that
 * gains a photo through the camera flow, and a video playlist with search, paging and a menu
 * update. Each step builds the next activity from the intent the previous screen started, so the
 * steps must run in order. setUp runs before every test, starting the backend and mounting
 * external storage, where the galleries read and write their folders.
 */
package com.prinera.universalimageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prinera.Backend;
import com.prinera.Screens;
import com.prinera.activitylauncherfactory.SpringBoardGridItemLauncher;
import com.prinera.camera.PhotoIntentActivity;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.core.YoutubeItemDetailActivity;
import com.prinera.core.YoutubeItemListActivity;
import com.prinera.entity.DefaultListTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.entity.YoutubeItem;
import com.prinera.Where;
import com.prinera.springboard.GridItem;
import com.prinera.utility.GridViewFormatter;
import com.prinera.utility.Util;

import backend.BackendServer;

import standin.camera.ImageCaptureActivity;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * The Robolectric application, used as the launch context and as the place to read which
	 * activity was started last.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Started before each test so the screens' requests have a server to answer them.
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		// Without a mounted state, the album and thumbnail folders under the external storage
		// directory would not be usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Builds a springboard item from the given action, list template and link, lets
	 * SpringBoardGridItemLauncher start its screen from the application, and returns the intent
	 * that was started, so the test can build that activity itself.
	 */
	private Intent launch(NextActionEnum action, DefaultListTypeEnum type, String link) {
		GridItem item = new GridItem();
		item.setNextAction(action);
		item.setListTypeTemplate(type);
		item.setLink(link);
		item.setTitle("media");
		new SpringBoardGridItemLauncher().launchActivity(item, app, item);
		// getNextStartedActivity removes the intent from Robolectric's queue, so each call returns
		// only what this launch started.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void onlineGalleryShowsTheServerImagesAndOpensOneFullScreen() throws Exception {
		OnlineGalleryActivity gallery = Robolectric.buildActivity(OnlineGalleryActivity.class,
				launch(NextActionEnum.OnlineGallery, null, "/Gallery/GetList/7")).setup().get();
		final GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
		// Loading runs asynchronously, so the test waits until the adapter holds the album's four
		// images.
		Where.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		// the images come from the server and are kept as thumbnails of the album
		final File thumbnails = new File(Environment.getExternalStorageDirectory(), "medline/.GalleryGetList7/.Thumbnail");
		// The folder name follows the link with its slashes dropped: "/Gallery/GetList/7" gives
		// ".GalleryGetList7", and one thumbnail file is expected per image.
		Where.waitFor(() -> thumbnails.list() != null && thumbnails.list().length == 4);

		// Clicking position 1 must open the viewer at that same index, as the pager's current item
		// shows below.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ActivityController<FullScreenViewActivity> viewer = Robolectric.buildActivity(FullScreenViewActivity.class,
				shadowOf(gallery).getNextStartedActivity()).setup();
		ViewPager pager = (ViewPager) viewer.get().findViewById(R.id.viewPager);
		// The pager holds every image of the album, not just the one that was clicked.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// the pages come back with their images when the screen turns
		viewer.recreate();
		// After recreate, the view is looked up again in the new activity instance, because the
		// old instance's views are gone.
		ImageView shown = (ImageView) viewer.get().findViewById(R.id.viewPager).findViewById(R.id.imgage_display);
		Where.waitFor(() -> shown.getDrawable() != null);
	}

	@Test
	public void onlineGalleryRefreshTakesAPictureWithARaisedVersion() throws Exception {
		// List 907 is a copy of list 7's data, so this test can change it freely, and it gets its
		// own thumbnail folder, ".GalleryGetList907".
		File file = new File(BackendServer.defaultDataDir(), "lists/gallery_getlist_907.json");
		ObjectMapper mapper = new ObjectMapper();
		ArrayNode data = (ArrayNode) mapper.readTree(new File(BackendServer.defaultDataDir(), "lists/gallery_getlist_7.json"));
		mapper.writeValue(file, data);
		try {
			Intent intent = launch(NextActionEnum.OnlineGallery, null, "/Gallery/GetList/907");
			Robolectric.buildActivity(OnlineGalleryActivity.class, intent).setup();
			final File thumbnails = new File(Environment.getExternalStorageDirectory(), "medline/.GalleryGetList907/.Thumbnail");
			// The first launch must finish writing all four thumbnails before the data is changed.
			Where.waitFor(() -> thumbnails.list() != null && thumbnails.list().length == 4);

			((ObjectNode) data.get(0)).put("ImagePath", data.get(1).path("ImagePath").asText()).put("Version", 2);
			// The first entry now points at the second entry's image path and carries Version 2;
			// this file is what the second launch reads.
			mapper.writeValue(file, data);
			// The second launch starts with an empty updated list in the Singleton; the test
			// relies on this to see the changed entry.
			Singleton.getInstance().setUpdatedList(new ArrayList<String>());
			Robolectric.buildActivity(OnlineGalleryActivity.class, intent).setup();
			// the new picture is drawn, kept under its new version
			Where.waitFor(() -> thumbnails.list((dir, name) -> name.endsWith("_2.png")).length == 1);
		} finally {
			// The file is deleted in finally, even when a wait fails, so list 907 does not stay in
			// the backend data directory.
			file.delete();
		}
	}

	@Test
	public void aPhotoLandsInTheAlbumThatListsItsFiles() throws Exception {
		File album = new File(Environment.getExternalStorageDirectory(), "medline/.Cardio");
		album.mkdirs();
		// One image and one text file go into the album; the grid count of 1 below shows that only
		// the image is listed.
		Files.copy(new File("stubs/backend/data/images/gallery_poster.png").toPath(), new File(album, "poster.png").toPath());
		new File(album, "notes.txt").createNewFile();
		// an exhibitor's album, opened with the exhibitors' item whose album menu takes a photo
		GridViewFormatter home = new GridViewFormatter();
		Util.readConfigXml(app, home);
		// Takes the first BulkList item of the home configuration; get throws if the configuration
		// has none.
		GridItem exhibitors = home.getGridItemList().stream().filter(i -> i.getNextAction() == NextActionEnum.BulkList).findFirst().get();
		ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent()
				.putExtra("album_path", "medline/.Cardio").putExtra("page_title", "Cardio").putExtra("SpringBoardItemBase", exhibitors)).setup();
		GridView grid = (GridView) gallery.get().findViewById(R.id.grid_view);
		assertEquals(1, grid.getAdapter().getCount());

		gallery.get().menu_button.performClick();
		Screens.tap(gallery.get().findViewById(R.id.ContextMenuItemList), "Take a photo");
		PhotoIntentActivity photo = (PhotoIntentActivity) Screens.next(gallery.get());
		// The photo screen asks for a capture with startActivityForResult, and that request's
		// action must be the image capture action.
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture activity is built from a copy of the request, and its result code and intent
		// are passed back to the photo screen, which must then finish.
		ImageCaptureActivity capture = Robolectric.buildActivity(ImageCaptureActivity.class, new Intent(camera)).setup().get();
		shadowOf(photo).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertTrue(photo.isFinishing());

		File[] photos = album.listFiles((dir, name) -> name.endsWith(".jpeg"));
		// The photo is saved in the album as a non-empty .jpeg whose name starts with the page
		// title and an underscore, here "Cardio_".
		assertTrue(photos[0].getName().startsWith("Cardio_") && photos[0].length() > 0);
		// Only after a pause and resume does the grid show 2 entries: the poster and the new
		// photo.
		gallery.pause().resume();
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		// The viewer is recreated right after setup, and its image must still load.
		ActivityController<FullScreenViewActivity> viewer = Robolectric.buildActivity(FullScreenViewActivity.class,
				shadowOf(gallery.get()).getNextStartedActivity()).setup().recreate();
		ImageView shown = (ImageView) viewer.get().findViewById(R.id.viewPager).findViewById(R.id.imgage_display);
		Where.waitFor(() -> shown.getDrawable() != null);

		// the menu opened and closed without a choice starts nothing
		shadowOf(app).clearNextStartedActivities();
		// Two clicks open and then close the menu, and the main looper is idled after each so
		// posted work runs before the check.
		gallery.get().menu_button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		gallery.get().menu_button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void videoListShowsThePlaylistAndItsNextPageAndCuesAVideo() throws Exception {
		// the videos' item of the home configuration, whose menu offers an update
		GridViewFormatter home = new GridViewFormatter();
		Util.readConfigXml(app, home);
		// Finds the item by its title "sb_videos"; get throws if the configuration has none.
		GridItem item = home.getGridItemList().stream().filter(i -> i.getTitle().equals("sb_videos")).findFirst().get();
		new SpringBoardGridItemLauncher().launchActivity(item, app, item);
		YoutubeItemListActivity videos = Robolectric.buildActivity(YoutubeItemListActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) videos.findViewById(R.id.list);
		// The first page of the playlist holds 20 rows.
		Where.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		// a search closed again gives the whole list back, which then grows by the next page
		SearchView search = (SearchView) videos.findViewById(R.id.searchView);
		// Opening the search, typing a query, clearing it and closing it again must leave the full
		// list in place.
		search.setIconified(false);
		search.setQuery("Research", false);
		search.setQuery("", false);
		search.setIconified(true);
		// The scroll listener is called directly: first visible 15 plus 5 visible reaches the
		// total of 20, so the last row is in view; the idle state then loads the next page, taking
		// the count from 20 to 25.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		scroll.onScroll(list, 15, 5, 20);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Where.waitFor(() -> list.getAdapter().getCount() == 25);

		// Row 21 belongs to the second page; its detail screen must show that video's title and
		// player text.
		list.performItemClick(null, 21, 21);
		YoutubeItemDetailActivity player = Robolectric.buildActivity(YoutubeItemDetailActivity.class,
				shadowOf(videos).getNextStartedActivity()).setup().get();
		assertEquals("Research awards", ((TextView) player.findViewById(R.id.youtube_title)).getText().toString());
		ViewGroup view = (ViewGroup) player.findViewById(R.id.youtube_player_view);
		assertEquals("youtube:vid00000022", ((TextView) view.getChildAt(0)).getText().toString());

		// updated from the menu while a search is open, a tap opens the row shown
		search.setIconified(false);
		search.setQuery("Research", false);
		// Update from the menu reloads the list to its first 20 rows, even though the search field
		// still holds a query.
		videos.menuButton.performClick();
		Screens.tap(videos.findViewById(R.id.ContextMenuItemList), "Update");
		Where.waitFor(() -> list.getAdapter().getCount() == 20);
		// The "video" extra of the started intent must be the row the adapter shows at position 0,
		// compared by title.
		list.performItemClick(null, 0, 0);
		assertEquals(((YoutubeItem) list.getAdapter().getItem(0)).getTitle(),
				((YoutubeItem) shadowOf(videos).getNextStartedActivity().getSerializableExtra("video")).getTitle());
	}
}
