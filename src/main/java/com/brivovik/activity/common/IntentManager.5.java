package com.brivovik.activity.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.brivovik.common.code.type.TypeMidi;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.FileManager;

/**
 * Stores one MIDI page from a TypeMidi into the local SQLite tables (category, contents header,
 * page detail) and writes its bytes to a file under the app's history directory.
 */
public class IntentManager {

	private static final String TAG = IntentManager.class.getName();

	/**
	 * 기본 mid to sqlite 인텐트
	 * 
	 * @param activity
	 * @param contents
	 * @return { contents_no, page_id, page_no }, 오류 시 null
	 */
	public String[] insertMidiData(Activity activity, TypeMidi contents) {
		String strSymbolCode = "01", strCategoryCode = null;
		String strCategoryName = null;
		String strCategoryNo = null;

		String strLogicalTitle = null;
		String strContentsType = Integer.toString(contents.getContentsType());

		String strPhysicalTitle = null, strPhysicalPath = null;
		String strLanguage = null;
		String strCopyright = null;
		String strChkYn = null;

		String strContentsNo = null;
		String strNewContentsNo = null;
		String strTotPage = null;
		String strOrder = null;

		String strPageIdTot = null;
		String strPageId = null;
		String strPageNo = "1";
		String strPageName = null;
		String strPageAliasName = null;
		String strPageDesc = null;

		String strClassName = null;
		String strSubClassName = null;
		String strPart = null;
		String strLyric = null;
		String strFilePath = null;
		String strFilesize = null;

		String strQuery = null;
		String[] arrParam = null;
		Cursor cursor = null;

		byte[] dataArray = null;

		boolean bCategoryInsert = false; // 카테고리 삽입 여부
		boolean bTitleExist = false;
		boolean bPageExist = false;
		boolean bError = false;

		Context context = activity.getApplicationContext();

		// 선택 악보 번호
		int curPageNumber = contents.getCurPageNumber();
		int totalPageCount = contents.getTotalPageCount();
		int nLanguage = contents.getLanguage();
		String strVmPath = contents.getVmPath();

		try {
			strLanguage = Integer.toString(nLanguage);
		} catch (NumberFormatException e) {
		}

		// 악보 카테고리 매핑
		try {
			// 보내줄 정보만으로 카테고리 결정
			if (strVmPath != null && strVmPath.length() > 0) {
				// The category name is the text before the first "/", or the whole path when there
				// is none or it starts with "/".
				int idx = strVmPath.indexOf("/");
				if (idx > 0) {
					strCategoryName = strVmPath.substring(0, idx);
				} else {
					strCategoryName = strVmPath;
				}
				
				if (strCategoryName != null) {
					// Only these two category names get code "02"; any other leaves
					// strCategoryCode null, which is still bound in the category lookup and
					// insert.
					if (strCategoryName.equals("복음성가") || strCategoryName.equals("파트연습")) {
						strCategoryCode = "02";
					}
				}
			}
		} catch (Exception e) {
			bError = true;
			Log.e(TAG, e.getMessage() + "");
		}

		if (bError) {
			return null;
		}

		// insert mid file
		try {
			strPhysicalTitle = contents.getFileName();
			if (strPhysicalTitle != null) {
				strLogicalTitle = strPhysicalTitle;
			}
			
			strPageName = contents.getTitle();
			// The file name takes precedence as the logical title; the page title is used only
			// when there is no file name, and with neither the method fails.
			if (strLogicalTitle == null) {
				strLogicalTitle = strPageName;
			}

			if (strLogicalTitle != null) {

				strCopyright = contents.getCopyRight();
				strTotPage = Integer.toString(totalPageCount);
				strPageNo = Integer.toString(curPageNumber);
				strPart = contents.getMidiPart();
				strLyric = contents.getLyrics();

				// 경배와찬양 0번 페이지는 하늘의 기쁨 악보로 매핑
				if (strPageNo.equals("0") && strPhysicalTitle != null) {
					if (strPhysicalTitle.equals("경배와찬양")) {
						strPhysicalTitle = "하늘의 기쁨";
						strLogicalTitle = strPhysicalTitle;
						// strPageName is compared without a null check here, so a null title for
						// this file name ends in the outer catch and a null result.
						if (strPageName.equals("마음이 어둡고")) {
							strPageName = "기도";
							strPageNo = "110";
						} else if (strPageName.equals("무덤 이기신 예수")) {
							strPageName = "할렐루야";
							strPageNo = "121";
						} else if (strPageName.equals("예수님 목마릅니다")) {
							strPageName = "성령의 불로";
							strPageNo = "198";
						} else if (strPageName.equals("오직 예수")) {
							strPageNo = "214";
						} else if (strPageName.equals("주 발 앞에 나 엎드려")) {
							strPageName = "오직 예수";
							strPageNo = "317";
						} else if (strPageName.equals("주 사랑 놀라와")) {
							strPageName = "할렐루야";
							strPageNo = "318";
						} else if (strPageName.equals("주의 도를 버리고")) {
							strPageName = "성령의 불로";
							strPageNo = "329";
						} else if (strPageName.equals("찬양중에 눈을들어")) {
							strPageName = "호산나";
							strPageNo = "351";
						} else if (strPageName.equals("호산나 호산나 호산나 높은 곳에서")) {
							strPageName = "호산나";
							strPageNo = "383";
						}
					}
				}

				dataArray = contents.getMidiData();
				// Missing MIDI bytes abort before any database work, so no rows are written.
				if (dataArray == null) {
					throw new Exception("midi data is null");
				}

				try {

					if (strCategoryName != null && strCategoryName.length() > 0) {
						strQuery = "SELECT category_no FROM VMRCATEG_T WHERE category_cd = ? AND category_nm = ? ";
						arrParam = new String[] { strCategoryCode, strCategoryName };
						cursor = DatabaseHelper.getInstance(context).rawQuery(strQuery, arrParam);
						if (cursor != null && cursor.getCount() > 0) {
							strCategoryNo = cursor.getString(cursor.getColumnIndex("category_no"));
						} else {
							bCategoryInsert = true;
						}

						if (cursor != null) {
							cursor.close();
						}
					}

					strPhysicalPath = strVmPath;
					if (strPhysicalTitle == null) {
						// With no physical title there is no lookup key, so a new contents number
						// is always allocated and the title is treated as new.
						strQuery = "SELECT IFNULL( MAX( contents_no )+1, 1 ) new_contents_no FROM VMRCONTM_T";
						cursor = DatabaseHelper.getInstance(context).rawQuery(strQuery, null);
						if (cursor != null && cursor.getCount() >= 1) {
							strNewContentsNo = cursor.getString(cursor.getColumnIndex("new_contents_no"));
							cursor.close();
						} else {
							if (cursor != null) {
								cursor.close();
							}
							throw new Exception("failed select header table");
						}
					} else {
						if (strPhysicalPath != null) {
							strQuery = "SELECT a.contents_no as contents_no,"
									+ "    CASE a.cnt"
									+ "    WHEN 0 THEN b.contents_no"
									+ "    ELSE a.contents_no"
									+ "    END as new_contents_no"
									+ " FROM"
									+ "    (SELECT count(*) as cnt, IFNULL( contents_no, 0 ) as contents_no"
									+ "    FROM VMRCONTM_T"
									+ "    WHERE"
									+ "        symbology_cd = ?"
									+ "        AND language = ?"
									+ "        AND contents_type = ?"
									+ "        AND physical_title = ?"
									+ "        AND physical_path = ? ) as a,"
									+ "    (SELECT IFNULL( MAX(contents_no)+1, 1 ) as contents_no"
									+ "    FROM VMRCONTM_T ) as b;";
							arrParam = new String[] { strSymbolCode, strLanguage, strContentsType, strPhysicalTitle,
									strPhysicalPath };
						} else {
							strQuery = "SELECT a.contents_no as contents_no,"
									+ "    CASE a.cnt"
									+ "    WHEN 0 THEN b.contents_no"
									+ "    ELSE a.contents_no"
									+ "    END as new_contents_no"
									+ " FROM"
									+ "    (SELECT count(*) as cnt, IFNULL( contents_no, 0 ) as contents_no"
									+ "    FROM VMRCONTM_T"
									+ "    WHERE"
									+ "        symbology_cd = ?"
									+ "        AND language = ?"
									+ "        AND contents_type = ?"
									+ "        AND physical_title = ?"
									+ "        AND physical_path IS NULL ) as a,"
									+ "    (SELECT IFNULL( MAX(contents_no)+1, 1 ) as contents_no"
									+ "    FROM VMRCONTM_T ) as b;";
							arrParam = new String[] { strSymbolCode, strLanguage, strContentsType, strPhysicalTitle };
						}
						cursor = DatabaseHelper.getInstance(context).rawQuery(strQuery, arrParam);
						if (cursor != null && cursor.getCount() >= 1) {
							strContentsNo = cursor.getString(cursor.getColumnIndex("contents_no"));
							strNewContentsNo = cursor.getString(cursor.getColumnIndex("new_contents_no"));
							cursor.close();
							// The combined query returns the same number in both columns only when
							// a header row already matches; otherwise new_contents_no is
							// MAX(contents_no)+1 (or 1 on an empty table), so equality is the
							// "title exists" test.
							if (strContentsNo.equals(strNewContentsNo)) {
								bTitleExist = true;

								// check exist detail page
								strQuery = "SELECT page_no, page_nm, filepath, ins_dt FROM VMRCMDPG_T "
										+ "WHERE contents_no = ? AND page_no = ? ";
								arrParam = new String[] { strContentsNo, strPageNo };
								cursor = DatabaseHelper.getInstance(context).rawQuery(strQuery, arrParam);
								if (cursor != null && cursor.getCount() > 0) {
									bPageExist = true;
								}
								cursor.close();
							} else {
								bTitleExist = false;
							}
						} else {
							if (cursor != null) {
								cursor.close();
							}
							throw new Exception("failed select header table");
						}
					}

					// begin transaction
					DatabaseHelper.getInstance(context).beginTransaction();

					try {
						// 새 카테고리 등록
						if (bCategoryInsert) {
							// The new category number is computed inside the insert as MAX+1, then
							// read back by code and name because the insert does not return it.
							strQuery = "INSERT INTO VMRCATEG_T (" + " category_no, category_cd, category_nm, ins_dt"
									+ " ) SELECT IFNULL( MAX( category_no ) + 1 , 1 ),"
									+ "  ?, ?, strftime('%Y%m%d%H%M%S','now','localtime') FROM VMRCATEG_T;";
							arrParam = new String[] { strCategoryCode, strCategoryName };
							if (DatabaseHelper.getInstance(context).insert(strQuery, arrParam) < 0) {
								throw new Exception("db insert error");
							}

							strQuery = "SELECT category_no FROM VMRCATEG_T "
									+ "WHERE category_cd = ? AND category_nm = ? ";
							cursor = DatabaseHelper.getInstance(context).rawQuery(strQuery, arrParam);
							if (cursor != null && cursor.getCount() > 0) {
								strCategoryNo = cursor.getString(cursor.getColumnIndex("category_no"));
							}

							if (cursor != null) {
								cursor.close();
							}
						}

						if (!bTitleExist) {
							// contents table insert
							strQuery = "INSERT INTO VMRCONTM_T ("
									+ "    contents_no, category_no, logical_title,"
									+ "    symbology_cd, contents_type, physical_title,"
									+ "    physical_path, language, copyright, total_page,"
									+ "    order_seq, check_yn, ins_dt, upd_dt )"
									+ " SELECT IFNULL( MAX( contents_no )+1, 1 ),"
									+ "    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
									+ "    strftime('%Y%m%d%H%M%S','now','localtime'),"
									+ "    strftime('%Y%m%d%H%M%S','now','localtime') FROM VMRCONTM_T ";
							arrParam = new String[] { strCategoryNo, strLogicalTitle, strSymbolCode, strContentsType,
									strPhysicalTitle, strPhysicalPath, strLanguage, strCopyright, strTotPage,
									strOrder, strChkYn };
							if (DatabaseHelper.getInstance(context).insert(strQuery, arrParam) < 0) {
								throw new Exception("db insert error");
							}

						} else {
							// update copyright
							strQuery = "UPDATE VMRCONTM_T SET copyright = ?,"
									+ "    upd_dt = strftime('%Y%m%d%H%M%S','now','localtime')"
									+ " WHERE contents_no = ? ;";
							arrParam = new String[] { strCopyright, strContentsNo };
							boolean bSuccess = DatabaseHelper.getInstance(context).update(strQuery, arrParam);
							if (!bSuccess) {
								throw new Exception("db update error");
							}
						}

						// For the part-practice category the page id is the next free id for this
						// contents number, so every call adds a new page row instead of reusing
						// the page number; clearing bPageExist forces that insert.
						if (strCategoryName != null && strCategoryName.equals("파트연습")) {
							strQuery = "SELECT IFNULL( MAX( page_id )+1, 1 ) page_id "
									+ "FROM VMRCMDPG_T WHERE contents_no = ? ";
							arrParam = new String[] { strNewContentsNo };
							cursor = DatabaseHelper.getInstance(context).rawQuery(strQuery, arrParam);
							if (cursor != null && cursor.getCount() > 0) {
								strPageId = cursor.getString(cursor.getColumnIndex("page_id"));
							}

							if (cursor != null) {
								cursor.close();
							}

							bPageExist = false;
						}

						// For other categories the page id is the page number, so a repeated page
						// number maps to the same file and the existing row is kept.
						if (strPageId == null) {
							strPageId = strPageNo;
						}

						// write file
						String strExt = ".mid";
						String strHistoryPath = context.getFilesDir().getAbsolutePath() + "/" + "history";
						// The file path uses strNewContentsNo, which equals the existing
						// contents_no when the title exists, so pages of one title share a
						// directory; for example, contents 5, page id 3 gives history/5/3.mid.
						strFilePath = strHistoryPath + "/" + strNewContentsNo + "/" + strPageId + strExt;
						long lFileSize = 0;
						if (dataArray != null) {
							lFileSize = FileManager.writeByteArrayToFile(dataArray, strFilePath, true);
							if (lFileSize < 0) {
								throw new Exception("file write error");
							}
						}
						strFilesize = Long.toString(lFileSize);

						if (!bPageExist) {

							// page table insert
							strQuery = "INSERT INTO VMRCMDPG_T ( contents_no, page_id, page_no,"
									+ "    page_nm, page_alias_nm, page_desc, class_nm, sub_class_nm,"
									+ "    part, lyric, filepath, filesize, ins_dt  ) VALUES (" + "   ?,"
									+ " ?, ?, " + " ?, ?, ?, ?, ?," + "   ?, ?, ?, ?, "
									+ "   strftime('%Y%m%d%H%M%S','now','localtime') );";
							arrParam = new String[] { strNewContentsNo, strPageId, strPageNo, strPageName,
									strPageAliasName, strPageDesc, strClassName, strSubClassName, strPart, strLyric,
									strFilePath, strFilesize };
							if (DatabaseHelper.getInstance(context).insert(strQuery, arrParam) < 0) {
								// Removes the file just written so no file is left without a
								// matching page row when the insert fails.
								FileManager.deleteFile(strFilePath);
								throw new Exception("db insert error");
							}

							// update total_page
							if (strCategoryName != null && strCategoryName.equals("파트연습")) {
								strQuery = "SELECT COUNT(*) tot_cnt FROM VMRCMDPG_T WHERE contents_no = ? ";
								arrParam = new String[] { strNewContentsNo };
								cursor = DatabaseHelper.getInstance(context).rawQuery(strQuery, arrParam);
								if (cursor != null && cursor.getCount() > 0) {
									strPageIdTot = cursor.getString(cursor.getColumnIndex("tot_cnt"));
								}
								if (cursor != null) {
									cursor.close();
								}

								strQuery = "UPDATE VMRCONTM_T SET total_page = ? WHERE contents_no = ? ;";
								arrParam = new String[] { strPageIdTot, strNewContentsNo };
								boolean bSuccess = DatabaseHelper.getInstance(context).update(strQuery, arrParam);
								if (!bSuccess) {
									throw new Exception("db update error");
								}
							}
						}

						// set transaction True
						DatabaseHelper.getInstance(context).setTransactionSuccessful();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage() + "");
						bError = true;
					} finally {
						DatabaseHelper.getInstance(context).endTransaction();
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage() + "");
					bError = true;
				} finally {
					// The helper is closed after every attempt, success or failure, and a close
					// failure also turns the result into null.
					try {
						DatabaseHelper.getInstance(context).close();
					} catch (Exception e) {
						bError = true;
						Log.e(TAG, e.getMessage() + "");
					}
				}
			} else {
				throw new Exception("strLogicalTitle is null");
			}

		} catch (Exception e) {
			bError = true;
			Log.e(TAG, e.getMessage() + "");
		}

		// Returns contents number, page id and page number as strings, or null after any logged
		// error.
		if (bError) {
			return null;
		} else {
			return new String[] { strNewContentsNo, strPageId, strPageNo };
		}
	}

}
