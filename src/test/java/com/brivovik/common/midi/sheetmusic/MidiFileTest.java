/*
 * Checks MidiFile against the songs MidiSong writes. Parsing is checked through totals, tempo
 * changes, time signature, track names and note times. Rewriting goes through ChangeSound with
 * changed MidiOptions into a temporary file, and the result is parsed again. Three malformed
 * inputs must each throw IllegalArgumentException.
 */
package com.brivovik.common.midi.sheetmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * MidiFile's parsing and ChangeSound's rewriting (tempo, transpose, mute, part volume).
 */
@RunWith(RobolectricTestRunner.class)
public class MidiFileTest {

	@Test
	public void parsesTracksTempoChangeAndTimeSignature() {
		MidiFile file = new MidiFile(MidiSong.song("Melody", "Piano"));

		// Two 3/4 measures at 480 pulses a quarter make 2 * 1440 = 2880 pulses.
		assertEquals(2880, file.getTotalPulses());
		assertEquals(480, file.getTime().getQuarter());
		assertEquals(1440, file.getTime().getMeasure());
		assertEquals(500000, file.getTime().getTempo());
		assertEquals(2, file.getTempoSymbol().size());
		assertEquals(1440, file.getTempoSymbol().get(1).getStartTime());
		assertEquals(250000, file.getTempoSymbol().get(1).getTempo());
		// 1440 pulses at 500000 us a quarter is 3 quarters, which is 1500 ms; the next 1440 pulses
		// at 250000 us take 750 ms.
		assertEquals(1500 + 750, file.getMidiTotalMsecTime());
		assertFalse(file.getIsPart());
		MidiOptions options = new MidiOptions(file);
		assertArrayEquals(new String[] { "Melody", "Piano" }, options.mStrTrackName);
		assertEquals(4, file.getNoteTracks().get(0).notes.size());
		// The second note starts at 480 and lasts 480 pulses, so it ends at 960.
		assertEquals(960, file.getNoteTracks().get(0).notes.get(1).end);
	}

	@Test
	public void changeSoundWritesTempoTransposeAndMute() throws Exception {
		MidiFile file = new MidiFile(MidiSong.song("Melody", "Piano"));
		MidiOptions options = new MidiOptions(file);
		// Tempo is a percentage, so 120 means 20% faster.
		options.tempo = 120;
		options.transpose = 2;
		options.mute[1] = true;
		options.pauseTime = 1440;

		MidiFile out = new MidiFile(rewrite(file, options));

		// 500000 * 100 / 120 gives 416666 after truncation, and 250000 * 100 / 120 gives 208333.
		assertEquals(416666, out.getTempoSymbol().get(0).getTempo());
		assertEquals(208333, out.getTempoSymbol().get(1).getTempo());
		// The muted piano track has no notes left; the melody is two semitones up.
		assertEquals(1, out.getNoteTracks().size());
		assertEquals("Melody", out.getNoteTracks().get(0).name);
		assertEquals(74, out.getNoteTracks().get(0).notes.get(0).number);
		assertEquals(2880, out.getTotalPulses());
		// The start point, one measure in, is 1500 ms at 100% and 1250 ms at 120%.
		assertEquals(1250, file.getCurrent());
	}

	@Test
	public void partFileGivesSelectedPartFullVolumeAndOthersBackground() throws Exception {
		MidiFile file = new MidiFile(MidiSong.song("Soprano", "Alto"));
		assertTrue(file.getIsPart());
		assertEquals(2, file.getPartType());
		MidiOptions options = new MidiOptions(file);
		// Muting the selected part of a part file keeps its track, as the count of two tracks
		// below shows.
		options.mute[0] = true;
		// mSound is written as given (51), unlike the player dialog's value, which is scaled by
		// 1.27.
		options.mSound = 51;

		byte[] data = rewrite(file, options);

		MidiFile out = new MidiFile(data);
		// The selected part is still played, at volume 127; the alto's own 100 becomes 51.
		assertEquals(2, out.getNoteTracks().size());
		assertTrue(MidiSong.hasEvent(data, 0xB0, 7, 127));
		assertTrue(MidiSong.hasEvent(data, 0xB1, 7, 51));
		assertFalse(MidiSong.hasEvent(data, 0xB1, 7, 100));
	}

	@Test
	public void malformedDataThrows() {
		byte[] song = MidiSong.song("Melody", "Piano");
		// The bad inputs are a non-MIDI tag, the song cut short by 20 bytes, and only the 14-byte
		// header.
		for (byte[] bad : new byte[][] { "RIFF....".getBytes(), Arrays.copyOf(song, song.length - 20),
				Arrays.copyOf(song, 14) }) {
			try {
				new MidiFile(bad);
				fail("parsed " + bad.length + " bytes");
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}

	private static byte[] rewrite(MidiFile file, MidiOptions options) throws Exception {
		File tmp = File.createTempFile("midi", ".mid");
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			// The stream is closed before the file is read so that all written bytes are on disk.
			assertTrue(file.ChangeSound(out, options));
			out.close();
			return Files.readAllBytes(tmp.toPath());
		} finally {
			// The temporary file is removed even when an assertion fails.
			tmp.delete();
		}
	}
}
