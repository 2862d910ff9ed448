/*
 * Custom View that draws a HarmGraph onto its canvas in a software layer with a transparent
 * background, requesting a new frame after every draw so it redraws continuously.
 */
package com.Pelretor.wavecustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Encapsulates a {@link HarmGraph} and updates the screen with it.
 */
public class WavePlotView extends View {

	HarmGraph graph;
	private int currentHashCode=0;

	public WavePlotView(Context context) {
		super(context);
		init();
	}

	public WavePlotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setHashCode(int hashCode){
		// SetPreset runs when the code changes, and again on every call while the stored code is
		// 0.
		if(hashCode!=currentHashCode ){
			graph.SetPreset();
			currentHashCode = hashCode;
		}
		if(currentHashCode==0)
			graph.SetPreset();
	}

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		graph = new HarmGraph();
		graph.SetPreset();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public void onDraw(Canvas canvas) {
		graph.draw(canvas);
		postInvalidate();
	}
}
