/*
 * Covers start-up: the crash handler installed with the app, and SplashActivity showing the
 * configured logo, then starting the game through an action intent that carries the launch extras.
 * It also covers bad logo settings skipping straight to the game, mobile_memory and isShowExitPage
 * holding the splash, both game Activities forwarding lifecycle calls to the channel,
 * checkPermission, and Norvofen.startLogo timing. isShowExitPage and the harness state are static,
 * so tearDown resets both after each test.
 */
package com.norvofen.union;

import static com.norvofen.union.Harness.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** App start, the splash, the game Activities and Norvofen.startLogo. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Harness harness = new Harness();

    @After
    public void tearDown() throws Exception {
        SplashActivity.isShowExitPage = false;
        harness.reset();
    }

    @Test
    public void crashHandlerLogsAndHandsOnToThePreviousHandler() {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // Application start has already installed CrashHandler as the default.
        assertSame(CrashHandler.getInstance(), installed);
        final List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        // With the lambda as the default, the first init records it as the previous handler. The
        // second init finds itself current and keeps the lambda, so the throwable is handed on
        // exactly once instead of back to CrashHandler.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
        assertTrue(logs("CrashHandler").get(0).contains(Thread.currentThread().getName()));
    }

    @Test
    public void splashShowsTheLogoThenStartsTheGameWithTheLaunchExtras() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("room", "42");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // idle runs only posts already due, so the logo is up but its timer has not fired and
        // nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = splash.findViewById(android.R.id.content);
        RelativeLayout logo = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        // The background is opaque white; the same colour reaches startLogo's callback as -1, the
        // int form of 0xffffffff.
        assertEquals(0xffffffff, ((ColorDrawable) logo.getBackground()).getColor());
        assertTrue(logo.getChildAt(0) instanceof ImageView);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 2000 ms is platform_logo_showtime in the shipped config; at that point the splash starts
        // the game and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent names an action and a package, not a class; the package manager resolves it
        // to GameMainActivity, and the room extra is copied from the launch intent.
        assertEquals("joymeng.intent.action.SPLASH", next.getAction());
        assertEquals("com.norvofen.union", next.getPackage());
        assertEquals("42", next.getStringExtra("room"));
        assertEquals(GameMainActivity.class.getName(),
                splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(splash.isFinishing());

        // One splash is finished and destroyed before its delay, and one is recreated mid-delay.
        // After 2000 ms exactly one start is recorded, so neither the dead instance nor the
        // recreation adds a second.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().finish();
        left.pause().stop().destroy();
        ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class).setup();
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNotNull(shadowOf(turned.get()).getNextStartedActivity());
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }

    @Test
    public void splashSkipsABadLogoAndWaitsWhileTheExitPageShows() throws Exception {
        // Empty image name, missing asset, rejected colour text, non-numeric showtime and zero
        // showtime: each must start the game during setup, with no looper time passed.
        String[][] bad = {{"platform_logo_img", ""}, {"platform_logo_img", "missing.png"},
                {"platform_logo_bgcolor", "ffffff"}, {"platform_logo_showtime", "soon"},
                {"platform_logo_showtime", "0"}};
        for (String[] setting : bad) {
            harness.config(setting[0], setting[1]);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(setting[1], "joymeng.intent.action.SPLASH",
                    shadowOf(splash).getNextStartedActivity().getAction());
            harness.reset();
        }
        // With mobile_memory set to true, the splash never starts the game, even after five
        // seconds.
        harness.config("mobile_memory", "true");
        Activity kept = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(kept).getNextStartedActivity());
        harness.reset();
        // The static exit-page flag also holds the splash, and the splash does not finish itself
        // while waiting.
        SplashActivity.isShowExitPage = true;
        Activity waiting = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(waiting).getNextStartedActivity());
        assertFalse(waiting.isFinishing());
    }

    @Test
    public void gameActivitiesForwardTheirLifecycleToTheChannel() throws Exception {
        for (Class<? extends Activity> type : List.of(GameMainActivity.class, GameMainActivity_libmessage.class)) {
            ActivityController<? extends Activity> game = Robolectric.buildActivity(type).setup();
            NorvofenUnity.init(game.get(), false, true, "Callback");
            // Waits for the init event 100 before the lifecycle calls, so init's work is done when
            // they start.
            Harness.await(100);
            Norvofen.ShowLog = true;
            // In the expected log, the channel's onCreate follows its init because init ran after
            // setup. The first pause logs no callFunction 104 while later pauses do. Each resume
            // is preceded by callFunction 103, and restart() gives onRestart then onStart.
            game.pause().resume().pause().stop().restart().newIntent(new Intent());
            game.get().onBackPressed();
            Intent pick = new Intent("pick");
            // Starting for a result and then receiving it drives onActivityResult with request
            // code 5, which the channel logs as "onActivityResult 5".
            game.get().startActivityForResult(pick, 5);
            shadowOf(game.get()).receiveResult(pick, Activity.RESULT_OK, null);
            // Permission results do not appear in the channel log; they show up in the
            // NorvofenUnity log instead.
            game.get().onRequestPermissionsResult(1, new String[0], new int[0]);
            game.pause().stop().destroy();
            assertEquals(type.getName(), "[init productCode=, onCreate, onPause, callFunction 103, onResume, onPause,"
                    + " callFunction 104, onStop, onRestart, onStart, onNewIntent, onActivityResult 5, onPause,"
                    + " callFunction 104, onStop, onDestroy]", logs("QuickSDK").toString());
            assertTrue(logs("NorvofenAdapter").contains("NorvofenAdapter.onBackPressed()"));
            assertTrue(logs("NorvofenUnity").contains("执行 onRequestPermissionsResult()"));
            harness.reset();
            // Cleared so the second class's log starts empty, as the exact-list assertion
            // requires.
            ShadowLog.clear();
        }
    }

    @Test
    public void checkPermissionAnswersGrantedOrNot() {
        GameMainActivity game = Harness.game();
        assertTrue(game.checkPermission(game, Manifest.permission.READ_PHONE_STATE));
        assertFalse(game.checkPermission(game, Manifest.permission.CAMERA));
        assertFalse(game.checkPermission(null, Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void startLogoShowsThenEndsOrEndsAtOnce() throws Exception {
        final List<String> calls = new ArrayList<>();
        LogoCallBack callback = new LogoCallBack() {
            public void showLogo(int imgId, int bgColor) {
                calls.add("show " + (imgId > 0) + " " + bgColor);
            }

            public void endLogo() {
                calls.add("end");
            }
        };
        Activity activity = Harness.game();
        Norvofen.getInstance().startLogo(activity, callback);
        // At 1999 ms, showLogo has run once, with an image id above zero and colour -1, but
        // endLogo has not. One more millisecond fires it, so the delay is exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals("[show true -1]", calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("[show true -1, end]", calls.toString());

        calls.clear();
        // Showtime "0", colour "#zz" and colour "white" each call endLogo at once without
        // showLogo, with no looper time passed.
        Norvofen.getInstance().startLogo(activity, callback, "0");
        harness.config("platform_logo_bgcolor", "#zz");
        Norvofen.getInstance().startLogo(activity, callback, "500");
        harness.config("platform_logo_bgcolor", "white");
        Norvofen.getInstance().startLogo(activity, callback, "500");
        assertEquals("[end, end, end]", calls.toString());
    }
}
