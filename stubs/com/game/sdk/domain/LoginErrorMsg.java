package com.game.sdk.domain;

/**
 * Stand-in for the 399 SDK's login error (part of the channel's sign-in service).
 */
public class LoginErrorMsg {
    public int code;
    public String msg;
}
