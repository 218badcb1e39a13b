/*
 * Calls the listeners that YSDKApi captured at init and checks the plug-in's answers:
 * anti-addiction notices and pages, wake-up account choices, relation and crash callbacks. It also
 * checks that the game activity's lifecycle, results and back press reach YSDK, read from
 * YSDKApi.calls. Anti-addiction instructions are handled one at a time. While a notice or page is
 * open a new instruction is dropped. Closing it frees the slot and logs out only when the
 * instruction was modal.
 */
package com.zenrotor.huounion.txmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/**
 * YSDK's callbacks into the plug-in and the game's activity callbacks into YSDK.
 */
public class YSDKTest extends PluginTest {

    /**
     * Fixed title and content; type, url and modal vary per test, and the remaining string fields
     * stay empty.
     */
    private static AntiAddictRet instruction(int type, String url, int modal) {
        return new AntiAddictRet(type, "健康提示", "今日游戏时间已用完", url, modal, "", "", "");
    }

    @Test
    public void antiAddictionNoticeLogsOutWhenModal() {
        startGame();
        login();
        // Type 1 with modal 1 shows the hint view; idle runs the main-thread work that the
        // listener posts.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, "", 1));
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("健康提示", text(notice, "zenrotor_huounion_ysdk_tv_title"));
        assertEquals("今日游戏时间已用完", text(notice, "zenrotor_huounion_ysdk_tv_content"));
        assertTrue(YSDKApi.calls.contains("reportAntiAddictExecute 1"));
        click(notice, "zenrotor_huounion_ysdk_btn_ok");
        assertFalse(notice.isShowing());
        // Modal 1 is why this close logs out; the page closed below with modal 0 does not.
        assertEquals(0, (int) HuoUnionUserFetcher.logoutCode);
        // the next instruction shows its own content
        YSDKApi.antiAddictListener.onTimeLimitNotify(new AntiAddictRet(1, "健康提示", "还可游戏十分钟", "", 0, "", "", ""));
        idle();
        assertEquals("还可游戏十分钟", text(ShadowDialog.getLatestDialog(), "zenrotor_huounion_ysdk_tv_content"));
    }

    @Test
    public void antiAddictionInstructionsOneAtATime() {
        startGame();
        // Opens a notice with no login, which takes the slot.
        YSDKCallback.getInstance().testAnit(2);
        Dialog notice = ShadowDialog.getLatestDialog();
        // dropped while the notice is open
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(3, "https://anti.example/page", 0));
        idle();
        // Dropped means no page activity was started.
        assertNull(shadowOf(game).getNextStartedActivity());
        click(notice, "zenrotor_huounion_ysdk_btn_ok");

        // type 3 opens the page, whose close frees the slot without a logout
        HuoUnionUserFetcher.logoutCode = null;
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(3, "https://anti.example/page", 0));
        idle();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("https://anti.example/page", page.getStringExtra("url"));
        YsdkWebViewActivity web = Robolectric.buildActivity(YsdkWebViewActivity.class, page).setup().get();
        web.findViewById(web.getResources().getIdentifier("zenrotor_huounion_ysdk_tv_close", "id", web.getPackageName())).performClick();
        assertTrue(web.isFinishing());
        assertNull(HuoUnionUserFetcher.logoutCode);

        // an empty url closes at once
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(3, "", 1));
        idle();
        page = shadowOf(game).getNextStartedActivity();
        // With an empty url the page finishes during create, and modal 1 makes that close log out
        // with 0.
        assertTrue(Robolectric.buildActivity(YsdkWebViewActivity.class, page).create().get().isFinishing());
        assertEquals(0, (int) HuoUnionUserFetcher.logoutCode);

        // closing the register window asks for a login
        YSDKApi.antiRegisterWindowCloseListener.onWindowClose();
        assertTrue(ShadowDialog.getLatestDialog() instanceof YSDKLoginView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wakeupFlags() {
        startGame();
        login();
        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3302;
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        // another account: the user keeps the old one
        wakeup.flag = 3303;
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button keeps the current account: YSDK is told switchUser false and the
        // login stays.
        assertEquals("旧账号", choice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(YSDKApi.calls.contains("switchUser false"));
        assertTrue(YSDKApi.record != null && HuoUnionUserFetcher.logoutCode == null);

        wakeup.flag = 3301;
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        assertEquals(-1, (int) HuoUnionUserFetcher.logoutCode);
        assertNull(YSDKApi.record);
        // the new account cannot be switched to without a record
        wakeup.flag = 3303;
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        idle();
        // The negative button takes the new account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(YSDKApi.calls.contains("switchUser true"));
        assertEquals(0, (int) HuoUnionUserFetcher.logoutCode);

        HuoUnionUserFetcher.logoutCode = null;
        // Flag 1, none of the 33xx cases above, also logs out with 0.
        wakeup.flag = 1;
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        assertEquals(0, (int) HuoUnionUserFetcher.logoutCode);
    }

    @Test
    public void activityCallbacksReachYsdk() {
        startGame();
        YSDKApi.calls.clear();
        Intent request = new Intent("request");
        // A result for a request that the game started is forwarded to YSDK's onActivityResult.
        game.startActivityForResult(request, 7);
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, null);
        // newIntent reaches handleIntent; pause, stop and restart reach the YSDK calls of the same
        // names.
        controller.newIntent(new Intent()).pause().stop().restart();
        game.onBackPressed();
        // Back shows an exit dialog whose positive button finishes the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        // destroy sends onDestroy and ends the anti-addiction session with setAntiAddictGameEnd.
        controller.destroy();
        assertTrue(YSDKApi.calls.containsAll(Arrays.asList("onActivityResult", "handleIntent", "onPause",
                "onStop", "onRestart", "onDestroy", "setAntiAddictGameEnd")));
    }

    @Test
    public void relationAndCrashCallbacksAreLogged() {
        startGame();
        login();
        // Both crash callbacks return null, adding no extra data to a crash report.
        assertNull(YSDKApi.buglyListener.OnCrashExtDataNotify());
        assertNull(YSDKApi.buglyListener.OnCrashExtMessageNotify());
        UserRelationRet relation = new UserRelationRet();
        PersonInfo person = new PersonInfo();
        person.nickName = "小明";
        relation.persons = new Vector<>(Collections.singletonList(person));
        YSDKApi.userListener.OnRelationNotify(relation);
        // A null persons list is logged as bad rather than throwing.
        relation.persons = null;
        YSDKApi.userListener.OnRelationNotify(relation);
        // The logs are read from Robolectric's ShadowLog under the tag HuoUnion.
        String logs = ShadowLog.getLogsForTag("HuoUnion").toString();
        assertTrue(logs.contains("nick_name: 小明"));
        assertTrue(logs.contains("relationRet.persons is bad"));
    }
}
