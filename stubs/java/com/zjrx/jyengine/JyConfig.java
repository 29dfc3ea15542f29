// Stand-in for the streaming-engine SDK's configuration (the real SDK is not available).
package com.zjrx.jyengine;

public class JyConfig {
    public enum START_GAME_MODE { GAME_MODE_NORMAL, GAME_MODE_RECONNECT }

    private static final JyConfig INSTANCE = new JyConfig();

    // Null until the engine learns the device's address; the stand-in never does.
    public String localIP;

    public static JyConfig getInstance() {
        return INSTANCE;
    }
}
