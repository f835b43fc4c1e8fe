/*
 * Checks how NorvofenAdapter turns each channel step's result code into the event the game gets,
 * how event data is shaped, which keys getPayInfo keeps, and how create picks an adapter class.
 * Setup makes create load NorvofenScripted, whose static answers map lets a test dictate every
 * step's code, message and data. Permission requests are off so that init does not stop for them.
 * The map outlives each test, so tearDown clears it besides resetting the Harness.
 */
package com.norvofen.union.platform;

import static com.norvofen.union.Harness.await;
import static com.norvofen.union.Harness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvofen.union.Harness;
import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenUnity;

import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** NorvofenAdapter's rules, driven through an adapter that platform_smali names. */
@RunWith(RobolectricTestRunner.class)
public class NorvofenAdapterTest {

    private final Harness harness = new Harness();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        harness.config("platform_smali", "Scripted");
        harness.config("RequestPermission", "false");
        activity = Harness.game();
    }

    @After
    public void tearDown() throws Exception {
        NorvofenScripted.answers.clear();
        harness.reset();
    }

    /**
     * The message is "m" plus the code, for example code 10 gives m10, which later shows up as the
     * event's info.
     */
    private static void answer(String step, int code, Object data) {
        NorvofenScripted.answers.put(step, new Object[] {code, "m" + code, data});
    }

    @Test
    public void adapterCodesMapToGameEvents() throws Exception {
        // Each row is a step, the code that step answers with, and the expected event code. A null
        // code means the step gets no answer, so quit and logout fall back to the adapter's own
        // behavior. An expected 0 means no event beyond init. Unknown codes fall into a default:
        // login answering 13 still gives 111, and pay answering 24 gives 141.
        Object[][] table = {
                {"init", 11, 101}, {"login", 11, 111}, {"login", 12, 112}, {"login", 13, 111},
                {"ltuser", 11, 111}, {"ltuser", 12, 112}, {"ltuser", 13, 0},
                {"order", 11, 141}, {"order", 12, 142}, {"order", 13, 0},
                {"pay", 20, 140}, {"pay", 21, 141}, {"pay", 22, 142}, {"pay", 23, 143}, {"pay", 24, 141},
                {"quit", 30, 130}, {"quit", 31, 131}, {"quit", 32, 132}, {"quit", 33, 133}, {"quit", null, 133},
                {"logout", 10, 150}, {"logout", 11, 151}, {"logout", 12, 0}, {"logout", null, 150},
                {"extension", 10, 160}, {"extension", 11, 161}, {"extension", 12, 162}, {"extension", 13, 0}};
        // Every round first answers 10 for all the earlier steps so the flow reaches the step
        // under test, then overrides that step's own answer.
        for (Object[] row : table) {
            NorvofenScripted.answers.clear();
            answer("init", 10, null);
            answer("login", 10, null);
            // ltuser success carries a content object, the shape the login event needs.
            answer("ltuser", 10, new JSONObject("{\"content\":{}}"));
            answer("order", 10, null);
            String step = (String) row[0];
            if (row[1] != null) {
                answer(step, (Integer) row[1], null);
            }
            // Clearing the log restarts the recorded events, so only this round's init event and
            // step event are counted.
            ShadowLog.clear();
            NorvofenUnity.init(activity, false, true, "Callback");
            if (step.equals("login") || step.equals("ltuser")) {
                NorvofenUnity.login();
            } else if (step.equals("order") || step.equals("pay")) {
                // An order with only an amount passes the adapter's checks and reaches the order
                // step.
                NorvofenUnity.pay("{\"MoneyAmount\":\"600\"}");
            } else if (step.equals("quit")) {
                NorvofenUnity.quit();
            } else if (step.equals("logout")) {
                NorvofenUnity.logout();
            } else if (step.equals("extension")) {
                NorvofenUnity.extension("share", "");
            }
            int expected = (Integer) row[2];
            // No event is expected, so after settling only this round's init event may be
            // recorded.
            if (expected == 0) {
                settle();
                assertEquals(step + " " + row[1], 1, Harness.events().size());
            } else {
                assertTrue(step + " " + row[1], await(expected).startsWith("{\"code\":" + expected + ","));
            }
        }
    }

    @Test
    public void eventDataNestsObjectsAndKeepsOtherText() throws Exception {
        answer("init", 10, null);
        NorvofenUnity.init(activity, false, true, "Callback");
        // JSON object text is nested as-is. Other text is trimmed and sent as a string, so " abc "
        // becomes "abc". An empty string becomes an empty object.
        String[][] cases = {{"{\"a\":1}", "{\"a\":1}"}, {" abc ", "\"abc\""}, {"", "{}"}};
        for (String[] data : cases) {
            ShadowLog.clear();
            answer("extension", 10, data[0]);
            NorvofenUnity.extension("share", "");
            assertEquals("{\"code\":160,\"info\":\"m10\",\"data\":" + data[1] + "}", await(160));
        }
    }

    @Test
    public void payInfoKeepsListedKeysAsText() {
        NorvofenAdapter adapter = new NorvofenScripted();
        // Only listed keys are kept, and numbers become text, so 600 becomes "600" and Other is
        // dropped. A TreeMap sorts the keys for a stable string.
        assertEquals("{MoneyAmount=600, RoleName=Hero}",
                new TreeMap<>(adapter.getPayInfo("{\"MoneyAmount\":600,\"RoleName\":\"Hero\",\"Other\":1}")).toString());
        // Text that is not JSON gives an empty map rather than an exception.
        assertTrue(adapter.getPayInfo("not json").isEmpty());
    }

    @Test
    public void createPrefersPlatformSmaliAndGivesNoneForUnknownNames() throws Exception {
        // platform_smali still names Scripted, and it wins over access_platform.
        harness.config("access_platform", "base");
        assertTrue(NorvofenAdapter.create(activity) instanceof NorvofenScripted);
        // With platform_smali empty, access_platform base selects NorvofenBase.
        harness.config("platform_smali", "");
        assertTrue(NorvofenAdapter.create(activity) instanceof NorvofenBase);
        harness.config("access_platform", "nowhere");
        // An unknown name and an empty name both give no adapter.
        assertNull(NorvofenAdapter.create(activity));
        harness.config("access_platform", "");
        assertNull(NorvofenAdapter.create(activity));

        // access_platform is still empty, so init runs with no adapter. Login and pay then send no
        // events and log the null adapter, and back (key code 4) is still reported as consumed.
        NorvofenUnity.init(activity, false, true, "Callback");
        Norvofen.ShowLog = true;
        NorvofenUnity.login();
        NorvofenUnity.pay("{\"MoneyAmount\":\"600\"}");
        settle();
        assertTrue(Harness.events().isEmpty());
        assertTrue(Harness.logs("NorvofenUnity").contains("执行 mAdapter == null"));
        assertTrue(NorvofenUnity.onKeyDown(4, null));
    }
}
