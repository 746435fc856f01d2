/*
 * Runs the settings screen: a scan-sound checkbox, a reset row, backup and restore buttons, and
 * rows that open about and info screens. Every layout, view id and string is looked up by name at
 * runtime with getIdentifier. Backup and restore go through two steps. First, backupMessage or
 * restoreMessage records the mode in mSelectMode and shows a confirmation dialog. Then the
 * positive button in onClick(DialogInterface) starts a WaitDlg and calls BackupAndRestore with
 * mHander. Result messages sent to mHander stop the progress dialog and show a result alert.
 * Restore also needs a file path, which comes back from ExplorerActivity through onActivityResult.
 */
package com.brivovik.activity.common.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.backup.BackupAndRestore;
import com.brivovik.common.util.TitleBarInfo;
import com.brivovik.common.widget.TextSizeWidget;
import com.brivovik.common.widget.WaitDlg;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener
{
	private static final String TAG = SettingActivity.class.getName();
	
	/**
	 * Name of the private SharedPreferences file that holds every key this screen reads or writes.
	 */
	public static final String USER_PREFERENCE 	= "USER_PREFERENCES";
	public static final String PREF_STARTUI 	= "PREF_START_UI";
	public static final String PREF_SCANBEEP 	= "PREF_SCAN_BEEP";
	public static final String PREF_SCANSOUND 	= "PREF_SCAN_SOUND";

	/**
	 * HANDLE_BACKUP_MESSAGE and HANDLE_RESTORE_MESSAGE are msg.what values that mHander
	 * recognises; RESTORE is the request code for the file picker.
	 */
	public static final int HANDLE_BACKUP_MESSAGE 				= 1001;
	public static final int HANDLE_RESTORE_MESSAGE 				= 1010;
	public static final int RESTORE 							= 1011;
	/**
	 * Set to 3 by backupMessage and 4 by restoreMessage just before the confirmation dialog opens,
	 * so the positive button knows which operation to run.
	 */
	private int mSelectMode;
	
	/**
	 * View ids resolved by name in onCreate; they stay 0 until then, and the click handlers
	 * compare against them.
	 */
	private int mIdCheckBoxScansound 	= 0;			
	private int mIdTablerowBackup 		= 0;				
	private int mIdTextBackup	 		= 0;						
	private int mIdBtnBackup	 		= 0;						
	private int mIdTableRestore 		= 0;				
	private int mIdTextRestore	 		= 0;						
	private int mIdBtnRestore			= 0;							
	private int mIdTablerowReset 		= 0;				
	private int mIdTableRowLink			= 0;						
	private int mIdTableRowFeatures		= 0;						
	private int mIdTableRowWonderLand 	= 0;					
	private int mIdTableRowHelp			= 0;							

	private CheckBox	mCheckScanSound;
	private TextView		mTextBackup = null;
	
	private WaitDlg mWaitDlg = null;
	private BackupAndRestore 	mBackupAndRestore 	= new BackupAndRestore();
	
	SharedPreferences prefs;
	/**
	 * Full path of the backup file chosen in ExplorerActivity; restore reads it once the user
	 * confirms.
	 */
	private String mStrPath = null;

	/**
	 * Created during field initialisation, so it uses the looper of the thread that builds the
	 * activity, and its callback runs the dialogs on that thread.
	 */
	private Handler mHander = new Handler(new Handler.Callback() 
	{
		public boolean handleMessage(Message msg) 
		{
			boolean bRet = true;
			
			// Any message, known or not, first closes the running wait dialog.
			if(mWaitDlg != null)			mWaitDlg.stopProgress();
			
			if ( msg.what == HANDLE_BACKUP_MESSAGE) 
			{
				// arg1 carries a BackupAndRestore result code, and what selects the backup or
				// restore title.
				backupAndRestoreMassage(msg.what, msg.arg1);
			}
			else if(msg.what == HANDLE_RESTORE_MESSAGE)
			{
				backupAndRestoreMassage(msg.what, msg.arg1);
			}
			else
			{
				// Returning false leaves unknown message codes to the Handler's own handleMessage.
				bRet = false;	
			}
			return bRet;
		}
	});

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Build.VERSION.SDK is a numeric string; on API 10 and below the window title is hidden.
		// This must come before setContentView, because window features cannot be requested after
		// content is set.
		if(Integer.parseInt(Build.VERSION.SDK)<=10)		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Resources res = getResources();
		String strPackageName = getPackageName();
		
		// Set view
		setContentView(res.getIdentifier("ve_act_com_set_settingactivity", "layout", strPackageName));

		// Get Resource ID
		mIdCheckBoxScansound 	= res.getIdentifier("ve_act_com_set_checkbox_scansound", 	"id", strPackageName);				
		mIdTablerowReset 		= res.getIdentifier("ve_act_com_set_tablerow_reset", 		"id", strPackageName);

		// Backup
		mIdTablerowBackup 		= res.getIdentifier("ve_act_com_set_tablerow_backup", 	"id", strPackageName);		// For click
		mIdTextBackup			= res.getIdentifier("ve_act_com_set_text_backup", 		"id", strPackageName);				
		mIdBtnBackup			= res.getIdentifier("ve_act_com_set_btn_backup", 			"id", strPackageName);				
		
		// Restore
		mIdTableRestore 		= res.getIdentifier("ve_act_com_set_table_restore", 		"id", strPackageName);					
		mIdTextRestore			= res.getIdentifier("ve_act_com_set_text_restore", 		"id", strPackageName);				
		mIdBtnRestore			= res.getIdentifier("ve_act_com_set_btn_restore", 		"id", strPackageName);				
		
		// String - Title
		int nIdStringSettingMainTitle	= res.getIdentifier("ve_common_setting_maintitle", 		"string", strPackageName);

		// prefs must be assigned before updateUIFromPreferences and before any checkbox change,
		// since both use it.
		prefs = getSharedPreferences(USER_PREFERENCE, MODE_PRIVATE);
		
		// Title bar setting
		TitleBarInfo bar = new TitleBarInfo(this);
		bar.setTitleInfo(getString(nIdStringSettingMainTitle));
		
		// 1. Scan Sound CheckBox
		mCheckScanSound = (CheckBox) findViewById(mIdCheckBoxScansound);
		// From here on, every checked-state change, including the programmatic ones in
		// updateUIFromPreferences and resetAllSetting, writes PREF_SCANSOUND.
		mCheckScanSound.setOnCheckedChangeListener(this);

		// 2. Reset Button
		findViewById(mIdTablerowReset).setOnClickListener(this);	// TableRow for Button
		
		// 3. Backup Button
		findViewById(mIdBtnBackup).setOnClickListener(this);			

		// 4. BACKUP INFO
		mTextBackup 	= (TextView) findViewById(mIdTextBackup);	
		
		// 5. Restore Button
		findViewById(mIdBtnRestore).setOnClickListener(this);
		
		// 8. WoderLand Button
		mIdTableRowWonderLand = res.getIdentifier("ve_act_com_set_tablerow_wonderland",	"id", strPackageName);
		findViewById(mIdTableRowWonderLand).setOnClickListener(this);
		
		// 9. Help Button
		mIdTableRowHelp = res.getIdentifier("ve_act_com_set_tablerow_help",	"id", strPackageName);
		findViewById(mIdTableRowHelp).setOnClickListener(this);
		
		// 10. Features Button
		mIdTableRowFeatures = res.getIdentifier("ve_act_com_set_tablerow_features",		"id", strPackageName);
		findViewById(mIdTableRowFeatures).setOnClickListener(this);
		
		// 11. Link Button
		mIdTableRowLink = res.getIdentifier("ve_act_com_set_tablerow_link",			"id", strPackageName);
		findViewById(mIdTableRowLink).setOnClickListener(this);
		
		mBackupAndRestore = new BackupAndRestore();			// For Backup & Restore

		// Runs last, so that prefs, the checkbox and the backup text view are all ready.
		updateUIFromPreferences();
		
	}

	public void onClick(View v) 
	{
		// Dispatches by comparing the clicked view's id with the ids looked up in onCreate.
		int nId = v.getId();
		
		if(nId == mIdTablerowReset)
		{
			resetAllSetting();	
		}
		else if(nId == mIdBtnBackup)
		{
			backupMessage();
		}
		else if(nId == mIdBtnRestore)
		{
			// Restore needs mounted external storage; otherwise an alert with only an OK button
			// explains this.
			if (!isSdMounted()) 
			{
				int nStringErrReuireSd 	= getResources().getIdentifier("ve_common_err_require_sd", 	"string",	getPackageName());
				int nStringOk 			= getResources().getIdentifier("ve_common_ok", 				"string",	getPackageName());
				// OK goes in the negative slot, so pressing it lands in the no-op BUTTON_NEGATIVE
				// case.
				showAlertDaialog(0, nStringErrReuireSd, 0, nStringOk, 0, 0, 0);
			}
			else
			{
				// Call ExplorerActivity
				Intent intent = new Intent( Intent.ACTION_MAIN );
				intent.setClassName( getApplicationContext(), "com.brivovik.activity.common.setting.ExplorerActivity" );
				// The picker's result arrives in onActivityResult under RESTORE.
				startActivityForResult( intent, RESTORE);
			}
		}
		else if(nId == mIdTableRowWonderLand)
		{
			Intent intent = new Intent( Intent.ACTION_MAIN );
			intent.setClassName( getApplicationContext(), "com.brivovik.activity.edowonderland.about.AboutBrivovikActivity" );
			// The same about activity serves three rows; only the "about" extra differs ("1", "2"
			// or "3").
			intent.putExtra("about", "1");
			startActivity(intent);
		}
		else if(nId == mIdTableRowHelp)
		{
			Intent intent = new Intent( Intent.ACTION_MAIN );
			intent.setClassName( getApplicationContext(), "com.brivovik.activity.edowonderland.about.AboutBrivovikActivity" );
			intent.putExtra("about", "2");
			startActivity(intent);
		}
		else if(nId == mIdTableRowFeatures)
		{
			Intent intent = new Intent( Intent.ACTION_MAIN );
			intent.setClassName( getApplicationContext(), "com.brivovik.activity.edowonderland.about.AboutBrivovikActivity" );
			intent.putExtra("about", "3");
			startActivity(intent);
		}
		else if(nId == mIdTableRowLink)
		{
			Intent intent = new Intent( Intent.ACTION_MAIN );
			intent.setClassName( getApplicationContext(), "com.brivovik.activity.edowonderland.about.AboutReaderInfoActivity" );
			startActivity(intent);
		}
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
        String strBackupWait = null;
        switch (which) {
        // Only the positive button acts, and only on the two confirmation dialogs; result and
        // error alerts have no positive button.
        case DialogInterface.BUTTON_POSITIVE: 
        	if ( mSelectMode == 3 )
        	{
        		{
        			int nStringBackupSetup 	= getResources().getIdentifier("ve_common_setting_backup_setup", 	"string", 	getPackageName());
        			int nStringWait			= getResources().getIdentifier("ve_common_wait", 					"string", 	getPackageName());
        	    	String strBackupSetup 	= getResources().getString(nStringBackupSetup);
        	    	strBackupWait 			= getResources().getString(nStringWait);
        	    	mWaitDlg = new WaitDlg(this, strBackupSetup, strBackupWait, false);	// Yes
        	    	// The wait dialog starts before the call, and mHander stops it when a result
        	    	// message arrives.
        	    	mWaitDlg.start();  
        		}
        		mBackupAndRestore.backup(this.getApplicationContext(), mHander);
        	}
        	else if ( mSelectMode == 4 )
        	{
    			int nStringRestoreSetup = getResources().getIdentifier("ve_common_setting_restore_setup", 	"string",	getPackageName());
    			int nStringWait			= getResources().getIdentifier("ve_common_wait", 					"string", 	getPackageName());
            	String strRestoreSetup 	= getResources().getString(nStringRestoreSetup);
            	strBackupWait 			= getResources().getString(nStringWait);
            	mWaitDlg = new WaitDlg(this, strRestoreSetup, strBackupWait, false);	// Yes
	        	mWaitDlg.start();
	        	// Restores from the path picked in ExplorerActivity, which onActivityResult stored
	        	// before showing this confirmation.
	        	mBackupAndRestore.restore(this.getApplicationContext(), mHander, mStrPath);	
        	}
        	break;
        case DialogInterface.BUTTON_NEGATIVE:
            break;
        case DialogInterface.BUTTON_NEUTRAL:
            break;
        default: 
        	break;
        }		
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		boolean bScanSound = false;
		int nId = buttonView.getId();
		
		if(nId == mIdCheckBoxScansound)
		{
			if(isChecked)
				bScanSound = true;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(PREF_SCANSOUND, bScanSound);
			// commit writes synchronously; the value is simply true when checked and false
			// otherwise.
			editor.commit();		
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// If canceled...
		if ( data == null ) return;
		switch(requestCode)
		{
		case RESTORE:
			mStrPath = data.getStringExtra("FILE_PATH");	// Full Path

			// Confirmation is shown only when the picker returned a FILE_PATH extra.
			if ( mStrPath != null )	restoreMessage();
			break;
		}
	}

	private void updateUIFromPreferences() 
	{
		boolean bScansound;
		
		// The checkbox defaults to unchecked when the key has never been written.
		bScansound = prefs.getBoolean(PREF_SCANSOUND, false);
		mCheckScanSound.setChecked(bScansound);
		
		PackageManager pm = getPackageManager();		// manager
		String strAppName = pm.getApplicationLabel(getApplicationInfo()).toString();
		// Display text only, built from the app label; for the label "Reader" it reads
		// "sdcard/Reader/backup/Reader.bak".
		mTextBackup.setText("sdcard/" + strAppName + "/backup/" + strAppName + ".bak");
	}
	  
	private void backupMessage() 
	{
		mSelectMode = 3;
		
		Resources res = getResources();
		String strPackageName = getPackageName();
		
    	int nStringTitle 	= res.getIdentifier("ve_common_setting_backup_title", 	"string", 			strPackageName);
    	int nStringMesseag 	= res.getIdentifier("ve_common_setting_backup_message",	"string", 			strPackageName);
    	int nStringPositive 	= res.getIdentifier("ve_common_ok", 		"string",	strPackageName);
    	int nStringNegative 	= res.getIdentifier("ve_common_cancel", 	"string",	strPackageName);

		// Backup has a title, a message, OK as the positive button and Cancel as the negative one;
		// OK reaches onClick(DialogInterface) with mSelectMode 3.
		showAlertDaialog(nStringTitle, nStringMesseag, nStringPositive, nStringNegative, 0, 0, 0);
	}
	
	private void restoreMessage() 
	{
		mSelectMode = 4;
		
		Resources res = getResources();
		String strPackageName = getPackageName();
		
    	int nStringTitle 	= res.getIdentifier("ve_common_setting_restore_title", 		"string", 	strPackageName);
    	int nStringMesseag 	= res.getIdentifier("ve_common_setting_restore_message",	"string", 	strPackageName);
    	int nStringPositive 	= res.getIdentifier("ve_common_ok", 		"string", 			strPackageName);
    	int nStringNegative 	= res.getIdentifier("ve_common_cancel", 	"string", 			strPackageName);

		showAlertDaialog(nStringTitle, nStringMesseag, nStringPositive, nStringNegative, 0, 0, 0);
	}
	
	/**
	 * Adds each part only when its resource id is above 0, so passing 0 leaves that title,
	 * message, button or list out. Every button and list choice calls back to
	 * onClick(DialogInterface) on this activity. When selectItem is above 0, it is an array
	 * resource shown as a single-choice list with defaultItem pre-checked.
	 */
	public void showAlertDaialog(int titleId, int messageId, int positiveId,
			int negativeId, int neutralId, int selectItem, int defaultItem) {
		AlertDialog.Builder mAlertDialog = null;

		// mAlertDialog is a fresh local, so this test always passes and each call builds a new
		// dialog.
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(this);
		}

		if (titleId > 0) {
			mAlertDialog.setTitle(titleId);
		}

		if (messageId > 0) {
			mAlertDialog.setMessage(messageId);
		}

		if (positiveId > 0) {
			mAlertDialog.setPositiveButton(positiveId, this);
		}

		if (neutralId > 0) {
			mAlertDialog.setNeutralButton(neutralId, this);
		}

		if (negativeId > 0) {
			mAlertDialog.setNegativeButton(negativeId, this);
		}

		if (selectItem > 0) {
			mAlertDialog.setSingleChoiceItems(selectItem, defaultItem, this);
		}

		mAlertDialog.show();
	}

	/**
	 * Maps a BackupAndRestore result code to one of nine message strings, from
	 * ve_common_setting_backup_0 to _8, used for both backup and restore. nTitle is the Handler's
	 * msg.what. For example, what HANDLE_RESTORE_MESSAGE with arg1 ERROR_CRYPTO gives the restore
	 * title and the backup_5 text.
	 */
	private void backupAndRestoreMassage(int nTitle, int nMassage) 
	{
		int nStringBackup0 		= getResources().getIdentifier("ve_common_setting_backup_0", 	"string", 		getPackageName()); 
		int nStringBackup1 		= getResources().getIdentifier("ve_common_setting_backup_1", 	"string", 		getPackageName()); 
		int nStringBackup2 		= getResources().getIdentifier("ve_common_setting_backup_2", 	"string", 		getPackageName()); 
		int nStringBackup3 		= getResources().getIdentifier("ve_common_setting_backup_3", 	"string", 		getPackageName()); 
		int nStringBackup4 		= getResources().getIdentifier("ve_common_setting_backup_4", 	"string", 		getPackageName()); 
		int nStringBackup5 		= getResources().getIdentifier("ve_common_setting_backup_5", 	"string", 		getPackageName()); 
		int nStringBackup6 		= getResources().getIdentifier("ve_common_setting_backup_6", 	"string",	getPackageName()); 
		int nStringBackup7 		= getResources().getIdentifier("ve_common_setting_backup_7", 	"string", 		getPackageName()); 
		int nStringBackup8 		= getResources().getIdentifier("ve_common_setting_backup_8", 	"string", 		getPackageName()); 
		int nStringOk 			= getResources().getIdentifier("ve_common_ok", 				"string", 		getPackageName()); 

		int nStringTitle;
		// Any value other than HANDLE_BACKUP_MESSAGE gets the restore title.
		if(nTitle == HANDLE_BACKUP_MESSAGE)			nStringTitle = getResources().getIdentifier("ve_common_setting_backup", 	"string",	getPackageName());
		else										nStringTitle = getResources().getIdentifier("ve_common_setting_restore", 	"string",  	getPackageName());
		
		// A code not listed in the switch shows no alert at all, although the wait dialog has
		// already been closed.
		switch ( nMassage ) {
		case BackupAndRestore.ERROR_SUCCESS:
			// The single button is OK in the negative slot, so dismissing it leaves the backup or
			// restore state unchanged.
			showAlertDaialog(nStringTitle, nStringBackup0, 0, nStringOk,0, 0, 0);
			break;
		case BackupAndRestore.ERROR_UNKNOWN:
			showAlertDaialog(nStringTitle, nStringBackup1, 0, nStringOk,0, 0, 0);
			break;
		case BackupAndRestore.ERROR_INVALID_CONTEXT:
			showAlertDaialog(nStringTitle, nStringBackup2, 0, nStringOk,0, 0, 0);
			break;
		case BackupAndRestore.ERROR_WRITE_INFO:
			showAlertDaialog(nStringTitle, nStringBackup3, 0, nStringOk,0, 0, 0);
			break;
		case BackupAndRestore.ERROR_READ_INFO:
			showAlertDaialog(nStringTitle, nStringBackup4, 0, nStringOk,0, 0, 0);
			break;
		case BackupAndRestore.ERROR_CRYPTO:
			showAlertDaialog(nStringTitle, nStringBackup5, 0, nStringOk,0, 0, 0);
			break;
		case BackupAndRestore.ERROR_FILE_IO:
			showAlertDaialog(nStringTitle, nStringBackup6, 0, nStringOk,0, 0, 0);
			break;
		case BackupAndRestore.ERROR_COMPRESS_ZIP:
			showAlertDaialog(nStringTitle, nStringBackup7, 0, nStringOk,0, 0, 0);
			break;
		case BackupAndRestore.ERROR_INVALID_ZIP:
			showAlertDaialog(nStringTitle, nStringBackup8, 0, nStringOk, 0, 0, 0);
			break;
		}
	}
	
	/**
	 * Restores defaults: start view 0, scan sound on, the default text size from TextSizeWidget
	 * and color index 0. A toast then confirms the reset.
	 */
	private void resetAllSetting() 
	{
		int 		nStartView= 0;		
		boolean 	bScansound = true;
		
		// String
		Resources res = getResources();
		String strPackageName = getPackageName();
		int nStringReset = res.getIdentifier("ve_common_setting_reset_toast_mag", 			"string",	strPackageName);
		
		// CheckBox
		mCheckScanSound.setChecked(bScansound);								// set scan sound default(On)
		
		SharedPreferences.Editor editor;
		editor = prefs.edit();
		editor.putInt(PREF_STARTUI, nStartView);								// set start default view location to 0
		editor.putBoolean(PREF_SCANSOUND, bScansound);						// set scan sound default value(On)
		editor.commit();														// apply
		
		// Opens the same USER_PREFERENCES file by its literal name, and this local shadows the
		// prefs field; the text-size and color keys are written in a second commit.
		SharedPreferences prefs = getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);
		editor = prefs.edit();
        editor.putFloat	("PREF_USER_TEXTSIZE", 		TextSizeWidget.PREF_DEFAULT_TEXTSIZE);  					// set to default text size value
        editor.putInt	("PREF_USER_COLORINDEX", 	0);  						// set to text color value
               
        editor.commit();														// apply
      
		Toast.makeText(getApplicationContext(), nStringReset, Toast.LENGTH_SHORT).show();	// Show (reset)Toast
	}
	
	private boolean isSdMounted()
	{
		String esState = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only media such as MEDIA_MOUNTED_READ_ONLY or a
		// missing card block restore.
		if (esState != null && esState.equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
}
