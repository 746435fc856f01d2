/*
 * Runs a camera scan screen that hands preview frames, one at a time, to one of two background
 * decoders and acts on what they report. The lifecycle and surface callbacks open the camera, size
 * the SurfaceView to the chosen preview size and start the preview. Each started preview asks for
 * a single frame and schedules autofocus. One main-thread Handler keeps the loop going: every
 * decode result posts a delayed request for the next frame, every autofocus result posts the next
 * focus, and timed messages raise flash-check flags and repeat a beep. The flags mInitCam,
 * mPreviewing, mFocusing and mPausing gate each camera call, and the static
 * DefineCode.mBarcodeType picks the decoder, the preview size and the button states. Gallery
 * images go through the same decoders and callbacks.
 */
package com.brivovik.activity.common.scan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.DefineCode;
import com.brivovik.common.camera.CameraConfigManager;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.scan.DecodeResult;
import com.brivovik.common.scan.IDecodeResultCallback;
import com.brivovik.common.scan.PreviewFrame;
import com.brivovik.common.scan.QrCodeDecodeManager;
import com.brivovik.common.scan.BrivovikDecodeManager;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.ResourceChecker;
import com.brivovik.common.util.SoundManager;
import com.brivovik.common.widget.ToastBar;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * The activity is its own listener for camera errors, surface events, preview frames, autofocus
 * and decode results, so every callback runs against this one instance and shares its fields.
 */
public class ScanActivity extends BaseActivity  implements Camera.ErrorCallback, SurfaceHolder.Callback, Camera.PreviewCallback, Camera.AutoFocusCallback, IDecodeResultCallback{
    private static final String TAG = ScanActivity.class.getName();
    
    /**
     * Message codes handled by MainHandler. onPause removes the first four, and stopScanBeep
     * removes MSG_SCAN_BEEP on its own.
     */
    private static final int MSG_AUTO_FOCUS       = 0x1;
    private static final int MSG_START_DECODE     = 0x2;
    private static final int MSG_FLASH_USE        = 0x3;
    private static final int MSG_FLASH_OFF_CHECK  = 0x4;
    private static final int MSG_SCAN_BEEP        = 0x05;
    
    /**
     * The values must stay 0, 1 and 2, because onClick steps through the modes with (mFlashMode +
     * 1) % 3.
     */
    private static final int FLASH_MODE_OFF   = 0x0;
    private static final int FLASH_MODE_ON    = 0x1;
    private static final int FLASH_MODE_AUTO  = 0x2;

    /**
     * Resource ids are resolved by name in onCreate through getIdentifier, which returns 0 when no
     * resource of that name exists in the package.
     */
    private int       mIdCamOverlayView;
    private int       mIdBtnVeType;
    private int       mIdBtnQrType;
    private int       mIdImgTitle;
    private int       mIdImgNotice;
    private int       mIdCamPreview;
    private int       mIdMuliScanNum ;
    private int       mIdToastMsgView;
    private int       mIdMsgRestartPreview;
    private int       mIdImgDecodeGallery;
    private int       mIdImgViewBannerLayout;
    private int       mIdImgFlash;
    private int       mRawBeepWave; 
    private int       mRawBeepWaveFail;
    
    private int       mStringNotSupport;
    private int       mStringInvaidData;
    private int       mStringGetFailedPhoto;
    private int       mStringScanScreen;
    private int       mStringFlashOff;
    private int       mStringFlashOn;
    private int       mStringFlashAuto;
    
    private int       mStringMultiScanMsg;
    private int       mStringCamError;
    private int       mStringOK;
    private int       mStringOutOfMemory;
    private int       mLayoutToast;
            
    private int       mDrawScanVeTitle;
    private int       mDrawScanQrTitle;
    
    private int       mDrawNotice;
    private int       mDrawBtnGallery;
    private int       mDrawBtnVeTypeNormal;
    private int       mDrawBtnVeTypePress;
    private int       mDrawBtnQrTypeNormal;
    private int       mDrawBtnQrTypePress;
    
    private int       mDrawFlashOff;
    private int       mDrawFlashOn;
    private int       mDrawFlashAuto;
    
    /**
     * Ids of the per-language string arrays; onCreate copies their contents into the static
     * DefineCode.leafletFieldName map.
     */
    private int       mArrayLeaflet_field_ko;
    private int       mArrayLeaflet_field_en;
    private int       mArrayLeaflet_field_ja;
    private int       mArrayLeaflet_field_de;
    private int       mArrayLeaflet_field_cn;
    private int       mArrayLeaflet_field_tw;
    private int       mArrayLeaflet_field_th;
    private int       mArrayLeaflet_field_ar;
    private int       mArrayLeaflet_field_fr;
    private int       mArrayLeaflet_field_es;

    /**
     * Read from the SCAN_REQUEST_FROM intent extra, which defaults to 1; a value of 2 sends a
     * single text result to displayVigsData instead of displayData.
     */
    private int       mScanFrom; //1:default, 2:VIGS
    
    private CameraOverlayView mCamOverlayView;
    private SurfaceView mSurfaceView = null;
    private SurfaceHolder mHolder = null;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. onResume reopens the camera only when
     * the surface survived the pause; otherwise surfaceCreated opens it later.
     */
    private boolean   mHasSurface = false;
    /**
     * True from a successful Camera.open until closeCamera or onError. Together with mCamera !=
     * null it gates every camera call in this class.
     */
    private boolean   mInitCam    = false;
    /**
     * Set in onPause and cleared in onResume. setPreviewDisplay, startPreview, setFlashUsable and
     * setCheckMinIntensity do nothing while it is true, so late surface or handler events cannot
     * restart the camera.
     */
    private boolean   mPausing;
    private String    mPackageName;

    /*
     * widget define
     */
    private AudioManager     mAudioManager = null;
    private SoundManager     mSoundManager = null;
    private Vibrator         mVibrator = null;
    private Toast            mToast = null;
    private Locale           mLocale = null;
    
    /**
     * When true, playScanBeep neither plays nor reposts, which ends the repeating beep even if a
     * MSG_SCAN_BEEP was already delivered.
     */
    private boolean          mStopTimer = false;
    /**
     * Cleared by setFlashUsable and set to true when the delayed MSG_FLASH_USE arrives.
     */
    private boolean          mIsUsableFlash = false;
    /**
     * Armed by MSG_FLASH_OFF_CHECK 6 seconds after setCheckMinIntensity. onDecodeFailed clears it
     * before adjusting the flash, so auto mode changes the flash at most once per arming.
     */
    private boolean          mCheckMinIntensity = false;
    
    /*
     * Widget define
     */
    private View mMultilayout = null;
    /**
     * Hold the bitmaps made by the latest rotateImage call. Each call replaces both references,
     * and onDestroy recycles whichever pair is held at that time.
     */
    private Bitmap mDrawBmp = null;
    private Bitmap mRotateBmp = null;
    private ImageView mBtnBrivovikType = null;
    private ImageView mBtnQrcodeType = null;
    private ImageView mImageBarcodeTitle = null;
    private ImageView mBtnGetGallery = null;
    private ImageView mImageFlash = null;
    private LinearLayout mBannerLayout = null;
    /**
     * Format string for the multi-volume toast with two integer arguments; onDecodeSucceed swaps
     * their order by locale.
     */
    private String mScanMsgFormat = "";
    /**
     * Loaded from PREF_SCAN_SOUND with a default of false; when it is false, a successful scan
     * only vibrates.
     */
    boolean mIsScanSound = true;
    boolean mIsScanBeep = true;
    
    LinearLayout mToastLayout = null;
    ToastBar mToastBar = null;
    
    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    private final int ID_GALLERY_PICK = 100;
    /*
     * Multibarcode Scan
     */
    private boolean mbMultiBarcodeScaned = false;
    
