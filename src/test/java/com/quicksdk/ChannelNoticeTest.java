package com.quicksdk;

import static com.norvofen.union.Harness.await;
import static com.norvofen.union.Harness.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvofen.union.Harness;
import com.norvofen.union.NorvofenUnity;
import com.quicksdk.entity.UserInfo;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What the channel reports on its own, through the notifiers that NorvofenBase registers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelNoticeTest {

    private final Harness harness = new Harness();

    @Before
    public void setUp() throws Exception {
        NorvofenUnity.init(Harness.game(), false, true, "Callback");
        await(100);
        NorvofenUnity.login();
        await(110);
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        harness.reset();
    }

    @Test
    public void channelSwitchSendsTheSwitchThenTheNewUserThreeSecondsLater() throws Exception {
        UserInfo next = new UserInfo();
        next.setUID("u2");
        next.setUserName("second");
        next.setToken("t2");
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(next);
        // The switch event 120 is sent at once.
        assertTrue(sent(120));
        // Advances the main looper to 2990 ms, just short of three seconds; the short real sleep
        // gives a premature event time to show up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2990));
        Thread.sleep(100);
        assertFalse(sent(110));
        // Once three seconds have passed, the login event 110 carries the new UserInfo fields.
        JSONObject content = new JSONObject(await(110)).getJSONObject("data").getJSONObject("content");
        assertEquals("u2 second t2", content.getString("UserID") + " " + content.getString("UserName")
                + " " + content.getString("Token"));
    }

    @Test
    public void channelFailuresAndCancelsReachTheGame() throws Exception {
        // A login failure reaches the game as 111, and a switch cancel as 112.
        QuickSDK.getInstance().loginNotifier.onFailed("denied", "");
        await(111);
        QuickSDK.getInstance().switchAccountNotifier.onCancel();
        await(112);
        NorvofenUnity.pay("{\"MoneyAmount\":\"600\"}");
        await(141);
        // A pay cancel reports 142 and shows a toast naming the cpOrderID.
        QuickSDK.getInstance().payNotifier.onCancel("order-1");
        await(142);
        Harness.settle();
        assertEquals("支付取消，cpOrderID:order-1", ShadowToast.getTextOfLatestToast());
        // An init failure still reports 101 after init has already succeeded.
        QuickSDK.getInstance().initNotifier.onFailed("bad key", "");
        await(101);
    }
}
