/*
 * Draws a decaying curve in which each axis is the sum of two sines, sampled 512 times from t = 0.
 * draw() maps the samples to a square region centred on the clip bounds and strokes them as line
 * segments and as a coloured triangle strip. It then advances phases p1 and p3, so repeated calls
 * animate the curve. SetPreset loads frequency quadruples from a table, cycling from a random
 * start. getCoords3D samples the same way with a third cosine axis and returns the raw values.
 */
package com.Pelretor.wavecustom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public class HarmGraph {
    /**
     * Stays true until the first SetPreset call fills the Preset table.
     */
    boolean ft = true;
    /**
     * Default frequencies and phases, used until SetFreq, SetPhase or SetPreset replaces them.
     */
    public double f1 = 5.0;
    public double f2 = 3.0;
    public double f3 = 10.0;
    public double f4 = 4.0;
    public double p1 = 0.0;
    public double p2 = 0.01;
    public double p3 = 0.01;
    public double p4 = -0.01;
    /**
     * Decay rate, read only by calc3D.
     */
    public double r = 0.001;
    /**
     * Overwritten by draw with the smaller side of the clip bounds.
     */
    public int h;
    public int w;
    public double _x;
    public double _y;
    public double _z;
    public final double xyStepMultiplier;
    public double tInc;
    /**
     * SetPreset scales each preset so that its largest frequency equals this value.
     */
    public final double normFreq = 80.0;
    private int[] colors;

    public double t;
    public double p5;
    public double p6;
    public double f5;
    public double f6;
    Paint paint;
    private int NVP = 24;
    /**
     * Table index for the next SetPreset call; the constructor draws it again from the range 0 to
     * 23.
     */
    int rcnt = new Random().nextInt(NVP); // index of the next preset
    CPreset[] Preset = new CPreset[NVP];

    public HarmGraph() {
        xyStepMultiplier = 1.0;
        t = 0.0;
        tInc = 0.0031;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setARGB(127, 127, 127, 127);
        paint.setStrokeWidth(1.8f);
        rcnt = new Random().nextInt(NVP);
        init();
        initColor();
    }

    //various parameters lead to resonance
    int[][] valPreset = {{2, 2, 4, 32}
            ,{17, 17, 34, 7}
            ,{19, 19, 44, 14}
            ,{2, 6, 2, 12}
            ,{9, 22, 6, 44}
            ,{17, 5, 3, 25}
            ,{37, 34, 68, 14}
            ,{30, 30, 60, 40}
            ,{4, 12, 16, 8}
            ,{64, 30, 100, 40}
            ,{64, 30, 20, 74}
            ,{60, 30, 86, 43}
            ,{36, 66, 11, 22}
            ,{11, 33, 66, 97}
            ,{11, 33, 66, 0}
            ,{87, 56, 7, 70}
            ,{11, 33, 59, 81}
            ,{11, 33, 55, 81}
            ,{11, 33, 33, 100}
            ,{33, 33, 33, 89}
            ,{41, 41, 43, 80}
            ,{43, 43, 43, 86}
            ,{43, 43, 44, 44}
            ,{43, 43, 69, 26}
    };

    class CPreset {
        double f1;
        double f2;
        double f3;
        double f4;
    }

    /**
     * Example: preset {2, 2, 4, 32} has maximum 32, so nf = 2.5 and f1..f4 become 5, 5, 10 and 80;
     * rcnt then wraps from 23 back to 0.
     */
    public void SetPreset() {
        if (ft) {
            for (int i = 0; i < NVP; i++) {
                Preset[i] = new CPreset();
                Preset[i].f1 = valPreset[i][0];
                Preset[i].f2 = valPreset[i][1];
                Preset[i].f3 = valPreset[i][2];
                Preset[i].f4 = valPreset[i][3];
            }
        }
        ft = false;
        f1 = Preset[rcnt].f1;
        f2 = Preset[rcnt].f2;
        f3 = Preset[rcnt].f3;
        f4 = Preset[rcnt].f4;

        double maxPreset = Math.max(f1, f2);
        maxPreset = Math.max(f3, maxPreset);
        maxPreset = Math.max(f4, maxPreset);
        double nf = normFreq / maxPreset;

        f1 *= nf;
        f2 *= nf;
        f3 *= nf;
        f4 *= nf;
        rcnt = (rcnt + 1) % NVP;
    }

    // calculate the next x, y positions, and increase step.
    private void calc() {
        // This works out to -0.001 * t, so the amplitude decays as in calc3D with r = 0.001; at
        // the last sample t is about 1.58 and the amplitude is about 0.998.
        double t1 = (t / tInc) * -0.0000031;
        double exp = Math.exp(t1);
        double st = xyStepMultiplier * exp;
        _x = st * (Math.sin(t * f1 + p1) + Math.sin(t * f2 + p2));
        _y = st * (Math.sin(t * f3 + p3) + Math.sin(t * f4 + p4));
        t += tInc;
    }

    // calculate the next x, y, z positions, and increase step.
    private void calc3D()  {
        // With f5 and f6 left at 0, z only follows the decay, scaled by cos p5 + cos p6.
        double st = xyStepMultiplier * Math.exp(-r * t);
        _x = st * (Math.sin(t * f1 + p1) + Math.sin(t * f2 + p2));
        _y = st * (Math.sin(t * f3 + p3) + Math.sin(t * f4 + p4));
        _z = st * (Math.cos(t * f5 + p5) + Math.cos(t * f6 + p6));
        t += tInc;
    }

    // set freqs for 2 frequency modes
    public void SetFreq(double f1, double f2, double f3, double f4) {
        this.f1 = f1;
        this.f2 = f2;
        this.f3 = f3;
        this.f4 = f4;
    }

    public void SetPhase(double p1, double p2, double p3, double p4) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
    }

    // set freqs for 3 frequency modes
    public void SetFreq(double f1, double f2, double f3, double f4, double f5, double f6) {
        this.f1 = f1;
        this.f2 = f2;
        this.f3 = f3;
        this.f4 = f4;
        this.f5 = f5;
        this.f6 = f6;
    }

    public void SetPhase(double p1, double p2, double p3, double p4, double p5, double p6) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.p6 = p6;
    }

    // restart the curve from t = 0
    private void init() {
        // draw and getCoords3D call this so that each frame restarts the curve at t = 0 and only
        // the phases differ between frames.
        t=0;
    }
    /**
     * Samples per frame; colors holds iter * 2 entries.
     */
    int iter = 512;
    /**
     * Small offsets added to segment start points, picked by a running index modulo 16.
     */
    private float[] micronoizeVector = new float[]{0.64f, 0.2f,  0.7f, -0.22f, -0.67f, 0.17f, -0.76f, -0.21f, 0.31f, 0.41f, 0.15f, -0.36f, -0.34f, 0.37f, -0.31f, -0.42f};

    // colour gradient cycling the channels around a random grey base
    void initColor(){
        // Red is c2, green is c3 and blue is c4.
        colors = new int[iter * 2];
        // Base grey from 100 to 155. Channels move between c1 and c1+100, so they stay within 255.
        int c1 = new Random().nextInt(56)+100;
        int c2 = c1, c3 = c1, c4 = c1;
        for (int i = 0; i < iter*2; i++) {
            int color = Color.argb(255, c2, c3, c4);
            colors[i] = color;
            // The branches cycle red up, blue up, red down, green up, blue down, green down, each
            // leg moving one channel by about 100 in unit steps, so the 1024 entries cover a
            // little under two cycles of about 600.
            if ( (c3 == c1) && (c4 == c1)) {
                c2++;
                if (c2 == c1+100) {
                    c4++;
                }
            }
            else
            if ((c2 == c1+100) && (c3 == c1)) {
                c4++;
                if (c4 == c1+100) {
                    c2--;
                }
            }
            else
            if ((c4 == c1+100) && (c3 == c1)) {
                c2--;
                if (c2 == c1) {
                    c3++;
                }
            }
            else
            if ((c4 == c1+100) && (c2 == c1)) {
                c3++;
                if (c3 == c1+100) {
                    c4--;
                }
            }
            else
            if ((c2 == c1) && (c3 == c1+100)) {
                c4--;
                if (c4 == c1) {
                    c3--;
                }
            }
            else
            if ((c2 == c1) && (c4 == c1) && (c3 != c1)) {
                c3--;
                if (c3 == c1) {
                    c2++;
                }
            }
        }
    }

    // draw the graph on the surface
    public void draw(Canvas canvas) {
        // midx and midy come from the full clip bounds, so the curve stays centred even after w
        // and h are squared.
        Rect r = canvas.getClipBounds();
        h = r.height(); w = r.width();
        float midx = w / 2;
        float midy = h / 2;
        // Example: a 1080x1920 clip gives w = h = 1080 and a quarter of 270, so _x, which lies
        // within [-2, 2], spans at most 540 pixels either side of the centre.
        if (w > h) {
            w = h;
        }
        else {
            h = w;
        }
        int hby4 = h / 4;
        int wby4 = w / 4;
        init();

        float pts[] = new float[iter * 4];
        float points[] = new float[iter * 2];
        int j = 0;
        float sx = 0;
        float sy = 0;
        for (int i = 0; i < iter; i++) {
            calc();
            float x = (float) (midx + _x * wby4);
            float y = (float) (midy + _y * hby4);
            points[i * 2] = x;
            points[i * 2 + 1] = y;
            // The first sample has no predecessor, so only 511 segments are written, each running
            // from the current point to the jittered previous point.
            if (i != 0) {
                pts[j++] = x;
                pts[j++] = y;
                pts[j] = sx + micronoizeVector[(j + 1) % micronoizeVector.length];
                j++;
                pts[j] = sy + micronoizeVector[(j + 1) % micronoizeVector.length];
                j++;
            }
            sx = x;
            sy = y;
        }
        canvas.drawLines(pts, paint);
        
        // Consecutive sample points form a triangle strip shaded from the colors gradient.
        canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, iter * 2,
                points, 0, //points pair array
                null, 0,  //texture points pair array
                colors, 0,  //color array
                null, 0, //indices array
                0, paint);
        
        // Adds 0.075 to p1 and 0.15 to p3 per frame; p2 and p4 never change here.
        p1 += 15.0f/200.0;
        p3 += 15.0f/100.0;
    }
    /**
     * Returns iter * 3 floats as unscaled x, y, z triples, and advances p5 as well as p1 and p3.
     */
    public float[] getCoords3D() {
        float pts[] = new float[iter * 3];
        int j = 0;
        init();
        for (int i = 0; i < iter; i++) {
            calc3D();
            pts[j++]=(float)(_x);
            pts[j++]=(float)(_y);
            pts[j++]=(float)(_z);
        }
        p1 += 15.0f/200.0;
        p3 += 15.0f/100.0;
        p5 += 15.0f/150.0;
        return pts;
    }

}
