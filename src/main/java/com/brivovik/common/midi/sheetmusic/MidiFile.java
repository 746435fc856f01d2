/*
 * Parses a standard MIDI file held in a byte array into raw per-track event lists. From those it
 * derives note tracks (note-ons paired with their note-offs), a sorted tempo list, the first time
 * signature and the song length in pulses. ChangeSound writes the stored events back out as a new
 * file, with tempo scaled, notes transposed, and volumes forced or muted notes dropped. It also
 * records where the option start position falls in milliseconds, which getCurrent returns. Note
 * tracks are numbered by their order among tracks that contain notes, not by file track index;
 * MidiOptions and SheetMusic index by that order.
 */
package com.brivovik.common.midi.sheetmusic;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/** =======================================================================
 * <h1>MidiFile</h1>
 * 표준 MIDI 파일(SMF, format 0/1)을 읽어 트랙, 음표, 템포, 박자를 갖고,
 * 옵션(템포, 조옮김, 뮤트, 볼륨)을 적용해 다시 쓴다.
 * ======================================================================= */
public class MidiFile {
	private static final String TAG = MidiFile.class.getName();

	/** 메타 이벤트 종류 */
	private static final int META_TRACK_NAME = 0x03;
	private static final int META_TEMPO = 0x51;
	private static final int META_TIME_SIGNATURE = 0x58;

	/** 템포 이벤트가 없을 때의 4분음표 길이(µs), 120 BPM */
	private static final int DEFAULT_TEMPO = 500000;

	private int mFormat;
	/**
	 * Pulses per quarter note from the header. The constructor rejects 0 and values with the top
	 * bit set, so it is never 0 when divided by.
	 */
	private int mQuarter;
	private ArrayList<ArrayList<MidiEvent>> mTracks = new ArrayList<ArrayList<MidiEvent>>();
	private ArrayList<NoteTrack> mNoteTracks = new ArrayList<NoteTrack>();
	private ArrayList<TempoSymbol> mTempoSymbol = new ArrayList<TempoSymbol>();
	private TimeSignature mTime;
	/**
	 * The largest absolute event time seen in any track.
	 */
	private int mTotalPulses;
	/**
	 * Count of note tracks whose lower-cased name starts with part, soprano, alto, tenor or bass.
	 */
	private int mPartType;
	private int mCurrent;

	/** 파일 안의 이벤트 하나 (절대 시간, 상태 바이트, 데이터) */
	static class MidiEvent {
		int time;
		int status;
		int metaType;
		/**
		 * Holds only the event body. For meta and sysex events the length prefix is not kept;
		 * ChangeSound writes it again from data.length.
		 */
		byte[] data;

		MidiEvent(int time, int status, int metaType, byte[] data) {
			this.time = time;
			this.status = status;
			this.metaType = metaType;
			this.data = data;
		}
	}

	/** 음표 하나 */
	static class MidiNote {
		int start;
		int end;
		int channel;
		int number;

		MidiNote(int start, int channel, int number) {
			this.start = start;
			// -1 until a matching note-off arrives. Notes still open at track end are closed in
			// the constructor.
			this.end = -1;
			this.channel = channel;
			this.number = number;
		}
	}

	/** 음표가 있는 트랙 (옵션의 트랙 순서) */
	static class NoteTrack {
		/**
		 * Position in mTracks. ChangeSound uses it to map a file track back to its note-track
		 * index.
		 */
		int fileIndex;
		String name;
		ArrayList<MidiNote> notes = new ArrayList<MidiNote>();
	}

