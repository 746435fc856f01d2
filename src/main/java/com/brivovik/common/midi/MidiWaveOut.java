/*
 * Streams PCM that the native MIDI engine renders, through an AudioTrack whose marker callback
 * refills the track. initBuffer allocates m_nBuffNum slots of 32768 bytes, writes them as silence
 * and arms the marker with PCMListener on a handler thread at urgent audio priority. On each
 * marker the listener pulls one chunk per slot from VEMidiJniMgr.GetVEMidiData, pads each slot
 * with zeros and writes the whole buffer. It then sets the next marker half the native frame count
 * past the playback head. pause clears the marker and flushes. OnResume re-arms and rewrites the
 * last buffer, and deInitAudio releases the track and stops the thread.
 */
package com.brivovik.common.midi;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Arrays;

public class MidiWaveOut extends AudioTrack {
    /* Member variables */
    private static final String TAG = MidiWaveOut.class.getName();
    private HandlerThread ht = null;
    private Handler h = null;
    private PCMListener PCMLis = null;
    private byte[] mAudioData = null;
    private byte[] mSrcAudioBuf = null;
    /**
     * Filled by the native call; index 0 is the byte count of the returned chunk.
     */
    private final int[] nBuffInfo = new int[2];

    public int m_nBuffNum = 0;
    /**
     * Size of one slot; with BufNum 4 the buffer is 4 × 32768 = 131072 bytes.
     */
    public final int m_nBuffSize = 1024 * 32;
    /**
     * Constructor's bufferSizeInBytes; a write that returns exactly this many bytes lets a refill
     * run even while paused.
     */
    public int m_nBuffMaxSize = 0;
    public int m_nMarkVal = 0;
    public int m_nWriteByte = 0;
    public long m_nTime_One = 0;
    public long m_nTime_Two = 0;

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
    public MidiWaveOut(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                       int bufferSizeInBytes, int mode, int BufNum) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        m_nBuffNum = BufNum;
        m_nBuffMaxSize = bufferSizeInBytes;
        m_nMarkVal = super.getNativeFrameCount() / 2;
        ht = new HandlerThread("audio thread", android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        ht.start();
        PCMLis = new PCMListener();
        h = new Handler(ht.getLooper());
    }

    public void play() {
        super.play();
    }

    /**
     * The flush discards queued data, so the next play starts from whatever is written after it.
     */
    public void stop() {
        super.stop();
        super.flush();
    }

    public void pause() {
        // The marker is moved to frame 0 before pausing, and the flush drops queued audio.
        setNotificationMarkerPosition(0);
        super.pause();
        super.flush();
    }

    /**
     * Since pause flushed the track, the last filled buffer is written again before play, after
     * the marker and listener are restored.
     */
    public void OnResume() {
        if (h == null)
            h = new Handler(ht.getLooper());
        if (super.setNotificationMarkerPosition(m_nMarkVal) != SUCCESS) {
            Log.i(TAG, "setNotificationMarkerPosition Error");
        } else
            super.setPlaybackPositionUpdateListener(PCMLis, h);

        if (mAudioData != null)
            m_nWriteByte = super.write(mAudioData, 0, mAudioData.length);
        super.play();
    }

    /**
     * Allocates once and zeroes on every call, so a repeat call primes the track with silence
     * again.
     */
    public void initBuffer() {
        if (mAudioData == null)
            mAudioData = new byte[m_nBuffSize * m_nBuffNum];
        Arrays.fill(mAudioData, (byte) 0);
        if (h == null)
            h = new Handler(ht.getLooper());
        if (super.setNotificationMarkerPosition(m_nMarkVal) != SUCCESS) {
            Log.i(TAG, "setNotificationMarkerPosition Error");
        } else
            super.setPlaybackPositionUpdateListener(PCMLis, h);

        m_nWriteByte = super.write(mAudioData, 0, mAudioData.length);
    }

    public void SetWriteWaveData(byte[] WaveData) {
        super.write(WaveData, 0, WaveData.length);
    }

    private class PCMListener implements OnPlaybackPositionUpdateListener {

