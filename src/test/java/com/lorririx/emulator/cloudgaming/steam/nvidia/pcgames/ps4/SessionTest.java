package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zjrx.jyengine.JyConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private Session session;

    @Before
    public void setUp() throws Exception {
        session = new Session();
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void launchFillsTheGameAndOpensThePlayScreen() {
        PlayGameActivity activity = session.launch(JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT);
        assertEquals("1001", Config.gamePara.my_GameId);
        assertEquals("Demo Racer", Config.gamePara.game_name);
        assertEquals("sc-1", Config.sc_id);
        assertEquals("payload-1001", activity.getIntent().getStringExtra("GameData"));
        assertEquals("reconPlayGame gameData=payload-1001", Session.lastEngine("reconPlayGame"));

        PlayGameActivity empty = Robolectric.buildActivity(PlayGameActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void loadingRunsUntilTheGameIsRunning() {
        PlayGameActivity activity = session.launch(null);
        assertEquals("start gameData=payload-1001", Session.lastEngine("start"));
        View loadingLayer = activity.findViewById(R.id.loadingCL);
        session.pumpUntil(() -> activity.keyEventTimer != null);
        session.pump(1100);
        assertEquals(View.GONE, loadingLayer.getVisibility());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.loading)).getDrawable());
    }
}
