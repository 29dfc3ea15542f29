package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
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
import androidx.constraintlayout.widget.Group;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander.NetHander;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.CountDownTimerUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.GameBuyDialog;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.JoystickView3;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MoveButton;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MyButton;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.PeterTimeCountRefresh;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.time.SubscribeTimeManage;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.tController;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts one play session: the video surface, the on-screen controller and mouse views, the menus,
 * and the elapsed-time and network-status state.
 */
public class PlayGameActivity extends Activity {
    public static final String TAG = "PlayGameActivity";
    public static int longPress;
    boolean IsKeyBoard,IsGameMouse,IsGameInput;
    public boolean bGameStart = false;
    private CountDownTimerUtil countDownTimerUtil;

    private Button select;

    // 视图
    SurfaceView mVideoViewLegacy; //传统显示
    JySurfaceView mVideoView;


    /**
     * The frame, screen and zoom pairs below all start at 1920x1080, a 16:9 ratio, so sizes
     * derived from them are consistent before real values arrive.
     */
    int mFrameWidth = 1920;
    int mFrameHeight = 1080;

    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;

    int ZOOM_WIDTH = 1920;
    int ZOOM_HEIGHT = 1080;

    int ZOOM_W = 1920;
    int ZOOM_H = 1080;

    /**
     * 1.0 leaves any size multiplied by it unchanged.
     */
    private double multiple = 1.0;

    /**
     * The current and last orientation start with different values, so they do not compare equal
     * at the start.
     */
    int orientation_now = Configuration.ORIENTATION_LANDSCAPE;
    int orientation_last = Configuration.ORIENTATION_PORTRAIT;

    JySurfaceView.ScaleType mScalingType = JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;

    private boolean consumed;

    // 虚拟控制器
    TextView back, start, lt, rt, ls, rs, lb, rb, button_a, button_b, button_x, button_y, handle1, handle2, handle3, handle4, custom_button_yg;
    private TextView zd, handle5, handle6;
    private JoystickView3 yaogan_right2;
    TextView set_button;
    private TextView set_control, set_frame, set_rocker;
    private TextView speed1, speed2, speed3, speed4, speed5;
    MoveButton fangxiang, Move_lb, Move_rb, Move_a, Move_b, Move_x, Move_y, Move_back, Move_start, Move_lt, Move_rt, Move_ls, Move_rs; // 虚拟控制器
    int popupPraise;
    private GameFrameLayOut gameLayout;
    /**
     * Starts empty rather than null, so string calls on it work before any data is set.
     */
    private String gameData = "";
    private ConstraintLayout HandleCL;
    View handleView;

    // 虚拟控制方案
    public boolean btn_right_close = false, doubleSameTime = true;
    public int virtual_mode = 1;
    public int shubiao_mode = 2; // 鼠标模式

    // 按钮
    private TextView tvCountDown;
    private TextView proportion1, proportion2;

    // 控制器
    tController player1 = new tController((byte) 0);

    // 鼠标
    MyButton mImageCursor;

    int mDstx, mDsty;

    public int Ismode = 1;

    private boolean showKeyboard = false;
    private MyButton Move_show_hide;
    private ImageView imgShowHide;

    // 手柄区域
    ImageView dpad_up, dpad_right, dpad_left, dpad_down, dpad_up_right, dpad_up_left, dpad_down_right, dpad_down_left;
    MoveButton yaogan_left, yaogan_right;
    private float lastMouseX, lastMouseY;
    private MyButton menu_set;
    private TextView custom_button_close, custom_button_default;
    private float mouseEventX, mouseEventY, moveX, moveY;
    // 触摸记录
    private int sX, sY;
    private float downX = 0.0F;
    private float downY = 0.0F;
    private float downX2 = 0.0F;
    private float downY2 = 0.0F;
    private float lastMoveX = 0.0F;
    private float lastMoveY = 0.0F;
    private float lastMoveX2 = 0.0F;
    private float lastMoveY2 = 0.0F;

    private TextView fadenum;

    // 鼠标事件
    MouseEvent mouseEvent = new MouseEvent();
    private ConstraintLayout seting, custom_button;
    private ImageView close_set;
    //悬浮菜单
    private ConstraintLayout menu;
    private ImageView menu_return, menu_keyboard, menu_setting, menu_exit, menu_huamianshezhi, menu_yincanganjian;
    //键盘
    FrameLayout MNKeyboard, NetworkKeyboard, NetworkCursor;
    /**
     * Stays null until a timer is created, so code that cancels it has to check for null first.
     */
    Timer keyEventTimer = null;
    TimerTask keyEventTimerTask = null;
    private RelativeLayout qosLayout;
    private TextView qosTextView;
    //客户端自定义按钮
    Map CustomButtonMap = new HashMap();

    /**
     * Null until created, the same as the key-event timer.
     */
    Timer sameTimer = null;
    TimerTask sameTimerTask = null;
    private long lastClickTime = 0L;
    private int point_num = 0;

    //网络按键
    NetHander netHander = new NetHander();
    private Group seting_g1, seting_g2, seting_g3;

    private ConstraintLayout loadingCL;
    private ImageView loading;
    private ProgressBar progressbar1;
    private ValueAnimator valueAnimator;
    private PeterTimeCountRefresh refresh;
    private TextView wifi;
    /**
     * Both start empty, so they can be shown or joined before the first ping result.
     */
    private String pingNum = "";
    private String ipString = "";
    private boolean m_isPing = false;

    private ConstraintLayout content;
    private ConstraintLayout conDiamond;
    private Button btRecharge;
    private GameBuyDialog dialog;

    /**
     * Counts whole seconds of play and starts at zero for each new activity.
     */
    private int nounTime = 0;//游戏进行时间
    private Boolean isShow = false;
    private boolean isShock = false;
    private boolean isInsufficientDialog = false;
    private int remainingTime = 0;

    // 每秒累加游戏进行时间
    SubscribeTimeManage.OnTimeListener onTimeListener = new SubscribeTimeManage.OnTimeListener() {
        @Override
        public void oneSecond() {
            nounTime++;
        }
    };

    private SeekBar skDpi;
    private TextView tvDpi;


    /**
     * Recomputes the game area on every layout callback without comparing old and new bounds, so
     * it is also rerun when the size stays the same.
     */
    private View.OnLayoutChangeListener OnVideoViewLayoutChange = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            LogUtil.i("onLayoutChange 游戏区域" + " videoView " + left + "," + top + "," + right + "," + bottom);

            setGameRect();
        }
    };
}
