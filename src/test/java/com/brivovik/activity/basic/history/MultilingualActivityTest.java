/*
 * Reads one note in three languages, hands the list to IntentManager.displayMultiLingualData, and
 * follows MultilingualActivity as it picks one entry, stores it and passes on to NoteActivity. The
 * device locale is set with @Config qualifiers: Japanese picks the Japanese text, and French, for
 * which no entry exists, falls back to English.
 */
package com.brivovik.activity.basic.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.FileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MultilingualActivityTest {

	@After
	public void tearDown() {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	private static TypeText text(int language, String text) {
		TypeText contents = new TypeText(language);
		// Every entry gets the same title and only the text differs, which is what the locale
		// checks compare.
		contents.setData(text, "Welcome");
		return contents;
	}

	/** Reads a note in Korean (1), English (2) and Japanese (3) and returns the text shown. */
	private static String shownText() {
		ArrayList<ContentsType> read = new ArrayList<ContentsType>();
		read.add(text(1, "Hwan-yeong"));
		read.add(text(2, "Welcome"));
		read.add(text(3, "Youkoso"));

		Activity host = HistoryFixture.host();
		IntentManager.get().displayMultiLingualData(host, read);
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(MultilingualActivity.class.getName(), chooser.getComponent().getClassName());

		MultilingualActivity multilingual = Robolectric.buildActivity(MultilingualActivity.class, chooser).setup().get();
		// The chooser finishes during setup and starts NoteActivity itself, so it never stays on
		// screen.
		assertTrue(multilingual.isFinishing());
		Intent note = shadowOf(multilingual).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
		// The chosen text is read back from the stored page file rather than from a view, which
		// shows which language was actually saved.
		String[] files = HistoryFixture.pageFiles(host, note.getStringExtra("contents_no"));
		return new String(FileManager.readFile(files[0]));
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void showsTheContentInTheDeviceLanguage() {
		assertEquals("Youkoso", shownText());
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void fallsBackToEnglish() {
		assertEquals("Welcome", shownText());
	}
}
