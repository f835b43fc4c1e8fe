/*
 * Every channel step looks up its name in the static answers map and, when an entry exists,
 * replays its code, message and data through the callback at once. A step without an entry stays
 * silent, except quit and logout, which then run NorvofenAdapter's own behavior.
 */
package com.norvofen.union.platform;

import com.norvofen.union.common.DefaultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A channel adapter for the tests, loaded by NorvofenAdapter.create for platform_smali=Scripted:
 * each step answers with the code, message and data that a test gives it.
 */
public class NorvofenScripted extends NorvofenAdapter {

    /**
     * Keys are the step names init, login, ltuser, order, pay, quit, logout and extension; values
     * are {Integer code, String message, Object data}. Tests must clear the map between runs.
     */
    public static final Map<String, Object[]> answers = new HashMap<>();

    /**
     * Returns whether an answer existed, which lets quit and logout fall back. A value whose first
     * two slots are not an Integer and a String fails the casts.
     */
    private static boolean answer(String step, DefaultCallback callback) {
        Object[] answer = answers.get(step);
        if (answer != null) {
            callback.onCallback((Integer) answer[0], (String) answer[1], answer[2]);
        }
        return answer != null;
    }

    @Override
    protected void init(DefaultCallback callback) {
        answer("init", callback);
    }

    @Override
    protected void platformLogin(DefaultCallback callback) {
        answer("login", callback);
    }

    @Override
    protected void ltuserLogin(DefaultCallback callback) {
        answer("ltuser", callback);
    }

    @Override
    protected void createLtOrder(DefaultCallback callback) {
        answer("order", callback);
    }

    @Override
    protected void platformPay(DefaultCallback callback) {
        answer("pay", callback);
    }

    /**
     * Switching accounts does nothing here; no step or callback runs.
     */
    @Override
    public void switchAccount() {
    }

    @Override
    protected void quit(DefaultCallback callback) {
        if (!answer("quit", callback)) {
            super.quit(callback);
        }
    }

    @Override
    protected void logout(DefaultCallback callback) {
        if (!answer("logout", callback)) {
            super.logout(callback);
        }
    }

    @Override
    protected void extension(String api, String params, DefaultCallback callback) {
        // api and params are ignored, so every extension call gets the same answer.
        answer("extension", callback);
    }
}
