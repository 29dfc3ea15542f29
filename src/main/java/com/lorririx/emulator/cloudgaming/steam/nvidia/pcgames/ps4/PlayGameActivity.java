/*
 * Runs one cloud game session: it starts the stream through WhaleCloud with the GameData extra,
 * lays out the video surface with a cursor overlay, and turns finger touches, on-screen gamepad
 * buttons, joysticks and server-defined virtual keys into the mouse, gamepad and key states it
 * sends to WhaleCloud. The JyGameStatusListener drives most of the rest. QoS reports refresh the
 * ping badge, trigger the per-minute play-time heartbeat in controlGameFromTime and feed running
 * averages, while a stop or an error goes through exitGame, stopSession and an ExitGame post.
 * State shared with other screens lives in static Config fields, notably keyEvent_time, which any
 * input resets and a one-second timer counts up toward an idle exit. The idle, gesture-window and
 * low-time timers are all cancelled in onDestroy.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.RomUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.DataResponseCallback;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.GsonJsonUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.ResponseDao;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander.NetHander;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.ActivityCollector;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.AppConfigFileImpl;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.AppUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.BaseAlertDialog;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.CountDownTimerUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.EventBusParams;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.GameBuyDialog;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.IDialogTwoView;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.JoystickView2;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.JoystickView3;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.KeyButton;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.KeyboardUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MyButton;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.PeterTimeCountRefresh;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.ThreadUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.TipsDialog;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.pingnet.PingNet;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.pingnet.PingNetEntity;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.time.SubscribeTimeManage;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.entity.VirtualKeyListBean;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.glide.GlideImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.JyFeedBackEvent;
import com.zjrx.jyengine.JyGameStatusListener;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.handle.GameHandle;
import com.zjrx.jyengine.input.tController;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import standin.Billing;

public class PlayGameActivity extends Activity {
    public static final String TAG = "PlayGameActivity";
    /**
     * Values: 0 means no drag has been classified yet, 1 means the drag is a pan with no button
     * held, and 2 means the left button is held for the drag. 3 means more than one finger
     * touched (right click or keyboard gesture), so lifting neither clicks nor closes the
     * keyboard. The touchpad's ACTION_UP handler resets it to 0 after its delayed release; mouse
     * mode 1 resets it on the next ACTION_DOWN.
     */
    public static int longPress;//1、按下后500ms之内移动就是移动视角 2、按下超过500ms再移动才是按住鼠标左键
    /**
     * IsKeyBoard and IsGameInput gate the handle1 and handle2 settings buttons, and IsGameMouse
     * picks the fallback cursor in updateCursorIcon. This class only reads them, so with their
     * default false both settings buttons do nothing and a bad cursor image falls back to
     * R.drawable.cursor.
     */
    boolean IsKeyBoard,IsGameMouse,IsGameInput;
    public boolean bGameStart = false;
    private CountDownTimerUtil countDownTimerUtil;

    /**
     * Handle-layout button that flips Config.is_immersion. The menu_yincanganjian path also needs
     * it to be non-null before it hides HandleCL in gamepad mode.
     */
    private Button select;

    // 视图
    SurfaceView mVideoViewLegacy; //传统显示
    /**
     * Only one of the two video views is used, picked by WhaleCloud.isLegcyView(). initUI looks
     * that one up, and its posted runnable hides the other if it was found.
     */
    JySurfaceView mVideoView;

    int mFrameWidth = 1920;
    int mFrameHeight = 1080;

    /**
     * Replaced in initUI by the display's longer side as width and shorter side as height, so both
     * always describe landscape even if the metrics are read in portrait. The touchpad paths clamp
     * the cursor to this box, and the settings use it as the full-screen size.
     */
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;

    /**
     * Video size after initUI's 16:9 fit. On a 2400x1080 display the width becomes 1920 and the
     * height stays 1080. The NetworkCursor touch surface is given the same size.
     */
    int ZOOM_WIDTH = 1920;
    int ZOOM_HEIGHT = 1080;

    /**
     * Size written by the proportion buttons. proportion2 sets it to the full SCREEN_WIDTH x
     * SCREEN_HEIGHT after resizing the video and cursor views, and it is zeroed while that resize
     * runs.
     */
    int ZOOM_W = 1920;
    int ZOOM_H = 1080;

    /**
     * Touch sensitivity from the DPI seek bar, computed as 0.7 + progress * 0.1, so progress 3
     * gives 1.0 and progress 0 gives 0.7. Touchpad mode and dragging virtual keys multiply finger
     * coordinates by it, so a larger value moves the cursor farther per finger pixel.
     */
    private double multiple = 1.0;

    /**
     * orientation_last starts different from orientation_now, so the first updateLayoutSize call
     * from onCreate takes its changed branch, logs the layout size and records landscape.
     */
    int orientation_now = Configuration.ORIENTATION_LANDSCAPE;
    int orientation_last = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Scale type applied to mVideoView in initUI's posted runnable, right before the view is
     * handed to WhaleCloud.
     */
    JySurfaceView.ScaleType mScalingType = JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;

    /**
     * Result of the last WhaleCloud key-down dispatch, which onKeyDown returns to tell Android
     * whether the key was used.
     */
    private boolean consumed;

    // 虚拟控制器
    TextView back, start, lt, rt, ls, rs, lb, rb, button_a, button_b, button_x, button_y, handle1, handle2, handle3, handle4, custom_button_yg;
    /**
     * zd shows and toggles the vibration setting. handle5 and handle6 choose which right joystick
     * view is visible, mirrored by custom_button_yg's text.
     */
    private TextView zd, handle5, handle6;
    /**
     * Alternate right joystick, shown instead of yaogan_right while btn_right_close is true. It
     * drives the same right stick of player1 but never vibrates.
     */
    private JoystickView3 yaogan_right2;
    /**
     * Opens the button layout edit mode. It is found in initSetView, so handle1's listener can
     * only use it after that call.
     */
    TextView set_button;
    /**
     * Tabs of the settings panel. selectSet highlights one of them and shows the matching Group.
     */
    private TextView set_control, set_frame, set_rocker;
    /**
     * speed1 to speed5 request code-rate levels 6 to 10 through setCodeRate, and only the accepted
     * button is highlighted.
     */
    private TextView speed1, speed2, speed3, speed4, speed5;
    /**
     * Draggable containers of the on-screen gamepad. Each position is stored in CustomButtonMap
     * under the field's own name, for example Move_a, as an x@y string.
     */
    MoveButton fangxiang, Move_lb, Move_rb, Move_a, Move_b, Move_x, Move_y, Move_back, Move_start, Move_lt, Move_rt, Move_ls, Move_rs; // 虚拟控制器
    int popupPraise;
    /**
     * Container of the video view. Its post() calls run the sizing code after the view tree is
     * attached.
     */
    private GameFrameLayOut gameLayout;
    /**
     * GameData extra passed unchanged to WhaleCloud.start or reconPlayGame. onCreate finishes at
     * once when it is null or empty.
     */
    private String gameData = "";
    /**
     * Root view of the inflated layout_handle. The immersion toggles show or hide it, and
     * handleView holds the inflated tree that all gamepad views are looked up from.
     */
    private ConstraintLayout HandleCL;
    View handleView;

    // 虚拟控制方案
    public boolean btn_right_close = false, doubleSameTime = true;
    public int virtual_mode = 1;
    /**
     * Value 2 selects the touchpad handling in touchListener (relative drags, tap to click). Any
     * other value, set to 1 by handle3, selects direct pointing, where the cursor jumps to the
     * finger.
     */
    public int shubiao_mode = 2; // 鼠标模式

    // 按钮
    private TextView tvCountDown;
    /**
     * The two aspect buttons. Both are disabled when the screen is not wider than 16:9.
     */
    private TextView proportion1, proportion2;

    // 控制器
    tController player1 = new tController((byte) 0);

    // 鼠标
    MyButton mImageCursor;

    /**
     * Last cursor position in whole pixels, truncated from the float passed to
     * updateCursorPosition.
     */
    int mDstx, mDsty;

    /**
     * Which control layer is active: 1 for the gamepad (HandleCL), 2 for NetworkKeyboard. handle1
     * and handle2 set it, and menu_yincanganjian hides or restores the matching layer.
     */
    public int Ismode = 1;

    /**
     * True after the soft keyboard was asked to show. While true, touchpad downs and moves are
     * ignored and the next single-finger lift only hides it; in direct mode any down hides it.
     */
    private boolean showKeyboard = false;
    /**
     * Floating show/hide control for the gamepad. Like select and menu_yincanganjian, it flips
     * Config.is_immersion.
     */
    private MyButton Move_show_hide;
    private ImageView imgShowHide;

    // 手柄区域
    ImageView dpad_up, dpad_right, dpad_left, dpad_down, dpad_up_right, dpad_up_left, dpad_down_right, dpad_down_left;
    /**
     * Draggable joystick containers whose stored positions are applied by initButtonPosition.
     */
    MoveButton yaogan_left, yaogan_right;
    /**
     * Cursor position where the last touchpad drag ended. A new drag adds its finger delta to it,
     * so the cursor continues from where it stopped.
     */
    private float lastMouseX, lastMouseY;
    /**
     * Floating button that toggles the quick menu and the ping badge together.
     */
    private MyButton menu_set;
    private TextView custom_button_close, custom_button_default;
    /**
     * mouseEventX and mouseEventY are the clamped cursor position in touchpad mode. moveX and
     * moveY hold the latest scaled finger position and are reset to 0 on each down, so 0 and 0 at
     * lift means the stroke never moved.
     */
    private float mouseEventX, mouseEventY, moveX, moveY;
    // 触摸记录
    private int sX, sY;
    /**
     * Start of the current stroke. It is scaled by multiple in touchpad mode and for drag keys,
     * but raw in direct mode.
     */
    private float downX = 0.0F;
    private float downY = 0.0F;
    /**
     * Previous touch point in direct mode. It persists across strokes, so the first down of a new
     * stroke measures its jump from where the last stroke ended.
     */
    private float downX2 = 0.0F;
    private float downY2 = 0.0F;
    /**
     * Previous finger position inside a touchpad stroke. 0 means no move yet, so the first move
     * sends a relative step of zero.
     */
    private float lastMoveX = 0.0F;
    private float lastMoveY = 0.0F;
    /**
     * Relative step between consecutive direct-mode touch points, copied into mouseEvent.x_rel and
     * y_rel.
     */
    private float lastMoveX2 = 0.0F;
    private float lastMoveY2 = 0.0F;

    /**
     * Loading percentage text, driven by valueAnimator and set to 100 by event 54000.
     */
    private TextView fadenum;

    // 鼠标事件
    MouseEvent mouseEvent = new MouseEvent();
    /**
     * seting is the settings panel, and custom_button is the bar shown while editing button
     * positions.
     */
    private ConstraintLayout seting, custom_button;
    private ImageView close_set;
    //悬浮菜单
    private ConstraintLayout menu;
    /**
     * Quick-menu entries. Each click handler first hides the menu.
     */
    private ImageView menu_return, menu_keyboard, menu_setting, menu_exit, menu_huamianshezhi, menu_yincanganjian;
    //键盘
    FrameLayout MNKeyboard, NetworkKeyboard, NetworkCursor;
    /**
     * Idle-exit timer built by startKeyEventSchedule. onPause cancels it but keeps the reference,
     * and onResume rebuilds it when that reference is non-null.
     */
    Timer keyEventTimer = null;
    TimerTask keyEventTimerTask = null;
    /**
     * Debug statistics overlay, made visible in initUI only when NetHander.isDebug is set.
     */
    private RelativeLayout qosLayout;
    private TextView qosTextView;
    //客户端自定义按钮
    Map CustomButtonMap = new HashMap();

    /**
     * Gesture window timer. It is scheduled 20 ms after a down, and its task cancels the timer on
     * its first run, so despite the 100 ms period it fires once.
     */
    Timer sameTimer = null;
    TimerTask sameTimerTask = null;
    /**
     * Time of the last touchpad down. A move beyond 10 px less than 500 ms after it counts as a
     * pan; a later one presses the left button for a drag.
     */
    private long lastClickTime = 0L;
    /**
     * Number of fingers on NetworkCursor. It is set to 1 on the first down, changed by pointer
     * downs and ups, and reset to 0 on the last lift. The gesture timer reads it when it fires.
     */
    private int point_num = 0;

    //网络按键
    NetHander netHander = new NetHander();
    /**
     * The three settings pages; selectSet shows exactly one of them.
     */
    private Group seting_g1, seting_g2, seting_g3;

    /**
     * Loading overlay. It hides when the progress animation reaches 100, or one second after event
     * 54000.
     */
    private ConstraintLayout loadingCL;
    private ImageView loading;
    private ProgressBar progressbar1;
    /**
     * Loading progress from 0 to 100 over GameLoadTime + 2 seconds. Event 54000 cancels it and
     * jumps the display to 100.
     */
    private ValueAnimator valueAnimator;
    /**
     * Low-time countdown. It is created at most once, when PlayableTime falls to CountDownTime,
     * and its finish calls closeGame. onDestroy and cancelTimer cancel it.
     */
    private PeterTimeCountRefresh refresh;
    /**
     * Ping badge. onGameQos recolours it from Rtt, but only while it is visible.
     */
    private TextView wifi;
    /**
     * pingNum receives the result string of runPingIPprocess, and m_isPing blocks a second ping
     * while one is running.
     */
    private String pingNum = "";
    private String ipString = "";
    private boolean m_isPing = false;

    private ConstraintLayout content;
    /**
     * Recharge panel with the countdown text. The heartbeat shows it when play time runs low, and
     * cancelTimer hides it again.
     */
    private ConstraintLayout conDiamond;
    private Button btRecharge;
    private GameBuyDialog dialog;

    private int nounTime = 0;//游戏进行时间
    /**
     * True while the recharge panel is collapsed by imgShowHide. Each click flips it.
     */
    private Boolean isShow = false;
    /**
     * Vibration on button and joystick presses. It is loaded from the isShock preference, where
     * any non-empty value means on, and saved again by zd.
     */
    private boolean isShock = false;
    /**
     * Ensures the low-time countdown starts once per activity. It is never reset here, so
     * cancelTimer hides the panel but a later low-time heartbeat does not start a new countdown.
     */
    private boolean isInsufficientDialog = false;
    private int remainingTime = 0;

    // 每秒累加游戏进行时间
    SubscribeTimeManage.OnTimeListener onTimeListener = new SubscribeTimeManage.OnTimeListener() {
        @Override
        public void oneSecond() {
            nounTime++;
        }
    };

    /**
     * DPI seek bar; its progress sets multiple and is echoed in tvDpi.
     */
    private SeekBar skDpi;
    private TextView tvDpi;

    /**
     * Runs after each layout pass of the video view, so every resize, from the initial fit or the
     * proportion buttons, sends the new game rectangle to WhaleCloud.
     */
    private View.OnLayoutChangeListener OnVideoViewLayoutChange = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            LogUtil.i("onLayoutChange 游戏区域" + " videoView " + left + "," + top + "," + right + "," + bottom);

            setGameRect();
        }
    };

    /**
     * Turns finger touches on NetworkCursor into mouse input for the stream. Only TOOL_TYPE_FINGER
     * events are handled, but the listener returns true for any tool unless an exception occurs.
     * Both modes share point_num, longPress, sameTimer and mouseEvent with the drag keys built in
     * VirtualKey.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                Log.w("onTouch", "2" + v);
                // Any touch on the surface restarts the idle-exit count.
                Config.keyEvent_time = 0;
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    // Touchpad mode. The cursor moves by the scaled finger delta from where it
                    // last stopped, a tap clicks, a hold of 500 ms or more before moving drags
                    // with the left button held, two fingers right-click and three fingers toggle
                    // the soft keyboard.
                    if (shubiao_mode == 2) {
                        float tempx = 0;
                        float tempy = 0;
                        switch (event.getActionMasked()) {
                            // Counting down here lets point_num hold the number of fingers still
                            // touching when the gesture timer fires.
                            case MotionEvent.ACTION_POINTER_UP:// 非最后一根手指抬起时触发
                                point_num -= 1;
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN://同时按下触发
                                point_num += 1;
                                // Marks the stroke as multi-finger, so the final lift neither
                                // left-clicks nor closes the keyboard.
                                longPress = 3;
                                //双击 右键
                                if (sameTimer != null) {
                                    sameTimer.cancel();
                                    sameTimer = null;
                                }
                                if (sameTimerTask != null) {
                                    sameTimerTask.cancel();
                                    sameTimerTask = null;
                                }
                                // A new window only opens while the first finger's window has not
                                // fired yet. Once doubleSameTime is false, extra fingers in the
                                // same stroke press nothing.
                                if (doubleSameTime && sameTimer == null) {
                                    // 开启定时器判断是否同时按下
                                    sameTimer = new Timer();
                                    sameTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // The task cancels its own timer first, which makes
                                            // the periodic schedule a single shot.
                                            if (sameTimer != null) {
                                                sameTimer.cancel();
                                                sameTimer = null;
                                            }
                                            if (sameTimerTask != null) {
                                                sameTimerTask.cancel();
                                                sameTimerTask = null;
                                            }
                                            // Closing the window here means later fingers in this
                                            // stroke are ignored.
                                            doubleSameTime = false;
                                            // Two fingers press the right button. It is released
                                            // by the delayed handler after ACTION_UP, because
                                            // longPress is 3 there, not 1.
                                            if (point_num == 2) {
                                                mouseEvent.set_leftButton(false);
                                                mouseEvent.set_RightButton(true);
                                                mouseEvent.set_ScrollButton(false);
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                System.out.println("LQQQQQ event.getAction() = 2同时按下");
                                            } else if (point_num == 3) {
                                                if (showKeyboard) {
                                                    showKeyboard = false;
                                                    // KeyboardUtil receives this activity both as the
                                                    // activity and as the context.
                                                    runOnUiThread(() -> {
                                                        new KeyboardUtil(PlayGameActivity.this, PlayGameActivity.this).hideKeyboard();
                                                    });
                                                } else {
                                                    showKeyboard = true;
                                                    runOnUiThread(() -> {
                                                        new KeyboardUtil(PlayGameActivity.this, PlayGameActivity.this).showKeyboard();
                                                    });
                                                }
                                                System.out.println("LQQQQQ event.getAction() = 3同时按下");
                                            }
                                        }
                                    };
                                    sameTimer.schedule(sameTimerTask, 20, 100);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // The last finger is up, so the finger count starts again from
                                // zero.
                                point_num = 0;

                                // With the keyboard showing, a single-finger lift only hides it
                                // and sends nothing. A multi-finger lift (longPress 3), such as
                                // the three-finger gesture that opened it, leaves it showing.
                                if (showKeyboard && longPress != 3) {
                                    showKeyboard = false;
                                    runOnUiThread(() -> {
                                        new KeyboardUtil(PlayGameActivity.this, PlayGameActivity.this).hideKeyboard();
                                    });
                                    return true;
                                }

                                // Lifting ends any open gesture window, so a late timer cannot
                                // send a press after the stroke.
                                if (sameTimer != null) {
                                    sameTimer.cancel();
                                    sameTimer = null;
                                }
                                if (sameTimerTask != null) {
                                    sameTimerTask.cancel();
                                    sameTimerTask = null;
                                }

                                // Tap test: either the stroke never moved, or it lifted within 10
                                // px of the down point. Only an unclassified stroke (longPress 0)
                                // presses the left button here; pans, drags and multi-finger
                                // strokes do not.
                                float x = event.getX(0);
                                float y = event.getY(0);
                                if ((moveX == 0 && moveY == 0) || (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10)) {
                                    if (longPress == 0) {
                                        mouseEvent.set_leftButton(true);
                                        mouseEvent.set_RightButton(false);
                                        mouseEvent.set_ScrollButton(false);
                                        System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    }
                                }
                                // Releases 10 ms later, so press and release reach WhaleCloud as
                                // two separate states. A pan (longPress 1) sends no release
                                // because it never pressed anything, while taps (0), drags (2) and
                                // multi-finger strokes (3) clear all three buttons. longPress
                                // returns to 0 afterwards.
                                new Handler().postDelayed(() -> {
                                    if (longPress != 1) {
                                        mouseEvent.set_leftButton(false);
                                        mouseEvent.set_RightButton(false);
                                        mouseEvent.set_ScrollButton(false);
                                        System.out.println("LQQQQQ event.getAction() = 手指移动位置离开鼠标左键");
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    }
                                    longPress = 0;
                                }, 10);
                                // The cursor keeps its end position, so the next stroke continues
                                // from it.
                                lastMouseX = mouseEventX;
                                lastMouseY = mouseEventY;
                                // Clearing the previous-move marker makes the first move of the
                                // next stroke send a zero relative step instead of a jump.
                                lastMoveX = 0;
                                lastMoveY = 0;
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                                break;
                            case MotionEvent.ACTION_DOWN:
                                // A new stroke always counts one finger, even if an earlier count
                                // was left unbalanced.
                                point_num = 1;
                                if (!showKeyboard) { //没呼出 键盘
                                    // Records the scaled start point and resets the pan or drag
                                    // classification. While the keyboard is showing the whole down
                                    // is skipped, and the coming lift hides the keyboard instead.
                                    downX = event.getX(0) * (float) multiple;
                                    downY = event.getY(0) * (float) multiple;
                                    moveX = 0;
                                    moveY = 0;
                                    longPress = 0;
                                    lastClickTime = System.currentTimeMillis();

                                    // Reopens the multi-finger window. If no window timer is
                                    // running, a new one sends the current mouse state once after
                                    // 20 ms and then closes the window.
                                    doubleSameTime = true;
                                    if (sameTimer == null) {
                                        // 开启定时器判断是否同时按下
                                        sameTimer = new Timer();
                                        if (sameTimerTask != null) {
                                            sameTimerTask.cancel();
                                            sameTimerTask = null;
                                        }
                                        sameTimerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (sameTimer != null) {
                                                    sameTimer.cancel();
                                                    sameTimer = null;
                                                }
                                                if (sameTimerTask != null) {
                                                    sameTimerTask.cancel();
                                                    sameTimerTask = null;
                                                }
                                                doubleSameTime = false;
                                                System.out.println("LQQQQQ event.getAction() = mouseEvent");
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            }
                                        };
                                        sameTimer.schedule(sameTimerTask, 20, 100);
                                    }
                                }
                                break;
                            // Example with multiple 1.0 and lastMouseX 500: a down at x 100 and a
                            // move to 130 give dx 30, so the cursor goes to 530, clamped to the
                            // range 0 to SCREEN_WIDTH.
                            case MotionEvent.ACTION_MOVE: // 按下移动上下左右
                                if (!showKeyboard) {
                                    moveX = event.getX(0) * (float) multiple;
                                    moveY = event.getY(0) * (float) multiple;
                                    float dx = moveX - downX;
                                    float dy = moveY - downY;
                                    // The first move beyond 10 px classifies the stroke: under 500
                                    // ms after the down it is a pan (1); from 500 ms on it presses
                                    // the left button and becomes a drag (2). Later moves keep
                                    // that class.
                                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                                        long nowTime = System.currentTimeMillis();
                                        long t = nowTime - lastClickTime;
                                        if (longPress == 0 && t < 500) {
                                            longPress = 1;
                                        } else if (longPress == 0 && t >= 500) {
                                            longPress = 2;
                                            mouseEvent.set_leftButton(true);
                                            mouseEvent.set_RightButton(false);
                                            mouseEvent.set_ScrollButton(false);
                                            System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        }
                                    }
                                    // The cursor follows the total offset from the down point,
                                    // added to where the last stroke ended, not the step between
                                    // moves.
                                    tempx = dx + lastMouseX;
                                    tempy = dy + lastMouseY;
                                    mouseEventX = tempx <= 0 ? 0 : (tempx >= SCREEN_WIDTH ? SCREEN_WIDTH : tempx);
                                    mouseEventY = tempy <= 0 ? 0 : (tempy >= SCREEN_HEIGHT ? SCREEN_HEIGHT : tempy);

                                    // x_rel is the step since the previous move. On the first move
                                    // lastMoveX is still 0, so a zero step goes out.
                                    if (lastMoveX != 0) {
                                        mouseEvent.x_rel = moveX - lastMoveX;
                                        mouseEvent.y_rel = moveY - lastMoveY;
                                    } else {
                                        mouseEvent.x_rel = 0;
                                        mouseEvent.y_rel = 0;
                                    }
                                    mouseEvent.x = mouseEventX;
                                    mouseEvent.y = mouseEventY;
                                    lastMoveX = moveX;
                                    lastMoveY = moveY;
                                    // The on-screen cursor and the sent state use the same clamped
                                    // position.
                                    updateCursorPosition(mouseEventX, mouseEventY);
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                }
                                break;
                        }
                    } else {
                        // 模式分开
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            // Direct mode, final lift. The finger count resets and any open
                            // gesture window is closed before the tap test.
                            point_num = 0;
                            if (sameTimer != null) {
                                sameTimer.cancel();
                                sameTimer = null;
                            }
                            if (sameTimerTask != null) {
                                sameTimerTask.cancel();
                                sameTimerTask = null;
                            }
                            // Only a tap clicks: the finger lifts within 10 px of where the stroke
                            // began, and no second finger (longPress 3) touched.
                            float x = event.getX(0);
                            float y = event.getY(0);
                            if (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10) {
                                if (longPress == 0) {
                                    mouseEvent.set_leftButton(true);
                                    mouseEvent.set_RightButton(false);
                                    mouseEvent.set_ScrollButton(false);
                                    System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                }
                            }
                            // Unlike touchpad mode, the release after 10 ms is always sent,
                            // whatever longPress holds.
                            new Handler().postDelayed(() -> {
                                mouseEvent.set_leftButton(false);
                                mouseEvent.set_RightButton(false);
                                mouseEvent.set_ScrollButton(false);
                                System.out.println("LQQQQQ event.getAction() = 手指移动位置离开鼠标左键");
                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                            }, 10);
                            // Copies the touchpad cursor fields, which direct mode does not move,
                            // and clears the relative step for the next stroke.
                            lastMouseX = mouseEventX;
                            lastMouseY = mouseEventY;
                            lastMoveX = 0;
                            lastMoveY = 0;
                            mouseEvent.x_rel = 0;
                            mouseEvent.y_rel = 0;
                        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            // Direct mode down. Any down first closes a showing keyboard, then
                            // places the cursor under the finger in raw, unscaled coordinates.
                            if (showKeyboard) {
                                showKeyboard = false;
                                runOnUiThread(() -> {
                                    new KeyboardUtil(PlayGameActivity.this, PlayGameActivity.this).hideKeyboard();
                                });
                            }
                            point_num = 1;
                            // Negative coordinates are clamped to 0; this mode has no upper clamp.
                            float curX = event.getX(0);
                            float curY = event.getY(0);
                            if (curX < 0) {
                                curX = 0;
                            }
                            if (curY < 0) {
                                curY = 0;
                            }
                            // The down itself is not sent here; the gesture timer below sends this
                            // position once after 20 ms.
                            mouseEvent.x = curX;
                            mouseEvent.y = curY;
                            downX = curX;
                            downY = curY;
                            longPress = 0;

                            // Step from the previous touch point. Example: a last point of (200,
                            // 100) and a new down at (260, 100) give x_rel 60 and y_rel 0.
                            lastMoveX2 = curX - downX2;
                            lastMoveY2 = curY - downY2;
                            if (lastMoveX2 == 0 && lastMoveY2 == 0) {
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            } else {
                                mouseEvent.x_rel = lastMoveX2;
                                mouseEvent.y_rel = lastMoveY2;
                            }
                            // The current point becomes the reference for the next move or down.
                            downX2 = curX;
                            downY2 = curY;
                            updateCursorPosition(downX2, downY2);

                            //双击 右键
                            doubleSameTime = true;
                            if (sameTimer == null) {
                                // 开启定时器判断是否同时按下
                                sameTimer = new Timer();
                                if (sameTimerTask != null) {
                                    sameTimerTask.cancel();
                                    sameTimerTask = null;
                                }
                                sameTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (sameTimer != null) {
                                            sameTimer.cancel();
                                            sameTimer = null;
                                        }
                                        if (sameTimerTask != null) {
                                            sameTimerTask.cancel();
                                            sameTimerTask = null;
                                        }
                                        doubleSameTime = false;
                                        System.out.println("LQQQQQ event.getAction() = sameTimer");
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    }
                                };
                                sameTimer.schedule(sameTimerTask, 20, 100);
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                            // Every direct-mode move sends its absolute position and its step at
                            // once.
                            float curX = event.getX(0);
                            float curY = event.getY(0);
                            if (curX < 0) {
                                curX = 0;
                            }
                            if (curY < 0) {
                                curY = 0;
                            }
                            mouseEvent.x = curX;
                            mouseEvent.y = curY;

                            lastMoveX2 = curX - downX2;
                            lastMoveY2 = curY - downY2;
                            if (lastMoveX2 == 0 && lastMoveY2 == 0) {
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            } else {
                                mouseEvent.x_rel = lastMoveX2;
                                mouseEvent.y_rel = lastMoveY2;
                            }
                            downX2 = curX;
                            downY2 = curY;
                            updateCursorPosition(downX2, downY2);
                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        }

                        // The same two- and three-finger gestures as touchpad mode. This check is
                        // separate from the chain above, so it runs for pointer events as well.
                        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) { //touch 过程中 按下第二根手指
                            point_num += 1;
                            longPress = 3;
                            if (sameTimer != null) {
                                sameTimer.cancel();
                                sameTimer = null;
                            }
                            if (sameTimerTask != null) {
                                sameTimerTask.cancel();
                                sameTimerTask = null;
                            }
                            // A new window opens only while the first finger's window is still
                            // open.
                            if (doubleSameTime && sameTimer == null) {
                                // 开启定时器判断是否同时按下
                                sameTimer = new Timer();
                                sameTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (sameTimer != null) {
                                            sameTimer.cancel();
                                            sameTimer = null;
                                        }
                                        if (sameTimerTask != null) {
                                            sameTimerTask.cancel();
                                            sameTimerTask = null;
                                        }
                                        doubleSameTime = false;
                                        // Two fingers press the right button; the lift handler
                                        // releases every button after 10 ms.
                                        if (point_num == 2) {
                                            mouseEvent.set_leftButton(false);
                                            mouseEvent.set_RightButton(true);
                                            mouseEvent.set_ScrollButton(false);
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            System.out.println("LQQQQQ event.getAction() = 2同时按下");
                                        } else if (point_num == 3) { //三指切换键盘
                                            if (showKeyboard) {
                                                showKeyboard = false;
                                                runOnUiThread(() -> {
                                                    new KeyboardUtil(PlayGameActivity.this, PlayGameActivity.this).hideKeyboard();
                                                });
                                            } else {
                                                showKeyboard = true;
                                                runOnUiThread(() -> {
                                                    new KeyboardUtil(PlayGameActivity.this, PlayGameActivity.this).showKeyboard();
                                                });
                                            }
                                            System.out.println("LQQQQQ event.getAction() = 3同时按下");
                                        }
                                    }
                                };
                                sameTimer.schedule(sameTimerTask, 20, 100);
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) { //touch 过程中 松开一根手指
                            // Lets point_num hold the fingers still down when the window fires.
                            point_num -= 1;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    };

    private String gameConfig = "";
    String s_FloatingIcon = "";
    int loadingTime = 0;
    /**
     * Receives game status from WhaleCloud: feedback events, stop, QoS statistics, errors and
     * numbered events. Callbacks that change views go through runOnUiThread.
     */
    JyGameStatusListener mListener = new JyGameStatusListener() {

        @Override
        public void onGameFeedBack(JyFeedBackEvent event) {
            // Event 6 carries a new cursor image and 8 asks for the soft keyboard; 7 is accepted
            // and ignored.
            if (event.eventID == 6) { //更新鼠标图标
                updateCursorIcon(event.cursorIcon, event.x_offset, event.y_offset);
            } else if (event.eventID == 7) {
            } else if (event.eventID == 8) {

                //展示软键盘
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set first, so the touch handlers treat the next lift as
                        // closing the keyboard.
                        showKeyboard = true;

                        // This call passes the application context as KeyboardUtil's second
                        // argument, where the other calls pass the activity.
                        new KeyboardUtil(PlayGameActivity.this,
                                App.getInstance().getApplicationContext()).showKeyboard();

                    }
                });
            }
        }

        @Override
        public void onGameStarting() {
            Log.i("PlayGameActivity", "onGameStarting: ");
        }

        @Override
        public void onGameBegin() {
            Log.i("PlayGameActivity", "onGameBegin: ");
        }

        @Override
        public void onGameStop() {
            Log.i("PlayGameActivity", "onGameStop: ");
            if (ActivityCollector.activities!=null&& ActivityCollector.activities.size()>0)
            {
                ActivityCollector.removeActivity(PlayGameActivity.this);
                // The server reply's popupPraise is stored and the raw data string goes to
                // GameEndSen for analytics.
                netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
                    @Override
                    public void onResponseSuccess(ResponseDao data) {
                        // A null or non-JSON reply only prints a trace; GameEndSen still receives
                        // the string and handles its own parse errors.
                        String str = (String) data.getData();
                        Log.d("PlayGameActivity", "onResponseSuccess: ==" + data.getData());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(str);
                            popupPraise = jsonObject.getInt("popupPraise");
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                        GameEndSen(str);
                    }

                    @Override
                    public void onResponseFail(String msg) {
                    }
                });
                // stopSession and the ExitGame post go out at once, without waiting for the
                // exitGame reply.
                netHander.stopSession(Config.gamePara.sc_id);
                // Records whether a physical controller is attached, as the string true or false.
                Config.is_SolidHandle = String.valueOf(isHandelEnter());
                Log.i("PlayGameActivity", "onGameStop2: ");

                // Same ExitGame post on the game tag that closeGame sends.
                EventBus.getDefault().post("ExitGame", "game");
            }
            // The activity finishes even when the reporting block was skipped.
            finish();
        }

        @Override
        public void onGameQos(Map<String, String> map) {
            try {
                // In debug builds the full statistics text also fills qosTextView; otherwise only
                // the ping badge changes.
                if (netHander.isDebug) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("会话ID: " + map.get("sc_id") + "\n");
                    stringBuffer.append("GS: " + map.get("GS") + "\n");
                    stringBuffer.append("GS IP: " + map.get("GS IP") + "\n");
                    stringBuffer.append("解码器: " + map.get("decoder") + "\n");
                    stringBuffer.append("解码: " + map.get("DecodeMs") + "ms  " + map.get("FrameWidthReceived") + "x" + map.get("FrameHeightReceived") + " " + map.get("FrameRateOutput") + "fps\n");
                    stringBuffer.append("网络延迟: " + map.get("Rtt") + "ms\n");
                    stringBuffer.append("网络丢包: " + map.get("packetsLost") + "包 " + map.get("percent") + "\n");
                    stringBuffer.append("实时网速: " + map.get("RBW_kBps") + "\n");

                    stringBuffer.append("设备型号:" + Build.MODEL + "\n");
                    stringBuffer.append("设备厂家:" + Build.MANUFACTURER + "\n");
                    stringBuffer.append("云游戏版本:" + WhaleCloud.getInstance().getVersionName() + "\n");
                    stringBuffer.append("网络类型:" + map.get("networkType") + "\n");
                    stringBuffer.append("账号:" + CocosMethods.userId + "\n");
                    stringBuffer.append("会员等级:" + Config.vipType + "\n");
                    if (JyConfig.getInstance().localIP != null) {
                        stringBuffer.append("设备地址: " + map.get("localIP") + " " + map.get("location") + "\n");
                    }
                    stringBuffer.append("时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    // Config.gamePing keeps the last round-trip time in whole milliseconds for
                    // other screens.
                    String time = map.get("Rtt");
                    Config.gamePing = Integer.parseInt(time);
                    String time2 = Config.gamePing + "ms";
                    // The text is built on the calling thread, and only the view updates are
                    // posted.
                    runOnUiThread(() -> {
                        if (wifi.getVisibility() == View.VISIBLE) {
                            // Ping bands: up to 61 ms uses wifi_1, 62 to 130 uses wifi_2, above
                            // 130 uses wifi_3. For example, Rtt 90 shows wifi_2 with the text
                            // 90ms.
                            if (Config.gamePing > 61 && Config.gamePing <= 130) {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_2, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF9431"));
                                wifi.setText(time2);
                            } else if (Config.gamePing > 130) {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_3, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF2020"));
                                wifi.setText(time2);
                            } else {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_1, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#90FF7E"));
                                wifi.setText(time2);
                            }
                        }
                        // The statistics text is replaced on every report, whether or not the
                        // badge is visible.
                        qosTextView.setText(stringBuffer);
                    });
                } else {
                    // Non-debug builds parse Rtt the same way but skip the statistics text.
                    String time = map.get("Rtt");
                    Config.gamePing = Integer.parseInt(time);
                    String time2 = Config.gamePing + "ms";
                    runOnUiThread(() -> {
                        if (wifi.getVisibility() == View.VISIBLE) {
                            if (Config.gamePing > 61 && Config.gamePing <= 130) {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_2, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF9431"));
                                wifi.setText(time2);
                            } else if (Config.gamePing > 130) {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_3, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF2020"));
                                wifi.setText(time2);
                            } else {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_1, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#90FF7E"));
                                wifi.setText(time2);
                            }
                        }
                    });
                }
                // Runs on every report, but controlGameFromTime itself limits requests to one per
                // minute.
                controlGameFromTime();
                // The averages start after the first ten reports, counted in updateGameInfo.
                updateGameInfo(map);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(int errCode, String errMsg) {
            Log.i("PlayGameActivity", "startGame onError: " + errCode + "| " + errMsg);
            onGameError(errCode, errMsg);
        }

        @Override
        public void onForwardMsgFromGs(String msg) {

        }

        @Override
        public void onEvent(int eventCode, String msg) {
            switch (eventCode) {
                case 54000://游戏开启成功
                    // The idle countdown only begins once the game has started, so loading time
                    // never counts toward the idle exit.
                    startKeyEventSchedule();
                    runOnUiThread(()->{
                        if (valueAnimator!=null)
                        {
                            valueAnimator.cancel();
                        }
                        fadenum.setText(100+"");
                        if (progressbar1!=null)
                        {
                            progressbar1.setProgress(100);
                        }
                       // Built inside runOnUiThread, so this Handler posts the delayed hide to the
                       // main thread.
                       new Handler().postDelayed(()->{  //将要执行的内容
                            loadingCL.setVisibility(View.GONE);
                        },1000);//延迟执行

                    });

                    break;
                case 54101:
                    showUItoast("修改成功");
                    break;
                case 30002:
                    // A message containing NoSuchKey gives no toast for 30002.
                    if (!msg.contains("NoSuchKey")) {
                        showUItoast("该游戏存档获取失败，如有疑问请反馈给客服，代码30002。");
                    }
                    break;
                case 30003:
                    showUItoast("该游戏存档修改失败，如有疑问请反馈给客服，代码30003。");
                    break;
                case 30004:
                    showUItoast("该游戏没有新的游戏进度哦，存档未更新。");
                    break;

                case 52000:
                case 53000:
                case 53100:
                case 54001:
                    break;
                case 44101:
                    showUItoast("服务等级切换失败");
                    break;
                // Unlisted codes are only logged.
                default:
                    Log.i("PlayGameActivity", "startGame onEvent default: " + eventCode + "| " + msg);
                    break;
            }
        }
    };
    /**
     * last_Time starts at 0, so the first QoS report always sends a heartbeat.
     */
    long cur_Time = 0;
    long last_Time = 0;
    /**
     * Heartbeat failure allowance. Any non-null reply resets it to 2, failures and null replies
     * lower it, and a parse failure closes the game once it is 0 or below.
     */
    int UpdatePlayTimeOverTimeCount = 2;
    private int[] diamondNum = {};
    /**
     * Number of QoS reports seen. updateGameInfo skips the first ten, so report 11 becomes sample
     * 1 of every average.
     */
    public long count = 0;
    /**
     * keyIndex strings of press-lock virtual keys that are currently held. A key in this list
     * sends no release on lift.
     */
    List<String> VirtualkeyList = new ArrayList<>();

    /**
     * Adds onTimeListener to the shared SubscribeTimeManage, so nounTime grows once per second.
     * stopTime in onDestroy removes the same instance.
     */
    private void startTime() {
        SubscribeTimeManage.getInstance().register(onTimeListener);
    }

    private void stopTime() {
        SubscribeTimeManage.getInstance().unregister(onTimeListener);
    }

    /**
     * Pings the given address on a ThreadUtil worker and stores the result string in pingNum.
     * m_isPing makes a second call return at once while one ping is under way.
     */
    public void runPingIPprocess(String IP) {
        if (m_isPing) {
            return;
        }
        m_isPing = true;
        // The ping blocks, so it runs off the calling thread.
        ThreadUtil.INST.excute(() -> {
            try {
                PingNetEntity netEntity = PingNet.ping(new PingNetEntity(IP, 3, 5, new StringBuffer()));
                pingNum = netEntity.getPingTime();
                m_isPing = false;
                Log.d("PlayGameActivity", "startGame onEvent pingNum: " + pingNum + "| ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // 防止息屏
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        // Hides the system bars before the content is set; onKeyUp and the dialogs call it again
        // later.
        hideBottomUIMenu();
        setContentView(R.layout.activity_game);
        // Registered before the early finish, so onDestroy's unregister always has a matching
        // register.
        EventBus.getDefault().register(this);
        gameData = getIntent().getStringExtra("GameData");
        Log.i("PlayGameActivity", "onCreate: gameData==" + gameData);
        if (gameData == null || gameData.equals("")) {
            finish();
            return;
        }
        // Listed only after GameData is known to be present; closeGame and onGameStop check and
        // change this list.
        ActivityCollector.addActivity(this);
        initUI();
        // The start_game_mode extra chooses a normal start or a reconnect; a missing extra means a
        // normal start.
        JyConfig.START_GAME_MODE gameStartMode = (JyConfig.START_GAME_MODE) getIntent().getSerializableExtra("start_game_mode");
        if (gameStartMode == null) {
            gameStartMode = JyConfig.START_GAME_MODE.GAME_MODE_NORMAL;
        }
        // Marks the session as running. The idle timer stops itself when Config.is_Playing becomes
        // false.
        bGameStart = true;
        Config.is_Playing = true;
        // A new game starts with a fresh idle count and no exit under way from the last one.
        Config.keyEvent_time = 0;
        Config.is_CloseIng = false;
        // Any non-empty stored value turns vibration on; zd saves "1" for on and an empty string
        // for off.
        String isShockString = AppConfigFileImpl.getStringParams(getApplicationContext(), "isShock");
        if (TextUtils.isEmpty(isShockString)) {
            isShock = false;
        } else {
            isShock = true;
        }
        // Shows the loaded vibration state on the zd toggle.
        if (zd != null) {
            if (isShock) {
                zd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.wei2, 0);
            } else {
                zd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.wei, 0);
            }
        }

        // Starts the loading image, setting requests and stream together.
        startGame(gameStartMode);
        // The first call logs the initial layout, because orientation_last starts as portrait.
        updateLayoutSize();
        // Starts the per-second play counter that onDestroy stops.
        startTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the idle timer only if one existed before, that is after event 54000. onPause
        // cancels the timer but keeps the references, so they are non-null here.
        // Config.keyEvent_time is not reset, so the idle count resumes from its value before the
        // pause.
        if (null != keyEventTimerTask
                && null != keyEventTimer) {
            startKeyEventSchedule();
        }
        // Mutes WhaleCloud audio on resume; returnMain calls mute(false) when leaving for the main
        // screen.
        WhaleCloud.getInstance().mute(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != keyEventTimer) {
            keyEventTimer.cancel();
        }
        if (null != keyEventTimerTask) {
            keyEventTimerTask.cancel();
        }
    }

    @Override
    protected void onDestroy() {

        // Nulling the references keeps a late onResume from rebuilding the idle timer.
        if (keyEventTimer != null) {
            keyEventTimer.cancel();
            keyEventTimer = null;
        }
        if (keyEventTimerTask != null) {
            keyEventTimerTask.cancel();
            keyEventTimerTask = null;
        }

        if (sameTimer != null) {
            sameTimer.cancel();
            sameTimer = null;
        }
        if (sameTimerTask != null) {
            sameTimerTask.cancel();
            sameTimerTask = null;
        }

        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // The video view is released and dropped so nothing can draw into it after destruction.
        if (null != mVideoView) {
            mVideoView.release();
            mVideoView = null;
        }
        if (refresh != null) {
            refresh.cancel();
        }
        stopTime();

        // Pauses Glide requests on the application context, which includes loads started for other
        // screens.
        Glide.with(getApplicationContext()).pauseRequests();
        // EventBus is unregistered after super.onDestroy, so a main-tag message could still reach
        // Ev during teardown.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {

        return super.moveTaskToBack(nonRoot);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtil.i("onLayoutChange SCREEN_WIDTH: " + SCREEN_WIDTH + " SCREEN_HEIGHT:" + SCREEN_HEIGHT);

        // Any orientation other than portrait, including undefined, counts as landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation_now = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation_now = Configuration.ORIENTATION_LANDSCAPE;
        }

        // Logs the layout size when the orientation really changed.
        updateLayoutSize();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("PlayGameActivity", "HHHH-onKeyDown: keyCode==" + keyCode);
        Log.d("PlayGameActivity", "HHHH-onKeyDown: event==" + event.toString());
        // Only key downs reset the count; key ups do not.
        onKeyEvent(keyCode, true);
        // ExitDialogActions receives this activity and supplies the three dialog choices.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog("Exit Game", "Are you sure?",
                    "Exit", "Minimize Game", new ExitDialogActions(this));
            return true;
        }
        // Returning false for keys WhaleCloud does not use lets Android handle them normally.
        consumed = WhaleCloud.getInstance().handleKeyEvent(keyCode, event, true);
        return consumed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (WhaleCloud.getInstance().handleKeyEvent(keyCode, event, false)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideBottomUIMenu();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        LogUtil.d("...dispatchGenericMotionEvent:" + event);
        return WhaleCloud.getInstance().dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
            if (WhaleCloud.getInstance().dispatchGenericMotionEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces any idle timer with a new one that ticks once a second, starting now. Each tick
     * adds 1 to Config.keyEvent_time, and input handlers reset it to 0. At time_out_prealarm a
     * warning toast shows; at time_out_max_second or later the timer stops itself and closeGame
     * runs on the Timer thread.
     */
    public void startKeyEventSchedule() {
        /*定时查询一次，大于最大时间关闭*/
        if (keyEventTimer != null) {
            keyEventTimer.cancel();
            keyEventTimer = null;
        }
        if (keyEventTimerTask != null) {
            keyEventTimerTask.cancel();
            keyEventTimerTask = null;
        }
        // A fresh Timer is needed each time, because a cancelled Timer cannot take new tasks.
        keyEventTimer = new Timer();
        keyEventTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The count is static in Config, so it carries across pause, resume and rebuilt
                // timers.
                Config.keyEvent_time++;
                // When play has ended the timer cancels itself, but this tick still finishes the
                // checks below.
                if (!Config.is_Playing) {
                    if (keyEventTimer != null) {
                        keyEventTimer.cancel();
                        keyEventTimer = null;
                    }
                    if (keyEventTimerTask != null) {
                        keyEventTimerTask.cancel();
                        keyEventTimerTask = null;
                    }
                }
                // An equality test shows the warning once per idle stretch, on that exact tick.
                if (Config.keyEvent_time == Config.time_out_prealarm) {
                    showUItoast("You haven't responded for a long time，exit game in 60s.");
                } else if (Config.keyEvent_time >= Config.time_out_max_second) {
                    if (keyEventTimer != null) {
                        keyEventTimer.cancel();
                        keyEventTimer = null;
                    }
                    if (keyEventTimerTask != null) {
                        keyEventTimerTask.cancel();
                        keyEventTimerTask = null;
                    }
                    closeGame();
                }
            }
        };

        // Period 1000 ms with no initial delay, so the first increment happens immediately.
        keyEventTimer.schedule(keyEventTimerTask, 0, 1000);
    }

    /*有按键事件时重置退出计时*/
    public void onKeyEvent(int keyCode, boolean down) {
        // Only key downs reset the count, and the key code is not used.
        if (down) {
            Config.keyEvent_time = 0;
        }
    }

    /**
     * Looks up every view, wires the settings, menu and recharge controls, measures the screen,
     * then posts the video sizing so it runs after layout. Several listeners set here use views
     * that initHandle and initSetView assign, such as yaogan_right2 and set_button, so both calls
     * must complete before any of those clicks.
     */
    private void initUI() {
        qosLayout = findViewById(R.id.qosLayout);
        // The statistics overlay is shown only in debug builds; the layout's own visibility
        // applies otherwise.
        if (NetHander.isDebug) {
            qosLayout.setVisibility(View.VISIBLE);
        }
        qosTextView = findViewById(R.id.qosTextView);

        content = findViewById(R.id.content);
        gameLayout = findViewById(R.id.video_renderer_layout);
        NetworkKeyboard = findViewById(R.id.NetworkKeyboard);
        MNKeyboard = findViewById(R.id.MNKeyboard);
        NetworkCursor = findViewById(R.id.NetworkCursor);
        menu_set = findViewById(R.id.menu_set);
        Move_show_hide = findViewById(R.id.Move_show_hide);
        wifi = findViewById(R.id.wifi);
        seting = findViewById(R.id.seting);
        zd = findViewById(R.id.zd);
        close_set = findViewById(R.id.close_set);
        custom_button_close = findViewById(R.id.custom_button_close);
        custom_button_yg = findViewById(R.id.custom_button_yg);
        custom_button_default = findViewById(R.id.custom_button_default);
        custom_button = findViewById(R.id.custom_button);
        menu = findViewById(R.id.menu);
        menu_setting = findViewById(R.id.menu_setting);
        menu_exit = findViewById(R.id.menu_exit);
        menu_yincanganjian = findViewById(R.id.menu_yincanganjian);
        menu_huamianshezhi = findViewById(R.id.menu_huamianshezhi);
        menu_keyboard = findViewById(R.id.menu_keyboard);
        menu_return = findViewById(R.id.menu_return);
        loadingCL = findViewById(R.id.loadingCL);
        loading = findViewById(R.id.loading);
        progressbar1 = findViewById(R.id.progressbar1);
        fadenum = findViewById(R.id.fadenum);
        speed1 = findViewById(R.id.speed1);
        speed2 = findViewById(R.id.speed2);
        speed3 = findViewById(R.id.speed3);
        speed4 = findViewById(R.id.speed4);
        speed5 = findViewById(R.id.speed5);
        handle1 = findViewById(R.id.handle1);
        handle2 = findViewById(R.id.handle2);
        proportion1 = findViewById(R.id.proportion1);
        proportion2 = findViewById(R.id.proportion2);
        handle3 = findViewById(R.id.handle3);
        handle4 = findViewById(R.id.handle4);
        handle5 = findViewById(R.id.handle5);
        handle6 = findViewById(R.id.handle6);
        skDpi = findViewById(R.id.sk_dpi);
        tvDpi = findViewById(R.id.tv_dpi);
        conDiamond = findViewById(R.id.con_diamonds);
        tvCountDown = findViewById(R.id.tv_count_down);
        btRecharge = findViewById(R.id.bt_recharge);
        imgShowHide = findViewById(R.id.img_show_hide);
        imgShowHide.setImageResource(R.mipmap.btn_shang);
        // 显示/隐藏充值UI
        imgShowHide.setOnClickListener(v -> {
            isShow = !isShow;
            if (isShow) {
                conDiamond.setVisibility(View.GONE);
                imgShowHide.setImageResource(R.mipmap.btn_xia);
            } else {
                conDiamond.setVisibility(View.VISIBLE);
                imgShowHide.setImageResource(R.mipmap.btn_shang);
            }
        });
        // 充值点击事件
        btRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });

        // Measures in landscape terms. Portrait metrics of 1080x2400 still give SCREEN_WIDTH 2400
        // and SCREEN_HEIGHT 1080.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {
            this.SCREEN_WIDTH = dm.widthPixels;
            this.SCREEN_HEIGHT = dm.heightPixels;
        } else {
            this.SCREEN_WIDTH = dm.heightPixels;
            this.SCREEN_HEIGHT = dm.widthPixels;
        }
        // Scale from Globe's design size to this screen. initDefault and VirtualKey multiply
        // design coordinates by these factors.
        Globe.landscapeScaleWidht = (float) this.SCREEN_WIDTH / Globe.landscapeSW;
        Globe.landscapeScaleHeight = (float) this.SCREEN_HEIGHT / Globe.landscapeSH;
        // Only the seek bar's progress matters; the start and stop callbacks are empty.
        skDpi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvDpi.setText(progress + "");
                // Example: progress 5 gives 0.7 + 0.5 = 1.2, so a 100 px finger move moves the
                // cursor 120 px.
                multiple = 0.7 + progress * 0.1;
                Log.d("PlayGameActivity", "onProgressChanged: multiple==" + multiple);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Highlights proportion1 and posts ZoomSizeRunnable to resize the video once layout
        // allows.
        proportion1.setOnClickListener(v -> {
            proportion1.setBackgroundResource(R.mipmap.btn_r);
            proportion2.setBackgroundResource(R.drawable.bg_border_performance);
            gameLayout.post(new ZoomSizeRunnable(this));
        });

        // Full-screen ratio: the video view and the cursor surface both take the whole screen,
        // which can stretch the picture beyond 16:9.
        proportion2.setOnClickListener(v -> {
            proportion2.setBackgroundResource(R.mipmap.btn_r);
            proportion1.setBackgroundResource(R.drawable.bg_border_performance);
            gameLayout.post(() -> {
                // ZOOM_W is 0 while the views are being resized and holds the full width again at
                // the end.
                ZOOM_W = 0;
                if (WhaleCloud.getInstance().isLegcyView()) {
                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mVideoViewLegacy.getLayoutParams();
                    layoutParams1.width = SCREEN_WIDTH;
                    layoutParams1.height = SCREEN_HEIGHT;
                    mVideoViewLegacy.setLayoutParams(layoutParams1);
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                    layoutParams.width = SCREEN_WIDTH;
                    layoutParams.height = SCREEN_HEIGHT;
                    mVideoView.setLayoutParams(layoutParams);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
                layoutParams.width = SCREEN_WIDTH;
                layoutParams.height = SCREEN_HEIGHT;
                NetworkCursor.setLayoutParams(layoutParams);
                // Records the applied size.
                ZOOM_W = SCREEN_WIDTH;
                ZOOM_H = SCREEN_HEIGHT;
            });
        });

        speed1.setOnClickListener(v -> {
            // A speed button is highlighted only when setCodeRate accepts the level. The server
            // reply comes later, and a failure there shows a toast but keeps the highlight.
            boolean isOk = setCodeRate(6);
            if (isOk) {
                speed1.setBackgroundResource(R.mipmap.btn_r);
                speed2.setBackgroundResource(R.drawable.bg_border_performance);
                speed3.setBackgroundResource(R.drawable.bg_border_performance);
                speed4.setBackgroundResource(R.drawable.bg_border_performance);
                speed5.setBackgroundResource(R.drawable.bg_border_performance);
            }
        });
        speed2.setOnClickListener(v -> {
            boolean isOk = setCodeRate(7);
            if (isOk) {
                speed1.setBackgroundResource(R.drawable.bg_border_performance);
                speed2.setBackgroundResource(R.mipmap.btn_r);
                speed3.setBackgroundResource(R.drawable.bg_border_performance);
                speed4.setBackgroundResource(R.drawable.bg_border_performance);
                speed5.setBackgroundResource(R.drawable.bg_border_performance);
            }
        });
        speed3.setOnClickListener(v -> {
            boolean isOk = setCodeRate(8);
            if (isOk) {
                speed1.setBackgroundResource(R.drawable.bg_border_performance);
                speed2.setBackgroundResource(R.drawable.bg_border_performance);
                speed3.setBackgroundResource(R.mipmap.btn_r);
                speed4.setBackgroundResource(R.drawable.bg_border_performance);
                speed5.setBackgroundResource(R.drawable.bg_border_performance);
            }
        });
        speed4.setOnClickListener(v -> {
            boolean isOk = setCodeRate(9);
            if (isOk) {
                speed1.setBackgroundResource(R.drawable.bg_border_performance);
                speed2.setBackgroundResource(R.drawable.bg_border_performance);
                speed3.setBackgroundResource(R.drawable.bg_border_performance);
                speed4.setBackgroundResource(R.mipmap.btn_r);
                speed5.setBackgroundResource(R.drawable.bg_border_performance);
            }
        });
        speed5.setOnClickListener(v -> {
            boolean isOk = setCodeRate(10);
            if (isOk) {
                speed1.setBackgroundResource(R.drawable.bg_border_performance);
                speed2.setBackgroundResource(R.drawable.bg_border_performance);
                speed3.setBackgroundResource(R.drawable.bg_border_performance);
                speed4.setBackgroundResource(R.drawable.bg_border_performance);
                speed5.setBackgroundResource(R.mipmap.btn_r);
            }
        });

        // Switches to the on-screen gamepad. It needs IsGameInput, and only swaps out the network
        // keyboard and sets Ismode to 1 when IsKeyBoard is also true.
        handle1.setOnClickListener(v -> {
            if (IsGameInput) {
                handle1.setEnabled(false);
                handle1.setBackgroundResource(R.mipmap.btn_r);
                set_button.setVisibility(View.VISIBLE);
                if (MNKeyboard != null) {
                    MNKeyboard.setVisibility(View.VISIBLE);
                }
                // When both layers exist, handle2 is re-enabled so the user can switch back.
                if (IsKeyBoard) {
                    NetworkKeyboard.setVisibility(View.GONE);
                    Ismode = 1;
                    handle2.setEnabled(true);
                    handle2.setBackgroundResource(R.drawable.bg_border_performance);
                    custom_button_yg.setVisibility(View.VISIBLE);
                }
            }
        });
        // Switches to the network keyboard. It needs IsKeyBoard, and it hides the gamepad and sets
        // Ismode to 2 only when IsGameInput is also true.
        handle2.setOnClickListener(v -> {
            if (IsKeyBoard) {
                handle2.setEnabled(false);
                handle2.setBackgroundResource(R.mipmap.btn_r);
                NetworkKeyboard.setVisibility(View.VISIBLE);
                set_button.setVisibility(View.GONE);
                // With a gamepad present, handle1 becomes selectable again.
                if (IsGameInput) {
                    handle1.setBackgroundResource(R.drawable.bg_border_performance);
                    handle1.setEnabled(true);
                    Ismode = 2;
                    if (MNKeyboard != null) {
                        MNKeyboard.setVisibility(View.GONE);
                    }
                    custom_button_yg.setVisibility(View.GONE);
                }
            }
        });
        // Selects direct mouse mode (1); the button disables itself until handle4 selects touchpad
        // mode again.
        handle3.setOnClickListener(v -> {
            if (shubiao_mode == 2) {
                shubiao_mode = 1;
                handle3.setEnabled(false);
                handle3.setBackgroundResource(R.mipmap.btn_r);
                handle4.setEnabled(true);
                handle4.setBackgroundResource(R.drawable.bg_border_performance);
            }
        });
        // Selects touchpad mouse mode (2).
        handle4.setOnClickListener(v -> {
            if (shubiao_mode == 1) {
                shubiao_mode = 2;
                handle4.setEnabled(false);
                handle4.setBackgroundResource(R.mipmap.btn_r);
                handle3.setEnabled(true);
                handle3.setBackgroundResource(R.drawable.bg_border_performance);
            }
        });
        // Shows the standard right joystick and hides yaogan_right2, matching custom_button_yg's
        // R: Show text.
        handle5.setOnClickListener(v -> {
            if (btn_right_close) {
                btn_right_close = false;
                handle5.setBackgroundResource(R.mipmap.btn_r);
                handle6.setBackgroundResource(R.drawable.bg_border_performance2);
                custom_button_yg.setText("R: Show");
                yaogan_right2.setVisibility(View.GONE);
                yaogan_right.setVisibility(View.VISIBLE);
            }
        });
        // Shows yaogan_right2 in place of the standard right joystick.
        handle6.setOnClickListener(v -> {
            if (!btn_right_close) {
                btn_right_close = true;
                handle6.setBackgroundResource(R.mipmap.btn_r);
                handle5.setBackgroundResource(R.drawable.bg_border_performance2);
                custom_button_yg.setText("R: Hide");
                yaogan_right2.setVisibility(View.VISIBLE);
                yaogan_right.setVisibility(View.GONE);
            }
        });

        // The menu and the ping badge always change visibility together.
        menu_set.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                if (menu.getVisibility() == View.GONE) {
                    menu.setVisibility(View.VISIBLE);
                    wifi.setVisibility(View.VISIBLE);
                }else {
                    menu.setVisibility(View.GONE);
                    wifi.setVisibility(View.GONE);
                }

            }

            @Override
            public void onActionMove(float x, float y) {
            }
        });
        // Flips Config.is_immersion after acting on its old value. True means the controls are
        // hidden, so they are shown and the flag is cleared; false hides them.
        Move_show_hide.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                Config.keyEvent_time = 0;
                // The same flag drives select and menu_yincanganjian, so their images are updated
                // to stay in step.
                if (Config.is_immersion) {
                    if (HandleCL != null) {
                        HandleCL.setVisibility(View.VISIBLE);
                    }
                    Move_show_hide.setBackgroundResource(R.mipmap.yingcang);
                    Move_show_hide.setText("Hide");
                    if (menu_yincanganjian != null) {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian);
                    }
                } else {
                    if (HandleCL != null) {
                        HandleCL.setVisibility(View.GONE);
                    }
                    Move_show_hide.setBackgroundResource(R.mipmap.xianshi);
                    Move_show_hide.setText("Show");
                    if (menu_yincanganjian != null) {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi);
                    }
                }
                // The flag flips after the views are updated.
                Config.is_immersion = (!Config.is_immersion);
            }

            @Override
            public void onActionMove(float x, float y) {
            }
        });
        // A click listener, even an empty one, makes the panel clickable, so taps on it are
        // consumed instead of reaching views below.
        seting.setOnClickListener(v -> {

        });

        // Toggles vibration and stores it at once: "1" for on, an empty string for off.
        zd.setOnClickListener(v -> {
            isShock = !isShock;
            if (isShock) {
                zd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.wei2, 0);
                AppConfigFileImpl.saveParams(getApplicationContext(), "isShock", "1");
            } else {
                zd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.wei, 0);
                AppConfigFileImpl.saveParams(getApplicationContext(), "isShock", "");
            }
        });

        // Closing the settings panel leaves the quick menu hidden.
        close_set.setOnClickListener(v -> seting.setVisibility(View.GONE));
        // The empty listener makes the menu consume taps, as with seting.
        menu.setOnClickListener(v -> {

        });

        // The quick-menu exit dialog. Exit finishes the activity, the second choice moves the task
        // to the back, and cancel re-hides the system bars.
        menu_exit.setOnClickListener(v -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            showDialog("Exit Game", "Are you sure？", "Exit", "Minimize Game", new IDialogTwoView() {
                @Override
                public void onSure() {
                    // Only finish() is called here; exit reporting runs in onGameStop and
                    // closeGame.
                    finish();
                }

                @Override
                public void returnApp() {
                    // Moves the whole task to the back while the stream keeps running.
                    moveTaskToBack(true);
                }

                @Override
                public void cancel() {
                    hideBottomUIMenu();
                }
            });
        });

        // Opens the settings on the control page (0).
        menu_setting.setOnClickListener(v -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            // Page 0 shows group 2, the control tab.
            selectSet(0);
        });
        menu_huamianshezhi.setOnClickListener(v -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            // 3 is not a named page, so selectSet's else branch opens the frame page (group 1).
            selectSet(3);
        });

        // Toggles the control layer for the current Ismode. Gamepad mode shows or hides HandleCL,
        // and keyboard mode shows or hides NetworkKeyboard. It flips the same Config.is_immersion
        // flag as Move_show_hide.
        menu_yincanganjian.setOnClickListener(v -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            // is_immersion true means the controls are hidden, so this branch restores them.
            if (Config.is_immersion) {//恢复
                if (Move_show_hide != null) {
                    Move_show_hide.setBackgroundResource(R.mipmap.yingcang);
                    Move_show_hide.setText("Hide");
                }
                // Only the active layer is restored; the other stays as it was.
                if (Ismode == 1) {
                    if (HandleCL != null) {
                        HandleCL.setVisibility(View.VISIBLE);
                    }
                } else if (Ismode == 2) {
                    NetworkKeyboard.setVisibility(View.VISIBLE);
                }
                if (menu_yincanganjian != null) {
                    menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian);
                }
            } else {
                // Hiding the gamepad here also requires select to have been found in initHandle.
                if (Ismode == 1) {
                    if (HandleCL != null && select != null) {
                        HandleCL.setVisibility(View.GONE);
                    }
                } else if (Ismode == 2) {
                    NetworkKeyboard.setVisibility(View.GONE);
                }

                if (Move_show_hide != null) {
                    Move_show_hide.setBackgroundResource(R.mipmap.xianshi);
                    Move_show_hide.setText("Show");
                }
                if (menu_yincanganjian != null) {
                    menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi);
                }
            }
            // The flag flips after the views are updated, as in the other toggles.
            Config.is_immersion = (!Config.is_immersion);
        });

        // Opens the soft keyboard and marks it shown, so the next touchpad lift closes it.
        menu_keyboard.setOnClickListener(v -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            // Set before showing, so a lift during the show is already treated as closing.
            showKeyboard = true;
            new KeyboardUtil(this, PlayGameActivity.this).showKeyboard();
        });

        // Leaves for the main screen without ending the session; see returnMain.
        menu_return.setOnClickListener(v -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            returnMain();
        });
        // Looks up the video view now; the posted runnable below checks again and sizes it.
        if (WhaleCloud.getInstance().isLegcyView()) {
            mVideoViewLegacy = findViewById(R.id.video_render_legacy);
            mVideoViewLegacy.bringToFront();
        } else {
            mVideoView = findViewById(R.id.video_render);
            mVideoView.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);
        }
        // Posted so it runs after the view tree is attached. It fits the video to 16:9, finds the
        // right video view if the lookup above left it null, and hands the view to WhaleCloud with
        // the layout listener that reports the game rectangle.
        gameLayout.post(new Runnable() {
            @Override
            public void run() {
                // Starts from the full screen, then trims the width to 16:9 if the screen is
                // wider.
                ZOOM_WIDTH = SCREEN_WIDTH;
                ZOOM_HEIGHT = SCREEN_HEIGHT;
                // 16:9 width for the current height
                int bijiaoW = (int) (ZOOM_HEIGHT * 1.0 / 0.5625);
                // Example: 2400x1080 gives a 16:9 width of 1920, so the video is 1920x1080.
                // 1920x1200 gives 2133, which is not smaller, so the width stays 1920 and the
                // proportion buttons are disabled.
                if (ZOOM_WIDTH > bijiaoW) {
                    ZOOM_WIDTH = bijiaoW;
                } else {
                    // On screens no wider than 16:9 both proportion buttons are disabled and
                    // proportion2 is drawn greyed.
                    proportion1.setEnabled(false);
                    proportion2.setEnabled(false);
                    proportion2.setBackgroundResource(R.drawable.bg_border_performance2);
                }

                if (WhaleCloud.getInstance().isLegcyView()) {
                    // Falls back to a new lookup if the earlier one did not set the legacy view,
                    // and hides the other view.
                    if (mVideoViewLegacy == null) {
                        mVideoViewLegacy = findViewById(R.id.video_render_legacy);
                        mVideoViewLegacy.bringToFront();
                        if (mVideoView != null) {
                            mVideoView.setVisibility(View.GONE);
                        }
                    }
                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mVideoViewLegacy.getLayoutParams();
                    layoutParams1.width = ZOOM_WIDTH;
                    layoutParams1.height = ZOOM_HEIGHT;
                    mVideoViewLegacy.bringToFront();
                    mVideoViewLegacy.setLayoutParams(layoutParams1);
                    // Resizes from here on re-send the game rectangle through setGameRect.
                    mVideoViewLegacy.addOnLayoutChangeListener(OnVideoViewLayoutChange);
                    // WhaleCloud only gets the view after its size has been set.
                    WhaleCloud.getInstance().initVideoViewLegacy(mVideoViewLegacy);
                } else {
                    if (mVideoView == null) {
                        mVideoView = findViewById(R.id.video_render);
                        mVideoView.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);
                        if (mVideoViewLegacy != null) {
                            mVideoViewLegacy.setVisibility(View.GONE);
                        }
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                    layoutParams.width = ZOOM_WIDTH;
                    layoutParams.height = ZOOM_HEIGHT;
                    mVideoView.jySetScaleType(mScalingType);
                    mVideoView.setLayoutParams(layoutParams);
                    mVideoView.addOnLayoutChangeListener(OnVideoViewLayoutChange);
                    WhaleCloud.getInstance().initVideoView(mVideoView);
                }
            }
        });
        // Sizes the cursor touch surface like the video and attaches touchListener. It reads
        // ZOOM_WIDTH and ZOOM_HEIGHT, so it relies on the runnable above having set them;
        // otherwise it uses the 1920x1080 defaults.
        NetworkKeyboard.post(() -> {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
            layoutParams.width = ZOOM_WIDTH;
            layoutParams.height = ZOOM_HEIGHT;
            NetworkCursor.setLayoutParams(layoutParams);
            // Touch input for the stream is only wired here, after sizing.
            NetworkCursor.setOnTouchListener(touchListener);
        });
        // The cursor image is moved by updateCursorPosition and read by the virtual mouse keys.
        mImageCursor = findViewById(R.id.imageCursor);
        // Both calls assign views that listeners above depend on.
        initHandle();
        initSetView();
    }

    /**
     * Wires the settings tabs and the button-edit controls.
     */
    private void initSetView() {
        seting_g1 = findViewById(R.id.seting_g1);
        seting_g2 = findViewById(R.id.seting_g2);
        seting_g3 = findViewById(R.id.seting_g3);

        set_control = findViewById(R.id.set_control);
        set_frame = findViewById(R.id.set_frame);
        set_rocker = findViewById(R.id.set_rocker);
        set_button = findViewById(R.id.set_button);
                // Looks custom_button up again; it is the same id as in initUI.
                custom_button = findViewById(R.id.custom_button);

        // The control tab shows page 0.
        set_control.setOnClickListener(view -> {
            selectSet(0);
        });
        // The rocker tab also redraws handle5 and handle6 from btn_right_close.
        set_rocker.setOnClickListener(view -> {
            selectSet(1);
            if(!btn_right_close){
                handle5.setBackgroundResource(R.mipmap.btn_r);
                handle6.setBackgroundResource(R.drawable.bg_border_performance2);
            }else{
                handle6.setBackgroundResource(R.mipmap.btn_r);
                handle5.setBackgroundResource(R.drawable.bg_border_performance2);
            }
        });
        set_frame.setOnClickListener(view -> {
            selectSet(2);
        });
                // Enters edit mode. Config.s_keyboard true makes every CustomOnTouchListener
                // ignore touches, and CustomButton(true) swaps in static images while the
                // MoveButtons are dragged.
                set_button.setOnClickListener(view -> {
            seting.setVisibility(View.GONE);
            wifi.setVisibility(View.GONE);
            menu_set.setVisibility(View.GONE);
            custom_button.setVisibility(View.VISIBLE);
            // Set before CustomButton so gamepad touches stop at once.
            Config.s_keyboard=true;
            CustomButton(Config.s_keyboard);
            });
        // Leaves edit mode; CustomButton(false) saves the positions and restores the pressable
        // images.
        custom_button_close.setOnClickListener(view -> {
            custom_button.setVisibility(View.GONE);
            menu_set.setVisibility(View.VISIBLE);
            Config.s_keyboard=false;
            CustomButton(Config.s_keyboard);
        });
        // Resets CustomButtonMap to the defaults and moves the views; nothing is saved until edit
        // mode closes.
        custom_button_default.setOnClickListener(view -> {
            initDefault();
            initButtonPosition();
        });
        // Toggles by comparing the button's own text, so these strings must stay the same as the
        // ones handle5 and handle6 set.
        custom_button_yg.setOnClickListener(view -> {
            if(custom_button_yg.getText().equals("R: Show")){
                custom_button_yg.setText("R: Hide");
                yaogan_right2.setVisibility(View.VISIBLE);
                yaogan_right.setVisibility(View.GONE);
                btn_right_close = true;
            }else{
                custom_button_yg.setText("R: Show");
                yaogan_right2.setVisibility(View.GONE);
                yaogan_right.setVisibility(View.VISIBLE);
                btn_right_close = false;
            }

        });

    }

    /**
     * Shows one settings page: 0 shows group 2 (control), 1 shows group 3 (rocker), and any other
     * value shows group 1 (frame). For example, menu_huamianshezhi passes 3 and lands on the frame
     * page.
     */
    private void selectSet(int wh) {
        if (wh == 0) {
            if (null != seting_g1) {
                seting_g1.setVisibility(View.GONE);
            }
            if (null != seting_g2) {
                seting_g2.setVisibility(View.VISIBLE);
            }
            if(null != seting_g3){
                seting_g3.setVisibility(View.GONE);
            }
            if(null != set_control)
                set_control.setBackgroundResource(R.mipmap.set_item);
            if(null != set_frame)
                set_frame.setBackgroundResource(0);
            if(null != set_rocker)
                set_rocker.setBackgroundResource(0);
        }
        else if (wh == 1) {
            if (null != seting_g1) {
                seting_g1.setVisibility(View.GONE);
            }
            if (null != seting_g2) {
                seting_g2.setVisibility(View.GONE);
            }
            if(null != seting_g3){
                seting_g3.setVisibility(View.VISIBLE);
            }
            if(null != set_rocker)
                set_rocker.setBackgroundResource(R.mipmap.set_item);
            if(null != set_control)
                set_control.setBackgroundResource(0);
            if(null != set_frame)
                set_frame.setBackgroundResource(0);
        }
        else {
            if (null != seting_g1) {
                seting_g1.setVisibility(View.VISIBLE);
            }
            if (null != seting_g2) {
                seting_g2.setVisibility(View.GONE);
            }
            if(null != seting_g3){
                seting_g3.setVisibility(View.GONE);
            }
            if(null != set_frame)
                set_frame.setBackgroundResource(R.mipmap.set_item);
            if(null != set_control)
                set_control.setBackgroundResource(0);
            if(null != set_rocker)
                set_rocker.setBackgroundResource(0);
        }
    }

    /**
     * Reports the video view's laid-out size to WhaleCloud as the game rectangle at origin 0,0. A
     * layout width or height of 0 or less, such as MATCH_PARENT (-1), falls back to the full
     * screen size.
     */
    private void setGameRect(){
        if(WhaleCloud.getInstance().isLegcyView()){
            // Reads the layout params rather than the measured size, so the rectangle follows the
            // size this class assigned.
            if(mVideoViewLegacy.getLayoutParams().width>0&&mVideoViewLegacy.getLayoutParams().height>0){
                WhaleCloud.getInstance().setGameRect(0,0,mVideoViewLegacy.getLayoutParams().width,mVideoViewLegacy.getLayoutParams().height);
            }else{
                WhaleCloud.getInstance().setGameRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
            }
        }else{
            if(mVideoView.getLayoutParams().width>0&&mVideoView.getLayoutParams().height>0){
                WhaleCloud.getInstance().setGameRect(0,0,mVideoView.getLayoutParams().width,mVideoView.getLayoutParams().height);
            }else{
                WhaleCloud.getInstance().setGameRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
            }
        }
    }
    // Default button positions, stored as "x@y" scaled to the landscape screen.
    public void initDefault(){
        try{
            // Each value joins the scaled x and y with @, the form initButtonPosition splits.
            CustomButtonMap.put("yaogan_left",Globe.landscapeScaleWidht*106.0F+"@"+Globe.landscapeScaleHeight*653.5);
            CustomButtonMap.put("fangxiang",Globe.landscapeScaleWidht*565.0F+"@"+Globe.landscapeScaleHeight*730.0);
            CustomButtonMap.put("yaogan_right",Globe.landscapeScaleWidht*1088.0+"@"+Globe.landscapeScaleHeight*742.0F);
            CustomButtonMap.put("Move_a",Globe.landscapeScaleWidht*1520.0F+"@"+Globe.landscapeScaleHeight*817.0F);
            CustomButtonMap.put("Move_b",Globe.landscapeScaleWidht*1688.0F+"@"+Globe.landscapeScaleHeight*690.0F);
            CustomButtonMap.put("Move_x",Globe.landscapeScaleWidht*1360.0F+"@"+Globe.landscapeScaleHeight*699.0F);
            CustomButtonMap.put("Move_y",Globe.landscapeScaleWidht*1520.0F+"@"+Globe.landscapeScaleHeight*572.0F);
            CustomButtonMap.put("Move_rs",Globe.landscapeScaleWidht*1712.0F+"@"+Globe.landscapeScaleHeight*493.0F);
            CustomButtonMap.put("Move_rt",Globe.landscapeScaleWidht*1496.0F+"@"+Globe.landscapeScaleHeight*352.0F);
            CustomButtonMap.put("Move_rb",Globe.landscapeScaleWidht*1307.0F+"@"+Globe.landscapeScaleHeight*462.0F);
            CustomButtonMap.put("Move_ls",Globe.landscapeScaleWidht*134.0F+"@"+Globe.landscapeScaleHeight*303.0F);
            CustomButtonMap.put("Move_lt",Globe.landscapeScaleWidht*44.0F+"@"+Globe.landscapeScaleHeight*480.0F);
            CustomButtonMap.put("Move_lb",Globe.landscapeScaleWidht*261.0F+"@"+Globe.landscapeScaleHeight*404.0F);

            CustomButtonMap.put("Move_back",Globe.landscapeScaleWidht*580.0F+"@"+Globe.landscapeScaleHeight*149.0F);
            CustomButtonMap.put("Move_start",Globe.landscapeScaleWidht*1180.0F+"@"+Globe.landscapeScaleHeight*149.0F);
        }catch(Exception e){
             e.printStackTrace();
        }

    }
    /**
     * Applies each stored x@y string to its MoveButton. A missing or empty entry leaves that view
     * where the layout placed it. One bad number throws NumberFormatException, and the shared
     * catch stops the entries after it.
     */
    public void initButtonPosition() {
        try{
            if(CustomButtonMap.get("yaogan_left")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("yaogan_left").toString())){
                String[] p=CustomButtonMap.get("yaogan_left").toString().split("@");
                yaogan_left.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("fangxiang")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("fangxiang").toString())){
                String[] p=CustomButtonMap.get("fangxiang").toString().split("@");
                fangxiang.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("yaogan_right")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("yaogan_right").toString())){
                String[] p=CustomButtonMap.get("yaogan_right").toString().split("@");
                yaogan_right.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("Move_a")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_a").toString())){
                String[] p=CustomButtonMap.get("Move_a").toString().split("@");
                Move_a.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("Move_b")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_b").toString())){
                String[] p=CustomButtonMap.get("Move_b").toString().split("@");
                Move_b.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("Move_x")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_x").toString())){
                String[] p=CustomButtonMap.get("Move_x").toString().split("@");
                Move_x.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("Move_y")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_y").toString())){
                String[] p=CustomButtonMap.get("Move_y").toString().split("@");
                Move_y.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("Move_rs")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_rs").toString())){
                String[] p=CustomButtonMap.get("Move_rs").toString().split("@");
                Move_rs.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("Move_rt")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_rt").toString())){
                String[] p=CustomButtonMap.get("Move_rt").toString().split("@");
                Move_rt.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("Move_rb")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_rb").toString())){
                String[] p=CustomButtonMap.get("Move_rb").toString().split("@");
                Move_rb.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("Move_lt")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_lt").toString())){
                String[] p=CustomButtonMap.get("Move_lt").toString().split("@");
                Move_lt.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("Move_lb")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_lb").toString())){
                String[] p=CustomButtonMap.get("Move_lb").toString().split("@");
                Move_lb.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
            if(CustomButtonMap.get("Move_ls")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_ls").toString())){
                String[] p=CustomButtonMap.get("Move_ls").toString().split("@");
                Move_ls.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }

            if(CustomButtonMap.get("Move_start")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_start").toString())){
                String[] p=CustomButtonMap.get("Move_start").toString().split("@");
                Move_start.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }

            if(CustomButtonMap.get("Move_back")!=null&&!TextUtils.isEmpty(CustomButtonMap.get("Move_back").toString())){
                String[] p=CustomButtonMap.get("Move_back").toString().split("@");
                Move_back.setPosition(Float.parseFloat(p[0]),Float.parseFloat(p[1]));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the gamepad layout, loads saved positions or defaults into CustomButtonMap, wires
     * drag callbacks that record new positions, applies those positions, and binds each button and
     * stick to player1. The drag callbacks only update the map; storage is written when edit mode
     * closes in CustomButton(false).
     */
    public void initHandle() {
        // Inflated with no parent, so the layout's root params are not applied at inflation time.
        handleView = LayoutInflater.from(PlayGameActivity.this).inflate(R.layout.layout_handle, null);
        HandleCL = handleView.findViewById(R.id.HandleCL);
        // Positions saved as JSON by CustomButton(false) under CustomButton.
        String stringParams = AppConfigFileImpl.getStringParams(getApplicationContext(), "CustomButton");
        if (!TextUtils.isEmpty(stringParams)) {
            Log.d("PlayGameActivity", "CustomButton   "+stringParams);
            // The saved JSON replaces the whole map; keys missing from it are not refilled from
            // the defaults.
            CustomButtonMap = GsonJsonUtil.stringToMap(stringParams);
        }else {
            // With nothing saved, the scaled default positions are used.
            initDefault();
        }

        // The left joystick container; its drags update the yaogan_left entry.
        yaogan_left = handleView.findViewById(R.id.yaogan_left);
        yaogan_left.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "yaogan_left   "+dx+"@"+dy);
                // Each drag stores the reported dx and dy in the same x@y form initButtonPosition
                // reads back.
                CustomButtonMap.put("yaogan_left",dx+"@"+dy);
            }
        });

        yaogan_right = handleView.findViewById(R.id.yaogan_right);
        yaogan_right.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "yaogan_right   "+dx+"@"+dy);
                CustomButtonMap.put("yaogan_right",dx+"@"+dy);
            }
        });
        fangxiang = handleView.findViewById(R.id.fangxiang);
        fangxiang.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "fangxiang   "+dx+"@"+dy);
                CustomButtonMap.put("fangxiang",dx+"@"+dy);
            }
        });

        Move_a = handleView.findViewById(R.id.Move_a);
        Move_a.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_a   "+dx+"@"+dy);
                CustomButtonMap.put("Move_a",dx+"@"+dy);
            }
        });
        Move_b = handleView.findViewById(R.id.Move_b);
        Move_b.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_b   "+dx+"@"+dy);
                CustomButtonMap.put("Move_b",dx+"@"+dy);
            }
        });

        Move_x = handleView.findViewById(R.id.Move_x);
        Move_x.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_x   "+dx+"@"+dy);
                CustomButtonMap.put("Move_x",dx+"@"+dy);
            }
        });

        Move_y = handleView.findViewById(R.id.Move_y);
        Move_y.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_y   "+dx+"@"+dy);
                CustomButtonMap.put("Move_y",dx+"@"+dy);
            }
        });

        Move_rs = handleView.findViewById(R.id.Move_rs);
        Move_rs.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_rs   "+dx+"@"+dy);
                CustomButtonMap.put("Move_rs",dx+"@"+dy);
            }
        });

        Move_rt = handleView.findViewById(R.id.Move_rt);
        Move_rt.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_rt   "+dx+"@"+dy);
                CustomButtonMap.put("Move_rt",dx+"@"+dy);
            }
        });

        Move_rb = handleView.findViewById(R.id.Move_rb);
        Move_rb.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_rb   "+dx+"@"+dy);
                CustomButtonMap.put("Move_rb",dx+"@"+dy);
            }
        });

        Move_lt = handleView.findViewById(R.id.Move_lt);
        Move_lt.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_lt   "+dx+"@"+dy);
                CustomButtonMap.put("Move_lt",dx+"@"+dy);
            }
        });

        Move_lb = handleView.findViewById(R.id.Move_lb);
        Move_lb.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_lb   "+dx+"@"+dy);
                CustomButtonMap.put("Move_lb",dx+"@"+dy);
            }
        });

        Move_ls = handleView.findViewById(R.id.Move_ls);
        Move_ls.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_ls   "+dx+"@"+dy);
                CustomButtonMap.put("Move_ls",dx+"@"+dy);
            }
        });

        Move_start = handleView.findViewById(R.id.Move_start);
        Move_start.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_start   "+dx+"@"+dy);
                CustomButtonMap.put("Move_start",dx+"@"+dy);
            }
        });

        Move_back = handleView.findViewById(R.id.Move_back);
        Move_back.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "Move_back   "+dx+"@"+dy);
                CustomButtonMap.put("Move_back",dx+"@"+dy);
            }
        });

        // Moves every control to its stored position before the buttons are wired.
        initButtonPosition();

        // Each face button sends its own code. Passing false returns false from onTouch, so the
        // view's own pressed-state handling still runs.
        button_a = handleView.findViewById(R.id.button_a);
        button_a.setOnTouchListener(new CustomOnTouchListener((short) 4096, false));
        button_b = handleView.findViewById(R.id.button_b);
        button_b.setOnTouchListener(new CustomOnTouchListener((short) 8192, false));
        button_x = handleView.findViewById(R.id.button_x);
        button_x.setOnTouchListener(new CustomOnTouchListener((short) 16384, false));
        button_y = handleView.findViewById(R.id.button_y);
        // (short) -32768 is the 16-bit form of 0x8000, continuing the doubling from 4096, 8192 and
        // 16384.
        button_y.setOnTouchListener(new CustomOnTouchListener((short) -32768, false));
        dpad_up = handleView.findViewById(R.id.dpad_up);
        // The four directions use 1, 2, 4 and 8.
        dpad_up.setOnTouchListener(new CustomOnTouchListener((short) 1, false));
        dpad_down = handleView.findViewById(R.id.dpad_down);
        dpad_down.setOnTouchListener(new CustomOnTouchListener((short) 2, false));
        dpad_left = handleView.findViewById(R.id.dpad_left);
        dpad_left.setOnTouchListener(new CustomOnTouchListener((short) 4, false));
        dpad_right = handleView.findViewById(R.id.dpad_right);
        dpad_right.setOnTouchListener(new CustomOnTouchListener((short) 8, false));

        // Diagonals send the sum of two direction codes, so up-left is 5 = up 1 + left 4. They
        // also pass the event to both single-direction views, so their pressed images change.
        dpad_up_left = handleView.findViewById(R.id.dpad_up_left);
        dpad_up_left.setOnTouchListener(new CustomOnTouchListener((short) 5, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouchEvent skips those views' listeners, so only their pressed images change;
                // player1 is set from this listener's code.
                dpad_up.onTouchEvent(event);
                dpad_left.onTouchEvent(event);
                // Diagonals pass true, so the diagonal view itself does not handle the event.
                return super.onTouch(v, event);
            }
        });
        dpad_up_right = handleView.findViewById(R.id.dpad_up_right);
        dpad_up_right.setOnTouchListener(new CustomOnTouchListener((short) 9, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_up.onTouchEvent(event);
                dpad_right.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });
        dpad_down_left = handleView.findViewById(R.id.dpad_down_left);
        dpad_down_left.setOnTouchListener(new CustomOnTouchListener((short) 6, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_down.onTouchEvent(event);
                dpad_left.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });
        dpad_down_right = handleView.findViewById(R.id.dpad_down_right);
        dpad_down_right.setOnTouchListener(new CustomOnTouchListener((short) 10, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_down.onTouchEvent(event);
                dpad_right.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });

        //初始化左位置
        JoystickView2 left_rocker = handleView.findViewById(R.id.joystick_left);
        // Left stick: dx and dy go to player1 with the third argument true, then the full state is
        // sent.
        left_rocker.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float dx, float dy) {
                // Any stick movement restarts the idle count.
                Config.keyEvent_time = 0;
                Log.w("PlayGameActivity", "stick x=" + dx + "  y=" + dy);
                player1.setXY(dx, dy, true);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
                if (isShock) {
                    // Vibrates only when isShock is on, ignoring the system haptic setting.
                    left_rocker.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });

        //初始化右位置
        JoystickView2 right_rocker = handleView.findViewById(R.id.joystick_right);
        // Right stick: same as the left, with false as the third argument.
        right_rocker.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float dx, float dy) {
                Config.keyEvent_time = 0;
                // Writes the same player1 stick as yaogan_right2; only one of the two is visible.
                player1.setXY(dx, dy, false);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
                if (isShock) {
                    right_rocker.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });

        //初始化右位置函数圆形
        yaogan_right2 = handleView.findViewById(R.id.yaogan_right2);
        // The alternate right joystick drives the same right stick but has no vibration.
        yaogan_right2.setOnJoystickListener(new JoystickView3.OnJoystickListener() {
            @Override
            public void onPosition(float dx, float dy) {
                Config.keyEvent_time = 0;
                player1.setXY(dx, dy, false);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
            }
        });

        // start and back send codes 16 and 32 through CustomOnTouchListener.
        start = handleView.findViewById(R.id.start);
        start.setOnTouchListener(new CustomOnTouchListener((short) 16, false));

        // select is a plain click button that toggles the gamepad's visibility, not a gamepad
        // code.
        select = handleView.findViewById(R.id.select);
        select.setOnClickListener(view -> {
            Config.keyEvent_time = 0;
            // The flag holds the old state: true means hidden, so this branch shows the controls
            // again.
            if(Config.is_immersion){

                if (HandleCL != null) {
                    HandleCL.setVisibility(View.VISIBLE);
                }
                if (select != null) {
                    select.setBackgroundResource(R.mipmap.conceal);
                }
                //背后面有一个切换显示的imageview
                if (menu_yincanganjian != null) {
                    menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian);
                }
            }else {

                if (HandleCL != null) {
                    HandleCL.setVisibility(View.GONE);
                }
                if (select != null) {
                    select.setBackgroundResource(R.mipmap.display);
                }
                //背后面有一个切换显示的imageview
                if (menu_yincanganjian != null) {
                    menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi);
                }
            }
            // The flag flips after the views are updated.
            Config.is_immersion = !Config.is_immersion;
        });
        back = handleView.findViewById(R.id.back);
        back.setOnTouchListener(new CustomOnTouchListener((short) 32, false));

        // The trigger codes 1024 and 2048 set player1's trigger fields instead of button bits; see
        // CustomOnTouchListener.
        lt = handleView.findViewById(R.id.lt);
        lt.setOnTouchListener(new CustomOnTouchListener((short) 1024, false));
        lb = handleView.findViewById(R.id.lb);
        lb.setOnTouchListener(new CustomOnTouchListener((short) 256, false));
        rt = handleView.findViewById(R.id.rt);
        rt.setOnTouchListener(new CustomOnTouchListener((short) 2048, false));
        rb = handleView.findViewById(R.id.rb);
        rb.setOnTouchListener(new CustomOnTouchListener((short) 512, false));
        ls = handleView.findViewById(R.id.ls);
        ls.setOnTouchListener(new CustomOnTouchListener((short) 64, false));
        rs = handleView.findViewById(R.id.rs);
        rs.setOnTouchListener(new CustomOnTouchListener((short) 128, false));

        // Clickable is switched off in edit mode by CustomButton(true) and back on here and by
        // CustomButton(false).
        button_a.setClickable(true);
        button_b.setClickable(true);
        button_x.setClickable(true);
        button_y.setClickable(true);
        start.setClickable(true);
        back.setClickable(true);
        dpad_up.setClickable(true);
        dpad_left.setClickable(true);
        dpad_right.setClickable(true);
        dpad_down.setClickable(true);
        rs.setClickable(true);
        rt.setClickable(true);
        rb.setClickable(true);
        lt.setClickable(true);
        lb.setClickable(true);
        ls.setClickable(true);
    }

    /**
     * Switches the gamepad between edit and play appearance. true makes the buttons non-clickable
     * with static images; false saves CustomButtonMap as JSON under CustomButton and restores the
     * state drawables. The touch blocking itself comes from Config.s_keyboard, which callers set
     * before calling.
     */
    public void CustomButton(boolean editMode){

        // In edit mode the d-pad images are cleared and the other buttons show flat pictures, so
        // the layout can be arranged.
        if (editMode){
            button_a.setClickable(false);
            button_b.setClickable(false);
            button_x.setClickable(false);
            button_y.setClickable(false);
            start.setClickable(false);

            back.setClickable(false);
            dpad_up.setClickable(false);
            dpad_left.setClickable(false);
            dpad_right.setClickable(false);
            dpad_down.setClickable(false);

            rs.setClickable(false);
            rt.setClickable(false);
            rb.setClickable(false);
            lt.setClickable(false);
            lb.setClickable(false);
            ls.setClickable(false);

            button_a.setBackgroundResource(R.mipmap.play_a);
            button_b.setBackgroundResource(R.mipmap.play_b);
            button_x.setBackgroundResource(R.mipmap.play_x);
            button_y.setBackgroundResource(R.mipmap.play_y);
            start.setBackgroundResource(R.mipmap.start);

            back.setBackgroundResource(R.mipmap.back);
            dpad_up.setBackgroundResource(0);
            dpad_left.setBackgroundResource(0);
            dpad_right.setBackgroundResource(0);
            dpad_down.setBackgroundResource(0);

            rs.setBackgroundResource(R.mipmap.play_rs);
            rt.setBackgroundResource(R.mipmap.play_rt);
            rb.setBackgroundResource(R.mipmap.play_rb);
            lt.setBackgroundResource(R.mipmap.play_lt);
            lb.setBackgroundResource(R.mipmap.play_lb);
            ls.setBackgroundResource(R.mipmap.play_ls);

        }else {
            // The map is serialised as it stands, including drags made during this edit session.
            String c = GsonJsonUtil.stringToJsonString(CustomButtonMap);
            Log.d("PlayGameActivity", "yaogan_left   "+ c );

            // Saved under the key that initHandle reads on the next start.
            AppConfigFileImpl.saveParams(getApplicationContext(),"CustomButton", c);
            button_a.setBackgroundResource(R.drawable.handle_button_a);
            button_b.setBackgroundResource(R.drawable.handle_button_b);
            button_x.setBackgroundResource(R.drawable.handle_button_x);
            button_y.setBackgroundResource(R.drawable.handle_button_y);
            start.setBackgroundResource(R.drawable.button_play_start);

            back.setBackgroundResource(R.drawable.button_back);
            dpad_up.setBackgroundResource(R.drawable.button_up);
            dpad_left.setBackgroundResource(R.drawable.button_left);
            dpad_right.setBackgroundResource(R.drawable.button_right);
            dpad_down.setBackgroundResource(R.drawable.button_down);

            rs.setBackgroundResource(R.drawable.handle_button_rs);
            rt.setBackgroundResource(R.drawable.handle_button_rt);
            rb.setBackgroundResource(R.drawable.handle_button_rb);
            lt.setBackgroundResource(R.drawable.handle_button_lt);
            lb.setBackgroundResource(R.drawable.handle_button_lb);
            ls.setBackgroundResource(R.drawable.handle_button_ls);

            button_a.setClickable(true);
            button_b.setClickable(true);
            button_x.setClickable(true);
            button_y.setClickable(true);
            start.setClickable(true);

            back.setClickable(true);
            dpad_up.setClickable(true);
            dpad_left.setClickable(true);
            dpad_right.setClickable(true);
            dpad_down.setClickable(true);

            rs.setClickable(true);
            rt.setClickable(true);
            rb.setClickable(true);
            lt.setClickable(true);
            lb.setClickable(true);
            ls.setClickable(true);

        }
    }

    /**
     * Stores the cursor position as whole pixels and moves mImageCursor by translation on the UI
     * thread. Example: 530.7 and 210.2 become 530 and 210.
     */
    public void updateCursorPosition(float dstx, float dsty) {
        mDstx = (int) dstx;
        mDsty = (int) dsty;
        // capture the values now, the fields may change before the UI thread runs
        final int x = mDstx;
        final int y = mDsty;

        // NetworkKeyboard is only non-null after initUI, when mImageCursor is also looked up.
        if (NetworkKeyboard != null) {
            runOnUiThread(() -> {

                // Translation moves the image without a new layout pass.
                mImageCursor.setTranslationX(x);
                mImageCursor.setTranslationY(y);

            });
        }
    }

    /**
     * xOffset and yOffset are not read. Decoding runs on the calling thread and only the
     * view change is posted. Bytes that do not decode fall back to R.drawable.cursor, or to no
     * background when IsGameMouse is true. A null array throws and is caught, so nothing is
     * posted.
     */
    public void updateCursorIcon(byte[] iconPicture, byte xOffset,
                                 byte yOffset) {
        // decodeByteArray returns null for bytes it cannot decode, which chooses the fallback
        // below.
        try {
            final Bitmap mBitmap = BitmapFactory.decodeByteArray(iconPicture,
                    0, iconPicture.length);

            runOnUiThread(() -> {
                // Skips the change until initUI has run.
                if (NetworkKeyboard != null) {
                    if (mBitmap != null) {
                        mImageCursor.setBackground(new BitmapDrawable(getResources(), mBitmap));
                    } else {
                        // The fallback depends on IsGameMouse: false gives the default cursor
                        // image, true gives no background.
                        if (IsGameMouse == false) {
                            mImageCursor.setBackgroundResource(R.drawable.cursor);
                        } else {
                            mImageCursor.setBackground(null);
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs the layout size when orientation_now differs from orientation_last, then records the
     * new orientation. It changes no view sizes.
     */
    private void updateLayoutSize() {
        if (WhaleCloud.getInstance().isLegcyView()) {
            // Both branches only log; the sizes in use come from initUI and the proportion
            // buttons.
            if (orientation_now != orientation_last) {
                LogUtil.i("updateLayoutSize SCREEN_WIDTH: " + orientation_last + "-->" + orientation_now);
                orientation_last = orientation_now;

                if (orientation_last == Configuration.ORIENTATION_PORTRAIT) {
                    LogUtil.i("updateLayoutSize gameLayout : " + mVideoViewLegacy.getLayoutParams().width + " x " + mVideoViewLegacy.getLayoutParams().height);
                } else {
                    LogUtil.i("updateLayoutSize gameLayout : " + mVideoViewLegacy.getLayoutParams().width + " x " + mVideoViewLegacy.getLayoutParams().height);
                }
            }

        } else {
            if (orientation_now != orientation_last) {
                LogUtil.i("updateLayoutSize orientation: " + orientation_last + "-->" + orientation_now);
                orientation_last = orientation_now;
                if (orientation_last == Configuration.ORIENTATION_PORTRAIT) {

                    LogUtil.i("ORIENTATION_PORTRAIT updateLayoutSize gameLayout: " + gameLayout.getLayoutParams().width + " x " + gameLayout.getLayoutParams().height);
                } else {
                    LogUtil.i("ORIENTATION_LAND updateLayoutSize gameLayout: " + gameLayout.getLayoutParams().width + " x " + gameLayout.getLayoutParams().height);
                }
            }
        }

        // Reads Config.controllMode; a null value throws and is caught.
        try {
            if (!Config.controllMode.equals("0")) {
                if (Config.controllMode.equals("1")) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the loading image request and two setting requests, then opens the stream.
     * WhaleCloud.start does not wait for any of those replies. Modes other than normal and
     * reconnect start nothing. A failure to start finishes the activity.
     */
    private void startGame(JyConfig.START_GAME_MODE mode) {

        // The loading image and its timed progress bar appear while the stream connects.
        GameLoading();
        // Stores controller choices and network settings in preferences and Config when the reply
        // arrives.
        getGameSetting();
        // A second setting request, handled by GameSettingCallback with this activity.
        netHander.getGameSetting(new GameSettingCallback(this));

        try {

            // RECONNECT uses reconPlayGame with the same data and listener.
            switch (mode) {
                case GAME_MODE_NORMAL:
                    WhaleCloud.getInstance().start(gameData, mListener);

                    break;
                case GAME_MODE_RECONNECT:
                    WhaleCloud.getInstance().reconPlayGame(gameData, mListener);

                    break;
            }
        } catch (Exception ex) {
            // Any exception from the start call ends the activity.
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * Fetches the game's loading image and load time. On success the background loads and the
     * progress animation runs for GameLoadTime + 2 seconds, so GameLoadTime 8 gives a 10-second
     * run. A missing field throws, leaving the loading screen until event 54000 hides it.
     */
    private void GameLoading() {
        netHander.getGameLoadingImage(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao responseDao) {
                try {
                    // No UI work happens once the activity is finishing.
                    if (!isFinishing()) {
                        JSONObject responseObj = new JSONObject(responseDao.getData().toString());
                        JSONObject loadBgImageUrl = new JSONObject(responseObj.getString("LoadBgImage"));
                        JSONObject IconImage = new JSONObject(responseObj.getString("IconImage"));
                        // The Url field of LoadBgImage is kept in s_FloatingIcon and shown in the
                        // loading ImageView.
                        s_FloatingIcon = loadBgImageUrl.getString("Url");
                        GlideImageLoader.display(PlayGameActivity.this, loading, s_FloatingIcon);
                        // Two seconds are added to the server's load time.
                        loadingTime = responseObj.getInt("GameLoadTime") + 2;
                        // The duration is in milliseconds, so the seconds value is multiplied by
                        // 1000.
                        valueAnimator = ValueAnimator.ofInt(0, 100).setDuration(loadingTime * 1000);
                        valueAnimator.addUpdateListener(animation -> {
                            int value = (Integer) animation.getAnimatedValue();
                            fadenum.setText(value + "");
                            progressbar1.setProgress(value);
                            // Reaching 100 hides the loading overlay on its own, even without
                            // event 54000.
                            if (value == 100) {
                                loadingCL.setVisibility(View.GONE);
                            }
                        });
                        valueAnimator.start();
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String error) {
            }
        });
    }

    /**
     * Fetches game settings. It saves the controller and rocker choices to preferences and copies
     * network options into Config and DataEntry. The stored NetworkMonitoring value decides the
     * stats: -2, the default when unset, turns them off, and -1 also turns on
     * Config.enableHeartBeat.
     */
    public void getGameSetting() {

        netHander.getGameSetting(new DataResponseCallback<ResponseDao>() {

            @Override
            public void onResponseSuccess(ResponseDao data) {
                try {
                    if (!isFinishing()) {
                        JSONObject json = new JSONObject(data.getData().toString());
                        JSONObject Setting = new JSONObject(json.getString("Setting"));
                        // Stored for later screens under Select_Controller and Select_Button.
                        AppConfigFileImpl.saveParams(getApplicationContext(), "Select_Controller", Setting.getString("select_controller"));
                        AppConfigFileImpl.saveParams(getApplicationContext(), "Select_Button", Setting.getString("select_rocker"));

                        JSONObject GameSetting = new JSONObject(json.getString("GameSetting"));
                        // alertInfo is set when GameSetting's Id is above 0, and also when reading
                        // Id fails.
                        try {
                            if (GameSetting.getInt("Id") > 0) {
                                Config.gamePara.alertInfo = "您有进行中的进度，是否加载！";
                            }
                        } catch (Exception e) {
                            Config.gamePara.alertInfo = "您有进行中的进度，是否加载！";
                        }
                        // Only the string 1 turns on the simplified network.
                        Config.useSimplifyNetwork = Setting.getString("UseSimplifyNetwork").equals("1");
                        Config.iceType = Setting.getInt("IceType");
                        Config.cloudType = Setting.getInt("CloudType");
                        DataEntry.CloudType = Config.cloudType;

                        // The stored preference, not the server reply, decides the stats and
                        // heartbeat flags.
                        String NetworkMonitoring = AppConfigFileImpl.getParams(PlayGameActivity.this, "NetworkMonitoring", "-2");
                        // Any value other than -2 enables statistics.
                        WhaleCloud.getInstance().enableStats(!NetworkMonitoring.equals("-2"));
                        Config.enableHeartBeat = NetworkMonitoring.equals("-1");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResponseFail(String error) {
            }
        });
    }

    /**
     * Play-time heartbeat driven by QoS reports, at most one request per 60 s, and none once
     * Config.is_CloseIng is set. The reply gives PlayableTime and CountDownTime in minutes. When
     * PlayableTime is at or below CountDownTime the recharge panel shows and a countdown starts;
     * otherwise the panel hides. Status code 1 or any other failing status forces an exit through
     * closeGameNoTime.
     */
    public void controlGameFromTime() {
        // Once a forced exit is under way no more heartbeats are sent.
        if (Config.is_CloseIng) {
            return;
        }
        cur_Time = System.currentTimeMillis();
        // Example: with last_Time 100000, a call at 159999 returns and a call at 160000 sends.
        if (cur_Time - last_Time < 60000) {
            return;
        }
        last_Time = cur_Time;

        // The request is async; the next QoS report can come before this reply.
        netHander.updatePlayTime(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao o) {
                // A null response or a failed request lowers the counter from 2; a null
                // response that brings it to 0 closes the game in the catch below.
                if (o != null) {
                    UpdatePlayTimeOverTimeCount = 2;//心跳成功重置次计数
                } else {
                    UpdatePlayTimeOverTimeCount--;//心跳失败计数
                }

                // A null reply throws NullPointerException at the first field read, which sends it
                // to the catch below.
                try {
                    String mes = o.getDescription().toString();
                    int result = o.getResult();//返回码 0 正确 1 异常
                    int code = o.getCode();//小游戏状态码 0 开始游 1结束游戏

                    // Parse errors in the data part only skip the countdown logic; the status
                    // codes below are still checked.
                    try {
                        JSONObject jsonObject = new JSONObject(o.getData().toString());

                        try {
                            jsonObject.getBoolean("IsStopGameServer");// 强制停止服务
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONArray tipsJsonArray = new JSONArray(jsonObject.getString("Tips"));
                        //Tips 暂时只遍历了长度
                        for (int i = 0; i < tipsJsonArray.length(); i++) {
                            tipsJsonArray.equals("");
                        }

                        // PlayableTime is treated as minutes when the countdown is built.
                        int PlayableTime = jsonObject.getInt("PlayableTime");//可游玩时长 还有多少时间结束游戏
                        int CountDownTime = jsonObject.getInt("CountDownTime");//倒计
                        remainingTime = PlayableTime;
                        Log.i("PlayGameActivity", "onResponseSuccess: PlayableTime==" + PlayableTime);
                        Log.i("PlayGameActivity", "onResponseSuccess: CountDownTime==" + CountDownTime);

                        // Example: PlayableTime 5 and CountDownTime 10 start a 300000 ms
                        // countdown. The text shows minutes:seconds with no zero padding, so 65
                        // seconds left shows 1:5.
                        if (PlayableTime <= CountDownTime) {
                            // Only the first low-time reply builds the countdown; later ones keep
                            // the running one.
                            if (!isInsufficientDialog) {
                                conDiamond.setVisibility(View.VISIBLE);
                                imgShowHide.setVisibility(View.VISIBLE);
                                // Ticks every 1000 ms over PlayableTime minutes.
                                refresh = new PeterTimeCountRefresh(PlayableTime * 60 * 1000L, 1000);
                                refresh.setOnTimerProgressListener(new PeterTimeCountRefresh.OnTimerProgressListener() {
                                    @Override
                                    public void onTimerProgress(long timeLong) {
                                        Log.i("PlayGameActivity", "onTimerProgress: timeLong==" + timeLong);
                                        // timeLong % 3600000 / 60000 gives the minutes, and
                                        // timeLong % 60000 / 1000 gives the seconds.
                                        tvCountDown.setText(timeLong % (60 * 60 * 1000) / (60 * 1000) + ":" + (timeLong % (60 * 1000) / 1000));
                                    }
                                });
                                refresh.setOnTimerFinishListener(new PeterTimeCountRefresh.OnTimerFinishListener() {
                                    @Override
                                    public void onTimerFinish() {
                                        Log.i("PlayGameActivity", "onTimerProgress 倒计时结束 ");
                                        // Running out of paid time ends the session through
                                        // closeGame.
                                        closeGame();
                                    }
                                });
                                refresh.start();
                                // Set after start, so a later low-time reply does not start a
                                // second countdown.
                                isInsufficientDialog = true;
                            }
                        } else {
                            // With enough time left, the panel hides and any running countdown
                            // stops.
                            cancelTimer();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // code 0 with result 0 is the normal case; IsFree and MoguNum are read but not
                    // used.
                    if (code == 0 && result == 0) {
                        JSONObject jyData = new JSONObject(o.getData().toString());
                        jyData.getBoolean("IsFree");//进入 小游戏返回结果 是否是免费
                        jyData.getInt("MoguNum");//此时用户属于的蘑菇数量
                    } else if (code == 1) {
                        showUItoast(mes);
                        // Code 1 shows the description and starts the waited close with reason
                        // 101.
                        closeGameNoTime("101", "UpdatePlayTime.ashx:");//强制原因 强退信息;
                    } else {
                        showUItoast(mes);
                        // Any other failing status shows the description and starts the waited
                        // close with reason 999.
                        closeGameNoTime("999", "UpdatePlayTime.ashx:");
                    }
                } catch (JSONException | NullPointerException e) {
                    // A JSON error or a null response closes the game only once the failure
                    // counter has dropped to 0 or below. Otherwise it is ignored until a later beat.
                    if (UpdatePlayTimeOverTimeCount <= 0) {
                        netHander.logErr("999", "UpdatePlayTime.ashx:", "sj");
                        closeGame();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseFail(String message) {
                // Network failures only lower the counter; they never close the game directly.
                UpdatePlayTimeOverTimeCount--;//心跳失败计数
            }
        });
    }

    /**
     * 返回主页
     */
    final void returnMain() {
        // Unmutes WhaleCloud audio, brings MainActivity to the front and posts returnApp on the
        // game tag. This activity is not finished, so the session keeps running.
        WhaleCloud.getInstance().mute(false);
        Intent intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        EventBus.getDefault().post("returnApp", "game");
    }

    /**
     * 充值
     */
    private void recharge() {
        // Posts recharge on the game tag, then opens GameBuyDialog for the current game. In the
        // pay callback, Billing.pay decides: true dismisses the dialog and posts paysuccess on
        // EventBusParams.MAIN, false shows a toast and keeps the dialog open.
        EventBus.getDefault().post("recharge", "game");
        // A new dialog is built on every click and replaces the stored one.
        dialog = new GameBuyDialog(this, Config.gamePara.my_GameId);
        dialog.setPay((payChannel, rechargeId, productId, name, price, number, coin) -> {
            // Only the channel, recharge id, product id and price are passed to the payment call.
            if (Billing.pay(payChannel, rechargeId, productId, price)) {
                dialog.dismiss();
                EventBus.getDefault().post("paysuccess", EventBusParams.MAIN);
            } else {
                showToast("Payment not completed");
            }
        });
        dialog.show();
    }

    private void closeGameNoTime(String errMessage, String errCategory) {
        // Starts a thread that sets is_CloseIng, stopping further heartbeats, and waits for
        // Config.is_CloseGameHeartbeat, which closeGame sets. At 60 ms per round, 1000 rounds is
        // about 60 s; if the flag is still false then, it logs errMessage and errCategory and
        // calls closeGame itself, which sets the flag and ends the loop.
        new Thread() {
            @Override
            public void run() {
                // Blocks controlGameFromTime from sending more heartbeats.
                Config.is_CloseIng = true;
                // Cleared first, so only a closeGame call from now on ends the wait.
                Config.is_CloseGameHeartbeat = false;
                int i = 0;
                // 等待心跳结束, 每约60秒仍未结束就强制关闭一次
                while (!Config.is_CloseGameHeartbeat) {
                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                    // 1000 rounds of 60 ms is about 60 seconds, plus scheduling delay.
                    if (i == 1000) {
                        netHander.logErr(errMessage, errCategory, "sj");
                        // closeGame sets is_CloseGameHeartbeat, so the loop ends after this call.
                        closeGame();
                        i = 0;
                    }
                }
            }
        }.start();
    }

    /**
     * Ends the session. It removes this activity from ActivityCollector, asks the server to end
     * play (the reply feeds GameEndSen), stops the cloud session, records whether a controller is
     * attached, stops WhaleCloud and posts ExitGame. It does not call finish itself. The idle
     * timer, the countdown, closeGameNoTime's thread, the main-tag closeGame event and onGameError
     * all call it.
     */
    public void closeGame() {
        // Removed first, so onGameStop, if it runs, sees the list without this activity.
        ActivityCollector.removeActivity(this);//移除此活动
        netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao o) {
                Log.i("PlayGameActivity", "onResponseSuccess: ==" + o.getData());
                // The reply data is read as a String; GameEndSen reports nothing if it is not the
                // expected JSON.
                String data = (String) o.getData();
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    popupPraise = jsonObject.getInt("popupPraise");
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
                // Analytics are sent even when popupPraise could not be read.
                GameEndSen(data);
            }

            @Override
            public void onResponseFail(String message) {

            }
        });
        // stopSession does not wait for the exitGame reply.
        netHander.stopSession(Config.gamePara.sc_id);
        Config.is_SolidHandle=String.valueOf(isHandelEnter());
        // Stops the stream on the client side after the server calls have gone out.
        WhaleCloud.getInstance().stopGame();
        // Releases the waiting thread in closeGameNoTime.
        Config.is_CloseGameHeartbeat = true;
        EventBus.getDefault().post("ExitGame", "game");
    }

    /**
     * Handles a WhaleCloud error. It records the code for analytics, shows the error through
     * getErrorShow except for 44001, closes the game for every code, logs the error and marks the
     * exit as abnormal.
     */
    private void onGameError(int reason, String message) {
        // Set before closeGame, so the end-of-game analytics built from the exitGame reply include
        // this code.
        Config.AbnormalGameExitReason = "" + reason;
        // 44001 gets no error display, but still closes the game.
        if (reason != 44001) {
            netHander.getErrorShow(this, "" + reason, message);
        }
        if (reason == 43001) {

            closeGame();
        } else {
            closeGame();
        }
        // Logged after the close has started.
        netHander.logErr("" + reason, message, "jy");

        Config.is_abnomal = true;//非正常退出

    }

    /**
     * Skips the first ten QoS maps, then copies the session ids into Config and updates running
     * means. Sample n is count - 10. Any missing or non-numeric field throws out to onGameQos's
     * catch, leaving the later fields of that report unchanged.
     */
    public void updateGameInfo(Map<String, String> map) {
        count++;
        // The first ten reports only raise the count.
        if (count <= 10) {
            return;
        }
        // Session ids and the decoder are copied from every counted report.
        Config.ConversationID = map.get("sc_id");
        Config.GS_ID = map.get("GS");
        Config.GS_IP = map.get("GS IP");
        Config.GameDecoder = map.get("decoder");

        Config.SDK_Version = map.get("sdkVer");
        Config.PictureResolution = "Width: " + map.get("FrameWidthReceived") + "," + "Height: " + map.get("FrameHeightReceived");
        // Example: an average of 50, a new DecodeMs of 80 and n 3 give (50*2 + 80)/3 = 60.
        Config.AverageDecodSpeed = getNewAverage(Config.AverageDecodSpeed, Integer.parseInt(map.get("DecodeMs")), count - 10);

        Config.FPS_Average = getNewAverage(Config.FPS_Average, Integer.parseInt(map.get("FrameRateOutput")), count - 10);

        Config.NetworkDelay_Average = getNewAverage(Config.NetworkDelay_Average, Integer.parseInt(map.get("Rtt")), count - 10);

        // ESBW_kBps is parsed as a float and truncated, so 812.9 counts as 812.
        Config.EstimateBandwidth_Average = getNewAverage(Config.EstimateBandwidth_Average, (int)Float.parseFloat(map.get("ESBW_kBps")), count - 10);
        Config.networkType = ""+map.get("networkType");
        Config.RealTimeNetworkSpeed_Average = getNewAverage(Config.RealTimeNetworkSpeed_Average, Float.parseFloat(map.get("RBW_kBps")), count - 10);

        // Packet counts are overwritten by the latest report, not averaged.
        Config.packetsLost=Long.parseLong(map.get("packetsLost"));
        Config.packetsReceived=Long.parseLong(map.get("packetsReceived"));
    }

    /**
     * Checks the first four entries of WhaleCloud's handle list and returns true at the first
     * non-null handle whose device id is not -999.
     */
    public boolean isHandelEnter() {
        //1.获取手柄设备
        GameHandle[] handleList = WhaleCloud.getInstance().getHandleList();
        // Exactly four slots are read, so the list must have at least four entries, null or not.
        for (int i = 0; i < 4; i++) {
            GameHandle gameHandle = handleList[i];
            if (gameHandle != null) {

                System.out.println(i + "device id=" + gameHandle.getDevicedId());
                System.out.println(i + "getName id=" + gameHandle.getName());
                System.out.println(i + "getProductId id=" + gameHandle.getProductId());
                // A handle reporting -999 does not count as attached.
                if (gameHandle.getDevicedId() != -999) {
                    return true;
                }
            }
        }
        System.out.println("isHandelEnter:" + false);
        return false;
    }

    /**
     * Builds and shows a two-button BaseAlertDialog. Any exception from show() is swallowed, so
     * nothing appears and the caller is not told.
     */
    public void showDialog(String title, String content, String btn_left, String btn_right, IDialogTwoView dialogTwoView) {
        final BaseAlertDialog baseAlertDialog = new BaseAlertDialog.Builder(this).show(title, content, btn_left, btn_right, dialogTwoView).create();
        // The dialog's buttons call back through dialogTwoView.
        try {
            baseAlertDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * 配置小贴士弹窗
     */
    public void TipsDialog(IDialogTwoView dialogTwoView) {
        // Builds and shows the tips dialog; a failure to show is swallowed, as in showDialog.
        final TipsDialog tipsDialog = new TipsDialog.Builder(this).show(dialogTwoView).create();
        try {
            tipsDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * 切换码率
     */
    public boolean setCodeRate(int level){
        // Levels 8 and above need Config.vipType above 1; otherwise a toast shows and false is
        // returned, so vipType 1 with level 9 is refused. Accepted levels send displayGrade and
        // return true at once, before the reply arrives.
        if(level>=8 && Config.vipType <= 1){
            showUItoast("成为星耀2才可以选择哦");
            return false;
        }
        // This request uses Config.sc_id as the session id.
        netHander.displayGrade(Config.sc_id, level, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao o) {
                try {
                    JSONObject Data = new JSONObject(o.getData().toString());
                    JSONObject JyData  =new JSONObject(Data.getString("JyData"));
                    // The reply's JyData.level_config goes to WhaleCloud; a false result shows a
                    // failure toast.
                    if(!WhaleCloud.getInstance().setServiceLevel(JyData.getString("level_config"))){
                        showUItoast("切换失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String message) {
                showUItoast("切换失败");
            }
        });
        // true means only that the request was sent.
        return true;
    }

    /************************************虚拟按键区域**************************************************/

    /**
     * 获得虚拟按键栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns the framework navigation_bar_height dimension in pixels, or 0 when that resource
        // is missing or the device reports a permanent menu key.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // A resource id of 0 means the framework has no such dimension.
        if (id > 0 && !hasMenuKey) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * 是否存在虚拟按键栏
     */
    @SuppressLint("PrivateApi")
    public static boolean hasNavigationBar(Context context) {
        // Starts from the framework's config_showNavigationBar flag, then lets the
        // qemu.hw.mainkeys system property override it: 1 means no bar and 0 means a bar. Any
        // other property value, or any failure, keeps the resource value.
        Resources res = context.getResources();
        boolean hasNavigation = false;
        // Without the resource, the starting value is false.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            // hasNavigation 代表是否存在底部虚拟导航栏
            hasNavigation = res.getBoolean(resourceId);
        }
        //通过系统属性判断是否存在导航栏
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the object passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigation = false; //存在实体按键, 无虚拟导航栏
            } else if ("0".equals(navBarOverride)) {
                hasNavigation = true;//存在虚拟导航栏
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigation;
    }

    /**
     * 根据系统版本判断是否显示虚拟按键栏
     */
    public static boolean isNavigationBarShowing(Context context) {
        //判断是否存在NavigationBar
        if (!hasNavigationBar(context))
            return false;
        // From API 17 on, two RomUtils brand checks read a vendor setting. For the first, the bar
        // shows while force_fsg_nav_bar is 0; for the second, while navigation_gesture_on is
        // non-zero. Otherwise a bar that exists counts as showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Global setting with default 0, so an unset value means the bar is showing.
            if (RomUtils.isXiaomi()) {
                return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
            }
            // Secure setting with default 0, so an unset value means the bar is hidden.
            if (RomUtils.isVivo()) {
                return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0;
            }
        }
        // No brand-specific setting applies, so an existing bar counts as showing.
        return true;
    }

    /************************************虚拟按键区域**************************************************/

    /**整理结束游戏返回的信息和本次游戏的统计数据
     */
    private void GameEndSen(String data) {
        // Parses the GameInfo object from the exitGame reply and sends one Um_Event_GameEnd
        // analytics event with the score, play time and the session averages kept in Config.
        try {
            JSONObject jsonObject = new JSONObject(data);
            //获取小游戏 结束后返回来的 信息
            String GameInfo = jsonObject.getString("GameInfo");// data 数据内容 再通过 JObject 转换成 Json

            // GameInfo is itself a JSON string inside the reply and is parsed a second time.
            JSONObject jsonObjectGameInfo = new JSONObject(GameInfo);

            double Score = jsonObjectGameInfo.getDouble("Score");//游戏得分
            String IssuerName = jsonObjectGameInfo.getString("IssuerName");//游戏厂商

            // These values are discarded, but each read still throws if its key is missing, and
            // the catch then drops the whole event.
            jsonObjectGameInfo.getDouble("moguNum");//需要蘑菇数量
            jsonObjectGameInfo.getDouble("diamondNum");//需要钻石数量数
            jsonObjectGameInfo.getDouble("userMoguNum");//用户的蘑菇数量
            jsonObjectGameInfo.getDouble("userDiamondNum");// 用户的钻石数量
            double playTime = jsonObjectGameInfo.getDouble("playTime");//总共 可玩时间

            jsonObjectGameInfo.getString("labelList");// 游戏标签列表
            jsonObjectGameInfo.getString("typeList");//游戏类型列表

            // Null Config strings are sent as empty strings; numbers are sent as stored.
            JSONObject AnalyticsJson=new JSONObject();

            AnalyticsJson.put("game_developer",IssuerName);
            AnalyticsJson.put("game_id",Config.gamePara.my_GameId );
            AnalyticsJson.put("game_name", Config.gamePara.game_name);
            AnalyticsJson.put("game_score", Score);
            AnalyticsJson.put("game_mins", playTime);
            // A session that never reached eleven QoS reports still sends the averages left in
            // Config.
            AnalyticsJson.put("GS_ID",Config.GS_ID!=null?Config.GS_ID:""); //玩得到服务器id
            AnalyticsJson.put("AbnormalGameExitReason", ""+Config.AbnormalGameExitReason); //游戏非正常结束的错误代码
            AnalyticsJson.put("AverageDecodSpeed",Config.AverageDecodSpeed);  //游戏解码平均耗时
            AnalyticsJson.put("EstimateBandwidth_Avg",Config.EstimateBandwidth_Average);//云游带宽估计的平均值
            AnalyticsJson.put("FPS_Average",Config.FPS_Average);  //云游戏平均fps
            AnalyticsJson.put("GameDecoder",Config.GameDecoder!=null?Config.GameDecoder:""); //GameDecoder 玩游戏时用的什么解码器
            AnalyticsJson.put("NetworkDelay_Avg",Config.NetworkDelay_Average); //云游平均网络延时
            AnalyticsJson.put("NetworkLoss_Avg",Config.NetworkLoss_Average);   //云游戏网络平均掉包率
            AnalyticsJson.put("NetworkLoss_Rate",Config.NetworkLoss_Rate); //云游戏网络总体掉包率
            AnalyticsJson.put("PictureResolution",Config.PictureResolution!=null?""+Config.PictureResolution:"");  //玩的时候渲染的图像的分辨率,(即解码后的图像宽高)
            AnalyticsJson.put("RealTimeNetworkSpeed",Config.RealTimeNetworkSpeed_Average);//云游戏 实时网速
            // One call per game end, as long as every read above succeeded.
            SensorsDataAPI.sharedInstance().track("Um_Event_GameEnd", AnalyticsJson);

        } catch (Exception e) {
            Log.e("PlayGameActivity", "extracted: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the network keyboard from a JSON key list. Entries with a game identification are
     * gathered into one direction joystick, and every other entry becomes a KeyButton placed at
     * its design x,y scaled to the screen, sized 60 dp times its scale. Each button sends key,
     * mouse-button or scroll events on press and release. Any exception stops the rest of the
     * build, leaving the keys added so far.
     */
    final void VirtualKey(String virtualKey){

        try {
            // A null result, null list or empty list adds nothing.
            VirtualKeyListBean virtualKeyListBean = GsonJsonUtil.stringToObject(virtualKey, VirtualKeyListBean.class);
            if (virtualKeyListBean==null || virtualKeyListBean.getList() == null || virtualKeyListBean.getList().size() <= 0) {
                return;
            }

            // Collects the direction entries; they are combined after the loop.
            List<VirtualKeyListBean.ListBean> VKList = new ArrayList<>();//装摇杆方向键

            // The base key size in pixels; a scale of 1.5 makes a 90 dp key.
            int keyHeight = AppUtil.dip2px(this, 60);
            for (int i = 0; i < virtualKeyListBean.getList().size(); i++) {
                VirtualKeyListBean.ListBean listBean = virtualKeyListBean.getList().get(i);

                String gameIdentification = listBean.getGameIdentification();//获取游戏标识

                String keyName = listBean.getKeyName();
                String keyIndex = listBean.getKeyIndex();
                int x = listBean.getX();
                int y = listBean.getY();
                boolean sIsKeyDrag = listBean.isKeyDrag();//是否鼠标
                boolean sIsPressLock = listBean.isPressLock();//是否锁定
                // A scale of 0 is treated as 1.
                float scale = listBean.getScale() == 0 ? 1 : listBean.getScale();

                //获取图片大小
                int keySize = (int) (keyHeight * scale);

                //如果是游戏摇杆，就单独画出来，不在这里画
                if(!TextUtils.isEmpty(gameIdentification)){//检测游戏标识
                    VKList.add(listBean);
                    continue;

                }

                // Every branch creates the button; only the image URLs and the width and height
                // passed differ.
                KeyButton keyBtn;
                // The selected URL is passed before the normal URL; a missing image object gives a
                // 0x0 size.
                if (listBean.getImage() != null) {
                    String url = listBean.getImage().getUrl();
                    if (!TextUtils.isEmpty(url)) {//如果时空就放""
                        if (listBean.getSelectedImage() != null) {
                            String selectUrl = listBean.getSelectedImage().getUrl();
                            if (!TextUtils.isEmpty(selectUrl)) {
                                keyBtn = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), selectUrl, url, scale);
                            } else {
                                keyBtn = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), "", url, scale);
                            }
                        } else {
                            keyBtn = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), "", url, scale);
                        }
                    } else {
                        keyBtn = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), "", "", scale);
                    }
                } else {
                    keyBtn = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, 0, 0, "", "", scale);
                }
                // Positions use the same design-to-screen scale as the gamepad defaults.
                keyBtn.setX((int) (x * Globe.landscapeScaleWidht ));
                keyBtn.setY((int) (y * Globe.landscapeScaleHeight ));
                // Text grows with the key: scale 1.5 gives size 18.
                keyBtn.setTextSize((int) (12 * scale));
                keyBtn.setText(keyName);
                keyBtn.setTextColor(Color.parseColor("#FFFFFF"));
                keyBtn.setGravity(Gravity.CENTER);

                // Each key is a keySize square; keys added later draw on top of earlier ones.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(keySize, keySize);
                NetworkKeyboard.addView(keyBtn, layoutParams);//把虚拟键盘按键放入到布局容器中

                //设置按键图片
                if (!keyBtn.getKeyImage().isEmpty() && !"null".equals(keyBtn.getKeyImage())) {
                    // Keys with an image load the normal picture now.
                    GlideImageLoader.display1(PlayGameActivity.this, keyBtn.getKeyImage(), new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            keyBtn.setBackground(resource);
                        }
                    }, keySize, keySize);
                    // Also requests the selected image with a target that does nothing with the
                    // result.
                    GlideImageLoader.display1(PlayGameActivity.this, keyBtn.getSelectedImage(), new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                        }
                    }, keySize, keySize);
                } else {
                    // Keys without an image get a built-in picture; press-lock keys also get
                    // bottom padding.
                    if (sIsPressLock) {
                        keyBtn.setBackgroundResource(R.mipmap.btn_suoding);
                        keyBtn.setPadding(0,0,0,20);
                    } else {
                        keyBtn.setBackgroundResource(R.mipmap.play_ls);
                    }
                }

                // Press, release and move callbacks. Mouse codes share the activity-wide
                // mouseEvent, so they act at the on-screen cursor.
                keyBtn.setOnClickCallBackListener(new KeyButton.OnClickCallBackListener() {
                    @Override
                    public void onActionDown(MotionEvent event) {
                        try {
                            // Drag keys start a stroke the same way a touchpad down does, with the
                            // scaled start and a cleared move.
                            if (sIsKeyDrag) {
                                downX = event.getX(0) * (float) multiple;
                                downY = event.getY(0) * (float) multiple;
                                moveX = 0;
                                moveY = 0;
                            }
                            // The pressed look uses the selected image, or the built-in pressed
                            // picture.
                            if (!keyBtn.getKeyImage().isEmpty() && !"null".equals(keyBtn.getKeyImage())) {
                                GlideImageLoader.display1(PlayGameActivity.this, keyBtn.getSelectedImage(), new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        keyBtn.setBackground(resource);
                                    }
                                }, keySize, keySize);
                            } else {
                                if (sIsPressLock) {
                                    keyBtn.setBackgroundResource(R.mipmap.btn_suoding_w);
                                } else {
                                    keyBtn.setBackgroundResource(R.mipmap.play_ls2);
                                }
                            }
                            // keyIndex is one code, or up to three joined by +. A code containing
                            // 0xA is the number after its first three characters plus 160, so 0xA4
                            // gives 164; others parse as decimal. -1 and -2 scroll by 1 and -1, 1
                            // and 2 press the left and right mouse buttons, 3333 opens the soft
                            // keyboard, and anything else is sent as an Android key down with that
                            // code.
                            if (keyIndex.indexOf("+") == -1) {
                                int keyCode;
                                if (keyIndex.indexOf("0xA") != -1) {
                                    keyCode = Integer.valueOf(keyIndex.substring(3)) + 160;
                                    System.out.println("keyIndex = " + keyCode);
                                } else {
                                    keyCode = Integer.valueOf(keyIndex);
                                }
                                // Mouse codes take the cursor image's current position as the
                                // click point.
                                if (keyCode == -1 || keyCode == -2 || keyCode == 1 || keyCode == 2) {
                                    mouseEvent.x = mImageCursor.getX();
                                    mouseEvent.y = mImageCursor.getY();
                                    if (keyCode == -1) {
                                        mouseEvent.set_scroll((byte) 1);
                                    } else if (keyCode == -2) {
                                        mouseEvent.set_scroll((byte) -1);
                                    } else if (keyCode == 1) {
                                        mouseEvent.set_leftButton(true);
                                    } else if (keyCode == 2) {
                                        mouseEvent.set_RightButton(true);
                                    }
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                } else if (keyCode == 3333) {
                                    showKeyboard = true;
                                    runOnUiThread(() -> new KeyboardUtil(PlayGameActivity.this, PlayGameActivity.this).showKeyboard());
                                } else {
                                    // A synthetic key down with the current uptime and no repeat.
                                    long uptime = SystemClock.uptimeMillis();
                                    KeyEvent nativeEvent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_DOWN, keyCode, 0);
                                    WhaleCloud.getInstance().sendKeyBoardStatus(nativeEvent);
                                }
                            } else {
                                // Example: 0xA1+65+2 gives 161, 65 and 2, which sends key downs
                                // for 161 and 65, then presses the left mouse button.
                                String firstKeyIndex = keyIndex.substring(0, keyIndex.indexOf("+"));
                                int keyCode = firstKeyIndex.indexOf("0xA") != -1 ? Integer.valueOf(firstKeyIndex.substring(3)) + 160 : Integer.valueOf(firstKeyIndex);
                                int nextKeyCode;
                                int thrKeyCode;
                                // The text after the first +, which holds the second code and any
                                // third one.
                                String nextKeyIndex = keyIndex.substring(keyIndex.indexOf("+") + 1);
                                String secondKeyIndex = nextKeyIndex.indexOf("+") == -1 ? nextKeyIndex : nextKeyIndex.substring(0, nextKeyIndex.indexOf("+"));
                                nextKeyCode = secondKeyIndex.indexOf("0xA") != -1 ? Integer.valueOf(secondKeyIndex.substring(3)) + 160 : Integer.valueOf(secondKeyIndex);
                                // A third code exists only if another + follows; otherwise it is
                                // 0. A literal third code of 0 is also skipped.
                                thrKeyCode = nextKeyIndex.indexOf("+") != -1 ? nextKeyIndex.substring(nextKeyIndex.indexOf("+") + 1).indexOf("0xA") != -1 ? Integer.valueOf(nextKeyIndex.substring(nextKeyIndex.indexOf("+") + 1).substring(3)) + 160 : Integer.valueOf(nextKeyIndex.substring(nextKeyIndex.indexOf("+") + 1)) : 0;

                                {
                                    // In combos 3333 is sent as an ordinary key code, not as the
                                    // keyboard action.
                                    if (keyCode == -1 || keyCode == -2 || keyCode == 1 || keyCode == 2) {
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (keyCode == -1) {
                                            mouseEvent.set_scroll((byte) 1);
                                        } else if (keyCode == -2) {
                                            mouseEvent.set_scroll((byte) -1);
                                        } else if (keyCode == 1) {
                                            mouseEvent.set_leftButton(true);
                                        } else if (keyCode == 2) {
                                            mouseEvent.set_RightButton(true);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else {
                                        long uptime = SystemClock.uptimeMillis();
                                        KeyEvent nativeEvent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_DOWN, keyCode, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(nativeEvent);
                                    }
                                    if (nextKeyCode == -1 || nextKeyCode == -2 || nextKeyCode == 1 || nextKeyCode == 2) {
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (nextKeyCode == -1) {
                                            mouseEvent.set_scroll((byte) 1);
                                        } else if (nextKeyCode == -2) {
                                            mouseEvent.set_scroll((byte) -1);
                                        } else if (nextKeyCode == 1) {
                                            mouseEvent.set_leftButton(true);
                                        } else if (nextKeyCode == 2) {
                                            mouseEvent.set_RightButton(true);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else {
                                        long uptime = SystemClock.uptimeMillis();
                                        KeyEvent nextevent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_DOWN, nextKeyCode, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(nextevent);
                                    }
                                    // The third code is sent only when present.
                                    if (thrKeyCode != 0) {
                                        {
                                            if (thrKeyCode == -1 || thrKeyCode == -2 || thrKeyCode == 1 || thrKeyCode == 2) {
                                                mouseEvent.x = mImageCursor.getX();
                                                mouseEvent.y = mImageCursor.getY();
                                                if (thrKeyCode == -1) {
                                                    mouseEvent.set_scroll((byte) 1);
                                                } else if (thrKeyCode == -2) {
                                                    mouseEvent.set_scroll((byte) -1);
                                                } else if (thrKeyCode == 1) {
                                                    mouseEvent.set_leftButton(true);
                                                } else if (thrKeyCode == 2) {
                                                    mouseEvent.set_RightButton(true);
                                                }
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            } else {
                                                long uptime = SystemClock.uptimeMillis();
                                                KeyEvent threvent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_DOWN, thrKeyCode, 0);
                                                WhaleCloud.getInstance().sendKeyBoardStatus(threvent);
                                            }
                                        }

                                    }
                                }
                            }
                            // Press-lock toggles: the first press adds the key, so its lift sends
                            // no release and the key stays held; the next press sends a down again
                            // and removes it, so that lift releases it.
                            if (sIsPressLock) {
                                if (!VirtualkeyList.contains(keyIndex)) {
                                    VirtualkeyList.add(keyIndex);
                                } else {
                                    VirtualkeyList.remove(keyIndex);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onActionUp() {
                        try {
                            // Drag keys commit the cursor end position, like a touchpad lift.
                            if (sIsKeyDrag) {
                                lastMouseX = mouseEventX;
                                lastMouseY = mouseEventY;
                                lastMoveX = 0;
                                lastMoveY = 0;
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            }
                            // A locked key keeps its pressed look and sends no release.
                            if (!VirtualkeyList.contains(keyIndex)) {
                                if (!keyBtn.getKeyImage().isEmpty() && !"null".equals(keyBtn.getKeyImage())) {
                                    GlideImageLoader.display1(PlayGameActivity.this, keyBtn.getKeyImage(), new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            keyBtn.setBackground(resource);
                                        }
                                    }, keySize, keySize);
                                } else {
                                    if (sIsPressLock) {
                                        keyBtn.setBackgroundResource(R.mipmap.btn_suoding);
                                    } else {
                                        keyBtn.setBackgroundResource(R.mipmap.play_ls);
                                    }
                                }
                                // Uses the same code parsing as the press.
                                if (keyIndex.indexOf("+") == -1) {
                                    int keyCode;
                                    if (keyIndex.indexOf("0xA") != -1) {
                                        keyCode = Integer.valueOf(keyIndex.substring(3)) + 160;
                                        System.out.println("keyIndex = " + keyCode);
                                    } else {
                                        keyCode = Integer.valueOf(keyIndex);
                                    }
                                    // 1 and 2 release their buttons, and -1 and -2 reset the
                                    // scroll to 0.
                                    if (keyCode == -1 || keyCode == -2 || keyCode == 1 || keyCode == 2) {
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (keyCode == 1) {
                                            mouseEvent.set_leftButton(false);
                                        } else if (keyCode == 2) {
                                            mouseEvent.set_RightButton(false);
                                        } else {
                                            mouseEvent.set_scroll((byte) 0);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else if (keyCode != 3333) {
                                        long uptime = SystemClock.uptimeMillis();
                                        KeyEvent nativeEvent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_UP, keyCode, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(nativeEvent);
                                    }
                                } else {
                                    // Releases follow the same order as the presses: first,
                                    // second, then third.
                                    String firstKeyIndex = keyIndex.substring(0, keyIndex.indexOf("+"));
                                    int keyCode = firstKeyIndex.indexOf("0xA") != -1 ? Integer.valueOf(firstKeyIndex.substring(3)) + 160 : Integer.valueOf(firstKeyIndex);
                                    int nextKeyCode;
                                    int thrKeyCode;
                                    String nextKeyIndex = keyIndex.substring(keyIndex.indexOf("+") + 1);
                                    String secondKeyIndex = nextKeyIndex.indexOf("+") == -1 ? nextKeyIndex : nextKeyIndex.substring(0, nextKeyIndex.indexOf("+"));
                                    nextKeyCode = secondKeyIndex.indexOf("0xA") != -1 ? Integer.valueOf(secondKeyIndex.substring(3)) + 160 : Integer.valueOf(secondKeyIndex);
                                    thrKeyCode = nextKeyIndex.indexOf("+") != -1 ? nextKeyIndex.substring(nextKeyIndex.indexOf("+") + 1).indexOf("0xA") != -1 ? Integer.valueOf(nextKeyIndex.substring(nextKeyIndex.indexOf("+") + 1).substring(3)) + 160 : Integer.valueOf(nextKeyIndex.substring(nextKeyIndex.indexOf("+") + 1)) : 0;
                                    if (keyCode == -1 || keyCode == -2 || keyCode == 1 || keyCode == 2) {
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (keyCode == 1) {
                                            mouseEvent.set_leftButton(false);
                                        } else if (keyCode == 2) {
                                            mouseEvent.set_RightButton(false);
                                        } else {
                                            mouseEvent.set_scroll((byte) 0);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else {
                                        long uptime = SystemClock.uptimeMillis();
                                        KeyEvent nativeEvent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_UP, keyCode, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(nativeEvent);
                                    }
                                    if (nextKeyCode == -1 || nextKeyCode == -2 || nextKeyCode == 1 || nextKeyCode == 2) {
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (nextKeyCode == 1) {
                                            mouseEvent.set_leftButton(false);
                                        } else if (nextKeyCode == 2) {
                                            mouseEvent.set_RightButton(false);
                                        } else {
                                            mouseEvent.set_scroll((byte) 0);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else {
                                        long uptime = SystemClock.uptimeMillis();
                                        KeyEvent nextevent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_UP, nextKeyCode, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(nextevent);
                                    }
                                    // The third code is released only when present.
                                    if (thrKeyCode != 0) {
                                        if (thrKeyCode == -1 || thrKeyCode == -2 || thrKeyCode == 1 || thrKeyCode == 2) {
                                            mouseEvent.x = mImageCursor.getX();
                                            mouseEvent.y = mImageCursor.getY();
                                            if (thrKeyCode == 1) {
                                                mouseEvent.set_leftButton(false);
                                            } else if (thrKeyCode == 2) {
                                                mouseEvent.set_RightButton(false);
                                            } else {
                                                mouseEvent.set_scroll((byte) 0);
                                            }
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        } else {
                                            long uptime = SystemClock.uptimeMillis();
                                            KeyEvent threvent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_UP, thrKeyCode, 0);
                                            WhaleCloud.getInstance().sendKeyBoardStatus(threvent);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onActionMove(MotionEvent event) {
                        // Drag keys move the cursor with the same math as the touchpad, measured
                        // from the key's press point.
                        if (sIsKeyDrag) {
                            Config.keyEvent_time = 0;
                            // Only finger move events move the cursor.
                            if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                                return;
                            }
                            // Scaled like the touchpad, so sensitivity follows the DPI setting.
                            moveX = event.getX(0) * (float) multiple;
                            moveY = event.getY(0) * (float) multiple;
                            float deltaX = moveX - downX;
                            float deltaY = moveY - downY;
                            float newEventX = deltaX + lastMouseX;
                            float newEventY = deltaY + lastMouseY;
                            // Clamped to the screen box, as in touchpad mode.
                            mouseEventX = newEventX <= 0 ? 0 : newEventX >= SCREEN_WIDTH ? SCREEN_WIDTH : newEventX;
                            mouseEventY = newEventY <= 0 ? 0 : newEventY >= SCREEN_HEIGHT ? SCREEN_HEIGHT : newEventY;
                            if (lastMoveX != 0) {
                                mouseEvent.x_rel = (moveX - lastMoveX);
                                mouseEvent.y_rel = (moveY - lastMoveY);
                            } else {
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            }
                            mouseEvent.x = mouseEventX;
                            mouseEvent.y = mouseEventY;
                            lastMoveX = moveX;
                            lastMoveY = moveY;
                            updateCursorPosition(mouseEventX, mouseEventY);
                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        }
                    }
                });

            }
            //把方向键合成一个虚拟摇杆

            if (VKList.size() > 0) {

                // Codes stay 0 for a direction that has no entry.
                int keyIndexUP = 0;
                int keyIndexDOWN = 0;
                int keyIndexLEFT = 0;
                int keyIndexRIGHT = 0;
                int dpadX = 0;
                int dpadY = 0;
                // Pressed state per direction: 1 after a down was sent, 0 after its release, so
                // each key goes down and up only once per crossing.
                Map<String,Integer> hashMap = new HashMap<>();
                hashMap.put("DirectionUp",0);
                hashMap.put("DirectionLeft",0);
                hashMap.put("DirectionRight",0);
                hashMap.put("DirectionDown",0);

                // Defaults to the first entry's position; the DirectionLeft x and DirectionUp y
                // replace it below.
                dpadX = VKList.get(0).getX();
                dpadY = VKList.get(0).getY();

                // Direction codes are parsed as plain decimals.
                for (int i = 0; i < VKList.size(); i++) {
                    //判断名字是否相同
                    if (VKList.get(i).getGameIdentification().equals("DirectionUp")) {

                        keyIndexUP = Integer.parseInt(VKList.get(i).getKeyIndex());
                        dpadY = VKList.get(i).getY();

                    }else if (VKList.get(i).getGameIdentification().equals("DirectionDown")){
                        keyIndexDOWN = Integer.parseInt(VKList.get(i).getKeyIndex());
                    } else if (VKList.get(i).getGameIdentification().equals("DirectionLeft")){

                        keyIndexLEFT = Integer.parseInt(VKList.get(i).getKeyIndex());
                        dpadX = VKList.get(i).getX();

                    }else if (VKList.get(i).getGameIdentification().equals("DirectionRight")){
                        keyIndexRIGHT = Integer.parseInt(VKList.get(i).getKeyIndex());

                    }
                }

                //摇杆大小
                int size = AppUtil.dip2px(this, 135);
                // A 135 dp joystick replaces the four direction entries.
                final JoystickView2 joystickView2 = new JoystickView2(this);
                final int finalKeyIndexUP = keyIndexUP;
                final int finalKeyIndexDOWN = keyIndexDOWN;
                final int finalKeyIndexLEFT = keyIndexLEFT;
                final int finalKeyIndexRIGHT = keyIndexRIGHT;
                // Stick positions run from -1 to 1 on each axis. Example: y -0.7 presses Up once,
                // y -0.3 releases it, and y 0 releases Up and Down.
                joystickView2.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
                    @Override
                    public void onPosition(float x, float y) {
                        Log.w("PlayGameActivity", "stick x=" + x+"  y="+y);
                        // Up is pressed at y <= -0.5 and released for -0.5 < y < 0.
                        if (y <= -0.5 && y < 0) {

                            if (hashMap.get("DirectionUp") != 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, finalKeyIndexUP, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionUp",1);
                            }
                            //释放
                        }
                        // Up is released anywhere strictly between -0.5 and 0.
                        if (y > -0.5 && y < 0) {
                            if (hashMap.get("DirectionUp") == 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, finalKeyIndexUP, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionUp",0);
                            }
                        }
                        // Down mirrors Up: pressed at 0.5 or more, released below 0.5.
                        if (y >= 0.5 && y > 0) {
                            if (hashMap.get("DirectionDown") != 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, finalKeyIndexDOWN, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionDown",1);
                            }
                            //释放
                        }
                        // Down is released anywhere strictly between 0 and 0.5.
                        if (y < 0.5 && y > 0) {
                            if (hashMap.get("DirectionDown") == 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, finalKeyIndexDOWN, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionDown",0);
                            }
                        }
                        //左

                        if (x <= -0.5 && x < 0) {
                            if (hashMap.get("DirectionLeft") != 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, finalKeyIndexLEFT, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionLeft",1);
                            }
                            //释放
                        }
                        // Left mirrors Up on the x axis: pressed at -0.5 or less, released between
                        // -0.5 and 0.
                        if (x > -0.5 && x < 0) {
                            if (hashMap.get("DirectionLeft") == 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, finalKeyIndexLEFT, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionLeft",0);
                            }
                        }

                        // Right mirrors Down on the x axis.
                        if (x >= 0.5 && x > 0) {
                            if (hashMap.get("DirectionRight") != 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, finalKeyIndexRIGHT, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionRight",1);
                            }
                            //释放
                        }
                        if (x < 0.5 && x > 0) {
                            if ( hashMap.get("DirectionRight")== 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, finalKeyIndexRIGHT, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionRight",0);
                            }
                        }
                        //释放上下
                        if (y == 0) {

                            // A centred vertical axis releases both vertical keys.
                            if ( hashMap.get("DirectionUp")== 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, finalKeyIndexUP, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionUp",0);
                            }

                            if ( hashMap.get("DirectionDown")== 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, finalKeyIndexDOWN, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionDown",0);
                            }
                        }
                        //释放左右
                        if (x == 0) {
                            // A centred horizontal axis releases both horizontal keys.
                            if (hashMap.get("DirectionRight")== 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, finalKeyIndexRIGHT, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionRight",0);
                            }

                            if ( hashMap.get("DirectionLeft")== 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, finalKeyIndexLEFT, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionLeft",0);
                            }
                        }
                    }

                    @Override
                    public void onVibrator() {
                        // Vibrates only when isShock is on.
                        if (isShock) {
                            joystickView2.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                        }

                    }
                });
                // Placed at the design position scaled to the screen, like the keys.
                joystickView2.setX((int) (dpadX * Globe.landscapeScaleWidht));
                // Moved 60 px below the scaled DirectionUp y.
                joystickView2.setY((int) (dpadY * Globe.landscapeScaleHeight) + 60);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                // Added after the keys, so the joystick draws above them.
                NetworkKeyboard.addView(joystickView2, layoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a short toast from any thread through showToast.
     */
    final void showUItoast(final String msg) {
        showToast(msg);
    }

    /**
     * Posts with runOnUiThread, so timer and network callbacks such as startKeyEventSchedule can
     * use it.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PlayGameActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the recharge panel and its toggle and stops the countdown. isInsufficientDialog stays
     * true, so no new countdown starts in this activity.
     */
    public void cancelTimer() {
        conDiamond.setVisibility(View.INVISIBLE);
        imgShowHide.setVisibility(View.INVISIBLE);
        // refresh is null until the first low-time heartbeat.
        if (refresh != null) {
            refresh.cancel();
        }
    }

    /**
     * EventBus subscriber on the main tag: closeGame ends the session, and paysuccess stops the
     * low-time countdown.
     */
    @Subscriber(tag = "main")
    public void Ev(String msg) {
        if ("closeGame".equals(msg)) {
            closeGame();
        } else if ("paysuccess".equals(msg)) {
            cancelTimer();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("PlayGameActivity", "起始位置：(" + event.getX() + "," + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("PlayGameActivity", "实时位置：(" + event.getX() + "," + event.getY());
                break;
            case MotionEvent.ACTION_UP:
                Log.d("PlayGameActivity", "结束位置：(" + event.getX() + "," + event.getY());
                // Only the lift's y position is kept.
                NetHander.B_Key_PageLowPosition = event.getY() + "";
                break;
        }
        // Returning false marks the touch as not handled here.
        return false;
    }

    /**
     * Sends one gamepad code through player1. All touches are ignored in edit mode
     * (Config.s_keyboard). A down sets the button or trigger and an up clears it, each followed by
     * a full gamepad send. The return value tells Android whether the view's own handling should
     * be skipped.
     */
    private class CustomOnTouchListener implements View.OnTouchListener {
        private short code;
        private boolean isConsume;

        /**
         * code is the button value passed to player1.setButton. isConsume is what onTouch returns.
         */
        public CustomOnTouchListener(short code, boolean isConsume) {
            this.code = code;
            this.isConsume = isConsume;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false in edit mode lets the view's own handling run.
            if (Config.s_keyboard) {
                return false;
            }
            // getAction without masking matches only first-finger downs and ups on this view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 1024 and 2048 are the left and right trigger codes
                if (code == 1024) {
                    // -1 in the trigger field marks it held, and 0 releases it on the up.
                    player1.bLeftTrigger = -1;
                } else if (code == 2048) {
                    player1.bRightTrigger = -1;
                } else {
                    Log.w("PlayGameActivity", "key down" + code);
                    player1.setButton(code, true);
                }
                // The whole gamepad state is sent, not just this button.
                WhaleCloud.getInstance().sendGamepadStatus(player1);
                // Vibration happens on press only.
                if (isShock) {
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Triggers are released by clearing their fields; other codes clear their button.
                if (code == 1024) {
                    player1.bLeftTrigger = 0;
                } else if (code == 2048) {
                    player1.bRightTrigger = 0;
                } else {
                    player1.setButton(code, false);
                }
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }
            // false keeps the view's pressed drawable working; the diagonal keys pass true.
            return isConsume;
        }
    }

    /**
     * Hides the system bars. API 12 to 18 hides only the navigation bar; from API 19 sticky
     * immersive mode also hides the status bar, and a swipe shows the bars briefly before they
     * hide again.
     */
    protected void hideBottomUIMenu() {
        // Below API 12 nothing is changed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide nav bar
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Running mean: n is the 1-based sample number. Example: avg 60, new 90, n 4 gives (180 +
     * 90)/4 = 67.5. With n 1 the result is the new value, so a value left over from an earlier
     * game is dropped.
     */
    public float getNewAverage(float avg, float newVal, long n) {
        return (avg * (n - 1) + newVal) / n;
    }
}
