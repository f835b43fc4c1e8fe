package com.game.sdk.domain;

/**
 * Stand-in for the 399 SDK's payment listener (part of the channel's billing service).
 */
public interface OnPaymentListener {

    void paymentSuccess(PaymentCallbackInfo paymentcallbackinfo);

    void paymentError(PaymentErrorMsg paymentmsg);
}
