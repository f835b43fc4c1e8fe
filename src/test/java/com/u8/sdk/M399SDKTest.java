package com.u8.sdk;

import static com.norvofen.union.Harness.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.norvofen.union.Harness;

import java.lang.reflect.Field;
import java.security.Permission;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The U8 channel plug-in as the BzSDK host drives it, over the 399 SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class M399SDKTest {

    private Activity activity;
    private M399SDK sdk;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        // getInstance keeps a static instance; nulling it stops a login made in one test from
        // carrying into the next.
        Field instance = M399SDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Harness.game();
        BzSDK.getInstance().init(activity);
        sdk = M399SDK.getInstance();
        sdk.initSDK(activity, new SDKParams());
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        TTWSDKManager.setPaid(false);
        TTWSDKManager.failNextLogin(null);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private String lastResult() {
        return logs("BzSDK").get(logs("BzSDK").size() - 1);
    }

    private static PayParams order(String orderId) {
        PayParams params = new PayParams();
        params.setOrderID(orderId);
        params.setPrice(6);
        params.setRoleId("7");
        return params;
    }

    @Test
    public void initReportsSuccessAndHandsTheActivityEventsOn() {
        // After setUp, the only host result is the init success with code 1.
        assertEquals("[onResult 1 init success]", logs("BzSDK").toString());
        BzSDK.getInstance().onPause();
        BzSDK.getInstance().onResume();
        BzSDK.getInstance().onBackPressed();
        BzSDK.getInstance().onDestroy();
        assertEquals("[onPause, onResume, onDestroy]", logs("TTWSDK").toString());
    }

    @Test
    public void loginNeedsTheNetworkThenReportsTheSignedInUser() throws Exception {
        // With no active network, login reports code 0 and does not sign in.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        sdk.login();
        assertEquals("onResult 0 The network now is unavailable", lastResult());
        assertFalse(sdk.isLogined());
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        sdk.login();
        assertTrue(sdk.isLogined());
        // The JSON follows the "onLoginResult " prefix.
        JSONObject user = new JSONObject(lastResult().substring("onLoginResult ".length()));
        assertTrue(user.getString("username").startsWith("u"));
        assertTrue(user.getLong("logintime") > 0);
        // The sign is 32 characters long, the length of an MD5 hex digest.
        assertEquals(32, user.getString("sign").length());
    }

    @Test
    public void aLoginErrorIsReportedAndAllowsARetry() {
        LoginErrorMsg error = new LoginErrorMsg();
        error.code = 3;
        error.msg = "cancelled";
        // The scripted error fails only the next login with its code and message, so the retry
        // succeeds.
        TTWSDKManager.failNextLogin(error);
        sdk.login();
        assertEquals("onResult 3 cancelled", lastResult());
        assertFalse(sdk.isLogined());
        sdk.login();
        assertTrue(lastResult().startsWith("onLoginResult {"));
    }

    @Test
    public void logoutAndSwitchLoginReportTheLogoutAndEndTheLogin() {
        sdk.login();
        sdk.logout();
        assertFalse(sdk.isLogined());
        sdk.login();
        sdk.switchLogin();
        assertFalse(sdk.isLogined());
        // After switchLogin, pay is refused with code 2 because no user is signed in.
        sdk.pay(order("12345678901234567890123"));
        assertEquals("onResult 2 The sdk is not logined.", lastResult());
        // logout and switchLogin each report onLogout once.
        assertEquals(2, logs("BzSDK").stream().filter("onLogout"::equals).count());
    }

    @Test
    public void payChecksLoginNetworkAndOrderThenReportsTheChannelResult() throws Exception {
        // Pay checks login first (code 2), then the network (code 0), then the order id.
        sdk.pay(order("12345678901234567890123"));
        assertEquals("onResult 2 The sdk is not logined.", lastResult());
        sdk.login();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        sdk.pay(order("12345678901234567890123"));
        assertEquals("onResult 0 The network now is unavailable", lastResult());
        shadowOf(connectivity()).setActiveNetworkInfo(network);

        ShadowLog.clear();
        // A 22-character id only shows a toast and reports nothing to the host.
        sdk.pay(order("1234567890123456789012"));
        assertEquals("订单号异常,请稍候重试", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("BzSDK").isEmpty());

        sdk.pay(order("12345678901234567890123"));
        assertEquals("onResult 11 unpaid 12345678901234567890123", lastResult());
        assertEquals("pay order=12345678901234567890123 money=6 role=7", logs("TTWSDK").get(0));
        TTWSDKManager.setPaid(true);
        sdk.pay(order("12345678901234567890123"));
        assertEquals("onResult 10 paid 12345678901234567890123", lastResult());
    }

    @Test
    public void exitConfirmsThenEndsTheProcess() throws Exception {
        sdk.exit();
        // Declining the exit dialog ends nothing, so the test continues to the second exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Harness.settle();
        sdk.exit();
        SecurityManager previous = System.getSecurityManager();
        // Allows every check except exit, which throws instead, so System.exit surfaces as a
        // catchable SecurityException. The previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Harness.settle();
            // Reaching this line means confirming did not exit.
            fail("the process did not end");
        } catch (SecurityException expected) {
            // Confirming exits with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
