/*
 * Shows one saved HTML page from a local history database in a WebView and lets the user step to
 * the previous or next page of the same contents entry, delete the page, or share it. onCreate
 * looks up every resource id by name. It then either shows a file path passed in the Intent
 * directly, or calls moveToPage to look the page up. moveToPage runs four queries to find the page
 * row, its 1-based position and its neighbouring page ids, and stores them in fields.
 * movePrevPage, moveNextPage, the delete action and the page counter all read those fields. Pages
 * are ordered by page_no, then page_nm, then page_id.
 */
package com.brivovik.activity.basic.history;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.EncodeResolver;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.TitleBarInfo;

import java.io.File;

public class HtmlActivity extends BaseActivity {
	private static final String TAG = HtmlActivity.class.getName();
	
	/**
	 * Resource ids are resolved at runtime through getIdentifier instead of a generated R class;
	 * getIdentifier returns 0 for a name it cannot find.
	 */
	private int mAnimSlideleft;
	private int mAnimSlideright;
	private int mIdPageScroll;
	private int mIdHtmlview;
	private int mIdiconPrev;
	private int mIdIconNext;
	private int mIdTitlebarLayout;
	private int mIdTextPageinfo;
	private int mIdPageNavigator;
	private int mIdTextdate;
	private int mIdMenuShare;
	private int mIdMenuDelete;
	private int mStringHistoryItemDeleted;
	private int mStringTextFirstpage;
	private int mStringTextLastpage;
	private int mMenuHtmlactivitymenu;
	private int mStringShareFailedCreatebarcode;
	
	private TextView mTxtPageInfo;
	/**
	 * Kept as strings copied from query results; the "1" defaults let the counter and the
	 * single-page checks work when a file is shown without any database lookup.
	 */
	private String mCurIndex = "1";
	private String mTotCnt = "1";
	/**
	 * The current page's state is written by moveToPage. mPrevPageId and mNextPageId are null at
	 * the first and last page, which is how the boundaries are detected.
	 */
	private String mStrPageId;
	private String mPrevPageNo;
	private String mNextPageNo;
	private String mContentsNo;
	private String mPrevPageId;
	private String mNextPageId;
	private String mFilePath;

	private TitleBarInfo mTitleBarInfo;
	private String mTitle;

	private int mLayoutCustomPopTitle;
	private int mIdPopTextTitle;

	/**
	 * Non-null exactly while the title popup is showing; a click on the title bar toggles it.
	 */
	PopupWindow mPopupWindow = null;

