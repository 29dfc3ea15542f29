// Stand-in for the streaming-engine SDK's feedback event (the real SDK is not available).
package com.zjrx.jyengine;

public class JyFeedBackEvent {
    public int eventID;
    public byte[] cursorIcon;
    public byte x_offset;
    public byte y_offset;
}
