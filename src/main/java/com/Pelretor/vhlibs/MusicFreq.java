package com.Pelretor.vhlibs;

/**
 * Octaves counted from A0 = 27.5 Hz: octave k spans 27.5 * 2^k up to twice that, so 440 Hz (A4)
 * is in octave 4.
 */
public class MusicFreq {

    static final double A0 = 27.5;

    /**
     * 0 and below have no octave and give 0.
     */
    public static int Freq2Oct(double freq) {
        if (freq <= 0) {
            return 0;
        }
        return (int) Math.floor(Math.log(freq / A0) / Math.log(2));
    }

    /**
     * The same pitch moved into the given octave, e.g. 440 Hz into octave 2 gives 110 Hz. 0 and
     * below stay as they are.
     */
    public static double FreqInOctave(double freq, int octave) {
        if (freq <= 0) {
            return freq;
        }
        return freq * Math.pow(2, octave - Freq2Oct(freq));
    }
}
