/*
 * Robolectric tests of the in-game menu: each test starts the screen through Session.play(),
 * clicks or touches menu views by id, and checks visibility, enabled state, background resource
 * ids, stored preferences, backend request bodies and recorded engine calls. click() pumps the
 * session after each performClick, so delayed work lands before the assertions, while press()
 * sends raw down and up touches for views that react to touch. Helpers read the activity field, so
 * they work only after a test has assigned it; the session is closed in tearDown.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Session session;
    private PlayGameActivity activity;

    @Before
    public void setUp() throws Exception {
        session = new Session();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Generic, so callers get the view type they need without a cast.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // The 50 ms pump lets delayed work from the click finish before the assertions.
        session.pump(50);
    }

    private int visibility(int id) {
        return view(id).getVisibility();
    }

    private int background(int id) {
        // Resource id the background was created from, taken from the Robolectric shadow; it tells
        // selected styles (btn_r, set_item) from unselected ones.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    private static void press(View v) {
        // A raw down and up at 5,5 instead of performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static MotionEvent finger(int action, float x, float y) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        // One finger with a touchscreen source; the pointer id keeps its default.
        p.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {p},
                new MotionEvent.PointerCoords[] {c}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private boolean sentMouse(String start) {
        // Searches every engine call since the session began, not only recent ones.
        return Session.engine().stream().anyMatch(m -> m.startsWith("sendMouseStatus " + start));
    }

    @Test
    public void menuButtonTogglesTheMenuAndTheSettingsTabs() {
        activity = session.play();
        // menu_set toggles menu and wifi together.
        press(view(R.id.menu_set));
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        assertEquals(View.VISIBLE, visibility(R.id.wifi));
        press(view(R.id.menu_set));
        assertEquals(View.GONE, visibility(R.id.menu));
        assertEquals(View.GONE, visibility(R.id.wifi));

        press(view(R.id.menu_set));
        // Settings opens on the seting_g2 tab. set_rocker then shows g3, and set_frame shows g1
        // with the set_item background.
        click(R.id.menu_setting);
        assertEquals(View.GONE, visibility(R.id.menu));
        assertEquals(View.VISIBLE, visibility(R.id.seting));
        assertEquals(View.VISIBLE, visibility(R.id.seting_g2));
        click(R.id.set_rocker);
        assertEquals(View.VISIBLE, visibility(R.id.seting_g3));
        assertEquals(View.GONE, visibility(R.id.seting_g2));
        click(R.id.set_frame);
        assertEquals(View.VISIBLE, visibility(R.id.seting_g1));
        assertEquals(View.GONE, visibility(R.id.seting_g3));
        assertEquals(R.mipmap.set_item, background(R.id.set_frame));
        click(R.id.close_set);
        assertEquals(View.GONE, visibility(R.id.seting));
        click(R.id.menu_huamianshezhi);
        assertEquals(View.VISIBLE, visibility(R.id.seting_g1));
        assertFalse("16:9 screen wide at most: no size choice", view(R.id.proportion1).isEnabled());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w900dp-h400dp")
    public void pictureSizeSwitchesBetween16by9AndFullScreen() {
        activity = session.play();
        View video = view(R.id.video_render);
        View cursor = view(R.id.NetworkCursor);
        assertEquals(711, video.getLayoutParams().width);
        click(R.id.proportion2);
        assertEquals(900, video.getLayoutParams().width);
        assertEquals(400, video.getLayoutParams().height);
        assertEquals(900, cursor.getLayoutParams().width);
        click(R.id.proportion1);
        assertEquals(711, video.getLayoutParams().width);
        assertEquals(400, video.getLayoutParams().height);
        assertEquals(711, cursor.getLayoutParams().width);
        assertEquals(R.mipmap.btn_r, background(R.id.proportion1));
    }

    @Test
    public void bitrateLevelsAboveTheSecondNeedVip() {
        activity = session.play();
        // speed1 posts Level 6 to /DisplayGrade.ashx, then sets bitrate 8000 at 60 fps on the
        // engine.
        click(R.id.speed1);
        session.pumpUntil(() -> Session.lastEngine("setServiceLevel") != null);
        assertEquals("{\"ScId\":\"sc-1\",\"Level\":6}", session.backend.lastBody("/DisplayGrade.ashx"));
        assertEquals("setServiceLevel {\"bitrate\":8000,\"fps\":60}", Session.lastEngine("setServiceLevel"));
        assertEquals(R.mipmap.btn_r, background(R.id.speed1));

        click(R.id.speed3);
        assertEquals("成为星耀2才可以选择哦", ShadowToast.getTextOfLatestToast());
        // Without the required level, speed3 shows a toast and sends nothing even after 300 ms,
        // and speed1 stays selected.
        session.pump(300);
        assertEquals(1, session.backend.count("/DisplayGrade.ashx"));
        assertEquals(R.mipmap.btn_r, background(R.id.speed1));
        assertEquals(R.drawable.bg_border_performance, background(R.id.speed3));

        click(R.id.speed2);
        session.pumpUntil(() -> session.backend.count("/DisplayGrade.ashx") == 2);
        assertTrue(session.backend.lastBody("/DisplayGrade.ashx").contains("\"Level\":7"));

        // Config.vipType is static; setting it to 2 lets speed4 through with Level 9.
        Config.vipType = 2;
        click(R.id.speed4);
        session.pumpUntil(() -> session.backend.count("/DisplayGrade.ashx") == 3);
        assertTrue(session.backend.lastBody("/DisplayGrade.ashx").contains("\"Level\":9"));
        assertEquals(R.mipmap.btn_r, background(R.id.speed4));
        assertEquals(R.drawable.bg_border_performance, background(R.id.speed2));
    }

    @Test
    public void controlModeSwitchesBetweenGamepadAndKeyboard() {
        activity = session.play();
        // handle2 shows NetworkKeyboard and hides MNKeyboard and the gamepad edit buttons. The
        // chosen mode button is disabled; handle1 reverses all of this.
        click(R.id.handle2);
        assertEquals(View.VISIBLE, visibility(R.id.NetworkKeyboard));
        assertEquals(View.GONE, visibility(R.id.MNKeyboard));
        assertEquals(View.GONE, visibility(R.id.set_button));
        assertEquals(View.GONE, visibility(R.id.custom_button_yg));
        assertFalse(view(R.id.handle2).isEnabled());
        click(R.id.handle1);
        assertEquals(View.GONE, visibility(R.id.NetworkKeyboard));
        assertEquals(View.VISIBLE, visibility(R.id.MNKeyboard));
        assertEquals(View.VISIBLE, visibility(R.id.set_button));
        assertEquals(View.VISIBLE, visibility(R.id.custom_button_yg));
        assertTrue(view(R.id.handle2).isEnabled());
        assertFalse(view(R.id.handle1).isEnabled());
    }

    @Test
    public void mouseModeAndDpiChangeHowTouchMovesTheCursor() {
        activity = session.play();
        View touchpad = view(R.id.NetworkCursor);
        click(R.id.handle3);
        // A second click on handle3 keeps it selected. A touch then puts the cursor at the finger,
        // 300,200.
        click(R.id.handle3);
        assertFalse(view(R.id.handle3).isEnabled());
        assertTrue(view(R.id.handle4).isEnabled());
        touchpad.dispatchTouchEvent(finger(MotionEvent.ACTION_DOWN, 300, 200));
        session.pumpUntil(() -> sentMouse("x=300.0 y=200.0"));
        touchpad.dispatchTouchEvent(finger(MotionEvent.ACTION_UP, 300, 200));
        session.pump(200);

        click(R.id.handle4);
        assertFalse(view(R.id.handle4).isEnabled());
        ((SeekBar) view(R.id.sk_dpi)).setProgress(5);
        assertEquals("5", ((TextView) view(R.id.tv_dpi)).getText().toString());
        touchpad.dispatchTouchEvent(finger(MotionEvent.ACTION_DOWN, 100, 100));
        touchpad.dispatchTouchEvent(finger(MotionEvent.ACTION_MOVE, 200, 100));
        String move = Session.lastEngine("sendMouseStatus ");
        // " x=" needs the space before it, so the pattern skips x_rel and takes the x field.
        assertEquals(120f, Float.parseFloat(move.replaceAll(".* x=([-.0-9]+) .*", "$1")), 0.01f);
        touchpad.dispatchTouchEvent(finger(MotionEvent.ACTION_UP, 200, 100));
        session.pump(200);
    }

    @Test
    public void rightStickStyleSwitchesBetweenTheTwoSticks() {
        activity = session.play();
        View stick = activity.handleView.findViewById(R.id.yaogan_right);
        View round = activity.handleView.findViewById(R.id.yaogan_right2);
        TextView toggle = view(R.id.custom_button_yg);
        // handle6 shows the round stick and labels the toggle "R: Hide"; handle5 does the reverse
        // and sets "R: Show".
        click(R.id.handle6);
        assertEquals(View.VISIBLE, round.getVisibility());
        assertEquals(View.GONE, stick.getVisibility());
        assertEquals("R: Hide", toggle.getText().toString());
        click(R.id.handle5);
        assertEquals(View.GONE, round.getVisibility());
        assertEquals(View.VISIBLE, stick.getVisibility());
        assertEquals("R: Show", toggle.getText().toString());

        click(R.id.custom_button_yg);
        assertEquals(View.VISIBLE, round.getVisibility());
        assertEquals(View.GONE, stick.getVisibility());
        // Using custom_button_yg also updates the selection on the set_rocker tab, which now marks
        // handle6.
        click(R.id.set_rocker);
        assertEquals(R.mipmap.btn_r, background(R.id.handle6));
        click(R.id.custom_button_yg);
        assertEquals(View.VISIBLE, stick.getVisibility());
        assertEquals("R: Show", toggle.getText().toString());
    }

    @Test
    public void vibrationSwitchIsSavedAndComesBackAtTheNextStart() {
        activity = session.play();
        SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // zd toggles isShock between "1" and "". The third click turns it on, and the new launch
        // shows the on icon read from preferences.
        click(R.id.zd);
        assertEquals("1", prefs.getString("isShock", null));
        click(R.id.zd);
        assertEquals("", prefs.getString("isShock", null));
        assertEquals(R.mipmap.wei, switchIcon());
        click(R.id.zd);
        activity = session.launch(null);
        assertEquals(R.mipmap.wei2, switchIcon());
    }

    private int switchIcon() {
        // Index 2 of getCompoundDrawables() is the right-hand drawable.
        return shadowOf(((TextView) view(R.id.zd)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void controlsHideAndShowFromMenuFloatingButtonAndSelect() {
        activity = session.play();
        View pad = activity.handleView.findViewById(R.id.HandleCL);
        TextView floating = view(R.id.Move_show_hide);
        // menu_yincanganjian hides HandleCL and sets Config.is_immersion. The floating button and
        // select on the pad each toggle it back and forth.
        click(R.id.menu_yincanganjian);
        assertEquals(View.GONE, pad.getVisibility());
        assertTrue(Config.is_immersion);
        assertEquals("Show", floating.getText().toString());
        press(floating);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertFalse(Config.is_immersion);
        assertEquals("Hide", floating.getText().toString());
        activity.handleView.findViewById(R.id.select).performClick();
        assertEquals(View.GONE, pad.getVisibility());
        assertTrue(Config.is_immersion);
        activity.handleView.findViewById(R.id.select).performClick();
        assertEquals(View.VISIBLE, pad.getVisibility());

        // In keyboard mode the same menu item toggles NetworkKeyboard instead.
        click(R.id.handle2);
        click(R.id.menu_yincanganjian);
        assertEquals(View.GONE, visibility(R.id.NetworkKeyboard));
        click(R.id.menu_yincanganjian);
        assertEquals(View.VISIBLE, visibility(R.id.NetworkKeyboard));
    }

    @Test
    public void menuOpensTheSoftKeyboardAndReturnsToTheMainScreen() {
        activity = session.play();
        click(R.id.menu_keyboard);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        click(R.id.menu_return);
        // menu_return starts MainActivity with FLAG_ACTIVITY_REORDER_TO_FRONT and sends "mute
        // false" to the engine.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertEquals("mute false", Session.lastEngine("mute"));
    }
}
