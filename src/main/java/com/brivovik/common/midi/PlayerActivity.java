/*
 * Plays one MIDI page stored in the local database while drawing its sheet music and shading the
 * notes at the current play position. onCreate resolves every resource ID by name, loads the page
 * row through getMidiFileInfo, reads the file into memory and builds the MidiFile, MidiOptions and
 * SheetMusic objects, then restores zoom, volume and highlight settings from preferences. Play
 * posts mPlayThread after one second; it writes a modified copy of the song to a private temp
 * file, hands it to MediaPlayer and starts TimerCallback. Every 100 ms, TimerCallback turns
 * elapsed uptime into a pulse position, shades notes and moves the seek bar and time labels.
 * mPlayState is the shared state machine: pause, seek, tempo, key, volume and rewind controls set
 * INITPAUSE or REPLAY, and the next timer tick acts on that state.
 */
package com.brivovik.common.midi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.EncodeResolver;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.midi.sheetmusic.ClefSymbol;
import com.brivovik.common.midi.sheetmusic.MidiFile;
import com.brivovik.common.midi.sheetmusic.MidiOptions;
import com.brivovik.common.midi.sheetmusic.SheetMusic;
import com.brivovik.common.midi.sheetmusic.TempoSymbol;
import com.brivovik.common.midi.sheetmusic.TimeSigSymbol;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.TitleBarInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class PlayerActivity extends BaseActivity
implements 
OnSeekBarChangeListener,
OnTouchListener,
OnItemSelectedListener{
	
    /**
     * Log tag for every Log.e call in this class.
     */
    private final static String TAG = PlayerActivity.class.getName();
    
    /**
     * Every layout, view, drawable and string ID is found with getIdentifier under this package
     * name, so resources are matched by name at run time rather than through generated constants.
     */
    private String mPackageName;
    
    // Shared Preference 저장 
    private final String PREF_PLAY_VIEW = "PREF_PLAY_VIEW";
    /**
     * Each of these strings is used both as the preference file name and as the key inside that
     * file, so every file holds a single value.
     */
    private final String PREF_SOUND = "PREF_SOUND";
    private final String PREF_ZOOM = "PREF_ZOOM";
    /**
     * Opened lazily in onCreate and then read and written with synchronous commit calls from the
     * click, spinner and volume handlers.
     */
    SharedPreferences mPrefsZoom = null;
    SharedPreferences mPrefsSound = null;
    SharedPreferences mPrefsPlayView = null;
    
    private MidiFile mMidiFile = null;		 // The midi file to play 
    private MidiOptions mOptions = null;		 // The sound options for playing the midi file
    private SheetMusic mSheet = null;			 // The sheet music to display
    /**
     * Created in onCreate on the UI thread, and both TimerCallback and mPlayThread are posted to
     * it, so all playback state changes run on that one thread.
     */
    private Handler mPlayTimer = null;	         // Timer used to prompt updates to display
    /**
     * Parsed from the page row's language column (0 when it is not a number) and passed to
     * SheetMusic.init.
     */
    private int mLanguage;
    /**
     * Starts as the intent extra (default 0) and is then replaced by contents_type from
     * VMRCONTM_T; the value 11 selects the VMRCMDPG_T page table in every query, and any other
     * value selects VMRCFLPG_T.
     */
    private int mContentsType;
    
    // Playing the song
    private int mPlayState;
    private long mStartTime;		   // Absolute time when 'play' was clicked
    private double mStartPulseTime;    // (mStartTime - start time of song), in pulses
    private double mCurrentPulseTime;  // (mStartTime - current time of song), in pulses
    private double mPrevPulseTime;	   // Time a quarter-note before 'mCurrentPulseTime'
    private double mPulsesPerMsec;     // The number of pulses per millisec
    /**
     * Raw tempo value, taken from the file or from a tempo symbol, for which mPulsesPerMsec was
     * last computed; tempoSetup recomputes the rate only when the active tempo differs from this
     * value.
     */
    private int mTempoChange;          // The current tempo
    
    /**
     * State flow: STOPPED goes to PLAYING through mPlayThread. Pause sets INITPAUSE, and the next
     * timer tick silences the sound and sets PAUSED. Tempo, key and volume changes, and rewinding
     * while playing, set REPLAY so that playback restarts from the current pulse. Stop passes
     * through INITSTOP, and DoStop always ends in STOPPED.
     */
    private static final int STOPPED = 1;
    private final static int PLAYING = 2; 
    private static final int PAUSED = 3;
    private static final int INITSTOP = 4;
    private static final int INITPAUSE = 5;
    private static final int REPLAY = 6;
    
    /**
     * Zoom moves in steps of 0.1 in onClick; a step that would leave this range is ignored rather
     * than clamped.
     */
    private final static float MAX_ZOOM = 2.5f;
    private final static float MIN_ZOOM = 0.7f;
    
    /**
     * mOptions.tempo is a percentage of the file's own speed, changed in steps of 2; the toast
     * shows (tempo - 100) / 2, so 80 shows -10 and 120 shows 10.
     */
    private final static int MAX_TEMPO = 120;
    private final static int MIN_TEMPO = 80;
    
    /**
     * User-facing volume range; onCreate and RepeatListener scale it by 1.27 into mOptions.mSound,
     * so 100 becomes 127, the top of the 7-bit MIDI value range.
     */
    private final static int MAX_SOUND = 100;
    private final static int MIN_SOUND = 0;
    
    /**
     * Transpose moves in steps of 2 within this range, and the toast shows transpose / 2, so the
     * displayed value runs from -7 to 7.
     */
    private final static int MAX_KEY = 14;
    private final static int MIN_KEY = -14;
    
    /**
     * Private app file that createMidiFile overwrites before every start and that playSound opens
     * as the MediaPlayer source.
     */
    private final static String TEMP_FILE_NAME = "playing.mid";  

	/**
	 * Created once in onCreate, reset before each new source in playSound and StopSound, and
	 * released in onDestroy.
	 */
	private MediaPlayer mMediaPlayer = null;
	
	private TitleBarInfo mTitleBarInfo = null;
	
	private int mIdFrameTitle;
	private int mDrawBtnPartUNormal;
	private LinearLayout mLinear = null;
	private SeekBar mSeekBar = null;
	private Button mBtnMenu = null;
	private ImageButton mBtnPlay = null;
	private ImageButton mBtnPart = null;
	private ImageButton mBtnPartBookmark = null;
	private TextView mTextSound = null;
	private TextView mTxtRemainDuration = null;
	private TextView mTxtCurDuration = null;
	/**
	 * A single reused toast, so quick repeated taps on tempo, key, zoom or bookmark replace its
	 * text instead of queueing new toasts.
	 */
	private Toast mToast = null;
	/**
	 * The menu dialog that is open, kept so it can be dismissed before a new one opens and after
	 * the share or delete action.
	 */
	private AlertDialog mAlertDialog = null;
	
	private int mDrawImgPartBookmarkAdd;
	private int mDrawImgPartBookmarkConcel;
	
	/**
	 * True when VMRBMARK_T has a row for this content and page with file_offset "0"; set in
	 * getMidiFileInfo and flipped by setBookMark.
	 */
	private boolean mBookMark = false;
	/**
	 * Play button toggle that is kept apart from mPlayState; onClick flips it, and onPause and
	 * DoStop clear it before calling setButton.
	 */
	private boolean mIsPlay = false;
	/**
	 * True while the user drags the seek bar, so TimerCallback stops pushing the thumb to the play
	 * position until the drag ends.
	 */
	private boolean mIsSeekPlayBarClick = false;
	/**
	 * Part index cycled by the part button, where 0 means nothing is muted; setPart sets it back
	 * to 0 once it passes the last part.
	 */
	private int mPartType = 0;
	/**
	 * Whole MIDI file read by getBytesFromFile; it is null when reading failed before the array
	 * was allocated.
	 */
	private byte[] mData =  null;
	private String mCurContentsNo = null;		// 현재재생중인 Content No
    private String mStrPageNo = null;			// 멀티미디어 Page No
    private String mStrPageId = null;			// 멀티미디어 Page Id
    private String mStrPageName = null;			// 멀티미디어 Page Name
	
    /**
     * Value of the filepath column; used to read the song in onCreate and to delete the file in
     * deleteMidi.
     */
    private String mStrMidiPath = null;
    private String mStrLogicalTitle = null;
    private String mStrCategoryName = null;
    private String mStrPhysicalTitle = null;
    /**
     * Part names taken from the part column, one per ';'-separated entry and holding the text
     * after its first ':'; the index matches the mute index used in setPart.
     */
    private String[] mStrArrayPart = null;
	
    private int mIdMenu;
    private int mMenuPlayerActivityMenu;

    private int mStringAddBookmark;
	private int mStringDelBookmark;
	
    /**
     * View IDs resolved by name in onCreate; onClick, onItemSelected and both onTouch methods
     * dispatch by comparing v.getId() against these, and getIdentifier gives 0 for a missing name.
     */
    private int mIdBtnPart;
    private int mIdBtnBack;
    private int mIdBtnPlay;
    private int mIdBtnForward;
    private int mIdBtnPartSoundDown;
    private int mIdBtnPartSoundUp;
    private int mIdTextSound;
    private int mIdTablePartSound;
    private int mIdSpinner;
    private int mIdLinearPartTempoDown;
    private int mIdLinearPartTempoUp;
    private int mIdImgPartTempo;
    private int mIdLinearPartKeyDown;
    private int mIdLinearPartKeyUp;
    private int mIdImgPartKey;
    private int mIdLinearPartZoomDown;
    private int mIdLinearPartZoomUp;
    private int mIdImgPartZoom;
    private int mIdLinearPartTempo;
    private int mIdLinearPartKey;
    private int mIdLinearPartZoom;
    private int mArraysHighlightSerup;
	private int mLayoutDialogMenu;
	private int mIdLinear;
	private int mIdSeekBar;
	private int mIdBtnMenu;
	private int mIdBtnPartBookmark;
	private int mIdTabShare;
	private int mIdTabDelete;
	
    private int mIdRemainDuration;
    private int mIdPassDuration;

    private int mStringShareFailed;
    private int mStringMidifileDelFail;
	private int mStringMidifileInfoError;
    private int mStringDeleteQuestion;
    private int mStringOK;
    private int mStringCancel;
    private int mStringHistoryItemDeleted;
	
    private int mStringMidiTempoval;
    private int mStringMidiKeyval;
    private int mStringMidiZoom;
	/**
	 * Volume on the 0–100 scale shown in the menu dialog; its default is 40 when no preference is
	 * stored.
	 */
	private int mSoundVolume = 0;

	/**
	 * Pulse offset added to the computed position after a tempo change so that the highlight does
	 * not jump; it is reset to 0 on every start, seek and stop.
	 */
	private double mCurrentTime = 0;
	
    /**
     * Setup order matters here: IDs must be resolved before findViewById, getMidiFileInfo must
     * succeed before the file is read because it sets mStrMidiPath, and the MidiFile must exist
     * before MidiOptions, the seek bar range and createSheetMusic, which the stored zoom and
     * volume then adjust.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Build.VERSION.SDK is the API level as a string; API 10 and below drop the title bar, and
        // later versions switch the window to fullscreen.
        int nSdkver = Integer.parseInt(Build.VERSION.SDK);
        if (nSdkver <= 10) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);	// === 타이틀 bar 제거 ====
		} else {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
        
		mPackageName = getPackageName();
		Resources resources = getResources();
		 int nConfigFileErr = resources.getIdentifier("ve_common_err_config_file", "string", mPackageName);
        // Both configuration checks show the same config-file error toast and finish the activity
        // when they fail.
        if (!DefineCode.setProjectType(this)) {
        	Toast.makeText(this.getApplicationContext(), nConfigFileErr, Toast.LENGTH_LONG).show();
			finish();
		}
		
		if (!DefineCode.setProjectSubType(this)) {
			Toast.makeText(this.getApplicationContext(), nConfigFileErr, Toast.LENGTH_LONG).show();
			finish();
		}
		
		int nLayoutSheetMusicPlayer = resources.getIdentifier("ve_com_mid_she_playeractivity", "layout", mPackageName);
        setContentView(nLayoutSheetMusicPlayer);
        
        mLayoutDialogMenu = resources.getIdentifier("ve_com_mid_she_dialog_menu", "layout", mPackageName);
        mIdBtnPartBookmark = resources.getIdentifier("ve_com_mid_she_btn_part_bookmark", "id", mPackageName);
        mIdTabShare = resources.getIdentifier("ve_com_mid_she_share", "id", mPackageName);
        mIdTabDelete = resources.getIdentifier("ve_com_mid_she_delete", "id", mPackageName);
        mIdBtnMenu = resources.getIdentifier("ve_com_mid_she_btn_menu", "id", mPackageName);        
        mIdSeekBar = resources.getIdentifier("ve_com_mid_she_seekbar", "id", mPackageName);
        mIdLinear = resources.getIdentifier("ve_com_mid_she_linear", "id", mPackageName);
        mIdBtnPart = resources.getIdentifier("ve_com_mid_she_btn_part", "id", mPackageName);
        mIdBtnBack = resources.getIdentifier("ve_com_mid_she_btn_back", "id", mPackageName);
        mIdBtnPlay = resources.getIdentifier("ve_com_mid_she_btn_play", "id", mPackageName);
        mIdBtnForward = resources.getIdentifier("ve_com_mid_she_btn_forward", "id", mPackageName);
        mIdBtnPartSoundDown = resources.getIdentifier("ve_com_mid_she_btn_part_sound_down", "id", mPackageName);
        mIdBtnPartSoundUp = resources.getIdentifier("ve_com_mid_she_btn_part_sound_up", "id", mPackageName);
        mIdTextSound = resources.getIdentifier("ve_com_mid_she_text_sound", "id", mPackageName);
        mIdTablePartSound = resources.getIdentifier("ve_com_mid_she_table_part_sound", "id", mPackageName);
        mIdSpinner = resources.getIdentifier("ve_com_mid_she_spinner", "id", mPackageName);
        mIdBtnForward = resources.getIdentifier("ve_com_mid_she_btn_forward", "id", mPackageName);
        mIdBtnForward = resources.getIdentifier("ve_com_mid_she_btn_forward", "id", mPackageName);
        mIdLinearPartTempoDown = resources.getIdentifier("ve_com_mid_she_linear_part_tempo_down", "id", mPackageName);
        mIdLinearPartTempoUp = resources.getIdentifier("ve_com_mid_she_linear_part_tempo_up", "id", mPackageName);
        mIdImgPartTempo = resources.getIdentifier("ve_com_mid_she_img_part_tempo", "id", mPackageName);
        mIdLinearPartKeyDown = resources.getIdentifier("ve_com_mid_she_linear_part_key_down", "id", mPackageName);
        mIdLinearPartKeyUp = resources.getIdentifier("ve_com_mid_she_linear_part_key_up", "id", mPackageName);
        mIdImgPartKey = resources.getIdentifier("ve_com_mid_she_img_part_key", "id", mPackageName);
        mIdLinearPartZoomDown = resources.getIdentifier("ve_com_mid_she_linear_part_zoom_down", "id", mPackageName);
        mIdLinearPartZoomUp = resources.getIdentifier("ve_com_mid_she_linear_part_zoom_up", "id", mPackageName);
        mIdImgPartZoom = resources.getIdentifier("ve_com_mid_she_img_part_zoom", "id", mPackageName);
        mIdLinearPartTempo = resources.getIdentifier("ve_com_mid_she_linear_part_tempo", "id", mPackageName);
        mIdLinearPartKey = resources.getIdentifier("ve_com_mid_she_linear_part_key", "id", mPackageName);
        mIdLinearPartZoom = resources.getIdentifier("ve_com_mid_she_linear_part_zoom", "id", mPackageName);
        mIdRemainDuration = resources.getIdentifier("ve_com_mid_she_remainduration", "id", mPackageName);
        mIdPassDuration = resources.getIdentifier("ve_com_mid_she_passduration", "id", mPackageName);
        mIdFrameTitle = resources.getIdentifier("ve_com_mid_frame_title", "id", mPackageName);
        
        mDrawBtnPartUNormal = resources.getIdentifier("ve_com_mid_btn_part_u_normal", "drawable", mPackageName);
        mDrawImgPartBookmarkAdd = resources.getIdentifier("ve_com_mid_img_part_bookmark_add", "drawable", mPackageName);
        mDrawImgPartBookmarkConcel = resources.getIdentifier("ve_com_mid_img_part_bookmark_concel", "drawable", mPackageName);
        
        mStringShareFailed = resources.getIdentifier("ve_common_share_failed_createbarcode", "string", mPackageName);
        mStringMidifileDelFail = resources.getIdentifier("ve_common_midifile_del_fail", "string", mPackageName);
        mStringMidifileInfoError = resources.getIdentifier("ve_common_midifile_infoerror", "string", mPackageName);
        mStringDeleteQuestion = resources.getIdentifier("ve_common_delete_question", "string", mPackageName);
        mStringOK = resources.getIdentifier("ve_common_ok", "string", mPackageName);
        mStringCancel = resources.getIdentifier("ve_common_cancel", "string", mPackageName);
        mStringHistoryItemDeleted = resources.getIdentifier("ve_common_history_item_deleted", "string", mPackageName);

        mStringMidiTempoval = resources.getIdentifier("ve_common_midi_tempoval", "string", mPackageName);
        mStringMidiKeyval = resources.getIdentifier("ve_common_midi_keyval", "string", mPackageName);
        mStringMidiZoom = resources.getIdentifier("ve_common_midi_zoom", "string", mPackageName);
        
        mStringAddBookmark = resources.getIdentifier("ve_common_add_bookmark", "string", mPackageName);
        mStringDelBookmark = resources.getIdentifier("ve_common_del_bookmark", "string", mPackageName);
        mArraysHighlightSerup = resources.getIdentifier("ve_common_highlight_setup_array", "array", mPackageName);
        mIdMenu = resources.getIdentifier("ve_com_mid_she_menu", "id", mPackageName);
        mMenuPlayerActivityMenu = resources.getIdentifier("ve_com_mid_she_playeractivitymenu", "menu", mPackageName);
        
		// 현재 단말기가 타이틀 액션바를 사용하는지를 판단한다.
		mTitleBarInfo = new TitleBarInfo(this);
		
		// With a title action bar the in-layout title frame is hidden, and the menu appears in the
		// action bar through onCreateOptionsMenu instead of through mBtnMenu.
		FrameLayout frameTitle = (FrameLayout) findViewById(mIdFrameTitle);
		mBtnMenu = (Button) findViewById(mIdBtnMenu);
		// 타이틀액션바를 사용하는 경우
		if (mTitleBarInfo.isTitleActionBar()) {
			frameTitle.setVisibility(View.GONE);
		} else {
			frameTitle.setVisibility(View.VISIBLE);
		}

        mLinear = (LinearLayout) findViewById(mIdLinear);
    	mBtnPlay = (ImageButton) findViewById(mIdBtnPlay);
    	mSeekBar = (SeekBar) findViewById(mIdSeekBar);
    	mBtnPart = (ImageButton) findViewById(mIdBtnPart);
    	LinearLayout linearPartTempoDown = (LinearLayout) findViewById(mIdLinearPartTempoDown); 
    	LinearLayout linearPartTempoUp = (LinearLayout) findViewById(mIdLinearPartTempoUp);
    	LinearLayout linearPartKeyDown = (LinearLayout) findViewById(mIdLinearPartKeyDown);
    	LinearLayout linearPartKeyUp = (LinearLayout) findViewById(mIdLinearPartKeyUp);
    	LinearLayout linearPartZoomDown = (LinearLayout) findViewById(mIdLinearPartZoomDown);
    	LinearLayout linearPartZoomUp = (LinearLayout) findViewById(mIdLinearPartZoomUp);

    	ImageView imgPartTempo = (ImageView) findViewById(mIdImgPartTempo);
    	ImageView imgPartKey = (ImageView) findViewById(mIdImgPartKey);
    	ImageView imgPartZoom = (ImageView) findViewById(mIdImgPartZoom);
    	
    	mBtnPartBookmark = (ImageButton) findViewById(mIdBtnPartBookmark);

    	ImageButton imgButBack = (ImageButton) findViewById(mIdBtnBack);
    	ImageButton imgButForward = (ImageButton) findViewById(mIdBtnForward);
    	mTxtRemainDuration = (TextView) findViewById(mIdRemainDuration);
    	mTxtCurDuration = (TextView) findViewById(mIdPassDuration);
    	
    	// onTouch returns true for these three container rows, so touches on the rows themselves
    	// are consumed; the image views registered further down get false and keep their normal
    	// handling.
    	findViewById(mIdLinearPartTempo).setOnTouchListener(this);
    	findViewById(mIdLinearPartKey).setOnTouchListener(this);
    	findViewById(mIdLinearPartZoom).setOnTouchListener(this);
    	
    	mSeekBar.setOnSeekBarChangeListener(this);
    	
    	// Every click listener here is this activity, and onClick separates the views by ID.
    	mBtnMenu.setOnClickListener(this);
    	mBtnPlay.setOnClickListener(this);
    	mBtnPart.setOnClickListener(this);
    	mBtnPartBookmark.setOnClickListener(this);
    	imgButBack.setOnClickListener(this);
    	imgButForward.setOnClickListener(this);
    	
    	linearPartTempoDown.setOnClickListener(this);
    	linearPartTempoUp.setOnClickListener(this);
    	linearPartKeyDown.setOnClickListener(this);
    	linearPartKeyUp.setOnClickListener(this);
    	linearPartZoomDown.setOnClickListener(this);
    	linearPartZoomUp.setOnClickListener(this);
    	imgPartTempo.setOnTouchListener(this);
    	imgPartKey.setOnTouchListener(this);
    	imgPartZoom.setOnTouchListener(this);
    	
    	// contents_type is only a first guess, because getMidiFileInfo overwrites it from
    	// VMRCONTM_T; page_id may be missing, in which case the first page of the content is used.
    	Intent intent = getIntent();
    	mCurContentsNo = intent.getStringExtra("contents_no");
    	mContentsType = intent.getIntExtra("contents_type", 0);
    	mStrPageId = intent.getStringExtra("page_id");
    	mStrPageNo = intent.getStringExtra("page_no");
    	mStrPageName = intent.getStringExtra("page_nm");
        
		// Fills the file path, names, language, part list and bookmark flag; without a page row
		// there is nothing to play, so the activity shows an error toast and closes.
		if (!getMidiFileInfo(mCurContentsNo, mStrPageId)) {
			Toast.makeText(this, resources.getString(mStringMidifileInfoError), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		// -10 is the same out-of-range pulse that the unshade calls pass, so no note counts as
		// previously shaded before the first play.
		mPlayState = STOPPED;
		mStartTime = SystemClock.uptimeMillis();
		mStartPulseTime = 0;
		mCurrentPulseTime = 0;
		mPrevPulseTime = -10;

		mPlayTimer = new Handler();
		// Symbol images are loaded before SheetMusic is built by createSheetMusic below.
		ClefSymbol.LoadImages(this);
		TimeSigSymbol.LoadImages(this);
		
		// The whole file is read into memory, and MidiFile parses these bytes.
		mData = getBytesFromFile(mStrMidiPath);
		
		// title 표시
		mTitleBarInfo.setTitleInfo(mStrPageName);
		
		// A parse failure in MidiFile, or a MediaPlayer that cannot be created, closes the
		// activity.
		try {
			if (mMidiFile == null) {
				mMidiFile = new MidiFile(mData);
			}
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
		} catch(Exception e) {
			// 현재의 Activity 를 종료한다.
			finish();
			e.printStackTrace();
			return;
		}
		
		if (mOptions == null) {
			mOptions = new MidiOptions(mMidiFile);
		}
		
		// 프로그레스바가 증가할 총 Tick 수
		int total = mMidiFile.getTotalPulses();
		
		mSeekBar.setMax(total);
		// Shows 0:00 elapsed and the full song length as remaining time.
		displayPlayTime(0);
		
		// Builds the view and registers it through SetMidiFile; the Stop call made there returns
		// at once because the state is STOPPED.
		createSheetMusic(mOptions);

        if (mPrefsZoom == null) {
            mPrefsZoom = this.getSharedPreferences(PREF_ZOOM, MODE_PRIVATE);
        }
		
        if (mPrefsSound == null) {
            mPrefsSound = this.getSharedPreferences(PREF_SOUND, MODE_PRIVATE);
        }
		
		// Default 40 becomes 40 × 1.27 = 50.8, which rounds to 51 in mOptions.mSound.
		mSoundVolume = mPrefsSound.getInt(PREF_SOUND, 40);
		float nSound = (float)mSoundVolume;
		nSound = nSound * 1.27f;
		mOptions.mSound = Math.round(nSound);
		
        if (mPrefsPlayView == null) {
            mPrefsPlayView = this.getSharedPreferences(PREF_PLAY_VIEW, MODE_PRIVATE);
        }
		
		// Highlight mode: false matches spinner position 0 and true matches position 1 in
		// menuDialog.
		mOptions.mPlayView = mPrefsPlayView.getBoolean(PREF_PLAY_VIEW, false);

		// 북마크 버튼 표시 (파트연습)
		if (DefineCode.PROJECT_TYPE == 2
				&& mStrPhysicalTitle != null && mStrPhysicalTitle.equals("파트연습")) {
			mBtnPartBookmark.setVisibility(View.VISIBLE);
			mBtnPartBookmark.setOnClickListener(this);
		}else {
			mBtnPartBookmark.setVisibility(View.GONE);
		}
		
		// Centered toast, 30 px lower, whose text is replaced on each use.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 30);
    	// Restores the last zoom, with 1.0 when none is stored; the zoom buttons later step from
    	// this preference value.
    	mSheet.setZoom(mPrefsZoom.getFloat(PREF_ZOOM, 1.0f));
		// 접근성 Focus 처리
		if (DeviceInfo.isEnabledAccessibilty(getContentResolver())) {
			if (nSdkver < 14) {
				mBtnPlay.setFocusableInTouchMode(true);
				mBtnPart.setFocusableInTouchMode(true);
				imgButBack.setFocusableInTouchMode(true);
				imgButForward.setFocusableInTouchMode(true);
		    	linearPartTempoDown.setFocusableInTouchMode(true);
		    	linearPartTempoUp.setFocusableInTouchMode(true);
		    	linearPartKeyDown.setFocusableInTouchMode(true);
		    	linearPartKeyUp.setFocusableInTouchMode(true);
		    	linearPartZoomDown.setFocusableInTouchMode(true);
		    	linearPartZoomUp.setFocusableInTouchMode(true);
		    	imgPartTempo.setFocusableInTouchMode(true);
		    	imgPartKey.setFocusableInTouchMode(true);
		    	imgPartZoom.setFocusableInTouchMode(true);
			}

			mBtnPlay.requestFocus();
		}
		
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Pause only marks INITPAUSE, and the Handler keeps running while the activity is in the
	 * background, so the next pending tick still stops the sound; the button is reset to the play
	 * image.
	 */
	@Override
	protected void onPause() {
		Pause();
		mIsPlay = false;
		setButton(mIsPlay);
        
		super.onPause();
	}

	/**
	 * MediaPlayer is released first, then the sheet and the MIDI file are removed and their
	 * references cleared.
	 */
	@Override
	protected void onDestroy() {
		if(mMediaPlayer!=null) {
		    mMediaPlayer.release();
		    mMediaPlayer = null;
		}
		if (mSheet!=null) {
			mSheet.remove();
			mSheet = null;
		}
		if(mMidiFile != null) {
			mMidiFile.remove();
			mMidiFile = null;
		}
		super.onDestroy();
	}
    
	/**
	 *  @description 타이틀 액션바가 표시되는경우 액션바에 메뉴를 표시한다. 
	 */
    public boolean onCreateOptionsMenu (Menu menu) {
    	// 타이틀 액션바를 사용하는 경우
		if (mTitleBarInfo.isTitleActionBar()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(mMenuPlayerActivityMenu, menu);
		}
		// Always returns true, so the menu is shown; without an action bar nothing is inflated
		// into it.
		return true;
	}
 
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Only the menu item with mIdMenu opens the dialog, but every selection is reported as
	 * handled.
	 */
	public boolean onOptionsItemSelected (MenuItem item) {
		int nSelectedItem = item.getItemId();
		if (nSelectedItem == mIdMenu) {
			menuDialog();
		}
		return true;
	}
	
	/**
	 * A US-locale format always writes '.' as the decimal separator, which Float.parseFloat
	 * requires when the zoom text is parsed back.
	 */
	public void onClick(View v) {
		DecimalFormat format = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		int id = v.getId();
		if (id == mIdBtnPart) {
			// setPart mutes the part for the new index and wraps back to 0 after the last part.
			mPartType++;
			setPart(mPartType);
		} else if (id == mIdBtnBack) {
			Rewind();
		} else if (id == mIdBtnForward) {
			FastForward();
		} else if (id == mIdBtnPlay) {
			// The toggle follows mIsPlay, not mPlayState; Play only schedules mPlayThread one
			// second later, so the button changes before any sound starts.
			if (mIsPlay == false) {
				Play();
				mIsPlay = true;
			} else {
				Pause();
				mIsPlay = false;
			}
			setButton(mIsPlay);
		} else if (id == mIdBtnPartBookmark) {
			// Passes the current flag; setBookMark inverts it and writes or deletes the row, and
			// the button image is then refreshed.
			setBookMark(mBookMark);
			displayMainButton();
		} else if (id == mIdLinearPartTempoDown) {
			// When the new value would fall below the limit it is clamped and playback is left
			// alone; otherwise REPLAY makes the next timer tick restart the sound at the new
			// speed. While stopped or paused no tick is pending, and mPlayThread later resumes
			// from mCurrentPulseTime just as it does for PAUSED.
			mOptions.tempo -= 2;
			if (mOptions.tempo < MIN_TEMPO) {
				mOptions.tempo = MIN_TEMPO;
			} else {
				mPlayState = REPLAY;
			}
			// Display value: tempo 96 shows (96 - 100) / 2 = -2.
			int temp = (mOptions.tempo - 100) / 2;
			mToast.setText(getResources().getString(mStringMidiTempoval) + temp);
			mToast.show();
		} else if (id == mIdLinearPartTempoUp) {
			mOptions.tempo += 2;
			if (mOptions.tempo > MAX_TEMPO) {
				mOptions.tempo = MAX_TEMPO;
			} else {
				mPlayState = REPLAY;
			}
			int temp = (mOptions.tempo - 100) / 2;
			mToast.setText(getResources().getString(mStringMidiTempoval) + temp);
			mToast.show();
		} else if (id == mIdLinearPartKeyDown) {
			// Same clamp-or-REPLAY rule as tempo; the new transpose reaches the sound only when
			// createMidiFile rewrites the temp file at the next start.
			mOptions.transpose -= 2;
			if (mOptions.transpose < MIN_KEY) {
				mOptions.transpose = MIN_KEY;
			} else {
				mPlayState = REPLAY;
			}
			// Display value: transpose -6 shows -3.
			int temp = mOptions.transpose / 2;
			mToast.setText(getResources().getString(mStringMidiKeyval) + temp);
			mToast.show();
		} else if (id == mIdLinearPartKeyUp) {
			mOptions.transpose += 2;
			if (mOptions.transpose > MAX_KEY) {
				mOptions.transpose = MAX_KEY;
			} else {
				mPlayState = REPLAY;
			}
			int temp = mOptions.transpose / 2;
			mToast.setText(getResources().getString(mStringMidiKeyval) + temp);
			mToast.show();
		} else if (id == mIdLinearPartZoomUp) {
			// The stored zoom is first rounded to one decimal so float drift does not build up
			// over many steps; for example, stored 1.0 is formatted as "1.0" and becomes 1.1. A
			// result above MAX_ZOOM is ignored.
			float nZoom = Float.parseFloat(format.format(mPrefsZoom.getFloat(PREF_ZOOM, 1.0f))) + (float)0.1;
			if (nZoom <= MAX_ZOOM) {
				mSheet.setZoom(nZoom);
				mSheet.redraw();
				mToast.setText(getResources().getString(mStringMidiZoom) + format.format(nZoom));
				mToast.show();

		        // The preference is the source for the next step, so it is written at once with
		        // commit.
		        SharedPreferences.Editor editor = mPrefsZoom.edit();
		        editor.putFloat(PREF_ZOOM, nZoom);
		        editor.commit();
			}
	    } else if (id == mIdLinearPartZoomDown) {
			// Mirror of zoom up: 0.8 steps down to 0.7, and a result below MIN_ZOOM is ignored.
			float nZoom = Float.parseFloat(format.format(mPrefsZoom.getFloat(PREF_ZOOM, 1.0f))) - (float)0.1;
			if (nZoom >= MIN_ZOOM) {
				mSheet.setZoom(nZoom);
				mSheet.redraw();
				mToast.setText(getResources().getString(mStringMidiZoom) + format.format(nZoom));
				mToast.show();
				
		        SharedPreferences.Editor editor = mPrefsZoom.edit();
		        editor.putFloat(PREF_ZOOM, nZoom);
		        editor.commit();
			}
		}  else if (id == mIdBtnMenu) {
			menuDialog();
		} else if (id == mIdTabShare) {
			// Sharing is handed to EncodeResolver with the content type, number and page; a
			// failure shows a toast, and the menu dialog is closed either way.
			if (!EncodeResolver.get().encode(this, mContentsType, mCurContentsNo, mStrPageId)) {
				Toast.makeText(getApplicationContext(), mStringShareFailed, Toast.LENGTH_SHORT).show();
			}
			
			if (mAlertDialog != null) { 
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
		} else if (id == mIdTabDelete) {
			// Asks for confirmation before deleteMidi runs; the menu dialog is dismissed straight
			// away while the confirmation dialog stays open.
			new AlertDialog.Builder(this)
	        .setTitle(getResources().getString(mStringDeleteQuestion))
	        .setPositiveButton(getResources().getString(mStringOK), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	deleteMidi();
	            }
	        })
	        .setNegativeButton(getResources().getString(mStringCancel), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        })
	        .show();
			
			if (mAlertDialog != null) { 
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
		}
	}

	/**
	 * Spinner in the menu dialog: position 0 turns highlight mode off and 1 turns it on, and the
	 * choice is saved for the next onCreate.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int nParentId = parent.getId();
		if (nParentId == mIdSpinner) {
			if (position == 0) {
				mOptions.mPlayView = false;
			} else if (position == 1) {
				mOptions.mPlayView = true;
			}
			if (mPrefsPlayView != null) {
				SharedPreferences.Editor editor = mPrefsPlayView.edit();
		        editor.putBoolean(PREF_PLAY_VIEW, mOptions.mPlayView);
		        editor.commit();
			}
		}
	}
	
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Only a user drag while stopped or paused moves the highlight here, and the state becomes
	 * PAUSED so a later Play resumes from the dragged spot instead of from shifttime. While
	 * playing, seeking is done in onStopTrackingTouch.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if ((mPlayState == STOPPED || mPlayState == PAUSED) && fromUser) {
			mPlayState = PAUSED;
			mSheet.ShadeNotes(-10, (int)mCurrentPulseTime, false);         // Unshade old notes
			mPrevPulseTime = mCurrentPulseTime;
			
			// Keeps the position inside the song; with 1920 total pulses, progress 1920 becomes
			// 1919.
			if (progress < mMidiFile.getTotalPulses()) {
				mCurrentPulseTime = progress;
			} else {
				mCurrentPulseTime = mMidiFile.getTotalPulses() - 1;
			}
			mSheet.ShadeNotes((int)mCurrentPulseTime, (int)mPrevPulseTime, false); // Shade new notes
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		mIsSeekPlayBarClick = true;
	}
	
	/**
	 * While playing, the player seeks to the millisecond time of the dragged pulse and the clock
	 * restarts from that pulse. INITPAUSE and PLAYING are both set on the UI thread within this
	 * call, so no timer tick sees the INITPAUSE value.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		mIsSeekPlayBarClick = false;
		if (mPlayState == PLAYING) {
			mPlayState = INITPAUSE;
			mPrevPulseTime = mCurrentPulseTime;
			mCurrentPulseTime = progress;
			mStartPulseTime = progress;
	   		mMediaPlayer.seekTo(getMidiTimeMsec(progress));
    		mSheet.ShadeNotes(progress, (int)mPrevPulseTime, false); // Shade new notes
	
	   		mPlayState = PLAYING;
			mCurrentTime = 0;
			mStartTime = SystemClock.uptimeMillis();
			// Removing and reposting the callback restarts the tick loop from the new position at
			// once.
			mPlayTimer.removeCallbacks(TimerCallback);
			mPlayTimer.post(TimerCallback);
		}
	}
	
	/**
	 *  @description Content No와 Page ID를 이용하여 Midi File Information을 가져온다. 
	 */
	private boolean getMidiFileInfo(String contentsNo, String pageID){
		// Returns false without touching the fields when contentsNo is empty or any query finds no
		// row, and true once the page row has been read.
		boolean result = false;
		if (contentsNo == null || contentsNo.length() < 1) {
			return result;
		}
		
		// page id 가 전달되지 않았거나, 데이터가 없으면...
		if (pageID == null || pageID.length() < 1) {
			// Without a page id, the first page in ascending page_id order is used; at this point
			// mContentsType still holds the intent value, which chooses the page table.
			String query = "";
			if(mContentsType == 11){
				query = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, language, " +
						"    symbology_cd, physical_title, physical_path, copyright, total_page, " +
						"   a.page_id, a.page_no, a.page_nm, a.page_desc, a.filepath, a.filesize, " +
					    "   a.ins_dt " +
					  "FROM " +
					  "   VMRCMDPG_T a, " +
					  "   (SELECT count(*) as tot_cnt " +
					  "       FROM VMRCMDPG_T " +
					  "       WHERE contents_no = ?) as b, " +
					  "    VMRCONTM_T as c " +
					  "WHERE " +
					  "   a.contents_no = ? AND c.contents_no = ? ORDER BY page_id ASC limit 1;";
			}
			else{
				query = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, language, " +
						"    symbology_cd, physical_title, physical_path, copyright, total_page, " +
						"   a.page_id, a.page_no, a.page_nm, a.page_desc, a.filepath, a.filesize, a.memo, " +
					    "   a.ins_dt " +
					  "FROM " +
					  "   VMRCFLPG_T a, " +
					  "   (SELECT count(*) as tot_cnt " +
					  "       FROM VMRCFLPG_T " +
					  "       WHERE contents_no = ?) as b, " +
					  "    VMRCONTM_T as c " +
					  "WHERE " +
					  "   a.contents_no = ? AND c.contents_no = ? ORDER BY page_id ASC limit 1;";
			}
			
			// The query has three placeholders, and all of them take the same content number.
			String[] args = {contentsNo, contentsNo, contentsNo};

			// 데이터베이스를 쿼리한다.
			Cursor c = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, args);
			
			// 데이터를 조회하지 못한경우
	        if (c == null || c.getCount() < 1) {
	            // c가 null이 아닌경우
	            if (c != null) {
	        		// c close
	        		c.close();
	            }
	            // 실패로 반환한다.
	        	return result;
	        }
	        
	        try {
	        	// page id를 추출한다.
	        	pageID = c.getString(c.getColumnIndex("page_id"));
	        } finally {
	        	// cursor를 닫는다.
	        	c.close();
	        }
		}
		
		// The content type stored in the master table replaces the intent value and chooses which
		// page table is joined below.
		String query = "SELECT contents_type FROM VMRCONTM_T WHERE " +
			      			"			     contents_no = ? ";
		
		String[] args = {contentsNo};
		
		// 데이터베이스를 쿼리한다.
		Cursor cur = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, args);
 
		// 데이터를 조회하지 못한경우
        if (cur == null || cur.getCount() < 1) {
            // cur가 null이 아닌경우
            if (cur != null) {
        		// cur close
        		cur.close();
            }
            
            // 실패로 반환한다.
        	return result;        	
        }
		
		String strContentType = cur.getString(cur.getColumnIndex("contents_type"));
		
		try {
			// A contents_type that is not a number falls back to 11.
			mContentsType = Integer.parseInt(strContentType);
        } catch(NumberFormatException e){
        	mContentsType = 11;
        	Log.e(TAG, "" + e.getMessage());
        }
		
		cur.close();
		
		// Joins the master row with the page row and adds the category name through a subquery;
		// only the VMRCMDPG_T form selects the part column read below.
		if(mContentsType == 11){
			query = "SELECT contents_type, language, logical_title, symbology_cd, physical_title, " +
							"   physical_path, copyright, total_page , " +
							"   page_id, page_no, page_nm, page_alias_nm, page_desc, class_nm, sub_class_nm, part, lyric, " +
							"   filepath, filesize, use_yn, a.ins_dt, " +
							"   (SELECT category_nm " +
							"    FROM VMRCATEG_T " +
							" WHERE a.category_no = category_no) as category_nm " +
							"FROM VMRCONTM_T a, VMRCMDPG_T b WHERE " +
							"   a.contents_no = b.contents_no " +
							"   AND a.contents_no = ? AND b.page_id = ?";
		}
		else{
			query = "SELECT contents_type, language, logical_title, symbology_cd, physical_title, " +
					"   physical_path, copyright, total_page , " +
					"   page_id, page_no, page_nm, page_desc, " +
					"   filepath, filesize, cipher_cd, a.ins_dt, " +
					"   (SELECT category_nm " +
					"    FROM VMRCATEG_T " +
					" WHERE a.category_no = category_no) as category_nm " +
					"FROM VMRCONTM_T a, VMRCFLPG_T b WHERE " +
					"   a.contents_no = b.contents_no " +
					"   AND a.contents_no = ? AND b.page_id = ?";
		}
		
        String[] argsb = {contentsNo, pageID};

		// 데이터베이스를 쿼리한다.
		cur = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, argsb);

		// 데이터를 조회하지 못한경우
        if (cur == null || cur.getCount() < 1) {
            // cur가 null이 아닌경우
            if (cur != null) {
        		// cur close
        		cur.close();
            }
            // 실패로 반환한다.
        	return result;
        }
		
		// These values replace the page id, number and name taken from the intent.
		mStrMidiPath = cur.getString(cur.getColumnIndex("filepath"));			// 멀티미디어 Page 파일 경로 및 파일명
		mStrPageName = cur.getString(cur.getColumnIndex("page_nm"));			// 멀티미디어 Page Name
		mStrPageId = cur.getString(cur.getColumnIndex("page_id"));				// 멀티미디어 Page Id
		mStrPageNo = cur.getString(cur.getColumnIndex("page_no"));				// 멀티미디어 Page No
		mStrLogicalTitle = cur.getString(cur.getColumnIndex("logical_title"));	// 멀티미디어 논리적 파일명
		mStrCategoryName = cur.getString(cur.getColumnIndex("category_nm"));	// 카테고리 명
		mStrPhysicalTitle = cur.getString(cur.getColumnIndex("physical_title"));
		String strLanguage = cur.getString(cur.getColumnIndex("language"));	// 사용언어
		cur.getString(cur.getColumnIndex("copyright"));	// 저작권
		
		String strPart = null;
		// 파트 정보 (파트연습)
		if (mStrPhysicalTitle != null && mStrPhysicalTitle.equals("파트연습")) {
			strPart = cur.getString(cur.getColumnIndex("part"));
		}
		try {
			// A language value that is not a number becomes 0.
			mLanguage = Integer.parseInt(strLanguage);
		} catch (NumberFormatException e) {
			mLanguage = 0;
		}

		// cursor를 닫는다.
		cur.close();
		
		// 북마크 등록 여부 조회 (파트연습)
		if (DefineCode.PROJECT_TYPE == 2
				&& mStrPhysicalTitle != null && mStrPhysicalTitle.equals("파트연습")) {
			String[] queryData = {mCurContentsNo, mStrPageId, "0"};
			query = "SELECT COUNT(*) tot_cnt FROM VMRBMARK_T WHERE "
					+ " contents_no = ? AND page_id = ? AND file_offset = ? ";

			cur = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, queryData);
	        if (cur != null && cur.getCount() > 0) {
				String strTotalPage = cur.getString(cur.getColumnIndex("tot_cnt"));
				try {
					int nTotalPage = Integer.parseInt(strTotalPage);
					if (nTotalPage > 0) {
						mBookMark = true;
					} else {
						mBookMark = false;
					}
				} catch (NumberFormatException e) {
					mBookMark = false;
				}
				// Runs after findViewById in onCreate, so mBtnPartBookmark already exists.
				displayMainButton();
				// cursor를 닫는다.
				cur.close();
			}
		}
		
		// Example: "1:Soprano;2:Alto" gives {"Soprano", "Alto"}. An entry with no ':' gives index
		// 0 and is kept whole, and an entry ending in ':' leaves its slot null.
		if (strPart != null) {
			String[] strArray = strPart.split(";");
			int nCount = strArray.length;
			if (nCount > 0) {
				mStrArrayPart = new String[nCount];
				for (int i = 0; i < nCount; i++) {
					int nPoint = strArray[i].indexOf(":") + 1;
					if (nPoint >= 0) {
						if (strArray[i].substring(nPoint).length() > 0) {
							mStrArrayPart[i] = strArray[i].substring(nPoint);
						}
					}
				}
			}
		}
		
		result = true;		// 정상적으로 종료시 TRUE 설정
		
		return result;
	}
    
     /**
      * @description  즐겨찾기로 등록되어 있는 경우 Book Mark Image를 Change한다.
      */
	public void displayMainButton() {
		// Called after the bookmark lookup and after each toggle, so the image always matches
		// mBookMark.
		if (mBookMark) {
			mBtnPartBookmark.setBackgroundResource(mDrawImgPartBookmarkAdd);
		} else {
			mBtnPartBookmark.setBackgroundResource(mDrawImgPartBookmarkConcel);
		}
	}
	
	/**
	 *  @description 현재 진행된 시간을 기준으로 BPM값을 조절한다. 
	 */
	private void tempoSetup(double msec) {
		// The previous rate is kept so that a tempo change during this tick can be detected
		// further down.
		double pulsesPerMsec = mPulsesPerMsec;
		// The file's base tempo applies until a tempo symbol starts at or before the current
		// position.
		int tempo = mMidiFile.getTime().getTempo();
		
		// The last symbol in list order whose start is at or before the previous tick's position
		// wins; mPrevPulseTime is saved first because mCurrentPulseTime is recomputed below.
		ArrayList<TempoSymbol> arrayTempo = mMidiFile.getTempoSymbol();
		mPrevPulseTime = mCurrentPulseTime;
		for(int i=0; i<arrayTempo.size(); i++) {
			if (arrayTempo.get(i).getStartTime() <= mCurrentPulseTime) {
				tempo = arrayTempo.get(i).getTempo();
			}
		}
		
		// Scaled tempo is tempo × 100 / mOptions.tempo: 500000 at 80 becomes 625000, and with 480
		// pulses per quarter the rate is 480 × 1000 / 625000 = 0.768 pulses per ms (0.96 at 100).
		if (tempo != mTempoChange) {
			mTempoChange = tempo;
			double inverse_tempo = 1.0 / tempo;
			double inverse_tempo_scaled = ((mOptions.tempo * inverse_tempo) / 100.0);
			tempo = (int)(1.0 / inverse_tempo_scaled);
			mPulsesPerMsec = mMidiFile.getTime().getQuarter() * (1000.0 / (double)tempo);
		}
		// The whole elapsed time is multiplied by the current rate, so a new rate would make the
		// position jump. In that case mCurrentTime becomes the gap back to the previous position:
		// with a previous value of 1000 and a new value of 1100 it is -100, so the position stays
		// at 1000 and later ticks keep that offset.
		mCurrentPulseTime = mStartPulseTime + mPulsesPerMsec * msec;
		if (pulsesPerMsec != mPulsesPerMsec) {
			mCurrentTime = mPrevPulseTime - mCurrentPulseTime;
		}
		mCurrentPulseTime += mCurrentTime;
	}
	
	/**
	 * Converts a pulse position to milliseconds at the current tempo percentage using integer
	 * arithmetic. With one tempo of 500000 at 100 and 480 pulses per quarter, 500000 / 480 = 1041
	 * is multiplied by 960 pulses to give 999360, and dividing by 1000 gives 999 ms.
	 */
	public int getMidiTimeMsec(int currentPulseTime) {
		int len;
		ArrayList<TempoSymbol> arrayTempo = mMidiFile.getTempoSymbol();
		int current = currentPulseTime;
		int quarter = mMidiFile.getTime().getQuarter();
		int tempo;
		
		// With several tempo symbols, pulses are charged to each segment in turn, from one
		// symbol's start to the next, and the last symbol takes whatever remains; pulses are
		// counted from the first symbol onward, so any lead-in before its start is charged at the
		// first tempo.
		if (arrayTempo.size() > 1) {
			len = 0;
			for(int i=0; i<arrayTempo.size(); i++) {
				double inverse_tempo = 1.0 / arrayTempo.get(i).getTempo();
				double inverse_tempo_scaled = ((mOptions.tempo * inverse_tempo) / 100.0);
				tempo = (int)(1.0 / inverse_tempo_scaled);
				if (current > 0) {
					int timeCurrent;
					if (i + 1 < arrayTempo.size()) {
						timeCurrent = arrayTempo.get(i + 1).getStartTime() - arrayTempo.get(i).getStartTime();
						if (timeCurrent <= current) {
							len += tempo / quarter * timeCurrent;
							current -= timeCurrent;
						} else {
							len += tempo / quarter * current;
							current = 0;
						}
					} else {
						len += tempo / quarter * current;
						current = 0;
					}
				}
			}
		} else {
			// With one symbol or none, a single tempo applies to the whole span, and 500000 is
			// used when the file has no tempo symbol.
			if (arrayTempo.size() > 0) {
				tempo = arrayTempo.get(0).getTempo();
			} else {
				tempo = 500000;
			}
			double inverse_tempo = 1.0 / tempo;
			double inverse_tempo_scaled = ((mOptions.tempo * inverse_tempo) / 100.0);
			tempo = (int)(1.0 / inverse_tempo_scaled);
			len = (tempo / quarter) * currentPulseTime;
		}
		return len / 1000;
	}
    
	/**
	 *  @description 재생 일시정지버튼 클릭시 이미지 변화
	 */
	private void setButton(boolean isPause) {
		// The drawables and descriptions are looked up on every call; the argument is mIsPlay, and
		// true shows the stop image.
		Resources resources = getResources();
		int imagePause = resources.getIdentifier("ve_com_mid_btn_part_stop", "drawable", mPackageName);
		int imagePlay = resources.getIdentifier("ve_com_mid_btn_part_play", "drawable", mPackageName);
		int desc_play = resources.getIdentifier("ve_common_access_desc_midi_play", "string", mPackageName);
		int desc_pause = resources.getIdentifier("ve_common_access_desc_midi_pause", "string", mPackageName);
		
		if (isPause) {
			mBtnPlay.setBackgroundResource(imagePause);
			mBtnPlay.setContentDescription(resources.getString(desc_play));
		} else {
			mBtnPlay.setBackgroundResource(imagePlay);
			mBtnPlay.setContentDescription(resources.getString(desc_pause));
		}
	}
	
	/**
	 *  @description 메뉴를 선택시 화면 구성
	 */
    private void menuDialog() {
    	// Only one menu dialog exists at a time, and mAlertDialog always refers to the one shown.
    	if (mAlertDialog != null) { 
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

    	Resources resources = getResources();
    	String[] highlightSerup = resources.getStringArray(mArraysHighlightSerup);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(mLayoutDialogMenu, null);
		
		Display display = this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// The dialog is at least half the screen width, so 720 px gives 360 px.
		layout.setMinimumWidth(width / 2);
		
		TableRow tablemShare = (TableRow) layout.findViewById(mIdTabShare);
		TableRow tableDelete = (TableRow) layout.findViewById(mIdTabDelete);
		
		// Points at the label inside this dialog, which both volume repeat listeners update.
		mTextSound = (TextView) layout.findViewById(mIdTextSound);
		
		Spinner spinner = (Spinner) layout.findViewById(mIdSpinner);
		spinner.setOnItemSelectedListener(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, highlightSerup);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		// The spinner opens on the saved highlight mode.
		if (!mOptions.mPlayView) {
			spinner.setSelection(0);
		} else {
			spinner.setSelection(1);
		}
		
		// 공유하기, 삭제하기 표시 여부 설정
		if(DefineCode.PROJECT_TYPE == 1) {
			if(DefineCode.PROJECT_SUB_TYPE == 2){
				tablemShare.setVisibility(View.GONE);
				tableDelete.setVisibility(View.GONE);
			}
			else {
				tablemShare.setVisibility(View.VISIBLE);
				tableDelete.setVisibility(View.VISIBLE);
			}
		}
		
		// The label shows the 0–100 volume, not the scaled value stored in mOptions.mSound.
		mTextSound.setText("" + mSoundVolume);
		
		tablemShare.setOnClickListener(this);
		tableDelete.setOnClickListener(this);

		// 접근성 Focus 처리
		if (DeviceInfo.isEnabledAccessibilty(getContentResolver())) {
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				tablemShare.setFocusableInTouchMode(true);
				tableDelete.setFocusableInTouchMode(true);
			}
		}

		// Volume controls appear only for files with parts. A press changes the volume by one at
		// once, repeats after 1000 ms and then every 50 ms, and clamps to 0–100; the value reaches
		// mOptions and preferences only on release, inside RepeatListener.
		if (mMidiFile.getIsPart()) {
			ImageButton imgBut = (ImageButton) layout.findViewById(mIdBtnPartSoundDown);
			imgBut.setOnTouchListener(new RepeatListener(1000, 50, new OnClickListener() {
				public void onClick(View view) {
					mSoundVolume--;
					if (mSoundVolume < MIN_SOUND) {
						mSoundVolume = MIN_SOUND;
					}
					mTextSound.setText("" + mSoundVolume);
				}
			}));
			
			imgBut = (ImageButton) layout.findViewById(mIdBtnPartSoundUp);
			imgBut.setOnTouchListener(new RepeatListener(1000, 50, new OnClickListener() {
				public void onClick(View view) {
					mSoundVolume++;
					if (mSoundVolume > MAX_SOUND) {
						mSoundVolume = MAX_SOUND;
					}
					mTextSound.setText("" + mSoundVolume);
				}
			}));
		} else {
			View tableLayout = layout.findViewById(mIdTablePartSound);
			tableLayout.setVisibility(View.GONE);
		}
		
		builder.setView(layout);
		// builder.show returns the dialog, which is kept so the share and delete handlers can
		// dismiss it.
		mAlertDialog = builder.show();
    }
    
    /**
     * @description 현재 Page의 북마크를 등록하거나 삭제한다.
     * @param bCurBookmark
     * 			현재 북마크 등록 여부
     */            
	protected void setBookMark(boolean bCurBookmark) {
		String query;
		int nProjectType = DefineCode.PROJECT_TYPE;
		try {
			// Only project type 2 stores bookmarks; for other types nothing is written and
			// mBookMark does not change.
			if (nProjectType == 2) {
				if (bCurBookmark == false) {
					mBookMark = true;
					// mark_no is computed inside the insert as the largest existing value plus 1,
					// or 1 when the table is empty; ins_dt is local time in yyyymmddHHMMSS form.
					query = "INSERT INTO VMRBMARK_T "
							+ "( mark_no, contents_no, page_id, file_offset, ins_dt ) VALUES "
							+ "(    (SELECT IFNULL ( MAX( mark_no )+1, 1 ) FROM VMRBMARK_T),"
							+ "    ?, ?, ?, strftime('%Y%m%d%H%M%S','now','localtime') );";

					String[] data = {mCurContentsNo, mStrPageId, "0"};
					DatabaseHelper.getInstance(getApplicationContext()).insert(query, data);
					
					mToast.setText(getResources().getString(mStringAddBookmark));
					mToast.show();
				} else {
					mBookMark = false;
					
					String[] data = {mCurContentsNo, mStrPageId, "0"};
					query = "DELETE FROM VMRBMARK_T WHERE contents_no = ? AND page_id = ? AND file_offset = ?;";
					
					DatabaseHelper.getInstance(getApplicationContext()).delete(query, data);
					
					mToast.setText(getResources().getString(mStringDelBookmark));
					mToast.show();
				}
			}
        } catch(Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
	}

    /**
     * @description  현재 플레이 중인 contents id에 해당하는 MIDI file및 DB data를 지운다.
     */
	private void deleteMidi() {
		// A content number and a non-empty page id are both needed before anything is deleted.
		if (mCurContentsNo == null || mStrPageId.length() < 1){
			Toast.makeText(this, getResources().getString(mStringMidifileDelFail), Toast.LENGTH_LONG).show();
			return;
		}
		
		String query;
		String[] args;
		try {
			// For the category named by the literal, only this page row is deleted; otherwise
			// every page of the content goes from the table chosen by mContentsType.
			if (mStrCategoryName != null && mStrCategoryName.equals("파트연습")) {
				query = "DELETE FROM VMRCMDPG_T WHERE contents_no = ? AND page_id = ? ";
				String[] queryData = {mCurContentsNo, mStrPageId};
				args = queryData;
			} else {
				String[] queryData = {mCurContentsNo};
				args = queryData;
				
				if(mContentsType == 11){
					query = "DELETE FROM VMRCMDPG_T WHERE contents_no = ? ";
				}
				else{
					query = "DELETE FROM VMRCFLPG_T WHERE contents_no = ? ";
				}
			} 
			
			DatabaseHelper.getInstance(getApplicationContext()).delete(query, args);
			
			// The file is deleted only after its rows are gone; any failure so far shows a toast
			// and stops before the master row is touched.
			if (mStrMidiPath != null) {
				// 파일삭제
				FileManager.deleteFile(mStrMidiPath);
			}
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(mStringMidifileDelFail), Toast.LENGTH_LONG).show();
			return;
		}
		
		Cursor cur = null;
		try {
			// A bookmark on this page is removed as well, and its failure is only logged.
			if (DefineCode.PROJECT_TYPE == 2 && mBookMark) {
				String[] queryData = {mCurContentsNo, mStrPageId, "0"};
				query = "DELETE FROM VMRBMARK_T WHERE contents_no = ? AND page_id = ? AND file_offset = ?;";
				try {
					DatabaseHelper.getInstance(getApplicationContext()).delete(query, queryData);
				} catch (Exception e1) {
					Log.e(TAG, "" + e1.getMessage());
				}
			}
			
			// 파일을 삭제시 file count 를 가져와서 filecount 가 0이면 VMRCONTM_T 삭제
			if (mStrCategoryName != null && mStrCategoryName.equals("파트연습")) {			
				query = "SELECT COUNT(*) tot_cnt FROM VMRCMDPG_T WHERE contents_no = ? ";

				cur = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, 
						new String[]{mCurContentsNo});
				// FileCount 가 0일 경우 VMRCONTM_T 삭제한다. 
		        if (cur != null && cur.getCount() > 0) {
					int nFileCount = cur.getInt(cur.getColumnIndex("tot_cnt"));

					if (nFileCount == 0) {
						String deleteQuery = "DELETE FROM VMRCONTM_T WHERE contents_no = ? ;";
						String[] deleteArgs = {mCurContentsNo};
						DatabaseHelper.getInstance(getApplicationContext()).delete(deleteQuery, deleteArgs);
						
						// 디렉터리 삭제
						if (mStrMidiPath != null) {
							File fPath = new File(mStrMidiPath);
							String strDirPath = fPath.getParent();
							if (strDirPath != null) {
								File deletePath = new File(strDirPath); 
								String strPath = deletePath.getName();
								if (strPath != null) {
									if (strPath.equals(mStrMidiPath)) {
										FileManager.deleteDir(strDirPath);
									}
								}
							}
						}
					} else {
						if (mStrCategoryName != null && mStrCategoryName.equals("파트연습")) {
							String updateQuery = "UPDATE VMRCONTM_T SET total_page = ? WHERE contents_no = ? ;";
							String[] updateArgs = {Integer.toString(nFileCount), mCurContentsNo};
							DatabaseHelper.getInstance(getApplicationContext()).update(updateQuery, updateArgs);
						}
					}
				}
		        
			} else {
				// In every other case all pages were already deleted, so the master row goes too.
				String deleteQuery = "DELETE FROM VMRCONTM_T WHERE contents_no = ? ;";
				String[] deleteArgs = {mCurContentsNo};
				DatabaseHelper.getInstance(getApplicationContext()).delete(deleteQuery, deleteArgs);
			}
			
			// The toast uses the application context so it is still shown after the activity
			// finishes.
			this.finish();
			Toast.makeText(getApplicationContext(), getResources().getString(mStringHistoryItemDeleted), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(mStringMidifileDelFail), Toast.LENGTH_LONG).show();
		}finally{
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	// 파트에 따른 표시
	private void setPart(int nPartType) {
		// There are drawables for up to 15 parts; the button image shows which part is muted.
		Resources resources = getResources();
		int partS1 = resources.getIdentifier("ve_com_mid_btn_part_s1", "drawable", mPackageName);
		int partS2 = resources.getIdentifier("ve_com_mid_btn_part_s2", "drawable", mPackageName);
		int partS3 = resources.getIdentifier("ve_com_mid_btn_part_s3", "drawable", mPackageName);
		int partS4 = resources.getIdentifier("ve_com_mid_btn_part_s4", "drawable", mPackageName);
		int partS5 = resources.getIdentifier("ve_com_mid_btn_part_s5", "drawable", mPackageName);
		int partS6 = resources.getIdentifier("ve_com_mid_btn_part_s6", "drawable", mPackageName);
		int partS7 = resources.getIdentifier("ve_com_mid_btn_part_s7", "drawable", mPackageName);
		int partS8 = resources.getIdentifier("ve_com_mid_btn_part_s8", "drawable", mPackageName);
		int partS9 = resources.getIdentifier("ve_com_mid_btn_part_s9", "drawable", mPackageName);
		int partS10 = resources.getIdentifier("ve_com_mid_btn_part_s10", "drawable", mPackageName);
		int partS11 = resources.getIdentifier("ve_com_mid_btn_part_s11", "drawable", mPackageName);
		int partS12 = resources.getIdentifier("ve_com_mid_btn_part_s12", "drawable", mPackageName);
		int partS13 = resources.getIdentifier("ve_com_mid_btn_part_s13", "drawable", mPackageName);
		int partS14 = resources.getIdentifier("ve_com_mid_btn_part_s14", "drawable", mPackageName);
		int partS15 = resources.getIdentifier("ve_com_mid_btn_part_s15", "drawable", mPackageName);

		// Changing parts stops playback and returns to the start, because the new mute flags reach
		// the sound only when the temp file is rewritten at the next start.
		if (mPlayState != STOPPED) {
			DoStop();
		}
		
		// For part files, only index nPartType - 1 is muted, and only if it is named and within
		// getPartType; every other named track is unmuted. For example, with nPartType 2 and four
		// parts, mute[1] is the only true entry.
		if (mMidiFile.getIsPart()) {
			if (mOptions.mute.length > 0) {
				for (int i = 0; i < mOptions.mute.length; i++) {
					if (mOptions.mStrTrackName[i] != null) {
						if (mMidiFile.getPartType() >= nPartType && i == (nPartType - 1)) {
							mOptions.mute[i] = true;
							mSheet.createBufferCanvas();
							switch(i){
							case 0:
								mBtnPart.setBackgroundResource(partS1);
								break;
							case 1:
								mBtnPart.setBackgroundResource(partS2);
								break;
							case 2:
								mBtnPart.setBackgroundResource(partS3);
								break;
							case 3:
								mBtnPart.setBackgroundResource(partS4);
								break;
							case 4:
								mBtnPart.setBackgroundResource(partS5);
								break;
							case 5:
								mBtnPart.setBackgroundResource(partS6);
								break;
							case 6:
								mBtnPart.setBackgroundResource(partS7);
								break;
							case 7:
								mBtnPart.setBackgroundResource(partS8);
								break;
							case 8:
								mBtnPart.setBackgroundResource(partS9);
								break;
							case 9:
								mBtnPart.setBackgroundResource(partS10);
								break;
							case 10:
								mBtnPart.setBackgroundResource(partS11);
								break;
							case 11:
								mBtnPart.setBackgroundResource(partS12);
								break;
							case 12:
								mBtnPart.setBackgroundResource(partS13);
								break;
							case 13:
								mBtnPart.setBackgroundResource(partS14);
								break;
							case 14:
								mBtnPart.setBackgroundResource(partS15);
								break;
							default:
								break;
							}
							// The part name comes from the part column parsed in getMidiFileInfo,
							// not from the track name.
							if (mStrArrayPart != null) {
								if (mStrArrayPart.length > i) {
									if (mStrArrayPart[i] != null) {
										Toast.makeText(this, mStrArrayPart[i], Toast.LENGTH_SHORT).show();
									}
								}
							}
						} else {
							mOptions.mute[i] = false;
						}
					}
				}
			}

			// After the last part, all tracks are unmuted, the plain button image returns and
			// mPartType goes back to 0, so the next tap starts again at part 1.
			if (nPartType > mMidiFile.getPartType()) {
				for (int i = 0; i < mOptions.mute.length; i++) {
					mOptions.mute[i] = false;
				}
				mSheet.createBufferCanvas();
				mBtnPart.setBackgroundResource(mDrawBtnPartUNormal);
				mPartType = 0;
			}
		
		} else {
			// For other files, any track index within the mute array can be soloed out: track
			// nPartType - 1 is muted and the rest are unmuted, and the toast shows that track's
			// name.
			if (mOptions.mStrTrackName != null) {
				if (mOptions.mute.length > (nPartType - 1)) {

					for (int i = 0; i < mOptions.mute.length; i++) {
						if (i == (nPartType - 1)) {
							mOptions.mute[i] = true;
						} else {
							mOptions.mute[i] = false;
						}
					}
					mSheet.createBufferCanvas();
					switch (nPartType) {
					case 1:
						mBtnPart.setBackgroundResource(partS1);
						break;
					case 2:
						mBtnPart.setBackgroundResource(partS2);
						break;
					case 3:
						mBtnPart.setBackgroundResource(partS3);
						break;
					case 4:
						mBtnPart.setBackgroundResource(partS4);
						break;
					case 5:
						mBtnPart.setBackgroundResource(partS5);
						break;
					case 6:
						mBtnPart.setBackgroundResource(partS6);
						break;
					case 7:
						mBtnPart.setBackgroundResource(partS7);
						break;
					case 8:
						mBtnPart.setBackgroundResource(partS8);
						break;
					case 9:
						mBtnPart.setBackgroundResource(partS9);
						break;
					case 10:
						mBtnPart.setBackgroundResource(partS10);
						break;
					case 11:
						mBtnPart.setBackgroundResource(partS11);
						break;
					case 12:
						mBtnPart.setBackgroundResource(partS12);
						break;
					case 13:
						mBtnPart.setBackgroundResource(partS13);
						break;
					case 14:
						mBtnPart.setBackgroundResource(partS14);
						break;
					case 15:
						mBtnPart.setBackgroundResource(partS15);
						break;
					default:
						break;
					}
					
					int trackType = nPartType - 1;
					if ((mOptions.mStrTrackName.length > trackType) && (mOptions.mStrTrackName[trackType] != null)) {
						Toast.makeText(this, mOptions.mStrTrackName[trackType], Toast.LENGTH_SHORT).show();
					}
				} else {
					// Once nPartType goes past the last track, everything is unmuted and the cycle
					// starts over.
					for (int i = 0; i < mOptions.mute.length; i++) {
						mOptions.mute[i] = false;
					}
					mSheet.createBufferCanvas();
					mBtnPart.setBackgroundResource(mDrawBtnPartUNormal);
					mPartType = 0;
				}
			}
		}
	}
	
	/**
	 * @description SheetMusic 을 그린다.
	 */
	private void createSheetMusic(MidiOptions options) {
		if (mSheet != null) {
			mLinear.removeView(mSheet);
		} else {
			// Only the first call builds the view: it replaces the container's children, registers
			// the sheet with SetMidiFile and forces a layout and a draw.
			mSheet = new SheetMusic(this);
			mSheet.init(mMidiFile, options, mLanguage);
			mLinear.removeAllViews();
			mLinear.addView(mSheet);
			SetMidiFile(mMidiFile, options, mSheet);	
			mLinear.requestLayout();
			mSheet.callOnDraw();
		}
		
	}
	
	/**
	 * @description Set a new midifile to play.
	 */
	public void SetMidiFile(MidiFile file, MidiOptions options, SheetMusic sheet) {
		// With the same file while paused, the position is kept and only re-shaded; in every other
		// case Stop resets playback before the new objects are stored.
		if (file == mMidiFile && mMidiFile != null && mPlayState == PAUSED) {
			mOptions = options;
			mSheet = sheet;
			mSheet.ShadeNotes((int)mCurrentPulseTime, -1, false);
			mPlayTimer.removeCallbacks(TimerCallback);
		} else {
			Stop();
			mMidiFile = file;
			mOptions = options;
			mSheet = sheet;
		}
	}
	
	/**
	 * @description Return the number of tracks selected in the options.
	 */
	private int numberTracks() {
		// Play and Pause do nothing when this count is zero.
		int count = 0;
		for (int i = 0; i < mOptions.tracks.length; i++) {
			if (mOptions.tracks[i]) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * The rate starts from the file's base tempo on every start, and tempoSetup changes it later
	 * if the position is inside a later tempo segment. ChangeSound writes the song with the
	 * current options into the temp file, and a failure is only logged.
	 */
	private void createMidiFile() {
		// 배속 조절
		mTempoChange = mMidiFile.getTime().getTempo();
		double inverse_tempo = 1.0 / mTempoChange;
		double inverse_tempo_scaled = ((mOptions.tempo * inverse_tempo) / 100.0);
		int tempo = (int)(1.0 / inverse_tempo_scaled);
		mPulsesPerMsec = mMidiFile.getTime().getQuarter() * (1000.0 / (double)tempo);

		try {
			FileOutputStream outFile = openFileOutput(TEMP_FILE_NAME, Context.MODE_PRIVATE);
			mMidiFile.ChangeSound(outFile, mOptions);
			outFile.close();
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
	}

	/**
	 * reset returns the player to its idle state, which setDataSource needs; the descriptor may be
	 * closed once setDataSource returns, and prepare runs synchronously before start.
	 */
	private void playSound(String filename) {
		if (mMediaPlayer != null) {
			try {
				FileInputStream pcmFile = openFileInput(filename);
				mMediaPlayer.reset();
	    		mMediaPlayer.setDataSource(pcmFile.getFD());
	    		pcmFile.close();
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			}
		}
	}
	
	/**
	 * reset after stop lets the next playSound set a new data source.
	 */
	private void StopSound() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
	}
	
	
	/**
	 * @description Start or resume playing the music.
	 */
	public void Play() {
		if (mMidiFile == null || mSheet == null || numberTracks() == 0) {
			return;
	    }
		// Cancels pending ticks so the old position loop stops; the new start runs one second
		// later in mPlayThread.
		mPlayTimer.removeCallbacks(TimerCallback);
		mPlayTimer.postDelayed(mPlayThread, 1000);
	}
	    
	/**
	 * @description Pause playing the music.
	 */
	public void Pause() {
		// Keep-screen-on is cleared even when there is nothing to pause.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if (mMidiFile == null || mSheet == null || numberTracks() == 0) {
			return;
		}
		// A start that is still waiting in mPlayThread does not run.
		mPlayTimer.removeCallbacks(mPlayThread);
		// Only PLAYING moves to INITPAUSE; the pending tick does the actual pause.
		if (mPlayState == PLAYING) {
			mPlayState = INITPAUSE;
		}
	}
	    
	/**
	 * @description Stop playing the music, and return the sheet music to the beginning.	
	 */
	void Stop() {
		// All non-stopped states end in DoStop; INITSTOP is set first, so a tick running in
		// between would return without doing anything.
		if (mMidiFile == null || mSheet == null) {
			return;
		}
		if (mPlayState == STOPPED) {
		  return;
		}
		else if (mPlayState == INITPAUSE || mPlayState == INITSTOP || mPlayState == PLAYING) {
			mPlayState = INITSTOP;
			DoStop();
		}
		else if (mPlayState == PAUSED) {
		  	DoStop();
		}
	}
	    
	/**
	 * @description Stop playing the music, and return the sheet music to the beginning.
	 */
	void DoStop() {	
		// STOPPED is set first so that any tick still queued returns at once. Both shaded
		// positions are cleared before every position field goes back to 0.
		mPlayState = STOPPED;
		StopSound();
		mPlayTimer.removeCallbacks(TimerCallback);
		mSheet.ShadeNotes(-10, (int)mPrevPulseTime, false);
		mSheet.ShadeNotes(-10, (int)mCurrentPulseTime, false);
		mStartPulseTime = 0;
		mCurrentPulseTime = 0;
		mPrevPulseTime = 0;
		mCurrentTime = 0;
		mIsPlay = false;
		setButton(mIsPlay);
		// A programmatic setProgress is not fromUser, so onProgressChanged does not treat it as a
		// drag.
		mSeekBar.setProgress(0);
		displayPlayTime(0);
		mSheet.ShadeNotes(0, (int)mPrevPulseTime, false);
	}
	
	/**
	 * @description The timer callback function.   It is called approximately
	 *    10 times per second. 
	 */
	Runnable TimerCallback = new Runnable() {
		// Elapsed milliseconds since mStartTime, kept between ticks.
		long msec;
		/**
		 * @description Get the actual time in milliseconds since "Play" was clicked.
		 *   Update mCurrentPulseTime.  Find out which midinotes have ended
		 *   by TimeMs, and turn off their highlights.  Update the highlights
		 *   depending on which notes are still active.
		 */
		public void run() {

			// Without a file or sheet there is nothing to update, so the loop stops.
			if ((mMidiFile == null) || (mSheet == null)) {
				mPlayState = STOPPED;
				return;
			}
	        // Returning without reposting ends the tick loop.
	        if (mPlayState == STOPPED || mPlayState == PAUSED || mPlayState == INITSTOP) {
	            return;
	        }
	        
	        // Past the end of the song playback stops; otherwise the time labels follow the
	        // player's own millisecond position, the notes are shaded, and the next tick is posted
	        // 100 ms later.
	        if (mPlayState == PLAYING) {
	        	msec = SystemClock.uptimeMillis() - mStartTime;
            	tempoSetup(msec);
	        	if (mCurrentPulseTime > mMidiFile.getTotalPulses()) {
					mStartTime = 0;
					DoStop();
					return;
	        	}
				displayPlayTime(mMediaPlayer.getCurrentPosition());
				mSheet.ShadeNotes((int)mCurrentPulseTime, (int)mPrevPulseTime, true);
				mPlayTimer.postDelayed(TimerCallback, 100);
				// While the user drags the seek bar, its thumb is left alone.
				if (!mIsSeekPlayBarClick) {
					mSeekBar.setProgress((int)mCurrentPulseTime);
				}
	        } else if (mPlayState == INITPAUSE){
	        	msec = SystemClock.uptimeMillis() - mStartTime;
	        	StopSound();
				mPrevPulseTime = mCurrentPulseTime;
				mCurrentPulseTime = mStartPulseTime + mPulsesPerMsec * msec + mCurrentTime;
				mSheet.ShadeNotes((int)mCurrentPulseTime, (int)mPrevPulseTime, false); // Shade new notes
	        	mPlayState = PAUSED;
	        } else if (mPlayState == REPLAY) {
	        	msec = SystemClock.uptimeMillis() - mStartTime;
	        	StopSound();
				mPrevPulseTime = mCurrentPulseTime;
				mCurrentPulseTime = mStartPulseTime + mPulsesPerMsec * msec;
				mSheet.ShadeNotes((int)mCurrentPulseTime, (int)mPrevPulseTime, false); // Shade new notes
	        	Play();
	        }
		}
	};
	
	/**
	 * @description Writes the modified midi file and starts playback
	 *    from the current position.
	 */
	Runnable mPlayThread = new Runnable() {
		// From STOPPED, playback starts at shifttime with the previous position one quarter
		// earlier. From PAUSED or REPLAY it resumes at the current pulse, and pauseTime holds the
		// distance from shifttime in pulses for ChangeSound.
		public void run() {			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (mPlayState != PAUSED && mPlayState != REPLAY) {
				mOptions.pauseTime = 0;
				mStartPulseTime = mOptions.shifttime;
				mCurrentPulseTime = mOptions.shifttime;
				mPrevPulseTime = mOptions.shifttime - mMidiFile.getTime().getQuarter(); // Time a quarter-note before 'mCurrentPulseTime'
			} else {
				mStartPulseTime = mCurrentPulseTime;
				mOptions.pauseTime = (int)(mCurrentPulseTime - mOptions.shifttime);
			}

			createMidiFile();

			// playSound already starts the player; when resuming, the player is moved to
			// mMidiFile.getCurrent() after createMidiFile has run and then started again.
			playSound(TEMP_FILE_NAME);
			if (mStartPulseTime == 0) {
	      		mMediaPlayer.start();
			} else {
	    		mMediaPlayer.seekTo(mMidiFile.getCurrent());
	      		mMediaPlayer.start();
	      	}
	      	// The clock and the tempo offset restart here, so tempoSetup measures from
	      	// mStartPulseTime.
	      	mCurrentTime = 0;
			mPlayState = PLAYING;
			mStartTime = SystemClock.uptimeMillis();

			mPlayTimer.removeCallbacks(TimerCallback);
			mPlayTimer.postDelayed(TimerCallback, 100);
			mSheet.ShadeNotes((int)mCurrentPulseTime, (int)mPrevPulseTime, true);
		}
	};

	
	
	/**
	 * Moves back one measure and clamps at shifttime; with a measure of 1920, 2500 becomes 580 and
	 * 1000 becomes shifttime. When not playing it only moves the highlight and sets PAUSED; while
	 * playing it silences the sound, sets REPLAY and lets Play restart from the new spot after one
	 * second.
	 */
	void Rewind() {
		if(mMidiFile != null && mSheet != null) {
			if (mPlayState == REPLAY || mPlayState == PLAYING || mPlayState == PAUSED || mPlayState == STOPPED) {
				if (mPlayState == REPLAY || mPlayState == STOPPED || mPlayState == PAUSED) {
					mPlayState = PAUSED;
					mSheet.ShadeNotes(-10, (int)mCurrentPulseTime, false); // Unshade old notes
					mPrevPulseTime = mCurrentPulseTime;
					mCurrentPulseTime -= mMidiFile.getTime().getMeasure();
					if (mCurrentPulseTime < mOptions.shifttime) {
						mCurrentPulseTime = mOptions.shifttime;
					}
				} else if (mPlayState == PLAYING) {
					StopSound();
					mPlayState = REPLAY;
					mSheet.ShadeNotes(-10, (int)mCurrentPulseTime, false); // Unshade old notes
					mPrevPulseTime = mCurrentPulseTime;
					mCurrentPulseTime -= mMidiFile.getTime().getMeasure();
					if (mCurrentPulseTime < mOptions.shifttime) {
						mCurrentPulseTime = mOptions.shifttime;
					}
					Play();
				}
				mSheet.ShadeNotes((int)mCurrentPulseTime, (int)mPrevPulseTime, false); // Shade new notes
				mSeekBar.setProgress((int)mCurrentPulseTime);
			}
		}
	}
		
	/**
	 * Moves forward one measure, and a step past the end is undone: with 5000 total pulses, 4000 +
	 * 1920 = 5920 goes back to 4000. Otherwise it follows the same paused and playing rules as
	 * Rewind.
	 */
	void FastForward() {
		if(mMidiFile != null && mSheet != null) {
			if (mPlayState == REPLAY || mPlayState == PLAYING || mPlayState == PAUSED || mPlayState == STOPPED) {
				if (mPlayState == REPLAY || mPlayState == STOPPED || mPlayState == PAUSED) {
					mPlayState = PAUSED;
					mSheet.ShadeNotes(-10, (int)mCurrentPulseTime, false); // Unshade old notes
					mPrevPulseTime = mCurrentPulseTime;
					mCurrentPulseTime += mMidiFile.getTime().getMeasure();
					if (mCurrentPulseTime > mMidiFile.getTotalPulses()) {
						mCurrentPulseTime -= mMidiFile.getTime().getMeasure();
					}
				} else if (mPlayState == PLAYING) {
					StopSound();
					mPlayState = REPLAY;
					mSheet.ShadeNotes(-10, (int)mCurrentPulseTime, false); // Unshade old notes
					mPrevPulseTime = mCurrentPulseTime;
					mCurrentPulseTime += mMidiFile.getTime().getMeasure();
					if (mCurrentPulseTime > mMidiFile.getTotalPulses()) {
						mCurrentPulseTime -= mMidiFile.getTime().getMeasure();
					}
					Play();
				}
				mSheet.ShadeNotes((int)mCurrentPulseTime, (int)mPrevPulseTime, false); // Shade new notes
				mSeekBar.setProgress((int)mCurrentPulseTime);
			}
		}
	}
	
	/**
	 *  @description 진행중인 시간을 표시한다. 
	 */
	public void displayPlayTime(int currTime){
		// Both times round to whole seconds, and only a remainder above 500 ms rounds up. With a
		// 180000 ms song at 61501 ms, elapsed shows 1:02 and the remaining 118499 ms shows -1:58.
		int remainTime = (mMidiFile.getMidiTotalMsecTime() - currTime);
		
		int currentTime = (currTime / 1000);
		int nRest = ((currTime % 1000) > 500) ? 1 : 0;
		
		// 나머지가 500보다 클 경우 1 더한다.
		currentTime += nRest;
		int current_minute = currentTime / 60;
		int current_second = currentTime % 60;

		nRest = ((remainTime % 1000) > 500) ? 1 : 0;
		remainTime = (remainTime / 1000);
		
		remainTime += nRest;
		int remain_minute = remainTime / 60;
		int remain_second = remainTime % 60;

		String time = String.format("-%d:%02d", remain_minute, remain_second);
		mTxtRemainDuration.setText(time);
		
		time = String.format("%d:%02d ", current_minute, current_second);
		mTxtCurDuration.setText(time);
	}
	
	/**
	 *  @description byte[] 로 읽어드린다.. 
	 */
	public byte[] getBytesFromFile(String strPath) {
		// Reads until the array is full or the stream ends; if the file cannot be opened, the
		// error is logged and null is returned.
		byte[] bytes = null;
		try {
			File file = new File(strPath);
			InputStream is = new FileInputStream(file);
			long _length = file.length();
			bytes = new byte[(int) _length];
	
			int offset = 0;
			int numRead = 0;

			while (offset < bytes.length &&
				(numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}
			is.close();
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
	    return bytes;
	}
    
	/**
	 *  @description  Midi 재생시 Touch 이벤트 처리
	 */ 
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true only for the three container rows, which consumes their touches; every
		// other view gets false.
		boolean result = false;
		int id = v.getId();
		if (id == mIdLinearPartTempo) {
			result = true;
		} else if (id == mIdLinearPartKey) {
			result = true;
		} else if (id == mIdLinearPartZoom) {
			result = true;
		}
		return result;
	}

    /**
     * Touch listener for the two volume buttons: touch-down fires the click at once and schedules
     * repeats, and release cancels them, converts the volume to the 0–127 scale, saves it and sets
     * REPLAY so playing audio restarts with the new level. It returns false, so the view's normal
     * touch handling continues.
     */
    public class RepeatListener implements OnTouchListener {

        /**
         * Handler created on the thread that builds the listener, which is the UI thread here, so
         * repeated clicks run there.
         */
        private Handler handler = new Handler();

        
        private int initialInterval;
        private final int normalInterval;

        private final OnClickListener clickListener;

        /**
         * Reposts itself before each click, so clicks continue every normalInterval until touch-up
         * removes the callback.
         */
        private Runnable handlerRunnable = new Runnable() {
            public void run() {
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(downView);
            }
        };

        /**
         * The view held down, passed to each repeated click and cleared on release.
         */
        private View downView;

        /**
         * @param initialInterval
         *            The interval after first click event
         * @param normalInterval
         *            The interval after second and subsequent click 
         *            events
         * @param clickListener
         *            OnClickListener, that will be called 
         *            periodically
         */
        public RepeatListener(int initialInterval, int normalInterval,
                OnClickListener clickListener) {
            // A null listener or a negative interval is rejected with IllegalArgumentException.
            if (clickListener == null)
                throw new IllegalArgumentException("null runnable");
            if (initialInterval < 0 || normalInterval < 0)
                throw new IllegalArgumentException("negative interval");

            this.initialInterval = initialInterval;
            this.normalInterval = normalInterval;
            this.clickListener = clickListener;
        }

        public boolean onTouch(View v, MotionEvent motionEvent) {
            int nId = v.getId();
            // Only the two volume button IDs are handled; any other view is ignored.
            if (nId == mIdBtnPartSoundDown) {
                switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(handlerRunnable);
                    handler.postDelayed(handlerRunnable, initialInterval);
                    downView = v;
                    clickListener.onClick(v);
                    break;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(handlerRunnable);
                    downView = null;
                    // Example: volume 55 becomes 55 × 1.27 = 69.85, which rounds to 70.
                    float nSound = (float)mSoundVolume;
                    nSound = nSound * 1.27f;
                    mOptions.mSound = Math.round(nSound);
                    if (mTextSound != null) {
                    	mTextSound.setText("" + mSoundVolume);
                    }
            		SharedPreferences.Editor editor = mPrefsSound.edit();
    		        editor.putInt(PREF_SOUND, mSoundVolume);
    		        editor.commit();
    		        // While playing, the next tick restarts the sound with the new volume; when no
    		        // tick is pending, mPlayThread later resumes from mCurrentPulseTime just as it
    		        // does for PAUSED.
    		        mPlayState = REPLAY;
                    break;
                }
            } else if (nId == mIdBtnPartSoundUp) {
                switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(handlerRunnable);
                    handler.postDelayed(handlerRunnable, initialInterval);
                    downView = v;
                    clickListener.onClick(v);
                    break;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(handlerRunnable);
                    downView = null;
                	// Same conversion, save and REPLAY as for the down button.
                	float nSound = (float)mSoundVolume;
                	nSound = nSound * 1.27f;
                    mOptions.mSound = Math.round(nSound);
                    if (mTextSound != null) {
                    	mTextSound.setText("" + mSoundVolume);
                    }
            		SharedPreferences.Editor editor = mPrefsSound.edit();
    		        editor.putInt(PREF_SOUND, mSoundVolume);
    		        editor.commit();
    		        mPlayState = REPLAY;
                    break;
                }
            }
            return false;
        }
    }
}
