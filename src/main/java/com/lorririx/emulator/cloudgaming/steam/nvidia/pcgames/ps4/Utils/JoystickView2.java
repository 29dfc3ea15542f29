/*
 * Each down or move places the knob at the finger, clamped to the travel circle, redraws it, and
 * reports the offset divided by the travel radius. Up or cancel recentres the knob and reports 0,
 * 0. The listener hears onVibrator once each time the finger first reaches the rim, because atEdge
 * stays set until the finger comes back inside. All sizes come from the current view size, so they
 * follow any resize.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen stick: a base circle and a knob that follows the finger within the base.
 * Reports the knob offset as dx, dy in -1..1 (y negative upwards).
 */
public class JoystickView2 extends View {

    public interface OnJoystickListener {
        void onPosition(float dx, float dy);

        void onVibrator();
    }

    protected final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnJoystickListener listener;
    // Knob offset from the centre, in pixels.
    private float knobX, knobY;
    private boolean atEdge;

    public JoystickView2(Context context) {
        this(context, null);
    }

    public JoystickView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.argb(90, 128, 128, 128));
        knobPaint.setColor(Color.argb(220, 240, 240, 240));
    }

    public void setOnJoystickListener(OnJoystickListener listener) {
        this.listener = listener;
    }

    /**
     * Half the shorter side, so the base fits a non-square view: a 300x200 view gives 100.
     */
    private float baseRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float knobRadius() {
        // A third of the base, so a base of 100 gives a knob of 33.3 and leaves a travel of 66.7.
        return baseRadius() / 3f;
    }

    // How far the knob's centre may travel, so the knob stays inside the base.
    private float travelRadius() {
        return baseRadius() - knobRadius();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting half the stroke keeps a stroked ring inside the view. With the default paint
        // the stroke width is 0 and nothing is subtracted.
        canvas.drawCircle(cx, cy, baseRadius() - basePaint.getStrokeWidth() / 2f, basePaint);
        canvas.drawCircle(cx + knobX, cy + knobY, knobRadius(), knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = travelRadius();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Before layout the size is 0 and so is the travel radius. Returning here avoids
                // dividing by it below.
                if (radius <= 0) {
                    return true;
                }
                float x = event.getX() - getWidth() / 2f;
                float y = event.getY() - getHeight() / 2f;
                float distance = (float) Math.hypot(x, y);
                // Outside the circle the offset is scaled back onto it and keeps its direction.
                // With travel 66.7, a finger at (100, 0) puts the knob at (66.7, 0) and reports
                // (1, 0).
                if (distance >= radius) {
                    if (!atEdge) {
                        atEdge = true;
                        if (listener != null) {
                            listener.onVibrator();
                        }
                    }
                    x = x * radius / distance;
                    y = y * radius / distance;
                } else {
                    // Coming back inside re-arms the rim vibration for the next time the edge is
                    // reached.
                    atEdge = false;
                }
                knobX = x;
                knobY = y;
                invalidate();
                if (listener != null) {
                    listener.onPosition(x / radius, y / radius);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = 0;
                knobY = 0;
                atEdge = false;
                invalidate();
                if (listener != null) {
                    listener.onPosition(0, 0);
                }
                return true;
            // Other actions, such as an extra pointer going down, are consumed without moving the
            // knob.
            default:
                return true;
        }
    }
}
