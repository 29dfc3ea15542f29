package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander.NetHander;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.AppConfigFileImpl;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.JoystickView3;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.KeyboardUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MyButton;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;

/**
 * Full-screen play view. It sizes the video surface, switches input overlays and quality settings,
 * and controls the in-game menu. Exactly one of mVideoView or mVideoViewLegacy is used, chosen by
 * WhaleCloud.isLegcyView().
 */
public class PlayGameActivity extends Activity {

    TextView handle1, handle2, handle3, handle4, set_button;

    MyButton mImageCursor;
    JySurfaceView mVideoView;
    SurfaceView mVideoViewLegacy;

    private TextView speed1, speed2, speed3, speed4, speed5, fadenum, custom_button_default, custom_button_close, zd,wifi;

    private TextView proportion1, proportion2;
    private ImageView loading, imgShowHide, menu_setting/* 设置*/, menu_exit/*退出*/, menu_yincanganjian/*自定义隐藏按键*/, menu_huamianshezhi/*画面设置*/,
            menu_keyboard, menu_return;
    private ProgressBar progressbar1;
    private ConstraintLayout loadingCL, seting, custom_button, menu, conDiamond;

    MoveButton yaogan_right;

    private JoystickView3 yaogan_right2;
    private MyButton Move_show_hide, menu_set;
    public boolean btn_right_close = false;
    public int shubiao_mode = 2, Ismode = 1;

    private ImageView close_set;
    boolean IsGameInput, IsKeyBoard;
    TextView custom_button_yg;

    FrameLayout NetworkKeyboard;

    FrameLayout MNKeyboard;

    FrameLayout NetworkCursor;
    private ConstraintLayout HandleCL;
    private SeekBar skDpi;
    private TextView tvDpi;
    private double multiple = 1.0;
    private ConstraintLayout content;
    private RelativeLayout qosLayout;
    private TextView qosTextView;
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;
    int ZOOM_WIDTH = 1920;
    int ZOOM_HEIGHT = 1080;
    int ZOOM_W = 1920;
    int ZOOM_H = 1080;
    JySurfaceView.ScaleType mScalingType =
            JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;
    private TextView tvCountDown;
    private Button btRecharge;
    private TextView handle5;
    private TextView handle6;
    private GameFrameLayOut gameLayout;
    private Button select;
    private boolean showKeyboard = false;
    private Boolean isShow = false;
    private boolean isShock = false;

    /**
     * Binds all views and wires their listeners. It then measures the screen and posts the first
     * sizing of the video view and cursor overlay. It uses findViewById, so it must run after the
     * content view is set.
     */
    private void initUI() {
        qosLayout = findViewById(R.id.qosLayout);
        // The QoS overlay is shown only in debug builds; otherwise it keeps its layout visibility.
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
            // isShow being true means the recharge panel is hidden. It starts false, with the
            // panel visible and the btn_shang icon.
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


        // Width is always the longer side, whatever the orientation when this runs. A 1080x2400
        // portrait reading gives SCREEN_WIDTH 2400 and SCREEN_HEIGHT 1080.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {
            this.SCREEN_WIDTH = dm.widthPixels;
            this.SCREEN_HEIGHT = dm.heightPixels;
        } else {
            this.SCREEN_WIDTH = dm.heightPixels;
            this.SCREEN_HEIGHT = dm.widthPixels;
        }
        // Scales are the measured landscape size divided by Globe.landscapeSW and
        // Globe.landscapeSH. They are stored globally for other code to read.
        Globe.landscapeScaleWidht = (float) this.SCREEN_WIDTH / Globe.landscapeSW;
        Globe.landscapeScaleHeight = (float) this.SCREEN_HEIGHT / Globe.landscapeSH;
        skDpi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw progress, not the multiplier.
                tvDpi.setText(progress + "");
                // Each step adds 0.1 to a 0.7 base. Progress 0 gives 0.7, progress 3 gives 1.0 and
                // progress 5 gives 1.2.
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
        // Applies the 16:9-capped size computed in the first gameLayout post. It is posted to
        // gameLayout so it runs on the UI thread after that sizing.
        proportion1.setOnClickListener(v -> {
            proportion1.setBackgroundResource(R.mipmap.btn_r);
            proportion2.setBackgroundResource(R.drawable.bg_border_performance);
            gameLayout.post(() -> {
                if (WhaleCloud.getInstance().isLegcyView()) {
                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mVideoViewLegacy.getLayoutParams();
                    layoutParams1.width = ZOOM_WIDTH;
                    layoutParams1.height = ZOOM_HEIGHT;
                    mVideoViewLegacy.setLayoutParams(layoutParams1);
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                    layoutParams.width = ZOOM_WIDTH;
                    layoutParams.height = ZOOM_HEIGHT;
                    mVideoView.setLayoutParams(layoutParams);
                }
                // The cursor overlay is always given the same size as the video view.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
                layoutParams.width = ZOOM_WIDTH;
                layoutParams.height = ZOOM_HEIGHT;
                NetworkCursor.setLayoutParams(layoutParams);
                // ZOOM_W and ZOOM_H record the size currently applied.
                ZOOM_W = ZOOM_WIDTH;
                ZOOM_H = ZOOM_HEIGHT;
            });
        });

