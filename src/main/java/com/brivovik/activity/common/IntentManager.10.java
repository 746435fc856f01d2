package com.brivovik.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import com.brivovik.activity.basic.history.LeafletViewActivity;
import com.brivovik.activity.basic.history.MedicineViewActivity;
import com.brivovik.activity.basic.history.MultipleDataActivity;
import com.brivovik.activity.basic.history.NoteActivity;
import com.brivovik.activity.basic.history.SmartGuideActivity;
import com.brivovik.activity.basic.history.TasteMenuBarActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.type.TypeG4C;
import com.brivovik.common.code.type.TypeMedicine;
import com.brivovik.common.code.type.TypeMultiple;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeWbXml;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.VicsiiEncoding;

public class IntentManager {

    /**
     * The fully qualified class name is used as the log tag.
     */
    private static final String TAG = IntentManager.class.getName();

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
        // The result stays 1 unless the barcode text is empty or any step in the lookup or screen
        // change throws.
        int nRtn = 1;
        boolean bExistInfo = false;

        int nCount = 0;

        // 바코드 데이터
        String strProdId = contents.getTextData();

        if (strProdId != null && strProdId.length() > 0) {

            try {

                String strCount = null;
                String strData_cd = null;

                String query = null;
                String[] args = null;


                args = new String[]{strProdId, "1"};

                // COUNT(*) with plain columns returns one row even with no match, so the cursor
                // normally has one row; tot_cnt is then "0" and data_cd comes from the first
                // matching row, or is null when none match.
                query = "SELECT COUNT(*) tot_cnt, seq_no, data_cd, data FROM VLFPRODU_T                                WHERE gtin = ? AND line_no = ? ";

                Cursor cursor = DatabaseHelper.getInstance(activity).rawQuery(query, args);

                if (cursor != null && cursor.getCount() > 0) {
                    // getString is called without moveToFirst, so this relies on what
                    // DatabaseHelper.rawQuery returns for the cursor position.
                    strCount = cursor.getString(cursor.getColumnIndex("tot_cnt"));
                    strData_cd = cursor.getString(cursor.getColumnIndex("data_cd"));
                }

                if (cursor != null) {
                    cursor.close();
                }

                // strCount stays null when the cursor is null or empty, so parseInt throws
                // NumberFormatException; the catch below turns that into -1 and no screen opens,
                // not even the mapping screen.
                nCount = Integer.parseInt(strCount);

                if (nCount > 0)
                    bExistInfo = true;

                if (!bExistInfo) { // 매핑정보가 없는 경우 매핑 화면으로 전환
                    Intent intent = new Intent(Intent.ACTION_MAIN);

                    // The target is named by a class-name string, so a renamed or missing activity
                    // shows up only at run time, as ActivityNotFoundException, which the generic
                    // catch turns into -1.
                    intent.setClassName(activity, "com.brivovik.activity.access.prodtag.TagAddActivity");
                    intent.putExtra("PROD_REQUEST_CALL", 1);
                    intent.putExtra("gtin", strProdId);

                    activity.startActivity(intent);

                } else {        // 매핑정보가 있는 경우 데이터 코드에 맞는 보기 화면으로 전환

                    // Only data codes "01", "02" and "04" open a screen; for any other code the
                    // method still returns 1 without starting an activity.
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

            if (null != strPhysicalTitle) {
                strLogicalTitle = strPhysicalTitle;
            }

            if (null == strLogicalTitle) {
                strLogicalTitle = strPageName;
            }

            if (null == strLogicalTitle) {
                // Either the document name or the page name must be present; without both, nothing
                // is stored and the caller gets null.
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

            // The format file name is lower-cased, so the asset under stylesheet/ must be named in
            // lower case whatever case getFormatFile returns.
            String strData = FileManager.readAseetFileToString(activity, strFormatFile.toLowerCase(),
                    DeviceInfo.getCharSet(nLanguage));

            // The raw template is merged with the bound format data here; what is stored is the
            // merged result, not the template.
            strData = contents.mergeData(strData, strBindFormat);

            arrData = insertData(activity.getApplicationContext(), contents.getContentsType(), strContentsType,
                    strLanguage, strTotPage, strPageNo, strLogicalTitle, strPhysicalTitle,
                    strVmPath, strPageName, strSymbolCode, strCopyright, strOrder, strChkYn,
                    strCipherCode, strCompressCode, strCategoryCode, strCategoryName, strData, null, null);
            // Returning null here and in the catch both give the caller null, so a storage failure
            // and an exception cannot be told apart.
            if (null == arrData) {
                return null;
            }

        } catch (Exception e) {
            // Exceptions are dropped without logging, so a missing stylesheet asset surfaces only
            // as a null result.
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
        linkers = insertWbXmlData(activity, contents);

        if (linkers == null) {
            nRtn = -1;
        } else {
            try {
                Intent intent;

                intent = new Intent(activity, NoteActivity.class);

                // Reading indexes 0 to 2 assumes insertData returns at least three values:
                // contents number, page id and page number.
                intent.putExtra("contents_no", linkers[0]);

                intent.putExtra("page_id", linkers[1]);
                intent.putExtra("page_no", linkers[2]);
                // Started for a result with request code 0, as in the G4C and medicine paths,
                // unlike the style screens and the text note, which use startActivity.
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
        // The style number must be read before any insertion, because it decides whether anything
        // is stored at all.
        int nStyleNo = 0;

        String strData = null;

        try {

            // A negative language code is clamped to 0 before it is stored and used to choose a
            // character set.
            int nLanguage = contents.getLanguage();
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
            if (nStyleNo == 1 ||
                    nStyleNo == 2 ||
                    nStyleNo == 3 ||
                    nStyleNo == 4) {
                strPageStyleNo = Integer.toString(nStyleNo);
            } else {
                // Style numbers other than 1 to 4 are not stored at all, and null is returned as a
                // failure.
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

        int nRtn = 1;

        int nStyleNo = 0;

        // 스타일번호 (1: 스마트 가이드, 2: 맛있는 메뉴판, 3: 리플릿)
        nStyleNo = contents.getStyleNo();

        String[] linkers;
        linkers = insertWbXmlDataV2(activity, contents);

        if (linkers == null) {
            nRtn = -1;
        } else {
            try {

                Intent intent;
                // The style number is read before insertion, and the same value passed as
                // page_desc tells the target screen which layout produced it.
                String strPageStyleNo = Integer.toString(nStyleNo);

                if (nStyleNo == 1) {

                    intent = new Intent(activity, SmartGuideActivity.class);

                } else if (nStyleNo == 2) {

                    intent = new Intent(activity, TasteMenuBarActivity.class);

                } else if (nStyleNo == 3) {

                    intent = new Intent(activity, LeafletViewActivity.class);

                } else {
                    // Style 4 is stored by insertWbXmlDataV2 but has no screen here, so the data
                    // is saved and -1 is still returned.
                    return -1;
                }

                intent.putExtra("page_desc", strPageStyleNo);
                intent.putExtra("contents_no", linkers[0]);
                intent.putExtra("page_id", linkers[1]);
                intent.putExtra("page_no", linkers[2]);
                intent.putExtra("CALLER", "SCAN");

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
            // Integer.toString never throws NumberFormatException, so the "1" defaults are always
            // overwritten by the numbers read.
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

            // For G4C the document confirm number is the only title source; when it is null the
            // record is rejected.
            if (null != strPhysicalTitle) {
                strLogicalTitle = strPhysicalTitle;
            }

            if (null == strLogicalTitle) {
                throw new Exception("strLogicalTitle is null");
            }

            //포맷 데이터
            String strFormatData = String.format("stylesheet/g4c/%s.txt", strDocCode);
            // The stylesheet is chosen by the G4C document code, for example code "A1" reads
            // stylesheet/g4c/a1.txt after lower-casing.
            String strBindFormat = FileManager.readAseetFileToString(activity, strFormatData.toLowerCase(),
                    DeviceInfo.getCharSet(nLanguage));

            String strComment01 = "음성 서비스는 발급문서의 주요 내용에 한하며, 위변조 확인 기능은 제공하지 않습니다.";
            String strComment02 = "문서 확인번호 : ";
            // For 3 total pages on page 2 this reads "총 3페이지 중 2페이지".
            String strComment03 = "총 " + strTotPage + "페이지 중 " + strPageNo + "페이지";
            String strComment04 = "발급문서는 음성서비스를 제공하지 않습니다.";

            // The notice texts and the page line are handed to mergeData with the stylesheet, so
            // the stored note carries them along with the document fields.
            String strData = contents.mergeData(strComment01, strComment02, strComment03, strComment04, strBindFormat, DeviceInfo.getCharSet(nLanguage));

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

            Intent intent = new Intent(activity, MultipleDataActivity.class);
            // The TypeMultiple object travels as an intent extra, so it has to be serializable or
            // parcelable for the put to compile and the screen to start.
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
        String strBarcodeId = contents.getBarcodeNo();

        String[] linkers;
        linkers = insertMedicineData(activity, contents);
        if (linkers == null) {
            Log.e("displayMedicineData", "insertMedicineData fail");
            nRtn = -1;
        } else {
            try {
                Intent intent;

                intent = new Intent(activity, MedicineViewActivity.class);

                intent.putExtra("HISTORYACTIVITY_REQUEST_FROM", 1);
                intent.putExtra("gtin", strBarcodeId);
                // Only index 0, the contents number, is passed; the gtin lets the medicine screen
                // find its barcode mapping.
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
            // The page strings are only checked, not converted; a non-numeric value such as "a" is
            // replaced by "1", while a numeric one is stored as given.
            try {
                Integer.parseInt(strTotPage);
            } catch (Exception e) {
                strTotPage = "1";
                Log.e(TAG, "" + e.getMessage());
            }

            //현재 페이지 (숫자가 아니면 1)
            String strPageNo = contents.getCurPageNumber();

            try {
                Integer.parseInt(strPageNo);
            } catch (Exception e) {
                strPageNo = "1";
                Log.e(TAG, "" + e.getMessage());
            }

            // 컨텐츠 정보
            byData = contents.getTextDataArray();
            // The byte form wins: the text form is read only when no byte array is present, and
            // insertData gets exactly one of them non-null.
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

            // The voice tag is saved only for this project type and sub type; when it fails, the
            // history row from insertData is already stored, but null is returned so
            // displayMedicineData reports -1.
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

    private boolean saveVoiceTag(Context context, String strBarcodeId, String strContentsNo) {
        boolean isFlag = true;

        DatabaseHelper.getInstance(context).beginTransaction();

        try {
            String query = null;
            String[] args = null;

            args = new String[]{strBarcodeId, "1"};
            // The delete and the insert run in one transaction, so a failed insert keeps the old
            // mapping row for this gtin and line 1 instead of leaving none.
            query = "DELETE FROM VLFPRODU_T WHERE gtin = ? AND line_no = ? ";
            DatabaseHelper.getInstance(context).delete(query, args);

            query = "INSERT INTO VLFPRODU_T(gtin, line_no, seq_no, data_cd, data) VALUES ( ?, ?, ?, ?, ?  ); ";

            // Data code "04" written here is the code displayOneDTextData routes to
            // TagLinkActivity, so a scanned medicine barcode later opens the linked contents by
            // contents number.
            args = new String[]{strBarcodeId, "1", "1", "04", strContentsNo};
            long nidx = DatabaseHelper.getInstance(context).insert(query, args);
            if (nidx < 0) throw new Exception("db insert error");
            // Reached only when the insert returned a non-negative row id; on any exception
            // endTransaction rolls the delete back.
            DatabaseHelper.getInstance(context).setTransactionSuccessful();
        } catch (Exception e) {
            isFlag = false;
            Log.e(TAG, "" + e.getMessage());

        } finally {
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
        int nRtn = 1;

        String strLogicalTitle = null;
        String strData = null;

        if (null == contents) {
            nRtn = -1;
        } else {
            try {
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
                    // VISCII gets its own path, converted to UTF-16 bytes through VicsiiEncoding
                    // instead of the platform charset decoder.
                    if (strEncoding.equals("VISCII")) {
                        strData = new String(VicsiiEncoding.getVisciiUnicode(byData), "UTF-16");
                    } else {
                        // An encoding name that the platform does not support throws
                        // UnsupportedEncodingException, which the generic catch reports as -1.
                        strData = new String(byData, strEncoding);
                    }
                } else {
                    strData = contents.getTextData();
                }


                Intent intent;
                intent = new Intent(activity, NoteActivity.class);
                // Nothing is stored in the database for this path; the note screen gets the title
                // and text straight from the intent.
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
