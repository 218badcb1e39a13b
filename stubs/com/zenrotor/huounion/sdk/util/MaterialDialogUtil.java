// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class MaterialDialogUtil {
    public static void showAppSettingDialog(final Context context, String msg) {
        create(context, "权限提示", msg, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null)));
            }
        }, "取消", null, false).show();
    }

    public static AlertDialog create(Context context, String title, String msg,
                                     String positive, DialogInterface.OnClickListener positiveListener,
                                     String negative, DialogInterface.OnClickListener negativeListener,
                                     boolean cancelable) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .setCancelable(cancelable).create();
    }
}
