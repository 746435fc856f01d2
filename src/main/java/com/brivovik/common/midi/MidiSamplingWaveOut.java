/*
 * Plays a zeroed PCM buffer on an AudioTrack and times the gaps between marker callbacks, then
 * reports the largest gap through the MidiSamplingWaveCallback given to the constructor. The
 * constructor starts a handler thread at urgent audio priority, and the listener's callbacks run
 * on that thread. initBuffer must run first: it fills the buffer with silence, arms the marker,
 * registers PCMListener and writes the buffer once. Each marker callback measures the time since
 * the previous one, rewrites the same silent buffer and sets the marker again, so the callbacks
 * keep coming while the track plays.
 */
package com.brivovik.common.midi;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Arrays;

public class MidiSamplingWaveOut extends AudioTrack {
    /* Member variables */
    private static final String TAG = MidiSamplingWaveOut.class.getName();
    private HandlerThread ht = null;
    private Handler h = null;
    private PCMListener PCMLis = null;
    /**
     * Twice m_nBuffSize bytes, allocated on the first initBuffer call and zeroed on every call;
     * the same array is rewritten on each marker.
     */
    private byte[] mAudioData = null;

    public int m_nBuffSize = 0;
    /**
     * Marker position in frames, half of the native frame count read right after the track is
     * built.
     */
    public int m_nMarkVal = 0;
    public int m_nWriteByte = 0;
    /**
     * m_nTime_One is set just before each rewrite and m_nTime_Two when the next marker arrives,
     * both in milliseconds; their difference is the measured gap.
     */
    public long m_nTime_One = 0;
    public long m_nTime_Two = 0;

    /**
     * Marker callbacks handled so far, incremented at the end of each one, so it is 0 during the
     * first callback.
     */
    private int mSamplingCount = 0;
    private MidiSamplingWaveCallback mMidiSamplingWave = null;
    /**
     * Largest gap seen so far, in milliseconds, ignoring the first callback.
     */
    private long mMidiTimeOut = 0;

    /**
     * Class constructor: wraps around
     * android.media.AudioTrack.AudioTrack(int,int,int,int,int,int)
     *
     * @param streamType
     * @param sampleRateInHz
     * @param channelConfig
     * @param audioFormat
     * @param bufferSizeInBytes
     * @param mode
     * @throws IllegalArgumentException
     */
    public MidiSamplingWaveOut(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                       int bufferSizeInBytes, int mode, MidiSamplingWaveCallback midiSamplingWave) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        m_nBuffSize = bufferSizeInBytes;
        m_nMarkVal = super.getNativeFrameCount()/2;

        ht = new HandlerThread("audio thread", android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        ht.start();
        PCMLis = new PCMListener();
        h = new Handler(ht.getLooper());
        mMidiSamplingWave = midiSamplingWave;

    }


    public void initBuffer() {
        if (mAudioData == null)
            mAudioData = new byte[m_nBuffSize * 2];
        Arrays.fill(mAudioData, (byte) 0);
        if (h == null)
            h = new Handler(ht.getLooper());
        if (super.setNotificationMarkerPosition(m_nMarkVal) != SUCCESS) {
            Log.i(TAG, "setNotificationMarkerPosition Error");
        } else
            super.setPlaybackPositionUpdateListener(PCMLis, h);

        m_nWriteByte = super.write(mAudioData, 0, mAudioData.length);
    }

    private class PCMListener implements OnPlaybackPositionUpdateListener {

        public PCMListener() {
        }

        // When the marker is reached, replenish the track buffer.
        public void onMarkerReached(AudioTrack p_track) {
            MidiSamplingWaveOut MidiOut = (MidiSamplingWaveOut)p_track;

            MidiOut.m_nTime_Two = System.currentTimeMillis();
            Log.e(TAG, "+++Time calc : " + String.valueOf(m_nTime_Two - m_nTime_One));

            // Skips the first callback because m_nTime_One is still 0 then, and the difference
            // would be the whole wall-clock time.
            if (mSamplingCount > 0) {
                if (mMidiTimeOut < (m_nTime_Two - m_nTime_One)) {
                    mMidiTimeOut = (m_nTime_Two - m_nTime_One);
                }
            }

            // Fires only once, on the sixth callback (count 5), after gaps from callbacks 1 to 5
            // were taken; for gaps of 40, 42, 55, 41 and 40 ms it reports 55.
            if (mSamplingCount == 5) {
                mMidiSamplingWave.onMidiSamplingWave(mMidiTimeOut);
            }

            MidiOut.m_nTime_One = System.currentTimeMillis();

            // A negative result is an error code; the track is then stopped and flushed, and a
            // failing stop is only logged.
            MidiOut.m_nWriteByte = p_track.write(MidiOut.mAudioData, 0, MidiOut.mAudioData.length);
            if (MidiOut.m_nWriteByte < 0) {
                try {
                    MidiOut.stop();
                    MidiOut.flush();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }

            if (h == null)
                h = new Handler(ht.getLooper());

            switch (p_track.getPlayState()) {
                case PLAYSTATE_PLAYING:
                case PLAYSTATE_PAUSED:
                    if (setNotificationMarkerPosition(m_nMarkVal) != SUCCESS) {
                        Log.e(TAG, "Error in onMarkerReached: Could not set notification marker");
                    } else
                        MidiSamplingWaveOut.super.setPlaybackPositionUpdateListener(MidiOut.PCMLis, h);
                    break;
                case PLAYSTATE_STOPPED:
                default:
                    break;
            }
            // Counting after the work keeps the count-0 skip and the count-5 report lined up with
            // the callbacks above.
            mSamplingCount++;

        }

        public void onPeriodicNotification(AudioTrack track) {
        }
    }
}
