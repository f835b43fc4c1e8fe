package com.game.sdk.domain;

/**
 * Stand-in for the 399 SDK's payment result (part of the channel's billing service).
 */
public class PaymentCallbackInfo {
    public String msg;
}
