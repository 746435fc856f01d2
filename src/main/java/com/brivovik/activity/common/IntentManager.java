/*
 * Turns one scanned content object into stored data and a screen to show it, through a single
 * shared instance. displayData and insertData switch on the content type. For most types a
 * displayX method calls a matching insertX method, which checks and fills in the fields and then
 * either writes through the shared insertData or runs its own SQL. The writes go to a header row
 * in VMRCONTM_T, a page row in a type-specific page table and a payload file under the app's files
 * directory. The display method then starts a viewer with the returned contents_no, page_id and
 * page_no. Contacts and calendar events go to the platform providers instead, and a few types only
 * open a screen. Display methods return 1 on success, 0 when no activity matches and -1 when
 * storing fails; insert methods return a String array or null.
 */
package com.brivovik.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;
import com.brivovik.activity.basic.contact.ContactActivity;
import com.brivovik.activity.basic.history.HtmlActivity;
import com.brivovik.activity.basic.history.LeafletViewActivity;
import com.brivovik.activity.basic.history.MedicineViewActivity;
import com.brivovik.activity.basic.history.MultilingualActivity;
import com.brivovik.activity.basic.history.MultipleDataActivity;
import com.brivovik.activity.basic.history.NoteActivity;
import com.brivovik.activity.basic.history.SmartGuideActivity;
import com.brivovik.activity.basic.history.TasteMenuBarActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeAudio;
import com.brivovik.common.code.type.TypeG4C;
import com.brivovik.common.code.type.TypeHtml;
import com.brivovik.common.code.type.TypeMedia;
import com.brivovik.common.code.type.TypeMedicine;
import com.brivovik.common.code.type.TypeMidi;
import com.brivovik.common.code.type.TypeMultiple;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.code.type.TypePrayerCard;
import com.brivovik.common.code.type.TypeQuietTime;
import com.brivovik.common.code.type.TypeSchedule;
import com.brivovik.common.code.type.TypeSermon;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.TypeWbXml;
import com.brivovik.common.code.type.TypeWishList;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.midi.ChantMidiPlayActivity;
import com.brivovik.common.midi.PlayerActivity;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.ResourceChecker;
import com.brivovik.common.util.StringUtil;
import com.brivovik.common.util.VisciiEncoding;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds no state apart from the singleton reference. Each method receives the calling Activity or
 * Context and derives file paths, resources and database access from it, so the one instance can
 * serve any screen.
 */
public class IntentManager {
	/**
	 * The fully qualified class name is used as the log tag for every Log.e call in this class.
	 */
	private static final String TAG = IntentManager.class.getName();

	/**
	 * Created lazily by get() and never cleared, so every caller after the first receives the same
	 * object.
	 */
	private static IntentManager mInstance = null;

	/**
	 * Member 변수의 생성자
	 */
	private IntentManager() {
	}

	/**
	 * 단 하나의 인스턴스를 리턴한다.
	 * 
	 * @return
	 */
	public static IntentManager get() {
		// Locking on the class object means two threads calling get() at the same time cannot both
		// see null and build two instances. Each call takes the lock, including calls after the
		// instance already exists.
		synchronized (IntentManager.class) {
			if (mInstance == null) {
				// The assignment expression stores the new instance and returns it in one step.
				return mInstance = new IntentManager();
			} else {
				return mInstance;
			}
		}
	}
	
	/**
	 * 다국어 컨텐츠를 액티비티에게 전달해주는 메소드
	 * 
	 * @param activity
	 *            startActivity를 호출하는 activity
	 * @param multilingual
	 *            다국어 컨텐츠
	 * @return 성공 시, 1 리턴
	 */
	public int displayMultiLingualData(Activity activity,
			ArrayList<ContentsType> multilingual) {
		// The result starts at 1, so a null or empty list returns 1 even though nothing is
		// displayed.
		int nRtn = 1;

		// A null list and a list of size zero are handled the same way: nothing is started and the
		// method reports success.
		if (multilingual == null || multilingual.size() < 1)
			return nRtn;

		// A single entry skips the language chooser. It is dispatched through displayData with
		// barcode type 0, which uses the full type switch rather than the 1D branch.
		if (multilingual.size() == 1)
			return displayData(activity, 0, multilingual.get(0));

		try {
			// With two or more entries, the whole list goes to MultilingualActivity as one extra
			// under the key "multilingual", and that screen handles the choice.
			Intent intent = new Intent(activity, MultilingualActivity.class);
			// FLAG_ACTIVITY_NO_HISTORY keeps the chooser off the back stack once the user leaves
			// it, so pressing back does not return to it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("multilingual", multilingual);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only a missing activity is turned into 0. Any other exception thrown by
			// startActivity is not caught here and reaches the caller.
			nRtn = 0;
			Log.e(TAG, "" + e.getMessage());
		}
		return nRtn;
	}

	/**
	 * Contents 객체를 인안에서 객체값을 이용하여 Activity 로 보내주는 메소드
	 * 
	 * @param activity
	 *            : 호출하는 액티비티
	 * @param contents
	 *            : 컨텐츠 객체
	 * @return (-1)-실패, (0)-해당 없음, (1)-성공
	 */
	public int displayData(Activity activity, int nBarcodeType,
			ContentsType contents) {
		// Starts at -1, and that value is kept when contents is null; every other path assigns the
		// result of a handler or 0.
		int nRtn = -1;
		if (contents == null) {
			nRtn = -1;
		} else if (nBarcodeType != 1
				&& nBarcodeType != 0) // 1D
		{
			// Any barcode type other than 0 or 1 takes this branch. Only VE_TYPE_TEXT has a
			// handler here, which does a product lookup by the scanned text; every other type
			// yields 0. For example, type 2 with URL content returns 0 without storing anything.
			switch (contents.getContentsType()) {
			case FieldDefine.VE_TYPE_TEXT:
				nRtn = displayOneDTextData(activity, (TypeText) contents);
				break;

			default:
				nRtn = 0;
				break;
			}
		} else // All remaining type
		{
			// Types 0 and 1 reach the full switch. The barcode type is passed on only to the text
			// and URL handlers, where 1 changes the stored symbol code from "01" to "02".
			switch (contents.getContentsType()) {
			case FieldDefine.VE_TYPE_NAMECARD:
				nRtn = displayContact(activity, (TypeNameCard) contents);
				break;

			case FieldDefine.VE_TYPE_TEXT:
				nRtn = displayTextData(activity, nBarcodeType,
						(TypeText) contents);
				break;

			case FieldDefine.VE_TYPE_LEAFLET:
				nRtn = displayLeafletData(activity, (TypeWishList) contents);
				break;

			case FieldDefine.VE_TYPE_SCHEDULE:
				nRtn = displaySchedule(activity, (TypeSchedule) contents);
				break;

			case FieldDefine.VE_TYPE_URL:
				nRtn = displayUrlData(activity, nBarcodeType, (TypeUrl) contents);
				break;

			case FieldDefine.VE_TYPE_MEDIA:
				nRtn = displayMediaData(activity, (TypeMedia) contents);
				break;

			case FieldDefine.VE_TYPE_HTML:
				nRtn = displayHtmlData(activity, (TypeHtml) contents);
				break;

			case FieldDefine.VE_TYPE_MIDI:
				nRtn = displayMidiData(activity, (TypeMidi) contents);
				break;

			case FieldDefine.VE_TYPE_WBXML:
				nRtn = displayWbXmlData(activity, (TypeWbXml) contents);
				break;

			case FieldDefine.VE_TYPE_WBXML_V2:
				nRtn = displayWbXmlDataV2(activity, (TypeWbXml2) contents);
				break;

			case FieldDefine.VE_TYPE_AUDIO:
				nRtn = displayAudioData(activity, (TypeAudio) contents);
				break;

			case FieldDefine.VE_TYPE_SERMON:
				nRtn = displaySermonData(activity, (TypeSermon) contents);
				break;

			// Prayer cards, QT and multiple-content entries are handled here but have no case in
			// insertData, which returns null for them.
			case FieldDefine.VE_TYPE_PRAYERCARD:
				nRtn = displayPrayerData(activity, (TypePrayerCard) contents);
				break;

			case FieldDefine.VE_TYPE_QT:
				nRtn = displayQtData(activity, (TypeQuietTime) contents);
				break;

			case FieldDefine.VE_TYPE_G4C:
				nRtn = displayG4CData(activity, (TypeG4C) contents);
				break;

			case FieldDefine.VE_TYPE_MULTIPLETYPE:
				nRtn = displayMultipleData(activity, (TypeMultiple) contents);
				break;

			case FieldDefine.VE_TYPE_MEDICINE:
				nRtn = displayMedicineData(activity, (TypeMedicine) contents);
				break;

			default:
				// An unknown type returns 0 without starting any screen; the same value is used
				// when a viewer is missing.
				nRtn = 0;
				break;
			}
		}
		return nRtn;
	}

	/**
	 * 컨텐츠 타입에 맞는 insert 메소드를 호출하여 그 결과를 리턴하는 메소드
	 * 
	 * @param activity
	 *            : 인텐트를 호출하는 액티비티 객체
	 * @param nBarcodeType
	 *            : 바코드 타입
	 * @param contents
	 *            : 컨텐츠 객체
	 * @return 추출정보, 해당 없으면 null
	 */
	public String[] insertData(Activity activity, int nBarcodeType,
			ContentsType contents) {
		// Null contents returns null rather than an empty array, so callers must check for null
		// before reading any element.
		if (contents == null) {
			return null;
		} else if (nBarcodeType != 1
				&& nBarcodeType != 0) // 1D
		{
			// In this method, barcode types other than 0 and 1 store nothing, even for text.
			return null;
		} else // All remaining type
		{
			// The insert methods called here have the same return shapes that the display methods
			// rely on: {contents_no, page_id, page_no} for stored pages and {"1"} or {"0"} for
			// contacts and calendar entries.
			switch (contents.getContentsType()) {
			case FieldDefine.VE_TYPE_NAMECARD:
				// A contact whose display name already exists yields {"0"}, and one written
				// through the provider yields {"1"}.
				return insertContact(activity, (TypeNameCard) contents);

			case FieldDefine.VE_TYPE_TEXT:
				return insertTextData(activity, nBarcodeType,
						(TypeText) contents);

			case FieldDefine.VE_TYPE_LEAFLET:
				return insertLeafletData(activity, (TypeWishList) contents);

			case FieldDefine.VE_TYPE_SCHEDULE:
				return insertSchedule(activity, (TypeSchedule) contents);

			case FieldDefine.VE_TYPE_URL:
				return insertUrlData(activity, nBarcodeType, (TypeUrl) contents);

			case FieldDefine.VE_TYPE_MEDIA:
				return insertMediaData(activity, (TypeMedia) contents);

			case FieldDefine.VE_TYPE_HTML:
				return insertHtmlData(activity, (TypeHtml) contents);

			case FieldDefine.VE_TYPE_MIDI:
				return insertMidiData(activity, (TypeMidi) contents);

			case FieldDefine.VE_TYPE_WBXML:
				return insertWbXmlData(activity, (TypeWbXml) contents);

			case FieldDefine.VE_TYPE_WBXML_V2:
				return insertWbXmlDataV2(activity, (TypeWbXml2) contents);

			case FieldDefine.VE_TYPE_AUDIO:
				return insertAudioData(activity, (TypeAudio) contents);

			case FieldDefine.VE_TYPE_SERMON:
				return insertSermonData(activity, (TypeSermon) contents);

			case FieldDefine.VE_TYPE_G4C:
				return insertG4CData(activity, (TypeG4C) contents);

			case FieldDefine.VE_TYPE_MEDICINE:
				return insertMedicineData(activity, (TypeMedicine) contents);

			default:
				// Prayer cards, QT, multiple content and any unknown type fall through to null
				// here.
				return null;
			}
		}
	}



	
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
		
		// Shared storage routine used by most insert methods. It first resolves or schedules a
		// VMRCATEG_T category and decides whether a matching VMRCONTM_T header exists. Then, in
		// one transaction, it inserts or updates the header, takes the next page_id for the
		// contents number, writes the payload to history/<contents_no>/<page_id><ext> and records
		// it in VMRCFLPG_T. The page_no in the result is the caller's value returned unchanged.
		String rtn_category_no = null;
		String rtn_page_id = null; 
		String rtn_old_contents_no = null;
		String rtn_new_contents_no = null; 
		boolean command_procedure_error = false;
		boolean notInsContents = false;
		boolean insCategory = false;
		// If strLanguage is not numeric or is null, Integer.parseInt throws NumberFormatException
		// and language stays 0, so string payloads are encoded with the charset for language 0.
		int language = 0;
		boolean error = false;
		String encoding = null;	
		
		try {
			language = Integer.parseInt(strLanguage);
		} catch (NumberFormatException e) {
			Log.e (TAG, "" + e.getMessage());
		}
		if(!error) {
			// The charset is only used when the payload is a String. Byte arrays are written
			// exactly as passed.
			encoding = DeviceInfo.getCharSet(language);
		}
		
		try {
			String strSql;
			String[] args;
			Cursor cur;
			
			strSql = "SELECT category_no FROM VMRCATEG_T "
				 	+"WHERE category_cd = ? AND category_nm = ? ";
			
			// The category is looked up only when a non-empty name is given. Otherwise
			// rtn_category_no stays null and the new header row stores a null category_no.
			if(strCategoryName != null && strCategoryName.length() > 0) {
				args = null;
				args = new String[] { strCategoryCode, strCategoryName };
			
				cur = DatabaseHelper.getInstance(context).rawQuery(strSql, args);
				// No row for this code and name sets insCategory. The insert is deferred until the
				// transaction, so it commits or fails together with the header and page.
				if ((cur != null) && (cur.getCount() > 0)) {
					rtn_category_no = cur.getString(cur.getColumnIndex("category_no"));
				}
				else {
					insCategory = true;
				}
				if (cur != null) cur.close();
			}
			
			// Without a physical title there is nothing to match a header on, so the next number
			// MAX(contents_no)+1 is taken, or 1 when the table is empty. notInsContents stays
			// false, which means a new header is always inserted.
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
				if(strPhysicalPath == null) {
					// Subquery a counts headers matching symbology, language, type and physical
					// title. Because it is an aggregate without GROUP BY, it returns one row even
					// with no match, and IFNULL turns the missing number into 0. Subquery b gives
					// MAX+1. For example, with headers 1 to 7 and a match at 4, both columns read
					// 4; with no match they read 0 and 8.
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
					
					// In this variant the path is tested with IS NULL, because comparing a bound
					// null with = never matches in SQL.
					args = null;
					args = new String[] { strSymbolCode, strLanguage, strContentsType, strPhysicalTitle };
				}
				else {
				
					// Same lookup as above, but a non-null physical path also has to match
					// exactly.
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
					// The two columns are read as strings and compared as strings below.
					rtn_old_contents_no = cur.getString(cur.getColumnIndex("contents_no"));
					rtn_new_contents_no = cur.getString(cur.getColumnIndex("new_contents_no"));
					cur.close();
				}
				else {
					if (cur != null) cur.close();
					throw new Exception("failed select header table");
				}
				// Equal values mean a matching header exists. In that case rtn_new_contents_no
				// already holds the existing number, so the page row and file directory below
				// attach to that header.
				if(rtn_old_contents_no.equals(rtn_new_contents_no)) notInsContents = true;
			}
			
			// The transaction starts only after the read-only lookups. setTransactionSuccessful is
			// reached only when every step inside succeeded, and endTransaction always runs in the
			// finally block.
			DatabaseHelper.getInstance(context).beginTransaction();
			try {
				boolean ret = false;
				if(insCategory) {
					// MAX(category_no)+1 is computed inside the INSERT itself, so no separate
					// number query is needed. The row is then selected again by code and name to
					// learn which number was assigned.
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
					
					// args still holds the code and name used by the insert, and these match the
					// two placeholders of this select.
					cur = DatabaseHelper.getInstance(context).rawQuery(strSql, args);
					if ((cur != null) && (cur.getCount() > 0)) {
						rtn_category_no = cur.getString(cur.getColumnIndex("category_no"));
					}
					
					if (cur != null) cur.close();
				}
				
				// an existing header is only updated, except for type 22 which always gets a new one
				if(notInsContents && nType != FieldDefine.VE_TYPE_URL) {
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
					// MAX(contents_no)+1 is evaluated inside the INSERT against the same table
					// that the earlier lookup read, so it gives the number already held in
					// rtn_new_contents_no. Timestamps use local time in yyyyMMddHHmmss form.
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
				
				// Page numbering is scoped to the contents number chosen above, whether that
				// header is new or existing.
				args = null;
				args = new String[] { rtn_new_contents_no };
				
				// The first page of a contents number gets page_id 1 and each later page gets
				// MAX+1. For example, if pages 1 to 3 already exist for contents 8, the new
				// page_id is 4.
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
				if(nType != FieldDefine.VE_TYPE_URL && nType != FieldDefine.VE_TYPE_LEAFLET){
					// For these two types the transaction covers only the category and header, and
					// the returned page_id is the number the next page would have received.
					String extension = "";
					// Types not listed here, such as medicine, G4C or the first WBXML type, get no
					// extension, so their file is history/<contents_no>/<page_id> with no suffix.
					// Media is stored with .mid.
					switch(nType) {
						case FieldDefine.VE_TYPE_TEXT :
						case FieldDefine.VE_TYPE_SERMON : 
						case FieldDefine.VE_TYPE_PRAYERCARD : 
						case FieldDefine.VE_TYPE_QT : 
							extension = ".txt";
							break;
						case FieldDefine.VE_TYPE_HTML :
						case FieldDefine.VE_TYPE_SURVEY :
							extension = ".html";
							break;
						case FieldDefine.VE_TYPE_AUDIO :
							extension = ".dat";
							break;
						case FieldDefine.VE_TYPE_WBXML_V2 :
							extension = ".bin";
							break;
						case FieldDefine.VE_TYPE_MEDIA :
							extension = ".mid";
							break;
					}
					
					// The file layout depends on the numbers above. For example, text content 8
					// with page_id 3 is written to <filesDir>/history/8/3.txt.
					String strBasePath = context.getFilesDir().getAbsolutePath();
					String strMDirectory = strBasePath + "/" + "history";
					String strSDirectory = strMDirectory + "/" + rtn_new_contents_no;
					String strFileName = strSDirectory + "/" + rtn_page_id + extension;
	
					long filesize = 0;
					// A byte array takes priority and is written as is. A String is used only when
					// no array is given, and is encoded with the language charset. If both are
					// null, no file is written, and the row below still records the path with size
					// "0".
					if(dataArray != null) {
						filesize = FileManager.writeByteArrayToFile(dataArray, strFileName, true);
						if(filesize < 0) {
							throw new Exception("file write error");
						}
					}
					else if(data != null) {
						// A negative length from the writer is treated as failure and aborts the
						// transaction before any page row exists.
						filesize = FileManager.writeStringWithEncoding(strFileName, data, encoding);
						if(filesize < 0) {
							throw new Exception("file write error");
						}
					}
					
					String filePath = null;
					String fileSize = null;
					filePath = strFileName;
					fileSize = Long.toString(filesize);
					
					// OR REPLACE means a row that conflicts on a unique constraint of VMRCFLPG_T
					// replaces the old row instead of failing the insert.
					strSql = "INSERT OR REPLACE INTO VMRCFLPG_T ( contents_no, page_id, page_no, "
							+"  page_nm, page_desc,filepath, filesize, cipher_cd, compress_cd, ins_dt ) VALUES ( "
							+"   ?, ?, ?, ?, ?, ?, ?, ?, ?, strftime('%Y%m%d%H%M%S','now','localtime') );";
					
					args = null;
					args = new String[] { rtn_new_contents_no, rtn_page_id, strPageNo, strPageName, strPageDesc,
										  filePath, fileSize, strCipherCode, strCompressCode };
					
					ret = false;
					ret = DatabaseHelper.getInstance(context).insert(strSql, args) >= 0 ? true : false;
					if(!ret) {
						// The file just written is deleted when its row cannot be stored, so a
						// failed call leaves no file for a page that has no row.
						FileManager.deleteFile(filePath);
						throw new Exception("db insert error");
					}
				}
				// Reached only when category, header, page number, file and page row all
				// succeeded.
				DatabaseHelper.getInstance(context).setTransactionSuccessful();
			} catch (Exception e) {
				command_procedure_error = true;
				Log.e(TAG, e.getMessage() + "");
				e.printStackTrace();
			} finally {
				// endTransaction runs on success and on failure, so the database is never left
				// with an open transaction.
				DatabaseHelper.getInstance(context).endTransaction();
			}
			
			} catch (Exception e) {
				command_procedure_error = true;
				Log.e (TAG, e.getMessage() + "");
			} finally {
				try{
					// The helper is closed on every call. A failure while closing marks the call
					// as failed even if the transaction was already committed.
					DatabaseHelper.getInstance(context).close();
				} catch (Exception e) {
					command_procedure_error = true;
					Log.e (TAG, e.getMessage() + "");
				}
			}
		String[] rtnArray;
		// Any logged error returns null. On success the caller receives the contents number, the
		// page_id and its own page number string.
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
		
