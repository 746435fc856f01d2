package com.brivovik.activity.basic.history;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.TitleBarInfo;

/**
 * Shows one leaflet page: a type 29 leaflet from the history tables, a style 3 WbXml2 page from
 * its file, or (preview mode) the TypeWbXml2 passed in "contents" without the database.
 */
public class LeafletViewActivity extends BaseActivity {
	private static final String TAG = LeafletViewActivity.class.getName();

	/** Type 29 custom lines whose first value is a phone number, an address or a homepage */
	private static final int FIELD_TEL = 18;
	private static final int FIELD_ADDRESS = 20;
	private static final int FIELD_HOMEPAGE = 22;

	private String mPackageName;
	private String mContentsNo;
	private String mPageId;
	/** 29 for a leaflet, 9 for a style 3 WbXml2 page */
	private int mContentsType = FieldDefine.VE_TYPE_LEAFLET;
	/** the page's image or page file, deleted with the page */
	private String mFilePath;
	private boolean mbPreview = false;

	private int mIdMenuDelete;
	private int mIdMenuShare;
	private int mMenuLeaflet;

	private TitleBarInfo mTitleBarInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Resources res = getResources();
		mPackageName = getPackageName();

		setContentView(res.getIdentifier("ve_act_bas_his_leafletviewactivity", "layout", mPackageName));
		mIdMenuDelete = res.getIdentifier("ve_act_bas_his_wishlist_menu_delete", "id", mPackageName);
		mIdMenuShare = res.getIdentifier("ve_act_bas_his_wishlist_menu_share", "id", mPackageName);
		mMenuLeaflet = res.getIdentifier("ve_act_bas_his_leafletactivitymenu", "menu", mPackageName);
		int nLayoutDetail = res.getIdentifier("ve_act_bas_his_leaflet_detail_layout", "layout", mPackageName);

		mTitleBarInfo = new TitleBarInfo(this);

		Intent intent = getIntent();
		// In preview mode contents_no and page_id are read but the database is never queried.
		mbPreview = intent.getBooleanExtra("previewmode", false);
		mContentsNo = intent.getStringExtra("contents_no");
		mPageId = intent.getStringExtra("page_id");
		String strPageDesc = intent.getStringExtra("page_desc");

		ContentPage page = null;
		if (mbPreview) {
			// a preview shows the read page as it is; nothing is stored yet
			TypeWbXml2 contents = intent.getParcelableExtra("contents");
			// The no-argument parseData parses the data carried in the extra itself.
			if (contents != null && contents.parseData()) {
				page = ContentPage.read(contents, DeviceInfo.getCharSet(contents.getLanguage()));
				setPageTitle(page, contents.getTitle());
			}
		} else if ("3".equals(strPageDesc)) {
			mContentsType = FieldDefine.VE_TYPE_WBXML_V2;
			page = ContentPage.loadWbXml2(getApplicationContext(), 3, mContentsNo, mPageId);
			if (page != null) {
				// The id and file come from the loaded page, so delete and share act on the page
				// shown even when the intent gave no page id.
				mPageId = page.mPageId;
				mFilePath = page.mFilePath;
				setPageTitle(page, page.mPageName);
			}
		} else {
			page = loadLeaflet();
		}

