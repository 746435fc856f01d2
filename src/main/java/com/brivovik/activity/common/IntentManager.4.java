package com.brivovik.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import com.brivovik.activity.basic.history.HtmlActivity;
import com.brivovik.common.code.type.TypeHtml;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;

/**
 * Stores TypeHtml or MIDI page content in the history tables and a file, and launches the HTML
 * viewer on the stored page.
 */
public class IntentManager {

	private static final String TAG = IntentManager.class.getName();

	/**
	 * Returns {contents_no, page_id, page_no} from insertData, or null when the title is missing
	 * or any step throws. The file name is used as the logical title, falling back to the page
	 * title.
	 */
	public String[] insertHtmlData(Activity activity, TypeHtml contents) {

		String[] result = null;
		String categoryCode = null;
		String categoryName = null;
		String contentsType = Integer.toString(contents.getContentsType());
		String symbolCode = "01";
		String order = null;
		String checkYn = null;
		String cipherCode = null;
		String compressCode = null;
		String data = null;

		try {
			int nLanguage = contents.getLanguage();
			String language = Integer.toString(nLanguage);

			String vmPath = contents.getVmPath();

			String physicalTitle = contents.getFileName();
			String logicalTitle = physicalTitle;
			String pageName = contents.getTitle();
			if( logicalTitle == null ) {
				logicalTitle = pageName;
			}
			if( logicalTitle == null ) {
				throw new Exception("invalid data");
			}

			String copyRight = contents.getCopyRight();

			int nTotPageNo = contents.getTotalPageCount();
			String totPage;
			try {
				totPage = Integer.toString(nTotPageNo);
			} catch (NumberFormatException ne) {
				totPage = "1";
				Log.e(TAG, "" + ne.getMessage());
			}

			int nPageNo = contents.getCurPageNumber();
			String pageNo;
			try {
				pageNo = Integer.toString(nPageNo);
			} catch (NumberFormatException ne) {
				pageNo = "1";
				Log.e(TAG, "" + ne.getMessage());
			}

			// Raw bytes take priority; the HTML string is read only when there is no byte array.
			byte[] dataArray = contents.getHtmlDataArray();

			if (dataArray == null) {
				data = contents.getHtmlData();
			}

			result = insertData(activity.getApplicationContext(),
					contents.getContentsType(),
					contentsType, language, totPage, pageNo, logicalTitle,
					physicalTitle, vmPath, pageName, symbolCode, copyRight,
					order, checkYn, cipherCode, compressCode, categoryCode,
					categoryName, data, dataArray, null);


		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return result;
	}

	/**
	 * Returns 1 when the viewer was started, -1 when storing failed, and 0 when no activity could
	 * handle the intent.
	 */
	public int displayHtmlData(Activity activity, TypeHtml contents) {

		int nRtn = 1;

		String[] result = insertHtmlData(activity, contents);

		if (result == null) {
			nRtn = -1;

		} else {
			try {
				Intent viewer = new Intent(activity, HtmlActivity.class);
				// Extras carry the three ids returned by insertHtmlData, in the same order as its
				// result array.
				viewer.putExtra("contents_no", result[0]);
				viewer.putExtra("page_id", result[1]);
				viewer.putExtra("page_no", result[2]);

				activity.startActivityForResult(viewer, 0);

			} catch (ActivityNotFoundException e) { // deal with absent viewer
				nRtn = 0;
				Log.e(TAG, "" + e.getMessage());
			}
		}

		return nRtn;
	}

	/**
	 * Finds or creates the header row, optional category and page row for one piece of content,
	 * and writes the page to filesDir/history/<contents_no>/<page_id><ext>. Returns {contents_no,
	 * page_id, page_no}, or null if anything failed.
	 */
	public String[] insertMidiData(Context context,            //Context
			int vmrType,                    //Contents Type
			String contentsType,            //contents_type
			String language,                //Language
			String totPageNo,               //total_page
			String pageNo,                  //page_no
			String logicalTitle,            //logical_title
			String physicalTitle,           //physical_title
			String vmPath,                  //physical_path
			String pageName,                //page_nm
			String pageAliasName,           //page_alias_nm
			String pageDesc,                //page_desc
			String pageClassName,           //class_nm
			String pageSubClassName,        //sub_class_nm
			String part,                    //part
			String lyric,                   //lyric
			String symbolCode,              //symbology_cd
			String copyRight,               //copyright
			String order,                   //order_seq
			String checkYn,                 //check_yn
			String categoryCode,            //category_cd
			String category,                //category_nm
			String data,                    //dataArray가 없을 때 File에 write한다.
			byte[] dataArray                //Byte Array로 넘어오면 그대로 File에 write한다.
	) {

		String[] result = null;

		boolean error = false;

		String contentsNo = null;

		DatabaseHelper db = null;
		Cursor c = null;

		boolean ins_category_yn = false;

		String query;
		String params[];

		String contentsNoNew = null;
		String pageIdNew = null;

		boolean detailDataExist = false;
		boolean headerDataExist = false;

		String categoryNo = null;

		try {
			// Category is looked up only when a name is given. It is inserted later, inside the
			// transaction, so a failed save leaves no new category behind.
			if (!(category == null || category.length() <= 0)) {
				params = new String[2];
				params[0] = categoryCode;
				params[1] = category;

				query = "SELECT category_no FROM VMRCATEG_T WHERE category_cd = ? AND category_nm = ? ";

				db = DatabaseHelper.getInstance(context);
				c = db.rawQuery(query, params);
				if (c == null || c.getCount() <= 0) {
					// Insert Category Name
					ins_category_yn = true;
				} else {
					categoryNo = c.getString(c.getColumnIndex("category_no"));
				}
				if (c != null)
					c.close();
			}

			// Without a physical title there is nothing to match against, so a fresh contents_no
			// is always allocated.
			if (!(physicalTitle == null)) {
				// A separate query is needed because "physical_path = ?" bound to null never
				// matches in SQL, so a null path must use IS NULL.
				if (vmPath == null) {
					params = new String[4];
					params[0] = symbolCode;
					params[1] = language;
					params[2] = contentsType;
					params[3] = physicalTitle;

					// Returns the matching contents_no together with the next free number. With no
					// match, contents_no is 0 and new_contents_no is MAX+1 (e.g. 0 and 8). With a
					// match both are the existing number (e.g. 5 and 5). This is why equality
					// below means the header row already exists.
					query = "SELECT a.contents_no as contents_no,"
							+ "    CASE a.cnt" + "    WHEN 0 THEN b.contents_no"
							+ "    ELSE a.contents_no" + "    END as new_contents_no"
							+ " FROM" + "    (SELECT count(*) as cnt,"
							+ " IFNULL( contents_no, 0 ) as contents_no"
							+ "    FROM VMRCONTM_T" + "    WHERE"
							+ "        symbology_cd = ?"
							+ "        AND language = ?"
							+ "        AND contents_type = ?"
							+ "        AND physical_title = ?"
							+ "        AND physical_path IS NULL"
							+ " ) as a," + "    (SELECT IFNULL( MAX(contents_no)+1, 1 ) as contents_no"
							+ "    FROM VMRCONTM_T ) as b;";
				} else {

					params = new String[5];
					params[0] = symbolCode;
					params[1] = language;
					params[2] = contentsType;
					params[3] = physicalTitle;
					params[4] = vmPath;

					query = "SELECT a.contents_no as contents_no,"
							+ "    CASE a.cnt" + "    WHEN 0 THEN b.contents_no"
							+ "    ELSE a.contents_no" + "    END as new_contents_no"
							+ " FROM" + "    (SELECT count(*) as cnt,"
							+ " IFNULL( contents_no, 0 ) as contents_no"
							+ "    FROM VMRCONTM_T" + "    WHERE"
							+ "        symbology_cd = ?"
							+ "        AND language = ?"
							+ "        AND contents_type = ?"
							+ "        AND physical_title = ?"
							+ "        AND physical_path = ?"
							+ " ) as a," + "    (SELECT IFNULL( MAX(contents_no)+1, 1 ) as contents_no"
							+ "    FROM VMRCONTM_T ) as b;";
				}

				db = DatabaseHelper.getInstance(context);
				c = db.rawQuery(query, params);

				if (c == null || c.getCount() < 1) {
					if (c != null)
						c.close();
					throw new Exception("failed select header table");
				}

				contentsNo = c.getString(c.getColumnIndex("contents_no"));
				contentsNoNew = c.getString(c.getColumnIndex("new_contents_no"));

				c.close();

				// Only an existing header can already have a page row, so the detail lookup is
				// skipped otherwise.
				if (contentsNo.equals(contentsNoNew)) {
					headerDataExist = true;

					params = new String[2];
					params[0] = contentsNo;
					// Page rows are matched by page_no, the same value later used as the default
					// page_id.
					params[1] = pageNo;

					query = "SELECT page_no, page_nm, filepath, ins_dt"
							+ " FROM VMRCMDPG_T"
							+ " WHERE contents_no = ? AND page_no = ? ";

					db = DatabaseHelper.getInstance(context);
					c = db.rawQuery(query, params);
					if (c != null && c.getCount() > 0) {
						detailDataExist = true;
					}
					c.close();

				}

			} else {
				query = "SELECT IFNULL( MAX( contents_no )+1, 1 ) new_contents_no"
						+ " FROM VMRCONTM_T";

				db = DatabaseHelper.getInstance(context);
				c = db.rawQuery(query, null);

				if (c == null || c.getCount() < 1) {
					if (c != null)
						c.close();
					throw new Exception("failed select header table");
				}

				contentsNoNew = c.getString(c.getColumnIndex("new_contents_no"));

				c.close();
			}

			// All inserts, updates and the file write below are committed together.
			// setTransactionSuccessful is reached only when no step threw, and endTransaction
			// always runs.
			DatabaseHelper.getInstance(context).beginTransaction();

			long nRes;
			boolean bRes;

			try {
				if (ins_category_yn) {
					query = "INSERT INTO VMRCATEG_T"
							+ " ( category_no, category_cd, category_nm, ins_dt )"
							+ " SELECT IFNULL( MAX( category_no ) + 1 , 1 ), "
							+ " ?, ?, strftime('%Y%m%d%H%M%S','now','localtime')"
							+ " FROM VMRCATEG_T;";

					params = new String[2];
					params[0] = categoryCode;
					params[1] = category;

					nRes = DatabaseHelper.getInstance(context).insert(query, params);

					if (nRes < 0) {
						throw new Exception("db insert error");
					}

					// Reads back the category_no just assigned by MAX+1 so the header row can
					// reference it.
					query = "SELECT category_no FROM VMRCATEG_T WHERE category_cd = ? AND category_nm = ? ";

					db = DatabaseHelper.getInstance(context);
					c = db.rawQuery(query, params);
					if (c != null && c.getCount() > 0) {
						categoryNo = c.getString(c.getColumnIndex("category_no"));
					}
					if (c != null)
						c.close();
				}

				// A new header gets its number from MAX+1 in the same statement, the same rule
				// used to compute contentsNoNew above.
				if (!headerDataExist) {
					query = "INSERT INTO VMRCONTM_T ("
							+ "    contents_no, category_no, logical_title,"
							+ "    symbology_cd, contents_type, physical_title,"
							+ "    physical_path, language, copyright, total_page,"
							+ "    order_seq, check_yn, ins_dt, upd_dt"
							+ " ) SELECT IFNULL( MAX( contents_no )+1, 1 ),"
							+ "    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
							+ "    strftime('%Y%m%d%H%M%S','now','localtime'),"
							+ "    strftime('%Y%m%d%H%M%S','now','localtime')"
							+ " FROM VMRCONTM_T ";

					params = new String[11];
					params[0] = categoryNo;
					params[1] = logicalTitle;
					params[2] = symbolCode;
					params[3] = contentsType;
					params[4] = physicalTitle;
					params[5] = vmPath;
					params[6] = language;
					params[7] = copyRight;
					params[8] = totPageNo;
					params[9] = order;
					params[10] = checkYn;

					nRes = DatabaseHelper.getInstance(context).insert(query, params);

					if (nRes < 0) {
						throw new Exception("db insert error");
					}
				} else {
					params = new String[2];
					params[0] = copyRight;
					params[1] = contentsNo;
					query = "UPDATE VMRCONTM_T" + " SET copyright = ?,"
							+ "    upd_dt = strftime('%Y%m%d%H%M%S','now','localtime')" + " WHERE contents_no = ? ;";

					bRes = DatabaseHelper.getInstance(context).update(query, params);

					if (!bRes) {
						throw new Exception("db update error");
					}
				}

				//파트연습은 항상 새 page_id로 추가한다.
				if( category != null && category.equals("파트연습") ) {
					// Part practice pages get the next page_id under this content (e.g. ids 1..3
					// give 4). A new page row is therefore always added instead of reusing the one
					// matched by page_no.
					query = "SELECT IFNULL( MAX( page_id )+1, 1 ) page_id"
							+ " FROM VMRCMDPG_T WHERE contents_no = ? ";

					params = new String[1];
					params[0] = contentsNoNew;

					db = DatabaseHelper.getInstance(context);
					c = db.rawQuery(query, params);
					if (c != null && c.getCount() > 0) {
						pageIdNew = c.getString(c.getColumnIndex("page_id"));
					}
					if (c != null) c.close();

					detailDataExist = false;
				}

				// Outside part practice, page_id equals page_no, so saving the same page again
				// targets the same file and row.
				if( pageIdNew == null ) {
					pageIdNew = pageNo;
				}

				try {
					String fileExt = "";

					// Only type 11 gets an extension. Other types are written without one.
					switch (vmrType) {

						case 11: // MIDI
							fileExt = ".mid";
							break;

						default:
							break;
					}

					String historyPath = context.getFilesDir().getAbsolutePath() + "/" +
							"history";

					long nLength;
					// Example: contents 8, page 3, MIDI gives <filesDir>/history/8/3.mid.
					String filePath = historyPath + "/" + contentsNoNew + "/" + pageIdNew +
							fileExt;

					if (dataArray != null) {
						nLength = FileManager.writeByteArrayToFile(dataArray, filePath, true);

						if (nLength < 0)
							throw new Exception("file write error");
					} else {
						// The language code selects the text charset. A non-numeric code falls
						// back to 0.
						int nLanguage;
						try {
							nLanguage = Integer.parseInt(language);
						} catch (NumberFormatException ne) {
							nLanguage = 0;
							Log.e(TAG, "" + ne.getMessage());
						}

						nLength = FileManager.writeStringWithEncoding(filePath, data, DeviceInfo.getCharSet(nLanguage));
						if (nLength < 0)
							throw new Exception("file write error");
					}

					String nSize = Long.toString(nLength);
					// When the page row already exists, only the file content is replaced. Its
					// stored filesize is not updated.
					if (detailDataExist == false) {
						query = "INSERT INTO VMRCMDPG_T ("
						+ " contents_no, page_id, page_no,"
						+ "    page_nm, page_alias_nm, page_desc, class_nm, sub_class_nm,"
						+ "    part, lyric, filepath, filesize, ins_dt "
						+ " ) VALUES ("
						+ "    ?, ?, ?, ?, ?, ?, ?, ?,  "
						+ " ?, ?, ?, ?, strftime('%Y%m%d%H%M%S','now','localtime') );";

						params = new String[12];
						params[0] = contentsNoNew;
						params[1] = pageIdNew;
						params[2] = pageNo;
						params[3] = pageName;
						params[4] = pageAliasName;
						params[5] = pageDesc;
						params[6] = pageClassName;
						params[7] = pageSubClassName;
						params[8] = part;
						params[9] = lyric;
						params[10] = filePath;
						params[11] = nSize;

						nRes = DatabaseHelper.getInstance(context).insert(query, params);

						if (nRes < 0) {
							// Removes the file just written so that no file is left without a row.
							FileManager.deleteFile(filePath);
							throw new Exception("db insert error");
						}

						//파트연습은 total_page를 저장된 페이지 수로 갱신한다.
						if( category != null && category.equals("파트연습") ) {

							String totalPages = null;

							params = new String[1];
							params[0] = contentsNoNew;

							query = "SELECT COUNT(*) tot_cnt"
									+ " FROM VMRCMDPG_T WHERE contents_no = ? ";

							db = DatabaseHelper.getInstance(context);
							c = db.rawQuery(query, params);
							if (c != null && c.getCount() > 0) {
								totalPages = c.getString(c.getColumnIndex("tot_cnt"));
							}
							if (c != null)
								c.close();

							params = new String[2];
							params[0] = totalPages;
							params[1] = contentsNoNew;

							query = "UPDATE VMRCONTM_T"
									+ " SET total_page = ?"
									+ " WHERE contents_no = ? ;";

							bRes = DatabaseHelper.getInstance(context).update(query, params);

							if (bRes == false) {
								throw new Exception("db update error");
							}

						}
					}

					// Reached only when the file and every statement succeeded. An error in any of
					// them rolls back the whole save.
					DatabaseHelper.getInstance(context).setTransactionSuccessful();
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
					e.printStackTrace();
					error = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
				error = true;
			} finally {
				DatabaseHelper.getInstance(context).endTransaction();
			}

		} catch (Exception e) {
			error = true;
			Log.e(TAG, "" + e.getMessage());
		} finally {
			try {
				DatabaseHelper.getInstance(context).close();
			} catch (Exception e) {
				error = true;
				Log.e(TAG, "" + e.getMessage());
			}
		}

		// A non-null result means the header, the page row and the file were all stored.
		if (!error) {
			result = new String[3];

			result[0] = contentsNoNew;
			result[1] = pageIdNew;
			result[2] = pageNo;
		}

		return result;
	}

}
