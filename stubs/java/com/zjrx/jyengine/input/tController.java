// Stand-in for the streaming-engine SDK's gamepad state (the real SDK is not available).
package com.zjrx.jyengine.input;

public class tController {
    public byte bLeftTrigger;
    public byte bRightTrigger;
    private final byte player;
    private short buttons;
    private short lx, ly, rx, ry;

    public tController(byte playerIndex) {
        player = playerIndex;
    }

    // code is a bit mask; a diagonal passes two bits at once.
    public void setButton(short code, boolean down) {
        buttons = (short) (down ? buttons | code : buttons & ~code);
    }

    // dx, dy are -1..1; stored scaled to +-32767.
    public void setXY(float dx, float dy, boolean left) {
        short x = toAxis(dx);
        short y = toAxis(dy);
        if (left) {
            lx = x;
            ly = y;
        } else {
            rx = x;
            ry = y;
        }
    }

    private static short toAxis(float v) {
        return (short) (Math.max(-1f, Math.min(1f, v)) * 32767);
    }

    @Override
    public String toString() {
        return "player=" + player + " buttons=0x" + Integer.toHexString(buttons & 0xFFFF)
                + " lt=" + (bLeftTrigger & 0xFF) + " rt=" + (bRightTrigger & 0xFF)
                + " lx=" + lx + " ly=" + ly + " rx=" + rx + " ry=" + ry;
    }
}
