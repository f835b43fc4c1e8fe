package com.game.sdk.domain;

/**
 * Stand-in for the 399 SDK's logout and exit listener (part of the channel's sign-in service).
 */
public interface OnLogoutListener {

    void logoutEvent();
}
