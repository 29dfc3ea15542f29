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

/**
 * Callback for the game-settings request. It applies the server's mouse, gamepad and keyboard
 * flags to the activity's input controls.
 */
class PlayGameActivity$36 extends DataResponseCallback<ResponseDao> {
    final PlayGameActivity this$0;


    PlayGameActivity$36(PlayGameActivity this$0, String... strings) {
        super(strings);
        this.this$0 = this$0;
    }


    public void onResponseSuccess(ResponseDao data) {
        Log.i("PlayGameActivity", "onResponseSuccess: getGameSetting" + data.getData());
        try {
            // Only Code 0 together with Result 0 counts as success. Any other pair shows the
            // server's Description as a toast and changes no controls.
            if (data.getCode() == 0 && data.getResult() == 0) {
                // A missing key or a non-boolean value makes getBoolean throw JSONException. The
                // catch below swallows it, so every later flag and view change is skipped.
                JSONObject object = new JSONObject(data.getData().toString());
                this.this$0.IsGameMouse = object.getBoolean("IsGameMouse");
                this.this$0.IsGameInput = object.getBoolean("IsGameInput");
                this.this$0.IsKeyBoard = object.getBoolean("IsKeyBoard");
                // virtual_mode changes only when exactly one of gamepad input or keyboard is on.
                // When both or neither are on, it keeps its current value.
                if (this.this$0.IsGameInput == true && this.this$0.IsKeyBoard == false)
                    this.this$0.virtual_mode = 1;
                else if (this.this$0.IsGameInput == false && this.this$0.IsKeyBoard == true)
                    this.this$0.virtual_mode = 3;
                JSONObject JsonValue = new JSONObject();
                JsonValue.put("btn_right_close", this.this$0.btn_right_close);
                JsonValue.put("virtual_mode", this.this$0.virtual_mode);
                // The guide dialog appears only when the server asks for it and no "IsGuide" value
                // has been saved yet. Confirming saves "1", so later sessions skip it.
                boolean isGuide = object.getBoolean("IsGuideShow");
                if (isGuide) {
                    String isGuideTip = AppConfigFileImpl.getStringParams(this.this$0.getApplicationContext(), "IsGuide");
                    if (isGuideTip.isEmpty()) {
                        this.this$0.runOnUiThread(() -> {
                            this.this$0.TipsDialog(new IDialogTwoView() {
                                @Override
                                public void onSure() {
                                    AppConfigFileImpl.saveParams(this$0.getApplicationContext(), "IsGuide", "1");
                                }

                                @Override
                                public void cancel() {
                                    this$0.hideBottomUIMenu();
                                }

                                @Override
                                public void returnApp() {
                                    this$0.returnMain();
                                }
                            });
                        });
                    }
                }
                // The virtual key layout is fetched in a separate request. If that request fails,
                // the failure is ignored and no key layout is applied.
                if (this.this$0.IsKeyBoard) {
                    this.this$0.netHander.getGameVirKeyboard(new DataResponseCallback<ResponseDao>() {

                        public void onResponseSuccess(ResponseDao data) {
                            if (data.getCode() == 0 && data.getResult() == 0) {
                                this$0.VirtualKey(data.getData().toString());
                            }
                        }

                        public void onResponseFail(String errorinfo) {
                        }
                    });
                    this.this$0.mImageCursor.setVisibility(View.VISIBLE);
                    this.this$0.mImageCursor.setFocusableInTouchMode(false);
                    this.this$0.handle3.setTextColor(Color.parseColor("#FFFFFF"));
                    this.this$0.handle4.setTextColor(Color.parseColor("#FFFFFF"));
                    this.this$0.handle3.setBackgroundResource(R.drawable.bg_border_performance);
                    this.this$0.handle4.setBackgroundResource(R.mipmap.btn_r);
                    // With keyboard and gamepad, the game starts in mode 1 with the handle view
                    // attached. With keyboard only, it starts in mode 2 with handle1 disabled and
                    // dimmed.
                    if (this.this$0.IsGameInput) {
                        // addView throws IllegalStateException if handleView already has a parent.
                        // This branch must therefore run at most once for a given handleView.
                        this.this$0.MNKeyboard.addView(this.this$0.handleView);
                        this.this$0.NetworkKeyboard.setVisibility(View.GONE);
                        this.this$0.set_button.setVisibility(View.VISIBLE);
                        this.this$0.Ismode = 1;
                        this.this$0.handle1.setBackgroundResource(R.mipmap.btn_r);
                        this.this$0.handle2.setBackgroundResource(R.drawable.bg_border_performance);
                        this.this$0.handle2.setTextColor(Color.parseColor("#FFFFFF"));
                        this.this$0.custom_button_yg.setVisibility(View.VISIBLE);

                    } else {
                        this.this$0.handle1.setEnabled(false);
                        this.this$0.handle1.setBackgroundResource(R.drawable.bg_border_performance2);
                        // "#33FFFFFF" is white at 0x33 = 51 of 255 alpha, about 20%, and marks an
                        // option that cannot be chosen.
                        this.this$0.handle1.setTextColor(Color.parseColor("#33FFFFFF"));
                        this.this$0.MNKeyboard.setVisibility(View.GONE);
                        this.this$0.NetworkKeyboard.setVisibility(View.VISIBLE);
                        this.this$0.Ismode = 2;
                        this.this$0.handle2.setBackgroundResource(R.mipmap.btn_r);
                        this.this$0.handle2.setTextColor(Color.parseColor("#FFFFFF"));
                        this.this$0.custom_button_yg.setVisibility(View.GONE);
                    }
                } else {
                    // Without a keyboard, mode 1 is forced, handle2 is dimmed, and handle3 and
                    // handle4 are disabled.
                    this.this$0.MNKeyboard.addView(this.this$0.handleView);
                    this.this$0.NetworkKeyboard.setVisibility(View.GONE);
                    this.this$0.set_button.setVisibility(View.VISIBLE);
                    this.this$0.Ismode = 1;
                    this.this$0.handle1.setBackgroundResource(R.mipmap.btn_r);
                    this.this$0.handle2.setBackgroundResource(R.drawable.bg_border_performance2);
                    this.this$0.handle2.setTextColor(Color.parseColor("#33FFFFFF"));
                    this.this$0.handle3.setEnabled(false);
                    this.this$0.handle4.setEnabled(false);
                }
            } else {
                this.this$0.showUItoast(data.getDescription().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A failed settings request is only logged, so the controls keep whatever state they already
     * had.
     */
    public void onResponseFail(String errorinfo) {
        Log.i("PlayGameActivity", "onResponseFail: getGameSetting" + errorinfo);
    }
}
