package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.widget.FrameLayout;

import com.zjrx.jyengine.WhaleCloud;

/**
 * Resizes the active video view and the network cursor overlay to ZOOM_WIDTH x ZOOM_HEIGHT, then
 * records that size in ZOOM_W and ZOOM_H.
 */
class PlayGameActivity$6 implements Runnable {
    final PlayGameActivity this$0;


    PlayGameActivity$6(PlayGameActivity this$0) {
        this.this$0 = this$0;
    }


    public void run() {
        // Only one of the two video views is resized, chosen by the engine's legacy-view flag.
        // Both casts require the view's parent to be a FrameLayout.
        if (WhaleCloud.getInstance().isLegcyView()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    this.this$0.mVideoViewLegacy.getLayoutParams();
            layoutParams.width = this.this$0.ZOOM_WIDTH;
            layoutParams.height = this.this$0.ZOOM_HEIGHT;

            this.this$0.mVideoViewLegacy.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    this.this$0.mVideoView.getLayoutParams();
            layoutParams.width = this.this$0.ZOOM_WIDTH;
            layoutParams.height = this.this$0.ZOOM_HEIGHT;

            this.this$0.mVideoView.setLayoutParams(layoutParams);
        }
        // The cursor overlay is given exactly the same size as the video view.
        FrameLayout.LayoutParams cursorParam =
                (FrameLayout.LayoutParams) this.this$0.NetworkCursor.getLayoutParams();
        cursorParam.width = this.this$0.ZOOM_WIDTH;
        cursorParam.height = this.this$0.ZOOM_HEIGHT;
        this.this$0.NetworkCursor.setLayoutParams(cursorParam);
        // ZOOM_W and ZOOM_H are updated only after the views have received the new size.
        this.this$0.ZOOM_W = this.this$0.ZOOM_WIDTH;
        this.this$0.ZOOM_H = this.this$0.ZOOM_HEIGHT;
    }
}
