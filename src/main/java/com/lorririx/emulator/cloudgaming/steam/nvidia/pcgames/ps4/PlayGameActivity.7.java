package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.GsonJsonUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.AppConfigFileImpl;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.JoystickView2;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.JoystickView3;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.tController;
import java.util.HashMap;
import java.util.Map;

public class PlayGameActivity extends Activity  {
    private boolean isShock = false;

    /**
     * One controller state is shared by every stick listener here. Each update mutates it and then
     * sends it whole.
     */
    tController player1 = new tController((byte) 0);

    /**
     * Keys are control names and values are "dx@dy" offsets. When a saved map exists, it replaces
     * this one wholesale.
     */
    Map CustomButtonMap = new HashMap();
    private ConstraintLayout HandleCL;
    View handleView;



    ///////////////////////////////////触屏手柄////////////
    // 按钮A
    TextView button_a;

    // 按钮B
    TextView button_b;

    // 按钮x
    TextView button_x;

    // 按钮y
    TextView button_y;

    TextView start;
    TextView back;

    //方向键
    ImageView dpad_up;
    ImageView dpad_left;
    ImageView dpad_right;
    ImageView dpad_down;
    ImageView dpad_up_left;      // in-between values in 8 directions around the circle
    ImageView dpad_up_right;
    ImageView dpad_down_left;
    ImageView dpad_down_right;
    // 组合方向键

    TextView rs;
    TextView rt;
    TextView rb;
    TextView lt;
    TextView lb;
    TextView ls;

    //新版本右摇杆
    private JoystickView3 yaogan_right2;
    //隐藏显示按键
    private Button select;
    private ImageView menu_yincanganjian;

    MoveButton fangxiang;
    MoveButton yaogan_left;
    MoveButton yaogan_right;
    MoveButton Move_a;
    MoveButton Move_b;
    MoveButton Move_x;
    MoveButton Move_y;
    MoveButton Move_rs;
    MoveButton Move_rt;
    MoveButton Move_rb;
    MoveButton Move_lt;
    MoveButton Move_lb;
    MoveButton Move_ls;
    MoveButton Move_start;
    MoveButton Move_back;

