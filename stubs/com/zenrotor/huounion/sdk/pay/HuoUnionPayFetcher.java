// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.util.LogUtils;

public class HuoUnionPayFetcher {
    public static Integer code;
    public static String msg;

    public static void onChannelPayResult(int code, String msg) {
        LogUtils.i("onChannelPayResult " + code + " " + msg);
        HuoUnionPayFetcher.code = code;
        HuoUnionPayFetcher.msg = msg;
    }
}
