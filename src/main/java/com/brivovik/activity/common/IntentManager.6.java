package com.brivovik.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;

import com.brivovik.activity.basic.contact.ContactActivity;
import com.brivovik.common.code.type.TypeMedia;
import com.brivovik.common.code.type.TypeMidi;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.code.type.TypeSchedule;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.midi.ChantMidiPlayActivity;
import com.brivovik.common.midi.PlayerActivity;
import com.brivovik.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class IntentManager {
    private static final String TAG = IntentManager.class.getName();
    public int displayMidiData(Activity activity, TypeMidi contents) {
        // Callers branch on this code: 1 means the player was launched, 0 means no activity could
        // handle the intent, and -1 means the content could not be stored first.
        int nRtn = 1; // 1=succed, 0=activity not found, -1=data error
        String strCategoryName = null;

        // 복음성가,파트연습 처리
        String strVmPath = contents.getVmPath();
        if(strVmPath != null && strVmPath.length() > 0) {
            // The category is the first segment of the classification path, so "복음성가/abc" gives
            // "복음성가". With no slash, or a slash at index 0, the whole path is used.
            int idx = strVmPath.indexOf("/");
            if(idx > 0) {
                strCategoryName = strVmPath.substring(0,idx);
            }
            else {
                strCategoryName = strVmPath;
            }
        }
        
        // The content is stored before any launch. The player reads it back through the returned
        // keys, so a failed insert returns -1 and nothing is launched.
        String[] resultArray = insertMidiData(activity, contents);
        if(resultArray == null) nRtn = -1;
        else {
            try {
                // Only the gospel-song category goes to ChantMidiPlayActivity. Part practice and
                // every other category, including a null one, open PlayerActivity with the same
                // extras.
                if(strCategoryName!=null && strCategoryName.equals("복음성가")) {
                    Intent intent = new Intent(activity, ChantMidiPlayActivity.class);
                    // Index 0 is the contents number, 1 the page id and 2 the page number, as
                    // returned by insertMidiData.
                    intent.putExtra ("contents_no", resultArray[0]);
                    intent.putExtra ("page_id"   , resultArray[1]);
                    intent.putExtra ("page_no"   , resultArray[2]);
                    // startActivityForResult throws ActivityNotFoundException when the target is
                    // not registered. That is reported as 0 rather than as a data error.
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

    public String[] insertMediaData(Activity activity, TypeMedia contents) {
        String[] resultArray = null;

        // The contents type is passed twice to insertData, once as an int and once as its decimal
        // string.
        String strContentsType = Integer.toString(contents.getContentsType());
        String strPhysicalTitle = null;
        String strSymbolCode = "01";
        String strLanguage = null;
        // Media content is always stored as a single page, so the total page count and the page
        // number are both "1".
        String strTotPage = "1";
        String strOrder = null;
        String strChkYn = null;
        String strPageNo = "1";
        String strCipherCode = null;
        String strCompressCode = null;
        String strCategoryCode = null;
        String strCategoryName = null;

        int nLanguage = contents.getLanguage();
        try { strLanguage = Integer.toString(nLanguage); } catch(NumberFormatException e) {}

        String strVmPath = contents.getVmPath(); //분류경로
        try {
            String strPageName = contents.getTitle();
            String strLogicalTitle = strPageName;
            // A null title or null data is thrown here so that the catch below logs it and the
            // method returns null.
            if(strLogicalTitle == null) throw new Exception("strLogicalTitle is null");
            String strCopyright = contents.getCopyRight();
            byte[] dataArray = contents.getMidiData();
            if(dataArray == null) throw new Exception("midi data is null");

            // Cipher, compress and category fields are passed as null. The stored record keeps
            // only what the media barcode supplies.
            resultArray = insertData(activity.getApplicationContext(), contents.getContentsType(), strContentsType, strLanguage, strTotPage, strPageNo
                                    ,strLogicalTitle, strPhysicalTitle, strVmPath, strPageName
                                    ,strSymbolCode, strCopyright, strOrder, strChkYn, strCipherCode, strCompressCode
                                    ,strCategoryCode, strCategoryName, null, dataArray, null);
        } catch (Exception e) { Log.e(TAG, ""+e.getMessage()); }

        return resultArray;
    }

    public int displayMediaData(Activity activity, TypeMedia contents) {
        int nRtn = 1; // 1=succed, 0=activity not found, -1=data error

        // A null result from the insert maps to -1 before any intent is built.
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

    public String[] insertUrlData(Activity activity, int nBarcodeType, TypeUrl contents) {
        String[] resultArray = null;

        String strContentsType = Integer.toString(contents.getContentsType());
        String strSymbolCode = "01";
        String strOrder = null;
        String strChkYn = null;

        try {
            // Barcode type 1 stores symbol code "02". Every other type keeps the default "01".
            if(nBarcodeType == 1) 		strSymbolCode 	= "02";
            int nLanguage = contents.getLanguage();
            String strLanguage = Integer.toString(nLanguage);
            String strVmPath = contents.getVmPath(); //분류경로

            String strCopyright = contents.getCopyRight();

            String strPhysicalTitle = contents.getUrl();
            // The URL is stored as the physical title, so without a URL nothing is saved and the
            // caller gets null.
            if(strPhysicalTitle == null) throw new Exception("invalid url");
            String strLogicalTitle = contents.getTitle();
            // A missing title falls back to the URL, so the logical title is never null when
            // insertData is called.
            if(strLogicalTitle == null) {
                strLogicalTitle = strPhysicalTitle;
            }

            resultArray = insertData(activity.getApplicationContext(), contents.getContentsType(), strContentsType, strLanguage
                                    , "1", "1", strLogicalTitle, strPhysicalTitle, strVmPath, null
                                    , strSymbolCode, strCopyright, strOrder, strChkYn, null, null
                                    , null, null, null, null, null);
        } catch (Exception e) { resultArray = null; Log.e(TAG, ""+e.getMessage()); }

        return resultArray;
    }

    public int displayUrlData(Activity activity, int nBarcodeType, TypeUrl contents) {
        int nRtn = 1; // 1=succed, 0=activity not found, -1=data error

        String[] resultArray = insertUrlData(activity, nBarcodeType, contents);
        if(resultArray == null) nRtn = -1;
        else {
            try {
                // The encoded form is used only for launching. The record stored above keeps the
                // raw URL from insertUrlData.
                String modify = StringUtil.URLPath_Encoding(contents.getUrl());

                // An empty or null encoded URL starts nothing, yet the method still returns 1.
                if(modify != null && modify.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modify));
                    int pos = modify.lastIndexOf(".");
                    String ext = modify.substring(pos+1);
                    // Only mp3 and mp4 get an explicit MIME type, which steers the intent to a
                    // media player. Other URLs go out as a plain ACTION_VIEW for the system to
                    // resolve, usually to a browser.
                    if(ext.equals("mp3")) {
                        intent.setDataAndType(Uri.parse(modify), "audio/*");
                    }
                    else if(ext.equals("mp4")) {
                        intent.setDataAndType(Uri.parse(modify), "video/*");
                    }
                    // This uses startActivity, not startActivityForResult, so no result comes back
                    // for URL content.
                    activity.startActivity(intent);
                }
            } catch(ActivityNotFoundException e) {
                nRtn = 0;
                Log.e(TAG, ""+e.getMessage());
            }
        }

        return nRtn;
    }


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
        if (isDuplicateContact(activity, name)) {
            return new String[]{"0"};
        } else {
            try {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                // Name
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED).build());
                // Every data row uses back reference 0, which takes the raw contact id produced by
                // the first operation in ops. The raw contact insert must stay at index 0, or the
                // rows attach to the wrong result. That first operation also disables aggregation
                // so the card is not merged into an existing contact.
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
                // The department label is looked up by resource name. If that string is absent,
                // resId is 0, getString throws, and the whole contact insert returns null.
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
                    // The photo row is added only when the card has one. It is marked super
                    // primary so it becomes the contact's displayed photo.
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, contents.getPhoto()).build());
                }
                // All rows go in one applyBatch call on the contacts authority. Any exception from
                // the batch is caught below and treated as a failure.
                ContentProviderResult[] result = activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                if(result==null) bError = true;
            } catch (Exception e) { bError = true; Log.e(TAG, ""+e.getMessage()); }
            // The result is null on failure and {"1"} on success, matching the {"0"} returned for
            // a duplicate.
            if(bError) return null;
            else       return new String[]{"1"};
        }
    }

    private boolean isDuplicateContact(Context context, String strName) {
        String[] strProjection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
        String strSelection    = ContactsContract.Contacts.DISPLAY_NAME + "=?";
        Cursor cursor          = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, strProjection, strSelection, new String[]{strName}, null );
        // A null cursor counts as "not a duplicate", so the insert goes ahead.
        if (cursor == null) return false;
        try {
            return cursor.getCount() > 0;
        } finally {
            // The cursor is closed in finally so it is released even if getCount throws.
            cursor.close();
        }
    }

    public int displayContact(Activity activity, TypeNameCard contents) {
        // Only two outcomes exist here: 1 when ContactActivity was started, -1 for any exception
        // while starting it.
        int nRtn = 1; // 1=succed, -1=error

        try {
            Intent intent = new Intent(activity, ContactActivity.class);
            // The whole card object is handed to ContactActivity under the "contents" key, and
            // that activity does the saving.
            intent.putExtra("contents", contents);
            activity.startActivity(intent);
        } catch(Exception e) {
            nRtn = -1;
            Log.e(TAG, ""+e.getMessage());
        }

        return nRtn;
    }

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

            Calendar calStTime			= StringUtil.getDateToCalendar(strStartDateTime);
            Calendar calEndTime 		= StringUtil.getDateToCalendar(strEndDateTime);
            // Start and end strings that cannot be parsed abort the insert, and the caller gets
            // null.
            if(calStTime == null || calEndTime == null) throw new Exception("Invalid time");
            startTime 					= calStTime.getTimeInMillis();
            endTime   					= calEndTime.getTimeInMillis();

            // A null memo is treated as empty so the description built below never contains "null"
            // from the memo.
            if(strMemo == null) strMemo = "";


            // The location is the zip code, a space, then address line 1, e.g. "12345 Main St".
            // Without a zip code it is address line 1 alone.
            if(strLocationPost != null) strLocation		= (strLocationPost+" "+strLocationAddr1);
            else                        strLocation		= (strLocationAddr1);

            // Address line 2 becomes the first line of the description, then the memo follows on a
            // new line. Without line 2 the description is just the memo.
            if(strLocationAddr2 != null && strLocationAddr2.length() > 0)
                strDescription			= (strLocationAddr2+strNewLine+strMemo);
            else
                strDescription			= strMemo;

            // calendar provider events uri, depending on the platform version
            String calanderEventURL	= "content://calendar/events";
            // SDK level 8 and above use the com.android.calendar authority. Older levels keep the
            // bare "calendar" authority.
            if(Integer.parseInt(Build.VERSION.SDK) >= 8) {
                calanderEventURL	= "content://com.android.calendar/events";
            }
            ContentResolver cr = activity.getContentResolver();
            ContentValues event = new ContentValues();
            // Events always go into the calendar with id 1. No other calendar is queried or
            // chosen.
            event.put("calendar_id", 1);
            if(strTitle != null) event.put("title", strTitle);

            event.put("dtstart", startTime);
            event.put("dtend", endTime);
            // bAllDay is never changed from false, so every event is stored with timed start and
            // end values.
            event.put("allDay", bAllDay?1:0);
            event.put("eventLocation" , strLocation);
            event.put("description", strDescription);
            // eventTimezone is added only from SDK 14, using the device's default zone id.
            if(Integer.parseInt(Build.VERSION.SDK) >= 14) event.put("eventTimezone", TimeZone.getDefault().getID());
            // The insert runs only for SDK 7 or 8 and above. On lower levels nothing is written,
            // yet the method still returns {"1"}.
            if(Integer.parseInt(Build.VERSION.SDK) == 7 ) cr.insert(Uri.parse(calanderEventURL), event);
            if(Integer.parseInt(Build.VERSION.SDK) >= 8 ) cr.insert(Uri.parse(calanderEventURL), event);
        } catch(Exception e){
            bError = true;
            Log.e(TAG, ""+e.getMessage());
        }

        // The result is null on any failure and {"1"} otherwise. The insert's returned Uri is not
        // checked.
        if(bError) return null;
        else       return new String[]{"1"};
    }
}
