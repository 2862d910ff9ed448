package com.Pelretor.visualizer;

/**
 * FFT bytes handed to the renderers: pairs of real and imaginary parts, one pair per bin.
 */
public class FFTData {

    private final byte[] bytes;

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
