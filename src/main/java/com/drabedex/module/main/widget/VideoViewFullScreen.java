/*
 * Changes only measurement: the three constructors pass straight to VideoView, and onMeasure()
 * takes its size from the parent's specs alone.
 */
package com.drabedex.module.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the space its parent gives it instead of keeping the video's aspect
 * ratio, so the splash video covers the whole screen.
 */
public class VideoViewFullScreen extends VideoView {

    public VideoViewFullScreen(Context context) {
        super(context);
    }

    public VideoViewFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewFullScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a wanted size of 0, getDefaultSize returns the spec's size for AT_MOST and EXACTLY
        // and 0 for UNSPECIFIED, so the video's own width and height never count.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
