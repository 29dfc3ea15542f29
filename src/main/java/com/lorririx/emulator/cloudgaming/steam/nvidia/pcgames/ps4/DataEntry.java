/*
 * Holds one mutable process-wide int, CloudType, which starts at zero.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

public class DataEntry {
    public static int CloudType = 0;
}
