package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander.NetHander;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.ActivityCollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.BackendServer;

/**
 * One play session for a test: the backend stand-in on the address of the app's own
 * holybladeCloud.properties, answering from a copy of stubs/answers that the test may change, and
 * the app launched the way a user opens it (MainActivity with the game extras).
 */
class Session {
    final BackendServer backend;
    final File answers;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    Session() throws Exception {
        Config.is_immersion = false;
        Config.s_keyboard = false;
        Config.vipType = 0;
        NetHander.isDebug = false;
        ActivityCollector.activities.clear();
        answers = Files.createTempDirectory("answers").toFile();
        for (File file : new File("stubs/answers").listFiles()) {
            Files.copy(file.toPath(), new File(answers, file.getName()).toPath());
        }
        Properties net = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/holybladeCloud.properties")) {
            net.load(in);
        }
        backend = BackendServer.start(new URL(net.getProperty("BaseUrl")).getPort(), answers);
    }

    /** Replaces the answer of an endpoint: code and result, and Data as a JSON string (none for null). */
    void answer(String name, int code, int result, String description, Object data) throws Exception {
        JSONObject envelope = new JSONObject();
        envelope.put("Code", code).put("Result", result).put("Description", description).put("Data", data == null ? null : data.toString());
        Files.write(new File(answers, name + ".json").toPath(), envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** MainActivity started with the game, then the play screen it starts. */
    PlayGameActivity launch(Object startMode) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("GameId", "1001").putExtra("GameName", "Demo Racer")
                .putExtra("ScId", "sc-1").putExtra("GameData", "payload-1001");
        if (startMode != null) {
            intent.putExtra("start_game_mode", (java.io.Serializable) startMode);
        }
        MainActivity main = start(MainActivity.class, intent);
        Intent play = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        return start(PlayGameActivity.class, play);
    }

    /** Launches and waits for the game-setting answers (gamepad or network keyboard attached). */
    PlayGameActivity play() {
        PlayGameActivity activity = launch(null);
        pumpUntil(() -> backend.count("/GetGameSetting.ashx") == 2 && activity.handleView.getParent() != null
                || activity.NetworkKeyboard.getVisibility() == android.view.View.VISIBLE);
        pump(200);
        return activity;
    }

    <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the main looper (and lets the network threads answer) until the condition holds. */
    void pumpUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            pump(25);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets the given milliseconds pass on the main looper and on the real clock. */
    void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** What reached the engine stand-in, in order. */
    static List<String> engine() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WhaleCloud")) {
            sent.add(item.msg);
        }
        return sent;
    }

    static String lastEngine(String prefix) {
        String last = null;
        for (String msg : engine()) {
            if (msg.startsWith(prefix)) {
                last = msg;
            }
        }
        return last;
    }

    void close() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        backend.stop();
    }
}
