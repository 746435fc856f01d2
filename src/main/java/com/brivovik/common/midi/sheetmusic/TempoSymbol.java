package com.brivovik.common.midi.sheetmusic;

/** =======================================================================
 * <h1>取譜中的tempo</h1>
 * ======================================================================= */
public class TempoSymbol {
    /**
     * Defaults are zero, but the only constructor sets all three fields, so these initializers are
     * always overwritten.
     */
    private int mDeltaTime = 0;					/** TempoSymbol. 時間差 */
    private int mStartTime = 0;					/** TempoSymbol. 開始時間 */
    private int mTempo = 0;						/** TempoSymbol. 速度*/
    
    /**
     * <h1>TempoSymbol.</h1>
     * TempoSymbol.
     * @param nDeltaTime 時間差
     * @param nStartTime 開始時間
     * @param nTempo 速度
     */
    public TempoSymbol(int nDeltaTime, int nStartTime, int nTempo) {
    	// No range check is made here: negative or zero delta, start or tempo values are stored as
    	// given.
    	this.mDeltaTime = nDeltaTime;
    	this.mStartTime = nStartTime;
    	this.mTempo = nTempo;
    }
    
	/**
	 * <h1>getDeltaTime</h1>
	 * 取得時間差
	 * @return {@link #mDeltaTime}
	 */
	public int getDeltaTime() {
		return mDeltaTime;
	}
	
	/**
	 * <h1>setDeltaTime</h1>
	 * 設定時間差
	 * @param nDeltaTime 時間差，設定到 {@link #mDeltaTime}
	 */
	public void setDeltaTime(int nDeltaTime) {
		this.mDeltaTime = nDeltaTime;
	}

	/**
	 * <h1>getStartTime</h1>
	 * 取得開始時間
	 * @return {@link #mStartTime}
	 */
	public int getStartTime() {
		return mStartTime;
	}
	
	/**
	 * <h1>setStartTime</h1>
	 * 設定開始時間
	 * @param nStartTime 開始時間，設定到 {@link #mStartTime}
	 */
	public void setStartTime(int nStartTime) {
		this.mStartTime = nStartTime;
	}

	/**
	 * <h1>getTempo</h1>
	 * 取得速度
	 * @return {@link #mTempo}
	 */
	public int getTempo() {
		return mTempo;
	}
	
	/**
	 * <h1>setTempo</h1>
	 * 設定速度
	 * @param nTempo 速度，設定到 {@link #mTempo}
	 */
	public void setTempo(int nTempo) {
		this.mTempo = nTempo;
	}

	/**
	 * <h1>toString</h1>
	 * 組成時間差、開始時間與速度的字串
	 * @return 以 tab 分隔的欄位字串
	 */
	@Override
	public String toString() {
		// Builds the text by repeated concatenation, so it suits debug output only; each field is
		// followed by a tab, including the last one.
		String strEvent = "";
		strEvent += "DeltaTime : ";
		strEvent += mDeltaTime;
		strEvent += "\t";
		strEvent += "StartTime : ";
		strEvent += mStartTime;
		strEvent += "\t";
		strEvent += "Tempo : ";
		strEvent += mTempo;
		strEvent += "\t";
		return strEvent;
	}
}
