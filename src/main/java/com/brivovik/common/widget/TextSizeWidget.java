/*
 * Provides a toolbar of five icon buttons that change how a set of target views look and how their
 * activity behaves. They raise or lower the text size, cycle a text and background color pair,
 * hide the title or action bar, and lock screen orientation. The buttons come from a layout found
 * by name in the host package, and every click goes to onClick. setTargetView must run before any
 * click, because it supplies the activity, views, title layout and preferences that onClick uses,
 * and it also applies the stored size and color. Size and color index persist in a private
 * SharedPreferences file, while the zoom and rotation-lock flags live only in this instance.
 */
package com.brivovik.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.common.util.DeviceInfo;

/**
 * Acts as its own click listener for every icon and dispatches on the clicked view's id.
 */
public class TextSizeWidget extends LinearLayout implements View.OnClickListener{

	public static final String USER_PREFERENCE = "USER_PREFERENCES";	//preference file name
	public static final String PREF_USER_TEXTSIZE = "PREF_USER_TEXTSIZE";	//preference key
	public static final String PREF_USER_COLORINDEX = "PREF_USER_COLORINDEX";	//preference key
	
	/**
	 * These are size bounds in sp as onClick applies them. Growing stops once the size reaches
	 * 258, shrinking stops once it is 6 or less, and each step is 6.
	 */
	public static final float PREF_DEFAULT_SIZEMAX = 258f;
	public static final float PREF_DEFAULT_SIZEINCREASE = 6f;
	public static final int PREF_DEFAULT_TEXTSIZE = 18;
	
	// {text color, background color}
	private final int[][] mColorTable = {{Color.rgb(0, 0, 0), Color.rgb(255, 255, 255)},	//black & white
							  {Color.rgb(255, 255, 255), Color.rgb(0, 0, 0)},	//white & black
							  {Color.rgb(255, 255, 0), Color.rgb(0, 0, 255)},	//yellow & blue
							  {Color.rgb(255, 255, 0), Color.rgb(0, 0, 0)},		//yellow & black
							  {Color.rgb(0, 0, 255), Color.rgb(255, 255, 255)}};	//blue & white
	
	private View[] mViews = null;
	private LinearLayout mTitle = null;
	
	private Activity mActivity;
	private Context mContext;
	
	private int mLayoutWidget;
    private int mIdIconLarge;
    private int mIdIconSmall;
    private int mIdIconZoom; 
    private int mIdIconRotate; 
    private int mIdIconColor;
    private int mDrawZoomOut;
    private int mDrawZoomIn;
    private int mDrawRotateLock;
    private int mDrawRotatable;
	
	/**
	 * The current text size is loaded in setTargetView. Steps of 6 from the default 18 stay exact
	 * in float, so the equality checks against 18 in onClick can match.
	 */
	private float mTextSize;
	
	/**
	 * Row of the color table in use; onClick keeps it within 0 to 4.
	 */
	private int mCurColorIdx = 0;
	
	/**
	 * Neither flag is saved, so a new widget starts unzoomed and unlocked.
	 */
	private boolean mIsZoom = false;
	private boolean mIsRotateLock =false;
	
	SharedPreferences mPref;
	
	public TextSizeWidget(Context context) {
		this(context, null);
	}

