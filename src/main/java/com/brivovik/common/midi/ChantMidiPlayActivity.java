/*
 * Runs the MIDI playback screen for one song page. It finds its views and resources by name, reads
 * the page's record from the local database, loads the MIDI bytes and an optional score image, and
 * drives the shared MidiPlayerMgr singleton. At startup it makes sure the GM sound files are
 * copied into app storage and that a buffer count is known; when none is stored,
 * MidiSamplingWaveOut measures one and reports it to onMidiSamplingWave, which saves it and, like
 * the stored-count path, posts to MyHandler. MyHandler loads the data and calls playMidi(0), which
 * sets up the player without starting it. The play button then starts the player thread and a
 * Timer whose 500 ms ticks are posted to the main thread to poll player status and move the seek
 * bar and countdown. Key, tempo, verse, refrain and part buttons change player settings and the
 * status text, while the bookmark and delete actions edit database rows and files.
 */
package com.brivovik.common.midi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.EncodeResolver;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.APKExpansionSupport;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.FtpClient;
import com.brivovik.common.util.NetworkUtil;
import com.brivovik.common.util.ProgressTask;
import com.brivovik.common.util.ResourceChecker;
import com.brivovik.common.util.TitleBarInfo;
import com.brivovik.common.util.ZipResourceFile;
import com.brivovik.common.widget.ImageZoomToMove;
import com.brivovik.common.widget.WaitDlg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives clicks from every wired control through onClick, seek-bar drags through the three
 * SeekBar callbacks, and the measured buffer size through onMidiSamplingWave. Most of its state
 * lives in fields shared by these entry points and by the timer's updater.
 */
public class ChantMidiPlayActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, MidiSamplingWaveCallback {
	public static final String TAG = ChantMidiPlayActivity.class.getName();
	/**
	 * Serves both as the SharedPreferences file name and as the key of the stored buffer count; a
	 * missing entry reads as 0, which leads onCreate to measure again.
	 */
	public static final String PREF_MIDI_SAMPLING = "PREF_MIDI_SAMPLING";
	/**
	 * Static, so the value carries over between instances of the activity. 1 selects loading from
	 * assets and the numbered title style; 3 is turned into 1 or 2 from the category name in
	 * getMidiFileInfo; other values load the MIDI from a file path.
	 */
	private static int mChantType;
	/**
	 * Two title literals compared with mStrPhysicalTitle, and in getRemoteMusicNotePath with
	 * mStrLogicalTitle; a match keeps the score-image area instead of the lyric view.
	 */
	private static final String[] GOSPELLOGICALNAME = new String[] { "하늘의 기쁨",
			"보이스아이 워십" };

	/**
	 * Tempo direction codes for m_nTempoType. Together with m_nTempoVal (0 to 3) they form a
	 * signed step, so TEMPO_DOWN with 2 means two steps slower.
	 */
	private final int TEMPO_DEFUALT = 0;
	private final int TEMPO_DOWN = 1;
	private final int TEMPO_UP = 2;
	/**
	 * Direction codes accepted by changeKey; any other value leaves m_nKeyVal unchanged apart from
	 * clamping.
	 */
	private final int KEY_DOWN = 4;
	private final int KEY_UP = 5;
	/**
	 * Passed to MidiPlayerMgr.SetOneVersePlay and compared in changeVerse to pick the plus or
	 * minus message.
	 */
	private final int VERSE_PLUS = 1;
	private final int VERSE_MINUS = -1;

	/**
	 * Internal files directory. The GM files, gm.cfg and downloaded score images all sit under it.
	 */
	public String mStrRootPath = null;
	/**
	 * View ids resolved by name in onCreate through getIdentifier, which yields 0 when the name is
	 * missing in the package. onClick and onOptionsItemSelected compare view ids against these.
	 */
	private int mIdPlaybtn;
	private int mIdBookmarkbtn;
	private int mIdVersePlusbtn;
	private int mIdVerseMinusbtn;
	private int mIdRepeatbtn;
	private int mIdFourpartsel;
	private int mIdScanitemdelete;
	private int mIdGifdownbtn;
	private int mIdLinearMusicimageview;
	private int mIdImgBtnMusicnoteOnOff;
	private int mIdSpeedupbtn;
	private int mIdSpeeddownbtn;
	private int mIdKeyupbtn;
	private int mIdKeydownbtn;
	private int mIdMainframelayout;
	private int mIdSeekslider;
	private int mIdPassduration;
	private int mIdRemainduration;
	private int mIdMidiinfotextview;
	private int mIdScanfiletitle;
	private int mIdSeekframe;
	private int mIdMainctrlbackl;
	private int mIdMusicViewFrame;
	private int mIdTextMrConunt;
	private int mIdTextLyric;
	private int mIdMrCountBg;
	private int mIdShareBtn;
	private int mIdFrameTitle;
	private int mIdMenuDelete;
	private int mIdMenuShre;

	/**
	 * String resource ids, also looked up by name and read through ResourceChecker.getResString.
	 */
	private int mStringMidiGmInstallErr;
	private int mStringMidifileNotFound;
	private int mStringMidifileInfoError;
	private int mStringMidiKeyval;
	private int mStringMidiTempoval;
	private int mStringPlusVerse;
	private int mStringMinusVerse;
	private int mStringMidiNoMidifileErr;
	private int mStringMidiParseInitErr;
	private int mStringDeleteQuestion;
	private int mStringOK;
	private int mStringMidifileDelFail;
	private int mStringCancel;
	private int mStringAddBookmark;
	private int mStringDelBookmark;
	private int mStringMidiVerse;
	private int mStringAttention;
	private int mStringNetworkMessage;
	private int mStringRetry;
	private int mStringMidiSetupMsg;
	private int mStringMusicNoteDnMsg;
	private int mStringShareFailed;
	private int mStringMidiPlaybackScreen;

	/**
	 * Animation ids that displayLayoutAnimation uses to fade the control panels out and in.
	 */
	private int mAniAlphatrans;
	private int mAniAlphaopa;

	/**
	 * Drawable ids for button backgrounds that change with player state, selected part, bookmark
	 * state and score visibility.
	 */
	private int mDrawBtnRepeatNormalXml;
	private int mDrawbleBtnRepeatPressXml;
	private int mDrawBtnRepeatDisable;
	private int mDrawBtnPartXml;
	private int mDrawBtnPartSXml;
	private int mDrawBtnPartAXml;
	private int mDrawBtnPartTXml;
	private int mDrawBtnPartBXml;
	private int mDrawBtnPartS1Xml;
	private int mDrawBtnPartS2Xml;
	private int mDrawBtnPartS3Xml;
	private int mDrawBtnPartS4Xml;
	private int mDrawBtnPartS5Xml;
	private int mDrawBtnPartS6Xml;
	private int mDrawBtnPartS7Xml;
	private int mDrawBtnPartS8Xml;
	private int mDrawBtnPartDisable;
	private int mDrawBtnBookmarkCancelXml;
	private int mDrawBtnBookmarkAddXml;
	private int mDrawBtnPauseXml;
	private int mDrawBtnPlayXml;
	private int mDrawBgGospel;
	private int mDrawbleImgMusicnoteOnXml;
	private int mDrawbleImgMusicnoteOffXml;

	/**
	 * Menu resource, inflated only when TitleBarInfo reports an action-bar title.
	 */
	private int mMenuActionBarMenu;

	/**
	 * Views looked up in onCreate. Each may be null when the layout lacks the id, so most uses
	 * check for null first.
	 */
	private RelativeLayout mPlaySeekLayout = null;
	private LinearLayout mPlayCtrlLayout = null;
	private LinearLayout mMrCountLayout = null;
	private TextView mTextLyric;
	private Button mBtnPlay = null;
	private ImageButton mBtnBookmark = null;
	private Button mBtnVerseMinus = null;
	private Button mBtnVersePlus = null;
	private Button mBtnRepeat = null;
	private Button mBtnPart = null;
	private Button mBtnDelete = null;
	private Button mBtnNoteDown = null;
	private Button mBtnShare = null;
	private LinearLayout mLinearImgViewMusicNote = null;
	private ImageButton mImgBtnMusicnoteOnOff = null;
	private ImageZoomToMove mImageZoomToMove = null;

	private SeekBar mSeekBar = null;
	private TextView mTxtRemainDuration = null;
	private TextView mTxtCurDuration = null;
	private TextView mTxtMidiInfo = null;
	private TextView mTxtPageTitle = null;
	private TextView mTextMrConunt;

	/**
	 * Created lazily by setTimer and cancelled either by a tick that finds the player stopped or
	 * in release. While it is non-null, setTimer does not schedule a second one.
	 */
	public Timer mTimer = null;
	/**
	 * Bound to the main thread's looper because the activity is built on that thread;
	 * updateSeekBarThread posts its updater here.
	 */
	private Handler mHandler = new Handler();

	private Bitmap mBitmap = null;
	/**
	 * A single toast reused for key, tempo, verse, part and bookmark messages by changing its
	 * text.
	 */
	private Toast mToast;

	private AudioManager mAudioManager = null;
	private TitleBarInfo mTitleBarInfo = null;

	/**
	 * Option bit mask from the player: bit 1 enables the verse buttons, bit 4 the refrain, bit 8
	 * part selection.
	 */
	private int m_nOptVal = 0;
	/**
	 * Key offset, kept within -7 to 7 by changeKey and by the onClick guards.
	 */
	private int m_nKeyVal = 0;
	/**
	 * Tempo step count from 0 to 3, read together with m_nTempoType.
	 */
	private int m_nTempoVal = 0;
	private int m_nTempoType = TEMPO_DEFUALT;
	/**
	 * Refrain state toggled between 0 and 1; reset to 0 when the player reports that the chorus
	 * has started.
	 */
	private int mRefrainVal = 0;
	/**
	 * Set to 1 when a key or tempo change is sent while the player runs. It blocks further key or
	 * tempo clicks until a timer tick or a pause clears it back to 0.
	 */
	public int m_nKeyTempoClickFlag = 0;

	/**
	 * Length of mMidiDataArray, passed with the array to OnMidiPlayArrayInit.
	 */
	private int m_nMidiDataSize = 0;
	private byte[] mMidiDataArray = null;
	private int m_nTotalDuration = 0;
	/**
	 * Time in ms reported by GetMidiBodyStartTime. displayPlayTime counts down to it, and 0 hides
	 * the countdown.
	 */
	private int mMrMidiTime;
	private int mMrReSec;
	/**
	 * Highest selectable part index; changePart wraps mSelectedPart back to 0 after reaching it.
	 */
	private int m_nMidiTotalStep = 0;
	/**
	 * Net count of verse-plus presses minus verse-minus presses, shown in the verse toast;
	 * setDefaultInfo resets it.
	 */
	private int m_nOneVerseValue = 0;
	private int m_nTotalVerse = 0;
	/**
	 * 0 plays all parts and 1 or higher selects a single part. It reaches the player through
	 * SetFourPart when the player is set up.
	 */
	private int mSelectedPart = 0;

	/**
	 * Part names parsed from the page's part column; entry i names part i+1.
	 */
	String[] mStrArrayPart = null;

	/**
	 * True while the control panels are hidden and the score image accepts zoom and move touches.
	 */
	private boolean m_bTouchFlag = false;
	/**
	 * Lets timer ticks in PLAY status advance the display by estimate. Set on resume; cleared on
	 * pause and after a seek.
	 */
	public boolean m_bMidiWaveStartFlag = false;
	/**
	 * True during a seek-bar drag, so timer ticks do not overwrite the thumb position.
	 */
	public boolean m_bSeekPlayBarClick = false;
	/**
	 * True once a score image is shown; the menu key then toggles the download button.
	 */
	public boolean mIsMusicNote = false;
	/**
	 * Set by any load or setup failure. displayPlayStatus then disables the play button, and
	 * MyHandler skips playMidi.
	 */
	private boolean m_bErrorFlag = false;
	/**
	 * Whether the countdown before the song body is still being tracked.
	 */
	private boolean mIsMrMidiTime = false;

	/**
	 * Records that the song supports a refrain, so changePart can enable the repeat button again
	 * when it returns to part 0.
	 */
	private boolean mIsRepeatFlag = false;
	/**
	 * True while the countdown layout should be visible; displayLayoutAnimation uses it to bring
	 * the layout back when the panels return.
	 */
	private boolean mIsTextMr = false;

	Animation manialphtrans = null;
	Animation manialphopa = null;

	/**
	 * Content and page keys from the intent, used in every database query and in building the
	 * score path.
	 */
	private String mCurContentsNo, mStrPageId = null;
	/**
	 * MIDI asset name or file path from the database, and the score path relative to the internal
	 * directory, which MyHandler sets.
	 */
	private String mStrPageNo, mStrMidiPath = "", mStrMusicNotePath = "";
	private String mStrPageName = "", mStrLogicalTitle = "",
			mStrCategoryName = "";
	private String mStrPhysicalTitle = null;
	private int mContentsType;
	/**
	 * Extra ms added to the estimated play position on each 500 ms timer tick, set by the tempo
	 * step: plus or minus 50, 110 or 180, and 0 at normal tempo.
	 */
	private int mCorrectionTime;
	/**
	 * Whether a bookmark row exists for this page with file_offset 0.
	 */
	private boolean mBookMark = false;
	/**
	 * Result of getMidiFileInfo, checked by MyHandler before anything is loaded.
	 */
	private boolean mMidiFileInfo = false;
	private ProgressTask mProgressTask = null;
	private String mPackageName;

	private MidiSamplingWaveOut mMidiSamplingWaveOut = null;
	/**
	 * Buffer count passed to the player on setup, resume and wave play; measured once, then read
	 * from preferences.
	 */
	private int mBuffCount;
	private TimerTask mTimerTask;

	private MyHandler mMyHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SDK level parsed from the string field; at level 10 and below the window title is
		// removed.
		int nVer = Integer.parseInt(android.os.Build.VERSION.SDK);
		if (nVer <= 10) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		mPackageName = getPackageName();
		Resources res = getResources();
		// Layout, ids and resources are found by name in the package from getPackageName. Each one
		// must exist under these names, or the lookup yields 0.
		setContentView(res.getIdentifier(
				"ve_com_mid_chantmidiplayactivity", "layout", mPackageName));
		int nConfigFileErr = res.getIdentifier(
				"ve_common_err_config_file", "string", mPackageName);

