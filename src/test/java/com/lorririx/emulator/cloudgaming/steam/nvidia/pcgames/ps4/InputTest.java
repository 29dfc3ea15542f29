/*
 * Robolectric tests that drive a running game screen with synthetic touch, key and generic motion
 * events and check what reaches the engine, the cursor view, the soft keyboard, haptics and saved
 * preferences. Engine calls are read from Session.engine() as formatted text lines. Before each
 * step a test calls mark() to record the current length of that list, and sent() then returns only
 * later calls with a given prefix, so each assertion sees just the effect of its own step. Each
 * test starts a new Session and activity in setUp and closes the session in tearDown; the Haptics
 * shadow collects haptic effect ids in a static list that setUp clears.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zjrx.jyengine.JyFeedBackEvent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemVibrator;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = InputTest.Haptics.class)
public class InputTest {
    /** Records the haptic feedback that views ask the vibrator for. */
    @Implements(className = "android.os.SystemVibrator", isInAndroidSdk = false)
    public static class Haptics extends ShadowSystemVibrator {
        /**
         * Static, so entries would carry over between tests without the clear in setUp.
         */
        static final List<Integer> performed = new ArrayList<>();

        @Implementation
        protected void performHapticFeedback(int effect, boolean always, String reason, boolean fromIme) {
            // Only the effect id is kept, so tests compare plain ordered lists of
            // HapticFeedbackConstants values.
            performed.add(effect);
        }
    }

    /**
     * Tail of a mouse status line with no button held and no scroll; tests append it to the
     * position fields.
     */
    private static final String RELEASED = " left=false right=false middle=false scroll=0";
    private Session session;
    private PlayGameActivity activity;
    /**
     * Index into Session.engine() where sent() starts reading. It is static because sent() is
     * static.
     */
    private static int mark;

    @Before
    public void setUp() throws Exception {
        // The field is static on PlayGameActivity, so it is set back to 0 before each activity
        // starts.
        PlayGameActivity.longPress = 0;
        Haptics.performed.clear();
        session = new Session();
        activity = session.play();
        // Taken after play(), so calls made while the screen starts are not seen by sent().
        mark();
    }

    @After
    public void tearDown() {
        session.close();
    }

    static void mark() {
        mark = Session.engine().size();
    }

    /** Engine calls with this prefix since the last mark, prefix removed. */
    static List<String> sent(String prefix) {
        List<String> all = Session.engine();
        List<String> found = new ArrayList<>();
        // Only calls recorded since the last mark() are scanned, in the order they were sent.
        for (String msg : all.subList(mark, all.size())) {
            if (msg.startsWith(prefix)) {
                // For example, with prefix "sendMouseStatus ", the call "sendMouseStatus x=0.0
                // ..." is returned as "x=0.0 ...".
                found.add(msg.substring(prefix.length()));
            }
        }
        return found;
    }

    static String last(List<String> list) {
        // Null stands for "nothing sent", so an equality assertion against it fails.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** A finger event with one pointer per x,y pair. */
    static MotionEvent touch(int action, float... xy) {
        // Coordinates are read in x,y pairs; an odd trailing value is dropped by the integer
        // division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids match the array index, so the index given to pointer() is also the
            // finger's id.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The finger tool type and the touchscreen source matter:
        // keysAndMouseDevicesReachTheEngine shows the activity treats events without them
        // differently.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    static int pointer(int action, int index) {
        // Packs the pointer index into the action. For example, pointer(ACTION_POINTER_DOWN, 1) is
        // 5 | (1 << 8) = 261.
        return action | (index << ACTION_POINTER_INDEX_SHIFT);
    }

    static boolean keyboardShown() {
        InputMethodManager imm = (InputMethodManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return shadowOf(imm).isSoftInputVisible();
    }

    private void game(int action, float... xy) {
        // Sent straight to the NetworkCursor view, not through the activity's dispatchTouchEvent.
        activity.NetworkCursor.dispatchTouchEvent(touch(action, xy));
    }

    private void press(View view, float x, float y) {
        view.dispatchTouchEvent(touch(ACTION_DOWN, x, y));
    }

    private void release(View view, float x, float y) {
        view.dispatchTouchEvent(touch(ACTION_UP, x, y));
    }

    private List<String> mouse() {
        return sent("sendMouseStatus ");
    }

    @Test
    public void tapOnTheGameViewClicksTheLeftButton() {
        game(ACTION_DOWN, 100, 80);
        game(ACTION_UP, 100, 80);
        // The click lines are checked only after the pump. Both lines are at 0,0 with zero
        // relative motion although the finger was at 100,80, so in this mode a tap clicks without
        // moving the cursor.
        session.pump(50);
        List<String> mouse = mouse();
        assertEquals(asList("x=0.0 y=0.0 x_rel=0.0 y_rel=0.0 left=true right=false middle=false scroll=0",
                "x=0.0 y=0.0 x_rel=0.0 y_rel=0.0" + RELEASED), mouse.subList(mouse.size() - 2, mouse.size()));
    }

    @Test
    public void quickMovePansAndMoveAfterHalfASecondDragsWithTheLeftButton() throws Exception {
        game(ACTION_DOWN, 100, 100);
        game(ACTION_MOVE, 150, 130);
        game(ACTION_MOVE, 160, 140);
        game(ACTION_UP, 160, 140);
        session.pump(50);
        // Worked example: the finger goes 100,100 → 150,130 → 160,140, so the total is 60,40 and
        // the last step is 10,10. The cursor view is translated by the same 60,40.
        assertEquals("x=60.0 y=40.0 x_rel=10.0 y_rel=10.0" + RELEASED, last(mouse()));
        assertFalse(mouse().toString().contains("left=true"));
        assertEquals(60f, activity.mImageCursor.getTranslationX(), 0);
        assertEquals(40f, activity.mImageCursor.getTranslationY(), 0);

        mark();
        game(ACTION_DOWN, 100, 100);
        // The hold before the move is longer than half a second, so the move drags. The cursor
        // goes from 60,40 by 20,10 to 80,50, and the press line there carries zero relative
        // motion.
        Thread.sleep(550);
        game(ACTION_MOVE, 120, 110);
        game(ACTION_UP, 120, 110);
        session.pump(50);
        List<String> drag = mouse();
        assertTrue(drag.contains("x=80.0 y=50.0 x_rel=0.0 y_rel=0.0 left=true right=false middle=false scroll=0"));
        assertEquals("x=80.0 y=50.0 x_rel=0.0 y_rel=0.0" + RELEASED, last(drag));
    }

    @Test
    public void twoFingersClickTheRightButtonOnly() {
        // The same two-finger tap is checked still, after a 30 px move, and after handle3 switches
        // the mouse mode.
        twoFingerTap(0);
        twoFingerTap(30);
        activity.handle3.performClick();
        twoFingerTap(0);
    }

    /** Two fingers land, move by the given pixels and lift: a right click and its release only. */
    private void twoFingerTap(float move) {
        mark();
        game(ACTION_DOWN, 100, 100);
        game(pointer(ACTION_POINTER_DOWN, 1), 100, 100, 200, 100);
        // Waits until a right press appears instead of pumping for a fixed time.
        session.pumpUntil(() -> mouse().toString().contains("right=true"));
        if (move != 0) {
            game(ACTION_MOVE, 100 + move, 100, 200 + move, 100);
        }
        // The pointer-up event still lists the lifting finger, so both coordinates are passed.
        game(pointer(ACTION_POINTER_UP, 1), 100 + move, 100, 200 + move, 100);
        game(ACTION_UP, 100 + move, 100);
        session.pump(50);
        assertFalse("the two-finger tap also clicked left: " + mouse(), mouse().toString().contains("left=true"));
        assertTrue(last(mouse()).endsWith(RELEASED));
    }

    @Test
    public void threeFingersOpenTheSoftKeyboard() {
        game(ACTION_DOWN, 100, 100);
        game(pointer(ACTION_POINTER_DOWN, 1), 100, 100, 200, 100);
        game(pointer(ACTION_POINTER_DOWN, 2), 100, 100, 200, 100, 300, 100);
        // The keyboard must open while all three fingers are down; the lift afterwards must not
        // close it.
        session.pumpUntil(InputTest::keyboardShown);
        game(pointer(ACTION_POINTER_UP, 2), 100, 100, 200, 100, 300, 100);
        game(pointer(ACTION_POINTER_UP, 1), 100, 100, 200, 100);
        game(ACTION_UP, 100, 100);
        session.pump(50);
        assertTrue("lifting the fingers closed the keyboard again", keyboardShown());
    }

    @Test
    public void inMouseMode1TheCursorFollowsTheFinger() {
        activity.handle3.performClick();
        // Clicking handle3 sets shubiao_mode to 1.
        assertEquals(1, activity.shubiao_mode);
        game(ACTION_DOWN, 100, 100);
        game(ACTION_MOVE, 130, 120);
        // In this mode the cursor jumps to the finger (130,120), and the relative part (30,20) is
        // measured from the down point. The move is sent at once, with no pump.
        assertEquals("x=130.0 y=120.0 x_rel=30.0 y_rel=20.0" + RELEASED, last(mouse()));
        assertEquals(130f, activity.mImageCursor.getTranslationX(), 0);
        assertEquals(120f, activity.mImageCursor.getTranslationY(), 0);
        game(ACTION_UP, 130, 120);
        session.pump(50);
        assertFalse("the drag ended with a click: " + mouse(), mouse().toString().contains("left=true"));
        assertEquals("x=130.0 y=120.0 x_rel=0.0 y_rel=0.0" + RELEASED, last(mouse()));

        game(ACTION_DOWN, 200, 150);
        game(ACTION_UP, 200, 150);
        session.pump(50);
        List<String> mouse = mouse();
        // The tap at 200,150 follows the earlier drag end at 130,120, so the press line carries
        // 70,30 and the release line carries 0,0.
        assertEquals("x=200.0 y=150.0 x_rel=70.0 y_rel=30.0 left=true right=false middle=false scroll=0",
                mouse.get(mouse.size() - 2));
        assertEquals("x=200.0 y=150.0 x_rel=0.0 y_rel=0.0" + RELEASED, last(mouse));
    }

    @Test
    public void gamepadButtonSetsItsBitUntilReleased() {
        press(activity.button_a, 10, 10);
        // The status is sent as soon as the view is touched. button_a sets bit 0x1000, and trigger
        // and stick fields stay 0.
        assertEquals("player=0 buttons=0x1000 lt=0 rt=0 lx=0 ly=0 rx=0 ry=0", last(sent("sendGamepadStatus ")));
        release(activity.button_a, 10, 10);
        assertEquals("player=0 buttons=0x0 lt=0 rt=0 lx=0 ly=0 rx=0 ry=0", last(sent("sendGamepadStatus ")));
    }

    @Test
    public void diagonalsTriggersAndSticksReachTheEngine() {
        press(activity.dpad_up_left, 10, 10);
        // Only the buttons field is compared: the diagonal sets two bits at once, 0x5.
        assertEquals("buttons=0x5", last(sent("sendGamepadStatus player=0 ")).split(" ")[0]);
        release(activity.dpad_up_left, 10, 10);
        press(activity.rt, 10, 10);
        // A trigger press sends the full 255 and its release sends 0.
        assertEquals("buttons=0x0 lt=0 rt=255 lx=0 ly=0 rx=0 ry=0", last(sent("sendGamepadStatus player=0 ")));
        release(activity.rt, 10, 10);
        assertEquals("buttons=0x0 lt=0 rt=0 lx=0 ly=0 rx=0 ry=0", last(sent("sendGamepadStatus player=0 ")));

        View left = activity.handleView.findViewById(R.id.joystick_left);
        View right = activity.handleView.findViewById(R.id.joystick_right);
        // Half the left stick's width is used as the centre for both sticks. Moving 35 px right on
        // the left stick gives lx=24575, and moving 35 px up on the right stick gives ry=-24575,
        // both in one status line.
        float c = left.getWidth() / 2f;
        press(left, c + 35, c);
        press(right, c, c - 35);
        assertEquals("buttons=0x0 lt=0 rt=0 lx=24575 ly=0 rx=0 ry=-24575", last(sent("sendGamepadStatus player=0 ")));
        release(left, c, c);
        release(right, c, c);
        assertEquals("buttons=0x0 lt=0 rt=0 lx=0 ly=0 rx=0 ry=0", last(sent("sendGamepadStatus player=0 ")));

        // After custom_button_yg shows the round right stick, a push 35 px left of its centre
        // gives rx=-24575.
        activity.custom_button_yg.performClick();
        session.pump(50);
        View round = activity.handleView.findViewById(R.id.yaogan_right2);
        assertEquals(View.VISIBLE, round.getVisibility());
        press(round, round.getWidth() / 2f - 35, round.getHeight() / 2f);
        assertEquals("buttons=0x0 lt=0 rt=0 lx=0 ly=0 rx=-24575 ry=0", last(sent("sendGamepadStatus player=0 ")));
    }

    @Test
    public void vibrationOnlyWhenSwitchedOn() {
        View stick = activity.handleView.findViewById(R.id.joystick_left);
        press(activity.button_b, 10, 10);
        press(stick, -100, -100);
        release(stick, 0, 0);
        // With the switch off, neither the button nor the stick push asks for haptic feedback.
        assertEquals(asList(), Haptics.performed);

        // Clicking zd stores "1" under isShock. After that, each button press and each stick push
        // adds one LONG_PRESS.
        activity.findViewById(R.id.zd).performClick();
        assertEquals("1", activity.getSharedPreferences("AppConfig", 0).getString("isShock", null));
        press(activity.button_x, 10, 10);
        assertEquals(asList(HapticFeedbackConstants.LONG_PRESS), Haptics.performed);
        press(stick, -100, -100);
        assertEquals(asList(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.LONG_PRESS), Haptics.performed);
    }

    @Test
    public void editModeMovesAControlAndTheNextStartPutsItBack() throws Exception {
        // set_button enters edit mode: Config.s_keyboard is set, controls stop being clickable,
        // and a press sends no gamepad status at all, because lastEngine is not limited by mark().
        activity.set_button.performClick();
        assertTrue(Config.s_keyboard);
        assertFalse(activity.button_a.isClickable());
        assertEquals(R.mipmap.play_a, shadowOf(activity.button_a.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.handle_dpad, shadowOf(((View) activity.dpad_up.getParent()).getBackground()).getCreatedFromResId());
        press(activity.button_a, 10, 10);
        assertNull(Session.lastEngine("sendGamepadStatus"));

        View control = activity.Move_a;
        // Move_a is dragged from its own position to 100,120. Closing edit mode saves the position
        // under CustomButton as "x@y".
        control.dispatchTouchEvent(touch(ACTION_DOWN, control.getX(), control.getY()));
        control.dispatchTouchEvent(touch(ACTION_MOVE, 100, 120));
        release(control, 100, 120);
        assertEquals(100f, activity.Move_a.getX(), 0);
        assertEquals(120f, activity.Move_a.getY(), 0);
        activity.findViewById(R.id.custom_button_close).performClick();
        assertTrue(activity.button_a.isClickable());
        String saved = activity.getSharedPreferences("AppConfig", 0).getString("CustomButton", "{}");
        assertEquals("100.0@120.0", new JSONObject(saved).getString("Move_a"));

        // A fresh launch reads the saved spot. custom_button_default then restores 1520,817 scaled
        // by the Globe factors.
        PlayGameActivity next = session.launch(null);
        assertEquals(100f, next.Move_a.getX(), 0);
        assertEquals(120f, next.Move_a.getY(), 0);
        next.findViewById(R.id.custom_button_default).performClick();
        assertEquals(1520 * Globe.landscapeScaleWidht, next.Move_a.getX(), 0.01);
        assertEquals(817 * Globe.landscapeScaleHeight, next.Move_a.getY(), 0.01);
    }

    @Test
    public void engineFeedbackSetsTheCursorIconAndOpensTheKeyboard() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The icon is a 3x5 PNG, so its decoded size shows that the bytes became the cursor
        // background.
        Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JyFeedBackEvent icon = new JyFeedBackEvent();
        icon.eventID = 6;
        icon.cursorIcon = png.toByteArray();
        activity.mListener.onGameFeedBack(icon);
        Bitmap shown = ((BitmapDrawable) activity.mImageCursor.getBackground()).getBitmap();
        assertEquals(3, shown.getWidth());
        assertEquals(5, shown.getHeight());

        JyFeedBackEvent keyboard = new JyFeedBackEvent();
        // eventID 8 opens the soft keyboard; a later tap closes it and does not click.
        keyboard.eventID = 8;
        activity.mListener.onGameFeedBack(keyboard);
        session.pump(20);
        assertTrue(keyboardShown());
        game(ACTION_DOWN, 100, 100);
        game(ACTION_UP, 100, 100);
        session.pump(50);
        assertFalse(keyboardShown());
        assertFalse(mouse().toString().contains("left=true"));
    }

    @Test
    public void keysAndMouseDevicesReachTheEngine() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // Key A is keyCode 29; down and up are each forwarded once.
        assertEquals(asList("down=true keyCode=29", "down=false keyCode=29"), sent("handleKeyEvent "));

        // A hover from a mouse source is forwarded with its action (7 is ACTION_HOVER_MOVE) and
        // its coordinates.
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 12, 30, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);
        activity.dispatchGenericMotionEvent(hover);
        assertEquals(asList("action=7 x=12.0 y=30.0"), sent("dispatchGenericMotionEvent "));

        // The short obtain form is forwarded through the generic path with action 0. The finger
        // touch made by touch() right after it is not forwarded there.
        MotionEvent nonFinger = MotionEvent.obtain(0, 0, ACTION_DOWN, 40, 50, 0);
        activity.dispatchTouchEvent(nonFinger);
        activity.dispatchTouchEvent(touch(ACTION_DOWN, 60, 70));
        assertEquals(asList("action=7 x=12.0 y=30.0", "action=0 x=40.0 y=50.0"), sent("dispatchGenericMotionEvent "));
    }
}
