package com.brivovik.common.midi.sheetmusic;

public class MidiOptions {
	public boolean[] tracks;
	public boolean[] mute;
	public String[] mStrTrackName;
	public int tempo;
	public int transpose;
	public int shifttime;
	public int pauseTime;
	public int mSound;
	public boolean mPlayView;
	public MidiOptions(MidiFile midifile) { }
}
