/*
 * Wraps the VEMidiJniMgr engine and a MidiWaveOut output in one shared instance and tracks
 * playback in m_nMidiStatus. A caller first runs OnMidiFileOpenInit or OnMidiPlayArrayInit to load
 * data and create the output, then OnMidiThreadStart to start the engine on a daemon thread.
 * MidiStatus turns reported status codes into pending *START states, read back through
 * GetMidiPlayerStatus. The pause, resume, seek and stop methods keep the engine, the output and
 * the status in step, and copy whether output is running into m_bMidiWaveStartFlag of whichever
 * activity was registered last.
 */
package com.brivovik.common.midi;

import android.os.SystemClock;
import android.util.Log;

public class MidiPlayerMgr {

	private static final String TAG = MidiPlayerMgr.class.getName();

	private static MidiPlayerMgr m_Instance = null;

	/**
	 * Creates the instance lazily under the class lock; after MidiMgrRelease clears it, the next
	 * call builds a new manager in STOP, while holders of the old instance keep working on its
	 * separate state.
	 */
	public static MidiPlayerMgr get() {
		synchronized (MidiPlayerMgr.class) {
			if (m_Instance == null) {
				m_Instance = new MidiPlayerMgr();
			}
		}
		return m_Instance;
	}
	
	private MidiPlayerMgr()
	{
		m_nMidiStatus = MIDI_STATUS_STOP;
		m_bMidiInit = false;
	}
	
	public void MidiMgrRelease() {
		if( m_Instance != null ) {
			m_Instance = null;
		}
	}
	
	private boolean m_bMidiInit = false;
	
	public MidiPlayerActivity    m_PlayerActivity	= null;
	public ChantMidiPlayActivity m_ChantPlayerActivity = null;
	
	public static final String MIDI_CLICK_TEMPOKEY  = "CLICK_TEMKEY";
	public static final String MIDI_CLICK_MOVEFILE  = "CLICK_MOVEF";
	
	public static final String MIDI_FORPART_VAL = "FORPART";
	public static final String MIDI_ORI_CURRTIME = "CURRENT_TIME";
	public static final String MIDI_ORI_MODE    = "MIDIMODE"; 
	public static final String MIDI_ORI_WAVESTART = "WAVESTARTFLAG";
	public static final String MIDI_ORI_KEY     = "KEYVAL";
	public static final String MIDI_ORI_TEMPO   = "TEMPOVAL";
	public static final String MIDI_ORI_TEMPO_TYPE  = "TEMPOTYPE";	
	public static final String MIDI_ORI_CONTENTSNO = "CONTENTSNO";
	public static final String MIDI_ORI_PAGENO  = "PAGENO";
	public static final String MIDI_SHOW_LAYOUT = "TOUCH";
	public static final String MIDI_SHOW_CTRL   = "CTRLSHOW";
	
	
	
	/**
	 * Codes 0 to 8 include the basic states and the ones MidiStatus checks for; 11 to 19 are the
	 * waiting and *START states this class moves into.
	 */
	public static final int  MIDI_STATUS_STOP               = 0;
	public static final int  MIDI_STATUS_PLAY               = 1;
	public static final int  MIDI_STATUS_PAUSE              = 2;
	public static final int  MIDI_STATUS_WAIT               = 3;
	public static final int  MIDI_STATUS_DOBUFFWAIT         = 4;
	public static final int  MIDI_STATUS_DOBUFFPLAY         = 5;
	public static final int  MIDI_STATUS_OPTIONWORKWAIT     = 6;
	public static final int  MIDI_STATUS_OPTIONWORKPLAY     = 7;
	public static final int  MIDI_STATUS_CHORUSPLAY         = 8;
	
	public static final int  MIDI_STATUS_PLAYWAIT           = 11;
	public static final int  MIDI_STATUS_PAUSEWAIT          = 12;
	public static final int  MIDI_TIMERSTATUS_WAVEPLAYSTART = 15;
	public static final int  MIDI_TIMERSTATUS_WAVESTOPSTART = 16;
	public static final int  MIDI_STATUS_DOWAITPAUSESTART   = 17;
	public static final int  MIDI_STATUS_DOWAITRESUMESTART  = 18;
	public static final int  MIDI_STATUS_CHORUSPLAYSTART    = 19;
	
	
	private int m_nMidiStatus = MIDI_STATUS_STOP;

