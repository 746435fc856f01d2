/*
 * Hosts four tabs (Scan, History, Share and Setting), each running its own activity inside a
 * TabActivity. onCreate adds the tabs in TABS order, each with an icon indicator from
 * MyTabIndicator. It then opens the tab whose index is stored under "PREF_START_UI" in the
 * "USER_PREFERENCES" preferences, or tab 0 when nothing is stored. The host and this instance are
 * kept in static fields so other code can switch tabs with changeTab or finish the visible tab's
 * activity with finishTab; both need onCreate to have run first.
 */
package com.brivovik.activity.common;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.brivovik.activity.basic.history.HistoryListActivity;
import com.brivovik.activity.common.scan.DummyScanActivity;
import com.brivovik.activity.common.setting.SettingActivity;
import com.brivovik.activity.common.share.ShareMainActivity;

//-----------------------------------------------------------------------------
//タブホストアクティビティクラス
//-----------------------------------------------------------------------------
@SuppressWarnings("deprecation")
public class TabHostActivity extends TabActivity
                       implements TabHost.OnTabChangeListener {

    //定数
	private final static String TAG = TabHostActivity.class.getName();
	/**
	 * Tab tags in tab order: a position in this array is the tab index used by setCurrentTab and
	 * the start preference, and MyTabIndicator picks its icon by these strings.
	 */
	private final static String[] TABS = { "Scan", "History", "Share", "Setting" };

    //変数
    private static TabHost mTab;
	/**
	 * Set in onCreate and shared by the static helpers; until then both are null.
	 */
	private static TabHostActivity mThis;

    private String    mPackageName;


    //-----------------------------------------------------------------------------
    //実現メソッド
    //-----------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
        // ウィンドウ環境設定
	    if( Integer.parseInt(Build.VERSION.SDK) <= 10 ){
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);   // タイトルを無くす
	    }

	    // 画面の各種初期化をする
        mPackageName  = getPackageName();
        Resources res = getResources   (                          );

        //画面設定をする
        setContentView(
        	res.getIdentifier("ve_act_com_tabhostactivity","layout",mPackageName));

        // タブの各種設定をする
        mThis = this;
        mTab = getTabHost();
        // Only the Scan tab's Intent carries FLAG_ACTIVITY_NO_HISTORY; the other three tabs start
        // their activities without flags.
        mTab.addTab(mTab.newTabSpec(TABS[0]).setIndicator(new MyTabIndicator(this, TABS[0])).setContent(
        		new Intent(this, DummyScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)));
        mTab.addTab(mTab.newTabSpec(TABS[1]).setIndicator(new MyTabIndicator(this, TABS[1])).setContent(
        		new Intent(this, HistoryListActivity.class)));
        mTab.addTab(mTab.newTabSpec(TABS[2]).setIndicator(new MyTabIndicator(this, TABS[2])).setContent(
        		new Intent(this, ShareMainActivity.class)));
        mTab.addTab(mTab.newTabSpec(TABS[3]).setIndicator(new MyTabIndicator(this, TABS[3])).setContent(
        		new Intent(this, SettingActivity.class)));
        // onTabChanged has an empty body, so switching tabs triggers nothing extra here.
        mTab.setOnTabChangedListener( this );
    
    	// 設定された開始画面を取得する
		int nIdx = getSharedPreferences( "USER_PREFERENCES", MODE_PRIVATE )
				.getInt( "PREF_START_UI", 0 );

        // 現在のタブを設定する
		mTab.setCurrentTab( nIdx );
	}
	
    /*
	 *     指定のタブに切り替える
	 */
	public static void changeTab( int nTab ) {
    	// The index follows TABS order, so changeTab(1) shows History.
    	mTab.setCurrentTab( nTab );
	}

    /*
	 *     現在のタブのアクティビティを終了する
	 */
	public static void finishTab( ) {

        // Asks the embedded LocalActivityManager for the visible tab's activity and finishes only
        // that one, leaving the host running.
        Activity activity = mThis.getLocalActivityManager().getCurrentActivity();
        activity.finish();
	}

	/*
	 *     インターフェース)     
	 *      タブが選択された時に呼び出されるリスナー
	 */
	@Override
	public void onTabChanged( String strTabId ) {
	}
	
	//-----------------------------------------------------------------------------
	// タブ インジケータ表示
	//-----------------------------------------------------------------------------
	public static class MyTabIndicator extends LinearLayout {

		/**
		 * Builds one tab indicator: the layout is inflated into this view, and its image gets the
		 * drawable that matches the label.
		 */
		public MyTabIndicator(Context context, String label ) {
			super(context);
			
			// 画面のIDを取得する
			String  strPackageName = context.getPackageName();
	        Resources res  		   = getResources();
        	
	        // レイアウトを設定する
	        int nLayoutTab    = res.getIdentifier( "ve_act_com_tab_indicator"
		        		                         , "layout"
		                                         , strPackageName   );
	        // リソースIDを取得する
	        int nDrawScan = res.getIdentifier( "ve_act_com_tab_indicator_scan"   , "drawable", strPackageName );
	        int nDrawHistory =res.getIdentifier("ve_act_com_tab_indicator_history", "drawable", strPackageName );
	        int nDrawShare   =res.getIdentifier("ve_act_com_tab_indicator_share"  , "drawable", strPackageName );
	        int nDrawSetting =res.getIdentifier("ve_act_com_tab_indicator_setting","drawable", strPackageName );
	        int nIdImgLabel  =res.getIdentifier("ve_act_com_img_tab_label", "id", strPackageName );
	        
	        // タブビューを設定する
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	        // With attachToRoot true, inflate returns this layout itself, so tab.findViewById
	        // searches the newly inflated children.
	        View tab = inflater.inflate( nLayoutTab, this, true);

	        // 画像を表示する処理
	        ImageView iv = (ImageView)tab.findViewById( nIdImgLabel);
	        // The label is compared with each TABS entry; a label outside TABS leaves the image
	        // without a background.
	        if( label.equals( TABS[0] ) ) iv.setBackgroundResource( nDrawScan     );
	        if( label.equals( TABS[1] ) ) iv.setBackgroundResource( nDrawHistory  );
	        if( label.equals( TABS[2] ) ) iv.setBackgroundResource( nDrawShare    );
	        if( label.equals( TABS[3] ) ) iv.setBackgroundResource( nDrawSetting  );
		}
	}	
}
