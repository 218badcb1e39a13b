/*
 * Base for the plug-in's Robolectric tests, whose results are read only from static fields on the
 * SDK's fetchers and on YSDKApi. reset must run before every test for those fields to mean
 * anything. The helpers start the game activity, log in, click and read views in dialogs, and run
 * the main looper. Work posted to the main thread has run only after idle or waitFor.
 */
package com.zenrotor.huounion.txmsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.gameactivity.GameActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.ysdk.api.YSDKApi;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.ResourceUtils;
import com.zenrotor.huounion.txmsdk.order.OrderScheduleTask;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Puts the plug-in's singletons and the stand-ins' records back before each test, and joins the
 * plug-in as the example game does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    ActivityController<GameActivity> controller;
    GameActivity game;

    @Before
    public void reset() throws Exception {
        // The old instance's schedule is stopped before it is replaced, or its thread would keep
        // polling and post results into the next test.
        OrderScheduleTask.getInstance().cancel();
        set(OrderScheduleTask.SingletonHolder.class, "instance", new OrderScheduleTask());
        set(YSDK.SingletonHolder.class, "instance", new YSDK());
        set(YSDKCallback.SingletonHolder.class, "instance", new YSDKCallback());
        YSDK.isFirstLoginNotify = true;
        set(HuoUnionAppFetcher.class, "initialized", false);
        HuoUnionAppFetcher.code = null;
        HuoUnionAppFetcher.exist = null;
        HuoUnionUserFetcher.user = null;
        HuoUnionUserFetcher.code = null;
        HuoUnionUserFetcher.logoutCode = null;
        HuoUnionPayFetcher.code = null;
        HuoUnionSDK.getInstance().setContext(null);
        HuoUnionSDK.getInstance().setActivityListener(null);
        // This also drops ORDER_URL and sandbox_status; subclass @Before methods run after this
        // one, so PayImplTest can set the URL again.
        HuoUnionSDK.getInstance().getSDKParams().clear();
        YSDKApi.calls.clear();
        YSDKApi.record = null;
        YSDKApi.rechargePaid = false;
        YSDKApi.rechargeAmount = null;
    }

    /**
     * Writes a static field by reflection, which reaches private ones such as the singleton
     * holders' instance.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void grant() {
        // Granting these before setup lets init run without a permission request; UserImplTest's
        // loginRules skips this to test the denial.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    GameActivity startGame() {
        grant();
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        return game = controller.get();
    }

    /**
     * Logs in through the login view's QQ button.
     */
    void login() {
        game.user.login();
        click(ShadowDialog.getLatestDialog(), "zenrotor_huounion_ysdk_login_qq");
    }

    static void click(Dialog dialog, String id) {
        // The looper is idled after the click so that work the click posts to the main thread has
        // run before the test asserts.
        dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id)).performClick();
        idle();
    }

    static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id))).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PayInfoWrapper order(String orderId, String ext) {
        PayInfoWrapper wrapper = new PayInfoWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("orderId", orderId);
        json.addProperty("ext", ext);
        // OrderInfo is filled through Gson from a JSON object with only orderId and ext, so its
        // other fields keep their defaults.
        wrapper.orderInfo = new Gson().fromJson(json, OrderInfo.class);
        return wrapper;
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms and idles the main looper between polls, since results posted from
        // OrderScheduleTask's thread run only when the looper is idled.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }
}
