/*
 * Resizes the stream's video view and the NetworkCursor overlay to the activity's ZOOM_WIDTH by
 * ZOOM_HEIGHT, then copies that size into ZOOM_W and ZOOM_H. The engine's isLegcyView flag picks
 * which of the two video views gets resized; the other keeps its params. Since run() changes view
 * layout, it has to run on the UI thread.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.widget.FrameLayout;

import com.zjrx.jyengine.WhaleCloud;

class ZoomSizeRunnable implements Runnable {
    final PlayGameActivity activity;


    ZoomSizeRunnable(PlayGameActivity activity) {
        this.activity = activity;
    }


    public void run() {
        if (WhaleCloud.getInstance().isLegcyView()) {
            // The cast needs the view's parent to be a FrameLayout; params from any other parent
            // type throw ClassCastException here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    activity.mVideoViewLegacy.getLayoutParams();
            layoutParams.width = activity.ZOOM_WIDTH;
            layoutParams.height = activity.ZOOM_HEIGHT;

            activity.mVideoViewLegacy.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    activity.mVideoView.getLayoutParams();
            layoutParams.width = activity.ZOOM_WIDTH;
            layoutParams.height = activity.ZOOM_HEIGHT;

            activity.mVideoView.setLayoutParams(layoutParams);
        }
        FrameLayout.LayoutParams cursorParam =
                (FrameLayout.LayoutParams) activity.NetworkCursor.getLayoutParams();
        cursorParam.width = activity.ZOOM_WIDTH;
        cursorParam.height = activity.ZOOM_HEIGHT;
        activity.NetworkCursor.setLayoutParams(cursorParam);
        // ZOOM_W and ZOOM_H are set only after both views have new params, so they hold the size
        // already applied.
        activity.ZOOM_W = activity.ZOOM_WIDTH;
        activity.ZOOM_H = activity.ZOOM_HEIGHT;
    }
}
