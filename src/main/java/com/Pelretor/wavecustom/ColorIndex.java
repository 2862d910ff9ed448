package com.Pelretor.wavecustom;

/**
 * A colour scale from blue through cyan, green and yellow to red. getColor takes a position from
 * 0 to 1 (clamped) and gives a packed opaque colour.
 */
public class ColorIndex {

    private static final int[][] STOPS = {
            {0, 0, 255}, {0, 255, 255}, {0, 255, 0}, {255, 255, 0}, {255, 0, 0}};

    public int getColor(float position) {
        float p = Math.max(0f, Math.min(1f, position)) * (STOPS.length - 1);
        int i = Math.min((int) p, STOPS.length - 2);
        float f = p - i;
        int r = Math.round(STOPS[i][0] + (STOPS[i + 1][0] - STOPS[i][0]) * f);
        int g = Math.round(STOPS[i][1] + (STOPS[i + 1][1] - STOPS[i][1]) * f);
        int b = Math.round(STOPS[i][2] + (STOPS[i + 1][2] - STOPS[i][2]) * f);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }
}
