package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The round right stick: same behaviour as JoystickView2, drawn as a ring with a blue knob.
 */
public class JoystickView3 extends JoystickView2 {

    public JoystickView3(Context context) {
        this(context, null);
    }

    public JoystickView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        basePaint.setColor(Color.argb(160, 200, 200, 200));
        knobPaint.setColor(Color.argb(200, 66, 133, 244));
    }
}
