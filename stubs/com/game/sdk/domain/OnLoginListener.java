package com.game.sdk.domain;

/**
 * Stand-in for the 399 SDK's login listener (part of the channel's sign-in service).
 */
public interface OnLoginListener {

    void loginSuccess(LogincallBack logincallback);

    void loginError(LoginErrorMsg errorMsg);
}
