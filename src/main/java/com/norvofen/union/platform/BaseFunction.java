/*
 * Bridges NorvofenAdapter's callback steps to a channel subclass. Each step (init, platformLogin,
 * platformPay, logout, quit) stores its DefaultCallback in a field and calls the matching _Xxx
 * hook. The subclass later reports the channel outcome through initSuccess, Platform_loginSuccess,
 * paySuccess and the like, which answer the stored callback: 10/11/12 for init and login, 20/21/22
 * for pay, 10 for logout and 30 for quit. ltuserLogin and createLtOrder answer at once without the
 * channel. init must run first because it sets activity, isLandscape and Tools.function.
 */
package com.norvofen.union.platform;

import android.app.Activity;

import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道适配的桥接层：把 NorvofenAdapter 的回调接口转到子类的 _Xxx 方法，并把渠道结果按
 * NorvofenAdapter 约定的结果码回调。
 */
public abstract class BaseFunction extends NorvofenAdapter {

    // 当前 Activity，onResume 时换成传入的 Activity
    protected Activity activity;
    // 是否横屏
    protected boolean isLandscape;
    // 当前订单号
    protected String LtOrderId = "";

    /**
     * There is one callback per step, so a new request replaces the old one and a late channel
     * result answers only the latest request. A result reported before its step ran finds null,
     * and answer drops it.
     */
    private DefaultCallback initCallback;
    private DefaultCallback loginCallback;
    private DefaultCallback payCallback;
    private DefaultCallback logoutCallback;
    private DefaultCallback quitCallback;

    // 渠道登录成功后上报给游戏的登录参数
    private final Map<String, String> loginParams = new HashMap<String, String>();

    public abstract void _Init();

    public abstract void _PlatformLogin();

    public abstract void _PlatformPay();

    public abstract void _LoginOut();

    public abstract void _Quit();

    public abstract void _ShowToolbar();

    public abstract void _HideToolbar();

    public abstract void _UploadUserInfo();

    public abstract void _UploadExample();

    public abstract void _OnResume();

    public abstract void _OnPause();

    public abstract void _OnStop();

    public abstract void _OnDestroy();

    @Override
    protected void init(DefaultCallback callback) {
        initCallback = callback;
        activity = getActivity();
        isLandscape = isLandScape();
        // Tools.showText reads this adapter's activity, so it works only after some adapter's init
        // has run, and the most recent init wins.
        Tools.function = this;
        _Init();
    }

    @Override
    protected void platformLogin(DefaultCallback callback) {
        loginCallback = callback;
        _PlatformLogin();
    }

    @Override
    protected void ltuserLogin(DefaultCallback callback) {
        try {
            JSONObject data = new JSONObject();
            // The game gets {"content":{...}} with code 10, or {"content":{}} when no params were
            // added; code 11 comes only if building the JSON fails.
            data.put("content", new JSONObject(loginParams));
            callback.onCallback(10, "登录成功", data);
        } catch (JSONException e) {
            callback.onCallback(11, "登录失败：" + e.getMessage(), null);
        }
    }

    @Override
    protected void createLtOrder(DefaultCallback callback) {
        // The raw MoneyAmount, in fen, is only checked here: "600" gives 600.0 and passes, while a
        // missing or non-numeric value gives 0 and fails with code 11.
        double amount = SdkInfo.number(getNorvofenInfo().get("MoneyAmount"));
        if (amount <= 0) {
            callback.onCallback(11, "订单金额错误", null);
            return;
        }
        // The order id is the current millis followed by 10 random characters, e.g. 13 digits plus
        // 10 gives 23 characters. It is returned as the message and kept in LtOrderId for
        // _PlatformPay to read.
        LtOrderId = System.currentTimeMillis() + Util.getRandomString(10);
        callback.onCallback(10, LtOrderId, null);
    }

    @Override
    protected void platformPay(DefaultCallback callback) {
        payCallback = callback;
        _PlatformPay();
    }

    /**
     * 渠道没有切换账号接口，走注销流程
     */
    @Override
    public void switchAccount() {
        logout();
    }

    @Override
    protected void logout(DefaultCallback callback) {
        logoutCallback = callback;
        _LoginOut();
    }

    @Override
    protected void quit(DefaultCallback callback) {
        quitCallback = callback;
        _Quit();
    }

    @Override
    public void showToolbar() {
        _ShowToolbar();
    }

    @Override
    public void hideToolbar() {
        _HideToolbar();
    }

    @Override
    public void setCommon(Map<String, String> paramMap) {
        // super runs first, so the hook reads the info after NorvofenAdapter has taken in the new
        // map.
        super.setCommon(paramMap);
        _UploadUserInfo();
    }

    @Override
    public void onResume(Activity act) {
        // From here on, the hooks and Tools.showText use the resumed Activity.
        activity = act;
        _OnResume();
    }

    @Override
    public void onPause() {
        _OnPause();
    }

    @Override
    public void onStop() {
        _OnStop();
    }

    @Override
    public void onDestroy() {
        _OnDestroy();
        super.onDestroy();
    }

    // 渠道结果 ***********************************************************************************

    private static void answer(DefaultCallback callback, int code, String message) {
        if (callback != null) {
            callback.onCallback(code, message, null);
        }
    }

    public void initSuccess() {
        answer(initCallback, 10, "初始化成功");
    }

    public void initFail() {
        answer(initCallback, 11, "初始化失败");
    }

    public void AddLoginParams(String key, String value) {
        loginParams.put(key, value);
    }

    public void Platform_loginSuccess() {
        answer(loginCallback, 10, "渠道登录成功");
    }

    public void Platform_loginFail() {
        answer(loginCallback, 11, "渠道登录失败");
    }

    public void platform_loginCancel() {
        answer(loginCallback, 12, "渠道登录取消");
    }

    /**
     * 渠道切换了账号，新账号的登录结果随后经登录回调返回
     */
    public void platformSwitchAccount() {
        platformAccountSwitch("");
    }

    public void paySuccess() {
        answer(payCallback, 20, "支付成功");
    }

    public void payFail() {
        answer(payCallback, 21, "支付失败");
    }

    public void payCancel() {
        answer(payCallback, 22, "支付取消");
    }

    public void loginOutSuccess() {
        answer(logoutCallback, 10, "注销成功");
    }

    public void quitSuccess() {
        answer(quitCallback, 30, "退出成功");
    }
}
