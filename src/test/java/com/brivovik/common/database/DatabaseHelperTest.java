/*
 * Checks the bundled history database through DatabaseHelper's shared instance. A text saved by
 * IntentManager must appear, at version 15, as one joined content and page row whose page file
 * holds the text. A context whose assets lack the configuration must make getInstance return null.
 * tearDown closes the instance so the next test opens it afresh.
 */
package com.brivovik.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;

import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.util.FileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@After
	public void tearDown() {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	@Test
	public void bundledDatabaseOpensAtVersion15AndKeepsASavedText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TypeText text = new TypeText();
		text.setData("hello note", "Note title");

		// The returned keys are the contents number, then the page id; together they select
		// exactly one joined row.
		String[] saved = IntentManager.get().insertTextData(activity, 0, text);
		assertNotNull(saved);

		DatabaseHelper db = DatabaseHelper.getInstance(activity);
		assertEquals(15, db.getVersion());
		Cursor cur = db.rawQuery("SELECT a.logical_title, b.page_no, b.filepath FROM VMRCONTM_T a, VMRCFLPG_T b "
				+ "WHERE a.contents_no = b.contents_no AND b.contents_no = ? AND b.page_id = ?", new String[] { saved[0], saved[1] });
		assertEquals(1, cur.getCount());
		assertEquals("Note title", cur.getString(0));
		assertEquals("1", cur.getString(1));
		// filepath names a file that holds the note body; the body is not stored in the row.
		assertEquals("hello note", FileManager.readFileToString(cur.getString(2)));
		cur.close();
	}

	@Test
	public void withoutItsConfigurationTheHistoryDoesNotOpen() {
		// an application whose assets lack brivovik_config.ini
		ContextWrapper noConfig = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				// Returns the framework's system assets, which do not contain the application's
				// config file.
				return Resources.getSystem().getAssets();
			}
		};
		assertNull(DatabaseHelper.getInstance(noConfig));
	}
}
