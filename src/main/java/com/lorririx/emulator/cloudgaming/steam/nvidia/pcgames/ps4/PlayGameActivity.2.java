package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.KeyboardUtil;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Turns finger touches on the game view into remote mouse status sent through WhaleCloud. Mode 2
 * works like a touchpad; any other value of shubiao_mode makes the cursor follow the finger.
 */
public class PlayGameActivity extends Activity {
    /**
     * Values: 0 means no drag has been classified yet, 1 means the drag is a pan with no button
     * held, and 2 means the left button is held for the drag. The ACTION_UP handler resets it to 0
     * after its delayed release.
     */
    public static int longPress = 0;//1、按下后500ms之内移动就是移动视角 2、按下超过500ms再移动才是按住鼠标左键
    //touch模式相关
    private double multiple = 1;
    /**
     * Clamp bounds for the cursor in mode 2 only. The other mode clamps just the lower edge, at 0.
     */
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;

    // 触屏事件
    public int shubiao_mode = 2;
    MouseEvent mouseEvent = new MouseEvent();
    private boolean showKeyboard = false;
    private float downX = 0, downY = 0, downX2 = 0, downY2 = 0; // 记录触屏在移动的时候按下的位置
    private float lastMoveX = 0, lastMoveY = 0, lastMoveX2 = 0, lastMoveY2 = 0;
    private float lastMouseX, lastMouseY, mouseEventX, mouseEventY, moveX, moveY;

