/*
 * Connects the union SDK's init, login, logout and activity-lifecycle calls to YSDKApi, and turns
 * YSDK anti-addiction instructions into dialogs or a web page. initSDK stores the activity,
 * registers this object as the activity listener and makes sure storage and phone-state
 * permissions are granted, re-entering itself after a grant, before sdkInit wires the YSDK
 * listeners and reports the init result. login runs the same permission check, then either reuses
 * the stored login record through letUserLogin or shows the login dialog, whose callback calls
 * YSDKApi.login. Results go out through HuoUnionAppFetcher and HuoUnionUserFetcher, and one shared
 * instance holds the activity, the dialogs, the pending anti-addiction instruction and the login
 * flags.
 */
package com.zenrotor.huounion.txmsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.DialogUtils;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.MaterialDialogUtil;
import com.zenrotor.huounion.sdk.util.PermissionUtils;
import com.zenrotor.huounion.txmsdk.order.OrderScheduleTask;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YSDK implements IActivityListener {

    /**
     * Static flag shared by every caller: true until letUserLogin reports an account, then false
     * so the same stored record is not reported again; logout sets it back to true.
     */
    static boolean isFirstLoginNotify = true;
    private final String hint = "游戏需要读写手机权限和获取手机信息权限";
    /**
     * 是否回调过游戏接口 登录
     */
    public boolean isCallLogined = false;
    private Activity mActivity = null;
    /**
     * Set only through setCallYsdkPaying; onResume reads it to send a pay notification.
     */
    private boolean callYsdkPaying = false;//是否调用过YSDK的支付功能
    /**
     * Instruction currently being shown. While it is non-null, executeInstruction ignores every
     * new instruction; antiWindowClose clears it.
     */
    private AntiAddictRet antiAddictRet = null;
    /**
     * Created in initSDK; until then runOnMainThread falls back to mActivity.runOnUiThread.
     */
    private Handler mainThreadHandler;
    /**
     * isUserLogin calls onResume itself when the lifecycle callback has not arrived yet, so
     * YSDKApi.onResume has run before the login record is read.
     */
    private boolean isCallOnResume = false; //是否调用过onResume
    /**
     * Set by login(). letUserLogin reports an account only when it is true, so a stored record
     * found before the game asks to log in is not pushed to the game.
     */
    private boolean isCallLogin = false; //游戏是否调用过登录接口
    private Dialog loginDialog; //登录弹框

    private Dialog antiDialog;

    public YSDK() {
    }

    /**
     * 在需要调用的地方使用{@link YSDK#getInstance()} 方式调用
     */
    public static YSDK getInstance() {
        // The instance is created once, when SingletonHolder is first loaded by this call.
        return YSDK.SingletonHolder.instance;
    }


    /**
     * Uses the HuoUnionSDK context rather than mActivity. A null context or any exception from the
     * YSDKApi calls reports -1. YSDKApi.onCreate runs before the listeners are set, and
     * handleIntent receives the launch intent.
     */
    private void sdkInit() {
        Activity context = HuoUnionSDK.getInstance().getContext();
        if (context == null) {
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        try {
            YSDKApi.onCreate(context);
            //设置bugly全局回调
            YSDKApi.setBuglyListener(YSDKCallback.getInstance());
            YSDKApi.handleIntent(context.getIntent());

            // 设置防沉迷的回调监听listener
            YSDKApi.setAntiAddictListener(new AntiAddictListener() {
                @Override
                public void onLoginLimitNotify(final AntiAddictRet antiAddictRet) {
                    // Posted with zero delay, so executeInstruction, which builds and shows views,
                    // runs on the main looper.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getInstance().executeInstruction(antiAddictRet);
                        }
                    }, 0);
                    LogUtils.d("onLoginLimitNotify\nantiAddictRet:" + new Gson().toJson(antiAddictRet));
                }

                @Override
                public void onTimeLimitNotify(final AntiAddictRet antiAddictRet) {

                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getInstance().executeInstruction(antiAddictRet);
                        }
                    }, 0);

                    LogUtils.d("onTimeLimitNotify\nantiAddictRet:" + new Gson().toJson(antiAddictRet));
                }
            });

            // When the anti-addiction registration window closes, login() starts again, repeating
            // the permission check and the choice between the stored record and the dialog.
            YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {

                /**
                 * 用户点击关闭后的回调
                 */
                @Override
                public void onWindowClose() {
                    login();
                }
            });

            // Success is reported only after every listener above has been set.
            HuoUnionAppFetcher.onResult(1, "初始化成功");
        } catch (Exception e) {
            e.printStackTrace();
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
        }

    }

    /**
     * 设置防沉迷游戏结束
     */
    private void setAntiAddictGameEnd(String tag) {
        // The tag only labels the debug log line; onDestroy passes "onDestroy".
        YSDKApi.setAntiAddictGameEnd();
        LogUtils.d(tag + "_setAntiAddictGameEnd");
    }


    /**
     * Expects executeInstruction to have stored an instruction. A modal one (modal == 1) logs the
     * user out before the slot and its dialog are cleared so the next instruction can be shown.
     */
    public void antiWindowClose() {
        if (antiAddictRet.modal == 1) {
            getInstance().logout();
        }
        antiAddictRet = null;
        antiDialog = null;
    }

    /**
     * Types 1 and 2 show a YSDKAntiHintView dialog, type 3 opens YsdkWebViewActivity with the
     * instruction's url and modal, and other types are ignored. Only one instruction is held at a
     * time. For example, if a type 1 arrives and is stored, a type 3 that arrives before
     * antiWindowClose is dropped and never reported. reportAntiAddictExecute runs only for
     * instructions that were actually shown, stamped with the current time in milliseconds.
     */
    public void executeInstruction(AntiAddictRet antiAddictRet) {
        switch (antiAddictRet.type) {
            case 1:
            case 2:
                if (this.antiAddictRet == null) {
                    this.antiAddictRet = antiAddictRet;
                    // antiWindowClose drops the dialog, so each instruction gets one built with
                    // its own content and the current activity.
                    if (antiDialog == null) {
                        antiDialog = new YSDKAntiHintView(mActivity, antiAddictRet);
                    }
                    DialogUtils.dismissDialogSecurely(antiDialog);
                    antiDialog.show();
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            case 3:
                if (this.antiAddictRet == null) {
                    this.antiAddictRet = antiAddictRet;
                    // No dialog is involved here. The slot stays filled until antiWindowClose is
                    // called.
                    YsdkWebViewActivity.start(mActivity, antiAddictRet.url, antiAddictRet.modal);
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
        }
    }

    /**
     * 初始化sdk
     */
    public void initSDK(Activity mActivity) {
        // A call with a different activity than the stored one is treated as a restart. It
        // forwards the intent, clears mActivity, reports exit through onExistResult(true) and does
        // not initialise. For example, a first call with activity A stores A, and a later call
        // with B takes this branch. After onDestroy clears mActivity, a new activity passes.
        if (this.mActivity != null && !this.mActivity.equals(mActivity)) {
            LogUtils.e("重启的时候退出游戏?\nmActivity:" + this.mActivity + "\nmainActivity:" + mActivity);
            YSDKApi.handleIntent(HuoUnionSDK.getInstance().getContext().getIntent());
            this.mActivity = null;
            HuoUnionAppFetcher.onExistResult(true);
            return;
        }
        // Created before the permission flow, so the handler already exists when the YSDK
        // listeners post through runOnMainThread.
        mainThreadHandler = new Handler(Looper.getMainLooper());
        this.mActivity = mActivity;
        HuoUnionSDK.getInstance().setActivityListener(this);

        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (!PermissionUtils.isGranted(permissions)) {
            // Below Android M, permissions cannot be requested at runtime, so a missing one is
            // reported as an init failure and the user is sent to the app settings.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                HuoUnionAppFetcher.onResult(-1, hint);
                MaterialDialogUtil.showAppSettingDialog(mActivity, hint);
            } else {
                PermissionUtils.permission(permissions)
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                LogUtils.i("ysdk 所有权限均已获得");
                                // Re-enters with the stored activity. The equality check passes,
                                // the permissions are now granted, and the call reaches sdkInit.
                                initSDK(YSDK.this.mActivity);
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                LogUtils.i("ysdk 有权限被拒绝");
                                // A permanent denial would be refused again at once, so it shows the
                                // settings dialog and reports init failed; other denials ask again.
                                if (permissionsDeniedForever != null && permissionsDeniedForever.size() > 0) {
                                    MaterialDialogUtil.showAppSettingDialog(HuoUnionSDK.getInstance().getContext(), hint);
                                    HuoUnionAppFetcher.onResult(-1, hint);
                                    return;
                                }
                                initSDK(YSDK.this.mActivity);
                            }

                        }).request();
            }
            // The init result comes later from the permission callbacks or from sdkInit, not from
            // this return.
            return;
        }

        sdkInit();
    }


    /**
     * @return 是否调用过YSDK的支付功能
     */
    public boolean isCallYsdkPaying() {
        return callYsdkPaying;
    }

    /**
     * 判断本地设置是否有过登录的痕迹
     */
    boolean isUserLogin() {
        if (!isCallOnResume) {
            onResume();
        }
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // True when the stored record has a non-empty access token.
        boolean hasToken = !ret.getAccessToken().isEmpty();
        LogUtils.e("UserLoginRet\nisEmpty:" + hasToken);
        return hasToken;
    }

    /**
     * Reads the stored record again. A non-zero ret.ret means there is no usable login: with
     * autoLogin the login dialog opens, and without it the game receives logout-finished(0) and a
     * login failure. A zero ret.ret builds the account once, subject to isFirstLoginNotify and
     * isCallLogin.
     */
    void letUserLogin(boolean autoLogin) {
        /**
         * 拉取本地的token
         */
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);//本地登录信息，ret.ret为0时响应登录回调
        LogUtils.e("autoLogin:" + autoLogin + "\nret.ret:" + ret.ret);
        if (ret.ret != 0) {
            if (autoLogin) {
                openLoginUI();//游戏未登录，唤出登录界面，
            } else {
                HuoUnionUserFetcher.onLogoutFinished(0);
                HuoUnionUserFetcher.accountResult(-1, "登录失败", false);
            }
        } else {
            // The openkey is the access token when platform is 2 and the pay token for any other
            // platform. For example, platform 1 sends getPayToken().
            String openkey = (ret.platform == 2) ? ret.getAccessToken() : ret.getPayToken();
            if (isFirstLoginNotify) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("platform", ret.platform);
                hashMap.put("open_id", ret.open_id);
                hashMap.put("nick_name", ret.nick_name);
                hashMap.put("user_type", ret.getUserType());
                hashMap.put("reg_channel", ret.getRegChannel());
                hashMap.put("login_type", ret.getLoginType());
                hashMap.put("pf", ret.pf);
                hashMap.put("pf_key", ret.pf_key);
                hashMap.put("create_timestamp", ret.create_timestamp);
                hashMap.put("update_timestamp", ret.update_timestamp);

                // The boolean SDK param is sent as the string "1" for true and "2" for false.
                boolean sandboxStatus = HuoUnionSDK.getInstance().getSDKParams().getBoolean("sandbox_status");

                hashMap.put("openkey", openkey);
                hashMap.put("sandbox_status", sandboxStatus ? "1" : "2");
                // This check comes after the map is built. Returning here leaves
                // isFirstLoginNotify true, so a later call made after login() can still report the
                // account.
                if (!isCallLogin) {
                    LogUtils.d("The game did not actively initiate a login");
                    return;
                }
                // Mem carries the open_id and access token, with the whole map as JSON in sdkExt.
                Mem mem = new Mem(ret.open_id, ret.getAccessToken());
                mem.setSdkExt(new Gson().toJson(hashMap));
                HuoUnionUserFetcher.accountSuccess(mem);

                /** 登录成功后设置防沉迷游戏开始 */
                YSDKApi.setAntiAddictGameStart();

                // Cleared after reporting, so later calls with a valid record do nothing until
                // logout resets the flag.
                isFirstLoginNotify = false;
            }
        }
    }

    /**
     * 请求手动登录
     */
    void login() {
        // Set before any check, so a login that continues from a permission callback is still
        // treated as requested by the game.
        isCallLogin = true;
        Activity context = HuoUnionSDK.getInstance().getContext();
        if (context == null) {
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (!PermissionUtils.isGranted(permissions)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                HuoUnionAppFetcher.onResult(-1, hint);
                MaterialDialogUtil.showAppSettingDialog(context, hint);
            } else {
                PermissionUtils.permission(permissions)
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                LogUtils.i("ysdk 所有权限均已获得");
                                login();
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                LogUtils.i("ysdk 有权限被拒绝");
                                if (permissionsDeniedForever != null && permissionsDeniedForever.size() > 0) {
                                    MaterialDialogUtil.showAppSettingDialog(HuoUnionSDK.getInstance().getContext(), hint);
                                    HuoUnionAppFetcher.onResult(-1, hint);
                                    return;
                                }
                                login();
                            }

                        }).request();
            }
            return;
        }

        // Even with a stored token, letUserLogin(true) falls back to openLoginUI when the record's
        // ret.ret is not 0.
        if (isUserLogin()) {
            letUserLogin(true);
        } else {
            openLoginUI();
        }

    }

    public void logout() {
        // Resetting the flag lets the next valid login record be reported to the game again.
        isFirstLoginNotify = true;
        YSDKApi.logout();
        HuoUnionUserFetcher.onLogoutFinished(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press by returning true, and shows the union's exit UI instead.
        HuoUnionHelper.getInstance().showDefaultExitUI();
        return true;
    }

    @Override
    public void onRestart() {
        YSDKApi.onRestart(HuoUnionSDK.getInstance().getContext());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // The flag is set before YSDKApi.onResume, so isUserLogin will not call onResume a second
        // time.
        isCallOnResume = true;
        YSDKApi.onResume(HuoUnionSDK.getInstance().getContext());
        //调用过YSDK支付时，在onResume中补发支付回调
        if (isCallYsdkPaying()) {
            // Sends a built PayRet with ret 0 and payState -1 to OnPayNotify. The flag is not
            // cleared here, so every resume repeats this until setCallYsdkPaying(false) is called.
            PayRet ret = new PayRet();
            ret.ret = 0;
            ret.payState = -1;
            LogUtils.d("ysdk onResume OnPayNotify");
            YSDKCallback.getInstance().OnPayNotify(ret);
        }
    }

    @Override
    public void onPause() {
        YSDKApi.onPause(HuoUnionSDK.getInstance().getContext());
    }

    @Override
    public void onStop() {
        YSDKApi.onStop(HuoUnionSDK.getInstance().getContext());
    }

    @Override
    public void onDestroy() {
        // Tears down the YSDK activity state, the login dialog, the order schedule task and the
        // stored activity, then ends the anti-addiction game session.
        YSDKApi.onDestroy(HuoUnionSDK.getInstance().getContext());
        DialogUtils.dismissDialogSecurely(loginDialog);
        // The dialog is bound to this activity, so openLoginUI builds a new one for the next.
        loginDialog = null;
        OrderScheduleTask.getInstance().cancel();
        // Clearing the activity lets initSDK's mismatch check accept a new activity.
        mActivity = null;
        setAntiAddictGameEnd("onDestroy");
    }

    /**
     * A null context reports an account result of -1 instead of showing anything.
     */
    public void openLoginUI() {
        Activity context = HuoUnionSDK.getInstance().getContext();
        if (context == null) {
            HuoUnionUserFetcher.accountResult(-1, "游戏未正常启动", false);
            return;
        }
        // Bound to the context current at that time, until onDestroy drops it.
        if (loginDialog == null) {
            loginDialog = new YSDKLoginView(context, loginDialogCallback);
        }
        // Touches outside the dialog do not cancel it. It closes through loginDialogCallback.
        loginDialog.setCanceledOnTouchOutside(false);
        DialogUtils.dismissDialogSecurely(loginDialog);
        loginDialog.show();
        LogUtils.d("openLoginUI 显示登录界面");
    }

    /**
     * 执行在UI线程
     *
     * @param runnable    runnable
     * @param delayMillis delayMillis
     */
    public void runOnMainThread(Runnable runnable, long delayMillis) {
        // Posts through the handler when it exists, choosing post or postDelayed by the delay.
        // Without the handler, runOnUiThread is used and the delay is ignored. When both the
        // handler and mActivity are null, the runnable never runs.
        if (mainThreadHandler != null) {
            if (delayMillis <= 0) {
                mainThreadHandler.post(runnable);
            } else {
                mainThreadHandler.postDelayed(runnable, delayMillis);
            }
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * @param callYsdkPaying 设定玩家是否使用过YSDK支付功能
     */
    public void setCallYsdkPaying(boolean callYsdkPaying) {
        this.callYsdkPaying = callYsdkPaying;
    }

    /**
     * 唤醒登录时本地账号与拉起账号不一致，让用户选择使用哪个账号登录
     */
    void showWakeupLogin() {
        LogUtils.e("showWakeupLogin");
        // The dialog is built on the main thread through HuoUnionSDK and is skipped when there is
        // no context.
        HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity context = HuoUnionSDK.getInstance().getContext();
                if (context == null) {
                    return;
                }
                MaterialDialogUtil.create(context, "账号提示",
                        "你当前拉起的账号与你本地的账号不一致，请选择使用账号登录",
                        "旧账号", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The old-account choice calls switchUser(false) and the
                                // new-account choice calls switchUser(true). A false return
                                // reports logout-finished(0) to the game.
                                if (!YSDKApi.switchUser(false)) {
                                    HuoUnionUserFetcher.onLogoutFinished(0);
                                }
                            }
                        }, "新账号", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!YSDKApi.switchUser(true)) {
                                    HuoUnionUserFetcher.onLogoutFinished(0);
                                }
                            }
                        }, false).show();
            }
        });
    }

    /**
     * Holds the single instance returned by getInstance.
     */
    public static class SingletonHolder {
        private static YSDK instance = new YSDK();
    }

    /**
     * The login button closes the dialog and then hands the chosen platform to YSDKApi.login. The
     * login result is not handled in this method. Cancelling reports code 0 with the cancel
     * message.
     */
    private YSDKLoginView.YSDKLoginViewListener loginDialogCallback = new YSDKLoginView.YSDKLoginViewListener() {
        @Override
        public void login(ePlatform platform) {
            LogUtils.d("YSDKLoginViewListener login 调用登录");
            DialogUtils.dismissDialogSecurely(loginDialog);
            YSDKApi.login(platform);
        }

        @Override
        public void loginCancel() {
            LogUtils.d("loginDialogCallback login cancel");
            HuoUnionUserFetcher.accountResult(0, "取消登录", false);
        }
    };
}
