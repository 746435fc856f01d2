package com.brivovik.common.midi.sheetmusic;

/** =======================================================================
 * <h1>TimeSignature</h1>
 * 박자, 4분음표의 펄스 수, 처음 템포
 * ======================================================================= */
public class TimeSignature {
	private static final String TAG = TimeSignature.class.getName();

	private int mNumerator;		/** 박자의 분자 */
	private int mDenominator;	/** 박자의 분모 */
	private int mQuarter;		/** 4분음표의 펄스 수 */
	private int mTempo;			/** 4분음표 길이 (µs) */

	public TimeSignature(int nNumerator, int nDenominator, int nQuarter, int nTempo) {
		mNumerator = nNumerator;
		mDenominator = nDenominator;
		mQuarter = nQuarter;
		mTempo = nTempo;
	}

	public int getNumerator() {
		return mNumerator;
	}

	public int getDenominator() {
		return mDenominator;
	}

	/** 처음 템포 (4분음표 µs) */
	public int getTempo() {
		return mTempo;
	}

	/** 4분음표의 펄스 수 */
	public int getQuarter() {
		return mQuarter;
	}

	/** 한 마디의 펄스 수 */
	public int getMeasure() {
		// Pulses per measure; multiplying before dividing keeps integer division exact. With 96
		// pulses per quarter, 3/4 gives 3*96*4/4 = 288 and 6/8 gives 6*96*4/8 = 288.
		return mNumerator * mQuarter * 4 / mDenominator;
	}
}
