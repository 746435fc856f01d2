package com.brivovik.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.type.TypeAudio;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;

public class IntentManager {

	private static final String TAG = IntentManager.class.getName();
	
	/** insert Data
	 * @param context
	 * @param nType
	 * @param strContentsType
	 * @param strLanguage
	 * @param strTotPage
	 * @param strPageNo
	 * @param strLogicalTitle
	 * @param strPhysicalTitle
	 * @param strPhysicalPath
	 * @param strPageName
	 * @param strSymbolCode
	 * @param strCopyright
	 * @param strOrder
	 * @param strChkYn
	 * @param strCipherCode
	 * @param strCompressCode
	 * @param strCategoryCode
	 * @param strCategoryName
	 * @param data
	 * @param dataArray
	 * @param strPageDesc
	 * @return String[] (rtn[0] contents_no, rtn[1] page_id, rtn[2] page_no), null on error
	 */
	public String[] insertData(Context context, int nType, String strContentsType, 
											String strLanguage, String strTotPage, String strPageNo, String strLogicalTitle, 
											String strPhysicalTitle, String strPhysicalPath, String strPageName, 
											String strSymbolCode, String strCopyright, String strOrder, String strChkYn, 
											String strCipherCode, String strCompressCode, String strCategoryCode, 
											String strCategoryName, String data, byte[] dataArray, String strPageDesc) {
		
		String rtn_category_no = null;
		String rtn_page_id = null; 
		String rtn_old_contents_no = null;
		String rtn_new_contents_no = null; 
		boolean command_procedure_error = false;
		boolean notInsContents = false;
		boolean insCategory = false;
		int language = 0;
		boolean error = false;
		String encoding = null;	
		
		try {
			// A language that fails to parse stays 0, and the charset below is then looked up for
			// 0; error is never set, so that lookup always runs.
			language = Integer.parseInt(strLanguage);
		} catch (NumberFormatException e) {
			Log.e (TAG, "" + e.getMessage());
		}
		if(!error) {
			encoding = DeviceInfo.getCharSet(language);
		}
		
		try {
			String strSql;
			String[] args;
			Cursor cur;
			
			strSql = "SELECT category_no FROM VMRCATEG_T "
				 	+"WHERE category_cd = ? AND category_nm = ? ";
			
			// The category is looked up only when a non-empty name is given; otherwise
			// rtn_category_no stays null and the header row is stored with no category.
			if(strCategoryName != null && strCategoryName.length() > 0) {
				args = null;
				args = new String[] { strCategoryCode, strCategoryName };
			
				cur = DatabaseHelper.getInstance(context).rawQuery(strSql, args);
				if ((cur != null) && (cur.getCount() > 0)) {
					rtn_category_no = cur.getString(cur.getColumnIndex("category_no"));
				}
				else {
					insCategory = true;
				}
				if (cur != null) cur.close();
			}
			
			// With no physical title, no existing header is searched for: a fresh number MAX+1 (1
			// on an empty table) is taken and notInsContents stays false, so a new header is
			// always inserted.
			if(strPhysicalTitle == null) {
 				strSql = "SELECT IFNULL( MAX( contents_no )+1, 1 ) new_contents_no "
					    +"FROM VMRCONTM_T";
				
				cur = DatabaseHelper.getInstance(context).rawQuery(strSql, null);
				if ((cur != null) && (cur.getCount() >= 1)) {
					rtn_new_contents_no = cur.getString(cur.getColumnIndex("new_contents_no"));
					cur.close();
				}
				else {
					if (cur != null) cur.close();
					throw new Exception("failed select header table");
				}
			}
			else {
				// A null path must be matched with IS NULL, since "= ?" never matches NULL in SQL;
				// that is why there are two query variants.
				if(strPhysicalPath == null) {
					// Subquery a counts matching headers and subquery b gives MAX+1. With no
					// match, cnt is 0, contents_no is 0 and new_contents_no is MAX+1, so the two
					// differ. With a match, both columns hold the existing number.
					strSql = "SELECT a.contents_no as contents_no, "
						 	+"   CASE a.cnt "
						 	+"   WHEN 0 THEN b.contents_no "
						 	+"   ELSE a.contents_no "
						 	+"   END as new_contents_no "
						 	+"FROM "
						 	+"   (SELECT count(*) as cnt, IFNULL( contents_no, 0 ) as contents_no "
						 	+"   FROM VMRCONTM_T "
						 	+"   WHERE "
						 	+"       symbology_cd = ? "
						 	+"       AND language = ? "
						 	+"       AND contents_type = ? "
						 	+"       AND physical_title = ? "
						 	+"       AND physical_path IS NULL ) as a, "
						 	+"   (SELECT IFNULL( MAX(contents_no)+1, 1 ) as contents_no "
						 	+"   FROM VMRCONTM_T ) as b;";
					
					args = null;
					args = new String[] { strSymbolCode, strLanguage, strContentsType, strPhysicalTitle };
				}
				else {
				
					strSql = "SELECT a.contents_no as contents_no, "
							+"   CASE a.cnt "
						 	+"   WHEN 0 THEN b.contents_no "
						 	+"   ELSE a.contents_no "
						 	+"   END as new_contents_no "
						 	+"FROM "
						 	+"   (SELECT count(*) as cnt, IFNULL( contents_no, 0 ) as contents_no "
						 	+"   FROM VMRCONTM_T "
						 	+"   WHERE "
						 	+"       symbology_cd = ? "
						 	+"       AND language = ? "
						 	+"       AND contents_type = ? "
						 	+"       AND physical_title = ? "
						 	+"       AND physical_path = ? ) as a, "
						 	+"   (SELECT IFNULL( MAX(contents_no)+1, 1 ) as contents_no "
						 	+"   FROM VMRCONTM_T ) as b;";
					
					args = null;
					args = new String[] { strSymbolCode, strLanguage, strContentsType, strPhysicalTitle, strPhysicalPath };
				}
				
				cur = DatabaseHelper.getInstance(context).rawQuery(strSql, args);
				if ((cur != null) && (cur.getCount() >= 1)) {
					rtn_old_contents_no = cur.getString(cur.getColumnIndex("contents_no"));
					rtn_new_contents_no = cur.getString(cur.getColumnIndex("new_contents_no"));
					cur.close();
				}
				else {
					if (cur != null) cur.close();
					throw new Exception("failed select header table");
				}
				// Equal old and new numbers mean a matching header already exists and its number
				// is reused. For example, a match on 4 gives "4"/"4", while no match with MAX 7
				// gives "0"/"8".
				if(rtn_old_contents_no.equals(rtn_new_contents_no)) notInsContents = true;
			}
			
			// Everything from here on runs in one transaction. It commits only if
			// setTransactionSuccessful is reached; any exception skips that call, so
			// endTransaction rolls the category, header and page rows back together.
			DatabaseHelper.getInstance(context).beginTransaction();
			try {
				boolean ret = false;
				if(insCategory) {
					strSql = "INSERT INTO VMRCATEG_T ( category_no, category_cd, category_nm, ins_dt ) "
							+"SELECT IFNULL( MAX( category_no ) + 1 , 1 ), "
							+" ?, ?, strftime('%Y%m%d%H%M%S','now','localtime') "
							+"FROM VMRCATEG_T;";
					
					args = null;
					args = new String[] { strCategoryCode, strCategoryName };
					
					ret = false;
					ret = DatabaseHelper.getInstance(context).insert(strSql, args) >= 0 ? true : false; 
					if(!ret) {
						throw new Exception("db insert error");
					}
					
					strSql = "SELECT category_no FROM VMRCATEG_T "
							+"WHERE category_cd = ? AND category_nm = ? ";
					
					// This reuses the args of the insert above (code, name), which match the
					// parameters of this query.
					cur = DatabaseHelper.getInstance(context).rawQuery(strSql, args);
					if ((cur != null) && (cur.getCount() > 0)) {
						rtn_category_no = cur.getString(cur.getColumnIndex("category_no"));
					}
					
					if (cur != null) cur.close();
				}
				
				// an existing header is only updated, except for type 22 which always gets a new one
				if(notInsContents && nType != 22) {
					strSql = "UPDATE VMRCONTM_T SET copyright = ?, "
							+"   upd_dt = strftime('%Y%m%d%H%M%S','now','localtime') "
							+"WHERE contents_no = ? ;";
					
					args = null;
					args = new String[] { strCopyright, rtn_old_contents_no };
					
					ret = false;
					ret = DatabaseHelper.getInstance(context).update(strSql, args);
					if(!ret) {
						throw new Exception("db update error");
					}
				}
				else {
					// The inserted contents_no is MAX+1 computed again here. It equals
					// rtn_new_contents_no, which the page rows and file path use, only as long as
					// no other header is added between the earlier select and this insert.
					strSql = "INSERT INTO VMRCONTM_T ( "
							+"   contents_no, category_no, logical_title, "
							+"   symbology_cd, contents_type, physical_title, "
							+"   physical_path, language, copyright, total_page, "
							+"   order_seq, check_yn, ins_dt, upd_dt ) "
							+"SELECT IFNULL( MAX( contents_no )+1, 1 ), "
							+"   ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
							+"   strftime('%Y%m%d%H%M%S','now','localtime'), "
							+"   strftime('%Y%m%d%H%M%S','now','localtime') "
							+"FROM VMRCONTM_T ";
					
					args = null;
					args = new String[] { rtn_category_no, strLogicalTitle, strSymbolCode,
									strContentsType, strPhysicalTitle, strPhysicalPath, strLanguage,
									strCopyright, strTotPage, strOrder, strChkYn };
					
					ret = false;
					ret = DatabaseHelper.getInstance(context).insert(strSql, args) >= 0 ? true : false;
					if(!ret) {
						throw new Exception("db insert error");
					}
				}
				
				args = null;
				args = new String[] { rtn_new_contents_no };
				
				// Page ids are numbered per contents_no, starting at 1.
				strSql = "SELECT IFNULL( MAX( page_id )+1, 1) page_id "
						+"FROM VMRCFLPG_T WHERE contents_no = ?";
				
				cur = DatabaseHelper.getInstance(context).rawQuery(strSql, args);
				if ((cur != null) && (cur.getCount() >= 1)) {
					rtn_page_id = cur.getString(cur.getColumnIndex("page_id"));
					cur.close();
				}
				else {
					if (cur != null) cur.close();
					throw new Exception("failed select header table");
				}
				
				// types 22 and 29 store no page file
				if(nType != 22 && nType != 29){
					// Types not listed get a file with no extension.
					String extension = "";
					switch(nType) {
						case 2 :
						case 25 : 
						case 26 : 
						case 27 : 
							extension = ".txt";
							break;
						case 24 :
						case 31 :
							extension = ".html";
							break;
						case 12 :
							extension = ".dat";
							break;
						case 9 :
							extension = ".bin";
							break;
						case 3 :
							extension = ".mid";
							break;
					}
					
					// Page files live at <filesDir>/history/<contents_no>/<page_id><ext>. For
					// example, contents 3, page 2, type 12 gives history/3/2.dat.
					String strBasePath = context.getFilesDir().getAbsolutePath();
					String strMDirectory = strBasePath + "/" + "history";
					String strSDirectory = strMDirectory + "/" + rtn_new_contents_no;
					String strFileName = strSDirectory + "/" + rtn_page_id + extension;
	
					long filesize = 0;
					// Byte data takes precedence over string data. If both are null, nothing is
					// written, but the page row is still stored with size 0.
					if(dataArray != null) {
						filesize = FileManager.writeByteArrayToFile(dataArray, strFileName, true);
						if(filesize < 0) {
							throw new Exception("file write error");
						}
					}
					else if(data != null) {
						filesize = FileManager.writeStringWithEncoding(strFileName, data, encoding);
						if(filesize < 0) {
							throw new Exception("file write error");
						}
					}
					
					String filePath = null;
					String fileSize = null;
					filePath = strFileName;
					fileSize = Long.toString(filesize);
					
					// INSERT OR REPLACE overwrites any row that has the same key instead of
					// failing.
					strSql = "INSERT OR REPLACE INTO VMRCFLPG_T ( contents_no, page_id, page_no, "
							+"  page_nm, page_desc,filepath, filesize, cipher_cd, compress_cd, ins_dt ) VALUES ( "
							+"   ?, ?, ?, ?, ?, ?, ?, ?, ?, strftime('%Y%m%d%H%M%S','now','localtime') );";
					
					args = null;
					args = new String[] { rtn_new_contents_no, rtn_page_id, strPageNo, strPageName, strPageDesc,
										  filePath, fileSize, strCipherCode, strCompressCode };
					
					ret = false;
					ret = DatabaseHelper.getInstance(context).insert(strSql, args) >= 0 ? true : false;
					if(!ret) {
						// The file was written outside the database, so a rollback cannot remove
						// it; it is deleted here so no unreferenced file remains.
						FileManager.deleteFile(filePath);
						throw new Exception("db insert error");
					}
				}
				DatabaseHelper.getInstance(context).setTransactionSuccessful();
			} catch (Exception e) {
				command_procedure_error = true;
				Log.e(TAG, e.getMessage() + "");
				e.printStackTrace();
			} finally {
				DatabaseHelper.getInstance(context).endTransaction();
			}
			
			} catch (Exception e) {
				command_procedure_error = true;
				Log.e (TAG, e.getMessage() + "");
			} finally {
				// The helper is closed on every path, and a failure to close also makes the method
				// return null.
				try{
					DatabaseHelper.getInstance(context).close();
				} catch (Exception e) {
					command_procedure_error = true;
					Log.e (TAG, e.getMessage() + "");
				}
			}
		// Null means any step failed; otherwise the result is contents_no, page_id, and the
		// caller's page number.
		String[] rtnArray;
		if(command_procedure_error){
			rtnArray = null;
		}
		else{
			rtnArray = new String[3];
			rtnArray[0] = rtn_new_contents_no;
			rtnArray[1] = rtn_page_id;
			rtnArray[2] = strPageNo;
		}
		return rtnArray;
	}
	
