/*
 * Opens and maintains one SQLite file for the app, picking history.xdb when
 * DefineCode.PROJECT_TYPE is 1 and history_pay.xdb otherwise. The first getInstance call reads the
 * config and resolves the file path. checkDatabase then opens any existing file and migrates its
 * schema step by step from its stored user_version. copyDatabase rebuilds the file from bundled
 * assets when none can be opened, or when an old one was deleted, and openDatabase keeps one
 * shared connection. The instance methods wrap that connection for writes, queries, transactions
 * and cursor conversion. The singleton, connection, name, version and path are all static, so
 * every caller shares them.
 */
package com.brivovik.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.brivovik.common.DefineCode;
import com.brivovik.common.util.FileManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Scanner;

/**
 * DB 및 테이블(History)에 관한 데이터 처리
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getName();
	/**
	 * Chosen when PROJECT_TYPE is 1; the version is only handed to the SQLiteOpenHelper
	 * constructor, while migrations go by the file's own stored version.
	 */
	public static final String READER_DB_NAME = "history.xdb";
	public static final int READER_DB_VERSION = 15;

	/**
	 * Chosen for every PROJECT_TYPE other than 1, including 2, which runs the worship migration
	 * chain.
	 */
	public static final String WORSHIP_DB_NAME = "history_pay.xdb";
	public static final int WORSHIP_DB_VERSION = 15;

	/**
	 * The worship file ships as two asset pieces, which copyDatabase joins in this order (first,
	 * then second) into one file at mStrDbPath.
	 */
	public static final String WORSHIP_DB_NAME_1st = "history_pay.xdb.0";
	public static final String WORSHIP_DB_NAME_2nd = "history_pay.xdb.1";

	/**
	 * Null until initialize or getDatabase(Context) sets it; the constructor, copyDatabase and
	 * exportDB read whatever value was set last.
	 */
	public static String DB_NAME;

	public static int DB_VERSION = 0;

	/**
	 * Replaced by each constructor call; the migration steps use it for resources, toasts and
	 * shared preferences, and copyDatabase and insertHymnLyric use it to reach assets and raw
	 * resources.
	 */
	private static Context mContext = null;

	/**
	 * Non-null only after both the asset copy or migration and the open have succeeded; close()
	 * clears it so the next getInstance starts over.
	 */
	private static DatabaseHelper mInstance = null;
	/**
	 * The one connection every CRUD and transaction wrapper uses; it stays null until openDatabase
	 * runs, so those wrappers throw NullPointerException before a successful getInstance.
	 */
	private static SQLiteDatabase mDatabase = null;
	/**
	 * Absolute path of DB_NAME inside the app's database directory; checkDatabase, copyDatabase,
	 * openDatabase and exportDB all read it.
	 */
	private static String mStrDbPath = null;


	/**
	 * Only stores the context; SQLiteOpenHelper opens nothing here, and this class opens its own
	 * connections by path instead.
	 */
	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	/**
	 * Reads the static DB_NAME and DB_VERSION, so initialize must set them before it calls this.
	 */
	private DatabaseHelper(Context context)	{
		this(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Does nothing once mInstance exists. Otherwise it reads the config, chooses the file,
	 * resolves the path and builds the helper, then migrates or copies and finally opens, strictly
	 * in that order, because each step reads state set by the one before.
	 */
	private static void initialize(Context context) throws Exception {
		if (mInstance == null) {
			// Both the type and the sub type must load, because checkDatabase branches on
			// PROJECT_SUB_TYPE in the worship 6→7 and 10→11 steps.
			if(!DefineCode.setProjectType(context)) {
				throw new Exception("Can not find configuration file(brivovik_config.ini)");
			}
			if(!DefineCode.setProjectSubType(context)) {
				throw new Exception("Can not find configuration file(brivovik_config.ini)");
			}
			if(DefineCode.PROJECT_TYPE != 1) {
				DB_NAME = WORSHIP_DB_NAME;
				DB_VERSION = WORSHIP_DB_VERSION;
			} else {
				DB_NAME = READER_DB_NAME;
				DB_VERSION = READER_DB_VERSION;
			}
			// Must be set before createDatabase, since checkDatabase, copyDatabase and
			// openDatabase all work on this path.
			mStrDbPath = context.getDatabasePath(DB_NAME).getAbsolutePath();
			// mInstance is assigned before the copy and open steps. If those steps throw, it is
			// reset to null so that a later getInstance() call runs initialization again.
			mInstance = new DatabaseHelper(context);

			// Migration or copy comes first, because openDatabase opens without a create flag and
			// fails if no file exists yet.
			try	{
				mInstance.createDatabase();
				mInstance.openDatabase();
			} catch (Exception e) {
				mInstance = null;
				throw e;
			}
		}
	}

	/**
	 * Never throws. Configuration and SQLite failures are only logged, so callers may get null.
	 */
	public static final DatabaseHelper getInstance(Context context)	{
		try {
			initialize(context);
		} catch (Exception e) {
			Log.e(TAG, "initialize : " + e.getMessage());
		}

		return mInstance;
	}

	/**
	 * The shared connection, or null if openDatabase has not run.
	 */
	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	/**
	 * checkDatabase returns true when it could open an existing file, which it has already tried
	 * to migrate. False means there was no readable file or an old one was deleted, and then the
	 * file is rebuilt from assets. A copy failure is raised as SQLiteException, which initialize
	 * uses to reset the singleton.
	 */
	public void createDatabase() throws SQLiteException	{
		boolean bDbExist = checkDatabase();

		if (bDbExist == false) {
			if (copyDatabase() == false) {
				throw new SQLiteException("database copy failed");
			}
		}
	}

	/**
	 * Opens the file read-write without a create flag, so a missing or unreadable file throws
	 * SQLiteException. That exception is logged and leaves the result false. Otherwise every step
	 * whose guard admits the version read on entry runs in sequence, and each records the version
	 * it reaches.
	 */
	private boolean checkDatabase()	{
		SQLiteDatabase chkDatabase = null;

		try {
			chkDatabase = SQLiteDatabase.openDatabase(mStrDbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch(SQLiteException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		if(chkDatabase != null)
		{
			// Read once; every later guard compares against this entry value, not the current one,
			// so a step that throws and is logged does not stop the steps after it.
			int oldVersion = chkDatabase.getVersion();

			//종교용
			if(DefineCode.PROJECT_TYPE == 2) {
				//update (5->6)
				if (oldVersion <= 5) {
					try {
						chkDatabase.execSQL("ALTER TABLE VWSSMNTE_T ADD symbology_cd char(2) NOT NULL DEFAULT '01';");

						chkDatabase.setVersion(6);
					} catch (Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}

				try {
					// Sub type 2 skips these page_desc rewrites and stays at its current version;
					// the later steps still run because they test oldVersion.
					if (oldVersion <= 6 && DefineCode.PROJECT_SUB_TYPE != 2) {
						//update (6->7)
						chkDatabase.execSQL("UPDATE VMRCFLPG_T SET page_desc = '122' WHERE contents_no = 100 AND page_no = 122;");
						chkDatabase.execSQL("UPDATE VMRCFLPG_T SET page_desc = '123' WHERE contents_no = 100 AND page_no = 123;");
						chkDatabase.execSQL("UPDATE VMRCFLPG_T SET page_desc = '' WHERE contents_no = 100 AND page_no = 398;");

						chkDatabase.setVersion(7);
					}
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
				}

				// There is no step for exactly 7→8, so files at 7 or 8 both land here and move to
				// 9.
				if (oldVersion <= 8) {
					//설교요일을 위한 update
					try {
						chkDatabase.execSQL("ALTER TABLE VWSSMNTE_T ADD sermon_day integer NULL;");
						chkDatabase.setVersion(9);
					} catch (Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}

				// Adds a language column defaulting to 0 on three tables and creates the two
				// leaflet tables keyed by page_no. These statements are not in a transaction, so
				// if one fails, those before it stay applied and the version stays below 10.
				if (oldVersion <= 9) {
					//다국어용 업데이트
					try {
						chkDatabase.execSQL("ALTER TABLE VWSSMNTE_T ADD language integer NOT NULL DEFAULT 0;");
						chkDatabase.execSQL("ALTER TABLE VWSPEPCD_T ADD language integer NOT NULL DEFAULT 0;");
						chkDatabase.execSQL("ALTER TABLE VWSORPCD_T ADD language integer NOT NULL DEFAULT 0;");

						chkDatabase.execSQL("CREATE TABLE VMRCLLPG_T ("
							+ "    contents_no     integer NOT NULL,"
							+ "    page_no         integer NOT NULL,"
							+ "    leaflet_title   text NOT NULL,"
							+ "    image_filepath  text NULL,"
							+ "    image_filesize  integer NULL,"
							+ "    summary         text NULL,"
							+ "    summary2        text NULL,"
							+ "    photo_filepath  text NULL,"
							+ "    photo_filesize  integer NULL,"
							+ "    ins_dt          char(14) NOT NULL,"
							+ "    upd_dt          char(14) NOT NULL,"
							+ "    PRIMARY KEY (contents_no, page_no),"
							+ "    FOREIGN KEY (contents_no)  REFERENCES VMRCONTM_T"
							+ " );");

						chkDatabase.execSQL("CREATE INDEX XIE2VMRCLLPG_T ON VMRCLLPG_T (leaflet_title ASC);");

						chkDatabase.execSQL("CREATE TABLE VMRLLPGD_T ("
							+ "    contents_no          integer NOT NULL,"
							+ "    page_no              integer NOT NULL,"
							+ "    line_no              integer NOT NULL,"
							+ "    field_id             integer NOT NULL,"
							+ "    field_nm             text NOT NULL,"
							+ "    field_value1         text NULL,"
							+ "    field_value2         text NULL,"
							+ "    field_value3         text NULL,"
							+ "    field_value4         text NULL,"
							+ "    field_value5         text NULL,"
							+ "    summary_yn           char(1) NOT NULL DEFAULT 'N',"
							+ "    PRIMARY KEY (contents_no, page_no, line_no),"
							+ "    FOREIGN KEY (contents_no, page_no) REFERENCES VMRCLLPG_T"
							+ " );");

						chkDatabase.setVersion(10);
					} catch (Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}

				if (oldVersion <= 10) {
					// For sub types 3 and 4, both authorization flags are set to true before the
					// column is added; commit writes them synchronously, so they persist even if
					// the ALTER below throws.
					try {
						//인가키값 초기화
						if(DefineCode.PROJECT_SUB_TYPE == 3
							|| DefineCode.PROJECT_SUB_TYPE == 4) {
							SharedPreferences chantEbookAuthorizationPrefs = mContext.getSharedPreferences("chant_authorization_prof", Context.MODE_PRIVATE);
							SharedPreferences.Editor prefsPrivateEditor = chantEbookAuthorizationPrefs.edit();
							prefsPrivateEditor.putBoolean("chant_authorization_old", true);
							prefsPrivateEditor.putBoolean("chant_authorization_new", true);
							prefsPrivateEditor.commit();
						}

						// SQLite table names are case-insensitive, so vmrcflpg_t here is the same
						// table as VMRCFLPG_T.
						chkDatabase.execSQL("ALTER TABLE vmrcflpg_t ADD use_yn   char(1) NOT NULL DEFAULT 'Y';");
						chkDatabase.setVersion(11);
					} catch(Exception e) {
						Log.e(TAG,""+e.getMessage());
					}
				}

				if (oldVersion <= 11) {
					try {
						// The toast text is looked up by resource name at runtime. If that string
						// is absent, getIdentifier yields 0 and getString throws, and the catch
						// below then skips the whole step without changing the version.
						final Resources res = mContext.getResources();
						final String strPackageName = mContext.getPackageName();
						final int nStringDBUpdate = res.getIdentifier("ve_common_datebase_update_wait", "string", strPackageName);
						final String strMsg = res.getString(nStringDBUpdate);

						Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRCMDPG_T ("
								+ "          contents_no          integer NOT NULL,"
								+ "                         page_no              integer NOT NULL,"
								+ "                         page_nm              text NULL,"
								+ "                               page_alias_nm        text NULL,"
								+ "                               page_desc            text NULL,"
								+ "                               class_nm             text NULL,"
								+ "                               sub_class_nm         text NULL,"
								+ "                               part                 text NULL,"
								+ "                               lyric                text NULL,"
								+ "                               filepath             text NOT NULL,"
								+ "                               filesize             integer NULL,"
								+ "                               use_yn               char(1) NOT NULL DEFAULT 'Y',"
								+ "                               ins_dt               char(14) NOT NULL,"
								+ "                               PRIMARY KEY (contents_no, page_no),"
								+ "                                FOREIGN KEY (contents_no) REFERENCES VMRCONTM_T"
								+ "        );");

						chkDatabase.execSQL("CREATE INDEX IF NOT EXISTS XIE1VMRCMDPG_T ON VMRCMDPG_T (page_nm  ASC);");
						chkDatabase.execSQL("CREATE INDEX IF NOT EXISTS XIE2VMRCMDPG_T ON VMRCMDPG_T (use_yn   ASC);");
						chkDatabase.execSQL("CREATE INDEX IF NOT EXISTS XIE3VMRCMDPG_T ON VMRCMDPG_T (sub_class_nm  ASC);");

						// DROP without IF EXISTS throws when VMRBMARK_T is absent, which aborts
						// the rest of this step. Any rows it held are discarded, because the
						// recreated table gets file_offset in its key.
						chkDatabase.execSQL("DROP TABLE VMRBMARK_T;");

						chkDatabase.execSQL("CREATE TABLE VMRBMARK_T ("
								+ "                                          contents_no          integer NOT NULL,"
								+ "                     page_no              integer NOT NULL,"
								+ "                     file_offset          integer NOT NULL DEFAULT 0,"
								+ "                     ins_dt               char(14) NOT NULL,"
								+ "                    PRIMARY KEY (contents_no, page_no, file_offset)"
								+ "      ); ");

						//데이터이행
						chkDatabase.execSQL("INSERT INTO vmrcmdpg_t(contents_no, page_no, page_nm, page_desc, filepath, filesize, use_yn, ins_dt) SELECT "
								+ "                                                                                                  b.contents_no, page_no, page_nm, page_desc, filepath, filesize, use_yn, b.ins_dt"
								+ "                FROM                                                                                                    "
								+ " vmrcontm_t a, vmrcflpg_t b                                                                      "
								+ " WHERE                                                                                                   "
								+ " a.contents_no = b.contents_no                                                                       "
								+ " AND a.contents_type = 11; ");

						chkDatabase.execSQL("DELETE FROM vmrcflpg_t                                                              "
								+ " WHERE                                                                                   "
								+ " contents_no IN (SELECT contents_no FROM vmrcontm_t WHERE contents_type = 11);");

						chkDatabase.setVersion(12);

					} catch(Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}

				//찬송가 및 구약가 업데이트
				if (oldVersion <= 12) {
					try {
						final Resources res = mContext.getResources();
						final String strPackageName = mContext.getPackageName();
						final int nStringDBUpdate = res.getIdentifier("ve_common_datebase_update_wait", "string", strPackageName);
						final String strMsg = res.getString(nStringDBUpdate);

						Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();

						// A missing raw resource yields id 0, which makes openRawResource throw
						// inside insertHymnLyric and return false.
						int nRawHymnLyric = res
								.getIdentifier("ve_act_wor_mid_hymn_lyric",
										"raw", strPackageName);
						int nRawOldHymnLyric = res.getIdentifier(
								"ve_act_wor_mid_oldhymn_lyric", "raw",
								strPackageName);

						boolean bRtnNew = false;
						boolean bRtnOld = false;

						bRtnNew = insertHymnLyric(chkDatabase, nRawHymnLyric);

						bRtnOld = insertHymnLyric(chkDatabase, nRawOldHymnLyric);

						if(bRtnNew && bRtnOld) {
							chkDatabase.setVersion(13);
						}
					} catch(Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}

				//제품정보 테이블 추가
				if (oldVersion <= 13) {
					// Creates the product table and adds a nullable memo column to VMRCFLPG_T,
					// reaching version 14.
					try {
						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VLFPRODU_T ("
								+ "     gtin                 varchar(28) NOT NULL,"
								+ "     line_no              integer NOT NULL, "
								+ "        seq_no               integer NOT NULL, "
								+ "        data_cd              char(2) NOT NULL, "
								+ "        data                 text NOT NULL, "
								+ "        PRIMARY KEY (gtin, line_no)"
								+ "                ); ");

						//메모 컬럼추가
						chkDatabase.execSQL("ALTER TABLE VMRCFLPG_T ADD  memo text NULL");

						chkDatabase.setVersion(14);

					} catch(Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}

				if (oldVersion <= 14) {
					// All seven tables are rebuilt inside one transaction, so the renames, copies,
					// drops and the version bump either commit together or roll back together. On
					// an exception the transaction ends unmarked, the file stays at its earlier
					// version, and the stack trace is printed rather than logged.
					chkDatabase.beginTransaction();
					try {
						//rename table
						chkDatabase.execSQL("ALTER TABLE VMRBCLIP_T RENAME TO TEMP_VMRBCLIP_T;");
						chkDatabase.execSQL("ALTER TABLE VMRCQTPG_T RENAME TO TEMP_VMRCQTPG_T;");
						chkDatabase.execSQL("ALTER TABLE VMRCMDPG_T RENAME TO TEMP_VMRCMDPG_T;");
						chkDatabase.execSQL("ALTER TABLE VMRCFLPG_T RENAME TO TEMP_VMRCFLPG_T;");
						chkDatabase.execSQL("ALTER TABLE VMRCLLPG_T RENAME TO TEMP_VMRCLLPG_T;");
						chkDatabase.execSQL("ALTER TABLE VMRBMARK_T RENAME TO TEMP_VMRBMARK_T;");
						chkDatabase.execSQL("ALTER TABLE VMRLLPGD_T RENAME TO TEMP_VMRLLPGD_T;");

						//create table
						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRBCLIP_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        file_offset          integer NOT NULL DEFAULT 0,"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (contents_no),"
								+ "        FOREIGN KEY (contents_no)                              REFERENCES VMRCONTM_T"
								+ " ); ");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRCFLPG_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        page_no              integer NOT NULL,"
								+ "        page_nm              text NULL,"
								+ "        page_desc            text NULL,"
								+ "        filepath             text NOT NULL,"
								+ "        filesize             integer NULL,"
								+ "        cipher_cd            char(2) NULL,"
								+ "        compress_cd          char(2) NULL,"
								+ "        memo                 text NULL,"
								+ "        use_yn               char(1) NOT NULL DEFAULT 'Y',"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (contents_no, page_id),"
								+ "        FOREIGN KEY (contents_no)                              REFERENCES VMRCONTM_T"
								+ " );");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRCMDPG_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        page_no              integer NOT NULL,"
								+ "        page_nm              text NULL,"
								+ "        page_alias_nm        text NULL,"
								+ "        page_desc            text NULL,"
								+ "        class_nm             text NULL,"
								+ "        sub_class_nm         text NULL,"
								+ "        part                 text NULL,"
								+ "        lyric                text NULL,"
								+ "        filepath             text NOT NULL,"
								+ "        filesize             integer NULL,"
								+ "        use_yn               char(1) NOT NULL DEFAULT 'Y',"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (contents_no, page_id),"
								+ "        FOREIGN KEY (contents_no)                              REFERENCES VMRCONTM_T"
								+ " );");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRCQTPG_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        page_no              integer NOT NULL,"
								+ "        read_day             text NOT NULL,"
								+ "        page_nm              text NOT NULL,"
								+ "        hymn_no              integer NULL,"
								+ "        hymn_title           text NULL,"
								+ "        bible_title          text NULL,"
								+ "        bible_verse          text NULL,"
								+ "        filepath             text NOT NULL,"
								+ "        filesize             integer NULL,"
								+ "        qt_memo              text NULL,"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        upd_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (contents_no, page_id),"
								+ "        FOREIGN KEY (contents_no)                              REFERENCES VMRCONTM_T"
								+ " );");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRCLLPG_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        page_no              integer NOT NULL,"
								+ "        leaflet_title        text NOT NULL,"
								+ "        image_filepath       text NULL,"
								+ "        image_filesize       integer NULL,"
								+ "        summary              text NULL,"
								+ "        summary2             text NULL,"
								+ "        photo_filepath       text NULL,"
								+ "        photo_filesize       integer NULL,"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        upd_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (contents_no, page_id),"
								+ "        FOREIGN KEY (contents_no)                              REFERENCES VMRCONTM_T"
								+ " );");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRLLPGD_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        line_no              integer NOT NULL,"
								+ "        field_id             integer NOT NULL,"
								+ "        field_nm             text NOT NULL,"
								+ "        field_value1         text NULL,"
								+ "        field_value2         text NULL,"
								+ "        field_value3         text NULL,"
								+ "        field_value4         text NULL,"
								+ "        field_value5         text NULL,"
								+ "        summary_yn           char(1) NOT NULL DEFAULT 'N',"
								+ "        PRIMARY KEY (contents_no, page_id, line_no),"
								+ "        FOREIGN KEY (contents_no, page_id)                              REFERENCES VMRCLLPG_T"
								+ " );");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRBMARK_T ("
								+ "        mark_no              integer NOT NULL,"
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        file_offset          integer NOT NULL DEFAULT 0,"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (mark_no),"
								+ "        UNIQUE ("
								+ "               contents_no,"
								+ "               page_id,"
								+ "               file_offset"
								+ "        ) );");

						//copy data
						chkDatabase.execSQL("INSERT INTO VMRBCLIP_T (contents_no, page_id, file_offset, ins_dt) "
								+ "SELECT contents_no, page_no, file_offset, ins_dt FROM TEMP_VMRBCLIP_T;");
						chkDatabase.execSQL("INSERT INTO VMRCFLPG_T "
								+ "( contents_no, page_id, page_no, page_nm, page_desc, filepath, filesize, cipher_cd, compress_cd, memo, use_yn, ins_dt) "
								+ "SELECT contents_no, page_no, page_no, page_nm, page_desc, filepath, filesize, cipher_cd, compress_cd, memo, use_yn, ins_dt FROM TEMP_VMRCFLPG_T;");
						chkDatabase.execSQL("INSERT INTO VMRCMDPG_T "
								+ "( contents_no, page_id, page_no, page_nm, page_alias_nm, page_desc, "
								+ "class_nm, sub_class_nm, part, lyric, filepath, filesize, use_yn, ins_dt ) "
								+ "SELECT contents_no, page_no, page_no, page_nm, page_alias_nm, page_desc, class_nm, sub_class_nm, "
								+ "part, lyric, filepath, filesize, use_yn, ins_dt FROM TEMP_VMRCMDPG_T;");
						chkDatabase.execSQL("INSERT INTO VMRCQTPG_T ( contents_no, page_id, page_no, read_day, page_nm, hymn_no, "
								+ "hymn_title, bible_title, bible_verse, filepath, filesize, qt_memo, ins_dt, upd_dt ) "
								+ "SELECT contents_no, page_no, page_no, read_day, page_nm, hymn_no, hymn_title, bible_title, "
								+ "bible_verse, filepath, filesize, qt_memo, ins_dt, upd_dt FROM TEMP_VMRCQTPG_T;");
						chkDatabase.execSQL("INSERT INTO VMRCLLPG_T ( contents_no, page_id, page_no, leaflet_title, image_filepath, "
								+ "image_filesize, summary, summary2, photo_filepath, photo_filesize, ins_dt, upd_dt ) "
								+ "SELECT contents_no, page_no, page_no, leaflet_title, image_filepath, image_filesize, "
								+ "summary, summary2, photo_filepath, photo_filesize, ins_dt, upd_dt FROM TEMP_VMRCLLPG_T;");
						chkDatabase.execSQL("INSERT INTO VMRLLPGD_T ( contents_no, line_no, page_id, field_id, field_nm, field_value1, "
								+ "field_value2, field_value3, field_value4, field_value5, summary_yn ) "
								+ "SELECT contents_no, line_no, page_no, field_id, field_nm, field_value1, field_value2, field_value3, "
								+ "field_value4, field_value5, summary_yn FROM TEMP_VMRLLPGD_T;");
						// mark_no is each row's rank by rowid, found by counting rows whose rowid
						// is less than or equal to its own; rowids 4, 7 and 9 get mark_no 1, 2 and
						// 3.
						chkDatabase.execSQL("INSERT INTO VMRBMARK_T ( mark_no, contents_no, page_id, file_offset, ins_dt ) "
								+ "SELECT (SELECT COUNT(*) from TEMP_VMRBMARK_T b where b.rowid <= a.rowid) as mark_no, a.contents_no, a.page_no, a.file_offset, a.ins_dt FROM TEMP_VMRBMARK_T a;");

						//drop table
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRBMARK_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRLLPGD_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRCLLPG_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRCQTPG_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRCMDPG_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRCFLPG_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRBCLIP_T;");

						// The version is set inside the transaction, so a rollback also undoes it
						// and the next open retries the rebuild.
						chkDatabase.setVersion(15);
						chkDatabase.setTransactionSuccessful();
					} catch(Exception e) {
						e.printStackTrace();
					} finally {
						chkDatabase.endTransaction();
					}
				}

				// Tests the current version instead of oldVersion, so this runs only once the
				// rebuild committed or the file was already at 15 or 16. It records 17, above
				// WORSHIP_DB_VERSION; nothing here compares the two, and a file at 17 skips every
				// step on later opens.
				if (oldVersion <= 16 && chkDatabase.getVersion() >= 15) {
					//Version 16 -> 17
					try {
						chkDatabase.execSQL("UPDATE VMRCMDPG_T SET page_nm = '주가 세상을 다스리니' WHERE contents_no = 100   AND page_no = 63;");
						chkDatabase.setVersion(17);
					} catch (Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}

			}
			else {
				// Files below version 3 are deleted and reported as absent, so createDatabase
				// copies a fresh file from assets instead of migrating.
				if( oldVersion < 3 ) {
					FileManager.deleteFile( mStrDbPath );
					return false;
				}

				// Unlike the other steps, this has no catch, so an SQLiteException here propagates
				// through createDatabase to initialize, which clears the singleton and makes
				// getInstance return null.
				if (oldVersion <= 9) {
					chkDatabase.execSQL("CREATE TABLE VMRCLLPG_T ("
						+ "    contents_no     integer NOT NULL,"
						+ "    page_no         integer NOT NULL,"
						+ "    leaflet_title   text NOT NULL,"
						+ "    image_filepath  text NULL,"
						+ "    image_filesize  integer NULL,"
						+ "    summary         text NULL,"
						+ "    summary2        text NULL,"
						+ "    photo_filepath  text NULL,"
						+ "    photo_filesize  integer NULL,"
						+ "    ins_dt          char(14) NOT NULL,"
						+ "    upd_dt          char(14) NOT NULL,"
						+ "    PRIMARY KEY (contents_no, page_no),"
						+ "    FOREIGN KEY (contents_no)  REFERENCES VMRCONTM_T"
						+ " );");

					chkDatabase.execSQL("CREATE INDEX XIE2VMRCLLPG_T ON VMRCLLPG_T (leaflet_title ASC);");

					chkDatabase.execSQL("CREATE TABLE VMRLLPGD_T ("
						+ "    contents_no          integer NOT NULL,"
						+ "    page_no              integer NOT NULL,"
						+ "    line_no              integer NOT NULL,"
						+ "    field_id             integer NOT NULL,"
						+ "    field_nm             text NOT NULL,"
						+ "    field_value1         text NULL,"
						+ "    field_value2         text NULL,"
						+ "    field_value3         text NULL,"
						+ "    field_value4         text NULL,"
						+ "    field_value5         text NULL,"
						+ "    summary_yn           char(1) NOT NULL DEFAULT 'N',"
						+ "    PRIMARY KEY (contents_no, page_no, line_no),"
						+ "    FOREIGN KEY (contents_no, page_no) REFERENCES VMRCLLPG_T"
						+ " );");

					chkDatabase.setVersion(10);
				}

				// The non-worship chain has no separate 10→11 step: files at 10 or 11 add use_yn
				// and move type-11 pages into VMRCMDPG_T together, reaching 12.
				if (oldVersion <= 11) {
					try {
						final Resources res = mContext.getResources();
						final String strPackageName = mContext.getPackageName();
						final int nStringDBUpdate = res.getIdentifier("ve_common_datebase_update_wait", "string", strPackageName);
						final String strMsg = res.getString(nStringDBUpdate);

						Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();

						chkDatabase.execSQL("ALTER TABLE vmrcflpg_t ADD use_yn   char(1) NOT NULL DEFAULT 'Y';");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRCMDPG_T ("
								+ "          contents_no          integer NOT NULL,"
								+ "                         page_no              integer NOT NULL,"
								+ "                         page_nm              text NULL,"
								+ "                               page_alias_nm        text NULL,"
								+ "                               page_desc            text NULL,"
								+ "                               class_nm             text NULL,"
								+ "                               sub_class_nm         text NULL,"
								+ "                               part                 text NULL,"
								+ "                               lyric                text NULL,"
								+ "                               filepath             text NOT NULL,"
								+ "                               filesize             integer NULL,"
								+ "                               use_yn               char(1) NOT NULL DEFAULT 'Y',"
								+ "                               ins_dt               char(14) NOT NULL,"
								+ "                               PRIMARY KEY (contents_no, page_no),"
								+ "                                FOREIGN KEY (contents_no) REFERENCES VMRCONTM_T"
								+ "        );");

						chkDatabase.execSQL("CREATE INDEX IF NOT EXISTS XIE1VMRCMDPG_T ON VMRCMDPG_T (page_nm  ASC);");
						chkDatabase.execSQL("CREATE INDEX IF NOT EXISTS XIE2VMRCMDPG_T ON VMRCMDPG_T (use_yn   ASC);");
						chkDatabase.execSQL("CREATE INDEX IF NOT EXISTS XIE3VMRCMDPG_T ON VMRCMDPG_T (sub_class_nm  ASC);");

						chkDatabase.execSQL("DROP TABLE VMRBMARK_T;");

						chkDatabase.execSQL("CREATE TABLE VMRBMARK_T ("
								+ "                                          contents_no          integer NOT NULL,"
								+ "                     page_no              integer NOT NULL,"
								+ "                     file_offset          integer NOT NULL DEFAULT 0,"
								+ "                     ins_dt               char(14) NOT NULL,"
								+ "                    PRIMARY KEY (contents_no, page_no, file_offset)"
								+ "      ); ");

						//데이터이행
						chkDatabase.execSQL("INSERT INTO vmrcmdpg_t(contents_no, page_no, page_nm, page_desc, filepath, filesize, use_yn, ins_dt) SELECT "
								+ "                                                                                                  b.contents_no, page_no, page_nm, page_desc, filepath, filesize, use_yn, b.ins_dt"
								+ "                FROM                                                                                                    "
								+ " vmrcontm_t a, vmrcflpg_t b                                                                      "
								+ " WHERE                                                                                                   "
								+ " a.contents_no = b.contents_no                                                                       "
								+ " AND a.contents_type = 11; ");

						chkDatabase.execSQL("DELETE FROM vmrcflpg_t                                                              "
								+ " WHERE                                                                                   "
								+ " contents_no IN (SELECT contents_no FROM vmrcontm_t WHERE contents_type = 11);");

						chkDatabase.setVersion(12);

					} catch(Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}

				//제품정보 테이블 추가
				if(oldVersion <= 12) {
					try {
						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VLFPRODU_T ("
								+ "     gtin                 varchar(28) NOT NULL,"
								+ "     line_no              integer NOT NULL, "
								+ "        seq_no               integer NOT NULL, "
								+ "        data_cd              char(2) NOT NULL, "
								+ "        data                 text NOT NULL, "
								+ "        PRIMARY KEY (gtin, line_no)"
								+ "                ); ");

						chkDatabase.setVersion(13);

					} catch (Exception e)  {
						Log.e(TAG, "" + e.getMessage());
					}
				}

				if(oldVersion <= 13) {
					try {
						//메모 컬럼추가
						chkDatabase.execSQL("ALTER TABLE VMRCFLPG_T ADD  memo text NULL");

						chkDatabase.setVersion(14);

					} catch (Exception e)  {
						Log.e(TAG, "" + e.getMessage());
					}
				}

				// Same single-transaction rebuild as the worship chain; this chain has no 16→17
				// step, so these files stay at 15.
				if (oldVersion <= 14) {
					chkDatabase.beginTransaction();
					try {
						//rename table
						chkDatabase.execSQL("ALTER TABLE VMRBCLIP_T RENAME TO TEMP_VMRBCLIP_T;");
						chkDatabase.execSQL("ALTER TABLE VMRCQTPG_T RENAME TO TEMP_VMRCQTPG_T;");
						chkDatabase.execSQL("ALTER TABLE VMRCMDPG_T RENAME TO TEMP_VMRCMDPG_T;");
						chkDatabase.execSQL("ALTER TABLE VMRCFLPG_T RENAME TO TEMP_VMRCFLPG_T;");
						chkDatabase.execSQL("ALTER TABLE VMRCLLPG_T RENAME TO TEMP_VMRCLLPG_T;");
						chkDatabase.execSQL("ALTER TABLE VMRBMARK_T RENAME TO TEMP_VMRBMARK_T;");
						chkDatabase.execSQL("ALTER TABLE VMRLLPGD_T RENAME TO TEMP_VMRLLPGD_T;");

						//create table
						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRBCLIP_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        file_offset          integer NOT NULL DEFAULT 0,"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (contents_no),"
								+ "        FOREIGN KEY (contents_no)                              REFERENCES VMRCONTM_T"
								+ " ); ");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRCFLPG_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        page_no              integer NOT NULL,"
								+ "        page_nm              text NULL,"
								+ "        page_desc            text NULL,"
								+ "        filepath             text NOT NULL,"
								+ "        filesize             integer NULL,"
								+ "        cipher_cd            char(2) NULL,"
								+ "        compress_cd          char(2) NULL,"
								+ "        memo                 text NULL,"
								+ "        use_yn               char(1) NOT NULL DEFAULT 'Y',"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (contents_no, page_id),"
								+ "        FOREIGN KEY (contents_no)                              REFERENCES VMRCONTM_T"
								+ " );");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRCMDPG_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        page_no              integer NOT NULL,"
								+ "        page_nm              text NULL,"
								+ "        page_alias_nm        text NULL,"
								+ "        page_desc            text NULL,"
								+ "        class_nm             text NULL,"
								+ "        sub_class_nm         text NULL,"
								+ "        part                 text NULL,"
								+ "        lyric                text NULL,"
								+ "        filepath             text NOT NULL,"
								+ "        filesize             integer NULL,"
								+ "        use_yn               char(1) NOT NULL DEFAULT 'Y',"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (contents_no, page_id),"
								+ "        FOREIGN KEY (contents_no)                              REFERENCES VMRCONTM_T"
								+ " );");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRCQTPG_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        page_no              integer NOT NULL,"
								+ "        read_day             text NOT NULL,"
								+ "        page_nm              text NOT NULL,"
								+ "        hymn_no              integer NULL,"
								+ "        hymn_title           text NULL,"
								+ "        bible_title          text NULL,"
								+ "        bible_verse          text NULL,"
								+ "        filepath             text NOT NULL,"
								+ "        filesize             integer NULL,"
								+ "        qt_memo              text NULL,"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        upd_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (contents_no, page_id),"
								+ "        FOREIGN KEY (contents_no)                              REFERENCES VMRCONTM_T"
								+ " );");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRCLLPG_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        page_no              integer NOT NULL,"
								+ "        leaflet_title        text NOT NULL,"
								+ "        image_filepath       text NULL,"
								+ "        image_filesize       integer NULL,"
								+ "        summary              text NULL,"
								+ "        summary2             text NULL,"
								+ "        photo_filepath       text NULL,"
								+ "        photo_filesize       integer NULL,"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        upd_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (contents_no, page_id),"
								+ "        FOREIGN KEY (contents_no)                              REFERENCES VMRCONTM_T"
								+ " );");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRLLPGD_T ("
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        line_no              integer NOT NULL,"
								+ "        field_id             integer NOT NULL,"
								+ "        field_nm             text NOT NULL,"
								+ "        field_value1         text NULL,"
								+ "        field_value2         text NULL,"
								+ "        field_value3         text NULL,"
								+ "        field_value4         text NULL,"
								+ "        field_value5         text NULL,"
								+ "        summary_yn           char(1) NOT NULL DEFAULT 'N',"
								+ "        PRIMARY KEY (contents_no, page_id, line_no),"
								+ "        FOREIGN KEY (contents_no, page_id)                              REFERENCES VMRCLLPG_T"
								+ " );");

						chkDatabase.execSQL("CREATE TABLE IF NOT EXISTS VMRBMARK_T ("
								+ "        mark_no              integer NOT NULL,"
								+ "        contents_no          integer NOT NULL,"
								+ "        page_id              integer NOT NULL,"
								+ "        file_offset          integer NOT NULL DEFAULT 0,"
								+ "        ins_dt               char(14) NOT NULL,"
								+ "        PRIMARY KEY (mark_no),"
								+ "        UNIQUE ("
								+ "               contents_no,"
								+ "               page_id,"
								+ "               file_offset"
								+ "        ) );");

						//copy data
						chkDatabase.execSQL("INSERT INTO VMRBCLIP_T (contents_no, page_id, file_offset, ins_dt) "
								+ "SELECT contents_no, page_no, file_offset, ins_dt FROM TEMP_VMRBCLIP_T;");
						chkDatabase.execSQL("INSERT INTO VMRCFLPG_T "
								+ "( contents_no, page_id, page_no, page_nm, page_desc, filepath, filesize, cipher_cd, compress_cd, memo, use_yn, ins_dt) "
								+ "SELECT contents_no, page_no, page_no, page_nm, page_desc, filepath, filesize, cipher_cd, compress_cd, memo, use_yn, ins_dt FROM TEMP_VMRCFLPG_T;");
						chkDatabase.execSQL("INSERT INTO VMRCMDPG_T "
								+ "( contents_no, page_id, page_no, page_nm, page_alias_nm, page_desc, "
								+ "class_nm, sub_class_nm, part, lyric, filepath, filesize, use_yn, ins_dt ) "
								+ "SELECT contents_no, page_no, page_no, page_nm, page_alias_nm, page_desc, class_nm, sub_class_nm, "
								+ "part, lyric, filepath, filesize, use_yn, ins_dt FROM TEMP_VMRCMDPG_T;");
						chkDatabase.execSQL("INSERT INTO VMRCQTPG_T ( contents_no, page_id, page_no, read_day, page_nm, hymn_no, "
								+ "hymn_title, bible_title, bible_verse, filepath, filesize, qt_memo, ins_dt, upd_dt ) "
								+ "SELECT contents_no, page_no, page_no, read_day, page_nm, hymn_no, hymn_title, bible_title, "
								+ "bible_verse, filepath, filesize, qt_memo, ins_dt, upd_dt FROM TEMP_VMRCQTPG_T;");
						chkDatabase.execSQL("INSERT INTO VMRCLLPG_T ( contents_no, page_id, page_no, leaflet_title, image_filepath, "
								+ "image_filesize, summary, summary2, photo_filepath, photo_filesize, ins_dt, upd_dt ) "
								+ "SELECT contents_no, page_no, page_no, leaflet_title, image_filepath, image_filesize, "
								+ "summary, summary2, photo_filepath, photo_filesize, ins_dt, upd_dt FROM TEMP_VMRCLLPG_T;");
						chkDatabase.execSQL("INSERT INTO VMRLLPGD_T ( contents_no, line_no, page_id, field_id, field_nm, field_value1, "
								+ "field_value2, field_value3, field_value4, field_value5, summary_yn ) "
								+ "SELECT contents_no, line_no, page_no, field_id, field_nm, field_value1, field_value2, field_value3, "
								+ "field_value4, field_value5, summary_yn FROM TEMP_VMRLLPGD_T;");
						chkDatabase.execSQL("INSERT INTO VMRBMARK_T ( mark_no, contents_no, page_id, file_offset, ins_dt ) "
								+ "SELECT (SELECT COUNT(*) from TEMP_VMRBMARK_T b where b.rowid <= a.rowid) as mark_no, a.contents_no, a.page_no, a.file_offset, a.ins_dt FROM TEMP_VMRBMARK_T a;");

						//drop table
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRBMARK_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRLLPGD_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRCLLPG_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRCQTPG_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRCMDPG_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRCFLPG_T;");
						chkDatabase.execSQL("DROP TABLE IF EXISTS TEMP_VMRBCLIP_T;");

						chkDatabase.setVersion(15);
						chkDatabase.setTransactionSuccessful();
					} catch(Exception e) {
						e.printStackTrace();
					} finally {
						chkDatabase.endTransaction();
					}
				}
			}

			// The checking connection is closed; openDatabase later opens its own connection for
			// shared use.
			chkDatabase.close();
		}

		// True whenever a file was opened, even if some migration steps failed and were only
		// logged.
		return chkDatabase != null;
	}

	/**
	 * Works on any given path through its own connection rather than the shared one. It marks
	 * pages of contents 99 and 100 as unused except the listed page numbers; for example, contents
	 * 99 page 35 keeps its use_yn while page 36 becomes 'N'. Returns false if the open or the
	 * update fails.
	 */
	public static boolean dbBackupCheck( String strDbPath ) {
		SQLiteDatabase chkDatabase = null;

		try {
			chkDatabase = SQLiteDatabase.openDatabase( strDbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS );
		} catch( SQLiteException e ) {
			Log.e(TAG,""+e.getMessage());
			return false;
		}

		if(chkDatabase != null)
		{
			try {
					chkDatabase.execSQL( "UPDATE VMRCMDPG_T SET use_yn = 'N'"
				+ "        WHERE"
				+ "        ("
				+ "         contents_no = 99 AND"
				+ "              page_no != 35"
				+ "              AND page_no != 37"
				+ "              AND page_no != 40"
				+ "              AND page_no != 43"
				+ "              AND page_no != 46"
				+ "        )"
				+ "        OR "
				+ "        ("
				+ "              contents_no = 100"
				+ "              AND page_no != 30"
				+ "              AND page_no != 31"
				+ "              AND page_no != 37"
				+ "              AND page_no != 45"
				+ "              AND page_no != 50"
				+ "        ); ");
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		chkDatabase.close();

		return true;
	}

	/**
	 * Treats each line of the raw resource as one complete SQL statement and runs them all in one
	 * transaction, so any failing line rolls back every line and returns false. An empty resource
	 * commits nothing and returns true.
	 */
	public boolean insertHymnLyric(SQLiteDatabase chkDatabase, int nResourceID){

		boolean bRtn = true;
		BufferedReader reader = null;
		InputStream in = null;
		Scanner sc = null;

		Resources res = mContext.getResources();

		// The transaction begins before the resource is opened, so a missing resource also ends in
		// the catch with nothing applied.
		chkDatabase.beginTransaction();
		try {
			in = res.openRawResource(nResourceID);
			reader = new BufferedReader(new InputStreamReader(in));

			String query = null;

			// one SQL statement per line
			while((query = reader.readLine()) != null) {
				Log.d(TAG, "query = "+query);
				chkDatabase.execSQL(query);
			}

			chkDatabase.setTransactionSuccessful();
		} catch(Exception e) {
			bRtn = false;
			Log.e(TAG,""+e.getMessage());
		} finally {
			// Commits only if setTransactionSuccessful ran; otherwise every statement from this
			// resource is rolled back.
			chkDatabase.endTransaction();
			try {
				if(sc != null) sc.close();
				if(in != null) in.close();
			} catch (Exception e) {
				Log.e(TAG,""+e.getMessage());
			}
		}

		return bRtn;
	}
	/**
	 * Opens read-write without a create flag, so the file must already exist; createDatabase runs
	 * first to guarantee that.
	 */
	public void openDatabase() throws SQLiteException {
		mDatabase = SQLiteDatabase.openDatabase(mStrDbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
	/**
	 * Repeats initialize's config read and path choice, but returns a separate connection with no
	 * migration or copy and without touching mInstance; the caller owns it and must close it. It
	 * also overwrites the shared static name, version and path, and it throws if the config cannot
	 * be read or the file cannot be opened.
	 */
	public static SQLiteDatabase getDatabase(Context context) throws Exception{
		if(!DefineCode.setProjectType(context)) {
			throw new Exception("Can not find configuration file(brivovik_config.ini)");
		}
		if(!DefineCode.setProjectSubType(context)) {
			throw new Exception("Can not find configuration file(brivovik_config.ini)");
		}
		if(DefineCode.PROJECT_TYPE != 1) {
			DB_NAME = WORSHIP_DB_NAME;
			DB_VERSION = WORSHIP_DB_VERSION;
		} else {
			DB_NAME = READER_DB_NAME;
			DB_VERSION = READER_DB_VERSION;
		}

		mStrDbPath = context.getDatabasePath(DB_NAME).getAbsolutePath();
		SQLiteDatabase database = SQLiteDatabase.openDatabase(mStrDbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		return database;
	}
	/**
	 * Type 1 copies the single asset named DB_NAME, and other types join the two asset pieces in
	 * list order. A negative result from FileManager counts as failure.
	 */
	private boolean copyDatabase()	{
		boolean bRet = true;
		if(DefineCode.PROJECT_TYPE==1) {	//E-book Reader
			if (FileManager.copyAssetToFile( DB_NAME, mStrDbPath, true, mContext ) < 0) {
				bRet = false;
			}
		} else {	//Worship
			ArrayList<String> arrList = new ArrayList<String>();
			arrList.add(WORSHIP_DB_NAME_1st);
			arrList.add(WORSHIP_DB_NAME_2nd);

			if(FileManager.combineAssetFiles(mContext, arrList, mStrDbPath, true)<0) {
				bRet=false;
			}
		}
		return bRet;
	}
	/**
	 * Clears the shared singleton and closes its connection, whichever instance it is called on;
	 * the next getInstance then reads the config, migrates or copies, and opens again.
	 */
	@Override
	public void close() {
		if(mInstance != null) {
			if(mDatabase != null && mDatabase.isOpen()) mDatabase.close();
			mInstance = null;
		}
	}
	/**
	 * Left empty because schema creation and upgrades are done directly on the file by
	 * copyDatabase and checkDatabase.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert reports an error.
	 */
	public long insert(String table, ContentValues values) {
		return mDatabase.insert(table, null, values);
	}

	/**
	 * Binds each argument as text, or as NULL when it is null, to 1-based placeholder positions,
	 * so args {"a", null} bind ?1='a' and ?2=NULL. SQLite column affinity still stores numeric
	 * text as a number in integer columns. Returns the new rowid, or -1 if compiling or executing
	 * throws SQLiteException.
	 */
	public long insert(String query, String[] args) {
		long id = -1;
		SQLiteStatement stmt = null;
		try {
			stmt = mDatabase.compileStatement(query);
			for (int i = 0; args != null && i < args.length; i++) {
				if (args[i] == null) stmt.bindNull(i + 1);
				else stmt.bindString(i + 1, args[i]);
			}
			id = stmt.executeInsert();
		} catch (SQLiteException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (stmt != null) stmt.close();

		return id;
	}

	/**
	 * Returns the number of rows changed.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDatabase.update(table, values, whereClause, whereArgs);
	}

	/**
	 * Uses the same binding as insert(query, args). It returns false only on SQLiteException, so a
	 * WHERE clause that matches no rows still returns true.
	 */
	public boolean update(String query, String[] args) {
		SQLiteStatement stmt = null;
		boolean bResultOk = true;
		try {
			stmt = mDatabase.compileStatement(query);
			for (int i = 0; args != null && i < args.length; i++) {
				if (args[i] == null) stmt.bindNull(i + 1);
				else stmt.bindString(i + 1, args[i]);
			}
			stmt.execute();
		} catch (SQLiteException e) {
			bResultOk = false;
			Log.e(TAG, "" + e.getMessage());
		}
		if (stmt != null) stmt.close();

		return bResultOk;
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDatabase.delete(table, whereClause, whereArgs);
	}

	/**
	 * Follows the same rules as update(query, args): true unless an SQLiteException is thrown,
	 * whatever the number of rows affected.
	 */
	public boolean delete(String query, String[] args) {
		SQLiteStatement stmt = null;
		boolean bResultOk = true;
		try {
			stmt = mDatabase.compileStatement(query);
			for (int i = 0; args != null && i < args.length; i++) {
				if (args[i] == null) stmt.bindNull(i + 1);
				else stmt.bindString(i + 1, args[i]);
			}
			stmt.execute();
		} catch (SQLiteException e) {
			bResultOk = false;
			Log.e(TAG, "" + e.getMessage());
		}
		if (stmt != null) stmt.close();

		return bResultOk;
	}

	/**
	 * The cursor comes back already moved to its first row; when there are no rows, moveToFirst
	 * returns false and that result is ignored. The caller owns the cursor and must close it.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor c = mDatabase.rawQuery(sql, selectionArgs);
		c.moveToFirst();
		return c;
	}
	/**
	 * These wrap the shared connection, so callers must pair begin with end in a finally block and
	 * mark success before end; nested pairs commit only when the outermost one ends with all
	 * levels marked.
	 */
	public void beginTransaction() {
		mDatabase.beginTransaction();
	}
	public void setTransactionSuccessful() {
		mDatabase.setTransactionSuccessful();
	}
	public void endTransaction() {
		mDatabase.endTransaction();
	}

	/**
	 * The stored user_version of the open file, which can be 17 for worship files even though
	 * DB_VERSION is 15.
	 */
	public int getVersion() {
		return mDatabase.getVersion();
	}

	public void setVersion(int nVersion) {
		mDatabase.setVersion( nVersion );
	}

	public String getDbPath()	{
		return mStrDbPath;
	}

	/**
	 * Returns null for a null cursor or one with no rows, not an empty list. Each row becomes a
	 * map from column name to string value, and columns with the same name collapse into one
	 * entry. The cursor is left past its last row and is not closed.
	 */
	public ArrayList<Hashtable<String, String>> getCursorToArrayList(Cursor cursor) {
		if( cursor == null ) return null;

		ArrayList<Hashtable<String, String>> list = null;
		if(cursor.moveToFirst()) {
			final String[] colNames = cursor.getColumnNames();
			final int numCols = cursor.getColumnCount();

			list = new ArrayList<Hashtable<String, String>>();
			do {
				Hashtable<String, String> record = new Hashtable<String, String>();
				for(int i=0; i<numCols; i++) {
					String colName = colNames[i];
					int colIdx = cursor.getColumnIndex(colName);
					String data = cursor.getString(colIdx);
					// Hashtable rejects null values with a NullPointerException, so SQL NULL is
					// stored as an empty string instead.
					if ( data == null ) data = "";
					record.put(colName, data);
				}
				list.add(record);
			} while (cursor.moveToNext());
		}
		return list;
	}

	/**
	 * Gives one string per row of the named column, in cursor order, sized by getCount; it returns
	 * null for a null or empty cursor, and SQL NULL becomes an empty string.
	 */
	public String[] getCursorToArray(Cursor cursor, String columnName) {
		String[] dataArray = null;
		if (cursor != null && cursor.getCount() > 0) {
			dataArray = new String[cursor.getCount()];
			int idx = 0;
			int colIdx = cursor.getColumnIndex(columnName);
			if( cursor.moveToFirst() ) {
				do {
					String data = cursor.getString(colIdx);
					if ( data == null ) data = "";
					dataArray[idx++] = data;
				} while (cursor.moveToNext());
			}
		}
		return dataArray;
	}

	public void displayCursor(Cursor c) {
		if (c != null && c.getCount()>0 && c.moveToFirst()) {
			String rowHeaders = " || ";
			for (int i = 0; i < c.getColumnCount(); i++) {
				rowHeaders = rowHeaders.concat(c.getColumnName(i) + " || ");
			}

			int[] colIndex = new int[c.getColumnCount()];
			for(int i=0;i<c.getColumnCount();i++){
				colIndex[i] = c.getColumnIndex((c.getColumnNames())[i]);
			}

			do {
				String data = " || ";
				for(int i=0;i<colIndex.length;i++){
					data = data.concat(c.getString(colIndex[i])+" || ");
				}
			} while (c.moveToNext());
		}
	}

	/**
	 * Copies the live file to DB_NAME inside the given directory; for example, directory "out" and
	 * the worship file give "out/history_pay.xdb".
	 */
	public void exportDB(String strPath) {
		FileManager.copyFileToFile(mStrDbPath, strPath + "/" + DB_NAME, true);
	}

}