		/* ProjectType 선언 */
		if (!DefineCode.setProjectType(this)) {
			Toast.makeText(getApplicationContext(), nConfigFileErr, 1).show();
			finish();
		}
		/* ProjectSubType 선언 */
		if (!DefineCode.setProjectSubType(this)) {
			Toast.makeText(getApplicationContext(), nConfigFileErr, 1).show();
			finish();
		}

		if (!DefineCode.setExpansionFileCode(this)) {
			Toast.makeText(getApplicationContext(), nConfigFileErr, 1).show();
			finish();
		}

		mIdPlaybtn = res.getIdentifier(
				"ve_com_mid_playbtn", "id", mPackageName);
		mIdBookmarkbtn = res.getIdentifier(
				"ve_com_mid_bookmarkbtn", "id", mPackageName);
		mIdVersePlusbtn = res.getIdentifier(
				"ve_com_mid_verseplusbtn", "id", mPackageName);
		mIdVerseMinusbtn = res.getIdentifier(
				"ve_com_mid_verseminusbtn", "id", mPackageName);
		mIdRepeatbtn = res.getIdentifier(
				"ve_com_mid_repeatbtn", "id", mPackageName);
		mIdFourpartsel = res.getIdentifier(
				"ve_com_mid_fourpartsel", "id", mPackageName);
		mIdScanitemdelete = res.getIdentifier(
				"ve_com_mid_scanitemdelete", "id", mPackageName);
		mIdGifdownbtn = res.getIdentifier(
				"ve_com_mid_gifdownbtn", "id", mPackageName);
		mIdLinearMusicimageview = res.getIdentifier(
				"ve_com_mid_linear_musicimageview", "id", mPackageName);
		mIdImgBtnMusicnoteOnOff = res.getIdentifier(
				"ve_com_mid_img_btn_musicnote_on_off", "id", mPackageName);
		mIdSpeedupbtn = res.getIdentifier(
				"ve_com_mid_speedupbtn", "id", mPackageName);
		mIdSpeeddownbtn = res.getIdentifier(
				"ve_com_mid_speeddownbtn", "id", mPackageName);
		mIdKeyupbtn = res.getIdentifier(
				"ve_com_mid_keyupbtn", "id", mPackageName);
		mIdKeydownbtn = res.getIdentifier(
				"ve_com_mid_keydownbtn", "id", mPackageName);
		mIdMainframelayout = res.getIdentifier(
				"ve_com_mid_mainframelayout", "id", mPackageName);
		mIdSeekslider = res.getIdentifier(
				"ve_com_mid_seekslider", "id", mPackageName);
		mIdPassduration = res.getIdentifier(
				"ve_com_mid_passduration", "id", mPackageName);
		mIdRemainduration = res.getIdentifier(
				"ve_com_mid_remainduration", "id", mPackageName);
		mIdMidiinfotextview = res.getIdentifier(
				"ve_com_mid_midiinfotxtview", "id", mPackageName);
		mIdScanfiletitle = res.getIdentifier(
				"ve_com_mid_scanfiletitle", "id", mPackageName);
		mIdSeekframe = res.getIdentifier(
				"ve_com_mid_seekframe", "id", mPackageName);
		mIdMainctrlbackl = res.getIdentifier(
				"ve_com_mid_mainctrlbackl", "id", mPackageName);
		mIdMusicViewFrame = res.getIdentifier(
				"ve_com_mid_musicviewframelayout", "id", mPackageName);

		mIdTextMrConunt = res.getIdentifier(
				"ve_com_mid_text_mrcount", "id", mPackageName);
		mIdTextLyric = res
				.getIdentifier("ve_com_mid_text_lyric", "id", mPackageName);
		mIdMrCountBg = res.getIdentifier(
				"ve_com_mid_mrcount_bg", "id", mPackageName);

		mIdShareBtn = res.getIdentifier(
				"ve_com_mid_share", "id", mPackageName);
		mIdFrameTitle = res.getIdentifier(
				"ve_com_mid_frame_title", "id", mPackageName);
		mIdMenuDelete = res.getIdentifier(
				"ve_com_mid_she_menu_delete", "id", mPackageName);
		mIdMenuShre = res.getIdentifier(
				"ve_com_mid_she_menu_share", "id", mPackageName);

		mStringMidiGmInstallErr = res.getIdentifier(
				"ve_common_midi_gminstall_err", "string", mPackageName);
		mStringMidifileNotFound = res.getIdentifier(
				"ve_common_midifile_notfound", "string", mPackageName);
		mStringMidifileInfoError = res.getIdentifier(
				"ve_common_midifile_infoerror", "string", mPackageName);
		mStringMidiKeyval = res.getIdentifier(
				"ve_common_midi_keyval", "string", mPackageName);
		mStringMidiTempoval = res.getIdentifier(
				"ve_common_midi_tempoval", "string", mPackageName);
		mStringPlusVerse = res.getIdentifier(
				"ve_common_plus_verse", "string", mPackageName);
		mStringMinusVerse = res.getIdentifier(
				"ve_common_minus_verse", "string", mPackageName);
		mStringMidiNoMidifileErr = res
				.getIdentifier("ve_common_midi_nomififile_err", "string",
				mPackageName);
		mStringMidiParseInitErr = res.getIdentifier(
				"ve_common_midi_parseinit_err", "string", mPackageName);
		mStringDeleteQuestion = res.getIdentifier(
				"ve_common_delete_question", "string", mPackageName);
		mStringOK = res.getIdentifier(
				"ve_common_ok", "string", mPackageName);
		mStringMidifileDelFail = res.getIdentifier(
				"ve_common_midifile_del_fail", "string", mPackageName);
		mStringCancel = res.getIdentifier(
				"ve_common_cancel", "string", mPackageName);
		mStringAddBookmark = res.getIdentifier(
				"ve_common_add_bookmark", "string", mPackageName);
		mStringDelBookmark = res.getIdentifier(
				"ve_common_del_bookmark", "string", mPackageName);
		mStringMidiVerse = res.getIdentifier(
				"ve_common_midi_verse", "string", mPackageName);
		mStringAttention = res.getIdentifier(
				"ve_common_attention", "string", mPackageName);
		mStringNetworkMessage = res
				.getIdentifier("ve_common_network_message", "string",
				mPackageName);
		mStringRetry = res.getIdentifier(
				"ve_common_retry", "string", mPackageName);
		mStringMidiSetupMsg = res.getIdentifier(
				"ve_common_midi_setup_msg", "string", mPackageName);
		mStringMusicNoteDnMsg = res.getIdentifier(
				"ve_common_midi_music_note_dn_msg", "string", mPackageName);
		mStringShareFailed = res.getIdentifier(
				"ve_common_share_failed_createbarcode", "string", mPackageName);
		mStringMidiPlaybackScreen = res.getIdentifier(
				"ve_common_access_desc_midiplaybackscreen", "string",
				mPackageName);

		mAniAlphatrans = res
				.getIdentifier("ve_com_mid_alphatrans", "anim", mPackageName);
		mAniAlphaopa = res.getIdentifier(
				"ve_com_mid_alphaopa", "anim", mPackageName);

		mDrawBtnRepeatNormalXml = res.getIdentifier(
				"ve_com_mid_btn_repeat_normal_xml", "drawable", mPackageName);
		mDrawbleBtnRepeatPressXml = res.getIdentifier(
				"ve_com_mid_btn_repeat_press_xml", "drawable", mPackageName);
		mDrawBtnRepeatDisable = res.getIdentifier(
				"ve_com_mid_btn_repeat_disable", "drawable", mPackageName);
		mDrawBtnPartXml = res.getIdentifier(
				"ve_com_mid_btn_part_xml", "drawable", mPackageName);
		mDrawBtnPartSXml = res.getIdentifier(
				"ve_com_mid_btn_part_s_xml", "drawable", mPackageName);
		mDrawBtnPartAXml = res.getIdentifier(
				"ve_com_mid_btn_part_a_xml", "drawable", mPackageName);
		mDrawBtnPartTXml = res.getIdentifier(
				"ve_com_mid_btn_part_t_xml", "drawable", mPackageName);
		mDrawBtnPartBXml = res.getIdentifier(
				"ve_com_mid_btn_part_b_xml", "drawable", mPackageName);
		mDrawBtnPartS1Xml = res.getIdentifier(
				"ve_com_mid_btn_part_s1_xml", "drawable", mPackageName);
		mDrawBtnPartS2Xml = res.getIdentifier(
				"ve_com_mid_btn_part_s2_xml", "drawable", mPackageName);
		mDrawBtnPartS3Xml = res.getIdentifier(
				"ve_com_mid_btn_part_s3_xml", "drawable", mPackageName);
		mDrawBtnPartS4Xml = res.getIdentifier(
				"ve_com_mid_btn_part_s4_xml", "drawable", mPackageName);
		mDrawBtnPartS5Xml = res.getIdentifier(
				"ve_com_mid_btn_part_s5_xml", "drawable", mPackageName);
		mDrawBtnPartS6Xml = res.getIdentifier(
				"ve_com_mid_btn_part_s6_xml", "drawable", mPackageName);
		mDrawBtnPartS7Xml = res.getIdentifier(
				"ve_com_mid_btn_part_s7_xml", "drawable", mPackageName);
		mDrawBtnPartS8Xml = res.getIdentifier(
				"ve_com_mid_btn_part_s8_xml", "drawable", mPackageName);
		mDrawBtnPartDisable = res.getIdentifier(
				"ve_com_mid_btn_part_disable", "drawable", mPackageName);
		mDrawBtnBookmarkCancelXml = res
				.getIdentifier("ve_com_mid_btn_bookmark_cancel_xml",
				"drawable", mPackageName);
		mDrawBtnBookmarkAddXml = res.getIdentifier(
				"ve_com_mid_btn_bookmark_add_xml", "drawable", mPackageName);
		mDrawBtnPauseXml = res.getIdentifier(
				"ve_com_mid_btn_pause_xml", "drawable", mPackageName);
		mDrawBtnPlayXml = res.getIdentifier(
				"ve_com_mid_btn_play_xml", "drawable", mPackageName);
		mDrawBgGospel = res.getIdentifier(
				"ve_com_mid_bg_gospel", "drawable", mPackageName);
		mDrawbleImgMusicnoteOnXml = res
				.getIdentifier("ve_com_mid_img_musicnote_on_xml", "drawable",
				mPackageName);
		mDrawbleImgMusicnoteOffXml = res
				.getIdentifier("ve_com_mid_img_musicnote_off_xml", "drawable",
				mPackageName);

		mMenuActionBarMenu = res
				.getIdentifier(
				"ve_com_mid_she_chantmidiplayactivity_actionbar_menu", "menu",
				mPackageName);

		Window window = getWindow();
		// Keeps the screen on for the whole life of the activity.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		// CHANT_REQUEST_FROM defaults to 0. When page_no is absent, getMidiFileInfo fills it from
		// the database.
		mChantType = intent.getIntExtra("CHANT_REQUEST_FROM", 0);
		mCurContentsNo = intent.getStringExtra("contents_no");
		mStrPageId = intent.getStringExtra("page_id");
		mStrPageNo = intent.getStringExtra("page_no");
		mStrPageName = intent.getStringExtra("page_nm");

		mTitleBarInfo = new TitleBarInfo(this);
		// With an action-bar title the title frame inside the layout is hidden; otherwise it is
		// shown.
		FrameLayout frameTitle = (FrameLayout) findViewById(mIdFrameTitle);
		if (frameTitle != null) {
			if (mTitleBarInfo.isTitleActionBar()) {
				frameTitle.setVisibility(View.GONE);
			} else {
				frameTitle.setVisibility(View.VISIBLE);
			}

		}

		mStrRootPath = getFilesDir().getAbsolutePath();

		mBtnPlay = (Button) findViewById(mIdPlaybtn);
		mBtnBookmark = (ImageButton) findViewById(mIdBookmarkbtn);
		mBtnVersePlus = (Button) findViewById(mIdVersePlusbtn);
		mBtnVerseMinus = (Button) findViewById(mIdVerseMinusbtn);
		mBtnRepeat = (Button) findViewById(mIdRepeatbtn);
		mBtnPart = (Button) findViewById(mIdFourpartsel);
		mBtnDelete = (Button) findViewById(mIdScanitemdelete);
		mBtnNoteDown = (Button) findViewById(mIdGifdownbtn);
		mBtnShare = (Button) findViewById(mIdShareBtn);
		mLinearImgViewMusicNote = (LinearLayout) findViewById(mIdLinearMusicimageview);
		mImgBtnMusicnoteOnOff = (ImageButton) findViewById(mIdImgBtnMusicnoteOnOff);

		// The zoom view is built in code and attached to the layout only when a score image is
		// drawn. Its touches stay off until the panels are hidden.
		mImageZoomToMove = new ImageZoomToMove(this);
		mImageZoomToMove.setTouchSetting(false, false);

		mTextLyric = (TextView) findViewById(mIdTextLyric);

		// Every control, including the lyric text and the two frame layouts, is routed to this
		// activity's onClick.
		if (mBtnPlay != null) {
			mBtnPlay.setOnClickListener(this);
		}
		if (mBtnBookmark != null) {
			mBtnBookmark.setOnClickListener(this);
		}
		if (mBtnVerseMinus != null) {
			mBtnVerseMinus.setOnClickListener(this);
		}
		if (mBtnVersePlus != null) {
			mBtnVersePlus.setOnClickListener(this);
		}
		if (mBtnRepeat != null) {
			mBtnRepeat.setOnClickListener(this);
		}
		if (mBtnPart != null) {
			mBtnPart.setOnClickListener(this);
		}
		if (mBtnDelete != null) {
			mBtnDelete.setOnClickListener(this);
		}
		if (mImgBtnMusicnoteOnOff != null) {
			mImgBtnMusicnoteOnOff.setOnClickListener(this);
		}
		if (mTextLyric != null) {
			mTextLyric.setOnClickListener(this);
		}
		if (mBtnNoteDown != null) {
			mBtnNoteDown.setOnClickListener(this);
		}
		if (mBtnShare != null) {
			mBtnShare.setOnClickListener(this);
		}

