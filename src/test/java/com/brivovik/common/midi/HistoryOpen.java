package com.brivovik.common.midi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.brivovik.activity.basic.history.HistoryListActivity;
import com.brivovik.activity.basic.history.HistoryTocActivity;

import org.robolectric.Robolectric;

/**
 * Opens the newest saved song as a user does: its row in the history list and, for a MIDI code
 * (kept as a book), the page in its table of contents.
 */
class HistoryOpen {

	static Intent newest() {
		HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		// Runs what the list screen posted, so its rows exist before getChildAt is called.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = list(list);
		// Position 1 is taken to be the newest song's row. Any change in the list's order or its
		// first row breaks every caller.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// Only a MIDI code passes through the table of contents; other codes start their player
		// straight from the list.
		if (HistoryTocActivity.class.getName().equals(intent.getComponent().getClassName())) {
			HistoryTocActivity toc = Robolectric.buildActivity(HistoryTocActivity.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			ListView pages = list(toc);
			// The first page of the book is opened.
			pages.performItemClick(pages.getChildAt(0), 0, 0);
			intent = shadowOf(toc).getNextStartedActivity();
		}
		return intent;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(activity.getResources().getIdentifier("ve_act_bas_his_list", "id",
				activity.getPackageName()));
	}
}
