/*
 * Routes a union-SDK payment to the Tencent YSDK recharge call. pay checks for an activity and a
 * logged-in YSDK user, stores the order on the YSDKCallback singleton, then parses the order's ext
 * JSON. With a nonzero balance it shows YSDKPayView, which calls back into callYsdkPay through its
 * listener; otherwise it calls callYsdkPay directly. The shared YSDK paying flag is cleared on
 * entry, set just before recharge, and cleared again on failure or cancel. Results come back
 * through YSDKCallback or HuoUnionPayFetcher.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.pay.PayInfo;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.CloseUtils;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.SDKTools;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description 支付类
 */
public class PayImpl implements IPay ,YSDKPayView.YSDKPayViewListener {

    public PayImpl(Activity activity) {

    }

    @Override
    public void pay(final PayInfoWrapper wrapper, UserToken userToken) {
        // Resets the shared paying flag; it is set again only immediately before YSDKApi.recharge.
        YSDK.getInstance().setCallYsdkPaying(false);
        PayInfo payInfo = wrapper.payInfo;
        final Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null){
            HuoUnionPayFetcher.onChannelPayResult(-1,"上下文对象为null,无法支付");
            return;
        }
        if(!YSDK.getInstance().isUserLogin()){
            ToastUtils.show("用户登录凭证失效，请重新登录");
            HuoUnionUserFetcher.onLogoutFinished(-1);
            return;
        }
        final OrderInfo orderInfo = wrapper.orderInfo;
        String payExt = orderInfo.getExt();

        // Stored before any payment path runs, because both the zero-amount shortcut and the
        // recharge result are delivered through YSDKCallback.
        YSDKCallback.getInstance().setOrderInfo(orderInfo); //保存订单信息

        Gson gson = new Gson();
        YSDKPayView.YSDKPayExtParam extParam = null;
        try {
            // If ext is not valid JSON, the exception is swallowed and extParam stays null, so the
            // raw ext string itself is used as the amount.
            extParam = gson.fromJson(payExt,YSDKPayView.YSDKPayExtParam.class);
        } catch (Exception err) {
            err.printStackTrace();
        }
        if (extParam == null){
            callYsdkPay(wrapper,payExt);
        }else{
            // With balance 0.0 and gm_cnt "60", recharge is asked for 60 directly; any other
            // balance opens the pay view instead.
            if (extParam.getBalance() != 0.0){
                new YSDKPayView(activity, wrapper, extParam, this).show();
            } else {
                callYsdkPay(wrapper, extParam.getGm_cnt());
            }
        }
    }

    @Override
    public void callYsdkPay(PayInfoWrapper wrapper, String amount){
        LogUtils.e("callYsdkPay\namount:" + amount);
        // Only the exact string "0" takes this path; "0.0" or "00" still go to recharge. A PayRet
        // with ret 0 and payState 0 is passed to OnPayNotify as a success.
        if ("0".equals(amount)) { //0元充值,直接成功,无需请求支付
            PayRet payRet = new PayRet();
            payRet.ret = 0;
            payRet.payState = 0;
            YSDKCallback.getInstance().OnPayNotify(payRet);
        }else{
            PackageManager pm = AppContextHelper.packageManager();
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The icon sent with the recharge is the asset currency icon if it loads,
                // otherwise the app launcher icon, PNG-encoded at quality 100. If the launcher
                // icon is not a BitmapDrawable, the cast throws and the catch below reports
                // failure.
                Bitmap originalIconBm = getGameCurrencyIcon();
                if (originalIconBm == null) {
                    ApplicationInfo appInfo = pm.getApplicationInfo(AppContextHelper.packageName(), 0);
                    BitmapDrawable bd = (BitmapDrawable) appInfo.loadIcon(pm);
                    Bitmap b = bd.getBitmap();
                    b.compress(Bitmap.CompressFormat.PNG, 100, baos);
                } else {
                    originalIconBm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    // Only the PNG bytes are passed on, so the decoded asset bitmap is freed here;
                    // the launcher bitmap belongs to its drawable and is left alone.
                    originalIconBm.recycle();
                }
                String ext = wrapper.orderInfo.getExt();
                YSDKPayView.YSDKPayExtParam extParam = null;
                try {
                    extParam = new Gson().fromJson(ext, YSDKPayView.YSDKPayExtParam.class);
                } catch (Exception err){
                    LogUtils.e("解析payExt失败:" + ext);
                    err.printStackTrace();
                }
                String extInfo = extParam != null ? extParam.getExt(): "";
                // A non-empty inner ext field from the parsed JSON is sent to YSDK; otherwise the
                // whole order ext string is sent.
                String txPayExt = TextUtils.isEmpty(extInfo) ? ext : extInfo ;
                LogUtils.e("txPayExt:" + txPayExt);
                YSDK.getInstance().setCallYsdkPaying(true);
                YSDKApi.recharge(String.valueOf(1), amount, false, baos.toByteArray(), txPayExt, YSDKCallback.getInstance());
                CloseUtils.closeIO(baos);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building the icon or calling recharge clears the flag and
                // reports code -1.
                YSDK.getInstance().setCallYsdkPaying(false);
                HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败");
            }
        }
    }

    public Bitmap getGameCurrencyIcon(){
        // Returns null when the asset is missing, cannot be opened, or does not decode, which
        // makes callYsdkPay fall back to the app icon.
        boolean isAssetsGameCurrencyIcon = SDKTools.assetsFileExist(AppContextHelper.getContext(), "ysdk_currency_icon.png");
        Bitmap gameCurrencyIconBm = null;
        if (isAssetsGameCurrencyIcon) {
            InputStream inputStream = null;
            try {
                inputStream = AppContextHelper.assets().open("ysdk_currency_icon.png");
                gameCurrencyIconBm = BitmapFactory.decodeStream(inputStream);
                CloseUtils.closeIO(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return gameCurrencyIconBm;
    }

    @Override
    public void cancel() {
        // Cancelling reports code 0 with the cancel message.
        YSDK.getInstance().setCallYsdkPaying(false);
        HuoUnionPayFetcher.onChannelPayResult(0, "支付取消");
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
