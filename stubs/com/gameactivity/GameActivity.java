// Example game: does the host's part for this plug-in, as the union SDK joins a channel plug-in; not a real game.
package com.gameactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.user.IUser;
import com.zenrotor.huounion.sdk.util.PermissionUtils;
import com.zenrotor.huounion.txmsdk.PayImpl;
import com.zenrotor.huounion.txmsdk.UserImpl;

public class GameActivity extends Activity {
    public IUser user;
    public IPay pay;

    private IActivityListener listener() {
        return HuoUnionSDK.getInstance().getActivityListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContextHelper.init(this);
        HuoUnionSDK.getInstance().setContext(this);
        user = new UserImpl(this);
        pay = new PayImpl(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        listener().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        listener().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        listener().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (!listener().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        listener().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        listener().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listener().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        listener().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        listener().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listener().onDestroy();
    }
}
