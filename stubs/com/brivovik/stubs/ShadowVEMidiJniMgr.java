package com.brivovik.stubs;

import android.media.AudioTrack;
import android.os.SystemClock;

import com.brivovik.common.midi.MidiPlayerMgr;
import com.brivovik.common.midi.VEMidiJniMgr;
import com.brivovik.common.midi.sheetmusic.MidiFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Field;

/**
 * Stands in for the native MIDI synthesizer behind VEMidiJniMgr (libVEMidiPlayer), which the
 * machine lacks: a Robolectric shadow of the natives the chant player reaches.
 *
 * The song bytes must start with "MThd" (else -6, the "no MIDI file" code); the song's length is
 * read with the app's own MidiFile. OnVEMidiPlayStart blocks on the play thread as the engine
 * does: it reports MIDI_STATUS_PLAY, then a seek, an option change (key, tempo) or the refrain
 * while playing, and MIDI_STATUS_STOP at the song's end. Its clock is Robolectric's SystemClock
 * (moved by ShadowLooper.idleFor), counted only while MidiPlayerMgr's wave output is playing and
 * scaled by the tempo, because AudioTrack markers (which pull PCM from the real engine) never
 * fire under Robolectric. GetVEMidiData gives silence. Verses: the song is one verse, the verse
 * buttons play it 1 to 4 times; the refrain starts half way through a verse; every note track is
 * a part.
 */
@Implements(VEMidiJniMgr.class)
public class ShadowVEMidiJniMgr {
	private static final String TAG = ShadowVEMidiJniMgr.class.getName();

	private static final int STATUS_STOP = 0;
	private static final int STATUS_PLAY = 1;
	private static final int STATUS_OPTIONWORKPLAY = 7;
	private static final int STATUS_CHORUSPLAY = 8;
	private static final int MAX_VERSE = 4;

	private static volatile boolean sLoaded;
	private static volatile int sSongMsec;
	private static volatile int sParts;
	private static volatile int sVerses = 1;
	private static volatile int sTempoPercent = 100;
	private static volatile int sKey;
	private static volatile int sPart;
	private static volatile double sPosMsec;
	private static volatile boolean sPlaying;
	private static volatile boolean sStopRequest;
	private static volatile int sPendingStatus = -1;

	@Resetter
	public static void reset() {
		sLoaded = false;
		sSongMsec = 0;
		sParts = 0;
		sVerses = 1;
		sTempoPercent = 100;
		sKey = 0;
		sPart = 0;
		sPosMsec = 0;
		sPlaying = false;
		sStopRequest = true;
		sPendingStatus = -1;
	}

	@Implementation
	protected int OnSetRootPath(String p_rootPath) {
		return new java.io.File(p_rootPath, "gm.cfg").exists() ? 0 : -2;
	}

	@Implementation
	protected int OnVESetCallback() {
		return 0;
	}

	@Implementation
	protected int OnVEWaveOutDevicInfo_BP(long p_WavOut, long audioTrack) {
		return 0;
	}

	@Implementation
	protected int OnVEMidiDataArray(byte[] p_iMidiData, int p_nSize) {
		if (p_iMidiData == null || p_nSize < 4 || !"MThd".equals(new String(p_iMidiData, 0, 4))) {
			return -6;
		}
		try {
			MidiFile file = new MidiFile(p_iMidiData);
			sSongMsec = file.getMidiTotalMsecTime();
			sParts = new com.brivovik.common.midi.sheetmusic.MidiOptions(file).tracks.length;
		} catch (RuntimeException e) {
			return -5;
		}
		sLoaded = true;
		sVerses = 1;
		sPosMsec = 0;
		return 0;
	}