	/**
	 * <h1>MidiFile</h1>
	 * MIDI 데이터를 파싱한다. 올바른 MIDI 파일이 아니면 IllegalArgumentException.
	 * @param data 파일 내용
	 */
	public MidiFile(byte[] data) {
		// 14 bytes cover "MThd", the 4-byte header length, and the 2-byte format, track count and
		// division fields, all big-endian.
		if (data == null || data.length < 14 || !"MThd".equals(new String(data, 0, 4))) {
			throw new IllegalArgumentException("Not a MIDI file");
		}
		int headerLen = readInt(data, 4, 4);
		mFormat = readInt(data, 8, 2);
		int trackCount = readInt(data, 10, 2);
		mQuarter = readInt(data, 12, 2);
		// Format 2 is rejected, and so is a division that is zero or has the top bit set.
		if (mFormat > 1 || mQuarter <= 0 || mQuarter >= 0x8000) {
			throw new IllegalArgumentException("Unsupported MIDI format");
		}

		// Chunks start after the 8-byte chunk head plus the declared header length, so a header
		// longer than 6 bytes is skipped. Example: length 6 gives offset 14.
		int offset = 8 + headerLen;
		for (int i = 0; i < trackCount; i++) {
			if (offset + 8 > data.length || !"MTrk".equals(new String(data, offset, 4))) {
				throw new IllegalArgumentException("Missing track " + i);
			}
			int len = readInt(data, offset + 4, 4);
			if (offset + 8 + len > data.length) {
				throw new IllegalArgumentException("Track " + i + " is cut short");
			}
			mTracks.add(readTrack(data, offset + 8, offset + 8 + len));
			offset += 8 + len;
		}
		if (mTracks.isEmpty()) {
			throw new IllegalArgumentException("No tracks");
		}

		int numerator = 4;
		int denominator = 4;
		boolean bTimeSig = false;
		for (int i = 0; i < mTracks.size(); i++) {
			NoteTrack track = new NoteTrack();
			track.fileIndex = i;
			ArrayList<MidiNote> open = new ArrayList<MidiNote>();
			for (MidiEvent ev : mTracks.get(i)) {
				if (ev.time > mTotalPulses) {
					mTotalPulses = ev.time;
				}
				if (ev.status == 0xFF) {
					if (ev.metaType == META_TRACK_NAME && track.name == null) {
						// Only the first track-name meta event of a track is kept.
						track.name = new String(ev.data).trim();
					} else if (ev.metaType == META_TEMPO && ev.data.length >= 3) {
						int tempo = readInt(ev.data, 0, 3);
						// The 3-byte big-endian value is microseconds per quarter note, for
						// example 500000 at 120 BPM. Tempo events are collected from every track.
						mTempoSymbol.add(new TempoSymbol(0, ev.time, tempo));
					} else if (ev.metaType == META_TIME_SIGNATURE && ev.data.length >= 2 && !bTimeSig) {
						numerator = ev.data[0] & 0xFF;
						// The file stores the denominator as a power of two: byte 3 gives 1 << 3 =
						// 8. Only the first time signature met, in file track order, is used.
						denominator = 1 << (ev.data[1] & 0xFF);
						bTimeSig = true;
					}
					continue;
				}
				int type = ev.status & 0xF0;
				int channel = ev.status & 0x0F;
				// A note-on with velocity 0 does not start a note; it falls through to the next
				// branch and acts as a note-off.
				if (type == 0x90 && (ev.data[1] & 0xFF) > 0) {
					MidiNote note = new MidiNote(ev.time, channel, ev.data[0] & 0xFF);
					track.notes.add(note);
					open.add(note);
				} else if (type == 0x80 || type == 0x90) {
					// Closes the earliest still-open note with the same channel and key.
					// Overlapping notes on the same key therefore end in the order they started.
					for (int n = 0; n < open.size(); n++) {
						MidiNote note = open.get(n);
						if (note.channel == channel && note.number == (ev.data[0] & 0xFF)) {
							note.end = ev.time;
							open.remove(n);
							break;
						}
					}
				}
			}
			// 끝나지 않은 음표는 트랙 끝에서 끝난다.
			for (MidiNote note : open) {
				// At this point mTotalPulses covers only this track and the tracks before it, so a
				// later, longer track does not lengthen these notes.
				note.end = mTotalPulses;
			}
			if (!track.notes.isEmpty()) {
				mNoteTracks.add(track);
			}
		}

		// Tempo events from all tracks are merged and sorted by start pulse. Each then gets its
		// distance from the previous one's start; the first is measured from pulse 0.
		Collections.sort(mTempoSymbol, new Comparator<TempoSymbol>() {
			public int compare(TempoSymbol a, TempoSymbol b) {
				return a.getStartTime() - b.getStartTime();
			}
		});
		int prevStart = 0;
		for (TempoSymbol symbol : mTempoSymbol) {
			symbol.setDeltaTime(symbol.getStartTime() - prevStart);
			prevStart = symbol.getStartTime();
		}
		// The time signature is built with the earliest tempo, or 120 BPM when the file has none.
		int tempo = mTempoSymbol.isEmpty() ? DEFAULT_TEMPO : mTempoSymbol.get(0).getTempo();
		mTime = new TimeSignature(numerator, denominator, mQuarter, tempo);

		// 파트 트랙: 이름이 Part..., Soprano, Alto, Tenor, Bass 인 트랙
		for (NoteTrack track : mNoteTracks) {
			if (track.name != null) {
				String name = track.name.toLowerCase(Locale.US);
				if (name.startsWith("part") || name.startsWith("soprano") || name.startsWith("alto")
						|| name.startsWith("tenor") || name.startsWith("bass")) {
					mPartType++;
				}
			}
		}
	}

