package com.brivovik.activity.common.share;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.TitleBarInfo;

/**
 * Menu screen for creating a code from text input or from URL input.
 * 
 */
public class CodeCreateActivity extends BaseActivity {
	
    private final String TAG = CodeCreateActivity.class.getName();
    
    private int mIdTextcreatelayout;
    private int mIdUrlcreatelayout;
	
    /**
     * Loads the layout and resource IDs by name, sets the title and the click listeners.
     * On API level 10 and lower the window title bar is hidden.
     * When accessibility is enabled on API level lower than 14, the menu items
     * are made focusable in touch mode.
	 * 
	 * @param  savedInstanceState saved state of the activity, null on first creation
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        /***** Set Screen Display *****/
        int nVersionSDK = Integer.parseInt(android.os.Build.VERSION.SDK); //버전에 따른
        // Window features must be requested before setContentView below, otherwise
        // requestWindowFeature throws; on API 10 and lower the default title bar is removed.
        if( nVersionSDK <= 10 ) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        /*****************************/

        final Resources resource = getResources();
        final String pkgName = getPackageName();        
        
        /***** Set Layout xml *****/
        final int brSermonLayout = resource.getIdentifier("ve_act_com_sha_codecreateactivity", "layout", pkgName);
        setContentView(brSermonLayout);
        
        // Resource IDs are looked up by name at runtime, so a renamed or missing resource yields 0
        // and the matching view lookup returns null.
        mIdTextcreatelayout = resource.getIdentifier("ve_act_com_sha_textcreatelayout", "id", pkgName);
        mIdUrlcreatelayout = resource.getIdentifier("ve_act_com_sha_urlcreatelayout", "id", pkgName);
        
        int nStringSharemainCreate = resource.getIdentifier("ve_common_sharemain_create", "string", pkgName);
        /***************************/
        
        RelativeLayout TextLayout = (RelativeLayout)this.findViewById(mIdTextcreatelayout);
        RelativeLayout UrlLayout = (RelativeLayout)this.findViewById(mIdUrlcreatelayout);
        
        //set title
        TitleBarInfo titleBarInfo = new TitleBarInfo(this);
        titleBarInfo.setTitleInfo(getString(nStringSharemainCreate));
        
        //listener 설정
        TextLayout.setOnClickListener( this );
        UrlLayout.setOnClickListener( this );
        
        //set Title as Code_Create
        setTitle(nStringSharemainCreate);
                
        // Only below API 14 are the menu rows made focusable in touch mode, and only when
        // accessibility is on, so they can take focus while touch is used.
        if(DeviceInfo.isEnabledAccessibilty(getContentResolver()) //접근성이 설정된 경우
        		&& Integer.parseInt(android.os.Build.VERSION.SDK) < 14){ //api level 14 미만에서만 사용
        	
        	TextLayout.setFocusableInTouchMode(true);
        	UrlLayout.setFocusableInTouchMode(true);
        }        
    }
	

	/**
	 * occurs when a view has been clicked.
	 * executes different action depending on the resource ID of the clicked view 
	 * 
	 * @param  v	the view that was clicked
	 */
	@Override
	public void onClick(View v) {
		// The IDs compared here are the ones resolved in onCreate; a view whose ID matches neither
		// row does nothing.
		int nId= v.getId();
		
        if(nId==mIdTextcreatelayout){
        	//텍스트 입력 액티비티 호출
        	Intent resultintent = new Intent(this,TextCreatetActivity.class);
        	// Request code 0 is used for both screens and no result handler is defined here, so
        	// any result they return is ignored.
        	startActivityForResult(resultintent,0);        	
        }
        else if(nId==mIdUrlcreatelayout){
        	//url 입력 액티비티 호출
        	Intent resultintent = new Intent(this,URLCreatetActivity.class);
        	startActivityForResult(resultintent,0);
        } 
	}
}
