package com.Pelretor.visualizer;

/**
 * Raw waveform bytes handed to the renderers.
 */
public class AudioData {

    private final byte[] bytes;

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
