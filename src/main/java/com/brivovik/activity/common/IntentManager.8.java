package com.brivovik.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import com.brivovik.activity.basic.history.NoteActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.type.TypePrayerCard;
import com.brivovik.common.code.type.TypeQuietTime;
import com.brivovik.common.code.type.TypeSermon;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.ResourceChecker;

public class IntentManager {
	
	private final static String TAG =  IntentManager.class.getName();

	/**
	 * Stores a sermon as a one-page note and opens it in NoteActivity. Returns 1 when stored and
	 * opened, -1 when building or storing fails, and 0 when stored but NoteActivity cannot be
	 * started.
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
    		
    		// getIdentifier returns 0 when the name is missing, so a misspelt resource name breaks
    		// these labels without any compile error. The names must match the string resources
    		// exactly, including "surmary".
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
    		// Sub type 1 uses the summary label and 2 the full-text label. Any other value falls
    		// back to the Bible title label, which still appears in the logical title below.
    		if( nSubType == 1 ) {
    			strSurmary = ResourceChecker.getResString(activity.getResources(), surmary_label );
    		}
    		else if( nSubType == 2 ) {
    			strSurmary = ResourceChecker.getResString(activity.getResources(), fulltext_label );
    		}
    		else {
    			strSurmary = ResourceChecker.getResString(activity.getResources(), bibletitle_label );
    		}
    			
    		// The bracketed heading line is written only for sub types 1 and 2. Other types go
    		// straight from the verse to the sermon text.
    		if( nSubType == 1 || nSubType == 2 ) {
      			strContentsData += "[";
      			strContentsData += strSurmary;
      			strContentsData += "]";
      			strContentsData += "\n";
    		}
    		strContentsData += strSermonText;
    		
    		if( strContentsData != null )
    			strContentsData = strContentsData.replaceAll( "(\r\n|\r|\n|\n\r)", "\n" );
    		else
    			strContentsData = "";

    		
    		String strWriteDate = "";
    		if( strDate != null && strDate.length() >= 8 ) {
    			// The date is taken as digits in YYYYMMDD order. For example "12345678" gives
    			// "(34.56.78)". Shorter or null dates leave the suffix empty.
    			strWriteDate = "(" + strDate.substring( 2, 4 );
    			strWriteDate += "." + strDate.substring( 4, 6 );
    			strWriteDate += "." + strDate.substring( 6, 8 );
    			strWriteDate += ")";
    		}

			strLogicalTitle = "[" + strSurmary + "] " + strMinisterName + strWriteDate;
				
			// The returned array is read as [0] contents_no, [1] page_id and [2] page_no when
			// building the intent. A null result counts as a storage failure.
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

		// answerArray is non-null here, because every path that leaves it null also sets nRtn to
		// -1.
		if( nRtn > 0 ) {
			try {
				Intent intent = new Intent( activity, NoteActivity.class );
				intent.putExtra( "contents_no", answerArray[0] );
				intent.putExtra( "page_id", answerArray[1] );
				intent.putExtra( "page_no", answerArray[2] );
				intent.putExtra( "copyright", strCopyright );
				intent.putExtra( "logical_title", strLogicalTitle );
				intent.putExtra( "Contents", strContentsData );
				// 25 marks sermon content for NoteActivity, and the prayer path sends 26. These
				// values must match what that activity expects.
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
    	
		// PROJECT_TYPE 1 saves the prayer card into the notebook contents. Any other value writes
		// it to the prayer card tables and opens the prayer viewer.
		if( DefineCode.PROJECT_TYPE == 1 ) {
			nRtn = insertPrayerDataReader( activity, contents );
		}
		else {
			nRtn = insertPrayerData( activity, contents );
		}

		return nRtn;
	}
	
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
			
			// Sub type 1 is an individual card with name, church, department and baby name. Every
			// other value is an organization card that stores only the organization name.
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
    		
    		// The next card number is the table maximum plus 1. On an empty table MAX is NULL, so
    		// IFNULL starts numbering at 1. Individual and organization cards are numbered
    		// separately.
    		if( nSubType == 1 )
    			strSql = "SELECT IFNULL( MAX( prayercard_no )+1, 1 ) new_prayercard_no FROM VWSPEPCD_T";
    		else
    			strSql = "SELECT IFNULL( MAX( prayercard_no )+1, 1 ) new_prayercard_no FROM VWSORPCD_T";
    		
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
				// The order of the bind values must follow the column list above. ins_dt is not
				// bound; SQLite fills it with the local time in the format YYYYMMDDHHMMSS.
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
			
			long id = DatabaseHelper.getInstance( activity.getApplicationContext() ).insert( strSql, bind );
			// A negative row id is turned into an exception so that the single catch below sets
			// nRtn to -1.
			if( id < 0 ) {
				throw( new Exception( "db insert error" ) ); 
			}
		} catch( Exception e ) {
			nRtn = -1;
		}

		// 기도카드로 이동
		if( nRtn > 0 ) {
			try {
				
				// The target is named by a string, so renaming or moving PrayerViewActivity is not
				// caught at compile time. It shows up here as ActivityNotFoundException, and the
				// method returns 0.
				Intent intent = new Intent( Intent.ACTION_MAIN );
				intent.setClassName( activity, "com.brivovik.activity.worship.prayer.PrayerViewActivity" );

				// The number and sub type are passed as strings. The viewer needs both to pick the
				// right table.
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

    		// The title is "[label] " plus the name, or the organization name for sub types other
    		// than 1, followed by the write-date suffix.
    		if( nSubType == 1 )
        		strLogicalTitle = "[" + ResourceChecker.getResString(activity.getResources(), prayer_label ) + "] " + strName + strWriteDateDesc;
    		else
        		strLogicalTitle = "[" + ResourceChecker.getResString(activity.getResources(), prayer_label ) + "] " + strOrgName + strWriteDateDesc;
    		
    		// A blank line separates each field. The topic and baby name labels stand on their own
    		// line above their values, not as "label : value".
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
    		
    			
    		if( strPrayerData != null )
    			strPrayerData = strPrayerData.replaceAll( "(\r\n|\r|\n|\n\r)", "\n" );
    		else
    			strPrayerData = "";
			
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
	
	/**
	 * As with prayer cards, PROJECT_TYPE 1 stores into the notebook. Otherwise the quiet time is
	 * stored and opened in its own viewer.
	 */
	public int displayQtData( Activity activity, TypeQuietTime contents ) {
		int nRtn = 1;
		
		if( DefineCode.PROJECT_TYPE == 1 ) {
			nRtn = insertQtDataReader( activity, contents );
		}
		else {
			nRtn = insertQtData( activity, contents );
		}

		return nRtn;
	}
	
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
			
			// The logical title is the file name when present, else the title. If both are null
			// the method returns -1 without storing anything.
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
			// Hymn numbers below 1 are stored as an empty string rather than "0".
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
			// A null Bible verse throws here, and the method returns -1, unlike the text data
			// below, which defaults to an empty string.
			strBibleVerse = strBibleVerse.replaceAll( "(\r\n|\r|\n|\n\r)", "\n" );

			String strTextData = contents.getTextData();

			if( strTextData != null )
				strTextData = strTextData.replaceAll( "(\r\n|\r|\n|\n\r)", "\n" );
			else
				strTextData = "";
			
			// This calls the Context overload of insertQtData, not this method recursively. The
			// argument order must match that overload's parameters.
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
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing QtViewActivity in the task and
				// finishes the activities above it, instead of stacking another viewer.
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

				// seq is always "1" here. contents_no, page_id and page_no come from the same
				// array order as the note path.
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
}