    /**
     * Builds the on-screen pad, loads saved control offsets or defaults, wires drag tracking, then
     * wires button masks and sticks. handleView is inflated with a null parent, so it stays
     * detached and its root layout params are ignored until a caller adds it.
     */
    public void initHandle() {
        handleView = LayoutInflater.from(PlayGameActivity.this).inflate(R.layout.layout_handle, null);
        HandleCL = (ConstraintLayout) handleView.findViewById(R.id.HandleCL);
        String stringParams = AppConfigFileImpl.getStringParams(getApplicationContext(), "CustomButton");
        // TextUtils.isEmpty treats both a null and an empty saved value as absent, and either one
        // falls back to initDefault().
        if (!TextUtils.isEmpty(stringParams)) {
            Log.d("PlayGameActivity", "CustomButton   "+stringParams);
            CustomButtonMap = GsonJsonUtil.stringToMap(stringParams);
        }else {
            initDefault();
        }

        yaogan_left = handleView.findViewById(R.id.yaogan_left);
        yaogan_left.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {

            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float dx, float dy) {
                Log.d("PlayGameActivity", "yaogan_left   "+dx+"@"+dy);
                // Stored as "dx@dy", so dx=12.5 and dy=-3.0 give "12.5@-3.0". Each move overwrites
                // the entry, so the map keeps only the latest offset per control. The key matches
                // the field name.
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

        // This is called only after the map has been loaded or defaulted and every MoveButton
        // field has been assigned.
        initButtonPosition();

        button_a = (TextView) handleView. findViewById(R.id.button_a);
        // Each control owns one bit of a 16-bit mask: dpad 1, 2, 4, 8; start 16; back 32; ls 64;
        // rs 128; lb 256; rb 512; lt 1024; rt 2048; a 4096; b 8192; x 16384; y 0x8000. Reusing a
        // value makes two controls indistinguishable.
        button_a.setOnTouchListener(new CustomOnTouchListener((short) 4096, false));
        button_b = (TextView) handleView. findViewById(R.id.button_b);
        button_b.setOnTouchListener(new CustomOnTouchListener((short) 8192, false));
        button_x = (TextView) handleView. findViewById(R.id.button_x);
        button_x.setOnTouchListener(new CustomOnTouchListener((short) 16384, false));
        button_y = (TextView) handleView. findViewById(R.id.button_y);
        // As a signed short, -32768 is bit 15 (0x8000), the bit above x's 16384, so y still gets a
        // bit of its own.
        button_y.setOnTouchListener(new CustomOnTouchListener((short) -32768, false));
        dpad_up = (ImageView) handleView.  findViewById(R.id.dpad_up);
        dpad_up.setOnTouchListener(new CustomOnTouchListener((short) 1, false));
        dpad_down = (ImageView) handleView.  findViewById(R.id.dpad_down);
        dpad_down.setOnTouchListener(new CustomOnTouchListener((short) 2, false));
        dpad_left = (ImageView) handleView. findViewById(R.id.dpad_left);
        dpad_left.setOnTouchListener(new CustomOnTouchListener((short) 4, false));
        dpad_right = (ImageView) handleView. findViewById(R.id.dpad_right);
        dpad_right.setOnTouchListener(new CustomOnTouchListener((short) 8, false));



        dpad_up_left = handleView. findViewById(R.id.dpad_up_left);
        // The diagonal mask is the OR of its two directions: 5 = 1|4, up plus left. Calling
        // onTouchEvent on dpad_up and dpad_left runs only their default view handling, not their
        // OnTouchListeners. They therefore show as pressed but send no mask of their own, and this
        // listener sends both bits.
        dpad_up_left.setOnTouchListener(new CustomOnTouchListener((short) 5, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_up.onTouchEvent(event);
                dpad_left.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });
        dpad_up_right = handleView. findViewById(R.id.dpad_up_right);
        // 9 = 1|8, up plus right, forwarded to both views the same way as the up-left diagonal.
        dpad_up_right.setOnTouchListener(new CustomOnTouchListener((short) 9, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_up.onTouchEvent(event);
                dpad_right.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });
        dpad_down_left = handleView. findViewById(R.id.dpad_down_left);
        // 6 = 2|4, down plus left.
        dpad_down_left.setOnTouchListener(new CustomOnTouchListener((short) 6, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_down.onTouchEvent(event);
                dpad_left.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });
        dpad_down_right = handleView. findViewById(R.id.dpad_down_right);
        // 10 = 2|8, down plus right.
        dpad_down_right.setOnTouchListener(new CustomOnTouchListener((short) 10, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_down.onTouchEvent(event);
                dpad_right.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });


        //初始化左位置
        JoystickView2 left_rocker = (JoystickView2) handleView.findViewById(R.id.joystick_left);
        left_rocker.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float dx, float dy) {
                // Every stick update and every select tap resets Config.keyEvent_time to 0.
                Config.keyEvent_time = 0;
                Log.w("PlayGameActivity", "stick x=" + dx + "  y=" + dy);
                // true selects the left-stick axes, and both right sticks pass false. The whole
                // player1 state is sent after every position change.
                player1.setXY(dx, dy, true);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
                // Vibration fires only while isShock is true. FLAG_IGNORE_GLOBAL_SETTING makes it
                // fire regardless of the system haptic setting.
                if (isShock) {
                    left_rocker.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });

        //初始化右位置
        JoystickView2 right_rocker = (JoystickView2) handleView.findViewById(R.id.joystick_right);
        right_rocker.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float dx, float dy) {
                Config.keyEvent_time = 0;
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
        yaogan_right2 = (JoystickView3) handleView.findViewById(R.id.yaogan_right2);
        yaogan_right2.setOnJoystickListener(new JoystickView3.OnJoystickListener() {
            @Override
            public void onPosition(float dx, float dy) {
                Config.keyEvent_time = 0;
                // This writes the same right-stick axes as right_rocker on the shared player1, so
                // whichever stick reports last decides the value sent.
                player1.setXY(dx, dy, false);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            // This stick gives no haptic feedback.
            @Override
            public void onVibrator() {
            }
        });

        start = (TextView) handleView.findViewById(R.id.start);
        start.setOnTouchListener(new CustomOnTouchListener((short) 16, false));

        select = (Button) handleView.findViewById(R.id.select);
        // is_immersion is read before it is flipped. True means the pad is hidden, so a tap shows
        // it and sets false, and false hides it and sets true. Moving the flip above the branch
        // would invert the toggle.
        select.setOnClickListener(view -> {
            Config.keyEvent_time = 0;
            if(Config.is_immersion){

                // Each view update is skipped when that view is null, and the flag still flips.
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
            Config.is_immersion = !Config.is_immersion;
        });
        back = (TextView) handleView.findViewById(R.id.back);
        back.setOnTouchListener(new CustomOnTouchListener((short) 32, false));


        lt = (TextView) handleView. findViewById(R.id.lt);
        lt.setOnTouchListener(new CustomOnTouchListener((short) 1024, false));
        lb = (TextView) handleView. findViewById(R.id.lb);
        lb.setOnTouchListener(new CustomOnTouchListener((short) 256, false));
        rt = (TextView) handleView. findViewById(R.id.rt);
        rt.setOnTouchListener(new CustomOnTouchListener((short) 2048, false));
        rb = (TextView) handleView. findViewById(R.id.rb);
        rb.setOnTouchListener(new CustomOnTouchListener((short) 512, false));
        ls = (TextView) handleView. findViewById(R.id.ls);
        ls.setOnTouchListener(new CustomOnTouchListener((short) 64, false));
        rs = (TextView) handleView. findViewById(R.id.rs);
        rs.setOnTouchListener(new CustomOnTouchListener((short) 128, false));

        // A view tracks pressed state in onTouchEvent only when it is clickable. The dpad views
        // need this for the forwarding done by the diagonals. The diagonal views themselves are
        // not in this list.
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
