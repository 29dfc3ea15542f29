/*
 * Callbacks that a BaseAlertDialog invokes from its three controls.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

public interface IDialogTwoView {
    void returnApp();

    void cancel();

    void onSure();
}