	/**
	 * Created by OnMidiWaveInit and kept across stops until OnMidiWaveReleasea clears it.
	 */
	MidiWaveOut MidiAudioOut = null;
	
	MidiPlayThread MidiThread = null;

	
	public static final String LOG_TAG = "MidiPlayerMgr__";
	
	
	/**
	 * A null argument is ignored and keeps the current registration; otherwise the other activity
	 * type is cleared, so flag updates go to at most one activity.
	 */
	public void SetMidiActivity(final MidiPlayerActivity Activity )
	{
		if( Activity != null)
		{
			m_PlayerActivity = Activity;
			m_ChantPlayerActivity = null;
		}
	}
	public void SetChantMidiActivity(final ChantMidiPlayActivity Activity )
	{
		if( Activity != null )
		{
			m_ChantPlayerActivity = Activity;
			m_PlayerActivity = null;
		}
	}
	
	public int GetMidiPlayerStatus()
	{
		return m_nMidiStatus;
	}
	
	public void SetMidiPlayerStatus(int nStatus)
	{
		m_nMidiStatus = nStatus;
	}
	
	public boolean GetMidiInitStatus()
	{
		return m_bMidiInit;
	}
	public void SetMidiInitStatus(boolean bVal)
	{
		m_bMidiInit = bVal;
	}
	
	/**
	 * Returns 0 on success, the engine's nonzero code if a setup step fails, -4 on
	 * IllegalStateException, or -1 if output creation fails; m_bMidiInit becomes true only on full
	 * success.
	 */
	public int OnMidiFileOpenInit(String strGMRootPath, String strMidiFilePath, int nBuffCount )
	{
		//nBuffCount : 32768bytes per buffer
			
		int nRet = 0;
		
		// Engine setup runs only from STOP; in any other state the loaded data is kept and only
		// the output is ensured.
		if( m_nMidiStatus == MIDI_STATUS_STOP )
		{
			try {
				nRet = VEMidiJniMgr.get().OnSetRootPath( strGMRootPath );
				
				if( nRet != 0)
					return nRet;
				
				nRet = VEMidiJniMgr.get().OnVESetCallback ();
				if( nRet != 0)
					return nRet;
				
				
				VEMidiJniMgr.get().OnVEWaveOutDevicInfo_BP(16L,32768L);
				nRet = VEMidiJniMgr.get().OnVEMidiFileOpen( strMidiFilePath );
				if( nRet != 0 )
					return nRet;
				
			} catch( IllegalStateException e )
			{
				Log.e(TAG, ""+e.getMessage());
				nRet = -4;
				return nRet;
			}
		}
			 
		if( OnMidiWaveInit( nBuffCount ) != 0 )
		{
			nRet = -1;
		} else {
			m_bMidiInit = true;
		}
		
		return nRet;
	}
	
	public int OnMidiPlayArrayInit(String strGMRootPath, byte[] pszMidiData, int nMidiDataSize, int nBuffCount )
	{
		//nBuffCount : 32768bytes per buffer
		
		int nRet = 0;
		 
		// Null data or a size of 0 returns -1 without touching the engine or the output.
		if( pszMidiData != null && nMidiDataSize != 0 )
		{
			if( m_nMidiStatus == MIDI_STATUS_STOP )
			{
				try {
					nRet = VEMidiJniMgr.get().OnSetRootPath( strGMRootPath );
					
					if( nRet != 0)
						return nRet;
					
					nRet = VEMidiJniMgr.get().OnVESetCallback ();
					if( nRet != 0)
						return nRet;
					
					VEMidiJniMgr.get().OnVEWaveOutDevicInfo_BP(16L,32768L);
					nRet = VEMidiJniMgr.get().OnVEMidiDataArray( pszMidiData, nMidiDataSize );
					if( nRet != 0 )
						return nRet;
					
				} catch( IllegalStateException e )
				{
					Log.e(TAG, ""+e.getMessage());
					nRet = -4;
					return nRet;
				}
			
			}

			if( OnMidiWaveInit( nBuffCount ) != 0 )
			{
				nRet = -1;
			} else {
				m_bMidiInit = true;
			}

		} else {
			nRet = -1;
		}

		
		return nRet;
	}
	
	
	
