// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.zenrotor.huounion.sdk.util.MaterialDialogUtil;

public class HuoUnionHelper {
    private static final HuoUnionHelper instance = new HuoUnionHelper();

    public static HuoUnionHelper getInstance() {
        return instance;
    }

    public void showDefaultExitUI() {
        final Activity activity = HuoUnionSDK.getInstance().getContext();
        MaterialDialogUtil.create(activity, "退出游戏", "确定要退出游戏吗？", "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        }, "取消", null, true).show();
    }
}