	/**
	 * displayAudioData
	 * 
	 * Database 에 Data 를 저장한 뒤 , Data 를 Audio File 로 열어서 재생합니다.
	 * 
	 * @param activity Activity
	 * @param contents data를 넣어줄 contents
	 * @return int (-1 : insert error , 0 : activityNotFound , 1 : success )
	 * 
	 */
	public int displayAudioData (Activity activity, TypeAudio contents) {
		
		// The default is success; only the two failure branches below lower it.
		int nRtn = 1;
		
		// Database 에 저장
		String[] categoryInfo = insertAudioData (activity, contents);
		
		if (categoryInfo == null) {
			// insert error
			nRtn = -1;
		} else {
			// database insert success
			try {
				String strBasePath = activity.getFilesDir().getAbsolutePath();
				String strMDirectory = strBasePath + "/" + "history";
				String strSDirectory = strMDirectory + "/" + categoryInfo[0];
				// This rebuilds the path insertData used. The ".dat" extension there is given only
				// to type 12, so the stored file matches this path only for that type.
				String strSFileAbsolute = strSDirectory + "/" + categoryInfo[1] + ".dat";
				
			    PackageManager pm = activity.getPackageManager();
			    ApplicationInfo ai = activity.getApplicationInfo();
			    String strAppName = pm.getApplicationLabel(ai).toString();
				// Each call overwrites the same tmp.dat copy on external storage under the app
				// label, so the player opens a copy of the stored file.
				final String tempPath = DefineCode.strExtStore + "/" + strAppName + "/tmp.dat";
				FileManager.copyFileToFile(strSFileAbsolute, tempPath, true);

				Uri uri = Uri.parse("file://" + tempPath);
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "audio/*");
				// Only a missing player is caught here and reported as 0; other runtime errors are
				// not caught.
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				nRtn = 0;
				Log.e (TAG, "" + e.getMessage());
			}
		}
		
