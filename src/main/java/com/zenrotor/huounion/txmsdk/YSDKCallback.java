/*
 * Receives the platform SDK's crash, login, wake-up, relation and pay callbacks through one shared
 * singleton and turns their result codes into HuoUnion SDK outcomes. A successful login starts the
 * order task and hands on to YSDK.letUserLogin(false). Most failed logins end in a toast or log, a
 * platform logout, and then either a logout notice (when a HuoUnion user is already set) or the
 * login UI again. Pay results depend on the order passed earlier through setOrderInfo: a
 * successful result builds a YsdkOrder from the stored login record for the order task, while
 * cancel and error results are reported through HuoUnionPayFetcher.onChannelPayResult. Wake-up
 * results either do nothing, show the wake-up login, or log out with a code of -1 or 0.
 */
package com.zenrotor.huounion.txmsdk;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.txmsdk.order.OrderScheduleTask;
import com.zenrotor.huounion.txmsdk.order.YsdkOrder;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class YSDKCallback implements BuglyListener, PayListener, UserListener {
    /**
     * Order of the payment in progress, set through setOrderInfo before paying; OnPayNotify drops
     * results while it is null, and nothing here clears it afterwards.
     */
    private OrderInfo orderInfo;

    /**
     * Holder-class idiom: the instance is built when SingletonHolder is first loaded, so the same
     * object serves as listener for all three callback interfaces.
     */
    public static YSDKCallback getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static YSDKCallback instance = new YSDKCallback();
    }

    private void simulatePaySuccees() {
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        LogUtils.e("BuglyListener->OnCrashExtDataNotify");
        return null;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        LogUtils.e("BuglyListener->OnCrashExtMessageNotify");
        return null;
    }

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        LogUtils.e("UserListener->OnLoginNotify");
        LogUtils.e("called");
        LogUtils.e("ret.flag:" + userLoginRet.flag);
        LogUtils.e(userLoginRet.toString());

        // Results that arrive before HuoUnion initialization finishes are dropped after logging,
        // with no logout, retry or login UI.
        if (!HuoUnionAppFetcher.isSDKInitialized()) {
            LogUtils.e("初始化未完成，登录失败");
            return;
        }
        switch (userLoginRet.flag) {
            // Success returns early, so it skips the platform logout and the fallback after the
            // switch; the order task is started before login is handed on.
            case 0:
                OrderScheduleTask.getInstance().start();
                YSDK.getInstance().letUserLogin(false);
                return;
            case 1001:
                LogUtils.e("用户取消授权，请重试");
                break;
            case 1002:
                LogUtils.e("QQ登录失败，请重试");
                break;
            case 1003:
                LogUtils.e("QQ登录异常，请重试");
                break;
            case 1004:
                ToastUtils.show("手机未安装手Q，请安装后重试");
                break;
            case 1005:
                ToastUtils.show("手机手Q版本太低，请升级后重试");
                break;
            case 2000:
                ToastUtils.show("手机未安装微信，请安装后重试");
                break;
            case 2001:
                ToastUtils.show("手机微信版本太低，请升级后重试");
                break;
            case 2002:
                ToastUtils.show("用户取消授权，请重试");
                break;
            case 2003:
                ToastUtils.show("用户拒绝了授权，请重试");
                break;
            case 2004:
                ToastUtils.show("微信登录失败，请重试");
                break;
            case 3100:
                LogUtils.e("您尚未登录或者之前的登录已过期，请重试");
                break;
            // Both real-name cases log out but return before the fallback, so neither the logout
            // notice nor the login UI follows them.
            case 3101:
            case 3103:
                ToastUtils.show("您的账号没有进行实名认证，请完成实名认证后重试");
                LogUtils.e("您的账号没有进行实名认证，请完成实名认证后重试");
                YSDKApi.logout();
                return;
            case 3104:
                ToastUtils.show("免登录校验失败，请重启重试");
                break;
            default:
                break;
        }
        // Every other flag ends here, including unlisted ones that fall to default: the platform
        // session is dropped, then a signed-in HuoUnion user gets a logout notice with -1,
        // otherwise the login UI opens again.
        YSDKApi.logout();
        if (HuoUnionSDK.getInstance().getUser() != null) {//登录失败，返回到登录界面
            HuoUnionUserFetcher.onLogoutFinished(-1);
        } else {//登录失败，重新登录界面
            YSDK.getInstance().openLoginUI();
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        LogUtils.e("UserListener->OnWakeupNotify");
        LogUtils.e("called");
        LogUtils.e("flag:" + wakeupRet.flag);
        LogUtils.e("msg:" + wakeupRet.msg);
        LogUtils.e("platform:" + wakeupRet.platform);

        // Only 3302 leaves the session untouched; every flag except 3302 and 3303 ends in a
        // platform logout, and the code passed to onLogoutFinished is -1 for 3301 and 0 for the
        // rest.
        if (3302 == wakeupRet.flag) {
            return;
        } else if (wakeupRet.flag == 3303) {
            YSDK.getInstance().showWakeupLogin();
        } else if (wakeupRet.flag == 3301) {
            YSDKApi.logout();
            //退出
            HuoUnionUserFetcher.onLogoutFinished(-1);
        } else { // 其他情况
            YSDKApi.logout();
            //退出
            HuoUnionUserFetcher.onLogoutFinished(0);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
        LogUtils.e("UserListener->OnRelationNotify");
        StringBuilder sb = new StringBuilder();
        sb.append("flag:").append(userRelationRet.flag).append("\n");
        sb.append("msg:").append(userRelationRet.msg).append("\n");
        sb.append("platform:").append(userRelationRet.platform).append("\n");
        // Only the first person is logged; a null or empty list logs a fixed marker instead, and
        // nothing besides logging happens here.
        if (userRelationRet.persons != null && userRelationRet.persons.size() > 0) {
            PersonInfo p = userRelationRet.persons.firstElement();
            sb.append("UserInfoResponse json:").append("\n");
            sb.append("nick_name: ").append(p.nickName).append("\n");
            sb.append("open_id: ").append(p.openId).append("\n");
            sb.append("userId: ").append(p.userId).append("\n");
            sb.append("gender: ").append(p.gender).append("\n");
            sb.append("picture_small: ").append(p.pictureSmall).append("\n");
            sb.append("picture_middle: ").append(p.pictureMiddle).append("\n");
            sb.append("picture_large: ").append(p.pictureLarge).append("\n");
            sb.append("provice: ").append(p.province).append("\n");
            sb.append("city: ").append(p.city).append("\n");
            sb.append("country: ").append(p.country).append("\n");
        } else {
            sb.append("relationRet.persons is bad");
        }
        LogUtils.e("OnRelationNotify" + sb.toString());

    }

    @Override
    public void OnPayNotify(PayRet ret) {
        LogUtils.e("PayListener->OnPayNotify");

        LogUtils.e(ret.toString());
        // The paying flag is cleared before the order check, so it is reset even for results that
        // arrive with no order set.
        YSDK.getInstance().setCallYsdkPaying(false);
        //在这里接收发货成功通知，判断发货状态。
        if (orderInfo == null) {
            return;
        }
        // ret.ret picks the branch first; ret.flag is only consulted when ret.ret is nonzero.
        if (ret.ret == 0) {
            switch (ret.payState) {
                // payState -1 and 0 are handled alike: no pay result is reported here, the order
                // is queued for the order task instead.
                case -1:
                case 0:
                    // A fresh UserLoginRet is filled by YSDKApi.getLoginRecord, so the order uses
                    // the currently stored login rather than the object passed to OnLoginNotify.
                    UserLoginRet loginRet = new UserLoginRet();
                    YSDKApi.getLoginRecord(loginRet);
                    String token = loginRet.platform == 2 ? loginRet.getAccessToken() : loginRet.getPayToken();
                    // The platform number becomes a string by concatenation, and the current time
                    // in milliseconds is stored with the order.
                    YsdkOrder newOrder = new YsdkOrder(orderInfo.getOrderId(), loginRet.open_id, token, loginRet.pf, loginRet.pf_key, "" + loginRet.platform, System.currentTimeMillis());

                    OrderScheduleTask.getInstance().start(newOrder);
                    return;
                case 1:
                    //处理取消支付
                    HuoUnionPayFetcher.onChannelPayResult(0, "支付取消");
                    break;
                case 2:
                    //支付异常
                    HuoUnionPayFetcher.onChannelPayResult(-1, "支付异常");
                    break;
                // An unlisted payState with ret.ret 0 reports nothing through HuoUnionPayFetcher.
                default:
                    break;
            }

        } else if (ret.flag == 3100) {
            //sdk登录态过期
            HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败，登录状态已过期");
            // The platform session is dropped and the HuoUnion side gets a logout notice with -1,
            // after the pay failure has been reported.
            YSDKApi.logout();
            HuoUnionUserFetcher.onLogoutFinished(-1);
        } else if (ret.flag == 4002) {
            // The full result text is appended so the parameter error details reach the pay result
            // message.
            HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败，参数错误" + ret.toString());
        } else if (ret.flag == 4001) {
            // 4001 is reported as a cancel with code 0, the same outcome as payState 1.
            HuoUnionPayFetcher.onChannelPayResult(0, "支付取消");
        } else {
            //支付异常
            HuoUnionPayFetcher.onChannelPayResult(-1, "支付异常");
        }

    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Builds an anti-addiction result from the given code plus fixed texts and values, and passes
     * it to YSDK.executeInstruction.
     */
    public void testAnit(int code) {
        AntiAddictRet antiAddictRet = new AntiAddictRet(code, "温馨提示", "您不能再玩游戏了，休息下吧,您不能再玩游戏了，休息下吧",
                "https://baidu.com", 1, "", "", "");

        YSDK.getInstance().executeInstruction(antiAddictRet);
    }

}
