package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.BackendServer;

/**
 * The start command (not a test; `mvn test` skips it by its name): opens the app as a user does,
 * under Robolectric. It starts the backend stand-in on the address of the app's
 * holybladeCloud.properties with the answers of stubs/answers, launches MainActivity with the game
 * of stubs/game.properties, lets the main looper run until the answers are back and the loading
 * layer is gone, prints the app's log and writes target/play-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Properties net = load("src/main/assets/holybladeCloud.properties");
        BackendServer backend = BackendServer.start(new URL(net.getProperty("BaseUrl")).getPort(), new File("stubs/answers"));
        try {
            Properties game = load("stubs/game.properties");
            Intent launch = new Intent(Intent.ACTION_MAIN);
            for (String name : game.stringPropertyNames()) {
                launch.putExtra(name, game.getProperty(name));
            }
            Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            Intent play = shadowOf(main).getNextStartedActivity();
            PlayGameActivity activity = Robolectric.buildActivity(PlayGameActivity.class, play).setup().get();

            // The answers come back on OkHttp's threads and are handed to the main looper.
            for (int i = 0; i < 50 && backend.count("/GetGameVirKeyboard.ashx") == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }

            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                System.out.println(item.tag + ": " + item.msg);
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/play-screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot of the play screen: " + out.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static Properties load(String path) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        return properties;
    }
}
