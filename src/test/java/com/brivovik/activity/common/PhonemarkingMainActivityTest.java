/*
 * Taps each of the main screen's four rows and checks which screen each one starts and with which
 * flags.
 */
package com.brivovik.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivovik.activity.basic.history.HistoryListActivity;
import com.brivovik.activity.common.scan.ScanActivity;
import com.brivovik.activity.common.setting.SettingActivity;
import com.brivovik.activity.common.share.ShareMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhonemarkingMainActivityTest {

	@Test
	public void eachRowStartsItsScreen() {
		PhonemarkingMainActivity activity = Robolectric.buildActivity(PhonemarkingMainActivity.class).setup().get();
		String[] rows = { "scan", "history", "share", "setting" };
		Class<?>[] screens = { ScanActivity.class, HistoryListActivity.class, ShareMainActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// For row "scan" the id name is "ve_act_com_pho_linear_scan". Rows and screens are
			// matched by index, so both arrays must keep the same order.
			int id = activity.getResources().getIdentifier("ve_act_com_pho_linear_" + rows[i], "id", activity.getPackageName());
			activity.findViewById(id).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The flags must equal CLEAR_TOP and SINGLE_TOP together, exactly; any other added
			// flag fails this check.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
		}
	}
}