	private LinearLayout m_Navigatorlinear = null;
	private ImageView mImgviewPrev;
	private ImageView mImgviewNext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Build.VERSION.SDK holds the API level as a string. The title-bar feature has to be
		// requested before setContentView, so up to level 10 it is turned off here.
		if(Integer.parseInt(android.os.Build.VERSION.SDK) <= 10){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Resources res = this.getResources();
		String packageName = this.getPackageName();
		
		// set Main UI
		setContentView(res.getIdentifier(
				"ve_act_bas_his_htmlactivity", "layout", packageName));
		
		mIdHtmlview = res.getIdentifier("ve_act_bas_his_htmlview", "id", packageName);
		mIdIconNext = res.getIdentifier("ve_act_bas_his_icon_next", "id", packageName);
		mIdiconPrev = res.getIdentifier("ve_act_bas_his_icon_prev", "id", packageName);
		mIdMenuDelete = res.getIdentifier("ve_act_bas_his_menu_delete", "id", packageName);
		mIdMenuShare = res.getIdentifier("ve_act_bas_his_menu_share", "id", packageName);
		mIdPageNavigator = res.getIdentifier("ve_act_bas_his_page_navigator", "id", packageName);
		mIdPageScroll = res.getIdentifier("ve_act_bas_his_page_scroll", "id", packageName);
		mIdTextPageinfo = res.getIdentifier("ve_act_bas_his_text_pageinfo", "id", packageName);
		mIdTextdate = res.getIdentifier("ve_act_bas_his_textdate", "id", packageName);
		mIdTitlebarLayout = res.getIdentifier("ve_act_bas_his_titlebar_layout", "id", packageName);
		mIdPopTextTitle = res.getIdentifier("ve_act_bas_his_text_title", "id", packageName);
		mStringHistoryItemDeleted = res.getIdentifier("ve_common_history_item_deleted", "string", packageName);
		mStringShareFailedCreatebarcode = res.getIdentifier("ve_common_share_failed_createbarcode", "string", packageName);
		mStringTextFirstpage = res.getIdentifier("ve_common_text_firstpage", "string", packageName);
		mStringTextLastpage = res.getIdentifier("ve_common_text_lastpage", "string", packageName);
		mMenuHtmlactivitymenu = res.getIdentifier("ve_act_bas_his_htmlactivitymenu", "menu", packageName);
		mAnimSlideleft = res.getIdentifier("ve_act_bas_his_slideleft", "anim", packageName);
		mAnimSlideright = res.getIdentifier("ve_act_bas_his_slideright", "anim", packageName);
		
		mLayoutCustomPopTitle = res.getIdentifier("ve_act_bas_his_custom_pop_title", "layout", packageName);
		
		Intent intent = getIntent();
		String contentsNo = intent.getStringExtra("contents_no");
		String pageId = intent.getStringExtra("page_id");
		intent.getStringExtra("page_no");
		String strTitle = intent.getStringExtra("logical_title");
		String strContents = intent.getStringExtra("filepath");
		
		mTitleBarInfo = new TitleBarInfo(this);
		
		// Without contents_no, the title and path come straight from the Intent and mContentsNo
		// stays null. mPrevPageId and mNextPageId also stay null, so the prev and next buttons
		// only show the boundary toasts.
		if(contentsNo == null) {
	    	viewContents(strTitle, strContents);
  	 	} else {
  	 		// Besides reading the row, moveToPage fills the counter text and loads the file into
  	 		// the WebView, so this call must come after setContentView.
  	 		moveToPage(contentsNo, pageId);
  	 	}
		
		mImgviewPrev = (ImageView) findViewById(mIdiconPrev);
		mImgviewNext = (ImageView) findViewById(mIdIconNext);
		mTxtPageInfo = (TextView) findViewById(mIdTextPageinfo);
		
		findViewById(mIdTitlebarLayout).setOnClickListener(this);
		findViewById(mIdiconPrev).setOnClickListener(this);
		findViewById(mIdIconNext).setOnClickListener(this);
		
		// Only when DeviceInfo reports accessibility enabled and the API level is below 14 are the
		// arrows and counter made focusable in touch mode.
		if(DeviceInfo.isEnabledAccessibilty(getContentResolver())){
			if(Integer.parseInt(android.os.Build.VERSION.SDK) < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				mImgviewPrev.setFocusableInTouchMode(true);
				mImgviewNext.setFocusableInTouchMode(true);
				mTxtPageInfo.setFocusableInTouchMode(true);
			}
		}
	}
	/**
	 * The body does not call super, so the framework's default saving of view state is not done
	 * for this activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}
	
	@Override
	protected void onDestroy() {
		// Closes the helper instance returned by DatabaseHelper.getInstance when the activity goes
		// away.
		DatabaseHelper.getInstance(getApplicationContext()).close();
		super.onDestroy();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(mMenuHtmlactivitymenu, menu);
		
		// In the configuration with project type 1 and sub type 2, the share item is removed from
		// the inflated menu.
		if(DefineCode.PROJECT_TYPE == 1 &&  
				DefineCode.PROJECT_SUB_TYPE == 2){
			menu.removeItem(mIdMenuShare);
		}		
		
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int nMenuId = item.getItemId();

		if (nMenuId == mIdMenuDelete) {
			// delete
			if (deleteData(mContentsNo, mStrPageId)) {
				// mTotCnt still holds the count from before the delete. Example: pages A, B, C
				// with A shown (no previous): after the delete, moveNextPage loads B, and the
				// fresh count shows it as 1/2. With only one page, the activity finishes.
				if (Integer.parseInt(mTotCnt) > 1) {
					if (mPrevPageId != null) {
						movePrevPage();
					} else {
						moveNextPage();
					}

				} else {
					finish();
				}
				Toast.makeText(getApplicationContext(), 
						getResources().getString(mStringHistoryItemDeleted), Toast.LENGTH_SHORT).show();
			}
		} else if (nMenuId == mIdMenuShare) {
			// Passes the activity, the fixed value 24, and the current contents number and page
			// id; a false return shows the failure message.
			if(!EncodeResolver.get().encode(this,24,mContentsNo,mStrPageId)){
    			Toast.makeText(getApplicationContext(),mStringShareFailedCreatebarcode, Toast.LENGTH_SHORT).show();
    		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns false at the first page so onClick can show the boundary toast instead of animating.
	 */
	private boolean movePrevPage() {
		if (mPrevPageId == null)
			return false;
		return moveToPage(mContentsNo, mPrevPageId);
	}
	
