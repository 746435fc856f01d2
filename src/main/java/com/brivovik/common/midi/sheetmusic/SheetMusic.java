package com.brivovik.common.midi.sheetmusic;

import android.content.Context;
import android.view.View;

public class SheetMusic extends View {
	public SheetMusic(Context context) { super(context); }
	public void init(MidiFile file, MidiOptions options, int language) { }
	public void callOnDraw() { }
	public void setZoom(float value) { }
	public void redraw() { }
	public void ShadeNotes(int currentPulseTime, int prevPulseTime, boolean scrollGradually) { }
	public void createBufferCanvas() { }
	public void remove() { }
}
