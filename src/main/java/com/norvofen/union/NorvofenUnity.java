/*
 * Routes a host activity's lifecycle callbacks and the game's calls (login, pay, logout, quit,
 * toolbars, extension) to one platform adapter held in static state. Either init overload first
 * stores the activity, reads the RequestPermission flag and may request permissions, then
 * init_process runs the sign tool, captures the application context, creates the adapter if none
 * exists and calls its matching init. Permission and activity results go to PermissionTool too,
 * when the flag was set and an activity is held. destroy tears the adapter down and clears the
 * shared fields. setUrl, getConfig and the uuid getters never touch the adapter.
 */
package com.norvofen.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.norvofen.union.permission.PermissionTool;
import com.norvofen.union.platform.NorvofenAdapter;
import com.norvofen.union.util.PropertyUtil;
import com.norvofen.union.util.SignTool;
import com.norvofen.union.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static front for the SDK: every call is forwarded to a single NorvofenAdapter. Until init creates
 * the adapter, and again after destroy, the forwarders only log.
 */
public class NorvofenUnity {
    private static final String TAG = "NorvofenUnity";
    // handler
    private static final int show_warning_page = 1;
    /**
     * These four endpoint strings are filled by setUrl from JSON keys of the same names and stay
     * empty until setUrl reads them.
     */
    public static String productlist = "";
    public static String order = "";
    public static String notify  = "";
    public static String ProductListFilePath = "";
    public static String ProductListData = "";

	/**
	 * Application context captured in init_process; getUuid derives its id from it, so before init
	 * or after destroy that derivation gets null.
	 */
	private static Context mAppContext = null;
    // 渠道适配器
    private static NorvofenAdapter mAdapter = null;
    /**
     * Both init overloads set this before requesting permissions, so results that arrive later can
     * be routed to PermissionTool. destroy clears it.
     */
    public static Activity activityInstance = null;

    /**
     * activity结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void activityResult(int requestCode, int resultCode, Intent data) {
        // PermissionTool sees the result before the adapter, and only while RequestPermission was
        // read as true at init and an activity is still held; the adapter receives it in either
        // case.
        NorvofenAdapter.ShowLog(TAG, "执行 activityResult()");
        if (Norvofen.RequestPermission && activityInstance != null) {
            PermissionTool.onActivityResult(activityInstance, requestCode, resultCode, data);
        }
        if (mAdapter != null) {
            mAdapter.onActivityResult(requestCode, resultCode, data);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

     public static void addInitLog(Context context, String action) {
     }

    /**
     * Unlike most forwarders here, this one logs nothing when no adapter exists.
     */
    public static void attachBaseContext(Context base) {
        NorvofenAdapter.ShowLog(TAG, "执行 attachBaseContext()");
        if (mAdapter != null) {
            mAdapter.attachBaseContext(base);
        }
    }
	
