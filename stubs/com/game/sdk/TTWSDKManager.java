package com.game.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

import java.util.UUID;

/**
 * Stand-in for the 399 channel SDK (a sign-in and billing service, not rebuilt): every login signs
 * a new user in, unless a test's own call to failNextLogin makes the next one fail; every payment
 * stays unpaid unless a test's own call to setPaid(true) lets it be paid.
 */
public class TTWSDKManager {

    private static final String TAG = "TTWSDK";
    private static TTWSDKManager instance;
    private static boolean paid = false;
    private static LoginErrorMsg nextLoginError;

    private final Context context;

    private TTWSDKManager(Context context) {
        this.context = context;
    }

    public static synchronized TTWSDKManager getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new TTWSDKManager(context);
        }
        return instance;
    }

    /** For tests only. */
    public static void setPaid(boolean paid) {
        TTWSDKManager.paid = paid;
    }

    /** For tests only: the next login answers loginError with this. */
    public static void failNextLogin(LoginErrorMsg error) {
        nextLoginError = error;
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onDestroy(Context context) {
        Log.i(TAG, "onDestroy");
    }

    public void showLogin(Context context, boolean quickLogin, OnLoginListener listener) {
        if (nextLoginError != null) {
            LoginErrorMsg error = nextLoginError;
            nextLoginError = null;
            listener.loginError(error);
            return;
        }
        LogincallBack callBack = new LogincallBack();
        callBack.username = "u" + UUID.randomUUID().toString().substring(0, 8);
        callBack.logintime = System.currentTimeMillis() / 1000;
        callBack.sign = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "login " + callBack.username);
        listener.loginSuccess(callBack);
    }

    public void logoutUser(OnLogoutListener listener) {
        Log.i(TAG, "logout");
        listener.logoutEvent();
    }

    public void onKeyDownEvent(final OnLogoutListener listener) {
        new AlertDialog.Builder(context).setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.logoutEvent();
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void showPay(Context context, String roleId, String roleName, String money, String serverId,
            String serverName, String productName, String productDesc, String orderId,
            OnPaymentListener listener) {
        Log.i(TAG, "pay order=" + orderId + " money=" + money + " role=" + roleId);
        if (paid) {
            PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.msg = "paid " + orderId;
            listener.paymentSuccess(info);
        } else {
            PaymentErrorMsg error = new PaymentErrorMsg();
            error.msg = "unpaid " + orderId;
            listener.paymentError(error);
        }
    }
}
