/*
 * Pushes messages through the receive broadcast and GCMIntentService, then checks the
 * springboard's notification bar, the system notification, the inbox, opening a message, and
 * swipe-to-delete with undo. push waits for the database's unread count to grow by one, so each
 * test has its messages stored before it opens the inbox. inbox launches the inbox the way the
 * springboard does and follows its single self-restart to the instance that is shown. waitFor and
 * swipe advance the main looper's clock so delayed UI work runs.
 */
package com.prinera.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.prinera.activitylauncherfactory.SpringBoardGridItemLauncher;
import com.prinera.core.R;
import com.prinera.entity.NextActionEnum;
import com.prinera.medline.GCMIntentService;
import com.prinera.medline.core.MedlineSplashActivity;
import com.prinera.medline.core.MedlineSpringBoardActivity;
import com.prinera.springboard.GridItem;
import com.prinera.utility.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * The test application, fetched before each test.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private void push(String message) throws Exception {
		// Counted before sending, so the wait below ends on this message's arrival: with 2 unread
		// it waits for 3.
		final int count = unread() + 1;
		// The package is the category and the text travels under the message extra.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("message", message));
		// Idling delivers the broadcast, whose receiver queues the service start run on the next
		// line.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> unread() == count);
	}

	private int unread() {
		// A fresh helper per call, closed before returning, so no connection stays open while the
		// looper idles in between.
		DatabaseHelper database = new DatabaseHelper(app);
		int unread = database.getUnreadMessagesCount();
		database.close();
		return unread;
	}

	/** The inbox as the springboard opens it; it restarts itself once after a push. */
	private ActivityController<MessagesActivity> inbox() throws Exception {
		GridItem item = new GridItem();
		item.setNextAction(NextActionEnum.Message);
		item.setTitle("messages");
		new SpringBoardGridItemLauncher().launchActivity(item, app, item);
		// The first instance must finish at once, having started the second one that is shown.
		MessagesActivity inbox = Robolectric.buildActivity(MessagesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(inbox.isFinishing());
		ActivityController<MessagesActivity> shown = Robolectric.buildActivity(MessagesActivity.class, shadowOf(inbox).getNextStartedActivity()).setup();
		final ListView list = shown.get().lvList;
		// Waits for laid-out rows, since swipe and item clicks need child views.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return shown;
	}

	@Test
	public void aPushedMessageShowsOnTheSpringBoardAndLandsInTheInboxUnreadAndOpeningItMarksItRead() throws Exception {
		// the user left the springboard and came back before the push
		final MedlineSpringBoardActivity home = Robolectric.buildActivity(MedlineSpringBoardActivity.class).setup().pause().stop().restart().resume().get();
		push("Hall B moves to 14:00");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).size() == 1);
		// The notification's pending intent opens the splash, not the inbox.
		Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MedlineSplashActivity.class.getName(), opens.getComponent().getClassName());
		waitFor(() -> home.notificationBar.getVisibility() == View.VISIBLE);
		assertEquals("Hall B moves to 14:00", home.notficationMessage.getText().toString());
		// The quick action badge counts one unread message.
		assertEquals("1", ((TextView) home.findViewById(R.id.quick_action_layout).findViewById(R.id.count_of_message)).getText().toString());

		MessagesActivity inbox = inbox().get();
		assertEquals(1, inbox.lvList.getAdapter().getCount());
		// Opening row 0 starts the detail screen from the inbox; showing it leaves no unread
		// message.
		inbox.lvList.performItemClick(inbox.lvList.getChildAt(0), 0, 0);
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				shadowOf(inbox).getNextStartedActivity()).setup().get();
		assertEquals("Hall B moves to 14:00", ((TextView) detail.findViewById(R.id.message_detail_text_message)).getText().toString());
		assertEquals(0, unread());
	}

	@Test
	public void aSwipedMessageComesBackWithUndoAndIsGoneWithoutIt() throws Exception {
		push("first");
		// left (as for a message's detail) and back, the inbox still takes a push
		final MessagesActivity inbox = inbox().pause().stop().restart().resume().get();
		push("second");
		waitFor(() -> inbox.lvList.getAdapter().getCount() == 2);
		// The swiped row turns into an undo row; clicking undo and then running 5 s of looper time
		// keeps both messages.
		swipe(inbox.lvList, 0);
		View undo = inbox.lvList.getChildAt(0).findViewById(R.id.undo_row_undobutton);
		assertEquals(View.VISIBLE, ((View) undo.getParent()).getVisibility());
		undo.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, inbox.notificationMessageList.size());

		swipe(inbox.lvList, 0);
		// Without undo, 5 s of looper time lets the deletion go through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, inbox.notificationMessageList.size());
		// Row 0 held the newer push, so the older one remains, still unread.
		assertEquals("first", inbox.notificationMessageList.get(0).getMessage());
		assertEquals(1, unread());
	}

	@Test
	public void twoMessagesSwipedInARowAreTheTwoThatGo() throws Exception {
		push("a");
		push("b");
		push("c");
		MessagesActivity inbox = inbox().get();
		// Read before swiping: the first swipe leaves row 0 as an undo row, so position 1 still
		// holds the second message, and after 5 s only the one at index 2 stays.
		String kept = inbox.notificationMessageList.get(2).getMessage();
		swipe(inbox.lvList, 0);
		swipe(inbox.lvList, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, inbox.notificationMessageList.size());
		assertEquals(kept, inbox.notificationMessageList.get(0).getMessage());
	}

	/** Idles the main looper, its clock running, until the condition holds (at most about 10 s). */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		// Each round runs 50 ms of looper time then sleeps 20 ms real time so background threads
		// can progress; 200 rounds give at most 10 s of looper time.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Checked once more after the loop, so a timeout fails as an assertion.
		assertTrue(condition.getAsBoolean());
	}

	private static void swipe(ListView list, int position) {
		View row = list.getChildAt(position);
		// The row's vertical centre, kept for every event so the drag is purely horizontal.
		float y = row.getTop() + row.getHeight() / 2f;
		// Down 10 px from the left edge, moves at 10 and 20 ms, up at 30 ms 10 px short of the
		// right edge: a drag across nearly the full width.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, list.getWidth() - 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, list.getWidth() - 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