		Button btnSpeedUp = (Button) findViewById(mIdSpeedupbtn);
		Button btnSpeedDown = (Button) findViewById(mIdSpeeddownbtn);
		Button btnKeyUp = (Button) findViewById(mIdKeyupbtn);
		Button btnKeyDown = (Button) findViewById(mIdKeydownbtn);

		if (btnSpeedUp != null) {
			btnSpeedUp.setOnClickListener(this);
		}
		if (btnSpeedDown != null) {
			btnSpeedDown.setOnClickListener(this);
		}
		if (btnKeyUp != null) {
			btnKeyUp.setOnClickListener(this);
		}
		if (btnKeyDown != null) {
			btnKeyDown.setOnClickListener(this);
		}

		View mainFrameLayout = findViewById(mIdMainframelayout);
		View musicViewFrame = findViewById(mIdMusicViewFrame);

		if (mainFrameLayout != null) {
			mainFrameLayout.setOnClickListener(this);
		}
		if (musicViewFrame != null) {
			musicViewFrame.setOnClickListener(this);
		}

		mSeekBar = (SeekBar) findViewById(mIdSeekslider);
		mTxtCurDuration = (TextView) findViewById(mIdPassduration);
		mTxtRemainDuration = (TextView) findViewById(mIdRemainduration);
		mTxtMidiInfo = (TextView) findViewById(mIdMidiinfotextview);
		mTxtPageTitle = (TextView) findViewById(mIdScanfiletitle);

