// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.util.LogUtils;

public class HuoUnionUserFetcher {
    public static Mem user;
    public static Integer code;
    public static String msg;
    public static Integer logoutCode;

    public static void accountSuccess(Mem mem) {
        LogUtils.i("accountSuccess " + mem.mem_id + " " + mem.sdkExt);
        user = mem;
    }

    public static void accountResult(int code, String msg, boolean success) {
        LogUtils.i("accountResult " + code + " " + msg + " " + success);
        HuoUnionUserFetcher.code = code;
        HuoUnionUserFetcher.msg = msg;
    }

    public static void onLogoutFinished(int code) {
        LogUtils.i("onLogoutFinished " + code);
        logoutCode = code;
        user = null;
    }
}