	/** Runs on MidiPlayerMgr's play thread until the song ends or a stop comes. */
	@Implementation
	protected int OnVEMidiPlayStart() {
		if (!sLoaded) {
			return -1;
		}
		sStopRequest = false;
		sPlaying = true;
		sPendingStatus = -1;
		report(STATUS_PLAY);
		long last = SystemClock.uptimeMillis();
		while (!sStopRequest) {
			long now = SystemClock.uptimeMillis();
			if (isWavePlaying()) {
				sPosMsec += (now - last) * sTempoPercent / 100.0;
			}
			last = now;
			int pending = sPendingStatus;
			if (pending >= 0) {
				sPendingStatus = -1;
				report(pending);
			}
			if (sPosMsec >= totalMsec() && !sStopRequest) {
				sPosMsec = totalMsec();
				sPlaying = false;
				report(STATUS_STOP);
				return 0;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		sPlaying = false;
		return 0;
	}

	@Implementation
	protected void OnVEMidiPause(int p_iPause) {
	}

	@Implementation
	protected int OnVEMidiStop() {
		sStopRequest = true;
		return 0;
	}

	@Implementation
	protected void OnVEMidiAllRelease() {
		sStopRequest = true;
		sPosMsec = 0;
	}

	/** Silence, one 32 KiB chunk. */
	@Implementation
	protected byte[] GetVEMidiData(int[] p_nBuffInfo) {
		p_nBuffInfo[0] = 32768;
		return new byte[32768];
	}

	@Implementation
	protected int OnVESetTempo(int tempo, int abs) {
		// abs 0 normal, 1 slower, 2 faster; each step is 10 percent.
		sTempoPercent = abs == 1 ? 100 - 10 * tempo : abs == 2 ? 100 + 10 * tempo : 100;
		optionApplied();
		return 0;
	}

	@Implementation
	protected int OnVESetKey(int key, int abs) {
		sKey = key;
		optionApplied();
		return 0;
	}

	/** An option is reported applied only while the song plays. */
	private static void optionApplied() {
		if (sPlaying) {
			sPendingStatus = STATUS_OPTIONWORKPLAY;
		}
	}

	@Implementation
	protected int OnVEMidiSeek(long msec) {
		sPosMsec = Math.max(0, Math.min(msec, totalMsec()));
		if (sPlaying) {
			sPendingStatus = STATUS_PLAY;
		}
		return 0;
	}

	@Implementation
	protected int OnVESetChorus(int p_nChorusVal) {
		if (p_nChorusVal == 1 && sPlaying) {
			sPosMsec = chorusMsec();
			sPendingStatus = STATUS_CHORUSPLAY;
		}
		return 0;
	}

	@Implementation
	protected int SetOneVersePlay(int p_Verse) {
		int verses = sVerses + p_Verse;
		if (verses < 1 || verses > MAX_VERSE) {
			return -1;
		}
		sVerses = verses;
		return 0;
	}

	@Implementation
	protected void SetFourPartVal(int p_nFourPartVal) {
		sPart = p_nFourPartVal;
	}

	/** Verse jumps (1), refrain (4) and parts (8) when there is more than one note track. */
	@Implementation
	protected int OnVEGetOptionVal() {
		return 1 | 4 | (sParts > 1 ? 8 : 0);
	}

	@Implementation
	protected int GetMidiBodyStartTime() {
		return 0;
	}

	@Implementation
	protected int GetMidiToTalDuration() {
		return totalMsec();
	}

	@Implementation
	protected int GetMidiDefaultDuration() {
		return sSongMsec;
	}

	@Implementation
	protected int GetMidiTotalVerse() {
		return sVerses;
	}

	@Implementation
	protected int GetMidiDefaultVerse() {
		return 1;
	}

	@Implementation
	protected int GetMidiTotalStep() {
		return sParts;
	}

	@Implementation
	protected int GetCurrentMidiTime() {
		return (int) sPosMsec;
	}

	@Implementation
	protected int GetChorusDuration() {
		return chorusMsec();
	}

	private static int totalMsec() {
		return sSongMsec * sVerses;
	}

	/** The refrain of the verse being played starts half way through it. */
	private static int chorusMsec() {
		if (sSongMsec == 0) {
			return 0;
		}
		int verse = Math.min((int) sPosMsec / sSongMsec, sVerses - 1);
		return verse * sSongMsec + sSongMsec / 2;
	}

	private static void report(int status) {
		VEMidiJniMgr.get().MidiStatusCallback(status);
	}

	/** Whether MidiPlayerMgr's AudioTrack is playing (it would be pulling PCM from the engine). */
	private static boolean isWavePlaying() {
		try {
			Field field = MidiPlayerMgr.class.getDeclaredField("MidiAudioOut");
			field.setAccessible(true);
			AudioTrack track = (AudioTrack) field.get(MidiPlayerMgr.get());
			return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
		} catch (Exception e) {
			return false;
		}
	}
}
