package com.brivovik.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.type.TypeSchedule;
import com.brivovik.common.code.type.TypeSermon;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import java.util.Calendar;

/**
 * Builds and launches intents for showing schedules and sermons; every method reports failure
 * through its return value and the log instead of throwing.
 */
public class IntentManager 
{
	private static final String TAG = IntentManager.class.getName();
	
	/**
	 * Opens the calendar editor prefilled from the schedule; returns 1 on success and -1 when
	 * reading the fields or starting the activity failed.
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
			// A 12 character value is read as yyyyMMddHHmm, e.g. "202401311830" gives 31 January
			// at 18:30; any other length is read as a date only and makes the event all day.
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
				// If either end lacks a time, the whole event is marked all day, so the time of
				// the other end is ignored as well.
				bAllDay = true;
				
				nStartHour = 0;
				nStartMinute = 0;
			}
			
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
			
			Calendar calStTime = Calendar.getInstance();
			Calendar calEndTime = Calendar.getInstance();
			calStTime.set(Calendar.YEAR, nStartYear);
			// Calendar months count from zero, so month "01" becomes 0.
			calStTime.set(Calendar.MONTH, nStartMonth - 1);
			calStTime.set(Calendar.DAY_OF_MONTH, nStartDay);
			// For all day events the hour and minute stay at the current time taken from
			// Calendar.getInstance, since only the date fields are set.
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
				// Uses the calendar event MIME type with the extras the calendar app reads for a
				// new event.
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("beginTime", startTime);
				intent.putExtra("endTime", endTime);
				intent.putExtra("allDay", bAllDay);
				if( strTitle != null )
				{
					intent.putExtra("title", strTitle); 
				}
				String strLocation = strLocationAddr1;
				// The postal code, when present, is placed before the first address line, e.g.
				// "12345 Main St".
				if( strLocationPost != null )
				{
					strLocation = strLocationPost + " " + strLocationAddr1;
				}
				intent.putExtra("eventLocation", strLocation); 
				// Normalises every line ending to a single newline before the description is
				// built.
				strMemo = strMemo.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
				// The second address line is put at the top of the description because the
				// location field only holds the postal code and first line.
				if( strLocationAddr2.length() > 0 )
				{
					strMemo = strLocationAddr2 + '\n' + strMemo;
				}
				intent.putExtra("description", strMemo);
				// The calendar is started in a new task, separate from this app.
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
	
	/**
	 * Returns 1 when the sermon view was opened, 0 when that activity could not be found, and -1
	 * when saving the sermon failed; when PROJECT_TYPE is 1 the result of insertSermonDataReader
	 * is returned unchanged.
	 */
	public int displaySermonData( Activity activity, TypeSermon contents )
	{
		int nRtn = 1;
		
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
					// The view activity looks up the saved row by the sermon number returned from
					// insertSermonData.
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
	 * Writes the sermon text to a file and inserts or updates its row; returns a one-element array
	 * holding the sermon number, or null when any step failed.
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
				// Integer.toString cannot throw, so strDayOfWeek is always set here, even to "-1"
				// when no day was given.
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
			if( cursor != null && cursor.getCount() > 0 )
			{
				bUpdate = true;
				// Only the first matching row is used when several sermons share church, minister,
				// date and title.
				strSermonNo = cursor.getString(cursor.getColumnIndex("sermon_no"));
				String org_bible_title = cursor.getString(cursor.getColumnIndex("bible_title"));
				String org_bible_verse = cursor.getString(cursor.getColumnIndex("bible_verse"));
				String org_sermon_url = cursor.getString(cursor.getColumnIndex("sermon_url"));
				String org_sermon_audio_url = cursor.getString(cursor.getColumnIndex("sermon_audio_url"));
				String org_sermon_video_url = cursor.getString(cursor.getColumnIndex("sermon_video_url"));
				// Fields missing from the incoming sermon keep their stored values, so an update
				// never blanks a link or verse that was saved earlier.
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
			
			if( bInsert )
			{
				// Computes the number the new row is expected to get, so the text file can be
				// named before the insert; the insert below computes MAX(sermon_no)+1 again
				// itself, so both must stay the same expression.
				sql = 	"SELECT IFNULL( MAX( sermon_no )+1, 1 ) new_sermon_no " +
						"FROM VWSSMNTE_T";
				
				cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).rawQuery(sql, null);
				// The cursor is read without moving to a row first, so this relies on
				// DatabaseHelper.rawQuery returning a cursor already positioned on its first row;
				// the same holds for the lookup above.
				String strNewSermonNo = cursor.getString(cursor.getColumnIndex("new_sermon_no"));
				strSermonNo = strNewSermonNo;
				if( cursor != null )
				{
					cursor.close();
				}
			}
			
			if( bInsert )
			{
				// Sub type 1 stores the text as a summary file and 2 as a full text file; any
				// other type writes no file and leaves both path and size columns null.
				if( nSubType == 1 )
				{
					String strWorshipPath = activity.getFilesDir().getAbsolutePath() + "/" + "worship";
					strSummaryPath = 
							strWorshipPath + "/"
							+ "sermon" + "/"
							+ strSermonNo
							+ ".sum.txt";
					// A negative size means the write failed; throwing here skips the insert so no
					// row refers to a missing file.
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
				
				// Seventeen bind values match the seventeen placeholders; index 15 fills
				// sermon_memo and is left null, so that column is stored empty.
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
				
				// On a failed insert the text file written above is removed so no file exists
				// without a row pointing to it.
				long lResult = DatabaseHelper.getInstance(activity.getApplicationContext()).insert(sql, bindData);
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
				if( nSubType == 1 )
				{
					String strWorshipPath = activity.getFilesDir().getAbsolutePath() + "/" + "worship";
					strSummaryPath = 
							strWorshipPath + "/"
							+ "sermon" + "/"
							+ strSermonNo
							+ ".sum.txt";
					// The update rewrites the file under the existing sermon number, replacing the
					// earlier text of the same kind.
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
		
		if( !bError )
		{
			strResultArray = new String[1];
			strResultArray[0] = strSermonNo;
		}
		
		return strResultArray;
	}
	
}