        // Stretches the video and cursor overlay to the full measured screen.
        proportion2.setOnClickListener(v -> {
            proportion2.setBackgroundResource(R.mipmap.btn_r);
            proportion1.setBackgroundResource(R.drawable.bg_border_performance);
            gameLayout.post(() -> {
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
                ZOOM_W = SCREEN_WIDTH;
                ZOOM_H = SCREEN_HEIGHT;
            });
        });

        speed1.setOnClickListener(v -> {
            // The highlight moves only when setCodeRate accepts the value. On false, the previous
            // selection stays marked.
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

        // Selects overlay mode 1 (MNKeyboard). The selected button is disabled so a second tap
        // does nothing. Ismode and the other button change only when both input kinds are
        // available.
        handle1.setOnClickListener(v -> {
            if (IsGameInput) {
                handle1.setEnabled(false);
                handle1.setBackgroundResource(R.mipmap.btn_r);
                set_button.setVisibility(View.VISIBLE);
                if (MNKeyboard != null) {
                    MNKeyboard.setVisibility(View.VISIBLE);
                }
                if (IsKeyBoard) {
                    NetworkKeyboard.setVisibility(View.GONE);
                    Ismode = 1;
                    handle2.setEnabled(true);
                    handle2.setBackgroundResource(R.drawable.bg_border_performance);
                    custom_button_yg.setVisibility(View.VISIBLE);
                }
            }
        });
        // Selects mode 2 (NetworkKeyboard). This is the mirror of handle1. Ismode changes only
        // when IsGameInput is also true.
        handle2.setOnClickListener(v -> {
            if (IsKeyBoard) {
                handle2.setEnabled(false);
                handle2.setBackgroundResource(R.mipmap.btn_r);
                NetworkKeyboard.setVisibility(View.VISIBLE);
                set_button.setVisibility(View.GONE);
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
        // handle3 and handle4 switch shubiao_mode between 1 and 2. The guard makes a tap on the
        // already-selected mode a no-op.
        handle3.setOnClickListener(v -> {
            if (shubiao_mode == 2) {
                shubiao_mode = 1;
                handle3.setEnabled(false);
                handle3.setBackgroundResource(R.mipmap.btn_r);
                handle4.setEnabled(true);
                handle4.setBackgroundResource(R.drawable.bg_border_performance);
            }
        });
        handle4.setOnClickListener(v -> {
            if (shubiao_mode == 1) {
                shubiao_mode = 2;
                handle4.setEnabled(false);
                handle4.setBackgroundResource(R.mipmap.btn_r);
                handle3.setEnabled(true);
                handle3.setBackgroundResource(R.drawable.bg_border_performance);
            }
        });
        // btn_right_close false shows yaogan_right and true shows yaogan_right2. Exactly one of
        // them is visible after either tap.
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


        menu_set.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                // The menu and the wifi indicator are always shown and hidden together.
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
        Move_show_hide.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                // Config.is_immersion being true means the controls are currently hidden. The
                // branch reads the old value and the flip happens afterwards.
                Config.keyEvent_time = 0;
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
                Config.is_immersion = (!Config.is_immersion);
            }

            @Override
            public void onActionMove(float x, float y) {
            }
        });
        // Setting a listener makes the panel clickable. Taps on it are then consumed instead of
        // reaching views underneath.
        seting.setOnClickListener(v -> {

        });

        // The setting is saved as "1" when enabled and as an empty value when disabled.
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

        close_set.setOnClickListener(v -> seting.setVisibility(View.GONE));
        menu.setOnClickListener(v -> {

        });

        menu_exit.setOnClickListener(v -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            // "Exit" finishes the activity. "Minimize Game" only moves the task to the back, so
            // the activity stays alive.
            showDialog("Exit Game", "Are you sure？", "Exit", "Minimize Game", new IDialogTwoView() {
                @Override
                public void btnOk(DialogInterface dialog, int which) {
                    finish();
                }

                @Override
                public void btnCancel(DialogInterface dialog, int which) {
                    moveTaskToBack(true);
                }
            });
        });

        menu_setting.setOnClickListener(v -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            // The menu_setting entry opens the settings panel on index 0. The menu_huamianshezhi
            // entry opens it on index 3.
            selectSet(0);
        });
        menu_huamianshezhi.setOnClickListener(v -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            selectSet(3);
        });

        // Same hide/show toggle as Move_show_hide, but it acts on the overlay for the current
        // Ismode. Mode 1 uses HandleCL and mode 2 uses NetworkKeyboard.
        menu_yincanganjian.setOnClickListener(v -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            if (Config.is_immersion) {//恢复
                if (Move_show_hide != null) {
                    Move_show_hide.setBackgroundResource(R.mipmap.yingcang);
                    Move_show_hide.setText("Hide");
                }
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
            // Flipped after the branch, which acts on the old value.
            Config.is_immersion = (!Config.is_immersion);
        });

        menu_keyboard.setOnClickListener(v -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            showKeyboard = true;
            KeyboardUtil mKeyboardUtil = new KeyboardUtil(this, PlayGameActivity.this);
            mKeyboardUtil.showKeyboard();
        });

        menu_return.setOnClickListener(v -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            returnMain();
        });
        // Only the view for the active render path is looked up here. The post below repeats the
        // check and looks the view up if it is still null.
        if (WhaleCloud.getInstance().isLegcyView()) {
            mVideoViewLegacy = findViewById(R.id.video_render_legacy);
            mVideoViewLegacy.bringToFront();
        } else {
            mVideoView = findViewById(R.id.video_render);
            mVideoView.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);
        }
        // Posted so it runs on the UI thread after this method returns. It sets ZOOM_WIDTH and
        // ZOOM_HEIGHT, which the proportion1 handler and the cursor post read.
        gameLayout.post(new Runnable() {
            @Override
            public void run() {
                ZOOM_WIDTH = SCREEN_WIDTH;
                ZOOM_HEIGHT = SCREEN_HEIGHT;
                // 16:9 width for the current height
                int bijiaoW = (int) (ZOOM_HEIGHT * 1.0 / 0.5625);
                // On a screen wider than 16:9, the width is capped. A 2400x1080 screen becomes
                // 1920x1080.
                if (ZOOM_WIDTH > bijiaoW) {
                    ZOOM_WIDTH = bijiaoW;
                } else {
                    // At 16:9 or narrower, both proportion choices give the same size, so the
                    // choice is disabled. A 1920x1200 screen gives a bijiaoW of 2133, which is
                    // more than 1920.
                    proportion1.setEnabled(false);
                    proportion2.setEnabled(false);
                    proportion2.setBackgroundResource(R.drawable.bg_border_performance2);
                }

                if (WhaleCloud.getInstance().isLegcyView()) {
                    // Finds the legacy view if the earlier lookup ran on the other path, and hides
                    // the other view so only one renders.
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
                    // The layout listener is attached and the size set before the view is handed
                    // to WhaleCloud.
                    mVideoViewLegacy.addOnLayoutChangeListener(OnVideoViewLayoutChange);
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
                    // Re-applies mScalingType, which overrides the ASPECT_FULL_SCREEN set at
                    // lookup if the field differs.
                    mVideoView.jySetScaleType(mScalingType);
                    mVideoView.setLayoutParams(layoutParams);
                    mVideoView.addOnLayoutChangeListener(OnVideoViewLayoutChange);
                    WhaleCloud.getInstance().initVideoView(mVideoView);
                }
            }
        });
        // Reads ZOOM_WIDTH and ZOOM_HEIGHT as they are when it runs. If the gameLayout post has
        // not run yet, these are still the defaults of 1920x1080. The touch listener is attached
        // only here.
        NetworkKeyboard.post(() -> {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
            layoutParams.width = ZOOM_WIDTH;
            layoutParams.height = ZOOM_HEIGHT;
            NetworkCursor.setLayoutParams(layoutParams);
            NetworkCursor.setOnTouchListener(touchListener);
        });
        mImageCursor = findViewById(R.id.imageCursor);
        initHandle();
        initSetView();
    }
}
