/*
 * Keeps the running Application in a static field for code that has no Context, and sets up the
 * HTTP helper once at process start.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.app.Application;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.OkGoUtil;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkGoUtil.init(this);
    }
}
