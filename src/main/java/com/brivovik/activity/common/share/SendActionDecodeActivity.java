package com.brivovik.activity.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.DecodeResolver;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.code.JniManager;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.ResourceChecker;
import com.brivovik.common.util.SoundManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

public class SendActionDecodeActivity extends Activity {

	private static final String TAG = SendActionDecodeActivity.class.getName();
	
	private int mStringLengthCheckMsg;
	private int mStringNotImageTypeMsg;
	private int mStringNotValidImageTypeMsg;
	private int mStringFaileImageDecodeMsg;
	private int mStringUnknownMsg;
	private int mStringMultiScanMsg;
	private int mStringOutOfMemory;
	private int mRawBeepWave;
	
	private int mArrayLeaflet_field_ko;
    private int mArrayLeaflet_field_en;
    private int mArrayLeaflet_field_ja;
    private int mArrayLeaflet_field_de;
    private int mArrayLeaflet_field_cn;
    private int mArrayLeaflet_field_tw;
    private int mArrayLeaflet_field_th;
    private int mArrayLeaflet_field_ar;
    private int mArrayLeaflet_field_fr;
    private int mArrayLeaflet_field_es;
	
	private Locale mLocale = null;
	
	private String mStrError;
	private String mScanMsgFormat  = "";
	
	/**
	 * Sound player
	 **/
	private AudioManager mAudioManager = null;
	private SoundManager mSoundManager;
	private Vibrator mVibrator = null;

	boolean mIsScanSound = true;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Resources res = getResources();
		
		// Intent 객체 생성 후 데이터를 받아온다.
		Intent intent = getIntent();
		String strPackageName = getPackageName();
		String strType = intent.getType();		// 외부에서 공유 받은 데이터 타입이 무엇인가?
		
		int nConfigFileErr = res.getIdentifier("ve_common_err_config_file", "string", strPackageName);
		// On a config failure finish is called but onCreate keeps running, so the rest of the
		// method still executes.
		if(!DefineCode.setProjectType(this)) {
			Toast.makeText(getApplicationContext(), ResourceChecker.getResString(getResources(), nConfigFileErr), Toast.LENGTH_LONG).show();
			finish();
		}
		
		if(!DefineCode.setProjectSubType(this)) {
			Toast.makeText(getApplicationContext(), ResourceChecker.getResString(getResources(), nConfigFileErr), Toast.LENGTH_LONG).show();
			finish();
		}
		
		// 리소스를 획득한다.
		mStringLengthCheckMsg = res.getIdentifier("ve_common_share_intent_send_decode_lengthcheck", "string", strPackageName);
		mStringNotImageTypeMsg = res.getIdentifier("ve_common_share_intent_send_decode_notimagetype", "string", strPackageName);
		mStringNotValidImageTypeMsg = res.getIdentifier("ve_common_share_intent_send_decode_notvalidimagetype", "string", strPackageName);
		mStringFaileImageDecodeMsg = res.getIdentifier("ve_common_share_intent_send_decode_faileimagedecode", "string", strPackageName);
		mStringUnknownMsg = res.getIdentifier("ve_common_share_intent_send_decode_unknownerror", "string", strPackageName);
		mStringMultiScanMsg = res.getIdentifier("ve_common_multi_scan_comment", "string", strPackageName);
		mStringOutOfMemory = res.getIdentifier("ve_common_outofmemory", "string", strPackageName);
		mRawBeepWave = res.getIdentifier("ve_act_com_sca_beep", "raw", strPackageName);
		mStrError = ResourceChecker.getResString(getResources(), mStringUnknownMsg);
		
		mLocale = Locale.getDefault();
		mScanMsgFormat = ResourceChecker.getResString(getResources(), mStringMultiScanMsg);
		