    /*
     * Camera define
     */
    private int       mPreviewWidth;
    /**
     * Both start as the display size with the longer side as width, then setAdjustLayout replaces
     * them with a size the camera supports. setPreviewDisplay applies them and every PreviewFrame
     * carries them, so they must describe the preview that is actually running.
     */
    private int       mPreviewHeight;
    private int       mFlashMode = FLASH_MODE_OFF; //FLASH_MODE_OFF = 0x0, FLASH_MODE_ON = 0x1, FLASH_MODE_AUTO = 0x2
    /**
     * True while an autoFocus request is pending. onAutoFocus, startPreview, stopPreview and
     * onPause clear it, and both focus starters return early while it is set, so requests never
     * overlap.
     */
    private boolean   mFocusing = false;
    /**
     * True only between a successful mCamera.startPreview and stopPreview; single-frame requests
     * and scheduled focus run only while it is set.
     */
    private boolean   mPreviewing = false;
    private Camera    mCamera = null;
    /**
     * Restarted by the zoom keys. Its task runs startAutoFocus 2 seconds later on the Timer's own
     * thread, not on the main thread.
     */
    private Timer     mAFTimer = null;
    
    /**
     * AsyncTask-based decoders. A task can execute only once, so a new one is built per frame or
     * image, and the RUNNING checks keep at most one of each kind working at a time.
     */
    private BrivovikDecodeManager  mVeDecodeManager;
    private QrCodeDecodeManager   mQrDecodeManager;

