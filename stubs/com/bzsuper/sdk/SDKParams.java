package com.bzsuper.sdk;

/**
 * Stand-in for the BzSDK host's plug-in parameters: plain.
 */
public class SDKParams {
}