	/** 한 트랙의 이벤트를 읽는다 (running status 포함). */
	private static ArrayList<MidiEvent> readTrack(byte[] data, int pos, int end) {
		ArrayList<MidiEvent> events = new ArrayList<MidiEvent>();
		int time = 0;
		int status = 0;
		int[] cursor = { pos };
		// The cursor is a one-element array so that readVarLen can advance the shared position.
		// Delta times are summed into absolute pulses.
		while (cursor[0] < end) {
			time += readVarLen(data, cursor, end);
			if (cursor[0] >= end) {
				throw new IllegalArgumentException("Event without data");
			}
			int b = data[cursor[0]] & 0xFF;
			// A byte below 0x80 reuses the previous channel status (running status). Meta and
			// sysex events reset status to 0, so running status cannot follow them, and a data
			// byte in that position throws.
			if (b >= 0x80) {
				status = b;
				cursor[0]++;
			} else if (status == 0 || status >= 0xF0) {
				throw new IllegalArgumentException("Running status without status");
			}
			if (status == 0xFF) {
				checkLeft(cursor[0], 1, end);
				int metaType = data[cursor[0]++] & 0xFF;
				int len = readVarLen(data, cursor, end);
				checkLeft(cursor[0], len, end);
				byte[] body = copy(data, cursor[0], len);
				cursor[0] += len;
				events.add(new MidiEvent(time, status, metaType, body));
				status = 0;
				// End-of-track meta (0x2F) stops reading even if bytes remain in the chunk.
				if (metaType == 0x2F) {
					break;
				}
			} else if (status == 0xF0 || status == 0xF7) {
				int len = readVarLen(data, cursor, end);
				checkLeft(cursor[0], len, end);
				events.add(new MidiEvent(time, status, 0, copy(data, cursor[0], len)));
				cursor[0] += len;
				status = 0;
			} else {
				int type = status & 0xF0;
				// Program change and channel pressure carry one data byte; the other channel
				// messages carry two.
				int len = (type == 0xC0 || type == 0xD0) ? 1 : 2;
				checkLeft(cursor[0], len, end);
				events.add(new MidiEvent(time, status, 0, copy(data, cursor[0], len)));
				cursor[0] += len;
			}
		}
		return events;
	}

	private static void checkLeft(int pos, int len, int end) {
		if (len < 0 || pos + len > end) {
			throw new IllegalArgumentException("Event runs past the track");
		}
	}

	private static byte[] copy(byte[] data, int pos, int len) {
		byte[] out = new byte[len];
		System.arraycopy(data, pos, out, 0, len);
		return out;
	}

	private static int readInt(byte[] data, int pos, int len) {
		int value = 0;
		for (int i = 0; i < len; i++) {
			value = (value << 8) | (data[pos + i] & 0xFF);
		}
		return value;
	}

