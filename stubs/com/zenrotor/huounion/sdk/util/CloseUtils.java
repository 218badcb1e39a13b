// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {
    public static void closeIO(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtils.e("closeIO " + e);
        }
    }
}