    Timer sameTimer = null;
    TimerTask sameTimerTask = null;
    /**
     * Set true on ACTION_DOWN and cleared when the first grouping timer fires. ACTION_POINTER_DOWN
     * only arms a new timer while it is still true, so extra fingers count only if they land
     * inside that window.
     */
    public boolean doubleSameTime = true; //标记 双指是否同时按下
    private long lastClickTime = 0;
    /**
     * Finger count. ACTION_DOWN sets it to 1, each pointer down or up adds or removes one, and
     * ACTION_UP sets it to 0. The timers read it when they fire to choose right click or keyboard
     * toggle.
     */
    private int point_num = 0;

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any exception returns false, so the event is reported as not consumed.
            try {
                Log.w("onTouch", "2" + v);
                Config.keyEvent_time = 0;
                // Only finger input is translated. Stylus and mouse events fall through and are
                // still reported as consumed.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    if (shubiao_mode == 2) {
                        float tempx = 0;
                        float tempy = 0;
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_POINTER_UP:// 非最后一根手指抬起时触发
                                point_num -= 1;
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN://同时按下触发
                                point_num += 1;
                                //双击 右键
                                if (sameTimer != null) {
                                    sameTimer.cancel();
                                    sameTimer = null;
                                }
                                if (sameTimerTask != null) {
                                    sameTimerTask.cancel();
                                    sameTimerTask = null;
                                }
                                if (doubleSameTime && sameTimer == null) {
                                    // 开启定时器判断是否同时按下
                                    sameTimer = new Timer();
                                    // Runs on the Timer thread, not the UI thread. That is why
                                    // keyboard changes go through runOnUiThread.
                                    sameTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // The task cancels its own Timer on the first run, so
                                            // the 100 ms period never repeats. In effect it is a
                                            // single shot about 20 ms after the last finger lands.
                                            if (sameTimer != null) {
                                                sameTimer.cancel();
                                                sameTimer = null;
                                            }
                                            if (sameTimerTask != null) {
                                                sameTimerTask.cancel();
                                                sameTimerTask = null;
                                            }
                                            doubleSameTime = false;
                                            if (point_num == 2) {
                                                mouseEvent.set_leftButton(false);
                                                // The right button stays pressed until the
                                                // all-buttons-off status posted from ACTION_UP.
                                                mouseEvent.set_RightButton(true);
                                                mouseEvent.set_ScrollButton(false);
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                System.out.println("LQQQQQ event.getAction() = 2同时按下");
                                            } else if (point_num == 3) {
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
                                break;
                            case MotionEvent.ACTION_UP:
                                // All fingers are up, so the count resets no matter how the
                                // pointer-up events balanced out.
                                point_num = 0;

                                // While the keyboard is open, lifting the finger only closes it.
                                // Returning here skips the click, the release and saving the
                                // cursor position.
                                if (showKeyboard) {
                                    showKeyboard = false;
                                    runOnUiThread(() -> {
                                        PlayGameActivity playGameActivity = PlayGameActivity.this;
                                        new KeyboardUtil(playGameActivity, playGameActivity).hideKeyboard();
                                    });
                                    return true;
                                }

                                if (sameTimer != null) {
                                    sameTimer.cancel();
                                    sameTimer = null;
                                }
                                if (sameTimerTask != null) {
                                    sameTimerTask.cancel();
                                    sameTimerTask = null;
                                }

                                // This is a tap if there was no ACTION_MOVE since the down, or if
                                // the finger ended within 10 px of where it went down.
                                float x = event.getX(0);
                                float y = event.getY(0);
                                if ((moveX == 0 && moveY == 0) || (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10)) {
                                    // Only an unclassified touch clicks. A pan (1) or a drag that
                                    // already pressed the button (2) does not press it again.
                                    if (longPress == 0) {
                                        mouseEvent.set_leftButton(true);
                                        mouseEvent.set_RightButton(false);
                                        mouseEvent.set_ScrollButton(false);
                                        System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    }
                                }
                                // The release is posted 10 ms later so the press sent just above
                                // arrives as a separate status. A pan (longPress 1) never pressed
                                // the button, so no release is sent for it. Handler() binds to the
                                // looper of the thread running onTouch.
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
                                // The next stroke starts from where this one left the cursor. This
                                // is what gives touchpad behaviour rather than jumping to the
                                // finger.
                                lastMouseX = mouseEventX;
                                lastMouseY = mouseEventY;
                                lastMoveX = 0;
                                lastMoveY = 0;
                                // Clears the relative motion so the button-release status carries
                                // no movement.
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                                break;
                            case MotionEvent.ACTION_DOWN:
                                point_num = 1;
                                // While the keyboard is shown, a new touch records nothing. The
                                // following ACTION_UP then only hides the keyboard.
                                if (!showKeyboard) { //没呼出 键盘
                                    downX = event.getX(0) * (float) multiple;
                                    downY = event.getY(0) * (float) multiple;
                                    moveX = 0;
                                    moveY = 0;
                                    longPress = 0;
                                    // Start time for the 500 ms test in ACTION_MOVE that tells a
                                    // pan from a drag.
                                    lastClickTime = System.currentTimeMillis();

                                    doubleSameTime = true;
                                    if (sameTimer == null) {
                                        // 开启定时器判断是否同时按下
                                        sameTimer = new Timer();
                                        if (sameTimerTask != null) {
                                            sameTimerTask.cancel();
                                            sameTimerTask = null;
                                        }
                                        // Sends the unchanged mouse status once, about 20 ms after
                                        // the first finger lands. It also clears doubleSameTime,
                                        // which closes the window for multi-finger gestures.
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
                            case MotionEvent.ACTION_MOVE: // 按下移动上下左右
                                if (!showKeyboard) {
                                    moveX = event.getX(0) * (float) multiple;
                                    moveY = event.getY(0) * (float) multiple;
                                    float dx = moveX - downX;
                                    float dy = moveY - downY;
                                    // Classification waits until the finger has moved more than 10
                                    // px, so small jitter on a tap does not start a pan or a drag.
                                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                                        long nowTime = System.currentTimeMillis();
                                        long t = nowTime - lastClickTime;
                                        // Moving within 500 ms of the down is a pan. Moving later
                                        // holds the left button for a drag. The state is decided
                                        // only once per touch, while it is still 0.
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
                                    // dx is measured from the down point, not from the last move,
                                    // so the cursor sits at the saved position plus the whole
                                    // stroke. For example, lastMouseX 1800 with dx 200 gives 2000,
                                    // which is clamped to 1920.
                                    tempx = dx + lastMouseX;
                                    tempy = dy + lastMouseY;
                                    mouseEventX = tempx <= 0 ? 0 : (tempx >= SCREEN_WIDTH ? SCREEN_WIDTH : tempx);
                                    mouseEventY = tempy <= 0 ? 0 : (tempy >= SCREEN_HEIGHT ? SCREEN_HEIGHT : tempy);

                                    // lastMoveX is 0 on the first move after ACTION_UP, so x_rel
                                    // stays 0 instead of jumping by the whole finger coordinate. A
                                    // finger exactly at x 0 also gives x_rel 0.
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
                                    updateCursorPosition(mouseEventX, mouseEventY);
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                }
                                break;
                        }
                    } else {
                        // 模式分开
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            point_num = 0;
                            if (sameTimer != null) {
                                sameTimer.cancel();
                                sameTimer = null;
                            }
                            if (sameTimerTask != null) {
                                sameTimerTask.cancel();
                                sameTimerTask = null;
                            }
                            // downX2 is overwritten on every DOWN and MOVE. This test therefore
                            // compares against the last reported point, not the point where the
                            // stroke began.
                            float x = event.getX(0);
                            float y = event.getY(0);
                            if (Math.abs(x - downX2) < 10 && Math.abs(y - downY2) < 10) {
                                if (longPress == 0) {
                                    mouseEvent.set_leftButton(true);
                                    mouseEvent.set_RightButton(false);
                                    mouseEvent.set_ScrollButton(false);
                                    System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                }
                            }
                            // In this mode the release is always sent, whatever longPress holds.
                            new Handler().postDelayed(() -> {
                                mouseEvent.set_leftButton(false);
                                mouseEvent.set_RightButton(false);
                                mouseEvent.set_ScrollButton(false);
                                System.out.println("LQQQQQ event.getAction() = 手指移动位置离开鼠标左键");
                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                            }, 10);
                            lastMouseX = mouseEventX;
                            lastMouseY = mouseEventY;
                            lastMoveX = 0;
                            lastMoveY = 0;
                            mouseEvent.x_rel = 0;
                            mouseEvent.y_rel = 0;
                        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            // Unlike mode 2, a touch that closes the keyboard still goes on to
                            // move the cursor.
                            if (showKeyboard) {
                                showKeyboard = false;
                                runOnUiThread(() -> {
                                    PlayGameActivity playGameActivity = PlayGameActivity.this;
                                    new KeyboardUtil(playGameActivity, playGameActivity).hideKeyboard();
                                });
                            }
                            point_num = 1;
                            float curX = event.getX(0);
                            float curY = event.getY(0);
                            // Only negative values are clamped. The coordinates are not limited to
                            // SCREEN_WIDTH or SCREEN_HEIGHT here.
                            curX = (curX) - 0;
                            if (curX < 0) {
                                curX = 0;
                            }
                            curY = (curY) - 0;
                            if (curY < 0) {
                                curY = 0;
                            }
                            mouseEvent.x = curX;
                            mouseEvent.y = curY;

                            // The relative motion is the jump from the previous touch point to
                            // this one. For example, a last point of (100,100) and a new down at
                            // (400,250) gives x_rel 300 and y_rel 150.
                            lastMoveX2 = curX - downX2;
                            lastMoveY2 = curY - downY2;
                            if (lastMoveX2 == 0 && lastMoveY2 == 0) {
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            } else {
                                mouseEvent.x_rel = lastMoveX2;
                                mouseEvent.y_rel = lastMoveY2;
                            }
                            // These must be saved after the deltas are taken, because the next
                            // DOWN, MOVE or UP is measured from them.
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
                                // Delivers the cursor jump set above once, about 20 ms later, and
                                // closes the multi-finger window.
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
                            float curX = event.getX(0);
                            float curY = event.getY(0);
                            curX = (curX) - 0;
                            if (curX < 0) {
                                curX = 0;
                            }
                            curY = (curY) - 0;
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

                        // This is a separate if, not part of the else-if chain above, because
                        // pointer down and up are distinct masked actions.
                        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) { //touch 过程中 按下第二根手指
                            point_num += 1;
                            if (sameTimer != null) {
                                sameTimer.cancel();
                                sameTimer = null;
                            }
                            if (sameTimerTask != null) {
                                sameTimerTask.cancel();
                                sameTimerTask = null;
                            }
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
                                        // Two fingers inside the window press the right button.
                                        // Three fingers toggle the soft keyboard instead. Any
                                        // other count does nothing.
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
    
}
