/*
 * Sizes a SurfaceView to a camera preview's aspect ratio. setPreviewSize turns the preview size to
 * match the screen's orientation, stores the height-to-width ratio and requests layout. onMeasure
 * then picks a width with defineWidth, derives the height from the ratio, and shrinks both if the
 * height passes a bounded limit. Until a positive preview size is set, default measuring applies.
 */
package com.Pelretor.video;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AdaptiveSurfaceView extends SurfaceView {

    private float ratio;

    private int previewWidth;
    private int previewHeight;

    public AdaptiveSurfaceView(Context context) {
        super(context);
    }

    public AdaptiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreviewSize(Camera.Size size) {

        // in portrait the smaller side of the preview is the width, in landscape the bigger one
        if (getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels) {
            previewWidth = size.width < size.height ? size.width : size.height;
            previewHeight = size.width >= size.height ? size.width : size.height;
        }
        else {
            previewWidth = size.width > size.height ? size.width : size.height;
            previewHeight = size.width > size.height ? size.height : size.width;
        }

        // Example: a 1280x720 preview on a portrait screen gives width 720, height 1280 and ratio
        // about 1.778.
        ratio = (float)previewHeight / previewWidth;
        requestLayout();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (previewWidth > 0 && previewHeight > 0) {

            int newWidth = defineWidth(width, widthMode);
            int newHeight = (int)(newWidth * ratio);
            // Example: exact width 720 gives height 1280; with a height limit of 1000 the result
            // becomes 562x1000, keeping the ratio.
            if (heightMode != MeasureSpec.UNSPECIFIED && newHeight > height) {
                newWidth = (int)(height / ratio);
                newHeight = height;
            }

            setMeasuredDimension(newWidth, newHeight);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * UNSPECIFIED takes the preview width, AT_MOST caps the offered width at it, and EXACTLY keeps
     * the offered width.
     */
    private int defineWidth(int width, int widthMode) {

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = previewWidth;
        }
        else if (widthMode != MeasureSpec.EXACTLY) {
            width = Math.min(width, previewWidth);
        }

        return width;
    }

}
