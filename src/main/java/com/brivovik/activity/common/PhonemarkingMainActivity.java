/*
 * Main menu with four tappable areas that open the scan, history, share and setting screens.
 * onCreate inflates the layout, looks up the area ids by name and registers this activity as the
 * click listener for each area. onClick matches the clicked id and starts the matching activity,
 * then passes every click on to BaseActivity.onClick.
 */
package com.brivovik.activity.common;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brivovik.activity.basic.history.HistoryListActivity;
import com.brivovik.activity.common.scan.ScanActivity;
import com.brivovik.activity.common.setting.SettingActivity;
import com.brivovik.activity.common.share.ShareMainActivity;

public class PhonemarkingMainActivity extends BaseActivity {

    /**
     * These ids are looked up by resource name in onCreate and compared in onClick; each stays 0
     * until then.
     */
    private int    mIdLinearScan     = 0;
    private int    mIdLinearHistory  = 0;
    private int    mIdLinearShare    = 0;
    private int    mIdLinearSetting  = 0;

    private String mPackageName;


	/*
	 * 各種情報の初期化 、イベント・リスナーの設定を行う
	 */
    @Override protected void onCreate(Bundle savedInstanceState) {

		super.onCreate( savedInstanceState );
  
	    // ウィンドウ環境設定
	    requestWindowFeature( Window.FEATURE_NO_TITLE );        // タイトルを無くする

	    // ビューを設定する
        Resources res = getResources();
        mPackageName  = getPackageName();
        // The title feature is removed before this call because window feature requests must come
        // before content is set.
        setContentView      ( res.getIdentifier(
                              "ve_act_com_phonemarkingmainactivity", "layout", mPackageName ));

        // 画面のビューIDを取得する
        mIdLinearScan     = res.getIdentifier( "ve_act_com_pho_linear_scan"     , "id", mPackageName );
        mIdLinearHistory  = res.getIdentifier( "ve_act_com_pho_linear_history"  , "id", mPackageName );
        mIdLinearShare    = res.getIdentifier( "ve_act_com_pho_linear_share"    , "id", mPackageName );
        mIdLinearSetting  = res.getIdentifier( "ve_act_com_pho_linear_setting"  , "id", mPackageName );

	    // イベント・リスナーの設定をする
	    findViewById( mIdLinearScan     ).setOnClickListener( this );
	    // Each of the four ids must exist in the layout; if findViewById returns null here,
	    // onCreate throws a NullPointerException.
	    findViewById( mIdLinearHistory  ).setOnClickListener( this );
	    findViewById( mIdLinearShare    ).setOnClickListener( this );
	    findViewById( mIdLinearSetting  ).setOnClickListener( this );

    }

	/*
     *  クリック時の処理を行う
     */
    @Override
	public void onClick(View v) {
		
		int nId = v.getId();

		if( mIdLinearScan == nId ){

			// スキャン画面を表示する
			Intent scanIntent = new Intent( this, ScanActivity.class );
			// With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task is
			// reused. Activities above it are closed, and it receives the Intent in onNewIntent
			// instead of being recreated.
			scanIntent.addFlags(	 	    Intent.FLAG_ACTIVITY_CLEAR_TOP
			                      | 	    Intent.FLAG_ACTIVITY_SINGLE_TOP );
			startActivity( scanIntent );
			
		}else if( mIdLinearHistory == nId ){	

			// History画面を表示する
			Intent scanIntent = new Intent( this, HistoryListActivity.class );
			// The history, share and setting branches use the same flag pair, so each screen is
			// reused rather than stacked again.
			scanIntent.addFlags(	 	    Intent.FLAG_ACTIVITY_CLEAR_TOP
			                      | 	    Intent.FLAG_ACTIVITY_SINGLE_TOP );
			startActivity( scanIntent );
			
		}else if( mIdLinearShare == nId ){	

			// Share画面を表示する
			Intent scanIntent = new Intent( this, ShareMainActivity.class );
			scanIntent.addFlags(	 	    Intent.FLAG_ACTIVITY_CLEAR_TOP
			                      | 	    Intent.FLAG_ACTIVITY_SINGLE_TOP );
			startActivity( scanIntent );
			
		}else if( mIdLinearSetting == nId ){
			
			// 設定画面を表示する
			Intent configIntent = new Intent( this, SettingActivity.class );
			configIntent.addFlags(	 	    Intent.FLAG_ACTIVITY_CLEAR_TOP
			                         | 	    Intent.FLAG_ACTIVITY_SINGLE_TOP );
			startActivity( configIntent );
		}

		// Runs after whichever branch matched, and also when none did, so BaseActivity sees every
		// click.
		super.onClick(v);
	}
}
