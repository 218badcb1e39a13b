// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.user;

public class HuoUnionUserInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private long create_time;
    private long roleLevel;
    private long levelup_time;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getRoleLevel() {
        return roleLevel;
    }

    public long getLevelup_time() {
        return levelup_time;
    }
}
