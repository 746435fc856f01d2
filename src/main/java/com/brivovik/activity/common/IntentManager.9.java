package com.brivovik.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import com.brivovik.activity.basic.history.NoteActivity;
import com.brivovik.common.code.type.TypeQuietTime;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.ResourceChecker;

public class IntentManager
{
    private static final String TAG = IntentManager.class.getName();

    /**
     * Stores the devotional page and opens NoteActivity for it. Returns 1 when the activity was
     * started, 0 when the data was stored but NoteActivity could not be found, and -1 when
     * anything before the launch failed.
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
            // The logical title falls back first to the file name and then to the page title. If
            // both are null, the method throws and returns -1.
            strLogicalTitle = ( ( strPhysicalTitle != null ) ? strPhysicalTitle : strLogicalTitle );
            strPageName = contents.getTitle();
            strLogicalTitle = ( ( strLogicalTitle != null ) ? strLogicalTitle : strPageName );

            if (strLogicalTitle == null)
            {
                throw new Exception("strLogicalTitle is null");
            }

            // A failing getter leaves the default "1" instead of aborting the whole insert.
            try{ strTotPage = Integer.toString(contents.getTotalPageCount()); } catch(Exception e){}
            try{ strPageNo = Integer.toString(contents.getCurPageNumber()); } catch(Exception e){}

            strReadDay = contents.getQtDay();
            int nHymnNo = contents.getHymnNumber();
            // Hymn numbers below 1 are stored as an empty string, so the text shows only the hymn
            // title.
            if ( nHymnNo < 1 ) strHymNo = "";
            else try{ strHymNo = Integer.toString(nHymnNo); } catch(Exception e){}

            String strHymnTitle = contents.getHymnTitle();
            String strBibleTitle = contents.getBibleVerseTitle();
            String strBibleVerse = contents.getBibleVerse();
            // The bible verse is not null-checked. A null verse throws here and ends in -1. All
            // line-break styles are folded to "\n".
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

            // Each section is a label from string resources, then the value. A blank line
            // separates the sections, and the verse and explanation start on their own lines.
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
            // A null array means nothing usable was stored, so no activity is opened.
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
                // resultArray holds the contents number first and the page id second.
                intent.putExtra("contents_no", resultArray[0]);
                intent.putExtra("page_id", resultArray[1]);
                intent.putExtra("page_no", strPageNo);
                intent.putExtra("copyright", strCopyright);
                intent.putExtra("logical_title", strLogicalTitle);
                intent.putExtra("Contents", strQtData);
                // Type 27 is the same code that insertQtData maps to a ".txt" page file.
                intent.putExtra("contents_type", 27);
                activity.startActivityForResult(intent, 0);
            }
            catch (ActivityNotFoundException e)
            {
                // The rows are already written at this point, so 0 tells the caller the data
                // exists without a note screen.
                nRtn = 0;
            }
        }

        return nRtn;
    }

    /**
     * Finds or creates the header row in VMRCONTM_T, writes the page body to a file, and adds one
     * row to VMRCQTPG_T. It returns {contentsNo, pageId, pageNo}, or null on any error.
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
            if ( strPhysicalTitle == null )
            {
                // Without a physical title there is nothing to match on, so a fresh contents
                // number is always taken. An empty table gives 1, and a table with max 7 gives 8.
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
                // SQL "= NULL" never matches, so a null path needs its own query using IS NULL.
                if ( strPhysicalPath == null )
                {
                    selectionArgs = new String[] {
                            strSymbolCode
                            ,strLanguage
                            ,strContentsType
                            ,strPhysicalTitle
                    };

                    // If a matching header exists (cnt > 0), both columns carry its number.
                    // Otherwise contents_no is 0 and new_contents_no is MAX+1. For example, no
                    // match with max 7 gives ("0", "8"), while a match on row 5 gives ("5", "5").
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

                // Equal values can only come from the matched branch, so the header is updated
                // instead of inserted.
                if ( strContentsNo.equals( strNewContentsNo ) )
                {
                    bHeaderExist = true;
                }
            }

            // From here on, the header change and the page row commit or roll back together. The
            // page file is written outside the database and is not covered by the rollback.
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

                    // The new contents_no is computed again inside the INSERT. The page path and
                    // page row use strNewContentsNo, read earlier, so they refer to this header
                    // only while no other row was added to VMRCONTM_T in between.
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

                // Only type 27 gets an extension. Any other type writes a file with no extension.
                String ext = "";
                switch ( nType )
                {
                    case 27 : ext = ".txt"; break;
                }

                String[] queryArgs = new String[] { strNewContentsNo };

                // Page ids are counted per contents number and start at 1. With pages 1 and 2
                // already present, the next page is 3.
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
                // This gives files/worship/<contentsNo>/<pageId>.txt, for example worship/8/3.txt.
                String strFilePath = strWorshipPath + "/" + strNewContentsNo + "/" + strPageId + ext;
                long lFileSize;
                // Text takes priority. The byte array is written only when no text is given.
                if ( strTextData != null ){
                    int charset = 0;
                    try{
                        // The language code doubles as the charset index for
                        // DeviceInfo.getCharSet.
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

                // The page row failed, so the file just written is removed. The transaction is
                // then rolled back because setTransactionSuccessful is never reached.
                if ( DatabaseHelper.getInstance(context).insert( strQuery, insertionArgs ) < 0 )
                {
                    FileManager.deleteFile( strFilePath );
                    throw new Exception("db insert error");
                }

                // This is reached only when every step above succeeded. endTransaction in the
                // finally block then commits. On any other path it rolls back.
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
            // The helper is closed on every path. A failure to close also counts as an error, so
            // null is returned even if the data was committed.
            try { DatabaseHelper.getInstance(context).close();	} catch( Exception e ) { bError = true; Log.e(TAG, ""+e.getMessage()); }
        }

        // On success the contents number, page id and page number are returned in this order.
        // Callers read indexes 0 and 1.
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

}