	public TextSizeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize() {
		LayoutInflater layoutInflater;
		
		layoutInflater = (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		// Layout, ids and drawables are resolved by name in the app's package at runtime.
		// getIdentifier yields 0 when a name is missing.
		String strPackageName = mContext.getPackageName();
        Resources res = getResources();
        mLayoutWidget = res.getIdentifier("ve_com_wid_textsizewidget", "layout", strPackageName);
        mIdIconLarge = res.getIdentifier("ve_com_wid_icon_large", "id", strPackageName);
        mIdIconSmall = res.getIdentifier("ve_com_wid_icon_small", "id", strPackageName);
        mIdIconZoom = res.getIdentifier("ve_com_wid_icon_zoom", "id", strPackageName);
        mIdIconRotate = res.getIdentifier("ve_com_wid_icon_rotate", "id", strPackageName);
        mIdIconColor = res.getIdentifier("ve_com_wid_icon_color", "id", strPackageName);
        mDrawZoomOut = res.getIdentifier("ve_com_wid_btn_zoomout_xml", "drawable", strPackageName); 
		mDrawZoomIn = res.getIdentifier("ve_com_wid_btn_zoomin_xml", "drawable", strPackageName); 
        mDrawRotateLock = res.getIdentifier("ve_com_wid_btn_rotate_lock_xml", "drawable", strPackageName); 
        mDrawRotatable = res.getIdentifier("ve_com_wid_btn_rotate_xml", "drawable", strPackageName);
        
        // Inflates the toolbar straight into this LinearLayout, so the five icons become its
        // children and can be found by id.
        layoutInflater.inflate(mLayoutWidget, this);

		findViewById(mIdIconLarge).setOnClickListener(this);
		findViewById(mIdIconSmall).setOnClickListener(this);
		findViewById(mIdIconZoom).setOnClickListener(this);
		findViewById(mIdIconRotate).setOnClickListener(this);
		findViewById(mIdIconColor).setOnClickListener(this);
		
		// With accessibility enabled on platform versions below 14, the icons are made focusable
		// in touch mode so they can take focus while touch mode is active.
		if(DeviceInfo.isEnabledAccessibilty(mContext.getContentResolver())) {
			if(Integer.parseInt(Build.VERSION.SDK) < 14) {
				findViewById(mIdIconLarge).setFocusableInTouchMode(true);
				findViewById(mIdIconSmall).setFocusableInTouchMode(true);
				findViewById(mIdIconZoom).setFocusableInTouchMode(true);
				findViewById(mIdIconRotate).setFocusableInTouchMode(true);
				findViewById(mIdIconColor).setFocusableInTouchMode(true);
			}
		}
	}
	

	/**
	 * Enables every feature, so the size, full-screen, color and rotation buttons all stay
	 * visible.
	 */
	public void setTargetView(Activity _activity, View[] _views, LinearLayout _titlelayout) {
		setTargetView(_activity, _views, _titlelayout, true, true, true, true);
	}

	/**
	 * Stores the targets and restores saved settings. The stored size goes to each TextView only
	 * when size is enabled, and the stored color pair is applied only when color is enabled. A
	 * false flag hides that feature's buttons with GONE. _views may be null, in which case no view
	 * is restyled.
	 */
	public void setTargetView(Activity _activity, View[] _views, LinearLayout _titlelayout, boolean _sizeVisibility, boolean _fullScrVisibility, boolean _colorVisibility, boolean _rotateVisibility){
		
		this.mActivity = _activity;
		this.mViews = _views;
		this.mTitle = _titlelayout;
		
		mPref = mActivity.getSharedPreferences(USER_PREFERENCE, Activity.MODE_PRIVATE);
		
		// An absent key gives the default size 18 and color row 0, black text on white.
		mTextSize = mPref.getFloat(PREF_USER_TEXTSIZE, PREF_DEFAULT_TEXTSIZE);
		mCurColorIdx = mPref.getInt(PREF_USER_COLORINDEX, 0);
		
		for(int i=0;mViews!=null && i<mViews.length;i++) {
			//size
			if(_sizeVisibility) {
				if(mViews[i] instanceof TextView)//view type 이 textview 일때
					((TextView)mViews[i]).setTextSize(mTextSize);
			}
			//color
			if(_colorVisibility) {
				if(mViews[i] instanceof TextView)
					((TextView)mViews[i]).setTextColor(mColorTable[mCurColorIdx][0]);
				// The background color is set on every target, not only on TextViews.
				mViews[i].setBackgroundColor(mColorTable[mCurColorIdx][1]);
			}
		}
				
		findViewById(mIdIconLarge).setOnClickListener(this);
		findViewById(mIdIconSmall).setOnClickListener(this);
		findViewById(mIdIconZoom).setOnClickListener(this);
		findViewById(mIdIconRotate).setOnClickListener(this);
		findViewById(mIdIconColor).setOnClickListener(this);
		
		// A hidden feature's buttons are removed from the toolbar layout entirely.
		if(!_sizeVisibility) {
			findViewById(mIdIconLarge).setVisibility(View.GONE);
			findViewById(mIdIconSmall).setVisibility(View.GONE);
		}
		
		if(!_colorVisibility) {
			findViewById(mIdIconColor).setVisibility(View.GONE);
		}
		
		if(!_rotateVisibility) {
			findViewById(mIdIconRotate).setVisibility(View.GONE);
		}
		
		if(!_fullScrVisibility) {
			findViewById(mIdIconZoom).setVisibility(View.GONE);
		}
			
	}
	
	@Override
	public void onClick(View v){
		int nViewId = v.getId();
				
		// Larger: 18 goes to 24, then 30, and so on. At 252 one more step gives 258, after which
		// the size stays put. The new size is applied to the TextViews and saved at once with
		// commit.
		if(nViewId ==mIdIconLarge){	//size large
			if(mTextSize < PREF_DEFAULT_SIZEMAX)	//Textsize 제한두기
				mTextSize += PREF_DEFAULT_SIZEINCREASE;
			
			for(int i=0;mViews!=null && i<mViews.length;i++) {
				if(mViews[i] instanceof TextView)//view type 이 textview 일때
					((TextView)mViews[i]).setTextSize(mTextSize);
			}
									
        	
			SharedPreferences.Editor editor = mPref.edit();
			
			editor.putFloat(PREF_USER_TEXTSIZE, mTextSize);
			editor.commit();
	
			// Shows a short toast whenever a step lands exactly on the default size 18.
			if(mTextSize == PREF_DEFAULT_TEXTSIZE)
				Toast.makeText(mActivity, "default size : "+mTextSize, Toast.LENGTH_SHORT).show();
		}
		else if(nViewId == mIdIconSmall){	//size small
			
			// Smaller: the size drops by 6 only while it is above 6, so 18 goes to 12 and then 6,
			// and stays there.
			if(mTextSize > PREF_DEFAULT_SIZEINCREASE)	//Textsize 제한두기
				mTextSize -= PREF_DEFAULT_SIZEINCREASE;
			
			for(int i=0;mViews!=null && i<mViews.length;i++) {
				if(mViews[i] instanceof TextView)//view type 이 textview 일때
					((TextView)mViews[i]).setTextSize(mTextSize);
			}
			
			SharedPreferences.Editor editor = mPref.edit();
			editor.putFloat(PREF_USER_TEXTSIZE, mTextSize);
	        editor.commit();
			
			if(mTextSize == PREF_DEFAULT_TEXTSIZE)
				Toast.makeText(mActivity, "default size : "+mTextSize, Toast.LENGTH_SHORT).show();
				
		}
		else if(nViewId ==mIdIconZoom)		//zoom
		{			
			// Full-screen toggling needs a title layout. Without one the button does nothing and
			// the flag stays unchanged.
			if(mTitle !=null)
			{
				mIsZoom = !mIsZoom;
				
				if(mIsZoom)
				{
					// Up to API 10 the title layout is hidden; later versions hide the activity's
					// action bar instead. While zoomed, the icon switches to the zoom-out image.
					if(Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.GINGERBREAD_MR1)
						mTitle.setVisibility(GONE);
					else
						mActivity.getActionBar().hide();
					ImageView zoomimg= (ImageView)findViewById(mIdIconZoom);
					Drawable drawable = getResources().getDrawable(mDrawZoomOut);
					zoomimg.setImageDrawable(drawable);
				}else {
					if(Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.GINGERBREAD_MR1)
						mTitle.setVisibility(VISIBLE);
					else
						mActivity.getActionBar().show();
					
					ImageView zoomimg= (ImageView)findViewById(mIdIconZoom);
					Drawable drawable = getResources().getDrawable(mDrawZoomIn);
					zoomimg.setImageDrawable(drawable);
				}
					
			}

		}
		else if(nViewId ==mIdIconRotate)	//rotate
		{
			// Locking reads the current orientation from the system configuration and pins the
			// activity to it. Only landscape and portrait are mapped to a requested orientation.
			mIsRotateLock = !mIsRotateLock;
			
			if(mIsRotateLock)
			{	
				// lock to the current orientation
				Resources r = Resources.getSystem();				
				Configuration config = r.getConfiguration();
							
				if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				ImageView rotateimg= (ImageView)findViewById(mIdIconRotate);
				Drawable drawable = getResources().getDrawable(mDrawRotateLock);
				rotateimg.setImageDrawable(drawable);
			}
			
			else
			{				
				// Unlocking hands orientation back to the sensor and restores the rotatable icon.
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	
				
				//rotate 아이콘 Can rotate Icon 으로 변경

				ImageView rotateimg= (ImageView)findViewById(mIdIconRotate);
				Drawable drawable = getResources().getDrawable(mDrawRotatable);
				rotateimg.setImageDrawable(drawable);
			}
		}
		else if(nViewId ==mIdIconColor){	//color change
			
			// Cycles through the five color pairs, so index 4 wraps to 0. Each target gets the new
			// background, TextViews also get the new text color, and the index is saved.
			mCurColorIdx = (mCurColorIdx+1)%5;
			
			for(int i=0;mViews!=null && i<mViews.length;i++) {
				if(mViews[i] instanceof TextView)
					((TextView)mViews[i]).setTextColor(mColorTable[mCurColorIdx][0]);
				mViews[i].setBackgroundColor(mColorTable[mCurColorIdx][1]);
			}
			
			SharedPreferences.Editor editor = mPref.edit();
			editor.putInt(PREF_USER_COLORINDEX, mCurColorIdx);
			editor.commit();	
			//Store color index to mCurColorIdx(Preference)
		}
	}
}
