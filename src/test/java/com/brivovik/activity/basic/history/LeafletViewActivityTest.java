/*
 * Drives LeafletViewActivity under Robolectric through each way it is reached: a fresh scan handed
 * over by IntentManager, a history row opened by contents_no with or without page_id, and a
 * preview that carries the page inside the intent. Data goes from a TypeWishList or TypeWbXml2
 * built in the test, through IntentManager's display or insert calls, into the database, and back
 * out to the screen. Views are found by resource name at run time rather than through generated
 * ids. Each test builds its own host activity, and tearDown closes the shared database helper
 * after each one.
 */
package com.brivovik.activity.basic.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovik.activity.common.IntentManager;
import com.brivovik.activity.common.share.ShareActivity;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.TypeWishList;
import com.brivovik.common.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LeafletViewActivityTest {

	@After
	public void tearDown() {
		// DatabaseHelper.getInstance hands back one shared helper, so it is closed after every
		// test to release the database that test opened before the next test builds its own
		// activities.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** a type 29 leaflet as the decoder builds it */
	private static TypeWishList leaflet(String strFileName, String strTitle) {
		// Four fields are added, numbered 16, 17, 18 and 22; the scan test expects one of them in
		// the info layout and three in the detail layout, and the share test expects all four back
		// in the shared parcel.
		TypeWishList contents = new TypeWishList(2);
		// The scan and delete tests pass a null file name, while the history test passes the same
		// name twice so that both inserts become pages of one content.
		contents.setData(strTitle, strFileName, 2, 1, "A warm coat", "1", null);
		contents.addField(16, "Name", "Coat");
		contents.addField(17, "Price", "120");
		contents.addField(18, "Tel", new String[] { "02-555-0100" });
		contents.addField(22, "Homepage", new String[] { "www.example.com" });
		return contents;
	}

	/**
	 * A plain Activity taken through setup() acts as the caller, so its shadow can report the
	 * intent that IntentManager starts from it.
	 */
	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * setup() runs create, start and resume, so the views are already filled when the test reads
	 * them.
	 */
	private static LeafletViewActivity open(Intent intent) {
		return Robolectric.buildActivity(LeafletViewActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, String strId) {
		return ((TextView) view(activity, strId)).getText().toString();
	}

	private static View view(Activity activity, String strId) {
		// getIdentifier returns 0 for an unknown name, so a renamed layout id makes findViewById
		// return null and the caller fails with an exception rather than a compile error.
		return activity.findViewById(activity.getResources().getIdentifier(strId, "id", activity.getPackageName()));
	}

	private static int id(Activity activity, String strId) {
		return activity.getResources().getIdentifier(strId, "id", activity.getPackageName());
	}

	@Test
	public void scannedLeafletIsSavedAndShown() {
		Activity host = host();
		// displayLeafletData returns 1 and starts LeafletViewActivity with CALLER set to SCAN;
		// that started intent is then reused to open the screen exactly as the scan would.
		assertEquals(1, IntentManager.get().displayLeafletData(host, leaflet(null, "Winter coat")));
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(LeafletViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("SCAN", intent.getStringExtra("CALLER"));

		LeafletViewActivity activity = open(intent);
		assertEquals("Winter coat", text(activity, "ve_act_bas_his_summary_title"));
		assertEquals("A warm coat", text(activity, "ve_act_bas_his_summary"));
		// field 1 is the summary field: it heads the info lines, the others are detail lines
		ViewGroup info = (ViewGroup) view(activity, "ve_act_bas_his_infolayout");
		assertEquals(1, info.getChildCount());
		// The info row shows the value Coat, not the label Name, so the row holds field values.
		assertEquals("Coat", ((TextView) info.getChildAt(0).findViewById(id(activity, "ve_act_bas_his_infodata"))).getText().toString());
		assertEquals(3, ((ViewGroup) view(activity, "ve_act_bas_his_detaillayout")).getChildCount());

		// The tel button takes the first number from the Tel array and prefixes tel:; ACTION_DIAL
		// opens the dialer without placing the call.
		view(activity, "ve_act_bas_his_telbtn").performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02-555-0100", dial.getDataString());
		view(activity, "ve_act_bas_his_homepagebtn").performClick();
		assertEquals("http://www.example.com", shadowOf(activity).getNextStartedActivity().getDataString());
		// the leaflet holds no address
		assertEquals(View.GONE, view(activity, "ve_act_bas_his_mapbtn").getVisibility());
	}

	@Test
	public void historyRowWithoutPageIdShowsTheFirstPage() {
		Activity host = host();
		IntentManager.get().insertLeafletData(host, leaflet("coats", "First coat"));
		// The second insert under the same file name joins the first content and is numbered page
		// 2.
		String[] second = IntentManager.get().insertLeafletData(host, leaflet("coats", "Second coat"));
		assertEquals("2", second[1]);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeafletViewActivity.class);
		// Only contents_no is passed, so the screen falls back to the content's first page and
		// shows the first coat, even though the number came from the second insert.
		intent.putExtra("contents_no", second[0]);
		assertEquals("First coat", text(open(intent), "ve_act_bas_his_summary_title"));
	}

	@Test
	public void deleteRemovesThePageAndTheLastPageItsHeader() {
		Activity host = host();
		// insertLeafletData returns the content number at index 0 and the page id at index 1, and
		// the intent carries both so this exact page opens.
		String[] data = IntentManager.get().insertLeafletData(host, leaflet(null, "Winter coat"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeafletViewActivity.class);
		intent.putExtra("contents_no", data[0]);
		intent.putExtra("page_id", data[1]);
		LeafletViewActivity activity = open(intent);

		shadowOf(activity).clickMenuItem(id(activity, "ve_act_bas_his_wishlist_menu_delete"));
		// Delete asks first; the positive button confirms it, and idling the main looper runs the
		// work posted after the click before the checks run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		DatabaseHelper helper = DatabaseHelper.getInstance(activity);
		// The content held a single page, so deleting it also removes the header: each of the
		// three tables must count zero rows for the content number.
		for (String strTable : new String[] { "VMRLLPGD_T", "VMRCLLPG_T", "VMRCONTM_T" }) {
			Cursor cursor = helper.rawQuery("SELECT count(*) FROM " + strTable + " WHERE contents_no = ?", new String[] { data[0] });
			// The table name is passed as the assertion message, so a failure names the table that
			// still holds rows.
			assertEquals(strTable, 0, cursor.getInt(0));
			cursor.close();
		}
	}

	@Test
	public void shareEncodesThePage() {
		String[] data = IntentManager.get().insertLeafletData(host(), leaflet(null, "Winter coat"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeafletViewActivity.class);
		intent.putExtra("contents_no", data[0]);
		intent.putExtra("page_id", data[1]);
		LeafletViewActivity activity = open(intent);

		// The share item opens ShareActivity with the page, read back from storage, as a
		// TypeWishList parcel holding all four fields.
		shadowOf(activity).clickMenuItem(id(activity, "ve_act_bas_his_wishlist_menu_share"));
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		TypeWishList contents = share.getParcelableExtra("CONTENTS_DATA");
		assertEquals(4, contents.getFieldCount());
	}

	@Test
	public void scannedStyle3PageIsShownFromItsFile() {
		Activity host = host();
		// A style 3 page passed to displayWbXmlDataV2 is routed to LeafletViewActivity as well,
		// and the call returns 1 just as the wish-list path does.
		assertEquals(1, IntentManager.get().displayWbXmlDataV2(host, WbXml2Codes.page(3, "Museum", "Open daily")));
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(LeafletViewActivity.class.getName(), intent.getComponent().getClassName());

		LeafletViewActivity activity = open(intent);
		assertEquals("Museum", text(activity, "ve_act_bas_his_summary_title"));
		assertEquals("Open daily", text(activity, "ve_act_bas_his_summary"));
		ViewGroup detail = (ViewGroup) view(activity, "ve_act_bas_his_detaillayout");
		// Neither this detail line nor the address below is among the arguments passed to page(),
		// so they reach the screen from the page's stored file.
		assertEquals("9 to 6", ((TextView) detail.getChildAt(0).findViewById(id(activity, "ve_act_bas_his_detaildata"))).getText().toString());
		view(activity, "ve_act_bas_his_mapbtn").performClick();
		// The address is URL-encoded, with spaces turned into %20, into a geo:0,0?q= query for a
		// map app.
		assertEquals("geo:0,0?q=1%20Main%20Street", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void previewShowsThePassedPageWithoutTheDatabase() {
		TypeWbXml2 contents = WbXml2Codes.page(3, "Museum", "Open daily");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeafletViewActivity.class);
		// previewmode together with the page in the contents extra makes the screen show it
		// straight from the intent; no contents_no is given, so there is no stored row to read.
		intent.putExtra("contents", contents);
		intent.putExtra("previewmode", true);
		LeafletViewActivity activity = open(intent);

		assertEquals("Open daily", text(activity, "ve_act_bas_his_summary"));
		// The tel button stays visible in preview, so the page's phone field is still offered.
		assertEquals(View.VISIBLE, view(activity, "ve_act_bas_his_telbtn").getVisibility());
		// nothing stored, so no menu to delete or share with
		assertFalse(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}
}
