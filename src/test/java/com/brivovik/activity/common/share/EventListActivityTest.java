/*
 * Drives EventListActivity under Robolectric against calendar events inserted through the
 * application's content resolver. Each test inserts events relative to today, builds the activity,
 * and then reads rows straight from the list adapter. In that adapter, position 0 is the
 * earlier-period header row and the last position is a footer, so event rows start at 1. Clicks go
 * through performItemClick on views the adapter builds. Started activities are read from the
 * shadow, so an intent can be replayed into the next screen (EventItemViewActivity, then
 * ShareActivity) or answered with receiveResult.
 */
package com.brivovik.activity.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.StandIns;
import com.brivovik.common.code.type.TypeSchedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Sharing a calendar event: the month's events are listed, the checked one is shown and shared as
 * a schedule code; the earlier row lists the month before.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListActivityTest {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000. Events are placed a whole number
	 * of these from a today(hour) value.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void setUp() {
		StandIns.register();
	}

	/**
	 * Inserts one event into calendar 1 at the calendar events uri, which the activity under test
	 * queries through the same resolver. A null title leaves the title column unset, and the list
	 * then shows the no-title string for that row. The end is always start plus 3,600,000 ms (one
	 * hour), and every event gets the same description.
	 */
	private static void addEvent(String title, long start, String location) {
		ContentValues event = new ContentValues();
		event.put("calendar_id", 1);
		if (title != null) event.put("title", title);
		event.put("dtstart", start);
		event.put("dtend", start + 3600000L);
		event.put("eventLocation", location);
		event.put("description", "Bring the slides");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);
	}

	/**
	 * Returns today at nHour:00:00.000 in the default time zone. Zeroing minutes, seconds and
	 * milliseconds makes two calls in one test give equal values, so a start passed to addEvent
	 * can be compared exactly with EventData.getDtStart.
	 */
	private static long today(int nHour) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, nHour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Resolves a resource id by name and type in the activity's own package. getIdentifier returns
	 * 0 when no resource has that name.
	 */
	private static int id(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(id(activity, "ve_act_com_sha_list", "id"));
	}

	/** Clicks the list row at position (the header is position 0). */
	private static View clickRow(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Builds a fresh row view for the position instead of using one on screen. It then reports
		// a click with the adapter's item id, so the list's OnItemClickListener runs as it would
		// for a tap.
		View row = adapter.getView(position, null, list);
		list.performItemClick(row, position, adapter.getItemId(position));
		return row;
	}

	private static String rowTitle(ListView list, int position) {
		// A newly built row reflects the adapter's current data, so this reads the title as it
		// stands after any earlier click or period change.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id((Activity) list.getContext(), "ve_common_texttitle", "id"))).getText().toString();
	}

	/**
	 * Two events, one and two days ahead: the untitled one is listed with the no-title string.
	 * Checking the first and pressing share opens EventItemViewActivity with its EventData. That
	 * screen's share button then opens ShareActivity with content type 21 and a TypeSchedule
	 * carrying the event title.
	 */
	@Test
	public void checkedEventIsSharedAsScheduleCode() {
		// Both start at 10:00, one and two days ahead, and the test expects them at positions 1
		// and 2 in that order.
		addEvent("Team meeting", today(10) + DAY, "Seoul");
		addEvent(null, today(10) + 2 * DAY, "Busan");
		EventListActivity activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
		ListView list = list(activity);

		// header, two events, footer
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Team meeting", rowTitle(list, 1));
		assertEquals(activity.getString(id(activity, "ve_common_share_notitle", "string")), rowTitle(list, 2));

		clickRow(list, 1);
		// A newly built row for position 1 shows whether the adapter now holds that event as
		// checked.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(((CheckBox) row.findViewById(id(activity, "ve_common_checkevent", "id"))).isChecked());
		activity.findViewById(id(activity, "ve_act_com_sha_eventListShareButton", "id")).performClick();

		// The started intent carries the checked event as an EventData extra. Its start must equal
		// what addEvent was given: today at 10:00 plus 86,400,000 ms.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventItemViewActivity.class.getName(), next.getComponent().getClassName());
		EventData event = next.getParcelableExtra("EventData");
		assertEquals("Team meeting", event.getTitle());
		assertEquals(today(10) + DAY, event.getDtStart());

		// The event screen shares it as a schedule code (type 21).
		EventItemViewActivity item = Robolectric.buildActivity(EventItemViewActivity.class, next).setup().get();
		TextView location = (TextView) item.findViewById(id(item, "ve_act_com_sha_locationAddressEditText", "id"));
		assertEquals("Seoul", location.getText().toString());
		item.findViewById(id(item, "ve_act_com_sha_eventItemShareButton", "id")).performClick();
		Intent share = shadowOf(item).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(21, share.getIntExtra("CONTENTS_TYPE", -1));
		TypeSchedule schedule = share.getParcelableExtra("CONTENTS_DATA");
		assertEquals("Team meeting", schedule.getTitle());
	}

	/**
	 * One click checks the only event and a second click unchecks it. With nothing checked, share
	 * starts no activity and shows the not-selected toast.
	 */
	@Test
	public void shareWithoutCheckedEventShowsMessage() {
		addEvent("Team meeting", today(10) + DAY, "Seoul");
		EventListActivity activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
		ListView list = list(activity);
		// Checking twice unchecks.
		clickRow(list, 1);
		clickRow(list, 1);
		activity.findViewById(id(activity, "ve_act_com_sha_eventListShareButton", "id")).performClick();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(id(activity, "ve_common_share_notselectedevent", "string")), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void earlierAndLaterRowsMoveThePeriod() {
		// One event 20 days back and one 7 days ahead. At first only the later one is at position
		// 1, so the opening list shows the later event and not the earlier one.
		addEvent("Last month", today(9) - 20 * DAY, "Seoul");
		addEvent("Next week", today(9) + 7 * DAY, "Seoul");
		EventListActivity activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
		ListView list = list(activity);
		assertEquals("Next week", rowTitle(list, 1));

		// Position 0 is the earlier row. After it the adapter holds header, one event and footer
		// (count 3), and that event is the one 20 days back.
		clickRow(list, 0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Last month", rowTitle(list, 1));

		// With three rows, position 2 is the footer, and two clicks on it move the period forward
		// twice. The period reached has no events, so only header and footer remain (count 2) and
		// the empty-list text is visible.
		clickRow(list, 2);
		clickRow(list, 2);
		View empty = activity.findViewById(id(activity, "ve_act_com_sha_textemptylist", "id"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	/**
	 * The date button starts DateSelectActivity. Answering it with the event's year and month
	 * makes the list show just that event between header and footer.
	 */
	@Test
	public void dateButtonListsTheChosenMonth() {
		Calendar day = Calendar.getInstance();
		// clear() drops every field of the current time, so only the year, month, day, hour and
		// minute set next remain, with seconds and milliseconds at zero.
		day.clear();
		// Calendar.MARCH is the zero-based value 2, while the answer below names the same month as
		// 3.
		day.set(2024, Calendar.MARCH, 5, 14, 0);
		addEvent("March fair", day.getTimeInMillis(), "Seoul");
		EventListActivity activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
		activity.findViewById(id(activity, "ve_act_com_sha_eventListDateButton", "id")).performClick();
		Intent select = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.brivovik.activity.common.DateSelectActivity", select.getComponent().getClassName());

		// DateSelectActivity answers with a month of 1 to 12.
		Intent answer = new Intent().putExtra("response_year", 2024).putExtra("response_month", 3).putExtra("response_day", 1);
		// Delivers the answer to the activity's onActivityResult as the result of the request that
		// started select, with RESULT_OK.
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, answer);
		ListView list = list(activity);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("March fair", rowTitle(list, 1));
	}
}
