/*
 * Runs a once-per-second countdown tied to one view, optionally making the view unclickable while
 * it runs and clickable again on cancel or finish. The listeners are read at each tick and at
 * finish, so they can be attached before or after startCountDown.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.os.CountDownTimer;
import android.view.View;

public class CountDownTimerUtil {
    /**
     * When false, the countdown never changes the view's clickable state.
     */
    private boolean isHandleEvent = true;
    private TimerCount timerCount;
    private View view;
    private OnCountDownFinish onCountDownFinish;
    private OnCountDownTick onCountDownTick;



    public boolean isHandleEvent() {
        return isHandleEvent;
    }

    public void setHandleEvent(boolean handleEvent) {
        isHandleEvent = handleEvent;
    }

    /**
     * Total length is second * 1000 ms in int arithmetic with a 1 s interval, so 60 gives 60000
     * ms; second must stay below about 2147483 for the product not to wrap.
     */
    public CountDownTimerUtil(View view, int second) {
        this.view =view;
        timerCount = new TimerCount(second*1000,1000);
    }

    /**
     * 开始倒计时
     */
    public void startCountDown(){
        if(timerCount!=null){
            timerCount.start();
        }
        if (isHandleEvent){
            view.setClickable(false);
        }
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDown(){
        if(timerCount!=null){
            timerCount.cancel();
        }
        if (isHandleEvent){
            view.setClickable(true);
        }
    }
    private class TimerCount extends CountDownTimer {
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isHandleEvent){
                view.setClickable(true);
            }
            if (onCountDownFinish!=null){
                onCountDownFinish.finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (onCountDownTick!=null){
                // Seconds are truncated, so 59400 ms left reports 59.
                onCountDownTick.tick((int) (millisUntilFinished/1000));
            }
        }
    }
    public void setOnCountDownFinish(OnCountDownFinish onCountDownFinish) {
        this.onCountDownFinish = onCountDownFinish;
    }
    public void setOnCountDownTick(OnCountDownTick onCountDownTick) {
        this.onCountDownTick = onCountDownTick;
    }
    public interface OnCountDownFinish{
        void finish();
    }
    public interface OnCountDownTick{
        void tick(int seconds);
    }

}
