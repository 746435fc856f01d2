/*
 * Shows a content item's encoded code as an on-screen image and lets the user save it as a JPEG or
 * send it by MMS or e-mail. onCreate reads the content type, title and parcelled content from the
 * starting intent and takes that content's EncodeData. The first window-focus callback with a
 * measured layout picks the code size and calls makeBarcode, and drawBarcode then shows one volume
 * at a time. Native generation goes through the JniManager singleton and each result is read back
 * through the FieldParser singleton, so every parse must be followed straight away by the reads of
 * its data. The save paths draw the code with a caption onto a white canvas and write it as a JPEG
 * in an external storage folder named after the app label.
 */
package com.brivovik.activity.common.share;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.code.FieldParser;
import com.brivovik.common.code.JniManager;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeAudio;
import com.brivovik.common.code.type.TypeHtml;
import com.brivovik.common.code.type.TypeMedia;
import com.brivovik.common.code.type.TypeMedicine;
import com.brivovik.common.code.type.TypeMidi;
import com.brivovik.common.code.type.TypeMultiple;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.code.type.TypePrayerCard;
import com.brivovik.common.code.type.TypeQuietTime;
import com.brivovik.common.code.type.TypeSchedule;
import com.brivovik.common.code.type.TypeSermon;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.TypeWishList;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.TitleBarInfo;
import com.brivovik.common.widget.WaitDlg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 보이스아이 코드를 이미지 파일로 만들어서 SD카드에 저장하는 클래스
 *
 */
public class ShareActivity extends BaseActivity {

	private static final String TAG = ShareActivity.class.getName();
	
	/**
	 * Bounds for the width and height handed to the native generator: makeBarcode clamps both into
	 * 15..45, so a computed 10 becomes 15 and 60 becomes 45. MIN_SIZE also sets the smallest width
	 * in saveBarcodeImage and saveBarcodeWithXYRatio.
	 */
	private final int MAX_SIZE = 45;
	private final int MIN_SIZE = 15;
	
	/**
	 * Sub-item encodings, set only for the multiple type. makeBarcode and savePackageBarcode feed
	 * each one to the native side in list order, after the parent's language has been prepared.
	 */
	private ArrayList<EncodeData> mSubEncodingDataList = null; // for multi type
	/**
	 * Encoding of the whole item, chosen in onCreate by content type. It stays null for a type the
	 * switch does not list, and then makeBarcode returns 0 and savePackageBarcode returns null.
	 */
	EncodeData mEncodingData = null;
	/**
	 * Caption drawn under the code and the default file name. It comes from the CONTENTS_TITLE
	 * extra.
	 */
	String	mTitle = "";
	
	TextView mNavigate = null;
	TextView mTextName = null;
	ImageView mImgView = null;
	/**
	 * Number of volumes from the last successful makeBarcode. The same count is handed to
	 * freeVolumeBarcodeImage before each new generation and in onDestroy, so it must always
	 * describe what the native side currently holds.
	 */
	int mVolumeCnt = 0;
	/**
	 * 1-based number of the volume on screen. moveNext and movePrev keep it between 1 and
	 * mVolumeCnt, and drawBarcode receives it minus one.
	 */
	int mCurVolumeNo = 0;
	
	/**
	 * Size arguments for the native generator, computed once in onWindowFocusChanged. Both being 0
	 * is what marks that computation as still pending.
	 */
	int mWidth = 0;
	int mHeight = 0;
	int mType = 0;
	/**
	 * Screen density in dpi, used for the pixel-to-millimetre conversion and as both the decode
	 * density and the drawable's target density. It falls back to 160 when the display reports 0.
	 */
	int mDensity = 0;
	Bitmap mBarcode = null;
	BitmapDrawable mDrawable = null;	
	
	/**
	 * When true, the save dialog also shows the history button (showAlertDialog(2)).
	 */
	boolean	mAbleToHistory = false;
	
	/**
	 * The one save/send dialog on screen. Every dialog action dismisses it and clears this field
	 * before it does its work.
	 */
	private AlertDialog 	mAlertDialog = null;
    
    /**
     * These and all the resource ids below are resolved by name in onCreate with getIdentifier,
     * which yields 0 for a name that the package's resources lack.
     */
    private Button mBtn300Dpi;
    private Button mBtn450Dpi;
    private Button mBtn600Dpi;
    
    private int mIdBtn300Dpi;
    private int mIdBtn450Dpi;
    private int mIdBtn600Dpi;
    private int mIdBtnPrev;
    private int mIdBtnNext;
    private int mIdBtnSave;
    public int mIdBtnSaveGallery;
    public int mIdBtnSaveHistory;
    private int mIdBtnMMS;
    private int mIdBtnEmail;
    public int mIdBtnCancel;
    
    private int mIdLinearBarcode;
    public int mIdTextName;
    public int mIdImgBarcode;
    public int mIdDlgRoot;
    
    public int mStringCreateFail;
    public int mStringRequireSd;
    public int mStringSucceedSave;
    public int mStringFailedSave;
    public int mStringWaitSns;
    public int mStringCopyRight; 
    private int mStringImageError;
    private int mStringErrKakaoApkmsg;
   
    public int mLayoutDlgBarcode;
    
    private int mDrawImg300Dpi;
	private int mDrawImg300DpiDn;
	private int mDrawImg450Dpi;
	private int mDrawImg450DpiDn;
	private int mDrawImg600Dpi;
	private int mDrawImg600DpiDn;
	
	private int mAnimFadeOut;
    
    private String mAppName;
    
    /**
     * Parcelled content from the intent. Its concrete class must match CONTENTS_TYPE, because
     * onCreate casts it according to that type.
     */
    private ContentsType mContents = null;
    
    private WaitDlg mWaitDlg = null;
    /**
     * Path of the temporary JPEG made for MMS or e-mail. onDestroy deletes that file.
     */
    private String mImgBarcodePath = null;
    
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate resolves every resource by name, reads the intent, refuses protected content
		// and wires the buttons. Sizing and drawing wait for onWindowFocusChanged, because the
		// layout has not been measured yet.
		super.onCreate(savedInstanceState);
		
		// API 10 and below drop the window title bar. The SDK level is parsed from its string
		// form.
		if(Integer.parseInt(Build.VERSION.SDK) <= 10)
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		Resources res = getResources();
		String strPackageName = getPackageName();
		
		setContentView(res.getIdentifier("ve_act_com_sha_shareactivity", "layout", strPackageName));
		
		int nConfigFileErr = res.getIdentifier("ve_common_err_config_file", "string", strPackageName);
		// If the project type cannot be set from the config, a toast is shown and finish is
		// requested. finish only schedules the close, so the rest of onCreate still runs after it.
		if (DefineCode.setProjectType(this) == false) {
			Toast.makeText(getApplicationContext(), nConfigFileErr, Toast.LENGTH_LONG).show();
			finish();
		}
		
		int nIdTextNavigate = res.getIdentifier("ve_act_com_sha_text_navigate", "id", strPackageName);
		int nStringTitle = res.getIdentifier("ve_common_share_title", "string", strPackageName);
		
		mIdBtn300Dpi = res.getIdentifier("ve_act_com_sha_btn_300dpi", "id", strPackageName);
		mIdBtn450Dpi = res.getIdentifier("ve_act_com_sha_btn_450dpi", "id", strPackageName);
		mIdBtn600Dpi = res.getIdentifier("ve_act_com_sha_btn_600dpi", "id", strPackageName);
		mIdBtnPrev = res.getIdentifier("ve_act_com_sha_btn_prev", "id", strPackageName);
		mIdBtnNext = res.getIdentifier("ve_act_com_sha_btn_next", "id", strPackageName);
		mIdBtnSave = res.getIdentifier("ve_act_com_sha_btn_save", "id", strPackageName);	
		mIdBtnSaveGallery = res.getIdentifier("ve_act_com_sha_btn_save_gallery", "id", strPackageName);
		mIdBtnSaveHistory = res.getIdentifier("ve_act_com_sha_btn_save_history", "id", strPackageName);	
		mIdBtnMMS = res.getIdentifier("ve_act_com_sha_btn_mms", "id", strPackageName);
		mIdBtnEmail = res.getIdentifier("ve_act_com_sha_btn_email", "id", strPackageName);
		mIdBtnCancel = res.getIdentifier("ve_act_com_sha_btn_cancel", "id", strPackageName);
		
