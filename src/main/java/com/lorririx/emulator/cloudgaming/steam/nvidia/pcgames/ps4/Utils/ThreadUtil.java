/*
 * Enum singleton around one cached thread pool: excute hands each Runnable to it, reusing idle
 * threads or starting new ones.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public enum ThreadUtil {
    INST;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void excute(Runnable runnable) {
        executor.execute(runnable);
    }
}
