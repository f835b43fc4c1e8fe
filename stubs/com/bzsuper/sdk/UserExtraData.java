package com.bzsuper.sdk;

/**
 * Stand-in for the BzSDK host's game data record: plain.
 */
public class UserExtraData {
}
