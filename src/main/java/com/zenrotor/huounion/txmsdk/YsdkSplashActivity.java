package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.tencent.ysdk.api.YSDKApi;

/**
 * Splash Activity
 */
@NotProguard
public class YsdkSplashActivity extends Activity {
    private static String LOG_TAG = "YSDKDemo SplashActivity";
    /**
     * Holds the first instance, so a second launch above the running game can be recognised and
     * closed.
     */
    private static Activity mActivity = null;

    private void enterGame() {
        // 进入游戏开始执行
        Intent intent = new Intent();
        // The game activity is addressed by class name, so that class must exist in this package.
        intent.setClassName(getPackageName(), "com.gameactivity.GameActivity");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // A duplicate instance, one started above the game in its task, only passes its intent to
        // YSDKApi and finishes. It never calls YSDKApi.onCreate again or starts the game twice. A
        // launch after the game has closed is the task's root and starts it again.
        if (null != mActivity && !mActivity.equals(this) && !isTaskRoot()) {
            Log.d(LOG_TAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            YSDKApi.handleIntent(getIntent());
            finish();
            return;
        } else {
            // 平台初始化，必须调用，不能移除
            YSDKApi.onCreate(this);
            // 手Q，微信拉起应用，传递过来的参数检查
            YSDKApi.handleIntent(getIntent());
        }

        // Recorded only after the first instance has initialized YSDKApi.
        mActivity = this;
        // 进入游戏

        enterGame();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
        // 拉起
        YSDKApi.handleIntent(intent);
    }
}
