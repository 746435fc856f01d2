package com.brivovik.common.midi.sheetmusic;

import android.content.Context;

public class ClefSymbol {
	public static void LoadImages(Context context) { }
}
