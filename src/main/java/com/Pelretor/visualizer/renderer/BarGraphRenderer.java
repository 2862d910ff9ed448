package com.Pelretor.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.Pelretor.visualizer.AudioData;
import com.Pelretor.visualizer.FFTData;

public class BarGraphRenderer extends Renderer {

    private int mDivisions;
    private Paint mPaint;
    private boolean mTop;

    /**
     * Renders the FFT data as a series of lines, in histogram form
     * @param divisions - Controls how many lines to draw
     * @param paint - Paint to draw lines with
     * @param top - whether to draw the lines at the top of the canvas, or the bottom
     */
    public BarGraphRenderer( int divisions, Paint paint, boolean top ) {

        mDivisions = divisions;
        mPaint = paint;
        mTop = top;

    }

    @Override
    public void onRender( Canvas canvas, FFTData data, Rect rect )
    {

        // One bar per mDivisions bytes, e.g. 1024 bytes with divisions 16 give 64 bars. Divisions
        // must be at least 2 or the +1 read runs past the array.
        for( int i = 0; i < data.getBytes().length / mDivisions; i++ ) {
            // Each bar takes four floats (x0, y0, x1, y1), well inside the bytes*4 buffer Renderer
            // allocates.
            mFFTPoints[i * 4] = i * 4 * mDivisions;
            mFFTPoints[i * 4 + 2] = i * 4 * mDivisions;
            byte rfk = data.getBytes()[mDivisions * i];
            byte ifk = data.getBytes()[mDivisions * i + 1];
            float magnitude = (rfk * rfk + ifk * ifk);
            // E.g. rfk 3, ifk 4: magnitude 25, dbValue 13, bar length 16 px.
            int dbValue = (int) (10 * Math.log10(magnitude));

            if( mTop ) {
                mFFTPoints[i * 4 + 1] = 0;
                mFFTPoints[i * 4 + 3] = (dbValue * 2 - 10);
            }
            else {
                mFFTPoints[i * 4 + 1] = rect.height();
                mFFTPoints[i * 4 + 3] = rect.height() - (dbValue * 2 - 10);
            }
        }
        canvas.drawLines(mFFTPoints, mPaint);
    }

    // Do nothing, we only display FFT data
    @Override
    public void onRender( Canvas canvas, AudioData data, Rect rect ) {
    }

}
