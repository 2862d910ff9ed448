/*
 * Plays a chord of formants until told to stop. setFormants turns powers into amplitudes that sum
 * to 1; startPlaying stops any earlier thread, then captures the current arrays so a later
 * setFormants call does not change a tone already playing. stopPlaying clears the volatile flag
 * that the playback loop checks after each buffer write.
 */
package com.Pelretor.vhlibs;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays formants as a sum of sines, each weighted by its share of the total power, through an
 * AudioTrack on its own thread until stopPlaying.
 */
public class PlayerV2V {

    static final int SAMPLE_RATE = 22050;
    private double[] hz = new double[0];
    private double[] amp = new double[0];
    private volatile boolean playing;
    private Thread thread;

    public void setFormants(int n, double[] pow, double[] hzFrm) {
        hz = new double[n];
        amp = new double[n];
        // For pow {3, 1}, sum is 4 and amp becomes {0.75, 0.25}; all-zero powers give silence. n
        // must not exceed the length of pow or hzFrm.
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += Math.abs(pow[i]);
        }
        for (int i = 0; i < n; i++) {
            hz[i] = hzFrm[i];
            amp[i] = sum > 0 ? Math.abs(pow[i]) / sum : 0;
        }
    }

    public void startPlaying() {
        stopPlaying();
        playing = true;
        final double[] f = hz, a = amp;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // At least 2048 bytes, so at least 1024 samples per write.
                size = Math.max(size, 2048);
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                track.play();
                short[] buf = new short[size / 2];
                // t keeps counting across buffers, so every sine continues its phase at buffer
                // boundaries.
                long t = 0;
                while (playing) {
                    for (int i = 0; i < buf.length; i++, t++) {
                        double s = 0;
                        for (int k = 0; k < f.length; k++) {
                            s += a[k] * Math.sin(2 * Math.PI * f[k] * t / SAMPLE_RATE);
                        }
                        // With amplitudes summing to 1 (or 0), s stays within -1..1 and the scaled
                        // value fits a short.
                        buf[i] = (short) (s * Short.MAX_VALUE * 0.8);
                    }
                    track.write(buf, 0, buf.length);
                }
                track.stop();
                track.release();
            }
        }, "PlayerV2V");
        thread.start();
    }

    public void stopPlaying() {
        playing = false;
        if (thread != null) {
            try {
                // Waits at most one second for the loop to finish its current buffer and release
                // the track.
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }
}
