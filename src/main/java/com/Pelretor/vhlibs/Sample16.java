package com.Pelretor.vhlibs;

/**
 * One signed 16-bit PCM sample.
 */
public class Sample16 {

    public final short value;

    public Sample16(short value) {
        this.value = value;
    }
}