		if (page != null) {
			page.show(this, nLayoutDetail);
		} else {
			// A null page id leaves the options menu empty.
			mPageId = null;
		}
	}

	/**
	 * The title bar shows the content title; the page title falls back to it.
	 */
	private void setPageTitle(ContentPage page, String strTitle) {
		mTitleBarInfo.setTitleInfo(strTitle);
		// Both a null and an empty page title take the content title.
		if (page.mTitle == null || page.mTitle.length() < 1) {
			page.mTitle = strTitle;
		}
	}

	/**
	 * Reads the type 29 page (the given one, or the first) and its lines.
	 */
	private ContentPage loadLeaflet() {
		if (mContentsNo == null) {
			return null;
		}
		String strQuery = "SELECT c.logical_title, b.page_id, b.leaflet_title, b.image_filepath, b.summary, b.summary2 "
				+ "FROM VMRCLLPG_T b, VMRCONTM_T c "
				+ "WHERE b.contents_no = ? AND c.contents_no = b.contents_no ";
		Cursor cursor = ContentPage.queryPage(getApplicationContext(), strQuery, "b.page_id", mContentsNo, mPageId);
		if (cursor == null) {
			return null;
		}
		ContentPage page = new ContentPage();
		String strTitle = cursor.getString(cursor.getColumnIndex("logical_title"));
		// The row's page id is kept, so the lines query below uses the shown page even when the
		// first page was chosen.
		mPageId = cursor.getString(cursor.getColumnIndex("page_id"));
		page.mTitle = cursor.getString(cursor.getColumnIndex("leaflet_title"));
		page.mImagePath = cursor.getString(cursor.getColumnIndex("image_filepath"));
		page.mSummary = cursor.getString(cursor.getColumnIndex("summary"));
		page.mSummary2 = cursor.getString(cursor.getColumnIndex("summary2"));
		cursor.close();
		// For a leaflet the image file is the file deleted with the page.
		mFilePath = page.mImagePath;
		setPageTitle(page, strTitle);

		strQuery = "SELECT field_id, field_nm, field_value1, field_value2, field_value3, field_value4, field_value5, summary_yn "
				+ "FROM VMRLLPGD_T WHERE contents_no = ? AND page_id = ? ORDER BY line_no ASC";
		cursor = ContentPage.firstRow(DatabaseHelper.getInstance(getApplicationContext()).rawQuery(strQuery,
				new String[] { mContentsNo, mPageId }));
		if (cursor == null) {
			return page;
		}
		// firstRow leaves the cursor on its first row, so the row is read before moveToNext.
		do {
			int nFieldId = cursor.getInt(cursor.getColumnIndex("field_id"));
			String strValue1 = cursor.getString(cursor.getColumnIndex("field_value1"));
			// the line shows its non-empty values, one after another
			StringBuilder sb = new StringBuilder();
			// For example, values "10", "", "Main St", null, null give "10 Main St".
			for (int i = 1; i <= 5; i++) {
				String strValue = cursor.getString(cursor.getColumnIndex("field_value" + i));
				if (strValue != null && strValue.length() > 0) {
					if (sb.length() > 0) {
						sb.append(" ");
					}
					sb.append(strValue);
				}
			}
			String[] line = new String[] { cursor.getString(cursor.getColumnIndex("field_nm")), sb.toString() };
			// Only "Y" goes to the info layout. Any other value, including null, goes to the
			// detail lines.
			if ("Y".equals(cursor.getString(cursor.getColumnIndex("summary_yn")))) {
				page.mInfoLines.add(line);
			} else {
				page.mDetailLines.add(line);
			}
			// the first line of each kind gives its button the value
			if (nFieldId == FIELD_TEL && page.mTel == null) {
				page.mTel = strValue1;
			} else if (nFieldId == FIELD_ADDRESS && page.mAddress == null) {
				page.mAddress = strValue1;
			} else if (nFieldId == FIELD_HOMEPAGE && page.mHomepage == null) {
				page.mHomepage = strValue1;
			}
		} while (cursor.moveToNext());
		cursor.close();
		return page;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// a preview has no stored page to delete or share
		if (mbPreview || mPageId == null) {
			return false;
		}
		getMenuInflater().inflate(mMenuLeaflet, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int nMenuId = item.getItemId();
		if (nMenuId == mIdMenuDelete) {
			ContentPage.confirmDelete(this, mContentsType, mContentsNo, mPageId, mFilePath);
		} else if (nMenuId == mIdMenuShare) {
			ContentPage.share(this, mContentsType, mContentsNo, mPageId);
		}
		return super.onOptionsItemSelected(item);
	}
}
