/*
 * Covers the user side through the game's user entry and YSDK's login listener. It checks init
 * with the permissions held or denied, login through the QQ button or a local record, the failure
 * flags, switching account, role reports and the account center. HuoUnionAppFetcher and
 * HuoUnionUserFetcher hold the results. YSDKApi.record holds the current login and YSDKApi.calls
 * the methods called on YSDK. loginRules runs as one sequence on the same activity, so each step
 * depends on what the step before left.
 */
package com.zenrotor.huounion.txmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.content.pm.PackageManager;

import com.gameactivity.GameActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class UserImplTest extends PluginTest {

    @Test
    public void initReportsSuccessOnceGranted() {
        startGame();
        // startGame grants the permissions first, so init reports success without a permission
        // request.
        assertEquals(1, (int) HuoUnionAppFetcher.code);
        assertEquals("初始化成功", HuoUnionAppFetcher.msg);
        // Init registers the anti-addiction and crash listeners with YSDK.
        assertTrue(YSDKApi.antiAddictListener != null && YSDKApi.buglyListener != null);
    }

    @Test
    public void initRules() {
        startGame();
        // another activity while one is held: an exit result instead of an init
        HuoUnionAppFetcher.code = null;
        // A second GameActivity while the first is held reports only exist, and init does not run
        // again.
        Robolectric.buildActivity(GameActivity.class).create();
        assertTrue(HuoUnionAppFetcher.exist);
        assertNull(HuoUnionAppFetcher.code);
        // no context
        HuoUnionSDK.getInstance().setContext(null);
        // With the SDK's context cleared, initSDK reports -1.
        YSDK.getInstance().initSDK(game);
        assertEquals(-1, (int) HuoUnionAppFetcher.code);
    }

    @Test
    public void loginThroughQqReportsTheAccount() {
        startGame();
        login();
        UserLoginRet record = YSDKApi.record;
        // The account id is the record's open_id, and sdkExt's openkey is its pay token.
        assertEquals(record.open_id, HuoUnionUserFetcher.user.mem_id);
        JsonObject ext = new Gson().fromJson(HuoUnionUserFetcher.user.sdkExt, JsonObject.class);
        assertEquals(record.getPayToken(), ext.get("openkey").getAsString());
        // "2" because reset cleared the sandbox_status param; set to true below it gives "1".
        assertEquals("2", ext.get("sandbox_status").getAsString());
        assertTrue(YSDKApi.calls.contains("setAntiAddictGameStart"));
    }

    @Test
    public void loginRules() {
        // a permanent denial of init's permissions reports a failure rather than asking again
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        denyLastRequest();
        assertEquals(-1, (int) HuoUnionAppFetcher.code);
        assertEquals("游戏需要读写手机权限和获取手机信息权限", HuoUnionAppFetcher.msg);

        // not initialised: a failure, and init again
        grant();
        // Init failed above, so login reports -1 and runs init again, which now succeeds because
        // grant has run.
        game.user.login();
        assertEquals(-1, (int) HuoUnionUserFetcher.code);
        assertEquals(1, (int) HuoUnionAppFetcher.code);

        // a local WeChat record is reported at once, with the access token as openkey
        UserLoginRet record = new UserLoginRet();
        // Platform 2 takes the access token as openkey, where the QQ login uses the pay token.
        record.platform = 2;
        record.open_id = "wx-open-id";
        record.accessToken = "access";
        record.payToken = "pay";
        YSDKApi.record = record;
        HuoUnionSDK.getInstance().getSDKParams().putBoolean("sandbox_status", true);
        game.user.login();
        // A stored record is reported at once, so no login view is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof YSDKLoginView);
        assertEquals("wx-open-id", HuoUnionUserFetcher.user.mem_id);
        JsonObject ext = new Gson().fromJson(HuoUnionUserFetcher.user.sdkExt, JsonObject.class);
        assertEquals("access", ext.get("openkey").getAsString());
        assertEquals("1", ext.get("sandbox_status").getAsString());

        // the login view closed without a choice
        YSDKApi.record = null;
        game.user.login();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(0, (int) HuoUnionUserFetcher.code);
        assertEquals("取消登录", HuoUnionUserFetcher.msg);

        // a recreated activity gets a login view of its own
        Dialog first = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        startGame().user.login();
        // The new activity's login view is a new dialog, not the one tied to the destroyed
        // activity.
        assertNotSame(first, ShadowDialog.getLatestDialog());

        // so does a permanent denial of login's permissions
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        HuoUnionAppFetcher.code = null;
        game.user.login();
        denyLastRequest();
        assertEquals(-1, (int) HuoUnionAppFetcher.code);
    }

    void denyLastRequest() {
        // Answers the last permission request by denying every permission, since Robolectric does
        // not answer it.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    @Test
    public void loginFailureFlags() {
        startGame();
        login();
        UserLoginRet failed = new UserLoginRet();
        // not real-name verified: toast and logout, nothing else
        failed.flag = 3101;
        YSDKApi.userListener.OnLoginNotify(failed);
        assertEquals("您的账号没有进行实名认证，请完成实名认证后重试", ShadowToast.getTextOfLatestToast());
        assertNull(YSDKApi.record);
        assertNull(HuoUnionUserFetcher.logoutCode);
        // other flags with a logged-in user: logout -1
        failed.flag = 1004;
        YSDKApi.userListener.OnLoginNotify(failed);
        assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, (int) HuoUnionUserFetcher.logoutCode);
        // without one: the login view again
        Dialog loginView = ShadowDialog.getLatestDialog();
        // The QQ login hid the login view; the repeated flag, with no user held after the logout
        // above, shows it again.
        assertFalse(loginView.isShowing());
        YSDKApi.userListener.OnLoginNotify(failed);
        assertTrue(loginView.isShowing());
    }

    @Test
    public void switchLoginLogsOut() {
        startGame();
        login();
        game.user.switchLogin();
        assertNull(YSDKApi.record);
        assertNull(HuoUnionSDK.getInstance().getUser());
        assertEquals(0, (int) HuoUnionUserFetcher.logoutCode);
    }

    @Test
    public void submitRoleEventReportsRole() {
        startGame();
        game.user.submitRoleEvent(new Gson().fromJson("{serverId:'s1',serverName:'一区',roleId:'r9',roleName:'张三',roleLevel:12}", HuoUnionUserInfo.class));
        // The role goes to YSDK as serverId, serverName, roleId, roleName, roleLevel, in that
        // order.
        assertTrue(YSDKApi.calls.contains("reportGameRoleInfo s1 一区 r9 张三 12"));
    }

    @Test
    public void accountCenterToastsAndEveryMethodIsSupported() {
        startGame();
        game.user.showAccountCenter();
        assertEquals("请直接使用QQ或微信管理账户", ShadowToast.getTextOfLatestToast());
        // The float-button calls are only checked not to throw.
        game.user.showFloatButton();
        game.user.hideFloatButton();
        assertTrue(game.user.isSupportMethod("showFloatButton"));
    }
}