	/**
	 * Creates the output only once, so later calls return 0 and keep the first buffer count. The
	 * length is 32768 bytes per buffer, so nBuffCount 4 gives 131072; a count of 65536 or more
	 * overflows int.
	 */
	public int OnMidiWaveInit( int nBuffCount )
	{
		if( MidiAudioOut == null )
		{
			int nBuffLen = 32768 * nBuffCount;
			
			Log.e( TAG, "BuffLen : " + nBuffLen + ", BuffCount : " + nBuffCount);
			
			MidiAudioOut = new MidiWaveOut( 3, 44100, 3, 2, nBuffLen, 1,  nBuffCount );
		
			
			if( MidiAudioOut == null )
			{
				return -1;
			}
		}
		
		return 0;
	}
	
	public int OnMidiPlayStart()
	{
		
		int nRet = 0;
		try {
			nRet = VEMidiJniMgr.get().OnVEMidiPlayStart();
		} catch ( IllegalStateException e)
		{
			Log.e( TAG, "" + e.getMessage() );
			nRet = -4;
		}
		
		return nRet;
	}
	
	/**
	 * Re-initialises the output buffer before play; only after play succeeds does the status
	 * become PLAY and the activity flag turn true.
	 */
	public int OnMidiWavePlay( int nBuffCount )
	{
		int nRet = 0; 
		
		if( OnMidiWaveInit(nBuffCount) != 0 )
			nRet = -1;
		else
		{
				if( MidiAudioOut != null )
				{
					try
					{
						MidiAudioOut.initBuffer();
						MidiAudioOut.play();
					} catch ( IllegalStateException e )
					{
						Log.e( TAG, "" + e.getMessage() );
						nRet = -4;
						return nRet;
					}
					
					m_nMidiStatus = MIDI_STATUS_PLAY;
					if( m_PlayerActivity != null )
					{
						m_PlayerActivity.m_bMidiWaveStartFlag = true;
					} else if( m_ChantPlayerActivity != null )
					{
						m_ChantPlayerActivity.m_bMidiWaveStartFlag = true;
					}
				}
			
		}
		
		return nRet;
	}
	
	/**
	 * Returns 0 when there is no output, so OnMidiSoftStop treats that as a successful stop.
	 */
	public int OnMidiWaveStop()
	{
		if( MidiAudioOut != null )
		{
				try
				{
					MidiAudioOut.stop();
				} catch ( IllegalStateException e )
				{
					 Log.e( TAG, "" + e.getMessage() );
					 return -4;
				}
		}
	
		return 0;
	}
	
	/**
	 * Pauses only in PLAY and never changes m_nMidiStatus; callers set the status themselves.
	 */
	public int OnMidiWavePause()
	{
		int nRet = 0;
		
		if( MidiAudioOut == null )
		{
			nRet = -1;
		} else {
			try
			{
				if( m_nMidiStatus == MIDI_STATUS_PLAY )
				{
					MidiAudioOut.pause();
				}
			} catch ( IllegalStateException e )
			{	 
				Log.e( TAG, "" + e.getMessage() );
				nRet = -4;
			}
		}
		
		return nRet;
	}
	
	public int OnMidiWaveResume( int nBuffCount )
	{
		int nRet = 0;
		
		if( MidiAudioOut == null )
		{
			nRet = -1;
		} else {
			
			// GetWavePlayStatus 2 resumes the output in place; any other value restarts it through
			// OnMidiWavePlay, which resets the buffer and sets PLAY.
			try
			{	
				if ( MidiAudioOut.GetWavePlayStatus() == 1 )
				{
					OnMidiWavePlay( nBuffCount );
				}else if ( MidiAudioOut.GetWavePlayStatus() == 2 )
				{
					MidiAudioOut.OnResume();
				} else {
					MidiAudioOut.GetWavePlayStatus();
					OnMidiWavePlay( nBuffCount );
				}
				
			} catch ( IllegalStateException e )
			{
				Log.e( TAG, "" + e.getMessage() );
				nRet = -4;
			}	
		}
		
		return nRet;
	}
	
	/**
	 * From PLAY this pauses output and moves to PAUSE; from any other state it only records
	 * PAUSEWAIT and returns 0. A failed output pause returns -1 and leaves the status unchanged.
	 */
	public int OnMidiPause() 
	{
		int nRet = 0;
		
		if( m_nMidiStatus == MIDI_STATUS_PLAY )
		{
			try 
			{
				nRet = OnMidiWavePause();
				if( nRet != 0 )
				{
					nRet = -1;
					return nRet;
				}
			} catch ( IllegalStateException e)
			{
				Log.e( TAG, ""+e.getMessage() );
				nRet = -4;
				return nRet;
			}
			
			m_nMidiStatus = MIDI_STATUS_PAUSE;
		} else {
			m_nMidiStatus = MIDI_STATUS_PAUSEWAIT;
		}
		
		return 0;
	}
	
