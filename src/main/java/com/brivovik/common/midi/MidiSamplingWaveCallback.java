package com.brivovik.common.midi;

/**
 * MidiSamplingWaveOut 이 잰 오디오 버퍼 크기를 받는 쪽
 */
public interface MidiSamplingWaveCallback {
	public void onMidiSamplingWave(long nBuffSizes);
}
