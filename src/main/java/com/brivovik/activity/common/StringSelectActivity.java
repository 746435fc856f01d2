/*
 * Lets the user pick a string from a wheel, or type a new one, and returns it as an activity
 * result. onCreate builds the item array from the "request_array" extra, adding a new-entry label
 * at the end when "creatable" is true. It then selects the item equal to the "request" extra and
 * shows it in an editable field through updateDisplay. Each wheel click or finished scroll calls
 * updateDisplay again, which copies the current item into the field, or clears the field and
 * raises the keyboard on the trailing new-entry item. Save returns whatever text the field holds,
 * with a "modified" flag; Cancel finishes without a result.
 */
package com.brivovik.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovik.common.util.TitleBarInfo;
import com.brivovik.common.widget.ArrayWheelAdapter;
import com.brivovik.common.widget.OnWheelChangedListener;
import com.brivovik.common.widget.OnWheelClickedListener;
import com.brivovik.common.widget.OnWheelScrollListener;
import com.brivovik.common.widget.WheelView;

//-----------------------------------------------------------------------------
// 文字列選択アクティビティクラス
//-----------------------------------------------------------------------------
public class StringSelectActivity extends Activity
                                  implements OnWheelChangedListener,
                                             OnWheelScrollListener,
                                             OnWheelClickedListener,
                                             View.OnClickListener {

    //類
    private static final String TAG = StringSelectActivity.class.getName();

    //変数
    private EditText  mTextData        = null;
    private WheelView mPicker          = null;
    /**
     * The wheel's items; when mIsCreatable is true, the last element is the new-entry label, which
     * updateDisplay relies on.
     */
    private String    mItemArray[]     = null;

    /**
     * Original string from the "request" extra, forced to "" when absent, so linearSearch and
     * setResponse never compare against null.
     */
    private String    mRequest            = "";
    private int       mReqestViewId       = -1;
    private String    mPackageName;
    /**
     * Defaults to true when the "creatable" extra is missing.
     */
    private boolean   mIsCreatable;               // 新規入力を許可するか
    /**
     * Holds a string resource id found by name, not the text itself; getString loads the text when
     * mItemArray is built.
     */
    private int       mStringPickerLabelNew;      // 新規入力項目のラベルのリソースID

    // View ID
    private int       mIdTextData      = 0;
    private int       mIdStringpicker  = 0;
    private int       mIdBtnSave       = 0;
    private int       mIdBtnCancel     = 0;


    //-----------------------------------------------------------------------------
    //実現メソッド
    //-----------------------------------------------------------------------------
    @Override public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ウィンドウ環境設定
        if( Integer.parseInt(Build.VERSION.SDK) <= 10 ){
        	requestWindowFeature(Window.FEATURE_NO_TITLE);   // タイトルを無くする
        }
        
        mPackageName  = getPackageName();
        Resources res = getResources();

        // 画面のビューIDを取得する
        mIdTextData      =  res.getIdentifier(
                "ve_act_com_text_data", "id", mPackageName );

        mIdStringpicker  =  res.getIdentifier(
                "ve_act_com_stringpicker", "id", mPackageName );

        mIdBtnSave       =  res.getIdentifier(
                "ve_act_com_btn_save", "id", mPackageName );

        mIdBtnCancel     =  res.getIdentifier(
                "ve_act_com_btn_cancel", "id", mPackageName );

        mStringPickerLabelNew     =  res.getIdentifier(
                "ve_common_picker_label_new", "string", mPackageName );

        // 画面を設定する
        setContentView( res.getIdentifier(
                "ve_act_com_stringselectactivity", "layout", mPackageName ));

        // Intentを取得する
        Intent intent = getIntent();
        String title  = intent.getStringExtra("title"  );
        mRequest      = intent.getStringExtra("request");
        mReqestViewId = intent.getIntExtra   ("request_id", -1);
        String[] items= intent.getStringArrayExtra("request_array");
        mIsCreatable  = intent.getBooleanExtra("creatable", true );
        
        if( mRequest == null ) mRequest = "";
        
        // 項目を作成する
        if( items == null || items.length == 0 ) {
            // With no items, the array holds only the new-entry label whatever mIsCreatable says.
            // When creatable, that single item is also the last, so the field starts empty with
            // the keyboard raised; otherwise the field shows the label text.
            mItemArray= new String[] { getResources().getString( mStringPickerLabelNew ) };
        }else{
        	int len = items.length;
        	if( mIsCreatable == true ) {
	            // One extra slot holds the label; for example, three items become four, with the
	            // label at index 3.
	            mItemArray= new String[ len+1 ];
	            System.arraycopy( items, 0, mItemArray, 0, len );
	            mItemArray[len]   = getResources().getString( mStringPickerLabelNew );
        	}else{
	            mItemArray= new String[ len ];
	            System.arraycopy( items, 0, mItemArray, 0, len );        		
        	}
        }

        // 選択項目を特定する
    	int nCurIdx = linearSearch( mItemArray, mRequest );
    	// A request that matches no item falls back to index 0, so the field then shows the first
    	// item rather than the request text.
    	if( nCurIdx == -1 ){
    		nCurIdx = 0;
    	}

    	// タイトルの初期化する
        TitleBarInfo titleBarInfo = new TitleBarInfo( this );
        titleBarInfo.setTitleInfo( title );
        
        // 画面要素を取得する
        mTextData   = (EditText )findViewById(mIdTextData );
        mPicker     = (WheelView)findViewById(mIdStringpicker);

        // ピッカーを作成する
        DateArrayAdapter dayAdapt = new DateArrayAdapter( this, mItemArray, nCurIdx );
        mPicker.setViewAdapter ( dayAdapt  );
        mPicker.setCurrentItem ( nCurIdx   );
        mPicker.addChangingListener(this   );
        mPicker.addScrollingListener( this );
        mPicker.addClickingListener ( this );
        
        // ボタンを取得
        findViewById( mIdBtnSave   ).setOnClickListener( this );
        findViewById( mIdBtnCancel ).setOnClickListener( this );

        //画面更新
        updateDisplay( );

    }

	/*
	 *     線形検索
	 */
	public static int linearSearch( String[] srcArray, String key )
	{
	    // Returns the first match, so among duplicate strings the earlier index wins. Every
	    // element must be non-null, because equals is called on the element.
	    for(int i=0; i<srcArray.length; i++)
	    {
	        if ( srcArray[i].equals( key ) )
	        {
	            return i;
	        }
	    }

	    return (-1);
	}

	/*
	 *     選択中の項目を入力欄に表示する（新規項目の場合はキーボードを表示する）
	 */
	void updateDisplay( ) {

		int nCurIdx = mPicker.getCurrentItem();
		if( mIsCreatable == false ) {
			mTextData.setText( mItemArray[nCurIdx] );
		}else{
			// Only the final index counts as the new-entry slot; every other index shows its
			// string.
			if( nCurIdx != mItemArray.length - 1 ){
				mTextData.setText( mItemArray[nCurIdx] );
			}else{
				mTextData.setText("");
				mTextData.requestFocus( );
				InputMethodManager imm = ( InputMethodManager )getSystemService( Context.INPUT_METHOD_SERVICE );
		        // SHOW_FORCED keeps the keyboard up until the user closes it, so the new value can
		        // be typed straight away.
		        imm.showSoftInput( mTextData, InputMethodManager.SHOW_FORCED );
			}
		}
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
		// Save returns the field's text through setResponse; Cancel finishes without a result,
		// which the caller sees as RESULT_CANCELED.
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
    	String response = mTextData.getText().toString();
    	if( mRequest == null ) mRequest = "";
    	// "modified" is true whenever the text differs from the original request, including edits
    	// typed over an existing item.
    	if( response.equals( mRequest ) == false ) {
    		isModified = true;
    	}
    	
    	// Intentにセットする
        Intent dataIntent = new Intent();
        // Only the text, the request id and the flag are returned; the wheel index is not.
        dataIntent.putExtra( "response"     , response    );
        dataIntent.putExtra( "request_id"   , mReqestViewId );
        dataIntent.putExtra( "modified"     , isModified );

        setResult   ( RESULT_OK, dataIntent );
        finish      ( );
    }

	/*
	 *     アイテムが選択された時の処理
	 */
    public void onItemClicked( WheelView wheel, int nItemIndex ) {

		// The clicked item is made current before updateDisplay reads the wheel index.
		wheel.setCurrentItem( nItemIndex, true );
		updateDisplay( );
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
		// The field refreshes only when scrolling stops, because onChanged is empty; intermediate
		// positions never reach the field.
		updateDisplay( );
	}
	
	//-----------------------------------------------------------------------------
	// ホイールのアダプター
	//-----------------------------------------------------------------------------
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		/**
		 * Only index bookkeeping: getItem records each index, currentValue keeps the initial
		 * index, and configureTextView adds no styling beyond the base class.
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
	    }

		@Override
		public View getItem( int index, View cachedView, ViewGroup parent ) {
	    	currentItem = index;
	    	return super.getItem(index, cachedView, parent);
	    }
	}
}
