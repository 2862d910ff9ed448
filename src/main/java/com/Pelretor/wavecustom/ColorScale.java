package com.Pelretor.wavecustom;

/**
 * Channels of a packed 0xAARRGGBB colour as floats from 0 to 1, as OpenGL takes them.
 */
public class ColorScale {

    public static float getRedf(int color) {
        return ((color >> 16) & 0xff) / 255f;
    }

    public static float getGreenf(int color) {
        return ((color >> 8) & 0xff) / 255f;
    }

    public static float getBluef(int color) {
        return (color & 0xff) / 255f;
    }
}
