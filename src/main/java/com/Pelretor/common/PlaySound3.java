package com.Pelretor.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * The tone a scan plays: genTone fills one second of a sine, playSound plays it once.
 */
public class PlaySound3 {

    private final int sampleRate = 8000;
    private final int numSamples = sampleRate;
    private final double freqOfTone = 528;
    private final byte[] generatedSnd = new byte[2 * numSamples];

    /**
     * 16-bit little-endian PCM, faded in and out over 10 ms so it starts and ends without a click.
     */
    public void genTone() {
        int fade = sampleRate / 100;
        for (int i = 0; i < numSamples; i++) {
            double gain = Math.min(1.0, Math.min(i, numSamples - 1 - i) / (double) fade);
            short val = (short) (Math.sin(2 * Math.PI * i * freqOfTone / sampleRate) * gain * 32767 * 0.8);
            generatedSnd[2 * i] = (byte) (val & 0xff);
            generatedSnd[2 * i + 1] = (byte) ((val >> 8) & 0xff);
        }
    }

    public void playSound() {
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length, AudioTrack.MODE_STATIC);
        audioTrack.write(generatedSnd, 0, generatedSnd.length);
        audioTrack.play();
    }
}
