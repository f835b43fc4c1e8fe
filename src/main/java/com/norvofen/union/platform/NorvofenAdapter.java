/*
 * Loads a platform-specific subclass by reflection, chosen from configuration. It then turns each
 * platform result code into a NORVOFEN event code, which is delivered as a JSON string to a Java
 * listener, a Unity callback, or both. Either init overload stores the activity, the receiver and
 * the configuration values, then asks the subclass to initialize. login chains platform login,
 * NORVOFEN verification on a pooled thread and the age query, with a loading dialog shown
 * meanwhile. pay merges order fields into the shared mPayInfo map, may ask for confirmation, then
 * creates an order on a pooled thread before calling the platform payment. Every event passes
 * through listenerCallBack, so events reach a receiver only after an init call has stored one.
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fxlib.util.FAApk;
import com.fxlib.util.FJThread;
import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenListener;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.PropertyUtil;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LTSDK的实现基类，用于接入第三方渠道的实现。</br>
 **/
public abstract class NorvofenAdapter {

	/**
	 * Base class for platform adapters. Public entry points convert the platform's result codes
	 * into NORVOFEN event codes and send them as JSON to the listener and to Unity.
	 */
	public static final String TAG = "NorvofenAdapter";

	//打印日志
    public static void ShowLog(String tag, String msg) {
        // Debug output appears only while Norvofen.ShowLog is on. Error logs written with Log.e
        // bypass this switch.
        if (Norvofen.ShowLog) {
        	Log.d(tag, msg);
        }
    }

    // Activity对象
    private Activity mActivity;
    // Application Context对象
    private Context mAppContext;

    // 是否打开调试
    private boolean isDebug;

    // 第三方平台标识
    private String mAccessPlatform;
    // 配置的LTSDK AppId
    private String mLtAppId;
    // 配置的LTSDK ChannelId
    private String mLtChannelId;

    // NORVOFEN 初始化时设置的回调
    private NorvofenListener mListener = null;
    // Unity回调函数名
    private String unityCallbackName = null;

    // NORVOFEN 中配置是否全屏
    private boolean isFullScreen = false;
    // NORVOFEN 中配置是否横屏
    private boolean isLandScape = false;
    /**
     * NorvofenInfo 的支付信息，键见 getPayInfo(String)
     */
    private Map<String, String> mPayInfo = new HashMap<String, String>();

    /**
     * Loading dialog shared by login(), its timer task and the login callbacks. Each login call
     * replaces it. Whichever comes first, the ten-second timer or the end of the login chain,
     * closes it; the other finds it already hidden or null.
     */
    private ProgressDialog mLoginDialog;
    
    /**
     * 是否全屏
     * 
     * @return boolean
     */
    protected boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * 是否开启横屏
     *
     * @return boolean 
     */
    protected boolean isLandScape() {
        return isLandScape;
    }

    /**
     * True only when the norvofen_debug setting read by the last init call is exactly "true". It
     * stays false before any init.
     */
    public boolean isDebug() {
        return isDebug;
    }
    
