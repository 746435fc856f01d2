package com.brivovik.activity.basic.history;

import android.app.Activity;
import android.database.Cursor;

import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.code.type.TypeHtml;
import com.brivovik.common.code.type.TypeMedicine;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.database.DatabaseHelper;

import org.robolectric.Robolectric;

/**
 * Saves contents the way the app does (IntentManager.insertXxx) and reads the history back, for
 * the history screen tests.
 */
class HistoryFixture {

	static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A page of a book when fileName is set, a single note otherwise; returns {contents_no, page_id, page_no}. */
	static String[] saveText(Activity host, String title, String text, String fileName, String pageNo) {
		TypeText contents = new TypeText();
		// pageNo fills both page arguments; fileName set makes the note a page of that book.
		contents.setData(text, title, fileName, pageNo, pageNo);
		return IntentManager.get().insertTextData(host, 0, contents);
	}

	static String[] saveHtml(Activity host, String title, String html, String fileName, int pageNo) {
		TypeHtml contents = new TypeHtml();
		contents.setData(html, title, fileName, pageNo, pageNo);
		return IntentManager.get().insertHtmlData(host, contents);
	}

	static String[] saveUrl(Activity host, String title, String url) {
		TypeUrl contents = new TypeUrl();
		contents.setData(url, title);
		return IntentManager.get().insertUrlData(host, 0, contents);
	}

	static String[] saveMedicine(Activity host, String title, String text) {
		TypeMedicine contents = new TypeMedicine();
		// Every medicine uses the same code; only title and text differ between calls.
		contents.setData("4901234567894", text, title);
		return IntentManager.get().insertMedicineData(host, contents);
	}

	/** Sets the row's update time so the list order does not depend on the clock. */
	static void setUpdated(Activity host, String contentsNo, String updDt) {
		// updDt is in yyyyMMddHHmmss form; a later value lists earlier in the history.
		DatabaseHelper.getInstance(host).update("UPDATE VMRCONTM_T SET upd_dt = ? WHERE contents_no = ?", new String[] { updDt, contentsNo });
	}

	/** One column of the rows a query returns, or an empty array. */
	static String[] column(Activity host, String sql, String[] args) {
		Cursor cur = DatabaseHelper.getInstance(host).rawQuery(sql, args);
		// The first column's name is read from the cursor, so any single-column query works.
		String[] values = DatabaseHelper.getInstance(host).getCursorToArray(cur, cur.getColumnName(0));
		cur.close();
		// A null result becomes an empty array so callers can rely on length.
		return values == null ? new String[0] : values;
	}

	static String[] pageFiles(Activity host, String contentsNo) {
		// Ordered by page_id, so index 0 is the file of the first saved page.
		return column(host, "SELECT filepath FROM VMRCFLPG_T WHERE contents_no = ? ORDER BY page_id", new String[] { contentsNo });
	}

	static int id(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}
