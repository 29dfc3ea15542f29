// Stand-in for the streaming-engine SDK's mouse status (the real SDK is not available).
package com.zjrx.jyengine.eventbus;

public class MouseEvent {
    public float x, y, x_rel, y_rel;
    private boolean left, right, middle;
    private byte scroll;

    public void set_leftButton(boolean down) {
        left = down;
    }

    public void set_RightButton(boolean down) {
        right = down;
    }

    public void set_ScrollButton(boolean down) {
        middle = down;
    }

    public void set_scroll(byte value) {
        scroll = value;
    }

    @Override
    public String toString() {
        return "x=" + x + " y=" + y + " x_rel=" + x_rel + " y_rel=" + y_rel
                + " left=" + left + " right=" + right + " middle=" + middle + " scroll=" + scroll;
    }
}
