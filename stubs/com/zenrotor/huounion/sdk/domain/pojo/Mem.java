// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.domain.pojo;

public class Mem {
    public final String mem_id;
    public final String token;
    public String sdkExt;

    public Mem(String mem_id, String token) {
        this.mem_id = mem_id;
        this.token = token;
    }

    public void setSdkExt(String sdkExt) {
        this.sdkExt = sdkExt;
    }
}