    /**
     * 创建LTSDK 对象</br>
     * 使用资源文件中， access_platform 配置的第三方渠道标识，创建对象（platform_smali 有值时优先使用）</br>
     * 查找类名格式： NorvofenXxx (其中 Xxx 表示 access_platform的值，将access_platform的第一个字符转为大写)
     */
    public static NorvofenAdapter create(Context context) {

    	ShowLog(TAG, "------norvofen_lib，版本：" + Norvofen.VERSION + "------");
    	
        // The adapter class is chosen from access_platform, but a non-empty platform_smali
        // overrides it. For example, platform "abc" gives the class
        // com.norvofen.union.platform.NorvofenAbc; only the first character is upper-cased and the
        // rest is kept as written.
        String platform = PropertyUtil.getConfig(context, "access_platform", "");
        
        ShowLog(TAG, "access_platform: " + platform);

        String smali = PropertyUtil.getConfig(context, "platform_smali", ""); 

        if (!smali.equals("")) {
            platform = smali;
        }

        if (!"".equals(platform)) {
            try {
                // 首字母大写
            	String className = "com.norvofen.union.platform.Norvofen" + platform.substring(0, 1).toUpperCase(Locale.getDefault()) + platform.substring(1);

                // The class must have a no-argument constructor that newInstance can reach, and it
                // must extend NorvofenAdapter. A missing class, a failed construction or a wrong
                // type is caught below, logged, and leads to the null return.
                NorvofenAdapter adapter = (NorvofenAdapter) Class.forName(className).newInstance();
                ShowLog(TAG, "load Adapter: " + className);
                return adapter;
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Null covers both an empty platform setting and any load failure, so callers must check
        // the result before use.
        return null;
    }

    protected Activity getActivity() {
        return this.mActivity;
    }

    protected Context getAppContext() {
        return this.mAppContext;
    }

    /**
     * This is the access_platform value cached by init, not the platform_smali value that create
     * may have used to pick the class.
     */
    protected String getAccessPlatform() {
        return this.mAccessPlatform;
    }

    protected String getLtAppId() {
        return this.mLtAppId;
    }

    protected String getLtChannelId() {
        return this.mLtChannelId;
    }

    /**
     * Returns the live shared map rather than a copy, so a subclass that changes it changes what
     * pay and setCommon see. After onDestroy it returns null.
     */
    protected Map<String, String> getNorvofenInfo() {
        return this.mPayInfo;
    }

    /**
     *  选人登录界面的账号切换事件
     *  @param username:String 切换后的用户名
     */
    protected final void platformAccountSwitch(String username) {
        ShowLog(TAG, "platformAccountSwitch()");
        // Event 120 carries the new username as info. The null userdata becomes "{}" in
        // listenerCallBack, so the data field is an empty object.
        this.listenerCallBack(120, username, null);
    }

    /**
     * 创建第三方统一订单
     */
    protected abstract void createLtOrder(DefaultCallback callback);

    /**
     * 支付
     */
    protected void clickPay() {
        // Order creation runs on a pooled thread, so createLtOrder may block. Its callback, and
        // therefore platformPay, runs on whatever thread the subclass calls back on, which need
        // not be the main thread.
        FJThread.getCachedPool().execute(new Runnable() {
            public void run() {
                createLtOrder(new DefaultCallback() {
                    public void onCallback(int code, String message, Object data) {
                        // Order result: 10 goes on to the platform payment, 11 becomes event 141
                        // and 12 becomes 142. Any other order code sends no event and stops the
                        // payment.
                        switch (code) {
                            case 10:
                                successHandler();
                                break;
                            case 11:
                                listenerCallBack(141, message, null);
                                break;
                            case 12:
                                listenerCallBack(142, message, null);
                                break;
                        }
                    }

                    private void successHandler() {
                        platformPay(new DefaultCallback() {											//调用渠道支付接口
                            public void onCallback(int code, String message, Object data) {
                                // Payment result: 20 becomes event 140, 22 becomes 142 and 23
                                // becomes 143. Every other code, for example 21, becomes 141, so
                                // each payment callback produces exactly one event.
                                switch (code) {
                                    case 20:
                                        listenerCallBack(140, message, null);
                                        break;
                                    case 22:
                                        listenerCallBack(142, message, null);
                                        break;
                                    case 23:
                                        listenerCallBack(143, message, null);
                                        break;
                                    default:
                                        listenerCallBack(141, message, null);
                                        break;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 解析Json字符串
     * @param payInfoJson 需要解析的json数据
     * @return 成功解析后的Map对象
     */
    public Map<String, String> getPayInfo(String payInfoJson) {
        // Each listed key is copied only when the JSON has it, and missing keys are left out of
        // the map rather than set to empty. JSON that fails to parse is caught here and yields an
        // empty map, so a merge with it changes nothing.
        Map<String, String> payInfo = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(payInfoJson);
            setData(payInfo, jsonObject, "LtJoyId");
            setData(payInfo, jsonObject, "LtAppId");
            setData(payInfo, jsonObject, "LtInstantId");
            setData(payInfo, jsonObject, "LtInstantAlias");
            setData(payInfo, jsonObject, "LtReserve");
            setData(payInfo, jsonObject, "AppName");
            setData(payInfo, jsonObject, "RoleId");
            setData(payInfo, jsonObject, "RoleName");
            setData(payInfo, jsonObject, "RoleLevel");
            setData(payInfo, jsonObject, "RoleFighting");
            setData(payInfo, jsonObject, "RoleVipLevel");
            setData(payInfo, jsonObject, "RoleBalance");
            setData(payInfo, jsonObject, "RolePartyName");
            setData(payInfo, jsonObject, "ProductId");
            setData(payInfo, jsonObject, "ProductName");
            setData(payInfo, jsonObject, "ProductIcon");
            setData(payInfo, jsonObject, "ProductDescript");
            setData(payInfo, jsonObject, "MoneyAmount");
            setData(payInfo, jsonObject, "AppExt1");
            setData(payInfo, jsonObject, "AppExt2");
            setData(payInfo, jsonObject, "roleCTime");
            setData(payInfo, jsonObject, "sceneType");
            setData(payInfo, jsonObject, "professionId");
            setData(payInfo, jsonObject, "profession");
            setData(payInfo, jsonObject, "gender");
            setData(payInfo, jsonObject, "RolePartyId");
            setData(payInfo, jsonObject, "partyId");
            setData(payInfo, jsonObject, "partyName");
            setData(payInfo, jsonObject, "friendlist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payInfo;
    }

    private void setData(Map<String, String> payInfo, JSONObject obj, String key) {
        if (obj.has(key)) {
            try {
                // getString turns non-string values into text, so MoneyAmount given as the number
                // 600 is stored as "600". A value that getString rejects is skipped with a stack
                // trace, and the other keys are still copied.
                String value = obj.getString(key);
                if (value == null) {
                    value = "null";
                }
                payInfo.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Android原生的回调接口监听
     */
	protected void listenerCallBack(int code, String info, String userdata) {

        ShowLog(TAG, "执行 -> listenerCallBack");

        // Null or empty userdata becomes "{}", which then parses as an empty object, so every
        // event has a data field.
        String data = userdata;
        if (data == null || data.equals("")) {
            data = "{}";
        }
        String json = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("info", info);
            String temp = data.trim();
            // A body that looks like a JSON object is parsed and nested as an object, and anything
            // else is sent as a plain string. For example, (160, "ok", "abc") gives
            // {"code":160,"info":"ok","data":"abc"}, as is a body in braces that does not parse.
            // If building fails, json stays "" and that empty string is still delivered to both
            // receivers.
            if (temp.startsWith("{") && temp.endsWith("}")) {
                try {
                    jsonObject.put("data", new JSONObject(temp));
                } catch (JSONException e) {
                    jsonObject.put("data", temp);
                }
            } else {
                jsonObject.put("data", temp);
            }
            json = jsonObject.toString();
        } catch (Exception e) {
        }
        // The same json string goes to the Java listener first and then to Unity, and either
        // receiver may be missing. Each init overload sets only its own receiver and keeps the
        // other, so after calls to both overloads both receive every event.
        if (this.mListener != null) {
            this.mListener.onCallBack(json);
            ShowLog(TAG, "mListener：\r\n" + json);
        } else {
            ShowLog(TAG, "init(, NorvofenListener listener,) —— 回调参数:listener==null");
        }

        if (this.unityCallbackName != null) {
            // Unity messages always go to the game object named SDKLinkUI, calling the method name
            // that was given to the Unity init.
            sendMessageToUnity("SDKLinkUI", this.unityCallbackName, json);
            ShowLog(TAG, "unityCallbackName -> " + unityCallbackName + "\r\n" + json);
        } else {
            ShowLog(TAG, "init(,,, String unityCallbackName) —— 回调参数:unityCallbackName==null");
        }
    }

    /**
     * 给Unity发消息
     * @param gameObjectName Unity中接收消息的对象名称
     * @param callbackName  设置的回调函数名
     * @param ret           需要传回Unity的字符串
     */
    private void sendMessageToUnity(String gameObjectName, String callbackName, String ret) {
    	try {
            // An empty callback name is skipped with only a log. Exceptions from UnitySendMessage
            // are caught and logged, so a Unity failure does not stop the event or the listener
            // delivery that already happened.
            if (null == callbackName || "".equals(callbackName)) {
                ShowLog(TAG, "callbackName is null");
            } else {
            	ShowLog(TAG, "send msg to " + callbackName + " and message is " + ret);
                UnityPlayer.UnitySendMessage(gameObjectName, callbackName, ret);
                ShowLog(TAG, "send finish ");
            }
        } catch (Exception e) {
        	ShowLog(TAG, "send error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 反馈信息toast客户端
     * @param text 需要提示的文字
     * @param duration 显示时间
     */
    protected final void printToast(final String text, final int duration) {
        // No toast is shown before init has stored the activity, and null or empty text is
        // ignored. Off the main thread the call reposts itself to the main handler and runs these
        // checks again there.
        if ((this.mActivity != null) && (text != null) && (!"".equals(text))) {
        	if (!FAApk.isUiThread()) {
            	FAApk.getMainHandler().post(new Runnable() {
                    public void run() {
                    	printToast(text, duration);
                    }
                });
            } else {
            	Toast.makeText(this.mActivity, text, duration).show();
            }
        }
    }

    protected final void printToast(String text) {
        printToast(text, Toast.LENGTH_LONG);
    }

    /**
     * 初始化LTSDK 对象</br>
     * 用于执行应用初始化操作，会在init(Activity act,NorvofenListener listener,
     * boolean isFullScreen, boolean isLandScape)调用后，取初始化结果<br/>
     */
    protected abstract void init(DefaultCallback callback);

    /**
     * NORVOFEN 初始化</br>
     * onCreate() 调用</br>
     * 不在主线程调用时转到主线程执行</br>
     */
	public final void init(final Activity act, final NorvofenListener listener,
			final boolean fullScreen, final boolean landScape) {

		// Called off the main thread, this posts itself to the main handler and returns at once,
		// so fields are always written on the main thread. The caller cannot assume initialization
		// has happened when the call returns.
		if (!FAApk.isUiThread()) {
	        FAApk.getMainHandler().post(new Runnable() {
	            public void run() {
	            	init(act, listener, fullScreen, landScape);
	            }
	        });
	    } else {
	        this.mActivity = act;
	        // act must not be null, because the application context is taken from it directly.
	        this.mAppContext = this.mActivity.getApplicationContext();
	        this.mListener = listener;
	        this.isFullScreen = fullScreen;
	        this.isLandScape = landScape;
	        // Configuration is read again on every init call and cached in fields that the getters
	        // return.
	        this.mAccessPlatform = PropertyUtil.getConfig(this.getAppContext(), "access_platform", "");
	        this.mLtAppId = PropertyUtil.getConfig(this.getAppContext(), "lt_appid", "");
	        this.mLtChannelId = PropertyUtil.getConfig(this.getAppContext(), "lt_channelid", "");
	        
	        // Only the exact lowercase string "true" turns debug mode on, because equals is used
	        // and not equalsIgnoreCase.
	        this.isDebug = PropertyUtil.getConfig(this.getAppContext(), "norvofen_debug", "false").equals("true");
	        
	        if (this.isDebug) {
	            printToast("LTSDK测试模式，上线前请修改");
	        }

	        // Subclass init result: code 10 becomes event 100, and every other code becomes 101.
	        init(new DefaultCallback() {
	            public void onCallback(int code, String message, Object data) {
	                switch (code) {
	                    case 10:
	                        listenerCallBack(100, message, null);
	                        break;
	                    default:
	                    	listenerCallBack(101, message, null);
	                        break;
	                }
	            }
	        });
	    }
	}

    /**
     * NORVOFEN 初始化</br>
     * onCreate() 调用</br>
     * 不在主线程调用时转到主线程执行</br>
     * unity调用方法
     */
	public final void init(final Activity act, final boolean fullscreen,
			final boolean landscape, final String callbackName) {

		// Unity variant, with the same steps as the listener variant. It stores the callback name
		// instead of a listener, so events reach SDKLinkUI through that method name.
		if (!FAApk.isUiThread()) {
	        FAApk.getMainHandler().post(new Runnable() {
	            public void run() {
	            	init(act, fullscreen, landscape, callbackName);
	            }
	        });
	    } else {
	        mActivity = act;
	        mAppContext = mActivity.getApplicationContext();
	        unityCallbackName = callbackName;
	        isFullScreen = fullscreen;
	        isLandScape = landscape;

	        mAccessPlatform = PropertyUtil.getConfig(this.getAppContext(), "access_platform", "");
	        mLtAppId = PropertyUtil.getConfig(this.getAppContext(), "lt_appid", "");
	        mLtChannelId = PropertyUtil.getConfig(this.getAppContext(), "lt_channelid", "");
	        
	        isDebug = PropertyUtil.getConfig(this.getAppContext(), "norvofen_debug", "false").equals("true");
	        
	        if (isDebug) {
	            printToast("LTSDK测试模式，上线前请修改");
	        }
	        
	        init(new DefaultCallback() {
	            public void onCallback(int code, String message, Object data) {
	                switch (code) {
	                    case 10:
	                        listenerCallBack(100, message, null);
	                        break;
	                    default:
	                    	listenerCallBack(101, message, null);
	                        break;
	                }
	            }
	        });
	    }
	}

    /**
     * 防沉迷查询接口
     */
    protected void antiAddictionQuery(final DefaultCallback callback) {
		// TODO 如果游戏需要防沉迷，要按照渠道的规定接入

	    callback.onCallback(1, "成年用户", null);
	}

    /**
     * 用户实名认证
     */
    protected void realNameRegister() {
    	// The default only logs. login calls it when the age query returns a code other than 1 or
    	// 2.
    	ShowLog(TAG, "用户实名认证");
    }

    /**
     * 登录接口
     */
    public final void login() {
		// Reposts itself to the main thread like init, because the dialog below must be created
		// there.
		if (!FAApk.isUiThread()) {
			FAApk.getMainHandler().post(new Runnable() {
				public void run() {
					login();
				}
			});
	    } else {
	    	// 显示登录等待
	        if (this.mLoginDialog != null) {
	            // A dialog left from an earlier login is closed before a new one is made, so
	            // repeated login calls do not stack dialogs.
	            if (this.mLoginDialog.isShowing()) {
	                this.mLoginDialog.dismiss();
	            }
	        }
	        // The field is cleared so that, with loading turned off, the timer and callbacks of
	        // this login find no dialog to close.
	        mLoginDialog = null;

	        String strProp = PropertyUtil.getConfig(getAppContext(), "norvofen_showloginloading", "true");
	        
	        // The loading dialog is on unless norvofen_showloginloading is set to something other
	        // than "true", compared ignoring case.
	        if ("true".equalsIgnoreCase(strProp)) {
	            this.mLoginDialog = new ProgressDialog(this.getActivity());
	            this.mLoginDialog.setMessage("正在处理...");
	            this.mLoginDialog.setCancelable(false);
	            this.mLoginDialog.show();

	            // The task runs once on the timer's own thread after the delay. It reads
	            // mLoginDialog when it fires, so it closes whichever dialog is current at that
	            // moment.
	            Timer t = new Timer();
	            TimerTask task = new TimerTask() {
	                public void run() {
	                    if (mLoginDialog != null) {
	                        if (mLoginDialog.isShowing()) {
	                        	mLoginDialog.dismiss();
	                        }
	                    }
	                    // Cancelling after the single run ends the timer's background thread.
	                    t.cancel();
	                }
	            };
	            // The delay is 10000 ms, that is ten seconds after the dialog is shown.
	            t.schedule(task, 10000);
	        }

	        // 调用渠道登录
	        platformLogin(new DefaultCallback() {
	            public void onCallback(int code, String message, Object data) {
	            	ShowLog(TAG, "渠道登录结果: code=" + code + ", info=" + message);
	            	
	                // A platform code of 10 continues to NORVOFEN verification on a pooled thread. 12
	                // is reported as 112 and every other code as 111. Each path that ends the
	                // login also closes the loading dialog.
	                switch (code) {
	                    case 10:
	                        successHandler();
	                        break;
	                    case 12:
	                        listenerCallBack(112, message, null);
	                        if (mLoginDialog != null) {
	                            if (mLoginDialog.isShowing()) {
	                            	mLoginDialog.dismiss();
	                            }
	                        }
	                        break;
	                    default:
	                        listenerCallBack(111, message, null);
	                        if (mLoginDialog != null) {
	                            if (mLoginDialog.isShowing()) {
	                            	mLoginDialog.dismiss();
	                            }
	                        }
	                        break;
	                }
	            }

	            // 登录成功后LTSDK平台验证
	            private void successHandler() {
	                // Verification runs on a pooled thread, so ltuserLogin may block. Its
	                // callback, the age query and the final login event can therefore arrive off
	                // the main thread.
	                FJThread.getCachedPool().execute(new Runnable() {
	                    public void run() {
	                        // 调用LTSDK登录
	                        ltuserLogin(new DefaultCallback() {
	                        	public void onCallback(int code, String message, Object data) {
	                            	ShowLog(TAG, "ltuser_login: code=" + code + ", info=" + message);
	                            	
	                                // Verification result: 10 goes on to the age query with the
	                                // returned data, 11 becomes event 111 and 12 becomes 112. Any
	                                // other code sends no event, and only the timer closes the
	                                // dialog.
	                                switch (code) {
	                                    case 10:
	                                    	antiAddictionHandler(data);
	                                        break;
	                                    case 11:
	                                        listenerCallBack(111, message, null);
	                                        if (mLoginDialog != null) {
	                                            if (mLoginDialog.isShowing()) {
	                                            	mLoginDialog.dismiss();
	                                            }
	                                        }
	                                        break;
	                                    case 12:
	                                        listenerCallBack(112, message, null);
	                                        if (mLoginDialog != null) {
	                                            if (mLoginDialog.isShowing()) {
	                                            	mLoginDialog.dismiss();
	                                            }
	                                        }
	                                        break;
	                                }
	                            }
	                        });
	                    }

	                    // 登录验证成功后，防沉迷处理
	                    private void antiAddictionHandler(final Object userdata) {
	                    	// TODO 如果游戏需要防沉迷，要按照渠道的规定接入
	                        antiAddictionQuery(new DefaultCallback() {
	                            public void onCallback(int code, String message, Object data) {
                                    int user_type;

	                                // The age query code becomes user_type: 1 stays 1 and 2 stays
	                                // 2. Every other code gives 3 and also calls realNameRegister
	                                // before the login event is sent.
	                                switch (code) {
	                                    case 1:
	                                    	ShowLog(TAG, "成年用户");
                                            user_type = 1;
	                                        break;
	                                    case 2:
	                                    	ShowLog(TAG, "未成年用户");
                                            user_type = 2;
	                                        break;
	                                    default:
	                                    	// 游戏根据渠道的规定进行实名认证
	                                    	ShowLog(TAG, "未知用户类型");
                                            user_type = 3;
                                            realNameRegister();
                                            break;
	                                }

                                    try {
                                        // The verification data must be a JSONObject with a
                                        // "content" object. user_type is written into content and
                                        // the whole object is sent as event 110. For example,
                                        // {"content":{"uid":"7"}} with code 1 gives data
                                        // {"content":{"uid":"7","user_type":1}}.
                                        JSONObject json = (JSONObject)userdata;
                                        JSONObject jsonObject = json.getJSONObject("content");
                                        jsonObject.put("user_type", user_type);
                                        listenerCallBack(110, "登录成功", json.toString());
                                    } catch (JSONException e) {
                                        // A missing or non-object content raises JSONException
                                        // here, which turns the login into event 111.
                                        Log.e(TAG, "登录失败：" + e.getMessage());
                                        listenerCallBack(111, "登录失败", null);
                                    }
                                    	
                                    // The dialog is closed after either outcome, which ends this
                                    // login chain.
                                    if (mLoginDialog != null) {
                                        if (mLoginDialog.isShowing()) {
                                        	mLoginDialog.dismiss();
                                        }
                                    }
	                            }
	                        });
	                    }
	                });
	            }
	        });
	    }
	}

    /**
     * 选人登录界面的账号切换入口
     */
    public abstract void switchAccount();

    /**
     * 支付接口
     * Android SDK初始化json格式为下,String key和String value
     * {
     *     "LtJoyId": "",
     *     "LtAppId": "",
     *     "LtInstantId": "",
     *     "LtInstantAlias": "",
     *     "LtReserve": "",
     *
     *     "AppName": "",
     *     "RoleId": "",
     *     "RoleName": "",
     *     "RoleLevel": "",
     *     "RoleFighting": "",
     *     "RoleVipLevel": "",
     *     "RoleBalance": "",
     *     "RolePartyId": "",
     *     "RolePartyName": "",
     *
     *     "ProductId": "",
     *     "ProductName": "",
     *     "ProductIcon": "",
     *     "ProductDescript": "",
     *     "MoneyAmount": "",
     *
     *     "AppExt1": "",
     *     "AppExt2": ""
     * }
     */
	public final void pay(final String payInfoJson) {
		// The string is parsed on the caller's thread, and the resulting map goes on to pay(Map),
		// which posts itself to the main thread. An order that does not parse fails with 141
		// rather than paying for the product and amount left from an earlier order.
		try {
			new JSONObject(payInfoJson);
		} catch (Exception e) {
			listenerCallBack(141, "支付失败", null);
			return;
		}
		pay(getPayInfo(payInfoJson));
	}

	public final void pay(final Map<String, String> payInfo) {

		// Reposts itself to the main thread, because the confirmation dialog and the merge into
		// mPayInfo happen there.
		if (!FAApk.isUiThread()) {
	        FAApk.getMainHandler().post(new Runnable() {
	            public void run() {
	            	pay(payInfo);
	            }
	        });
	    } else {
	        // The order is merged into the shared map rather than replacing it. Keys absent from
	        // this order keep their values from setCommon or from earlier orders.
	        mPayInfo.putAll(payInfo);
	        ShowLog(TAG, "NorvofenInfo: " + this.mPayInfo.toString());
	        // 支付确认
	        String sCfg = PropertyUtil.getConfig(this.getAppContext(), "norvofen_showpayconfirm", "false");
	        // Confirmation is asked only when norvofen_showpayconfirm is exactly "true". The
	        // default "false" goes straight to clickPay.
	        if ("true".equals(sCfg)) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
	            builder.setCancelable(false);
	            builder.setTitle("提示");
	            // MoneyAmount is divided by 100 and shown with two decimals, so "600" shows 6.00
	            // and "1234" shows 12.34. The merged map must hold a numeric MoneyAmount whenever
	            // confirmation is on.
	            double d = Double.parseDouble(this.mPayInfo.get("MoneyAmount")) / 100.0;
	            builder.setMessage("花费￥" + new DecimalFormat("0.00").format(d) +"元购买“" + this.mPayInfo.get("ProductName") + "”？");
	            builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	            	  clickPay();
	              }
	            });
	            // Cancel only closes the dialog and sends no event, so the game gets no pay result
	            // for a cancelled order.
	            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	              }
	            });
	            builder.show();
	          } else {
	            clickPay();
	          }
	    }
	}

	/**
     * 渠道支付
     * @param callback 结果回调
     */
    protected abstract void platformPay(DefaultCallback callback);

	/**
     * 平台登录
     * @param callback 结果回调
     */
    protected abstract void platformLogin(DefaultCallback callback);

    /**
     * NORVOFEN 用户登录</br>
     * login() 调用，在渠道登录成功后，取登录结果</br>
     *
     * @param callback 结果回调
     */
    protected abstract void ltuserLogin(DefaultCallback callback);

    /**
     * 显示工具条接口</br>
     */
    public void showToolbar() {
    }

    /**
     * 隐藏工具条接口</br>
     */
    public void hideToolbar() {
    }

    /**
     * 游戏退出接口</br>
     */
    protected void quit(DefaultCallback callback) {
        // With no subclass override, quit() receives 33 and sends event 133.
        callback.onCallback(33, "自定义退出", null);
    }

    public final void quit() {
        quit(new DefaultCallback() {
            public void onCallback(int code, String message, Object data) {
                // Quit result: 30 becomes event 130, 32 becomes 132 and 33 becomes 133. Every
                // other code becomes 131.
                switch (code) {
	                case 30:	
	                	listenerCallBack(130, message, null);
	                	break;
	                case 32:
	                	listenerCallBack(132, message, null);
	                	break;
	                case 33:
	                	listenerCallBack(133, message, null);
	                	break;
	                default:
	                	listenerCallBack(131, message, null);
	                	break;
                }
            }
        });
    }

    /**
     * 游戏用户注销
     */
    protected void logout(DefaultCallback callback) {
        // With no subclass override, logout succeeds at once, and logout() sends event 150.
        callback.onCallback(10, "注销成功", null);
    }

    public final void logout() {
        logout(new DefaultCallback() {
            public void onCallback(int code, String message, Object data) {
                // Only 10 and 11 produce events, 150 and 151. Any other logout code is dropped
                // without an event.
                switch (code) {
	                case 10:
	                	listenerCallBack(150, message, null);
	                	break;
	                case 11:
	                    listenerCallBack(151, message, null);
	                    break;
                }
            }
        });
    }

    /**
     * 游戏扩展接口 注意：接口名称请双方做好约定。
     * @param api_name 接口名称
     * @param params 接口传递的参数
     */
    protected void extension(String api_name, String params, DefaultCallback callback) {
    	// The default only logs and never calls the callback, so no 16x event is sent unless a
    	// subclass overrides this method.
    	ShowLog(TAG, "执行拓展接口：" + api_name + "|" + params);
    }

    public final void extension(String api_name, String params) {
        extension(api_name, params, new DefaultCallback() {
            public void onCallback(int code, String message, Object data) {
                // data must be a String or null because of the cast below. listenerCallBack nests
                // it as an object when it parses as one. Codes 10, 11 and 12 become events 160,
                // 161 and 162, and other codes send nothing.
                switch (code) {
                    case 10:
                    	listenerCallBack(160, message, (String)data);
                    	break;
                    case 11:
                    	listenerCallBack(161, message, (String)data);
                    	break;
                    case 12:
                    	listenerCallBack(162, message, (String)data);
                    	break;
                }
            }
        });
    }

    public void setCommon(String payInfoJson) {
        // Reuses the pay-info parser, so only the known keys are taken from the JSON, and JSON
        // that fails to parse merges nothing.
        Map<String, String> payInfo = this.getPayInfo(payInfoJson);
        this.mPayInfo.putAll(payInfo);
        ShowLog(TAG, "NorvofenInfo: " + this.mPayInfo.toString());
        // getNorvofenInfo() is mPayInfo itself, so this merge adds nothing new. Its effect is that a
        // subclass override of setCommon(Map) receives the full accumulated info, not just the
        // keys parsed here.
        setCommon(this.getNorvofenInfo());
    }

    /**
     * 设置数据接口</br>
     */
    public void setCommon(Map<String, String> commonInfo) {
        // Entries are merged, and a later value replaces an earlier one under the same key.
        this.mPayInfo.putAll(commonInfo);
        ShowLog(TAG, "NorvofenInfo: " + this.mPayInfo.toString());
    }

    // 生命周期 *********************************************************************************************************************************************

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void attachBaseContext(Context newBase) {
    }

    public void onBackPressed() {
        // The default only logs; onKeyDown calls it for the back key.
        ShowLog(TAG, "NorvofenAdapter.onBackPressed()");
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
    
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    	ShowLog(TAG, "NorvofenAdapter.onDestroy()");
        // The shared map is cleared and the field set to null. pay and setCommon use this field
        // directly and getNorvofenInfo returns it, so after this they all work with null.
        if (mPayInfo != null) {
            mPayInfo.clear();
            mPayInfo = null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	ShowLog(TAG, "NorvofenAdapter.onKeyDown() keyCode:" + keyCode);
    	// The back key is forwarded to onBackPressed. true is returned for every key, including
    	// keys other than back, so each key event is reported as handled.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
        	onBackPressed();
        }
        return true;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume(Activity act) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void finish() {
    }
}
