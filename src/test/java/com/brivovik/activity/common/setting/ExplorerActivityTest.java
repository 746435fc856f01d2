/*
 * Exercises the file browser used to pick a backup file, rooted at a temporary folder by pointing
 * DefineCode.strExtStore at it for each test. The helpers read the path label, read the names in
 * the list and tap list rows. The tests check the listing order, moving down into folders and back
 * up, the chosen file returned as "FILE_PATH", and what happens at the root.
 */
package com.brivovik.activity.common.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.common.DefineCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so files made by
	 * one test never show up in another.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private String mSavedRoot;
	private File mRoot;

	@Before
	public void setUp() throws Exception {
		// strExtStore is static and shared by every test in the run. Its old value is kept here
		// and put back in tearDown, so the temporary path does not stay set once this class ends.
		mSavedRoot = DefineCode.strExtStore;
		mRoot = mFolder.getRoot();
		DefineCode.strExtStore = mRoot.getAbsolutePath();
	}

	@After
	public void tearDown() {
		DefineCode.strExtStore = mSavedRoot;
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/**
	 * Joins the strFileName of every adapter item with single spaces and trims the ends, so an
	 * empty list gives "".
	 */
	private static String names(ExplorerActivity activity) {
		ListView list = activity.findViewById(id(activity, "ve_act_com_set_list_explorer"));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((ExplorerActivity.FileInformation) list.getAdapter().getItem(i)).strFileName).append(' ');
		}
		return sb.toString().trim();
	}

	private static void tap(ExplorerActivity activity, int position) {
		ListView list = activity.findViewById(id(activity, "ve_act_com_set_list_explorer"));
		// Goes through the list's item-click listener with the position used as both position and
		// id; no row view is passed.
		list.performItemClick(null, position, position);
	}

	private static String path(ExplorerActivity activity) {
		return ((TextView) activity.findViewById(id(activity, "ve_act_com_set_text_explorer_path"))).getText().toString();
	}

	@Test
	public void listsFoldersThenBackupsAndReturnsChosenFile() throws Exception {
		new File(mRoot, "zeta").mkdir();
		File app = new File(mRoot, "App/backup");
		app.mkdirs();
		new File(mRoot, "b.bak").createNewFile();
		new File(mRoot, "A.bak").createNewFile();
		new File(mRoot, "note.txt").createNewFile();
		new File(app, "App.bak").createNewFile();

		ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
		assertEquals(mRoot.getAbsolutePath(), path(activity));
		// Folders are listed before .bak files, each group in name order, and note.txt is left
		// out.
		assertEquals("App zeta A.bak b.bak", names(activity));

		// Row 0 is App, and its only entry is the backup folder.
		tap(activity, 0);
		assertEquals("backup", names(activity));
		tap(activity, 0);
		assertEquals("App.bak", names(activity));
		// Going up from App/backup returns to App, not to the root.
		activity.findViewById(id(activity, "ve_act_com_set_btn_explorer_up")).performClick();
		assertEquals(new File(mRoot, "App").getAbsolutePath(), path(activity));
		// The first tap goes into backup again and the second picks App.bak, which finishes the
		// screen with that file's absolute path.
		tap(activity, 0);
		tap(activity, 0);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(new File(app, "App.bak").getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("FILE_PATH"));
	}

	@Test
	public void upStopsAtRootEmptyFolderShowsAndEmptyRootCloses() throws Exception {
		new File(mRoot, "empty").mkdir();
		ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
		// Going up at the root leaves the path unchanged and keeps the screen open.
		activity.findViewById(id(activity, "ve_act_com_set_btn_explorer_up")).performClick();
		assertEquals(mRoot.getAbsolutePath(), path(activity));
		assertFalse(activity.isFinishing());

		// An empty folder still opens and shows an empty list.
		tap(activity, 0);
		assertFalse(activity.isFinishing());
		assertEquals(new File(mRoot, "empty").getAbsolutePath(), path(activity));
		assertEquals("", names(activity));

		// Once "empty" is deleted, going up reaches a root with nothing to list. That closes the
		// screen and shows the SD file error toast.
		new File(mRoot, "empty").delete();
		activity.findViewById(id(activity, "ve_act_com_set_btn_explorer_up")).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(activity.getResources().getIdentifier("ve_common_err_sd_file", "string",
				activity.getPackageName())), ShadowToast.getTextOfLatestToast());
	}
}