	private boolean moveNextPage() {
		if (mNextPageId == null)
			return false;
		
		return moveToPage(mContentsNo, mNextPageId);
	}
	
	/**
	 * Returns false if contentsNo is null or empty, or if the page or position query yields no
	 * row. A missing neighbour only nulls its id and does not fail the call.
	 */
	private boolean moveToPage(String contentsNo, String pageId) {
		if (contentsNo == null || contentsNo.length() < 1)
			return false;

		Cursor cursor = null;

		String query;
		String[] selectionArgs;

		// With a page id, that page's row is fetched and tot_cnt counts all pages of the contents.
		// Without one, the row with the lowest page_id is taken, which may differ from the first
		// page in navigation order.
		if ((pageId != null) && (pageId.length() >= 1)) {
			query = "SELECT c.tot_cnt, d.logical_title, d.language, a.page_id, a.page_no, a.page_desc,    "
					+ "a.page_nm, a.filepath, a.filesize, a.cipher_cd, a.ins_dt, a.memo "
					+ " FROM "
					+ "   VMRCFLPG_T a, "
					+ "   (SELECT count(*) tot_cnt    FROM VMRCFLPG_T    WHERE contents_no = ?) c, "
					+ "   VMRCONTM_T d"
					+ " WHERE "
					+ "   a.contents_no = ? AND a.page_id = ? AND d.contents_no = ? ;";

			// The argument order follows the placeholders: subquery, a.contents_no, a.page_id,
			// then d.contents_no.
			selectionArgs = new String[] { contentsNo, contentsNo, pageId,
					contentsNo };
		} else {
			query = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, language, "
					+ "    symbology_cd, physical_title, physical_path, copyright, total_page,   "
					+ " a.page_id, a.page_no, a.page_nm, a.page_desc, a.filepath, a.filesize, a.memo,   "
					+ " a.ins_dt FROM    VMRCFLPG_T a,    (SELECT count(*) as tot_cnt        FROM VMRCFLPG_T        WHERE contents_no = ?) as b,    VMRCONTM_T as c WHERE    a.contents_no = ? AND c.contents_no = ? ORDER BY page_id ASC limit 1;";
			selectionArgs = new String[] { contentsNo, contentsNo, contentsNo };
		}

		cursor = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, selectionArgs);
		
		if (cursor == null || cursor.getCount() < 1 ) {
			if (cursor != null) cursor.close();
			return false;
		}
		
		// mTotCnt is already overwritten here, before the position query can still fail and return
		// false.
		mTotCnt = cursor.getString(cursor.getColumnIndex("tot_cnt"));
		pageId  = cursor.getString(cursor.getColumnIndex("page_id"));
		String pageNo  = cursor.getString(cursor.getColumnIndex("page_no"));
		String fileName = cursor.getString(cursor.getColumnIndex("filepath"));
		cursor.getString(cursor.getColumnIndex("ins_dt"));
		String pageNm = cursor.getString(cursor.getColumnIndex("page_nm"));
		String strTitle = cursor.getString(cursor.getColumnIndex("logical_title"));
		cursor.close();
		
