/*
 * A symbol placed on a staff: its start pulse, width limits, the room it needs above and below the
 * staff, and how it draws itself at a given top.
 */
package com.brivovik.common.midi.sheetmusic;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 악보에 그려지는 기호
 */
public interface MusicSymbol {
	public int getStartTime();

	public int getMinWidth();

	public int getWidth();

	public void setWidth(int value);

	public int getAboveStaff();

	public int getBelowStaff();

	public void Draw(Canvas canvas, Paint paint, int ytop, int nTrackType, MidiOptions option);
}
