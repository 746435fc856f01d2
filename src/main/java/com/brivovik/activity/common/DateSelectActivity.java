/*
 * Shows a year/month/day wheel picker and returns the chosen date to the caller as activity result
 * extras. onCreate looks up view ids by name and starts from today's date. The "request_year",
 * "request_month" and "request_day" extras override that date, and onCreate then wires the wheels
 * and buttons and fills the day wheel through updateDays. Each wheel click or finished scroll
 * calls updateDays, which rebuilds the day wheel for the selected year and month, clamps the day,
 * and refreshes the date text and the fields mYear, mMonth, mDay and mDayOfWeek. Save copies those
 * fields into the result Intent; Cancel finishes without setting a result.
 */
package com.brivovik.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivovik.common.util.TitleBarInfo;
import com.brivovik.common.widget.ArrayWheelAdapter;
import com.brivovik.common.widget.NumericWheelAdapter;
import com.brivovik.common.widget.OnWheelChangedListener;
import com.brivovik.common.widget.OnWheelClickedListener;
import com.brivovik.common.widget.OnWheelScrollListener;
import com.brivovik.common.widget.WheelView;

import java.util.Calendar;

//-----------------------------------------------------------------------------
// 日付選択アクティビティクラス
//-----------------------------------------------------------------------------
public class DateSelectActivity extends Activity
                                implements OnWheelChangedListener,
                                           OnWheelScrollListener,
                                           OnWheelClickedListener,
                                           View.OnClickListener {

    //類
    private static final String TAG = DateSelectActivity.class.getName();

    //変数
    private TextView  mTextDate        = null;
    /**
     * updateDays reads the current indexes of all three wheels, so all three must be found before
     * it runs.
     */
    private WheelView mYearView        = null;
    private WheelView mMonthView       = null;
    private WheelView mDayView         = null;

    /**
     * setResponse compares this with the shown date text. It keeps its empty default here, so any
     * non-empty date text counts as modified.
     */
    private String    mRequest            = "";
    /**
     * Read from the "request_id" extra and sent back unchanged in the result so it travels with
     * the answer; -1 when the extra is absent.
     */
    private int       mReqestViewId       = -1;
    private String    mPackageName;
    private String    mTitle              = null;
    /**
     * Selected date, with mMonth 1-based (1 to 12); updateDays overwrites these from the wheels
     * each time it runs.
     */
    private int       mYear;
    private int       mMonth;
    private int       mDay;
    private int       mHour;
    private int       mMinute;
    /**
     * java.util.Calendar day-of-week value (SUNDAY is 1, SATURDAY is 7) for the selected date,
     * returned as "response_week".
     */
    private int       mDayOfWeek;

    /**
     * Year wheel index 0 maps to this year, so year Y sits at index Y - MIN_YEAR; for example 2015
     * is at index 5.
     */
    private final int MIN_YEAR   =  2010;         // 選択可能な最小の年
    /**
     * Evaluated when each instance is created, so the wheel always reaches the current year, even
     * in years after 2021.
     */
    private final int MAX_YEAR   =  Math.max( 2021, Calendar.getInstance().get(Calendar.YEAR) );         // 選択可能な最大の年

    // View ID
    private int       mIdTextDate      = 0;
    /**
     * Resource ids are looked up by name at runtime in onCreate; getIdentifier returns 0 when a
     * name is not found.
     */
    private int       mIdYear          = 0;
    private int       mIdMonth         = 0;
    private int       mIdDay           = 0;
    private int       mIdBtnSave       = 0;
    private int       mIdBtnCancel     = 0;


    //-----------------------------------------------------------------------------
    //実現メソッド
    //-----------------------------------------------------------------------------
    @Override public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ウィンドウ環境設定
        if( Integer.parseInt(Build.VERSION.SDK) <= 10 ){
        	// This has to run before setContentView below, because window features cannot be
        	// requested once content is set.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);   // タイトルを無くする
        }
        
        mPackageName  = getPackageName();
        Resources res = getResources();

        // 画面のビューIDを取得する
        mIdTextDate      =  res.getIdentifier(
                "ve_act_com_text_date", "id", mPackageName );

        mIdYear          =  res.getIdentifier(
                "ve_act_com_year", "id", mPackageName );

        mIdMonth         =  res.getIdentifier(
                "ve_act_com_month", "id", mPackageName );

        mIdDay           =  res.getIdentifier(
                "ve_act_com_day", "id", mPackageName );

        mIdBtnSave       =  res.getIdentifier(
                "ve_act_com_btn_save", "id", mPackageName );

        mIdBtnCancel     =  res.getIdentifier(
                "ve_act_com_btn_cancel", "id", mPackageName );

        // 画面を設定する
        setContentView( res.getIdentifier(
                "ve_act_com_dateselectactivity", "layout", mPackageName ));

        // Intentを取得する
        Intent intent = getIntent();
        // When this is non-null it goes to the title bar; otherwise the title bar keeps its
        // default.
        mTitle        = intent.getStringExtra("title");
        mReqestViewId = intent.getIntExtra   ("request_id", -1);

        // 画面要素を取得する
        mTextDate = (TextView)findViewById(mIdTextDate);

        // タイトルの初期化する
        TitleBarInfo titleBarInfo = new TitleBarInfo( this );
        if( mTitle != null ) {
        	titleBarInfo.setTitleInfo( mTitle );
        }
        
        // 現在の時刻を取得する
        Calendar calendar = Calendar.getInstance();
                 // Calendar.MONTH is 0-based, hence the +1 so that mMonth runs from 1 to 12.
                 mYear    = calendar.get(Calendar.YEAR);
                 mMonth   = calendar.get(Calendar.MONTH          )+1;
                 mDay     = calendar.get(Calendar.DATE           );

        // 要求された日付があれば上書きする
        mYear  = intent.getIntExtra ( "request_year" , mYear      );
        // Each extra falls back to today's value when absent, so a caller can pass only part of a
        // date.
        mMonth = intent.getIntExtra  ( "request_month", mMonth     );
        mDay   = intent.getIntExtra ( "request_day" , mDay       );
    	
        // ホイール・ビューを作成
        mYearView  = (WheelView)findViewById(mIdYear );
        mMonthView = (WheelView)findViewById(mIdMonth);
        mDayView   = (WheelView)findViewById(mIdDay  );

        // エラーチェック
        if( mYearView == null || mMonthView == null || mDayView == null ) {
            // Returning here skips all wheel, button and date setup, so the date text stays as the
            // layout defines it.
            return;
        }
    	
        // イベント・リスナーの設定
        mYearView.addScrollingListener(this);
        mYearView.addClickingListener (this);

        mMonthView.addScrollingListener(this);
        mMonthView.addClickingListener (this);

        mDayView.addScrollingListener(this);
        mDayView.addClickingListener (this);
	        
        // ボタン・ビューを作成
        Button btnSave   = (Button)findViewById(mIdBtnSave  );
        Button btnCancel = (Button)findViewById(mIdBtnCancel);
        if( btnSave == null || btnCancel == null ) {
        	// A missing button likewise stops setup before the wheels get adapters or positions
        	// and before updateDays runs.
        	return;
        }

        // ボタン・イベント・リスナーの設定
        btnSave.setOnClickListener   ( this );
        btnCancel.setOnClickListener( this );

        // 年ホイールを初期化（2010年 から 2021年または今年）
        DateNumericAdapter year_adapter = new DateNumericAdapter(
                this,
                MIN_YEAR,
                MAX_YEAR, 0 );
        // The year range is MIN_YEAR to MAX_YEAR, which is at least 12 entries.
        mYearView.setViewAdapter (year_adapter   );
        // Converts the year to a wheel index; 2020 with MIN_YEAR 2010 gives index 10.
        mYearView.setCurrentItem (mYear-MIN_YEAR);
        mYearView.addChangingListener(this);

        // 月のホイールを初期化
        mMonthView.setViewAdapter (new DateNumericAdapter( this, 1, 12, mMonth ));
        // The month index is one less than the 1-based month, so March (3) is index 2, which also
        // equals Calendar's 0-based month.
        mMonthView.setCurrentItem (mMonth-1);
        mMonthView.addChangingListener(this);

        // 日付のホイールを初期化
        updateDays( mDay );
    }

	/*
	 *     日ホイールを選択中の年月に合わせて更新する（nDay が負の場合は現在の日を維持する）
	 */
	void updateDays( int nDay ) {

		// 現在の 日数を計算する（月の繰り上がりを防ぐため1日にしておく）
	    Calendar calendar = Calendar.getInstance();
	    // The day is set to 1 before year and month change so that lenient Calendar does not roll
	    // over. Without it, today being the 31st with February chosen would push the date into
	    // March.
	    calendar.set(Calendar.DAY_OF_MONTH, 1);
	    // Year and month come straight from the wheel indexes; the month index is used as
	    // Calendar's 0-based month without conversion.
	    calendar.set(Calendar.YEAR , mYearView .getCurrentItem() + MIN_YEAR );
	    calendar.set(Calendar.MONTH, mMonthView.getCurrentItem() );
	    // Length of the chosen month; for example 29 for February 2020 and 28 for February 2021.
	    int days = calendar.getActualMaximum( Calendar.DAY_OF_MONTH );

		// 日ホイールを再初期化する
	    DateNumericAdapter dayAdapt = new DateNumericAdapter( this, 1, days, calendar.get(Calendar.DAY_OF_MONTH)-1 );
	    // The day wheel gets a fresh adapter with items 1 to days on every call, so its length
	    // always matches the chosen month.
	    mDayView.setViewAdapter( dayAdapt );

	    // 日の選択を調整
		int curDay = Math.min(days, mDayView.getCurrentItem() + 1);
		// A negative nDay keeps the wheel's current day, clamped to the month length: a wheel on
		// the 31st moving to April ends on the 30th. Otherwise nDay (1-based) is set directly, as
		// onCreate does with the initial day.
		if( nDay < 0 ) {
			// The true argument animates the move; this branch serves the user-driven updates from
			// clicks and scrolls.
			mDayView.setCurrentItem( curDay-1, true);
		}else{
			mDayView.setCurrentItem( nDay -1 );		    
		}

		// 選択された日付を設定する
		mYear       = calendar.get(Calendar.YEAR             );
		mMonth      = calendar.get(Calendar.MONTH  ) + 1     ;
		// The day is read back from the wheel after repositioning and written into the calendar,
		// so DAY_OF_WEEK refers to the selected date.
		mDay        = mDayView.getCurrentItem   ( ) + 1      ;
		calendar.set( Calendar.DATE, mDay );
		mDayOfWeek  = calendar.get(Calendar.DAY_OF_WEEK);

		// 選択された日付を 画面に表示する
		String strDate = String.format( "%04d.%02d.%02d",
				mYear, mMonth, mDay );
		// Shown as zero-padded year.month.day, for example 2020.02.09; setResponse returns this
		// exact text as "response".
		mTextDate.setText( strDate );
	}

	//-----------------------------------------------------------------------------
	// OnClickListenerイベント処理
	//-----------------------------------------------------------------------------
	/*
	 *     リスナー
	 */
	@Override
	public void onClick(View v) {

	    //ボタンタップ時の処理
		int nId = v.getId();
		// Save returns the selection through setResponse. Cancel finishes without setting a
		// result, so the caller receives RESULT_CANCELED.
		if( nId == mIdBtnSave ){
			setResponse();
		}else if( nId == mIdBtnCancel ) {
			finish();
		}
	}

	/*
	 *     選択結果を設定して画面を閉じる
	 */
    private void setResponse() {

    	boolean isModified = false;
    	
    	// 画面の値を取得する
    	String response = mTextDate.getText().toString();
    	if( mRequest == null ) mRequest = "";
    	// "modified" is true whenever the shown text differs from mRequest.
    	if( response.equals( mRequest ) == false ) {
    		isModified = true;
    	}
    	
    	// Intentにセットする
        Intent dataIntent = new Intent();
        // The formatted text, the year, the 1-based month, the day and the day of week are
        // returned together with the original request id.
        dataIntent.putExtra( "response"     , response );
        dataIntent.putExtra( "response_year", mYear );
        dataIntent.putExtra( "response_month", mMonth );
        dataIntent.putExtra( "response_day" , mDay  );
        dataIntent.putExtra( "response_week", mDayOfWeek  );
        dataIntent.putExtra( "request_id"   , mReqestViewId );
        dataIntent.putExtra( "modified"     , isModified );

        setResult   ( RESULT_OK, dataIntent );
        finish      ( );
    }

	/*
	 *     アイテムが選択された時の処理
	 */
    public void onItemClicked( WheelView wheel, int nItemIndex ) {

		// The clicked item is made current first, so updateDays reads the new index from the
		// wheel.
		wheel.setCurrentItem( nItemIndex, true );
		updateDays( -1 );
    }

	/*
	 *     スクロールが変更された時の処理
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	/*
	 *     スクロールが開始された時の処理
	 */
	public void onScrollingStarted(WheelView wheel) {
	}

	/*
	 *     スクロールが終了しした時の処理
	 */
	public void onScrollingFinished(WheelView wheel) {

		// Dates are recomputed only once a scroll settles, because onChanged does nothing; the day
		// wheel then adapts to the settled year or month.
		updateDays( -1 );
	}
	
	//-----------------------------------------------------------------------------
	// ホイールのアダプター
	//-----------------------------------------------------------------------------
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		/**
		 * currentItem holds the index most recently passed to getItem; currentValue holds the
		 * index given to the constructor.
		 */
		int currentItem;
		int currentValue;
	        
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize( 16 );
	    }

		@Override
	    protected void configureTextView( TextView view ) {
			super.configureTextView( view );
			// Recolors the item whose index equals the constructor's current value, using the
			// index that getItem stored.
			if( currentItem == currentValue ) {
			    view.setTextColor(0xFF0000F0);
			}
	    	view.setTypeface(Typeface.SANS_SERIF);
	    }

		@Override
		public View getItem( int index, View cachedView, ViewGroup parent ) {
	    	// The index is stored before delegating, so any styling done inside super.getItem can
	    	// compare it with currentValue.
	    	currentItem = index;
	    	return super.getItem(index, cachedView, parent);
	    }
	}

		
	//-----------------------------------------------------------------------------
	// ホイールのアダプター
	//-----------------------------------------------------------------------------
	private class DateNumericAdapter extends NumericWheelAdapter{

		/**
		 * Same bookkeeping as the array adapter; configureTextView here adds no styling beyond the
		 * base class.
		 */
		int currentItem;
		int currentValue;
	        
		public DateNumericAdapter(Context context, int minValue, int maxValue, int current ) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize( 16 );
	    }

		@Override
	    protected void configureTextView( TextView view ) {
			super.configureTextView( view );
	    }

		@Override
		public View getItem( int index, View cachedView, ViewGroup parent ) {
	    	currentItem = index;
	    	return super.getItem(index, cachedView, parent);
	    }
	}
}
