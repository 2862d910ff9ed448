/*
 * Computes one sample as the sum of three sine products over t and returns that value for both the
 * left and right channels.
 */
package com.Pelretor.vhlibs;

class VoiceRithm extends AlgebraicSound {

    double frequency = 97 * 2;

    double voiceRithm() {
        return sin(t * 3) * 0.8 * 2 * sin(t * frequency) * sin(22 * 2 / (t + 1)) + sin((t * 3)) * sin(t * 1.6 * frequency) * sin(22 * 2 / (t + 1)) + sin((t) * 3) * 0.3 * 2 * sin(t * 0.6 * frequency) * sin(22 * 2 / (t + 1));
    }

    @Override
    public double evalLeft() {
        return voiceRithm();
    }

    @Override
    public double evalRight() {
        return voiceRithm();
    }

    @Override
    public void prapare() {
        // Replaces the fixed default of 194 with double the pitch.
        frequency = getPitch() * 2;
    }
}
