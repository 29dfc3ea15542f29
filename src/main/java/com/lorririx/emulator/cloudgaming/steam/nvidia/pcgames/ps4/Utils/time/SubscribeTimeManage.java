/*
 * A lazily created singleton holds the listener list. The first registration posts the tick
 * Runnable, each run re-posts itself, and removing the last listener cancels it.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.time;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One-second ticks on the main thread for every registered listener; it ticks only while one is
 * registered.
 */
public class SubscribeTimeManage {
    private static SubscribeTimeManage instance;

    private final List<OnTimeListener> listeners = new ArrayList<>();
    private Handler handler;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Iterates over a copy so a listener may register or unregister inside oneSecond
            // without a ConcurrentModificationException.
            for (OnTimeListener listener : new ArrayList<>(listeners)) {
                listener.oneSecond();
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static synchronized SubscribeTimeManage getInstance() {
        if (instance == null) {
            instance = new SubscribeTimeManage();
        }
        return instance;
    }

    public void register(OnTimeListener listener) {
        // A duplicate is ignored, so one listener is never called twice per tick.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Only the first listener starts ticking; its first call comes 1000 ms after it registers.
        if (listeners.size() == 1) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(tick, 1000);
        }
    }

    public void unregister(OnTimeListener listener) {
        listeners.remove(listener);
        // The null check covers unregister being called before any listener ever registered.
        if (listeners.isEmpty() && handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    public interface OnTimeListener {
        void oneSecond();
    }
}
