/*
 * Makes a stereo tone: the right channel is built on f0 and the left on f0 + diff. Each channel
 * sums partials at f0, 1.6·f0 and 0.6·f0, plus a fixed 140. Every term is scaled by sin(3t) and
 * sin(div/(t+1)). f0 stays 0 until prapare runs.
 */
package com.Pelretor.vhlibs;

class HasrmonicVibs  extends AlgebraicSound {
    double fact1 = 1.6;
    double fact2 = 0.6;
    double f0;
    double div = 10;
    /**
     * f0 = 200 gives a left pitch of 204.
     */
    double diff = 4;
    double hvR() {
        // The doubled plus before the last term is a unary plus, so that term is still added. The
        // sin(10/(t+1)) factor moves fast near t = 0 and flattens toward 0 as t grows.
        return fact1 * sin(t * 3) * sin(t * f0) * sin(div/(t+1)) +
                sin(t*3)* sin(t*fact1*f0) *  sin(div / (1+t)) +
                fact2*sin(t*3)* sin(t*fact2*f0) *  sin(div / (1+t)) +
                +sin(t*3) *0.3* sin(t*140) * sin(div / (1+t));
    }
    double hvL() {
        return fact1 * sin(t * 3) * sin(t * (f0 + diff)) * sin(div/(t+1)) +
                sin(t*3)* sin(t*fact1*(f0+diff)) *  sin(div / (t+1)) +
                fact2*sin(t*3)* sin(t*fact2*(f0+diff)) *  sin(div / (1+t))+
                +sin(t*3) *0.3* sin(t*140) * sin(div / (1+t));
    }
    @Override
    public double evalLeft() {
        return hvL();
    }
    @Override
    public double evalRight() {
        return hvR();
    }
    @Override
    public void prapare() {
        f0 = getPitch();
    }
}
