// Stand-in for YSDK (sign-in, billing and anti-addiction service); not the real YSDK.
package com.tencent.ysdk.module.AntiAddiction.model;

public class AntiAddictRet {
    public int type;
    public String title;
    public String content;
    public String url;
    public int modal;
    public String ruleFamily;
    public String traceId;
    public String data;

    public AntiAddictRet(int type, String title, String content, String url, int modal,
                         String ruleFamily, String traceId, String data) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.modal = modal;
        this.ruleFamily = ruleFamily;
        this.traceId = traceId;
        this.data = data;
    }
}
