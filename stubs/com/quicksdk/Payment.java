package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

/**
 * Stand-in for QuickSDK's billing service (not rebuilt): every order stays unpaid, and the pay
 * notifier hears onFailed, unless a test's own call to setPaid(true) lets orders be paid.
 */
public class Payment {

    private static final String TAG = "QuickSDK";
    private static final Payment instance = new Payment();
    private static boolean paid = false;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only. */
    public static void setPaid(boolean paid) {
        Payment.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i(TAG, "pay " + orderInfo + " role " + roleInfo);
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess(UUID.randomUUID().toString(),
                    orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
        }
    }
}