		mTextMrConunt = (TextView) findViewById(mIdTextMrConunt);
		if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(this);
		}

		mPlaySeekLayout = (RelativeLayout) findViewById(mIdSeekframe);
		mPlayCtrlLayout = (LinearLayout) findViewById(mIdMainctrlbackl);

		mMrCountLayout = (LinearLayout) findViewById(mIdMrCountBg);

		setTitle(ResourceChecker.getResString(getResources(),
				mStringMidiPlaybackScreen));
		// With accessibility on, SDKs below 14 make each button focusable in touch mode, and on
		// every SDK focus moves to the play button.
		if (DeviceInfo.isEnabledAccessibilty(getContentResolver())) {

			if (Integer.parseInt(android.os.Build.VERSION.SDK) < 14) {
				if (mBtnPlay != null) {
					mBtnPlay.setFocusableInTouchMode(true);
				}
				if (mBtnBookmark != null) {
					mBtnBookmark.setFocusableInTouchMode(true);
				}
				if (mBtnVerseMinus != null) {
					mBtnVerseMinus.setFocusableInTouchMode(true);
				}
				if (mBtnVersePlus != null) {
					mBtnVersePlus.setFocusableInTouchMode(true);
				}
				if (mBtnRepeat != null) {
					mBtnRepeat.setFocusableInTouchMode(true);
				}
				if (mBtnPart != null) {
					mBtnPart.setFocusableInTouchMode(true);
				}
				if (mBtnDelete != null) {
					mBtnDelete.setFocusableInTouchMode(true);
				}
				if (mBtnNoteDown != null) {
					mBtnNoteDown.setFocusableInTouchMode(true);
				}
				if (mBtnShare != null) {
					mBtnShare.setFocusableInTouchMode(true);
				}
				if (btnSpeedUp != null) {
					btnSpeedUp.setFocusableInTouchMode(true);
				}
				if (btnSpeedDown != null) {
					btnSpeedDown.setFocusableInTouchMode(true);
				}
				if (btnKeyUp != null) {
					btnKeyUp.setFocusableInTouchMode(true);
				}
				if (btnKeyDown != null) {
					btnKeyDown.setFocusableInTouchMode(true);
				}
			}

			if (mBtnPlay != null) {
				mBtnPlay.requestFocus();
			}
		}
		// For these project types the bookmark button is hidden and the info text is centred
		// across the full width.
		if (DefineCode.PROJECT_TYPE == 1 || (DefineCode.PROJECT_TYPE == 2 && DefineCode.PROJECT_SUB_TYPE == 2)) {
			if (mBtnBookmark != null) {
				mBtnBookmark.setVisibility(View.GONE);
			}
			if (mTxtMidiInfo != null) {
				mTxtMidiInfo.setGravity(Gravity.CENTER);
			}
			ViewGroup.LayoutParams params = null;
			if(mTxtMidiInfo != null) {
				params = mTxtMidiInfo.getLayoutParams();

			}
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			if(mTxtMidiInfo != null) {
				mTxtMidiInfo.setLayoutParams(params);

			}
		}

		// Share starts hidden here, but getMidiFileInfo runs later and can still make it visible.
		if (DefineCode.PROJECT_TYPE == 1 && DefineCode.PROJECT_SUB_TYPE == 2) {
			if (mBtnShare != null) {
				mBtnShare.setVisibility(View.GONE);
			}
		}

		// The seek panel gets black at alpha 112 of 255. The control panel gets the same colour at
		// alpha 0, which is fully transparent.
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAlpha(112);

		if (mPlaySeekLayout != null) {
			mPlaySeekLayout.setBackgroundColor(paint.getColor());
		}
		paint.setAlpha(0);

		if (mPlayCtrlLayout != null) {
			mPlayCtrlLayout.setBackgroundColor(paint.getColor());
		}

		// Created once and changed with setText; every show is preceded by new text. Its gravity
		// puts it centred and 100 pixels above centre.
		mToast = Toast
				.makeText(this, new StringBuilder().append("음정 : ")
						.append(m_nKeyVal).toString(), Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
				0, -100);

		/* 선택된 악보의 정보를 가져온다. */
		mMidiFileInfo = getMidiFileInfo(mCurContentsNo, mStrPageId);

		mMyHandler = new MyHandler();

		// 버퍼갯수 구하기 기능 시작
		if (!checkInstallGMFile()) {
			// The progress dialog stays up until onMidiSamplingWave cancels the task.
			mProgressTask = new ProgressTask();
			mProgressTask.setProgress(this, "", ResourceChecker.getResString(
					getResources(), mStringMidiSetupMsg), false);
			mProgressTask.execute();

			// gm 폴더 내부로 복사
			if (!installGMFile()) {
				// Setting the error flag here stops MyHandler from calling playMidi once the
				// measurement finishes.
				m_bErrorFlag = true;
				Toast.makeText(
						this,
						ResourceChecker.getResString(getResources(),
								mStringMidiGmInstallErr), Toast.LENGTH_SHORT)
						.show();
			}

			// The measuring output runs at 44100 Hz, stereo, 16-bit PCM, with the platform minimum
			// buffer. Because this activity is passed as the callback, the result arrives in
			// onMidiSamplingWave.
			int nBuffMinLen = AudioTrack.getMinBufferSize(44100,
					AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);
			mMidiSamplingWaveOut = new MidiSamplingWaveOut(
					AudioManager.STREAM_MUSIC, 44100,
					AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, nBuffMinLen,
					AudioTrack.MODE_STREAM, this);
			mMidiSamplingWaveOut.initBuffer();
			mMidiSamplingWaveOut.play();

		} else {
			SharedPreferences pref = getSharedPreferences(PREF_MIDI_SAMPLING, MODE_PRIVATE);
			// Reads 0 when nothing was stored, which leads into the measuring branch.
			mBuffCount = pref.getInt(PREF_MIDI_SAMPLING, 0);

			if (mBuffCount < 1) {
				mProgressTask = new ProgressTask();
				mProgressTask.setProgress(this, "", ResourceChecker.getResString(
						getResources(), mStringMidiSetupMsg), false);
				mProgressTask.execute();
				
				int nBuffMinLen = AudioTrack.getMinBufferSize(44100,
						AudioFormat.CHANNEL_CONFIGURATION_STEREO,
						AudioFormat.ENCODING_PCM_16BIT);
				mMidiSamplingWaveOut = new MidiSamplingWaveOut(
						AudioManager.STREAM_MUSIC, 44100,
						AudioFormat.CHANNEL_CONFIGURATION_STEREO,
						AudioFormat.ENCODING_PCM_16BIT, nBuffMinLen,
						AudioTrack.MODE_STREAM, this);
				mMidiSamplingWaveOut.initBuffer();
				mMidiSamplingWaveOut.play();
			} else {
				// An empty message is enough, since MyHandler ignores the message contents.
				Message msg = mMyHandler.obtainMessage();
				mMyHandler.sendMessage(msg);
			}
		}
		// 버퍼갯수 구하기 기능 종료

	}

	/**
	 * Ends a drag. When stopped, the bar snaps back to 0. Otherwise the player seeks to the
	 * dropped position in ms, because the bar's max is the total duration, and the labels follow.
	 * Clearing m_bMidiWaveStartFlag stops the timer's estimated advance after the seek.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		m_bSeekPlayBarClick = false;

		if (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_STOP) {
			if (mSeekBar != null) {
				mSeekBar.setProgress(0);
			}
		} else {
			int nVal = seekBar.getProgress();
			m_bMidiWaveStartFlag = false;
			MidiPlayerMgr.get().SetSeekPlay(seekBar.getProgress());
			displayPlayTime(nVal);
		}
	}

	/**
	 * Marks a drag so timer ticks leave the thumb alone.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		m_bSeekPlayBarClick = true;
	}

	/**
	 * Position changes take effect only when the drag ends.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	/**
	 * Only a playing song is paused, and the button icon is refreshed to match.
	 */
	public void onPause() {
		super.onPause();

		if (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_PLAY) {
			MidiPlayerMgr.get().OnMidiPause();
			displayPlayStatus();
		}
	}

	/**
	 * Mutes the system stream, plays a key-click sound effect, sleeps 300 ms on the main thread,
	 * then unmutes. Resume is therefore delayed by that time.
	 */
	public void onResume() {
		super.onResume();
		mAudioManager = (AudioManager) getBaseContext().getSystemService(
				Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
		mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, -1.0f);
		SystemClock.sleep(300);
		mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
	}

	/**
	 * Teardown order: stop playback hard, release the wave output, drop the local timer, bitmap
	 * and handler, then release the player manager itself, and only then call the superclass.
	 */
	public void onDestroy() {
		MidiPlayerMgr.get().OnMidiHardStop();
		MidiPlayerMgr.get().OnMidiWaveReleasea();
		release();
		MidiPlayerMgr.get().MidiMgrRelease();
		super.onDestroy();
	}

	/**
	 * The menu key toggles the score download button, but only while a score image is shown. Back
	 * finishes the screen, and other keys are reported as unhandled.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bRtn = false;

		switch (keyCode) {
		// M하드키 클릭했을 경우
		case KeyEvent.KEYCODE_MENU:
			if (mIsMusicNote == true) {

				if (mBtnNoteDown.getVisibility() != View.VISIBLE) {
					if (mBtnNoteDown != null) {
						mBtnNoteDown.setVisibility(View.VISIBLE);
					}
				} else {
					if (mBtnNoteDown != null) {
						mBtnNoteDown.setVisibility(View.GONE);
					}
				}
				bRtn = true;
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			bRtn = true;
			finish();
			break;
		default:
			break;
		}
		return bRtn;
	}

	/**
	 * Consumes no key press, leaving all key actions to onKeyUp.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is built only in action-bar mode. Share is removed unless mStrPhysicalTitle
		// equals the literal also checked in getMidiFileInfo, and delete is removed for chant type
		// 1.
		if (mTitleBarInfo.isTitleActionBar()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(mMenuActionBarMenu, menu);
			
			if (!"파트연습".equals(mStrPhysicalTitle)) {
				menu.removeItem(mIdMenuShre);
			}

			if (mChantType == 1) {
				menu.removeItem(mIdMenuDelete);
			}
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the delete item has an action, yet every selection returns true.
		int nItemId = item.getItemId();

		if (nItemId == mIdMenuDelete) {
			deleteMidi();
		}

		return true;
	}

	public void onClick(View v) {

		// Dispatches by view id. The key and tempo buttons share one pattern: refuse the click
		// while an earlier change is pending or the limit is reached; mark a change pending if the
		// player is neither stopped nor paused; update the local value; send it to the player;
		// show it in the toast.
		int nId = v.getId();
		if (nId == mIdImgBtnMusicnoteOnOff) {
			displayLayoutAnimation();
		} else if (nId == mIdGifdownbtn) {
			downloadMusicNote();
		} else if (nId == mIdRepeatbtn) {
			changeRefrainStatus();
		} else if (nId == mIdFourpartsel) {
			changePart();
		} else if (nId == mIdKeydownbtn) {
			// Key down stops at -7. A flag of 1 means an earlier change is still waiting for the
			// player.
			if ((m_nKeyTempoClickFlag != 1) && (m_nKeyVal != -7)) {
				if (MidiPlayerMgr.get().GetMidiPlayerStatus() != MidiPlayerMgr.MIDI_STATUS_STOP
						&& MidiPlayerMgr.get().GetMidiPlayerStatus() != MidiPlayerMgr.MIDI_STATUS_PAUSE)
					m_nKeyTempoClickFlag = 1;

				changeKey(KEY_DOWN);
				MidiPlayerMgr.get().OnVEKey(m_nKeyVal, 3);
				mToast.setText(new StringBuilder()
						.append(ResourceChecker.getResString(getResources(),
								mStringMidiKeyval)).append(m_nKeyVal)
						.toString());
				mToast.show();
			}

		} else if (nId == mIdKeyupbtn) {
			// Key up stops at 7, under the same pending-change rule.
			if (m_nKeyTempoClickFlag != 1 && m_nKeyVal != 7) {
				if (MidiPlayerMgr.get().GetMidiPlayerStatus() != MidiPlayerMgr.MIDI_STATUS_STOP
						&& MidiPlayerMgr.get().GetMidiPlayerStatus() != MidiPlayerMgr.MIDI_STATUS_PAUSE)
					m_nKeyTempoClickFlag = 1;

				changeKey(KEY_UP);
				MidiPlayerMgr.get().OnVEKey(m_nKeyVal, 3);
				mToast.setText(new StringBuilder()
						.append(ResourceChecker.getResString(getResources(),
								mStringMidiKeyval)).append(m_nKeyVal)
						.toString());
				mToast.show();
			}
		} else if (nId == mIdSpeeddownbtn) {
			// Speed down is refused at three steps slower. From TEMPO_UP it counts back toward
			// normal.
			if ((m_nKeyTempoClickFlag != 1)
					&& !((m_nTempoType == TEMPO_DOWN) && (m_nTempoVal == 3))) {
				if (MidiPlayerMgr.get().GetMidiPlayerStatus() != MidiPlayerMgr.MIDI_STATUS_STOP
						&& MidiPlayerMgr.get().GetMidiPlayerStatus() != MidiPlayerMgr.MIDI_STATUS_PAUSE)
					m_nKeyTempoClickFlag = 1;

				changeTempo(TEMPO_DOWN);
				MidiPlayerMgr.get().OnVETempo(m_nTempoVal, m_nTempoType);
				// A slower tempo is shown with a minus sign, for example -2; faster and normal
				// tempos show the bare number.
				if (m_nTempoType == TEMPO_DOWN)
					mToast.setText(new StringBuilder()
							.append(ResourceChecker.getResString(getResources(),
									mStringMidiTempoval)).append("-")
							.append(m_nTempoVal).toString());
				else
					mToast.setText(new StringBuilder()
							.append(ResourceChecker.getResString(getResources(),
									mStringMidiTempoval)).append(m_nTempoVal)
							.toString());

				mToast.show();
			}

		} else if (nId == mIdSpeedupbtn) {
			// Speed up is refused at three steps faster.
			if ((m_nKeyTempoClickFlag != 1)
					&& !((m_nTempoType == TEMPO_UP) && (m_nTempoVal == 3))) {
				if (MidiPlayerMgr.get().GetMidiPlayerStatus() != MidiPlayerMgr.MIDI_STATUS_STOP
						&& MidiPlayerMgr.get().GetMidiPlayerStatus() != MidiPlayerMgr.MIDI_STATUS_PAUSE)
					m_nKeyTempoClickFlag = 1;

				changeTempo(TEMPO_UP);
				MidiPlayerMgr.get().OnVETempo(m_nTempoVal, m_nTempoType);
				if (m_nTempoType == TEMPO_DOWN)
					mToast.setText(new StringBuilder()
							.append(ResourceChecker.getResString(getResources(),
									mStringMidiTempoval)).append("-")
							.append(m_nTempoVal).toString());
				else
					mToast.setText(new StringBuilder()
							.append(ResourceChecker.getResString(getResources(),
									mStringMidiTempoval)).append(m_nTempoVal)
							.toString());
				mToast.show();
			}
		} else if (nId == mIdVersePlusbtn) {
			changeVerse(VERSE_PLUS);
		} else if (nId == mIdVerseMinusbtn) {
			changeVerse(VERSE_MINUS);
		} else if (nId == mIdBookmarkbtn) {
			setBookMark();
		} else if (nId == mIdScanitemdelete) {
			deleteMidi();
		}else if(nId == mIdPlaybtn){
		
			// Play acts on player status. Running states pause. Pause resumes with the buffer
			// count and jumps the display to the player's time, capped at the total. Stop sets the
			// player up again from the loaded bytes and starts the thread and timer. PAUSEWAIT
			// starts the wave output. Any other status only refreshes the icon.
			switch (MidiPlayerMgr.get().GetMidiPlayerStatus()) {
	        case MidiPlayerMgr.MIDI_STATUS_PLAY:
	        case MidiPlayerMgr.MIDI_STATUS_PLAYWAIT:
	        case MidiPlayerMgr.MIDI_STATUS_DOWAITRESUMESTART:
	            MidiPlayerMgr.get().OnMidiPause();
	            m_bMidiWaveStartFlag = false;
	            m_nKeyTempoClickFlag = 0;
	            break;

	        case MidiPlayerMgr.MIDI_STATUS_PAUSE:
	        	MidiPlayerMgr.get().OnMidiResume(mBuffCount);
	            int nCurrTime = MidiPlayerMgr.get().GetCurrentMidiTime();

	            if (nCurrTime > m_nTotalDuration)
	                nCurrTime = m_nTotalDuration;

	            displayPlayTime(nCurrTime);
	            m_bMidiWaveStartFlag = true;
	            m_nKeyTempoClickFlag = 0;
	            break;

	        case MidiPlayerMgr.MIDI_STATUS_STOP:
	        	// Clearing the init status makes playMidi run the full setup again, so the part
	        	// and option settings are applied anew.
	        	MidiPlayerMgr.get().SetMidiInitStatus(false);
	        	MidiPlayerMgr.get().OnMidiRelease();
	            playMidi(1);
	            break;

	        case MidiPlayerMgr.MIDI_STATUS_PAUSEWAIT:
	        	MidiPlayerMgr.get().OnMidiWavePlay(mBuffCount);
	            break;
			}

			displayPlayStatus();
		} else if (nId == mIdShareBtn) {
			// Share encodes the content type and keys through EncodeResolver, and only a failure
			// is reported to the user.
			boolean bRet = EncodeResolver.get().encode(this, mContentsType,
					mCurContentsNo, mStrPageId);
			
			if (!bRet) {
				Toast.makeText(getApplicationContext(), ResourceChecker.getResString(getResources(), mStringShareFailed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * gm.cfg serves as the marker that installGMFile has run; onCreate checks it to choose the
	 * startup path.
	 */
	public boolean checkInstallGMFile() {
		File file = new File(mStrRootPath + "/gm.cfg");
		return file.exists();
	}

	/**
	 * Copies every file under the asset folder gm into internal storage as a flat list under its
	 * own name, so gm/gm.cfg becomes files/gm.cfg. A failed file makes the result false, but the
	 * loop goes on with the rest; failing to list the folder also returns false.
	 */
	public boolean installGMFile() {

		boolean bRtn = true;
		AssetManager assetMgr = getResources().getAssets();
		try {
			String[] srcName = assetMgr.list("gm");

			if (srcName == null)
				return bRtn = false;

			InputStream is = null;
			FileOutputStream fos = null;
			int nMaxLen = srcName.length;
			// One 1 KB buffer is reused for every file.
			byte[] buff = new byte[1024];

			for (int i = 0; i < nMaxLen; i++)

				try {
					is = assetMgr.open("gm/" + srcName[i]);
					fos = openFileOutput(srcName[i], MODE_WORLD_READABLE);

					int nRead = 0;
					while ((nRead = is.read(buff)) > 0) {
						fos.write(buff, 0, nRead);
					}
				} catch (Exception e) {
					bRtn = false;
					Log.e(TAG, "" + e.getMessage());
				} finally {

					// Both streams are closed for each file in finally, and close errors are
					// ignored.
					try {
						if (is != null) {
							is.close();
						}

						if (fos != null) {
							fos.close();
						}

					} catch (Exception e) {
					}

				}
		} catch (Exception e1) {
			bRtn = false;
			Log.e(TAG, "" + e1.getMessage());
		}

		return bRtn;

	}

	/**
	 * Fills the page fields from the database in three steps: the content type, then the page row
	 * joined with its content and category, then the bookmark count. Returns true only when the
	 * page row is found; an empty or null content number returns false at once.
	 */
	private boolean getMidiFileInfo(String strContentsNo, String strPageId) {

		boolean bRtn = false;

		String strQuery;

		if (strContentsNo == null || strContentsNo.length() < 1)
			return bRtn;

		// 선택된 컨텐츠의 컨텐츠 타입 가져오기
		strQuery = "SELECT contents_type FROM VMRCONTM_T WHERE   "
				+ "\t\t\t\t\t\t\t     contents_no = ? ";

		String[] strArg = { strContentsNo };

		Cursor mCursor = DatabaseHelper.getInstance(getApplicationContext())
				.rawQuery(strQuery, strArg);

		if (mCursor != null && mCursor.getCount() >= 1) {
			String strContentType = mCursor.getString(mCursor
					.getColumnIndex("contents_type"));

			try {
				mContentsType = Integer.parseInt(strContentType);
			} catch (NumberFormatException e) {
				// A content type that is not a number falls back to 11, the type whose pages live
				// in VMRCMDPG_T.
				mContentsType = 11;
				Log.e(TAG, "" + e.getMessage());
			}

			mCursor.close();

			// Content type 11 keeps its pages in VMRCMDPG_T with part and lyric columns. Other
			// types use VMRCFLPG_T, which has neither column, so getColumnIndex returns -1 for
			// them and lyric and part are read as null.
			if (mContentsType == 11) {
				strQuery = "SELECT contents_type, language, logical_title, symbology_cd, physical_title,"
						+ "    physical_path, copyright, total_page ,"
						+ "    page_id, page_no, page_nm, page_alias_nm, page_desc, class_nm, sub_class_nm, part, lyric,"
						+ "    filepath, filesize, use_yn, a.ins_dt,"
						+ "    (SELECT category_nm"
						+ "     FROM VMRCATEG_T"
						+ "    WHERE a.category_no = category_no) as category_nm "
						+ "FROM VMRCONTM_T a, VMRCMDPG_T b "
						+ "WHERE    a.contents_no = b.contents_no"
						+ "    AND a.contents_no = ? AND b.page_id = ?";
			} else {
				strQuery = "SELECT contents_type, language, logical_title, symbology_cd, physical_title,"
						+ "    physical_path, copyright, total_page ,"
						+ "    page_id, page_no, page_nm, page_desc,"
						+ "    filepath, filesize, cipher_cd, a.ins_dt,"
						+ "    (SELECT category_nm"
						+ "     FROM VMRCATEG_T"
						+ "    WHERE a.category_no = category_no) as category_nm "
						+ "FROM VMRCONTM_T a, VMRCFLPG_T b "
						+ "WHERE    a.contents_no = b.contents_no"
						+ "    AND a.contents_no = ? AND b.page_id = ?";
			}

			String strArg1[] = { strContentsNo, strPageId };
			mCursor = DatabaseHelper.getInstance(getApplicationContext())
					.rawQuery(strQuery, strArg1);

			if (mCursor != null && mCursor.getCount() >= 1) {

				// A page number supplied by the intent wins over the database value.
				if (mStrPageNo == null)
					mStrPageNo = mCursor.getString(mCursor
							.getColumnIndex("page_no"));
				mStrMidiPath = mCursor.getString(mCursor
						.getColumnIndex("filepath"));
				mStrPageName = mCursor.getString(mCursor
						.getColumnIndex("page_nm"));
				mStrCategoryName = mCursor.getString(mCursor
						.getColumnIndex("category_nm"));
				String strLyric = mCursor.getColumnIndex("lyric") < 0 ? null : mCursor.getString(mCursor
						.getColumnIndex("lyric"));
				String strPart = mCursor.getColumnIndex("part") < 0 ? null : mCursor.getString(mCursor
						.getColumnIndex("part"));
				mStrPhysicalTitle = mCursor.getString(mCursor
						.getColumnIndex("physical_title"));
				mStrLogicalTitle = mCursor.getString(mCursor
						.getColumnIndex("logical_title"));
				mCursor.getString(mCursor.getColumnIndex("copyright"));

				mCursor.close();

				// Type 3 is resolved here: the two listed category names map to 1, and anything
				// else, including a null category, maps to 2.
				if (mChantType == 3) {
					if (mStrCategoryName != null
							&& (mStrCategoryName.equals("찬송가") || mStrCategoryName
									.equals("통일찬송가")))
						mChantType = 1;
					else
						mChantType = 2;
				}

				// 북마크 유무 확인
				String strArg3[] = { mCurContentsNo, mStrPageId, "0" };

				// A bookmark is a row with this content, this page and file offset "0"; any count
				// above 0 means the page is bookmarked.
				strQuery = "SELECT COUNT(*) tot_cnt FROM VMRBMARK_T WHERE contents_no = ? AND page_id = ? AND file_offset = ? ";
				mCursor = DatabaseHelper.getInstance(getApplicationContext())
						.rawQuery(strQuery, strArg3);

				if (mCursor != null) {
					String strTotCount = mCursor.getString(mCursor
							.getColumnIndex("tot_cnt"));

					try {
						if (Integer.parseInt(strTotCount) > 0)
							mBookMark = true;
						else
							mBookMark = false;
					} catch (NumberFormatException e) {
						mBookMark = false;
						Log.e(TAG, "" + e.getMessage());
					} finally {
						mCursor.close();
					}
				}

				// The logical title, when present, becomes the title-bar text.
				if (mStrLogicalTitle != null)
					mTitleBarInfo.setTitleInfo(mStrLogicalTitle);

				// The lyric text replaces the score area only for pages that are not chant type 1,
				// whose physical title matches neither GOSPELLOGICALNAME entry, and that have a
				// lyric. Every other page shows the score area.
				if (mChantType != 1
						&& !mStrPhysicalTitle.equals(GOSPELLOGICALNAME[0])
						&& !mStrPhysicalTitle.equals(GOSPELLOGICALNAME[1])) {

					if (strLyric != null) {
						if (mTextLyric != null) {
							mTextLyric.setVisibility(View.VISIBLE);
						}
						if (mLinearImgViewMusicNote != null) {
							mLinearImgViewMusicNote.setVisibility(View.GONE);
						}
						if (mTextLyric != null) {
							mTextLyric.setText(strLyric);
						}
					} else {
						if (mTextLyric != null) {
							mTextLyric.setVisibility(View.GONE);
						}
						if (mLinearImgViewMusicNote != null) {
							mLinearImgViewMusicNote.setVisibility(View.VISIBLE);
						}
					}
					// Share is made visible for the same physical-title literal that
					// onCreateOptionsMenu checks.
					if (mStrPhysicalTitle.equals("파트연습")) {
						if (mBtnShare != null) {
							mBtnShare.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (mTextLyric != null) {
						mTextLyric.setVisibility(View.GONE);
					}
					if (mLinearImgViewMusicNote != null) {
						mLinearImgViewMusicNote.setVisibility(View.VISIBLE);
					}
				}

				// Parses a semicolon list of label:name pairs, keeping the text after the first
				// colon. For "1:S;2:A" the array becomes {"S", "A"}. A segment without a colon is
				// kept whole, because indexOf gives -1 and the start becomes 0.
				if (strPart != null) {
					String[] strArray = strPart.split(";");
					int nCount = strArray.length;
					mStrArrayPart = new String[nCount];

					for (int i = 0; i < nCount; i++) {
						int nPoint = strArray[i].indexOf(":") + 1;

						if (nPoint >= 0) {
							mStrArrayPart[i] = strArray[i].substring(nPoint);
						}
					}
				}
				bRtn = true;
			} else if (mCursor != null) {
				mCursor.close();
			}

		} else if (mCursor != null) {
			mCursor.close();
		}

		return bRtn;
	}

	/**
	 * Reads the whole file into mMidiDataArray. Any earlier array is
	 * replaced. An empty name returns false without touching the stored data.
	 */
	public boolean loadMidiData(String strFileName, int nFileFlag) {

		boolean bRtn = true;

		if (strFileName.length() == 0)
			return bRtn = false;

		AssetManager assetMgr = getResources().getAssets();
		InputStream is = null;
		try {
			// Flag 1 reads from the APK assets, which chant type 1 uses; any other flag treats the
			// name as a file system path.
			if (nFileFlag == 1) {
				is = assetMgr.open(strFileName);
			} else {
				is = new FileInputStream(strFileName);
			}
			if (is != null) {
				if (mMidiDataArray != null) {
					mMidiDataArray = null;
				}

				// Reads 1 KB chunks until the end of the stream, so the array size equals the file
				// size.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int nR;
				while ((nR = is.read(buff)) != -1) {
					bos.write(buff, 0, nR);
				}
				mMidiDataArray = bos.toByteArray();
				m_nMidiDataSize = mMidiDataArray.length;
			} else {
				bRtn = false;
			}

		} catch (Exception ex) {
			bRtn = false;
			Log.e(TAG, "" + ex.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}

		return bRtn;

	}

	/**
	 * Sets up the player only when MidiPlayerMgr reports it is not yet set up. Setup sets the
	 * part, parses the bytes, applies the options, and reads the countdown start, part count and
	 * duration. With nStartFlag 1 it then starts the player thread and, if that returns 0, the
	 * timer. Returns the player's code, where 0 means success.
	 */
	private int playMidi(int nStartFlag) {

		int nRet = 0;
		if (!MidiPlayerMgr.get().GetMidiInitStatus()) {
			MidiPlayerMgr.get().SetFourPart(mSelectedPart);

			nRet = MidiPlayerMgr.get().OnMidiPlayArrayInit(mStrRootPath,
					mMidiDataArray, m_nMidiDataSize, mBuffCount);

			// Code -6 gets its own message; every other nonzero code shows the parse error. The
			// bytes are dropped and the tempo correction is reset.
			if (nRet != 0) {
				if (nRet == -6)
					Toast.makeText(
							this,
							ResourceChecker.getResString(getResources(),
									mStringMidiNoMidifileErr),
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(
							this,
							ResourceChecker.getResString(getResources(),
									mStringMidiParseInitErr),
							Toast.LENGTH_LONG).show();
				m_bErrorFlag = true;

				mMidiDataArray = null;
				mCorrectionTime = 0;
				displayMainButton();
				return nRet;
			}

			// 옵션 기능 설정
			initOptionButton();
			displayMainButton();
			// A nonzero body start arms the countdown; 0 hides its layout at once.
			mMrMidiTime = MidiPlayerMgr.get().GetMidiBodyStartTime();

			if (mMrMidiTime != 0) {
				mIsMrMidiTime = true;
			} else {
				mIsMrMidiTime = false;
				if (mMrCountLayout != null) {
					mMrCountLayout.setVisibility(View.INVISIBLE);
				}
			}

			m_nMidiTotalStep = MidiPlayerMgr.get().GetMidiTotalStep();
			m_nTotalDuration = MidiPlayerMgr.get().GetMidiTotalDuration();

			displayPlayTime(0);

			MidiPlayerMgr.get().SetChantMidiActivity(this);

			if (mSeekBar != null) {
				// The bar's unit is milliseconds: its max is the total duration and its progress
				// is the play time.
				mSeekBar.setMax(m_nTotalDuration);
				mSeekBar.setProgress(0);
			}
		}

		if (nStartFlag == 1) {
			nRet = MidiPlayerMgr.get().OnMidiThreadStart();
			if (nRet == 0) {
				setTimer();
			}
		}

		return nRet;
	}

	/**
	 * Reads the option mask once per setup and enables the buttons bit by bit. A mask of 13
	 * (8+4+1) enables the refrain, part and verse controls; a mask of 0 disables all three. The
	 * current key and tempo are then sent again, so values chosen before this setup still apply.
	 */
	public void initOptionButton() {
		m_nOptVal = MidiPlayerMgr.get().GetOptVal();

		if ((m_nOptVal & 4) == 4) {

			// 후렴기능 계속 이어갈 수 있게 하기 위해 플래그 추가
			mIsRepeatFlag = true;
			if (mBtnRepeat != null) {
				mBtnRepeat.setEnabled(true);
				mBtnRepeat.setBackgroundResource(mDrawBtnRepeatNormalXml);
			}

		} else {
			if (mBtnRepeat != null) {
				mBtnRepeat.setEnabled(false); /* 후렴 기능 설정 */
				mBtnRepeat.setBackgroundResource(mDrawBtnRepeatDisable);
			}

		}
		if ((m_nOptVal & 8) == 8) {
			if (mBtnPart != null) {
				mBtnPart.setEnabled(true); /* 4파트 기능 설정 */
				mBtnPart.setBackgroundResource(mDrawBtnPartXml);
			}

			// The part button shows the current selection, because mSelectedPart keeps its value
			// across setups.
			displayPartButton();
		} else {
			if (mBtnPart != null) {
				mBtnPart.setEnabled(false);
				mBtnPart.setBackgroundResource(mDrawBtnPartDisable);
			}
		}

		if ((m_nOptVal & 1) == 1) {

			if (mBtnVerseMinus != null) {
				mBtnVerseMinus.setEnabled(true); /* 1절 가기 기능설정 */
			}
			if (mBtnVersePlus != null) {
				mBtnVersePlus.setEnabled(true); /* 다음절 가기 기능설정 */
			}
		} else {
			if (mBtnVerseMinus != null) {
				mBtnVerseMinus.setEnabled(false); /* 1절 가기 기능설정 */
			}
			if (mBtnVersePlus != null) {
				mBtnVersePlus.setEnabled(false); /* 다음절 가기 기능설정 */
			}

		}

		MidiPlayerMgr.get().OnVEKey(m_nKeyVal, 3); /*
													 * 음정파라미터 초기값 설정 ( 음정 조정 할 수 있다)
													 */
		MidiPlayerMgr.get().OnVETempo(m_nTempoVal, m_nTempoType); /*
																	 * 템포 파라미터 초기값
																	 * 설정
																	 */
	}

	/**
	 * Picks the part button image for mSelectedPart. 0 gets the all-parts image. 1 to 4 get the
	 * four voice images for the three listed categories and numbered images otherwise. 5 to 8 get
	 * numbered images. Values above 8 leave the background unchanged.
	 */
	public void displayPartButton() {
		switch (mSelectedPart) {
		case 0:
			if (mBtnPart != null) {
				mBtnPart.setBackgroundResource(mDrawBtnPartXml);
			}
			break;
		case 1:
			if (mStrCategoryName != null
					&& (mStrCategoryName.equals("찬송가")
							|| mStrCategoryName.equals("통일찬송가") || mStrCategoryName
								.equals("복음성가"))) {
				if (mBtnPart != null) {
					mBtnPart.setBackgroundResource(mDrawBtnPartSXml);
				}
			} else {
				if (mBtnPart != null) {
					mBtnPart.setBackgroundResource(mDrawBtnPartS1Xml);
				}
			}
			break;
		case 2:
			if (mStrCategoryName != null
					&& (mStrCategoryName.equals("찬송가")
							|| mStrCategoryName.equals("통일찬송가") || mStrCategoryName
								.equals("복음성가"))) {
				if (mBtnPart != null) {
					mBtnPart.setBackgroundResource(mDrawBtnPartAXml);
				}
			} else {
				if (mBtnPart != null) {
					mBtnPart.setBackgroundResource(mDrawBtnPartS2Xml);
				}
			}
			break;
		case 3:
			if (mStrCategoryName != null
					&& (mStrCategoryName.equals("찬송가")
							|| mStrCategoryName.equals("통일찬송가") || mStrCategoryName
								.equals("복음성가"))) {
				if (mBtnPart != null) {
					mBtnPart.setBackgroundResource(mDrawBtnPartTXml);
				}
			} else {
				if (mBtnPart != null) {
					mBtnPart.setBackgroundResource(mDrawBtnPartS3Xml);
				}
			}
			break;
		case 4:
			if (mStrCategoryName != null
					&& (mStrCategoryName.equals("찬송가")
							|| mStrCategoryName.equals("통일찬송가") || mStrCategoryName
								.equals("복음성가"))) {
				if (mBtnPart != null) {
					mBtnPart.setBackgroundResource(mDrawBtnPartBXml);
				}
			} else {
				if (mBtnPart != null) {
					mBtnPart.setBackgroundResource(mDrawBtnPartS4Xml);
				}
			}
			break;
		case 5:
			if (mBtnPart != null) {
				mBtnPart.setBackgroundResource(mDrawBtnPartS5Xml);
			}
			break;
		case 6:
			if (mBtnPart != null) {
				mBtnPart.setBackgroundResource(mDrawBtnPartS6Xml);
			}
			break;
		case 7:
			if (mBtnPart != null) {
				mBtnPart.setBackgroundResource(mDrawBtnPartS7Xml);
			}
			break;
		case 8:
			if (mBtnPart != null) {
				mBtnPart.setBackgroundResource(mDrawBtnPartS8Xml);
			}
			break;
		}
	}

	/**
	 * Builds the tempo, key and verse line. When stopped, the verse count comes from the song
	 * defaults; otherwise from the player's current setting. With tempo down 2, key 3 and 4 verses
	 * it reads tempo label then -2, key label then 3, and verse label then 4, each pair separated
	 * by two spaces.
	 */
	private void displayStatusBar() {
		if (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_STOP) {
			m_nTotalVerse = MidiPlayerMgr.get().GetMidiDefaultVerse();
		} else
			m_nTotalVerse = MidiPlayerMgr.get().OnGetTotalVerse();

		String strMidiInfo;

		if (m_nTempoType == TEMPO_DOWN) {
			strMidiInfo = String.format("%s-%d  %s%d  %s%d",
					ResourceChecker.getResString(getResources(),
							mStringMidiTempoval), m_nTempoVal, ResourceChecker
							.getResString(getResources(), mStringMidiKeyval),
					m_nKeyVal, ResourceChecker.getResString(getResources(),
							mStringMidiVerse), m_nTotalVerse);
		} else {
			strMidiInfo = String.format("%s%d  %s%d  %s%d",
					ResourceChecker.getResString(getResources(),
							mStringMidiTempoval), m_nTempoVal, ResourceChecker
							.getResString(getResources(), mStringMidiKeyval),
					m_nKeyVal, ResourceChecker.getResString(getResources(),
							mStringMidiVerse), m_nTotalVerse);
		}

		mTxtMidiInfo.setText(strMidiInfo);
	}

	/**
	 * Refreshes the status line, then sets the bookmark icon and its accessibility description
	 * from mBookMark.
	 */
	public void displayMainButton() {
		displayStatusBar();

		Resources res = getResources();
		int nStringAdd = res.getIdentifier(
				"ve_common_access_desc_midi_bookmark_add", "string",
				mPackageName);
		int nStringDel = res.getIdentifier(
				"ve_common_access_desc_midi_bookmark_del", "string",
				mPackageName);

		if (mBtnBookmark != null) {
			if (mBookMark) {
				mBtnBookmark.setBackgroundResource(mDrawBtnBookmarkCancelXml);
				mBtnBookmark.setContentDescription(ResourceChecker
						.getResString(res, nStringDel));
			} else {
				mBtnBookmark.setBackgroundResource(mDrawBtnBookmarkAddXml);
				mBtnBookmark.setContentDescription(ResourceChecker
						.getResString(res, nStringAdd));
			}
		}
	}

	/**
	 * The pause icon shows for PLAY, PLAYWAIT and TIMERSTATUS_WAVEPLAYSTART, and the play icon for
	 * every other status. With the error flag set, the button is disabled instead and its icon is
	 * left as it is.
	 */
	public void displayPlayStatus() {

		if (m_bErrorFlag) {
			if (mBtnPlay != null) {
				mBtnPlay.setEnabled(false);
			}
		} else {
			Resources res = getResources();
			int nStringPlay = res.getIdentifier(
					"ve_common_access_desc_midi_play", "string", mPackageName);
			int nStringPause = res.getIdentifier(
					"ve_common_access_desc_midi_pause", "string", mPackageName);

			if (mBtnPlay != null) {
				if ((MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_PLAY)
						|| (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_PLAYWAIT)
						|| (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_TIMERSTATUS_WAVEPLAYSTART)) {
					mBtnPlay.setBackgroundResource(mDrawBtnPauseXml);
					mBtnPlay.setContentDescription(ResourceChecker
							.getResString(res, nStringPause));
				} else {
					mBtnPlay.setBackgroundResource(mDrawBtnPlayXml);
					mBtnPlay.setContentDescription(ResourceChecker
							.getResString(res, nStringPlay));
				}
			}
		}

	}

	/**
	 * Asks the player to add or drop a verse. On result 0 the new total duration becomes the bar's
	 * max. The old position is kept by reading it before the reset and redrawing it through
	 * displayPlayTime. A nonzero result changes nothing.
	 */
	private void changeVerse(int nDiffer) {

		int nRtn = MidiPlayerMgr.get().SetOneVersePlay(nDiffer);

		if (nRtn == 0) {
			m_nTotalDuration = MidiPlayerMgr.get().GetMidiTotalDuration();
			int nSeekPosition = 0;

			if (mSeekBar != null) {
				nSeekPosition = mSeekBar.getProgress();
				mSeekBar.setMax(m_nTotalDuration);
				mSeekBar.setProgress(0);
			}
			displayPlayTime(nSeekPosition);
			displayStatusBar();

			if (nDiffer == VERSE_PLUS) {
				m_nOneVerseValue++;

				mToast.setText(new StringBuilder()
						.append(ResourceChecker.getResString(getResources(),
								mStringPlusVerse)).append(m_nOneVerseValue)
						.toString());
				mToast.show();
			} else if (nDiffer == VERSE_MINUS) {
				m_nOneVerseValue--;

				mToast.setText(new StringBuilder()
						.append(ResourceChecker.getResString(getResources(),
								mStringMinusVerse)).append(m_nOneVerseValue)
						.toString());
				mToast.show();
			}

		}
	}

	/**
	 * Cycles the part selection. Playback is stopped first and the defaults are restored, so the
	 * new part takes effect at the next setup through SetFourPart. With m_nMidiTotalStep 4 the
	 * sequence runs 0, 1, 2, 3, 4, 0.
	 */
	private void changePart() {
		if (MidiPlayerMgr.get().GetMidiPlayerStatus() != MidiPlayerMgr.MIDI_STATUS_STOP) {
			MidiPlayerMgr.get().OnMidiHardStop();
			updatePlayButtonThread();

			setDefaultInfo();
		}

		if (mSelectedPart == m_nMidiTotalStep) {
			mSelectedPart = 0;
		} else {
			mSelectedPart++;
		}
		// Part names are indexed from 0 while parts start at 1, so part 2 shows mStrArrayPart[1].
		if(mStrArrayPart != null && mSelectedPart > 0) {
			int nPart = mSelectedPart -1;
			mToast.setText(mStrArrayPart[nPart]);
			mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
				0, -100);
			mToast.show();
		}
		if (mBtnRepeat != null) {
			// The refrain is available only when all parts are playing.
			if (mIsRepeatFlag && mSelectedPart == 0) {
				mBtnRepeat.setEnabled(true);
				mBtnRepeat.setBackgroundResource(mDrawBtnRepeatNormalXml);
			} else {
				mBtnRepeat.setEnabled(false);
				mBtnRepeat.setBackgroundResource(mDrawBtnRepeatDisable);
			}
		}
		// Any single part hides the countdown and disables verse changes. Returning to all parts
		// enables the verse buttons again when the song has verses.
		switch (mSelectedPart) {
		case 0:
			mBtnPart.setBackgroundResource(mDrawBtnPartXml);

			if (m_nTotalVerse != 0) {
				if (mBtnVerseMinus != null) {
					mBtnVerseMinus.setEnabled(true);
				}
				if (mBtnVersePlus != null) {
					mBtnVersePlus.setEnabled(true);
				}
			} else {
				if (mBtnVerseMinus != null) {
					mBtnVerseMinus.setEnabled(false);
				}
				if (mBtnVersePlus != null) {
					mBtnVersePlus.setEnabled(false);
				}
			}
			break;
		case 1:
			if (mBtnPart != null) {
				if (mStrCategoryName != null
						&& (mStrCategoryName.equals("찬송가")
								|| mStrCategoryName.equals("통일찬송가") || mStrCategoryName
									.equals("복음성가"))) {
					mBtnPart.setBackgroundResource(mDrawBtnPartSXml);
				} else {
					mBtnPart.setBackgroundResource(mDrawBtnPartS1Xml);
				}
			}

			if (mMrCountLayout != null) {
				mMrCountLayout.setVisibility(View.INVISIBLE);
			}

			if (mBtnVerseMinus != null) {
				mBtnVerseMinus.setEnabled(false);
			}
			if (mBtnVersePlus != null) {
				mBtnVersePlus.setEnabled(false);
			}
			break;
		case 2:
			if (mBtnPart != null) {
				if (mStrCategoryName != null
						&& (mStrCategoryName.equals("찬송가")
								|| mStrCategoryName.equals("통일찬송가") || mStrCategoryName
									.equals("복음성가"))) {
					mBtnPart.setBackgroundResource(mDrawBtnPartAXml);
				} else {
					mBtnPart.setBackgroundResource(mDrawBtnPartS2Xml);
				}

			}
			if (mMrCountLayout != null) {
				mMrCountLayout.setVisibility(View.INVISIBLE);
			}
			if (mBtnVerseMinus != null) {
				mBtnVerseMinus.setEnabled(false);
			}
			if (mBtnVersePlus != null) {
				mBtnVersePlus.setEnabled(false);
			}
			break;
		case 3:
			if (mBtnPart != null) {
				if (mStrCategoryName != null
						&& (mStrCategoryName.equals("찬송가")
								|| mStrCategoryName.equals("통일찬송가") || mStrCategoryName
									.equals("복음성가"))) {
					mBtnPart.setBackgroundResource(mDrawBtnPartTXml);
				} else {
					mBtnPart.setBackgroundResource(mDrawBtnPartS3Xml);
				}

			}
			if (mMrCountLayout != null) {
				mMrCountLayout.setVisibility(View.INVISIBLE);
			}
			if (mBtnVerseMinus != null) {
				mBtnVerseMinus.setEnabled(false);
			}
			if (mBtnVersePlus != null) {
				mBtnVersePlus.setEnabled(false);
			}
			break;
		case 4:
			if (mBtnPart != null) {
				if (mStrCategoryName != null
						&& (mStrCategoryName.equals("찬송가")
								|| mStrCategoryName.equals("통일찬송가") || mStrCategoryName
									.equals("복음성가"))) {
					mBtnPart.setBackgroundResource(mDrawBtnPartBXml);
				} else {
					mBtnPart.setBackgroundResource(mDrawBtnPartS4Xml);
				}

			}
			if (mMrCountLayout != null) {
				mMrCountLayout.setVisibility(View.INVISIBLE);
			}

			if (mBtnVerseMinus != null) {
				mBtnVerseMinus.setEnabled(false);
			}
			if (mBtnVersePlus != null) {
				mBtnVersePlus.setEnabled(false);
			}
			break;
		case 5:
			if (mBtnPart != null) {
				mBtnPart.setBackgroundResource(mDrawBtnPartS5Xml);
			}
			if (mMrCountLayout != null) {
				mMrCountLayout.setVisibility(View.INVISIBLE);
			}

			if (mBtnVerseMinus != null) {
				mBtnVerseMinus.setEnabled(false);
			}
			if (mBtnVersePlus != null) {
				mBtnVersePlus.setEnabled(false);
			}
			break;
		case 6:
			if (mBtnPart != null) {
				mBtnPart.setBackgroundResource(mDrawBtnPartS6Xml);
			}
			if (mMrCountLayout != null) {
				mMrCountLayout.setVisibility(View.INVISIBLE);
			}

			if (mBtnVerseMinus != null) {
				mBtnVerseMinus.setEnabled(false);
			}
			if (mBtnVersePlus != null) {
				mBtnVersePlus.setEnabled(false);
			}
			break;
		case 7:

			if (mBtnPart != null) {
				mBtnPart.setBackgroundResource(mDrawBtnPartS7Xml);
			}
			if (mMrCountLayout != null) {
				mMrCountLayout.setVisibility(View.INVISIBLE);
			}

			if (mBtnVerseMinus != null) {
				mBtnVerseMinus.setEnabled(false);
			}
			if (mBtnVersePlus != null) {
				mBtnVersePlus.setEnabled(false);
			}
			break;
		case 8:
			if (mBtnPart != null) {
				mBtnPart.setBackgroundResource(mDrawBtnPartS8Xml);
			}
			if (mMrCountLayout != null) {
				mMrCountLayout.setVisibility(View.INVISIBLE);
			}
			if (mBtnVerseMinus != null) {
				mBtnVerseMinus.setEnabled(false);
			}
			if (mBtnVersePlus != null) {
				mBtnVersePlus.setEnabled(false);
			}
			break;
		}
	}

	/**
	 * Moves the key one step, clamps it to -7..7 and redraws the status line; the caller tells the
	 * player.
	 */
	private void changeKey(int nType) {

		if (nType == KEY_UP) {
			m_nKeyVal++;
		} else if (nType == KEY_DOWN) {
			m_nKeyVal--;
		}

		if (m_nKeyVal > 7)
			m_nKeyVal = 7;
		else if (m_nKeyVal < -7) {
			m_nKeyVal = -7;
		}
		displayStatusBar();
	}

	/**
	 * Tempo is a direction plus a step count. From normal, the first press sets the direction and
	 * step 1. Pressing the same direction adds a step; pressing the other removes one, and
	 * reaching 0 returns to normal with no correction. Example: normal, down, down gives
	 * TEMPO_DOWN 2 and -110; a following up gives TEMPO_DOWN 1 and -50.
	 */
	private void changeTempo(int nType) {
		if (m_nTempoType == TEMPO_DEFUALT) {
			m_nTempoType = nType;
			m_nTempoVal++;
		} else if (m_nTempoType == TEMPO_DOWN) {
			if (nType == TEMPO_DOWN)
				m_nTempoVal++;
			else {
				m_nTempoVal--;
				if (m_nTempoVal == 0) {
					m_nTempoType = TEMPO_DEFUALT;
					mCorrectionTime = 0;
				}

				else
					m_nTempoType = TEMPO_DOWN;

			}
		} else if (m_nTempoType == TEMPO_UP) {
			if (nType == TEMPO_UP)
				m_nTempoVal++;
			else {
				m_nTempoVal--;
				if (m_nTempoVal == 0) {
					m_nTempoType = TEMPO_DEFUALT;
					mCorrectionTime = 0;
				}

				else
					m_nTempoType = TEMPO_UP;
			}
		}

		// Caps the step at 3. Each step then maps to a correction time that the timer adds per
		// tick.
		if (m_nTempoVal > 3)
			m_nTempoVal = 3;

		if (m_nTempoType == TEMPO_DOWN) {
			if (m_nTempoVal == 1) {
				mCorrectionTime = -50;
			} else if (m_nTempoVal == 2) {
				mCorrectionTime = -110;
			} else if (m_nTempoVal == 3) {
				mCorrectionTime = -180;
			}
		} else if (m_nTempoType == TEMPO_UP) {
			if (m_nTempoVal == 1) {
				mCorrectionTime = 50;
			} else if (m_nTempoVal == 2) {
				mCorrectionTime = 110;
			} else if (m_nTempoVal == 3) {
				mCorrectionTime = 180;
			}
		}

		displayStatusBar();
	}

	/**
	 * Toggles the refrain flag and asks the player. A nonzero result flips it back, so the icon
	 * matches what the player accepted.
	 */
	private void changeRefrainStatus() {
		mRefrainVal = 1 - mRefrainVal;
		int nRet = MidiPlayerMgr.get().OnSetChorus(mRefrainVal);
		if (nRet != 0)
			mRefrainVal = 1 - mRefrainVal;

		if (mBtnRepeat != null) {
			if (mRefrainVal == 0)
				mBtnRepeat.setBackgroundResource(mDrawBtnRepeatNormalXml);
			else
				mBtnRepeat.setBackgroundResource(mDrawbleBtnRepeatPressXml);
		}
	}

	/**
	 * Shows a confirmation dialog and returns true at once; all deletion happens in the OK
	 * handler.
	 */
	private boolean deleteMidi() {

		new AlertDialog.Builder(this)
				.setTitle(
						ResourceChecker.getResString(getResources(),
								mStringDeleteQuestion))
				.setPositiveButton(
						ResourceChecker.getResString(getResources(), mStringOK),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Deletion needs a content number and a non-empty page number;
								// otherwise an error toast is shown.
								if (mCurContentsNo != null
										&& mStrPageNo.length() >= 1) {

									String strQuery;

									// The page table is chosen by content type, as in
									// getMidiFileInfo. The page row, the MIDI file and the
									// downloaded score image are removed first. Any failure there
									// shows an error and keeps the screen open.
									if (mContentsType == 11) {
										strQuery = "DELETE FROM VMRCMDPG_T WHERE contents_no = ? AND page_id = ? ";
									} else {
										strQuery = "DELETE FROM VMRCFLPG_T WHERE contents_no = ? AND page_id = ? ";
									}
									String[] strArg = { mCurContentsNo,
											mStrPageId };

									try {
										DatabaseHelper.getInstance(
												getApplicationContext()).delete(
												strQuery, strArg);
										if (mStrMidiPath != null) {
											FileManager.deleteFile(mStrMidiPath);
										}

										String strDelGifPath = mStrRootPath
												+ "/" + mStrMusicNotePath;
										File file = new File(strDelGifPath);
										if (file.exists()) {
											FileManager
													.deleteFile(strDelGifPath);
										}
									} catch (Exception e) {
										Toast.makeText(
												ChantMidiPlayActivity.this,
												ResourceChecker
														.getResString(
																getResources(),
																mStringMidifileDelFail),
												Toast.LENGTH_LONG).show();
										Log.e(TAG, "" + e.getMessage());

										return;
									}

									// When no page rows remain for the content, the parent content
									// row is removed too.
									Cursor mCursor = null;

									if (mContentsType == 11) {
										strQuery = "SELECT COUNT(*) tot_cnt FROM VMRCMDPG_T WHERE contents_no = ? ";
									} else {
										strQuery = "SELECT COUNT(*) tot_cnt FROM VMRCFLPG_T WHERE contents_no = ? ";
									}

									try {
										mCursor = DatabaseHelper
												.getInstance(
														getApplicationContext())
												.rawQuery(
														strQuery,
														new String[] { mCurContentsNo });

										if (mCursor != null
												&& mCursor.getCount() > 0) {
											int nCount = mCursor
													.getInt(mCursor
															.getColumnIndex("tot_cnt"));

											if (nCount == 0) {
												DatabaseHelper
														.getInstance(
																getApplicationContext())
														.delete(
																"DELETE FROM VMRCONTM_T WHERE contents_no = ? ;",
																new String[] { mCurContentsNo });

												if (mStrMidiPath != null) {
													File fPath = new File(
															mStrMidiPath);
													String strDir = fPath
															.getParent();

													if (strDir != null) {
														File fDir = new File(
																strDir);
														String dirName = fDir
																.getName();
														if (dirName != null) {
															if (dirName
																	.equals(mStrMidiPath)) {
																FileManager
																		.deleteDir(strDir);
															}
														}
													}
												}

											}
										}

									} catch (Exception e) {
										if (mCursor != null) {
											mCursor.close();
										}

										Toast.makeText(
												ChantMidiPlayActivity.this,
												ResourceChecker
														.getResString(
																getResources(),
																mStringMidifileDelFail),
												Toast.LENGTH_LONG).show();
										Log.e(TAG, "" + e.getMessage());
										return;
									} finally {
										if (mCursor != null) {
											mCursor.close();
										}
									}

									// The bookmark row is removed only when one was found. An
									// error here is printed and does not stop the delete.
									if (mBookMark) {
										String[] strArg1 = { mCurContentsNo,
												mStrPageId, "0" };
										strQuery = "DELETE FROM VMRBMARK_T WHERE contents_no = ? AND page_id = ? AND file_offset = ?;";

										try {
											DatabaseHelper.getInstance(
													getApplicationContext())
													.delete(strQuery, strArg1);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									// For this category the content's total_page is rewritten to
									// the remaining page count. A failed update shows an error and
									// keeps the screen open.
									if (mStrCategoryName != null
											&& mStrCategoryName
													.equals("파트연습")) {

										String strCount = null;
										String strArg1[] = { mCurContentsNo };

										strQuery = "SELECT COUNT(*) tot_cnt FROM VMRCMDPG_T WHERE contents_no = ? ";
										mCursor = DatabaseHelper.getInstance(
												getApplicationContext())
												.rawQuery(strQuery, strArg1);

										if (mCursor != null
												&& mCursor.getCount() > 0) {
											strCount = mCursor
													.getString(mCursor
															.getColumnIndex("tot_cnt"));
										}
										if (mCursor != null) {
											mCursor.close();
										}

										String strArg2[] = { strCount,
												mCurContentsNo };
										strQuery = "UPDATE VMRCONTM_T SET total_page = ? WHERE contents_no = ? ;";

										boolean bSuccess = DatabaseHelper
												.getInstance(
														getApplicationContext())
												.update(strQuery, strArg2);

										if (!bSuccess) {
											Toast.makeText(
													ChantMidiPlayActivity.this,
													ResourceChecker
															.getResString(
																	getResources(),
																	mStringMidifileDelFail),
													Toast.LENGTH_LONG).show();

											return;
										}

									}

									// A completed delete closes the screen.
									finish();
								} else {

									Toast.makeText(
											ChantMidiPlayActivity.this,
											ResourceChecker.getResString(
													getResources(),
													mStringMidifileDelFail),
											Toast.LENGTH_LONG).show();
								}
							}
						})
				.setNegativeButton(
						ResourceChecker.getResString(getResources(),
								mStringCancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();

		return true;
	}

	/**
	 * Toggles the bookmark for this page at file_offset "0". The flag and icon change along with
	 * an INSERT or DELETE. A new mark_no is one above the current maximum, or 1 in an empty table,
	 * and ins_dt is local time as yyyyMMddHHmmss. Exceptions are only logged.
	 */
	protected void setBookMark() {

		try {

			if (mBookMark == false) {

				mBookMark = true;
				String strQuery = "INSERT INTO VMRBMARK_T ( mark_no, contents_no, page_id, file_offset, ins_dt ) VALUES ("
						+ "    (SELECT IFNULL ( MAX( mark_no )+1, 1 ) FROM VMRBMARK_T), "
						+ "   ?, ?, ?, strftime('%Y%m%d%H%M%S','now','localtime') );";
				String[] strArg = { mCurContentsNo, mStrPageId, "0" };
				DatabaseHelper.getInstance(getApplicationContext()).insert(
						strQuery, strArg);

				if (mBtnBookmark != null) {
					mBtnBookmark.setBackgroundResource(mDrawBtnBookmarkCancelXml);
				}

				mToast.setText(ResourceChecker.getResString(getResources(),
						mStringAddBookmark));
				mToast.show();

			} else {
				mBookMark = false;

				String strArg[] = { mCurContentsNo, mStrPageId, "0" };
				String strQuery = "DELETE FROM VMRBMARK_T WHERE contents_no = ? AND page_id = ? AND file_offset = ?;";
				DatabaseHelper.getInstance(getApplicationContext()).delete(
						strQuery, strArg);

				if (mBtnBookmark != null) {
					mBtnBookmark.setBackgroundResource(mDrawBtnBookmarkAddXml);
				}

				mToast.setText(ResourceChecker.getResString(getResources(),
						mStringDelBookmark));
				mToast.show();
			}

		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}

	}

	/**
	 * Formats elapsed and remaining time and drives the countdown before the song body. Seconds
	 * round up when the remainder is over 500 ms. At 65600 ms of 120000, elapsed shows 1:06 and
	 * remaining -0:54, from 54400 ms. With a body start of 5000 and position 1200, the countdown
	 * shows 4, since 3800 ms rounds up.
	 */
	public void displayPlayTime(int nCurrTime) {

		int nMrRemainTime = mMrMidiTime - nCurrTime;

		int nMrReSec = nMrRemainTime / 1000;
		int nMrReMillis = nMrRemainTime % 1000;

		if (nMrReMillis > 500)
			nMrReSec++;

		// A positive remainder arms the countdown again, so seeking back before the body start
		// brings it back.
		if (nMrReMillis > 0) {
			mIsMrMidiTime = true;
		}
		
		int nRemainTime = m_nTotalDuration - nCurrTime;

		int nCurSec = nCurrTime / 1000;
		int nCurMin;
		int nCurMillis = nCurrTime % 1000;

		if (nCurMillis > 500)
			nCurSec++;

		nCurMin = nCurSec / 60;
		nCurSec = nCurSec % 60;

		int nReSec = nRemainTime / 1000;
		int nReMin;
		int nReMillis = nRemainTime % 1000;

		if (nReMillis > 500)
			nReSec++;

		nReMin = nReSec / 60;
		nReSec = nReSec % 60;

		String strRemain = String.format("-%d:%02d", nReMin, nReSec);

		if (mTxtRemainDuration != null) {
			mTxtRemainDuration.setText(strRemain);
		}

		strRemain = String.format("%d:%02d ", nCurMin, nCurSec);

		if (mTxtCurDuration != null) {
			mTxtCurDuration.setText(strRemain);
		}

		if (mIsMrMidiTime == true) {
			// Java integer division truncates toward zero, so the count reaches -1 and hides only
			// once the position is at least one second past the body start.
			if (nMrReSec < 0) {
				if (mMrCountLayout != null) {
					mMrCountLayout.setVisibility(View.INVISIBLE);
				}
				mIsMrMidiTime = false;
				mIsTextMr = false;

			} else if (nCurrTime != 0 && nMrReSec >= 0) {
				if (mMrCountLayout != null) {
					mMrCountLayout.setVisibility(View.VISIBLE);
				}
				mIsTextMr = true;

				if (mMrCountLayout.getVisibility() != View.VISIBLE
						&& mPlayCtrlLayout.getVisibility() == View.VISIBLE) {
					mMrCountLayout.setVisibility(View.VISIBLE);
				}

				if (mTextMrConunt != null) {
					mTextMrConunt.setText("" + nMrReSec);
				}
			}
		}

		// The seek thumb follows every redraw, which is how changeVerse restores the old position.
		mSeekBar.setProgress(nCurrTime);
	}

	/**
	 * Toggles between the control view and the score view. Hiding fades both panels out and lets
	 * the score zoom and move. Showing fades them back in, locks the image, and restores the
	 * countdown when it is hidden and mIsTextMr is set.
	 */
	private void displayLayoutAnimation() {
		// Animations are loaded on first use and kept until release.
		if (manialphtrans == null) {
			manialphtrans = AnimationUtils.loadAnimation(this, mAniAlphatrans);
		}
		if (manialphopa == null) {
			manialphopa = AnimationUtils.loadAnimation(this, mAniAlphaopa);
		}

		if (!m_bTouchFlag) {
			if (mPlaySeekLayout != null) {
				mPlaySeekLayout.startAnimation(manialphtrans);
				mPlaySeekLayout.setVisibility(View.INVISIBLE);
			}
			if (mPlayCtrlLayout != null) {
				mPlayCtrlLayout.startAnimation(manialphtrans);
				mPlayCtrlLayout.setVisibility(View.INVISIBLE);
			}

			mImgBtnMusicnoteOnOff.setBackgroundResource(mDrawbleImgMusicnoteOffXml);
			mImageZoomToMove.setTouchSetting(true, true);
			m_bTouchFlag = true;
		} else {

			if (mPlaySeekLayout != null) {
				mPlaySeekLayout.startAnimation(manialphopa);
				mPlaySeekLayout.setVisibility(View.VISIBLE);
			}
			if (mPlayCtrlLayout != null) {
				mPlayCtrlLayout.startAnimation(manialphopa);
				mPlayCtrlLayout.setVisibility(View.VISIBLE);
			}
			mImgBtnMusicnoteOnOff.setBackgroundResource(mDrawbleImgMusicnoteOnXml);
			mImageZoomToMove.setTouchSetting(false, false);

			boolean isMrCount = mMrCountLayout.getVisibility() == View.VISIBLE ? false
					: true;

			if (isMrCount == mIsTextMr) {
				mMrCountLayout.startAnimation(manialphopa);
				mMrCountLayout.setVisibility(View.VISIBLE);
			}

			m_bTouchFlag = false;
		}

	}

	/**
	 * Refreshes the play icon for the same statuses as displayPlayStatus, without content
	 * descriptions, and resets the time labels to 0. The work runs through runOnUiThread, so it
	 * can be called from any thread.
	 */
	public void updatePlayButtonThread() {
		Runnable runnable = new Runnable() {
			public void run() {
				if (m_bErrorFlag) {
					if (mBtnPlay != null) {
						mBtnPlay.setEnabled(false);
					}
				} else {
					if (mBtnPlay != null) {
						if ((MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_PLAY)
								|| (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_PLAYWAIT)
								|| (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_TIMERSTATUS_WAVEPLAYSTART)) {
							mBtnPlay.setBackgroundResource(mDrawBtnPauseXml);
						} else {
							mBtnPlay.setBackgroundResource(mDrawBtnPlayXml);
						}
					}
				}
				displayPlayTime(0);
			}
		};
		runOnUiThread(runnable);
	}

	/**
	 * Restores the stopped-state view: verse counter 0, default verse count and duration, an
	 * unpressed repeat icon when the song has a refrain, time 0 and the status line. The verse
	 * count here comes from the defaults whatever the player status.
	 */
	private void setDefaultInfo() {

		m_nOneVerseValue = 0;
		m_nTotalVerse = MidiPlayerMgr.get().GetMidiDefaultVerse();

		m_nTotalDuration = MidiPlayerMgr.get().GetMidiDefaultDuration();

		if ((m_nOptVal & 4) == 4) {
			mBtnRepeat.setBackgroundResource(mDrawBtnRepeatNormalXml);
		}

		displayPlayTime(0);

		String strMidiInfo;

		if (m_nTempoType == TEMPO_DOWN) {
			strMidiInfo = String.format("%s-%d  %s%d  %s%d",
					ResourceChecker.getResString(getResources(),
							mStringMidiTempoval), m_nTempoVal, ResourceChecker
							.getResString(getResources(), mStringMidiKeyval),
					m_nKeyVal, ResourceChecker.getResString(getResources(),
							mStringMidiVerse), m_nTotalVerse);
		} else {
			strMidiInfo = String.format("%s%d  %s%d  %s%d",
					ResourceChecker.getResString(getResources(),
							mStringMidiTempoval), m_nTempoVal, ResourceChecker
							.getResString(getResources(), mStringMidiKeyval),
					m_nKeyVal, ResourceChecker.getResString(getResources(),
							mStringMidiVerse), m_nTotalVerse);
		}

		mTxtMidiInfo.setText(strMidiInfo);
	}

	/**
	 * Starts a 500 ms polling timer after a 300 ms delay. The task and the timer are each created
	 * only when null, so a second call while running schedules nothing. Returns false if
	 * scheduling throws.
	 */
	public boolean setTimer() {
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					updateSeekBarThread();
				}
			};
		}

		boolean bRtn = true;

		try {
			if (mTimer == null) {
				mTimer = new Timer();
				mTimer.schedule(mTimerTask, 300, 500);
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			bRtn = false;
		}

		return bRtn;
	}

	/**
	 * Called on the timer thread. The real work is posted to mHandler, so each status check and
	 * view change happens on the main thread.
	 */
	protected void updateSeekBarThread() {
		Runnable updater = new Runnable() {
			public void run() {
				// A stopped player ends polling. Timer and task are dropped so setTimer can start
				// fresh on the next play.
				if (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_STOP) {
					if (mTimerTask != null) {
						mTimerTask.cancel();
						mTimerTask = null;
					}

					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
				}

				// Each remaining branch handles a status the player leaves for the screen to act
				// on: start the wave output, finish a stop, carry out a deferred pause or resume,
				// or confirm the chorus start.
				if (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_TIMERSTATUS_WAVEPLAYSTART) {
					MidiPlayerMgr.get().OnMidiWavePlay(mBuffCount);
					int nCurrTime = MidiPlayerMgr.get().GetCurrentMidiTime();

					if (nCurrTime > m_nTotalDuration)
						nCurrTime = m_nTotalDuration;

					displayPlayTime(nCurrTime);
					displayPlayStatus();

					if (m_nKeyTempoClickFlag == 1) {
						m_nKeyTempoClickFlag = 0;
					}

				} else if (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_TIMERSTATUS_WAVESTOPSTART) {
					MidiPlayerMgr.get().OnMidiHardStop();
					updatePlayButtonThread();
					setDefaultInfo();

					if (m_nKeyTempoClickFlag == 1) {
						m_nKeyTempoClickFlag = 0;
					}

				} else if (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_DOWAITPAUSESTART) {

					if (mBtnPlay != null) {
						mBtnPlay.setEnabled(false);
					}
					MidiPlayerMgr.get().OnDoWaitPause();

				} else if (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_DOWAITRESUMESTART) {

					int nTime = MidiPlayerMgr.get().GetCurrentMidiTime();
					displayPlayTime(nTime);

					if (mBtnPlay != null) {
						mBtnPlay.setEnabled(true);
					}

					MidiPlayerMgr.get().OnDoWaitResume(mBuffCount);

					if (m_nKeyTempoClickFlag == 1) {
						m_nKeyTempoClickFlag = 0;
					}

				} else if (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_CHORUSPLAYSTART) {

					if (mBtnRepeat != null) {
						mBtnRepeat.setBackgroundResource(mDrawBtnRepeatNormalXml);
					}
					mRefrainVal = 0;
					int nTime = MidiPlayerMgr.get().GetChorusDuration();
					displayPlayTime(nTime);
					MidiPlayerMgr.get().SetMidiPlayerStatus(MidiPlayerMgr.MIDI_STATUS_PLAY);

				} else if (MidiPlayerMgr.get().GetMidiPlayerStatus() == MidiPlayerMgr.MIDI_STATUS_PLAY
						&& m_bMidiWaveStartFlag == true
						&& m_bSeekPlayBarClick == false) {
					int nCurrTime = mSeekBar.getProgress() + 500
							+ mCorrectionTime;
					if (nCurrTime > m_nTotalDuration)
						nCurrTime = m_nTotalDuration;

					displayPlayTime(nCurrTime);
				}
			}
		};
		mHandler.post(updater);
	}

	/**
	 * Drops the MIDI bytes, stops the timer, recycles the bitmap, clears the handler and
	 * animations, and resets the error flag.
	 */
	private void release() {

		if (mMidiDataArray != null) {
			mMidiDataArray = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}

		if (mHandler != null) {
			mHandler = null;
		}

		if (manialphtrans != null) {
			manialphtrans = null;
		}

		if (manialphopa != null) {
			manialphopa = null;
		}

		m_bErrorFlag = false;

	}

	/**
	 * Shows the score image from internal storage when mStrMusicNotePath names an existing file
	 * that decodes. An empty path or a missing file gets the default background. A file that fails
	 * to decode is also deleted, so a later download can replace it.
	 */
	public void drawMusicNote() {
		if (mStrMusicNotePath == null || mStrMusicNotePath.length() == 0) {
			drawDefaultBackground();
			return;
		}

		String strNotePath = mStrRootPath + "/" + mStrMusicNotePath;

		// isMusicNote also creates the missing parent directories, ready for a download.
		if (isMusicNote(strNotePath)) {
			if (loadBitmap(mStrMusicNotePath)) {
				mImageZoomToMove.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				mImageZoomToMove.setImageBitmap(mBitmap);
				mLinearImgViewMusicNote.addView(mImageZoomToMove);
				mLinearImgViewMusicNote.setBackgroundColor(Color.WHITE);

				if (mBtnNoteDown != null) {
					mBtnNoteDown.setVisibility(View.INVISIBLE);
				}

				if (mTxtPageTitle != null) {
					mTxtPageTitle.setVisibility(View.INVISIBLE);
				}
				mIsMusicNote = true;
			} else {
				drawDefaultBackground();
				FileManager.deleteFile(mStrRootPath + "/" + mStrMusicNotePath);
			}
		} else {
			drawDefaultBackground();
		}
	}

	/**
	 * Decodes contentsNo/pageNo.gif from the expansion zip chosen by
	 * DefineCode.EXPANSION_FILE_CODE into the zoom view; an IOException is printed and the view is
	 * left as it was.
	 */
	private void expansionMusicNote() {
		try {
			ZipResourceFile expansionFile = APKExpansionSupport
					.getAPKExpansionZipFile(getApplication(), DefineCode.EXPANSION_FILE_CODE, 0);
			InputStream fileStream = expansionFile.getInputStream(mCurContentsNo + "/" + mStrPageNo + ".gif");

			mBitmap = BitmapFactory.decodeStream(fileStream);
			mImageZoomToMove.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			mImageZoomToMove.setImageBitmap(mBitmap);
			mLinearImgViewMusicNote.addView(mImageZoomToMove);
			mLinearImgViewMusicNote.setBackgroundColor(Color.WHITE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the default background with a text title. The page name stands alone for the part
	 * category; chant type 1 puts the number with a fixed suffix before the name; other pages use
	 * a dot, so page 12 named X becomes "12. X". The download button is shown for chant type 1 or
	 * a physical title in GOSPELLOGICALNAME, and hidden otherwise.
	 */
	public void drawDefaultBackground() {

		if (mLinearImgViewMusicNote != null) {
			mLinearImgViewMusicNote.setBackgroundResource(mDrawBgGospel);
		}

		String strTitleName = "";
		if ("파트연습".equals(mStrCategoryName)) {
			strTitleName = mStrPageName;
		} else {
			if (mChantType == 1) {
				strTitleName = mStrPageNo + "장 " + mStrPageName;
			} else
				strTitleName = mStrPageNo + ". " + mStrPageName;
		}

		if (mTxtPageTitle != null) {
			mTxtPageTitle.setText(strTitleName);
			mTxtPageTitle.setVisibility(View.VISIBLE);
			mTxtPageTitle.setPaintFlags(mTxtPageTitle.getPaintFlags()
					| (Paint.FAKE_BOLD_TEXT_FLAG));
		}

		if (mBtnNoteDown != null) {
			if (mChantType != 1
					&& !mStrPhysicalTitle.equals(GOSPELLOGICALNAME[0])
					&& !mStrPhysicalTitle.equals(GOSPELLOGICALNAME[1])) {
				mBtnNoteDown.setVisibility(View.GONE);
			} else {
				mBtnNoteDown.setVisibility(View.VISIBLE);
			}
		}

		mIsMusicNote = false;
	}

	/**
	 * Downloads only when a network is available, and draws the score at once on success. Both
	 * failure paths offer a retry dialog that calls this method again.
	 */
	public void downloadMusicNote() {
		if (checkNetwork()) {
			if (ftpDownload(getRemoteMusicNotePath())) {
				drawMusicNote();
			}
		}
	}

	/**
	 * Chant type 1 downloads the same relative path it stores locally. Every other page uses the
	 * gospel folder with the page number as the file name, for example gospel/1/12.gif.
	 */
	public String getRemoteMusicNotePath() {
		String strPath;

		if (mChantType == 1)
			strPath = mStrMusicNotePath;
		else if (mStrLogicalTitle.equals(GOSPELLOGICALNAME[0]) || mStrLogicalTitle.equals(GOSPELLOGICALNAME[1]))
			strPath = "gospel/" + "1" + "/" + mStrPageNo + ".gif";
		else
			strPath = "gospel/" + "1" + "/" + mStrPageNo + ".gif";

		return strPath;
	}

	/**
	 * Decodes only when no bitmap is held, and returns true in every case.
	 */
	public boolean loadBitmapFromRes(int rid) {
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeResource(getResources(), rid);
		}
		return true;
	}

	/**
	 * Decodes a file under the internal directory into mBitmap. Returns false for an empty name,
	 * an open or read error, or data that does not decode.
	 */
	public boolean loadBitmap(String strFileName) {
		boolean bRet = true;
		if (strFileName.length() == 0) {
			return bRet = false;
		} else {
			try {

				InputStream InS = (InputStream) new FileInputStream(
						mStrRootPath + "/" + strFileName);
				if (InS == null) {
					return bRet = false;
				}

				mBitmap = BitmapFactory.decodeStream(InS);

				if (mBitmap == null) {
					bRet = false;
				}
				InS.close();
			} catch (Exception ex) {
				bRet = false;
				Log.e(TAG, "" + ex.getMessage());
			}
		}
		return bRet;
	}

	/**
	 * Returns whether the file exists. When it does not, the parent directories are created so
	 * that a download can write there.
	 */
	public boolean isMusicNote(String strPath) {

		boolean bRtn = false;

		File file = new File(strPath);

		if (file != null) {
			if (file.exists()) {
				bRtn = true;
			} else {
				String toPath = file.getParent();

				try {
					File fToPath = new File(toPath);
					fToPath.mkdirs();
				} catch (SecurityException e) {
					Log.e(TAG, "" + e.getMessage());
				}

			}
		}

		return bRtn;
	}

	/**
	 * With no network, a dialog offers retry, which calls downloadMusicNote again, or cancel. The
	 * return value tells the caller whether to go ahead.
	 */
	public boolean checkNetwork() {
		boolean bAvailable = NetworkUtil.isNetworkAvailable(this
				.getApplicationContext());

		if (!bAvailable) {
			new AlertDialog.Builder(this)
					.setTitle(
							ResourceChecker.getResString(getResources(),
									mStringAttention))
					.setMessage(
							ResourceChecker.getResString(getResources(),
									mStringNetworkMessage))
					.setPositiveButton(
							ResourceChecker.getResString(getResources(),
									mStringRetry),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									downloadMusicNote();
								}
							})
					.setNegativeButton(
							ResourceChecker.getResString(getResources(),
									mStringCancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							}).show();

		}
		return bAvailable;
	}

	/**
	 * Splits the remote path into a directory and a file name, then downloads into the local score
	 * path under the internal directory while a wait dialog runs. On failure a retry dialog is
	 * shown. A path that names a local directory returns false without any download.
	 */
	public boolean ftpDownload(String fileName) {
		boolean bRtn = true;
		File fFile = new File(fileName);

		if (fFile.isDirectory()) {
			bRtn = false;
		} else {
			String strServerPath = fFile.getParent();
			String strServerFile = fFile.getName();

			WaitDlg waitDlg = new WaitDlg(ChantMidiPlayActivity.this, "다운로드 중...",
					ResourceChecker.getResString(getResources(),
							mStringMusicNoteDnMsg));
			waitDlg.start();

			FtpClient ftp = new FtpClient("files.example", 21, "ftp_user",
					"FTP_PASSWORD");

			// The result of asyncDownload decides success, and the wait dialog is stopped either
			// way.
			bRtn = ftp.asyncDownload(strServerPath, strServerFile, mStrRootPath
					+ "/" + mStrMusicNotePath, 3000L);

			if (waitDlg != null) {
				waitDlg.stopProgress();
			}

			if (!bRtn) {
				new AlertDialog.Builder(this)
						.setTitle(
								ResourceChecker.getResString(getResources(),
										mStringAttention))
						.setMessage(
								ResourceChecker.getResString(getResources(),
										mStringNetworkMessage))
						.setPositiveButton(
								ResourceChecker.getResString(getResources(),
										mStringRetry),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										downloadMusicNote();
									}
								})
						.setNegativeButton(
								ResourceChecker.getResString(getResources(),
										mStringCancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								}).show();

			}
		}

		return bRtn;
	}

	/**
	 * Redraws the status line and the bookmark icon without touching the content descriptions.
	 */
	private void showCtlLand() {
		displayStatusBar();

		if (mBtnBookmark != null) {
			if (mBookMark) {
				mBtnBookmark.setBackgroundResource(mDrawBtnBookmarkCancelXml);
			} else {
				mBtnBookmark.setBackgroundResource(mDrawBtnBookmarkAddXml);
			}

		}
	}

	/**
	 * Turns the measured size into a buffer count: the long is cast to int, divided by 185, and
	 * then raised by half when above 1, or set to 2 otherwise. 1000 gives 5 then 7; 370 gives 2
	 * then 3; 300 gives 1, so 2. The measuring output is torn down, the progress dialog cancelled,
	 * the count stored for later launches, and MyHandler triggered.
	 */
	@Override
	public void onMidiSamplingWave(long nBuffSizes) {
		int nBuffCount = (int) nBuffSizes / 185;
		if (nBuffCount > 1) {
			nBuffCount = nBuffCount + nBuffCount / 2;
		} else {
			nBuffCount = 2;
		}

		if (mMidiSamplingWaveOut != null) {
			mMidiSamplingWaveOut.stop();
			mMidiSamplingWaveOut.release();
			mMidiSamplingWaveOut = null;
		}

		if (mProgressTask != null) {
			if (mProgressTask != null) {
				mProgressTask.cancel(true);
			}
		}

		SharedPreferences prefsMidiSampling = getSharedPreferences(
				PREF_MIDI_SAMPLING, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsMidiSampling.edit();
		editor.putInt(PREF_MIDI_SAMPLING, nBuffCount);
		editor.commit();
		Log.e(TAG, "BuffCount : " + nBuffCount);

		mBuffCount = nBuffCount;
		Message msg = mMyHandler.obtainMessage();
		mMyHandler.sendMessage(msg);
	}

	/**
	 * Runs on the main thread's looper, because it is created in onCreate; both startup paths end
	 * here.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {

			// Without page info only an error toast is shown, and playback stays blocked.
			if (mMidiFileInfo) {

				// Type 1 loads the MIDI from assets and derives the score path. Contents 99 uses
				// contents/99/<page>.gif; others swap .mid for .gif in the MIDI path, so
				// a/b/12.mid becomes a/b/12.gif.
				if (mChantType == 1) {
					if (!loadMidiData(mStrMidiPath, 1)) {
						Toast.makeText(
								ChantMidiPlayActivity.this,
								ResourceChecker.getResString(getResources(),
										mStringMidifileNotFound),
								Toast.LENGTH_SHORT).show();
						m_bErrorFlag = true;
					}

					if (mCurContentsNo.compareTo("99") == 0) {
						mStrMusicNotePath = "contents/" + mCurContentsNo + "/"
								+ mStrPageNo + ".gif";
					} else {
						mStrMusicNotePath = mStrMidiPath.replaceAll(".mid",
								".gif");
					}

					String ExpPath = null;
					if (ExpPath != null && isMusicNote(ExpPath)) {
						expansionMusicNote();
					} else {
						drawMusicNote();
					}

				} else {
					// Other types load the MIDI from a file path, look for the score under
					// contents/<contents>/<page>.gif, and show the delete button.
					if (!loadMidiData(mStrMidiPath, 2)) {
						Toast.makeText(
								ChantMidiPlayActivity.this,
								ResourceChecker.getResString(getResources(),
										mStringMidifileNotFound),
								Toast.LENGTH_SHORT).show();
						m_bErrorFlag = true;
					}

					mStrMusicNotePath = "contents/" + mCurContentsNo + "/"
							+ mStrPageNo + ".gif";
					drawMusicNote();
					if (mBtnDelete != null) {
						mBtnDelete.setVisibility(View.VISIBLE);
					}
				}
			} else {
				Toast.makeText(
						ChantMidiPlayActivity.this,
						ResourceChecker.getResString(getResources(),
								mStringMidifileInfoError), Toast.LENGTH_SHORT)
						.show();
				m_bErrorFlag = true;
			}

			// playMidi(0) sets up the player without starting it; playback waits for the play
			// button.
			if (m_bErrorFlag == false) {
				playMidi(0);
			}
		}
	}
}
