/*
 * Checks MedicineViewActivity against a medicine saved through HistoryFixture: its text and title,
 * speech through the TextToSpeech shadow, the text-size setting and translate menus, and deletion.
 * Each test saves a fresh entry, opens it with the extras the history list sends, and idles the
 * main looper so work posted during creation runs before the asserts.
 */
package com.brivovik.activity.basic.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.widget.TextSizeWidget;
import com.brivovik.extern.translate.TranslateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MedicineViewActivityTest {

	@After
	public void tearDown() {
		// The shared helper is closed after each test so the database opened during it is
		// released.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** Opens the medicine the way the history list does. */
	private static MedicineViewActivity open(String contentsNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineViewActivity.class);
		// These two extras are all the screen receives; when it is opened this way, the apply
		// button is expected to stay hidden.
		intent.putExtra("HISTORYACTIVITY_REQUEST_FROM", 1);
		intent.putExtra("contents_no", contentsNo);
		MedicineViewActivity medicine = Robolectric.buildActivity(MedicineViewActivity.class, intent).setup().get();
		// Idling runs anything posted to the main looper during setup, so the views are filled
		// before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return medicine;
	}

	private static View view(Activity medicine, String name) {
		return medicine.findViewById(HistoryFixture.id(medicine, name, "id"));
	}

	@Test
	public void showsTheTextAndSpeaksIt() {
		Activity host = HistoryFixture.host();
		// saveMedicine returns the saved keys, with the content number at index 0.
		String[] saved = HistoryFixture.saveMedicine(host, "Cough syrup", "3 times a day");

		MedicineViewActivity medicine = open(saved[0]);
		assertEquals("3 times a day", ((TextView) view(medicine, "ve_act_bas_his_text_contents")).getText().toString());
		assertEquals("Cough syrup", medicine.getTitle().toString());
		assertEquals(View.GONE, view(medicine, "ve_act_bas_his_btn_apply").getVisibility());

		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The shadow engine's init callback is fired by hand with SUCCESS so the screen treats
		// speech as ready before play is pressed.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// One button toggles playback: the first press speaks the body and relabels the button
		// Stop, and the second press stops the engine and relabels it Play.
		view(medicine, "ve_act_bas_his_btn_play_view").performClick();
		assertEquals("3 times a day", tts.getLastSpokenText());
		assertEquals("Stop", ((Button) view(medicine, "ve_act_bas_his_btn_play_view")).getText().toString());
		view(medicine, "ve_act_bas_his_btn_play_view").performClick();
		assertTrue(tts.isStopped());
		assertEquals("Play", ((Button) view(medicine, "ve_act_bas_his_btn_play_view")).getText().toString());
	}

	@Test
	public void textSizeAndTranslate() {
		Activity host = HistoryFixture.host();
		String[] saved = HistoryFixture.saveMedicine(host, "Cough syrup", "3 times a day");

		MedicineViewActivity medicine = open(saved[0]);
		// The menu item is fed straight to onOptionsItemSelected as a RoboMenuItem holding the
		// looked-up id, without inflating any menu.
		medicine.onOptionsItemSelected(new RoboMenuItem(HistoryFixture.id(medicine, "ve_act_bas_his_menu_setting", "id")));
		assertEquals(View.VISIBLE, view(medicine, "ve_act_bas_his_noteactivitysetting_layout").getVisibility());
		// The small-text icon stores the size in the TextSizeWidget preferences; after one press
		// the stored value is 12.
		view(medicine, "ve_com_wid_icon_small").performClick();
		assertEquals(12f, medicine.getSharedPreferences(TextSizeWidget.USER_PREFERENCE, 0).getFloat(TextSizeWidget.PREF_USER_TEXTSIZE, 0), 0.01f);

		medicine.onOptionsItemSelected(new RoboMenuItem(HistoryFixture.id(medicine, "ve_act_bas_his_menu_translate", "id")));
		Intent translate = shadowOf(medicine).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), translate.getComponent().getClassName());
		// Translate passes the text shown on screen as SRC_TEXT.
		assertEquals("3 times a day", translate.getStringExtra("SRC_TEXT"));
	}

	@Test
	public void deleteRemovesTheContentAndItsFile() {
		Activity host = HistoryFixture.host();
		String[] saved = HistoryFixture.saveMedicine(host, "Cough syrup", "3 times a day");
		// The first stored file path is kept before opening so the test can check afterwards that
		// the file is gone from disk.
		File file = new File(HistoryFixture.pageFiles(host, saved[0])[0]);

		MedicineViewActivity medicine = open(saved[0]);
		// The delete button acts at once, with no dialog: the toast, the emptied table, the
		// missing file and the finishing screen are all checked right after the click.
		view(medicine, "ve_act_bas_his_btn_delete").performClick();

		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, HistoryFixture.column(host, "SELECT contents_no FROM VMRCONTM_T", null).length);
		assertFalse(file.exists());
		assertTrue(medicine.isFinishing());
	}
}
