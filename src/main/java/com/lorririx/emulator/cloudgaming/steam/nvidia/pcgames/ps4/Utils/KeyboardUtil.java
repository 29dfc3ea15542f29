/*
 * The decor view is made focusable and focused before showSoftInput, because the input method
 * attaches to the focused view. Hiding uses the window token of that same decor view. The context
 * serves only to obtain the InputMethodManager.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard over the activity's window; the typed keys then reach the
 * activity's onKeyDown/onKeyUp.
 */
public class KeyboardUtil {
    private final Activity activity;
    private final InputMethodManager inputMethodManager;

    public KeyboardUtil(Activity activity, Context context) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showKeyboard() {
        View view = activity.getWindow().getDecorView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, here by hideKeyboard.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard() {
        View view = activity.getWindow().getDecorView();
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
