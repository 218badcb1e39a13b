// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

public class AppContextHelper {
    private static Context context;

    /**
     * The host calls it once at start.
     */
    public static void init(Context context) {
        AppContextHelper.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static PackageManager packageManager() {
        return getContext().getPackageManager();
    }

    public static String packageName() {
        return getContext().getPackageName();
    }

    public static AssetManager assets() {
        return getContext().getAssets();
    }
}
