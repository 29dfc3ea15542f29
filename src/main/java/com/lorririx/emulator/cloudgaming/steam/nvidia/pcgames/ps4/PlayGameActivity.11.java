package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander.NetHander;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.PeterTimeCountRefresh;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.tController;
import org.simple.eventbus.Subscriber;

public class PlayGameActivity extends Activity {
    /**
     * One controller state, index 0, shared by every CustomOnTouchListener.
     */
    tController player1 = new tController((byte) 0);
    private PeterTimeCountRefresh refresh;
    private boolean isShock = false;
    private ImageView imgShowHide;
    private ConstraintLayout conDiamond;

    final void showUItoast(final String msg) {
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PlayGameActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void cancelTimer() {
        // imgShowHide and conDiamond must be assigned before this runs.
        conDiamond.setVisibility(View.INVISIBLE);
        imgShowHide.setVisibility(View.INVISIBLE);
        if (refresh != null) {
            refresh.cancel();
        }
    }

    @Subscriber(tag = "main")
    public void Ev(String msg) {
        // Messages other than these two are ignored.
        if ("closeGame".equals(msg)) {
            closeGame();
        } else if ("paysuccess".equals(msg)) {
            cancelTimer();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("PlayGameActivity", "起始位置：(" + event.getX() + "," + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("PlayGameActivity", "实时位置：(" + event.getX() + "," + event.getY());
                break;
            case MotionEvent.ACTION_UP:
                Log.d("PlayGameActivity", "结束位置：(" + event.getX() + "," + event.getY());
                // Only the lift point's Y is kept, as a string in a static field.
                NetHander.B_Key_PageLowPosition = event.getY() + "";
                break;
        }
        return false;
    }

    private class CustomOnTouchListener implements View.OnTouchListener {
        private short code;
        private boolean isConsume;

        public CustomOnTouchListener(short code, boolean isConsume) {
            this.code = code;
            this.isConsume = isConsume;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the keyboard mode flag is set, touches change nothing in player1 and send
            // nothing.
            if (Config.s_keyboard) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 1024 and 2048 are the left and right trigger codes
                if (code == 1024) {
                    // Triggers are set as values rather than button bits, and are reset to 0 on
                    // release.
                    player1.bLeftTrigger = -1;
                } else if (code == 2048) {
                    player1.bRightTrigger = -1;
                } else {
                    Log.w("PlayGameActivity", "key down" + code);
                    player1.setButton(code, true);
                }
                // The whole state of player1 is sent, so buttons held on other views stay pressed
                // remotely.
                WhaleCloud.getInstance().sendGamepadStatus(player1);
                if (isShock) {
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (code == 1024) {
                    player1.bLeftTrigger = 0;
                } else if (code == 2048) {
                    player1.bRightTrigger = 0;
                } else {
                    player1.setButton(code, false);
                }
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }
            // Returned for DOWN, UP and every other action; when false, the view's own touch
            // handling also runs.
            return isConsume;
        }
    }

    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide nav bar
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public float getNewAverage(float avg, float newVal, long n) {
        // Running mean where n counts the new value too, e.g. avg 4, newVal 10, n 3 gives
        // (4*2+10)/3 = 6. n must be at least 1; n of 0 divides by zero.
        return ((float) (avg * (float) (n - 1) + newVal)) / (float) (n);
    }
}
