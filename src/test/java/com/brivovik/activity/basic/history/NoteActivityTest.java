/*
 * Exercises NoteActivity, the paged text viewer, on books saved through HistoryFixture as one
 * content with one text page per chapter. saveBook stores the pages in turn, and open() starts the
 * screen at a page id or at none, then idles the main looper. The tests cover page turning and its
 * counter, deleting pages down to the whole content, text size and colour kept across openings,
 * speech with its speed choice, memo editing through TextEditActivity, and the translate and share
 * screens. Menu actions are made by calling onOptionsItemSelected with RoboMenuItem ids rather
 * than through an inflated menu.
 */
package com.brivovik.activity.basic.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.brivovik.activity.common.TextEditActivity;
import com.brivovik.activity.common.share.ShareActivity;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.Preference;
import com.brivovik.common.widget.TextSizeWidget;
import com.brivovik.extern.translate.TranslateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

	@After
	public void tearDown() {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/**
	 * Each save passes the same book title and a page id equal to the loop counter, so the pages
	 * join one content; the number from the last save is returned, and it is null when pages is
	 * zero.
	 */
	private static String saveBook(Activity host, int pages) {
		String contentsNo = null;
		for (int i = 1; i <= pages; i++) {
			contentsNo = HistoryFixture.saveText(host, "Chapter " + i, "text " + i, "Storybook", Integer.toString(i))[0];
		}
		return contentsNo;
	}

	private static NoteActivity open(String contentsNo, String pageId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class);
		intent.putExtra("contents_no", contentsNo);
		intent.putExtra("page_id", pageId);
		NoteActivity note = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return note;
	}

	private static TextView text(Activity note, String name) {
		return (TextView) note.findViewById(HistoryFixture.id(note, name, "id"));
	}

	private static void click(Activity note, String name) {
		note.findViewById(HistoryFixture.id(note, name, "id")).performClick();
	}

	/**
	 * The main looper is idled after the menu call so any work it posts, such as a delete, is done
	 * before the checks.
	 */
	private static void menu(Activity note, String item) {
		note.onOptionsItemSelected(new RoboMenuItem(HistoryFixture.id(note, item, "id")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pagesTurnWithCounterAndStopAtBothEnds() {
		Activity host = HistoryFixture.host();
		String contentsNo = saveBook(host, 3);

		NoteActivity note = open(contentsNo, "1");
		assertEquals("text 1", text(note, "ve_act_bas_his_note").getText().toString());
		// The counter shows current over total, 1/3 for three pages, and its content description
		// spells that out for screen readers.
		assertEquals("1/3", text(note, "ve_act_bas_his_text_pageinfo").getText().toString());
		assertEquals("Page 1 of 3", text(note, "ve_act_bas_his_text_pageinfo").getContentDescription().toString());
		// The window title is the book title shared by all the pages, not a chapter title.
		assertEquals("Storybook", note.getTitle().toString());

		// At either end the page stays where it is and a toast explains why: prev on page 1
		// reports the first page, and next on page 3 reports the last.
		click(note, "ve_act_bas_his_icon_prev");
		assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());
		click(note, "ve_act_bas_his_icon_next");
		click(note, "ve_act_bas_his_icon_next");
		assertEquals("text 3", text(note, "ve_act_bas_his_note").getText().toString());
		assertEquals("3/3", text(note, "ve_act_bas_his_text_pageinfo").getText().toString());
		click(note, "ve_act_bas_his_icon_next");
		assertEquals("This is the last page", ShadowToast.getTextOfLatestToast());
		click(note, "ve_act_bas_his_icon_prev");
		assertEquals("text 2", text(note, "ve_act_bas_his_note").getText().toString());
	}

	@Test
	public void deletingAPageShowsTheOneBeforeAndTheLastPageTakesTheContent() {
		Activity host = HistoryFixture.host();
		String contentsNo = saveBook(host, 2);
		String[] files = HistoryFixture.pageFiles(host, contentsNo);

		// Deleting page 2 of two removes its file and falls back to page 1, so the counter reads
		// 1/1 and the navigator hides because there is nowhere to turn.
		NoteActivity note = open(contentsNo, "2");
		menu(note, "ve_act_bas_his_menu_delete");
		assertFalse(new File(files[1]).exists());
		assertEquals("text 1", text(note, "ve_act_bas_his_note").getText().toString());
		assertEquals("1/1", text(note, "ve_act_bas_his_text_pageinfo").getText().toString());
		assertEquals(View.GONE, note.findViewById(HistoryFixture.id(note, "ve_act_bas_his_page_navigator", "id")).getVisibility());

		// Deleting the last remaining page removes the whole content: the header row goes, the
		// folder that held the page files is gone from disk, and the screen finishes.
		menu(note, "ve_act_bas_his_menu_delete");
		assertEquals(0, HistoryFixture.column(host, "SELECT contents_no FROM VMRCONTM_T", null).length);
		assertFalse(new File(files[0]).getParentFile().exists());
		assertTrue(note.isFinishing());
	}

	@Test
	public void textSizeAndColourChangeTheTextAndAreKept() {
		Activity host = HistoryFixture.host();
		String contentsNo = saveBook(host, 2);

		NoteActivity note = open(contentsNo, null);
		View settings = note.findViewById(HistoryFixture.id(note, "ve_act_bas_his_noteactivitysetting_layout", "id"));
		// The settings panel starts hidden, and opening it hides the page navigator in its place.
		assertEquals(View.GONE, settings.getVisibility());
		menu(note, "ve_act_bas_his_menu_setting");
		assertEquals(View.VISIBLE, settings.getVisibility());
		assertEquals(View.GONE, note.findViewById(HistoryFixture.id(note, "ve_act_bas_his_page_navigator", "id")).getVisibility());

		// One press on the large icon stores a size of 24, checked below, and the colour icon
		// switches the text to white.
		click(note, "ve_com_wid_icon_large");
		click(note, "ve_com_wid_icon_color");
		TextView body = text(note, "ve_act_bas_his_note");
		assertEquals(Color.WHITE, body.getCurrentTextColor());
		float larger = body.getTextSize();

		// A second screen on the same content shows the same size and colour, so both were kept in
		// preferences and not only in the first screen's views.
		NoteActivity again = open(contentsNo, null);
		TextView bodyAgain = text(again, "ve_act_bas_his_note");
		assertEquals(larger, bodyAgain.getTextSize(), 0.01f);
		assertEquals(Color.WHITE, bodyAgain.getCurrentTextColor());
		assertEquals(24f, again.getSharedPreferences(TextSizeWidget.USER_PREFERENCE, 0).getFloat(TextSizeWidget.PREF_USER_TEXTSIZE, 0), 0.01f);
	}

	private static boolean menuHas(Activity note, String item) {
		RoboMenu menu = new RoboMenu(note);
		// onPrepareOptionsMenu fills a fresh RoboMenu, so an item is found only if the screen adds
		// it in its current state; this shows whether start or stop is offered.
		note.onPrepareOptionsMenu(menu);
		return menu.findItem(HistoryFixture.id(note, item, "id")) != null;
	}

	@Test
	public void speechStartsAndStopsAndItsSpeedIsKept() {
		Activity host = HistoryFixture.host();
		String contentsNo = saveBook(host, 1);

		NoteActivity note = open(contentsNo, null);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The default locale is registered as available so the engine accepts the language set on
		// init, and onInit is then fired by hand with SUCCESS.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

		// Start is called without idling, and the spoken text is checked straight away.
		note.onOptionsItemSelected(new RoboMenuItem(HistoryFixture.id(note, "ve_act_bas_his_menu_tts_start", "id")));
		assertEquals("text 1", tts.getLastSpokenText());
		// While it speaks the menu offers stop.
		assertTrue(menuHas(note, "ve_act_bas_his_menu_tts_stop"));
		menu(note, "ve_act_bas_his_menu_tts_stop");
		assertTrue(tts.isStopped());
		assertTrue(menuHas(note, "ve_act_bas_his_menu_tts_start"));

		menu(note, "ve_act_bas_his_menu_tts_speed");
		// The speed dialog is a single-choice list; with no speed saved yet it opens at position
		// 2, and the position clicked is the value stored under KEY_TTS_SPEED.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(3, Preference.get(note).getPreference(Preference.KEY_TTS_SPEED, -1));

		NoteActivity again = open(contentsNo, null);
		menu(again, "ve_act_bas_his_menu_tts_speed");
		// The newly opened screen preselects the stored speed, 3, so the choice survives across
		// openings.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void memoIsEditedInTextEditAndSaved() {
		Activity host = HistoryFixture.host();
		String contentsNo = saveBook(host, 1);

		NoteActivity note = open(contentsNo, null);
		menu(note, "ve_act_bas_his_menu_edit");
		Intent edit = shadowOf(note).getNextStartedActivity();
		assertEquals(TextEditActivity.class.getName(), edit.getComponent().getClassName());
		// The editor opens titled Edit memo, with no request extra because the page has no memo
		// yet.
		assertEquals("Edit memo", edit.getStringExtra("title"));
		assertNull(edit.getStringExtra("request"));

		// receiveResult delivers an OK result as if the editor had returned, with the new memo
		// under response; the screen saves it to the page's memo column and shows a Saved toast.
		shadowOf(note).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("response", "Read again"));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("Read again", HistoryFixture.column(host, "SELECT memo FROM VMRCFLPG_T WHERE contents_no = ?", new String[] { contentsNo })[0]);

		NoteActivity again = open(contentsNo, null);
		menu(again, "ve_act_bas_his_menu_edit");
		// On reopening, the saved memo is sent as request so the editor starts from it.
		assertEquals("Read again", shadowOf(again).getNextStartedActivity().getStringExtra("request"));
	}

	@Test
	public void translateAndShareOpenTheirScreens() {
		Activity host = HistoryFixture.host();
		String contentsNo = saveBook(host, 1);

		NoteActivity note = open(contentsNo, null);
		// Translate is a button on this screen rather than a menu item, and it sends the body text
		// with SRC_VE_LANG 0.
		click(note, "ve_act_vas_his_btn_translate");
		Intent translate = shadowOf(note).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), translate.getComponent().getClassName());
		assertEquals("text 1", translate.getStringExtra("SRC_TEXT"));
		assertEquals(0, translate.getIntExtra("SRC_VE_LANG", -1));

		// Share is a menu item and opens ShareActivity.
		menu(note, "ve_act_bas_his_menu_share");
		assertEquals(ShareActivity.class.getName(), shadowOf(note).getNextStartedActivity().getComponent().getClassName());
	}
}
