/*
 * Robolectric tests of EventItemAdapter rows and EventItem ordering. A section item renders as a
 * header with the event layout hidden, and an event item renders its name with the layout shown.
 * Sorting places an event with an unreadable start date after the dated ones.
 */
package com.prinera.widget;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prinera.core.R;
import com.prinera.entity.EventItem;

@RunWith(RobolectricTestRunner.class)
public class EventItemAdapterTest {

	@Test
	public void rowInflatesItsLayoutAndShowsTheEvent() {
		EventItem event = new EventItem();
		event.EventName = "Congress";
		event.StartDate = "2026-03-05T10:00:00";
		EventItem section = new EventItem();
		section.setSection(true);
		section.setSectionTitle("March");
		List<EventItem> list = new ArrayList<EventItem>();
		list.add(section);
		list.add(event);
		EventItemAdapter adapter = new EventItemAdapter(Robolectric.buildActivity(Activity.class).setup().get(), list);

		View sectionRow = adapter.getView(0, null, null);
		assertEquals("March", ((TextView) sectionRow.findViewById(R.id.event_section_text)).getText().toString());
		// A section row keeps its event layout hidden.
		assertEquals(View.GONE, sectionRow.findViewById(R.id.event_layout).getVisibility());

		// The section row is passed in as convertView, so the adapter must make the event layout
		// visible again when it reuses the row.
		View eventRow = adapter.getView(1, sectionRow, null);
		assertEquals("Congress", ((TextView) eventRow.findViewById(R.id.event_title)).getText().toString());
		assertEquals(View.VISIBLE, eventRow.findViewById(R.id.event_layout).getVisibility());
	}

	@Test
	public void anEventWithoutAReadableStartSortsAfterTheDatedOnes() {
		EventItem undated = new EventItem();
		// An empty StartDate cannot be read as a date.
		undated.StartDate = "";
		EventItem dated = new EventItem();
		dated.StartDate = "2026-03-05T10:00:00";
		List<EventItem> list = new ArrayList<EventItem>();
		list.add(undated);
		list.add(dated);
		// Sorting uses EventItem's own compareTo, which must put the dated item first.
		Collections.sort(list);
		assertEquals(dated, list.get(0));
	}
}
