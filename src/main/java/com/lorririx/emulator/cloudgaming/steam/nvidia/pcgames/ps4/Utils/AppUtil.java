/*
 * Converts dp to pixels by the screen density, rounding half up: 3 dp at density 1.5 gives 4.5 +
 * 0.5, so 5.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.content.Context;

public class AppUtil {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
