package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.DataResponseCallback;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.GsonJsonUtil;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.ResponseDao;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander.NetHander;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.AppConfigFileImpl;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.MyButton;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.glide.GlideImageLoader;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.WhaleCloud;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play screen of a cloud game: on-screen buttons, cursor, layout orientation,
 * game start and loading progress.
 */
public class PlayGameActivity extends Activity {

    private TextView fadenum;
    String s_FloatingIcon = "";
    private ProgressBar progressbar1;
    private ImageView loading;
    int loadingTime = 0;
    private ValueAnimator valueAnimator;
    private ConstraintLayout loadingCL;

    SurfaceView mVideoViewLegacy;

    TextView button_a, button_b, button_x, button_y, back, start, rt, rs, rb, lt, lb, ls;
    ImageView dpad_up, dpad_right, dpad_left, dpad_down;
    boolean IsGameMouse;

    MyButton mImageCursor;
    FrameLayout NetworkKeyboard;


    private GameFrameLayOut gameLayout;
    /**
     * These start out different, so the first updateLayoutSize call always sees an orientation
     * change and logs it.
     */
    int orientation_now = Configuration.ORIENTATION_LANDSCAPE;
    int orientation_last = Configuration.ORIENTATION_PORTRAIT;

    private String gameData = "";

    int mDstx = 0, mDsty = 0;
    NetHander netHander = new NetHander();

    Map CustomButtonMap = new HashMap();