		return nRtn;
	}

	/**
	 * This maps a TypeAudio onto insertData's columns as one page with symbology "01", and stores
	 * the audio bytes as the page file. It returns null on any failure, including a missing title
	 * or missing audio data.
	 */
	public String[] insertAudioData(Activity activity, TypeAudio contents) {
		
		String field_contents_type = Integer.toString(contents.getContentsType());
		String field_category_name = null;
		String field_category_code = null;
		String field_logical_title = null;
		String field_symbol_code = "01";
		String field_language = null;
		String field_total_page = "1";
		String field_order = null;
		String field_check_yn = null;
		String field_page_no = "1";
		String field_cipher_cd = null;
		String field_compress_cd = null;
		
		String[] rtn = null;
		
		int nLanguage = contents.getLanguage();
		try {
			// Integer.toString never throws NumberFormatException, so field_language is always
			// set.
			field_language = Integer.toString(nLanguage);
		} catch (NumberFormatException nfe) {
			field_language = null;
		}
		
		String field_physical_path = contents.getVmPath();
		
		try {
			String field_physical_title = contents.getFileName();
			
			if (field_physical_title != null) {
				field_logical_title = field_physical_title;
			}
			
			String field_page_nm = contents.getTitle();
			
			// The page title becomes the logical title, replacing the file name set just above; it
			// must be non-null.
			field_logical_title = field_page_nm;
			if (field_logical_title == null) {
				// logicalTitle 은 Not null 컬럼임
				throw new Exception("strLogicalTitle is null");
			}
			
			String field_copyright = contents.getCopyRight();
			
			byte[] data = contents.getAudioData();
			if (data == null) {
				throw new Exception("data is null");
			} else {
				// The application context is passed so database and file access do not depend on
				// the activity's lifetime.
				rtn = insertData(activity.getApplicationContext(),
						contents.getContentsType(), field_contents_type,
						field_language, field_total_page, field_page_no, 
						field_logical_title, field_physical_title,
						field_physical_path, field_page_nm,
						field_symbol_code, field_copyright, field_order,
						field_check_yn, field_cipher_cd, field_compress_cd,
						field_category_code, field_category_name,
						null, data, null);
			}
		} catch (Exception e ) {
			Log.e (TAG, "" + e.getMessage());
		}
		
		return rtn;
	}
}
