/*
 * Test support around shared static state. config patches the Properties that PropertyUtil caches,
 * reached by reflection, and remembers each key's shipped value. reset restores those values and
 * clears the NorvofenUnity, Norvofen and Payment state, so every test that changes either must end
 * with reset. The wait helpers alternate main-looper runs with real sleeps, because pooled threads
 * are not driven by the looper. The event helpers read the UnityPlayer log.
 */
package com.norvofen.union;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvofen.union.util.PropertyUtil;
import com.quicksdk.Payment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Shared test support: config overrides, the main looper and pooled threads, logged messages. */
public final class Harness {

    /**
     * Only the first override of a key records its value (null if absent), so config("k","a")
     * followed by config("k","b") still restores the shipped value on reset.
     */
    private final Map<String, String> saved = new HashMap<>();

    /** Overrides a shipped config value (null removes it) until reset(). */
    public void config(String key, String value) throws Exception {
        Properties config = loaded();
        if (!saved.containsKey(key)) {
            saved.put(key, config.getProperty(key));
        }
        if (value == null) {
            config.remove(key);
        } else {
            config.setProperty(key, value);
        }
    }

    public void reset() throws Exception {
        NorvofenUnity.destroy();
        Norvofen.getInstance().destroy();
        Norvofen.defaultUuid = "";
        Payment.setPaid(false);
        Properties config = loaded();
        for (Map.Entry<String, String> entry : saved.entrySet()) {
            if (entry.getValue() == null) {
                config.remove(entry.getKey());
            } else {
                config.setProperty(entry.getKey(), entry.getValue());
            }
        }
        saved.clear();
    }

    private static Properties loaded() throws Exception {
        // The lookup forces the file to load so mConfig is non-null; edits to the returned object
        // change what every getConfig caller sees.
        PropertyUtil.getConfig(RuntimeEnvironment.getApplication(), "", "");
        Field field = PropertyUtil.class.getDeclaredField("mConfig");
        field.setAccessible(true);
        return (Properties) field.get(null);
    }

    public static GameMainActivity game() {
        return Robolectric.buildActivity(GameMainActivity.class).setup().get();
    }

    /** Runs the main looper and lets pooled work finish. */
    public static void settle() throws InterruptedException {
        // idle runs only tasks already due, without advancing the clock. The sleeps give pooled
        // threads time to post, and the final idle runs what they posted during the last sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The game events sent to Unity, as "object.method json". */
    public static List<String> events() {
        return logs("UnityPlayer");
    }

    /** Runs the main looper and waits, up to five seconds, until the condition holds. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one already true returns at once; 250
        // rounds is about five seconds of real time and 2.5 s of looper time.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Waits for the event with this code and returns its JSON. */
    public static String await(int code) throws InterruptedException {
        until("event " + code, () -> sent(code));
        for (String event : events()) {
            // The trailing comma keeps code 10 from matching 100, and the returned text starts at
            // the first '{', dropping the "object.method " prefix.
            if (event.contains("{\"code\":" + code + ",")) {
                return event.substring(event.indexOf('{'));
            }
        }
        return null;
    }

    public static boolean sent(int code) {
        return events().toString().contains("{\"code\":" + code + ",");
    }
}
