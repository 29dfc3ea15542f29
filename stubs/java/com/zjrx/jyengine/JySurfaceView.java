// Stand-in for the streaming-engine SDK's video view (the real SDK is not available).
// There is no video: the view is a plain dark area where the stream would be.
package com.zjrx.jyengine;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class JySurfaceView extends SurfaceView {
    public enum ScaleType { ASPECT_FULL_SCREEN, ASPECT_FIT }

    private ScaleType scaleType = ScaleType.ASPECT_FULL_SCREEN;

    public JySurfaceView(Context context) {
        this(context, null);
    }

    public JySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void jySetScaleType(ScaleType type) {
        scaleType = type;
    }

    public void release() {
    }
}
