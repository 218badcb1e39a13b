/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled; callers open it
 * through start(). The back key is swallowed, so the page ends either at once when the URL is
 * empty or through the close view, and both paths call YSDK.antiWindowClose() before finishing.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.util.ResourceUtils;

/**
 * 防沉迷页面
 */
@NotProguard
public class YsdkWebViewActivity extends Activity {
    private static String LOG_TAG = "YSDKDemo YsdkWebViewActivity";
    private TextView tvTitle;
    private TextView tvClose;

    private WebView webview;
    private String url;
    private int modal;


    /**
     * The modal value travels as the "modal" extra and is read back with a default of 0.
     */
    public static void start(Context context, String openUrl, int modal) {
        Intent intent = new Intent(context, YsdkWebViewActivity.class);
        intent.putExtra("url", openUrl);
        intent.putExtra("modal", modal);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(this, "zenrotor_huounion_ysdk_anti_webview"));
        tvTitle = findViewById(ResourceUtils.getId(this, "zenrotor_huounion_ysdk_tv_title"));
        tvClose = findViewById(ResourceUtils.getId(this, "zenrotor_huounion_ysdk_tv_close"));
        webview = findViewById(ResourceUtils.getId(this, "zenrotor_huounion_ysdk_webview"));

        url = getIntent().getStringExtra("url");
        modal = getIntent().getIntExtra("modal", 0);

        // TextUtils.isEmpty covers both a missing and an empty extra; either way the page closes
        // at once, still sending the same antiWindowClose call as the close view.
        if (TextUtils.isEmpty(url)) {
            YSDK.getInstance().antiWindowClose();
            finish();
            return;
        }

        webview.setWebChromeClient(new WebChromeClient());
        // A default WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSDK.getInstance().antiWindowClose();
                finish();
            }
        });
    }


    /**
     * Left empty so the back key cannot end the page without the antiWindowClose call made by the
     * close view.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
