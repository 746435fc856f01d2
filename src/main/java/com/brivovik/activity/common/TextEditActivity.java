/*
 * Edits one text value passed in the "request" extra and returns the edited text to the caller.
 * onCreate loads the layout and ids by name, puts the title and request text on screen, and
 * registers this activity for the Save and Cancel buttons. Both buttons hide the keyboard first.
 * Save then returns the text with the "request_id" value and a "modified" flag, while Cancel only
 * finishes, leaving the caller with RESULT_CANCELED.
 */
package com.brivovik.activity.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.TitleBarInfo;

//-----------------------------------------------------------------------------
//テキスト編集アクティビティクラス
//-----------------------------------------------------------------------------
public class TextEditActivity extends BaseActivity {

    //類
    @SuppressWarnings("unused")
	private static final String TAG = TextEditActivity.class.getName();

    //変数
    private EditText mEdit            = null;
    /**
     * Original text; null when the extra is missing, in which case the field starts as the layout
     * defines it and setResponse treats the original as "".
     */
    private String   mRequest         = "";
    /**
     * Sent back unchanged with the result; -1 when the caller gave none.
     */
    private int      mReqestViewId    = -1;

    private String mPackageName;

    // View ID
    private int    mIdEditContents   = 0;
    private int    mIdBtnSave        = 0;
    private int    mIdBtnCancel      = 0;


    //-----------------------------------------------------------------------------
    //実現メソッド
    //-----------------------------------------------------------------------------
	/*
	 *     画面の初期化処理
	 */
	@Override public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    
        // ウィンドウ環境設定
	    if( Integer.parseInt(Build.VERSION.SDK) <= 10 ){
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);   // タイトルを無くす
	    }

        // 画面を設定する
        Resources res = getResources   ();
        mPackageName  = getPackageName();
        setContentView      ( res.getIdentifier(
                              "ve_act_com_text_edit_activity", "layout", mPackageName ));

        // 画面のビューIDを取得する
        mIdEditContents   = res.getIdentifier( "ve_act_com_edit_contents" , "id", mPackageName );
        mIdBtnSave        = res.getIdentifier( "ve_act_com_btn_save"      , "id", mPackageName );
        mIdBtnCancel      = res.getIdentifier( "ve_act_com_btn_cancel"    , "id", mPackageName );

	    // 前画面からデータを取得する
        Intent intent = getIntent();
        String strTitle   = intent.getStringExtra("title");
        mRequest          = intent.getStringExtra("request");
        mReqestViewId     = intent.getIntExtra   ("request_id", -1);

        // 画面配置を取得する
        mEdit = (EditText)findViewById(mIdEditContents);
        
        // タイトルを設定する
        if( strTitle != null ) {
            // The title bar is set only when a title was passed.
            TitleBarInfo titleBarInfo = new TitleBarInfo( this );
            titleBarInfo.setTitleInfo( strTitle );
        }

        // 文字列を設定する
        if( mRequest != null ) {
        	mEdit.setText( mRequest );
        }

	    // イベント・リスナーの設定をする
	    findViewById( mIdBtnSave   ).setOnClickListener( this );
	    findViewById( mIdBtnCancel ).setOnClickListener( this );

		// 画面名を設定する
        setTitle( strTitle );

		// TalkBackが有効の場合はフォーカス可能にする
	    if( DeviceInfo.isEnabledAccessibilty(getContentResolver())) {
	        // The buttons become focusable in touch mode only below API level 14, and only while
	        // the accessibility check returns true.
	        if( Integer.parseInt(Build.VERSION.SDK) < 14 ){
		        findViewById( mIdBtnSave   ).setFocusableInTouchMode( true );
		        findViewById( mIdBtnCancel ).setFocusableInTouchMode( true );
	        }
	    }
	}

	//-----------------------------------------------------------------------------
	// OnClickListenerイベント処理
	//-----------------------------------------------------------------------------
	/*
	 *     イベント処理)ボタンクリック
	 */
	@Override
	public void onClick(View v)
	{

	    //ボタンタップ時の処理
	    int nId =v.getId();
	    // The keyboard service is fetched once for both buttons, and the edit field's window token
	    // identifies which keyboard to hide.
	    InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
		if( nId == mIdBtnSave ){
	        imm.hideSoftInputFromWindow(mEdit.getWindowToken(),0);   // キーボードを強制的に閉じる
	    	setResponse();
		}
		// A separate if, not else-if: the two ids are tested independently, and at most one
		// matches a given view.
		if( nId == mIdBtnCancel ){

	        imm.hideSoftInputFromWindow(mEdit.getWindowToken(),0);   // キーボードを強制的に閉じる
			finish();
		}
	}

	/*
	 *     編集結果を設定して画面を閉じる
	 */
    private void setResponse() {

    	boolean isModified = false;
    	
    	// 画面の値を取得する
    	String response = mEdit.getText().toString();
    	if( mRequest == null ) mRequest = "";
    	// Any difference from the original, including clearing it, marks the result modified; with
    	// no original, any non-empty text counts.
    	if( response.equals( mRequest ) == false ) {
    		isModified = true;
    	}
    	
    	// Intentにセットする
        Intent dataIntent = new Intent();
        // Reads the field again, giving the same text as response above.
        dataIntent.putExtra( "response"  , mEdit.getText().toString() );
        dataIntent.putExtra( "request_id", mReqestViewId );
        dataIntent.putExtra( "modified"  , isModified );

        setResult   ( RESULT_OK, dataIntent );
        finish      ( );

    }
}
