package com.norvofen.union;

import static com.norvofen.union.Harness.await;
import static com.norvofen.union.Harness.logs;
import static com.norvofen.union.Harness.sent;
import static com.norvofen.union.Harness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;

import com.quicksdk.Payment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Unity game's jobs through NorvofenUnity, the NorvofenBase adapter and the QuickSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnionJobsTest {

    /**
     * Role JSON for setCommon. Unlisted carries the value x so a test can show that keys outside
     * the adapter's list never reach the channel upload. sceneType createRole is what turns
     * isCreateRole on.
     */
    private static final String ROLE = "{\"LtInstantId\":\"1\",\"RoleId\":\"7\",\"RoleName\":\"Hero\","
            + "\"RoleLevel\":12,\"Unlisted\":\"x\",\"sceneType\":\"createRole\"}";
    /**
     * MoneyAmount is in hundredths: "600" reaches the channel as amount=6.0 and the confirmation
     * dialog as ￥6.00.
     */
    private static final String ORDER = "{\"ProductId\":\"gem60\",\"ProductName\":\"60 gems\",\"MoneyAmount\":\"600\"}";

    private final Harness harness = new Harness();
    private GameMainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Harness.game();
    }

    @After
    public void tearDown() throws Exception {
        harness.reset();
    }

    /**
     * Waiting for event 100 means every later job starts after the init result has already reached
     * Unity.
     */
    private void init() throws Exception {
        NorvofenUnity.init(activity, false, true, "Callback");
        await(100);
    }

    @Test
    public void initSendsReadyToUnityAfterAskingForPermissions() throws Exception {
        NorvofenUnity.init(activity, false, true, "Callback");
        // The first recorded event is a UnitySendMessage to object SDKLinkUI and method Callback,
        // the name passed to init, carrying code 100 and empty data. The prefix is stripped before
        // comparing.
        assertEquals("SDKLinkUI.Callback {\"code\":100,\"info\":\"初始化成功\",\"data\":{}}",
                Harness.events().get(0).replace("UnitySendMessage ", ""));
        // With the default config, init also requests READ_PHONE_STATE from the Activity.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void initAsksForNoPermissionWhenRequestPermissionIsOff() throws Exception {
        // The value no turns the request off; NorvofenAdapterTest uses false for the same effect.
        harness.config("RequestPermission", "no");
        init();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void loginShowsLoadingThenSendsTheChannelUser() throws Exception {
        init();
        NorvofenUnity.login();
        // The loading dialog is shown at once, before any login result arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Code 110 is the login success event, and its data.content holds the channel user.
        JSONObject content = new JSONObject(await(110)).getJSONObject("data").getJSONObject("content");
        assertEquals("v2.3.6", content.getString("sdkVersion"));
        assertEquals("player_" + content.getString("UserID"), content.getString("UserName"));
        assertFalse(content.getString("Token").isEmpty());
        // ProductCode stays empty because this test sets no productCode config.
        assertEquals("", content.getString("ProductCode"));
        assertEquals(1, content.getInt("user_type"));
        // The dialog is dismissed later than the event, so this polls instead of asserting at
        // once.
        Harness.until("loading dismissed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginWithoutLoadingDialogWhenSwitchedOff() throws Exception {
        harness.config("norvofen_showloginloading", "false");
        init();
        NorvofenUnity.login();
        await(110);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void setCommonUploadsTheRoleFlaggedByScene() throws Exception {
        init();
        NorvofenUnity.setCommon(ROLE);
        // No wait is needed here: setCommon writes its upload line before it returns.
        String upload = logs("QuickSDK").get(logs("QuickSDK").size() - 1);
        // LtInstantId 1 becomes serverID=1, RoleId 7 becomes gameRoleID=7, and RoleLevel 12
        // becomes gameUserLevel=12.
        assertTrue(upload, upload.startsWith("setGameRoleInfo isCreateRole=true {serverID=1,"));
        assertTrue(upload, upload.contains("gameRoleID=7") && upload.contains("gameUserLevel=12"));
        assertFalse(upload, upload.contains("x"));
        Map<String, String> levelUp = new HashMap<>();
        levelUp.put("sceneType", "levelUp");
        // Re-initializes the Norvofen singleton directly and passes a map holding only sceneType
        // levelUp. That scene gives isCreateRole=false.
        Norvofen.getInstance().init(activity, null, true, false);
        Norvofen.getInstance().setCommon(levelUp);
        assertTrue(logs("QuickSDK").get(logs("QuickSDK").size() - 1).startsWith("setGameRoleInfo isCreateRole=false"));
    }

    @Test
    public void payHandsTheOrderToTheChannelAndReportsUnpaid() throws Exception {
        harness.config("productCode", "P9");
        init();
        NorvofenUnity.setCommon(ROLE);
        NorvofenUnity.pay(ORDER);
        await(141);
        String order = logs("QuickSDK").get(logs("QuickSDK").size() - 1);
        // cpOrderID is the first field of the logged pay line and ends at its first comma; 10 is
        // the length of "cpOrderID=".
        String orderId = order.substring(order.indexOf("cpOrderID=") + 10, order.indexOf(','));
        // extrasParams is the order id, an underscore and the productCode config, for example id
        // abc with P9 gives abc_P9. The amount is 600 / 100 = 6.0 for a count of 1.
        assertTrue(order, order.contains("count=1, amount=6.0, extrasParams=" + orderId + "_P9}"));
        assertTrue(order, order.contains("gameRoleID=7"));
        NorvofenUnity.pay(ORDER);
        // The three events are init 100, the first pay's 141 and the second pay's result.
        Harness.until("second order", () -> Harness.events().size() == 3);
        String second = logs("QuickSDK").get(logs("QuickSDK").size() - 1);
        // Every pay makes a new order id, so the first id does not appear in the second order.
        assertFalse(second.contains(orderId));
        assertFalse(sent(140));
    }

    @Test
    public void payIsPaidOnlyWhenTheBillingStandInIsSetToPay() throws Exception {
        init();
        Payment.setPaid(true);
        NorvofenUnity.pay(ORDER);
        await(140);
        assertFalse(sent(141));
    }

    @Test
    public void payWithoutAmountOrWithABrokenOrderFailsBeforeTheChannel() throws Exception {
        init();
        // An order without MoneyAmount is refused with 141 and never reaches the channel.
        NorvofenUnity.pay("{\"ProductName\":\"free\"}");
        await(141);
        assertFalse(logs("QuickSDK").toString().contains("pay {"));
        NorvofenUnity.pay(ORDER);
        Harness.until("order", () -> Harness.events().size() == 3);
        // Truncated JSON is also refused with 141, as the fourth event.
        NorvofenUnity.pay("{\"ProductId\":\"gem60\",");
        Harness.until("broken order", () -> Harness.events().size() == 4);
        assertTrue(Harness.events().get(3).contains("{\"code\":141,"));
        // Only the one valid order was handed to the channel.
        assertEquals(1, logs("QuickSDK").stream().filter(line -> line.startsWith("pay {")).count());
    }

    @Test
    public void payConfirmationShowsYuanAndCancelSendsNothing() throws Exception {
        harness.config("norvofen_showpayconfirm", "true");
        init();
        NorvofenUnity.pay(ORDER);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message shows the amount with two decimals and the ProductName in quotes.
        assertEquals("花费￥6.00元购买“60 gems”？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // Cancelling sends no result to Unity and no order to the channel.
        assertFalse(sent(141) || logs("QuickSDK").toString().contains("pay {"));
        NorvofenUnity.pay(ORDER);
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(141);
    }

    @Test
    public void logoutAndSwitchAccountBothLogOutOfTheChannel() throws Exception {
        init();
        NorvofenUnity.logout();
        await(150);
        NorvofenUnity.switchAccount();
        settle();
        // switchAccount also logs out of the channel, so two logout lines appear. The events are
        // init, logout 150, and one more from the switch.
        assertEquals(2, logs("QuickSDK").stream().filter("logout"::equals).count());
        assertEquals(3, Harness.events().size());
    }

    @Test
    public void quitAsksThenExitsTheChannel() throws Exception {
        init();
        NorvofenUnity.quit();
        // Declining the quit dialog sends no 130.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(sent(130));
        NorvofenUnity.quit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(130);
    }

    @Test
    public void toolbarCallsTheChannelFunctions() throws Exception {
        init();
        NorvofenUnity.showToolbar();
        NorvofenUnity.hideToolbar();
        // Showing the toolbar calls channel function 103 and hiding it calls 104, logged in that
        // order.
        assertEquals("[callFunction 103, callFunction 104]",
                logs("QuickSDK").subList(logs("QuickSDK").size() - 2, logs("QuickSDK").size()).toString());
    }

    @Test
    public void extensionOnlyLogs() throws Exception {
        init();
        // Logging is switched on before the call because the check reads the adapter's log line.
        Norvofen.ShowLog = true;
        NorvofenUnity.extension("share", "{}");
        settle();
        assertTrue(logs("NorvofenAdapter").contains("执行拓展接口：share|{}"));
        // Only the init event exists, so the extension sends nothing to Unity.
        assertEquals(1, Harness.events().size());
    }

    @Test
    public void setUrlStopsAtTheFirstMissingKey() {
        // All four keys are present, so all four fields are set.
        NorvofenUnity.setUrl("{\"productlist\":\"p\",\"order\":\"o\",\"notify\":\"n\",\"ProductListFilePath\":\"f\"}");
        assertEquals("p o n f", NorvofenUnity.productlist + " " + NorvofenUnity.order + " "
                + NorvofenUnity.notify + " " + NorvofenUnity.ProductListFilePath);
        // This JSON has no order key. productlist becomes p2, but notify stays n although n2 is
        // given, because reading stops at the missing order key.
        NorvofenUnity.setUrl("{\"productlist\":\"p2\",\"notify\":\"n2\"}");
        assertEquals("p2 o n f", NorvofenUnity.productlist + " " + NorvofenUnity.order + " "
                + NorvofenUnity.notify + " " + NorvofenUnity.ProductListFilePath);
    }

    @Test
    public void backKeyReachesTheAdapterAndEveryKeyIsConsumed() throws Exception {
        init();
        Norvofen.ShowLog = true;
        // A key other than back is reported as consumed without reaching the adapter.
        assertTrue(NorvofenUnity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertFalse(logs("NorvofenAdapter").contains("NorvofenAdapter.onBackPressed()"));
        assertTrue(NorvofenUnity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(logs("NorvofenAdapter").contains("NorvofenAdapter.onBackPressed()"));
        // The Activity's own back handler also forwards to the adapter, giving a second log line.
        activity.onBackPressed();
        assertEquals(2, logs("NorvofenAdapter").stream().filter("NorvofenAdapter.onBackPressed()"::equals).count());
    }
}
