/*
 * Sets up an activity's title area according to the platform level, then sets its title. The
 * constructor looks up three resources by name. On SDK level 10 or below it shows the layout's own
 * top panel; above that it hides the panel and styles the framework action bar, and it records
 * which route it took. setTitleInfo repeats the same level test, so the constructor has to run
 * after the content view is set or the panel views will not be found.
 */
package com.brivovik.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarInfo {

	Activity mActivity = null;
	/**
	 * Resource ids are looked up by name at runtime; getIdentifier yields 0 when a name is absent
	 * from the package.
	 */
	private int mIdTopPanel, mIdTextTitle, mDrawaTitleBar;
	private boolean mIsTitleActionBar = false;

	public TitleBarInfo(Activity activity) {
		mActivity = activity;
		
		Resources res = mActivity.getResources();
		String strPackageName = mActivity.getPackageName();
		
		mIdTopPanel = res.getIdentifier("ve_common_topPanel", "id", strPackageName);
		mIdTextTitle = res.getIdentifier("ve_common_text_title", "id", strPackageName);
		mDrawaTitleBar = res.getIdentifier("ve_common_titleb_actionbar", "drawable", strPackageName);
		
		LinearLayout linearTopPanel = (LinearLayout) mActivity.findViewById(mIdTopPanel);
		
		// Build.VERSION.SDK holds the level as a string, so it is parsed here; levels 10 and below
		// take the custom-panel route.
		if(Integer.parseInt(Build.VERSION.SDK) <= 10) {
			if(linearTopPanel != null)
				linearTopPanel.setVisibility(View.VISIBLE);
			
			mIsTitleActionBar = false;
		} else {
			if(linearTopPanel != null)
				linearTopPanel.setVisibility(View.GONE);
				
			Drawable drawable = mActivity.getResources().getDrawable(mDrawaTitleBar);
			mActivity.getActionBar().setBackgroundDrawable(drawable);
			mActivity.getActionBar().setDisplayShowHomeEnabled(false);
			mIsTitleActionBar = true;
		} 
	}
	
	public void setTitleInfo(String strTitle) {
		if(Integer.parseInt(Build.VERSION.SDK) <= 10) {
			// The title view exists only in the panel route, and the null check skips it when the
			// layout lacks it; the activity title is set in both branches.
			TextView textTitle = (TextView) mActivity.findViewById(mIdTextTitle);
			if(textTitle != null)
				textTitle.setText(strTitle);
		
			mActivity.setTitle(strTitle);
		} else {	
			mActivity.setTitle(strTitle);
		}
	}

	public boolean isTitleActionBar() {
		return mIsTitleActionBar;
	}

}
