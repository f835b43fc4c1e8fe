/*
 * Receives every event as one JSON string carrying code, info and data.
 */
package com.norvofen.union;

/**
 * Java 游戏的回调监听：每个事件以 JSON 字符串回调，例如 {"code":100,"info":"...","data":{}}。
 */
public interface NorvofenListener {

    void onCallBack(String json);
}
