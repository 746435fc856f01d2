/*
 * Looks up a stored content item by content number and page id, turns its database row and page
 * file into a ContentsType object, and opens ShareActivity with it. The three-argument string
 * overload does the work in three steps: it builds one SQL query chosen by the content type, reads
 * the columns into local strings, then constructs the matching ContentsType subclass and fills it
 * through setData. The int overload only turns its numbers into strings and delegates. A second
 * public path skips the database and starts ShareActivity with contents the caller has already
 * built. The one instance comes from get(), and all state lives in method locals.
 */
package com.brivovik.common.code;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.brivovik.activity.common.share.ShareActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeAudio;
import com.brivovik.common.code.type.TypeHtml;
import com.brivovik.common.code.type.TypeMedia;
import com.brivovik.common.code.type.TypeMedicine;
import com.brivovik.common.code.type.TypeMidi;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.TypeWishList;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;

/**
 * Stateless apart from its own instance, so one shared object serves every caller.
 */
public class EncodeResolver {
	private static final String TAG = EncodeResolver.class.getName();
	private static EncodeResolver mInstance;
	
	/**
	 * The check and the creation run under the class lock, so concurrent first calls still create
	 * only one instance.
	 */
	public static EncodeResolver get() {
		synchronized(EncodeResolver.class) {
			if (mInstance == null) {
				mInstance = new EncodeResolver();
			}
		}
		
		return mInstance;
	}
	
	/**
	 * Private so that get() is the only way to obtain the object.
	 */
	private EncodeResolver() {
	}
	
	/**
	 * Both numbers become decimal strings, so a page id of 0 becomes "0", which is non-empty and
	 * therefore takes the page-specific query rather than the first-page one.
	 */
	public boolean encode(Context context, int nContentsType, int nContentsNo, int  strPageId){
		return encode(context, nContentsType, Integer.toString(nContentsNo), Integer.toString(strPageId));
	}
	