        public PCMListener() {
        }

        // When the marker is reached, replenish the track buffer.
        public void onMarkerReached(AudioTrack p_track) {
            int i = 0;
            MidiWaveOut MidiOut = (MidiWaveOut) p_track;

            // Covers a marker that arrives before initBuffer has allocated the buffer.
            if (MidiOut.mAudioData == null)
                MidiOut.mAudioData = new byte[m_nBuffSize * m_nBuffNum];

            // A refill runs unless the track is paused and the last write was not exactly
            // m_nBuffMaxSize bytes.
            if (m_nWriteByte == MidiOut.m_nBuffMaxSize || MidiOut.getPlayState() != PLAYSTATE_PAUSED) {

                for (i = 0; i < MidiOut.m_nBuffNum; i++) {
                    // nBuffInfo[0] receives the byte count of the returned chunk and sets how much
                    // is copied into slot i; bytes past it are cleared to silence.
                    MidiOut.mSrcAudioBuf = VEMidiJniMgr.get().GetVEMidiData(nBuffInfo);
                    // A null chunk is replaced by one zeroed slot; the copy length still comes
                    // from nBuffInfo[0].
                    if (MidiOut.mSrcAudioBuf == null)
                        MidiOut.mSrcAudioBuf = new byte[m_nBuffSize];
                    // With nBuffInfo[0] = 20000 in slot 1, bytes 32768–52767 are copied and
                    // 52768–65535 are cleared to silence.
                    System.arraycopy(MidiOut.mSrcAudioBuf, 0, MidiOut.mAudioData, m_nBuffSize * i, MidiOut.nBuffInfo[0]);
                    Arrays.fill(MidiOut.mAudioData, m_nBuffSize * i + MidiOut.nBuffInfo[0], m_nBuffSize * (i + 1), (byte) 0);
                    MidiOut.mSrcAudioBuf = null;
                }

                MidiOut.m_nWriteByte = p_track.write(MidiOut.mAudioData, 0, MidiOut.mAudioData.length);
                // A negative return is an error code; a stop that fails is logged on the handler
                // thread.
                if (MidiOut.m_nWriteByte < 0) {
                    try {
                        MidiOut.stop();
                        MidiOut.flush();
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "" + e.getMessage());
                        // Returning here skips re-arming the marker, so the refill chain ends.
                        return;
                    }
                }

                if (h == null)
                    h = new Handler(ht.getLooper());

                switch (p_track.getPlayState()) {
                    case PLAYSTATE_PLAYING:
                    case PLAYSTATE_PAUSED:
                        // The marker is relative to the head, so with the head at 48000 frames and
                        // m_nMarkVal 1024 the next callback comes at frame 49024.
                        if (setNotificationMarkerPosition(p_track.getPlaybackHeadPosition() + m_nMarkVal) != SUCCESS) {
                            Log.e(TAG, "Error in onMarkerReached: Could not set notification marker");
                        } else
                            MidiWaveOut.super.setPlaybackPositionUpdateListener(MidiOut.PCMLis, h);
                        break;
                    case PLAYSTATE_STOPPED:
                    default:
                        break;
                }

                if (MidiOut.mSrcAudioBuf != null)
                    MidiOut.mSrcAudioBuf = null;
            }
        }

        public void onPeriodicNotification(AudioTrack track) {
        }
    }

    /**
     * Stops, flushes and releases the track, then quits the handler thread and waits up to 2000 ms
     * for it; the object should not be used afterwards.
     */
    public void deInitAudio() {

        super.stop();
        super.flush();
        super.release();
        super.finalize();

        if (ht != null) {
            try {
                ht.quit();
                ht.join(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            ht = null;
        }
        if (h != null)
            h = null;

        if (PCMLis != null)
            PCMLis = null;

        if (mAudioData != null)
            mAudioData = null;

        if (mSrcAudioBuf != null)
            mSrcAudioBuf = null;
    }

    /**
     * Returns one of AudioTrack's PLAYSTATE constants.
     */
    public int GetWavePlayStatus() {
        return super.getPlayState();
    }
}
