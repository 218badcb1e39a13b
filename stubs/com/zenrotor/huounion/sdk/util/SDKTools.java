// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reports whether a name is listed at the assets root, giving false on a read error.
 */
public class SDKTools {
    public static boolean assetsFileExist(Context context, String fileName) {
        try {
            return Arrays.asList(context.getAssets().list("")).contains(fileName);
        } catch (IOException e) {
            return false;
        }
    }
}
