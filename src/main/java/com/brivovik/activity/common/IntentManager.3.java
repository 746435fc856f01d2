package com.brivovik.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import com.brivovik.activity.basic.history.LeafletViewActivity;
import com.brivovik.activity.basic.history.NoteActivity;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeWishList;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.FileManager;
import java.util.Arrays;

public class IntentManager {
    private static final String TAG = IntentManager.class.getName();

    /**
     * 안내문데이터 저장
     *
     * @param activity       Activity
     * @param leafletContent 안내문 데이터
     * @return String[0] : contents_no, String[1] : page_id, String[2] : page_no
     */
    public String[] insertLeafletData(final Activity activity, TypeWishList leafletContent) {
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
                // Negative language codes are stored as 0.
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

                // The file name is preferred as display name; the title is the fallback, and with
                // neither the save is refused.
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
                    if (null == physicalPath) {
                        argsTemp = new String[]{symbolCode, language, contentsType, physicalTitle};
                        // When the path is null a separate query is needed because "physical_path
                        // = ?" never matches NULL in SQL; IS NULL finds rows saved without a path.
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

                    // With no file name there is nothing to match on, so every such leaflet gets a
                    // new header and headDetExist stays false.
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

                        // The CASE yields the existing number when a match exists and MAX+1
                        // otherwise, so equal values mean the header row is already stored.
                        // Example: no match and max 7 gives contents_no 0 and new_contents_no 8; a
                        // match on 5 gives 5 and 5.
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

                    // Header and page inserts share one transaction so a failed page insert rolls
                    // back the header as well; only a non-null mData marks it successful.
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

                        // A null from the page insert means a missing title or failed write; the
                        // transaction then ends without success and rolls back.
                        if (null != mData) {
                            DatabaseHelper.getInstance(activity).setTransactionSuccessful();
                        } else {
                            errFlag = true;
                        }
                    } catch (final Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                        errFlag = true;
                    } finally {
                        // endTransaction runs on every path so a transaction is never left open,
                        // even after an exception.
                        DatabaseHelper.getInstance(activity).endTransaction();
                    }
                } catch (final Exception e) {
                    errFlag = true;
                    Log.e(TAG, "" + e.getMessage());
                } finally {
                    try {
                        // The helper is closed after each save; a failure closing it also counts
                        // as an error so the caller gets null.
                        DatabaseHelper.getInstance(activity).close();
                    } catch (final Exception e) {
                        errFlag = true;
                    }
                }
            } catch (final Exception e) {
                mData = null;
                Log.e(TAG, "" + e.getMessage());
            } finally {
                // errFlag overrides any array already built, so the caller sees null whenever any
                // step failed, including the close.
                if (errFlag) {
                    mData = null;
                }
            }
            return mData;
        } catch (final Throwable thrown) {
            // rethrow$ is not shown; any Throwable escaping the body is handed to it.
            throw rethrow$(thrown);
        }
    }

    public String saveLeafletPhoto(final Context context, final String contents_no, final String pageid, final String pageno, final byte[] photoData) {
        String photoPath = null;
        // An empty or null photo writes no file and stores a null path.
        if (null != photoData && photoData.length > 0) {//사진 파일 생성 및 경로 저장
            //사진 경로를 생성 및 저장
            //$APP/contents/contents_no/pageid.jpg
            final String baseDir = context.getFilesDir().getAbsolutePath();

            final StringBuilder sb = new StringBuilder();
            // Photos live under the app's files directory, e.g. contents_no 8 and page id 3 give
            // .../files/contents/8/3.jpg.
            sb.append(baseDir).append("/contents/").append(contents_no).append("/").append(pageid).append(".jpg");

            photoPath = sb.toString();
            // Any result other than 1 from the write is a failure, and the path is dropped so no
            // row points at a missing file.
            if (FileManager.writeByteArrayToFile(photoData, photoPath, true) != 1) {
                photoPath = null;
            }
        }
        return photoPath;
    }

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

        // Empty or null contents or page number skips all work and returns null.
        if (null != contentsNo && contentsNo.length() > 0
                && null != pageNo && pageNo.length() > 0) {
            final String pageId;
            try {
                /**
                 * 안내문 제목
                 */
                final String leaflet_title = leafletContent.getTitle();
                // The title is required for a page row; without it nothing is written and the
                // caller rolls back.
                if (leaflet_title == null) {//필수값이 없을 경우
                    return null;
                }
                /**
                 * 요약정보
                 */
                String summary_info = leafletContent.getTextSummary();
                if (summary_info == null) {
                    summary_info = "";
                }

                String summary2_info = leafletContent.getFieldSummary();
                if (summary2_info == null) {
                    summary2_info = "";
                }

                //페이지 id 자동 채번
                final String countQuery = "SELECT IFNULL( MAX( page_id )+1, 1) page_id FROM VMRCLLPG_T WHERE contents_no = ?";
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

                // photoPath and photoSize are never assigned here, so the photo columns stay null
                // while the photo file path goes to image_filepath.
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

                String field_nm = null;
                String[] strField_val = new String[5];

                int detailCount = leafletContent.getFieldCount();

                // Field indexes on leafletContent are 1-based, so i+1 is used for every getter and
                // as line_no.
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

                    // The buffer is reset each row so a shorter value array does not carry over
                    // values from the previous field; arrays longer than five throw and abort the
                    // page.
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

                    try {
                        line_no = Integer.toString(i + 1);
                        field_id = Integer.toString(fieldId);
                    } catch (final Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                        // Returning null here, like any thrown error, makes the caller roll back
                        // all rows of this save.
                        return null;
                    }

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
                return null;
            }

            // The result is contents number, page id and page number in that order; the viewer
            // activities read them by these positions.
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

        final String[] mData = insertLeafletData(activity, leafletContent);

        // A failed save returns -1 and does not open the viewer.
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

                // CALLER tells the viewer it was opened from a scan.
                intent.putExtra("CALLER", "SCAN");

                activity.startActivityForResult(intent, 0);
            } catch (final ActivityNotFoundException e) {
                Log.e(TAG, "" + e.getMessage());
                // A missing viewer activity returns 0, separate from -1 for a failed save; the
                // data stays saved.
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
            // Symbology id 1 is stored with code "02"; any other id keeps "01".
            if (1 == symbologyId) {
                symbolCode = "02";
            }

            /**
             * 언어타입
             */
            final int languageRaw = contents.getLanguage();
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
            try {
                // The page counts arrive as strings and are only checked for being numeric;
                // anything unparsable, including null, becomes "1".
                Integer.parseInt(totPage);
            } catch (final Exception e) {
                totPage = "1";
                Log.e(TAG, "" + e.getMessage());
            }

            /**
             * 현재 페이지 번호
             */
            pageNo = contents.getCurPageNumber();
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

            String textDataFieldName = null;

            // Text is passed as a string only when no byte data exists, so insertData gets either
            // bytes or text, not both.
            if (null == sourceBytes)//원본 데이터가 바이너리 타입이 아닌 경우에만 스트링 데이터 전송함
            {
                textDataFieldName = contents.getTextData();
            }


            // The application context is passed so the storage work does not hold the activity.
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

        final String[] mData = insertTextData(activity, symbologyId, contents);

        // A failed save returns -1 and does not open the note screen.
        if (null == mData) {
            /**
             * 치명적 에러가 발생한 경우
             */
            Log.e("displayTextData", "insertTextData fail");
            rtnFlag = -1;
        } else {
            try {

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

}