    /**
     * Leaves every other field at its declared default; the real setup happens in onCreate.
     */
    public ScanActivity() {
        mCamera = null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      
      super.onCreate(savedInstanceState);
      
      Window win = getWindow();
      // Keeps the display awake for as long as this window is shown, so the screen does not dim
      // while the camera is being aimed.
      win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      mPackageName = getPackageName();
      
      Resources resl = getResources();
      // Layout and all later resources are looked up by name in the running package, so the screen
      // resolves whatever resources that package ships under these names.
      setContentView(resl.getIdentifier("ve_act_com_sca_scanactivity", "layout", mPackageName));
      
      mIdCamOverlayView = resl.getIdentifier("ve_act_com_sca_camera_overlay_view", "id", mPackageName);
      mIdBtnVeType    = resl.getIdentifier("ve_act_com_sca_btn_brivovik_type", "id", mPackageName);
      mIdBtnQrType    = resl.getIdentifier("ve_act_com_sca_btn_qrcode_type", "id", mPackageName);
      mIdImgTitle     = resl.getIdentifier("ve_act_com_sca_scanview_title", "id", mPackageName);
      mIdImgNotice    = resl.getIdentifier("ve_act_com_sca_scanview_notice", "id", mPackageName);
      mIdCamPreview   = resl.getIdentifier("ve_act_com_sca_camera_preview", "id", mPackageName);
      mIdMuliScanNum  = resl.getIdentifier("ve_act_com_sca_multiscanstatus_layout", "id", mPackageName);

      mIdToastMsgView          = resl.getIdentifier("ve_com_wid_messageview", "id", mPackageName); //Custom Toast
      mIdMsgRestartPreview     = resl.getIdentifier("ve_common_msg_restart_preview", "id", mPackageName);
      mIdImgDecodeGallery      = resl.getIdentifier("ve_act_com_sca_btn_decode_gallery", "id", mPackageName);
      mIdImgViewBannerLayout   = resl.getIdentifier("ve_act_com_sca_imageview_banner_layout", "id", mPackageName);
      mIdImgFlash              = resl.getIdentifier("ve_act_com_scan_flash", "id", mPackageName);
      
      mRawBeepWave = resl.getIdentifier("ve_act_com_sca_beep", "raw", mPackageName);
      mRawBeepWaveFail = resl.getIdentifier("ve_act_com_sca_beep_fail", "raw", mPackageName);
      
      mDrawScanVeTitle = resl.getIdentifier("ve_act_com_sca_scanview_title_brivovik", "drawable", mPackageName);
      mDrawScanQrTitle = resl.getIdentifier("ve_act_com_sca_scanview_title_qrcode", "drawable", mPackageName);
      mDrawNotice         = resl.getIdentifier("ve_act_com_sca_scanview_notice", "drawable", mPackageName);
      mDrawBtnVeTypeNormal = resl.getIdentifier("ve_act_com_sca_btn_brivovik_type_normal", "drawable", mPackageName);
      mDrawBtnVeTypePress                 = resl.getIdentifier("ve_act_com_sca_btn_brivovik_type_press", "drawable", mPackageName);
      mDrawBtnQrTypeNormal        = resl.getIdentifier("ve_act_com_sca_btn_qrcode_type_normal", "drawable", mPackageName);
      mDrawBtnQrTypePress            = resl.getIdentifier("ve_act_com_sca_btn_qrcode_type_press", "drawable", mPackageName);
      mDrawBtnGallery = resl.getIdentifier("ve_act_com_sca_btn_decode", "drawable", mPackageName);
      
      mDrawFlashOff         = resl.getIdentifier("ve_act_com_sca_flash_off", "drawable", mPackageName);
      mDrawFlashOn            = resl.getIdentifier("ve_act_com_sca_flash_on", "drawable", mPackageName);
      mDrawFlashAuto        = resl.getIdentifier("ve_act_com_sca_flash_auto", "drawable", mPackageName);
      
      mStringMultiScanMsg = resl.getIdentifier("ve_common_multi_scan_comment", "string", mPackageName);
      mStringCamError = resl.getIdentifier("ve_common_err_camera_fail", "string", mPackageName);
      mStringNotSupport = resl.getIdentifier("ve_common_not_support", "string", mPackageName);
      mStringInvaidData = resl.getIdentifier("ve_common_invalid_data", "string", mPackageName);
      mStringGetFailedPhoto = resl.getIdentifier("ve_common_wishlist_failed_photo", "string", mPackageName);
      mStringOK = resl.getIdentifier("ve_common_ok", "string", mPackageName);
      mStringOutOfMemory  = resl.getIdentifier("ve_common_outofmemory", "string", mPackageName);
      mStringScanScreen = resl.getIdentifier("ve_common_access_desc_scanscreen", "string", mPackageName);
      
      mStringFlashOff         = resl.getIdentifier("ve_common_access_desc_flash_off", "string", mPackageName);
      mStringFlashOn         = resl.getIdentifier("ve_common_access_desc_flash_on", "string", mPackageName);
      mStringFlashAuto    = resl.getIdentifier("ve_common_access_desc_flash_auto", "string", mPackageName);
      
      mLayoutToast         = resl.getIdentifier("ve_com_wid_toast", "layout", mPackageName);
      mArrayLeaflet_field_ko         = resl.getIdentifier("ve_common_leaflet_field_ko", "array", mPackageName);
      mArrayLeaflet_field_en         = resl.getIdentifier("ve_common_leaflet_field_en", "array", mPackageName);
      mArrayLeaflet_field_ja         = resl.getIdentifier("ve_common_leaflet_field_ja", "array", mPackageName);
      mArrayLeaflet_field_de         = resl.getIdentifier("ve_common_leaflet_field_de", "array", mPackageName);
      mArrayLeaflet_field_cn         = resl.getIdentifier("ve_common_leaflet_field_cn", "array", mPackageName);
      mArrayLeaflet_field_tw         = resl.getIdentifier("ve_common_leaflet_field_tw", "array", mPackageName);
      mArrayLeaflet_field_th         = resl.getIdentifier("ve_common_leaflet_field_th", "array", mPackageName);
      mArrayLeaflet_field_ar         = resl.getIdentifier("ve_common_leaflet_field_ar", "array", mPackageName);
      mArrayLeaflet_field_fr         = resl.getIdentifier("ve_common_leaflet_field_fr", "array", mPackageName);
      mArrayLeaflet_field_es         = resl.getIdentifier("ve_common_leaflet_field_es", "array", mPackageName);
      
      /*
       * Set leaflet field
       */
      if (DefineCode.leafletFieldName == null) {
        // The static map is filled only while it is still null, so it is built once per process
        // and shared by later instances. Keys 8 and 9 both map to the es array.
        DefineCode.leafletFieldName = new TreeMap<Integer, String[] >();
      
        DefineCode.leafletFieldName.put(1, resl.getStringArray(mArrayLeaflet_field_ko));
        DefineCode.leafletFieldName.put(2, resl.getStringArray(mArrayLeaflet_field_en));
        DefineCode.leafletFieldName.put(3, resl.getStringArray(mArrayLeaflet_field_ja));
        DefineCode.leafletFieldName.put(5, resl.getStringArray(mArrayLeaflet_field_de));
        DefineCode.leafletFieldName.put(4, resl.getStringArray(mArrayLeaflet_field_cn));
        DefineCode.leafletFieldName.put(15, resl.getStringArray(mArrayLeaflet_field_tw));
        DefineCode.leafletFieldName.put(13, resl.getStringArray(mArrayLeaflet_field_th));
        DefineCode.leafletFieldName.put(10, resl.getStringArray(mArrayLeaflet_field_ar));
        DefineCode.leafletFieldName.put(7, resl.getStringArray(mArrayLeaflet_field_fr));
        DefineCode.leafletFieldName.put(8, resl.getStringArray(mArrayLeaflet_field_es));
        DefineCode.leafletFieldName.put(9, resl.getStringArray(mArrayLeaflet_field_es));
      }

      // finish() only schedules the close, so the rest of onCreate still runs; setPreviewDisplay
      // and startPreview then see isFinishing() and do nothing.
      int nConfigFileErr = resl.getIdentifier("ve_common_err_config_file", "string", mPackageName);
      if (!DefineCode.setProjectType(this)) {
          Toast.makeText(getApplicationContext(), ResourceChecker.getResString(getResources(), nConfigFileErr), Toast.LENGTH_LONG).show();
          finish();
      }

      if (!DefineCode.setProjectSubType(this)) {
          Toast.makeText(getApplicationContext(), ResourceChecker.getResString(getResources(), nConfigFileErr), Toast.LENGTH_LONG).show();
          finish();
      }

      mScanFrom  = getIntent().getIntExtra("SCAN_REQUEST_FROM", 1); 

      mCamOverlayView = (CameraOverlayView) findViewById(mIdCamOverlayView);

      mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      
      mAudioManager = (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);
      
      Resources resources  = getResources();
      Display display = getWindowManager().getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      
      /*
       * init barcode type
        DefineCode.mBarcodeType : BRIVOVIK - 0 / QR - 1
       */
      DefineCode.mBarcodeType = 0/*CODE_BRIVOVIK*/;
            
      // Some devices report a density of 0, so 160 dpi is used instead as the target density for
      // the rotated drawables.
      int nDensity = metrics.densityDpi;
      if (nDensity == 0) {
          nDensity = 160;
      }
      
      mBtnBrivovikType       = (ImageView) findViewById(mIdBtnVeType);
      mBtnQrcodeType       = (ImageView) findViewById(mIdBtnQrType);
      mImageBarcodeTitle    = (ImageView) findViewById(mIdImgTitle);
      mBtnGetGallery       = (ImageView) findViewById(mIdImgDecodeGallery);
      mBannerLayout           = (LinearLayout) findViewById(mIdImgViewBannerLayout);
      mImageFlash             = (ImageView) findViewById(mIdImgFlash);
      
      // Project type 1 with subtype 2 hides the banner, the type buttons and the gallery button.
      // The same condition turns on intensity checks, the repeating beep and the flash button
      // elsewhere in this class.
      if (DefineCode.PROJECT_TYPE == 1 && DefineCode.PROJECT_SUB_TYPE == 2) {
          if (mBannerLayout != null) {
              mBannerLayout.setVisibility(View.GONE);
          }
          if (mBtnBrivovikType != null) {
              mBtnBrivovikType.setVisibility(View.GONE);
          }
          if (mBtnQrcodeType != null) {
              mBtnQrcodeType.setVisibility(View.GONE);
          }
          if (mBtnGetGallery != null) {
              mBtnGetGallery.setVisibility(View.GONE);
          }
      }
      
      // The title, notice and gallery images are shown rotated by 270 degrees through rotateImage,
      // not as the drawables are stored.
      if (mImageBarcodeTitle != null) {
          rotateImage(mImageBarcodeTitle, resources, mDrawScanVeTitle, nDensity, 270);
      }
      
      ImageView imgView= (ImageView)findViewById(mIdImgNotice);
      if (imgView != null) {
          rotateImage(imgView, resources, mDrawNotice, nDensity, 270);
      }
      
      if (mBtnGetGallery != null) {
          rotateImage(mBtnGetGallery, resources, mDrawBtnGallery, nDensity, 270);
      }
      
      if (mBtnBrivovikType != null) {
          mBtnBrivovikType.setOnClickListener(this);
      }
      if (mBtnQrcodeType != null) {
          mBtnQrcodeType.setOnClickListener(this);
      }
      if (mBtnGetGallery != null) {
          mBtnGetGallery.setOnClickListener(this);
      }
      if (mImageFlash != null) {
          mImageFlash.setOnClickListener(this);
      }
      
      mSurfaceView = (SurfaceView) findViewById(mIdCamPreview);
      mMultilayout = findViewById(mIdMuliScanNum);
      mScanMsgFormat  = ResourceChecker.getResString(getResources(), mStringMultiScanMsg);
      mLocale = Locale.getDefault();
      

      // Scan feedback settings are read once per creation, so changes made while this screen is
      // alive apply only after it is created again.
      SharedPreferences sp = getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
      mIsScanSound = sp.getBoolean("PREF_SCAN_SOUND", false);
      mIsScanBeep = sp.getBoolean("PREF_SCAN_BEEP", true);
      
      setTitle(ResourceChecker.getResString(getResources(), mStringScanScreen));
      if (DeviceInfo.isEnabledAccessibilty(getContentResolver())){
          // Build.VERSION.SDK is the API level as a string. Below level 14, with accessibility on,
          // the buttons are made focusable in touch mode.
          if (Integer.parseInt(Build.VERSION.SDK) < 14) {
            if (mBtnBrivovikType != null) {
                mBtnBrivovikType.setFocusableInTouchMode(true);
            }
            if (mBtnQrcodeType != null) {
                mBtnQrcodeType.setFocusableInTouchMode(true);
            }
            if (mBtnGetGallery != null) {
                mBtnGetGallery.setFocusableInTouchMode(true);
            }
            if (mImageFlash != null) {
                mImageFlash.setFocusableInTouchMode(true);
            }
          }
      }
      
      // Surface callbacks drive camera setup. The push-buffers type is required for camera preview
      // on old platforms and ignored on newer ones.
      SurfaceHolder holder = mSurfaceView.getHolder();
      holder.addCallback(this);
      holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      
      /*
       * Init Sound Pool
       */
      mSoundManager = new SoundManager();
      // Sound id 0 is the failure beep used by playScanBeep, and id 1 is the success beep used by
      // onDecodeSucceed.
      mSoundManager.initSounds(getBaseContext());
      mSoundManager.addSound(0, mRawBeepWaveFail);
      mSoundManager.addSound(1, mRawBeepWave);
      
      
    }
    
    /**
     * Only for project type 1 with subtype 2. The first beep comes 3 seconds after resume, then
     * playScanBeep reposts every 2 seconds: resuming at 0 s gives beeps at 3, 5, 7 seconds and so
     * on until stopScanBeep.
     */
    private void startScanBeep() {
        if (DefineCode.PROJECT_TYPE == 1 && DefineCode.PROJECT_SUB_TYPE == 2) {
            mStopTimer = false;
            if (mMainHandler != null) {
                Message m = mMainHandler.obtainMessage(MSG_SCAN_BEEP);
                mMainHandler.sendMessageDelayed(m, 3000); //3 seconds
            }
        }
    }
    
    /**
     * Runs from MSG_SCAN_BEEP. It plays the failure sound and queues itself again in 2 seconds,
     * unless mStopTimer was set in the meantime.
     */
    private void playScanBeep() {
        if (mStopTimer) {
            return;
        }
        if (mSoundManager != null) {
            mSoundManager.playSound(0);
        }
        if (mMainHandler != null) {
            Message m = mMainHandler.obtainMessage(MSG_SCAN_BEEP);
            mMainHandler.sendMessageDelayed(m, 2000); //2 seconds
        }
    }
    
