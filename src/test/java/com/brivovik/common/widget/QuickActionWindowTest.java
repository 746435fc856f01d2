/*
 * Shows a QuickActionWindow in two places relative to an anchor rectangle. An anchor with room
 * above shows the window above it with the down arrow; an anchor at the top shows it below with
 * the up arrow. Taps on the item row must reach each item's own listener. Views are found inside
 * the window's content by resource name.
 */
package com.brivovik.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickActionWindowTest {

	@Test
	public void showsItemsAboveOrBelowAndTapCallsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		final List<String> taps = new ArrayList<String>();

		// An anchor from y 400 to 450 leaves room above it on the screen.
		QuickActionWindow above = new QuickActionWindow(activity, root, new Rect(100, 400, 200, 450));
		above.addItem(android.R.drawable.ic_menu_share, new View.OnClickListener() {
			public void onClick(View v) { taps.add("share"); }
		});
		// This second addItem form takes a Drawable and an extra int, here 0.
		above.addItem(activity.getResources().getDrawable(android.R.drawable.ic_menu_search), 0, new View.OnClickListener() {
			public void onClick(View v) { taps.add("search"); }
		});
		above.show();
		assertTrue(above.isShowing());
		assertEquals(View.VISIBLE, view(above, "ve_com_wid_arrow_down").getVisibility());
		assertEquals(View.INVISIBLE, view(above, "ve_com_wid_arrow_up").getVisibility());

		ViewGroup track = (ViewGroup) view(above, "ve_com_wid_quickaction");
		// The row's children follow addItem order, so child 1 is search and child 0 is share; the
		// taps record the order they were clicked.
		track.getChildAt(1).performClick();
		track.getChildAt(0).performClick();
		assertEquals("[search, share]", taps.toString());

		// no room above an anchor at the top: shown below it, pointing up
		QuickActionWindow below = new QuickActionWindow(activity, root, new Rect(100, 0, 200, 50));
		below.show();
		assertEquals(View.VISIBLE, view(below, "ve_com_wid_arrow_up").getVisibility());
		assertEquals(View.INVISIBLE, view(below, "ve_com_wid_arrow_down").getVisibility());
	}

	/**
	 * Searches only the popup's content view, not the activity, because the arrows and item row
	 * live in the window.
	 */
	private static View view(QuickActionWindow window, String name) {
		View content = window.getContentView();
		return content.findViewById(content.getResources().getIdentifier(name, "id", content.getContext().getPackageName()));
	}
}
