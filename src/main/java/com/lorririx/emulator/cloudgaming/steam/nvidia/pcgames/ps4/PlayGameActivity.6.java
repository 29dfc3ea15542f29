package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;
import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.JoystickView3;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MyButton;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;
import java.util.HashMap;
import java.util.Map;

public class PlayGameActivity extends Activity {
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;
    TextView set_button;
    TextView custom_button_yg;
    public boolean btn_right_close = false;
    /**
     * Keys are button field names. Values are "x@y" strings read back through toString() and split
     * on "@".
     */
    Map CustomButtonMap = new HashMap();

    /**
     * Only the settings tabs and set_button are looked up here. custom_button_close,
     * custom_button_default, custom_button_yg, the stick views, handle5, handle6, seting, wifi and
     * menu_set must be assigned before this runs, or the listener setup or the clicks fail on
     * null.
     */
    private void initSetView() {
        seting_g1 = findViewById(R.id.seting_g1);
        seting_g2 = findViewById(R.id.seting_g2);
        seting_g3 = findViewById(R.id.seting_g3);

        set_control = findViewById(R.id.set_control);
        set_frame = findViewById(R.id.set_frame);
        set_rocker = findViewById(R.id.set_rocker);
        set_button = findViewById(R.id.set_button);
                custom_button = findViewById(R.id.custom_button);

        set_control.setOnClickListener(view -> {
            selectSet(0);
        });
        set_rocker.setOnClickListener(view -> {
            selectSet(1);
            // The highlighted handle follows btn_right_close: handle5 when yaogan_right is shown,
            // handle6 when yaogan_right2 is shown.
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
                set_button.setOnClickListener(view -> {
            // Entering edit mode hides seting, wifi and menu_set; closing only brings menu_set
            // back.
            seting.setVisibility(View.GONE);
            wifi.setVisibility(View.GONE);
            menu_set.setVisibility(View.GONE);
            custom_button.setVisibility(View.VISIBLE);
            // The flag is set before CustomButton is called, which receives the new value.
            Config.s_keyboard=true;
            CustomButton(Config.s_keyboard);
            });
        custom_button_close.setOnClickListener(view -> {
            custom_button.setVisibility(View.GONE);
            menu_set.setVisibility(View.VISIBLE);
            Config.s_keyboard=false;
            CustomButton(Config.s_keyboard);
        });
        custom_button_default.setOnClickListener(view -> {
            // The map must be refilled before the positions are applied, since initButtonPosition
            // reads only the map.
            initDefault();
            initButtonPosition();
        });
        custom_button_yg.setOnClickListener(view -> {
            // The toggle is keyed on the label text, which must match "R: Show" exactly; any other
            // text takes the else branch. btn_right_close is true while yaogan_right2 replaces
            // yaogan_right.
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
     * 0 shows seting_g2 and highlights set_control, 1 shows seting_g3 and highlights set_rocker,
     * and any other value shows seting_g1 and highlights set_frame. Each view is null-checked, so
     * a missing view is skipped without affecting the rest. A background of 0 clears the
     * highlight.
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
     * Sends the video view's size to WhaleCloud as the game rectangle. Layout params hold negative
     * constants for MATCH_PARENT and WRAP_CONTENT, so only a width and height that are both
     * positive are used; otherwise the 1920x1080 fallback applies. isLegcyView() decides which of
     * the two video views is read, and that view must already have layout params.
     */
    private void setGameRect(){
        if(WhaleCloud.getInstance().isLegcyView()){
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
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton yaogan_left;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton fangxiang;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton yaogan_right;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_a;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_b;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_x;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_y;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_rs;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_rt;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_rb;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_ls;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_lt;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_lb;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_back;
    com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton Move_start;
    private TextView custom_button_close;
    private TextView custom_button_default;
    private JoystickView3 yaogan_right2;
    private TextView set_control;
    private TextView set_frame;
    private TextView set_rocker;
    private Group seting_g1;
    private Group seting_g2;
    private Group seting_g3;
    private ConstraintLayout seting;
    private ConstraintLayout custom_button;
    private TextView handle5;
    private TextView handle6;
    private MyButton menu_set;
    private TextView wifi;
    // Default button positions, stored as "x@y" scaled to the landscape screen.
    public void initDefault(){
        try{
            CustomButtonMap.put("yaogan_left",Globe.landscapeScaleWidht*106.0F+"@"+Globe.landscapeScaleHeight*653.5);
            CustomButtonMap.put("fangxiang",Globe.landscapeScaleWidht*565.0F+"@"+Globe.landscapeScaleHeight*730.0);
            // Here the double is on the x side, which is the opposite of yaogan_left.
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

            // Move_back and Move_start share y = 149 and sit at x = 580 and x = 1180 before
            // scaling.
            CustomButtonMap.put("Move_back",Globe.landscapeScaleWidht*580.0F+"@"+Globe.landscapeScaleHeight*149.0F);
            CustomButtonMap.put("Move_start",Globe.landscapeScaleWidht*1180.0F+"@"+Globe.landscapeScaleHeight*149.0F);
        }catch(Exception e){
             e.printStackTrace();
        }

    }
    /**
     * Moves each button to the "x@y" stored under its field name. A key that is missing or empty
     * leaves that button where it is. Only NumberFormatException is caught. Any throw, including
     * one from a value without "@", skips every button after it. Because of this, the call order
     * matters.
     */
    public void initButtonPosition() {
        try{
            // The key strings must match the names used in initDefault. A key with a different
            // spelling is silently ignored.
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
    JySurfaceView mVideoView;
    SurfaceView mVideoViewLegacy;
}