    public void CustomButton(boolean isfist){

        // true locks every pad control, shows its static mipmap and clears the d-pad images. false
        // saves CustomButtonMap, then restores the pressable drawables and re-enables clicks.
        if (isfist){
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
            // The map is saved before any visual change, exactly as it stands now. An empty map is
            // saved too.
            String c = GsonJsonUtil.stringToJsonString(CustomButtonMap);
            Log.d("PlayGameActivity", "yaogan_left   "+ c );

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
     * The casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0. The fields always
     * update, but the view moves only when NetworkKeyboard is non-null.
     */
    public void updateCursorPosition(float dstx, float dsty) {
        mDstx = (int) dstx;
        mDsty = (int) dsty;
        // capture the values now, the fields may change before the UI thread runs
        final int x = mDstx;
        final int y = mDsty;

        if (NetworkKeyboard != null) {
            runOnUiThread(() -> {

                mImageCursor.setTranslationX(x);
                mImageCursor.setTranslationY(y);

            });
        }
    }

    /**
     * type and needSetDefaultIp are not read. Decoding runs on the calling thread and only the
     * view change is posted. Bytes that do not decode fall back to R.drawable.cursor, or to no
     * background when IsGameMouse is true. A null array throws and is caught, so nothing is
     * posted.
     */
    public void updateCursorIcon(byte[] iconPicture, byte type,
                                 byte needSetDefaultIp) {
        try {
            final Bitmap mBitmap = BitmapFactory.decodeByteArray(iconPicture,
                    0, iconPicture.length);

            runOnUiThread(() -> {
                if (NetworkKeyboard != null) {
                    if (mBitmap != null) {
                        mImageCursor.setBackground(new BitmapDrawable(getResources(), mBitmap));
                    } else {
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
     * Logs only when the orientation differs from the last one it recorded, then stores it, so
     * repeated calls log once per change. The legacy view reports the SurfaceView size; otherwise
     * gameLayout's size is logged.
     */
    private void updateLayoutSize() {
        if (WhaleCloud.getInstance().isLegcyView()) {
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

        try {
            if (!Config.controllMode.equals("0")) {
                if (Config.controllMode.equals("1")) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startGame(JyConfig.START_GAME_MODE mode) {

        GameLoading();
        getGameSetting();

        try {

            // Modes other than these two make no engine call.
            switch (mode) {
                case GAME_MODE_NORMAL:
                    WhaleCloud.getInstance().start(gameData, mListener);

                    break;
                case GAME_MODE_RECONNECT:
                    WhaleCloud.getInstance().reconPlayGame(gameData, mListener);

                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }


    private void GameLoading() {
        netHander.getGameLoadingImage(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao responseDao) {
                try {
                    // Skips the UI work when the response arrives after the activity has begun
                    // closing. A failed request leaves the loading screen unchanged.
                    if (!isFinishing()) {
                        JSONObject responseObj = new JSONObject(responseDao.getData().toString());
                        JSONObject loadBgImageUrl = new JSONObject(responseObj.getString("LoadBgImage"));
                        // A missing or malformed IconImage throws here and skips the rest,
                        // including the progress animation.
                        JSONObject IconImage = new JSONObject(responseObj.getString("IconImage"));
                        s_FloatingIcon = loadBgImageUrl.getString("Url");
                        GlideImageLoader.display(PlayGameActivity.this, loading, s_FloatingIcon);
                        // Two seconds are added to the server load time. For example, GameLoadTime
                        // 8 gives 10, so the bar runs from 0 to 100 over 10000 ms.
                        loadingTime = responseObj.getInt("GameLoadTime") + 2;
                        valueAnimator = ValueAnimator.ofInt(0, 100).setDuration(loadingTime * 1000);
                        valueAnimator.addUpdateListener(animation -> {
                            int value = (Integer) animation.getAnimatedValue();
                            fadenum.setText(value + "");
                            progressbar1.setProgress(value);
                            // The overlay is hidden only when the animated value reaches exactly
                            // 100, which happens at the end of the run.
                            if (value == 100) {
                                loadingCL.setVisibility(View.GONE);
                            }
                        });
                        valueAnimator.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String error) {
            }
        });
    }

    public void getGameSetting() {

        netHander.getGameSetting(new DataResponseCallback<ResponseDao>() {

            @Override
            public void onResponseSuccess(ResponseDao data) {
                try {
                    if (!isFinishing()) {
                        // select_controller and select_rocker are saved as Select_Controller and
                        // Select_Button. A missing key throws, and every later setting is then
                        // skipped.
                        JSONObject json = new JSONObject(data.getData().toString());
                        JSONObject Setting = new JSONObject(json.getString("Setting"));
                        AppConfigFileImpl.saveParams(getApplicationContext(), "Select_Controller", Setting.getString("select_controller"));
                        AppConfigFileImpl.saveParams(getApplicationContext(), "Select_Button", Setting.getString("select_rocker"));

                        // A missing GameSetting key throws outside the inner try and skips all the
                        // settings below, so they keep their previous values.
                        JSONObject GameSetting = new JSONObject(json.getString("GameSetting"));
                        // alertInfo is set when the Id is positive, and also when Id is missing or
                        // not an int. It is left as it was when Id is zero or negative.
                        try {
                            if (GameSetting.getInt("Id") > 0) {
                                Config.gamePara.alertInfo = "您有进行中的进度，是否加载！";
                            }
                        } catch (Exception e) {
                            Config.gamePara.alertInfo = "您有进行中的进度，是否加载！";
                        }
                        // Only the exact string "1" turns on simplified networking; any other
                        // value turns it off.
                        Config.useSimplifyNetwork = Setting.getString("UseSimplifyNetwork").equals("1") ? true : false;
                        Config.iceType = Setting.getInt("IceType");
                        Config.cloudType = Setting.getInt("CloudType");
                        DataEntry.CloudType = Config.cloudType;

                        // NetworkMonitoring defaults to "-2". "-2" turns stats off and any other
                        // value turns them on. Only "-1" also turns on the heartbeat, so "-1"
                        // gives both, while "0" gives stats without the heartbeat.
                        String NetworkMonitoring = AppConfigFileImpl.getParams(PlayGameActivity.this, "NetworkMonitoring", "-2");
                        WhaleCloud.getInstance().enableStats(NetworkMonitoring.equals("-2") ? false : true);
                        Config.enableHeartBeat = NetworkMonitoring.equals("-1") ? true : false;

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
}
