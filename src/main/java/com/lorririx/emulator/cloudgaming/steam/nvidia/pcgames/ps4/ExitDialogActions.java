/*
 * Routes the three exit-dialog choices to the game activity: confirming closes the game,
 * cancelling hides the bottom UI menu, and returning goes back to the main screen.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.IDialogTwoView;

class ExitDialogActions implements IDialogTwoView {
    final PlayGameActivity activity;


    ExitDialogActions(PlayGameActivity activity) {
        this.activity = activity;
    }


    public void onSure() {
        activity.closeGame();
    }


    public void cancel() {
        activity.hideBottomUIMenu();
    }


    public void returnApp() {
        activity.returnMain();
    }
}
