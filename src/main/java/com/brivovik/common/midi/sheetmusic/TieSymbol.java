package com.brivovik.common.midi.sheetmusic;

import android.graphics.Canvas;
import android.graphics.Paint;

/** =======================================================================
 * <h1>取譜中的TieSymbol</h1>
 * ======================================================================= */
public class TieSymbol implements MusicSymbol{
    private int     mStartTime;			/** 開始時間*/
    private int     mEndTime;			/** 結束時間*/
    private int     mWidth;				/** マーク幅*/
    /**
     * Kept apart from mWidth and never read or changed by this class except through its own getter
     * and setter.
     */
    private int     mPotentialWidth;	
    private boolean mComplete;			/** 是否完成 */
    
    /**
     * <h1>TieSymbol</h1>
     * 初始化
     * @param nStartTime 開始時間，設定到 {@link #mStartTime}
     * @param nEndTime 結束時間，設定到 {@link #mEndTime}
     */
    public TieSymbol(int nStartTime, int nEndTime) {
        // Width starts at zero and is built up through addWidth or replaced through setWidth.
        mWidth = 0;
        mPotentialWidth = 0;
        // A new tie starts incomplete; only setStatus changes this flag.
        mComplete=false;
        mStartTime = nStartTime;
    	mEndTime  = nEndTime;
    }

    /**
     * <h1>TieSymbol</h1>
     * 初始化，結束時間設為 -1
     * @param nStartTime  開始時間，設定到 {@link #mStartTime}
     */
    public TieSymbol(int nStartTime){
    	 // An end time of -1 marks a tie whose end is not yet known; callers must set it with
    	 // setEndTime before relying on it.
    	 this(nStartTime, -1);
    }

    /** {@inheritDoc} */
	@Override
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
	 * <h1>getEndTime</h1>
	 * 取得結束時間
	 * @return {@link #mEndTime}
	 */
	public int getEndTime() {
		return mEndTime;
	}

    /**
     * <h1>setEndTime</h1>
     * 設定結束時間
     * @param nEndTime 結束時間，設定到 {@link #mEndTime}
     */
    public void setEndTime(int nEndTime) {
		this.mEndTime = nEndTime;
	}


	/** {@inheritDoc} */
	@Override
	public int getMinWidth() {
		// A tie reports zero minimum width and no space above or below the staff, so layout gives
		// it no room of its own.
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getWidth() {
		return mWidth;
	}

	/** {@inheritDoc} */
	@Override
	public void setWidth(int value) {
		mWidth = value;
	}

	/** {@inheritDoc} */
	@Override
	public int getAboveStaff() {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getBelowStaff() {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public void Draw(Canvas canvas, Paint paint, int ytop, int nTrackType, MidiOptions option) {
	}

	/**
	 * <h1>getStatus</h1>
	 * 取得狀態
	 * @return {@link #mComplete}
	 */
	public boolean getStatus() {
		return mComplete;
	}

	/**
	 * <h1>setStatus</h1>
	 * 設定狀態
	 * @param status 狀態，設定到 {@link #mComplete}
	 */
	public void setStatus(boolean status) {
		this.mComplete = status;
	}
	
	/**
	 * <h1>addWidth</h1>
	 * 增加Symbol寬度
	 * @param nWidth 增加的寬度
	 */
	public void addWidth(int nWidth) {
		// Width grows by accumulation; no bound or overflow check, so callers adding across
		// measures must keep the sum within int range.
		this.mWidth += nWidth;
	}

	/**
	 * <h1>getPotentialWidth</h1>
	 * 取得潛在寬度
	 * @return {@link #mPotentialWidth}
	 */
	public int getPotentialWidth() {
		return mPotentialWidth;
	}

	/**
	 * <h1>setPotentialWidth</h1>
	 * 設定潛在寬度
	 * @param nWidth 寬度，設定到 {@link #mPotentialWidth}
	 */
	public void setPotentialWidth(int nWidth) {
		this.mPotentialWidth = nWidth;
	}
}
