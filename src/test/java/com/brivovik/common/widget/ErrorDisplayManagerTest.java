/*
 * Raises a CRITICAL error with a string resource through ErrorDisplayManager, then checks the
 * dialog's title, message and OK button. It then clicks OK and runs the main looper, after which
 * the activity must be finishing.
 */
package com.brivovik.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorDisplayManagerTest {

	@Test
	public void showsMessageAndOkFinishesActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The message resource is looked up by name at run time rather than through the generated
		// R class.
		int msg = activity.getResources().getIdentifier("ve_common_err_config_file", "string", activity.getPackageName());
		new ErrorDisplayManager(activity).SetError(ErrorDisplayManager.LOG_LEVEL.CRITICAL, msg, true);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(msg), shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the looper lets the work posted by the OK click take effect before isFinishing
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
