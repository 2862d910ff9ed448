package com.Pelretor.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.Pelretor.vhlibs.FFT;
import com.Pelretor.vhlibs.MusicFreq;
import com.Pelretor.vhlibs.Sample16;
import com.Pelretor.vhlibs.SamplingInfo;
import com.Pelretor.vhlibs.WavFile;

import java.util.Arrays;

/**
 * Records mono 16-bit PCM from the microphone until stopRecording, or for at most maxRecTime
 * seconds, then writes it as a WAV file at the given path. Like vh/AudioMicRecorder it keeps a
 * rolling nFFT-sample window and adds each read's magnitude spectrum into sumfft; genFormants
 * picks the voice's formants from that sum. The spectrum state is static, for Signal to read.
 */
public class AudioRecordingThread {

    static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * The first rate in this order that the device takes is used.
     */
    static final int[] Rates = {16000, 11025, 8000, 22050, 44100};
    static final int nFFT2 = 12;
    public static final int nFFT = 1 << nFFT2;
    public static int maxForm = 512;
    public static int sampleRate = firstSampleRate();
    static final long maxRecTime = 15;

    private static final FFT fft = new FFT();
    private static double[] sumfft = new double[nFFT + 3];
    private static double[] hzFrm = new double[maxForm];
    private static double[] powFrm = new double[maxForm];

    private final String path;
    private final AudioRecordingHandler handler;
    private volatile boolean isRecording;

    public AudioRecordingThread(String path, AudioRecordingHandler handler) {
        this.path = path;
        this.handler = handler;
    }

    public void start() {
        isRecording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "AudioRecordingThread").start();
    }

    public void stopRecording() {
        isRecording = false;
    }

    private void record() {
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, CHANNEL, ENCODING);
        AudioRecord recorder = bufferSize > 0
                ? new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, CHANNEL, ENCODING, bufferSize) : null;
        if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("AudioRecordingThread", "microphone not available");
            handler.onRecordingError();
            return;
        }
        short[] buffer = new short[bufferSize / 2];
        short[] pcm = new short[(int) (maxRecTime * sampleRate)];
        double[] dsmp = new double[nFFT + 3];
        int total = 0, off = 0;
        Arrays.fill(sumfft, 0);
        recorder.startRecording();
        boolean failed = false;
        while (isRecording && total < pcm.length) {
            int read = recorder.read(buffer, 0, Math.min(buffer.length, pcm.length - total));
            if (read < 0) {
                failed = true;
                break;
            }
            System.arraycopy(buffer, 0, pcm, total, read);
            total += read;
            for (int i = 0; i < read; i++) {
                if (off >= nFFT) {
                    off = 0;
                }
                dsmp[off++] = buffer[i];
            }
            if (read > 0) {
                handler.onFftDataCapture(processSpec(dsmp));
            }
        }
        recorder.stop();
        recorder.release();
        isRecording = false;
        if (failed) {
            handler.onRecordingError();
            return;
        }
        Sample16[][] channels = new Sample16[1][total];
        for (int i = 0; i < total; i++) {
            channels[0][i] = new Sample16(pcm[i]);
        }
        try {
            new WavFile(path, new SamplingInfo(sampleRate, 16), channels).writeToFilePath();
        } catch (RuntimeException e) {
            Log.e("AudioRecordingThread", "cannot save " + path, e);
            handler.onRecordSaveError();
            return;
        }
        handler.onRecordSuccess();
    }

    /**
     * Adds the window's magnitude spectrum into sumfft and returns its FFT bytes.
     */
    private static synchronized byte[] processSpec(double[] dsmp) {
        double[] yfft = dsmp.clone();
        fft.fft(yfft, nFFT2);
        byte[] bytes = fftBytes(yfft, nFFT);
        fft.AbsScale(yfft, nFFT, 1.0);
        for (int ix = 0; ix < nFFT; ++ix) {
            sumfft[ix] += yfft[ix];
        }
        return bytes;
    }

    /**
     * The first 512 bins of a packed spectrum of n samples as (real, imaginary) byte pairs,
     * scaled to the byte range: the form the visualizer's renderers read.
     */
    static byte[] fftBytes(double[] packed, int n) {
        byte[] bytes = new byte[1024];
        for (int k = 1; k < bytes.length / 2 && k < n / 2; k++) {
            bytes[2 * k] = toByte(packed[k] / n);
            bytes[2 * k + 1] = toByte(packed[n - k] / n);
        }
        bytes[0] = toByte(packed[0] / n);
        return bytes;
    }

    private static byte toByte(double v) {
        return (byte) Math.max(-128, Math.min(127, Math.round(v / 16)));
    }

    public static synchronized int genFormants(int nFrm, boolean adj) {
        hzFrm = new double[maxForm];
        powFrm = new double[maxForm];
        // Works on a copy, so the accumulated sumfft is left unchanged.
        int found = fft.ProcessFFT(sumfft.clone(), null, nFFT, true, false, 1, sampleRate, maxForm, hzFrm, powFrm, null);
        int nform = Math.min(nFrm, found);
        if (adj) {
            // Moves each formant into the octave of 10000 Hz.
            int cur = MusicFreq.Freq2Oct(10000);
            for (int ix = 0; ix < nform; ++ix) {
                hzFrm[ix] = MusicFreq.FreqInOctave(hzFrm[ix], cur);
            }
        }
        return nform;
    }

    public static double[] getPowFrm() {
        return powFrm;
    }

    public static double[] getHzFrm() {
        return hzFrm;
    }

    public static double[] getSumFFT() {
        return sumfft;
    }

    static int firstSampleRate() {
        for (int r : Rates) {
            if (AudioRecord.getMinBufferSize(r, CHANNEL, ENCODING) > 0) {
                return r;
            }
        }
        return Rates[0];
    }
}
