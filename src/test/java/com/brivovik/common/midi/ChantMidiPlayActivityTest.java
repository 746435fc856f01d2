/*
 * Opens ChantMidiPlayActivity the way the history list does, after saving a MIDI song through
 * IntentManager, and drives playback through its buttons while polling MidiPlayerMgr's status.
 * Each open keeps its ActivityController, so tearDown can pause, stop and destroy the screen
 * before closing the shared DatabaseHelper. Playback needs a buffer measurement first:
 * openMeasured reports 740 through onMidiSamplingWave and idles the main looper before any button
 * is pressed. Timing checks mix idleFor on the main looper with real sleeps, because the player's
 * timer and play thread run outside that looper.
 */
package com.brivovik.common.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivovik.StandIns;
import com.brivovik.activity.common.IntentManager;
import com.brivovik.activity.common.share.ShareActivity;
import com.brivovik.common.code.type.TypeMedia;
import com.brivovik.common.code.type.TypeMidi;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.midi.sheetmusic.MidiSong;
import com.brivovik.common.widget.ImageZoomToMove;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The chant player on the engine stand-in, opened the way IntentManager opens a gospel song.
 */
@RunWith(RobolectricTestRunner.class)
public class ChantMidiPlayActivityTest {

	private Activity mHost;
	private ActivityController<ChantMidiPlayActivity> mController;

	@Before
	public void setUp() {
		// A plain activity hosts the database and the IntentManager inserts for every test.
		mHost = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (mController != null) {
			// mController is set only by tests that opened a player; the others go straight to
			// closing the database.
			mController.pause().stop().destroy();
		}
		DatabaseHelper.getInstance(mHost).close();
	}

	/** Saves a gospel song (category 복음성가) as a MIDI code and opens it from the history list. */
	private ChantMidiPlayActivity openGospel() {
		return openGospel("gospel.mid");
	}

	private ChantMidiPlayActivity openGospel(String fileName) {
		TypeMidi midi = new TypeMidi(0);
		midi.setVmPath("복음성가/1");
		// fileName is the only thing that varies between opens, and some names change what the
		// player offers, as the share and score tests show; this song lasts 2250 ms by the seek
		// bar.
		midi.setData("Gospel song", MidiSong.song("Melody", "Piano"), fileName, 1, 1);
		IntentManager.get().insertMidiData(mHost, midi);
		// HistoryOpen.newest gives the intent the history list would start for the newest entry;
		// the assertion checks that this song is routed to the chant player.
		Intent intent = HistoryOpen.newest();
		assertEquals(ChantMidiPlayActivity.class.getName(), intent.getComponent().getClassName());
		mController = Robolectric.buildActivity(ChantMidiPlayActivity.class, intent).setup();
		return mController.get();
	}

