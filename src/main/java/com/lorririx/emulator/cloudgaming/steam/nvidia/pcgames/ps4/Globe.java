package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

/**
 * Landscape design size of the layouts and the scales measured against it on this screen.
 */
public class Globe {
    public static final int landscapeSW = 1920;
    public static final int landscapeSH = 1080;
    public static float landscapeScaleWidht = 1;
    public static float landscapeScaleHeight = 1;
}
