/*
 * Tests the Java-game front Norvofen and shared utilities. Events reach a NorvofenListener instead
 * of the UnityPlayer log. The device id falls back from a set value, to one derived from telephony
 * data and ANDROID_ID, to a fixed fallback. Random strings and config lookup are also covered.
 * tearDown resets the static state and config that each test leaves behind.
 */
package com.norvofen.union;

import static com.norvofen.union.Harness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norvofen.union.util.PropertyUtil;
import com.norvofen.union.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Java game's front, the device id and the config. */
@RunWith(RobolectricTestRunner.class)
public class NorvofenTest {

    private static final String FALLBACK = "00000000-0000-0000-ffff-000000000000";
    private final Harness harness = new Harness();

    @After
    public void tearDown() throws Exception {
        harness.reset();
    }

    private static String codes(List<String> events) {
        List<String> codes = new ArrayList<>();
        for (String event : events) {
            // Each event starts with {"code": which is 8 characters long, so indexes 8 to 10 hold
            // a three-digit code: {"code":100,... gives 100.
            codes.add(event.substring(8, 11));
        }
        return codes.toString();
    }

    @Test
    public void javaGameGetsEventsThroughItsListener() throws Exception {
        Activity activity = Harness.game();
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        NorvofenListener listener = events::add;
        Norvofen.getInstance().init(activity, listener, true, false);
        Norvofen.getInstance().login();
        Harness.until("login", () -> events.size() == 2);
        Norvofen.getInstance().pay(Collections.singletonMap("MoneyAmount", "600"));
        Harness.until("pay", () -> events.size() == 3);
        Norvofen.getInstance().logout();
        // logout is not awaited, so its 150 event must reach the listener before logout returns;
        // 141 is the pay result that arrived during the earlier wait.
        assertEquals("[100, 110, 141, 150]", codes(events));
        // Nothing is sent to the UnityPlayer log on the listener path.
        assertTrue(Harness.events().isEmpty());

        events.clear();
        NorvofenUnity.init(activity, false, true, listener);
        settle();
        // Only the init event 100 reaches a listener passed to NorvofenUnity.init.
        assertEquals("[100]", codes(events));
    }

    @Test
    public void uuidIsTheSetValueElseDerivedElseTheFallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no set id and no device data, both fronts give FALLBACK.
        assertEquals(FALLBACK, NorvofenUnity.getUuid());
        assertEquals(FALLBACK, Norvofen.getInstance().getUuid());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("359881030314356");
        shadowOf(telephony).setSimSerialNumber("89860318");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The expected id puts ANDROID_ID's hash, sign-extended, in the high 64 bits. The low half
        // holds the device id's hash in its upper 32 bits and the SIM serial's hash in its lower
        // 32. The mask keeps a negative serial hash from sign-extending over the upper half.
        String derived = new UUID("9774d56d682e549c".hashCode(),
                ((long) "359881030314356".hashCode() << 32) | ("89860318".hashCode() & 0xffffffffL)).toString();
        Activity activity = Harness.game();
        NorvofenUnity.init(activity, false, true, "Callback");
        Norvofen.getInstance().init(activity, null, true, false);
        assertEquals(derived, NorvofenUnity.getUuid());
        assertEquals(derived, NorvofenUnity.getUuidByActivity(activity));
        assertEquals(derived, Norvofen.getInstance().getUuid());
        assertEquals(derived, Util.getUUID(app));

        // The id is set through a new instance yet read through the static getters, so the value
        // is static. After setUuid("") the later asserts get derived ids from both fronts, so the
        // set value is shared and an empty one counts as unset.
        new NorvofenUnity().setUuid("game-id");
        assertEquals("game-id game-id", NorvofenUnity.getUuid() + " " + NorvofenUnity.getUuidByActivity(activity));
        Norvofen.getInstance().setUuid("other-id");
        assertEquals("other-id", Norvofen.getInstance().getUuid());
        Norvofen.getInstance().setUuid("");

        shadowOf(telephony).setReadPhoneStatePermission(false);
        // Without the permission, both telephony values hash as "null", whose hash is positive, so
        // no mask is needed. Revoking the permission changes the result, so the id is computed
        // again on each call rather than cached.
        String unread = new UUID("9774d56d682e549c".hashCode(),
                ((long) "null".hashCode() << 32) | "null".hashCode()).toString();
        assertEquals(unread, NorvofenUnity.getUuidByActivity(activity));
        assertEquals(unread, NorvofenUnity.getUuid());
        assertEquals(unread, Norvofen.getInstance().getUuid());
        assertEquals(unread, Util.getUUID(app));
    }

    @Test
    public void randomStringsHaveTheLengthAndAlphabet() {
        String first = Util.getRandomString(24);
        assertTrue(first, first.matches("[0-9a-zA-Z]{24}"));
        assertNotEquals(first, Util.getRandomString(24));
        assertEquals("", Util.getRandomString(0));
    }

    @Test
    public void configComesFromTheShippedFileElseTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        // A key present with an empty value ("productKey") gives "", and an absent one ("SignUrl")
        // gives the default.
        assertEquals("base", Norvofen.getInstance().getConfig(app, "access_platform", "x"));
        assertEquals("2000", NorvofenUnity.getConfig(app, "platform_logo_showtime", "x"));
        assertEquals("", PropertyUtil.getConfig(app, "productKey", "x"));
        assertEquals("x", PropertyUtil.getConfig(app, "SignUrl", "x"));
    }
}
