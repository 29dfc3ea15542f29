/*
 * Drives the in-game recharge flow of PlayGameActivity under Robolectric against the local backend
 * started by Session: opening the pack dialog, choosing a pack and a payment channel, paying
 * through the billing service, and the low-play-time panel. Each test builds a fresh Session in
 * setUp and must call session.play() before any helper, because the helpers read the activity
 * field it sets. openPurchase must run before checked or pay, which use the dialog and pack list
 * it stores. The billing service is static, so tearDown puts the unpaid one back after tests that
 * install the paid one.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils.GameBuyDialog;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import standin.PaidBilling;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private Session session;
    private PlayGameActivity activity;
    private Dialog dialog;
    private RecyclerView packs;

    @Before
    public void setUp() throws Exception {
        session = new Session();
    }

    @After
    public void tearDown() {
        // Without this reset, a paid install from one test would make payments succeed in the
        // tests run after it.
        PaidBilling.install(false);
        session.close();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void openPurchase() {
        activity.findViewById(R.id.bt_recharge).performClick();
        dialog = ShadowDialog.getLatestDialog();
        packs = dialog.findViewById(R.id.re_diamonds);
        // Waits until at least two pack rows are laid out, because the tests click and read rows 0
        // and 1; pumpUntil gives up after 200 rounds of 25 ms.
        session.pumpUntil(() -> packs.getChildCount() >= 2);
    }

    private boolean checked(int position) {
        // Selection changes take effect on later main-looper passes, so 50 ms passes before the
        // row's selected state is read.
        session.pump(50);
        return packs.findViewHolderForAdapterPosition(position).itemView.isSelected();
    }

    private void pay() {
        dialog.findViewById(R.id.bt_payment).performClick();
        session.pump(50);
    }

    private void lowPlayTime() throws Exception {
        // Replaces the play-time answer with a non-free one, then feeds a QoS report and waits
        // until the recharge panel con_diamonds is shown.
        session.answer("UpdatePlayTime", 0, 0, "ok", new JSONObject().put("Tips", new JSONArray())
                .put("PlayableTime", 3).put("CountDownTime", 5).put("IsFree", false).put("MoguNum", 10));
        activity.mListener.onGameQos(Collections.singletonMap("Rtt", "20"));
        session.pumpUntil(() -> visibility(R.id.con_diamonds) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(R.id.img_show_hide));
    }

    @Test
    public void rechargeOpensThePacksAndPayingUnpaidKeepsTheDialog() {
        activity = session.play();
        openPurchase();
        assertTrue(dialog instanceof GameBuyDialog);
        // The pack list request carries the GameId from the launch extras.
        assertEquals("{\"GameId\":\"1001\"}", session.backend.lastBody("/GetQuickPayList.ashx"));
        assertEquals(3, packs.getAdapter().getItemCount());
        assertEquals("60 Diamonds", ((TextView) packs.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Of the three packs, the first starts selected and the second does not.
        assertTrue(checked(0));
        assertFalse(checked(1));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_payment).getVisibility());

        pay();
        // The plain billing answers unpaid, so a toast reports it and the dialog stays open.
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void chosenPackAndChannelGoToBilling() {
        activity = session.play();
        openPurchase();
        packs.getChildAt(1).performClick();
        assertTrue(checked(1));
        assertFalse(checked(0));
        CheckBox alipay = dialog.findViewById(R.id.cb_alipay);
        CheckBox wechat = dialog.findViewById(R.id.cb_we_chat);
        // The two channel boxes act as one choice: checking either one unchecks the other.
        wechat.performClick();
        assertTrue(wechat.isChecked());
        assertFalse(alipay.isChecked());
        alipay.performClick();
        assertTrue(alipay.isChecked());
        assertFalse(wechat.isChecked());

        pay();
        // Billing logs the order under the tag Billing, with the second pack's ids and price, the
        // last-checked channel, and paid=false from the plain service.
        assertEquals("order channel=alipay rechargeId=r300 productId=p300 price=30 paid=false",
                ShadowLog.getLogsForTag("Billing").get(0).msg);
    }

    @Test
    public void paidPurchaseClosesTheDialogAndStopsTheCountdown() throws Exception {
        activity = session.play();
        lowPlayTime();
        TextView countdown = activity.findViewById(R.id.tv_count_down);
        // Waits until the countdown has visibly ticked, so an unchanged text later shows that it
        // stopped and not that it never started.
        session.pumpUntil(() -> countdown.getText().toString().startsWith("2:5"));
        // From here on, billing reports every charge as paid.
        PaidBilling.install(true);
        openPurchase();
        pay();
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, visibility(R.id.con_diamonds));
        assertEquals(View.INVISIBLE, visibility(R.id.img_show_hide));
        String stopped = countdown.getText().toString();
        // 1200 ms is more than a second, so a countdown that was still running would have changed
        // the text.
        session.pump(1200);
        assertEquals(stopped, countdown.getText().toString());
    }

    @Test
    public void arrowHidesAndShowsTheRechargePanel() throws Exception {
        activity = session.play();
        lowPlayTime();
        View arrow = activity.findViewById(R.id.img_show_hide);
        arrow.performClick();
        // Each tap on the arrow toggles the panel between GONE and VISIBLE.
        assertEquals(View.GONE, visibility(R.id.con_diamonds));
        arrow.performClick();
        assertEquals(View.VISIBLE, visibility(R.id.con_diamonds));
    }

    @Test
    public void closeGameEventClosesTheGame() {
        activity = session.play();
        // Posts closeGame with the tag main; the activity must then finish and call StopSession
        // and ExitGame exactly once each.
        EventBus.getDefault().post("closeGame", "main");
        session.pumpUntil(() -> activity.isFinishing() && session.backend.count("/StopSession.ashx") == 1
                && session.backend.count("/ExitGame.ashx") == 1);
        assertEquals("{\"GameId\":\"1001\"}", session.backend.lastBody("/ExitGame.ashx"));
        // The engine log for this session holds the stopGame call.
        assertEquals("stopGame", Session.lastEngine("stopGame"));
    }
}