	/**
	 * Acts only in PAUSE and returns 0 otherwise. Output is resumed before the engine call, so if
	 * resuming output fails the engine is not touched, -1 comes back and the status stays PAUSE.
	 */
	public int OnMidiResume( int nBuffCount )
	{
		int nRet = 0;
		if( m_nMidiStatus == MIDI_STATUS_PAUSE )
		{
			try
			{
				nRet = OnMidiWaveResume( nBuffCount );
				if( nRet != 0 )
				{
					nRet = -1;
					return nRet;
				}			
				
				VEMidiJniMgr.get().OnVEMidiPause( 0 );
			} catch ( IllegalStateException e )
			{
				Log.e( TAG, "" + e.getMessage() );
				nRet = -4;
				return nRet;
			}
			
			m_nMidiStatus = MIDI_STATUS_PLAY;
		}
		
		return nRet;
	}
	
	/**
	 * Tears down in order: ends the engine thread (status becomes STOP), stops output, releases
	 * everything in the engine, then clears the activity flag and m_bMidiInit. The MidiWaveOut
	 * object is kept for reuse; OnMidiWaveReleasea discards it.
	 */
	public void OnMidiHardStop() 
	{
				
		OnMidiPlayStop();

		
		            
		OnMidiWaveStop();		           

		
		VEMidiJniMgr.get().OnVEMidiAllRelease();
		
		if( m_PlayerActivity != null )
		{
			m_PlayerActivity.m_bMidiWaveStartFlag = false;
		} else if( m_ChantPlayerActivity != null )
		{
			m_ChantPlayerActivity.m_bMidiWaveStartFlag = false;
		}
		
		m_bMidiInit = false;
	
	}
	
	/**
	 * Unlike OnMidiHardStop, this does not end the thread or clear m_bMidiInit, calls
	 * OnVEMidiRelease instead of OnVEMidiAllRelease, and does nothing at all if stopping output
	 * fails.
	 */
	public void OnMidiSoftStop() 
	{
		if( OnMidiWaveStop() == 0 )
		{
			VEMidiJniMgr.get().OnVEMidiRelease();
			m_nMidiStatus = MIDI_STATUS_STOP;
			
			if( m_PlayerActivity != null )
			{
				m_PlayerActivity.m_bMidiWaveStartFlag = false;
			} else if( m_ChantPlayerActivity != null )
			{
				m_ChantPlayerActivity.m_bMidiWaveStartFlag = false;
			}
		}
	}
	
	public void OnMidiPlayStop()
    {   
    	// Only a thread that getState reports as RUNNABLE is stopped and joined; in any other
    	// state the reference is left as is and only the status is reset to STOP.
    	if( MidiThread != null && MidiThread.getState() == Thread.State.RUNNABLE )
    	{
    		
    			// In PAUSE the engine first gets OnVEMidiPause(0), the same call OnMidiResume
    			// makes when leaving PAUSE, before OnVEMidiStop is sent.
    			if( m_nMidiStatus  == MIDI_STATUS_PAUSE )
    			{
    				VEMidiJniMgr.get().OnVEMidiPause(0);
    			}
    	
    			VEMidiJniMgr.get().OnVEMidiStop();
	    		// Polls every 500 ms until the thread ends, which blocks the caller until
	    		// OnMidiPlayStart returns on that thread; join then returns at once.
	    		while( MidiThread.isAlive() )
	    		{
	    			Log.i(LOG_TAG, "MidiThread RUNNABLE SystemClock.sleep( 500 );" );
	    			SystemClock.sleep( 500 );
	    		}
	    	
	    		
	    		try
	    		{
	    			MidiThread.join(); 
	    		} catch( InterruptedException e)
	    		{
	    			
	    		}
	    		
	    		MidiThread = null;
	    		System.gc();
        }

    	m_nMidiStatus = MIDI_STATUS_STOP;
    }