		/** Sound init **/
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(0, mRawBeepWave);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mAudioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		
		// 사용자 환경 설정값을 얻어온다.
		SharedPreferences prefs = getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);
		// Sound is off unless the user preference says otherwise; with it off, a successful scan
		// always vibrates.
		mIsScanSound = prefs.getBoolean("PREF_SCAN_SOUND", false);
		
		// 데이터이며 공백 아니면 유효하다면?
    	if(strType != null && strType.length() >= 1) {
    		strType = strType.toLowerCase();
    		boolean bError = true;
    		
    		// 이미지 파일인가?
        	if(strType.startsWith("image/") != true) {
        		mStrError = ResourceChecker.getResString(getResources(), mStringNotImageTypeMsg);
        		Toast.makeText(this, mStrError, Toast.LENGTH_SHORT).show();
        		finish();
        		return;
        	}
        	
        	mArrayLeaflet_field_ko = res.getIdentifier("ve_common_leaflet_field_ko", "array", strPackageName);
        	mArrayLeaflet_field_en = res.getIdentifier("ve_common_leaflet_field_en", "array", strPackageName);
        	mArrayLeaflet_field_ja = res.getIdentifier("ve_common_leaflet_field_ja", "array", strPackageName);
        	mArrayLeaflet_field_de = res.getIdentifier("ve_common_leaflet_field_de", "array", strPackageName);
        	mArrayLeaflet_field_cn = res.getIdentifier("ve_common_leaflet_field_cn", "array", strPackageName);
        	mArrayLeaflet_field_tw = res.getIdentifier("ve_common_leaflet_field_tw", "array", strPackageName);
        	mArrayLeaflet_field_th = res.getIdentifier("ve_common_leaflet_field_th", "array", strPackageName);
        	mArrayLeaflet_field_ar = res.getIdentifier("ve_common_leaflet_field_ar", "array", strPackageName);
        	mArrayLeaflet_field_fr = res.getIdentifier("ve_common_leaflet_field_fr", "array", strPackageName);
        	mArrayLeaflet_field_es = res.getIdentifier("ve_common_leaflet_field_es", "array", strPackageName);
        	
    		// The field-name table is static and built only once per process; keys 8 and 9 both
    		// map to the Spanish array, and no key maps to 6, 11, 12 or 14.
    		if(DefineCode.leafletFieldName == null) {
    			DefineCode.leafletFieldName = new TreeMap<Integer, String[]>();
    			DefineCode.leafletFieldName.put(1, res.getStringArray(mArrayLeaflet_field_ko));
    			DefineCode.leafletFieldName.put(2, res.getStringArray(mArrayLeaflet_field_en));
    			DefineCode.leafletFieldName.put(3, res.getStringArray(mArrayLeaflet_field_ja));
    			DefineCode.leafletFieldName.put(5, res.getStringArray(mArrayLeaflet_field_de));
    			DefineCode.leafletFieldName.put(4, res.getStringArray(mArrayLeaflet_field_cn));
    			DefineCode.leafletFieldName.put(15, res.getStringArray(mArrayLeaflet_field_tw));
    			DefineCode.leafletFieldName.put(13, res.getStringArray(mArrayLeaflet_field_th));
    			DefineCode.leafletFieldName.put(10, res.getStringArray(mArrayLeaflet_field_ar));
    			DefineCode.leafletFieldName.put(7, res.getStringArray(mArrayLeaflet_field_fr));
    			DefineCode.leafletFieldName.put(8, res.getStringArray(mArrayLeaflet_field_es));
    			DefineCode.leafletFieldName.put(9, res.getStringArray(mArrayLeaflet_field_es));
    		}
        	
	    	try {
	    		Uri uri;
	    		String strActionType = intent.getAction();
	    		if(strActionType != null && strActionType.equals(Intent.ACTION_VIEW)) {
	    			// 공유 URI를 얻는다.
	    			uri = intent.getData();
	    		} else if((strActionType != null && strActionType.equals(Intent.ACTION_SEND))) {
	    			// extra 스트림 파라미터에서 공유 URI를 얻는다.
	        		Bundle extras = intent.getExtras();
	        		// For ACTION_SEND with no extras this throws, and the catch reports it as the
	        		// unknown error.
	        		uri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);
	    		} else {
	    			mStrError = ResourceChecker.getResString(getResources(), mStringNotValidImageTypeMsg);
	    			throw new UnsupportedOperationException();
	    		}

        		InputStream is;
        		int nRtn = 0;
        		// A file URI whose path is missing or resolves inside this app's data directory is
        		// refused before any read, so a shared intent cannot make the decoder open the
        		// app's own files.
        		if(uri != null && "file".equalsIgnoreCase(uri.getScheme())
        				&& (uri.getPath() == null || isAppPrivateFile(uri.getPath()))) {
        			mStrError = ResourceChecker.getResString(getResources(), mStringNotValidImageTypeMsg);
        			throw new SecurityException();
        		}
        		String path = getRealPath(uri);
        		
        		if(path != null && path.length() >= 1) {
        			// The path from the content provider is checked again, since a content URI can
        			// report a path inside the app's data directory even when the file check above
        			// passed.
        			if(isAppPrivateFile(path)) {
        				mStrError = ResourceChecker.getResString(getResources(), mStringNotValidImageTypeMsg);
        				throw new SecurityException();
        			}
        			nRtn = JniManager.get().readHardtackFromFile(path, JniManager.CXIMAGE_FORMAT_UNKNOWN, 1);
        		} else {
	        		is = getContentResolver().openInputStream(uri);
	        		// The whole stream is read into memory and decoded from the buffer when no
	        		// file path is known.
	        		nRtn = JniManager.get().readHardtackFromBuffer(FileManager.readFile(this, is), JniManager.CXIMAGE_FORMAT_UNKNOWN, 1);
        		}
        		
	    		// 2D 코드를 인식하였다면?
	    		if(nRtn == 65280) {
	    			if(mIsScanSound) {
    		    		// In vibrate ringer mode the beep is replaced by a 100 ms vibration.
    		    		if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
    		    			mSoundManager.playSound(0);
    		    		} else {
    		    			mVibrator.vibrate(100);
    		    		}
	    			} else {
	    				mVibrator.vibrate(100);	
	    			}
	    			
		    		// 컨텐츠 컨테이너를 얻는다.
	    			ArrayList<ContentsType> contentsList = DecodeResolver.get().getContentsInstance(0);
		    		if(contentsList != null && contentsList.size() >= 1) {
		    			// Contents of type 18 are also handed to DecodeResolver as multiple data
		    			// before being displayed.
		    			if(contentsList.get(0).getContentsType() == FieldDefine.VE_TYPE_MULTIPLETYPE) {
		    				DecodeResolver.get().setMulipleData(contentsList);
		    			}
		    			// The native decode message is released once the contents list is built
		    			// and before any display call.
		    			JniManager.get().releaseDecodeMsg();
		    			if(contentsList.size() > 1) {
		    				IntentManager.get().displayMultiLingualData(this, contentsList);
		    				bError = false;
		    			} else {
		    				nRtn = IntentManager.get().displayData(SendActionDecodeActivity.this, 0, contentsList.get(0));
		    				if(nRtn > 0) {
		    					bError = false;
		    				} else if(nRtn == 0) {
		    					// Toast를 보여주는 것 이므로 반드시 Flag 처리해둔다.
		    					bError = false;
		    					
		    					// 볼륨이 2개 이상이면, 몇번째 볼륨인지 알려준다.
					    		int nVolumeCnt = contentsList.get(0).getVolumeSize();
					    		int nCurVolNumber = contentsList.get(0).getCurVolumeNumber();
					    		if(nVolumeCnt > 1) {
					    			String strMsg;
					    			// 지원언어에 맞게 표시순서가 바뀌어야 한다.
					    			if(mLocale.getLanguage().equals("ko") || mLocale.getLanguage().equals("zh") || mLocale.getLanguage().equals("ja")) {
					    				strMsg = String.format(mScanMsgFormat, nVolumeCnt, nCurVolNumber);
					    			} else {
					    				strMsg = String.format(mScanMsgFormat, nCurVolNumber, nVolumeCnt);
					    			}
					    			Toast.makeText(SendActionDecodeActivity.this, strMsg, Toast.LENGTH_SHORT).show();
					    		}
		    				}
		    			}
		    		} else {
		    			bError = true;
		    			mStrError = ResourceChecker.getResString(getResources(), mStringFaileImageDecodeMsg);
		    		}
	    		} else {
	    			mStrError = ResourceChecker.getResString(getResources(), mStringFaileImageDecodeMsg);
	    		}
    		} catch (Exception e) {
    			Log.e(TAG, "" + e.getMessage());
    			bError = true;
    		} finally {
    			// bError starts true and is cleared only when displayData returns zero or more or
    			// multilingual data is displayed, so every early throw, unsupported action or failed
    			// decode ends here with a toast, and finish always runs.
    			if(bError) {
    				Toast.makeText(SendActionDecodeActivity.this, mStrError, Toast.LENGTH_SHORT).show();
    			}
        		finish();
        	}
    	} else {
    		mStrError = ResourceChecker.getResString(getResources(), mStringLengthCheckMsg);
    		Toast.makeText(SendActionDecodeActivity.this, mStrError, Toast.LENGTH_SHORT).show();
        	finish();
    	}
    }
	
	/**
	 * Compares canonical paths, so "..", symlinks and relative segments are resolved before the
	 * prefix test; the separator suffix keeps a sibling directory whose name merely starts with
	 * the data directory name from matching.
	 */
	private boolean isAppPrivateFile(String path) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	
	/**
	 * Returns the file path from the first row's DATA column, or null when the query returns no
	 * cursor, no rows or no such column, in which case the caller reads the URI as a stream.
	 */
	public String getRealPath(Uri uri) {
		String strPath = null;
		Cursor cursor = this.getContentResolver().query(uri, null, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				// 파일 경로 컬럼이 없으면 스트림으로 읽도록 null을 반환한다.
				if (idx >= 0) {
					strPath = cursor.getString(idx);
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		
		return strPath;
	}
}
