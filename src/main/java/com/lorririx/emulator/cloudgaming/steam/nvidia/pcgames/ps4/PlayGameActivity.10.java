package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;
import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.GsonJsonUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.AppUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.JoystickView2;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.KeyButton;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.KeyboardUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MyButton;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.entity.VirtualKeyListBean;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.glide.GlideImageLoader;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that builds the on-screen game keyboard from a JSON layout and forwards touches on it
 * to WhaleCloud as key and mouse events.
 */
public class PlayGameActivity extends Activity {
    MyButton mImageCursor;
    /**
     * Container for every generated key button and for the composed joystick.
     */
    FrameLayout NetworkKeyboard;//虚拟键盘
    //鼠标输入
    MouseEvent mouseEvent = new MouseEvent();


    /**
     * Cursor position where the previous drag ended; the next drag adds its finger offset to this
     * point.
     */
    private float lastMouseX;
    private float lastMouseY;
    private float mouseEventX;
    private float mouseEventY;
    /**
     * Set to true when a key with code 3333 is pressed; nothing in this class clears it.
     */
    private boolean showKeyboard;
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private float lastMoveX;
    private float lastMoveY;

    /**
     * Parses the layout JSON and adds one KeyButton per entry, plus one joystick built from all
     * entries that carry a game identification. One catch covers the whole build, so an exception
     * partway through leaves the buttons added so far on screen and skips the rest.
     */
    final void VirtualKey(String virtualKey){

        try {
            VirtualKeyListBean virtualKeyListBean = (VirtualKeyListBean) GsonJsonUtil.stringToObject(virtualKey, VirtualKeyListBean.class);
            // A null result, a null list or an empty list returns before any view is added.
            if (virtualKeyListBean==null || virtualKeyListBean.getList() == null || virtualKeyListBean.getList().size() <= 0) {
                return;
            }

            // Entries with a non-empty game identification are collected here and drawn later as a
            // single joystick.
            List<VirtualKeyListBean.ListBean> VKList = new ArrayList<>();//装摇杆方向键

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
                // A scale of 0 is read as 1. For example, scale 1.5 gives a key of 90dp in pixels
                // and a text size of 18.
                float scale = listBean.getScale() == 0 ? 1 : listBean.getScale();

                //获取图片大小
                int keySize = (int) (keyHeight * scale);

                //如果是游戏摇杆，就单独画出来，不在这里画
                if(!TextUtils.isEmpty(gameIdentification)){//检测游戏标识
                    // Joystick entries get no KeyButton of their own.
                    VKList.add(listBean);
                    continue;

                }

                KeyButton keyBtn;
                // The selected image URL is passed before the normal URL, and any that is missing
                // becomes "". An entry with no image object also gets width and height 0.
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
                // The position comes from the layout's coordinates times the global landscape
                // factors. The view's size comes from keySize, not from the entry's w and h.
                keyBtn.setX((int) (x * Globe.landscapeScaleWidht ));
                keyBtn.setY((int) (y * Globe.landscapeScaleHeight ));
                keyBtn.setTextSize((int) (12 * scale));
                keyBtn.setText(keyName);
                keyBtn.setTextColor(Color.parseColor("#FFFFFF"));
                keyBtn.setGravity(Gravity.CENTER);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(keySize, keySize);
                NetworkKeyboard.addView(keyBtn, layoutParams);//把虚拟键盘按键放入到布局容器中

                //设置按键图片
                if (!keyBtn.getKeyImage().isEmpty() && !"null".equals(keyBtn.getKeyImage())) {
                    // The remote image is used only when the key image is non-empty and is not the
                    // literal text "null". Otherwise a built-in background is chosen below.
                    GlideImageLoader.display1(PlayGameActivity.this, keyBtn.getKeyImage(), new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            keyBtn.setBackground(resource);
                        }
                    }, keySize, keySize);
                    GlideImageLoader.display1(PlayGameActivity.this, keyBtn.getSelectedImage(), new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                        }
                    }, keySize, keySize);
                } else {
                    // Lock keys get their own background and 20px of bottom padding.
                    if (sIsPressLock) {
                        keyBtn.setBackgroundResource(R.mipmap.btn_suoding);
                        keyBtn.setPadding(0,0,0,20);
                    } else {
                        keyBtn.setBackgroundResource(R.mipmap.play_ls);
                    }
                }

                keyBtn.setOnClickCallBackListener(new KeyButton.OnClickCallBackListener() {
                    @Override
                    public void onActionDown(MotionEvent event) {
                        try {
                            // For drag keys, remember where the finger went down, scaled by
                            // multiple. The move step measures its offsets from this point.
                            if (sIsKeyDrag) {
                                downX = event.getX(0) * (float) multiple;
                                downY = event.getY(0) * (float) multiple;
                                moveX = 0;
                                moveY = 0;
                            }
                            // Switch to the pressed look: the selected image, or the "_w"/"2"
                            // built-in variant.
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
                            // A key index without "+" is a single code. If it contains "0xA", its
                            // first three characters are dropped and the rest is read as a decimal
                            // number plus 160. For example, "0xA2" becomes 162. Any other index is
                            // parsed as a plain integer, and a non-number throws into the catch
                            // below.
                            if (keyIndex.indexOf("+") == -1) {
                                int keyCode;
                                if (keyIndex.indexOf("0xA") != -1) {
                                    keyCode = Integer.valueOf(keyIndex.substring(3)) + 160;
                                    System.out.println("keyIndex = " + keyCode);
                                } else {
                                    keyCode = Integer.valueOf(keyIndex);
                                }
                                // Codes -1 and -2 scroll by +1 and -1, and codes 1 and 2 press the
                                // left and right buttons. All four are sent as a mouse event at
                                // the current cursor view position.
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
                                    // Code 3333 opens the local soft keyboard and sends nothing to
                                    // the remote side.
                                    showKeyboard = true;
                                    runOnUiThread(() -> new KeyboardUtil(PlayGameActivity.this, PlayGameActivity.this).showKeyboard());
                                } else {
                                    // Every other code goes out as a key down with the current
                                    // uptime as both down and event time.
                                    long uptime = SystemClock.uptimeMillis();
                                    KeyEvent nativeEvent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_DOWN, keyCode, 0);
                                    WhaleCloud.getInstance().sendKeyBoardStatus(nativeEvent);
                                }
                            } else {
                                // A combo index holds two or three codes joined by "+". For
                                // example, "0xA0+65" gives 160 and 65, with the third code 0. All
                                // parts are parsed before anything is sent, so a part that fails
                                // to parse sends nothing.
                                String firstKeyIndex = keyIndex.substring(0, keyIndex.indexOf("+"));
                                int keyCode = firstKeyIndex.indexOf("0xA") != -1 ? Integer.valueOf(firstKeyIndex.substring(3)) + 160 : Integer.valueOf(firstKeyIndex);
                                int nextKeyCode;
                                int thrKeyCode;
                                String nextKeyIndex = keyIndex.substring(keyIndex.indexOf("+") + 1);
                                String secondKeyIndex = nextKeyIndex.indexOf("+") == -1 ? nextKeyIndex : nextKeyIndex.substring(0, nextKeyIndex.indexOf("+"));
                                nextKeyCode = secondKeyIndex.indexOf("0xA") != -1 ? Integer.valueOf(secondKeyIndex.substring(3)) + 160 : Integer.valueOf(secondKeyIndex);
                                // The third code is 0 when there is no second "+". Because 0 means
                                // "no third key", a literal 0 in that place is never sent.
                                thrKeyCode = nextKeyIndex.indexOf("+") != -1 ? nextKeyIndex.substring(nextKeyIndex.indexOf("+") + 1).indexOf("0xA") != -1 ? Integer.valueOf(nextKeyIndex.substring(nextKeyIndex.indexOf("+") + 1).substring(3)) + 160 : Integer.valueOf(nextKeyIndex.substring(nextKeyIndex.indexOf("+") + 1)) : 0;

                                {
                                    // Combo parts are pressed in written order. Code 3333 gets no
                                    // special case here and is sent as a key code.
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
                            // For lock keys each press toggles the index in VirtualkeyList: the
                            // first press adds it and the next press removes it.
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

                    // Release handler. Drag keys store the last cursor position as the base for
                    // the next drag and zero the relative motion.
                    @Override
                    public void onActionUp() {
                        try {
                            if (sIsKeyDrag) {
                                lastMouseX = mouseEventX;
                                lastMouseY = mouseEventY;
                                lastMoveX = 0;
                                lastMoveY = 0;
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            }
                            // While a lock key's index is in the list, release does nothing, so
                            // the remote key stays down and the pressed image stays. The press
                            // that removes it from the list sends one more down, and the release
                            // after it sends the up.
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
                                if (keyIndex.indexOf("+") == -1) {
                                    int keyCode;
                                    if (keyIndex.indexOf("0xA") != -1) {
                                        keyCode = Integer.valueOf(keyIndex.substring(3)) + 160;
                                        System.out.println("keyIndex = " + keyCode);
                                    } else {
                                        keyCode = Integer.valueOf(keyIndex);
                                    }
                                    // On release, codes 1 and 2 clear their button and -1/-2 set
                                    // scroll back to 0. All of these are sent as one mouse event.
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
                                    // The combo is parsed the same way as on press. Its parts are
                                    // released in the same order they were pressed, not reversed.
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
                        // Only drag keys move the cursor, and only for finger ACTION_MOVE events;
                        // everything else returns early.
                        if (sIsKeyDrag) {
                            Config.keyEvent_time = 0;
                            if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                                return;
                            }
                            moveX = event.getX(0) * (float) multiple;
                            moveY = event.getY(0) * (float) multiple;
                            float deltaX = moveX - downX;
                            float deltaY = moveY - downY;
                            // Absolute position is the finger offset since the down plus where the
                            // last drag ended. For example, with lastMouseX 100, downX 500 and
                            // moveX 530, the new x is 130.
                            float newEventX = deltaX + lastMouseX;
                            float newEventY = deltaY + lastMouseY;
                            // Clamped to [0, SCREEN_WIDTH] and [0, SCREEN_HEIGHT], so the cursor
                            // cannot leave that area.
                            mouseEventX = newEventX <= 0 ? 0 : newEventX >= SCREEN_WIDTH ? SCREEN_WIDTH : newEventX;
                            mouseEventY = newEventY <= 0 ? 0 : newEventY >= SCREEN_HEIGHT ? SCREEN_HEIGHT : newEventY;
                            // Relative motion is taken from the previous move event. A lastMoveX
                            // of 0 marks the first move after a release, which sends 0; a finger
                            // exactly at x 0 is read the same way.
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
                            // The local cursor view is moved before the event is sent.
                            updateCursorPosition(mouseEventX, mouseEventY);
                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        }
                    }
                });

            }
            //把方向键合成一个虚拟摇杆

            if (VKList.size() > 0) {

                // Direction codes stay 0 for any direction that is missing from the layout.
                int keyIndexUP = 0;
                int keyIndexDOWN = 0;
                int keyIndexLEFT = 0;
                int keyIndexRIGHT = 0;
                int dpadX = 0;
                int dpadY = 0;
                // Held state per direction, 1 for down and 0 for up. This makes a threshold
                // crossing send one down and one up, not one per position callback.
                Map<String,Integer> hashMap = new HashMap<>();
                hashMap.put("DirectionUp",0);
                hashMap.put("DirectionLeft",0);
                hashMap.put("DirectionRight",0);
                hashMap.put("DirectionDown",0);

                // The joystick position defaults to the first entry. The Up entry's y and the Left
                // entry's x replace it when present.
                dpadX = VKList.get(0).getX();
                dpadY = VKList.get(0).getY();

                for (int i = 0; i < VKList.size(); i++) {
                    //判断名字是否相同
                    if (VKList.get(i).getGameIdentification().equals("DirectionUp")) {

                        // Direction indices are parsed as plain integers, with no "0xA" handling.
                        // A non-number throws into the method's catch, and then no joystick is
                        // added.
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
                // The joystick is 135dp square.
                final JoystickView2 joystickView2 = new JoystickView2(this);
                final int finalKeyIndexUP = keyIndexUP;
                final int finalKeyIndexDOWN = keyIndexDOWN;
                final int finalKeyIndexLEFT = keyIndexLEFT;
                final int finalKeyIndexRIGHT = keyIndexRIGHT;
                joystickView2.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
                    @Override
                    public void onPosition(float x, float y) {
                        Log.w("PlayGameActivity", "stick x=" + x+"  y="+y);
                        // Up is pressed at y <= -0.5 and released for -0.5 <= y < 0. At exactly
                        // -0.5 both branches match, so a down is followed by an up in the same
                        // call.
                        if (y <= -0.5 && y < 0) {

                            if (hashMap.get("DirectionUp") != 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, finalKeyIndexUP, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionUp",1);
                            }
                            //释放
                        }
                        if (y >= -0.5 && y < 0) {
                            if (hashMap.get("DirectionUp") == 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, finalKeyIndexUP, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionUp",0);
                            }
                        }
                        // Down is pressed at y >= 0.5 and released for 0 < y < 0.5. At exactly 0.5
                        // only the press branch matches.
                        if (y >= 0.5 && y > 0) {
                            if (hashMap.get("DirectionDown") != 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, finalKeyIndexDOWN, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionDown",1);
                            }
                            //释放
                        }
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
                        if (x >= -0.5 && x < 0) {
                            if (hashMap.get("DirectionLeft") == 1) {
                                long eventTime = SystemClock.uptimeMillis();
                                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, finalKeyIndexLEFT, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(event);
                                hashMap.put("DirectionLeft",0);
                            }
                        }

                        // Right uses the same thresholds as down, on the x axis.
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

                            // A centred axis releases both directions on it that are still held.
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
                        // Haptic feedback only when isShock is set. The flag makes it ignore the
                        // system-wide haptic setting.
                        if (isShock) {
                            joystickView2.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                        }

                    }
                });
                // The y position gets 60 extra pixels added after scaling; that offset is not
                // scaled.
                joystickView2.setX((int) (dpadX * Globe.landscapeScaleWidht));
                joystickView2.setY((int) (dpadY * Globe.landscapeScaleHeight) + 60);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                NetworkKeyboard.addView(joystickView2, layoutParams);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Factor applied to raw touch coordinates before any cursor math. It is 1 here, so touch
     * pixels map one to one.
     */
    private double multiple = 1D;
    /**
     * Bounds that the drag cursor is clamped to.
     */
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;
    /**
     * Indices of lock keys that are currently latched down.
     */
    List<String> VirtualkeyList = new ArrayList<String>();

    /**
     * Enables joystick haptic feedback; false unless set elsewhere.
     */
    private boolean isShock;
}
