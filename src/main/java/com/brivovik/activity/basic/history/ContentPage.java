package com.brivovik.activity.basic.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.common.code.EncodeResolver;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.Xml2SubFieldInfo;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.ResourceChecker;

import java.util.ArrayList;

/**
 * One leaflet or guide page as the content screens show it: title, image, texts, info lines and
 * the phone number, address and homepage its tel/map/homepage buttons open. Also the parts the
 * screens share: reading a WbXml2 page, the page row of a history entry, share and delete.
 *
 * Sub fields of a WbXml2 guide (style 1) or leaflet (style 3) page: 4 language, 5 id of the common
 * field holding the image, 6 title, 7 text, 8 phone number, 9 address, 10 homepage, then detail
 * lines as 11 name / 12 value pairs (the guide screen has no info layout).
 */
class ContentPage implements View.OnClickListener {
	private static final String TAG = ContentPage.class.getName();

	String mTitle = null;
	byte[] mImage = null;
	String mImagePath = null;
	String mSummary = null;
	String mSummary2 = null;
	String mTel = null;
	String mAddress = null;
	String mHomepage = null;
	/** summary lines, each {name, value} */
	ArrayList<String[]> mInfoLines = new ArrayList<String[]>();
	/** other lines, each {name, value} */
	ArrayList<String[]> mDetailLines = new ArrayList<String[]>();
	/** page id, page name and page file of a stored WbXml2 page */
	String mPageId = null;
	String mPageName = null;
	String mFilePath = null;

	private Activity mActivity = null;
	private int mIdTelBtn;
	private int mIdMapBtn;
	private int mIdHomepageBtn;

	/**
	 * Reads the sub fields of a parsed WbXml2 page; texts are decoded with strCharSet.
	 */
	static ContentPage read(TypeWbXml2 typeWbXml2, String strCharSet) {
		ContentPage page = new ContentPage();
		ArrayList<Xml2SubFieldInfo> subDataList = typeWbXml2.getSubDataList();
		if (subDataList == null) {
			return page;
		}
		for (int i = 0; i < subDataList.size(); i++) {
			Xml2SubFieldInfo sub = subDataList.get(i);
			// Ids the screens do not use, such as 4 (language), fall to default and are ignored.
			switch (sub.getFieldId()) {
			case 5:
				// the image field holds the id of the common field with the image bytes
				if (sub.getFieldData() == null) {
					break;
				}
				int nImageId = sub.getFieldDataInt();
				ArrayList<Xml2SubFieldInfo> commonList = typeWbXml2.getCommonList();
				for (int j = 0; commonList != null && j < commonList.size(); j++) {
					// The first common field with that id wins. With no match mImage stays null,
					// and show falls back to the path or the no-photo picture.
					if (commonList.get(j).getFieldId() == nImageId) {
						page.mImage = commonList.get(j).getFieldData();
						break;
					}
				}
				break;
			case 6:
				page.mTitle = sub.getFieldDataString(strCharSet);
				break;
			case 7:
				// The text defaults to "" while other fields may be null. showText hides a view
				// for either.
				page.mSummary = sub.getFieldDataString(strCharSet, "");
				break;
			case 8:
				page.mTel = sub.getFieldDataString(strCharSet);
				break;
			case 9:
				page.mAddress = sub.getFieldDataString(strCharSet);
				break;
			case 10:
				page.mHomepage = sub.getFieldDataString(strCharSet);
				break;
			case 11:
				// The name is added with an empty value, so a name without a following 12 still
				// shows a row.
				page.mDetailLines.add(new String[] { sub.getFieldDataString(strCharSet, ""), "" });
				break;
			case 12:
				// a value without a name before it is dropped
				if (page.mDetailLines.size() > 0) {
					// Each 12 fills the latest name, so a second 12 after one name overwrites the
					// first value.
					page.mDetailLines.get(page.mDetailLines.size() - 1)[1] = sub.getFieldDataString(strCharSet, "");
				}
				break;
			default:
				break;
			}
		}
		return page;
	}