		mIdLinearBarcode = res.getIdentifier("ve_act_com_sha_linear_barcode", "id", strPackageName);
		mIdTextName = res.getIdentifier("ve_act_com_sha_text_name", "id", strPackageName);
		mIdImgBarcode = res.getIdentifier("ve_act_com_sha_img_barcode", "id", strPackageName);
		mIdDlgRoot = res.getIdentifier("ve_act_com_sha_dialog_root", "id", strPackageName);
		
		mStringCreateFail = res.getIdentifier("ve_common_share_failed_createbarcode", "string", strPackageName);
		mStringRequireSd = res.getIdentifier("ve_common_err_require_sd_msg", "string", strPackageName);
		mStringSucceedSave = res.getIdentifier("ve_common_succeed_save_barcode", "string", strPackageName);
		mStringFailedSave = res.getIdentifier("ve_common_failed_save_barcode", "string", strPackageName);
		mStringWaitSns = res.getIdentifier("ve_common_sharewrite_postwait", "string", strPackageName);
		mStringCopyRight = res.getIdentifier("ve_common_share_copyright", "string", strPackageName);
		mStringImageError = res.getIdentifier("ve_common_share_image_error", "string", strPackageName);
		mStringErrKakaoApkmsg = res.getIdentifier("ve_common_err_kakao_apk_msg", "string", strPackageName);
		
		mLayoutDlgBarcode = res.getIdentifier("ve_act_com_sha_dialog_save_voiceyecode", "layout", strPackageName);
		
		mDrawImg300Dpi = res.getIdentifier("ve_act_com_sha_img_share_code_300dpi", "drawable", strPackageName);
		mDrawImg300DpiDn = res.getIdentifier("ve_act_com_sha_img_share_code_300dpi_d", "drawable", strPackageName);
		mDrawImg450Dpi = res.getIdentifier("ve_act_com_sha_img_share_code_450dpi", "drawable", strPackageName);
		mDrawImg450DpiDn = res.getIdentifier("ve_act_com_sha_img_share_code_450dpi_d", "drawable", strPackageName);
		mDrawImg600Dpi = res.getIdentifier("ve_act_com_sha_img_share_code_600dpi", "drawable", strPackageName);
		mDrawImg600DpiDn = res.getIdentifier("ve_act_com_sha_img_share_code_600dpi_d", "drawable", strPackageName);
		
		mAnimFadeOut = res.getIdentifier("ve_common_fadeout", "anim", strPackageName);
		
		PackageManager pm = getPackageManager();
		// The app label becomes the folder name under external storage for every saved image.
		mAppName = pm.getApplicationLabel(getApplicationInfo()).toString();
		
		TitleBarInfo titleBarInfo = new TitleBarInfo(this);
		titleBarInfo.setTitleInfo(getString(nStringTitle));
	
		mNavigate = (TextView)findViewById(nIdTextNavigate);
		
		mTextName = (TextView)findViewById(mIdTextName);		
		mImgView = (ImageView)findViewById(mIdImgBarcode);
		
		// 시작 인텐트 확인.
		Intent intent = getIntent();
		// Four extras drive the screen: whether history saving is offered, the content type (-1
		// when absent), the caption title and the parcelled content itself.
		mAbleToHistory = intent.getBooleanExtra("ABLE_TO_HISTORY", false);
		mType = intent.getIntExtra("CONTENTS_TYPE", -1);
		mTitle = intent.getStringExtra("CONTENTS_TITLE");
		mContents = (ContentsType) intent.getParcelableExtra("CONTENTS_DATA");
	