	/**
	 * Pauses output but leaves the status at PLAY so OnDoWaitResume can restart it; only the
	 * activity flag records the pause. Nothing happens outside PLAY.
	 */
	public void OnDoWaitPause()
	{
		if( m_nMidiStatus == MIDI_STATUS_PLAY )
		{
			try
			{
				int nRet = OnMidiWavePause();
				if( nRet != 0 )
				{	
					return;
				}
			} catch ( IllegalStateException e )
			{
				Log.e( TAG, "" + e.getMessage() );
				return;
			}

			if( m_PlayerActivity != null )
			{
				m_PlayerActivity.m_bMidiWaveStartFlag = false;
			} else if( m_ChantPlayerActivity != null )
			{
				m_ChantPlayerActivity.m_bMidiWaveStartFlag = false;
			}
		}
	}
	
	/**
	 * Sets PLAY and the activity flag only if resuming output returned 0; otherwise the status is
	 * unchanged.
	 */
	public void OnDoWaitResume( int nBuffCount )
	{		
		if( OnMidiWaveResume( nBuffCount ) == 0 )
		{
			m_nMidiStatus = MIDI_STATUS_PLAY;
			
			if( m_PlayerActivity != null )
			{
				m_PlayerActivity.m_bMidiWaveStartFlag = true;
			} else if( m_ChantPlayerActivity != null )
			{
				m_ChantPlayerActivity.m_bMidiWaveStartFlag = true;
			}
		}
	}
		
		
	/**
	 * Stops and deinitialises the output, then drops the reference so the next OnMidiWaveInit
	 * builds a new one; on IllegalStateException the reference is kept.
	 */
	public void OnMidiWaveReleasea()
	{
		if( MidiAudioOut != null )
		{
			try
			{
				MidiAudioOut.stop();
				MidiAudioOut.deInitAudio();
			} catch ( IllegalStateException e )
			{
				Log.e( TAG, "" + e.getMessage() );
				return;
			}
			
			MidiAudioOut = null;
		}
	}
	
	
	/**
	 * Outside PAUSE the output stops and the status becomes PLAYWAIT, so a later
	 * MidiStatus(MIDI_STATUS_PLAY) moves it to WAVEPLAYSTART; in PAUSE the status stays PAUSE. The
	 * activity flag is cleared either way, and 0 is returned whatever the engine does.
	 */
	public int SetSeekPlay( long lTime )
	{
		
		if( m_nMidiStatus != MIDI_STATUS_PAUSE )
		{
			m_nMidiStatus = MIDI_STATUS_PLAYWAIT;

			
			OnMidiWaveStop();         

			
		}

		if( m_PlayerActivity != null )
		{
			m_PlayerActivity.m_bMidiWaveStartFlag = false;
		} else if( m_ChantPlayerActivity != null )
		{
			m_ChantPlayerActivity.m_bMidiWaveStartFlag = false;
		}
		
		VEMidiJniMgr.get().OnVEMidiSeek( lTime );
		
		return 0;
	}
	
	/**
	 * Turns a reported status into a pending state without touching the engine or the output: PLAY
	 * counts only while in PLAYWAIT, STOP, DOBUFFWAIT, DOBUFFPLAY and CHORUSPLAY map to their
	 * *START states, and any other value is ignored.
	 */
	public void MidiStatus( int nStatus )
	{
		if( nStatus == MIDI_STATUS_PLAY )
		{   
			Log.e( LOG_TAG, "MIDI_STATUS_PLAY" );
			
			if ( m_nMidiStatus != MIDI_STATUS_PLAYWAIT )
			{	
				Log.e(LOG_TAG, "MIDI_STATUS_PLAY 1111");
				
			} else {
			 
				m_nMidiStatus = MIDI_TIMERSTATUS_WAVEPLAYSTART;
			}
		} else if( nStatus == MIDI_STATUS_STOP )
		{
			m_nMidiStatus = MIDI_TIMERSTATUS_WAVESTOPSTART;	
		} else if( nStatus == MIDI_STATUS_DOBUFFWAIT )
		{  
			m_nMidiStatus = MIDI_STATUS_DOWAITPAUSESTART;  
		} else if( nStatus == MIDI_STATUS_DOBUFFPLAY )
		{
			m_nMidiStatus = MIDI_STATUS_DOWAITRESUMESTART;
		} else if( nStatus == MIDI_STATUS_OPTIONWORKPLAY )
		{
			Log.e( LOG_TAG, "MIDI_STATUS_OPTIONWORKPLAY" );
			
			// OPTIONWORKPLAY asks for DOWAITRESUMESTART unless playback is paused; when paused the
			// status stays and only the chant activity's m_nKeyTempoClickFlag is reset to 0.
			if ( m_nMidiStatus != MIDI_STATUS_PAUSE && m_nMidiStatus != MIDI_STATUS_PAUSEWAIT  )
			{
				Log.e( LOG_TAG, "MIDI_STATUS_OPTIONWORKPLAY 2222" );
				m_nMidiStatus = MIDI_STATUS_DOWAITRESUMESTART;
			} else {
				Log.e( LOG_TAG, "MIDI_STATUS_OPTIONWORKPLAY 333" );
				if( m_ChantPlayerActivity != null )
				{
					m_ChantPlayerActivity.m_nKeyTempoClickFlag = 0;
				}
			}

		} else if( nStatus == MIDI_STATUS_CHORUSPLAY )
		{
			m_nMidiStatus= MIDI_STATUS_CHORUSPLAYSTART; 
		}
	}
	
