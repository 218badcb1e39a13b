/*
 * Shows one YSDK anti-addiction instruction's title and content in a panel whose layout and views
 * are looked up by resource name, and hands control back to YSDK when the user presses OK. The
 * instruction is fixed at construction, so each instruction needs a panel of its own, and the
 * layout must contain the three ids that onCreate looks up.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.huounion.sdk.app.panel.BasePanel;
import com.zenrotor.huounion.sdk.util.ResourceUtils;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

/**
 * 防沉迷提示框. Only its button closes it, and the close is reported through antiWindowClose.
 */
public class YSDKAntiHintView extends BasePanel implements View.OnClickListener {

    private final AntiAddictRet antiAddictRet;

    public YSDKAntiHintView(Activity context, AntiAddictRet antiAddictRet) {
        super(context);
        this.antiAddictRet = antiAddictRet;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "zenrotor_huounion_ysdk_anti_hint"));
        TextView tvTitle = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_tv_title"));
        TextView tvContent = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_tv_content"));
        findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_btn_ok")).setOnClickListener(this);

        // The texts come from the instruction passed in, so a later instruction never changes an
        // open panel.
        tvTitle.setText(antiAddictRet.title);
        tvContent.setText(antiAddictRet.content);
        super.dialogWidth();
    }

    @Override
    public void onClick(View v) {
        // The panel is dismissed before YSDK is told the window closed, so whatever
        // antiWindowClose shows next appears above nothing left over.
        dismiss();
        YSDK.getInstance().antiWindowClose();
    }
}
