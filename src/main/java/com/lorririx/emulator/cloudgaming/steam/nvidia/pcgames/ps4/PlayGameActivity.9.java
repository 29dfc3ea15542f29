package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.RomUtils;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.DataResponseCallback;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.ResponseDao;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander.NetHander;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.ActivityCollector;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.BaseAlertDialog;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.IDialogTwoView;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.PeterTimeCountRefresh;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.TipsDialog;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.handle.GameHandle;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class PlayGameActivity extends Activity {

    NetHander netHander = new NetHander();

    int popupPraise;

    private boolean isInsufficientDialog = false;//金币不足
    private int remainingTime = 0;


    private TextView tvCountDown;
    private PeterTimeCountRefresh refresh;

    private ConstraintLayout conDiamond;
    private ImageView imgShowHide;

    TextView start;

    long cur_Time = 0;
    long last_Time = 0;




    int UpdatePlayTimeOverTimeCount = 2;//心跳失败计数

    public long count = 0;


    /**
     * Heartbeat that reports play time for the current game. It sends at most one request per
     * 60000 ms, so calling it more often is harmless.
     */
    public void controlGameFromTime() {
        if (Config.is_CloseIng) {
            return;
        }
        cur_Time = System.currentTimeMillis();
        // The first call always passes because last_Time starts at 0. Later calls within 60 s of
        // the last accepted one return without a request.
        if (cur_Time - last_Time < 60000) {
            return;
        }
        last_Time = cur_Time;

        netHander.updatePlayTime(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao o) {
                // A null response lowers the counter from 2, so at least two bad beats are
                // tolerated before a JSON error can close the game.
                if (o != null) {
                    UpdatePlayTimeOverTimeCount = 2;//心跳成功重置次计数
                } else {
                    UpdatePlayTimeOverTimeCount--;//心跳失败计数
                }

                try {
                    String mes = o.getDescription().toString();
                    int result = o.getResult();//返回码 0 正确 1 异常
                    int code = o.getCode();//小游戏状态码 0 开始游 1结束游戏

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

                        int PlayableTime = jsonObject.getInt("PlayableTime");//可游玩时长 还有多少时间结束游戏
                        int CountDownTime = jsonObject.getInt("CountDownTime");//倒计
                        remainingTime = PlayableTime;
                        Log.i("PlayGameActivity", "onResponseSuccess: PlayableTime==" + PlayableTime);
                        Log.i("PlayGameActivity", "onResponseSuccess: CountDownTime==" + CountDownTime);

                        // The countdown starts only when playable minutes are no more than the
                        // threshold. isInsufficientDialog is never reset here, so the timer is
                        // created at most once per activity instance.
                        if (PlayableTime <= CountDownTime) {
                            if (!isInsufficientDialog) {
                                conDiamond.setVisibility(View.VISIBLE);
                                imgShowHide.setVisibility(View.VISIBLE);
                                // PlayableTime is in minutes. For example, 3 minutes gives a
                                // 180000 ms total with a 1000 ms tick.
                                refresh = new PeterTimeCountRefresh(PlayableTime * 60 * 1000L, 1000);
                                refresh.setOnTimerProgressListener(new PeterTimeCountRefresh.OnTimerProgressListener() {
                                    @Override
                                    public void onTimerProgress(long timeLong) {
                                        Log.i("PlayGameActivity", "onTimerProgress: timeLong==" + timeLong);
                                        // Shows the remaining ms as minutes:seconds within the
                                        // hour. For example, 125000 ms shows "2:5". Seconds are
                                        // not zero-padded and whole hours are dropped.
                                        tvCountDown.setText(timeLong % (60 * 60 * 1000) / (60 * 1000) + ":" + (timeLong % (60 * 1000) / 1000));
                                    }
                                });
                                refresh.setOnTimerFinishListener(new PeterTimeCountRefresh.OnTimerFinishListener() {
                                    @Override
                                    public void onTimerFinish() {
                                        Log.i("PlayGameActivity", "onTimerProgress 倒计时结束 ");
                                        closeGame();
                                    }
                                });
                                refresh.start();
                                isInsufficientDialog = true;
                            }
                        } else {
                            cancelTimer();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only code 0 with result 0 counts as success. Code 1 forces an exit with
                    // reason "101", and any other combination uses "999".
                    if (code == 0 && result == 0) {
                        JSONObject jyData = new JSONObject(o.getData().toString());
                        jyData.getBoolean("IsFree");//进入 小游戏返回结果 是否是免费
                        jyData.getInt("MoguNum");//此时用户属于的蘑菇数量
                    } else if (code == 1) {
                        showUItoast(mes);
                        closeGameNoTime("101", "UpdatePlayTime.ashx:");//强制原因 强退信息;
                    } else {
                        showUItoast(mes);
                        closeGameNoTime("999", "UpdatePlayTime.ashx:");
                    }
                } catch (JSONException e) {
                    // A JSON error closes the game only once the failure counter has dropped to 0
                    // or below. Otherwise it is ignored until a later beat.
                    if (UpdatePlayTimeOverTimeCount <= 0) {
                        netHander.logErr("999", "UpdatePlayTime.ashx:", "sj");
                        closeGame();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseFail(String message) {
                UpdatePlayTimeOverTimeCount = 2;//心跳失败计数
            }
        });
    }

    /**
     * 返回主页
     */
    final void returnMain() {
        WhaleCloud.getInstance().mute(false);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        EventBus.getDefault().post("returnApp", "game");
    }

    /**
     * 充值
     */
    private void recharge() {
        EventBus.getDefault().post("recharge", "game");
    }


    /**
     * Marks closing, then waits on a background thread for closeGame to set is_CloseGameHeartbeat,
     * so the caller is never blocked. closeGame sets that flag at its end, which ends the loop.
     */
    private void closeGameNoTime(String errMessage, String errCategory) {
        new Thread() {
            @Override
            public void run() {
                // Setting is_CloseIng first makes controlGameFromTime return early, so no further
                // heartbeats are sent while closing.
                Config.is_CloseIng = true;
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
                    // 1000 sleeps of 60 ms take about 60 s. Each time that passes without the flag
                    // set, the error is logged and closeGame is called again.
                    if (i == 1000) {
                        netHander.logErr(errMessage, errCategory, "sj");
                        closeGame();
                        i = 0;
                    }
                }
            }
        }.start();
    }

    /**
     * The exit request is asynchronous, so stopSession, stopGame and the ExitGame event all run
     * before its response arrives.
     */
    public void closeGame() {
        ActivityCollector.removeActivity(this);//移除此活动
        netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao o) {
                Log.i("PlayGameActivity", "onResponseSuccess: ==" + o.getData());
                // The cast assumes getData returns a String; any other type throws
                // ClassCastException.
                String data = (String) o.getData();
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    // popupPraise keeps its previous value if the field is missing.
                    popupPraise = jsonObject.getInt("popupPraise");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameEndSen(data);
            }

            @Override
            public void onResponseFail(String message) {

            }
        });
        netHander.stopSession(Config.gamePara.sc_id);
        // The controller state is sampled before stopGame runs.
        Config.is_SolidHandle=String.valueOf(isHandelEnter());
        WhaleCloud.getInstance().stopGame();
        // Ends the wait loop in closeGameNoTime.
        Config.is_CloseGameHeartbeat = true;
        EventBus.getDefault().post("ExitGame", "game");
    }

    private void onGameError(int reason, String message) {
        Config.AbnormalGameExitReason = "" + reason;
        // Every reason except 44001 shows an error to the user. All reasons close the game and are
        // logged.
        if (reason != 44001) {
            netHander.getErrorShow(this, "" + reason, message);
        }
        if (reason == 43001) {

            closeGame();
        } else {
            closeGame();
        }
        netHander.logErr("" + reason, message, "jy");

        Config.is_abnomal = true;//非正常退出

    }

    /**
     * The first 10 updates are skipped. From the 11th on, averages use count - 10 as the sample
     * number, so the 11th update passes 1.
     */
    public void updateGameInfo(Map<String, String> map) {
        count++;
        if (count <= 10) {
            return;
        }
        Config.ConversationID = map.get("sc_id");
        Config.GS_ID = map.get("GS");
        Config.GS_IP = map.get("GS IP");
        Config.GameDecoder = map.get("decoder");

        Config.SDK_Version = map.get("sdkVer");
        Config.PictureResolution = "Width: " + map.get("FrameWidthReceived") + "," + "Height: " + map.get("FrameHeightReceived");
        // parseInt throws NumberFormatException if a key is missing or not an integer, and it is
        // not caught here.
        Config.AverageDecodSpeed = getNewAverage(Config.AverageDecodSpeed, Integer.parseInt(map.get("DecodeMs")), count - 10);

        Config.FPS_Average = getNewAverage(Config.FPS_Average, Integer.parseInt(map.get("FrameRateOutput")), count - 10);


        Config.NetworkDelay_Average = getNewAverage(Config.NetworkDelay_Average, Integer.parseInt(map.get("Rtt")), count - 10);


        // Bandwidth is parsed as a float and truncated before averaging, so 812.9 becomes 812.
        Config.EstimateBandwidth_Average = getNewAverage(Config.EstimateBandwidth_Average, (int)Float.parseFloat(map.get("ESBW_kBps")), count - 10);
        Config.networkType = ""+map.get("networkType");
        Config.RealTimeNetworkSpeed_Average = getNewAverage(Config.RealTimeNetworkSpeed_Average, Float.parseFloat(map.get("RBW_kBps")), count - 10);

        // Packet counts replace the previous values rather than being averaged.
        Config.packetsLost=Long.parseLong(map.get("packetsLost"));
        Config.packetsReceived=Long.parseLong(map.get("packetsReceived"));
    }

    /**
     * Only the first four slots are checked, so the list must hold at least four entries or
     * indexing throws. A device id of -999 is not counted as connected.
     */
    public boolean isHandelEnter() {
        //1.获取手柄设备
        GameHandle[] handleList = WhaleCloud.getInstance().getHandleList();
        for (int i = 0; i < 4; i++) {
            GameHandle gameHandle = handleList[i];
            if (gameHandle != null) {

                System.out.println(i + "device id=" + gameHandle.getDevicedId());
                System.out.println(i + "getName id=" + gameHandle.getName());
                System.out.println(i + "getProductId id=" + gameHandle.getProductId());
                if (gameHandle.getDevicedId() != -999) {
                    return true;
                }
            }
        }
        System.out.println("isHandelEnter:" + false);
        return false;
    }



    public void showDialog(String title, String content, String btn_left, String btn_right, IDialogTwoView dialogTwoView) {
        final BaseAlertDialog baseAlertDialog = new BaseAlertDialog.Builder(this).show(title, content, btn_left, btn_right, dialogTwoView).create();
        try {
            baseAlertDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * 配置小贴士弹窗
     */
    public void TipsDialog(IDialogTwoView dialogTwoView) {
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
        // Levels 8 and above need vipType above 1. Otherwise no request is sent and false is
        // returned.
        if(level>=8 && Config.vipType <= 1){
            showUItoast("成为星耀2才可以选择哦");
            return false;
        }
        netHander.displayGrade(Config.sc_id, level, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao o) {
                try {
                    JSONObject Data = new JSONObject(o.getData().toString());
                    JSONObject JyData  =new JSONObject(Data.getString("JyData"));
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
        // true means the request was sent, not that the switch succeeded. A failure is shown later
        // as a toast.
        return true;
    }

    /************************************虚拟按键区域**************************************************/

    /**
     * 获得虚拟按键栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        // A permanent menu key means there is no on-screen bar, so the height is 0 even if the
        // dimension resource exists.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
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
        Resources res = context.getResources();
        boolean hasNavigation = false;
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            // hasNavigation 代表是否存在底部虚拟导航栏
            hasNavigation = res.getBoolean(resourceId);
        }
        //通过系统属性判断是否存在导航栏
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property overrides the resource value: "1" gives no bar, "0" gives a bar,
            // and anything else keeps the resource result. Reflection is needed because
            // SystemProperties is not in the public SDK.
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
        // On Xiaomi the bar counts as showing only when force_fsg_nav_bar is 0, and on Vivo only
        // when navigation_gesture_on is nonzero. Other ROMs, and releases before API 17, report
        // true once a bar exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (RomUtils.isXiaomi()) {
                return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
            }
            if (RomUtils.isVivo()) {
                return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0;
            }
        }
        return true;
    }

    /************************************虚拟按键区域**************************************************/

    /**整理结束游戏返回的信息和本次游戏的统计数据
     */
    private void GameEndSen(String data) {
        // GameInfo is a JSON string nested inside data, so it is parsed twice. Any missing field
        // aborts the method and is only logged.
        try {
            JSONObject jsonObject = new JSONObject(data);
            //获取小游戏 结束后返回来的 信息
            String GameInfo = jsonObject.getString("GameInfo");// data 数据内容 再通过 JObject 转换成 Json

            JSONObject jsonObjectGameInfo = new JSONObject(GameInfo);


            double Score = jsonObjectGameInfo.getDouble("Score");//游戏得分
            String IssuerName = jsonObjectGameInfo.getString("IssuerName");//游戏厂商

            // These reads discard their values, but a missing field still throws and aborts the
            // method.
            jsonObjectGameInfo.getDouble("moguNum");//需要蘑菇数量
            jsonObjectGameInfo.getDouble("diamondNum");//需要钻石数量数
            jsonObjectGameInfo.getDouble("userMoguNum");//用户的蘑菇数量
            jsonObjectGameInfo.getDouble("userDiamondNum");// 用户的钻石数量
            double playTime = jsonObjectGameInfo.getDouble("playTime");//总共 可玩时间

            jsonObjectGameInfo.getString("labelList");// 游戏标签列表
            jsonObjectGameInfo.getString("typeList");//游戏类型列表

            JSONObject AnalyticsJson=new JSONObject();


            AnalyticsJson.put("game_developer",IssuerName);
            AnalyticsJson.put("game_id",Config.gamePara.my_GameId );
            AnalyticsJson.put("game_name", Config.gamePara.game_name);
            AnalyticsJson.put("game_score", Score);
            AnalyticsJson.put("game_mins", playTime);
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

        } catch (Exception e) {
            Log.e("PlayGameActivity", "extracted: " + e);
            e.printStackTrace();
        }
    }


}