	/**
	 * Reads up to four 7-bit groups, most significant first, while the high bit is set. Example:
	 * 0x81 0x00 gives 128. A fifth continuation byte throws.
	 */
	private static int readVarLen(byte[] data, int[] cursor, int end) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			if (cursor[0] >= end) {
				throw new IllegalArgumentException("Variable length runs past the track");
			}
			int b = data[cursor[0]++] & 0xFF;
			value = (value << 7) | (b & 0x7F);
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalArgumentException("Variable length too long");
	}

	/**
	 * Packs the 7-bit groups into an int, lowest group in the top byte, with the continuation bit
	 * on every group but the lowest. It then writes bytes from the low end. Example: 200 gives
	 * buffer 0x4881, written as 0x81 then 0x48.
	 */
	private static void writeVarLen(ByteArrayOutputStream out, int value) {
		int buffer = value & 0x7F;
		while ((value >>= 7) > 0) {
			buffer <<= 8;
			buffer |= ((value & 0x7F) | 0x80);
		}
		while (true) {
			out.write(buffer & 0xFF);
			if ((buffer & 0x80) != 0) {
				buffer >>= 8;
			} else {
				break;
			}
		}
	}

	/**
	 * Writes the low len bytes of value big-endian, so len 2 with 480 gives 0x01 0xE0.
	 */
	private static void writeInt(ByteArrayOutputStream out, int value, int len) {
		for (int i = len - 1; i >= 0; i--) {
			out.write((value >> (8 * i)) & 0xFF);
		}
	}

	/**
	 * <h1>pulsesToMsec</h1>
	 * 펄스 위치를 템포 맵과 템포 비율(%)로 밀리초로 바꾼다.
	 */
	int pulsesToMsec(int pulse, int percent) {
		// Adds up the microseconds of each stretch between tempo changes that start before pulse,
		// using the tempo in force in that stretch, then adds the rest up to pulse. The sum is
		// scaled by 100 / percent. Example: mQuarter 480 with no tempo events, pulse 960 is
		// 1,000,000 µs, which is 1000 ms at 100% and 500 ms at 200%.
		long usec = 0;
		int tempo = DEFAULT_TEMPO;
		int prev = 0;
		for (TempoSymbol symbol : mTempoSymbol) {
			// A tempo change exactly at pulse affects only time after it, so it is not applied.
			if (symbol.getStartTime() >= pulse) {
				break;
			}
			usec += (long) (symbol.getStartTime() - prev) * tempo / mQuarter;
			prev = symbol.getStartTime();
			tempo = symbol.getTempo();
		}
		usec += (long) (pulse - prev) * tempo / mQuarter;
		// The long sum keeps pulse × tempo from overflowing int; percent must not be 0.
		return (int) (usec * 100 / percent / 1000);
	}

	public int getTotalPulses() {
		return mTotalPulses;
	}

	/** 원래 템포로 곡 전체를 연주하는 시간 (ms) */
	public int getMidiTotalMsecTime() {
		return pulsesToMsec(mTotalPulses, 100);
	}

	public TimeSignature getTime() {
		return mTime;
	}

	/** 시작 시간 순서의 템포 이벤트 */
	public ArrayList<TempoSymbol> getTempoSymbol() {
		return mTempoSymbol;
	}

	/** 파트 트랙(Part, Soprano, Alto, Tenor, Bass)이 있는 파일인가 */
	public boolean getIsPart() {
		return mPartType > 0;
	}

	/** 파트 트랙의 수 */
	public int getPartType() {
		return mPartType;
	}

	ArrayList<NoteTrack> getNoteTracks() {
		return mNoteTracks;
	}

	/**
	 * <h1>ChangeSound</h1>
	 * 곡 전체를 옵션(템포 %, 조옮김, 뮤트, 볼륨)으로 바꿔 쓴다. 파트 파일에서는 선택된 파트(mute)가 최대 볼륨,
	 * 나머지 트랙이 mSound 볼륨이 되고, 그 밖의 파일에서는 뮤트된 트랙의 음표를 뺀다. 옵션의 시작 위치
	 * (shifttime + pauseTime)의 새 파일 안 시간은 {@link #getCurrent()} 가 돌려준다.
	 * @return 썼으면 true
	 */
	public boolean ChangeSound(FileOutputStream out, MidiOptions options) {
		// The header length is always written as 6, and every parsed track is written, including
		// tracks without notes.
		boolean bPart = getIsPart();
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write('M'); file.write('T'); file.write('h'); file.write('d');
		writeInt(file, 6, 4);
		writeInt(file, mFormat, 2);
		writeInt(file, mTracks.size(), 2);
		writeInt(file, mQuarter, 2);

		for (int i = 0; i < mTracks.size(); i++) {
			// Index of this file track among the note tracks, or -1 for a track with no notes,
			// such as a tempo-only track.
			int noteIndex = -1;
			for (int n = 0; n < mNoteTracks.size(); n++) {
				if (mNoteTracks.get(n).fileIndex == i) {
					noteIndex = n;
				}
			}
			// Mute flags are read by note-track index; an index outside the array counts as not
			// muted.
			boolean bMute = noteIndex >= 0 && options.mute != null && noteIndex < options.mute.length
					&& options.mute[noteIndex];
			int volume = -1;
			// In a part file, the flagged part gets 127 and the other note tracks get
			// options.mSound. In any other file volume stays -1 and no volume is touched.
			if (bPart && noteIndex >= 0) {
				volume = bMute ? 127 : options.mSound;
			}

			ByteArrayOutputStream track = new ByteArrayOutputStream();
			int prev = 0;
			if (volume >= 0) {
				// 트랙이 쓰는 채널마다 시작할 때 볼륨을 정한다.
				boolean[] used = new boolean[16];
				for (MidiNote note : mNoteTracks.get(noteIndex).notes) {
					used[note.channel] = true;
				}
				for (int ch = 0; ch < 16; ch++) {
					if (used[ch]) {
						// Controller 7 (channel volume) goes out at delta 0 before the track's own
						// events, so the first real event still gets its full delta from prev = 0.
						writeVarLen(track, 0);
						track.write(0xB0 | ch);
						track.write(7);
						track.write(volume);
					}
				}
			}
			for (MidiEvent ev : mTracks.get(i)) {
				// Works on a clone so the parsed data stays unchanged and every ChangeSound call
				// starts from the file's values.
				byte[] body = ev.data.clone();
				int type = ev.status & 0xF0;
				int channel = ev.status & 0x0F;
				if (ev.status == 0xFF && ev.metaType == META_TEMPO && body.length >= 3) {
					// Microseconds per quarter are divided by the percent: at 200% a tempo of
					// 500000 becomes 250000, twice as fast. At 50% it becomes 1,000,000. The
					// result is capped at the 24-bit maximum.
					long tempo = (long) readInt(body, 0, 3) * 100 / options.tempo;
					tempo = Math.min(tempo, 0xFFFFFF);
					body[0] = (byte) (tempo >> 16);
					body[1] = (byte) (tempo >> 8);
					body[2] = (byte) tempo;
				} else if (ev.status < 0xF0) {
					// A skipped note event leaves prev unchanged, so the next written event's
					// delta also covers the skipped gap.
					if ((type == 0x80 || type == 0x90) && !bPart && bMute) {
						continue;
					}
					// Channel 9 (the General MIDI drum channel) is not transposed. Key aftertouch
					// is shifted along with the notes so the keys still match, and the result is
					// clamped to 0..127.
					if ((type == 0x80 || type == 0x90 || type == 0xA0) && channel != 9) {
						int number = (body[0] & 0xFF) + options.transpose;
						body[0] = (byte) Math.max(0, Math.min(127, number));
					}
					// Volume controllers already in the file are overwritten too, so later changes
					// cannot undo the chosen volume.
					if (type == 0xB0 && (body[0] & 0xFF) == 7 && volume >= 0) {
						body[1] = (byte) volume;
					}
				}
				writeVarLen(track, ev.time - prev);
				prev = ev.time;
				track.write(ev.status);
				// The status byte is written for every event without running status. Meta events
				// also get their type and length, and sysex events get their length.
				if (ev.status == 0xFF) {
					track.write(ev.metaType);
					writeVarLen(track, body.length);
				} else if (ev.status == 0xF0 || ev.status == 0xF7) {
					writeVarLen(track, body.length);
				}
				track.write(body, 0, body.length);
			}
			file.write('M'); file.write('T'); file.write('r'); file.write('k');
			// The chunk length is only known after the body is buffered, which is why each track
			// is built in its own stream first.
			writeInt(file, track.size(), 4);
			byte[] trackBytes = track.toByteArray();
			file.write(trackBytes, 0, trackBytes.length);
		}

		// Uses the original tempo map scaled by options.tempo, which gives the same timing as the
		// tempos written above, up to integer rounding.
		mCurrent = pulsesToMsec(options.shifttime + options.pauseTime, options.tempo);
		// The stream is flushed but not closed; the caller keeps it.
		try {
			out.write(file.toByteArray());
			out.flush();
		} catch (IOException e) {
			android.util.Log.e(TAG, "" + e.getMessage());
			return false;
		}
		return true;
	}

	/** 마지막 ChangeSound 의 시작 위치가 새 파일에서 몇 ms 인가 */
	public int getCurrent() {
		return mCurrent;
	}

	/**
	 * Clears only the event and note lists; the tempo list, time signature and totals are kept.
	 */
	public void remove() {
		mTracks.clear();
		mNoteTracks.clear();
	}
}
