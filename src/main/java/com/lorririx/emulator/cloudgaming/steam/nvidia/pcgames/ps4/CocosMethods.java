/*
 * Holds one mutable process-wide string, userId, which starts empty.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

public class CocosMethods {
    public static String userId = "";
}
