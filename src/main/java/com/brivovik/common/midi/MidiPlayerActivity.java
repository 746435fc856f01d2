/*
 * Declares the state of a BaseActivity subclass that holds MIDI data: integer ids, a play Button,
 * two SeekBars, two duration TextViews, a Timer and TimerTask, a Handler, a MidiWaveOut, a
 * WaitDlg, AudioManager references and playback flags. MidiPlayerMgr keeps a reference to it
 * through SetMidiActivity and writes m_bMidiWaveStartFlag directly.
 */
package com.brivovik.common.midi;

import android.media.AudioManager;
import android.os.Handler;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.util.TitleBarInfo;
import com.brivovik.common.widget.WaitDlg;

import java.util.Timer;
import java.util.TimerTask;

public class MidiPlayerActivity extends BaseActivity
{
	private static final String TAG = MidiPlayerActivity.class.getName();
	
	private int mStringMidiPlaybackScreen;
	private int mStringMidi_maintitle;
	private int mStringMidi_gminstall_err;
	private int mStringMidifile_notfound;
	private int mStringMidi_parseinit_err;
	private int mStringMidifile_infoerror;
	private int mStringMidi_nomififile_err;
	private int mStringMidiSetupMsg;

	private int mIdSeekslider;
	private int mDrawBtn_pause;
	private int mDrawBtn_play;
	private int mIdPlaybtn;
	private int mIdPassduration;
	private int mIdRemainduration;
	private int mIdVolslider;
	private int mDrawBtn_play_dis;

	private TitleBarInfo mTitleBarInfo = null;
	private String mCurContentsNo, mCurPage;

	public String mStrRootPath = null;
	
	
	private Button PlayBtn;

	private int m_nTotalDuration = 0;

	private  boolean m_bErrorFlag = false;
	/**
	 * MidiPlayerMgr sets this true once wave output starts playing in OnMidiWavePlay or
	 * OnDoWaitResume, and false on stops, seeks and OnDoWaitPause.
	 */
	public   boolean m_bMidiWaveStartFlag = false;
	public   boolean m_bMidiInit          = false;
	public   boolean m_bSeekPlayBarClick  = false;
	
	private int m_nMidiDataSize = 0;
	private byte[] m_szMidiData = null;
	
	private String mstrMidiCurrPath = "";
	private String mstrPageName     = "";
	private String mstrLogicalName  = "";

	private SeekBar seekPlay;
	private SeekBar seekVolumn;
	
	private TextView currDuraion;
	private TextView remainDuraion;

	

	public Timer  m_timer  = null; 

	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the activity.
	 */
	private final Handler handler = new Handler();
	
	private int mContentsType;
	
	MidiWaveOut MidiAudioOut = null;
	
	private WaitDlg m_WaitDlg = null;
	public AudioManager audioManager;

	private String mPackageName;
	
	private TimerTask TimerWork;
	private AudioManager mAudioManager = null;
		
}
