// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
package com.zenrotor.huounion.sdk.app.panel;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

public class BasePanel extends Dialog {
    public BasePanel(Context context) {
        super(context);
    }

    protected void dialogWidth() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
