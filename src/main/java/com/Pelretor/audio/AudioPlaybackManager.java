/*
 * setupPlayback must run before start: it loads the file into wav and posts onPreparePlayback only
 * on success. start copies wav into a local and spawns one worker thread. The worker streams the
 * first channel in blocks of nFFT samples until the end, or until playing is cleared. dispose
 * clears playing and also sets disposed, which suppresses the finish callback. The two volatile
 * flags are how the caller's thread stops the worker.
 */
package com.Pelretor.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.Pelretor.vhlibs.FFT;
import com.Pelretor.vhlibs.WavFile;
import com.Pelretor.video.PlaybackHandler;
import com.Pelretor.visualizer.VisualizerView;

/**
 * Plays a mono 16-bit WAV through an AudioTrack on its own thread and feeds the FFT of each
 * written block to the visualizer. The handler, which may be null, hears onPreparePlayback once
 * the file is read and finish when playback ends by itself; both on the main thread.
 */
public class AudioPlaybackManager {

    /**
     * The block size is the recorder's FFT size, so each written block yields one FFT frame shaped
     * like those from live recording.
     */
    private static final int BLOCK = AudioRecordingThread.nFFT;

    private final VisualizerView visualizer;
    private final PlaybackHandler playbackHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FFT fft = new FFT();
    private WavFile wav;
    private volatile boolean playing, disposed;

    public AudioPlaybackManager(Context context, VisualizerView visualizer, PlaybackHandler playbackHandler) {
        this.visualizer = visualizer;
        this.playbackHandler = playbackHandler;
    }

    public void setupPlayback(String path) {
        try {
            // Only RuntimeException is caught. On failure wav is null and no prepare callback is
            // posted, so a later start reports finish straight away.
            wav = WavFile.readFromFilePath(path);
        } catch (RuntimeException e) {
            Log.e("AudioPlaybackManager", "cannot read " + path, e);
            wav = null;
            return;
        }
        if (playbackHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playbackHandler.onPreparePlayback();
                }
            });
        }
    }

    public void start() {
        if (wav == null || wav.channels.length == 0) {
            // A file that was never read, or has no channels, still ends through finished, so the
            // handler hears finish without any playback.
            finished();
            return;
        }
        playing = true;
        // The worker uses this local copy, so a later setupPlayback does not change a playback
        // that is already running.
        final WavFile file = wav;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int rate = file.info.sampleRate;
                int min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(min, BLOCK * 2), AudioTrack.MODE_STREAM);
                track.play();
                int n = file.channels[0].length;
                short[] block = new short[BLOCK];
                // playing is checked once per block, so a stop takes effect after the current
                // block is written.
                for (int pos = 0; playing && pos < n; pos += BLOCK) {
                    // When n is not a whole number of blocks, the last pass writes only the
                    // remaining samples.
                    int len = Math.min(BLOCK, n - pos);
                    // A fresh zeroed window on each pass pads a short last block with zeros for
                    // the FFT, while only len samples of block go to the track.
                    double[] window = new double[BLOCK];
                    for (int i = 0; i < len; i++) {
                        block[i] = file.channels[0][pos + i].value;
                        window[i] = block[i];
                    }
                    track.write(block, 0, len);
                    fft.fft(window, AudioRecordingThread.nFFT2);
                    final byte[] bytes = AudioRecordingThread.fftBytes(window, BLOCK);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            visualizer.updateVisualizerFFT(bytes);
                        }
                    });
                }
                track.stop();
                track.release();
                // The track is stopped and released on the worker before finished runs.
                finished();
            }
        }, "AudioPlayback").start();
    }

    private void finished() {
        playing = false;
        // disposed is checked here so that a dispose call silences the callback even when the
        // worker ends afterwards.
        if (playbackHandler != null && !disposed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playbackHandler.finish();
                }
            });
        }
    }

    /**
     * Stops playback; the handler hears nothing more.
     */
    public void dispose() {
        disposed = true;
        // Clearing playing ends the worker loop after its current block, and the worker then
        // releases the track itself.
        playing = false;
    }
}
