/*
 * Builds a ping command from the entity and runs it as a process. It streams the output line by
 * line into the entity's buffer and takes the average round-trip time from the summary line.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.pingnet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system ping and keeps its output and average round-trip time in the entity.
 */
public class PingNet {
    // "rtt min/avg/max/mdev = 0.031/0.050/0.066/0.014 ms"
    private static final Pattern AVERAGE = Pattern.compile("= [\\d.]+/([\\d.]+)/");

    public static PingNetEntity ping(PingNetEntity entity) {
        String command = "ping -c " + entity.getPingCount() + " -W " + entity.getTimeOut() + " " + entity.getIp();
        try {
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                entity.getResultBuffer().append(line).append("\n");
                Matcher matcher = AVERAGE.matcher(line);
                // Group 1 is the middle figure of min/avg/max, so the sample above yields
                // "0.050ms"; with no summary line pingTime keeps its prior value.
                if (matcher.find()) {
                    entity.setPingTime(matcher.group(1) + "ms");
                }
            }
            process.waitFor();
            reader.close();
        } catch (Exception e) {
            // On failure the entity is still returned, holding whatever output was read so far.
            e.printStackTrace();
        }
        return entity;
    }
}
