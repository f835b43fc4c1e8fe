/*
 * Loads the file lazily on the first lookup, through the first caller's Context, and caches it for
 * the process. A failed read is logged and cached as empty Properties, so every later lookup
 * returns its default with no retry.
 */
package com.norvofen.union.util;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets/norvofen.properties 中的配置（只读取一次，UTF-8）。
 */
public class PropertyUtil {

    private static final String TAG = "PropertyUtil";
    private static final String CONFIG_FILE = "norvofen.properties";

    private static Properties mConfig = null;

    /**
     * @return key 的配置值；key 或配置文件不存在时返回 defaultValue
     */
    public static String getConfig(Context context, String key, String defaultValue) {
        // A key that is present with an empty value returns "", not defaultValue.
        return load(context).getProperty(key, defaultValue);
    }

    private static synchronized Properties load(Context context) {
        if (mConfig == null) {
            Properties config = new Properties();
            try {
                InputStream in = context.getAssets().open(CONFIG_FILE);
                try {
                    config.load(new InputStreamReader(in, "UTF-8"));
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "read " + CONFIG_FILE + " failed: " + e.getMessage());
            }
            mConfig = config;
        }
        return mConfig;
    }
}
