/*
 * The Config.s_keyboard flag is read on every event, both in onInterceptTouchEvent and in
 * onTouchEvent. Turning it on therefore takes touches away from the child control until it is
 * turned off. In edit mode a press notifies the listener, and each move places the container under
 * the finger, clamped inside the parent, before reporting the new corner. Up and cancel need no
 * handling.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Config;

/**
 * Container of one on-screen gamepad control. Normally touches go to the control inside; in
 * edit mode (Config.s_keyboard) the container takes them and dragging moves it.
 * Positions (setPosition and onActionMove) are getX()/getY() values: the left/top edge in the
 * parent's coordinates.
 */
public class MoveButton extends FrameLayout {

    public interface OnClickCallBackListener {
        void onActionDown(MotionEvent event);

        void onActionMove(float x, float y);
    }

    private OnClickCallBackListener listener;
    private float offsetX, offsetY;

    public MoveButton(Context context) {
        super(context);
    }

    public MoveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickCallBackListener(OnClickCallBackListener listener) {
        this.listener = listener;
    }

    public void setPosition(float x, float y) {
        setX(x);
        setY(y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return Config.s_keyboard;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!Config.s_keyboard) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The finger's offset from the corner, in raw screen pixels, keeps the view from
                // jumping so that its corner sits under the finger. The parent's screen origin
                // appears in both raw values and cancels out of the difference.
                offsetX = event.getRawX() - getX();
                offsetY = event.getRawY() - getY();
                if (listener != null) {
                    listener.onActionDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = event.getRawX() - offsetX;
                float newY = event.getRawY() - offsetY;
                if (getParent() instanceof View) {
                    View parent = (View) getParent();
                    // Clamps the corner: with a parent 1000 wide and a view 200 wide, a request
                    // for 900 gives 800 and -50 gives 0. A view wider than its parent gets 0.
                    newX = Math.max(0, Math.min(newX, parent.getWidth() - getWidth()));
                    newY = Math.max(0, Math.min(newY, parent.getHeight() - getHeight()));
                }
                setPosition(newX, newY);
                if (listener != null) {
                    listener.onActionMove(getX(), getY());
                }
                break;
            // The last move has already placed the view, so up and cancel change nothing.
            default:
                break;
        }
        return true;
    }
}
