/*
 * String keys that name the main and game targets.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

public class EventBusParams {
    public final static String MAIN = "main";
    public final static String GAME = "game";
}
