/*
 * Robolectric tests of shared helpers: the two HTTP clients against the Session's local backend
 * and an unused port, the Gson helpers and ResponseDao, CountDownTimerUtil and BaseAlertDialog.
 * They also cover PlayGameActivity's navigation-bar checks and its background ping. Callbacks
 * append short strings to got, so each test checks results and their order in one list comparison.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.DataResponseCallback;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.GsonJsonUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.HttpResultListener;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.HttpTool;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.OkGoUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.ResponseDao;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.BaseAlertDialog;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.Configs;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.CountDownTimerUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.IDialogTwoView;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.entity.VirtualKeyListBean;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Session session;
    /**
     * Filled by the callback() helper and the timer and dialog tests; it starts empty per test
     * because JUnit builds a new instance for each.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        session = new Session();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** The backend address from the app's own setting. */
    private static String base() {
        return Configs.getNetConfigProperties(RuntimeEnvironment.getApplication()).getProperty("BaseUrl");
    }

    /**
     * Binds an ephemeral port and closes it when the try block ends, so the returned URL normally
     * has nothing listening.
     */
    private static String closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/X.ashx";
        }
    }

    private static RequestBody json(String body) {
        return RequestBody.create(okhttp3.MediaType.parse("application/json"), body);
    }

    private DataResponseCallback<ResponseDao> callback() {
        return new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao data) {
                // Records whether delivery ran on the main thread, the envelope's description and
                // the first key name of its data; a null envelope is recorded as such.
                got.add(data == null ? "success without envelope" : Looper.getMainLooper().isCurrentThread() + " "
                        + data.getDescription() + " " + data.getData(VirtualKeyListBean.class).getList().get(0).getKeyName());
            }

            @Override
            public void onResponseFail(String errorinfo) {
                got.add("fail " + errorinfo);
            }
        };
    }

    @Test
    public void httpPostRetriesBeforeFailingAndAnswersAnyStatus() throws Exception {
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        HttpResultListener listener = new HttpResultListener() {
            @Override
            public void onFailure(Exception e) {
                results.add("failure");
            }

            @Override
            public void onResponse(String response, int responseCode, String description) {
                results.add(responseCode + " " + response);
            }
        };
        // Against a closed port the listener hears only one failure, while LogUtil logs four
        // failed attempts.
        HttpTool.httpPost(closedPort(), json("{}"), listener);
        assertEquals("failure", results.poll(20, TimeUnit.SECONDS));
        assertNull(results.poll(500, TimeUnit.MILLISECONDS));
        assertEquals(4, ShadowLog.getLogsForTag("LogUtil").stream()
                .filter(item -> item.msg.startsWith("httpPost_onFailure")).count());

        // A 200 answer arrives with the backend's body, and the request body reaches the backend
        // unchanged.
        HttpTool.httpPost(base() + "DisplayGrade.ashx", json("{\"Grade\":3}"), listener);
        assertTrue(results.poll(10, TimeUnit.SECONDS).matches("(?s)200 .*level_config.*"));
        assertEquals("{\"Grade\":3}", session.backend.lastBody("/DisplayGrade.ashx"));
        // A 404 also goes to onResponse rather than onFailure, with an empty body, giving "404 ".
        HttpTool.httpPost(base() + "Missing.ashx", json("{}"), listener);
        assertEquals("404 ", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void jsonHelpersConvertBothWays() {
        // Gson reads untyped numbers as Double, so 1 comes back as 1.0 and is written back as 1.0;
        // nested objects become maps.
        Map map = GsonJsonUtil.stringToMap("{\"a\":1,\"b\":{\"c\":\"x\"}}");
        assertEquals(1.0, map.get("a"));
        assertEquals("x", ((Map) map.get("b")).get("c"));
        assertEquals("{\"a\":1.0,\"b\":{\"c\":\"x\"}}", GsonJsonUtil.stringToJsonString(map));
        // An empty string yields null rather than an empty map.
        assertNull(GsonJsonUtil.stringToMap(""));

        ResponseDao dao = new ResponseDao();
        // No data and empty data both give null instead of throwing.
        assertNull(dao.getData(VirtualKeyListBean.class));
        dao.setData("");
        assertNull(dao.getArrayData(VirtualKeyListBean.ListBean.class));
        // Fields absent from an array element keep their defaults; only keyName and y are set
        // here.
        dao.setData("[{\"keyName\":\"E\",\"y\":7}]");
        VirtualKeyListBean.ListBean key = dao.getArrayData(VirtualKeyListBean.ListBean.class).get(0);
        assertEquals("E", key.getKeyName());
        assertEquals(7, key.getY());
    }

    @Test
    public void okGoPostDeliversTheEnvelopeOnTheMainThread() {
        OkGoUtil.post(base() + "GetGameVirKeyboard.ashx", json("{\"GameId\":\"1001\"}"), callback());
        session.pumpUntil(() -> !got.isEmpty());
        // "true ok W" means delivered on the main thread, description ok, and first key W from the
        // backend's canned keyboard.
        assertEquals(List.of("true ok W"), got);
    }

    @Test
    public void okGoPostReportsNetworkErrors() throws Exception {
        OkGoUtil.post(closedPort(), json("{}"), callback());
        session.pumpUntil(() -> got.size() == 1);
        OkGoUtil.post(base() + "Missing.ashx", json("{}"), callback());
        session.pumpUntil(() -> got.size() == 2);
        // A refused connection and a 404 give the same fixed failure text.
        assertEquals(List.of("fail 请检查网络后重试", "fail 请检查网络后重试"), got);
        // An anonymous subclass written without a type argument is expected to throw
        // RuntimeException when constructed.
        assertThrows(RuntimeException.class, () -> new DataResponseCallback() {
            @Override
            public void onResponseSuccess(Object data) {
            }

            @Override
            public void onResponseFail(String errorinfo) {
            }
        });
    }

    @Test
    public void countDownTicksSecondsAndGuardsTheView() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        CountDownTimerUtil timer = new CountDownTimerUtil(view, 3);
        timer.setOnCountDownTick(seconds -> got.add("tick " + seconds));
        timer.setOnCountDownFinish(() -> got.add("finish " + view.isClickable()));
        timer.startCountDown();
        // While counting, the view is not clickable.
        assertFalse(view.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A 3-second count ticks 3, 2, 1 and restores clickability before the finish callback
        // runs.
        assertEquals(List.of("tick 3", "tick 2", "tick 1", "finish true"), got);

        timer.startCountDown();
        timer.cancelCountDown();
        // Cancelling mid-count also restores clickability.
        assertTrue(view.isClickable());

        view.setClickable(false);
        CountDownTimerUtil free = new CountDownTimerUtil(view, 1);
        // With event handling off, the timer leaves clickability alone, so the false set above
        // survives the count.
        free.setHandleEvent(false);
        free.startCountDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(view.isClickable());
    }

    @Test
    public void alertDialogBindsTextsAndReportsEachButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAlertDialog[] dialog = new BaseAlertDialog[1];
        IDialogTwoView listener = new IDialogTwoView() {
            public void returnApp() {
                got.add("returnApp " + dialog[0].isShowing());
            }

            public void cancel() {
                got.add("cancel " + dialog[0].isShowing());
            }

            public void onSure() {
                got.add("onSure " + dialog[0].isShowing());
            }
        };
        dialog[0] = new BaseAlertDialog.Builder(activity).show("Title", "Message", "Stay", "Leave", listener).create();
        // Each pass re-shows the dialog, checks the four texts and taps one control.
        for (int id : new int[]{R.id.cancelCallBtn, R.id.sureBtn, R.id.img_close}) {
            dialog[0].show();
            assertEquals("Title", ((TextView) dialog[0].findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("Message", ((TextView) dialog[0].findViewById(R.id.msgTv)).getText().toString());
            assertEquals("Stay", ((TextView) dialog[0].findViewById(R.id.cancelCallBtn)).getText().toString());
            assertEquals("Leave", ((TextView) dialog[0].findViewById(R.id.sureBtn)).getText().toString());
            dialog[0].findViewById(id).performClick();
        }
        // Every control dismisses before reporting: cancelCallBtn reports onSure, sureBtn reports
        // returnApp, and the close icon reports cancel.
        assertEquals(List.of("onSure false", "returnApp false", "cancel false"), got);

        // An empty message and empty left-button text hide those two views.
        BaseAlertDialog bare = new BaseAlertDialog.Builder(activity).show(null, "", "", "OK", listener).create();
        bare.show();
        assertEquals(View.GONE, bare.findViewById(R.id.msgTv).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.cancelCallBtn).getVisibility());
    }

    @Test
    public void navigationBarHelpersFollowTheFramework() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources system = Resources.getSystem();
        int height = system.getIdentifier("navigation_bar_height", "dimen", "android");
        // Without a permanent menu key the height is the framework's navigation_bar_height; with
        // one it is 0.
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        assertEquals(system.getDimensionPixelSize(height), PlayGameActivity.getNavigationBarHeight(activity));
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        assertEquals(0, PlayGameActivity.getNavigationBarHeight(activity));
        // Both checks follow the framework's config_showNavigationBar by default.
        boolean shown = system.getBoolean(system.getIdentifier("config_showNavigationBar", "bool", "android"));
        assertEquals(shown, PlayGameActivity.hasNavigationBar(activity));
        assertEquals(shown, PlayGameActivity.isNavigationBarShowing(activity));

        // qemu.hw.mainkeys overrides that: "0" means a bar is shown, and "1" means none.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        assertTrue(PlayGameActivity.isNavigationBarShowing(activity));
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        assertFalse(PlayGameActivity.hasNavigationBar(activity));
        assertFalse(PlayGameActivity.isNavigationBarShowing(activity));
    }

    @Test
    public void pingFillsTheAverageTimeInTheBackground() throws Exception {
        PlayGameActivity activity = session.launch(null);
        // pingNum is private, so it is read through reflection.
        Field pingNum = PlayGameActivity.class.getDeclaredField("pingNum");
        pingNum.setAccessible(true);
        activity.runPingIPprocess("127.0.0.1");
        // runPingIPprocess returns before the ping finishes, leaving pingNum empty until the
        // background result arrives.
        assertEquals("", pingNum.get(activity));
        session.pumpUntil(() -> {
            try {
                return !"".equals(pingNum.get(activity));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The result has the form digits, point, digits, then ms, e.g. "0.050ms".
        assertTrue(((String) pingNum.get(activity)).matches("\\d+\\.\\d+ms"));
    }
}