		// Each case casts mContents to the class matching the type and takes its encoding. The
		// multiple type also takes its sub-encoding list. A type that is not listed leaves
		// mEncodingData null.
		switch(mType) {
		case FieldDefine.VE_TYPE_NAMECARD:
			mEncodingData = ((TypeNameCard)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_TEXT:
			mEncodingData = ((TypeText)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_MEDIA:
			mEncodingData = ((TypeMedia)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_WBXML_V2:
			mEncodingData = ((TypeWbXml2)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_MIDI:
			mEncodingData = ((TypeMidi)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_AUDIO:
			mEncodingData = ((TypeAudio)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_MULTIPLETYPE:
			mEncodingData = ((TypeMultiple)mContents).getEncodingData();
			mSubEncodingDataList = ((TypeMultiple)mContents).getSubEncodingDataList();
			break;
		case FieldDefine.VE_TYPE_SCHEDULE:
			mEncodingData = ((TypeSchedule)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_URL:
			mEncodingData = ((TypeUrl)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_HTML:
			mEncodingData = ((TypeHtml)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_SERMON:
			mEncodingData = ((TypeSermon)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_PRAYERCARD:
			mEncodingData = ((TypePrayerCard)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_QT:
			mEncodingData = ((TypeQuietTime)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_LEAFLET:
			mEncodingData = ((TypeWishList)mContents).getEncodingData();
			break;
		case FieldDefine.VE_TYPE_MEDICINE:
			mEncodingData = ((TypeMedicine)mContents).getEncodingData();
			break;
		}
		
		 String strCopyRight = mContents.getCopyRight(); 		// 저작권 획득
		 
		 // Protected content is refused unless its vm path starts with the fixed prefix in this
		 // literal. A null path counts as not matching, so protected content with no path is
		 // refused.
		 if ((mContents.getVmPath() == null || mContents.getVmPath().startsWith("\ud30c\ud2b8\uc5f0\uc2b5") == false)  &&
				 strCopyRight != null && strCopyRight.equals("1")) {// 저작권이 있는 콘텐츠는 공유 불가
			 Toast.makeText(getApplicationContext(), mStringCopyRight, Toast.LENGTH_LONG).show();
			 finish();
			 
		 } else {
			
			// The buttons are wired only in the shareable branch. onClick tells them apart by view
			// id.
			mBtn300Dpi = (Button)findViewById(mIdBtn300Dpi);
			mBtn450Dpi = (Button)findViewById(mIdBtn450Dpi);
			mBtn600Dpi = (Button)findViewById(mIdBtn600Dpi);
			
			mBtn300Dpi.setOnClickListener(this);
			mBtn450Dpi.setOnClickListener(this);
			mBtn600Dpi.setOnClickListener(this);

			ImageButton btnPrev = (ImageButton)findViewById(mIdBtnPrev);
			ImageButton btnNext = (ImageButton)findViewById(mIdBtnNext);
			ImageButton btnSave = (ImageButton)findViewById(mIdBtnSave);
			btnPrev.setOnClickListener(this);
			btnNext.setOnClickListener(this);
			btnSave.setOnClickListener(this);
		
			setTitle(nStringTitle);
			
			// With accessibility on and an API level below 14, these buttons are made focusable in
			// touch mode. showAlertDialog gives the dialog buttons the same treatment.
			if(DeviceInfo.isEnabledAccessibilty(getContentResolver()) && Integer.parseInt(Build.VERSION.SDK) < 14) {
				mBtn300Dpi.setFocusableInTouchMode(true);
				mBtn450Dpi.setFocusableInTouchMode(true);
				mBtn600Dpi.setFocusableInTouchMode(true);
				btnPrev.setFocusableInTouchMode(true);
				btnNext.setFocusableInTouchMode(true);
				btnSave.setFocusableInTouchMode(true);
			}
			
			// Density comes from the default display. pixel2mm divides by it, so the 160 fallback
			// keeps that division finite.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			mDensity = metrics.densityDpi;
			if (mDensity == 0) {
				// 밀도 값을 얻지 못한 경우 기본값 사용
				mDensity = 160;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the native volume images from the last generation before the Java references
		// are dropped. The count passed is the one makeBarcode stored.
		JniManager.get().freeVolumeBarcodeImage(mVolumeCnt);
		
		mSubEncodingDataList = null;
		mEncodingData = null;
		mContents = null;
		
		// Recycling frees the displayed bitmap's pixels at once. Any exception from it is ignored
		// so that the rest of the teardown still runs.
		try {
			if (mBarcode != null) {
				mBarcode.recycle();
				mBarcode = null;
			}
		} catch(Exception e) {	/* Do nothing. */ }
			
		// Removes the temporary image written by sendMmsBarcodeImage or sendEmailBarcodeImage, if
		// one was made.
		if (mImgBarcodePath != null) {
			FileManager.deleteFile(mImgBarcodePath);
			mImgBarcodePath = null;
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/*
	 * onCreate 에서 Window를 통한 요소의 정보를 획득하지 못하는 상황 발생.
	 * 특정 이벤트를 받아서 요소 가져오도록 처리
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The barcode area only has a non-zero measured size once layout has run, which is why the
		// sizing is done from this callback.
		LinearLayout linearBarcode = (LinearLayout)findViewById(mIdLinearBarcode);
		int nWidth = linearBarcode.getMeasuredWidth();
		int nHeight = linearBarcode.getMeasuredHeight();
		
		// Runs once: after the first pass mWidth and mHeight are non-zero, so later focus changes
		// skip this block. If both scaled sizes truncate to 0, the block runs again on the next
		// focus change.
		if (mWidth == 0 && mHeight == 0 && nWidth != 0 && nHeight != 0) {
			
			// Worked example at 240 dpi with a 480 x 320 px area: pixel2mm gives 50 and 33.
			// Multiplying by 240/300 = 0.8 gives 40 and 26, and makeBarcode keeps both because
			// they lie within 15..45.
			mWidth = pixel2mm(mDensity, nWidth);
			mHeight = pixel2mm(mDensity, nHeight);				
			
			// 300dpi 기준으로 환산
			double dblDevide = mDensity / 300.0;
						
			mWidth = (int)(mWidth * dblDevide);
			mHeight = (int)(mHeight * dblDevide);
			
			// The 300 dpi attempt is accepted only if it yields exactly one volume. Otherwise the
			// size is recomputed for 450 dpi from the raw pixels, because mWidth and mHeight have
			// already been overwritten.
			int nErr = makeBarcode(mEncodingData, 300, mWidth, mHeight);
			if (nErr == 1) {
				drawBarcode(0);
				
				// The chosen dpi button gets its normal image and the other two get their _d
				// variants. onClick uses the same pattern.
				mBtn300Dpi.setBackgroundResource(mDrawImg300Dpi);
				mBtn450Dpi.setBackgroundResource(mDrawImg450DpiDn);
				mBtn600Dpi.setBackgroundResource(mDrawImg600DpiDn);
				mBtn300Dpi.requestFocus();
			} else {		
				// 450dpi 기준으로 환산
				dblDevide = mDensity / 450.0;
				
				// Same example at 450 dpi: 50 * 240/450 = 26.6 gives 26, and 33 * 0.533 = 17.6
				// gives 17.
				mWidth = (int)(pixel2mm(mDensity, nWidth) * dblDevide);
				mHeight = (int)(pixel2mm(mDensity, nHeight) * dblDevide);
				
				// Again only a single volume is accepted. The 600 dpi attempt below accepts any
				// positive volume count.
				nErr = makeBarcode(mEncodingData, 450, mWidth, mHeight);
				if (nErr == 1) {
					drawBarcode(0);
					
					mBtn300Dpi.setBackgroundResource(mDrawImg300DpiDn);
					mBtn450Dpi.setBackgroundResource(mDrawImg450Dpi);
					mBtn600Dpi.setBackgroundResource(mDrawImg600DpiDn);
					mBtn450Dpi.requestFocus();
				} else {	
					// 600dpi 기준으로 환산
					dblDevide = mDensity / 600.0;
					
					// Same example at 600 dpi: 50 * 0.4 = 20 and 33 * 0.4 = 13.2 gives 13, which
					// makeBarcode raises to 15.
					mWidth = (int)(pixel2mm(mDensity, nWidth) * dblDevide);
					mHeight = (int)(pixel2mm(mDensity, nHeight) * dblDevide);
					
					nErr = makeBarcode(mEncodingData, 600, mWidth, mHeight);
					// 0 means no code could be made at any dpi, so only the failure text is shown
					// and the button images are left unchanged.
					if (nErr < 1) {
						mTextName.setText(mStringCreateFail);
					} else {
						drawBarcode(0);
						
						mBtn300Dpi.setBackgroundResource(mDrawImg300DpiDn);
						mBtn450Dpi.setBackgroundResource(mDrawImg450DpiDn);
						mBtn600Dpi.setBackgroundResource(mDrawImg600Dpi);
						mBtn600Dpi.requestFocus();
					}
				}
			}
		}
	}

	/**
	 * Back버튼 처리를 위한 함수 입니다.<br>
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with a fade-out exit animation. The event is still passed to the
        // superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	finish();
            	
            	// 백버튼에 의해 종료될때에는 fade out을 적용한다.
            	overridePendingTransition(0, mAnimFadeOut);
                break;
            }    
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * 각각의 버튼 클릭에 따른 처리를 위한 event 처리 함수 입니다.
	 */
	@Override
	public void onClick(View v) {
		// Handles both the screen buttons and the dialog buttons, because showAlertDialog
		// registers this activity as the dialog buttons' listener.
		int nViewId = v.getId();
		
		if (nViewId == mIdBtn300Dpi) {
			// The dpi buttons regenerate with the stored mWidth and mHeight, which were scaled for
			// the dpi chosen at first sizing, and show volume index 0. If generation fails the old
			// image stays, but the button images still switch to the new choice.
			int result = makeBarcode(mEncodingData, 300, mWidth, mHeight);
			if (result > 0) {
				drawBarcode(0);
			}
			
			mBtn300Dpi.setBackgroundResource(mDrawImg300Dpi);
			mBtn450Dpi.setBackgroundResource(mDrawImg450DpiDn);
			mBtn600Dpi.setBackgroundResource(mDrawImg600DpiDn);
			
		} else if (nViewId == mIdBtn450Dpi) {
			int result = makeBarcode(mEncodingData, 450, mWidth, mHeight);
			if (result > 0) {
				drawBarcode(0);
			}
			
			mBtn300Dpi.setBackgroundResource(mDrawImg300DpiDn);
			mBtn450Dpi.setBackgroundResource(mDrawImg450Dpi);
			mBtn600Dpi.setBackgroundResource(mDrawImg600DpiDn);
			
		} else if (nViewId == mIdBtn600Dpi) {
			int result = makeBarcode(mEncodingData, 600, mWidth, mHeight);
			if (result > 0) {
				drawBarcode(0);
			}
			
			mBtn300Dpi.setBackgroundResource(mDrawImg300DpiDn);
			mBtn450Dpi.setBackgroundResource(mDrawImg450DpiDn);
			mBtn600Dpi.setBackgroundResource(mDrawImg600Dpi);
			
		} else if (nViewId == mIdBtnPrev) {
			movePrev();
			
		} else if (nViewId == mIdBtnNext) {
			moveNext();
			
		} else if (nViewId == mIdBtnSave) {
			// History saving is offered only when the starting intent asked for it.
			if (mAbleToHistory) {
				showAlertDialog(2);
			} else {
				showAlertDialog(1);
			}
		
		} else if (nViewId == mIdBtnMMS) {
			// Each dialog action closes the dialog first, so the field never points at a dismissed
			// dialog.
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
	
			sendMmsBarcodeImage();
		} else if (nViewId == mIdBtnEmail) {
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
	
			sendEmailBarcodeImage();
	
		} else if (nViewId == mIdBtnSaveGallery) {
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
	
			// A null name makes savePackageBarcode name the file after the title, or after the
			// current time if there is no title.
			String filePath = savePackageBarcode(null);
			if (filePath == null) {
				Toast.makeText(getApplicationContext(), mStringFailedSave, Toast.LENGTH_LONG).show();
			
			} else {			
				Toast.makeText(getApplicationContext(), mStringSucceedSave, Toast.LENGTH_LONG).show();
		
				Intent intent = null;
				// Below API 19 the whole external storage is announced as mounted so that media is
				// rescanned. From API 19 only the new file is sent for scanning.
				if (Integer.parseInt(Build.VERSION.SDK) < 19) {
					intent =new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
							.parse("file://" + Environment.getExternalStorageDirectory()));
				} else {
					intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File f = new File(filePath);
					Uri uri = Uri.fromFile(f);
					intent.setData(uri);
				}
		
				if (intent != null) {
					sendBroadcast(intent);
				}
			}
		} else if (nViewId == mIdBtnSaveHistory) {
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
	
			saveToHistory();

		} else if (nViewId == mIdBtnCancel) {		
			// Unlike the other dialog branches there is no null check here. The branch relies on
			// the dialog that holds the Cancel button being the one stored in mAlertDialog.
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}
	

	/**
	 * 다음 버튼 처리를 위한 함수 입니다.
	 */
	private void moveNext() {
		// Example with 3 volumes while volume 2 is shown: the number becomes 3 and image index 2
		// is drawn. On the last volume nothing happens.
		if ( mCurVolumeNo < mVolumeCnt ) {
			mCurVolumeNo++;
			drawBarcode(mCurVolumeNo - 1 );
		}
	}
	
	/**
	 * 이전 버튼 처리를 위한 함수 입니다.
	 */
	private void movePrev() {
		// Stops at volume 1. Going back from 2 shows image index 0.
		if ( mCurVolumeNo > 1 ) {
			mCurVolumeNo--;
			drawBarcode(mCurVolumeNo - 1 );
		}
	}	


	/**
	 * Jni를 통해 생성된 코드 이미지를 화면에 표시하는 함수 입니다.
	 * @param nImageIndex
	 */
	private boolean drawBarcode(int nImageIndex) {
		
		// Fetches the image for the 0-based index from the native side. A negative parse result
		// leaves the current image and texts untouched and returns false.
		if(FieldParser.get().parseRetrunInfo(JniManager.get().getBarcodeImage(nImageIndex)) < 0) {
			return false;
		}
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The image is decoded at the screen density with no scaling or subsampling, so the code's
		// pixels stay exact.
		opts.inScaled = false;
		opts.inDensity = mDensity;
		opts.inSampleSize = 1;

		// mImgView, mTextName이 아직 초기화되지 않은 경우에 대한 처리
		if(mImgView == null) 
			mImgView = (ImageView)findViewById(mIdImgBarcode);
		
		if(mTextName == null)
			mTextName = (TextView)findViewById(mIdTextName);	
		
		// Reads the bytes that the preceding parseRetrunInfo call left in FieldParser, so no other
		// parse may run in between.
		mBarcode = BitmapFactory.decodeByteArray(FieldParser.get().getFieldDataArray(), 0, FieldParser.get().getFieldSize(), opts);
		mDrawable = new BitmapDrawable(mBarcode);
		// The target density equals the decode density, so the drawable is shown at one image
		// pixel per screen pixel.
		mDrawable.setTargetDensity(mDensity);
		mImgView.setImageDrawable(mDrawable);
		mTextName.setText(mTitle);
		// The navigation label reads current/total, for example 2/3.
		mNavigate.setText(mCurVolumeNo + "/" + mVolumeCnt);

		// mBarcode keeps the bitmap so that onDestroy can recycle it. The drawable is referenced
		// only through the ImageView.
		mDrawable = null;
		
		return true;
	}
	
	/**
	 * Jni를 통해 바코드 이미지를 만드는 함수
	 * @param encodedData
	 * @param nDpi
	 * @param nWidth
	 * @param nHeight
	 * @return 생성된 바코드 볼륨 수 (실패 시 0)
	 */
	private int makeBarcode(EncodeData encodedData, int nDpi, int nWidth, int nHeight) {
		// Frees the previous volume images first, using the old count, because each call replaces
		// them on the native side.
		JniManager.get().freeVolumeBarcodeImage(mVolumeCnt);
		if (encodedData == null) {
			return 0;
		}
		
		// Clamps the size into 15..45. For example, 13 x 60 is sent as 15 x 45.
		if (nWidth < MIN_SIZE) {
			nWidth = MIN_SIZE;
		}
		if (nHeight < MIN_SIZE) {
			nHeight = MIN_SIZE;
		}
		if (nWidth > MAX_SIZE) {
			nWidth = MAX_SIZE;
		}
		if (nHeight > MAX_SIZE) {
			nHeight = MAX_SIZE;
		}
		
		int nRtn = -1;
		// A single type is made in one native call whose result is parsed. The multiple type first
		// prepares with the parent's language, then adds every sub-encoding in order, stopping at
		// the first negative status, and only then builds the combined code.
		if (mType != FieldDefine.VE_TYPE_MULTIPLETYPE) {
			nRtn = FieldParser.get().parseRetrunInfo(JniManager.get().makeVolumeBarcode(encodedData.getContentType(),
					encodedData.getLanguage(), nWidth, nHeight, nDpi, encodedData.getFieldInfoArrayArray(), encodedData.getDataArray()));
		} else {	// 멀티 타입
			// A missing or empty sub list leaves nRtn at -1, which the check below reports as
			// failure.
			if (mSubEncodingDataList != null && mSubEncodingDataList.size() > 0) {
				// prepareMultipleType and addMultipleSubType return their status directly, without
				// going through FieldParser.
				nRtn = JniManager.get().prepareMultipleType(encodedData.getLanguage());
				if (nRtn >= 0) {
					for (int i=0; i < mSubEncodingDataList.size(); i++) {
						EncodeData subEncodingData = mSubEncodingDataList.get(i);
						nRtn = JniManager.get().addMultipleSubType(subEncodingData.getContentType(),
								subEncodingData.getLanguage(), subEncodingData.getFieldInfoArrayArray(), subEncodingData.getDataArray());
						if (nRtn < 0) {
							break;
						}
					}
				}
				
				if (nRtn >= 0) {
					nRtn = FieldParser.get()
							.parseRetrunInfo(JniManager.get().makeMultipleTypeBarcode(encodedData.getLanguage(), nWidth, nHeight, nDpi));
				}
			}
		}
		
		int				nErr = 0;
		// Success also needs a non-empty field. Its integer is taken as the volume count, and the
		// viewer restarts at volume 1.
		if (nRtn < 0 || FieldParser.get().getFieldSize() <= 0) {
			JniManager.get().freeVolumeBarcodeImage(mVolumeCnt);
			
			mTextName.setText(mStringCreateFail);
		} else {
			mVolumeCnt = FieldParser.get().getFieldDataInt();
			mCurVolumeNo = 1;			
			nErr = mVolumeCnt;
		}
		
		// Returns 0 on failure, otherwise the volume count, for example 1 for a single-volume
		// code.
		return nErr;
	}

	
	/**
	 * 저장 / 전송 시 선택을 위한 Dialog 표시하는 함수입니다.
	 * @param id
	 */
	protected void showAlertDialog(int id) {
		// Only one dialog exists at a time: an open one is closed before a new one is built.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	LayoutInflater inflater =
    		(LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(mLayoutDlgBarcode, (ViewGroup)findViewById(mIdDlgRoot));
    	
    	// id 1 hides the history button and id 2 shows it and wires it. Any other id inflates the
    	// view but never shows a dialog.
    	switch (id) {
        case 1:
        	((Button)view.findViewById(mIdBtnSaveHistory)).setVisibility(View.GONE);
        	view.findViewById(mIdBtnMMS).setOnClickListener(this);
        	view.findViewById(mIdBtnEmail).setOnClickListener(this);
        	view.findViewById(mIdBtnSaveGallery).setOnClickListener(this);
        	view.findViewById(mIdBtnCancel).setOnClickListener(this);
        	
        	if (DeviceInfo.isEnabledAccessibilty(getContentResolver()) && Integer.parseInt(Build.VERSION.SDK) < 14) {
        		view.findViewById(mIdBtnMMS).setFocusableInTouchMode(true);
        		view.findViewById(mIdBtnEmail).setFocusableInTouchMode(true);
        		view.findViewById(mIdBtnSaveGallery).setFocusableInTouchMode(true);
        		view.findViewById(mIdBtnCancel).setFocusableInTouchMode(true);
        	}
   			builder.setView(view);        	
        	mAlertDialog = builder.show();
        	break;
    	
        case 2:
        	((Button)view.findViewById(mIdBtnSaveHistory)).setVisibility(View.VISIBLE);
        	view.findViewById(mIdBtnMMS).setOnClickListener(this);
        	view.findViewById(mIdBtnEmail).setOnClickListener(this);
        	view.findViewById(mIdBtnSaveGallery).setOnClickListener(this);
        	view.findViewById(mIdBtnSaveHistory).setOnClickListener(this);
        	view.findViewById(mIdBtnCancel).setOnClickListener(this);
        	
        	if (DeviceInfo.isEnabledAccessibilty(getContentResolver()) && Integer.parseInt(Build.VERSION.SDK) < 14) {
        		view.findViewById(mIdBtnMMS).setFocusableInTouchMode(true);
        		view.findViewById(mIdBtnEmail).setFocusableInTouchMode(true);
        		view.findViewById(mIdBtnSaveGallery).setFocusableInTouchMode(true);
        		view.findViewById(mIdBtnSaveHistory).setFocusableInTouchMode(true);
        		view.findViewById(mIdBtnCancel).setFocusableInTouchMode(true);
        	}
        	
        	builder.setView(view);
        	mAlertDialog = builder.show();
            break;
    	}
	}
	
	/**
	 * MMS 전송을 위한 이미지 파일을 만들어 Intent 생성하는 함수입니다.
	 */
	private void sendMmsBarcodeImage() {
		// The image is written as saveBarcodeForMMS.jpg in the app folder, and the path is kept so
		// that onDestroy deletes the file.
		mImgBarcodePath = savePackageBarcode("saveBarcodeForMMS");
		
		if (mImgBarcodePath == null) {
    		Toast.makeText(getApplicationContext(), mStringImageError, Toast.LENGTH_SHORT).show();
    		
		} else {
			String strUrl = "";
			try {
				// If the image cannot be inserted, an error is shown and no share intent is
				// started.
				strUrl = MediaStore.Images.Media.insertImage(getContentResolver(), mImgBarcodePath, "brivovikBarcodeimage", null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// insertImage copies the file into the media store and returns the new content URI as
			// a string. Only a non-empty URI goes on to be shared.
			if (strUrl == null || strUrl.length() == 0) {
				Toast.makeText(getApplicationContext(), mStringImageError, Toast.LENGTH_SHORT).show();
				return;
			}
			// The stream sent as image/jpeg is the media store copy, not the file on storage.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(strUrl));			
			startActivity(intent);
		}
	}
	
	/**
	 * E-mail 전송을 위한 이미지 파일을 만들어 Intent 생성하는 함수입니다.
	 */
	private void sendEmailBarcodeImage() {
		mImgBarcodePath = savePackageBarcode("imgEmail");
	
		if (mImgBarcodePath == null) {
    		Toast.makeText(getApplicationContext(), mStringImageError, Toast.LENGTH_SHORT).show();
    		
    	} else {
    		Resources res = getResources();
    		String strPackageName = getPackageName();
    		int nIdEmailGuide = res.getIdentifier("ve_common_share_email_guide", "string", strPackageName);
    		
    		String strEmailGuide = res.getString(nIdEmailGuide);
        	
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mImgBarcodePath));
			intent.putExtra(Intent.EXTRA_TEXT, strEmailGuide);
			startActivity(intent);
		}
	}
	
	/**
	 * 카카오톡 전송을 위한 이미지 파일을 만들어 Intent 생성하는 함수입니다.
	 */
	private void sendKakaoBarcodeImage() {
		// The flag stays false unless the package with the fixed name is installed and the image
		// was saved. getPackageInfo throws when the package is absent; the catch logs that, and
		// the not-installed message follows.
		boolean bAppKakao = false;
		
		// 설치된 패키지 중에서 kakao 패키지 검색함.
		try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.kakao.talk", PackageManager.GET_META_DATA);
            if(packageInfo.packageName.equals("com.kakao.talk")){
                // The image is saved under the fixed name given here and sent only to that package
                // through setPackage.
                String strImage = savePackageBarcode("kakao");
                if (strImage == null) {
                	Toast.makeText(this, mStringImageError, Toast.LENGTH_SHORT).show();
                	return;
                }
                
                bAppKakao = true;
                
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.setPackage("com.kakao.talk");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(strImage));
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
	
        // A failed save returns early above, so this message shows only when the package is
        // missing or the lookup or send threw.
        if (!bAppKakao) {
        	Toast.makeText(this, mStringErrKakaoApkmsg, Toast.LENGTH_SHORT).show();
        }
	}
	
	
	/**
	 * Jni에서 생성된 코드 이미지를 볼륨별로 이어붙인 600 DPI Jpeg 이미지로 만들어 SD카드에 저장하고
	 * 저장된 이미지 File Path를 반환해 주는 함수입니다.
	 * @param strFileName
	 * @return 저장된 파일 경로, 실패 시 null
	 */
	public String savePackageBarcode(String strFileName) {
		// Without an encoding there is nothing to render, so null is returned before storage is
		// even checked.
		if (mEncodingData == null) {
			return null;
		}
		
		String	strSavedFile = null;
		
		String ext = Environment.getExternalStorageState();
		// When storage is not mounted, only a toast is shown and strSavedFile stays null.
		if (!ext.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getApplicationContext(), mStringRequireSd, Toast.LENGTH_LONG).show();
		} else {
			int nRtn = -1;
			if (mType != FieldDefine.VE_TYPE_MULTIPLETYPE) {
				// Uses fixed size arguments 50 and 25 at 600 dpi, independent of the on-screen
				// size. This call returns the volume count directly, so any value below 1 means
				// failure.
				nRtn = JniManager.get().makeVolumeBarcodeMsg(mEncodingData.getContentType(),
						mEncodingData.getLanguage(), 50, 25, 600, mEncodingData.getFieldInfoArrayArray(), mEncodingData.getDataArray());
			} else {	// 멀티 타입
				if (mSubEncodingDataList != null && mSubEncodingDataList.size() > 0) {
					nRtn = JniManager.get().prepareMultipleType(mEncodingData.getLanguage());
					if (nRtn >= 0) {
						for (int i=0; i < mSubEncodingDataList.size(); i++) {
							EncodeData subEncodingData = mSubEncodingDataList.get(i);
							nRtn = JniManager.get().addMultipleSubType(subEncodingData.getContentType(),
									subEncodingData.getLanguage(), subEncodingData.getFieldInfoArrayArray(), subEncodingData.getDataArray());
							if (nRtn < 0) {
								break;
							}
						}
					}
					
					if (nRtn >= 0) {
						// Builds the combined multiple-type code with the same fixed size and dpi.
						// Its return value is also taken as the volume count.
						nRtn = JniManager.get().makeMultipleTypeMsg(mEncodingData.getLanguage(), 50, 25, 600);
					}
				}
			}
			
			if (nRtn < 1) {
				// 이미지 생성 실패
				return null;
			}
			
			// The count is kept here because nRtn is reused for the status of each image fetch.
			int nVolumeCnt = nRtn;
			// Volume images are fetched from the message buffer by 0-based index.
			// freeVolumeBarcodeMsg releases that buffer on each exit that follows.
			nRtn = FieldParser.get().parseRetrunInfo(JniManager.get().getVolatileBarcode(0));
			if (nRtn < 0) {
				JniManager.get().freeVolumeBarcodeMsg();
				return null;
			}
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;
			opts.inSampleSize = 1;
			// inPurgeable lets the platform drop the decoded pixels under memory pressure on
			// versions that honour it.
			opts.inPurgeable = true;
	
			Bitmap bitmap = BitmapFactory.decodeByteArray(FieldParser.get().getFieldDataArray(), 0, FieldParser.get().getFieldSize(), opts);
			if (bitmap == null) {
				JniManager.get().freeVolumeBarcodeMsg();
				return null;
			}
			
			int nOrgWidth = bitmap.getWidth();
			int nOrgHeight = bitmap.getHeight();
			int nCanvasWidth = nOrgWidth + 20;
			// The sizing assumes every volume matches the first one's size: 10 px margins on each
			// side, and per volume the image plus 20 px to the caption baseline plus 10 px. For
			// example, 300 x 200 px with 3 volumes gives a 320 x 700 canvas.
			int nCanvasHeight = (nOrgHeight + 30) * nVolumeCnt + 10;
			
			Bitmap canvasBitmap = Bitmap.createBitmap(nCanvasWidth, nCanvasHeight, Bitmap.Config.ARGB_8888);
			if (canvasBitmap == null) {
				JniManager.get().freeVolumeBarcodeMsg();
				return null;
			}
			
			Canvas canvas = new Canvas(canvasBitmap);
			Paint paint = new Paint();
			
			// 배경 흰색 칠함.
			paint.setColor(Color.WHITE);
			canvas.drawPaint(paint);
			
			// 제목
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			// Captions are 18 px bold text centred on their x coordinate, so drawText receives
			// half the canvas width.
			paint.setTextSize(18);
			paint.setTypeface(Typeface.create((String)null, Typeface.BOLD));
			paint.setTextAlign(Paint.Align.CENTER);
			
			int		nXOffset = 10;
			int		nYOffset = 10;
			int		nBreak;
			
			String	strTagFmt = "%s(%d/%d)";
			String 	strTag;
			// With several volumes, each image gets a title(n/total) caption under it. A single
			// volume gets the bare title.
			if (nVolumeCnt != 1) {
				canvas.drawBitmap(bitmap, nXOffset, nYOffset, null);
				nYOffset += (bitmap.getHeight() + 20);
				
				strTag = String.format(strTagFmt, mTitle, 1, nVolumeCnt);
				// breakText counts how many characters fit in the canvas width minus 30 px. If
				// more than 3 characters would be lost, the title is cut to nBreak - 3 characters
				// plus "...". For example, 20 fitting out of 30 keeps the first 17 title
				// characters.
				nBreak = paint.breakText(strTag, true, nCanvasWidth - 30, null);
				if (nBreak + 3 < strTag.length()) {
					strTag = String.format(strTagFmt, mTitle.substring(0, nBreak - 3) + "...", 1, nVolumeCnt);
				}
				
				// The caption baseline sits 20 px below the image. The extra 10 px after it gives
				// the gap to the next volume.
				canvas.drawText(strTag, nCanvasWidth / 2, nYOffset, paint);
				nYOffset += 10;
				
				// A failed fetch or decode stops the loop with a negative nRtn, and the whole save
				// is then abandoned after cleanup.
				for (int i=1; i < nVolumeCnt; i++) {
					nRtn = FieldParser.get().parseRetrunInfo(JniManager.get().getVolatileBarcode(i));
					if (nRtn < 0) {
						break;
					}
					
					bitmap = BitmapFactory.decodeByteArray(FieldParser.get().getFieldDataArray(), 0, FieldParser.get().getFieldSize(), opts);
					if (bitmap == null) {
						nRtn = -1;
						break;
					}
					
					canvas.drawBitmap(bitmap, nXOffset, nYOffset, null);
					nYOffset += (bitmap.getHeight() + 20);
					
					strTag = String.format(strTagFmt, mTitle, i + 1, nVolumeCnt);
					nBreak = paint.breakText(strTag, true, nCanvasWidth - 30, null);
					if (nBreak + 3 < strTag.length()) {
						strTag = String.format(strTagFmt, mTitle.substring(0, nBreak - 3) + "...", i + 1, nVolumeCnt);
					}
					
					canvas.drawText(strTag, nCanvasWidth / 2, nYOffset, paint);
					nYOffset += 10;
				}
			} else {
				canvas.drawBitmap(bitmap, nXOffset, nYOffset, null);
				nYOffset += (bitmap.getHeight() + 20);
				
				strTag = mTitle;
				nBreak = paint.breakText(strTag, true, nCanvasWidth - 30, null);
				if (nBreak + 3 < strTag.length()) {
					strTag = mTitle.substring(0, nBreak - 3) + "...";
				}
				
				canvas.drawText(strTag, nCanvasWidth / 2, nYOffset, paint);
			}
			
			// The native message buffer is released once drawing ends, whether it succeeded or
			// failed.
			JniManager.get().freeVolumeBarcodeMsg();
			
			if (bitmap != null) {
				bitmap.recycle();
			}
			
			if (nRtn < 0) {
				canvasBitmap.recycle();
				return null;
			}
			
			// SD 카드에 저장
			String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String strPath = sdCardPath + "/" + mAppName;
			
			String strFilePrefix;
			// A non-empty name is used as given. Otherwise the file takes the title, or the
			// current time in milliseconds if there is no title.
			if (strFileName != null && strFileName.length() >= 1) {
				strFilePrefix = strFileName;
			} else {
				if (mTitle != null && mTitle.length() >= 1) {
					// The characters \ : * ? " < > , | / become spaces, so a title such as A/B:C
					// is saved as "A B C.jpg".
					strFilePrefix = mTitle.replaceAll("[\\\\:*?\"<>,|/]", " ");
				} else {
					strFilePrefix = System.currentTimeMillis() + "";
				}
			}

			String 	strFormat = "%s/%s.jpg";
			String strFullPath = String.format(strFormat, strPath, strFilePrefix);
			// Any existing file with the same name is removed first, so saving again replaces the
			// earlier image.
			FileManager.deleteFile(strFullPath);
			
			File file = new File(strFullPath);
			OutputStream out = null;
			try {
				// The app folder is created if needed, and the canvas is written as a JPEG at
				// quality 100.
				new File(strPath).mkdirs();
				file.createNewFile();
				
				out = new FileOutputStream(file);
				canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				// A write error makes the method return null, while the stream is still closed and
				// the canvas still recycled.
				strFullPath = null;
				
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {/* Do nothing. */}
			}
			canvasBitmap.recycle();
			
			strSavedFile = strFullPath;
		}
		
		return strSavedFile;
	}
	
	/**
	 * 코드 이미지를 SD카드에 파일로 저장하는 함수입니다.
	 * @param strFileName
	 * @return 저장된 파일 경로, 실패 시 null
	 */
	private String saveBarcodeImage(String strFileName) {
		// Builds a single image at 450 dpi whose width the native side adjusts. The dialog is
		// closed first, as in the other dialog actions.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		
		// sd card 마운트 확인
		String strSavedFile = null;
		
		String ext = Environment.getExternalStorageState();
		if (!ext.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getApplicationContext(), mStringRequireSd, Toast.LENGTH_LONG).show();
		} else {
			int nDistinceX = 50;
			int nDpi = 450;
			
			// Estimates the code height for width 50. If the height is below MIN_SIZE, the width
			// shrinks in proportion using integer arithmetic: height 9 gives 50*9/15 = 30, and
			// height 3 gives 10, which is raised to 15.
			int nHeight = JniManager.get().estimateHardtackCodeHeight(mEncodingData.getContentType(), mEncodingData.getLanguage(), 
					nDistinceX, nDpi, mEncodingData.getFieldInfoArrayArray(), mEncodingData.getDataArray());
			if (nHeight < 0) {
				return null;
			}
			if (nHeight < MIN_SIZE) {
				nDistinceX = (int)Math.floor(nDistinceX * nHeight / MIN_SIZE);	// y가 15로 나오는 비율로 가로 크기 산출
				if (nDistinceX < MIN_SIZE) {
					nDistinceX = MIN_SIZE;
				}
			}
			
			// makeBarcodeAdjust builds the code with that width. Its image is read at index 0 and
			// freed with a count of 1.
			int nRtn = FieldParser.get().parseRetrunInfo(JniManager.get().makeBarcodeAdjust(mEncodingData.getContentType(), mEncodingData.getLanguage(), 
					nDistinceX, nDpi, mEncodingData.getFieldInfoArrayArray(), mEncodingData.getDataArray()));
			if (nRtn < 0 || FieldParser.get().getFieldSize() <= 0) {
				return null;
			}

			nRtn = FieldParser.get().parseRetrunInfo(JniManager.get().getBarcodeImage(0));
			if (nRtn < 0) {
				JniManager.get().freeVolumeBarcodeImage(1);
				return null;
			}
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;	
			opts.inSampleSize = 1;
			opts.inPurgeable = true;
			
			Bitmap bitmap = BitmapFactory.decodeByteArray(FieldParser.get().getFieldDataArray(), 0, FieldParser.get().getFieldSize(), opts);
			JniManager.get().freeVolumeBarcodeImage(1);
			
			if (bitmap == null) {
				return null;
			}
			
			int nOrgWidth = bitmap.getWidth();
			int nOrgHeight = bitmap.getHeight();
			int nCanvasWidth = nOrgWidth + 20;
			// Same layout as one volume in savePackageBarcode: 20 px wider and 40 px taller than
			// the code image.
			int nCanvasHeight = nOrgHeight + 30 + 10;
			
			Bitmap canvasBitmap = Bitmap.createBitmap(nCanvasWidth, nCanvasHeight, Bitmap.Config.ARGB_8888);
			if (canvasBitmap == null) {
				return null;
			}
			
			Canvas canvas = new Canvas(canvasBitmap);
			Paint paint = new Paint();
			
			// 배경 흰색 칠함.
			paint.setColor(Color.WHITE) ;
			canvas.drawPaint(paint);
			
			// 제목
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setTextSize(18);
			paint.setTypeface(Typeface.create((String)null, Typeface.BOLD));
			paint.setTextAlign(Paint.Align.CENTER);
			
			int		nXOffset = 10;
			int		nYOffset = 10;
			int		nBreak;
			
			canvas.drawBitmap(bitmap, nXOffset, nYOffset, null);
			nYOffset += (bitmap.getHeight() + 20);
			
			String strTag = mTitle;
			nBreak = paint.breakText(strTag, true, nCanvasWidth - 30, null);
			if (nBreak + 3 < strTag.length()) {
				strTag = mTitle.substring(0, nBreak - 3) + "...";
			}
			
			canvas.drawText(strTag, nCanvasWidth / 2, nYOffset, paint);
			
			if (bitmap != null) {
    			bitmap.recycle();
    		}
			
    		if (nRtn < 0) {
    			if (canvasBitmap != null) {
					canvasBitmap.recycle();
				}
    			return null;
    		}
			
			// SD 카드에 저장
			String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String strPath = sdCardPath + "/" + mAppName;
			
			String strFilePrefix;
			// Here any non-null name is used as given, even an empty one. Only null falls back to
			// the title or the time.
			if (strFileName == null) {
				if (mTitle != null && mTitle.length() >= 1) {
					strFilePrefix = mTitle.replaceAll("[\\\\:*?\"<>,|/]", " ");
				} else {
					strFilePrefix = System.currentTimeMillis() + "";
				}
			} else {
				strFilePrefix = strFileName;
			}
			String 	strFormat = "%s/%s.jpg";
			String strFullPath = String.format(strFormat, strPath, strFilePrefix);
			FileManager.deleteFile(strFullPath);
			
			File file = new File(strFullPath);
			OutputStream out = null;
			try {
				File fToPath = new File(strPath);
				fToPath.mkdirs();
				file.createNewFile();
				
				out = new FileOutputStream(file);
				canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			
			} catch(Exception e) {
				Log.e(TAG, "" + e.getMessage());
				// On a write error null is returned. The finally block still closes the stream and
				// recycles the canvas.
				strSavedFile = null;
				return strSavedFile;
			
			} finally {
				try {
					if(out!=null) {
						out.close();
					}
					if (canvasBitmap != null) {
						canvasBitmap.recycle();
					}
				} catch(IOException e) {/* Do nothing. */}
			}
			
			strSavedFile = strFullPath;
		}
		
		return strSavedFile;
	}
	
	/**
	 * 하드택 코드 이미지를 사용자가 지정한 XY비율에 맞게 생성하고 이미지 저장 후에 이미지 Path를 반환하는 함수입니다.
	 * @param nXRate
	 * @param nYRate
	 * @param strFileName
	 * @return 저장된 파일 경로, 실패 시 null
	 */
	public String saveBarcodeWithXYRatio(int nXRate, int nYRate, String strFileName) {
		if (mEncodingData == null) {
			return null;
		}
		
		String	strSavedFile = null;
		
		String ext = Environment.getExternalStorageState();
		if (!ext.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getApplicationContext(), mStringRequireSd, Toast.LENGTH_LONG).show();
		} else {
			// Starts from width 15 at 450 dpi and asks the native side for the matching height.
			int		nDistinceX = 15;
			int		nDpi = 450;
			
			int nHeight = JniManager.get().estimateHardtackCodeHeight(mEncodingData.getContentType(), mEncodingData.getLanguage(), 
					nDistinceX, nDpi, mEncodingData.getFieldInfoArrayArray(), mEncodingData.getDataArray());
			if (nHeight < 0) {
				return null;
			} else if (nHeight < MIN_SIZE * nYRate / nXRate) {	// 최소 가로 크기 기준 비율보다 낮으면 높이 보정
				nHeight = MIN_SIZE * nYRate / nXRate;
				
			} else {
				// Otherwise the estimated area is redistributed at the ratio. For 4:3 with height
				// 40 the area is 600; 600/12 = 50 by integer division, sqrt gives 7.07, rounded up
				// to 8, so the code is 32 x 24.
				int nArea = nDistinceX * nHeight;
				
				double dblUnit = Math.ceil(Math.abs(Math.sqrt(nArea / (nXRate * nYRate))));
				
				nDistinceX = (int)Math.ceil(dblUnit * nXRate);
				nHeight = (int)Math.ceil(dblUnit * nYRate);
			}
			
			
			// Only the first volume's image is drawn, and all nVolumeCnt images are freed right
			// after it is decoded.
			int nRtn = FieldParser.get().parseRetrunInfo(JniManager.get().makeVolumeBarcode(mEncodingData.getContentType(),
					mEncodingData.getLanguage(), nDistinceX, nHeight, nDpi, 
					mEncodingData.getFieldInfoArrayArray(),
					mEncodingData.getDataArray()));
			if (nRtn < 0 || FieldParser.get().getFieldSize() <= 0) {
				return null;
			}
			
			// The field integer left by the make call is the volume count that the frees below
			// need.
			int nVolumeCnt = FieldParser.get().getFieldDataInt();
			nRtn = FieldParser.get().parseRetrunInfo(JniManager.get().getBarcodeImage(0));
			if (nRtn < 0) {
				JniManager.get().freeVolumeBarcodeImage(nVolumeCnt);
				return null;
			}
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;	
			opts.inSampleSize = 1;
			opts.inPurgeable = true;
			
			Bitmap bitmap = BitmapFactory.decodeByteArray(FieldParser.get().getFieldDataArray(), 0,
					FieldParser.get().getFieldSize(), opts);
			JniManager.get().freeVolumeBarcodeImage(nVolumeCnt);
			
			if (bitmap == null) {
				return null;
			}
			int nOrgWidth = bitmap.getWidth();
			int nOrgHeight = bitmap.getHeight();
			int nCanvasWidth = nOrgWidth + 20;
			int nCanvasHeight = nOrgHeight + 30 + 10;
			Bitmap canvasBitmap = Bitmap.createBitmap(nCanvasWidth, nCanvasHeight, Bitmap.Config.ARGB_8888);
			if (canvasBitmap == null) {
				return null;
			}
			
			Canvas canvas = new Canvas(canvasBitmap);
			Paint paint = new Paint();
			// 배경 흰색 칠함.
			paint.setColor(Color.WHITE) ;
			canvas.drawPaint(paint);
			// 제목
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setTextSize(18);
			paint.setTypeface(Typeface.create((String)null, Typeface.BOLD));
			paint.setTextAlign(Paint.Align.CENTER);
			int		nXOffset = 10;
			int		nYOffset = 10;
			int		nBreak;
			
			canvas.drawBitmap(bitmap, nXOffset, nYOffset, null);
			nYOffset += (bitmap.getHeight() + 20);
			
			String strTag = mTitle;
			nBreak = paint.breakText(strTag, true, nCanvasWidth - 30, null);
			
			if (nBreak + 3 < strTag.length()) {
				strTag = mTitle.substring(0, nBreak - 3) + "...";
			}
			
			canvas.drawText(strTag, nCanvasWidth / 2, nYOffset, paint);
			
			if (bitmap != null) {
				bitmap.recycle();
			}
			
			if (nRtn < 0) {
				if (canvasBitmap != null) {
					canvasBitmap.recycle();
				}
				
				return null;
			}
			
			// SD 카드에 저장
			String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String strPath = sdCardPath + "/" + mAppName;
			
			String strFilePrefix;
			if (strFileName != null && strFileName.length() >= 1) {
				strFilePrefix = strFileName;
			} else {
				if (mTitle != null && mTitle.length() >= 1) {
					strFilePrefix = mTitle.replaceAll("[\\\\:*?\"<>,|/]", " ");
				} else {
					strFilePrefix = System.currentTimeMillis() + "";
				}
			}

			String 	strFormat = "%s/%s.jpg";
			String strFullPath = String.format(strFormat, strPath, strFilePrefix);
			FileManager.deleteFile(strFullPath);
			
			File file = new File(strFullPath);
			OutputStream out = null;
			try {
				new File(strPath).mkdirs();
				file.createNewFile();
				
				out = new FileOutputStream(file);
				canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
				strSavedFile = null;
				return strSavedFile;
				
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					
					if (canvasBitmap != null) {
						canvasBitmap.recycle();
					}
				} catch (IOException e) {/* Do nothing. */}		
			}
			
			strSavedFile = strFullPath;
		}
		
		return strSavedFile;
	}
	
	
	/**
	 * 보이스아이 코드 생성에 사용된 데이터를 DB에 저장하는 함수입니다.
	 */
	private void saveToHistory() { 
		// Only text and URL content are inserted through IntentManager, and a null result counts
		// as a failed insert. For any other type nothing is inserted, and the success message
		// still shows.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		
		if (mContents != null) {
			switch(mType) {
			case FieldDefine.VE_TYPE_TEXT:
				if (IntentManager.get().insertTextData(this, 0, (TypeText)mContents) == null) {
					Toast.makeText(getApplicationContext(), mStringFailedSave, Toast.LENGTH_LONG).show();
					return;
				}
				break;
			case FieldDefine.VE_TYPE_URL:
				if (IntentManager.get().insertUrlData(this, 0, (TypeUrl)mContents) == null) {
					Toast.makeText(getApplicationContext(), mStringFailedSave, Toast.LENGTH_LONG).show();
					return;
				}
				break;
			}
			
    		Toast.makeText(getApplicationContext(), mStringSucceedSave, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 이미지 해상도 파악 함수 입니다.
	 * @param fileName
	 * @return bitmap의 width
	 */
	public static int getBitmapWith(String fileName) {
		// inJustDecodeBounds reads only the image header, so no pixels are allocated. The width
		// stays 0 if an exception occurs.
		int nWidth = 0;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, opt);
			
			nWidth = opt.outWidth;
		
		} catch(Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		
		return nWidth;
	}
	
	/**
	 * Same as the file version but reads from memory. A null array throws at data.length inside
	 * the try and yields 0.
	 */
	public static int getBitmapWidth(byte[] data) {
		int nWidth = 0;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			
			nWidth = opt.outWidth;
		
		} catch(Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		
		return nWidth;
	}
	
	/**
	 * 이미지의 높이 출력하는 함수
	 * @param fileName
	 * @return bitmap의 Height
	 */
	public static int getBitmapHeight(String fileName) {
		// Header-only decode like getBitmapWith. The height stays 0 if an exception occurs.
		int nHeight = 0;
		try {			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, opt);
			
			nHeight = opt.outHeight;
		
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		
		return nHeight;
	}

	/**
	 * Header-only decode from memory. A null array is caught and yields 0.
	 */
	public static int getBitmapHeight(byte[] data) {
		int nHeight = 0;
		try {			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			
			nHeight = opt.outHeight;
		
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		
		return nHeight;
	}
	
	/**
	 * 이미지의 크기 Point로 출력하는 함수
	 * @param fileName
	 * @return bitmap의 Size(Point)
	 */
	public static Point getBitmapSize(String fileName) {
		// Returns both bounds from one header-only decode. The point stays 0,0 if an exception
		// occurs.
		Point point = new Point(0, 0);
		
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, opt);
			
			point.set(opt.outWidth, opt.outHeight);
		
		} catch(Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		
		return point;
	}
	
	/**
	 * Byte-array form of the size lookup. A null array leaves the point at 0,0.
	 */
	public static Point getBitmapSize(byte[] data) {
		Point point = new Point(0, 0);
		
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			
			point.set(opt.outWidth, opt.outHeight);
		
		} catch(Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		
		return point;
	}
	
	/**
	 * Pixel 단위를 mili미터 단위로 변경해 주는 함수입니다.
	 * @param nDpi
	 * @param nPixel
	 * @return mili미터의 반환값
	 */
	public static int pixel2mm(int nDpi, int nPixel) {
		// Uses 25.4 mm per inch and truncates toward zero, so 480 px at 240 dpi gives 50.8,
		// returned as 50. A dpi of 0 would make the double division infinite, which onCreate
		// avoids by substituting 160.
		return (int)(nPixel * 25.4 / nDpi);
	}
}
