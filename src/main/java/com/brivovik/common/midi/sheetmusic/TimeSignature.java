package com.brivovik.common.midi.sheetmusic;

public class TimeSignature {
	public int getTempo() { return 0; }
	public int getQuarter() { return 0; }
	public int getMeasure() { return 0; }
}
