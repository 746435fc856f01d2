/*
 * Backs up the app's database and files into one password-protected zip, and restores them from
 * one. Each of backup and restore runs on a new worker thread and reports an error code to a
 * Handler. Backup stages encrypted app info, an encrypted database copy, internal files and
 * external .3gp files in a temp folder, then zips that folder into "<app label>.bak". Restore
 * checks the archive, extracts it, decrypts and checks the info, decrypts the database into place
 * and copies the files back. Both methods delete their temp folder when done, whether they succeed
 * or fail.
 */
package com.brivovik.common.backup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brivovik.activity.common.setting.SettingActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.Crypto;
import com.brivovik.common.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.Zip4jConstants;

public class BackupAndRestore {
	private static final String TAG = BackupAndRestore.class.getName();
	private static final String THREAD_NAME = "BackupAndRestore";

	/**
	 * Zip password used to encrypt entries in backup and to open them in restore; archives made
	 * with one value cannot be opened after it changes.
	 */
	private static final String PASSWORD = "brivovik9291";
	/**
	 * Name of the encrypted info file at the archive root; its plain form is written under a
	 * "tmp_" prefix and deleted once it is encrypted.
	 */
	private static final String BACKUP_INFO = "vemanifest.inf";

	/**
	 * Profile section and keys of the info file; restore reads the package name, DB name and DB
	 * version keys by these exact spellings.
	 */
	private static final String SECTION_NAME = "APP_INFO";
	private static final String KEY_PACKAGE_NAME = "PackgeName";
	private static final String KEY_PACKAGE_VER = "AppVer";
	private static final String KEY_DB_NAME = "DbName";
	private static final String KEY_DB_VER = "DbVer";

	/**
	 * Codes sent as arg1 of the completion message; ERROR_SUCCESS is reported only if no step set
	 * another code and nothing threw.
	 */
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_UNKNOWN = 1;
	public static final int ERROR_INVALID_CONTEXT = 2;
	public static final int ERROR_WRITE_INFO = 3;
	public static final int ERROR_READ_INFO = 4;
	public static final int ERROR_CRYPTO = 5;
	public static final int ERROR_FILE_IO = 6;
	public static final int ERROR_COMPRESS_ZIP = 7;
	public static final int ERROR_INVALID_ZIP = 8;

	/**
	 * Set by backup or restore and read later by the worker thread, so a second call made before a
	 * thread reads them replaces that thread's values.
	 */
	private Context mContext = null;
	private Handler mHandler = null;

	private String mStrBaukupPath = null;

