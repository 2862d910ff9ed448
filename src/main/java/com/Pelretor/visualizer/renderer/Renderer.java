package com.Pelretor.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.Pelretor.visualizer.AudioData;
import com.Pelretor.visualizer.FFTData;

/**
 * Base for visualizer renderers. render() sizes the point buffers before delegating to onRender.
 */
public abstract class Renderer {

    // Points array holding the rendering points
    protected float[] mPoints;
    protected float[] mFFTPoints;

    /**
     * Render the given audio data on the canvas
     * @param canvas - canvas to draw on
     * @param data - audio data to get sample from
     * @param rect - bounding rect for the visualization
     */
    public final void render( Canvas canvas, AudioData data, Rect rect )
    {
        // Four floats per byte, enough for one line segment per sample. The buffer only grows and
        // is reused across frames.
        if( mPoints == null || mPoints.length < data.getBytes().length * 4 )
            mPoints = new float[data.getBytes().length * 4];

        onRender( canvas, data, rect );
    }

    public final void render( Canvas canvas, FFTData data, Rect rect )
    {
        if( mFFTPoints == null || mFFTPoints.length < data.getBytes().length * 4 )
            mFFTPoints = new float[data.getBytes().length * 4];

        onRender( canvas, data, rect );
    }

    public abstract void onRender( Canvas canvas, AudioData data, Rect rect );
    public abstract void onRender( Canvas canvas, FFTData data, Rect rect );

}
