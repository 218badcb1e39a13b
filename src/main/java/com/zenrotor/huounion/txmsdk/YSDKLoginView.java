/*
 * Dialog letting the player choose QQ or WeChat login and passing the choice to a
 * YSDKLoginViewListener. A click on either button sets choiceLogin, and the dismiss handler reads
 * that flag to report loginCancel when the dialog closed without a choice, then resets it so the
 * same dialog can be shown again.
 */
package com.zenrotor.huounion.txmsdk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zenrotor.huounion.sdk.app.panel.BasePanel;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.ResourceUtils;
import com.tencent.ysdk.framework.common.ePlatform;

public class YSDKLoginView extends BasePanel implements View.OnClickListener, DialogInterface.OnDismissListener {

    private YSDKLoginViewListener listener;
    /**
     * True only between a platform click and the next dismiss; it decides whether the dismissal
     * counts as a cancel.
     */
    private boolean choiceLogin = false;

    public YSDKLoginView(Context context, YSDKLoginViewListener listener) {
        super(context);
        this.listener = listener;
        // Back and outside touches close the dialog; with no choice made, the dismiss listener
        // then reports loginCancel.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks are ignored and choiceLogin stays false.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        // Ids are resolved by resource name on each click, so they match the views wired up in
        // onCreate.
        if (id == ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_login_qq")) {

            // Clicking does not dismiss the dialog here; the flag only matters once it is
            // dismissed.
            listener.login(ePlatform.QQ);
            choiceLogin = true;
        } else if (id == ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_login_weixin")) {
            listener.login(ePlatform.WX);
            choiceLogin = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "zenrotor_huounion_ysdk_login"));

        findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_login_qq")).setOnClickListener(this);
        findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_login_weixin")).setOnClickListener(this);

        super.dialogWidth();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.d("ysdk login onDismiss=" + choiceLogin);
        if (!choiceLogin) {
            listener.loginCancel();
        }
        choiceLogin = false;
    }

    public interface YSDKLoginViewListener {
        /**
         * 登录方式选择
         *
         * @param platform 登录平台
         */
        void login(ePlatform platform);

        /**
         * 取消
         */
        void loginCancel();
    }

}