	/**
	 * This and the getters and setters below pass straight through to VEMidiJniMgr with no status
	 * checks.
	 */
	public int GetMidiTotalDuration()
	{
		return VEMidiJniMgr.get().GetMidiToTalDuration();
	}
	
	public int GetMidiBodyStartTime()
	{
		return VEMidiJniMgr.get().GetMidiBodyStartTime();
	}

	/**
	 * Output is paused first through OnDoWaitPause, with the status left at PLAY, before the
	 * engine gets the new tempo; OnVEKey does the same for the key.
	 */
	public int OnVETempo( int nVal, int nType )
	{
		OnDoWaitPause();

		return VEMidiJniMgr.get().OnVESetTempo( nVal, nType );
	}

	public int OnVEKey(int nVal, int nType) 
	{ 
		OnDoWaitPause();
		return VEMidiJniMgr.get().OnVESetKey( nVal, nType );
	}
	
	public int OnSetChorus(int nChorusVal )
	{	
		
		return VEMidiJniMgr.get().OnVESetChorus( nChorusVal );
	}
	
	public int GetOptVal() 
	{
		
		return VEMidiJniMgr.get().OnVEGetOptionVal();
	}
	
	public int GetChorusDuration()
	{
		return VEMidiJniMgr.get().GetChorusDuration(); 
	}
	
	public int GetCurrentMidiTime() 
	{
		
		return VEMidiJniMgr.get().GetCurrentMidiTime();
	}
	
	public void SetFourPart( int nVal )
	{
		
		VEMidiJniMgr.get().SetFourPartVal( nVal );
	}
	
	public int GetParseType()
	{
		
		return VEMidiJniMgr.get().GetParseType();
	}

	public void OnMidiRelease()  
	{
		
		VEMidiJniMgr.get().OnVEMidiAllRelease();	
	}
	
	public int OnGetTotalVerse()
	{
		
		return VEMidiJniMgr.get().GetMidiTotalVerse();
	}
	
	public int SetOneVersePlay(int nVal)
	{
		
		return VEMidiJniMgr.get().SetOneVersePlay( nVal );
	}
	
	public int GetMidiDefaultVerse()
	{
		
		return VEMidiJniMgr.get().GetMidiDefaultVerse();
	}
	
	public int GetMidiDefaultDuration()
	{
		
		return VEMidiJniMgr.get().GetMidiDefaultDuration();
	}
	
	public int GetMidiTotalStep()
	{
		
		return VEMidiJniMgr.get().GetMidiTotalStep();
	}
	
	
	/**
	 * Sets PLAYWAIT before starting the thread so that MidiStatus(MIDI_STATUS_PLAY) is accepted
	 * from the moment the engine runs; as a daemon the thread does not keep the process alive.
	 */
	public int OnMidiThreadStart()
	{
		m_nMidiStatus = MIDI_STATUS_PLAYWAIT;
		MidiThread = new MidiPlayThread();
		MidiThread.setDaemon(true);
		MidiThread.start();
		
		return 0;
	}
	
	/**
	 * Runs OnMidiPlayStart off the caller's thread; it returns at once if no output exists yet, so
	 * OnMidiWaveInit must run first, and the engine's return code is not kept.
	 */
	class MidiPlayThread extends Thread
	{
		@Override
		public void run() 
		{
			if( MidiAudioOut == null )
				return ;
			else
			{
				try {
					
					OnMidiPlayStart();
					
				} catch( IllegalStateException e )
				{
					Log.e(TAG, ""+e.getMessage());
				}
			}
			
			return ;
		}
		
		
		@Override 
		protected void finalize() throws Throwable {
			super.finalize();
		}
	}
}
