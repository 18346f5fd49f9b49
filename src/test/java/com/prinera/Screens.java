package com.prinera;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

/** Drives the app as a user would: follows the activities it starts, taps what a screen shows, prints a screen. */
public class Screens {

	/** Waits for the activity that the screen starts, and brings it up. */
	public static Activity next(final Activity screen) {
		final Intent[] started = new Intent[1];
		try {
			Where.waitFor(() -> {
				if (started[0] == null)
					started[0] = shadowOf(screen).getNextStartedActivity();
				if (started[0] == null)
					started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			});
		} catch (AssertionError | InterruptedException e) {
		}
		if (started[0] == null || started[0].getComponent() == null)
			throw new AssertionError(screen.getClass().getSimpleName() + " started no activity: " + started[0]);
		try {
			Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, started[0]).setup().get();
			ShadowLooper.idleMainLooper();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Taps the shown view whose text is the given text: an item of its list or grid, or the view that
	 * takes the click. A text on another page of a pager is paged to first.
	 */
	public static void tap(Activity screen, String text) {
		tap(screen.getWindow().getDecorView(), text);
	}

	/** Taps the view with the given text among the views below root. */
	public static void tap(View root, String text) {
		View view = find(root, text);
		ViewPager pager = pager(root);
		for (int page = 0; view == null && pager != null && page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			ShadowLooper.idleMainLooper();
			view = find(root, text);
		}
		if (view == null && tapItem(root, text))
			return;
		if (view == null)
			throw new AssertionError("no \"" + text + "\" on the screen");
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				ShadowLooper.idleMainLooper();
				return;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("\"" + text + "\" takes no tap");
	}

	/** Taps the item with the given text of a list that is not laid out. */
	private static boolean tapItem(View view, String text) {
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, (ViewGroup) list);
				if (find(row, text) != null) {
					list.performItemClick(row, i, list.getItemIdAtPosition(i));
					ShadowLooper.idleMainLooper();
					return true;
				}
			}
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (tapItem(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	private static ViewPager pager(View view) {
		if (view instanceof ViewPager)
			return (ViewPager) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewPager found = pager(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The texts the screen shows, in order. */
	public static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Prints the screen (activity, title, visible texts), once its texts have stopped changing, and saves it as a PNG. */
	public static void print(Activity screen, File png) throws Exception {
		List<String> shown = null;
		for (int i = 0, same = 0; i < 500 && same < 25; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			same = texts(screen).equals(shown) ? same + 1 : 0;
			shown = texts(screen);
		}
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Title: " + screen.getTitle());
		System.out.println("Texts: " + texts(screen));
		View root = screen.getWindow().getDecorView();
		if (root.getWidth() == 0)
			root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved: " + png.getPath());
	}
}
