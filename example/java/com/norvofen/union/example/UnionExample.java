/*
 * Drives the whole library end to end under Robolectric, the way its hosts would. The splash
 * Activity runs until it starts the game, and the game Activity is built from the intent the
 * splash sent. Then the NorvofenUnity entry points, the BzSDK host with its M399SDK plug-in, and
 * the Activity lifecycle are called in order. After each step, settle() lets the main looper and
 * pooled threads finish and prints only the new log lines from the tags in SHOWN, so the console
 * reads as a transcript in call order. The printed cursor is the only state shared between steps.
 */
package com.norvofen.union.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.norvofen.union.NorvofenUnity;
import com.norvofen.union.SplashActivity;
import com.u8.sdk.M399SDK;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the hosts' part. Android launches the splash and the game Activity, the Unity
 * game's scripts call NorvofenUnity, and the BzSDK host calls the M399 plug-in. Prints what reaches
 * the Unity and BzSDK stand-ins and the channel SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionExample {

    /**
     * Only log lines from these tags are printed; lines logged under any other tag are read past
     * and skipped.
     */
    private static final List<String> SHOWN = Arrays.asList("UnityPlayer", "BzSDK", "QuickSDK", "TTWSDK");
    /**
     * Index of the first ShadowLog entry that settle has not examined yet; because it only grows,
     * each entry is printed at most once over the whole run.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception {
        // Android: the launcher starts the splash, which shows the logo and starts the game.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Three seconds of looper time gets past the logo's delay, which is 2000 ms in the shipped
        // config, so the splash has already started its next Activity when the following line
        // reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The splash's intent names an action rather than a class, so the package manager resolves
        // it to the Activity declared for that action, and activityInfo.name is that class's name.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        System.out.println("splash started " + next.getAction() + " -> " + target.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> gameClass = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
        ActivityController<? extends Activity> game = Robolectric.buildActivity(gameClass, next).setup();
        Activity activity = game.get();

        // The Unity game's scripts.
        NorvofenUnity.init(activity, false, true, "OnSdkCallback");
        settle();
        NorvofenUnity.setCommon("{\"LtInstantId\":\"1\",\"LtInstantAlias\":\"S1\",\"RoleId\":\"10001\","
                + "\"RoleName\":\"Hero\",\"RoleLevel\":\"12\",\"roleCTime\":\"1700000000\",\"sceneType\":\"createRole\"}");
        settle();
        NorvofenUnity.login();
        settle();
        // MoneyAmount is in fen: SdkInfo turns 600 into MoneyAmount_Double 6.0, and
        // BaseFunction.createLtOrder accepts it because 600 is above zero.
        NorvofenUnity.pay("{\"ProductId\":\"gem60\",\"ProductName\":\"60 gems\",\"MoneyAmount\":\"600\"}");
        settle();
        NorvofenUnity.showToolbar();
        NorvofenUnity.hideToolbar();
        NorvofenUnity.switchAccount();
        settle();
        NorvofenUnity.logout();
        settle();
        NorvofenUnity.quit();
        settle();
        System.out.println("player presses OK on the quit dialog");
        // getLatestAlertDialog returns the dialog that quit put up, and clicking BUTTON_POSITIVE
        // plays the player's confirmation; the line throws a NullPointerException if no dialog was
        // shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        // The BzSDK host and its channel plug-in.
        BzSDK.getInstance().init(activity);
        M399SDK.getInstance().initSDK(activity, new SDKParams());
        M399SDK.getInstance().login();
        PayParams order = new PayParams();
        order.setOrderID("2026121600000000000000001");
        order.setPrice(6);
        order.setProductName("60 gems");
        order.setRoleId("10001");
        M399SDK.getInstance().pay(order);
        M399SDK.getInstance().logout();
        settle();

        // Android takes the game Activity through pause, resume, stop and destroy.
        game.pause();
        BzSDK.getInstance().onPause();
        game.resume();
        BzSDK.getInstance().onResume();
        game.pause().stop().destroy();
        BzSDK.getInstance().onDestroy();
        settle();
    }

    /** Runs the main looper and waits for the pooled threads, then prints the new messages. */
    private void settle() throws InterruptedException {
        // Looper time and real time advance separately. Each round runs 3.5 s of main-looper time
        // so delayed posts fire, then sleeps 50 ms so pooled threads can post their results for
        // the next round to run. Ten rounds cover 35 s of looper time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            Thread.sleep(50);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (SHOWN.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
