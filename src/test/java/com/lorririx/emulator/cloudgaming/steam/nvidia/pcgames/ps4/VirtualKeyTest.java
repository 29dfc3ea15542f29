/*
 * Exercises the on-screen controls built in keyboard-only mode and what each kind writes to the
 * engine log as keyboard or mouse messages. setUp forces a keyboard-only GetGameSetting answer and
 * waits for 8 children in NetworkKeyboard: 7 KeyButtons and one JoystickView2. It then calls mark,
 * and the assertions that follow each mark expect sent to return only messages logged after it.
 * views picks children by exact class, key finds a KeyButton by its label, and tap sends a press
 * and then a release at point (10, 10).
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.InputTest.last;
import static com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.InputTest.mark;
import static com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.InputTest.sent;
import static com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.InputTest.touch;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.JoystickView2;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.KeyButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's key layout in mode 2 (keyboard only), from the default GetGameVirKeyboard answer. */
@RunWith(RobolectricTestRunner.class)
public class VirtualKeyTest {
    private static final String KEYS = "sendKeyBoardStatus action=";
    private Session session;
    private PlayGameActivity activity;

    @Before
    public void setUp() throws Exception {
        session = new Session();
        session.answer("GetGameSetting", 0, 0, "ok", new JSONObject()
                .put("Setting", new JSONObject().put("select_controller", "1").put("IceType", 1))
                .put("GameSetting", new JSONObject().put("Id", 0))
                .put("IsGameMouse", true).put("IsGameInput", false).put("IsKeyBoard", true).put("IsGuideShow", false));
        activity = session.play();
        session.pumpUntil(() -> activity.NetworkKeyboard.getChildCount() == 8);
        // Lets pending main-looper work finish before the starting point for sent is marked.
        session.pump(50);
        mark();
    }

    @After
    public void tearDown() {
        session.close();
    }

