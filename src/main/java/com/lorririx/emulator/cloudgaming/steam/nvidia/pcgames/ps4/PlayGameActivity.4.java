package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.bumptech.glide.Glide;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.IDialogTwoView;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.PeterTimeCountRefresh;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;
import java.util.Timer;
import java.util.TimerTask;
import org.simple.eventbus.EventBus;

public class PlayGameActivity extends Activity {
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;
    JySurfaceView mVideoView;
    private boolean consumed;
    private PeterTimeCountRefresh refresh;
    private ValueAnimator valueAnimator;
    Timer sameTimer = null;
    TimerTask sameTimerTask = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are null if the countdown was never started or ended itself; onPause only
        // cancels them, so only a paused countdown restarts here.
        if (null != keyEventTimerTask
                && null != keyEventTimer) {
            startKeyEventSchedule();
        }
        WhaleCloud.getInstance().mute(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != keyEventTimer) {
            keyEventTimer.cancel();
        }
        if (null != keyEventTimerTask) {
            keyEventTimerTask.cancel();
        }
    }

    @Override
    protected void onDestroy() {

        if (keyEventTimer != null) {
            keyEventTimer.cancel();
            keyEventTimer = null;
        }
        if (keyEventTimerTask != null) {
            keyEventTimerTask.cancel();
            keyEventTimerTask = null;
        }

        if (sameTimer != null) {
            sameTimer.cancel();
            sameTimer = null;
        }
        if (sameTimerTask != null) {
            sameTimerTask.cancel();
            sameTimerTask = null;
        }

        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (null != mVideoView) {
            mVideoView.release();
            mVideoView = null;
        }
        if (refresh != null) {
            refresh.cancel();
        }
        stopTime();

        // Pauses the application-scoped Glide requests, not ones tied to this activity.
        Glide.with(getApplicationContext()).pauseRequests();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {

        return super.moveTaskToBack(nonRoot);
    }

    /**
     * 2 equals Configuration.ORIENTATION_LANDSCAPE, the starting assumption.
     */
    int orientation_now = 2;

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtil.i("onLayoutChange SCREEN_WIDTH: " + SCREEN_WIDTH + " SCREEN_HEIGHT:" + SCREEN_HEIGHT);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation_now = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation_now = Configuration.ORIENTATION_LANDSCAPE;
        }

        updateLayoutSize();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("PlayGameActivity", "HHHH-onKeyDown: keyCode==" + keyCode);
        Log.d("PlayGameActivity", "HHHH-onKeyDown: event==" + event.toString());
        // Runs before the back check, so the back key also resets the idle countdown.
        onKeyEvent(keyCode, true);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog("Exit Game", "Are you sure?",
                    "Exit", "Minimize Game", new IDialogTwoView() {
                        @Override
                        public void onSure() {
                            closeGame();
                        }

                        @Override
                        public void cancel() {
                            hideBottomUIMenu();
                        }

                        @Override
                        public void returnApp() {
                            returnMain();
                        }

                    });
            // Back is consumed here and never reaches WhaleCloud on key-down.
            return true;
        }
        consumed = WhaleCloud.getInstance().handleKeyEvent(keyCode, event, true);
        return consumed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // WhaleCloud gets the key first; back is only handled here if it declines.
        if (WhaleCloud.getInstance().handleKeyEvent(keyCode, event, false)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideBottomUIMenu();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        LogUtil.d("...dispatchGenericMotionEvent:" + event);
        return WhaleCloud.getInstance().dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only non-finger pointers such as mouse or stylus go to WhaleCloud first; finger touches
        // keep normal view handling.
        if (ev.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
            if (WhaleCloud.getInstance().dispatchGenericMotionEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    Timer keyEventTimer = null;
    TimerTask keyEventTimerTask = null;

    /**
     * Restarts the idle-exit countdown; a cancelled java.util.Timer cannot be rescheduled, so any
     * old timer and task are discarded and new ones are always built.
     */
    public void startKeyEventSchedule() {
        /*定时查询一次，大于最大时间关闭*/
        if (keyEventTimer != null) {
            keyEventTimer.cancel();
            keyEventTimer = null;
        }
        if (keyEventTimerTask != null) {
            keyEventTimerTask.cancel();
            keyEventTimerTask = null;
        }
        keyEventTimer = new Timer();
        keyEventTimerTask = new TimerTask() {
            @Override
            public void run() {
                Config.keyEvent_time++;
                // When play has stopped the timer is cancelled, but this tick still goes on to the
                // checks below.
                if (!Config.is_Playing) {
                    if (keyEventTimer != null) {
                        keyEventTimer.cancel();
                        keyEventTimer = null;
                    }
                    if (keyEventTimerTask != null) {
                        keyEventTimerTask.cancel();
                        keyEventTimerTask = null;
                    }
                }
                // Equality, so the warning shows once per countdown; a key-down resets the count
                // and lets it show again.
                if (Config.keyEvent_time == Config.time_out_prealarm) {
                    showUItoast("You haven't responded for a long time，exit game in 60s.");
                } else if (Config.keyEvent_time >= Config.time_out_max_second) {
                    if (keyEventTimer != null) {
                        keyEventTimer.cancel();
                        keyEventTimer = null;
                    }
                    if (keyEventTimerTask != null) {
                        keyEventTimerTask.cancel();
                        keyEventTimerTask = null;
                    }
                    closeGame();
                }
            }
        };

        // No initial delay and a 1000 ms period, so keyEvent_time counts roughly seconds since the
        // last key-down; run() executes on the Timer thread, not the UI thread.
        keyEventTimer.schedule(keyEventTimerTask, 0, 1000);
    }

    /*有按键事件时重置退出计时*/
    public void onKeyEvent(int keyCode, boolean down) {
        if (down) {
            Config.keyEvent_time = 0;
        }
    }

}
