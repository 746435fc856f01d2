package com.brivovik.common.midi.sheetmusic;

import java.io.ByteArrayOutputStream;

/**
 * Writes the small songs the tests play: a conductor track (3/4, tempo 500000 then 250000 from
 * the second measure) and two note tracks, 480 pulses a quarter, two measures (2880 pulses,
 * 1500 ms + 750 ms).
 */
public class MidiSong {

	/** Two tracks named first and second, e.g. "Melody"/"Piano" or "Soprano"/"Alto". */
	public static byte[] song(String first, String second) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Format 1, 3 tracks, 0x01E0 = 480 pulses a quarter.
		write(out, 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 3, 0x01, 0xE0);
		// Conductor: time signature 3/4, tempo 0x07A120 = 500000 µs. After delta 0x8B 0x20 = 11 ×
		// 128 + 32 = 1440 comes tempo 0x03D090 = 250000, then end of track 1440 later, at pulse
		// 2880.
		track(out, new int[] {
				0, 0xFF, 0x58, 4, 3, 2, 24, 8,
				0, 0xFF, 0x51, 3, 0x07, 0xA1, 0x20,
				0x8B, 0x20, 0xFF, 0x51, 3, 0x03, 0xD0, 0x90,
				0x8B, 0x20, 0xFF, 0x2F, 0 });
		// Channel 0: C5, E5 and G5 (72, 76, 79) as quarters (0x83 0x60 = 480), then C5 for a whole
		// measure (1440).
		track(out, concat(name(first), new int[] {
				0, 0x90, 72, 100, 0x83, 0x60, 0x80, 72, 0,
				0, 0x90, 76, 100, 0x83, 0x60, 0x80, 76, 0,
				0, 0x90, 79, 100, 0x83, 0x60, 0x80, 79, 0,
				0, 0x90, 72, 100, 0x8B, 0x20, 0x80, 72, 0,
				0, 0xFF, 0x2F, 0 }));
		// Channel 1 sets its volume (controller 7) to 100, then plays two whole-measure notes, 48
		// and 43.
		track(out, concat(name(second), new int[] {
				0, 0xB1, 7, 100,
				0, 0x91, 48, 90, 0x8B, 0x20, 0x81, 48, 0,
				0, 0x91, 43, 90, 0x8B, 0x20, 0x81, 43, 0,
				0, 0xFF, 0x2F, 0 }));
		return out.toByteArray();
	}

	/** Whether the written file has the three bytes of a channel event, e.g. 0xB0, 7, 127. */
	public static boolean hasEvent(byte[] data, int status, int data1, int data2) {
		for (int i = 0; i + 2 < data.length; i++) {
			// data1 is compared unmasked, so it only matches values 0 to 127, the range of MIDI
			// data bytes.
			if ((data[i] & 0xFF) == status && data[i + 1] == data1 && (data[i + 2] & 0xFF) == data2) {
				return true;
			}
		}
		return false;
	}

	private static int[] name(String name) {
		// The length is one byte and each char is written as its low byte, so a name must be ASCII
		// and under 128 characters.
		int[] ev = new int[4 + name.length()];
		ev[0] = 0;
		ev[1] = 0xFF;
		ev[2] = 0x03;
		ev[3] = name.length();
		for (int i = 0; i < name.length(); i++) {
			ev[4 + i] = name.charAt(i);
		}
		return ev;
	}

	private static int[] concat(int[] a, int[] b) {
		int[] c = new int[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private static void track(ByteArrayOutputStream out, int[] body) {
		// The track length is big-endian over 4 bytes.
		write(out, 'M', 'T', 'r', 'k', body.length >> 24, (body.length >> 16) & 0xFF, (body.length >> 8) & 0xFF,
				body.length & 0xFF);
		write(out, body);
	}

	private static void write(ByteArrayOutputStream out, int... bytes) {
		for (int b : bytes) {
			out.write(b);
		}
	}
}