    /**
     * Raises mStopTimer and drops any queued beep, ending the loop. onPause and onError call it,
     * and onResume restarts the loop through startScanBeep.
     */
    private void stopScanBeep() {
        if (DefineCode.PROJECT_TYPE == 1 && DefineCode.PROJECT_SUB_TYPE == 2) {
            mStopTimer = true;
            if (mMainHandler != null) {
                mMainHandler.removeMessages(MSG_SCAN_BEEP);
            }
        }
    }

    /**
     * On the first resume mHasSurface is still false, so the camera waits for surfaceCreated. The
     * order matters: initCamera opens the camera, setAdjustLayout needs it to pick a supported
     * size, setPreviewDisplay applies that size, and only then can startPreview run.
     */
    @Override
    protected void onResume() {
        super.onResume();  
        Log.d(TAG, "onResume");
        
        mPausing = false;
        // If we are already in the middle of preview, don't do initialization
        // to avoid the preview freeze.
        if (!mInitCam && mHasSurface) {
            initCamera(mHolder);
            setAdjustLayout();
            setPreviewDisplay(mHolder);
            startPreview();
        }

        // The volume-progress bar stays visible across a pause only when a multi-volume scan was
        // left unfinished.
        if (!mbMultiBarcodeScaned) {
            hideMultibarcodeStatus();
        }
        
        // Runs after the camera may have been opened, so the isSupportFlash check behind the flash
        // button sees the live camera.
        displayBarcodeType();
        startScanBeep();
    }

