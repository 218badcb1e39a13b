// Stand-in for YSDK (sign-in, billing and anti-addiction service); not the real YSDK.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}
