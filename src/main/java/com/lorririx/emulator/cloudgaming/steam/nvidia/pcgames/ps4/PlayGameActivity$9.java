package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.IDialogTwoView;

/**
 * Dialog actions: confirm calls closeGame, cancel calls hideBottomUIMenu, and the third choice
 * calls returnMain.
 */
class PlayGameActivity$9 implements IDialogTwoView {
    final PlayGameActivity this$0;


    PlayGameActivity$9(PlayGameActivity this$0) {
        this.this$0 = this$0;
    }


    public void onSure() {
        this.this$0.closeGame();
    }


    public void cancel() {
        this.this$0.hideBottomUIMenu();
    }


    public void returnApp() {
        this.this$0.returnMain();
    }
}