    /**
     * The steps run in order: stop the beep, drop the zoom timer, release the camera, remove
     * pending focus, decode and flash messages, and then cancel running decoders, so no queued
     * step touches the released camera.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        mPausing = true;
        
        stopScanBeep();
        
        if (mAFTimer != null) {
            mAFTimer.cancel();
            mAFTimer = null;
        }
        
        closeCamera();
        
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MSG_AUTO_FOCUS);
            mMainHandler.removeMessages(MSG_START_DECODE);
            mMainHandler.removeMessages(MSG_FLASH_USE);
            mMainHandler.removeMessages(MSG_FLASH_OFF_CHECK);
            
        }
        mFocusing = false;
        // cancel(true) is sent only to a task still RUNNING; tasks that have already finished are
        // left as they are.
        if (mVeDecodeManager != null && mVeDecodeManager.getStatus() == AsyncTask.Status.RUNNING) {
                mVeDecodeManager.cancel(true);
        }
        if (mQrDecodeManager != null && mQrDecodeManager.getStatus() == AsyncTask.Status.RUNNING) {
            mQrDecodeManager.cancel(true);
        }
        
        
        super.onPause();
    }

    /**
     * Releases the camera even if onPause did not, recycles the last rotated bitmaps and drops
     * view and toast references.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        
        closeCamera();
       
        if (mRotateBmp != null) {
            mRotateBmp.recycle();
            mRotateBmp = null;
        }
        
        if (mDrawBmp != null) {
            mDrawBmp.recycle();
            mDrawBmp = null;
        }
        
        mCamOverlayView = null;
        mSurfaceView = null;
        mHolder = null;
        
        mToast = null;
        mToastBar = null;
        mToastLayout = null;
        
        super.onDestroy();
    }
    
    /**
     * Clicking the type that is already active does nothing. A real switch restarts the preview
     * because setAdjustLayout picks a different preview size for each type, and the size can only
     * be applied while the preview is stopped.
     */
    @Override
    public void onClick(View v) {
        int nId = v.getId();

        if (nId == mIdBtnVeType) {
            if (DefineCode.mBarcodeType != 0) {
                DefineCode.mBarcodeType = 0;
                stopPreview();
                setAdjustLayout();
                setPreviewDisplay(mHolder);
                startPreview();

                displayBarcodeType();
            }
        } else if (nId == mIdBtnQrType) {
            if (DefineCode.mBarcodeType != 1) {
                DefineCode.mBarcodeType = 1;
                stopPreview();
                setAdjustLayout();
                setPreviewDisplay(mHolder);
                startPreview();

                displayBarcodeType();

            }
        } else if (nId == mIdImgDecodeGallery) {
            getGalleryPhoto();
        } else if(nId == mIdImgFlash){
            if (mImageFlash != null ) {
                // When the camera has no flash, the click is ignored and mFlashMode stays as it
                // was.
                if (!CameraConfigManager.isSupportFlash(mCamera)) {
                    return;
                }
                // The modes cycle off (0), on (1), auto (2) and back to off. The camera flash is
                // changed only when its reported state differs from the new mode. Auto starts with
                // the flash off and arms an intensity check in 6 seconds.
                mFlashMode = (mFlashMode + 1) % 3;
                String strMsg = "";
                switch (mFlashMode) {
                case FLASH_MODE_OFF:
                    if (CameraConfigManager.getFlashMode(mCamera) == 1) {
                        CameraConfigManager.setFlash(mCamera, false);
                    }
                    mImageFlash.setImageResource(mDrawFlashOff);
                    strMsg = ResourceChecker.getResString(getResources(), mStringFlashOff);
                    mImageFlash.setContentDescription(strMsg);
                    break;
                case FLASH_MODE_ON:
                    if (CameraConfigManager.getFlashMode(mCamera) == 0) {
                        CameraConfigManager.setFlash(mCamera, true);
                    }
                    mImageFlash.setImageResource(mDrawFlashOn);
                    strMsg = ResourceChecker.getResString(getResources(), mStringFlashOn);
                    mImageFlash.setContentDescription(strMsg);
                    break;
                case FLASH_MODE_AUTO:
                    if (CameraConfigManager.getFlashMode(mCamera) == 1) {
                        CameraConfigManager.setFlash(mCamera, false);
                    }
                    
                    mImageFlash.setImageResource(mDrawFlashAuto);
                    strMsg = ResourceChecker.getResString(getResources(), mStringFlashAuto);
                    mImageFlash.setContentDescription(strMsg);
                    setCheckMinIntensity();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Both zoom keys cancel any pending refocus and stop the current focus, zoom one step, then
     * schedule autofocus in 2 seconds, so repeated presses keep pushing the refocus back. The
     * camera keys are consumed even when no camera is open.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keycode = event.getKeyCode();

        if (action == KeyEvent.ACTION_DOWN) {
            if (keycode == KeyEvent.KEYCODE_ZOOM_IN) {
                if (mCamera == null) {
                    return true;
                }

                if (mAFTimer != null) {
                    mAFTimer.cancel();
                    mAFTimer = null;
                }
                mAFTimer = new Timer();
                stopAutoFocus();
                CameraConfigManager.setZoonIn(mCamera);
                mAFTimer.schedule(new AFTimerTask("AF"), 2000);
                return true;
            } else if (keycode == KeyEvent.KEYCODE_ZOOM_OUT) {
                if (mCamera == null) {
                    return true;
                }

                if (mAFTimer != null) {
                    mAFTimer.cancel();
                    mAFTimer = null;
                }
                mAFTimer = new Timer();
                stopAutoFocus();
                CameraConfigManager.setZoonOut(mCamera);
                mAFTimer.schedule(new AFTimerTask("AF"), 2000);
                return true;
            } else if (keycode == KeyEvent.KEYCODE_FOCUS) {
                if (mCamera == null) {
                    return true;
                }

                startAutoFocus();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Decodes the drawable, rotates a copy with a Matrix and wraps it at the given density; a 100
     * by 40 bitmap rotated 270 degrees comes out 40 by 100. Each call overwrites mDrawBmp and
     * mRotateBmp.
     */
    public void rotateImage(ImageView view, Resources res, int nResId, int nDensity, int nDegree) {

        mDrawBmp = BitmapFactory.decodeResource(res, nResId);
        int nWidth = mDrawBmp.getWidth();
        int nHeight = mDrawBmp.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(nDegree);
        mRotateBmp = Bitmap.createBitmap(mDrawBmp, 0, 0, nWidth, nHeight, mtx, false);
        BitmapDrawable drawable = new BitmapDrawable(mRotateBmp);
        drawable.setTargetDensity(nDensity);
        view.setImageDrawable(drawable);

    }
    
    /**
     * Shows which barcode type is active: the pressed image goes on the active type's button, the
     * title is drawn again for that type, and focus moves to that button. Views still null are
     * looked up again first.
     */
    private void displayBarcodeType() {
        Resources resources = getResources();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int nDensity = metrics.densityDpi;
        if (nDensity == 0) {
            nDensity = 160;
        }
        
        
        if (mBtnBrivovikType == null) {
            mBtnBrivovikType = (ImageView) findViewById(mIdBtnVeType);
        }
        
        if (mBtnQrcodeType == null) {
            mBtnQrcodeType = (ImageView) findViewById(mIdBtnQrType);
        }
        
        if (mImageBarcodeTitle == null) {
            mImageBarcodeTitle = (ImageView) findViewById(mIdImgTitle);
        }
        
       
        // QR mode hides the flash button. In BRIVOVIK mode it is shown only for this project type
        // and subtype, and only when the camera supports flash.
        if (DefineCode.mBarcodeType == 1) {
            mImageFlash.setVisibility(View.INVISIBLE);
            if (mBtnBrivovikType != null) {
                mBtnBrivovikType.setImageResource(mDrawBtnVeTypeNormal);
            }
            if (mBtnQrcodeType != null) {
                mBtnQrcodeType.setImageResource(mDrawBtnQrTypePress);
            }
            
            if (mImageBarcodeTitle != null) {
                rotateImage(mImageBarcodeTitle, resources, mDrawScanQrTitle, nDensity, 270);
            } 
            
            if (mBtnQrcodeType != null) {
                mBtnQrcodeType.requestFocus();
            }
        } else {
             if (DefineCode.PROJECT_TYPE == 1 && DefineCode.PROJECT_SUB_TYPE == 2) {
                 if (CameraConfigManager.isSupportFlash(mCamera)) {
                     mImageFlash.setVisibility(View.VISIBLE);
                     // Returning to type 0 in auto flash mode arms the 6-second intensity check
                     // again.
                     if (mFlashMode == FLASH_MODE_AUTO) {
                        setCheckMinIntensity();
                     }
                 }
             } else {
                 mImageFlash.setVisibility(View.INVISIBLE);
             }
            if (mBtnBrivovikType != null) {
                mBtnBrivovikType.setImageResource(mDrawBtnVeTypePress);
            }
            if (mBtnQrcodeType != null) {
                mBtnQrcodeType.setImageResource(mDrawBtnQrTypeNormal);
            }
            
            if (mImageBarcodeTitle != null) {
                rotateImage(mImageBarcodeTitle, resources, mDrawScanVeTitle, nDensity, 270);
            }
            
            if (mBtnBrivovikType != null) {
                mBtnBrivovikType.requestFocus();
            }
        }
    }
    /*
     * implements IDecodeResultCallback 
     */
    @Override
    public void onDecodeSucceed(DecodeResult decodeResult) {
        // Plays the success sound only when the setting is on and the ringer is not in vibrate
        // mode; every other case vibrates for 100 ms.
        if (mIsScanSound) {
            if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                mSoundManager.playSound(1); 
            } else {
                mVibrator.vibrate(100);
            }
        } else {
            mVibrator.vibrate(100);
        }
        
        int nBarcodeType = decodeResult.getBarcodeType();
        int nRtn = 0;
        String strMsg;
        
        ArrayList<ContentsType> contentsList = decodeResult.getContensList();
        // An empty or missing contents list counts as invalid data; a toast is shown and the next
        // frame is requested in 1 second.
        if (contentsList == null || contentsList.size() < 1) {
        	strMsg = ResourceChecker.getResString(getResources(), mStringInvaidData);
        	showCustomToastMessage(strMsg);
            startDelayDecoding(1000);
            
            return;
        }

        // Volume counts come only from the first item of the list.
        ContentsType tempContentsType = contentsList.get(0);
        int nVolumeCnt = tempContentsType.getVolumeSize();
        int nDecodedCnt = tempContentsType.getDecodedSize();
        int nCurVolNumber = tempContentsType.getCurVolumeNumber();
        int[] decodeVolume = tempContentsType.getVolumeNumbersToIntArray();

        // With more than one volume, Korean, Chinese and Japanese get the total first; other
        // languages get the current volume first. For volume 2 of 3 the arguments are (3, 2) and
        // (2, 3).
        if (nVolumeCnt > 1) {
        	if (mLocale.getLanguage().equals("ko") || mLocale.getLanguage().equals("zh")
        			|| mLocale.getLanguage().equals("ja")) {
        		strMsg = String.format(mScanMsgFormat, nVolumeCnt, nCurVolNumber);
        	} else {
        		strMsg = String.format(mScanMsgFormat, nCurVolNumber, nVolumeCnt);
        	}
        	
        	showCustomToastMessage(strMsg);

            /*
             * multi barcode process
             */
            displayMultibarcodeStatus(nVolumeCnt, nDecodedCnt, decodeVolume);
            // Scanning goes on while volumes are missing: 3 volumes with 2 decoded requests
            // another frame in 1 second, and 3 of 3 falls through to display.
            if (nVolumeCnt > nDecodedCnt) {
                startDelayDecoding(1000);
                if(tempContentsType.getContentsType() == FieldDefine.VE_TYPE_VOLUME )
                    mbMultiBarcodeScaned = true;
                return;
            }
        }
        
        // Several items go to the multilingual display. A single TypeText item from a VIGS request
        // goes to displayVigsData, and anything else goes to displayData.
        if (contentsList.size() > 1) {
            nRtn = IntentManager.get().displayMultiLingualData(this, contentsList);
        } else {
            if (mScanFrom == 2 && tempContentsType instanceof TypeText) {
                nRtn = IntentManager.get().displayVigsData(this, nBarcodeType, (TypeText)tempContentsType);
            } else {
                nRtn = IntentManager.get().displayData(this, nBarcodeType, tempContentsType);
            }

        }
        
        // A result of 0 or less is shown as invalid data and scanning resumes in 1 second; exactly
        // 0 also marks a multi-volume scan as in progress. A positive result closes the camera, so
        // later MSG_START_DECODE messages find mInitCam false and request nothing.
        if (nRtn <= 0) {
            strMsg = ResourceChecker.getResString(getResources(), mStringInvaidData);
            showCustomToastMessage(strMsg);
           
            startDelayDecoding(1000);
            if (nRtn == 0) {
                mbMultiBarcodeScaned = true;
            }
        } else{
            closeCamera();
            mbMultiBarcodeScaned = false;
        }
     
    }

    /**
     * Every failure requests the next frame in 500 ms.
     */
    @Override
    public void onDecodeFailed(DecodeResult decodeResult) {
        //Leaflet Intensity 검출 값 확인
        if (decodeResult != null && decodeResult.getErrorCode() == 65287) {
            // Only for error code 65287, in auto flash mode, with an armed check: a lit flash is
            // turned off when the minimum intensity is above 100, and an unlit flash is turned on
            // when the maximum is below 150. Unlit with a maximum of 120 turns it on. The check is
            // then re-armed for 6 seconds.
            if (mFlashMode == FLASH_MODE_AUTO) {
                if (CameraConfigManager.isSupportFlash(mCamera)) {
                    if (mCheckMinIntensity) {
                        mCheckMinIntensity = false;
                        
                        if (CameraConfigManager.getFlashMode(mCamera) == 1) {
                            if (decodeResult.getMinIntensity() > 100) {
                                CameraConfigManager.setFlash(mCamera, false);
                            }
                        } else if (CameraConfigManager.getFlashMode(mCamera) == 0){
                            if (decodeResult.getMaxIntensity() < 150) {
                                CameraConfigManager.setFlash(mCamera, true);
                            }
                        }

                        setCheckMinIntensity();
                    }
                }
            }
        }
        startDelayDecoding(500);
    }

    @Override
    public void onUnknownBarcode(DecodeResult decodeResult) {
        String strMsg = ResourceChecker.getResString(getResources(), mStringNotSupport);
        showCustomToastMessage(strMsg);
       
        startDelayDecoding(2000);
    }
    
    /*
     * implements Callback
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");        
        
        initCamera(holder);
        mHasSurface = true;
         
        setAdjustLayout();
    }
    
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        
        closeCamera();
        mHasSurface = false;
        mHolder = null;
    }
    
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");
        
        // SURFACE_TYPE_PUSH_BUFFERS
        if (holder.getSurface() != null) {
            mHolder = holder;
            
            setPreviewDisplay(mHolder);
            startPreview();
        }
        
    }

    /*
     * implements PreviewCallback  
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        //VoiceEye = 0, Qrcode = 1
        if (DefineCode.mBarcodeType == 1) {
            if (mQrDecodeManager == null || mQrDecodeManager.getStatus() != AsyncTask.Status.RUNNING) {
                mQrDecodeManager = new QrCodeDecodeManager();
                mQrDecodeManager.setDecodeResultCallback(this);
                mQrDecodeManager.execute(new PreviewFrame(data, mPreviewWidth, mPreviewHeight));
            }
        } else {
            if(mVeDecodeManager == null || mVeDecodeManager.getStatus() != AsyncTask.Status.RUNNING) {
                mVeDecodeManager = new BrivovikDecodeManager();
                mVeDecodeManager.setDecodeResultCallback(this);
                // Intensity data is requested only for project type 1 with subtype 2, which is
                // what the auto-flash logic in onDecodeFailed relies on.
                if (DefineCode.PROJECT_TYPE == 1 && DefineCode.PROJECT_SUB_TYPE == 2) {
                    mVeDecodeManager.setCheckIntensity(true);
                }
                mVeDecodeManager.execute(new PreviewFrame(data, mPreviewWidth, mPreviewHeight));
            } 
        }
    }
    
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        mFocusing = false;
        if (success) {
            drawFocusStatus(1);
        } else {
            drawFocusStatus(2);
        }
        
        startDelayAutoFocus(2000); 
    }
    
    /*
     * implements Error Callback
     */
    @Override
    public void onError(int error, Camera camera) {
        // After an error the Camera object is released here, because closeCamera skips it once
        // mInitCam is false.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
            }
        }
        // Both flags are reset so a later initCamera can open the camera again, and the beep stops
        // because scanning cannot continue.
        mCamera = null;
        mInitCam    = false;
        
        stopScanBeep();
        
        Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringCamError), Toast.LENGTH_LONG).show();
        Log.e(TAG, "Camera error : " + error);
    }
    
    /**
     * Timer task used by the zoom keys; run calls startAutoFocus from the Timer's thread.
     */
    class AFTimerTask extends TimerTask {
        private String mName;
    
        public AFTimerTask(String name) {
            this.mName = name;
        }
    
        public void run() {
            startAutoFocus();
        }
    }
    
    //Message Handling
    private class MainHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                // Each message code maps to a single action; codes not listed are ignored.
                switch (msg.what) {
                case MSG_AUTO_FOCUS:
                    startOneShotAutoFocus();
                    break;
                case MSG_START_DECODE:
                    setPreviewCallback();
                    break;
                case MSG_FLASH_USE:
                    mIsUsableFlash = true;
                    break;
                case MSG_FLASH_OFF_CHECK:
                    mCheckMinIntensity = true;
                    break;
                case MSG_SCAN_BEEP:
                    playScanBeep();
                    break;
                }
            }
    }
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it is bound
     * to the looper of the thread that creates the activity, and all messages run there.
     */
    public final Handler mMainHandler = new MainHandler();
    
    /**
     * Every decode callback ends here, so exactly one frame request is queued per finished decode
     * and the scan loop continues.
     */
    public void startDelayDecoding(long delayMs) {
        if (mMainHandler != null) {
            Message m = mMainHandler.obtainMessage(MSG_START_DECODE);
            mMainHandler.sendMessageDelayed(m, delayMs);
        }
    }
    
    /**
     * Forwards to the overlay only while it exists; onDestroy sets it to null.
     */
    public void drawCameraFrame() {
        if (mCamOverlayView != null) {
            mCamOverlayView.drawCameraFrame();
        }
    }
    
    /**
     * Type 1 marks focus success and type 2 failure, as sent by onAutoFocus.
     */
    public void drawFocusStatus(int type) {
        if (mCamOverlayView != null) {
            mCamOverlayView.drawFocus(type);
        }
    }
    
    /**
     * Synchronized with closeCamera so opening and releasing cannot interleave. It does nothing
     * when a camera is already held. Camera.open() returns null when no back-facing camera exists,
     * and that case is handled like any other failure: a toast and a result of false.
     */
    private synchronized boolean initCamera(SurfaceHolder surfaceHolder) {
        boolean bRtn = true;
        Log.d(TAG, "initCamera");

        if (mInitCam || mCamera != null) {
            return bRtn;
        }

        try {
            if (surfaceHolder == null) {
                throw new Exception("Invalid SurfaceHolder");
            }
             
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new Exception("Camera open failure");
            }

            mCamera.setErrorCallback(this);
            mInitCam    = true;

        } catch (Exception e) {
            mCamera = null;
            Log.e(TAG, "" + e.getMessage());
            bRtn = false;
            Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringCamError), Toast.LENGTH_LONG).show();
        }

        return bRtn;
    }
    
    /**
     * Skips the request while one is pending; onAutoFocus clears mFocusing when the camera
     * answers. Unlike startOneShotAutoFocus, it does not require the preview to be running.
     */
    public void startAutoFocus() {
      if (mInitCam && mCamera != null) {
          if (mFocusing) {
              return;
          }
          
          try {
              mFocusing = true;
              mCamera.autoFocus(this);
          } catch (Exception e) {
          }
      }
    }

    /**
     * Returns true when no focus is pending or after cancelling one, and false only when a focus
     * is marked pending but the camera is gone.
     */
    public boolean stopAutoFocus() {
        boolean bRtn = true;
        
        if (!mFocusing) {
            return true;
        }
        
        if (mInitCam && mCamera != null) {
                mCamera.cancelAutoFocus();
        } else {
            bRtn = false;
        }

        return bRtn;
    }
    
    /**
     * A one-shot callback delivers only the next frame. That is why every decode result posts
     * MSG_START_DECODE again, and why frames are never requested while the preview is stopped.
     */
    public void setPreviewCallback() {
        if (mInitCam && mCamera != null) {
            if (mPreviewing) {
                mCamera.setOneShotPreviewCallback(this);
            }
        }
    }
    
    /**
     * Driven by MSG_AUTO_FOCUS. It focuses only while the preview runs and no other focus is
     * pending.
     */
    public void startOneShotAutoFocus() {
        if (mInitCam && mCamera != null) {
            if (mPreviewing) {
                if (mFocusing) {
                    return;
                }
                
                mFocusing = true;
                mCamera.autoFocus(this);
            }
        }
    }
    
    private void startDelayAutoFocus(long delayMs) {
        if (mMainHandler != null) {
            Message m = mMainHandler.obtainMessage(MSG_AUTO_FOCUS);
            mMainHandler.sendMessageDelayed(m, delayMs);
        }
    }
    
    /**
     * Applies the holder and the preview parameters. The preview is stopped first because the
     * camera only accepts a new preview size while stopped. It returns true only when the
     * parameters were set; if attaching the holder fails, the camera is closed.
     */
    private boolean setPreviewDisplay(SurfaceHolder holder) {
        Log.d(TAG, "setPreviewDisplay");
        boolean bRtn = false;
        if (mPausing) {
            return false;
        }

        if (isFinishing()) {
            return false;
        }

        if (!mInitCam || mCamera == null) {
            return bRtn;
        }
        
        if (holder == null) {
            return bRtn;
        }

        if (mPreviewing) {
            stopPreview();
        }

        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            closeCamera();
            Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringCamError), Toast.LENGTH_LONG).show();
            return bRtn;
        }

        try {
            Camera.Parameters param = mCamera.getParameters();

            // Uses the size chosen by setAdjustLayout, so setAdjustLayout must run first after the
            // camera opens or the type changes.
            param.setPreviewSize(mPreviewWidth, mPreviewHeight);

            // Macro focus is tried first and plain autofocus is the fallback when macro is not
            // accepted.
            if (!CameraConfigManager.setParamsFocusMode(param, Camera.Parameters.FOCUS_MODE_MACRO)) {
                CameraConfigManager.setParamsFocusMode(param, Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // Frames are requested in NV21, the byte layout each PreviewFrame passes on to the
            // decoders.
            CameraConfigManager.setParamsPreviewFormat(param, ImageFormat.NV21);
            mCamera.setParameters(param);

            bRtn = true;
        } catch (RuntimeException ex) {
            Log.e(TAG, "" + ex.getMessage());
        } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
        }

        return bRtn;
    }
    
    /**
     * After a successful start it requests one frame at once and schedules autofocus in 1 second.
     * A start failure releases the camera, and nothing reopens it until initCamera runs again from
     * onResume or surfaceCreated.
     */
    private boolean startPreview() {

        Log.d(TAG, "startPreview");

        boolean bSuccessed = false;
        
        if (!mInitCam || mCamera == null) {
            return bSuccessed;
        }

        if (mPausing || isFinishing()) {
            return bSuccessed;
        }

        if (mPreviewing) {
            stopPreview();
        }

        try {
            mCamera.startPreview();
        } catch (Throwable ex) {
               Log.e(TAG, "startPreview failed " + ex.getMessage());
               closeCamera();
               return bSuccessed;
        }

        mPreviewing = true;
        setPreviewCallback();
        
        mFocusing = false;
        startDelayAutoFocus(1000);
        bSuccessed = true;
        return bSuccessed;
    }
    
    /**
     * A lit flash is switched off before stopping, while mFlashMode keeps its value. The flags are
     * cleared even when no camera is held.
     */
    private void stopPreview() {
        Log.d(TAG, "stopPreview");

        if (mInitCam && mCamera != null && mPreviewing) {
            if (CameraConfigManager.isSupportFlash(mCamera)) {
                if (CameraConfigManager.getFlashMode (mCamera) == 1) {
                    CameraConfigManager.setFlash(mCamera, false);
                 }
            }

            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }

        mPreviewing = false;
        mFocusing = false;
    }
    
    /**
     * Releases the camera only when it was initialised and is still held; mInitCam ends up false
     * either way.
     */
    public synchronized void closeCamera() {
        if (mInitCam) {
            if (mCamera != null) {
                try {
                        stopPreview();
                        mCamera.release();
                        mCamera = null;
                    } catch (Exception e) { 
                    }
            }
        }
        mInitCam    = false;
    }

    /**
     * Clears mIsUsableFlash at once and sets it again after delayMs, unless the activity is
     * pausing.
     */
    protected void setFlashUsable(long delayMs) {
        mIsUsableFlash = false;
        if (!mPausing) {
            if (mMainHandler != null) {
                Message m = mMainHandler.obtainMessage(MSG_FLASH_USE);
                mMainHandler.sendMessageDelayed(m, delayMs);
            }
        }
    }

    /**
     * Disarms the check at once and re-arms it after 6 seconds, so auto mode waits that long
     * between flash changes.
     */
    protected void setCheckMinIntensity() {
        mCheckMinIntensity = false;
        if (!mPausing) {
            if (mMainHandler != null) {
                Message m = mMainHandler.obtainMessage(MSG_FLASH_OFF_CHECK);
                mMainHandler.sendMessageDelayed(m, 6000);
            }
        }
        
    }
    
    /**
     * Computes the clockwise rotation for camera 0 from its sensor orientation and the display
     * rotation. With a sensor at 90: display rotation 0 gives 90, rotation 90 gives 0, and
     * rotation 180 gives (90 - 180 + 360) % 360 = 270; the +360 keeps the result non-negative.
     */
    protected void setCameraDisplayOrientation()
    {
          Camera.CameraInfo info = new Camera.CameraInfo();
          Camera.getCameraInfo(0, info);

          int rotation = this.getWindowManager().getDefaultDisplay().getRotation();

          int degrees = 0;
          switch (rotation)
          {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
          }

          int result = (info.orientation - degrees + 360) % 360;

          if (mInitCam && mCamera != null) {
                mCamera.setDisplayOrientation(result);
          }
    }

    /**
     * Normalises the display to landscape, with the longer side as width, and picks a preview
     * size. The SurfaceView is then made either the preview size itself, when that covers the
     * display in both directions, or the preview scaled up until it fills the display. Without a
     * camera it only sets the preview fields to the display size.
     */
    public void setAdjustLayout() {
        Log.d(TAG, "setAdjustLayout");
        Point ptDisplay = new Point();
        // Below API level 12 the display size comes from DisplayMetrics; newer levels use
        // Display.getSize.
        if (Integer.parseInt(Build.VERSION.SDK) < 12) {
            int nWidth = this.getResources().getDisplayMetrics().widthPixels;
            int nHeight = this.getResources().getDisplayMetrics().heightPixels;
            
            ptDisplay.x = nWidth;
            ptDisplay.y = nHeight;
        } else {
            Display display = this.getWindowManager().getDefaultDisplay();
            
            display.getSize(ptDisplay);
        }
        
        int nDispWidth = 0;
        int nDispHeight = 0;
        
        if (ptDisplay.x > ptDisplay.y) {
            nDispWidth = ptDisplay.x;
            nDispHeight = ptDisplay.y;
        } else {
            nDispWidth = ptDisplay.y;
            nDispHeight = ptDisplay.x;

        }
        
        mPreviewWidth = nDispWidth;
        mPreviewHeight = nDispHeight;

        if (mCamera != null && mInitCam) {

            Camera.Size size;
            // QR mode asks for a size near 480 by 320, and type 0 asks for one near the display
            // size. When no match is found, the largest supported size is used.
            if (DefineCode.mBarcodeType == 1) {
                size = CameraConfigManager.getBestPreviewSize2(mCamera, 480, 320, 480, 320);
            } else {
                size = CameraConfigManager.getBestPreviewSize2(mCamera, nDispWidth, nDispHeight);
            }
            
            if (size == null) {
                size = CameraConfigManager.getMaxPreviewSize(mCamera);
            }

            if (size != null) {
                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
               
                Log.d(TAG, "mPreviewWidth = " + mPreviewWidth + ", mPreviewHeight = " + mPreviewHeight);

                if (mPreviewWidth >= nDispWidth && mPreviewHeight >= nDispHeight) {
                    if (ptDisplay.x > ptDisplay.y) {
                        ptDisplay.x = mPreviewWidth;
                        ptDisplay.y = mPreviewHeight;
                    } else {
                        ptDisplay.y = mPreviewWidth;
                        ptDisplay.x = mPreviewHeight;
                    }
                } else {
                    // The larger of the two ratios makes the view cover the whole display. On a
                    // 1920x1080 display a 1280x720 preview gives 1.5 and 1.5, so the view is
                    // 1920x1080; a 1280x960 preview gives 1.5 and 1.125, so the view is 1920x1440
                    // and overflows the display vertically.
                    float fWidthRate = (float) nDispWidth / mPreviewWidth;
                    float fHeightRate = (float) nDispHeight / mPreviewHeight;
                    float fRate = Math.max(fWidthRate, fHeightRate); // fill the display
                    
                    if (ptDisplay.x > ptDisplay.y) {
                        ptDisplay.x = (int) (mPreviewWidth * fRate);
                        ptDisplay.y = (int) (mPreviewHeight * fRate);
                    } else {
                        ptDisplay.y = (int) (mPreviewWidth * fRate);
                        ptDisplay.x = (int) (mPreviewHeight * fRate);
                    }
                }

                Log.d(TAG, "ptDisplay.x = " + ptDisplay.x + ", ptDisplay.y = " + ptDisplay.y);
            }

            if (mSurfaceView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ptDisplay.x, ptDisplay.y);
                mSurfaceView.setLayoutParams(params);
            }
        }
    }
    
    /**
     * One inflated layout and one Toast are created lazily and reused, so repeated messages
     * replace the text and show the same toast again.
     */
    public void showCustomToastMessage(String strMsg) {
        if (mToastLayout == null) {
        	mToastLayout = (LinearLayout)View.inflate(getApplicationContext(), mLayoutToast, null);
        }
        
        // Custom Toast
        if (mToastBar == null) {
        	mToastBar = (ToastBar) mToastLayout.findViewById(mIdToastMsgView);
        	
        }
        
        if (mToastBar != null) {
        	mToastBar.setText(strMsg);
        }
        
        if (mToast == null) {
        	mToast = new Toast(getApplicationContext());
        	
        
        }
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(mToastLayout);
        mToast.show();
    }
    
    /**
     * There are four slots. All are hidden first, then slots 1 to min(nVolCnt, 4) show disabled
     * numbers, and with more than 4 volumes slot 4 shows the "more" image. For 6 volumes with
     * volumes 1 and 5 decoded, slot 1 turns on, and volume 5 maps back to slot 4's "more" image.
     */
    public void displayMultibarcodeStatus(int nVolCnt, int nDecodedCnt, int[] decodeVolume) {
          mMultilayout.setVisibility(View.VISIBLE);
          
          for (int i = 1; i <= 4; i++) { // init
                int nResId = getResources().getIdentifier("ve_act_com_sca_pagenum_" + i, "id", getPackageName());
                ImageView numImg = (ImageView) findViewById(nResId);

                if (numImg != null) {
                            numImg.setVisibility(View.GONE);
                }
          }

          for (int i = 1; i <= nVolCnt; i++) {
                if (i > 4) {
                      continue;
                }

                int nResId = getResources().getIdentifier("ve_act_com_sca_pagenum_" + i, "id", getPackageName());
                int drawableID = getResources().getIdentifier("ve_act_com_sca_number_" + i + "_disable", "drawable", getPackageName());
                ImageView numImg = (ImageView) findViewById(nResId);
                if (numImg != null) {
                      numImg.setImageResource(drawableID);
                      numImg.setVisibility(View.VISIBLE);
                }
          }
          
          if (nVolCnt > 4) {
                int nResId = getResources().getIdentifier("ve_act_com_sca_pagenum_4", "id", getPackageName());
                int drawableID = getResources().getIdentifier("ve_act_com_sca_number_more_disable", "drawable", getPackageName());
                ImageView numImg = (ImageView) findViewById(nResId);
                if (numImg != null) {
                      numImg.setImageResource(drawableID);
                      numImg.setVisibility(View.VISIBLE);
                }
          }

          boolean bExist;
          // Each volume from 1 to nVolCnt is checked against the decoded numbers; a volume counts
          // as decoded when it appears anywhere in decodeVolume.
          for (int i = 1; i <= nVolCnt; i++) {
                bExist = false;

                for (int j = 0; j < decodeVolume.length; j++) {
                      if (i == decodeVolume[j]) {
                            bExist = true;
                            break;
                      }
                }

                showMultibarcodeScanMessage(nVolCnt, i, bExist);
          }
    }
    
    /**
     * Does nothing for volumes not yet decoded. With more than 4 volumes, every index from 4 up
     * shares slot 4 and its "more" image; lower indexes switch their own slot to the "on" image.
     */
    public void showMultibarcodeScanMessage(int nVolCnt, int nIdx, boolean bExist) {

        if (bExist) {
            int nResId;
            int drawableID;

            if (nVolCnt > 4 && nIdx >= 4) {
                nResId = getResources().getIdentifier("ve_act_com_sca_pagenum_4", "id", getPackageName());
                drawableID = getResources().getIdentifier("ve_act_com_sca_number_more_disable", "drawable", getPackageName());
            } else {
                nResId = getResources().getIdentifier("ve_act_com_sca_pagenum_" + nIdx, "id", getPackageName());
                drawableID = getResources().getIdentifier("ve_act_com_sca_number_" + nIdx + "_on", "drawable", getPackageName());
            }

            ImageView numImg = (ImageView) findViewById(nResId);
            if (numImg != null) {
                numImg.setImageResource(drawableID);
            }
        }

    }
    
    /**
     * Same slot setup as displayMultibarcodeStatus, but no volume is marked as decoded.
     */
    public void displayMultibarcdeStatus(int nVolCnt) {
        mMultilayout.setVisibility(View.VISIBLE);
        
        for (int i = 1; i <= 4; i++) { // init
            int nResId = getResources().getIdentifier("ve_act_com_sca_pagenum_" + i, "id", getPackageName());
            ImageView numImg = (ImageView) findViewById(nResId);
            
            if (numImg != null) {
                numImg.setVisibility(View.GONE);
            }
        }
        
        for (int i = 1; i <= nVolCnt; i++) {
            if (i > 4) {
                continue;
            }
            
            int nResId = getResources().getIdentifier("ve_act_com_sca_pagenum_" + i, "id", getPackageName());
            int drawableID = getResources().getIdentifier("ve_act_com_sca_number_" + i + "_disable", "drawable", getPackageName());
            ImageView numImg = (ImageView) findViewById(nResId);
            if (numImg != null) {
                numImg.setImageResource(drawableID);
                numImg.setVisibility(View.VISIBLE);
            }
        }
        
        if (nVolCnt > 4) {
            int nResId = getResources().getIdentifier("ve_act_com_sca_pagenum_4", "id", getPackageName());
            int drawableID = getResources().getIdentifier("ve_act_com_sca_number_more_disable", "drawable", getPackageName());
            ImageView numImg = (ImageView) findViewById(nResId);
            if (numImg != null) {
                numImg.setImageResource(drawableID);
                numImg.setVisibility(View.VISIBLE);
            }
        }
        
    }

    
    /**
     * Hides the whole volume-progress bar; onResume calls it when no multi-volume scan is in
     * progress.
     */
    private void hideMultibarcodeStatus() {
        mMultilayout.setVisibility(View.GONE);
    }
    
    /**
     * Opens an image picker for external media. If no app can handle the request, the press is
     * silently ignored.
     */
    public void getGalleryPhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, ID_GALLERY_PICK);
        } catch (ActivityNotFoundException e) {
        }
    }
    /**
     * Only successful results are handled, and only the gallery request code leads to decoding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
        case ID_GALLERY_PICK:
              decodeGalleryPhoto(data);
              break;
        }
    }
    
    /**
     * A missing intent or URI shows the failed-photo toast. Otherwise the image goes to the
     * decoder for the current type and its result comes back through the same callbacks as camera
     * frames. If that decoder is already running, the image is not decoded.
     */
    private void decodeGalleryPhoto(Intent data) {
        String strErrorMsg = ResourceChecker.getResString(getResources(), mStringInvaidData);
        if (data == null) {
            strErrorMsg = ResourceChecker.getResString(getResources(), mStringGetFailedPhoto);
            showCustomToastMessage(strErrorMsg);
            return;
        }
        
        Uri imgUri = data.getData();
        if (imgUri == null) {
            strErrorMsg = ResourceChecker.getResString(getResources(), mStringGetFailedPhoto);
            showCustomToastMessage(strErrorMsg);
            return;
        }

        if (DefineCode.mBarcodeType == 1) {
            if (mQrDecodeManager == null || mQrDecodeManager.getStatus() != AsyncTask.Status.RUNNING) {
                mQrDecodeManager = new QrCodeDecodeManager();
                mQrDecodeManager.setDecodeResultCallback(this);
                mQrDecodeManager.execute(new PreviewFrame(this, imgUri));
            }
        } else {
            if(mVeDecodeManager == null || mVeDecodeManager.getStatus() != AsyncTask.Status.RUNNING) {
                mVeDecodeManager = new BrivovikDecodeManager();
                mVeDecodeManager.setDecodeResultCallback(this);
                mVeDecodeManager.execute(new PreviewFrame(this, imgUri));
            } 
        }
    }
}
