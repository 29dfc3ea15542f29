/*
 * Every touch on a key is consumed, even before a listener is set, so views beneath the key never
 * receive it. Down and move hand the event on. Up and cancel both call onActionUp with no event,
 * so a receiver cannot tell a lift from a cancel. The stored key values are fixed at construction,
 * and only the two image names have getters.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * One key of the server-defined keyboard. It only keeps the entry's values and forwards its
 * touches; the caller positions, sizes and styles it.
 */
public class KeyButton extends TextView {

    public interface OnClickCallBackListener {
        void onActionDown(MotionEvent event);

        void onActionMove(MotionEvent event);

        void onActionUp();
    }

    private final String keyIndex;
    private final String keyName;
    private final int keyX, keyY, keyW, keyH;
    private final String selectedImage;
    private final String keyImage;
    private final float scale;
    private OnClickCallBackListener listener;

    public KeyButton(Context context, String keyIndex, String keyName, int x, int y, int w, int h,
                     String selectedImage, String keyImage, float scale) {
        super(context);
        this.keyIndex = keyIndex;
        this.keyName = keyName;
        this.keyX = x;
        this.keyY = y;
        this.keyW = w;
        this.keyH = h;
        this.selectedImage = selectedImage;
        this.keyImage = keyImage;
        this.scale = scale;
    }

    public String getKeyImage() {
        return keyImage;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public void setOnClickCallBackListener(OnClickCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onActionUp();
                break;
            // Pointer-down and pointer-up of extra fingers are not forwarded, but they are still
            // consumed.
            default:
                break;
        }
        return true;
    }
}
