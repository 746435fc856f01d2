/*
 * Builds a 60-row list beside an IndexBar holding six letter labels and links the two. It then
 * sends a touch-down to the bar at a chosen height. The list must scroll to the first row of the
 * touched letter, and the bar's background must switch to the pressed drawable. Positions come
 * from IndexedAdapter, whose sections are the first characters of the rows.
 */
package com.brivovik.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexBarTest {

	@Test
	public void touchMovesListToTouchedIndex() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] names = new String[60];
		// Rows 0 to 9 start with A, rows 10 to 19 with B, and so on up to F.
		for (int i = 0; i < names.length; i++) names[i] = (char) ('A' + i / 10) + " name " + i;	// A.. F, ten each
		ListView list = new ListView(activity);
		list.setAdapter(new IndexedAdapter(activity, names));
		IndexBar bar = new IndexBar(activity);
		LinearLayout layout = new LinearLayout(activity);
		// The list is 600 px tall and the bar 700 px, so slot heights follow from the bar's own
		// height.
		layout.addView(list, new LinearLayout.LayoutParams(0, 600, 1));
		layout.addView(bar, new LinearLayout.LayoutParams(40, 700));
		activity.setContentView(layout);

		String[] labels = { "A", "B", "C", "D", "E", "F" };
		bar.setIndex(labels, labels, names.length, false);
		bar.setListView(list);
		shadowOf(Looper.getMainLooper()).idle();

		// 700 px over 7 slots: y 350 is slot 3, "D"
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 350, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// 30 is what getPositionForSection gives for 'D': the first row whose name starts with D.
		assertEquals(30, list.getFirstVisiblePosition());
		int press = activity.getResources().getIdentifier("ve_com_wid_indexbar_press", "drawable", activity.getPackageName());
		// While the touch is down, the bar's background must come from the pressed drawable
		// resource.
		assertEquals(press, shadowOf(bar.getBackground()).getCreatedFromResId());
	}

	/**
	 * A section here is a character code; getSections returns no section objects.
	 */
	static class IndexedAdapter extends ArrayAdapter<String> implements SectionIndexer {
		IndexedAdapter(Activity activity, String[] names) {
			super(activity, android.R.layout.simple_list_item_1, names);
		}

		public Object[] getSections() {
			return null;
		}

		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				// Returns the first row starting with that character, or -1 when no row does.
				if (getItem(i).charAt(0) == section) return i;
			}
			return -1;
		}

		public int getSectionForPosition(int position) {
			// The first character of the row becomes its section number, for example 'D' gives 68.
			return getItem(position).charAt(0);
		}
	}
}