		// Position of the current page within the contents
		query = "SELECT count(*) AS cur_rownum  FROM VMRCFLPG_T  WHERE       contents_no = ?        AND ( (page_no = ? AND page_nm = ? AND page_id <= ? )            OR (page_no = ? AND page_nm < ? )            OR (page_no < ?) );";
		selectionArgs = new String[] { contentsNo, 
											  pageNo, 
											  pageNm, 
											  pageId, 
											  pageNo, 
											  pageNm, 
											  pageNo };
		
		cursor =  DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, selectionArgs);
		if (cursor == null || cursor.getCount() < 1 ) {
			if(cursor != null) cursor.close();
			return false;
		}

		mCurIndex = cursor.getString(cursor.getColumnIndex("cur_rownum"));
		cursor.close();

		//Prev Page Id 
		query = "SELECT page_no, page_nm, page_id FROM VMRCFLPG_T WHERE       contents_no = ?       AND ( (page_no = ? AND page_nm = ? AND page_id < ? )           OR (page_no = ? AND page_nm < ? )           OR (page_no < ?) ) ORDER BY page_no DESC, page_nm DESC, page_id DESC LIMIT 1;";
		// Same argument layout as the count query, but with strict comparisons and a descending
		// sort limited to one row. From (1,b,11) this yields page 10, and from (1,a,10) no row.
		selectionArgs = new String[] { contentsNo, 
											  pageNo, 
											  pageNm, 
											  pageId, 
											  pageNo, 
											  pageNm, 
											  pageNo  };

		cursor = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, selectionArgs);
		if (cursor == null || cursor.getCount() < 1 ) {
			mPrevPageId = null;
			if(cursor != null) cursor.close();
		} else {
			mPrevPageId = cursor.getString(cursor.getColumnIndex("page_id"));
			cursor.close();
		}

		//Next Page Id
		query = "SELECT page_no, page_nm, page_id FROM VMRCFLPG_T WHERE       contents_no = ?       AND ( (page_no = ? AND page_nm = ? AND page_id > ? )           OR (page_no = ? AND page_nm > ? )           OR (page_no > ?) ) ORDER BY page_no, page_nm, page_id LIMIT 1;";
		// Mirror of the previous-page query with ascending order. From (1,b,11) it yields page 12,
		// and from (2,a,12) no row, so mNextPageId becomes null.
		selectionArgs = new String[] { contentsNo, 
											  pageNo, 
											  pageNm, 
											  pageId, 
											  pageNo, 
											  pageNm, 
											  pageNo  };
		cursor = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, selectionArgs);
		if (cursor == null || cursor.getCount() < 1) {
			mNextPageId = null;
			if(cursor != null)cursor.close();
		} else {
			mNextPageId = cursor.getString(cursor.getColumnIndex("page_id"));
			cursor.close();
		}
		
		// These three fields are set only after both required queries succeeded.
		mStrPageId = pageId;
		mContentsNo = contentsNo;
		mFilePath = fileName;
		
		TextView textpageinfo = (TextView) findViewById(mIdTextPageinfo);
		// Counter text in the form current/total, for example "2/3".
		String strPageInfo = (new StringBuilder(String.valueOf(mCurIndex))).append("/").append(mTotCnt).toString();
		textpageinfo.setText(strPageInfo);
		
		viewContents(strTitle, fileName);
		
		return true;
	}
	
	private boolean viewContents(String strTitle, String contents) {
		
		mTitle = strTitle;
		mTitleBarInfo.setTitleInfo(strTitle);
		
		WebView webview = (WebView) findViewById(mIdHtmlview);
		// These setters exist only from API 16. They stop pages loaded from file URLs from reading
		// other file URLs or content from any origin, while JavaScript stays enabled below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webview.getSettings().setAllowFileAccessFromFileURLs(false);
			webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.loadUrl("file:///" + contents);
		
		m_Navigatorlinear = (LinearLayout) findViewById(mIdPageNavigator);
		// In direct-file mode mTotCnt is "1", so the navigator is hidden.
		if (Integer.parseInt(mTotCnt) > 1)
			m_Navigatorlinear.setVisibility(LinearLayout.VISIBLE);
		else
			m_Navigatorlinear.setVisibility(LinearLayout.GONE);
		
		return true;
	}
	
	/**
	 * Returns false if any step throws. In that case setTransactionSuccessful is skipped, and
	 * endTransaction still runs in finally.
	 */
	private boolean deleteData(String strContentsNo, String strPageId) {
		boolean bRtn = true;

		DatabaseHelper.getInstance(getApplicationContext()).beginTransaction();
		try {
			int nTotCtn = Integer.parseInt(mTotCnt);
			// For the last page, the file's parent directory is removed only if it is named after
			// the contents number (for example .../C001/p1.html with contents C001), and the
			// master row in VMRCONTM_T is deleted too. Otherwise only the file and its page row
			// go.
			if (nTotCtn <= 1) {
				if (mFilePath != null) {
					File fPath = new File(mFilePath);
					String strDir = fPath.getParent();
					if (strDir != null) {
						File fDir = new File(strDir);
						String dirName = fDir.getName();

						if (dirName != null && dirName.equals(strContentsNo)) {
							FileManager.deleteDir(strDir);
						}
					}
				}

				DatabaseHelper.getInstance(getApplicationContext()).delete(
						"DELETE FROM VMRCFLPG_T WHERE contents_no = ? AND page_id = ? ",
							new String[] { strContentsNo, strPageId });

				DatabaseHelper.getInstance(getApplicationContext()).delete(
						"DELETE FROM VMRCONTM_T WHERE contents_no = ? ;", 
								new String[] { strContentsNo });
			} else {
				if (mFilePath != null) {
					FileManager.deleteFile(mFilePath);
				}

				DatabaseHelper.getInstance(getApplicationContext()).delete(
						"DELETE FROM VMRCFLPG_T WHERE contents_no = ? AND page_id = ? ",
						new String[] { strContentsNo, strPageId });
			}

			DatabaseHelper.getInstance(getApplicationContext()).setTransactionSuccessful();
		} catch (Exception e) {
			bRtn = false;
			Log.e(TAG, "" + e.getMessage());
		} finally {
			DatabaseHelper.getInstance(getApplicationContext()).endTransaction();
		}

		return bRtn;
	}

	public void onClick(View v) {

		int nId = v.getId();
		ScrollView view = (ScrollView) findViewById(mIdPageScroll);
		WebView webContents = (WebView)findViewById(mIdHtmlview);
		// The slide animation plays only after a successful move: slide-right for previous,
		// slide-left for next.
		if (nId == mIdiconPrev) {
			if (movePrevPage() == false) {
				Toast.makeText(this, getResources().getString(mStringTextFirstpage), Toast.LENGTH_SHORT).show();
			} else {
				webContents.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), mAnimSlideright));
			}
		} else if (nId == mIdIconNext) {
			if (moveNextPage() == false) {
				Toast.makeText(this, getResources().getString(mStringTextLastpage), Toast.LENGTH_SHORT).show();
			} else {
				webContents.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), mAnimSlideleft));
			}
		} else if (nId == mIdTitlebarLayout) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			} else {
				LayoutInflater layoutinflater = getLayoutInflater();
				View view1 = layoutinflater.inflate(mLayoutCustomPopTitle, null);
				TextView txtTitle = (TextView) view1.findViewById(mIdPopTextTitle);
				txtTitle.setText(mTitle);
				// The popup is built from the content view alone. setWindowLayoutMode makes it
				// full width and as tall as its text, and it drops down below the clicked title
				// bar.
				mPopupWindow = new PopupWindow(view1);
				mPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				mPopupWindow.showAsDropDown(v);
			}
		}

	}
}
