package com.game.sdk.domain;

/**
 * Stand-in for the 399 SDK's login result (part of the channel's sign-in service).
 */
public class LogincallBack {
    public String username;
    public long logintime;
    public String sign;
}
