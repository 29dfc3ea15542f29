/*
 * A press records the raw finger position and the offset to the view's corner, then notifies the
 * listener. Movement becomes a drag only after the finger passes the touch slop on either axis.
 * From then on, each move puts the corner at finger minus offset, clamped inside the parent, and
 * reports it. Every other action ends the drag, so a tap reaches the listener only as
 * onActionDown.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Floating button that can be dragged around its parent (menu_set, Move_show_hide, the cursor).
 * Without a listener it ignores touches, so they reach the views behind it.
 */
public class MyButton extends TextView {

    public interface OnClickCallBackListener {
        void onActionDown();

        void onActionMove(float x, float y);
    }

    private OnClickCallBackListener listener;
    private final int touchSlop;
    private float downRawX, downRawY;
    // Offset between the finger and the view's top-left corner at the press.
    private float offsetX, offsetY;
    private boolean dragging;

    public MyButton(Context context) {
        this(context, null);
    }

    public MyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Slop in pixels for this device's density: the distance below which a movement counts as
        // jitter and not as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnClickCallBackListener(OnClickCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining the down event means no later event of that gesture is sent here, so touches
        // pass to the views behind.
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                offsetX = downRawX - getX();
                offsetY = downRawY - getY();
                dragging = false;
                listener.onActionDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16, a 10 px wobble leaves the button still. A 20 px move on x
                // starts the drag, and the view catches up the whole 20 px at once, because the
                // offset was taken at the press.
                if (!dragging && (Math.abs(event.getRawX() - downRawX) > touchSlop
                        || Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    float newX = event.getRawX() - offsetX;
                    float newY = event.getRawY() - offsetY;
                    if (getParent() instanceof View) {
                        View parent = (View) getParent();
                        // Same clamp as the container: the view stays within the parent, and a
                        // view larger than the parent is pinned at 0.
                        newX = Math.max(0, Math.min(newX, parent.getWidth() - getWidth()));
                        newY = Math.max(0, Math.min(newY, parent.getHeight() - getHeight()));
                    }
                    setX(newX);
                    setY(newY);
                    listener.onActionMove(newX, newY);
                }
                break;
            default:
                // Up, cancel and extra-pointer actions all land here, so the next press starts
                // below the slop again.
                dragging = false;
                break;
        }
        return true;
    }
}
