// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.app;

import android.widget.Toast;

public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(AppContextHelper.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
