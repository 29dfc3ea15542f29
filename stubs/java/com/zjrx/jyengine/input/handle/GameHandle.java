// Stand-in for the streaming-engine SDK's game controller entry (the real SDK is not available).
package com.zjrx.jyengine.input.handle;

import android.view.InputDevice;

public class GameHandle {
    private final int deviceId;
    private final String name;
    private final int productId;

    public GameHandle(InputDevice device) {
        deviceId = device.getId();
        name = device.getName();
        productId = device.getProductId();
    }

    public int getDevicedId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }
}
