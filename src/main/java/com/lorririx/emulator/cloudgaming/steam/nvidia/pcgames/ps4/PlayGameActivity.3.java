package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.DataResponseCallback;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.ResponseDao;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander.NetHander;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.ActivityCollector;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.AppConfigFileImpl;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.KeyboardUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.ThreadUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.pingnet.PingNet;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.pingnet.PingNetEntity;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.time.SubscribeTimeManage;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.JyFeedBackEvent;
import com.zjrx.jyengine.JyGameStatusListener;
import com.zjrx.jyengine.WhaleCloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class PlayGameActivity extends Activity {

    public boolean bGameStart = false;
    private TextView qosTextView;
    private String gameData = "";
    private boolean showKeyboard = false;

    NetHander netHander = new NetHander();
    private boolean isShock = false;

    SubscribeTimeManage.OnTimeListener onTimeListener = new SubscribeTimeManage.OnTimeListener() {
        @Override
        public void oneSecond() {
            // This runs once per second while onTimeListener is registered with
            // SubscribeTimeManage, from startTime() until stopTime().
            nounTime++;
        }
    };
    private TextView wifi;
    private TextView zd;
    private String pingNum = "";
    private boolean m_isPing = false;
    private String gameConfig = "";
    String s_FloatingIcon = "";
    private ConstraintLayout loadingCL;
    private ProgressBar progressbar1;
    private TextView fadenum;
    private ValueAnimator valueAnimator;
    int loadingTime = 0;
    JyGameStatusListener mListener = new JyGameStatusListener() {

        @Override
        public void onGameFeedBack(JyFeedBackEvent event) {
            // Event 6 updates the cursor icon and event 7 is ignored. Event 8 opens the soft
            // keyboard, switching to the UI thread first because views are touched.
            if (event.eventID == 6) { //更新鼠标图标
                updateCursorIcon(event.cursorIcon, event.x_offset, event.y_offset);
            } else if (event.eventID == 7) {
            } else if (event.eventID == 8) {

                //展示软键盘
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard = true;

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
            // The exit report, session stop and ExitGame post run only while ActivityCollector
            // still holds entries, but finish() below always runs.
            if (ActivityCollector.activities!=null&& ActivityCollector.activities.size()>0)
            {
                ActivityCollector.removeActivity(PlayGameActivity.this);
                netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
                    @Override
                    public void onResponseSuccess(ResponseDao data) {
                        // The response payload is cast to String, so getData() must hold a String
                        // here.
                        String str = (String) data.getData();
                        Log.d("PlayGameActivity", "onResponseSuccess: ==" + data.getData());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(str);
                            // If parsing fails, popupPraise keeps its previous value (0 if never
                            // set), and GameEndSen still receives the raw string.
                            popupPraise = jsonObject.getInt("popupPraise");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GameEndSen(str);
                    }

                    @Override
                    public void onResponseFail(String msg) {
                    }
                });
                netHander.stopSession(Config.gamePara.sc_id);
                // This is captured at exit so the value is stored before the activity finishes.
                Config.is_SolidHandle = String.valueOf(isHandelEnter());
                Log.i("PlayGameActivity", "onGameStop2: ");

                EventBus.getDefault().post("ExitGame", "game");
            }
            finish();
        }

        @Override
        public void onGameQos(Map<String, String> map) {
            try {
                // In debug mode the full QoS overlay text is built as well; otherwise only the
                // latency indicator is refreshed.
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
                    // The guard reads JyConfig's localIP, but the printed address comes from the
                    // QoS map.
                    if (JyConfig.getInstance().localIP != null) {
                        stringBuffer.append("设备地址: " + map.get("localIP") + " " + map.get("location") + "\n");
                    }
                    stringBuffer.append("时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    // Integer.parseInt throws if "Rtt" is missing or not a number; the outer catch
                    // then swallows it, so the indicator, controlGameFromTime and updateGameInfo
                    // are all skipped for that report.
                    String time = map.get("Rtt");
                    Config.gamePing = Integer.parseInt(time);
                    String time2 = Config.gamePing + "ms";
                    runOnUiThread(() -> {
                        // The indicator is only updated while it is visible; the overlay text is
                        // set regardless.
                        if (wifi.getVisibility() == View.VISIBLE) {
                            // Latency bands: up to 61 ms is green wifi_1, 62–130 ms is orange
                            // wifi_2, above 130 ms is red wifi_3. For example, an Rtt of 75 shows
                            // wifi_2 in orange with the text "75ms".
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
                        qosTextView.setText(stringBuffer);
                    });
                } else {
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
                controlGameFromTime();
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
                    startKeyEventSchedule();
                    runOnUiThread(()->{
                        if (valueAnimator!=null)
                        {
                            // The animator is cancelled first so it cannot overwrite the forced
                            // 100% with a lower value.
                            valueAnimator.cancel();
                        }
                        fadenum.setText(100+"");
                        if (progressbar1!=null)
                        {
                            progressbar1.setProgress(100);
                        }
                       // The Handler is created inside runOnUiThread, so it posts to the main
                       // looper. The one-second delay keeps the 100% state on screen before the
                       // loading layer is hidden.
                       new Handler().postDelayed(()->{  //将要执行的内容
                            loadingCL.setVisibility(View.GONE);
                        },1000);//延迟执行

                    });

                    break;
                case 54101:
                    showUItoast("修改成功");
                    break;
                case 30002:
                    // A missing save ("NoSuchKey") is not reported as a failure. msg must be
                    // non-null for this check.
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

                // These codes are deliberately ignored and, unlike the default case, not logged.
                case 52000:
                case 53000:
                case 53100:
                case 54001:
                    break;
                case 44101:
                    showUItoast("服务等级切换失败");
                    break;
                default:
                    Log.i("PlayGameActivity", "startGame onEvent default: " + eventCode + "| " + msg);
                    break;
            }
        }
    };
    long cur_Time = 0;
    long last_Time = 0;
    int UpdatePlayTimeOverTimeCount = 2;
    private int[] diamondNum = {};
    int popupPraise;
    public long count = 0;
    List<String> VirtualkeyList = new ArrayList<>();


    private void startTime() {
        SubscribeTimeManage.getInstance().register(onTimeListener);
    }

    /**
     * This must unregister the same listener instance that startTime() registered.
     */
    private void stopTime() {
        SubscribeTimeManage.getInstance().unregister(onTimeListener);
    }

    public void runPingIPprocess(String IP) {
        // Only one ping runs at a time; the worker clears the flag after storing the result.
        if (m_isPing) {
            return;
        }
        m_isPing = true;
        ThreadUtil.INST.excute(() -> {
            try {
                PingNetEntity netEntity1 = new PingNetEntity(IP, 3, 5, new StringBuffer());
                PingNetEntity netEntity = PingNet.ping(netEntity1);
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
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // 防止息屏
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Together with the fullscreen flag, this lets the stream draw under the system bars.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        hideBottomUIMenu();
        setContentView(R.layout.activity_game);
        // The EventBus registration happens before the gameData check, so it is in place even when
        // the activity finishes immediately.
        EventBus.getDefault().register(this);
        gameData = getIntent().getStringExtra("GameData");
        Log.i("PlayGameActivity", "onCreate: gameData==" + gameData);
        // A missing or empty GameData extra ends the activity before it is added to
        // ActivityCollector or a game is started.
        if (gameData == null || gameData.equals("")) {
            finish();
            return;
        }
        ActivityCollector.addActivity(this);
        initUI();
        JyConfig.START_GAME_MODE gameStartMode = (JyConfig.START_GAME_MODE) getIntent().getSerializableExtra("start_game_mode");
        // The start mode defaults to GAME_MODE_NORMAL when the intent carries no mode.
        if (gameStartMode == null) {
            gameStartMode = JyConfig.START_GAME_MODE.GAME_MODE_NORMAL;
        }
        // The flag is set before startGame so that callbacks arriving during startup see a running
        // game.
        bGameStart = true;
        String isShockString = AppConfigFileImpl.getStringParams(getApplicationContext(), "isShock");
        // Any non-empty stored value turns vibration on; only an absent or empty value leaves it
        // off.
        if (TextUtils.isEmpty(isShockString)) {
            isShock = false;
        } else {
            isShock = true;
        }
        if (zd != null) {
            if (isShock) {
                zd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.wei2, 0);
            } else {
                zd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.wei, 0);
            }
        }

        // The game is started before the layout is resized and the per-second timer begins.
        startGame(gameStartMode);
        updateLayoutSize();
        startTime();
    }
}
