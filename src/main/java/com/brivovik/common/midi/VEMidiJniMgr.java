/*
 * Singleton gateway to the native VEMidiPlayer library, which is loaded once in a static
 * initializer. A load failure is only logged, so any later native call would throw
 * UnsatisfiedLinkError. The native methods cover opening and playing MIDI files or data, rendering
 * PCM chunks for MidiWaveOut, and reading or setting tempo, key, verse and chorus values. Status
 * codes reach MidiPlayerMgr through MidiStatusCallback.
 */
package com.brivovik.common.midi;

import android.util.Log;

public class VEMidiJniMgr {
    /**
     * Created on the first get call and never cleared.
     */
    private static VEMidiJniMgr m_Instance = null;
    private static final String TAG = VEMidiJniMgr.class.getName();
    private VEMidiJniMgr() {
    }
    static {
        // Runs at class initialization, before get can return an instance.
        try {
            System.loadLibrary("VEMidiPlayer");
        } catch (UnsatisfiedLinkError e){
            Log.e(TAG, "VEMidiPlayer loadLibrary fail");
        }
    }
    public static VEMidiJniMgr get(){
        // The lock on the class object makes concurrent first calls create only one instance.
        synchronized (VEMidiJniMgr.class) {
            if(m_Instance == null)
                m_Instance = new VEMidiJniMgr();
        }
        return m_Instance;
    }

    /**
     * Forwards the status code unchanged to the MidiPlayerMgr singleton.
     */
    public void MidiStatusCallback(int status) {
        MidiPlayerMgr.get().MidiStatus(status);
    }

    public native int OnVEWaveOutDevicInfo_BP(long p_WavOut, long audioTrack);
    public native int OnVEGetOptionVal();
    public native void SetFourPartVal(int p_nFourPartVal);

    public native int OnVESetCallback();
    public native int OnSetRootPath(String p_rootPath);
    public native int OnVEMidiFileOpen(String p_iFileNameString);
    public native int OnVEMidiPlayStart();
    public native void OnVEMidiPause(int p_iPause);
    public native int OnVEMidiStop();
    public native void OnVEMidiRelease();
    public native void OnVEMidiAllRelease();
    /**
     * Returns one rendered PCM chunk and writes its byte count into p_nBuffInfo[0]; MidiWaveOut
     * copies that many bytes into a slot.
     */
    public native byte[] GetVEMidiData(final int[] p_nBuffInfo);
    public native int OnVEMidiDataArray(byte[] p_iMidiData, final int p_nSize);


    public native int OnVESetChorus(int p_nChorusVal);
    public native void OnVESetVerseType(int p_nVerseType);
    public native int GetMidiBodyStartTime();
    public native int GetMidiToTalDuration();
    public native int GetMidiDefaultDuration();
    public native int GetMidiTotalVerse();
    public native int GetMidiTotalStep();
    public native int GetMidiPlayType();
    public native byte[] GetMidiUsablePart();
    public native int GetMidiDefaultVerse();
    public native int GetParseType();
    public native int GetCurrentMidiTime();
    public native int GetChorusDuration();

    public native void SetMidiInstrument(int p_Instrument);
    public native int OnVESetTempo(int tempo, int abs);
    public native int  OnVESetKey(int key, int abs);
    public native int OnVEMidiSeek(long msec);
    public native int  SetOneVersePlay(int p_Verse);
    public native void SetMidiSpreSkip(int p_Spre);

}
