/*
 * Runs a real backup and restore through SettingActivity's buttons under Robolectric, with
 * external storage marked mounted and SQLite set to write-ahead-log compatibility mode. Notes are
 * saved through IntentManager and read back through HistoryListActivity. Every backup or restore
 * is confirmed on its alert, then the test waits until a new result alert appears and the progress
 * dialog has closed, because the work runs off the main thread. restoreFrom() answers the file
 * explorer's intent with a FILE_PATH result. The refusal test builds a foreign backup from the
 * class's private constants, read by reflection. tearDown closes the shared DatabaseHelper and
 * resets the WAL flag.
 */
package com.brivovik.common.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.activity.basic.history.HistoryListActivity;
import com.brivovik.activity.common.IntentManager;
import com.brivovik.activity.common.setting.SettingActivity;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.Crypto;
import com.brivovik.common.util.FileManager;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupAndRestoreTest {

	private Context mContext;
	private String mAppName;

	@Before
	public void setUp() {
		// External storage is marked mounted because the backup file is written under
		// Environment.getExternalStorageDirectory().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mContext = RuntimeEnvironment.getApplication();
		// Both the backup folder and the backup file are named after the application label, as the
		// bak path in the first test shows.
		mAppName = mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo()).toString();
		// As on the phones that open databases in write-ahead-log mode by default
		setCompatibilityWal("legacy_compatibility_wal_enabled=true");
	}

	/**
	 * Calls the hidden SQLiteCompatibilityWalFlags.init by reflection; tearDown passes null to
	 * undo the setting for later tests in the same process.
	 */
	private static void setCompatibilityWal(String flags) {
		ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(BackupAndRestoreTest.class.getClassLoader(),
				"android.database.sqlite.SQLiteCompatibilityWalFlags"), "init", ClassParameter.from(String.class, flags));
	}

	@After
	public void tearDown() {
		// DatabaseHelper is one shared instance, so it is closed after each test; getInstance can
		// return null, as DatabaseHelperTest shows for a context without its config.
		DatabaseHelper helper = DatabaseHelper.getInstance(mContext);
		if (helper != null) helper.close();
		setCompatibilityWal(null);
	}

	/** Saves a note the way a scan does */
	private static String save(Activity host, String title) {
		TypeText contents = new TypeText();
		// The body is built from the title, so each note stores different text.
		contents.setData("text of " + title, title, null, "1", "1");
		// insertTextData returns the new keys; element 0 is the contents number, which the first
		// test later uses to delete a note.
		return IntentManager.get().insertTextData(host, 0, contents)[0];
	}

	/** The titles the history list shows, sorted */
	private static String listedTitles() {
		HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		// Runs what the list posted to the main looper, so its rows are filled before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) list.findViewById(id(list, "ve_act_bas_his_list", "id"));
		List<String> titles = new ArrayList<String>();
		// Only rows laid out as children are seen, and rows without a title view are skipped;
		// sorting makes the result independent of list order, giving for example [Note A, Note B].
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView title = (TextView) lv.getChildAt(i).findViewById(id(list, "ve_common_textTitle", "id"));
			if (title != null) titles.add(title.getText().toString());
		}
		Collections.sort(titles);
		return titles.toString();
	}

	private static int id(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	/** The last shown alert that is not the wait dialog */
	private static AlertDialog lastAlert() {
		AlertDialog last = null;
		// getShownDialogs keeps every dialog shown in the test, in order, so the last match is the
		// newest; ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) last = (AlertDialog) d;
		}
		return last;
	}

	private static boolean waitDialogShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) return true;
		}
		return false;
	}

	/** Presses OK on the confirm dialog and waits for the result dialog; returns its message */
	private static String confirmAndWait(Activity activity) throws Exception {
		AlertDialog confirm = lastAlert();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls up to 600 times at 50 ms, about 30 s, idling the main looper each round so the
		// background job's posted result can show; the loop ends as soon as a different alert is
		// the newest.
		for (int i = 0; i < 600 && lastAlert() == confirm; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog result = lastAlert();
		// If the wait ran out, the newest alert is still the confirm dialog, and this assertion
		// fails.
		assertNotSame(confirm, result);
		// The wait dialog closes (on its own thread) once the result shows
		for (int i = 0; i < 100 && waitDialogShowing(); i++) Thread.sleep(50);
		assertFalse(waitDialogShowing());
		return shadowOf(result).getMessage().toString();
	}

	private static String backupMessage(Activity activity, int n) {
		// Message n is the string resource ending in n: 0 is what both a successful backup and a
		// successful restore show, and BackupAndRestore's ERROR_ constants select the failure
		// texts.
		return activity.getString(id(activity, "ve_common_setting_backup_" + n, "string"));
	}

	private String restoreFrom(SettingActivity activity, String path) throws Exception {
		activity.findViewById(id(activity, "ve_act_com_set_btn_restore", "id")).performClick();
		Intent explorer = shadowOf(activity).getNextStartedActivity();
		// receiveResult hands the explorer's own intent back with RESULT_OK, which brings up the
		// confirm dialog that confirmAndWait then accepts.
		shadowOf(activity).receiveResult(explorer, Activity.RESULT_OK, new Intent().putExtra("FILE_PATH", path));
		return confirmAndWait(activity);
	}

	@Test
	public void restoreBringsBackTheBackedUpHistory() throws Exception {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Trace: before the backup the list is [Note A, Note B]; after A is deleted and C added it
		// is [Note B, Note C]; the restore must bring back exactly the first list, so C
		// disappears.
		String first = save(activity, "Note A");
		save(activity, "Note B");
		assertEquals("[Note A, Note B]", listedTitles());

		activity.findViewById(id(activity, "ve_act_com_set_btn_backup", "id")).performClick();
		assertEquals(backupMessage(activity, 0), confirmAndWait(activity));
		File bak = new File(Environment.getExternalStorageDirectory(), mAppName + "/backup/" + mAppName + ".bak");
		assertTrue(bak.isFile());

		// Deleting only Note A's content row by its contents number is enough to drop it from the
		// list.
		DatabaseHelper.getInstance(mContext).delete("DELETE FROM VMRCONTM_T WHERE contents_no = ?", new String[] { first });
		save(activity, "Note C");
		assertEquals("[Note B, Note C]", listedTitles());

		assertEquals(backupMessage(activity, 0), restoreFrom(activity, bak.getAbsolutePath()));
		assertEquals("[Note A, Note B]", listedTitles());
	}

	@Test
	public void restoreRefusesFilesThatAreNotThisAppsBackups() throws Exception {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Plain bytes that are not a zip archive must give ERROR_INVALID_ZIP.
		File notZip = new File(Environment.getExternalStorageDirectory(), "other.bak");
		FileOutputStream out = new FileOutputStream(notZip);
		out.write("not an archive".getBytes());
		out.close();
		assertEquals(backupMessage(activity, BackupAndRestore.ERROR_INVALID_ZIP), restoreFrom(activity, notZip.getAbsolutePath()));

		// A backup archive made the same way by another package
		File dir = new File(mContext.getCacheDir(), "other");
		dir.mkdirs();
		// The info file name, section, keys and zip password are read from BackupAndRestore
		// itself, so this archive differs from a real backup only in its package name.
		String info = ReflectionHelpers.getStaticField(BackupAndRestore.class, "BACKUP_INFO");
		File plain = new File(mContext.getCacheDir(), "plain.inf");
		// The database name and version are this app's own, leaving the package name as the only
		// mismatch.
		String[][] keys = { { "KEY_PACKAGE_NAME", "com.example.other" }, { "KEY_DB_NAME", DatabaseHelper.READER_DB_NAME },
				{ "KEY_DB_VER", "" + DatabaseHelper.READER_DB_VERSION } };
		for (String[] key : keys) {
			FileManager.writeProfileString(plain.getAbsolutePath(), (String) ReflectionHelpers.getStaticField(BackupAndRestore.class, "SECTION_NAME"),
					(String) ReflectionHelpers.getStaticField(BackupAndRestore.class, key[0]), key[1]);
		}
		// The info file is encrypted with the fixed key into the folder before zipping, the form
		// in which the restore reads it.
		Crypto.cryptFileWithFixedKey(plain.getAbsolutePath(), new File(dir, info).getAbsolutePath(), true);
		ZipParameters param = new ZipParameters();
		param.setEncryptFiles(true);
		param.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
		// With the root folder excluded, the info file sits at the archive root rather than under
		// other/.
		param.setIncludeRootFolder(false);
		param.setPassword((String) ReflectionHelpers.getStaticField(BackupAndRestore.class, "PASSWORD"));
		File other = new File(Environment.getExternalStorageDirectory(), "other_app.bak");
		new ZipFile(other).addFolder(dir, param);
		// A foreign package is rejected while the info is read, giving ERROR_READ_INFO rather than
		// the invalid-zip message.
		assertEquals(backupMessage(activity, BackupAndRestore.ERROR_READ_INFO), restoreFrom(activity, other.getAbsolutePath()));
	}
}