	/**
	 * Returns true only when a row was found, the contents were built, and startActivity did not
	 * throw ActivityNotFoundException; an empty or null content number returns false before any
	 * other work.
	 */
	public boolean encode(Context context, int nContentsType, String strContentsNo, String strPageId){
	
		boolean bRtn = false; 
		if(strContentsNo == null || strContentsNo.length() < 1) return false;
		
		Cursor cur = null;
		// strCurPageId is the working page id: type 29 replaces an empty one with the first page's
		// page_no, and the wish-list field query later reuses it.
		String query = null, strCurPageId = strPageId;String[] queryParams = null;
		//Step1. Query Making and Searching info
			if(!DefineCode.setProjectType(context)) {
				Log.e(TAG, "Can not find configuration file(brivovik_config.ini)");
				return false;
			}
		
			// The content type picks the page table: type 11 reads VMRCMDPG_T, type 29 reads
			// VMRCLLPG_T, type 22 reads only VMRCONTM_T, and all others read VMRCFLPG_T; an empty
			// page id selects the first page, and a given one selects that page.
			switch(nContentsType){
				
			case 11: 
					// The first-page form binds the content number three times: once for the count
					// subquery, once for the page table and once for the master table, and it
					// returns only the row with the lowest page_id.
					if(strCurPageId == null || strCurPageId.length() < 1){
						query = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, language, "
								+"	symbology_cd, physical_title, physical_path, copyright, total_page,"
								+"	a.page_id, a.page_no, a.page_nm, a.page_desc, a.filepath, a.filesize,"
								+"	a.ins_dt FROM"
								+"	VMRCMDPG_T a,"
								+"	(SELECT count(*) as tot_cnt"
								+"		FROM VMRCMDPG_T"
								+"		WHERE contents_no = ?) as b,"
								+"		VMRCONTM_T as c "
								+" WHERE"
								+"	a.contents_no = ? AND c.contents_no = ? ORDER BY page_id ASC limit 1;";
						
						queryParams = new String[]{ 
								strContentsNo, strContentsNo, strContentsNo
							};
					}else{
						// Only this form selects lyric and part, so Step 2 finds them only when a
						// page id was given.
						query = "SELECT contents_type, language, logical_title, symbology_cd, physical_title,"
							   +"	physical_path, copyright, total_page ,"
							   +"	page_id, page_no, page_nm, page_alias_nm, page_desc, class_nm, sub_class_nm, part, lyric,"
							   +"	filepath, filesize, use_yn, a.ins_dt,"
							   +"	(SELECT category_nm"
							   +"		FROM VMRCATEG_T"
							   +"	WHERE a.category_no = category_no) as category_nm FROM VMRCONTM_T a, VMRCMDPG_T b WHERE"
							   +"	a.contents_no = b.contents_no"
							   +"	AND a.contents_no = ? AND b.page_id = ?";
						
						
						queryParams = new String[]{   strContentsNo, strCurPageId
						};
					}
					break; 
				case 29: 
					// With no page id, type 29 runs a preliminary query only to learn the first
					// page's page_no, then falls through to the detail query below.
					if(strCurPageId == null || strCurPageId.length() < 1){
						query = "SELECT 1 as cur_rownum, tot_cnt, logical_title, contents_type, language, "
								+"	symbology_cd, physical_title, physical_path, copyright, total_page,"
								+"	page_no, leaflet_title as page_nm, image_filepath as filepath,"
								+"	photo_filepath, summary, a.upd_dt, a.ins_dt FROM"
								+"	VMRCONTM_T a,"
								+"	VMRCLLPG_T b,"
								+"	(SELECT count(*) as tot_cnt"
								+"		FROM VMRCLLPG_T"
								+"		WHERE contents_no = ?) as e "
								+" WHERE"
								+"	a.contents_no = ? AND b.contents_no = ? ORDER BY page_no ASC limit 1;";
						
						queryParams = new String[]{ 
								strContentsNo, strContentsNo, strContentsNo
							};
						// This cursor is closed before cur is reassigned by the shared query at
						// Step 1's end.
						cur = DatabaseHelper.getInstance(context).rawQuery(query, queryParams);
						if(cur==null || cur.getCount() < 1){
							if(cur != null) cur.close();
							return false;
						}							
						
						int nColumnIndex = cur.getColumnIndex("page_no");
						if(nColumnIndex >= 0){
							// The first page's page_no becomes strCurPageId, which the detail
							// query compares with b.page_id.
							strCurPageId = cur.getString(nColumnIndex);
						}
						
						
						cur.close();
					}
					// Also covers a null page_no column, so the detail query never runs with an
					// empty page id.
					if(strCurPageId == null || strCurPageId.length() < 1){
						return false;
					}
					
					query = "SELECT language, logical_title, contents_type, symbology_cd,"
							  +"	physical_title, physical_path, copyright, total_page, page_id, page_no,"
							  +"	leaflet_title as page_nm, image_filepath as filepath, photo_filepath,"
							  +"	summary, a.upd_dt, a.ins_dt, "
							  +"	( "
							  +"SELECT GROUP_CONCAT(line_no, ',')"
							  +"FROM (     "
							  +"SELECT line_no    "
							  +"FROM VMRLLPGD_T   "
							  +" WHERE contents_no = ? "
							  +" AND page_id = ?  "
							  +" AND summary_yn = 'Y' "
							  +" GROUP BY line_no)) as summary_field "
							  +"FROM"
							  +"	VMRCONTM_T a,"
							  +"	VMRCLLPG_T b "
							  +"WHERE"
							  +"	a.contents_no = b.contents_no"
							  +"	AND a.contents_no = ? AND b.page_id = ? ";
								
							// Parameter order follows the placeholders: the subquery's content
							// number and page id first, then the outer WHERE clause's.
							queryParams = new String[]{
								strContentsNo, strCurPageId, strContentsNo, strCurPageId
							};
					break; 
				case 22: 
					// Type 22 reads only the master row, so page columns such as filepath and
					// page_no stay null and the URL is built from the titles.
					query = "SELECT * FROM VMRCONTM_T WHERE contents_no = ? ";
					queryParams = new String[]{strContentsNo };
					break;
				
				default: 
					// Unlike the type-11 queries, the default first-page query also selects memo,
					// and the page-specific query selects cipher_cd.
					if(strCurPageId == null || strCurPageId.length() < 1){
						query = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, language, "
								+"	symbology_cd, physical_title, physical_path, copyright, total_page,"
								+"	a.page_id, a.page_no, a.page_nm, a.page_desc, a.filepath, a.filesize, a.memo,"
								+"	a.ins_dt FROM"
								+"	VMRCFLPG_T a,"
								+"	(SELECT count(*) as tot_cnt"
								+"		FROM VMRCFLPG_T"
								+"		WHERE contents_no = ?) as b,"
								+"		VMRCONTM_T as c "
								+" WHERE"
								+"	a.contents_no = ? AND c.contents_no = ? ORDER BY page_id ASC limit 1;";
					
						queryParams =  new String[]{ 
								strContentsNo, strContentsNo, strContentsNo
							};
					}else{
						query = "SELECT contents_type, language, logical_title, symbology_cd, physical_title,"
							   +"	physical_path, copyright, total_page ,"
							   +"	page_id, page_no, page_nm, page_desc,"
							   +"	filepath, filesize, cipher_cd, a.ins_dt,"
							   +"	(SELECT category_nm"
							   +"		FROM VMRCATEG_T"
							   +"	WHERE a.category_no = category_no) as category_nm FROM VMRCONTM_T a, VMRCFLPG_T b WHERE"
							   +"	a.contents_no = b.contents_no"
							   +"	AND a.contents_no = ? AND b.page_id = ?";
						
						queryParams = new String[]{   strContentsNo, strCurPageId
						};
					}
					break; 
			}
		
			// A single query runs for every branch; for type 29 it is the detail query, after the
			// preliminary cursor was closed.
			cur = DatabaseHelper.getInstance(context).rawQuery(query, queryParams);
		
			
			// Step2. Get Info
			if(cur==null || cur.getCount() < 1){
				if(cur != null) cur.close();
				return false;
			}
				
			String strLanguage = null, strLogicalTitle = null, strSymbCode = null, strPhysicTitle = null, strPhysicalPath = null,
					strCopyRight = null, strTotalPage = null,strPageNo = null, strPageName = null, strPageDesc = null,
					strFilePath = null, strCompressCode = null, strCipherCode  = null,  strLyric = null,
					strPart = null,strEncoding = null;
			
			// The page-number defaults of 1 remain whenever a case does not parse the text values.
			int nLanguage = 0, nTotPage = 1, nPageNo = 1, nPageDesc = 1, nColumnIndex = -1;
			
			// getColumnIndex gives -1 for a column the chosen query lacks, so each field then
			// stays null; for example, lyric and part stay null under the first-page type-11
			// query.
			nColumnIndex = cur.getColumnIndex("language");
			if(nColumnIndex >= 0) strLanguage = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("logical_title");
			if(nColumnIndex >= 0) strLogicalTitle = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("symbology_cd");
			if(nColumnIndex >= 0) strSymbCode = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("physical_title");
			if(nColumnIndex >= 0) strPhysicTitle = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("physical_path");
			if(nColumnIndex >= 0) strPhysicalPath = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("copyright");
			if(nColumnIndex >= 0) strCopyRight = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("total_page");
			if(nColumnIndex >= 0) strTotalPage = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("page_nm");
			if(nColumnIndex >= 0) strPageName = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("page_desc");
			if(nColumnIndex >= 0) strPageDesc = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("filepath");
			if(nColumnIndex >= 0) strFilePath = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("page_no");
			if(nColumnIndex >= 0) strPageNo = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("compress_cd");
			if(nColumnIndex >= 0) strCompressCode = cur.getString(nColumnIndex);
			
			nColumnIndex = cur.getColumnIndex("cipher_cd");
			if(nColumnIndex >= 0) strCipherCode = cur.getString(nColumnIndex);
			
			String strSummary = null;
			String strSummaryField = null;
			// Summary columns are read only for type 29, and lyric and part only for type 11, even
			// if another query happens to return them.
			if(nContentsType == 29) {
				nColumnIndex = cur.getColumnIndex("summary");
				if(nColumnIndex >= 0)  strSummary = cur.getString(nColumnIndex);
			
				nColumnIndex = cur.getColumnIndex("summary_field");
				if(nColumnIndex >= 0)  strSummaryField = cur.getString(nColumnIndex);
			}
			if(nContentsType==11){
				nColumnIndex = cur.getColumnIndex("lyric");
				if(nColumnIndex >= 0)  strLyric = cur.getString(nColumnIndex);
			
				nColumnIndex = cur.getColumnIndex("part");
				if(nColumnIndex >= 0)  strPart = cur.getString(nColumnIndex);
			}
								
			// The cursor and the helper are closed before the contents are built; the wish-list
			// case reopens the helper through getInstance.
			if(cur!=null) cur.close();			
			DatabaseHelper.getInstance(context).close();
			
			// Step3. Build contents by type
			if(strLanguage==null || strLanguage.length() < 1) strLanguage = "0";
			// An unparsable language is logged and leaves nLanguage at 0, the same value an empty
			// language gives.
			try {
				nLanguage = Integer.parseInt(strLanguage);
			} catch (Exception e) {
				Log.e(TAG, ""+e.getMessage());
			}
			ContentsType contents = null;
			String strData = "";
			byte[] dataArray = null;
			// The charset derived from the language is used only by the text reads in cases 2 and
			// 255.
			strEncoding = DeviceInfo.getCharSet(nLanguage);
			
			// The logical title replaces an empty page name only when it is longer than one
			// character, so a title of "A" leaves the name empty.
			if(strPageName == null || strPageName.length() < 1){
				if(strLogicalTitle != null && strLogicalTitle.length() > 1) 
					strPageName = strLogicalTitle;
			}
			
			// The remapping happens before the switch so that these types are built as TypeText
			// and the CONTENTS_TYPE extra reports 2.
			if(DefineCode.PROJECT_TYPE==1){
				// PROJECT_TYPE 1일 경우 25, 26, 27 타입도 Text(2)로 처리
				if(nContentsType == 25 || nContentsType == 26 || nContentsType == 27){
					nContentsType = 2;
				}
			}
			
			switch (nContentsType) {
				case 2:
					nContentsType = 2;
					contents = new TypeText(nLanguage);
					
					if(strPhysicalPath != null && strPhysicalPath.length() > 0)
						contents.setVmPath(strPhysicalPath);
					if(strCopyRight != null && strCopyRight.length() > 0)
						contents.setCopyRight(strCopyRight);
					if(strFilePath != null){
						strData = FileManager.readFileToStringWidthEncodeing(strFilePath, strEncoding);
					}
					
					// strData stays "" when the row has no file path.
					bRtn = ((TypeText) contents).setData(strData, strPageName, strPhysicTitle, strTotalPage, strPageNo);
					
					break;
				case 3: // Media
					contents = new TypeMedia(nLanguage);
					
					if(strPhysicalPath != null && strPhysicalPath.length() > 0)
						contents.setVmPath(strPhysicalPath);
					if(strCopyRight != null && strCopyRight.length() > 0)
						contents.setCopyRight(strCopyRight);
					if(strFilePath != null){
						dataArray = FileManager.readFile(strFilePath);
					}					
					bRtn = ((TypeMedia) contents).setData(strPageName, dataArray);
					
					break;
				case 9: // WBXML
					contents = new TypeWbXml2(nLanguage);
					
					// These parses have no try block, so a null or non-numeric total page, page
					// number or page description throws NumberFormatException out of encode.
					nTotPage = Integer.parseInt(strTotalPage);	
					nPageNo = Integer.parseInt(strPageNo);
					nPageDesc = Integer.parseInt(strPageDesc);
					
					// The WBXML case passes the file path itself rather than the bytes read from
					// it.
					bRtn = ((TypeWbXml2) contents).setData(1, strPhysicTitle, strPageName, nTotPage, 
																nPageNo, nPageDesc, strFilePath);
					break;
				case 11:
					contents = new TypeMidi(nLanguage);
					
					if(strPhysicalPath != null && strPhysicalPath.length() > 0)
						contents.setVmPath(strPhysicalPath);
					if(strCopyRight != null && strCopyRight.length() > 0)
						contents.setCopyRight(strCopyRight);
					if(strFilePath != null){
						dataArray = FileManager.readFile(strFilePath);
					}
					
					// Either parse failing leaves nPageNo at its default of 1, and the catch
					// resets nTotPage to 1.
					try{
						nTotPage = Integer.parseInt(strTotalPage);	
						nPageNo = Integer.parseInt(strPageNo);
					}catch(Exception e){
						nTotPage = 1;
					}
					
					// Empty part and lyric strings become null, so setData sees either null or
					// non-empty text.
					if(strPart != null && strPart.length() < 1) strPart = null;
					if(strLyric != null && strLyric.length() < 1) strLyric = null;
					
					bRtn = ((TypeMidi) contents).setData(strPageName, dataArray, strPhysicTitle, strPart, strLyric, nTotPage, nPageNo);
					
					break;
				case 12: // Audio
					contents = new TypeAudio(nLanguage);
					
					if(strPhysicalPath != null && strPhysicalPath.length() > 0)
						contents.setVmPath(strPhysicalPath);
					if(strCopyRight != null && strCopyRight.length() > 0)
						contents.setCopyRight(strCopyRight);
					if(strFilePath != null){
						dataArray = FileManager.readFile(strFilePath);
					}					
					try{
						nTotPage = Integer.parseInt(strTotalPage);	
						nPageNo = Integer.parseInt(strPageNo);
					}catch(Exception e){
						nTotPage = nPageNo = 1;
						Log.e(TAG, ""+e.getMessage());
					}					
					bRtn = ((TypeAudio) contents).setData(strPageName, dataArray, strPhysicTitle, nTotPage, nPageNo );
					
					break;
					
				case 22: // URL
					contents = new TypeUrl(nLanguage);
					
					if(strPhysicalPath != null && strPhysicalPath.length() > 0)
						contents.setVmPath(strPhysicalPath);
					if(strCopyRight != null && strCopyRight.length() > 0)
						contents.setCopyRight(strCopyRight);
					
					// The title sent to ShareActivity becomes the logical title and overrides the
					// page-name fallback above.
					bRtn = ((TypeUrl) contents).setData(strPhysicTitle, strLogicalTitle);
					strPageName = strLogicalTitle;
					
					break;
				case 24: // HTML
					contents = new TypeHtml(nLanguage);
					
					if(strPhysicalPath != null && strPhysicalPath.length() > 0)
						contents.setVmPath(strPhysicalPath);
					if(strCopyRight != null && strCopyRight.length() > 0)
						contents.setCopyRight(strCopyRight);
					if(strFilePath != null){
						dataArray = FileManager.readFile(strFilePath);
					}
					try{
						nTotPage = Integer.parseInt(strTotalPage);	
						nPageNo = Integer.parseInt(strPageNo);
					}catch(Exception e){
						nTotPage = nPageNo = 1;
						Log.e(TAG, ""+e.getMessage());
					}
					// A copy of the page bytes is written to surver.html under
					// DefineCode.strExtStore before setData uses them.
					FileManager.writeByteArrayToFile(dataArray,DefineCode.strExtStore + "/surver.html",true);
					bRtn = ((TypeHtml) contents).setData(dataArray,  strPageName, strPhysicTitle, nTotPage, nPageNo);
					
					break;
				case 29: // WISH_LIST
					contents = new TypeWishList(nLanguage);
					
					if(strPhysicalPath != null && strPhysicalPath.length() > 0)
						contents.setVmPath(strPhysicalPath);
					if(strCopyRight != null && strCopyRight.length() > 0)
						contents.setCopyRight(strCopyRight);
					
					try{
						nTotPage = Integer.parseInt(strTotalPage);	
						nPageNo = Integer.parseInt(strPageNo);
					}catch(Exception e){
						nTotPage = nPageNo = 1;
						Log.e(TAG, ""+e.getMessage());
					}					if(strFilePath != null){
						dataArray = FileManager.readFile(strFilePath);
					}
					
					bRtn = ((TypeWishList) contents).setData(strPageName, strPhysicTitle, nTotPage, nPageNo,
						strSummary, strSummaryField, dataArray);
					
					// After setData succeeds, the field rows of the page are read in line order
					// and added one by one; no rows, or any addField returning false, makes encode
					// return false.
					int nFieldType = 0;
					if(bRtn){
						query = "SELECT contents_no, page_id, line_no, field_id, "
								+"	field_nm, field_value1, field_value2, field_value3, field_value4, field_value5"
								+"	FROM VMRLLPGD_T WHERE contents_no = ? AND page_id = ? ORDER BY line_no ASC;";
						queryParams =  new String[]{
								strContentsNo, strCurPageId
						};
						// This reopens the helper closed in Step 2, and the close after the switch
						// shuts it again.
						cur = DatabaseHelper.getInstance(context).rawQuery(query, queryParams);
						
						if(cur==null || cur.getCount() < 1){
								bRtn = false;
						}
						
						if(bRtn){
							if(cur.moveToFirst()){
								String strFieldName = null, strFieldValue1 = null, strFieldValue2 = null, 
											strFieldValue3 = null, strFieldValue4 = null, strFieldValue5 = null;
								
								do{									
									// Every value is reset for each row so that a missing column
									// cannot carry the previous row's value into addField.
									nFieldType = -1;
									
									nColumnIndex = cur.getColumnIndex("field_id");
									if(nColumnIndex >= 0) nFieldType = cur.getInt(nColumnIndex);
									
									strFieldName = null;
									nColumnIndex = cur.getColumnIndex("field_nm");
									if(nColumnIndex >= 0) strFieldName = cur.getString(nColumnIndex);
									
									strFieldValue1 = null;
									nColumnIndex = cur.getColumnIndex("field_value1");
									if(nColumnIndex >= 0) strFieldValue1 = cur.getString(nColumnIndex);
									
									strFieldValue2 = null;
									nColumnIndex = cur.getColumnIndex("field_value2");
									if(nColumnIndex >= 0) strFieldValue2 = cur.getString(nColumnIndex);
									
									strFieldValue3 = null;
									nColumnIndex = cur.getColumnIndex("field_value3");
									if(nColumnIndex >= 0) strFieldValue3 = cur.getString(nColumnIndex);
									
									strFieldValue4 = null;
									nColumnIndex = cur.getColumnIndex("field_value4");
									if(nColumnIndex >= 0) strFieldValue4 = cur.getString(nColumnIndex);
									
									strFieldValue5 = null;
									nColumnIndex = cur.getColumnIndex("field_value5");
									if(nColumnIndex >= 0) strFieldValue5 = cur.getString(nColumnIndex);
									
									bRtn = ((TypeWishList) contents).addField(nFieldType, strFieldName, new String[]{strFieldValue1, 
											strFieldValue2, strFieldValue3, strFieldValue4, strFieldValue5});
									
								}while(bRtn && cur.moveToNext());
							}
						}
						if(cur != null) cur.close();
					}					
					break;
				case 255: //Medicine Info
					contents = new TypeMedicine(nLanguage);
					
					if(strPhysicalPath != null && strPhysicalPath.length() > 0)
						contents.setVmPath(strPhysicalPath);
					if(strCopyRight != null && strCopyRight.length() > 0)
						contents.setCopyRight(strCopyRight);
					if(strFilePath != null){
						strData = FileManager.readFileToStringWidthEncodeing(strFilePath, strEncoding);
					}
					
					// The first argument is always an empty string here.
					bRtn = ((TypeMedicine) contents).setData("", strData,  strPageName, strPhysicTitle, strTotalPage, strPageNo);
					
					break;
			}
			
			// Close DB instance
			try{			
				// Runs for every type after the switch; a failure to close is logged and does not
				// change the result.
				DatabaseHelper.getInstance(context).close();
			}catch(Exception e){Log.e(TAG, e.getMessage());}
			
			// Start ShareActivity with the built contents
			if(bRtn){
				try{
					// Reached only when bRtn is true; the built contents travel as the
					// CONTENTS_DATA extra with the possibly remapped type and the resolved title.
					Intent intent = new Intent(context, ShareActivity.class);
					intent.putExtra("CONTENTS_TYPE",  nContentsType);
					intent.putExtra("CONTENTS_TITLE", strPageName);
					intent.putExtra("CONTENTS_DATA", contents);
					
					context.startActivity(intent);
				}catch(ActivityNotFoundException e){
					bRtn = false;
					Log.e(TAG, ""+e.getMessage());
				}
			}
		return bRtn;
	}



	/**
	 * Starts ShareActivity with already built contents.
	 */

	public boolean encode(Context context, int nContentsType, String strTitle, ContentsType contents)
	{
		// Null contents return false without starting anything.
		if(contents == null) return false;
		
		boolean bRtn = false;
		
		try
		{
			Intent intent = new Intent(context, ShareActivity.class);
			intent.putExtra("CONTENTS_TYPE",  nContentsType);
			intent.putExtra("CONTENTS_TITLE", strTitle);
			intent.putExtra("CONTENTS_DATA", contents);
			
			// Only this overload sets ABLE_TO_HISTORY, and only for types 2 and 22.
			if(nContentsType==2 || nContentsType==22) 
				intent.putExtra("ABLE_TO_HISTORY", true);
			context.startActivity(intent);
			// Set only after startActivity returns, so an ActivityNotFoundException leaves the
			// result false.
			bRtn = true;
		}
		catch(ActivityNotFoundException e)
		{
			Log.e(TAG, ""+e.getMessage());
		}
		
		return bRtn;
	}
	
}
