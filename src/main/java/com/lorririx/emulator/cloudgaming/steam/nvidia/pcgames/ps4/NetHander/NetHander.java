/*
 * Each public method names one endpoint and passes its fixed key-value pairs to post, which builds
 * the body and sends it through OkGoUtil with the caller's callback. The game id comes either from
 * the argument or from Config.gamePara.my_GameId, which MainActivity fills from its launch intent.
 * The settings, keyboard, log and error calls therefore send whatever that field holds at the
 * time. stopSession and logErr pass a null callback.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.App;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Config;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.BaseResponseCallback;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.DataResponseCallback;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.OkGoUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.ResponseDao;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.Configs;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Requests to the game backend. Each one is a POST of a small JSON body to
 * <BaseUrl><Name>.ashx, BaseUrl coming from the asset holybladeCloud.properties.
 */
public class NetHander {
    public static boolean isDebug = false;
    public static String B_Key_PageLowPosition = "";

    /**
     * Content type of every body: the JSON text, encoded as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public void getGameLoadingImage(String gameId, BaseResponseCallback callback) {
        post("GetGameLoadingImage", callback, "GameId", gameId);
    }

    public void getGameSetting(BaseResponseCallback callback) {
        post("GetGameSetting", callback, "GameId", Config.gamePara.my_GameId);
    }

    public void getGameVirKeyboard(BaseResponseCallback callback) {
        post("GetGameVirKeyboard", callback, "GameId", Config.gamePara.my_GameId);
    }

    public void updatePlayTime(String gameId, BaseResponseCallback callback) {
        post("UpdatePlayTime", callback, "GameId", gameId);
    }

    public void exitGame(String gameId, BaseResponseCallback callback) {
        post("ExitGame", callback, "GameId", gameId);
    }

    public void stopSession(String scId) {
        post("StopSession", null, "ScId", scId);
    }

    public void displayGrade(String scId, int level, BaseResponseCallback callback) {
        post("DisplayGrade", callback, "ScId", scId, "Level", level);
    }

    public void getQuickPayList(String gameId, BaseResponseCallback callback) {
        post("GetQuickPayList", callback, "GameId", gameId);
    }

    public void logErr(String code, String message, String source) {
        post("LogErr", null, "GameId", Config.gamePara.my_GameId, "Code", code, "Message", message, "Source", source);
    }

    /**
     * Asks the server for the text of an error and shows it, or the given message when none
     * comes. The toast uses the application context, so it stays after the activity closes.
     */
    public void getErrorShow(Activity activity, String code, String message) {
        // Taken before the request, so the callbacks below keep only the application context and
        // not the activity.
        Context context = activity.getApplicationContext();
        post("GetErrorShow", new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao data) {
                // A null response, null data or empty text falls back to the caller's message. For
                // example, data "" shows message.
                String text = data != null && data.getData() != null ? data.getData().toString() : "";
                Toast.makeText(context, TextUtils.isEmpty(text) ? message : text, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponseFail(String errorinfo) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }, "GameId", Config.gamePara.my_GameId, "Code", code, "Message", message);
    }

    /**
     * keyValues alternates keys and values: ("ScId", "7", "Level", 2) gives
     * {"ScId":"7","Level":2}. An odd count throws ArrayIndexOutOfBoundsException, and a non-String
     * key throws ClassCastException; only JSONException is caught. A null value leaves its key out
     * of the body.
     */
    private static void post(String name, BaseResponseCallback callback, Object... keyValues) {
        JSONObject body = new JSONObject();
        // A JSONException ends the loop, but the request is still sent with the pairs added so
        // far.
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                body.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Needs App.onCreate to have run, because the properties are looked up through
        // App.getInstance(). With no BaseUrl key the URL is just the endpoint name plus .ashx.
        String baseUrl = Configs.getNetConfigProperties(App.getInstance()).getProperty("BaseUrl", "");
        OkGoUtil.post(baseUrl + name + ".ashx", RequestBody.create(JSON, body.toString()), callback);
    }
}
