/*
 * Robolectric tests of the play screen's exit paths, idle time-out, engine errors, QoS display and
 * play-time heartbeat. Each test gets a fresh Session whose local backend counts requests and
 * keeps the last body per .ashx path. Tests drive PlayGameActivity through key events, menu
 * touches, direct mListener callbacks and main-looper time. They then check backend traffic,
 * toasts, dialogs and the last engine call. Config fields are static, so tests set the ones they
 * rely on.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander.NetHander;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.BaseAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitAndHeartbeatTest {
    private Session session;

    @Before
    public void setUp() throws Exception {
        session = new Session();
    }

    @After
    public void tearDown() {
        // Static and shared across tests, so it is put back to true whatever the test did.
        Config.is_CloseGameHeartbeat = true;
        session.close();
    }

    /**
     * Counts calls to one endpoint, e.g. requests("ExitGame") counts /ExitGame.ashx.
     */
    private int requests(String name) {
        return session.backend.count("/" + name + ".ashx");
    }

    /**
     * Parses the last body sent to that endpoint as JSON.
     */
    private JSONObject body(String name) throws Exception {
        return new JSONObject(session.backend.lastBody("/" + name + ".ashx"));
    }

    /**
     * Runs the action, then requires that the newest dialog is a BaseAlertDialog already showing,
     * and returns it.
     */
    private static BaseAlertDialog exitDialog(Runnable opener) {
        opener.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BaseAlertDialog && dialog.isShowing());
        return (BaseAlertDialog) dialog;
    }

    private static BaseAlertDialog backDialog(PlayGameActivity activity) {
        // A single ACTION_DOWN of Back is enough to open the exit dialog.
        return exitDialog(() -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /**
     * Passing null skips the label check; the close control is not read as a TextView.
     */
    private static void click(Dialog dialog, int id, String text) {
        View button = dialog.findViewById(id);
        if (text != null) {
            assertEquals(text, ((TextView) button).getText().toString());
        }
        button.performClick();
    }

    /**
     * Sends a down and an up touch at (5,5), 10 ms apart, straight to the menu button rather than
     * calling performClick.
     */
    private static void openMenu(PlayGameActivity activity) {
        View menuButton = activity.findViewById(R.id.menu_set);
        menuButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        menuButton.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static BaseAlertDialog menuDialog(PlayGameActivity activity) {
        openMenu(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        return exitDialog(() -> activity.findViewById(R.id.menu_exit).performClick());
    }

    /**
     * The wait holds only when exactly one StopSession and one ExitGame were sent and the activity
     * is finishing. The bodies must then name game 1001 and session sc-1, and the engine's last
     * stopGame call must be recorded.
     */
    private void assertClosed(PlayGameActivity activity) throws Exception {
        session.pumpUntil(() -> activity.isFinishing() && requests("StopSession") == 1 && requests("ExitGame") == 1);
        assertEquals("1001", body("ExitGame").getString("GameId"));
        assertEquals("sc-1", body("StopSession").getString("ScId"));
        assertEquals("stopGame", Session.lastEngine("stopGame"));
    }

    /**
     * One engine QoS report, with values as strings. Only Rtt varies; the rest give 1920x1080 at
     * 60 fps, 812.9 kB/s estimated bandwidth, 3 lost packets, session sc-9 and GS gs-1.
     */
    private static Map<String, String> qos(int rtt) {
        Map<String, String> map = new HashMap<>();
        map.put("Rtt", "" + rtt);
        map.put("DecodeMs", "4");
        map.put("FrameRateOutput", "60");
        map.put("FrameWidthReceived", "1920");
        map.put("FrameHeightReceived", "1080");
        map.put("ESBW_kBps", "812.9");
        map.put("RBW_kBps", "500.5");
        map.put("packetsLost", "3");
        map.put("packetsReceived", "900");
        map.put("sc_id", "sc-9");
        map.put("GS", "gs-1");
        return map;
    }

    /**
     * Data object for a canned UpdatePlayTime answer; only PlayableTime varies between tests.
     */
    private static JSONObject playTime(int playable) throws Exception {
        return new JSONObject().put("IsStopGameServer", false).put("Tips", new JSONArray())
                .put("PlayableTime", playable).put("CountDownTime", 5).put("IsFree", false).put("MoguNum", 10);
    }

    @Test
    public void backKeyExitClosesTheGame() throws Exception {
        PlayGameActivity activity = session.play();
        click(backDialog(activity), R.id.cancelCallBtn, "Exit");
        // Exit does not finish the activity at the click; closing completes only as the looper is
        // pumped.
        assertFalse(activity.isFinishing());
        assertClosed(activity);
        // After closing, popupPraise reaches 1 without another ExitGame request.
        session.pumpUntil(() -> activity.popupPraise == 1);
        assertEquals(1, requests("ExitGame"));
    }

    @Test
    public void otherExitDialogActionsKeepTheGame() {
        PlayGameActivity activity = session.play();
        // Minimize in the back-key dialog starts MainActivity, and the engine's last mute call is
        // "mute false".
        click(backDialog(activity), R.id.sureBtn, "Minimize Game");
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("mute false", Session.lastEngine("mute"));

        BaseAlertDialog dialog = backDialog(activity);
        // The close icon only dismisses; no stopGame reaches the engine.
        click(dialog, R.id.img_close, null);
        assertFalse(dialog.isShowing());
        assertNull(Session.lastEngine("stopGame"));

        // From the menu, Minimize moves the task to the back instead. Exit there finishes the
        // activity at the click, unlike Exit from the back-key dialog.
        click(menuDialog(activity), R.id.sureBtn, "Minimize Game");
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        click(menuDialog(activity), R.id.cancelCallBtn, "Exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void idleTimeoutWarnsThenCloses() throws Exception {
        PlayGameActivity activity = session.play();
        // One below the pre-alarm threshold, the idle check should show the 60-second warning
        // without closing.
        Config.keyEvent_time = Config.time_out_prealarm - 1;
        session.pumpUntil(() -> "You haven't responded for a long time，exit game in 60s.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // One below the maximum, the next check must close the game.
        Config.keyEvent_time = Config.time_out_max_second - 1;
        assertClosed(activity);

        // A new launch, with keyEvent_time still near the maximum, must survive its first
        // heartbeat plus 1.5 s.
        PlayGameActivity next = session.launch(null);
        next.mListener.onGameQos(qos(40));
        session.pumpUntil(() -> requests("UpdatePlayTime") == 1);
        session.pump(1500);
        assertFalse(next.isFinishing());
    }

    @Test
    public void engineErrorShowsTheTextClosesAndLogs() throws Exception {
        PlayGameActivity activity = session.play();
        // Code 50001 closes the game and sends GetErrorShow with that code. It toasts a
        // server-stopped message and logs code, message and source "jy" to LogErr.
        activity.mListener.onError(50001, "gs down");
        assertClosed(activity);
        session.pumpUntil(() -> "The game server stopped, please try again later.".equals(ShadowToast.getTextOfLatestToast())
                && requests("LogErr") == 1);
        assertEquals("50001", body("GetErrorShow").getString("Code"));
        JSONObject log = body("LogErr");
        assertEquals("50001 gs down jy", log.getString("Code") + " " + log.getString("Message") + " " + log.getString("Source"));

        // Code 44001 still logs and stops the session but fetches no display text: GetErrorShow
        // stays at one after a further 200 ms.
        activity.mListener.onError(44001, "quiet");
        session.pumpUntil(() -> requests("LogErr") == 2 && requests("StopSession") == 2);
        session.pump(200);
        assertEquals(1, requests("GetErrorShow"));
    }

    @Test
    public void latencyIndicatorShowsThreeBandsWhileVisible() {
        PlayGameActivity activity = session.play();
        TextView wifi = activity.findViewById(R.id.wifi);
        activity.mListener.onGameQos(qos(100));
        // With the menu hidden, the indicator still reads 0ms after a 100 ms report.
        assertEquals("0ms", wifi.getText().toString());

        openMenu(activity);
        assertEquals(View.VISIBLE, wifi.getVisibility());
        // Each row is Rtt, icon and text colour: 61 gives wifi_1, 130 wifi_2, 131 wifi_3, each
        // with its own colour, so 130 is the last value of the middle band.
        int[][] bands = {{61, R.mipmap.wifi_1, 0xFF90FF7E}, {130, R.mipmap.wifi_2, 0xFFFF9431}, {131, R.mipmap.wifi_3, 0xFFFF2020}};
        for (int[] band : bands) {
            activity.mListener.onGameQos(qos(band[0]));
            assertEquals(band[0] + "ms", wifi.getText().toString());
            assertEquals(band[2], wifi.getCurrentTextColor());
            assertEquals(band[1], shadowOf(wifi.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        }
        // Without debug mode the QoS overlay text stays empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.qosTextView)).getText().toString());
    }

    @Test
    public void debugOverlayShowsTheReport() {
        // Debug mode makes qosLayout visible and fills qosTextView with session id, GS, delay,
        // resolution with frame rate, and version lines.
        NetHander.isDebug = true;
        PlayGameActivity activity = session.play();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qosLayout).getVisibility());
        activity.mListener.onGameQos(qos(75));
        String overlay = ((TextView) activity.findViewById(R.id.qosTextView)).getText().toString();
        for (String part : new String[] {"会话ID: sc-9\n", "GS: gs-1\n", "网络延迟: 75ms\n", "1920x1080 60fps", "云游戏版本:stand-in-1.0"}) {
            assertTrue(overlay, overlay.contains(part));
        }
    }

    @Test
    public void averagesStartAtThe11thReportAndTheHeartbeatIsSentOncePerMinute() throws Exception {
        // Averages and GS_ID are static, so they are zeroed first to make the results depend only
        // on this test.
        Config.NetworkDelay_Average = 0;
        Config.FPS_Average = 0;
        Config.EstimateBandwidth_Average = 0;
        Config.GS_ID = null;
        PlayGameActivity activity = session.play();
        for (int i = 0; i < 10; i++) {
            activity.mListener.onGameQos(qos(100));
        }
        // The first ten reports change nothing.
        assertEquals(0, Config.NetworkDelay_Average, 0);
        assertNull(Config.GS_ID);
        activity.mListener.onGameQos(qos(40));
        activity.mListener.onGameQos(qos(60));
        // From the 11th report on the averages count: (40 + 60) / 2 = 50 ms, frame rate stays 60,
        // and 812.9 kB/s is stored as 812. GS_ID and packetsLost come from the reports.
        assertEquals(50, Config.NetworkDelay_Average, 0);
        assertEquals(60, Config.FPS_Average, 0);
        assertEquals(812, Config.EstimateBandwidth_Average, 0);
        assertEquals("gs-1", Config.GS_ID);
        assertEquals(3, Config.packetsLost);

        session.pumpUntil(() -> requests("UpdatePlayTime") == 1);
        assertEquals("1001", body("UpdatePlayTime").getString("GameId"));
        // 59 s since the last heartbeat is not enough for another UpdatePlayTime.
        activity.last_Time = System.currentTimeMillis() - 59000;
        activity.mListener.onGameQos(qos(40));
        session.pump(300);
        assertEquals(1, requests("UpdatePlayTime"));
        // At 60 s the next report sends the second one.
        activity.last_Time -= 1000;
        activity.mListener.onGameQos(qos(40));
        session.pumpUntil(() -> requests("UpdatePlayTime") == 2);
    }

    @Test
    public void lowPlayTimeCountsDownAndClosesAtZero() throws Exception {
        // A low PlayableTime of 1 makes the first heartbeat open the diamonds panel with its
        // show/hide toggle.
        session.answer("UpdatePlayTime", 0, 0, "ok", playTime(1));
        PlayGameActivity activity = session.play();
        activity.mListener.onGameQos(qos(40));
        View panel = activity.findViewById(R.id.con_diamonds);
        session.pumpUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_show_hide).getVisibility());
        // After 15 s the countdown reads 0:45, so it started at 1:00; 46 s more, 61 s in all, ends
        // it and closes the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("0:45", ((TextView) activity.findViewById(R.id.tv_count_down)).getText().toString());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertClosed(activity);
    }

    @Test
    public void emptyHeartbeatAnswerIsToleratedOnceThenCloses() throws Exception {
        // An empty file makes the backend answer UpdatePlayTime with an empty body.
        Files.write(new File(session.answers, "UpdatePlayTime.json").toPath(), new byte[0]);
        PlayGameActivity activity = session.play();
        activity.mListener.onGameQos(qos(40));
        session.pumpUntil(() -> requests("UpdatePlayTime") == 1);
        session.pump(300);
        assertFalse(activity.isFinishing());

        // last_Time 0 makes the next report send a heartbeat at once; a second empty answer closes
        // the game and logs code 999.
        activity.last_Time = 0;
        activity.mListener.onGameQos(qos(40));
        assertClosed(activity);
        assertEquals("999", body("LogErr").getString("Code"));
    }

    @Test
    public void heartbeatCodesShowTheMessageAndStopTheHeartbeat() throws Exception {
        // Codes 1 and 2 each toast the server's message and set is_CloseIng; the flag is cleared
        // in between so the second case can be observed.
        session.answer("UpdatePlayTime", 1, 0, "Play time used up", playTime(120));
        PlayGameActivity activity = session.play();
        activity.mListener.onGameQos(qos(40));
        session.pumpUntil(() -> "Play time used up".equals(ShadowToast.getTextOfLatestToast()) && Config.is_CloseIng);

        Config.is_CloseIng = false;
        activity.last_Time = 0;
        session.answer("UpdatePlayTime", 2, 0, "Service busy", playTime(120));
        activity.mListener.onGameQos(qos(40));
        session.pumpUntil(() -> "Service busy".equals(ShadowToast.getTextOfLatestToast()) && Config.is_CloseIng);

        // After those, further reports send no heartbeat, holding the count at 2; a fresh launch
        // sends a third.
        activity.last_Time = 0;
        activity.mListener.onGameQos(qos(40));
        session.pump(300);
        assertEquals(2, requests("UpdatePlayTime"));

        PlayGameActivity next = session.launch(null);
        next.mListener.onGameQos(qos(40));
        session.pumpUntil(() -> requests("UpdatePlayTime") == 3);
    }
}