	// 销毁
    public static void destroy() {
        NorvofenAdapter.ShowLog(TAG, "执行 destroy()");
        // onDestroy runs on the old adapter before its reference is dropped; a second destroy only
        // logs.
        if (mAdapter != null) {
            mAdapter.onDestroy();

        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
        activityInstance = null;
        // Clearing both makes the next init build a new adapter through NorvofenAdapter.create
        // instead of reusing this one.
        mAppContext = null;
        mAdapter = null;
		NorvofenAdapter.ShowLog(TAG, "Norvofen destroy()");
    }

    /**
     * Shows a modal dialog that neither back nor an outside touch can dismiss; its confirm button
     * finishes the activity and then ends the process with System.exit(0). The cast requires an
     * Activity, which getHandler supplies through its act.
     */
    private static void exit(final Context context, String message) {
        AlertDialog dlg = new AlertDialog.Builder(context).setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                        System.exit(0);
                    }
                }).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Method name and parameter string pass to the adapter unparsed.
     */
    public static void extension(String method, String params) {
        NorvofenAdapter.ShowLog(TAG, "执行 extension()");
        if (mAdapter != null) {
            mAdapter.extension(method, params);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}
    /**
     * Silent when no adapter exists, like attachBaseContext.
     */
    public static void finish() {
        NorvofenAdapter.ShowLog(TAG, "执行 finish()");
        if (mAdapter != null) {
            mAdapter.finish();
		}
	}



 






    /**
     * Needs no adapter, so it works before init; the logged value is exactly what the caller
     * receives.
     */
    public static String getConfig(Context context, String name, String defaultValue) {
        String value = PropertyUtil.getConfig(context, name, defaultValue);
        NorvofenAdapter.ShowLog(TAG, "执行 getConfig()" + name +" ---> "+ value);
        return value;
    }

    /**
     * One Handler per Activity, so repeated getHandler calls for the same activity reuse it.
     */
    private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();

    private static Handler getHandler(final Activity act) {
        Handler handler = handlers.get(act);
        if (handler == null) {
            // Bound to the activity's main looper, so exit and its dialog run on the UI thread
            // even when the message is sent from another thread.
            handler = new Handler(act.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Codes other than show_warning_page fall through the switch and are ignored.
                    switch (msg.what) {
                        case show_warning_page:
                            String message = (String) msg.obj;
                            exit(act, message);
                            break;
                    }
                }
            };

            handlers.put(act, handler);
        }
        return handler;
    }

 

    public static String getUuid() {
		NorvofenAdapter.ShowLog(TAG, "执行 getUuid()");
        // This fixed value is returned when defaultUuid is unset and derivation throws. That
        // happens, for example, when mAppContext is still null before init.
        String uuid = "00000000-0000-0000-ffff-000000000000";
        // A non-empty defaultUuid wins over derivation, so setUuid overrides every later call;
        // null or an empty string counts as unset.
        if (Norvofen.defaultUuid != null && !Norvofen.defaultUuid.equals("")) {
           uuid = Norvofen.defaultUuid;
		} else {
            // Any exception from Util.getUUID is swallowed, leaving the fixed fallback in place.
            try {
                uuid = Util.getUUID(mAppContext);
            } catch (Exception e) {
            }
			NorvofenAdapter.ShowLog(TAG, "uniqueId >>" + uuid);
		}
        return uuid;
	}

    /**
     * Same selection as getUuid, but it derives from the given activity, so it does not depend on
     * init having set mAppContext.
     */
    public static String getUuidByActivity(Activity activity) {
		NorvofenAdapter.ShowLog(TAG, "执行 getUuidByActivity()");
        String uuid = "00000000-0000-0000-ffff-000000000000";
        if (Norvofen.defaultUuid != null && !Norvofen.defaultUuid.equals("")) {
           uuid = Norvofen.defaultUuid;
        } else {
            try {
                uuid = Util.getUUID(activity);
            } catch (Exception e) {
            }
            NorvofenAdapter.ShowLog(TAG, "uniqueId >>" + uuid);
        }
        return uuid;
    }

	/**
     * 隐藏Toolbar
     */
    public static void hideToolbar(){
        NorvofenAdapter.ShowLog(TAG, "执行 hideToolbar()");
        if (mAdapter != null) {
            mAdapter.hideToolbar();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }
    
	/**
     * 初始化CP参数
     *
     * @param activityInstance : 初始化对象
     * @param fullScreen       : 是否全屏
     * @param landScape        : 是否横屏
     * @param norvofenListener      : 回调监听
     */
    public static void init(Activity activityInstance, boolean fullScreen, boolean landScape, NorvofenListener norvofenListener) {
         NorvofenAdapter.ShowLog(TAG, "执行 init() 1");
	     // Stored before permissions are requested, so a result that arrives during the request
	     // finds activityInstance set.
	     NorvofenUnity.activityInstance = activityInstance;		
		 // 动态申请权限
        Norvofen.RequestPermission =
                PropertyUtil.getConfig(activityInstance, "RequestPermission", "false").trim().equals("true");
        // Only the trimmed text "true" enables the request: " true " works, while "TRUE" or "yes"
        // leave it off.
        if (Norvofen.RequestPermission) {
            PermissionTool.Request(activityInstance);
        }  
        // 初始化
        init_process(activityInstance, fullScreen, landScape, norvofenListener);
    }
	
	 /**
     * 初始化
     *
     * @param activityInstance  : 初始化对象
     * @param fullScreen : 是否全屏
     * @param landScape : 是否横屏
     * @param callbackName : Unity回调函数名
     */
    public static void init(Activity activityInstance, boolean fullScreen, boolean landScape, String callbackName) {
        // Same sequence as the listener overload; only the callbackName handed to the adapter
        // differs.
        NorvofenAdapter.ShowLog(TAG, "执行 init() 2");
        NorvofenUnity.activityInstance = activityInstance;		
		 // 动态申请权限
        Norvofen.RequestPermission =
                PropertyUtil.getConfig(activityInstance, "RequestPermission", "false").trim().equals("true");
        if (Norvofen.RequestPermission) {
            PermissionTool.Request(activityInstance);
        }
		// 初始化
        init_process(activityInstance, fullScreen, landScape, callbackName);
    }
    
	/**
     * 初始化参数
     *
     * @param activity  :
     * @param fullScreen
     */
    private static void init_process(Activity activity, boolean fullScreen, boolean landScape, NorvofenListener norvofenListener) {
		 // 调用签名工具
        SignTool.ProcessSign(activity);
        // mAppContext is refreshed on every init, but the adapter is built only when none exists,
        // so a repeated init re-runs init on the same instance.
        NorvofenAdapter.ShowLog(TAG, "执行 init_process()");
        mAppContext = activity.getApplicationContext();
        if (mAdapter == null) {
           mAdapter = NorvofenAdapter.create(mAppContext);
		}
        // If create returned null, init is skipped and mAdapter stays null, so the next init calls
        // create again.
        if (mAdapter != null) {
            mAdapter.init(activity, norvofenListener, fullScreen, landScape);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
	}

    private static void init_process(Activity activity, boolean fullScreen, boolean landScape, String callbackName) {
		 // 调用签名工具
        SignTool.ProcessSign(activity);
        NorvofenAdapter.ShowLog(TAG, "执行 init_process()");
        addInitLog(activity, "3");		
        // Same order as the listener version: sign, capture the context, create the adapter once,
        // then init it.
        mAppContext = activity.getApplicationContext();
        if (mAdapter == null) {
            mAdapter = NorvofenAdapter.create(mAppContext);
        }
        if (mAdapter != null) {
            mAdapter.init(activity, fullScreen, landScape, callbackName);
        } else {
            NorvofenAdapter.ShowLog(TAG, "执行 mAdapter == null");
        }
        addInitLog(activity, "4");		
    }

    /**
     * 登录
     */
    public static void login() {
        NorvofenAdapter.ShowLog(TAG, "执行 login()");
	   addInitLog(mAppContext, "5");
        if (mAdapter != null) {
            mAdapter.login();
        } else {
            NorvofenAdapter.ShowLog(TAG, "执行 mAdapter == null");
		}
	}

    /**
     * 退出登录
     */
    public static void logout() {
        NorvofenAdapter.ShowLog(TAG, "执行 logout()");
        if (mAdapter != null) {
            mAdapter.logout();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

 
    /**
     * newIntent
     *
     * @param intent
     */
    public static void newIntent(Intent intent) {
        NorvofenAdapter.ShowLog(TAG, "执行 newIntent()");
        if (mAdapter != null) {
            mAdapter.onNewIntent(intent);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

    public static void onBackPressed() {
        NorvofenAdapter.ShowLog(TAG, "执行 onBackPressed()");
        if (mAdapter != null) {
            mAdapter.onBackPressed();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }


    public static void onConfigurationChanged(Configuration newConfig) {
        NorvofenAdapter.ShowLog(TAG, "执行 onConfigurationChanged()");
        if (mAdapter != null) {
            mAdapter.onConfigurationChanged(newConfig);
        } else {
            NorvofenAdapter.ShowLog(TAG, " mAdapter == null");
        }
    }

    /**
     * 创建
     *
     * @param savedInstanceState
     */
    public static void onCreate(Bundle savedInstanceState) {
        NorvofenAdapter.ShowLog(TAG, "执行 onCreate()");
        if (mAdapter != null) {
            mAdapter.onCreate(savedInstanceState);
        }
    }
	
 	/**
 	 * Returns true when no adapter exists, and otherwise whatever the adapter's onKeyDown reports.
 	 */
 	public static boolean onKeyDown(int keyCode, KeyEvent event) {
        NorvofenAdapter.ShowLog(TAG, "执行 onKeyDown()");
        boolean isExit = false;
        if (mAdapter != null) {
            isExit = mAdapter.onKeyDown(keyCode, event);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
            isExit = true;
        }
        return isExit;
    }

    /**
     * Same routing as activityResult: PermissionTool first when the flag and activity are set,
     * then the adapter.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NorvofenAdapter.ShowLog(TAG, "执行 onRequestPermissionsResult()");
        if (Norvofen.RequestPermission && activityInstance != null) {
            PermissionTool.onRequestPermissionsResult(activityInstance, requestCode, permissions,
                    grantResults);
        }
        if (mAdapter != null) {
            mAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }


    public static void onSaveInstanceState(Bundle outState) {
        NorvofenAdapter.ShowLog(TAG, "执行 onSaveInstanceState()");
        if (mAdapter != null) {
            mAdapter.onSaveInstanceState(outState);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }


    /**
     * Activity onPause
     */
    public static void pause() {
         NorvofenAdapter.ShowLog(TAG, "执行 pause()");
        if (mAdapter != null) {
            mAdapter.onPause();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }


    /**
     * 支付
     *
     * @param payInfoJson
     */
    public static void pay(final String payInfoJson) {
        // The full payment JSON is logged before it is forwarded; nothing parses or checks it
        // here.
        NorvofenAdapter.ShowLog(TAG, "执行 pay()" + payInfoJson);
		 if (mAdapter != null) {
            mAdapter.pay(payInfoJson);
		} else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
    }
	
	/**
     * 退出
     */
    public static void quit() {
        NorvofenAdapter.ShowLog(TAG, "执行 quit()");
        if (mAdapter != null) {
            mAdapter.quit();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
	}
    
 
 
	
    /**
     * Activity onRestart
     */
    public static void restart() {
        NorvofenAdapter.ShowLog(TAG, "执行 restart()");
        if (mAdapter != null) {
            mAdapter.onRestart();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
	}
	 
 /**
     * Activity onResume
     */
    public static void resume(Activity a) {
        // The only lifecycle forwarder here that passes an activity on to the adapter.
        NorvofenAdapter.ShowLog(TAG, "执行 resume()");
        if (mAdapter != null) {
            mAdapter.onResume(a);
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
	}
    /**
     * Returns true whatever the context; SplashActivity uses this answer to decide whether to show
     * the logo.
     */
    public static boolean sendBasicParams(Context context) {
        return true;
		
    }

    public static void setCommon(String common) {
        NorvofenAdapter.ShowLog(TAG, "执行 setCommon()"+common);
        if (mAdapter != null) {
            mAdapter.setCommon(common);			
        } else {
        NorvofenAdapter.ShowLog(TAG, "执行 mAdapter == null");
        }
	}

  
  
    public void setUuid(String s) {
        NorvofenAdapter.ShowLog(TAG, "执行 setUuid()");
        // Feeds both uuid getters; passing null or "" makes them derive an id again.
        Norvofen.defaultUuid = s;
    }

  

    /**
     * getString throws on a missing key and the catch ends the assignments, so fields read before
     * that key keep their new values and later ones keep their old ones. Example:
     * {"productlist":"a","order":"b"} sets productlist and order, then fails on notify.
     * ProductListData is not set here.
     */
    public static void setUrl(String strJson) {
        NorvofenAdapter.ShowLog(TAG, "执行 setUrl()");
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            productlist = jsonObject.getString("productlist");
            order =jsonObject.getString("order");
            notify = jsonObject.getString("notify");
            ProductListFilePath = jsonObject.getString("ProductListFilePath");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showToolbar(){
        NorvofenAdapter.ShowLog(TAG, "执行 showToolbar()");
        if (mAdapter != null) {
            mAdapter.showToolbar();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
    }

  
    /**
     * Activity onStart
     */
    public static void start() {
        NorvofenAdapter.ShowLog(TAG, "执行 start()");
        if (mAdapter != null) {
            mAdapter.onStart();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
	}

    /**
     * Activity onStop
     */
    public static void stop() {
        NorvofenAdapter.ShowLog(TAG, "执行 stop()");
        if (mAdapter != null) {
            mAdapter.onStop();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
	}
	
	/**
     * 注销返回登陆
     */
    public static void switchAccount() {
        NorvofenAdapter.ShowLog(TAG, "执行 switchAccount()");
        if (mAdapter != null) {
            mAdapter.switchAccount();
        } else {
            NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
        }
	}
 

}
