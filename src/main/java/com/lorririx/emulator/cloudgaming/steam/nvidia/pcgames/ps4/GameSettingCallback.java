/*
 * Handles the game-setting reply by copying its input flags into the activity, choosing a virtual
 * input mode and rearranging the activity's on-screen control buttons to match. Only a reply with
 * Code and Result both 0 is applied; any other reply shows its Description as a toast. If the
 * guide flag is set and nothing is stored under "IsGuide", a tips dialog is posted to the UI
 * thread, and confirming it stores "1" under that key. When the keyboard flag is set, a second
 * request fetches the virtual keyboard layout and hands it to VirtualKey. Request failures are
 * only logged.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.DataResponseCallback;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.ResponseDao;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.AppConfigFileImpl;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.IDialogTwoView;

import org.json.JSONException;
import org.json.JSONObject;

class GameSettingCallback extends DataResponseCallback<ResponseDao> {
    final PlayGameActivity activity;


    GameSettingCallback(PlayGameActivity activity, String... strings) {
        super(strings);
        this.activity = activity;
    }


    public void onResponseSuccess(ResponseDao data) {
        Log.i("PlayGameActivity", "onResponseSuccess: getGameSetting" + data.getData());
        try {
            if (data.getCode() == 0 && data.getResult() == 0) {
                // Data is turned back into text and reparsed. getBoolean throws JSONException when
                // a key is missing or not a boolean. The catch below then ends the method, so
                // flags read before the bad key stay written, while the mode and the views are
                // left unchanged.
                JSONObject object = new JSONObject(data.getData().toString());
                activity.IsGameMouse = object.getBoolean("IsGameMouse");
                activity.IsGameInput = object.getBoolean("IsGameInput");
                activity.IsKeyBoard = object.getBoolean("IsKeyBoard");
                // Only the two one-sided cases set virtual_mode: input-only gives 1 and
                // keyboard-only gives 3. When both flags are true or both are false, the previous
                // value is kept.
                if (activity.IsGameInput && !activity.IsKeyBoard)
                    activity.virtual_mode = 1;
                else if (!activity.IsGameInput && activity.IsKeyBoard)
                    activity.virtual_mode = 3;
                boolean isGuide = object.getBoolean("IsGuideShow");
                if (isGuide) {
                    // Skipping the dialog depends on the stored value. Once "1" has been saved
                    // under IsGuide, the value is no longer empty and the tips are not offered
                    // again.
                    String isGuideTip = AppConfigFileImpl.getStringParams(activity.getApplicationContext(), "IsGuide");
                    if (isGuideTip.isEmpty()) {
                        activity.runOnUiThread(() -> {
                            activity.TipsDialog(new IDialogTwoView() {
                                @Override
                                public void onSure() {
                                    AppConfigFileImpl.saveParams(activity.getApplicationContext(), "IsGuide", "1");
                                }

                                @Override
                                public void cancel() {
                                    activity.hideBottomUIMenu();
                                }

                                @Override
                                public void returnApp() {
                                    activity.returnMain();
                                }
                            });
                        });
                    }
                }
                if (activity.IsKeyBoard) {
                    // The layout request runs asynchronously and its failure is ignored. The view
                    // changes below happen at once and do not wait for VirtualKey.
                    activity.netHander.getGameVirKeyboard(new DataResponseCallback<ResponseDao>() {

                        public void onResponseSuccess(ResponseDao data) {
                            if (data.getCode() == 0 && data.getResult() == 0) {
                                activity.VirtualKey(data.getData().toString());
                            }
                        }

                        public void onResponseFail(String errorinfo) {
                        }
                    });
                    activity.mImageCursor.setVisibility(View.VISIBLE);
                    activity.mImageCursor.setFocusableInTouchMode(false);
                    activity.handle3.setTextColor(Color.parseColor("#FFFFFF"));
                    activity.handle4.setTextColor(Color.parseColor("#FFFFFF"));
                    activity.handle3.setBackgroundResource(R.drawable.bg_border_performance);
                    activity.handle4.setBackgroundResource(R.mipmap.btn_r);
                    // Keyboard plus game input uses Ismode 1: the handle view goes into MNKeyboard
                    // and both handle groups stay usable. Keyboard alone uses Ismode 2: handle1 is
                    // disabled and dimmed, and the network keyboard is shown instead.
                    if (activity.IsGameInput) {
                        // addView throws IllegalStateException if handleView already has a parent,
                        // so this branch relies on the handle view being detached.
                        activity.MNKeyboard.addView(activity.handleView);
                        activity.NetworkKeyboard.setVisibility(View.GONE);
                        activity.set_button.setVisibility(View.VISIBLE);
                        activity.Ismode = 1;
                        activity.handle1.setBackgroundResource(R.mipmap.btn_r);
                        activity.handle2.setBackgroundResource(R.drawable.bg_border_performance);
                        activity.handle2.setTextColor(Color.parseColor("#FFFFFF"));
                        activity.custom_button_yg.setVisibility(View.VISIBLE);

                    } else {
                        activity.handle1.setEnabled(false);
                        activity.handle1.setBackgroundResource(R.drawable.bg_border_performance2);
                        activity.handle1.setTextColor(Color.parseColor("#33FFFFFF"));
                        activity.MNKeyboard.setVisibility(View.GONE);
                        activity.NetworkKeyboard.setVisibility(View.VISIBLE);
                        activity.Ismode = 2;
                        activity.handle2.setBackgroundResource(R.mipmap.btn_r);
                        activity.handle2.setTextColor(Color.parseColor("#FFFFFF"));
                        activity.custom_button_yg.setVisibility(View.GONE);
                    }
                } else {
                    // Without the virtual keyboard the mode is 1 and handle3 and handle4 are
                    // disabled, so only the handle layout can be chosen.
                    activity.MNKeyboard.addView(activity.handleView);
                    activity.NetworkKeyboard.setVisibility(View.GONE);
                    activity.set_button.setVisibility(View.VISIBLE);
                    activity.Ismode = 1;
                    activity.handle1.setBackgroundResource(R.mipmap.btn_r);
                    activity.handle2.setBackgroundResource(R.drawable.bg_border_performance2);
                    activity.handle2.setTextColor(Color.parseColor("#33FFFFFF"));
                    activity.handle3.setEnabled(false);
                    activity.handle4.setEnabled(false);
                }
            } else {
                activity.showUItoast(data.getDescription().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * On failure the activity's flags and views keep whatever values they already had.
     */
    public void onResponseFail(String errorinfo) {
        Log.i("PlayGameActivity", "onResponseFail: getGameSetting" + errorinfo);
    }
}
