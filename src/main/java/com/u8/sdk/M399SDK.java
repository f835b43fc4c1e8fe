/*
 * Adapts the game-facing BzSDK calls (init, login, logout, exit and pay) onto a TTWSDKManager, and
 * reports each outcome back through BzSDK's onResult, onLoginResult and onLogout. A single shared
 * instance holds the activity, the manager and an SDKState that gates the flow. initSDK moves the
 * state to StateInited, a login success moves it to StateLogined, and a logout or login error
 * moves it back to StateInited. login initialises first when needed, and pay only proceeds once
 * isLogined is true. The manager is created inside Runnables posted to the main thread, so calls
 * that use it rely on that post having already run.
 */
package com.u8.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.SDKTools;
import com.bzsuper.sdk.UserExtraData;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

import org.json.JSONObject;

public class M399SDK{

    /**
     * The activity passed to initSDK, used for the manager, the lifecycle hooks, the login and pay
     * windows and the toast.
     */
    private Activity context;

    private static M399SDK instance;

    /**
     * Prevents a second login window from opening while one is showing. login() clears it when it
     * opens the window, and either login callback sets it back.
     */
    private boolean loginWindowAllowed = true;

    private SDKState state = SDKState.StateDefault;
    private TTWSDKManager sdkmanager;

    private M399SDK(){

    }

    /**
     * Creates the single shared instance on the first call.
     */
    public static M399SDK getInstance(){
        if(instance == null){
            instance = new M399SDK();
        }
        return instance;
    }


    /**
     * Stores the activity before posting work, because both the posted Runnable and initSDK() read
     * it. It then creates the manager and runs the no-argument initSDK.
     */
    public void initSDK(final Activity context, SDKParams sdkParams){
        this.context = context;
        BzSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sdkmanager = TTWSDKManager.getInstance(context);
            }
        });
        parseSDKParams(sdkParams);
        initSDK();
    }

    /**
     * Sets StateIniting, forwards the activity's pause, resume and destroy to the manager, reports
     * code 1 to BzSDK, then sets StateInited. onBackPressed is overridden with an empty body and
     * does not call super.
     */
    public void initSDK() {
        this.state = SDKState.StateIniting;

        BzSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sdkmanager = TTWSDKManager.getInstance(context);
            }
        });

        BzSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            public void onPause() {
                super.onPause();
                TTWSDKManager.onPause(context);
            }

            public void onResume() {
                super.onResume();
                TTWSDKManager.onResume(context);
            }

            public void onDestroy() {
                super.onDestroy();
                TTWSDKManager.onDestroy(context);
            }

            public void onBackPressed() {
            }
        });

        // 回调初始化成功
        BzSDK.getInstance().onResult(1, "init success");

        this.state = SDKState.StateInited;
    }

    private void parseSDKParams(SDKParams sdkParams){

    }

    public void login() {
        // The ordinal comparison relies on enum declaration order. StateDefault and StateIniting
        // trigger initialisation, and later states skip it.
        if (this.state.ordinal() < SDKState.StateInited.ordinal()) {
            this.initSDK();
        }

        // A network failure reports code 0 and leaves loginWindowAllowed unchanged, so a later
        // call can still open the window.
        if (!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())) {
            BzSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        if (this.loginWindowAllowed) {
            this.loginWindowAllowed = false;
            BzSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    sdkmanager.showLogin(context, true, new OnLoginListener() {
                        @Override
                        public void loginSuccess(LogincallBack logincallback) {
                            state = SDKState.StateLogined;
                            loginWindowAllowed = true;
                            // Packs logintime, sign and username into a JSON string. A put failure
                            // is only printed, so the string passed to onLoginResult may lack
                            // fields.
                            JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("logintime", logincallback.logintime);
                                jsonObj.put("sign", logincallback.sign);
                                jsonObj.put("username", logincallback.username);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BzSDK.getInstance().onLoginResult(jsonObj.toString());
                        }
                        @Override
                        public void loginError(LoginErrorMsg errorMsg) {
                            // Drops back to StateInited so a later login() can retry, and hands the
                            // window's error code and message to BzSDK.
                            state = SDKState.StateInited;
                            loginWindowAllowed = true;
                            BzSDK.getInstance().onResult(errorMsg.code, errorMsg.msg);
                        }
                    });
                }
            });
        }
    }

    public void switchLogin() {
        // Only the manager's logout callback resets the state to StateInited and notifies BzSDK.
        // switchLogin and logout run the same steps.
        sdkmanager.logoutUser(new OnLogoutListener() {
            @Override
            public void logoutEvent() {
                state = SDKState.StateInited;
                BzSDK.getInstance().onLogout();
            }
        });
    }

    public void logout() {
        sdkmanager.logoutUser(new OnLogoutListener() {
            @Override
            public void logoutEvent() {
                state = SDKState.StateInited;
                BzSDK.getInstance().onLogout();
            }
        });
    }

    public void showUserCenter() {

    }

    public void exit() {
        // Hands the exit flow to the manager. The process ends through System.exit(0) only when
        // its listener fires.
        sdkmanager.onKeyDownEvent(new OnLogoutListener() {
            @Override
            public void logoutEvent() {
                System.exit(0);
            }
        });
    }

    public void submitGameData(UserExtraData userExtraData) {

    }

    public void pay(PayParams payParams) {
        // The checks run in this order: not logged in reports code 2, no network reports code 0,
        // then the order ID is checked.
        if (!this.isLogined()) {
            BzSDK.getInstance().onResult(2, "The sdk is not logined.");
            return;
        }

        if (!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())) {
            BzSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        // An order ID shorter than 23 characters, including an empty one, is rejected with a toast
        // on the main thread and no result callback.
        if ("".equals(payParams.getOrderID()) || payParams.getOrderID().length() < 23 ) {

            BzSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "订单号异常,请稍候重试", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // The price is passed as a string by concatenation, so a price of 6 becomes "6". Success
        // reports code 10 with the manager's message, and failure reports code 11.
        sdkmanager.showPay(context, payParams.getRoleId(),
                payParams.getRoleName(), payParams.getPrice() + "",
                payParams.getServerId(), payParams.getServerName(), payParams.getProductName(),
                payParams.getProductDesc(), payParams.getOrderID(),
                new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo paymentcallbackinfo) {
                        BzSDK.getInstance().onResult(10, paymentcallbackinfo.msg);
                    }
                    @Override
                    public void paymentError(PaymentErrorMsg paymentmsg) {
                        BzSDK.getInstance().onResult(11, paymentmsg.msg);
                    }
                });
    }

    /**
     * True for StateLogined and any constant declared after it. Because StateLogined is the last
     * constant, this holds only for StateLogined.
     */
    public boolean isLogined() {
        return this.state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    /**
     * Declaration order matters because login() and isLogined() compare ordinals, so inserting or
     * reordering constants changes both checks.
     */
    enum SDKState {
        StateDefault,           // 默认
        StateIniting,           // 初始化中
        StateInited,            // 初始化完成
        StateLogin,             // 登陆中
        StateLogined,           // 成功拿到sessionId
    }
}
