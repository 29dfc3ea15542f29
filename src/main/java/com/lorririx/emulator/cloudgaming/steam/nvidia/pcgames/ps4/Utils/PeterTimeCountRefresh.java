/*
 * Wraps Android's CountDownTimer so callers react through two optional listeners: each tick passes
 * the milliseconds still left to the progress listener, and the end calls the finish listener.
 * Listeners are read at each callback, so they can be set or replaced after start(); a listener
 * left null receives nothing.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.os.CountDownTimer;

/**
 * Count-down that reports the time left each interval and the end to its listeners.
 */
public class PeterTimeCountRefresh extends CountDownTimer {
    private OnTimerProgressListener onTimerProgressListener;
    private OnTimerFinishListener onTimerFinishListener;

    /**
     * Both values are in milliseconds, e.g. (60000, 1000) ticks about once a second for a minute.
     */
    public PeterTimeCountRefresh(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (onTimerProgressListener != null) {
            onTimerProgressListener.onTimerProgress(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (onTimerFinishListener != null) {
            onTimerFinishListener.onTimerFinish();
        }
    }

    public void setOnTimerProgressListener(OnTimerProgressListener listener) {
        this.onTimerProgressListener = listener;
    }

    public void setOnTimerFinishListener(OnTimerFinishListener listener) {
        this.onTimerFinishListener = listener;
    }

    public interface OnTimerProgressListener {
        void onTimerProgress(long timeLong);
    }

    public interface OnTimerFinishListener {
        void onTimerFinish();
    }
}
