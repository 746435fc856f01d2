/*
 * Covers SmartGuideActivity for a style 1 page: displayWbXmlDataV2 stores the scanned page and
 * starts the guide screen, which is then built from that same intent. One test checks the title,
 * summary, image and phone button; the other deletes the guide through its confirmation dialog and
 * checks that the page file, the content's path list and its header row are gone.
 */
package com.brivovik.activity.basic.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SmartGuideActivityTest {

	@After
	public void tearDown() {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/**
	 * The resource type is passed in so one lookup serves both view ids and drawables.
	 */
	private static int id(Activity activity, String strName, String strType) {
		return activity.getResources().getIdentifier(strName, strType, activity.getPackageName());
	}

	@Test
	public void scannedGuideIsSavedAndShown() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Style 1 is routed to the guide screen rather than the leaflet screen that style 3
		// reaches, and the intent carries page_desc 1.
		assertEquals(1, IntentManager.get().displayWbXmlDataV2(host, WbXml2Codes.page(1, "City hall", "Ask at the desk")));
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(SmartGuideActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("page_desc"));

		SmartGuideActivity activity = Robolectric.buildActivity(SmartGuideActivity.class, intent).setup().get();
		// The page title fills both the window title and the summary title view.
		assertEquals("City hall", activity.getTitle().toString());
		assertEquals("City hall", ((TextView) activity.findViewById(id(activity, "ve_act_bas_his_summary_title", "id"))).getText().toString());
		assertEquals("Ask at the desk", ((TextView) activity.findViewById(id(activity, "ve_act_bas_his_summary", "id"))).getText().toString());
		// the image comes from the common field the page names, not the no-photo picture
		ImageView image = (ImageView) activity.findViewById(id(activity, "ve_act_bas_his_usermain_img", "id"));
		// getCreatedFromResId gives the resource the drawable was loaded from, and it must differ
		// from the no-photo drawable's id.
		assertNotEquals(id(activity, "ve_act_bas_his_leafletview_nophotos", "drawable"), shadowOf(image.getDrawable()).getCreatedFromResId());

		activity.findViewById(id(activity, "ve_act_bas_his_telbtn", "id")).performClick();
		// The phone button dials with a tel: URI built from the page's number.
		assertEquals("tel:02-555-0100", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void deleteRemovesTheGuideAndItsPageFile() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		IntentManager.get().displayWbXmlDataV2(host, WbXml2Codes.page(1, "City hall", "Ask at the desk"));
		Intent intent = shadowOf(host).getNextStartedActivity();
		String strContentsNo = intent.getStringExtra("contents_no");
		// The file path is taken before the screen opens, because after the delete the content's
		// path list is empty and the file could no longer be found.
		File page = new File(HistoryFixture.pageFiles(host, strContentsNo)[0]);
		SmartGuideActivity activity = Robolectric.buildActivity(SmartGuideActivity.class, intent).setup().get();

		shadowOf(activity).clickMenuItem(id(activity, "ve_act_bas_his_wishlist_menu_delete", "id"));
		// The positive button confirms the delete, and idling lets the posted deletion finish
		// before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(page.exists());
		// Both the stored path list and the header row for the content number must now be empty.
		assertEquals(0, HistoryFixture.pageFiles(host, strContentsNo).length);
		assertEquals(0, HistoryFixture.column(host, "SELECT contents_no FROM VMRCONTM_T WHERE contents_no = ?", new String[] { strContentsNo }).length);
	}
}
