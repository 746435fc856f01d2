/*
 * Tests the sheet-music player from end to end. Each test saves a generated two-measure song
 * through IntentManager and opens it as a user would, through HistoryOpen. It then drives the
 * play, zoom, part and step buttons, the menu dialog and the seek bar on Robolectric's main
 * looper. Results are read from views, shared preferences, the database and the playing.mid file
 * the player rewrites before it plays. setUp prepares a host activity and fixes the reported media
 * length; tearDown ends the player opened by start and closes the database helper.
 */
package com.brivovik.common.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovik.activity.common.IntentManager;
import com.brivovik.activity.common.share.ShareActivity;
import com.brivovik.common.code.type.TypeMedia;
import com.brivovik.common.code.type.TypeMidi;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.midi.sheetmusic.MidiFile;
import com.brivovik.common.midi.sheetmusic.MidiSong;
import com.brivovik.common.midi.sheetmusic.SheetMusic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The sheet-music player, opened the way IntentManager opens a saved song.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerActivityTest {

	/**
	 * Plain activity used as the context for IntentManager inserts, for DatabaseHelper and as the
	 * launcher in the malformed-song test.
	 */
	private Activity mHost;
	/**
	 * Set only by start, so it stays null in a test that fails before opening the player, and
	 * tearDown then skips it.
	 */
	private ActivityController<PlayerActivity> mController;

	@Before
	public void setUp() {
		mHost = Robolectric.buildActivity(Activity.class).setup().get();
		// Every MediaPlayer source reports a 2250 ms duration, which is the song's 1500 + 750 ms,
		// and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2250, 0));
	}

	@After
	public void tearDown() {
		if (mController != null) {
			// Runs the rest of the lifecycle so the player's sound and timers are released before
			// the next test.
			mController.pause().stop().destroy();
		}
		DatabaseHelper.getInstance(mHost).close();
	}

	/** Saves the song as type 11 (a MIDI code) and opens it from the history list. */
	private PlayerActivity openMidi(byte[] data) {
		TypeMidi midi = new TypeMidi(0);
		midi.setData("Little song", data, "song.mid", 1, 1);
		IntentManager.get().insertMidiData(mHost, midi);
		// HistoryOpen follows the table of contents for a MIDI code, so the intent returned here
		// should already target the player.
		return start(HistoryOpen.newest());
	}

	private PlayerActivity start(Intent intent) {
		// Fails at once if the history row led somewhere other than the player.
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the sheet is laid out and has a
		// height before the test reads it.
		mController = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		return mController.get();
	}

	private View view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/**
	 * Moves the main looper's clock forward by ms and runs every task due in that time; this is
	 * what advances the playback timers.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Pixels of the sheet drawn in the shade colour. */
	private static int shadedPixels(SheetMusic sheet) {
		// Drawing into a real bitmap works only because the class runs under GraphicsMode NATIVE;
		// the legacy mode leaves pixels blank.
		Bitmap bitmap = Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888);
		sheet.draw(new Canvas(bitmap));
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Only exact matches are counted, so blended edge pixels near the shade colour do
				// not add to the count.
				if (bitmap.getPixel(x, y) == SheetMusic.SHADE_COLOR) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void playShadesNotesMovesSeekBarAndRewritesSongWithTempoAndKey() throws Exception {
		PlayerActivity activity = openMidi(MidiSong.song("Melody", "Piano"));
		SheetMusic sheet = (SheetMusic) ((LinearLayout) view(activity, "ve_com_mid_she_linear")).getChildAt(0);
		SeekBar seek = (SeekBar) view(activity, "ve_com_mid_she_seekbar");
		// 2880 is the song's total pulse count: two 3/4 measures of 1440 pulses each, at 480
		// pulses a quarter.
		assertEquals(2880, seek.getMax());
		// The 2250 ms song shows as -0:02 before playing.
		assertEquals("-0:02", ((TextView) view(activity, "ve_com_mid_she_remainduration")).getText().toString());
		assertTrue(sheet.getHeight() > 0);

		// Tempo and key are raised before play so that the rewritten playing.mid carries both
		// changes.
		view(activity, "ve_com_mid_she_linear_part_tempo_up").performClick();
		view(activity, "ve_com_mid_she_linear_part_key_up").performClick();
		view(activity, "ve_com_mid_she_btn_play").performClick();
		idleFor(1000);
		idleFor(500);

		// 500 ms at 102% of 500000 us a quarter is about 490 pulses: the second melody note.
		assertTrue("" + seek.getProgress(), seek.getProgress() > 400 && seek.getProgress() < 600);
		assertTrue(shadedPixels(sheet) > 0);
		byte[] playing = Files.readAllBytes(new File(activity.getFilesDir(), "playing.mid").toPath());
		// Integer division gives 500000 * 100 / 102 = 490196 microseconds a quarter for the first
		// tempo event.
		assertEquals(500000 * 100 / 102, new MidiFile(playing).getTempoSymbol().get(0).getTempo());
		// Key + is two semitones: the first melody note C5 (72) is written as D5 (74).
		assertTrue(MidiSong.hasEvent(playing, 0x90, 74, 100));
		// No note-on for the original pitch is left, so every melody note was moved.
		assertTrue(!MidiSong.hasEvent(playing, 0x90, 72, 100));

		// A seek while playing moves the clock (and the sound) to the released position.
		seek.setProgress(1440);
		// Setting the progress from code is not a user drag, so the release callback is called
		// directly to trigger the seek.
		activity.onStopTrackingTouch(seek);
		idleFor(100);
		assertTrue("" + seek.getProgress(), seek.getProgress() >= 1440 && seek.getProgress() < 1600);

		// Past the end the player stops and rewinds.
		idleFor(3000);
		assertEquals(0, seek.getProgress());
		assertEquals("0:00 ", ((TextView) view(activity, "ve_com_mid_she_passduration")).getText().toString());
	}

	@Test
	public void partFilePlaysSelectedPartOverBackgroundVolume() throws Exception {
		PlayerActivity activity = openMidi(MidiSong.song("Soprano", "Alto"));
		// The part button is pressed first; the menu checked below then shows the part-sound row.
		view(activity, "ve_com_mid_she_btn_part").performClick();

		// The menu item opens the settings as an AlertDialog, which is fetched as the latest
		// dialog.
		shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier("ve_com_mid_she_menu", "id",
				activity.getPackageName()));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, menu.findViewById(activity.getResources().getIdentifier(
				"ve_com_mid_she_table_part_sound", "id", activity.getPackageName())).getVisibility());
		View up = menu.findViewById(activity.getResources().getIdentifier("ve_com_mid_she_btn_part_sound_up", "id",
				activity.getPackageName()));
		// A single down and up pair of touches is one press of the sound up button, and the shown
		// value then reads 41.
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("41", ((TextView) menu.findViewById(activity.getResources().getIdentifier(
				"ve_com_mid_she_text_sound", "id", activity.getPackageName()))).getText().toString());
		menu.dismiss();

		view(activity, "ve_com_mid_she_btn_play").performClick();
		idleFor(1000);
		byte[] playing = Files.readAllBytes(new File(activity.getFilesDir(), "playing.mid").toPath());
		// The soprano (first part) at full volume, the alto at 41 * 1.27 = 52.
		assertTrue(MidiSong.hasEvent(playing, 0xB0, 7, 127));
		// 41 * 1.27 = 52.07, which is truncated to 52 on channel 1 (status 0xB1).
		assertTrue(MidiSong.hasEvent(playing, 0xB1, 7, 52));
	}

	@Test
	public void zoomRedrawsLargerAndHighlightSettingIsKept() {
		PlayerActivity activity = openMidi(MidiSong.song("Melody", "Piano"));
		SheetMusic sheet = (SheetMusic) ((LinearLayout) view(activity, "ve_com_mid_she_linear")).getChildAt(0);
		int height = sheet.getHeight();

		view(activity, "ve_com_mid_she_linear_part_zoom_up").performClick();
		// Running the looper lets the redraw and the toast posted by the zoom button happen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Zoom: 1.1", ShadowToast.getTextOfLatestToast());
		assertTrue(sheet.getHeight() > height);
		// The zoom is stored under a preference file and a key that are both named PREF_ZOOM.
		assertEquals(1.1f, activity.getSharedPreferences("PREF_ZOOM", Context.MODE_PRIVATE).getFloat("PREF_ZOOM", 0), 0.001f);

		shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier("ve_com_mid_she_menu", "id",
				activity.getPackageName()));
		Spinner spinner = (Spinner) ShadowAlertDialog.getLatestAlertDialog().findViewById(
				activity.getResources().getIdentifier("ve_com_mid_she_spinner", "id", activity.getPackageName()));
		assertEquals("Notes and measure", spinner.getAdapter().getItem(1));
		spinner.setSelection(1);
		// The spinner reports a selection through a posted callback, so the looper must run before
		// the preference is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSharedPreferences("PREF_PLAY_VIEW", Context.MODE_PRIVATE).getBoolean("PREF_PLAY_VIEW", false));
	}

	@Test
	public void mediaSongStepsByMeasureAndIsDeletedFromTheMenu() {
		TypeMedia media = new TypeMedia(0);
		// Saved as a media code, whose history row leads straight to the player with no table of
		// contents.
		media.setData("Media song", MidiSong.song("Melody", "Piano"), "media.mid");
		IntentManager.get().insertMediaData(mHost, media);
		PlayerActivity activity = start(HistoryOpen.newest());
		SeekBar seek = (SeekBar) view(activity, "ve_com_mid_she_seekbar");

		view(activity, "ve_com_mid_she_btn_forward").performClick();
		// Each forward press moves one 1440-pulse measure.
		assertEquals(1440, seek.getProgress());
		view(activity, "ve_com_mid_she_btn_forward").performClick();
		view(activity, "ve_com_mid_she_btn_forward").performClick();
		// The third press leaves the progress at 2880, the end of the song, rather than going past
		// it.
		assertEquals(2880, seek.getProgress());
		view(activity, "ve_com_mid_she_btn_back").performClick();
		assertEquals(1440, seek.getProgress());

		shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier("ve_com_mid_she_menu", "id",
				activity.getPackageName()));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		menu.findViewById(activity.getResources().getIdentifier("ve_com_mid_she_delete", "id", activity.getPackageName()))
				.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms the deletion asked about in the second dialog.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		// The song's row is looked up by the contents_no extra of the player's own intent and must
		// no longer exist.
		Cursor c = DatabaseHelper.getInstance(mHost).rawQuery(
				"SELECT COUNT(*) n FROM VMRCFLPG_T WHERE contents_no = ?",
				new String[] { activity.getIntent().getStringExtra("contents_no") });
		assertEquals(0, c.getInt(0));
		c.close();
	}

	@Test
	public void shareFromTheMenuOpensTheShareScreen() {
		PlayerActivity activity = openMidi(MidiSong.song("Melody", "Piano"));
		shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier("ve_com_mid_she_menu", "id",
				activity.getPackageName()));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(activity.getResources().getIdentifier(
				"ve_com_mid_she_share", "id", activity.getPackageName())).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// No toast at all means the share opened without an error message.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void malformedSongClosesThePlayer() {
		TypeMidi midi = new TypeMidi(0);
		// The data starts with the MThd tag but is not a whole MIDI header, so parsing must fail.
		midi.setData("Broken song", "MThd not a song".getBytes(), "broken.mid", 1, 1);
		assertEquals(1, IntentManager.get().displayMidiData(mHost, midi));
		// displayMidiData started the player from the host directly, without going through the
		// history list.
		PlayerActivity activity = start(shadowOf(mHost).getNextStartedActivity());
		assertTrue(activity.isFinishing());
		// The player finishes without adding a sheet view to the layout.
		assertNull(((LinearLayout) view(activity, "ve_com_mid_she_linear")).getChildAt(0));
	}
}