	public void backup(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		Thread thread = new Thread(THREAD_NAME) {
			@Override
			public void run() {
				// Each failing step sets its specific code before throwing, so the catch keeps it;
				// exceptions thrown without one become ERROR_UNKNOWN.
				int nErrorCode = ERROR_SUCCESS;
				// Stays "" until the path is built, so an early failure hands "" to deleteDir in
				// finally.
				String strTempPath = "";
				try {
					if (mContext == null) {
						nErrorCode = ERROR_INVALID_CONTEXT;
						throw new Exception("Context is null");
					}
					{
						// The project type and subtype set here decide which database branch runs
						// below.
						int nConfigFileErr = mContext.getResources().getIdentifier("ve_common_err_config_file",
								"string", mContext.getPackageName());
						if (!DefineCode.setProjectType(mContext)) {
							Toast.makeText(mContext, nConfigFileErr, Toast.LENGTH_LONG).show();
						}
						if (!DefineCode.setProjectSubType(mContext)) {
							Toast.makeText(mContext, nConfigFileErr, Toast.LENGTH_LONG).show();
						}
					}
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					PackageManager pm = mContext.getPackageManager();
					String strAppName = pm.getApplicationLabel(mContext.getApplicationInfo()).toString();
					String strPackageName = mContext.getPackageName();
					String strDbVersion = "" + DatabaseHelper.getInstance(mContext).DB_VERSION;
					String strDbName = DatabaseHelper.getInstance(mContext).DB_NAME;
					String strDbPath = DatabaseHelper.getInstance(mContext).getDbPath();
					// The helper is closed after reading its names and path so the database file
					// is copied after its connection is closed.
					DatabaseHelper.getInstance(mContext).close();

					// For an app labelled "Memo", files are staged in "<sd>/Memo/backup/temp" and
					// the archive becomes "<sd>/Memo/backup/Memo.bak".
					String strBackupPath = sdPath + "/" + strAppName + "/backup";
					strTempPath = strBackupPath + "/temp";

					File tempFile = new File(strTempPath);
					if (!tempFile.exists()) {
						tempFile.mkdirs();
					}

					String strFile = strTempPath + "/tmp_" + BACKUP_INFO;

					if (!FileManager.writeProfileString(strFile, SECTION_NAME, KEY_PACKAGE_NAME, strPackageName)) {
						nErrorCode = ERROR_WRITE_INFO;
						throw new Exception("패키지명을 저장하지 못했습니다.");
					}
					// A NameNotFoundException here reaches the catch and reports ERROR_UNKNOWN.
					PackageInfo versionInfo = pm.getPackageInfo(strPackageName, 0);
					if (!FileManager.writeProfileString(strFile, SECTION_NAME, KEY_PACKAGE_VER,
							versionInfo.versionName)) {
						nErrorCode = ERROR_WRITE_INFO;
						throw new Exception("버전정보를 저장하지 못했습니다.");
					}
					if (!FileManager.writeProfileString(strFile, SECTION_NAME, KEY_DB_NAME, strDbName)) {
						nErrorCode = ERROR_WRITE_INFO;
						throw new Exception("DB명을 저장하지 못했습니다.");
					}
					if (!FileManager.writeProfileString(strFile, SECTION_NAME, KEY_DB_VER, strDbVersion)) {
						nErrorCode = ERROR_WRITE_INFO;
						throw new Exception("DB 버전을 저장하지 못했습니다.");
					}

					String strEnFile = strTempPath + "/" + BACKUP_INFO;
					if (!Crypto.cryptFileWithFixedKey(strFile, strEnFile, true)) {
						nErrorCode = ERROR_CRYPTO;
						throw new Exception("백업 정보 암호화 실패");
					}

					FileManager.deleteFile(strFile);

					// The database goes to the temp root under its own name; restore finds it
					// through the DbName key.
					String strEnDbPath = strTempPath + "/" + strDbName;
					// For project type 2 with subtype 3 or 4, the database is exported through the
					// helper and checked before encrypting; otherwise the database file itself is
					// encrypted. DbTemp is deleted so it is not zipped.
					if (DefineCode.PROJECT_TYPE == 2//디비 암호화 처리
							&& (DefineCode.PROJECT_SUB_TYPE == 3
							|| DefineCode.PROJECT_SUB_TYPE == 4)) {
						String stTemprDb = strTempPath + "/DbTemp";
						File tempDbFile = new File(stTemprDb);
						if (!tempDbFile.exists()) {
							tempDbFile.mkdirs();
						}
						DatabaseHelper.getInstance(mContext).exportDB(stTemprDb);
						DatabaseHelper.getInstance(mContext).close();
						if (!DatabaseHelper.dbBackupCheck(stTemprDb + "/" + strDbName)) {
							nErrorCode = ERROR_CRYPTO;
							throw new Exception("DB 백업 실패");
						}

						if (!Crypto.cryptFileWithFixedKey(stTemprDb + "/" + strDbName, strEnDbPath, true)) {
							nErrorCode = ERROR_CRYPTO;
							throw new Exception("DB 암호화 실패");
						}
						FileManager.deleteDir(stTemprDb);
					} else {
						if (!Crypto.cryptFileWithFixedKey(strDbPath, strEnDbPath, true)) {
							nErrorCode = ERROR_CRYPTO;
							throw new Exception("DB 암호화 실패");
						}
					}
					// An existing archive is deleted first so zip4j builds a new file instead of
					// adding entries to the old one.
					File backFile = new File(strBackupPath + "/" + strAppName + ".bak");
					if (backFile.exists()) {
						backFile.delete();
					}
					ZipFile zipFile = new ZipFile(strBackupPath + "/" + strAppName + ".bak");
					// With run-in-thread, addFolder returns at once and the polling loop below
					// waits for the result.
					zipFile.setRunInThread(true);

					File srcFolder = new File(mContext.getFilesDir().getAbsolutePath());
					File extFolder;
					// Above SDK 7 the external files folder comes from getExternalFilesDir; older
					// versions build the path by hand. Restore applies the same rule.
					if (Integer.parseInt(Build.VERSION.SDK) > 7) {
						extFolder = mContext.getExternalFilesDir(null);
					} else {
						extFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
								+ strPackageName + "/" + "files");
					}
					ZipParameters param = new ZipParameters();
					param.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
					param.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
					param.setEncryptFiles(true);
					param.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
					// Without the root folder, entry names are relative to temp, so the info file
					// and database sit at the archive root where restore looks for them.
					param.setIncludeRootFolder(false);
					param.setPassword(PASSWORD);

					// Files named gm.cfg (any case) or ending in ".pat" are skipped; subfolders
					// are copied whole into "files". A null result from listFiles ends in the
					// catch with ERROR_UNKNOWN.
					File[] fileArray = srcFolder.listFiles();
					for (int i = 0; i < fileArray.length; i++) {
						if (fileArray[i].isFile()) {
							if (!fileArray[i].getName().equalsIgnoreCase("gm.cfg")
									&& !fileArray[i].getName().endsWith(".pat")) {
								if (!FileManager.copyFile(fileArray[i].getAbsolutePath(),
										strTempPath + "/files/" + fileArray[i].getName(), true)) {
									nErrorCode = ERROR_FILE_IO;
									throw new Exception("백업 파일 준비 실패");
								}
							}
						} else {
							if (!FileManager.copyFile(fileArray[i].getAbsolutePath(),
									strTempPath + "/files/" + fileArray[i].getName(), true)) {
								nErrorCode = ERROR_FILE_IO;
								throw new Exception("백업 파일 준비 실패");
							}
						}
					}
					// Only top-level files ending in ".3gp" are taken, staged under
					// "getExternalFilesDir", the folder name restore copies back from.
					fileArray = extFolder.listFiles();
					for (int i = 0; i < fileArray.length; i++) {
						if (fileArray[i].isFile()) {
							if (fileArray[i].getName().endsWith(".3gp")) {
								if (!FileManager.copyFile(fileArray[i].getAbsolutePath(), strTempPath
										+ "/getExternalFilesDir/" + fileArray[i].getName(), true)) {
									nErrorCode = ERROR_FILE_IO;
									throw new Exception("백업 파일 준비 실패");
								}
							}
						}
					}
					zipFile.addFolder(tempFile, param);

					// 압축 작업이 끝날 때까지 대기
					ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
					while (true) {
						if (progressMonitor.getState() != ProgressMonitor.STATE_BUSY) {
							break;
						}
						// zip4j's state is not volatile: without a pause the loop may never see it change
						Thread.sleep(10);
					}
					// A zip failure sets ERROR_COMPRESS_ZIP without throwing, so the temp folder
					// is still deleted and the code is still sent.
					if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
						nErrorCode = ERROR_COMPRESS_ZIP;
						if (progressMonitor.getException() != null) {
							progressMonitor.getException().printStackTrace();
						} else {
							System.err.println("An error occurred without any exception");
						}
					}
				} catch (Exception e) {
					if (nErrorCode == ERROR_SUCCESS) {
						nErrorCode = ERROR_UNKNOWN;
					}
					Log.e(TAG, "Exception : " + e.getMessage());
				} finally {
					// Runs after the wait loop has finished the archive, so deleting the staged
					// copies does not affect it.
					FileManager.deleteDir(strTempPath);
				}
				if (mHandler != null) {
					// what is HANDLE_BACKUP_MESSAGE and arg1 the error code.
					Message completeMsg = mHandler.obtainMessage(SettingActivity.HANDLE_BACKUP_MESSAGE, nErrorCode,
							0);
					mHandler.sendMessage(completeMsg);
				}
			}
		};

		thread.start();
	}

	public void restore(Context context, Handler handler, String strBaukupPath) {
		mContext = context;
		mHandler = handler;
		mStrBaukupPath = strBaukupPath;

		Thread thread = new Thread(THREAD_NAME) {
			@Override
			public void run() {
				int nErrorCode = ERROR_SUCCESS;
				String strTempPath = "";
				try {
					if (mContext == null) {
						nErrorCode = ERROR_INVALID_CONTEXT;
						throw new Exception("Context is null");
					}
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					PackageManager pm = mContext.getPackageManager();
					String strAppName = pm.getApplicationLabel(mContext.getApplicationInfo()).toString();
					String strPackageName = mContext.getPackageName();
					// Uses a "restore/temp" folder separate from the backup staging folder, and it
					// is deleted in finally.
					String strRestorePath = sdPath + "/" + strAppName + "/restore";
					strTempPath = strRestorePath + "/temp";
					File tempFile = new File(strTempPath);
					if (!tempFile.exists()) {
						tempFile.mkdirs();
					}
					ZipFile zipFile = new ZipFile(mStrBaukupPath);
					zipFile.setRunInThread(true);
					if (!zipFile.isValidZipFile()) {
						nErrorCode = ERROR_INVALID_ZIP;
						throw new Exception("비정상적인 백업파일입니다.");
					}
					// The password is set only for encrypted archives; a plain zip is extracted as
					// is.
					if (zipFile.isEncrypted()) {
						zipFile.setPassword(PASSWORD);
					}
					// Every entry name must resolve inside the temp folder before anything is
					// extracted; a name such as "../x" leads to ERROR_INVALID_ZIP.
					List<?> fileHeaders = zipFile.getFileHeaders();
					if (fileHeaders != null) {
						for (Object header : fileHeaders) {
							if (!isInsideDir(tempFile, ((FileHeader) header).getFileName())) {
								nErrorCode = ERROR_INVALID_ZIP;
								throw new Exception("비정상적인 백업파일입니다.");
							}
						}
					}
					zipFile.extractAll(strTempPath);

					// 압축해제 작업이 끝날 때까지 대기
					ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
					while (true) {
						if (progressMonitor.getState() != ProgressMonitor.STATE_BUSY) {
							break;
						}
						// zip4j's state is not volatile: without a pause the loop may never see it change
						Thread.sleep(10);
					}
					// Unlike backup, an extraction failure throws here, so no decrypting or
					// copying takes place.
					if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
						nErrorCode = ERROR_COMPRESS_ZIP;
						if (progressMonitor.getException() != null) {
							progressMonitor.getException().printStackTrace();
						} else {
							System.err.println("An error occurred without any exception");
						}
						throw new Exception("백업파일을 압축해제 하는동안 오류가 발생했습니다.");
					}

					String strEnFile = strTempPath + "/" + BACKUP_INFO;
					String strDeFile = strTempPath + "/tmp_" + BACKUP_INFO;

					// If the info file is missing or cannot be decrypted, restore ends here with
					// ERROR_CRYPTO.
					if (!Crypto.cryptFileWithFixedKey(strEnFile, strDeFile, false)) {
						nErrorCode = ERROR_CRYPTO;
						throw new Exception("보이스아이 백업 파일이 아닙니다.");
					}

					String bkPackageName = FileManager.readProfileString(strDeFile, SECTION_NAME, KEY_PACKAGE_NAME,
							null);
					// The stored package name must equal this app's, ignoring case.
					if (bkPackageName == null || bkPackageName.compareToIgnoreCase(strPackageName) != 0) {
						nErrorCode = ERROR_READ_INFO;
						throw new Exception("보이스아이 백업 파일이 아닙니다.(패키지명)");
					}
					String bkDbName = FileManager.readProfileString(strDeFile, SECTION_NAME, KEY_DB_NAME, null);
					// The DB name must be a bare file name: "a/b.db" gives getName "b.db", which
					// differs, so it is rejected, as are "" and "." and "..". This keeps both the
					// source and the target path inside their folders.
					if (bkDbName == null || bkDbName.length() == 0 || !bkDbName.equals(new File(bkDbName).getName())
							|| bkDbName.equals(".") || bkDbName.equals("..")) {
						nErrorCode = ERROR_READ_INFO;
						throw new Exception("보이스아이 백업 파일이 아닙니다.(DB Name)");
					}
					// The version is only checked for presence, not compared with the running
					// database.
					String bkDbVer = FileManager.readProfileString(strDeFile, SECTION_NAME, KEY_DB_VER, null);
					if (bkDbVer == null) {
						nErrorCode = ERROR_READ_INFO;
						throw new Exception("보이스아이 백업 파일이 아닙니다.(DB 버전)");
					}

					String strEnDbPath = strTempPath + "/" + bkDbName;
					// getDatabasePath places the file in the app's database folder, which is
					// created if missing.
					String strDbPath = mContext.getDatabasePath(bkDbName).getAbsolutePath();

					File dbFile = new File(strDbPath);
					File dbDir = new File(dbFile.getParent());
					if (!dbDir.exists()) {
						dbDir.mkdirs();
					}

					// Close the open database first, or its connection (and log file) keeps showing
					// the contents saved since the backup
					DatabaseHelper.getInstance(mContext).close();
					// Decryption writes straight over the database file, so it must follow the
					// close above.
					if (!Crypto.cryptFileWithFixedKey(strEnDbPath, strDbPath, false)) {
						nErrorCode = ERROR_CRYPTO;
						throw new Exception("DB 복호화 실패");
					}

					// Copied only if the archive carried a "files" folder.
					File fileFiles = new File(strTempPath + "/" + "files");
					if (fileFiles.exists()) {
						if (!FileManager.copyFile(strTempPath + "/" + "files", mContext.getFilesDir().getAbsolutePath(),
								true)) {
							nErrorCode = ERROR_FILE_IO;
							throw new Exception("백업 파일로 복원하는 동안 오류가 발생했습니다.(파일 복사 실패");
						}
					}

					File strExtFiles = new File(strTempPath + "/" + "getExternalFilesDir");
					if (strExtFiles.exists()) {
						// Same SDK 7 rule backup used when choosing the external files folder.
						if (Integer.parseInt(Build.VERSION.SDK) > 7) {
							if (!FileManager.copyFile(strTempPath + "/" + "getExternalFilesDir",
									mContext.getExternalFilesDir(null).getAbsolutePath(), true)) {
								nErrorCode = ERROR_FILE_IO;
								throw new Exception("파일 복사 실패");
							}
						} else {
							if (!FileManager.copyFile(strTempPath + "/" + "getExternalFilesDir",
									Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + strPackageName
											+ "/" + "files", true)) {
								nErrorCode = ERROR_FILE_IO;
								throw new Exception("파일 복사 실패");
							}
						}
					}
				} catch (Exception e) {
					if (nErrorCode == ERROR_SUCCESS) {
						nErrorCode = ERROR_UNKNOWN;
					}
					// Concatenating "" turns a null message into the text "null" so Log.e gets a
					// string.
					Log.e(TAG, e.getMessage() + "");
				} finally {
					FileManager.deleteDir(strTempPath);
				}
				if (mHandler != null) {
					// what is HANDLE_RESTORE_MESSAGE and arg1 the error code.
					Message completeMsg = mHandler.obtainMessage(SettingActivity.HANDLE_RESTORE_MESSAGE, nErrorCode,
							0);
					mHandler.sendMessage(completeMsg);
				}
			}
		};
		thread.start();
	}

	/**
	 * Compares canonical paths, which resolve ".." and links. The separator is added to the base
	 * so a sibling such as "temp2/x" does not pass as being inside "temp".
	 */
	private static boolean isInsideDir(File dir, String name) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return new File(dir, name).getCanonicalPath().startsWith(base);
	}
}