		// 1 means the player was started, -1 means storing failed and 0 means no app could handle
		// the audio.
		int nRtn = 1;
		
		// Database 에 저장
		String[] categoryInfo = insertAudioData (activity, contents);
		
		// A null result means nothing usable was stored, so no player is started.
		if (categoryInfo == null) {
			// insert error
			nRtn = -1;
		} else {
			// database insert success
			try {
				// This path must match the one insertData uses for VE_TYPE_AUDIO:
				// history/<contents_no>/<page_id>.dat.
				String strBasePath = activity.getFilesDir().getAbsolutePath();
				String strMDirectory = strBasePath + "/" + "history";
				String strSDirectory = strMDirectory + "/" + categoryInfo[0];
				String strSFileAbsolute = strSDirectory + "/" + categoryInfo[1] + ".dat";
				
			    // The application label names the folder on external storage, so the temporary
			    // copy is placed under DefineCode.strExtStore/<label>/.
			    PackageManager pm = activity.getPackageManager();
			    ApplicationInfo ai = activity.getApplicationInfo();
			    String strAppName = pm.getApplicationLabel(ai).toString();
				// Every audio item uses the same file name tmp.dat, so each new playback request
				// copies over the same location.
				final String tempPath = DefineCode.strExtStore + "/" + strAppName + "/tmp.dat";
				FileManager.copyFileToFile(strSFileAbsolute, tempPath, true);

				// The viewer is another app reached through ACTION_VIEW. It receives a file URI to
				// the external copy, not the stored private file.
				Uri uri = Uri.parse("file://" + tempPath);
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "audio/*");
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Only a missing handler is mapped to 0. The stored rows and file stay in place.
				nRtn = 0;
				Log.e (TAG, "" + e.getMessage());
			}
		}
		
		return nRtn;
	}

	/**
	 * Fills fixed header values (symbol "01", one page, page 1, no category) and passes the raw
	 * audio bytes to insertData. Returns null when the title or the bytes are missing or when
	 * insertData fails.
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
			// Integer.toString never throws, so the language is always the decimal form of
			// getLanguage(), including negative values.
			field_language = Integer.toString(nLanguage);
		} catch (NumberFormatException nfe) {
			field_language = null;
		}
		
		// The VM path becomes physical_path, which is part of the header match in insertData.
		String field_physical_path = contents.getVmPath();
		
		try {
			// The file name is the physical title used to find an existing header, so rescanning
			// the same file with the same path reuses its contents number.
			String field_physical_title = contents.getFileName();
			
			if (field_physical_title != null) {
				field_logical_title = field_physical_title;
			}
			
			String field_page_nm = contents.getTitle();
			
			// The logical title that reaches insertData is always the title; the file-name value
			// assigned just above is replaced here.
			field_logical_title = field_page_nm;
			if (field_logical_title == null) {
				// logicalTitle 은 Not null 컬럼임
				throw new Exception("strLogicalTitle is null");
			}
			
			String field_copyright = contents.getCopyRight();
			
			// Audio must come as bytes; the method has no String fallback.
			byte[] data = contents.getAudioData();
			if (data == null) {
				throw new Exception("data is null");
			} else {
				// The bytes go in as dataArray and the text and page_desc arguments are null, so
				// insertData writes the bytes unchanged with the .dat extension.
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



    /**
     * 안내문데이터 저장
     *
     * @param activity       Activity
     * @param leafletContent 안내문 데이터
     * @return String[0] : contents_no, String[1] : page_id, String[2] : page_no
     */
    public String[] insertLeafletData(final Activity activity, TypeWishList leafletContent) {
        // Leaflets use their own page tables. After a header lookup, one transaction inserts or
        // refreshes the header and stores the page and its detail lines through insertLeafletPage.
        // Returns {contents_no, page_id, page_no} or null.
        try {
            /**
             * 리스트변수
             */
            String[] mData = null;

            /**
             * 안내문구분
             */
            String contentsType = null;
            String language = null;
            /**
             * 보안코드
             */
            final String symbolCode = "01";
            /**
             * 컨텐츠번호
             */
            String contentsNo = null;
            String newContentsNo = null;
            /**
             * 컨텐츠순서
             */
            final String order = null;
            /**
             * 확인(교정) 유무
             */
            final String chkYn = null;
            /**
             * 분류번호
             */
            final String categoryNo = null;

            boolean errFlag = false;

            try {
                /**
                 * 언어타입
                 */
                final int languageRaw = leafletContent.getLanguage();
                // A negative language is stored as "0", for example -1 becomes "0", so headers for
                // the same leaflet match whatever negative value the scan carried.
                final int languageVal = (languageRaw >= 0) ? languageRaw : 0;

                try {
                    contentsType = Integer.toString(leafletContent.getContentsType());
                    language = Integer.toString(languageVal);
                } catch (final NumberFormatException e) {
                    Log.e(TAG, "" + e.getMessage());
                }

                /**
                 * 저장경로
                 */
                String physicalPath = leafletContent.getVmPath();
                /**
                 * 실제파일명
                 */
                final String physicalTitle = leafletContent.getFileName();

                /**
                 * 내부표시명
                 */
                String logicalTitle = null;
                //파일명이 존재시 이를 사용함
                if (physicalTitle != null) {
                    logicalTitle = physicalTitle;
                }
                final String pageName = leafletContent.getTitle();

                // The file name is preferred and the title used only when it is null. If both are
                // null the method stops before touching the database.
                logicalTitle = (logicalTitle != null) ? logicalTitle : pageName;

                if (logicalTitle == null) {
                    throw new Exception("strLogicalTitle is null");
                }

                /**
                 * 저작권명
                 */
                final String copyright = leafletContent.getCopyRight();
                /**
                 * 총페이지 수
                 */
                final int totPageVal = leafletContent.getTotalPageCount();
                String totPage;
                try {
                    totPage = Integer.toString(totPageVal);
                } catch (final Exception e) {
                    totPage = "1";
                    Log.e(TAG, "" + e.getMessage());
                }
                /**
                 * 현재 페이지 번호
                 */
                final int pageNoVal = leafletContent.getCurPageNumber();
                String pageNo_temp;

                try {
                    pageNo_temp = Integer.toString(pageNoVal);
                } catch (Exception e) {
                    pageNo_temp = "1";
                    Log.e(TAG, "" + e.getMessage());
                }

                final String totPageTemp = totPage;

                try {
                    //1. 입력하려는 데이터가 이미 DB에 존재하는지 확인

                    boolean headDetExist = false;
                    boolean detExist = false;

                    String selectQuery1;

                    String[] argsTemp;
                    // A null path uses the IS NULL form, because comparing a bound null with =
                    // never matches.
                    if (null == physicalPath) {
                        argsTemp = new String[]{symbolCode, language, contentsType, physicalTitle};
                        selectQuery1 = "SELECT a.contents_no as contents_no, " +
                                "   CASE a.cnt " +
                                "   WHEN 0 THEN b.contents_no " +
                                "   ELSE a.contents_no " +
                                "   END as new_contents_no" +
                                " FROM " +
                                "   (SELECT count(*) as cnt, IFNULL( contents_no, 0 ) as contents_no " +
                                "   FROM VMRCONTM_T " +
                                "   WHERE " +
                                "       symbology_cd = ? " +
                                "       AND language = ? " +
                                "       AND contents_type = ? " +
                                "       AND physical_title = ? " +
                                "       AND physical_path IS NULL ) as a, " +
                                "   (SELECT IFNULL( MAX(contents_no)+1, 1 ) as contents_no " +
                                "   FROM VMRCONTM_T ) as b;";
                    } else {
                        argsTemp = new String[]{symbolCode, language, contentsType, physicalTitle, physicalPath};
                        selectQuery1 = "SELECT a.contents_no as contents_no, " +
                                "   CASE a.cnt " +
                                "   WHEN 0 THEN b.contents_no " +
                                "   ELSE a.contents_no " +
                                "   END as new_contents_no" +
                                " FROM " +
                                "   (SELECT count(*) as cnt, IFNULL( contents_no, 0 ) as contents_no " +
                                "   FROM VMRCONTM_T " +
                                "   WHERE " +
                                "       symbology_cd = ? " +
                                "       AND language = ? " +
                                "       AND contents_type = ? " +
                                "       AND physical_title = ? " +
                                "       AND physical_path = ? ) as a, " +
                                "   (SELECT IFNULL( MAX(contents_no)+1, 1 ) as contents_no " +
                                "   FROM VMRCONTM_T ) as b;";
                    }

                    // Only a leaflet with a file name can match an existing header. Without one,
                    // the else branch always allocates a new contents number.
                    if (null != physicalTitle) {
                        final Cursor cursor = DatabaseHelper.getInstance(activity).rawQuery(selectQuery1, argsTemp);

                        if (null == cursor || cursor.getCount() < 1) {
                            if (null != cursor) {
                                cursor.close();
                            }
                            throw new Exception("failed select header table");
                        }

                        contentsNo = cursor.getString(cursor.getColumnIndex("contents_no"));
                        newContentsNo = cursor.getString(cursor.getColumnIndex("new_contents_no"));

                        cursor.close();

                        // Equal numbers mean the header already exists. newContentsNo then holds
                        // that existing number, which insertLeafletPage uses.
                        if (contentsNo.equals(newContentsNo)) {
                            headDetExist = true;
                        }
                    } else {
                        //파일명이 없는 경우 새 번호(max)만 가져옴
                        selectQuery1 = "SELECT IFNULL( MAX( contents_no )+1, 1 ) new_contents_no FROM VMRCONTM_T";

                        final Cursor cursor = DatabaseHelper.getInstance(activity).rawQuery(selectQuery1, null);

                        if (null == cursor || cursor.getCount() < 1) {
                            if (null != cursor) {
                                cursor.close();
                            }
                            throw new Exception("failed select header table");
                        }

                        newContentsNo = cursor.getString(cursor.getColumnIndex("new_contents_no"));
                        cursor.close();
                    }

                    // Header and page writes share this transaction, so a page that cannot be
                    // stored leaves the header change uncommitted as well.
                    DatabaseHelper.getInstance(activity).beginTransaction();
                    try {
                        if (!headDetExist) //헤더에 데이터가 없으면 신규입력
                        {
                            /**
                             * 컨텐츠 헤더 저장
                             */
                            final String query1 = "INSERT INTO VMRCONTM_T ( " +
                                    "   contents_no, category_no, logical_title, " +
                                    "   symbology_cd, contents_type, physical_title, " +
                                    "   physical_path, language, copyright, total_page, " +
                                    "   order_seq, check_yn, ins_dt, upd_dt )" +
                                    " SELECT IFNULL( MAX( contents_no )+1, 1 ), " +
                                    "   ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                    "   strftime('%Y%m%d%H%M%S','now','localtime'), " +
                                    "   strftime('%Y%m%d%H%M%S','now','localtime')" +
                                    " FROM VMRCONTM_T ";

                            final String[] args1 = {
                                    categoryNo, logicalTitle, symbolCode, contentsType, physicalTitle,
                                    physicalPath, language, copyright, totPageTemp, order, chkYn};

                            // A negative row id from the helper counts as a failed insert.
                            final long diff = DatabaseHelper.getInstance(activity).insert(query1, args1);

                            if (diff < 0) {
                                throw new Exception("db insert error");
                            }
                        } else {
                            //동일한 물리출력물ID에 대해 저작권명만 최신 것으로 덮어씀(저작권명을 제외한 다른 사항들은 최초 저장된 것을 그대로 이용)
                            final String queryTemp = "UPDATE VMRCONTM_T SET copyright = ?, " +
                                    "   upd_dt = strftime('%Y%m%d%H%M%S','now','localtime')" +
                                    " WHERE contents_no = ? ;";

                            final String[] temp = {copyright, contentsNo};

                            final boolean updatesuccess = DatabaseHelper.getInstance(activity).update(queryTemp, temp);

                            if (!updatesuccess) {
                                throw new Exception("db update error");
                            }
                        }

                        /**
                         * 컨텐츠 페이지 저장
                         */
                        mData = insertLeafletPage(activity, newContentsNo, pageNo_temp, detExist, leafletContent);

                        if (null != mData) {
                            // Commit is marked only when the page data came back.
                            DatabaseHelper.getInstance(activity).setTransactionSuccessful();
                        } else {
                            errFlag = true;
                        }
                    } catch (final Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                        errFlag = true;
                    } finally {
                        DatabaseHelper.getInstance(activity).endTransaction();
                    }
                } catch (final Exception e) {
                    errFlag = true;
                    Log.e(TAG, "" + e.getMessage());
                } finally {
                    try {
                        // Closed on every path; a close failure turns the whole call into a
                        // failure.
                        DatabaseHelper.getInstance(activity).close();
                    } catch (final Exception e) {
                        errFlag = true;
                    }
                }
            } catch (final Exception e) {
                mData = null;
                Log.e(TAG, "" + e.getMessage());
            } finally {
                // errFlag overrides any result already built, so a failure while closing returns
                // null even after commit.
                if (errFlag) {
                    mData = null;
                }
            }
            return mData;
        } catch (final Throwable thrown) {
            // The body throws no checked exception, so the Throwable is rethrown as it is.
            throw thrown;
        }
    }

    /**
     * Writes the photo bytes to <filesDir>/contents/<contents_no>/<pageid>.jpg and returns that
     * path. Null or empty data returns null. The path is also dropped unless the write call
     * returns exactly 1. For example, contents 12 with page 3 gives <filesDir>/contents/12/3.jpg.
     */
    public String saveLeafletPhoto(final Context context, final String contents_no, final String pageid, final String pageno, final byte[] photoData) {
        String photoPath = null;
        if (null != photoData && photoData.length > 0) {//사진 파일 생성 및 경로 저장
            //사진 경로를 생성 및 저장
            //$APP/contents/contents_no/pageid.jpg
            final String baseDir = context.getFilesDir().getAbsolutePath();

            final StringBuilder sb = new StringBuilder();
            sb.append(baseDir).append("/contents/").append(contents_no).append("/").append(pageid).append(".jpg");

            photoPath = sb.toString();
            if (FileManager.writeByteArrayToFile(photoData, photoPath, true) != 1) {
                photoPath = null;
            }
        }
        return photoPath;
    }

    /**
     * Stores one leaflet page in VMRCLLPG_T and its numbered field lines in VMRLLPGD_T. It opens
     * no transaction of its own, so in this class it runs inside the one opened by
     * insertLeafletData. Returns {contentsNo, pageId, pageNo}, or null when either number is null
     * or empty, the title is missing or any insert fails.
     */
    public String[] insertLeafletPage(final Context context, final String contentsNo,
                                      final String pageNo, final boolean detExist, final TypeWishList leafletContent) {
        String photoSize = null;
        String photoPath = null;

        /**
         * 이미지 파일 크기
         */
        String imageSize = "0";
        String imagePath = null;

        String[] mData = null;

        if (null != contentsNo && contentsNo.length() > 0
                && null != pageNo && pageNo.length() > 0) {
            final String pageId;
            try {
                /**
                 * 안내문 제목
                 */
                final String leaflet_title = leafletContent.getTitle();
                // The title is required. Returning here happens before a page number is allocated
                // or any row is written.
                if (leaflet_title == null) {//필수값이 없을 경우
                    return null;
                }
                /**
                 * 요약정보
                 */
                String summary_info = leafletContent.getTextSummary();
                // Missing summaries are stored as empty strings rather than null.
                if (summary_info == null) {
                    summary_info = "";
                }

                String summary2_info = leafletContent.getFieldSummary();
                if (summary2_info == null) {
                    summary2_info = "";
                }

                //페이지 id 자동 채번
                final String countQuery = "SELECT IFNULL( MAX( page_id )+1, 1) page_id FROM VMRCLLPG_T WHERE contents_no = ?";
                // The page numbering is separate for each contents number: the first leaflet page
                // gets 1 and later ones get MAX+1 within VMRCLLPG_T.
                final String[] argsCount = {contentsNo};

                final Cursor cursor = DatabaseHelper.getInstance(context).rawQuery(countQuery, argsCount);

                if (null == cursor || cursor.getCount() < 1) {
                    if (null != cursor) {
                        cursor.close();
                    }
                    throw new Exception("failed select header table");
                }

                pageId = cursor.getString(cursor.getColumnIndex("page_id"));

                cursor.close();

                /**
                 * 컨텐츠 페이지 저장
                 */
                //page id, 사진 경로를 기준으로 사진 파일 생성하고 경로 저장
                imagePath = saveLeafletPhoto(context, contentsNo, pageId, pageNo, leafletContent.getPhoto());

                String query1 = "INSERT INTO VMRCLLPG_T ( " +
                        "   contents_no, page_id, page_no, leaflet_title, image_filepath, image_filesize, " +
                        "   summary, summary2, photo_filepath, photo_filesize, ins_dt, upd_dt" +
                        " ) VALUES ( " +
                        "   ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                        "   strftime('%Y%m%d%H%M%S','now','localtime'), " +
                        "   strftime('%Y%m%d%H%M%S','now','localtime') );";

                // The path from saveLeafletPhoto, or null, goes into image_filepath, and
                // image_filesize is always "0".
                String[] args1 = {contentsNo, pageId, pageNo, leaflet_title, imagePath,
                        imageSize, summary_info, summary2_info, photoPath, photoSize};

                final long diff = DatabaseHelper.getInstance(context).insert(query1, args1);

                if (diff < 0) {
                    throw new Exception("db insert error");
                }

                /**
                 * 컨텐츠 상세정보 저장
                 */
                final String query2 = "INSERT INTO VMRLLPGD_T ( " +
                        "   contents_no, page_id, line_no, field_id, field_nm, field_value1, " +
                        "   field_value2, field_value3, field_value4, field_value5, summary_yn" +
                        " ) VALUES ( " +
                        "   ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? );";

                // The five-slot value buffer is shared by all detail lines and reset on each pass.
                String field_nm = null;
                String[] strField_val = new String[5];

                int detailCount = leafletContent.getFieldCount();

                for (int i = 0; i < detailCount; i++) {
                    /**
                     * 상세정보 필드명
                     */
                    int detailiCnt = i + 1;
                    field_nm = leafletContent.getFieldName(detailiCnt);

                    /**
                     * 상세정보 필드 값
                     */
                    String[] strTempArray = leafletContent.getFieldValue(detailiCnt);

                    // Filling with "" first stops a field with fewer values from keeping the
                    // previous field's values in the unused slots. A field with more than five
                    // values makes arraycopy throw, and a null value array throws as well; both
                    // end in the catch and return null.
                    Arrays.fill(strField_val, "");
                    System.arraycopy(strTempArray, 0, strField_val, 0, strTempArray.length);

                    /**
                     * 상세정보 ID
                     */
                    final int fieldId = leafletContent.getFieldType(detailiCnt);

                    /**
                     * 상세정보 라인 번호
                     */
                    final String line_no;
                    /**
                     * 상세정보 필드 ID
                     */
                    String field_id;

                    // line_no is the 1-based position of the field, and field_id is the field type
                    // from the content object.
                    try {
                        line_no = Integer.toString(i + 1);
                        field_id = Integer.toString(fieldId);
                    } catch (final Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                        return null;
                    }

                    // The summary flag is stored as "Y" or "N".
                    final boolean summaryYN = leafletContent.isSummaryField(i + 1);//summary여부

                    String summary_yn = "N";

                    if (summaryYN) {
                        summary_yn = "Y";
                    }

                    final String[] args2 = {contentsNo, pageId, line_no, field_id, field_nm,
                            strField_val[0], strField_val[1], strField_val[2], strField_val[3], strField_val[4],
                            summary_yn};

                    final long diff2 = DatabaseHelper.getInstance(context).insert(query2, args2);

                    if (diff2 < 0) {
                        throw new Exception("db insert error");
                    }

                }

            } catch (final Exception e) {
                Log.e(TAG, "" + e.getMessage());
                // Rows inserted before the failure belong to the caller's open transaction, which
                // is not marked successful when this returns null.
                return null;
            }

            mData = new String[3];
            mData[0] = contentsNo;
            mData[1] = pageId;
            mData[2] = pageNo;
        }

        return mData;
    }

    /**
     * 안내문데이터 저장 및 출력
     *
     * @param activity       Activity
     * @param leafletContent 안내문 데이터
     * @return 성공시 1
     * 실패시 0
     * 치명적오류 -1
     */
    public int displayLeafletData(final Activity activity, final TypeWishList leafletContent) {
        /**
         * 결과 구분자(1:성공, 0:실패)
         */
        int rtnFlag = 1;

        // A null result covers every storage failure, from a missing title to a failed detail
        // insert.
        final String[] mData = insertLeafletData(activity, leafletContent);

        if (null == mData) {
            /**
             * 치명적 에러가 발생한 경우
             */
            rtnFlag = -1;
        } else {
            try {
                final Intent intent = new Intent(activity, LeafletViewActivity.class);
                intent.putExtra("contents_no", mData[0]);
                intent.putExtra("page_id", mData[1]);
                intent.putExtra("page_no", mData[2]);

                // The same CALLER value "SCAN" is also sent by displayWbXmlDataV2 when it opens
                // this viewer.
                intent.putExtra("CALLER", "SCAN");

                // Started with request code 0, so the calling activity receives the viewer's
                // result.
                activity.startActivityForResult(intent, 0);
            } catch (final ActivityNotFoundException e) {
                Log.e(TAG, "" + e.getMessage());
                rtnFlag = 0;
            }
        }

        return rtnFlag;
    }

    /**
     * 텍스트 데이터 저장
     *
     * @param activity    Activity
     * @param symbologyId Symbol Id
     * @param contents    텍스트 데이터
     * @return 성공시 저장 결과
     * 실패시 null
     */
    public String[] insertTextData(final Activity activity, final int symbologyId, final TypeText contents) {
        String[] mData = null;
        /**
         * 안내문구분
         */
        final String contentsType = Integer.toString(contents.getContentsType());
        String language = null;
        /**
         * 페이지번호
         */
        String pageNo = null;
        /**
         * 내부표시명
         */
        String logicalTitle = null;

        /**
         * 보안코드
         */
        String symbolCode = "01";

        /**
         * 컨텐츠순서
         */
        final String order = null;
        /**
         * 확인(교정) 유무
         */
        final String chkYn = null;
        /**
         * 암호화코드
         */
        final String cryptCode = null;

        /**
         * 압축코드
         */
        final String comprCode = null;
        /**
         * 분류번호
         */
        final String categoryNo = null;
        /**
         * 분류명
         */
        final String categoryNm = null;
        /**
         * 총페이지 수
         */
        String totPage = null;

        try {
            // Symbology 1 stores symbol code "02", and every other value stores "01". Because the
            // symbol code is part of the header match, the same text scanned from the two barcode
            // kinds gets separate headers.
            if (1 == symbologyId) {
                symbolCode = "02";
            }

            /**
             * 언어타입
             */
            final int languageRaw = contents.getLanguage();
            // A negative language is stored as "0", the same rule the leaflet store uses.
            final int languageVal = (languageRaw >= 0) ? languageRaw : 0;

            try {
                language = Integer.toString(languageVal);
            } catch (final NumberFormatException e) {
            }

            /**
             * 저장경로
             */
            final String physicalPathTemp = contents.getVmPath();
            /**
             * 실제파일명
             */
            final String physicalTitleTemp = contents.getFileName();

            logicalTitle = physicalTitleTemp;
            final String pageName = contents.getTitle();

            // The file name is preferred and the title used when it is null. If both are null the
            // method throws before any database work.
            logicalTitle = (logicalTitle != null) ? logicalTitle : pageName;

            if (logicalTitle == null) {
                throw new Exception("strLogicalTitle is null");
            }

            /**
             * 저작권명
             */
            final String copyrightTemp = contents.getCopyRight();
            /**
             * 총페이지 수
             */
            totPage = contents.getTotalPageCount();
            // The value is only parsed to check that it is numeric and is kept as a string.
            // Non-numeric or null values become "1"; for example "abc" becomes "1" and "5" stays
            // "5".
            try {
                Integer.parseInt(totPage);
            } catch (final Exception e) {
                totPage = "1";
                Log.e(TAG, "" + e.getMessage());
            }

            /**
             * 현재 페이지 번호
             */
            pageNo = contents.getCurPageNumber();
            // The same check is made on the current page number, with "1" as the fallback.
            try {
                Integer.parseInt(pageNo);
            } catch (final Exception e) {
                pageNo = "1";
                Log.e(TAG, "" + e.getMessage());
            }

            //텍스트 바이트 데이터
            final byte[] sourceBytes = contents.getTextDataArray();
            //처리된 텍스트
            final String targetText = null;

            // The String field stays null when bytes are present, so insertData writes the bytes
            // unchanged and the charset is not applied.
            String textDataFieldName = null;

            if (null == sourceBytes)//원본 데이터가 바이너리 타입이 아닌 경우에만 스트링 데이터 전송함
            {
                textDataFieldName = contents.getTextData();
            }


            // The page description is always null for text, and no category is set.
            mData = insertData(activity.getApplicationContext(), contents.getContentsType(), contentsType, language,
                    totPage, pageNo, logicalTitle, physicalTitleTemp, physicalPathTemp, pageName,
                    symbolCode, copyrightTemp, order, chkYn, cryptCode, comprCode, categoryNo, categoryNm,
                    textDataFieldName, sourceBytes, targetText);

        } catch (final Exception e) {
            mData = null;
            Log.e(TAG, "" + e.getMessage());
        }


        return mData;
    }

    /**
     * 텍스트 데이터 저장 및 출력
     *
     * @param activity    Activity
     * @param symbologyId Symbol Id
     * @param contents    텍스트 데이터
     * @return 성공시 1
     * 실패시 0
     * 치명적오류 -1
     */
    public int displayTextData(final Activity activity, final int symbologyId, final TypeText contents) {

        /**
         * 결과 구분자(1:성공, 0:실패)
         */
        int rtnFlag = 1;

        // Storing comes first; the note screen reads the stored page by the three returned values.
        final String[] mData = insertTextData(activity, symbologyId, contents);

        if (null == mData) {
            /**
             * 치명적 에러가 발생한 경우
             */
            Log.e("displayTextData", "insertTextData fail");
            rtnFlag = -1;
        } else {
            try {

                // Text always opens NoteActivity, and the three identifiers are the only extras.
                final Intent intent = new Intent(activity, NoteActivity.class);
                intent.putExtra("contents_no", mData[0]);
                intent.putExtra("page_id", mData[1]);
                intent.putExtra("page_no", mData[2]);

                activity.startActivityForResult(intent, 0);
            } catch (final ActivityNotFoundException e) {
                Log.e(TAG, "" + e.getMessage());
                rtnFlag = 0;
            }
        }

        return rtnFlag;
    }




	/**
	 * Stores HTML through insertData with the title chosen from the file name or page title. Bytes
	 * are preferred and the String is used only when no bytes are given. Returns {contents_no,
	 * page_id, page_no} or null; the file extension comes from the content type passed to
	 * insertData.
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
			// Unlike the text and leaflet stores, the language is not clamped here, so a negative
			// language is stored as it is, for example "-1".
			String language = Integer.toString(nLanguage);

			String vmPath = contents.getVmPath();

			String physicalTitle = contents.getFileName();
			String logicalTitle = physicalTitle;
			String pageName = contents.getTitle();
			// The page title is the fallback, and a null in both gives up before any write.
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

			byte[] dataArray = contents.getHtmlDataArray();

			// The String payload is read only when there is no byte array, matching the priority
			// insertData applies.
			if (dataArray == null) {
				data = contents.getHtmlData();
			}

			// The category and page description arguments are null, so the header has no
			// category_no.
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
	 * Returns 1 when HtmlActivity was started, 0 when it could not be found and -1 when storing
	 * failed.
	 */
	public int displayHtmlData(Activity activity, TypeHtml contents) {

		int nRtn = 1;

		String[] result = insertHtmlData(activity, contents);

		if (result == null) {
			nRtn = -1;

		} else {
			try {
				// The viewer receives only the three identifiers and loads the stored page itself.
				Intent viewer = new Intent(activity, HtmlActivity.class);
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
	 * Stores MIDI content in VMRCMDPG_T with every field passed in. It resolves the category and
	 * header as insertData does, checks whether the header already has a page with this page_no,
	 * then in one transaction writes rows and the file history/<contents_no>/<page_id><ext>. The
	 * ext is ".mid" only for VE_TYPE_MIDI. Returns {contents_no, page_id, page_no} or null.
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
			// The category is looked up only for a non-empty name; otherwise categoryNo stays
			// null.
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

			// Only a physical title allows matching an existing header. Without one a new number
			// is taken in the else branch.
			if (!(physicalTitle == null)) {
				if (vmPath == null) {
					params = new String[4];
					params[0] = symbolCode;
					params[1] = language;
					params[2] = contentsType;
					params[3] = physicalTitle;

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

				// For an existing header the method also checks VMRCMDPG_T for this page_no. A
				// match means the file is written again below but no new page row is added.
				if (contentsNo.equals(contentsNoNew)) {
					headerDataExist = true;

					params = new String[2];
					params[0] = contentsNo;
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

			// Category, header, page row and the file write all happen inside this transaction.
			DatabaseHelper.getInstance(context).beginTransaction();

			long nRes;
			boolean bRes;

			try {
				// A new category is inserted with MAX+1 and then selected again to learn its
				// number.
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

					query = "SELECT category_no FROM VMRCATEG_T WHERE category_cd = ? AND category_nm = ? ";

					db = DatabaseHelper.getInstance(context);
					c = db.rawQuery(query, params);
					if (c != null && c.getCount() > 0) {
						categoryNo = c.getString(c.getColumnIndex("category_no"));
					}
					if (c != null)
						c.close();
				}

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
					// The next page_id is taken from this contents number's rows in VMRCMDPG_T,
					// and the existence flag is cleared so a row is always inserted.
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

				// Outside that category the page_id is the page number itself. For example,
				// page_no "5" gives file 5.mid and page_id "5", so rescanning the same page
				// rewrites the same file.
				if( pageIdNew == null ) {
					pageIdNew = pageNo;
				}

				try {
					String fileExt = "";

					switch (vmrType) {

						case FieldDefine.VE_TYPE_MIDI: // MIDI
							fileExt = ".mid";
							break;

						default:
							break;
					}

					// Files share the history directory used by insertData, grouped by contents
					// number.
					String historyPath = context.getFilesDir().getAbsolutePath() + "/" +
							"history";

					long nLength;
					String filePath = historyPath + "/" + contentsNoNew + "/" + pageIdNew +
							fileExt;

					// Bytes are written unchanged. Otherwise the String is encoded with the
					// charset for the language, or for language 0 when the language is not
					// numeric.
					if (dataArray != null) {
						nLength = FileManager.writeByteArrayToFile(dataArray, filePath, true);

						if (nLength < 0)
							throw new Exception("file write error");
					} else {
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
					// The row is inserted only for a new page; for an existing page the file is
					// rewritten and its row is kept as stored before.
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
							// The file just written is removed when its row cannot be stored.
							FileManager.deleteFile(filePath);
							throw new Exception("db insert error");
						}

						//파트연습은 total_page를 저장된 페이지 수로 갱신한다.
						if( category != null && category.equals("파트연습") ) {

							String totalPages = null;

							// The stored pages are counted after the insert; for example, with
							// pages 1 to 3 stored, total_page becomes "3" whatever total the
							// caller passed.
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

					// The inner catch handles errors from the page and file step, so the outer
					// catch only sees failures from the category and header steps.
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
				// endTransaction runs on every path after beginTransaction.
				DatabaseHelper.getInstance(context).endTransaction();
			}

		} catch (Exception e) {
			error = true;
			Log.e(TAG, "" + e.getMessage());
		} finally {
			try {
				// The helper is closed after each call, and a failure while closing makes the
				// result null.
				DatabaseHelper.getInstance(context).close();
			} catch (Exception e) {
				error = true;
				Log.e(TAG, "" + e.getMessage());
			}
		}

		// page_id is returned separately from page_no, because in the special category they
		// differ.
		if (!error) {
			result = new String[3];

			result[0] = contentsNoNew;
			result[1] = pageIdNew;
			result[2] = pageNo;
		}

		return result;
	}




	/**
	 * 기본 mid to sqlite 인텐트
	 * 
	 * @param activity
	 * @param contents
	 * @return { contents_no, page_id, page_no }, 오류 시 null
	 */
	public String[] insertMidiData(Activity activity, TypeMidi contents) {
		// Symbol code is fixed at "01". The category code stays null unless the category name
		// matches one of the two names checked below.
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

		// The application context is used for all database and file access in this method.
		Context context = activity.getApplicationContext();

		// 선택 악보 번호
		int curPageNumber = contents.getCurPageNumber();
		// Page count and current page are read before any check and stringified unconditionally
		// below.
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
				// The category is the part of the VM path before the first "/". For example
				// "A/B/C" gives "A". A path without "/", or one that starts with "/" so the index
				// is 0, is used whole.
				int idx = strVmPath.indexOf("/");
				if (idx > 0) {
					strCategoryName = strVmPath.substring(0, idx);
				} else {
					strCategoryName = strVmPath;
				}
				
				if (strCategoryName != null) {
					// Only these two category names get code "02"; any other name keeps a null
					// code.
					if (strCategoryName.equals("복음성가") || strCategoryName.equals("파트연습")) {
						strCategoryCode = "02";
					}
				}
			}
		} catch (Exception e) {
			bError = true;
			Log.e(TAG, e.getMessage() + "");
		}

		// Any failure while deriving the category ends the call before the database is touched.
		if (bError) {
			return null;
		}

		// insert mid file
		try {
			// The file name is the physical title used for header matching; the title is the
			// fallback for the logical title.
			strPhysicalTitle = contents.getFileName();
			if (strPhysicalTitle != null) {
				strLogicalTitle = strPhysicalTitle;
			}
			
			strPageName = contents.getTitle();
			if (strLogicalTitle == null) {
				strLogicalTitle = strPageName;
			}

			// Without any title the else branch throws, the outer catch records the error and the
			// method returns null.
			if (strLogicalTitle != null) {

				strCopyright = contents.getCopyRight();
				strTotPage = Integer.toString(totalPageCount);
				strPageNo = Integer.toString(curPageNumber);
				strPart = contents.getMidiPart();
				strLyric = contents.getLyrics();

				// 경배와찬양 0번 페이지는 하늘의 기쁨 악보로 매핑
				if (strPageNo.equals("0") && strPhysicalTitle != null) {
					// Only page "0" of this one physical title is remapped. Each recognised page
					// name sets a fixed page number and sometimes a new page name, so "오직 예수"
					// becomes page "214" with its name unchanged. An unrecognised name keeps page
					// "0" with only the title switched. If the title is null, equals throws and
					// the outer catch returns null.
					if (strPhysicalTitle.equals("경배와찬양")) {
						strPhysicalTitle = "하늘의 기쁨";
						strLogicalTitle = strPhysicalTitle;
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

				// MIDI must come as bytes; null aborts before any query.
				dataArray = contents.getMidiData();
				if (dataArray == null) {
					throw new Exception("midi data is null");
				}

				try {

					// Same category lookup as the parameter-driven variant; a missing row is
					// inserted later inside the transaction.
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

					// The VM path doubles as physical path, so it is part of the header match.
					strPhysicalPath = strVmPath;
					if (strPhysicalTitle == null) {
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
						// The equal-numbers test below decides between updating an existing header
						// and inserting a new one.
						cursor = DatabaseHelper.getInstance(context).rawQuery(strQuery, arrParam);
						if (cursor != null && cursor.getCount() >= 1) {
							strContentsNo = cursor.getString(cursor.getColumnIndex("contents_no"));
							strNewContentsNo = cursor.getString(cursor.getColumnIndex("new_contents_no"));
							cursor.close();
							if (strContentsNo.equals(strNewContentsNo)) {
								bTitleExist = true;

								// check exist detail page
								strQuery = "SELECT page_no, page_nm, filepath, ins_dt FROM VMRCMDPG_T "
										+ "WHERE contents_no = ? AND page_no = ? ";
								// The page check uses the page number as it stands after the
								// remapping above.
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

					// Category, header, page row and file share this transaction; any throw leaves
					// it unmarked.
					try {
						// 새 카테고리 등록
						if (bCategoryInsert) {
							// The category number is MAX+1 computed in the statement, then read
							// back by code and name.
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

						// In the "파트연습" category every scan gets a new page_id, MAX+1 for this
						// contents number, and the page-exists flag is cleared, so a new row is
						// always inserted.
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

						// In every other category the page_id is the page number, so the file name
						// is the page number plus ".mid".
						if (strPageId == null) {
							strPageId = strPageNo;
						}

						// write file
						String strExt = ".mid";
						// Example: contents 4, page_id 110 gives <filesDir>/history/4/110.mid.
						String strHistoryPath = context.getFilesDir().getAbsolutePath() + "/" + "history";
						strFilePath = strHistoryPath + "/" + strNewContentsNo + "/" + strPageId + strExt;
						long lFileSize = 0;
						if (dataArray != null) {
							lFileSize = FileManager.writeByteArrayToFile(dataArray, strFilePath, true);
							if (lFileSize < 0) {
								throw new Exception("file write error");
							}
						}
						strFilesize = Long.toString(lFileSize);

						// For a page already stored, only the file is overwritten; its row keeps
						// its earlier size and timestamp.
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
								// The file just written is removed when its row cannot be stored.
								FileManager.deleteFile(strFilePath);
								throw new Exception("db insert error");
							}

							// update total_page
							if (strCategoryName != null && strCategoryName.equals("파트연습")) {
								// After each new page in that category, total_page is set to the
								// number of stored pages; for example, a third scan sets it to
								// "3".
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

		// The returned page number may be the remapped one, for example "214" when "0" was
		// scanned.
		if (bError) {
			return null;
		} else {
			return new String[] { strNewContentsNo, strPageId, strPageNo };
		}
	}


    /**
     * Starts a player after storing. The category is derived from the VM path by the same rule
     * insertMidiData applies: "복음성가" opens ChantMidiPlayActivity, and every other case, including
     * "파트연습", opens PlayerActivity with the same three extras.
     */
    public int displayMidiData(Activity activity, TypeMidi contents) {
        int nRtn = 1; // 1=succed, 0=activity not found, -1=data error
        String strCategoryName = null;

        // 복음성가,파트연습 처리
        String strVmPath = contents.getVmPath();
        // The category is recomputed here from the same VM path and is used only to choose the
        // screen.
        if(strVmPath != null && strVmPath.length() > 0) {
            int idx = strVmPath.indexOf("/");
            if(idx > 0) {
                strCategoryName = strVmPath.substring(0,idx);
            }
            else {
                strCategoryName = strVmPath;
            }
        }
        
        String[] resultArray = insertMidiData(activity, contents);
        // A null result means nothing was stored, so no player is started.
        if(resultArray == null) nRtn = -1;
        else {
            try {
                if(strCategoryName!=null && strCategoryName.equals("복음성가")) {
                    Intent intent = new Intent(activity, ChantMidiPlayActivity.class);
                    intent.putExtra ("contents_no", resultArray[0]);
                    intent.putExtra ("page_id"   , resultArray[1]);
                    intent.putExtra ("page_no"   , resultArray[2]);
                    activity.startActivityForResult(intent,0);
                }else if(strCategoryName!=null && strCategoryName.equals("파트연습")) {
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra ("contents_no", resultArray[0]);
                    intent.putExtra ("page_id"   , resultArray[1]);
                    intent.putExtra ("page_no"   , resultArray[2]);
                    activity.startActivityForResult(intent,0);
                } else {
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra ("contents_no", resultArray[0]);
                    intent.putExtra ("page_id"   , resultArray[1]);
                    intent.putExtra ("page_no"   , resultArray[2]);
                    activity.startActivityForResult(intent,0);
                }
            } catch(ActivityNotFoundException e) {
                nRtn = 0;
                Log.e(TAG, ""+e.getMessage());
            }
        }
        return nRtn;
    }

    /**
     * Stores media bytes through insertData with the title as logical title and no physical title.
     * As a result insertData never matches an existing header and creates a new contents number on
     * every call. The bytes are read with getMidiData and saved with the .mid extension chosen for
     * VE_TYPE_MEDIA.
     */
    public String[] insertMediaData(Activity activity, TypeMedia contents) {
        String[] resultArray = null;

        String strContentsType = Integer.toString(contents.getContentsType());
        String strPhysicalTitle = null;
        String strSymbolCode = "01";
        String strLanguage = null;
        String strTotPage = "1";
        String strOrder = null;
        String strChkYn = null;
        String strPageNo = "1";
        String strCipherCode = null;
        String strCompressCode = null;
        String strCategoryCode = null;
        String strCategoryName = null;

        int nLanguage = contents.getLanguage();
        // Integer.toString never throws, so the language is always set.
        try { strLanguage = Integer.toString(nLanguage); } catch(NumberFormatException e) {}

        String strVmPath = contents.getVmPath(); //분류경로
        try {
            String strPageName = contents.getTitle();
            // Only the title is used here; a null title aborts before any write.
            String strLogicalTitle = strPageName;
            if(strLogicalTitle == null) throw new Exception("strLogicalTitle is null");
            String strCopyright = contents.getCopyRight();
            byte[] dataArray = contents.getMidiData();
            if(dataArray == null) throw new Exception("midi data is null");

            resultArray = insertData(activity.getApplicationContext(), contents.getContentsType(), strContentsType, strLanguage, strTotPage, strPageNo
                                    ,strLogicalTitle, strPhysicalTitle, strVmPath, strPageName
                                    ,strSymbolCode, strCopyright, strOrder, strChkYn, strCipherCode, strCompressCode
                                    ,strCategoryCode, strCategoryName, null, dataArray, null);
        } catch (Exception e) { Log.e(TAG, ""+e.getMessage()); }

        return resultArray;
    }

    /**
     * Returns 1 when PlayerActivity was started, 0 when it was missing and -1 when storing failed.
     */
    public int displayMediaData(Activity activity, TypeMedia contents) {
        int nRtn = 1; // 1=succed, 0=activity not found, -1=data error

        String[] resultArray = insertMediaData(activity, contents);
        if(resultArray == null) nRtn = -1;
        else {
            try {
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra ("contents_no", resultArray[0]);
                intent.putExtra ("page_id"   , resultArray[1]);
                intent.putExtra ("page_no"   , resultArray[2]);
                activity.startActivityForResult(intent,0);
            } catch(ActivityNotFoundException e) {
                nRtn    = 0;
                Log.e(TAG, ""+e.getMessage());
            }
        }

        return nRtn;
    }

    /**
     * Records a scanned URL as a header whose physical title is the URL, with one page. For
     * VE_TYPE_URL insertData writes no page file and always inserts a new header, even on a match.
     * Returns {contents_no, page_id, "1"} or null.
     */
    public String[] insertUrlData(Activity activity, int nBarcodeType, TypeUrl contents) {
        String[] resultArray = null;

        String strContentsType = Integer.toString(contents.getContentsType());
        String strSymbolCode = "01";
        String strOrder = null;
        String strChkYn = null;

        try {
            // Barcode type 1 stores symbol code "02"; every other type stores "01".
            if(nBarcodeType == 1) 		strSymbolCode 	= "02";
            int nLanguage = contents.getLanguage();
            String strLanguage = Integer.toString(nLanguage);
            String strVmPath = contents.getVmPath(); //분류경로

            String strCopyright = contents.getCopyRight();

            // A null URL aborts the store, and nothing is then opened.
            String strPhysicalTitle = contents.getUrl();
            if(strPhysicalTitle == null) throw new Exception("invalid url");
            // The title is preferred for display, and the URL is used when the title is null.
            String strLogicalTitle = contents.getTitle();
            if(strLogicalTitle == null) {
                strLogicalTitle = strPhysicalTitle;
            }

            // Page count and page number are the fixed string "1", and the category, cipher,
            // compress, payload and page_desc arguments are null.
            resultArray = insertData(activity.getApplicationContext(), contents.getContentsType(), strContentsType, strLanguage
                                    , "1", "1", strLogicalTitle, strPhysicalTitle, strVmPath, null
                                    , strSymbolCode, strCopyright, strOrder, strChkYn, null, null
                                    , null, null, null, null, null);
        } catch (Exception e) { resultArray = null; Log.e(TAG, ""+e.getMessage()); }

        return resultArray;
    }

    /**
     * Stores the URL first, then opens its path-encoded form with ACTION_VIEW. When encoding
     * yields null or an empty string nothing is started, but 1 is still returned.
     */
    public int displayUrlData(Activity activity, int nBarcodeType, TypeUrl contents) {
        int nRtn = 1; // 1=succed, 0=activity not found, -1=data error

        String[] resultArray = insertUrlData(activity, nBarcodeType, contents);
        if(resultArray == null) nRtn = -1;
        else {
            try {
                String modify = StringUtil.URLPath_Encoding(contents.getUrl());

                if(modify != null && modify.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modify));
                    // The text after the last "." is taken as the extension. For example
                    // ".../song.mp3" gives "mp3". With no "." at all, lastIndexOf is -1 and
                    // substring(0) is the whole string, which matches neither case.
                    int pos = modify.lastIndexOf(".");
                    String ext = modify.substring(pos+1);
                    // The check is case-sensitive: "mp3" and "mp4" get audio and video types,
                    // while "MP3" or any other ending keeps the plain ACTION_VIEW intent resolved
                    // by URI alone.
                    if(ext.equals("mp3")) {
                        intent.setDataAndType(Uri.parse(modify), "audio/*");
                    }
                    else if(ext.equals("mp4")) {
                        intent.setDataAndType(Uri.parse(modify), "video/*");
                    }
                    activity.startActivity(intent);
                }
            } catch(ActivityNotFoundException e) {
                nRtn = 0;
                Log.e(TAG, ""+e.getMessage());
            }
        }

        return nRtn;
    }


    /**
     * Writes a name card to the device address book through one ContactsContract batch. An
     * existing contact with exactly this display name returns {"0"} without writing; a batch that
     * completes returns {"1"}; any failure returns null. A data row is added for every field even
     * when its value is null; only the photo is conditional.
     */
    public String[] insertContact(Activity activity, TypeNameCard contents) {
        // Save to Address Book
        String name = contents.getName();
        String phonePrivate = contents.getMobilePhoneNumber();
        String phoneCompany = contents.getTelephoneNumber();
        String faxCompany = contents.getFaxNumber();
        String emailOne = contents.getEmail();  // Email
        String strCompanyName = contents.getCompany();
        String strDeptName = contents.getDepartment();
        String strJobTitle = contents.getJopTitle(); // Job TITLE
        String strZipcode = contents.getZipCode(); // Postcode
        String strAddress = contents.getAddress();     // Address
        String strWebsite = contents.getHomepage(); // Website
        String strMemo = contents.getMemo(); // MEMO
        boolean bError = false;

        // ② 주소록 저장
        boolean bDuplicate;
        try {
            // An exception from the duplicate query is treated as failure and returns null instead
            // of writing.
            bDuplicate = isDuplicateContact(activity, name);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
        // The duplicate test compares the display name only, so different people with the same
        // name are not saved twice.
        if (bDuplicate) {
            return new String[]{"0"};
        } else {
            try {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                // Name
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED).build());
                // Every data row back-references operation 0, so RAW_CONTACT_ID is filled with the
                // id of the raw contact inserted first in the same batch.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
                // Phone
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phonePrivate)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
                // Phone2
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneCompany)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
                // Phone3
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, faxCompany)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK).build());
                // Email
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, emailOne)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
                // Company Name, Job Title
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, strCompanyName)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, strJobTitle).build());

                Resources res = activity.getResources();
                String strPackageName = activity.getPackageName();
                // The department label is looked up by resource name at run time. If it does not
                // exist, getIdentifier returns 0, getString throws Resources.NotFoundException,
                // and the method returns null without writing anything.
                int resId = res.getIdentifier("ve_common_contactDeptLabel", "string", strPackageName);
                String deptLabel = res.getString(resId);

                // Department, stored as an organization with a custom label
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM)
                        .withValue(ContactsContract.CommonDataKinds.Organization.LABEL, deptLabel)
                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, strDeptName).build());
                // Address
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, strZipcode)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, strAddress).build());
                // Website
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Website.URL, strWebsite)
                        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE).build());
                // MEMO
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
			    .withValue(ContactsContract.CommonDataKinds.Note.NOTE, strMemo).build());
                // PHOTO
                if(contents.getPhoto() != null){
                    // IS_SUPER_PRIMARY set to 1 marks this photo as the contact's default picture.
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, contents.getPhoto()).build());
                }
                // All operations are applied as one batch; a provider error throws and is turned
                // into null.
                ContentProviderResult[] result = activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                if(result==null) bError = true;
            } catch (Exception e) { bError = true; Log.e(TAG, ""+e.getMessage()); }
            if(bError) return null;
            else       return new String[]{"1"};
        }
    }

    /**
     * Checks for any contact whose DISPLAY_NAME equals the given name exactly. A null cursor
     * counts as "no duplicate", and the cursor is closed in every other case.
     */
    private boolean isDuplicateContact(Context context, String strName) {
        String[] strProjection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
        String strSelection    = ContactsContract.Contacts.DISPLAY_NAME + "=?";
        Cursor cursor          = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, strProjection, strSelection, new String[]{strName}, null );
        if (cursor == null) return false;
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public int displayContact(Activity activity, TypeNameCard contents) {
        int nRtn = 1; // 1=succed, -1=error

        try {
            Intent intent = new Intent(activity, ContactActivity.class);
            // The whole name card object goes to ContactActivity as one extra.
            intent.putExtra("contents", contents);
            activity.startActivity(intent);
        } catch(Exception e) {
            // Unlike the other display methods, any exception here, including a missing activity,
            // yields -1.
            nRtn = -1;
            Log.e(TAG, ""+e.getMessage());
        }

        return nRtn;
    }

    /**
     * Builds a calendar event from the schedule fields and inserts it into the calendar provider.
     * Returns {"1"} on completion and null when the start or end time cannot be parsed or any step
     * throws.
     */
    public String[] insertSchedule(Activity activity, TypeSchedule contents) {
        long startTime = 0;
        long endTime   = 0;
        String strTitle			= null;            // title
        String strLocation		= null;            // eventLocation
        String strDescription	= null;            // description
        boolean bAllDay			= false;           // allDay
        boolean bError			= false;

        try {
            String strLocationPost	= contents.getZipCode();           // post
            String strLocationAddr1	= contents.getAddress1();          // addr1
            String strLocationAddr2	= contents.getAddress2();          // addr2
            String strStartDateTime	= contents.getStartDateTime();     // startDateTime
            String strEndDateTime	= contents.getEndDateTime();       // stopDateTime
            String strMemo	        = contents.getMemo();              // memo

            strTitle				= contents.getTitle();
            String strNewLine       = System.getProperty("line.separator");

            // StringUtil.getDateToCalendar returning null for either time aborts the call with
            // null.
            Calendar calStTime			= StringUtil.getDateToCalendar(strStartDateTime);
            Calendar calEndTime 		= StringUtil.getDateToCalendar(strEndDateTime);
            if(calStTime == null || calEndTime == null) throw new Exception("Invalid time");
            startTime 					= calStTime.getTimeInMillis();
            endTime   					= calEndTime.getTimeInMillis();

            if(strMemo == null) strMemo = "";


            // Location is "<zip> <address1>" when a zip code exists, otherwise address1 alone. A
            // null address1 appears as the text "null" through string concatenation.
            if(strLocationPost != null) strLocation		= (strLocationPost+" "+strLocationAddr1);
            else                        strLocation		= (strLocationAddr1);

            // A non-empty second address line is placed before the memo, separated by the system
            // line separator.
            if(strLocationAddr2 != null && strLocationAddr2.length() > 0)
                strDescription			= (strLocationAddr2+strNewLine+strMemo);
            else
                strDescription			= strMemo;

            // calendar provider events uri, depending on the platform version
            String calanderEventURL	= "content://calendar/events";
            // Build.VERSION.SDK is a string and is parsed here. Version 8 and later use the
            // com.android.calendar authority; earlier versions keep the older URI.
            if(Integer.parseInt(Build.VERSION.SDK) >= 8) {
                calanderEventURL	= "content://com.android.calendar/events";
            }
            ContentResolver cr = activity.getContentResolver();
            ContentValues event = new ContentValues();
            // The event is always written to calendar_id 1, and allDay is always 0 in this method.
            event.put("calendar_id", 1);
            if(strTitle != null) event.put("title", strTitle);

            event.put("dtstart", startTime);
            event.put("dtend", endTime);
            event.put("allDay", bAllDay?1:0);
            event.put("eventLocation" , strLocation);
            event.put("description", strDescription);
            // eventTimezone is set only on SDK 14 and later, using the device default zone.
            if(Integer.parseInt(Build.VERSION.SDK) >= 14) event.put("eventTimezone", TimeZone.getDefault().getID());
            // The insert runs only on SDK 7 or 8 and later. Below 7 nothing is written, yet {"1"}
            // is still returned.
            if(Integer.parseInt(Build.VERSION.SDK) == 7 ) cr.insert(Uri.parse(calanderEventURL), event);
            if(Integer.parseInt(Build.VERSION.SDK) >= 8 ) cr.insert(Uri.parse(calanderEventURL), event);
        } catch(Exception e){
            bError = true;
            Log.e(TAG, ""+e.getMessage());
        }

        if(bError) return null;
        else       return new String[]{"1"};
    }


	
	/**
	 * Opens the calendar editor pre-filled with the schedule instead of writing it. Returns 1
	 * after the editor starts and -1 when reading fields, parsing dates or starting the editor
	 * fails.
	 */
	public int displaySchedule(Activity activity, TypeSchedule contents)
	{
		int nRtn = 1;
		String strTitle = "";
		String strLocationPost = "";
		String strLocationAddr1 = "";
		String strLocationAddr2 = "";
		String strStartDateTime = "";
		String strEndDateTime = "";
		String strMemo = "";
		int nStartYear, nStartMonth, nStartDay, nStartHour, nStartMinute;
		int nEndYear, nEndMonth, nEndDay, nEndHour, nEndMinute;
		boolean bAllDay = false;
		
		try
		{
			strTitle = contents.getTitle();
			strLocationPost = contents.getZipCode();
			strLocationAddr1 = contents.getAddress1();
			strLocationAddr2 = contents.getAddress2();
			strStartDateTime = contents.getStartDateTime();
			strEndDateTime = contents.getEndDateTime();
			strMemo = contents.getMemo();
		}
		catch (Exception e)
		{
			nRtn = -1;
			Log.e(TAG, "" + e.getMessage());
		}
		
		if( nRtn > 0 )
		{
			try {
			// A 12-character value is read as 4-digit year, 2-digit month, day, hour and minute.
			// Any other length is read as a date from its first 8 characters and makes the event
			// all-day. A value shorter than 8 characters, or null, throws and returns -1.
			if( strStartDateTime.length() == 12 )
			{
				String strStartYear = strStartDateTime.substring(0, 4);
				nStartYear = Integer.parseInt(strStartYear);
				String strStartMonth = strStartDateTime.substring(4, 6);
				nStartMonth = Integer.parseInt(strStartMonth);
				String strStartDay = strStartDateTime.substring(6, 8);
				nStartDay = Integer.parseInt(strStartDay);
				String strStartHour = strStartDateTime.substring(8, 10);
				nStartHour = Integer.parseInt(strStartHour);
				String strStartMinute = strStartDateTime.substring(10, 12);
				nStartMinute = Integer.parseInt(strStartMinute);
			}
			else
			{
				String strStartYear = strStartDateTime.substring(0, 4);
				nStartYear = Integer.parseInt(strStartYear);
				String strStartMonth = strStartDateTime.substring(4, 6);
				nStartMonth = Integer.parseInt(strStartMonth);
				String strStartDay = strStartDateTime.substring(6, 8);
				nStartDay = Integer.parseInt(strStartDay);
				bAllDay = true;
				
				nStartHour = 0;
				nStartMinute = 0;
			}
			
			// The end time follows the same rule; a date-only end also turns the event into
			// all-day, even when the start had a time.
			if( strEndDateTime.length() == 12 )
			{
				String strEndYear = strEndDateTime.substring(0, 4);
				nEndYear = Integer.parseInt(strEndYear);
				String strEndMonth = strEndDateTime.substring(4, 6);
				nEndMonth = Integer.parseInt(strEndMonth);
				String strEndDay = strEndDateTime.substring(6, 8);
				nEndDay = Integer.parseInt(strEndDay);
				String strEndHour = strEndDateTime.substring(8, 10);
				nEndHour = Integer.parseInt(strEndHour);
				String strEndMinute = strEndDateTime.substring(10, 12);
				nEndMinute = Integer.parseInt(strEndMinute);
			}
			else
			{
				String strEndYear = strEndDateTime.substring(0, 4);
				nEndYear = Integer.parseInt(strEndYear);
				String strEndMonth = strEndDateTime.substring(4, 6);
				nEndMonth = Integer.parseInt(strEndMonth);
				String strEndDay = strEndDateTime.substring(6, 8);
				nEndDay = Integer.parseInt(strEndDay);
				bAllDay = true;
				
				nEndHour = 0;
				nEndMinute = 0;
			}
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				return -1;
			}
			
			// Both calendars start from the current moment, so fields that are not set keep
			// current values. For all-day events the hour and minute stay at the current time, and
			// seconds and milliseconds are never reset.
			Calendar calStTime = Calendar.getInstance();
			Calendar calEndTime = Calendar.getInstance();
			calStTime.set(Calendar.YEAR, nStartYear);
			// Calendar months are 0-based, so the parsed month is reduced by one.
			calStTime.set(Calendar.MONTH, nStartMonth - 1);
			calStTime.set(Calendar.DAY_OF_MONTH, nStartDay);
			// All-day events keep only the date fields from the scan.
			if( !bAllDay )
			{
				calStTime.set(Calendar.HOUR_OF_DAY, nStartHour );
				calStTime.set(Calendar.MINUTE, nStartMinute);
			}
			calEndTime.set(Calendar.YEAR, nEndYear);
			calEndTime.set(Calendar.MONTH, nEndMonth - 1);
			calEndTime.set(Calendar.DAY_OF_MONTH, nEndDay);
			if( !bAllDay )
			{
				calEndTime.set(Calendar.HOUR_OF_DAY, nEndHour );
				calEndTime.set(Calendar.MINUTE, nEndMinute);
			}

	    	final long startTime = calStTime.getTimeInMillis();
			final long endTime = calEndTime.getTimeInMillis();
			
			try
			{
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("beginTime", startTime);
				intent.putExtra("endTime", endTime);
				intent.putExtra("allDay", bAllDay);
				if( strTitle != null )
				{
					intent.putExtra("title", strTitle); 
				}
				String strLocation = strLocationAddr1;
				if( strLocationPost != null )
				{
					strLocation = strLocationPost + " " + strLocationAddr1;
				}
				intent.putExtra("eventLocation", strLocation); 
				// Every line-ending style is turned into "\n". A null memo throws here and the
				// catch returns -1.
				strMemo = strMemo.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
				// A null second address line also throws here and yields -1; an empty one is
				// simply not prepended.
				if( strLocationAddr2.length() > 0 )
				{
					strMemo = strLocationAddr2 + '\n' + strMemo;
				}
				intent.putExtra("description", strMemo);
				// FLAG_ACTIVITY_NEW_TASK starts the editor in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				nRtn = -1;
				Log.e(TAG, "" + e.getMessage());
			}
		}
		
		return nRtn;
	}
	
	public int displaySermonData( Activity activity, TypeSermon contents )
	{
		int nRtn = 1;
		
		// PROJECT_TYPE 1 saves the sermon as a note page and opens NoteActivity. Other project
		// types store it in the sermon table and open the sermon viewer.
		if( DefineCode.PROJECT_TYPE == 1 )
		{
			nRtn = insertSermonDataReader(activity, contents);
		}
		else
		{
			String[] resultArray = insertSermonData(activity, contents);
			if( resultArray == null )
			{
				nRtn = -1;
			}
			else
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_MAIN);
					// The viewer is named as a string, so it is resolved at run time; if it is
					// absent, ActivityNotFoundException gives 0.
					intent.setClassName(activity, "com.brivovik.activity.worship.sermon.SermonViewActivity");
					intent.putExtra("sermon_no", resultArray[0]);
					activity.startActivityForResult(intent, 0);
				}
				catch (ActivityNotFoundException e)
				{
					nRtn = 0;
					Log.e(TAG, "" + e.getMessage());
				}
			}
		}
		
		return nRtn;
	}
	
	/**
	 * Inserts or updates a sermon row in VWSSMNTE_T, matched on church, minister, date and title.
	 * Sub type 1 stores the text as a summary file and sub type 2 as a full-text file, both under
	 * <filesDir>/worship/sermon/. It runs without a transaction and returns {sermon_no} or null.
	 */
	public String[] insertSermonData( Activity activity, TypeSermon contents )
	{
		String[] strResultArray = null;
		boolean bError = false;
		String strSermonDate = "";
		String strSermonTitle = "";
		String strBibleTitle = "";
		String strBibleVerse = "";
		String strChurchName = "";
		String strSermonUrl = "";
		String strSermonAudioUrl = "";
		String strSermonVideoUrl = "";
		String strMinisterName = null;
		int nLanguage = -1;
		String strLanguage = null;
		String strSymbolCode = "01";
		int nDayOfWeek = -1;
		String strDayOfWeek = null;
		int nSubType = -1;
		String strSermonNo = null;
		String strTextData = null;
		
		try
		{
			nLanguage = contents.getLanguage();
			strLanguage = Integer.toString(nLanguage);
			contents.getVmPath();
			contents.getCopyRight();
			nSubType = contents.getSermonType();
			strChurchName = contents.getChurchName();
			strMinisterName = contents.getMinisterName();
			strSermonDate = contents.getSermonDate();
			strSermonTitle = contents.getTitle();
			strBibleTitle = contents.getBibleVerseTitle();
			strBibleVerse = contents.getBibleVerse();
			strSermonUrl = contents.getSermonUrl();
			strSermonAudioUrl = contents.getSermonAudioUrl();
			strSermonVideoUrl = contents.getSermonVideoUrl();
			nDayOfWeek = contents.getSermonDayOfWeek();
			try
			{
				strDayOfWeek = Integer.toString(nDayOfWeek);
			}
			catch (NumberFormatException e){}
			strTextData = contents.getSermonText();
			long lFileSize;
			String[] bindData;
			
			String strSummaryPath = null;
			String strFullTextPath = null;
			String strSummarySize = null;
			String strFullTextSize = null;
			
			boolean bUpdate = false;
			boolean bInsert = false;
			String sql = "";
			// The four values bound to the match: church, minister, date and title.
			String[] bind = {"","","",""};
			// A sermon with the same church, minister, date and title is updated instead of inserted
			sql = 	"SELECT sermon_no, bible_title, bible_verse, " + 
					"sermon_url, sermon_audio_url, sermon_video_url " +
					"FROM VWSSMNTE_T " +
					"WHERE    church_nm        = ?" +
					"    AND minister_nm  = ?" +
					"    AND sermon_dt    = ?" +
					"    AND sermon_title = ?;";
			bind[0] = strChurchName;
			bind[1] = strMinisterName;
			bind[2] = strSermonDate;
			bind[3] = strSermonTitle;
			
			Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).rawQuery(sql, bind);
			// The first matching row supplies the sermon number that later updates use.
			if( cursor != null && cursor.getCount() > 0 )
			{
				bUpdate = true;
				strSermonNo = cursor.getString(cursor.getColumnIndex("sermon_no"));
				String org_bible_title = cursor.getString(cursor.getColumnIndex("bible_title"));
				String org_bible_verse = cursor.getString(cursor.getColumnIndex("bible_verse"));
				String org_sermon_url = cursor.getString(cursor.getColumnIndex("sermon_url"));
				String org_sermon_audio_url = cursor.getString(cursor.getColumnIndex("sermon_audio_url"));
				String org_sermon_video_url = cursor.getString(cursor.getColumnIndex("sermon_video_url"));
				// Fields missing from the new scan keep the stored values; for example, a scan
				// without an audio URL keeps the earlier one.
				if( strBibleTitle == null && org_bible_title != null )
				{
					strBibleTitle = org_bible_title;
				}
				if( strBibleVerse == null && org_bible_verse != null )
				{
					strBibleVerse = org_bible_verse;
				}
				if( strSermonUrl == null && org_sermon_url != null )
				{
					strSermonUrl = org_sermon_url;
				}
				if( strSermonAudioUrl == null && org_sermon_audio_url != null )
				{
					strSermonAudioUrl = org_sermon_audio_url;
				}
				if( strSermonVideoUrl == null && org_sermon_video_url != null )
				{
					strSermonVideoUrl = org_sermon_video_url;
				}
			}
			else
			{
				bInsert = true;
			}
			if( cursor != null )
			{
				cursor.close();
			}
			
			// A new sermon takes MAX(sermon_no)+1, or 1 for an empty table, and that number names
			// its text file.
			if( bInsert )
			{
				sql = 	"SELECT IFNULL( MAX( sermon_no )+1, 1 ) new_sermon_no " +
						"FROM VWSSMNTE_T";
				
				cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).rawQuery(sql, null);
				strSermonNo = cursor.getString(cursor.getColumnIndex("new_sermon_no"));
				if( cursor != null )
				{
					cursor.close();
				}
			}
			
			if( bInsert )
			{
				// Sub type 1 writes <filesDir>/worship/sermon/<sermon_no>.sum.txt. For example,
				// sermon 5 gives 5.sum.txt, and the size is stored as text.
				if( nSubType == 1 )
				{
					String strWorshipPath = activity.getFilesDir().getAbsolutePath() + "/" + "worship";
					strSummaryPath = 
							strWorshipPath + "/"
							+ "sermon" + "/"
							+ strSermonNo
							+ ".sum.txt";
					lFileSize = FileManager.writeStringWithEncoding(strSummaryPath, strTextData, DeviceInfo.getCharSet(nLanguage));
					if( lFileSize >= 0 )
					{
						strSummarySize = Long.toString(lFileSize);
					}
					else
					{
						throw new Exception("file write error");
					}
				}
				else if( nSubType == 2 )
				{
					// Sub type 2 writes <sermon_no>.full.txt instead, and other sub types write no
					// file.
					String strWorshipPath = activity.getFilesDir().getAbsolutePath() + "/" + "worship";
					strFullTextPath = 
							strWorshipPath + "/"
							+ "sermon" + "/"
							+ strSermonNo
							+ ".full.txt";
					lFileSize = FileManager.writeStringWithEncoding(strFullTextPath, strTextData, DeviceInfo.getCharSet(nLanguage));
					if( lFileSize >= 0 )
					{
						strFullTextSize = Long.toString(lFileSize);
					}
					else
					{
						throw new Exception("file write error");
					}
				}
				
				sql = 
						"INSERT INTO VWSSMNTE_T ( " + 
						"     sermon_no, " + 
						"   church_nm, " + 
						"   minister_nm, " + 
						"   language, " + 
						"   sermon_dt, " + 
						"   sermon_day, " + 
						"   sermon_title, " + 
						"   bible_title, " + 
						"   bible_verse, " + 
						"   sum_filepath, " + 
						"   sum_filesize, " + 
						"   full_filepath, " + 
						"   full_filesize, " + 
						"   sermon_url, " + 
						"   sermon_audio_url, " + 
						"   sermon_video_url, " + 
						"   sermon_memo, " + 
						"   symbology_cd, " + 
						"   ins_dt, " + 
						"   upd_dt" + 
						") " + 
					    "SELECT " + 
					    "IFNULL( MAX ( sermon_no ) + 1, 1), " + 
					    "   ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
					    "   strftime('%Y%m%d%H%M%S','now','localtime'), " + 
					    "   strftime('%Y%m%d%H%M%S','now','localtime') " + 
					    "FROM " + 
					    "VWSSMNTE_T; ";
				
				// Seventeen slots match the seventeen placeholders. Index 15 (sermon_memo) is
				// never assigned, so it is bound as null.
				bindData = new String[17];
				bindData[0] = strChurchName;
				bindData[1] = strMinisterName;
				bindData[2] = strLanguage;
				bindData[3] = strSermonDate;
				bindData[4] = strDayOfWeek;
				bindData[5] = strSermonTitle;
				bindData[6] = strBibleTitle;
				bindData[7] = strBibleVerse;
				bindData[8] = strSummaryPath;
				bindData[9] = strSummarySize;
				bindData[10] = strFullTextPath;
				bindData[11] = strFullTextSize;
				bindData[12] = strSermonUrl;
				bindData[13] = strSermonAudioUrl;
				bindData[14] = strSermonVideoUrl;
				bindData[16] = strSymbolCode;
				
				long lResult = DatabaseHelper.getInstance(activity.getApplicationContext()).insert(sql, bindData);
	    		// A failed insert removes the text file just written, chosen by sub type.
	    		if( lResult < 0 )
	    		{
	    			if( nSubType == 1 )
	    			{
	    				FileManager.deleteFile(strSummaryPath);
	    			}
	    			else if( nSubType == 2 )
	    			{
	    				FileManager.deleteFile(strFullTextPath);
	    			}
					throw new Exception("db insert error");
	    		}
			}
			else if( bUpdate )
			{
				// On update the file is rewritten under the existing number and its path and size
				// are stored again, together with the merged metadata.
				if( nSubType == 1 )
				{
					String strWorshipPath = activity.getFilesDir().getAbsolutePath() + "/" + "worship";
					strSummaryPath = 
							strWorshipPath + "/"
							+ "sermon" + "/"
							+ strSermonNo
							+ ".sum.txt";
					lFileSize = FileManager.writeStringWithEncoding(strSummaryPath, strTextData, DeviceInfo.getCharSet(nLanguage));
					if( lFileSize >= 0 )
					{
						strSummarySize = Long.toString(lFileSize);
						
						
						sql = "UPDATE VWSSMNTE_T " +
								" SET   " +
								" sum_filepath      = ?, " +
								"   sum_filesize      = ?, " +
								"   bible_title       = ?, " +
								"   bible_verse       = ?, " + 
								"   sermon_url        = ?, " + 
								"   sermon_audio_url  = ?, " + 
								"   sermon_video_url  = ?, " + 
								"   upd_dt        = strftime('%Y%m%d%H%M%S','now','localtime') " + 
								"WHERE  sermon_no  = ? ";
						String[] bindParams = {strSummaryPath, strSummarySize, strBibleTitle, strBibleVerse, strSermonUrl, strSermonAudioUrl, strSermonVideoUrl, strSermonNo};
						boolean bSuccess = DatabaseHelper.getInstance(activity.getApplicationContext()).update(sql, bindParams);
						if( !bSuccess )
						{
							FileManager.deleteFile(strSummaryPath);
							throw new Exception("db insert error");
						}
					}
					else
					{
						throw new Exception("file write error");
					}
				}
				else if( nSubType == 2 )
				{
					String strWorshipPath = activity.getFilesDir().getAbsolutePath() + "/" + "worship";
					strFullTextPath = 
							strWorshipPath + "/"
							+ "sermon" + "/"
							+ strSermonNo
							+ ".full.txt";
					lFileSize = FileManager.writeStringWithEncoding(strFullTextPath, strTextData, DeviceInfo.getCharSet(nLanguage));
					if( lFileSize >= 0 )
					{
						strFullTextSize = Long.toString(lFileSize);
						
						
						sql = "UPDATE VWSSMNTE_T " +
								" SET   " +
								" full_filepath     = ?, " +
								"   full_filesize     = ?, " +
								"   bible_title       = ?, " +
								"   bible_verse       = ?, " + 
								"   sermon_url        = ?, " + 
								"   sermon_audio_url  = ?, " + 
								"   sermon_video_url  = ?, " + 
								"   upd_dt        = strftime('%Y%m%d%H%M%S','now','localtime') " + 
								"WHERE  sermon_no = ? ";
						String[] bindParams = {strFullTextPath, strFullTextSize, strBibleTitle, strBibleVerse, strSermonUrl, strSermonAudioUrl, strSermonVideoUrl, strSermonNo};
						boolean bSuccess = DatabaseHelper.getInstance(activity.getApplicationContext()).update(sql, bindParams);
						if( !bSuccess )
						{
							FileManager.deleteFile(strFullTextPath);
							throw new Exception("db insert error");
						}
					}
					else
					{
						throw new Exception("file write error");
					}
				}
				else
				{
					// Sub types other than 1 and 2 refresh only the metadata and URLs, with no
					// file.
					sql = "UPDATE VWSSMNTE_T " +
							" SET   " +
							" bible_title       = ?, " +
							"   bible_verse       = ?, " + 
							"   sermon_url        = ?, " + 
							"   sermon_audio_url  = ?, " + 
							"   sermon_video_url  = ?, " + 
							"   upd_dt        = strftime('%Y%m%d%H%M%S','now','localtime') " + 
							"WHERE  sermon_no = ? ";
					String[] bindParams = {strBibleTitle, strBibleVerse, strSermonUrl, strSermonAudioUrl, strSermonVideoUrl, strSermonNo};
					boolean bSuccess = DatabaseHelper.getInstance(activity.getApplicationContext()).update(sql, bindParams);
					if( !bSuccess )
					{
						throw new Exception("db insert error");
					}
				}
			}
		}
		catch (Exception e) 
		{
			bError = true;
			Log.e(TAG, "" + e.getMessage());
    	}
		
		// Only the sermon number is returned; the viewer looks up the rest.
		if( !bError )
		{
			strResultArray = new String[1];
			strResultArray[0] = strSermonNo;
		}
		
		return strResultArray;
	}


	

	/**
	 * Formats the sermon as labelled plain text, stores it as a note page through insertData
	 * (saved as .txt for the sermon type), then opens NoteActivity with the same text and
	 * contents_type 25. Returns 1, 0 for a missing screen or -1 for a storage failure.
	 */
	public int insertSermonDataReader( Activity activity, TypeSermon contents ) {
		int nRtn = 1;
		
		// contents table
		String		strContentsType = Integer.toString( contents.getContentsType() );
		String		strLogicalTitle = null; 
		String		strPhysicalTitle = null; 
		String		strSymbolCode = "01";
		String		strCopyright = null; 
		
		// page table
		String		strTotPage = "1"; 
		String		strOrder = null; 
		String		strChkYn = null;
		String		strPageNo = "1";
		String 		strCipherCode = null;	// 암호화코드
		String 		strCompressCode = null;	// 압축코드
		
		// category_content table
		String		strCategoryCode = null;
		String		strCategoryName = null;

		String		strContentsData = "";
		
		String[] answerArray = null;
		try {
			int nLanguage = contents.getLanguage();
			String strLanguage = Integer.toString( nLanguage );
			String strVmPath = contents.getVmPath();
			strCopyright = contents.getCopyRight();
			
			int nSubType = contents.getSermonType();
			
			String strChurchName = contents.getChurchName();
			String strMinisterName = contents.getMinisterName();
			String strDate = contents.getSermonDate();
			String strSermonTitle = contents.getTitle();
			String strBibleTitle = contents.getBibleVerseTitle();
			String strBibleVerse = contents.getBibleVerse();
			contents.getSermonUrl();

			int nDayOfWeek = contents.getSermonDayOfWeek();
			
			try {
				Integer.toString( nDayOfWeek );
			}
			catch( NumberFormatException e ) {}
			
			String strSermonText = contents.getSermonText(); 
			

    		Resources res = activity.getResources();
    		String pkgName = activity.getPackageName();
			
    		int string_id = -1;
    		
    		// Labels are found by resource name in the app package, so each one can be renamed in
    		// resources without changing this code.
    		string_id = res.getIdentifier("ve_common_sermon_church", "string", pkgName);
    		int church_label = string_id;

    		string_id = res.getIdentifier("ve_common_sermon_minister", "string", pkgName);
    		int minister_label = string_id; 

    		string_id = res.getIdentifier("ve_common_sermon_date", "string", pkgName);
    		int date_label = string_id; 

    		string_id = res.getIdentifier("ve_common_sermon_title", "string", pkgName);
    		int title_label = string_id; 
    		
    		string_id = res.getIdentifier("ve_common_sermon_bibletitle", "string", pkgName);
    		int bibletitle_label = string_id; 
    		
    		string_id = res.getIdentifier("ve_common_sermon_surmary", "string", pkgName);
    		int surmary_label = string_id; 
    		
    		string_id = res.getIdentifier("ve_common_sermon_fulltext", "string", pkgName);
    		int fulltext_label = string_id; 

    		// Each line has the form "label : value". A null value appears as the text "null"
    		// through string concatenation.
    		strContentsData = ResourceChecker.getResString(activity.getResources(), church_label ) + " : " + strChurchName
    				+ "\n"
    				+ ResourceChecker.getResString(activity.getResources(), minister_label ) + " : " + strMinisterName
    				+ "\n"
    				+ ResourceChecker.getResString(activity.getResources(), date_label ) + " : " + strDate
    				+ "\n"
    				+ ResourceChecker.getResString(activity.getResources(), title_label ) + " : " + strSermonTitle
    				+ "\n"
    				+ ResourceChecker.getResString(activity.getResources(), bibletitle_label ) + " : " + strBibleTitle
    				+ "\n";
    		strContentsData += strBibleVerse + "\n";
    		strContentsData += "\n";
    		strContentsData += "\n";
    		String strSurmary = "";
    		// Sub type 1 uses the summary label, sub type 2 the full-text label, and any other sub
    		// type reuses the bible-title label.
    		if( nSubType == 1 ) {
    			strSurmary = ResourceChecker.getResString(activity.getResources(), surmary_label );
    		}
    		else if( nSubType == 2 ) {
    			strSurmary = ResourceChecker.getResString(activity.getResources(), fulltext_label );
    		}
    		else {
    			strSurmary = ResourceChecker.getResString(activity.getResources(), bibletitle_label );
    		}
    			
    		// Only sub types 1 and 2 get a bracketed section heading before the sermon text.
    		if( nSubType == 1 || nSubType == 2 ) {
      			strContentsData += "[";
      			strContentsData += strSurmary;
      			strContentsData += "]";
      			strContentsData += "\n";
    		}
    		strContentsData += strSermonText;
    		
    		// After concatenation the text is never null, and every line-ending style becomes
    		// "\n".
    		if( strContentsData != null )
    			strContentsData = strContentsData.replaceAll( "(\r\n|\r|\n|\n\r)", "\n" );
    		else
    			strContentsData = "";

    		
    		String strWriteDate = "";
    		// A date of at least 8 characters in YYYYMMDD form becomes "(YY.MM.DD)". Shorter or
    		// null dates add nothing.
    		if( strDate != null && strDate.length() >= 8 ) {
    			strWriteDate = "(" + strDate.substring( 2, 4 );
    			strWriteDate += "." + strDate.substring( 4, 6 );
    			strWriteDate += "." + strDate.substring( 6, 8 );
    			strWriteDate += ")";
    		}

			// For example "[<label>] <minister>(YY.MM.DD)". With a null physical title, insertData
			// creates a new header for each save.
			strLogicalTitle = "[" + strSurmary + "] " + strMinisterName + strWriteDate;
				
			// The sermon title is stored as page name, and the formatted text goes in as the
			// String payload.
			answerArray = insertData( activity.getApplicationContext(), contents.getContentsType(), strContentsType, strLanguage
				, strTotPage, strPageNo, strLogicalTitle, strPhysicalTitle, strVmPath, strSermonTitle, strSymbolCode, strCopyright
				, strOrder, strChkYn, strCipherCode, strCompressCode, strCategoryCode, strCategoryName
				, strContentsData, null, null );

			if( answerArray == null ) {
				nRtn = -1;
			}
		} catch( Exception e ) {
			nRtn = -1;
			Log.e( TAG, "" + e.getMessage() );
		}

		if( nRtn > 0 ) {
			try {
				Intent intent = new Intent( activity, NoteActivity.class );
				intent.putExtra( "contents_no", answerArray[0] );
				intent.putExtra( "page_id", answerArray[1] );
				intent.putExtra( "page_no", answerArray[2] );
				intent.putExtra( "copyright", strCopyright );
				intent.putExtra( "logical_title", strLogicalTitle );
				intent.putExtra( "Contents", strContentsData );
				intent.putExtra( "contents_type", 25 );

				activity.startActivityForResult( intent, 0 );
			}
			catch( ActivityNotFoundException e ) {
				nRtn = 0;
				Log.e( TAG, "" + e.getMessage() );
			}
		}

		return nRtn;
	}

	public int displayPrayerData( Activity activity, TypePrayerCard contents ) {
    	
		int nRtn = 1;
    	
		// PROJECT_TYPE 1 stores the card as a note page; other project types store it in the
		// prayer card tables.
		if( DefineCode.PROJECT_TYPE == 1 ) {
			nRtn = insertPrayerDataReader( activity, contents );
		}
		else {
			nRtn = insertPrayerData( activity, contents );
		}

		return nRtn;
	}
	
	/**
	 * Stores a prayer card in VWSPEPCD_T (sub type 1) or VWSORPCD_T (any other sub type) under the
	 * next card number, then opens the prayer viewer. It runs without a transaction. Any failure,
	 * including a null cursor, returns -1 without logging.
	 */
	public int insertPrayerData( Activity activity, TypePrayerCard contents ) {
		int nRtn = 1;
		
		// 실제 기도카드 데이터는 VWSPEPCD_T, VWSORPCD_T 에 입력됨.
		
		// prayercard_t insert variable
		String		strSymbolCode = "01";
		String		strName = null;
		String		strChurchName = null;
		String		strDepartment = null;
		String		strBabyName = null;
		String		strOrgName = null;
		String		strSubType = null;	// subtype = 1(개인), 그 외(단체)

		String		strNewPrayerCardNo = null;
		
		try {
			int nLanguage = contents.getLanguage();
			String strLanguage = Integer.toString( nLanguage );
			String strWriteDate = contents.getWriteDateTime();
			
			int nSubType = contents.getPrayerSubType();
			strSubType = Integer.toString( nSubType );
			String strPrayer = contents.getPrayerText();
			
			// Name, church, department and baby name are read only for sub type 1; other sub types
			// read only the organization name.
			if( nSubType == 1 ) {
				strName = contents.getPrayerName();
				strChurchName = contents.getChurchName();
				strDepartment = contents.getDepartment();
				strBabyName = contents.getBabyChristianName();
			}
			else {
				strOrgName = contents.getOrganiztionName();
			}
			
			String strSql = "";
    		
    		// Each table has its own numbering: MAX(prayercard_no)+1, or 1 when the table is
    		// empty.
    		if( nSubType == 1 )
    			strSql = "SELECT IFNULL( MAX( prayercard_no )+1, 1 ) new_prayercard_no FROM VWSPEPCD_T";
    		else
    			strSql = "SELECT IFNULL( MAX( prayercard_no )+1, 1 ) new_prayercard_no FROM VWSORPCD_T";
    		
    		// The number is read first and inserted explicitly below, because the viewer needs it
    		// as an extra.
    		Cursor dbCursor = DatabaseHelper.getInstance( activity.getApplicationContext() ).rawQuery( strSql, null );
			strNewPrayerCardNo = dbCursor.getString( dbCursor.getColumnIndex( "new_prayercard_no" ) );
			dbCursor.close();
			
			String[] bind = null;
			
			if( nSubType == 1 ) {
				strSql = "INSERT INTO VWSPEPCD_T ("
						+ "    language, "
						+ "    prayercard_no, "
						+ "    christian_nm, "
						+ "    church_nm, "
						+ "    department, "
						+ "    prayer, "
						+ "    baby_christian_nm, "
						+ "    symbology_cd, "
						+ "    write_dt, "
						+ "    ins_dt "
						+ ") "
						+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?,    strftime('%Y%m%d%H%M%S','now','localtime'));";
				bind = new String[] { strLanguage, strNewPrayerCardNo, strName, strChurchName, strDepartment, strPrayer, strBabyName, strSymbolCode, strWriteDate };
			}
			else {
				strSql = "INSERT INTO VWSORPCD_T ("
						+ "    language, "
						+ "    prayercard_no, "
						+ "    organ_nm, "
						+ "    prayer, "
						+ "    symbology_cd, "
						+ "    write_dt, "
						+ "    ins_dt"
						+ ") "
						+ "VALUES (?, ?, ?, ?, ?, ?,    strftime('%Y%m%d%H%M%S','now','localtime'));";
				bind = new String[] { strLanguage, strNewPrayerCardNo, strOrgName, strPrayer, strSymbolCode, strWriteDate };
			}
			
			// A negative id from the helper counts as a failed insert.
			long id = DatabaseHelper.getInstance( activity.getApplicationContext() ).insert( strSql, bind );
			if( id < 0 ) {
				throw( new Exception( "db insert error" ) ); 
			}
		} catch( Exception e ) {
			nRtn = -1;
		}

		// 기도카드로 이동
		if( nRtn > 0 ) {
			try {
				
				Intent intent = new Intent( Intent.ACTION_MAIN );
				// The viewer is named as a string and receives the card number and the sub type as
				// strings.
				intent.setClassName( activity, "com.brivovik.activity.worship.prayer.PrayerViewActivity" );

				intent.putExtra( "prayercard_no", strNewPrayerCardNo );
				intent.putExtra( "sub_type", strSubType );

				activity.startActivityForResult( intent, 0 );
			}
			catch( ActivityNotFoundException e ) {
				nRtn = 0;	
			}
		}

		return nRtn;
	}

	/**
	 * 기도카드를 Notebook에 저장
	 */
	public int insertPrayerDataReader( Activity activity, TypePrayerCard contents ) {
		// Formats the prayer card as labelled text, stores it as a note page through insertData,
		// and opens NoteActivity with contents_type 26. Returns 1, 0 or -1 like the other
		// note-based display paths.
		int nRtn = 1;
		
		// contents table
		String		strContentsType = Integer.toString( contents.getContentsType() );
		String		strLogicalTitle = null; 
		String		strPhysicalTitle = null; 
		String		strSymbolCode = "01";
		String		strCopyright = null; 
		
		// page table
		String		strTotPage = "1"; 
		String		strOrder = null; 
		String		strChkYn = null;
		String		strPageNo = "1";
		String 		strCipherCode = null;	// 암호화코드
		String 		strCompressCode = null;	// 압축코드
		
		// category_content table
		String		strCategoryCode = null;
		String		strCategoryName = null;

		String		strPrayerData = null;
		
		// prayercard_t insert variable
		String		strName = null;
		String		strChurchName = null;
		String		strDepartment = null;
		String		strBabyName = null;
		String		strOrgName = null;
		
		String[] answerArray = null;
		
		try {
			int nLanguage = contents.getLanguage();
			String strLanguage = Integer.toString( nLanguage );
			String strVmPath = contents.getVmPath();
			strCopyright = contents.getCopyRight();
			String strWriteDate = contents.getWriteDateTime();
			
			int nSubType = contents.getPrayerSubType();
			String strPrayer = contents.getPrayerText();
			
			if( nSubType == 1 ) {
				strName = contents.getPrayerName();
				strChurchName = contents.getChurchName();
				strDepartment = contents.getDepartment();
				strBabyName = contents.getBabyChristianName();
			}
			else {
				strOrgName = contents.getOrganiztionName();
			}
			
    		String strWriteDateDesc = "";
    		// A write date of at least 8 characters in YYYYMMDD form becomes "(YY.MM.DD)"; shorter
    		// or null dates add nothing.
    		if( strWriteDate != null && strWriteDate.length() >= 8 ) {
    			strWriteDateDesc = "(" + strWriteDate.substring( 2, 4 );
    			strWriteDateDesc += "." + strWriteDate.substring( 4, 6 );
    			strWriteDateDesc += "." + strWriteDate.substring( 6, 8 );
    			strWriteDateDesc += ")";
    		}

    		
    		Resources res = activity.getResources();
    		String pkgName = activity.getPackageName();
			
    		int string_id = -1;
    		
    		string_id = res.getIdentifier("ve_common_prayer_title", "string", pkgName);
    		int prayer_label = string_id;

    		string_id = res.getIdentifier("ve_common_prayer_name", "string", pkgName);
    		int name_label = string_id;

    		string_id = res.getIdentifier("ve_common_prayer_church", "string", pkgName);
    		int church_label = string_id;

    		string_id = res.getIdentifier("ve_common_prayer_department", "string", pkgName);
    		int department_label = string_id;

    		string_id = res.getIdentifier("ve_common_prayer_topic", "string", pkgName);
    		int topic_label = string_id;

    		string_id = res.getIdentifier("ve_common_prayer_babyname", "string", pkgName);
    		int babyname_label = string_id;
    		
    		string_id = res.getIdentifier("ve_common_prayer_orgname", "string", pkgName);
    		int orgname_label = string_id;

    		// The title is the bracketed prayer label followed by the person's name for sub type
    		// 1, or the organization name otherwise.
    		if( nSubType == 1 )
        		strLogicalTitle = "[" + ResourceChecker.getResString(activity.getResources(), prayer_label ) + "] " + strName + strWriteDateDesc;
    		else
        		strLogicalTitle = "[" + ResourceChecker.getResString(activity.getResources(), prayer_label ) + "] " + strOrgName + strWriteDateDesc;
    		
    		// Personal cards list name, church, department, topic, prayer and baby name with blank
    		// lines between them; null values appear as "null".
    		if( nSubType == 1 ) {
	    		strPrayerData = ResourceChecker.getResString(activity.getResources(), name_label ) + " : " + strName
	    				+ "\n"
	    				+ "\n"
	    				+ ResourceChecker.getResString(activity.getResources(), church_label ) + " : " + strChurchName
	    				+ "\n"
	    				+ "\n"
	    				+ ResourceChecker.getResString(activity.getResources(), department_label ) + " : " + strDepartment
	    				+ "\n"
	    				+ "\n"
	    				+ ResourceChecker.getResString(activity.getResources(), topic_label )
	    				+ "\n"
	    				+ strPrayer
	    				+ "\n"
	    				+ "\n"
	    				+ ResourceChecker.getResString( activity.getResources(), babyname_label )
	    				+ "\n"
	    				+ strBabyName;
    		}
    		else {
	    		strPrayerData = ResourceChecker.getResString(activity.getResources(), orgname_label ) + " : " + strOrgName
	    				+ "\n"
	    				+ "\n"
	    				+ ResourceChecker.getResString(activity.getResources(), topic_label )
	    				+ "\n"
	    				+ strPrayer;
    		}	
    		
    			
    		// Line endings are normalised to "\n" before storing and before the note screen
    		// receives the text.
    		if( strPrayerData != null )
    			strPrayerData = strPrayerData.replaceAll( "(\r\n|\r|\n|\n\r)", "\n" );
    		else
    			strPrayerData = "";
			
			// The logical title is also passed as page name, and the physical title is null, so
			// each save gets a new header.
			answerArray = insertData( activity.getApplicationContext(), contents.getContentsType(), strContentsType, strLanguage
				, strTotPage, strPageNo, strLogicalTitle, strPhysicalTitle, strVmPath, strLogicalTitle, strSymbolCode, strCopyright
				, strOrder, strChkYn, strCipherCode, strCompressCode, strCategoryCode, strCategoryName
				, strPrayerData, null, null );

			if( answerArray == null ) {
				nRtn = -1;
			}
		} catch( Exception e ) {
			nRtn = -1;
		}

		if( nRtn > 0 ) {
			try {
				Intent intent = new Intent( activity, NoteActivity.class );
				intent.putExtra( "contents_no", answerArray[0] );
				intent.putExtra( "page_id", answerArray[1] );
				intent.putExtra( "page_no", answerArray[2] );
				intent.putExtra( "copyright", strCopyright );
				intent.putExtra( "logical_title", strLogicalTitle );
				intent.putExtra( "Contents", strPrayerData );
				intent.putExtra( "contents_type", 26 );

				activity.startActivityForResult( intent, 0 );
			}
			catch( ActivityNotFoundException e ) {
				nRtn = 0;	
			}
		}
		
		return nRtn;
	}
	
	public int displayQtData( Activity activity, TypeQuietTime contents ) {
		int nRtn = 1;
		
		// PROJECT_TYPE 1 saves the QT as a formatted note; other project types use the QT page
		// table and the QT viewer.
		if( DefineCode.PROJECT_TYPE == 1 ) {
			nRtn = insertQtDataReader( activity, contents );
		}
		else {
			nRtn = insertQtData( activity, contents );
		}

		return nRtn;
	}
	
	/**
	 * Reads the QT fields, stores them through the private insertQtData into VMRCQTPG_T with the
	 * explanation text as a file, then opens the QT viewer. Returns 1, 0 for a missing viewer or
	 * -1 when storing fails.
	 */
	public int insertQtData( Activity activity, TypeQuietTime contents ) {
		int nRtn = 1;
		
		// contents table
		String		strContentsType = Integer.toString( contents.getContentsType() );
		String		strLogicalTitle = null; 
		String		strSymbolCode = "01";
		String		strCopyright = null; 
		
		// page table
		String		strOrder = null; 
		String		strChkYn = null;
		
		String[] answerArray = null;
		
		try {
			int nLanguage = contents.getLanguage();
			String strLanguage = Integer.toString( nLanguage );
			String strVmPath = contents.getVmPath();
			strCopyright = contents.getCopyRight();
			
			// The file name is preferred as logical title and the title used as fallback; with
			// neither the method stops with -1.
			String strPhysicalTitle = contents.getFileName();
			if( strPhysicalTitle != null )
				strLogicalTitle = strPhysicalTitle;
			
			String strPageName = contents.getTitle();
			if( strLogicalTitle == null ) strLogicalTitle = strPageName;
			
			if( strLogicalTitle == null ) {
				throw( new Exception( "strLogicalTitle is null" ) );
			}
			
			int totalPageCount = contents.getTotalPageCount();
			String strTotPage = "1";
			try {
				strTotPage = Integer.toString( totalPageCount );
			}
			catch( Exception e ) {}
			
			int curPageNumber = contents.getCurPageNumber();
			String strPageNo = "1";
			try {
				strPageNo = Integer.toString( curPageNumber );
			}
			catch( Exception e ) {};

			String strReadDay = contents.getQtDay();
			
			int nHymnNo = contents.getHymnNumber();
			String strHymnNo = "";
			// Hymn numbers below 1 are stored as an empty string instead of "0".
			if( nHymnNo < 1 ) {
				strHymnNo = "";
			}
			else {
				try {
					strHymnNo = Integer.toString( nHymnNo );
				}
				catch( Exception e ) {};
			}
			String strHymnTitle = contents.getHymnTitle();
			
			String strBibleTitle = contents.getBibleVerseTitle();
			String strBibleVerse = contents.getBibleVerse();
			// A null bible verse throws here and the call returns -1.
			strBibleVerse = strBibleVerse.replaceAll( "(\r\n|\r|\n|\n\r)", "\n" );

			String strTextData = contents.getTextData();

			// A null explanation becomes "", so the private store always takes its String path.
			if( strTextData != null )
				strTextData = strTextData.replaceAll( "(\r\n|\r|\n|\n\r)", "\n" );
			else
				strTextData = "";
			
			// The byte array argument is null here; the text is written as a file with the
			// language charset.
			answerArray = insertQtData( activity.getApplicationContext(), contents.getContentsType(), strContentsType, strLanguage
				, strTotPage, strPageNo, strLogicalTitle, strPhysicalTitle, strVmPath, strPageName, strSymbolCode, strCopyright
				, strOrder, strChkYn, strReadDay, strHymnNo, strHymnTitle, strBibleTitle, strBibleVerse, strTextData, null );

			if( answerArray == null ) {
				nRtn = -1;
			}
		} catch( Exception e ) {
			nRtn = -1;
		}

		if( nRtn > 0 ) {
			// 큐티카드로 이동
			try {
				Intent intent = new Intent( Intent.ACTION_MAIN );
				intent.setClassName( activity, "com.brivovik.activity.worship.qt.QtViewActivity" );
				// FLAG_ACTIVITY_CLEAR_TOP: if the QT viewer is already in the task, the activities
				// above it are removed.
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

				// "seq" is always "1", and the three stored identifiers follow.
				intent.putExtra( "seq", "1" );
				intent.putExtra( "contents_no", answerArray[0] ); // string content_id
				intent.putExtra( "page_id", answerArray[1] ); // string page_id
				intent.putExtra( "page_no", answerArray[2] ); // string page_no
				activity.startActivityForResult( intent, 0 );
			}
			catch( ActivityNotFoundException e ) {
				nRtn = 0;	
			}
		}
								
		return nRtn;
	}



    /**
     * Builds a labelled text from the QT fields, stores it as a page through insertData, and opens
     * NoteActivity with contents_type 27. Returns 1, 0 for a missing screen or -1 when storing
     * fails.
     */
    public int insertQtDataReader( Activity activity,  TypeQuietTime contents )
    {
        int nRtn = 1;
        String strContentsType = Integer.toString(contents.getContentsType());
        String strSymbolCode = "01";
        String strVmPath = null;
        String strCopyright = null;
        String strLogicalTitle = null;
        String strPhysicalTitle = null;
        String strPageName = "";
        String strOrder = null;
        String strChkYn = null;
        String strTotPage = "1";
        String strPageNo = "1";
        String strReadDay = null;
        String strCipherCode = null;
        String strCompressCode = null;
        String strCategoryCode = null;
        String strCategoryName = null;
        String strHymNo = "";
        String strQtData = null;

        String[] resultArray = null;

        try
        {
            int nLanguage = contents.getLanguage();
            String strLanguage = Integer.toString(nLanguage);
            strVmPath = contents.getVmPath();
            strCopyright = contents.getCopyRight();
            strPhysicalTitle = contents.getFileName();
            // The file name is preferred, otherwise the title, and with neither the method throws
            // before storing.
            strLogicalTitle = ( ( strPhysicalTitle != null ) ? strPhysicalTitle : strLogicalTitle );
            strPageName = contents.getTitle();
            strLogicalTitle = ( ( strLogicalTitle != null ) ? strLogicalTitle : strPageName );

            if (strLogicalTitle == null)
            {
                throw new Exception("strLogicalTitle is null");
            }

            // The fallbacks of "1" set in the declarations remain the values used when nothing
            // replaces them.
            try{ strTotPage = Integer.toString(contents.getTotalPageCount()); } catch(Exception e){}
            try{ strPageNo = Integer.toString(contents.getCurPageNumber()); } catch(Exception e){}

            strReadDay = contents.getQtDay();
            int nHymnNo = contents.getHymnNumber();
            // Hymn numbers below 1 leave an empty number, so the hymn line then starts with a
            // space before the title.
            if ( nHymnNo < 1 ) strHymNo = "";
            else try{ strHymNo = Integer.toString(nHymnNo); } catch(Exception e){}

            String strHymnTitle = contents.getHymnTitle();
            String strBibleTitle = contents.getBibleVerseTitle();
            String strBibleVerse = contents.getBibleVerse();
            // A null bible verse throws here and makes the result -1.
            strBibleVerse = strBibleVerse.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
            String strTextData = contents.getTextData();
            strTextData = strTextData != null ? strTextData.replaceAll("(\r\n|\r|\n|\n\r)", "\n"): "";

            Resources resources = activity.getResources();
            String strPackageName = activity.getPackageName();

            int nStringQt_date = resources.getIdentifier("ve_common_qt_date", "string", strPackageName);
            int nStringQt_title = resources.getIdentifier("ve_common_qt_title", "string", strPackageName);
            int nStringQt_bibletitle = resources.getIdentifier("ve_common_qt_bibletitle", "string", strPackageName);
            int nStringQt_hymn = resources.getIdentifier("ve_common_qt_hymn", "string", strPackageName);
            int nStringQt_bibleverse = resources.getIdentifier("ve_common_qt_bibleverse", "string", strPackageName);
            int nStringQt_explanation = resources.getIdentifier("ve_common_qt_explanation", "string", strPackageName);

            // Each section is "label : value" or a label followed by its text on the next line,
            // with blank lines between sections; null fields appear as "null".
            strQtData = ResourceChecker.getResString(activity.getResources(), nStringQt_date) + " : " + strReadDay + "\n"
                        + "\n" + ResourceChecker.getResString(activity.getResources(), nStringQt_title) + " : " +  strPageName + "\n"
                        + "\n" + ResourceChecker.getResString(activity.getResources(), nStringQt_bibletitle) + " : " + strBibleTitle + "\n"
                        + "\n" + ResourceChecker.getResString(activity.getResources(), nStringQt_hymn) + " : " + strHymNo + " " + strHymnTitle + "\n"
                        + "\n" + ResourceChecker.getResString(activity.getResources(), nStringQt_bibleverse) + "\n" + strBibleVerse + "\n"
                        + "\n" + ResourceChecker.getResString(activity.getResources(), nStringQt_explanation) + "\n" +strTextData;

            resultArray = insertData( activity.getApplicationContext(), contents.getContentsType(), strContentsType, strLanguage, strTotPage
                    , strPageNo, strLogicalTitle, strPhysicalTitle, strVmPath, strPageName
                    , strSymbolCode, strCopyright, strOrder, strChkYn
                    , strCipherCode, strCompressCode, strCategoryCode, strCategoryName
                    , strQtData, null, null);
            if ( resultArray == null ) nRtn = -1;
        }
        catch(Exception e)
        {
            nRtn = -1;
        }

        // 제일 마지막 작업이어야 함 (Activity로 이동 하는 것)
        if (nRtn > 0)
        {
            try
            {
                Intent intent = new Intent(activity, NoteActivity.class);
                intent.putExtra("contents_no", resultArray[0]);
                intent.putExtra("page_id", resultArray[1]);
                // The page number sent is the local value, which equals resultArray[2] because
                // insertData returns the page number it was given.
                intent.putExtra("page_no", strPageNo);
                intent.putExtra("copyright", strCopyright);
                intent.putExtra("logical_title", strLogicalTitle);
                intent.putExtra("Contents", strQtData);
                intent.putExtra("contents_type", 27);
                activity.startActivityForResult(intent, 0);
            }
            catch (ActivityNotFoundException e)
            {
                nRtn = 0;
            }
        }

        return nRtn;
    }

    /**
     * A QT version of insertData. It finds or creates the header, takes the next page_id in
     * VMRCQTPG_T (MAX+1 for each contents number), writes the text to
     * <filesDir>/worship/<contents_no>/<page_id>.txt and inserts the page row with the QT columns.
     * Each call adds a new page and no category is set. Returns {contents_no, page_id, page_no} or
     * null.
     */
    private String[] insertQtData( Context context, int nType, String strContentsType, String strLanguage, String strTotPage
            , String strPageNo, String strLogicalTitle, String strPhysicalTitle, String strPhysicalPath
            , String strPageName, String strSymbolCode, String strCopyright, String strOrder
            , String strChkYn, String strReadDay, String strHymnNo, String strHymnTitle
            , String strBibleTitle, String strBibleVerse, String strTextData, byte[] dataArray )
    {

        String strPageId = null;
        Cursor cursor = null;
        boolean bHeaderExist = false;
        String strContentsNo = null;
        String strQuery = null;
        String strNewContentsNo = null;
        String strCategoryNo = null;
        boolean bError = false;

        try
        {
            // Without a physical title the next contents number is used, so a new header is
            // inserted.
            if ( strPhysicalTitle == null )
            {
                strQuery = "SELECT IFNULL( MAX( contents_no )+1, 1 ) new_contents_no "
                        + "FROM VMRCONTM_T";
                cursor = DatabaseHelper.getInstance(context).rawQuery( strQuery, null );
                if ( cursor == null || cursor.getCount() < 1 )
                {
                    if ( cursor != null )
                    {
                        cursor.close();
                    }
                    throw new Exception( "failed select header table" );
                }
                strNewContentsNo = cursor.getString( cursor.getColumnIndex("new_contents_no") );
                cursor.close();
            }
            else
            {
                String[] selectionArgs;
                // A null path is matched with IS NULL; otherwise the path must be equal.
                if ( strPhysicalPath == null )
                {
                    selectionArgs = new String[] {
                            strSymbolCode
                            ,strLanguage
                            ,strContentsType
                            ,strPhysicalTitle
                    };

                    strQuery =
                        "SELECT a.contents_no as contents_no,"
                    +"    CASE a.cnt"
                    +"    WHEN 0 THEN b.contents_no"
                    +"    ELSE a.contents_no"
                    +"    END as new_contents_no"
                    +" FROM"
                    +"    (SELECT count(*) as cnt, IFNULL( contents_no, 0 ) as contents_no"
                    +"    FROM VMRCONTM_T"
                    +"    WHERE"
                    +"        symbology_cd = ?"
                    +"        AND language = ?"
                    +"        AND contents_type = ?"
                    +"        AND physical_title = ?"
                    +"        AND physical_path IS NULL ) as a,"
                    +"    (SELECT IFNULL( MAX(contents_no)+1, 1 ) as contents_no"
                    +"    FROM VMRCONTM_T ) as b;";
                }
                else
                {
                    selectionArgs = new String[] {
                            strSymbolCode
                            ,strLanguage
                            ,strContentsType
                            ,strPhysicalTitle
                            ,strPhysicalPath
                    };

                    strQuery =
                        "SELECT a.contents_no as contents_no,"
                            +"    CASE a.cnt"
                            +"    WHEN 0 THEN b.contents_no"
                            +"    ELSE a.contents_no"
                            +"    END as new_contents_no"
                            +" FROM"
                            +"    (SELECT count(*) as cnt, IFNULL( contents_no, 0 ) as contents_no"
                            +"    FROM VMRCONTM_T"
                            +"    WHERE"
                            +"        symbology_cd = ?"
                            +"        AND language = ?"
                            +"        AND contents_type = ?"
                            +"        AND physical_title = ?"
                            +"        AND physical_path = ? ) as a,"
                            +"    (SELECT IFNULL( MAX(contents_no)+1, 1 ) as contents_no"
                            +"    FROM VMRCONTM_T ) as b;";
                }

                cursor = DatabaseHelper.getInstance(context).rawQuery( strQuery, selectionArgs );
                if ( cursor == null || cursor.getCount() < 1 )
                {
                    if ( cursor != null )
                    {
                        cursor.close();
                    }
                    throw new Exception( "failed select header table" );
                }
                strContentsNo = cursor.getString( cursor.getColumnIndex("contents_no") );
                strNewContentsNo = cursor.getString( cursor.getColumnIndex("new_contents_no") );
                cursor.close();

                // Equal numbers mean the header exists; strNewContentsNo then carries that
                // existing number into the page steps.
                if ( strContentsNo.equals( strNewContentsNo ) )
                {
                    bHeaderExist = true;
                }
            }

            // Header, page number, file and page row share this transaction.
            DatabaseHelper.getInstance(context).beginTransaction();
            try
            {
                String[] insertionArgs;
                if ( !bHeaderExist )
                {
                    insertionArgs = new String[] {
                            strCategoryNo
                            ,strLogicalTitle
                            ,strSymbolCode
                            ,strContentsType
                            ,strPhysicalTitle
                            ,strPhysicalPath
                            ,strLanguage
                            ,strCopyright
                            ,strTotPage
                            ,strOrder
                            ,strChkYn
                    };

                    strQuery =
                        "INSERT INTO VMRCONTM_T ("
                    +"    contents_no, category_no, logical_title,"
                    +"    symbology_cd, contents_type, physical_title,"
                    +"    physical_path, language, copyright, total_page,"
                    +"    order_seq, check_yn, ins_dt, upd_dt ) "
                    +"SELECT IFNULL( MAX( contents_no )+1, 1 ),"
                    +"    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                    +"    strftime('%Y%m%d%H%M%S','now','localtime'),"
                    +"    strftime('%Y%m%d%H%M%S','now','localtime') "
                    +"FROM VMRCONTM_T ";

                    long inserted = DatabaseHelper.getInstance(context).insert( strQuery, insertionArgs );
                    if ( inserted < 0 )
                    {
                        throw new Exception("db insert error");
                    }
                }
                else
                {
                    insertionArgs = new String[] {
                            strCopyright
                            ,strContentsNo
                    };

                    strQuery =
                            "UPDATE VMRCONTM_T SET copyright = ?,"
                                    +"    upd_dt = strftime('%Y%m%d%H%M%S','now','localtime') "
                                    +"WHERE contents_no = ? ;";

                    boolean bSuccess = DatabaseHelper.getInstance(context).update( strQuery, insertionArgs );
                    if ( !bSuccess )
                    {
                        throw new Exception("db update error");
                    }
                }

                String ext = "";
                // Only VE_TYPE_QT gets ".txt"; any other type writes a file with no extension.
                switch ( nType )
                {
                    case FieldDefine.VE_TYPE_QT : ext = ".txt"; break;
                }

                String[] queryArgs = new String[] { strNewContentsNo };

                // Each contents number has its own page numbering in VMRCQTPG_T, starting at 1.
                strQuery = "SELECT IFNULL( MAX( page_id )+1, 1) page_id"
                        + " FROM VMRCQTPG_T"
                        + " WHERE contents_no = ?";

                cursor = DatabaseHelper.getInstance(context).rawQuery( strQuery, queryArgs );
                if ( cursor == null  || cursor.getCount() < 1 )
                {
                    if ( cursor != null )
                    {
                        cursor.close();
                    }
                    throw new Exception( "failed select header table" );
                }
                strPageId = cursor.getString( cursor.getColumnIndex("page_id") );
                cursor.close();

                String strWorshipPath = context.getFilesDir().getAbsolutePath()+ "/" + "worship";
                // For example, contents 9 with page 2 writes <filesDir>/worship/9/2.txt.
                String strFilePath = strWorshipPath + "/" + strNewContentsNo + "/" + strPageId + ext;
                long lFileSize;
                // Text is preferred and encoded with the language charset, or the charset for
                // language 0 when the language is not numeric; bytes are used only when the text
                // is null.
                if ( strTextData != null ){
                    int charset = 0;
                    try{
                        charset = Integer.parseInt(strLanguage);
                    }catch( NumberFormatException nfe ){
                        // not a number: language 0 is used
                    }
                    lFileSize = FileManager.writeStringWithEncoding( strFilePath, strTextData, DeviceInfo.getCharSet(charset) );
                    if ( lFileSize < 0 )
                    {
                        throw new Exception("file write error");
                    }
                }else{
                    lFileSize = FileManager.writeByteArrayToFile( dataArray, strFilePath, true );
                    if ( lFileSize < 0 )
                    {
                        throw new Exception("file write error");
                    }
                }

                String strFilesize = Long.toString( lFileSize );

                // The QT row stores the read day, hymn, bible title and verse next to the file
                // path and size; qt_memo starts as null.
                insertionArgs = new String[] {
                        strNewContentsNo
                        ,strPageId
                        ,strPageNo
                        ,strReadDay
                        ,strPageName
                        ,strHymnNo
                        ,strHymnTitle
                        ,strBibleTitle
                        ,strBibleVerse
                        ,strFilePath
                        ,strFilesize
                        , null
                };

                strQuery =
                        "INSERT INTO VMRCQTPG_T("
                                +"    contents_no, page_id, page_no, read_day, page_nm, hymn_no, "
                                +"    hymn_title, bible_title, bible_verse, filepath, filesize, qt_memo,"
                                +"    ins_dt, upd_dt )"
                                +"   VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                                +"   strftime('%Y%m%d%H%M%S','now','localtime'), strftime('%Y%m%d%H%M%S','now','localtime'));";

                // A failed insert removes the file just written before the transaction is left
                // unmarked.
                if ( DatabaseHelper.getInstance(context).insert( strQuery, insertionArgs ) < 0 )
                {
                    FileManager.deleteFile( strFilePath );
                    throw new Exception("db insert error");
                }

                DatabaseHelper.getInstance(context).setTransactionSuccessful();
            }
            catch( Exception ex )
            {
                Log.e(TAG, ""+ex.getMessage());

                bError = true;
            }
            finally
            {
                DatabaseHelper.getInstance(context).endTransaction();
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, ""+e.getMessage());

            bError = true;
        }
        finally
        {
            try { DatabaseHelper.getInstance(context).close();	} catch( Exception e ) { bError = true; Log.e(TAG, ""+e.getMessage()); }
        }

        String[] rtnArr = null;
        if ( !bError )
        {
            rtnArr = new String[] {
                    strNewContentsNo
                    ,strPageId
                    ,strPageNo
            };
        }

        return rtnArr;
    }




    /**
     * 1D 바코드 텍스트(gtin)로 상품 태그 매핑 정보를 조회하여 알맞은 화면으로 전환한다.
     * <p/>
     * 결과 값  : 1 정상, -1 데이터 없음 또는 예외 발생
     *
     * @param activity
     * @param contents
     * @return
     */
    public int displayOneDTextData(Activity activity, TypeText contents) {
        int nRtn = 1;
        boolean bExistInfo = false;

        int nCount = 0;

        // 바코드 데이터
        String strProdId = contents.getTextData();

        // A null or empty scanned text returns -1 without a query.
        if (strProdId != null && strProdId.length() > 0) {

            try {

                String strCount = null;
                String strData_cd = null;

                String query = null;
                String[] args = null;


                args = new String[]{strProdId, "1"};

                // COUNT(*) without GROUP BY returns one row even with no match, so tot_cnt reads 0
                // when the product is unknown.
                query = "SELECT COUNT(*) tot_cnt, seq_no, data_cd, data FROM VLFPRODU_T                                WHERE gtin = ? AND line_no = ? ";

                Cursor cursor = DatabaseHelper.getInstance(activity).rawQuery(query, args);

                if (cursor != null && cursor.getCount() > 0) {
                    strCount = cursor.getString(cursor.getColumnIndex("tot_cnt"));
                    strData_cd = cursor.getString(cursor.getColumnIndex("data_cd"));
                }

                if (cursor != null) {
                    cursor.close();
                }

                // If the cursor was null or empty, strCount is null, parseInt throws, and the
                // result is -1.
                nCount = Integer.parseInt(strCount);

                if (nCount > 0)
                    bExistInfo = true;

                // Every screen here is named as a string and receives the GTIN and the request
                // markers.
                if (!bExistInfo) { // 매핑정보가 없는 경우 매핑 화면으로 전환
                    Intent intent = new Intent(Intent.ACTION_MAIN);

                    intent.setClassName(activity, "com.brivovik.activity.access.prodtag.TagAddActivity");
                    intent.putExtra("PROD_REQUEST_CALL", 1);
                    intent.putExtra("gtin", strProdId);

                    activity.startActivity(intent);

                } else {        // 매핑정보가 있는 경우 데이터 코드에 맞는 보기 화면으로 전환

                    // Each code chooses a different screen class; the extras are the same apart
                    // from the order they are added in.
                    if (strData_cd != null && strData_cd.equals("02")) {

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClassName(activity, "com.brivovik.activity.access.prodtag.TagRecordActivity");

                        intent.putExtra("gtin", strProdId);
                        intent.putExtra("PROD_REQUEST_CALL", 1);
                        intent.putExtra("PROD_REQUEST_FROM", 2);

                        activity.startActivity(intent);
                    } else if (strData_cd != null && strData_cd.equals("01")) {

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClassName(activity, "com.brivovik.activity.access.prodtag.TagTextActivity");

                        intent.putExtra("gtin", strProdId);
                        intent.putExtra("PROD_REQUEST_FROM", 2);
                        intent.putExtra("PROD_REQUEST_CALL", 1);

                        activity.startActivity(intent);
                    } else if (strData_cd != null && strData_cd.equals("04")) {

                        // "04" is the code saveVoiceTag writes when it links a GTIN to a stored
                        // medicine page.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClassName(activity, "com.brivovik.activity.access.prodtag.TagLinkActivity");

                        intent.putExtra("gtin", strProdId);
                        intent.putExtra("PROD_REQUEST_FROM", 2);
                        intent.putExtra("PROD_REQUEST_CALL", 1);

                        activity.startActivity(intent);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                nRtn = -1;
            }


        } else {
            nRtn = -1;
        }

        return nRtn;
    }

    /**
     * WbXml 데이터를 서식 파일과 합쳐 DB에 저장한다.
     * <p/>
     * 저장 성공한 경우 : insertData 의 결과 배열
     * 저장 실패한 경우 : null;
     *
     * @param activity
     * @param contents
     */
    public String[] insertWbXmlData(Activity activity, TypeWbXml contents) {

        // 로지컬 타이틀
        String strLogicalTitle = null;
        // 기호 코드
        String strSymbolCode = "01";

        // 제품 메뉴 선호도
        String strOrder = null;
        // 정답 유무
        String strChkYn = null;
        // 암호화 유무
        String strCipherCode = null;
        // 압축코드
        String strCompressCode = null;
        // 분류코드(lotno)
        String strCategoryCode = null;
        // 분류명(lotname)
        String strCategoryName = null;

        // 결과 저장 배열
        String[] arrData = null;

        try {

            // 컨텐츠 타입
            String strContentsType = Integer.toString(2);

            // 컨텐츠 언어코드
            int nLanguage = contents.getLanguage();
            // The same language number selects the charset used to read the stylesheet asset.
            String strLanguage = Integer.toString(nLanguage);
            // 컨텐츠 경로 + 파일명
            String strVmPath = contents.getVmPath();
            // 컨텐츠 제공업체
            String strCopyright = "1";

            // 문서 이름
            String strTitle = contents.getDocName();

            // 페이지 제목
            String strPageName = contents.getPageName();

            //  print tag에 나온 제목
            String strPhysicalTitle = strTitle;

            // The document name is the physical title, and the page name is the fallback logical
            // title.
            if (null != strPhysicalTitle) {
                strLogicalTitle = strPhysicalTitle;
            }

            if (null == strLogicalTitle) {
                strLogicalTitle = strPageName;
            }

            if (null == strLogicalTitle) {
                throw new Exception("strLogicalTitle is null");
            }

            //컨텐츠의 총 페이지 수
            String strTotPage = contents.getTotalPageCount();

            //현재 페이지 번호
            String strPageNo = contents.getCurPageNumber();

            //포맷 파일
            String strFormatFile = new String("stylesheet/" + contents.getFormatFile());

            //포맷 데이터
            String strBindFormat = contents.getBindFormat();

            // The whole path, including the "stylesheet/" prefix, is lower-cased; for example
            // format "Menu.XML" is read from "stylesheet/menu.xml".
            String strData = FileManager.readAseetFileToString(activity, strFormatFile.toLowerCase(),
                    DeviceInfo.getCharSet(nLanguage));

            // The merged text is the payload; no byte array is passed.
            strData = contents.mergeData(strData, strBindFormat);

            // Page counts are passed exactly as the content object returns them, without the
            // numeric check the text store makes.
            arrData = insertData(activity.getApplicationContext(), contents.getContentsType(), strContentsType,
                    strLanguage, strTotPage, strPageNo, strLogicalTitle, strPhysicalTitle,
                    strVmPath, strPageName, strSymbolCode, strCopyright, strOrder, strChkYn,
                    strCipherCode, strCompressCode, strCategoryCode, strCategoryName, strData, null, null);
            if (null == arrData) {
                return null;
            }

        } catch (Exception e) {
            arrData = null;
        }

        return arrData;
    }

    /**
     * WBxml 데이터를 저장하고 노트 화면에 표시한다.
     * <p/>
     * 결과 값 : 1 - 화면 전환 성공, 0 - 화면 전환 실패,
     * -1 - 저장 실패
     *
     * @param activity
     * @param contents
     * @return
     */
    public int displayWbXmlData(Activity activity, TypeWbXml contents) {
        int nRtn = 1;

        String[] linkers;
        // A null result means nothing was stored and no screen is opened.
        linkers = insertWbXmlData(activity, contents);

        if (linkers == null) {
            nRtn = -1;
        } else {
            try {
                Intent intent;

                // The merged document is shown in the generic note screen.
                intent = new Intent(activity, NoteActivity.class);

                intent.putExtra("contents_no", linkers[0]);

                intent.putExtra("page_id", linkers[1]);
                intent.putExtra("page_no", linkers[2]);
                activity.startActivityForResult(intent, 0);
            } catch (android.content.ActivityNotFoundException e) {
                nRtn = 0;
            }
        }

        return nRtn;
    }

    /**
     * WbXml2 메뉴에 대한 정보를 DB에 저장한다.
     * 스타일 번호가 1~4 인 경우에만 저장한다.
     * <p/>
     * 저장 성공한 경우 : insertData 의 결과 배열
     * 저장 실패한 경우 : null;
     *
     * @param activity
     * @param contents
     */
    public String[] insertWbXmlDataV2(Activity activity, TypeWbXml2 contents) {

        //컨텐츠 유형
        String strContentsType = Integer.toString(contents.getContentsType());
        // 로지컬 타이틀
        String strLogicalTitle = null;
        // 기호 코드
        String strSymbolCode = "01";
        // 언어 코드
        String strLanguage = null;

        // 제품 메뉴 선호도
        String strOrder = null;
        // 정답 유무
        String strChkYn = null;
        // 암호화 유무
        String strCipherCode = null;
        // 압축코드
        String strCompressCode = null;

        // 페이지 스타일 번호
        String strPageStyleNo = null;

        // 결과 저장 배열
        String[] arrData = null;
        // The style number decides below whether anything is stored at all.
        int nStyleNo = 0;

        String strData = null;

        try {

            int nLanguage = contents.getLanguage();
            // A negative language is stored as "0".
            if (nLanguage < 0)
                nLanguage = 0;

            try {
                strLanguage = Integer.toString(nLanguage);
            } catch (NumberFormatException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            // 컨텐츠 경로 + 파일명
            String strVmPath = contents.getVmPath();

            //fileName은 컨텐츠 이름
            String strPhysicalTitle = contents.getFileName();
            // The file name is preferred, with the title as fallback; with neither the method
            // returns null.
            if (null != strPhysicalTitle) {
                strLogicalTitle = strPhysicalTitle;
            }

            // 페이지 제목
            String strTitle = contents.getTitle();

            if (null == strLogicalTitle) {
                strLogicalTitle = strTitle;
            }

            if (null == strLogicalTitle) {
                throw new Exception("strLogicalTitle is null");
            }

            // 제공업체 (사용 안함)
            contents.getCopyRight();

            // 총 페이지
            String strTotPage = Integer.toString(contents.getTotpage());

            //현재 페이지
            String strPageNo = Integer.toString(contents.getCurPage());

            // 스타일번호 (1: 스마트 가이드, 2: 맛있는 메뉴판, 3: 리플릿, 4)
            nStyleNo = contents.getStyleNo();
            // Only styles 1 to 4 are stored; any other style returns null before insertData runs.
            if (nStyleNo == 1 ||
                    nStyleNo == 2 ||
                    nStyleNo == 3 ||
                    nStyleNo == 4) {
                // The style number is stored as the page description, which insertData writes into
                // VMRCFLPG_T.
                strPageStyleNo = Integer.toString(nStyleNo);
            } else {
                return null;
            }


            arrData = insertData(activity.getApplicationContext(), contents.getContentsType(), strContentsType,
                    strLanguage, strTotPage, strPageNo, strLogicalTitle, strPhysicalTitle,
                    strVmPath, strTitle, strSymbolCode, null, strOrder, strChkYn,
                    strCipherCode, strCompressCode, null, null, strData,
                    contents.getSaveData(), strPageStyleNo);

            if (null == arrData) {
                return null;
            }

        } catch (Exception e) {
            arrData = null;
        }

        return arrData;

    }

    /**
     * WBxml2 데이터를 저장하고 스타일 번호에 맞는 화면에 표시한다.
     * <p/>
     * 결과 값 : 1 - 스마트 가이드(1), 맛있는 메뉴판(2), 리플릿(3) 화면 전환 성공,
     * 0 - 화면 전환 실패, -1 - 저장 실패 or 지원하지 않는 스타일
     *
     * @param activity
     * @param contents
     * @return
     */
    public int displayWbXmlDataV2(Activity activity, TypeWbXml2 contents) {

        // Style 4 passes insertWbXmlDataV2, so its data is already stored when this method returns
        // -1 for it.
        int nRtn = 1;

        int nStyleNo = 0;

        // 스타일번호 (1: 스마트 가이드, 2: 맛있는 메뉴판, 3: 리플릿)
        nStyleNo = contents.getStyleNo();

        String[] linkers;
        // Storing runs before the style is checked for display.
        linkers = insertWbXmlDataV2(activity, contents);

        if (linkers == null) {
            nRtn = -1;
        } else {
            try {

                Intent intent;
                String strPageStyleNo = Integer.toString(nStyleNo);

                // Style 1 opens the smart guide screen, 2 the menu board and 3 the leaflet viewer.
                if (nStyleNo == 1) {

                    intent = new Intent(activity, SmartGuideActivity.class);

                } else if (nStyleNo == 2) {

                    intent = new Intent(activity, TasteMenuBarActivity.class);

                } else if (nStyleNo == 3) {

                    intent = new Intent(activity, LeafletViewActivity.class);

                } else {
                    // Returning here skips the extras and startActivity, leaving only the stored
                    // data.
                    return -1;
                }

                // The style number also travels as "page_desc", matching the value stored by
                // insertData.
                intent.putExtra("page_desc", strPageStyleNo);
                intent.putExtra("contents_no", linkers[0]);
                intent.putExtra("page_id", linkers[1]);
                intent.putExtra("page_no", linkers[2]);
                intent.putExtra("CALLER", "SCAN");

                // Started with startActivity, so the calling screen does not receive a result.
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                nRtn = 0;
            }
        }

        return nRtn;
    }

    /**
     * G4C 발급문서 데이터를 서식 파일과 합쳐 DB에 저장한다.
     * <p/>
     * 저장 성공한 경우 : insertData 의 결과 배열
     * 저장 실패한 경우 : null
     *
     * @param activity
     * @param contents
     * @return
     */
    public String[] insertG4CData(Activity activity, TypeG4C contents) {

        // 로지컬 타이틀
        String strLogicalTitle = null;
        // 언어 코드
        String strLanguage = null;
        // 기호 코드
        String strSymbolCode = "01";

        // 제품 메뉴 선호도
        String strOrder = null;
        // 정답 유무
        String strChkYn = null;
        // 암호화 유무
        String strCipherCode = null;
        // 압축코드
        String strCompressCode = null;
        // 분류코드(lotno)
        String strCategoryCode = null;
        // 분류명(lotname)
        String strCategoryName = null;

        // 결과 저장 배열
        String[] arrData = null;

        try {

            // 컨텐츠 타입
            String strContentsType = Integer.toString(2);

            // 컨텐츠 언어코드
            int nLanguage = contents.getLanguage();
            // The language picks the charset for reading the stylesheet and for mergeData.
            strLanguage = Integer.toString(nLanguage);

            // 컨텐츠 경로 + 파일명
            String strVmPath = contents.getVmPath();

            // 컨텐츠 제공업체
            String strCopyright = "1";

            // g4c 문서코드
            String strDocCode = contents.getDocCode();

            // 문서 확인번호
            String strDocConfirmNo = contents.getDocConfirmNo();

            //  print tag에 나온 제목
            String strPhysicalTitle = strDocConfirmNo;

            //총 페이지수
            int nTotPage = contents.getTotalPageCount();
            // The default "1" is replaced by the decimal total; Integer.toString never throws.
            String strTotPage = "1";
            try {
                strTotPage = Integer.toString(nTotPage);

            } catch (NumberFormatException e) {

            }

            //현재 페이지
            int nPageNo = contents.getCurPageNumber();
            String strPageNo = "1";
            try {
                strPageNo = Integer.toString(nPageNo);
            } catch (NumberFormatException e) {
            }

            //페이지 제목 = 현재 페이지 번호
            String strTitle = strPageNo;

            // The document confirmation number is the physical and logical title; null stops the
            // store.
            if (null != strPhysicalTitle) {
                strLogicalTitle = strPhysicalTitle;
            }

            if (null == strLogicalTitle) {
                throw new Exception("strLogicalTitle is null");
            }

            //포맷 데이터
            String strFormatData = String.format("stylesheet/g4c/%s.txt", strDocCode);
            // For example, document code "ABC" is read from "stylesheet/g4c/abc.txt", because the
            // whole path is lower-cased.
            String strBindFormat = FileManager.readAseetFileToString(activity, strFormatData.toLowerCase(),
                    DeviceInfo.getCharSet(nLanguage));

            String strComment01 = "음성 서비스는 발급문서의 주요 내용에 한하며, 위변조 확인 기능은 제공하지 않습니다.";
            String strComment02 = "문서 확인번호 : ";
            // The third notice includes the total and current page numbers; for example, total 3
            // and page 2 put "3" and then "2" into it.
            String strComment03 = "총 " + strTotPage + "페이지 중 " + strPageNo + "페이지";
            String strComment04 = "발급문서는 음성서비스를 제공하지 않습니다.";

            // mergeData receives the four notice strings, the stylesheet text and the charset, and
            // its result is the stored payload.
            String strData = contents.mergeData(strComment01, strComment02, strComment03, strComment04, strBindFormat, DeviceInfo.getCharSet(nLanguage));

            // The page name argument is the page number string, and no byte array is given.
            arrData = insertData(activity.getApplicationContext(), contents.getContentsType(), strContentsType,
                    strLanguage, strTotPage, strPageNo, strLogicalTitle, strPhysicalTitle,
                    strVmPath, strTitle, strSymbolCode, strCopyright, strOrder, strChkYn,
                    strCipherCode, strCompressCode, strCategoryCode, strCategoryName, strData, null, null);
            if (null == arrData) {
                return null;
            }

        } catch (Exception e) {
            arrData = null;
        }

        return arrData;
    }

    /**
     * G4C 데이터를 저장하고 노트 화면에 표시한다.
     * <p/>
     * 결과 값 : 1 - 화면 전환 성공, 0 - 화면 전환 실패,
     * -1 - 저장 실패
     *
     * @param activity
     * @param contents
     * @return
     */
    public int displayG4CData(Activity activity, TypeG4C contents) {
        int nRtn = 1;

        String[] linkers;
        // A null result means nothing was stored and no screen opens.
        linkers = insertG4CData(activity, contents);

        if (linkers == null) {
            nRtn = -1;
        } else {
            try {
                Intent intent;

                intent = new Intent(activity, NoteActivity.class);

                intent.putExtra("contents_no", linkers[0]);

                intent.putExtra("page_id", linkers[1]);
                intent.putExtra("page_no", linkers[2]);
                activity.startActivityForResult(intent, 0);
            } catch (android.content.ActivityNotFoundException e) {
                nRtn = 0;
            }
        }

        return nRtn;
    }

    /**
     * 복수 데이터 목록 화면으로 전환한다.
     * <p/>
     * 결과 값  : 1 (화면 전환 성공)
     * 0 (화면 전환 실패)
     *
     * @param activity
     * @param contents
     * @return
     */
    public int displayMultipleData(Activity activity, TypeMultiple contents) {
        int nRtn = 1;

        try {

            // Nothing is stored: the whole content object goes to the list screen as one extra.
            Intent intent = new Intent(activity, MultipleDataActivity.class);
            intent.putExtra("multiplelist", contents);
            activity.startActivityForResult(intent, 0);

        } catch (ActivityNotFoundException e) {
            nRtn = 0;
        }

        return nRtn;
    }

    /**
     * 바코드 정보를 이용하여 약품 보기 화면을 보여준다.
     * <p/>
     * 출력 결과 ( 반환 값 ) : 1 ( 약품 보기 화면 전송 성공 )
     * 0 ( 데이터는 저장되었으나 화면 전환 실패 )
     * -1 ( 데이터베이스 삽입 실패 )
     *
     * @param activity
     * @param contents
     * @return
     */
    public int displayMedicineData(Activity activity, TypeMedicine contents) {
        int nRtn = 1;
        // The barcode number is read before storing, because the viewer looks it up by GTIN.
        String strBarcodeId = contents.getBarcodeNo();

        String[] linkers;
        linkers = insertMedicineData(activity, contents);
        if (linkers == null) {
            Log.e("displayMedicineData", "insertMedicineData fail");
            nRtn = -1;
        } else {
            try {
                Intent intent;

                // The viewer receives the barcode and contents number only; page_id and page_no
                // are not sent.
                intent = new Intent(activity, MedicineViewActivity.class);

                // Request marker 1 together with the barcode and the stored contents number.
                intent.putExtra("HISTORYACTIVITY_REQUEST_FROM", 1);
                intent.putExtra("gtin", strBarcodeId);
                intent.putExtra("contents_no", linkers[0]);

                activity.startActivityForResult(intent, 0);
            } catch (android.content.ActivityNotFoundException e) {
                Log.e(TAG, "" + e.getMessage());
                nRtn = 0;
            }
        }

        return nRtn;
    }

    /**
     * 사용자 스캔을 통해 얻어진 바코드 데이터를 이용하여 약품보기 화면을 구성할 정보를 DB에 저장한다.
     * <p/>
     * 결과 값 : insertData 의 결과 배열
     * <p/>
     * 저장 실패 : null
     *
     * @param activity
     * @param contents
     * @return
     */
    public String[] insertMedicineData(Activity activity, TypeMedicine contents) {

        //컨텐츠 유형
        int contentType = contents.getContentsType();
        //컨텐츠 유형 문자열
        String strContentsType = Integer.toString(contentType);
        // 로지컬 타이틀
        String strLogicalTitle = null;
        // 언어 코드
        String strLanguage = null;
        // 기호 코드
        String strSymbolCode = "01";

        // 제품 메뉴 선호도
        String strOrder = null;
        // 정답 유무
        String strChkYn = null;
        // 암호화 유무
        String strCipherCode = null;
        // 압축코드
        String strCompressCode = null;
        // 분류코드(lotno)
        String strCategoryCode = null;
        // 분류명(lotname)
        String strCategoryName = null;

        // 결과 저장 배열
        String[] arrData;

        // Stores medicine data like text through insertData. For PROJECT_TYPE 1 with sub type 2 it
        // then links the barcode to the stored contents number through saveVoiceTag. If that link
        // fails, null is returned although the page data already stored is kept.
        try {

            String strData = null;
            byte[] byData = null;

            int nLanguage = contents.getLanguage();
            if (nLanguage < 0)
                nLanguage = 0;

            try {
                strLanguage = Integer.toString(nLanguage);

            } catch (NumberFormatException e) {

            }

            // 컨텐츠 경로 + 파일명
            String strVmPath = contents.getVmPath();

            //fileName은 컨텐츠 이름
            String strPhysicalTitle = contents.getFileName();
            if (null != strPhysicalTitle) {
                strLogicalTitle = strPhysicalTitle;
            }

            // 페이지 제목
            String strTitle = contents.getTitle();

            if (null == strLogicalTitle) {
                strLogicalTitle = strTitle;
            }

            if (null == strLogicalTitle) {
                throw new Exception("strLogicalTitle is null");
            }

            // 제공업체
            String strCopyright = contents.getCopyRight();

            // 총 페이지 (숫자가 아니면 1)
            String strTotPage = contents.getTotalPageCount();
            // A non-numeric or null total becomes "1"; the numeric value is kept as a string.
            try {
                Integer.parseInt(strTotPage);
            } catch (Exception e) {
                strTotPage = "1";
                Log.e(TAG, "" + e.getMessage());
            }

            //현재 페이지 (숫자가 아니면 1)
            String strPageNo = contents.getCurPageNumber();

            // The same fallback of "1" applies to the current page number.
            try {
                Integer.parseInt(strPageNo);
            } catch (Exception e) {
                strPageNo = "1";
                Log.e(TAG, "" + e.getMessage());
            }

            // 컨텐츠 정보
            byData = contents.getTextDataArray();
            // The text is read only when there are no bytes, so bytes take priority as in
            // insertData.
            if (null == byData) {
                strData = contents.getTextData();
            }

            // 바코드 아이디
            String strBarcodeId = contents.getBarcodeNo();

            arrData = insertData(activity.getApplicationContext(), contents.getContentsType(), strContentsType,
                    strLanguage, strTotPage, strPageNo, strLogicalTitle, strPhysicalTitle,
                    strVmPath, strTitle, strSymbolCode, strCopyright, strOrder, strChkYn,
                    strCipherCode, strCompressCode, strCategoryCode, strCategoryName, strData, byData, null);

            if (null == arrData)
                return null;

            // The link is written only in this project configuration, after the page data is
            // committed.
            if (DefineCode.PROJECT_TYPE == 1 && DefineCode.PROJECT_SUB_TYPE == 2) {
                boolean isFlag = saveVoiceTag(activity.getApplicationContext(), strBarcodeId, arrData[0]);
                if (!isFlag) arrData = null;
            }

        } catch (Exception e) {
            arrData = null;
            Log.e(TAG, "" + e.getMessage());
        }

        return arrData;
    }

    /**
     * Replaces the line-1 mapping for a barcode with the row (gtin, "1", "1", "04", contents_no)
     * inside one transaction. The "04" code makes displayOneDTextData open the link screen on a
     * later 1D scan. Returns false when the insert fails or throws.
     */
    private boolean saveVoiceTag(Context context, String strBarcodeId, String strContentsNo) {
        boolean isFlag = true;

        DatabaseHelper.getInstance(context).beginTransaction();

        try {
            String query = null;
            String[] args = null;

            args = new String[]{strBarcodeId, "1"};
            // Deleting first means a barcode never has two line-1 rows; when no earlier mapping
            // exists the delete affects nothing.
            query = "DELETE FROM VLFPRODU_T WHERE gtin = ? AND line_no = ? ";
            DatabaseHelper.getInstance(context).delete(query, args);

            query = "INSERT INTO VLFPRODU_T(gtin, line_no, seq_no, data_cd, data) VALUES ( ?, ?, ?, ?, ?  ); ";

            args = new String[]{strBarcodeId, "1", "1", "04", strContentsNo};
            // A negative id counts as failure, so the transaction is not marked successful.
            long nidx = DatabaseHelper.getInstance(context).insert(query, args);
            if (nidx < 0) throw new Exception("db insert error");
            DatabaseHelper.getInstance(context).setTransactionSuccessful();
        } catch (Exception e) {
            isFlag = false;
            Log.e(TAG, "" + e.getMessage());

        } finally {
            // endTransaction runs on both paths after beginTransaction.
            DatabaseHelper.getInstance(context).endTransaction();
        }
        return isFlag;
    }

    /**
     * 텍스트 데이터를 노트 화면에 표시한다.
     *
     * @param activity
     * @param nBarcodeType - 바코드 유형
     * @param contents  - 데이터
     * @return 1 정상 , -1 비 정상
     */

    public int displayVigsData(Activity activity, int nBarcodeType, TypeText contents) {
        // Shows text in NoteActivity without storing it. Bytes are decoded with the language
        // charset and take priority over the String field. Returns 1 once the screen starts and -1
        // for null contents, a missing title, a decoding error or a missing screen.
        int nRtn = 1;

        String strLogicalTitle = null;
        String strData = null;

        if (null == contents) {
            nRtn = -1;
        } else {
            try {
                // A negative language uses the charset for language 0.
                int nLanguage = contents.getLanguage();
                if (nLanguage < 0)
                    nLanguage = 0;

                //fileName은 컨텐츠 이름
                String strPhysicalTitle = contents.getFileName();
                if (null != strPhysicalTitle) {
                    strLogicalTitle = strPhysicalTitle;
                }

                // 페이지 제목
                String strTitle = contents.getTitle();
                // The title must exist, from the file name or page title, before decoding starts.
                if (null == strLogicalTitle) {
                    strLogicalTitle = strTitle;
                }

                if (null == strLogicalTitle) {
                    throw new Exception("strLogicalTitle is null");
                }

                String strEncoding = DeviceInfo.getCharSet(nLanguage);
                // 바이트 데이터가 있으면 우선 사용
                byte[] byData = contents.getTextDataArray();

                if (null != byData) {
                    // VISCII gets its own path, converted to UTF-16 bytes through VisciiEncoding
                    // instead of the platform charset decoder.
                    if (strEncoding.equals("VISCII")) {
                        // The bytes are decoded through VisciiEncoding and the result is read as
                        // UTF-16 text.
                        strData = new String(VisciiEncoding.getVisciiUnicode(byData), "UTF-16");
                    } else {
                        // A charset name the runtime does not support throws
                        // UnsupportedEncodingException, and the result is -1.
                        strData = new String(byData, strEncoding);
                    }
                } else {
                    // Without bytes the String field is shown as is, even when null.
                    strData = contents.getTextData();
                }


                Intent intent;
                // Only the title and text are sent; no identifiers are sent, because nothing was
                // stored.
                intent = new Intent(activity, NoteActivity.class);
                intent.putExtra("logical_title", strLogicalTitle);
                intent.putExtra("Contents", strData);
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                Log.e(TAG, "" + e.getMessage());
                nRtn = -1;
            } catch (Exception e) {
                nRtn = -1;
                Log.e(TAG, "" + e.getMessage());
            }
        }
        return nRtn;
    }
}
