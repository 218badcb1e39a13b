/*
 * Drives payments through the game's pay entry against a local OrderServer and checks the pay
 * view, YSDKApi's recharge fields, what the server received and HuoUnionPayFetcher's result.
 * Results that OrderScheduleTask posts from its thread arrive only while waitFor idles the main
 * looper. This @Before runs after PluginTest.reset, which clears the SDK params, so the order URL
 * it puts stays set for the test.
 */
package com.zenrotor.huounion.txmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.BitmapFactory;

import com.google.gson.JsonObject;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.server.OrderServer;
import com.zenrotor.huounion.txmsdk.order.OrderScheduleTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayImplTest extends PluginTest {
    /**
     * gm_cnt is the price in game coins, balance the coins held and game_pay_rate coins per yuan,
     * as the numbers below show; the inner ext is what the recharge carries.
     */
    private static final String EXT = "{gm_cnt:'100',goods_name:'钻石',balance:30.5,game_pay_rate:10,ext:'inner'}";
    private OrderServer server;

    @Before
    public void startOrderServer() throws Exception {
        server = new OrderServer();
        HuoUnionSDK.getInstance().getSDKParams().putString(OrderScheduleTask.ORDER_URL, server.url());
        startGame();
    }

    @After
    public void stopOrderServer() {
        server.stop();
    }

    @Test
    public void payViewRechargesTheShortfall() {
        login();
        game.pay.pay(order("o1", EXT), null);
        Dialog payView = ShadowDialog.getLatestDialog();
        assertEquals("钻石", text(payView, "zenrotor_huounion_ysdk_goodsname"));
        assertEquals("100", text(payView, "zenrotor_huounion_ysdk_amount"));
        assertEquals("30.5", text(payView, "zenrotor_huounion_ysdk_game_cnt"));
        // Shortfall: 100 − 30.5 = 69.5 coins, at rate 10 that is 6.95, shown as 7 yuan; the
        // recharge below asks for 7 × 10 = 70 coins.
        assertEquals("游戏币余额不足，立即充值7元", text(payView, "zenrotor_huounion_ysdk_btn_pay"));
        click(payView, "zenrotor_huounion_ysdk_btn_pay");
        assertEquals("70", YSDKApi.rechargeAmount);
        assertEquals("inner", YSDKApi.rechargeExt);
        assertNotNull(BitmapFactory.decodeByteArray(YSDKApi.rechargeIcon, 0, YSDKApi.rechargeIcon.length));
        // the stand-in answers unpaid
        assertEquals(0, (int) HuoUnionPayFetcher.code);
        assertEquals("支付取消", HuoUnionPayFetcher.msg);
        // The paying flag is cleared once the recharge has answered, so a later resume does not
        // treat it as open.
        assertFalse(YSDK.getInstance().isCallYsdkPaying());
    }

    @Test
    public void payViewRules() throws Exception {
        login();
        // closed: a cancel, no recharge
        game.pay.pay(order("o1", EXT), null);
        click(ShadowDialog.getLatestDialog(), "zenrotor_huounion_ysdk_tv_close");
        assertEquals(0, (int) HuoUnionPayFetcher.code);
        // reset sets rechargeAmount to null, so null here proves no recharge was started.
        assertNull(YSDKApi.rechargeAmount);
        // the balance covers the price: no recharge, the order goes to the checks at once
        game.pay.pay(order("o2", "{gm_cnt:'30',goods_name:'钻石',balance:30.5,game_pay_rate:10}"), null);
        Dialog payView = ShadowDialog.getLatestDialog();
        assertEquals("使用游戏币余额购买", text(payView, "zenrotor_huounion_ysdk_btn_pay"));
        click(payView, "zenrotor_huounion_ysdk_btn_pay");
        assertNull(YSDKApi.rechargeAmount);
        // The server sees the order only when OrderScheduleTask queries it, which proves the order
        // was queued.
        waitFor(() -> server.orders.containsKey("o2"));
    }

    @Test
    public void amountAndExtRules() throws Exception {
        // not logged in
        game.pay.pay(order("o1", EXT), null);
        assertEquals("用户登录凭证失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, (int) HuoUnionUserFetcher.logoutCode);
        // Logged out, the pay call reports no pay result at all, only the toast and the logout.
        assertNull(HuoUnionPayFetcher.code);

        login();
        // ext that is not JSON is the amount, and goes on raw
        game.pay.pay(order("o2", "12"), null);
        assertEquals("12", YSDKApi.rechargeAmount);
        assertEquals("12", YSDKApi.rechargeExt);
        // balance 0 recharges gm_cnt; with no inner ext the raw ext goes on
        String ext = "{gm_cnt:'6',goods_name:'钻石'}";
        game.pay.pay(order("o3", ext), null);
        assertEquals("6", YSDKApi.rechargeAmount);
        assertEquals(ext, YSDKApi.rechargeExt);
        // only the exact "0" is paid at once
        game.pay.pay(order("o4", "0.0"), null);
        assertEquals("0.0", YSDKApi.rechargeAmount);
        // "0.0" is not the string "0", so o4 still went through a recharge; o5 skips it, as the
        // unchanged "0.0" and the order reaching the server show.
        game.pay.pay(order("o5", "0"), null);
        assertEquals("0.0", YSDKApi.rechargeAmount);
        waitFor(() -> server.orders.containsKey("o5"));
    }

    @Test
    public void paidRechargeIsConfirmedByTheOrderServer() throws Exception {
        login();
        // The recharge now reports paid, so the order goes to OrderScheduleTask instead of ending
        // as a cancel.
        YSDKApi.rechargePaid = true;
        game.pay.pay(order("o1", "6"), null);
        waitFor(() -> server.orders.containsKey("o1"));
        JsonObject sent = server.orders.get("o1");
        assertEquals(YSDKApi.record.open_id, sent.get("openId").getAsString());
        assertEquals(YSDKApi.record.getPayToken(), sent.get("openKey").getAsString());
        assertEquals("1", sent.get("platform").getAsString());
        // Until the server marks the order, its answers leave it unsettled, so no result is
        // reported yet.
        assertNull(HuoUnionPayFetcher.code);
        server.mark("o1", 1);
        waitFor(() -> HuoUnionPayFetcher.code != null);
        assertEquals(1, (int) HuoUnionPayFetcher.code);
        assertEquals("支付成功", HuoUnionPayFetcher.msg);
    }

    @Test
    public void orderCheckRules() throws Exception {
        login();
        YSDKApi.rechargePaid = true;
        // failed: -1 with the server's message
        game.pay.pay(order("o1", "6"), null);
        server.mark("o1", -1);
        waitFor(() -> HuoUnionPayFetcher.code != null);
        assertEquals(-1, (int) HuoUnionPayFetcher.code);
        assertEquals("订单支付失败", HuoUnionPayFetcher.msg);
        // onDestroy stops the checks and keeps the order; a login takes them up again
        game.pay.pay(order("o2", "6"), null);
        waitFor(() -> server.orders.containsKey("o2"));
        controller.pause().stop().destroy();
        // The first sleep lets a query already under way finish before the records are cleared;
        // 2.5 s more covers two 1 s periods, so an empty record shows polling stopped.
        Thread.sleep(500);
        server.orders.clear();
        Thread.sleep(2500);
        assertTrue(server.orders.isEmpty());
        startGame();
        // Logging out and in again restarts polling for the order kept across the destroy.
        game.user.logout();
        login();
        waitFor(() -> server.orders.containsKey("o2"));
        // never confirmed: failed after the last try
        HuoUnionPayFetcher.code = null;
        waitFor(() -> HuoUnionPayFetcher.code != null);
        assertEquals("支付结果查询超时", HuoUnionPayFetcher.msg);
    }

    @Test
    public void payNotifyBranches() {
        PayRet ret = new PayRet();
        // no order set: dropped
        ret.payState = 2;
        YSDKCallback.getInstance().OnPayNotify(ret);
        assertNull(HuoUnionPayFetcher.code);

        login();
        YSDKCallback.getInstance().setOrderInfo(order("o1", "1").orderInfo);
        // With an order set, the same payState 2 now gives a result.
        YSDKCallback.getInstance().OnPayNotify(ret);
        assertEquals("支付异常", HuoUnionPayFetcher.msg);
        ret.ret = 1;
        ret.flag = 4001;
        YSDKCallback.getInstance().OnPayNotify(ret);
        // ret 1 with flag 4001 counts as a cancel, code 0.
        assertEquals(0, (int) HuoUnionPayFetcher.code);
        ret.flag = 4002;
        YSDKCallback.getInstance().OnPayNotify(ret);
        // Flag 4002 appends the whole PayRet's string to the message.
        assertEquals("支付失败，参数错误" + ret, HuoUnionPayFetcher.msg);
        ret.flag = 3100;
        YSDKCallback.getInstance().OnPayNotify(ret);
        assertEquals("支付失败，登录状态已过期", HuoUnionPayFetcher.msg);
        // Flag 3100 also logs the user out with -1 and clears YSDKApi.record.
        assertEquals(-1, (int) HuoUnionUserFetcher.logoutCode);
        assertNull(YSDKApi.record);
    }

    @Test
    public void resumeDuringRechargeQueuesTheOrder() throws Exception {
        login();
        YSDKCallback.getInstance().setOrderInfo(order("o1", "6").orderInfo);
        // a recharge is open when the game comes back
        YSDK.getInstance().setCallYsdkPaying(true);
        controller.pause().resume();
        assertFalse(YSDK.getInstance().isCallYsdkPaying());
        waitFor(() -> server.orders.containsKey("o1"));
    }
}
