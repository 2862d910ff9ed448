/*
 * Keeps only the most recent FFT bytes and, on each draw, hands them with the view's full bounds
 * to every added renderer in the order they were added. updateVisualizerFFT and release replace or
 * drop that data and ask for a redraw.
 */
package com.Pelretor.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.Pelretor.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the latest FFT bytes with each added renderer.
 */
public class VisualizerView extends View {

    private final List<Renderer> renderers = new ArrayList<>();
    /**
     * Reused on every draw rather than allocated, and reset each time to the view's current width
     * and height.
     */
    private final Rect rect = new Rect();
    private FFTData fftData;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(Renderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    public void clearRenderers() {
        renderers.clear();
    }

    /**
     * Drops the last data, so nothing is drawn until new data comes.
     */
    public void release() {
        fftData = null;
        // postInvalidate, unlike the invalidate in updateVisualizerFFT, may be called from a
        // thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Call on the UI thread.
     */
    public void updateVisualizerFFT(byte[] bytes) {
        fftData = new FFTData(bytes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        // With no data yet, or after release, the renderers are skipped, so only what super.onDraw
        // paints is shown.
        if (fftData != null) {
            for (Renderer r : renderers) {
                r.render(canvas, fftData, rect);
            }
        }
    }
}
