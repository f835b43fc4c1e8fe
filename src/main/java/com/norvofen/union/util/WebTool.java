/*
 * A blocking GET with 10-second connect and read timeouts that reads the whole body into memory
 * and decodes it as UTF-8; callers run it off the main thread, where Android rejects network
 * access.
 */
package com.norvofen.union.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 工具。
 */
public class WebTool {

    /**
     * HTTP GET，返回响应内容；失败时抛出异常，由调用方处理。
     */
    public static String GetString(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // For an HTTP error status, getInputStream throws, so error bodies are never returned.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
