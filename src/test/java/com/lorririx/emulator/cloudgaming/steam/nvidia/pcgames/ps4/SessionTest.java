/*
 * Checks how the play screen starts under Robolectric: the launch extras copied into Config, the
 * loading bar and its image, how GetGameSetting answers set up controllers, networking and the
 * on-screen keyboards, error answers, and the one-time guide dialog. Each test starts a fresh
 * Session, which serves answers from a temporary copy that session.answer may overwrite before
 * launch. Config is static, so setUp resets the fields the settings tests assert on.
 * Timing-sensitive checks use idle, which moves only virtual time; the others use Session.pump,
 * which also sleeps so network threads can answer.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.TipsDialog;
import com.lzy.okgo.OkGo;
import com.zjrx.jyengine.JyConfig;

import java.time.Duration;

import okhttp3.Dispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private Session session;

    @Before
    public void setUp() throws Exception {
        session = new Session();
        // These static fields keep their values from earlier tests, and
        // gameSettingsAreSavedAndAttachTheGamepad asserts their defaults, so they are reset before
        // each launch.
        Config.gamePara.alertInfo = "";
        Config.useSimplifyNetwork = false;
        Config.enableHeartBeat = false;
    }

    @After
    public void tearDown() {
        session.close();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", 0);
    }

    private static void idle(long millis) {
        // Moves only the main looper's virtual clock, 10 ms per step, without sleeping: idle(880)
        // runs 88 steps and gives network callbacks no real time to arrive.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void launchFillsTheGameAndOpensThePlayScreen() {
        // In reconnect mode the engine receives reconPlayGame instead of start.
        PlayGameActivity activity = session.launch(JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT);
        assertEquals("1001", Config.gamePara.my_GameId);
        assertEquals("Demo Racer", Config.gamePara.game_name);
        assertEquals("sc-1", Config.sc_id);
        assertEquals("payload-1001", activity.getIntent().getStringExtra("GameData"));
        assertEquals("reconPlayGame gameData=payload-1001", Session.lastEngine("reconPlayGame"));

        // A play screen started without the game extras finishes itself at once.
        PlayGameActivity empty = session.start(PlayGameActivity.class, new Intent());
        assertTrue(empty.isFinishing());
    }

    /** Frames run only as virtual time passes; the stand-in engine reports 54000 at launch. */
    @Test
    public void loadingBarRunsOverTheLoadTimeAndJumpsToTheEndOnEvent54000() throws Exception {
        ShadowChoreographer.setPaused(true);
        PlayGameActivity activity = session.launch(null);
        assertEquals("start gameData=payload-1001", Session.lastEngine("start"));
        Dispatcher http = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits in real time, up to 500 rounds of 10 ms, until the loading-image request has
        // reached the backend and OkHttp has no call in flight, so its callback is queued before
        // virtual time starts to count.
        for (int i = 0; i < 500 && (session.backend.count("/GetGameLoadingImage.ashx") == 0
                || http.runningCallsCount() > 0); i++) {
            Thread.sleep(10);
        }
        View layer = activity.findViewById(R.id.loadingCL);
        ProgressBar bar = activity.findViewById(R.id.progressbar1);
        TextView percent = activity.findViewById(R.id.fadenum);
        // The idle times add up: 20 ms here, then 900, 1100 and 5000 ms in total.
        idle(20);
        assertNotNull(activity.keyEventTimer);
        assertEquals(0, bar.getProgress());
        idle(880);
        // The loading layer is still visible at 900 ms and gone by 1100 ms.
        assertEquals(View.VISIBLE, layer.getVisibility());
        idle(200);
        assertEquals(View.GONE, layer.getVisibility());
        idle(3900);
        // At 5000 ms the bar stands at 50, within 2, and the percent text shows the same number.
        assertEquals(50, bar.getProgress(), 2);
        assertEquals(String.valueOf(bar.getProgress()), percent.getText().toString());

        // Event 54000 sets the bar to 100 at once, and the 2000 ms that follow do not move it.
        activity.mListener.onEvent(54000, "");
        assertEquals(100, bar.getProgress());
        assertEquals("100", percent.getText().toString());
        idle(2000);
        assertEquals(100, bar.getProgress());
        ImageView image = activity.findViewById(R.id.loading);
        // pumpUntil also sleeps, which gives the loading image time to arrive over the network.
        session.pumpUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void gameSettingsAreSavedAndAttachTheGamepad() {
        PlayGameActivity activity = session.play();
        // The default answers set cloudType to 2 and lead to exactly one virtual-keyboard request.
        session.pumpUntil(() -> Config.cloudType == 2 && session.backend.count("/GetGameVirKeyboard.ashx") == 1);
        assertEquals("1", prefs().getString("Select_Controller", null));
        assertEquals("1", prefs().getString("Select_Button", null));
        assertEquals(1, Config.iceType);
        assertFalse(Config.useSimplifyNetwork);
        assertEquals("", Config.gamePara.alertInfo);
        assertEquals("enableStats false", Session.lastEngine("enableStats"));
        assertFalse(Config.enableHeartBeat);
        // Mode 1 places the gamepad view inside MNKeyboard and keeps the network keyboard hidden.
        assertEquals(1, activity.Ismode);
        assertSame(activity.MNKeyboard, activity.handleView.getParent());
        assertEquals(View.GONE, activity.NetworkKeyboard.getVisibility());
    }

    @Test
    public void keyboardOnlyGameShowsTheNetworkKeyboardAndAppliesTheOtherSettings() throws Exception {
        // Stored before launch so it is already in place when the settings answer is handled.
        prefs().edit().putString("NetworkMonitoring", "-1").commit();
        // select_rocker ends up in the Select_Button preference, UseSimplifyNetwork "1" turns
        // simplified networking on, and IsKeyBoard true with IsGuideShow false gives keyboard-only
        // mode without the guide.
        session.answer("GetGameSetting", 0, 0, "ok", new JSONObject()
                .put("Setting", new JSONObject().put("select_controller", "2").put("select_rocker", "3")
                        .put("UseSimplifyNetwork", "1").put("IceType", 3).put("CloudType", 4))
                .put("GameSetting", new JSONObject().put("Id", 7))
                .put("IsGameMouse", true).put("IsGameInput", false).put("IsKeyBoard", true).put("IsGuideShow", false));
        PlayGameActivity activity = session.play();
        session.pumpUntil(() -> Config.cloudType == 4 && activity.NetworkKeyboard.getChildCount() > 0);
        assertEquals(2, activity.Ismode);
        assertEquals(View.GONE, activity.MNKeyboard.getVisibility());
        assertNull(activity.handleView.getParent());
        assertEquals("2", prefs().getString("Select_Controller", null));
        assertEquals("3", prefs().getString("Select_Button", null));
        assertEquals(3, Config.iceType);
        assertTrue(Config.useSimplifyNetwork);
        assertEquals("您有进行中的进度，是否加载！", Config.gamePara.alertInfo);
        assertEquals("enableStats true", Session.lastEngine("enableStats"));
        assertTrue(Config.enableHeartBeat);
        assertFalse(ShadowDialog.getLatestDialog() instanceof TipsDialog);
    }

    @Test
    public void errorAnswersWithoutDataShowTheSettingsMessageAndStillExit() throws Exception {
        for (String name : new String[] {"GetGameSetting", "GetGameLoadingImage", "ExitGame"}) {
            // Code 1 and Result 1 with null Data: each of the three endpoints answers with an
            // error and no payload.
            session.answer(name, 1, 1, "Game under maintenance", null);
        }
        PlayGameActivity activity = session.launch(null);
        session.pumpUntil(() -> "Game under maintenance".equals(ShadowToast.getTextOfLatestToast())
                && session.backend.count("/GetGameLoadingImage.ashx") == 1);
        session.pump(200);
        // Without settings data the gamepad view is never attached.
        assertNull(activity.handleView.getParent());
        // closeGame must still finish the activity and call ExitGame exactly once, even though
        // ExitGame also answers with an error.
        activity.closeGame();
        session.pumpUntil(() -> activity.isFinishing() && session.backend.count("/ExitGame.ashx") == 1);
        // Lets pending main-looper work run before tearDown destroys the activity.
        session.pump(200);
    }

    @Test
    public void guideIsShownUntilConfirmed() throws Exception {
        session.play();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof TipsDialog && guide.isShowing());
        guide.findViewById(R.id.sureBtn).performClick();
        assertFalse(guide.isShowing());
        // Confirming the guide stores IsGuide "1" in AppConfig.
        assertEquals("1", prefs().getString("IsGuide", null));

        // The old session is closed first because the new one starts its backend on the same port,
        // read from holybladeCloud.properties.
        session.close();
        session = new Session();
        session.play();
        // The preferences persist within the test, so the second launch opens no new dialog and
        // the latest one is still the guide confirmed above.
        assertSame(guide, ShadowDialog.getLatestDialog());
    }
}
