/*
 * Saves a leaflet through insertLeafletData and three contents through insertWbXmlDataV2, and pins
 * their update times so the list shows them in save order. It then taps each row and builds the
 * screen the list started from the captured intent. Each screen is checked for its title and,
 * where a summary is expected, for the text in its summary view.
 */
package com.brivovik.activity.basic.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.code.type.TypeWishList;
import com.brivovik.common.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Leaflets, guides and menu boards saved as a read saves them, opened again from their history
 * list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryListContentTest {

	@After
	public void tearDown() {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	@Test
	public void savedContentsOpenFromTheirRows() {
		Activity host = HistoryFixture.host();
		TypeWishList leaflet = new TypeWishList(2);
		leaflet.setData("Winter coat", null, 1, 1, "A warm coat", null, null);
		leaflet.addField(16, "Name", "Coat");
		// Dates run from 4 January down to 1 January, so the rows appear as Winter coat, City
		// hall, Noodle bar, Museum.
		HistoryFixture.setUpdated(host, IntentManager.get().insertLeafletData(host, leaflet)[0], "20260104000000");
		HistoryFixture.setUpdated(host, IntentManager.get().insertWbXmlDataV2(host, WbXml2Codes.page(1, "City hall", "Ask at the desk"))[0], "20260103000000");
		HistoryFixture.setUpdated(host, IntentManager.get().insertWbXmlDataV2(host, WbXml2Codes.menu("Noodle bar"))[0], "20260102000000");
		HistoryFixture.setUpdated(host, IntentManager.get().insertWbXmlDataV2(host, WbXml2Codes.page(3, "Museum", "Open daily"))[0], "20260101000000");

		HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) list.findViewById(HistoryFixture.id(list, "ve_act_bas_his_list", "id"));
		// The two pages saved with WbXml2Codes.page open different screens: page 1 goes to
		// SmartGuideActivity and page 3 to LeafletViewActivity.
		Class<?>[] screens = { LeafletViewActivity.class, SmartGuideActivity.class, TasteMenuBarActivity.class, LeafletViewActivity.class };
		String[] titles = { "Winter coat", "City hall", "Noodle bar", "Museum" };
		// The menu board has no summary to check, so its entry is null and it is skipped below.
		String[] texts = { "A warm coat", "Ask at the desk", null, "Open daily" };
		for (int i = 0; i < screens.length; i++) {
			int nPosition = i + lv.getHeaderViewsCount();
			// The list position skips the header views, and the child index also subtracts the
			// first visible position.
			lv.performItemClick(lv.getChildAt(nPosition - lv.getFirstVisiblePosition()), nPosition, nPosition);
			Intent intent = shadowOf(list).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// the list passes no page id: each screen opens the content's first page
			assertNull(intent.getStringExtra("page_id"));
			// asSubclass turns the stored Class into the Activity type that buildActivity
			// requires.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			assertEquals(titles[i], screen.getTitle().toString());
			if (texts[i] != null) {
				TextView text = (TextView) screen.findViewById(HistoryFixture.id(screen, "ve_act_bas_his_summary", "id"));
				assertEquals(texts[i], text.getText().toString());
			}
		}
	}
}