	/**
	 * Fills the page views of the activity's layout (those it has) and hooks its tel/map/homepage
	 * buttons; a button whose value the page lacks is hidden. Info lines are inflated into the info
	 * layout from ve_act_bas_his_leaflet_info_layout, other lines into the detail layout from
	 * nLayoutDetail.
	 */
	void show(Activity activity, int nLayoutDetail) {
		// addLines and showButton use mActivity, so it must be set before they run.
		mActivity = activity;
		Resources res = activity.getResources();
		String strPackageName = activity.getPackageName();

		TextView textTitle = (TextView) activity.findViewById(res.getIdentifier("ve_act_bas_his_summary_title", "id", strPackageName));
		TextView textSummary = (TextView) activity.findViewById(res.getIdentifier("ve_act_bas_his_summary", "id", strPackageName));
		TextView textSummary2 = (TextView) activity.findViewById(res.getIdentifier("ve_act_bas_his_summary2", "id", strPackageName));
		ImageView imgMain = (ImageView) activity.findViewById(res.getIdentifier("ve_act_bas_his_usermain_img", "id", strPackageName));
		showText(textTitle, mTitle);
		showText(textSummary, mSummary);
		showText(textSummary2, mSummary2);

		if (imgMain != null) {
			Bitmap bitmap = null;
			// Image bytes take precedence over an image path. If neither decodes, the no-photo
			// picture is shown.
			if (mImage != null) {
				bitmap = BitmapFactory.decodeByteArray(mImage, 0, mImage.length);
			} else if (mImagePath != null) {
				bitmap = BitmapFactory.decodeFile(mImagePath);
			}
			if (bitmap != null) {
				imgMain.setImageBitmap(bitmap);
			} else {
				imgMain.setImageResource(res.getIdentifier("ve_act_bas_his_leafletview_nophotos", "drawable", strPackageName));
			}
		}

		addLines((ViewGroup) activity.findViewById(res.getIdentifier("ve_act_bas_his_infolayout", "id", strPackageName)),
				mInfoLines, res.getIdentifier("ve_act_bas_his_leaflet_info_layout", "layout", strPackageName),
				res.getIdentifier("ve_act_bas_his_infotitle", "id", strPackageName),
				res.getIdentifier("ve_act_bas_his_infodata", "id", strPackageName));
		addLines((ViewGroup) activity.findViewById(res.getIdentifier("ve_act_bas_his_detaillayout", "id", strPackageName)),
				mDetailLines, nLayoutDetail,
				res.getIdentifier("ve_act_bas_his_detailtitle", "id", strPackageName),
				res.getIdentifier("ve_act_bas_his_detaildata", "id", strPackageName));

		mIdTelBtn = res.getIdentifier("ve_act_bas_his_telbtn", "id", strPackageName);
		mIdMapBtn = res.getIdentifier("ve_act_bas_his_mapbtn", "id", strPackageName);
		mIdHomepageBtn = res.getIdentifier("ve_act_bas_his_homepagebtn", "id", strPackageName);
		showButton(mIdTelBtn, mTel);
		showButton(mIdMapBtn, mAddress);
		showButton(mIdHomepageBtn, mHomepage);
	}

