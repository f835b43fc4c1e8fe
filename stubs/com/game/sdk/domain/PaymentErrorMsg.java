package com.game.sdk.domain;

/**
 * Stand-in for the 399 SDK's payment error (part of the channel's billing service).
 */
public class PaymentErrorMsg {
    public String msg;
}
