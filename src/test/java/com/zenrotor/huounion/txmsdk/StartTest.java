/*
 * Follows a cold start through YSDKApi.calls and the activities the splash starts, and holds init
 * back until the test answers the permission request itself. A second splash that is not the task
 * root and a later launch after the game closed are also checked.
 */
package com.zenrotor.huounion.txmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.gameactivity.GameActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/**
 * The start: the launcher splash, the game it starts, and YSDK's init once the user grants the
 * permissions that it asks for.
 */
public class StartTest extends PluginTest {
    @Test
    public void splashStartsGameThatInitialisesYsdk() {
        YsdkSplashActivity splash = Robolectric.buildActivity(YsdkSplashActivity.class).setup().get();
        // On the first launch the splash calls YSDKApi's onCreate then handleIntent, in that
        // order, and finishes.
        assertEquals(Arrays.asList("onCreate", "handleIntent"), YSDKApi.calls);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // This test never calls grant, so the request stays open and no init result exists yet.
        assertNull(HuoUnionAppFetcher.code);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Robolectric does not answer permission requests itself, so the test calls
        // onRequestPermissionsResult with every permission granted.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        System.out.println("HuoUnionAppFetcher.onResult: " + HuoUnionAppFetcher.code + " " + HuoUnionAppFetcher.msg);
        assertEquals(1, (int) HuoUnionAppFetcher.code);
        assertEquals("初始化成功", HuoUnionAppFetcher.msg);

        // a second splash above the game only hands its intent on and finishes
        YSDKApi.calls.clear();
        shadowOf(game).clearNextStartedActivities();
        ActivityController<YsdkSplashActivity> second = Robolectric.buildActivity(YsdkSplashActivity.class);
        // Marked as not the task root before create, the splash takes the branch for a launch
        // above a running game.
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.create().get().isFinishing());
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        assertEquals(Collections.singletonList("handleIntent"), YSDKApi.calls);

        // a launch after the game has closed starts it again
        YsdkSplashActivity again = Robolectric.buildActivity(YsdkSplashActivity.class).create().get();
        assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