	/** The first start measures the audio buffer; AudioTrack markers never fire here. */
	private ChantMidiPlayActivity openMeasured() {
		ChantMidiPlayActivity activity = openGospel();
		// Reporting 740 is what lets the player derive the 6 that the first test finds saved.
		activity.onMidiSamplingWave(740);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private View view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/**
	 * Lets the screen's 500 ms timer (its own thread) and the engine's play thread run, running
	 * what they post, until the player reaches the status (at most 10 s).
	 */
	private static void awaitStatus(int status) throws InterruptedException {
		// Up to 100 rounds of 100 ms, each idling the main looper so posted updates run; the final
		// assertion reports the status actually reached.
		for (int i = 0; i < 100 && status() != status; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(status, status());
	}

	private static int status() {
		return MidiPlayerMgr.get().GetMidiPlayerStatus();
	}

	@Test
	public void firstStartInstallsEngineFilesThenPlaysPausesResumesToTheEnd() throws Exception {
		ChantMidiPlayActivity activity = openGospel();
		// The first open copies gm.cfg into the app's files directory and shows a dialog that is
		// gone once playback is under way.
		assertTrue(new File(activity.getFilesDir(), "gm.cfg").exists());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		activity.onMidiSamplingWave(740);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, activity.getSharedPreferences(ChantMidiPlayActivity.PREF_MIDI_SAMPLING, Context.MODE_PRIVATE)
				.getInt(ChantMidiPlayActivity.PREF_MIDI_SAMPLING, 0));
		SeekBar seek = (SeekBar) view(activity, "ve_com_mid_seekslider");
		// A 2250 ms song gives a seek bar maximum of 2250 and a remaining time of -0:02, counted
		// in whole seconds.
		assertEquals(2250, seek.getMax());
		assertEquals("-0:02", ((TextView) view(activity, "ve_com_mid_remainduration")).getText().toString());

		View play = view(activity, "ve_com_mid_playbtn");
		play.performClick();
		awaitStatus(MidiPlayerMgr.MIDI_STATUS_PLAY);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// idleFor advances the main looper clock by 1000 ms while the short real sleep lets the
		// play thread catch up; the engine time must land between 1000 and 1099 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Thread.sleep(100);
		int time = MidiPlayerMgr.get().GetCurrentMidiTime();
		assertTrue("" + time, time >= 1000 && time < 1100);

		play.performClick();
		assertEquals(MidiPlayerMgr.MIDI_STATUS_PAUSE, status());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Thread.sleep(100);
		// While paused, the engine time must not move at all, despite another second of looper
		// time.
		assertEquals(time, MidiPlayerMgr.get().GetCurrentMidiTime());

		play.performClick();
		assertEquals(MidiPlayerMgr.MIDI_STATUS_PLAY, status());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// After resuming, 2000 ms more covers the remaining 1151 to 1250 ms, so the player stops
		// and the seek bar returns to 0.
		awaitStatus(MidiPlayerMgr.MIDI_STATUS_STOP);
		assertEquals(0, seek.getProgress());
	}

	@Test
	public void keyChangeWhilePlayingIsAppliedAndPlayResumes() throws Exception {
		ChantMidiPlayActivity activity = openMeasured();
		view(activity, "ve_com_mid_playbtn").performClick();
		awaitStatus(MidiPlayerMgr.MIDI_STATUS_PLAY);

		view(activity, "ve_com_mid_keyupbtn").performClick();
		// Each key press shows the new key as a toast: 1 after one press up from 0.
		assertEquals("Key: 1", ShadowToast.getTextOfLatestToast());
		// Key and tempo presses are held until the engine reports the key applied.
		assertEquals(1, activity.m_nKeyTempoClickFlag);
		// Polls up to 10 s for the flag to clear, idling the looper so the engine's report is
		// delivered; playback must still be running afterwards.
		for (int i = 0; i < 100 && activity.m_nKeyTempoClickFlag != 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, activity.m_nKeyTempoClickFlag);
		assertEquals(MidiPlayerMgr.MIDI_STATUS_PLAY, status());
		assertTrue(((TextView) view(activity, "ve_com_mid_midiinfotxtview")).getText().toString().contains("Key: 1"));
	}

	@Test
	public void verseSeekRefrainAndBookmark() throws Exception {
		ChantMidiPlayActivity activity = openMeasured();
		SeekBar seek = (SeekBar) view(activity, "ve_com_mid_seekslider");
		view(activity, "ve_com_mid_playbtn").performClick();
		awaitStatus(MidiPlayerMgr.MIDI_STATUS_PLAY);
		view(activity, "ve_com_mid_verseplusbtn").performClick();
		assertEquals("Verse +1", ShadowToast.getTextOfLatestToast());
		// One more verse doubles the seek bar to two verses of 2250 ms, 4500 in all; 3000 then
		// lies 750 ms into the second verse.
		assertEquals(4500, seek.getMax());
		seek.setProgress(3000);
		// setProgress alone does not seek; the player acts in onStopTrackingTouch, as when a
		// finger lifts.
		activity.onStopTrackingTouch(seek);
		awaitStatus(MidiPlayerMgr.MIDI_STATUS_PLAY);
		assertTrue(MidiPlayerMgr.get().GetCurrentMidiTime() >= 3000);

		// The refrain of the second verse starts half way through it.
		view(activity, "ve_com_mid_repeatbtn").performClick();
		int time = MidiPlayerMgr.get().GetCurrentMidiTime();
		// Worked: the second verse spans 2250 to 4500, half way is 2250 + 1125 = 3375, and the
		// check allows up to 125 ms of play after the jump.
		assertTrue("" + time, time >= 3375 && time < 3500);
		awaitStatus(MidiPlayerMgr.MIDI_STATUS_PLAY);

		view(activity, "ve_com_mid_bookmarkbtn").performClick();
		// Bookmark rows are counted for this song at offset '0', so a count of exactly one shows
		// that one bookmark was written.
		Cursor c = DatabaseHelper.getInstance(mHost).rawQuery(
				"SELECT COUNT(*) n FROM VMRBMARK_T WHERE contents_no = ? AND file_offset = '0'",
				new String[] { activity.getIntent().getStringExtra("contents_no") });
		assertEquals(1, c.getInt(0));
		c.close();
	}

	@Test
	public void partStopsPlayAndTurnsRefrainOffUntilAllPartsAgain() throws Exception {
		ChantMidiPlayActivity activity = openMeasured();
		View part = view(activity, "ve_com_mid_fourpartsel");
		View refrain = view(activity, "ve_com_mid_repeatbtn");
		assertTrue(part.isEnabled());
		view(activity, "ve_com_mid_playbtn").performClick();
		awaitStatus(MidiPlayerMgr.MIDI_STATUS_PLAY);

		part.performClick();
		assertEquals(MidiPlayerMgr.MIDI_STATUS_STOP, status());
		assertFalse(refrain.isEnabled());
		// Two note tracks: part 1, part 2, then all parts again
		part.performClick();
		part.performClick();
		assertTrue(refrain.isEnabled());
	}

	@Test
	public void partPracticeSongIsShared() {
		// Only part-practice songs offer the share button.
		ChantMidiPlayActivity activity = openGospel("파트연습");
		activity.onMidiSamplingWave(740);
		shadowOf(Looper.getMainLooper()).idle();
		View share = view(activity, "ve_com_mid_share");
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// Sharing starts ShareActivity directly, with no dialog in between.
		assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deleteFromTheMenuRemovesTheSong() {
		ChantMidiPlayActivity activity = openMeasured();
		String contentsNo = activity.getIntent().getStringExtra("contents_no");
		// clickMenuItem calls the delete item without opening a menu; pressing OK on the confirm
		// alert performs the delete.
		shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier("ve_com_mid_she_menu_delete", "id",
				activity.getPackageName()));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The screen finishes itself, and the content row for its contents number is gone.
		assertTrue(activity.isFinishing());
		Cursor c = DatabaseHelper.getInstance(mHost).rawQuery(
				"SELECT COUNT(*) n FROM VMRCONTM_T WHERE contents_no = ?", new String[] { contentsNo });
		assertEquals(0, c.getInt(0));
		c.close();
	}

	@Test
	public void scoreIsDownloadedFromTheScoreServer() throws Exception {
		StandIns.register();
		// Songs of this book have their scores on the server (gospel/1/<page>.gif).
		ChantMidiPlayActivity activity = openGospel("하늘의 기쁨");
		activity.onMidiSamplingWave(740);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout score = (LinearLayout) view(activity, "ve_com_mid_linear_musicimageview");
		View download = view(activity, "ve_com_mid_gifdownbtn");
		// Before the download, the score area is empty and the download button is visible.
		assertEquals(0, score.getChildCount());
		assertEquals(View.VISIBLE, download.getVisibility());

		download.performClick();

		String contentsNo = activity.getIntent().getStringExtra("contents_no");
		// Checked straight after the click: the gif is saved as page 1 under
		// contents/<contents_no>/ in the files directory, shown as an ImageZoomToMove, and the
		// button becomes invisible rather than gone.
		assertTrue(new File(activity.getFilesDir(), "contents/" + contentsNo + "/1.gif").exists());
		assertTrue(score.getChildAt(0) instanceof ImageZoomToMove);
		assertEquals(View.INVISIBLE, download.getVisibility());
	}

	@Test
	public void songSavedAsMediaOpensWithoutLyricOrPartColumns() {
		TypeMidi midi = new TypeMidi(0);
		midi.setVmPath("복음성가/1");
		midi.setData("Gospel song", MidiSong.song("Melody", "Piano"), "gospel.mid", 1, 1);
		String[] gospel = IntentManager.get().insertMidiData(mHost, midi);
		TypeMedia media = new TypeMedia(0);
		media.setData("Media gospel", MidiSong.song("Melody", "Piano"), "media.mid");
		// insertMediaData returns the contents number, page id and page number in that order; they
		// become the intent extras below.
		String[] keys = IntentManager.get().insertMediaData(mHost, media);
		// A media code stores no title or category; give it the gospel song's, as the chant
		// player needs both.
		DatabaseHelper.getInstance(mHost).update("UPDATE VMRCONTM_T SET physical_title = ?, category_no = "
				+ "(SELECT category_no FROM VMRCONTM_T WHERE contents_no = ?) WHERE contents_no = ?",
				new String[] { "media.mid", gospel[0], keys[0] });
		// The intent is built by hand, carrying the three keys from insertMediaData as extras.
		Intent intent = new Intent(mHost, ChantMidiPlayActivity.class);
		intent.putExtra("contents_no", keys[0]);
		intent.putExtra("page_id", keys[1]);
		intent.putExtra("page_no", keys[2]);
		mController = Robolectric.buildActivity(ChantMidiPlayActivity.class, intent).setup();
		ChantMidiPlayActivity activity = mController.get();
		activity.onMidiSamplingWave(740);
		shadowOf(Looper.getMainLooper()).idle();

		// The media song has the same 2250 ms length, hides the lyric view and shows no toast.
		assertEquals(2250, ((SeekBar) view(activity, "ve_com_mid_seekslider")).getMax());
		assertEquals(View.GONE, view(activity, "ve_com_mid_text_lyric").getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
