// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.app;

import com.zenrotor.huounion.sdk.util.LogUtils;

public class HuoUnionAppFetcher {
    public static Integer code;
    public static String msg;
    public static Boolean exist;
    private static boolean initialized;

    public static void onResult(int code, String msg) {
        LogUtils.i("onResult " + code + " " + msg);
        HuoUnionAppFetcher.code = code;
        HuoUnionAppFetcher.msg = msg;
        initialized = initialized || code == 1;
    }

    public static void onExistResult(boolean exist) {
        LogUtils.i("onExistResult " + exist);
        HuoUnionAppFetcher.exist = exist;
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }
}
