/*
 * An immutable pair of sample rate and bits per sample used for WAV headers; Instances.Default is
 * 44100 Hz, 16-bit.
 */
package com.Pelretor.vhlibs;

/**
 * Sample rate and sample size of 16-bit PCM audio.
 */
public class SamplingInfo {

    public final int sampleRate;
    public final int bitsPerSample;

    public SamplingInfo(int sampleRate, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
    }

    public static class Instances {
        public static final SamplingInfo Default = new SamplingInfo(44100, 16);
    }

    @Override
    public String toString() {
        // The string ends with a newline.
        return "SamplingInfo{sampleRate=" + sampleRate + " Hz, bitsPerSample=" + bitsPerSample + "}\n";
    }
}
