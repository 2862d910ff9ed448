/*
 * Traces a damped curve whose x is e^(-rt)(sin(f1 t+p1)+sin(f2 t+p2)) and whose y is the same form
 * with f3, f4, p3 and p4. draw renders it onto a Canvas as joined line segments. getCoords3D
 * returns raw x, y, z triples, with z built from cosines of f5 and f6. Both reset t at the start
 * and shift phases at the end, so repeated calls animate the shape. SetPreset steps through a
 * fixed table of frequency sets.
 */
package com.Pelretor.vhlibs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class HarmGraph {
    /**
     * Reset to 0 at the start of every draw and getCoords3D, so each call retraces the curve from
     * its start.
     */
    public double t = 0;
    /**
     * draw overwrites this with three times the clip width. The constructor's value therefore
     * reaches getCoords3D only until the first draw.
     */
    int iter = 2500;
    public double  f5, p5;
    public double p6;
    public double f6;
    public double _x;
    public double _y;
    public double _z;
    /**
     * Decay rate: with r = 0.1 the amplitude falls to e^-1, about 0.37, by t = 10.
     */
    public double r ;
    public double tInc ;
    Paint paint;
    private int NVP = 24;
    int rcnt = 0;
    /**
     * NVP must equal the 24 rows of valPreset, since SetPreset reads one row per slot.
     */
    CPreset Preset[] = new CPreset[NVP];
    /**
     * Each row is {f1, f2, f3, f4} for one preset.
     */
    int valPreset[][]={
            {2,2,4,32},{17,17,34,7},{19,19,44,14},{2,6,2,12},{9,22,6,44},{17,5,3,25},
            {37,34,68,14},{30,30,60,40},{4,12,16,8},{64,30,100,40},

            {64,30,20,74},{60,30,86,43},
            {36,66,11,22},{11,33,66,97},{11,33,66,0},{87,56,7,70},
            {11,33,59,81},{11,33,55,81},{11,33,33,100},
            {33,33,33,89},{41,41,43,80},{43,43,43,86},{43,43,44,44},{43,43,69,26}};
    /**
     * Stays true until the first SetPreset fills Preset.
     */
    boolean ft = true;
    private int fgColor = Color.YELLOW;
    public double f1, f2, f3, f4, p4, p3, p2, p1;

    public HarmGraph(int iter) {
        r =0.1;
        tInc=0.0031;
        paint = new Paint();
        paint.setColor(fgColor);
        init();
        this.iter = iter;
        // Also sets f5 = 5 and f6 = 3, which getCoords3D uses.
        SetFreq(5, 3, 10, 4,5, 3);
        SetPhase(0.0, 0.0, 0.0, 0.0,0.0, 0.0);

    }

    /**
     * f5, f6, p5 and p6 stay 0, so getCoords3D gives z = r0(cos 0 + cos 0) = 2·r0.
     */
    public HarmGraph() {
        f1 = 5;
        f2 = 3;
        f3 = 10;
        f4 = 4;
        p1 = 0;
        p2 = 0.0;
        p3 = 0;
        p4 = 0.0;
        r =0.001;
        tInc=0.0031;
        paint = new Paint();
        paint.setColor(fgColor);
        init();

    }
    /**
     * Loads the next preset's four frequencies and leaves the phases alone. After slot 23 it wraps
     * to 0.
     */
    public void SetPreset () {
        int i;
        if (ft) {
            for (i =0 ; i<NVP; i++) {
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
        rcnt = (rcnt+ 1)%NVP;
     }
    private void calc() {
        double r0 = Math.exp(-r*t);
        // Each axis sums two sines, so it stays within ±2·r0. At t = 0 with zero phases, x = y =
        // 0.
        _x =  r0*(sin((t*f1 + p1))+sin((t * f2+p2)));
        _y = r0*(sin((t*f3 + p3))+sin((t * f4+p4)));
        t = t + tInc;
    }
    private void calc3D() {
        double r0 = Math.exp(-r*t);
        _x = r0*(sin((t*f1 + p1))+sin((t * f2+p2)));
        _y = r0*(sin((t*f3 + p3))+sin((t * f4+p4)));
        _z = r0*(cos((t*f5 + p5))+cos((t * f6+p6)));
        t = t + tInc;
    }
    /**
     * Leaves f5 and f6 unchanged.
     */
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

    private void init() {
        t = 0;
    }
    public void draw(Canvas g) {

        Rect clip = g.getClipBounds();
        h = clip.height();
        w = clip.width();
        // For a 1080-pixel-wide clip this plots 3240 points.
        iter = 3*w;
        float CX, CY;
        // Both branches centre the curve the same way. The larger side is cut down to the smaller
        // one so that x and y share a square scale.
        if (w>h) {
            CX =  w/2;
            CY =  h/2;
            w = h;
        } else {
            CX =  w/2;
            CY =  h/2;
            h = w;
        }
        int h2 = h/2;
        int w2 = w/2;
        // A quarter of the side: |_x| ≤ 2 keeps points within half a side of the centre. An 800
        // side gives wy = 200 and a largest offset of 400.
        int hy = h >> 2;
        int wy = w >> 2;
        init();
        // Four floats per segment: the current point and the previous one.
        float xy0[] = new float[iter*4];
        int k = 0;
        float y0=0;
        float x0=0;
        for (int i = 0; i<iter; i++) {
            calc();
            float x = (float)(CX +  wy *_x);
            float y = (float)(CY +  hy *_y);
            // each segment joins the current point to the previous one
            if (i != 0) {
                xy0[k++] = x;
                xy0[k++] = y;
                xy0[k++] = x0;
                xy0[k++] = y0;
            }
            x0 = x;
            y0 = y;
        }
        g.drawLines(xy0, paint);
        // Shifts phases for the next frame: p1 by 0.075 rad and p3 by 0.15 rad.
        p1 += 15.0/200;
        p3 += 15.0/100;
    }
    /**
     * Written by draw, where the larger of the two is reduced to the smaller.
     */
    public int h, w;
    public float[] getCoords3D() {
        // Three floats per point, unscaled, each within ±2·r0.
        float xyz[] = new float[iter*3];
        init();
        int k = 0;
        for (int i = 0; i<iter; i++) {
            calc3D();
            xyz[k++] = (float)_x;
            xyz[k++] = (float)_y;
            xyz[k++] = (float)_z;
        }
        p1 += 15.0/200;
        p3 += 15.0/100;
        // p5 moves by 0.1 rad per call, alongside p1 and p3.
        p5 += 15.0/150;
        return xyz;
    }
    class CPreset {
        double f1,f2,f3,f4;

    }
}
