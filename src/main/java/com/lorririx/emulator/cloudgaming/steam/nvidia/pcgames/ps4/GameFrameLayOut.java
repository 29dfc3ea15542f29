/*
 * Adds no behaviour to FrameLayout. The three constructors only pass their arguments on, so the
 * view can be built from code or inflated from XML, with or without a default style attribute.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the video views (video_renderer_layout). Their layout params are
 * FrameLayout.LayoutParams.
 */
public class GameFrameLayOut extends FrameLayout {

    public GameFrameLayOut(Context context) {
        super(context);
    }

    public GameFrameLayOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFrameLayOut(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