    private List<View> views(Class<?> type) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < activity.NetworkKeyboard.getChildCount(); i++) {
            View child = activity.NetworkKeyboard.getChildAt(i);
            // The class must match exactly, so subclasses of the given type are not counted.
            if (child.getClass() == type) {
                found.add(child);
            }
        }
        return found;
    }

    private View key(String name) {
        for (View key : views(KeyButton.class)) {
            if (((KeyButton) key).getText().toString().equals(name)) {
                return key;
            }
        }
        // Fails the test when no key has the label, instead of returning null.
        throw new AssertionError("no key " + name);
    }

    private void tap(String name) {
        key(name).dispatchTouchEvent(touch(ACTION_DOWN, 10, 10));
        key(name).dispatchTouchEvent(touch(ACTION_UP, 10, 10));
    }

    @Test
    public void layoutBecomesKeysAtTheirScaledPlacesThatSendTheirCode() {
        assertEquals(7, views(KeyButton.class).size());
        View space = key("Space");
        // Each position is the layout coordinate times the landscape scale, cut to an int; Space's
        // layout coordinates are 1600 and 800.
        assertEquals((int) (1600 * Globe.landscapeScaleWidht), space.getX(), 0);
        assertEquals((int) (800 * Globe.landscapeScaleHeight), space.getY(), 0);
        assertEquals(72, space.getWidth());
        tap("Space");
        // A tap sends action 0 on press and 1 on release, both with the key's code.
        assertEquals(asList("0 keyCode=32", "1 keyCode=32"), sent(KEYS));

        List<View> sticks = views(JoystickView2.class);
        assertEquals(1, sticks.size());
        assertEquals((int) (80 * Globe.landscapeScaleWidht), sticks.get(0).getX(), 0);
        // The stick's y is its scaled 560 plus a fixed 60.
        assertEquals((int) (560 * Globe.landscapeScaleHeight) + 60, sticks.get(0).getY(), 0);
    }

    @Test
    public void combosAndMouseCodes() {
        // Adds keys at run time while the layout's keys remain findable; keyIndex joins codes with
        // '+', in hex or decimal, so 0xA2+0xA0+65 gives 162, 160 and 65, and "-2" becomes a mouse
        // scroll.
        activity.VirtualKey("{\"list\": [{\"keyName\": \"Tri\", \"keyIndex\": \"0xA2+0xA0+65\", \"x\": 10, \"y\": 10},"
                + " {\"keyName\": \"Up\", \"keyIndex\": \"-2\", \"x\": 100, \"y\": 10}]}");
        tap("Ctrl+C");
        // A combo presses every code in order, then releases them in the same order.
        assertEquals(asList("0 keyCode=162", "0 keyCode=67", "1 keyCode=162", "1 keyCode=67"), sent(KEYS));
        mark();
        tap("Tri");
        assertEquals(asList("0 keyCode=162", "0 keyCode=160", "0 keyCode=65",
                "1 keyCode=162", "1 keyCode=160", "1 keyCode=65"), sent(KEYS));

        mark();
        tap("R");
        tap("Wheel");
        tap("Up");
        // R presses and then releases the right button, Wheel sends scroll 1 then 0, and the "-2"
        // key sends scroll -1 then 0, with no keyboard messages at all.
        assertEquals(asList("right=true middle=false scroll=0", "right=false middle=false scroll=0",
                "right=false middle=false scroll=1", "right=false middle=false scroll=0",
                "right=false middle=false scroll=-1", "right=false middle=false scroll=0"),
                sent("sendMouseStatus x=0.0 y=0.0 x_rel=0.0 y_rel=0.0 left=false "));
        assertEquals(asList(), sent(KEYS));
    }

    @Test
    public void keyboardKeyLockKeyAndDragKey() {
        tap("Keyboard");
        // The Keyboard key opens the soft keyboard and sends no key.
        assertTrue(InputTest.keyboardShown());
        assertEquals(asList(), sent(KEYS));

        tap("Shift");
        // Shift latches: the first tap sends only the press, and the second tap ends with the
        // release.
        assertEquals(asList("0 keyCode=160"), sent(KEYS));
        tap("Shift");
        assertEquals("1 keyCode=160", last(sent(KEYS)));

        mark();
        View drag = key("L");
        drag.dispatchTouchEvent(touch(ACTION_DOWN, 10, 10));
        drag.dispatchTouchEvent(touch(ACTION_MOVE, 40, 30));
        drag.dispatchTouchEvent(touch(ACTION_MOVE, 50, 45));
        drag.dispatchTouchEvent(touch(ACTION_UP, 50, 45));
        List<String> mouse = sent("sendMouseStatus ");
        // The drag key holds the left button. x and y are the offset from the press point: 50-10
        // and 45-10 give 40 and 35. x_rel and y_rel are the change since the previous move: 40-30
        // and 35-20 give 10 and 15, and both are 0 on the first move.
        assertEquals(asList("x=0.0 y=0.0 x_rel=0.0 y_rel=0.0 left=true right=false middle=false scroll=0",
                "x=30.0 y=20.0 x_rel=0.0 y_rel=0.0 left=true right=false middle=false scroll=0",
                "x=40.0 y=35.0 x_rel=10.0 y_rel=15.0 left=true right=false middle=false scroll=0",
                "x=40.0 y=35.0 x_rel=0.0 y_rel=0.0 left=false right=false middle=false scroll=0"), mouse);
        // The cursor image moves to the last drag offset.
        assertEquals(40f, activity.mImageCursor.getTranslationX(), 0);
        assertEquals(35f, activity.mImageCursor.getTranslationY(), 0);
    }

    @Test
    public void directionEntriesDriveOneJoystickSendingTheirKeys() {
        View stick = views(JoystickView2.class).get(0);
        // The touch points are placed around the stick's center c.
        float c = stick.getWidth() / 2f;
        stick.dispatchTouchEvent(touch(ACTION_DOWN, c, c - 100));
        // Returning to a point 20 from the center releases 87; pushes 100 away press the code for
        // that direction.
        stick.dispatchTouchEvent(touch(ACTION_MOVE, c, c - 20));
        stick.dispatchTouchEvent(touch(ACTION_MOVE, c, c + 100));
        stick.dispatchTouchEvent(touch(ACTION_MOVE, c - 100, c));
        stick.dispatchTouchEvent(touch(ACTION_UP, c, c));
        // Moving from below to the left presses 65 without releasing 83, and both are released
        // only on ACTION_UP.
        assertEquals(asList("0 keyCode=87", "1 keyCode=87", "0 keyCode=83", "0 keyCode=65", "1 keyCode=83",
                "1 keyCode=65"), sent(KEYS));
    }
}
