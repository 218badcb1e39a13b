// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.user;

public interface IUser {
    void login();

    void switchLogin();

    void logout();

    void submitRoleEvent(HuoUnionUserInfo info);

    void showAccountCenter();

    void showFloatButton();

    void hideFloatButton();

    boolean isSupportMethod(String method);
}
