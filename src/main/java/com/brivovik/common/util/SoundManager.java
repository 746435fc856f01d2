/*
 * Loads raw sounds into a SoundPool under caller-chosen indexes and plays them by index.
 * initSounds must run first, since the other two methods use the pool and map it creates.
 */
package com.brivovik.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 효과음 재생 (SoundPool)
 */
public class SoundManager {
	private SoundPool mSoundPool;
	private SparseIntArray mSoundMap;
	private Context mContext;

	public void initSounds(Context context) {
		mContext = context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundMap = new SparseIntArray();
	}

	public void addSound(int index, int rawId) {
		// load returns a pool sound id, which is stored under the caller's index.
		mSoundMap.put(index, mSoundPool.load(mContext, rawId, 1));
	}

	public void playSound(int index) {
		// An index never added gives sound id 0.
		mSoundPool.play(mSoundMap.get(index), 1f, 1f, 1, 0, 1f);
	}
}
