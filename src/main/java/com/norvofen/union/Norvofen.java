/*
 * Singleton facade over a platform NorvofenAdapter. init stores the Activity and reads the
 * RequestPermission config flag, which when true starts PermissionTool. init_process then builds
 * the adapter from the application context and initialises it. Most other public methods log and
 * forward to the adapter; with no adapter, before init or after destroy, they only log "mAdapter
 * == null". When requests are enabled, permission and activity results pass through PermissionTool
 * before reaching the adapter. destroy clears the adapter, context and singleton so the next
 * getInstance starts over, and the class also offers a UUID with an override, config lookups and a
 * timed logo splash.
 */
package com.norvofen.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.norvofen.union.permission.PermissionTool;
import com.norvofen.union.platform.NorvofenAdapter;
import com.norvofen.union.util.PropertyUtil;
import com.norvofen.union.util.SignTool;
import com.norvofen.union.util.Util;

import java.util.Map;

public class Norvofen {

    // Log标识
    private static final String TAG = "Norvofen";

    // Ltsdk版本
    public static final String VERSION = "v2019-05-18 10.50";

    // Ltsdk实例
    private static Norvofen mInstance = null;

    // 标识是否动态权限申请
    public static boolean RequestPermission = true;

    //标识是否开启控制日志打印输出标识
    public static boolean ShowLog = true;

    //设置默认的UUID
    public static String defaultUuid = "";

    // ApplicationContext
    private Context mAppContext = null;

    // NorvofenAdapter实例
    private NorvofenAdapter mAdapter = null;

    /**
     * Set by init and read by the permission and activity-result forwards; while it is null they
     * skip PermissionTool.
     */
    public Activity activityInstance = null;

    /**
     * 私有化构造函数
     */
    private Norvofen() {

    }

    /**
     * 获取实例
     *
     * @return Ltsdk的唯一实例
     */
    public static Norvofen getInstance() {
        // Created lazily on first call; after destroy sets mInstance to null, the next call
        // returns a new object with no adapter until init runs again.
        if (null == mInstance) {
            mInstance = new Norvofen();
        }
        return mInstance;
    }

    /**
     * 初始化
     *
     * @param activity 上下文
     * @param listener SDK运行过程中需要Activity交互的监听器
     * @param landscape 标识SDK使用场景中支持的横竖屏幕（true横屏、false竖屏）
     * @param debug    开启Debug模式显示调试信息
     */
    public void init(final Activity activity, final NorvofenListener listener, final boolean landscape, final boolean debug) {
        NorvofenAdapter.ShowLog(TAG, "执行 init()");
        activityInstance = activity;
        // Overwrites the static default of true: only the trimmed value "true" enables requests,
        // and a missing key reads as "false", which disables them.
        RequestPermission = PropertyUtil.getConfig(activity, "RequestPermission", "false").trim().equals("true");
        if (RequestPermission) {
            PermissionTool.Request(activity);
        }
        // The permission request above is started before the adapter is created and initialised.
        init_process(activity, listener, landscape, debug);
    }