	private void showText(TextView textView, String strText) {
		if (textView == null) {
			return;
		}
		if (strText == null || strText.length() < 1) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(strText);
			textView.setVisibility(View.VISIBLE);
		}
	}

	private void addLines(ViewGroup layout, ArrayList<String[]> lines, int nLayoutRow, int nIdTitle, int nIdData) {
		if (layout == null) {
			return;
		}
		// Old rows are cleared so that a repeated show does not duplicate lines.
		layout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		for (String[] line : lines) {
			// The row layout must hold both nIdTitle and nIdData text views.
			View row = inflater.inflate(nLayoutRow, layout, false);
			((TextView) row.findViewById(nIdTitle)).setText(line[0]);
			((TextView) row.findViewById(nIdData)).setText(line[1]);
			layout.addView(row);
		}
		// A layout with no lines is hidden entirely.
		layout.setVisibility(lines.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private void showButton(int nId, String strValue) {
		View button = mActivity.findViewById(nId);
		if (button == null) {
			return;
		}
		// A button gets a listener only while it has a value. This is why onClick and
		// homepageIntent never see a null value from these buttons.
		if (strValue == null || strValue.length() < 1) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int nId = v.getId();
		Intent intent = null;
		if (nId == mIdTelBtn) {
			intent = telIntent(mTel);
		} else if (nId == mIdMapBtn) {
			intent = mapIntent(mAddress);
		} else if (nId == mIdHomepageBtn) {
			intent = homepageIntent(mHomepage);
		}
		if (intent != null) {
			try {
				mActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "" + e.getMessage());
			}
		}
	}

	static Intent telIntent(String strTel) {
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strTel));
	}

	static Intent mapIntent(String strAddress) {
		// geo:0,0?q= asks a map app to search for the text. Uri.encode keeps spaces and commas
		// intact, e.g. "1 Main St" becomes "1%20Main%20St".
		return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(strAddress)));
	}

	static Intent homepageIntent(String strHomepage) {
		// an address without a scheme is opened as http
		if (!strHomepage.contains("://")) {
			strHomepage = "http://" + strHomepage;
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(strHomepage));
	}

	/**
	 * Reads a stored WbXml2 page of the given style (the given page, or the first) from its page
	 * file. Null when there is no such page or its file cannot be parsed.
	 */
	static ContentPage loadWbXml2(Context context, int nStyleNo, String strContentsNo, String strPageId) {
		if (strContentsNo == null) {
			return null;
		}
		Cursor cursor = queryPage(context, strContentsNo, strPageId);
		if (cursor == null) {
			return null;
		}
		String strPageName = cursor.getString(cursor.getColumnIndex("page_nm"));
		String strLanguage = cursor.getString(cursor.getColumnIndex("language"));
		String strFilePath = cursor.getString(cursor.getColumnIndex("filepath"));
		// The page id is read back from the row, so the caller learns the first page's id when
		// none was given.
		strPageId = cursor.getString(cursor.getColumnIndex("page_id"));
		cursor.close();

		TypeWbXml2 typeWbXml2 = new TypeWbXml2();
		if (!typeWbXml2.parseData(nStyleNo, strFilePath)) {
			return null;
		}
		// Texts are decoded with the charset of the content's language, not the device's.
		ContentPage page = read(typeWbXml2, DeviceInfo.getCharSet(parseLanguage(strLanguage)));
		page.mPageId = strPageId;
		page.mPageName = strPageName;
		page.mFilePath = strFilePath;
		return page;
	}

	/**
	 * The language column as a number; 0 (the device's) when it is missing or not a number.
	 */
	static int parseLanguage(String strLanguage) {
		try {
			// Integer.parseInt throws NumberFormatException for null as well, so a null column
			// also gives 0.
			return Integer.parseInt(strLanguage);
		} catch (NumberFormatException e) {
			Log.e(TAG, "" + e.getMessage());
			return 0;
		}
	}

	/**
	 * The page row of a WbXml2 entry joined with its header: the given page, or the first page
	 * when no page id is given. Null when there is no such page.
	 */
	static Cursor queryPage(Context context, String strContentsNo, String strPageId) {
		// The query ends with a space because queryPage appends its clause to it.
		return queryPage(context, "SELECT c.logical_title, c.language, a.page_id, a.page_no, a.page_nm, a.page_desc, a.filepath "
				+ "FROM VMRCFLPG_T a, VMRCONTM_T c "
				+ "WHERE a.contents_no = ? AND c.contents_no = a.contents_no ", "a.page_id", strContentsNo, strPageId);
	}

	/**
	 * Runs strQuery (its one parameter the contents number) for the given page, or for the first
	 * page by strPageIdColumn when no page id is given. Null when there is no such page.
	 */
	static Cursor queryPage(Context context, String strQuery, String strPageIdColumn, String strContentsNo, String strPageId) {
		String[] args;
		if (strPageId != null && strPageId.length() > 0) {
			// The page id is bound as a parameter. The column name goes into the text itself, so
			// it must be a fixed name written in code.
			strQuery += "AND " + strPageIdColumn + " = ? ";
			args = new String[] { strContentsNo, strPageId };
		} else {
			// With no page id, the row with the lowest page id is taken.
			strQuery += "ORDER BY " + strPageIdColumn + " ASC limit 1";
			args = new String[] { strContentsNo };
		}
		return firstRow(DatabaseHelper.getInstance(context).rawQuery(strQuery, args));
	}

	/**
	 * The cursor as the helper returns it (on its first row), or null when it has no row.
	 */
	static Cursor firstRow(Cursor cursor) {
		// A null cursor passes through unchanged. An empty cursor is closed so callers need only
		// test for null.
		if (cursor != null && cursor.getCount() < 1) {
			cursor.close();
			cursor = null;
		}
		return cursor;
	}

	/**
	 * Shares the page through EncodeResolver; a failure is told with a toast.
	 */
	static void share(Activity activity, int nType, String strContentsNo, String strPageId) {
		if (!EncodeResolver.get().encode(activity, nType, strContentsNo, strPageId)) {
			Resources res = activity.getResources();
			int nStringFailed = res.getIdentifier("ve_common_share_failed_createbarcode", "string", activity.getPackageName());
			Toast.makeText(activity.getApplicationContext(), ResourceChecker.getResString(res, nStringFailed), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks before deleting the page; after the delete the screen closes.
	 */
	static void confirmDelete(final Activity activity, final int nType, final String strContentsNo,
			final String strPageId, final String strFilePath) {
		final Resources res = activity.getResources();
		String strPackageName = activity.getPackageName();
		final int nStringDeleted = res.getIdentifier("ve_common_history_item_deleted", "string", strPackageName);
		final int nStringDeletedFail = res.getIdentifier("ve_common_history_item_deleted_fail", "string", strPackageName);
		new AlertDialog.Builder(activity)
				.setTitle(ResourceChecker.getResString(res, res.getIdentifier("ve_common_delete_question", "string", strPackageName)))
				.setPositiveButton(ResourceChecker.getResString(res, res.getIdentifier("ve_common_ok", "string", strPackageName)),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								if (deletePage(activity, nType, strContentsNo, strPageId, strFilePath)) {
									Toast.makeText(activity.getApplicationContext(), ResourceChecker.getResString(res, nStringDeleted),
											Toast.LENGTH_SHORT).show();
									// The screen closes only after a successful delete. A failure
									// leaves it open.
									activity.finish();
								} else {
									Toast.makeText(activity.getApplicationContext(), ResourceChecker.getResString(res, nStringDeletedFail),
											Toast.LENGTH_SHORT).show();
								}
							}
						})
				.setNegativeButton(ResourceChecker.getResString(res, res.getIdentifier("ve_common_cancel", "string", strPackageName)), null)
				.show();
	}

	/**
	 * Deletes one page of a content and its file; the header row goes with the last page. Type 29
	 * pages live in VMRCLLPG_T with their lines in VMRLLPGD_T, every other type in VMRCFLPG_T.
	 */
	static boolean deletePage(Context context, int nType, String strContentsNo, String strPageId, String strFilePath) {
		if (strContentsNo == null || strContentsNo.length() < 1) {
			return false;
		}
		// Both deletes use the same {contents number, page id} arguments.
		String[] args = new String[] { strContentsNo, strPageId };
		String strPageTable = (nType == 29) ? "VMRCLLPG_T" : "VMRCFLPG_T";
		boolean bRet = false;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		// Lines, page and header are deleted together. An exception skips
		// setTransactionSuccessful, so endTransaction rolls back all of them.
		helper.beginTransaction();
		try {
			if (nType == 29) {
				// For type 29, the lines are removed before their page.
				helper.delete("DELETE FROM VMRLLPGD_T WHERE contents_no = ? AND page_id = ? ", args);
			}
			helper.delete("DELETE FROM " + strPageTable + " WHERE contents_no = ? AND page_id = ? ", args);

			// The count runs inside the transaction, so it already leaves out the page just
			// deleted. count(*) always yields exactly one row.
			Cursor cursor = helper.rawQuery("SELECT count(*) as tot_cnt FROM " + strPageTable + " WHERE contents_no = ? ",
					new String[] { strContentsNo });
			int nLeft = cursor.getInt(cursor.getColumnIndex("tot_cnt"));
			cursor.close();
			if (nLeft < 1) {
				// Deleting the only page of a content, where 0 pages are left, also removes its
				// header row.
				helper.delete("DELETE FROM VMRCONTM_T WHERE contents_no = ? ;", new String[] { strContentsNo });
			}
			helper.setTransactionSuccessful();
			bRet = true;
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		} finally {
			helper.endTransaction();
		}
		// The file is removed only after a commit, so a failed delete keeps the file that the rows
		// still point to.
		if (bRet && strFilePath != null) {
			FileManager.deleteFile(strFilePath);
		}
		return bRet;
	}
}
