package com.brivovik.common.midi.sheetmusic;

/** =======================================================================
 * <h1>MidiOptions</h1>
 * 연주와 악보의 옵션
 * ======================================================================= */
public class MidiOptions {
	private static final String TAG = MidiOptions.class.getName();

	public boolean[] tracks;			/** 연주할 트랙 */
	public boolean[] mute;				/** 뮤트(파트 파일에서는 선택된 파트) 트랙 */
	public String[] mStrTrackName;		/** 트랙 이름 */
	public int tempo;					/** 템포 (%) */
	public int transpose;				/** 조옮김 (반음) */
	public int shifttime;				/** 곡이 시작하는 펄스 */
	public int pauseTime;				/** shifttime 부터 다시 시작할 곳까지의 펄스 */
	public int mSound;					/** 볼륨 0..127 */
	public boolean mPlayView;			/** 연주 중인 마디도 칠한다 */

	/**
	 * Arrays are sized by note tracks, so index i matches getNoteTracks().get(i), which is the
	 * index ChangeSound and SheetMusic use for mute.
	 */
	public MidiOptions(MidiFile midifile) {
		int count = midifile.getNoteTracks().size();
		tracks = new boolean[count];
		mute = new boolean[count];
		mStrTrackName = new String[count];
		for (int i = 0; i < count; i++) {
			tracks[i] = true;
			mute[i] = false;
			mStrTrackName[i] = midifile.getNoteTracks().get(i).name;
		}
		// 100 means the original speed. pulsesToMsec and ChangeSound divide by this value.
		tempo = 100;
		transpose = 0;
		shifttime = 0;
		pauseTime = 0;
		mSound = 127;
		mPlayView = false;
	}
}
