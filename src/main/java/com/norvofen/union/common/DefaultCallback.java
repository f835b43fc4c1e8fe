/*
 * Carries a step's result code, message and optional data back.
 */
package com.norvofen.union.common;

/**
 * 渠道适配层的结果回调：code 为 NorvofenAdapter 约定的结果码。
 */
public interface DefaultCallback {

    void onCallback(int code, String message, Object data);
}
