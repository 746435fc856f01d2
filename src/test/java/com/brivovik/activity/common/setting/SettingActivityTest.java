/*
 * Covers the settings screen. The scan-sound checkbox writes PREF_SCANSOUND to the USER_PREFERENCE
 * preferences, reset restores the default values, and the backup label shows a path built from the
 * app's label. Restore depends on the external storage state, and the about rows open their pages.
 * Each test starts a fresh activity and looks up views and strings by resource name.
 */
package com.brivovik.activity.common.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private SettingActivity start() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * The resource type is passed in ("id" or "string"), so one helper finds both views and
	 * messages.
	 */
	private static int id(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	private static void click(Activity activity, String name) {
		activity.findViewById(id(activity, name, "id")).performClick();
	}

	/**
	 * Opens the same preference file the activity writes, so the stored values can be checked
	 * without going through the UI.
	 */
	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences(SettingActivity.USER_PREFERENCE, Context.MODE_PRIVATE);
	}

	@Test
	public void scanSoundBoxStoresPreference() {
		SettingActivity activity = start();
		CheckBox box = activity.findViewById(id(activity, "ve_act_com_set_checkbox_scansound", "id"));
		// With no stored value yet, the box starts unchecked.
		assertFalse(box.isChecked());
		// Each click toggles the box and stores the new state at once: true after the first click,
		// false after the second.
		box.performClick();
		assertTrue(prefs(activity).getBoolean(SettingActivity.PREF_SCANSOUND, false));
		box.performClick();
		assertFalse(prefs(activity).getBoolean(SettingActivity.PREF_SCANSOUND, true));
	}

	@Test
	public void resetRestoresDefaultsAndToasts() {
		SettingActivity activity = start();
		// Non-default values are stored first so the reset has something to undo. commit() writes
		// them synchronously, so they are in place before the click.
		prefs(activity).edit().putInt(SettingActivity.PREF_STARTUI, 3).putFloat("PREF_USER_TEXTSIZE", 30f)
				.putInt("PREF_USER_COLORINDEX", 2).commit();

		// The reset puts every changed key back to its default and rechecks the box on screen,
		// which is why the checkbox is read again afterwards.
		click(activity, "ve_act_com_set_tablerow_reset");

		SharedPreferences prefs = prefs(activity);
		assertEquals(0, prefs.getInt(SettingActivity.PREF_STARTUI, -1));
		assertTrue(prefs.getBoolean(SettingActivity.PREF_SCANSOUND, false));
		assertEquals(18f, prefs.getFloat("PREF_USER_TEXTSIZE", 0f), 0f);
		assertEquals(0, prefs.getInt("PREF_USER_COLORINDEX", -1));
		CheckBox box = activity.findViewById(id(activity, "ve_act_com_set_checkbox_scansound", "id"));
		assertTrue(box.isChecked());
		assertEquals(activity.getString(id(activity, "ve_common_setting_reset_toast_mag", "string")),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupPathShowsAppName() {
		SettingActivity activity = start();
		// The expected path is built from the same application label that the screen uses, so this
		// test does not depend on the app's name.
		String app = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
		TextView text = activity.findViewById(id(activity, "ve_act_com_set_text_backup", "id"));
		assertEquals("sdcard/" + app + "/backup/" + app + ".bak", text.getText().toString());
	}

	@Test
	public void restoreWithoutStorageShowsErrorAndStartsNothing() {
		// Storage is marked unmounted before the click, so restore shows the require-SD dialog
		// instead of starting the explorer.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SettingActivity activity = start();
		click(activity, "ve_act_com_set_btn_restore");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(id(activity, "ve_common_err_require_sd", "string")),
				shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void restoreChoosesFileInExplorerThenAsks() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity activity = start();
		click(activity, "ve_act_com_set_btn_restore");

		Intent explorer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExplorerActivity.class.getName(), explorer.getComponent().getClassName());
		// receiveResult delivers a path through onActivityResult as if ExplorerActivity had
		// returned it. The activity then asks for confirmation in a dialog.
		shadowOf(activity).receiveResult(explorer, Activity.RESULT_OK, new Intent().putExtra("FILE_PATH", "/sdcard/a.bak"));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(id(activity, "ve_common_setting_restore_message", "string")),
				shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aboutRowsStartTheirPages() {
		SettingActivity activity = start();
		String[] rows = { "wonderland", "help", "features" };
		// The three about rows open the same page with "1", "2" and "3" as the "about" extra, in
		// that order. getNextStartedActivity removes each intent it returns, so each pass of the
		// loop sees only the intent its own click started.
		for (int i = 0; i < rows.length; i++) {
			click(activity, "ve_act_com_set_tablerow_" + rows[i]);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals("com.brivovik.activity.edowonderland.about.AboutBrivovikActivity", next.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), next.getStringExtra("about"));
		}
		// The link row opens a different about page, and no extra is checked for it.
		click(activity, "ve_act_com_set_tablerow_link");
		assertEquals("com.brivovik.activity.edowonderland.about.AboutReaderInfoActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
