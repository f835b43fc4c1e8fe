/*
 * Gives channel code a Toast without an Activity reference; it needs a prior adapter init.
 */
package com.norvofen.union.platform;

/**
 * 渠道适配层的提示工具。
 */
public class Tools {

    // 当前的渠道适配器，init 时设置
    static BaseFunction function;

    /**
     * 在主线程中以短 Toast 显示 text
     */
    public static void showText(String text) {
        NorvofenBase.showText(function.activity, text);
    }
}
