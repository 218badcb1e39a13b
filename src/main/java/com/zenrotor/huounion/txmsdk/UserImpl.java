/*
 * Adapts union-SDK user calls to the YSDK wrapper. The constructor initializes YSDK. login
 * registers YSDKCallback as the user listener and either starts a YSDK login or, if the SDK is not
 * initialized, reports failure and retries initialization. Switching accounts is handled as a
 * logout, and role data goes to YSDKApi.reportGameRoleInfo.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.user.IUser;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.tencent.ysdk.api.YSDKApi;

import java.util.HashMap;

/**
 * Description 用户管理类
 */

public class UserImpl implements IUser{
    public UserImpl(Activity activity) {
        //初始化YSDK
        YSDK.getInstance().initSDK(activity);
    }

    /**
     * 登陆接口
     */
    @Override
    public void login() {
        YSDKApi.setUserListener(YSDKCallback.getInstance());
        YSDK.getInstance().setCallYsdkPaying(false);
        // When uninitialized, failure is reported first and initialization is retried; this call
        // returns without logging in, so login must be called again.
        if (!HuoUnionAppFetcher.isSDKInitialized()) {
            HuoUnionUserFetcher.accountResult(-1, "登录失败", false);
            Activity activity = HuoUnionSDK.getInstance().getContext();
            if (activity == null){
                HuoUnionAppFetcher.onResult(-1, "游戏资源加载失败");
                return;
            }
            YSDK.getInstance().initSDK(activity);
            return;
        }
        // Both flags are set before YSDK.login so they are already in place when its login
        // notifications arrive.
        YSDK.getInstance().isCallLogined = true;
        YSDK.isFirstLoginNotify = true;
        YSDK.getInstance().login();
    }

    /**
     * 切换账号
     */
    @Override
    public void switchLogin() {
        //调用退出函数，用这里的逻辑代替
        logout();
    }

    /**
     * 退出登录
     */
    @Override
    public void logout() {
        YSDK.getInstance().logout();
    }

    /**
     * 在游戏内提交用户数据
     */
    @Override
    public void submitRoleEvent(final HuoUnionUserInfo info) {
        try {
            // An empty extra map is passed. Any exception is only logged, so a failed report does
            // not reach the caller.
            YSDKApi.reportGameRoleInfo(info.getServerId(), info.getServerName(), info.getRoleId(), info.getRoleName(),
                    info.getCreate_time(), info.getRoleLevel(), info.getLevelup_time(), new HashMap<String, String>());
        } catch (Exception e) {
            LogUtils.d("reportGameRoleInfo e");
        }
    }

    /**
     * 展示用户中心
     */
    @Override
    public void showAccountCenter() {
        ToastUtils.show("请直接使用QQ或微信管理账户");
    }

    @Override
    public void showFloatButton() {}

    @Override
    public void hideFloatButton() {}

    /**
     * 检测此方法是否支持
     */
    @Override
    public boolean isSupportMethod(String method) {
        // Returns true for every method name, including the float button methods, which do
        // nothing.
        return true;
    }
}
