/*
 * Carries one ping request to PingNet and its results back. The address, count and time-out are
 * fixed at construction, while the caller's buffer and pingTime are filled in as output is read.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.pingnet;

/**
 * One ping run: its address, count and time-out (seconds), the output, and the average time.
 */
public class PingNetEntity {
    private final String ip;
    private final int pingCount;
    private final int timeOut;
    private final StringBuffer resultBuffer;
    /**
     * Empty until PingNet matches a summary line, then a value such as "0.050ms".
     */
    private String pingTime = "";

    public PingNetEntity(String ip, int pingCount, int timeOut, StringBuffer resultBuffer) {
        this.ip = ip;
        this.pingCount = pingCount;
        this.timeOut = timeOut;
        this.resultBuffer = resultBuffer;
    }

    public String getIp() {
        return ip;
    }

    public int getPingCount() {
        return pingCount;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public StringBuffer getResultBuffer() {
        return resultBuffer;
    }

    public String getPingTime() {
        return pingTime;
    }

    public void setPingTime(String pingTime) {
        this.pingTime = pingTime;
    }
}
