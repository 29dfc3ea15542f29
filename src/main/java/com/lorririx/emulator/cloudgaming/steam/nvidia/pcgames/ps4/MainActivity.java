package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Launcher. Started with a game (extras GameId, GameName, ScId, GameData and optionally
 * start_game_mode) it opens the play screen for it; otherwise it is the plain main screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setGravity(Gravity.CENTER);
        setContentView(title);

        Intent intent = getIntent();
        String gameData = intent.getStringExtra("GameData");
        if (!TextUtils.isEmpty(gameData)) {
            Config.gamePara.my_GameId = intent.getStringExtra("GameId");
            Config.gamePara.game_name = intent.getStringExtra("GameName");
            Config.gamePara.sc_id = intent.getStringExtra("ScId");
            Config.sc_id = Config.gamePara.sc_id;
            Intent play = new Intent(this, PlayGameActivity.class);
            play.putExtra("GameData", gameData);
            play.putExtra("start_game_mode", intent.getSerializableExtra("start_game_mode"));
            startActivity(play);
        }
    }
}
