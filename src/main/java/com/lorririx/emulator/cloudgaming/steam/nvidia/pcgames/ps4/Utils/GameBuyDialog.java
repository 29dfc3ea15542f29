/*
 * Shows a purchase sheet for one game. It asks the server for the game's recharge packs, lists
 * them in a horizontal RecyclerView, lets the user pick a pack and a payment channel, and hands
 * the chosen pack to a QuickPay callback. Loading is asynchronous, and the pay button stays hidden
 * until a pack list arrives, so a tap on it finds diamondList filled. The pack and channel choices
 * live in currentPosition and payChannel, which the list and checkbox listeners write and the pay
 * button reads; each change also sends an analytics event.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.DataResponseCallback;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils.ResponseDao;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.NetHander.NetHander;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.R;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.adapter.QuickPayAdapter;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.entity.QuickPayBean;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBuyDialog extends Dialog implements View.OnClickListener {
    private String gameId;
    private Context context;
    private RecyclerView reDiamonds;
    private CheckBox cbAlipay;
    private CheckBox cbWechat;
    private Button btPayment;
    private ImageView imgClose;
    private ProgressBar progressBar;
    private List<QuickPayBean.DiamondListDTO> diamondList;
    private QuickPayAdapter adapter;
    private QuickPayBean quickPayBean;
    NetHander netHander = new NetHander();
    private QuickPay mQuickPay;
    /**
     * Index of the selected pack; it starts at 0, matching the item that is pre-checked when the
     * list loads.
     */
    public int currentPosition = 0;
    /**
     * Stays empty until one of the payment checkboxes is tapped, and is passed on unchanged when
     * paying.
     */
    String payChannel = "";
    String rechargeId = "";
    String productId = "";
    boolean isClick = false;


    /**
     * Bare constructor: it sets no layout, looks up no views, loads no data and leaves context
     * unset; the two-argument constructor is the one that builds the sheet.
     */
    public GameBuyDialog(Context context) {
        super(context);
    }

    public GameBuyDialog(Context context, String gameId) {
        super(context, R.style.MyDialog);
        this.gameId = gameId;
        this.context = context;
        // The layout must be set before initData looks up the views.
        setContentView(R.layout.dialog_game_buy);
        initData();
    }

    /**
     * Runs from the constructor, so the network request starts as soon as the dialog is created,
     * before it is shown.
     */
    private void initData() {
        reDiamonds = findViewById(R.id.re_diamonds);
        cbAlipay = findViewById(R.id.cb_alipay);
        cbWechat = findViewById(R.id.cb_we_chat);
        btPayment = findViewById(R.id.bt_payment);
        imgClose = findViewById(R.id.img_close);
        progressBar = findViewById(R.id.progressBar);
        // Both start hidden; only the pay button is revealed here, once a pack list arrives.
        progressBar.setVisibility(View.GONE);
        btPayment.setVisibility(View.GONE);
        imgClose.setOnClickListener(this);
        cbAlipay.setOnClickListener(this);
        cbWechat.setOnClickListener(this);
        btPayment.setOnClickListener(this);
        isClick = false;
        // No change animation when items are updated
        Objects.requireNonNull(reDiamonds.getItemAnimator()).setChangeDuration(0);
        netHander.getQuickPayList(gameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao data) {
                try {
                    // The payload is expected as a JSON string; any other type throws a
                    // ClassCastException, which the outer catch prints, leaving the pay button
                    // hidden.
                    String data1 = (String) data.getData();
                    if (data1 != null) {
                        Log.i("TAG", "onResponseSuccess: data1==" + data1);
                        Gson gson = new Gson();
                        quickPayBean = gson.fromJson(data1, QuickPayBean.class);
                        if (quickPayBean != null && quickPayBean.getDiamondList() != null) {
                            diamondList = quickPayBean.getDiamondList();
                            if (btPayment != null) {
                                btPayment.setVisibility(View.VISIBLE);
                            }
                            // Checks only the first pack, so three packs become true, false,
                            // false, matching currentPosition 0.
                            for (int i = 0; i < diamondList.size(); i++) {
                                if (i == 0) {
                                    diamondList.get(i).setCheck(true);
                                } else {
                                    diamondList.get(i).setCheck(false);
                                }
                            }
                            adapter = new QuickPayAdapter(context, diamondList);
                            // Stable ids must be declared before setAdapter, because RecyclerView
                            // rejects this change once the adapter has observers.
                            adapter.setHasStableIds(true);
                            reDiamonds.setAdapter(adapter);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                            reDiamonds.setLayoutManager(layoutManager);
                            adapter.notifyDataSetChanged();
                            adapter.setOnClickQuick(new QuickPayAdapter.OnClickQuick() {
                                @Override
                                public void setQuick(int position) {
                                    // Records the tapped index for the pay button and reports the
                                    // pack name as a switch event.
                                    currentPosition = position;
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("B_Key_Chrecharge", quickPayBean.getDiamondList().get(currentPosition).getName());
                                        SensorsDataAPI.sharedInstance().track("Um_Event_SwitchRecharge", obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String message) {
                // A failed request is only logged, so no packs are listed and the pay button stays
                // hidden.
                Log.i("TAG", "onResponseSuccess: data==" + message);
            }
        });
    }

    public interface QuickPay {
        void getPay(String payChannel, String rechargeId, String productId,
                    String name, String price, String number,
                    String coin);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.cb_alipay || id == R.id.cb_we_chat) {
            // The two channels exclude each other: the tapped box stays checked alone.
            boolean alipay = id == R.id.cb_alipay;
            cbAlipay.setChecked(alipay);
            cbWechat.setChecked(!alipay);
            payChannel = alipay ? "alipay" : "wechat";
            payType(payChannel);
        } else if (id == R.id.bt_payment) {
            // Reads the pack at currentPosition and passes its fields on; setPay must have been
            // called before this tap, because the callback is invoked directly.
            QuickPayBean.DiamondListDTO pack = diamondList.get(currentPosition);
            rechargeId = pack.getRechargeId();
            productId = pack.getProductId();
            mQuickPay.getPay(payChannel, rechargeId, productId, pack.getName(), pack.getPrice(), pack.getNumber(), pack.getCoin());
        }
    }


    /**
     * Sends the chosen channel name as an analytics event; a JSON error is only printed.
     */
    private void payType(String type) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("B_Key_SRMode", type);
            SensorsDataAPI.sharedInstance().track("Um_Event_SwitchRMode", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the receiver of the payment request; set it before the pay button can be tapped.
     */
    public void setPay(QuickPay quickPay) {
        this.mQuickPay = quickPay;
    }
}
