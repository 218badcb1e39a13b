// Stand-in for YSDK (sign-in, billing and anti-addiction service); not the real YSDK.
// Sign-in is at once; recharge answers unpaid unless a test sets rechargePaid. Every call is kept in calls.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YSDKApi {
    public static final List<String> calls = new ArrayList<>();
    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;
    public static UserLoginRet record;
    public static boolean rechargePaid;
    public static String rechargeAmount;
    public static String rechargeExt;
    public static byte[] rechargeIcon;

    public static void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public static void handleIntent(Intent intent) {
        calls.add("handleIntent");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    public static void login(ePlatform platform) {
        calls.add("login " + platform);
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform == ePlatform.QQ ? 1 : 2;
        ret.open_id = UUID.randomUUID().toString();
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        ret.pf = "ysdk-" + platform;
        ret.create_timestamp = ret.update_timestamp = System.currentTimeMillis();
        record = ret;
        UserLoginRet notify = new UserLoginRet();
        getLoginRecord(notify);
        userListener.OnLoginNotify(notify);
    }

    /**
     * Copies the local login record into ret; without one, ret.ret is 1 and flag 3100.
     */
    public static void getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            return;
        }
        try {
            for (Field field : UserLoginRet.class.getFields()) {
                field.set(ret, field.get(record));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void logout() {
        calls.add("logout");
        record = null;
    }

    /**
     * false keeps the local record, true signs in again; answers whether there is an account to go on with.
     */
    public static boolean switchUser(boolean useLaunchUser) {
        calls.add("switchUser " + useLaunchUser);
        if (record == null) {
            return false;
        }
        if (useLaunchUser) {
            login(record.platform == 1 ? ePlatform.QQ : ePlatform.WX);
        }
        return true;
    }

    /**
     * zoneId and isCanChange are ignored, no payment screen appears, and the listener hears back
     * before recharge returns; the real SDK opens its payment page and reports only after the
     * player leaves it.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
        calls.add("recharge " + saveValue);
        rechargeAmount = saveValue;
        rechargeExt = ysdkExt;
        rechargeIcon = resData;
        PayRet ret = new PayRet();
        ret.payState = rechargePaid ? 0 : 1;
        listener.OnPayNotify(ret);
    }

    /**
     * This only records the call and drops roleCreateTime, roleLevelTime and params, whereas the
     * real SDK sends the role data to its service.
     */
    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCreateTime, long roleLevel, long roleLevelTime, java.util.HashMap<String, String> params) {
        calls.add("reportGameRoleInfo " + zoneId + " " + zoneName + " " + roleId + " " + roleName + " " + roleLevel);
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        calls.add("reportAntiAddictExecute " + ret.type);
    }

    public static void setAntiAddictGameStart() {
        calls.add("setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        calls.add("setAntiAddictGameEnd");
    }
}
