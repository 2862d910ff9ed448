package com.Pelretor.vhlibs;

/**
 * A stereo sound given as a formula of the time t: prapare once, then evalLeft and evalRight for
 * each t.
 */
abstract class AlgebraicSound {

    double t = 0;
    double pitch = 97;

    double sin(double x) {
        return Math.sin(x);
    }

    double getPitch() {
        return pitch;
    }

    public abstract double evalLeft();

    public abstract double evalRight();

    public abstract void prapare();
}
