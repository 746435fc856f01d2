/*
 * Opens a menu board through IntentManager as a scanned read would, then drives the menu screen's
 * quantity buttons and its order menu item. The first test picks two noodles and follows the order
 * intent into FoodOrderActivity to check the bill. The second leaves every quantity at zero and
 * expects the order to be refused with a toast. Views are found by resource name, and the dish
 * rows sit after two header rows in one linear layout.
 */
package com.brivovik.activity.basic.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TasteMenuBarActivityTest {

	@After
	public void tearDown() {
		// Closes the shared database helper after each test, so the next test's new application
		// does not meet a connection this test left open.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	private static int id(Activity activity, String strName) {
		return activity.getResources().getIdentifier(strName, "id", activity.getPackageName());
	}

	private static TasteMenuBarActivity openScannedMenu() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// WbXml2Codes.menu builds a board with two dishes, Noodles at 12 and Rice at 5, in USD
		// with 10 percent tax. The call is expected to return 1 and to start the menu screen from
		// the host.
		assertEquals(1, IntentManager.get().displayWbXmlDataV2(host, WbXml2Codes.menu("Noodle bar")));
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(TasteMenuBarActivity.class.getName(), intent.getComponent().getClassName());
		// The menu screen is built from the exact intent the host started, so it sees the same
		// extras a real read passes.
		return Robolectric.buildActivity(TasteMenuBarActivity.class, intent).setup().get();
	}

	/** the row of the dish, after the shop header and the section header */
	private static View dishRow(TasteMenuBarActivity activity, int nDish) {
		// nDish 0 gives child 2 (Noodles) and nDish 1 gives child 3 (Rice).
		return ((ViewGroup) activity.findViewById(id(activity, "ve_act_bas_his_linear"))).getChildAt(2 + nDish);
	}

	@Test
	public void chosenDishesAreOrderedAndBilled() {
		TasteMenuBarActivity activity = openScannedMenu();
		View noodles = dishRow(activity, 0);
		assertEquals("Noodles", ((TextView) noodles.findViewById(id(activity, "ve_act_bas_his_text_name"))).getText().toString());
		assertEquals("$12", ((TextView) noodles.findViewById(id(activity, "ve_act_bas_his_text_money"))).getText().toString());
		// The first line is the dish's material text as given. The second comes from the taboo
		// list "pork,wheat", with each word capitalised and the words joined by a comma and a
		// space.
		assertEquals("Wheat, pork\nPork, Wheat",
				((TextView) noodles.findViewById(id(activity, "ve_act_bas_his_text_material"))).getText().toString());
		View qtyUp = noodles.findViewById(id(activity, "ve_act_bas_his_btn_qty_up"));
		qtyUp.performClick();
		qtyUp.performClick();
		qtyUp.performClick();
		noodles.findViewById(id(activity, "ve_act_bas_his_btn_qty_down")).performClick();
		// Three ups and one down from zero leave 2.
		assertEquals("2", ((TextView) noodles.findViewById(id(activity, "ve_act_bas_his_text_amount"))).getText().toString());

		shadowOf(activity).clickMenuItem(id(activity, "ve_act_bas_his_wishlist_menu_order"));
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(FoodOrderActivity.class.getName(), order.getComponent().getClassName());
		// NUMBER is 1 because Rice was never touched, so only Noodles is chosen. ORDER0 holds its
		// name, unit price and quantity.
		assertEquals(1, order.getIntExtra("NUMBER", -1));
		assertArrayEquals(new String[] { "Noodles", "12", "2" }, order.getStringArrayExtra("ORDER0"));
		assertEquals(2, order.getIntExtra("ORDER_NUM", -1));

		FoodOrderActivity bill = Robolectric.buildActivity(FoodOrderActivity.class, order).setup().get();
		// The subtotal is 12 times 2, which is 24. The tax is 10 percent of 24, which is 2.4,
		// shown as $2. The total shown is $26.
		assertEquals("$24", ((TextView) bill.findViewById(id(bill, "ve_act_bas_his_text_subtotal"))).getText().toString());
		assertEquals("$2", ((TextView) bill.findViewById(id(bill, "ve_act_bas_his_text_tax_service"))).getText().toString());
		assertEquals("$26", ((TextView) bill.findViewById(id(bill, "ve_act_bas_his_text_total"))).getText().toString());
	}

	@Test
	public void orderWithNothingChosenIsRefused() {
		TasteMenuBarActivity activity = openScannedMenu();
		// a quantity taken back to zero counts as not chosen
		View rice = dishRow(activity, 1);
		rice.findViewById(id(activity, "ve_act_bas_his_btn_qty_up")).performClick();
		rice.findViewById(id(activity, "ve_act_bas_his_btn_qty_down")).performClick();
		// This second press comes when the quantity is already at zero.
		rice.findViewById(id(activity, "ve_act_bas_his_btn_qty_down")).performClick();

		shadowOf(activity).clickMenuItem(id(activity, "ve_act_bas_his_wishlist_menu_order"));
		// No order screen is started. Instead, the not-checked message, looked up by its resource
		// name, must be the latest toast.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(activity.getResources().getIdentifier("ve_common_taste_menu_not_check", "string",
				activity.getPackageName())), ShadowToast.getTextOfLatestToast());
	}
}
