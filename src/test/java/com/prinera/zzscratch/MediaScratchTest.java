package com.prinera.zzscratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.widget.GridView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.fakes.RoboMenu;
import com.prinera.core.R;
import com.prinera.Where;
import com.prinera.universalimageloader.*;

@RunWith(RobolectricTestRunner.class)
public class MediaScratchTest {
	@Test
	public void quickActionAndLocalFullScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File album = new File(Environment.getExternalStorageDirectory(), "medline/.X");
		album.mkdirs();
		Files.copy(new File("stubs/backend/data/images/gallery_poster.png").toPath(), new File(album, "a.png").toPath());
		Files.copy(new File("stubs/backend/data/images/gallery_dinner.png").toPath(), new File(album, "b.png").toPath());
		GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("album_path", "medline/.X").putExtra("page_title", "X")).setup().get();
		GridView grid = (GridView) g.findViewById(R.id.grid_view);
		System.out.println("children " + grid.getChildCount());
		final File thumbs = new File(album, ".Thumbnail");
		Where.waitFor(() -> thumbs.list() != null && thumbs.list().length == 2);
		System.out.println("thumbs " + java.util.Arrays.toString(thumbs.list()) + " " + new File(thumbs, "a.png").length());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent fi = shadowOf(g).getNextStartedActivity();
		FullScreenViewActivity f = Robolectric.buildActivity(FullScreenViewActivity.class, fi).setup().get();
		Menu menu = new RoboMenu(f);
		assertTrue(f.onCreateOptionsMenu(menu));
		System.out.println("menu " + menu.size() + " " + menu.getItem(0).getTitle());
		// long press -> quick action delete
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		System.out.println("dialog " + d);
		android.view.ViewGroup content = (android.view.ViewGroup) d.findViewById(android.R.id.content);
		GridView qa = (GridView) content.getChildAt(0);
		System.out.println("qa count " + qa.getAdapter().getCount() + " children " + qa.getChildCount());
		qa.performItemClick(qa.getChildAt(0), 0, 0);
		assertFalse(d.isShowing());
		assertFalse(new File(album, "a.png").exists());
		assertEquals(1, grid.getAdapter().getCount());
	}
}