    /**
     * 调用平台登录
     */
    public void login() {
        NorvofenAdapter.ShowLog(TAG, "执行 login()");
        // The init-log step is recorded before the null check, so it is sent even when no adapter
        // exists.
        addInitLog(mAppContext, "5");
        if (mAdapter != null) {
            mAdapter.login(); //调用平台登录
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * 完成支付功能
     *
     * @param payParamsMap 传递支付需要的参数
     */
    public void pay(Map<String, String> payParamsMap) {
        NorvofenAdapter.ShowLog(TAG, "执行 pay()");
        if (mAdapter != null) {
            mAdapter.pay(payParamsMap);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * 完成登出
     */
    public void logout() {
        NorvofenAdapter.ShowLog(TAG, "执行 logout()");
        if (mAdapter != null) {
            mAdapter.logout();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * 退出游戏
     */
    public void quit() {
        NorvofenAdapter.ShowLog(TAG, "执行 quit()");
        if (mAdapter != null) {
            NorvofenAdapter.ShowLog(TAG, "mAdapter !=null");
            // 调用SDK的退出功能
            mAdapter.quit();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * 游戏上报Setcommon额外信息
     *
     * @param commonInfo 额外信息
     */
    public void setCommon(Map<String, String> commonInfo) {
        NorvofenAdapter.ShowLog(TAG, "执行 setCommon()");
        if (mAdapter != null) {
            mAdapter.setCommon(commonInfo);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * 获取平台功能扩展的接口
     *
     * @param type      功能的类型
     * @param extra_str 扩展的参数
     */
    public void extension(String type, String extra_str) {
        NorvofenAdapter.ShowLog(TAG, "执行 extension()");
        if (mAdapter != null) {
            mAdapter.extension(type, extra_str);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * 显示平台的悬浮窗
     */

    public void showToolbar() {
        NorvofenAdapter.ShowLog(TAG, "执行 showToolbar()");
        if (mAdapter != null) {
            mAdapter.showToolbar();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * 隐藏平台的悬浮窗
     */
    public void hideToolbar() {
        NorvofenAdapter.ShowLog(TAG, "执行 hideToolbar()");
        if (mAdapter != null) {
            mAdapter.hideToolbar();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * Activity重新启动
     */
    public void restart() {
        NorvofenAdapter.ShowLog(TAG, "执行 restart()");
        if (mAdapter != null) {
            mAdapter.onRestart();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * 销毁游戏
     */
    public void destroy() {
        NorvofenAdapter.ShowLog(TAG, "执行 destroy()");
        if (mAdapter != null) {
            mAdapter.onDestroy();
            // Nulling the adapter makes every later forwarding call take its log-only branch.
            mAdapter = null;
        }
        mAppContext = null;
        // Only the static reference is cleared; callers still holding this object keep a usable
        // instance whose adapter and context are now null.
        mInstance = null;
        NorvofenAdapter.ShowLog(TAG, "Norvofen destroy()");
    }

    public void newIntent(Intent intent) {
        NorvofenAdapter.ShowLog(TAG, "执行 newIntent()");
        if (mAdapter != null) {
            mAdapter.onNewIntent(intent);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public void finish() {
        NorvofenAdapter.ShowLog(TAG, "执行 finish()");
        if (mAdapter != null) {
            mAdapter.finish();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public void onBackPressed() {
        NorvofenAdapter.ShowLog(TAG, "执行 onBackPressed()");
        if (mAdapter != null) {
            //onBackPressed事件支持
            mAdapter.onBackPressed();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * 游戏生命周期
     * [此处仅罗列SDK支持的生命周期函数]
     */
    public void attachBaseContext(Context baseContext) {
        NorvofenAdapter.ShowLog(TAG, "执行 attachBaseContext()");
        if (mAdapter != null) {
            mAdapter.attachBaseContext(baseContext);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NorvofenAdapter.ShowLog(TAG, "执行 onRequestPermissionsResult()");
        // PermissionTool sees the result first, and only when requests were enabled by init and an
        // Activity was stored; the adapter is still notified afterwards either way.
        if (RequestPermission && activityInstance != null) {
            PermissionTool.onRequestPermissionsResult(activityInstance, requestCode, permissions, grantResults);
        }
        if (mAdapter != null) {
            mAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        NorvofenAdapter.ShowLog(TAG, "执行 activityResult()");
        if (RequestPermission && activityInstance != null) {
            // The same gate as the permission result applies, so PermissionTool handles activity
            // results only when it was used at init.
            PermissionTool.onActivityResult(activityInstance, requestCode, resultCode, data);
        }
        if (mAdapter != null) {
            mAdapter.onActivityResult(requestCode, resultCode, data);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        NorvofenAdapter.ShowLog(TAG, "执行 onConfigurationChanged()");
        if (mAdapter != null) {
            mAdapter.onConfigurationChanged(newConfig);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        NorvofenAdapter.ShowLog(TAG, "执行 onCreate()");
        if (mAdapter != null) {
            mAdapter.onCreate(savedInstanceState);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public void pause() {
        NorvofenAdapter.ShowLog(TAG, "执行 pause()");
        if (mAdapter != null) {
            mAdapter.onPause();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public void resume(Activity activity) {
        NorvofenAdapter.ShowLog(TAG, "执行 resume()");
        if (mAdapter != null) {
            mAdapter.onResume(activity);
        } else {
            NorvofenAdapter.ShowLog(TAG, " mAdapter == null");
        }
    }

    public void start() {
        NorvofenAdapter.ShowLog(TAG, "执行 start()");
        if (mAdapter != null) {
            mAdapter.onStart();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public void stop() {
        NorvofenAdapter.ShowLog(TAG, "执行 stop()");
        if (mAdapter != null) {
            mAdapter.onStop();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        NorvofenAdapter.ShowLog(TAG, "执行 onSaveInstanceState()");
        if (mAdapter != null) {
            mAdapter.onSaveInstanceState(outState);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NorvofenAdapter.ShowLog(TAG, "执行 onKeyDown()");
        if (mAdapter != null) {
            // The adapter decides whether the key is consumed.
            return mAdapter.onKeyDown(keyCode, event);
        } else {
            Log.i(TAG, "mAdapter == null");
            // Without an adapter the key is reported as handled (true), so callers that honour the
            // return value stop further processing of it.
            return true;
        }
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        NorvofenAdapter.ShowLog(TAG, "执行 switchAccount()");
        if (mAdapter != null) {
            mAdapter.switchAccount();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    /**
     * 初始化加载逻辑
     */
    public void init_process(Activity activity, NorvofenListener listener, boolean landscape, boolean debug) {

        // Called with the Activity before any logging or adapter work in this method.
        SignTool.ProcessSign(activity);

        NorvofenAdapter.ShowLog(TAG, "执行 init_process()");
        addInitLog(activity, "3");
        // The application context is kept rather than the Activity; it is used to create the
        // adapter and by getUuid.
        mAppContext = activity.getApplicationContext();
        // The adapter is created only once, so a repeated init reuses it but still calls its init
        // again below.
        if (mAdapter == null) {
            mAdapter = NorvofenAdapter.create(mAppContext);
        }

        // create may yield null, in which case init is skipped and later calls take the log-only
        // branch.
        if (mAdapter != null) {
            mAdapter.init(activity, listener, landscape, debug);
        }

        addInitLog(activity, "4");
    }

    /**
     * Static pass-through so callers without an instance can still record init-log steps.
     */
    public static void addInitLog(Context context, String msg) {
        NorvofenUnity.addInitLog(context, msg);
    }

    public String getUuid() {
        // A UUID stored with setUuid wins; null or an empty string falls back to deriving one from
        // the application context.
        if (null == defaultUuid || defaultUuid.equals("")) {
            String uuid = null;
            final String fallbackUuid = "00000000-0000-0000-ffff-000000000000";
            try {
                // This fixed fallback is returned when the derivation throws, for example before
                // init when mAppContext is null.
                uuid = fallbackUuid;
                // When getUUID returns normally its result replaces the fallback, even if that
                // result is null.
                uuid = Util.getUUID(mAppContext);
            } catch (Exception e) {

            }
            return uuid;
        } else {
            return defaultUuid;
        }
    }

    public void setUuid(String customUuid) {
        // The override is static, so it is shared by every instance and survives destroy.
        defaultUuid = customUuid;
    }

    public String getConfig(Context context, String key, String defaultValue) {
        String value = PropertyUtil.getConfig(context, key, defaultValue);
        // Logs the key and the resolved value, including the default when the key is absent.
        NorvofenAdapter.ShowLog(TAG, "执行 getConfig()" + key + " ---> " + value);
        return value;
    }

    public static void sendBasicParams(Context context) {
        NorvofenUnity.sendBasicParams(context);
    }

    public void startLogo(final Activity activity, final LogoCallBack callback) {
        // Passing null means the configured platform_logo_showtime is used unchanged.
        startLogo(activity, callback, null);
    }

    public void startLogo(final Activity activity, final LogoCallBack callback, String showtime) {
        // An absent image name yields "", which ends the logo step at once below; the background
        // defaults to opaque white and the duration to "0".
        String logoImg = PropertyUtil.getConfig(activity, "platform_logo_img", "");
        String logoBgcolor = PropertyUtil.getConfig(activity, "platform_logo_bgcolor", "#ffffffff");
        String logoShowTime = PropertyUtil.getConfig(activity, "platform_logo_showtime", "0");

        // A non-empty caller-supplied duration overrides the configured one.
        if (null != showtime && !showtime.equals("")) {
            logoShowTime = showtime;
        }

        // Any empty setting or a colour without a leading '#' ends the logo at once, without
        // showing it.
        if ("".equals(logoImg) || "".equals(logoBgcolor) || "".equals(logoShowTime) || !logoBgcolor.startsWith("#")) {
            callback.endLogo();
            return;
        } else {
            try {
                // Drawable resource names carry no extension, so one trailing .png, .jpg, .bmp or
                // .gif is removed, e.g. "splash.png" becomes "splash"; the match is
                // case-sensitive.
                logoImg = logoImg.replaceFirst("(\\.png|\\.jpg|\\.bmp|\\.gif)$", "");
                // getIdentifier returns 0 when no drawable has that name, which the check below
                // treats as no logo.
                final int imgId = activity.getResources().getIdentifier(logoImg, "drawable", activity.getPackageName());
                // Parsed as a long and then cast, so an 8-digit ARGB value fits: "#ffffffff" gives
                // 4294967295 as a long and -1 (0xFFFFFFFF) as an int, where Integer.parseInt would
                // throw. A 6-digit "#ff0000" gives 0x00FF0000, which has zero alpha.
                final int bgColor = (int) Long.parseLong(logoBgcolor.substring(1), 16);
                // The duration is in milliseconds for postDelayed; a non-numeric value throws and
                // ends up in the catch below.
                int showTimeDelay = Integer.parseInt(logoShowTime);

                // With the default duration "0" no logo is shown and the callback ends
                // immediately.
                if (imgId <= 0 || showTimeDelay <= 0) {
                    callback.endLogo();
                    return;
                }
                // Posting to the main looper runs both callbacks on the UI thread even when
                // startLogo is called from another thread.
                Handler handler = new Handler(Looper.getMainLooper());
                // showLogo is queued with no delay and endLogo after showTimeDelay ms from the
                // same moment, so the logo stays up for about that long.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.showLogo(imgId, bgColor);
                    }
                }, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.endLogo();
                    }
                }, showTimeDelay);
            } catch (Exception e) {
                // Any parse or lookup failure still ends the logo, so the caller is never left
                // waiting for endLogo.
                Log.e(TAG, "Exception: " + e.getMessage());
                e.printStackTrace();
                callback.endLogo();
            }
        }
    }
}
