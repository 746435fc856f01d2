package com.brivovik.common.midi.sheetmusic;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class MidiFile {
	public MidiFile(byte[] data) { throw new UnsupportedOperationException("SKELETON"); }
	public int getTotalPulses() { return 0; }
	public int getMidiTotalMsecTime() { return 0; }
	public TimeSignature getTime() { return null; }
	public ArrayList<TempoSymbol> getTempoSymbol() { return null; }
	public boolean getIsPart() { return false; }
	public int getPartType() { return 0; }
	public boolean ChangeSound(FileOutputStream out, MidiOptions options) { return false; }
	public int getCurrent() { return 0; }
	public void remove() { }
}
