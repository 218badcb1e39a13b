// Stand-in for YSDK (sign-in, billing and anti-addiction service); not the real YSDK.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public int platform;
    public String open_id = "";
    public String nick_name = "";
    public String pf = "";
    public String pf_key = "";
    public long create_timestamp;
    public long update_timestamp;
    public String accessToken = "";
    public String payToken = "";
    public int userType;
    public String regChannel = "";
    public int loginType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public int getUserType() {
        return userType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
