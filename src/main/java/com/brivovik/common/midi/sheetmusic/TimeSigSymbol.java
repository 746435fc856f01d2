package com.brivovik.common.midi.sheetmusic;

import android.content.Context;

public class TimeSigSymbol {
	public static void LoadImages(Context context) { }
}
