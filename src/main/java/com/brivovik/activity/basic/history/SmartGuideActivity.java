/*
 * Shows a style 1 page of a stored WbXml2 content. ContentPage.loadWbXml2 reads the page row and
 * parses the page file, then ContentPage.show fills the layout and wires the tel, map and homepage
 * buttons. The page id and file path kept from loading are what the delete and share menu items
 * pass back to ContentPage. When nothing loads, the page id is cleared so that no options menu is
 * offered.
 */
package com.brivovik.activity.basic.history;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.util.TitleBarInfo;

/**
 * Shows a smart guide page (WbXml2 style 1) read from its page file: image, title, text, its info
 * lines and the tel/map/homepage actions it holds.
 */
public class SmartGuideActivity extends BaseActivity {
	private static final String TAG = SmartGuideActivity.class.getName();

	private String mPackageName;
	private String mContentsNo;
	private String mPageId;
	private String mFilePath;

	private int mIdMenuDelete;
	private int mIdMenuShare;
	private int mMenuSmartGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Resources res = getResources();
		mPackageName = getPackageName();

		setContentView(res.getIdentifier("ve_act_bas_his_smartguideactivity", "layout", mPackageName));
		mIdMenuDelete = res.getIdentifier("ve_act_bas_his_wishlist_menu_delete", "id", mPackageName);
		mIdMenuShare = res.getIdentifier("ve_act_bas_his_wishlist_menu_share", "id", mPackageName);
		mMenuSmartGuide = res.getIdentifier("ve_act_bas_his_smartguidemenu", "menu", mPackageName);
		int nLayoutDetail = res.getIdentifier("ve_act_bas_his_smartguide_detail_layout", "layout", mPackageName);

		TitleBarInfo titleBarInfo = new TitleBarInfo(this);

		Intent intent = getIntent();
		mContentsNo = intent.getStringExtra("contents_no");
		mPageId = intent.getStringExtra("page_id");

		// The result is null when there is no contents number or no matching page, or when the
		// file does not parse as style 1.
		ContentPage page = ContentPage.loadWbXml2(getApplicationContext(), 1, mContentsNo, mPageId);
		if (page != null) {
			// When no page id was given the first page is loaded, so the id of the page actually
			// read replaces the extra.
			mPageId = page.mPageId;
			mFilePath = page.mFilePath;
			titleBarInfo.setTitleInfo(page.mPageName);
			// Only a missing title falls back to the page name.
			if (page.mTitle == null) {
				page.mTitle = page.mPageName;
			}
			page.show(this, nLayoutDetail);
		} else {
			// A null page id makes onCreateOptionsMenu return false, so delete and share cannot
			// act on a page that is not there.
			mPageId = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mPageId == null) {
			return false;
		}
		getMenuInflater().inflate(mMenuSmartGuide, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int nMenuId = item.getItemId();
		if (nMenuId == mIdMenuDelete) {
			// Type 9 makes deletePage work in VMRCFLPG_T and remove the page file after a
			// successful delete.
			ContentPage.confirmDelete(this, 9, mContentsNo, mPageId, mFilePath);
		} else if (nMenuId == mIdMenuShare) {
			ContentPage.share(this, 9, mContentsNo, mPageId);
		}
		return super.onOptionsItemSelected(item);
	}
}
