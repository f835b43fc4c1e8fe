/*
 * Bridges the game's platform hooks in BaseFunction to the QuickSDK singletons, so every login,
 * logout, pay, quit and activity lifecycle call ends up in Sdk, User, Payment or Extend. Results
 * come back asynchronously through the notifiers registered in initQkNotifiers, which turn each
 * SDK outcome into the matching BaseFunction callback and often a toast. _Init must run first: it
 * loads productCode and productKey, registers the notifiers, then initialises the SDK. Login
 * success is reported on the main handler, and pay and role uploads read game state through
 * SdkInfo built from this object.
 */
package com.norvofen.union.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.fxlib.util.FAApk;
import com.norvofen.union.NorvofenKey;
import com.norvofen.union.util.PropertyUtil;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;
import java.util.Map;

public class NorvofenBase extends BaseFunction {
	
	/**
	 * Both stay empty until _Init reads them from config; productCode is also sent with each login
	 * result and appended to each order's extras.
	 */
	String productCode = "";// 产品编码
	String productKey = "";
		
	/**
	 * A null userInfo posts nothing, so neither Platform_loginSuccess nor any failure callback
	 * runs; otherwise the login params are added and success is reported on the main handler after
	 * delay milliseconds.
	 */
	private void PlatformLogin_OnSuccess(final UserInfo userInfo, long delay) {
		// Takes a snapshot of productCode at call time, so the delayed Runnable reports that value
		// even if the field changes before it runs.
		final String productCodeF = productCode;
		if (userInfo != null) {
			FAApk.getMainHandler().postDelayed(new Runnable() {           
				@Override
				public void run() {
					AddLoginParams("sdkVersion", "v2.3.6");// 记录上报sdk版本号
					AddLoginParams("ProductCode", productCodeF);// 记录产品编号
					AddLoginParams("UserID", userInfo.getUID());
					AddLoginParams("UserName", userInfo.getUserName());
					AddLoginParams("Token", userInfo.getToken());
					Platform_loginSuccess();
				}
				}, delay);
		}
	}
	
	/**
	 * All listeners are chained onto the QuickSDK instance; _Init calls this before Sdk.init, so
	 * the init result already has a listener to reach initSuccess or initFail.
	 */
	private void initQkNotifiers() {		
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
							@Override
							public void onFailed(String message, String trace) {
								initFail();
								Tools.showText("初始化失败:"+message);											
							}
							
							@Override
							public void onSuccess() {
								initSuccess();													
							}
						}).setLoginNotifier(new LoginNotifier() {
							@Override
							public void onCancel() {
								platform_loginCancel();
							}

							@Override
							public void onFailed(String message, String trace) {
								Platform_loginFail();
								Tools.showText("渠道登录失败，" + " message:" + message + " trace:" + trace);								
							}

							@Override
							public void onSuccess(UserInfo userInfo) {		
								PlatformLogin_OnSuccess(userInfo,0);
							}
						}).setLogoutNotifier(new LogoutNotifier() {
							@Override
							public void onFailed(String message, String trace) {
							    Tools.showText("注销失败:" + message);	
							}

							@Override
							public void onSuccess() {
								loginOutSuccess();
										
							}
						}).setSwitchAccountNotifier(new SwitchAccountNotifier() {
							@Override
							public void onCancel() {
								platform_loginCancel();
							}

							@Override
							public void onFailed(String message, String trace) {
								Platform_loginFail();
								Tools.showText("渠道登录失败，" + " message:" + message + " trace:" + trace);
							}

							// Tells the game about the switch first, then reports the new user as
							// a fresh login after 3000 ms, where a plain login passes 0.
							@Override
							public void onSuccess(UserInfo userInfo) {
								platformSwitchAccount();
								PlatformLogin_OnSuccess(userInfo,3000);								
							}
						}).setPayNotifier(new PayNotifier() {
							@Override
							public void onCancel(String cpOrderID) {
								payCancel();
								Tools.showText("支付取消，cpOrderID:" + cpOrderID);
							}

							@Override
							public void onFailed(String cpOrderID, String message, String trace) {
								payFail();
								Tools.showText("支付失败:pay failed,cpOrderID:"+ cpOrderID+",message:" + message);
							}

							@Override
							public void onSuccess(String sdkOrderID,
									String cpOrderID, String extrasParams) {
								paySuccess();
								Tools.showText("支付成功，sdkOrderID:"
										+ sdkOrderID + ",cpOrderID:" + cpOrderID);
							}
						}).setExitNotifier(new ExitNotifier() {
							@Override
							public void onFailed(String message, String trace) {
								Tools.showText("退出失败：" + message);
							}

							@Override
							public void onSuccess() {
								quitSuccess();								
							}
		});
	}
	
	/**
	 * Posting to the main handler lets callers on any thread show the toast, since Toast must be
	 * shown from the UI thread.
	 */
	public static void showText(final Context activity, final String info) {
		FAApk.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Order matters: config values must be loaded before Sdk.init uses them, and notifiers are set
	 * before init starts.
	 */
	@Override
	public void _Init() {
		productCode = PropertyUtil.getConfig(activity, "productCode", "");
		productKey = PropertyUtil.getConfig(activity, "productKey", "");
		QuickSDK.getInstance().setIsLandScape(isLandscape);
		
		initQkNotifiers();
		Sdk.getInstance().init(activity, productCode, productKey);
		Sdk.getInstance().onCreate(activity);		
	}

	@Override
	public void _PlatformLogin() {	
		User.getInstance().login(activity);
	}

	/**
	 * Builds role and order data from a fresh SdkInfo snapshot of game state; the order always has
	 * count 1, and LtOrderId becomes the cp order id echoed back in the pay callbacks.
	 */
	@Override
	public void _PlatformPay() {
		SdkInfo sdkInfo = new SdkInfo(this);
		
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(sdkInfo.ServerId);
		roleInfo.setServerName(sdkInfo.ServerName);
		roleInfo.setGameRoleName(sdkInfo.RoleName);
		roleInfo.setGameRoleID(sdkInfo.RoleId);
		roleInfo.setGameUserLevel(sdkInfo.RoleLevel);
		roleInfo.setVipLevel(sdkInfo.RoleVipLevel);
		roleInfo.setGameBalance(sdkInfo.Balance);
		roleInfo.setPartyName(sdkInfo.PartyName);

		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCpOrderID(this.LtOrderId);
		orderInfo.setGoodsName(sdkInfo.ProductName);
		orderInfo.setCount(1);
		orderInfo.setAmount(sdkInfo.MoneyAmount_Double);
		orderInfo.setGoodsID(sdkInfo.ProductId);

		// Extras join the game order id and product code with an underscore, e.g. LtOrderId "A1"
		// and productCode "P9" give "A1_P9".
		orderInfo.setExtrasParams(this.LtOrderId + "_" + productCode);
		Payment.getInstance().pay(activity, orderInfo, roleInfo);	
	}	
	
	@Override
	public void _OnDestroy() {
		Sdk.getInstance().onDestroy(activity);		
	}

	@Override
	public void _OnPause() {
		Sdk.getInstance().onPause(activity);		
	}

	/**
	 * The toolbar is shown on every resume and hidden on every stop, so it follows the activity's
	 * visible lifetime.
	 */
	@Override
	public void _OnResume() {
		_ShowToolbar();		
		Sdk.getInstance().onResume(activity);
	}

	@Override
	public void _OnStop() {
		_HideToolbar();		
		Sdk.getInstance().onStop(activity);
	}

	/**
	 * When QuickSDK shows its own exit dialog, exit is called straight away; otherwise a local
	 * confirm dialog is shown, and its cancel button has no listener, so it only closes the
	 * dialog.
	 */
	@Override
	public void _Quit() {
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(activity);
		} else {
			new AlertDialog.Builder(activity).setTitle("退出")					
					.setMessage("是否退出游戏?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {									
									Sdk.getInstance().exit(activity);
								}
							}).setNegativeButton("取消", null).show();
		}
	}
		
	/**
	 * Extension function 104 is only called when the SDK reports it supported, so unsupported
	 * channels do nothing here.
	 */
	@Override
	public void _HideToolbar() {
		if (Extend.getInstance().isFunctionSupported(104)) {
			Extend.getInstance().callFunction(activity, 104);
		}
	}

	/**
	 * Extension function 103 follows the same rule: called only when reported supported.
	 */
	@Override
	public void _ShowToolbar() {
		if (Extend.getInstance().isFunctionSupported(103)) {
			Extend.getInstance().callFunction(activity, 103);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		Sdk.getInstance().onNewIntent(intent);		
	}
	
	@Override
	public void onStart() {
		Sdk.getInstance().onStart(activity);
	}
	
	@Override
	public void onRestart() {
		Sdk.getInstance().onRestart(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Sdk.getInstance().onActivityResult(activity, requestCode, resultCode,
				data);		
	}
	
	@Override
	public void _LoginOut() {
		User.getInstance().logout(activity);
	}

	/**
	 * Sends a fixed sample map through setCommon; the values are literals, not read from game
	 * state.
	 */
	@Override
	public void _UploadExample() {	
		Map<String, String> tmpMap = new HashMap<String, String>();		
		tmpMap.put("LtInstantId", "8001"); // 协议类型
		tmpMap.put("RoleName", "角色名称");
		tmpMap.put("RoleLevel", "1");
		setCommon(tmpMap);
	}
	
	/**
	 * Any exception while building or sending the role, such as a null SceneType making equals
	 * throw, is caught and shown as a toast instead of reaching the caller.
	 */
	@Override
	public void _UploadUserInfo() {
		try{
		SdkInfo sdkInfo = new SdkInfo(this);
		Tools.showText("RoleCTimeSecond:"+sdkInfo.RoleCTimeSecond);
		
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(sdkInfo.ServerId);
		roleInfo.setServerName(sdkInfo.ServerName);
		roleInfo.setGameRoleName(sdkInfo.RoleName);
		roleInfo.setGameRoleID(sdkInfo.RoleId);
		roleInfo.setGameUserLevel(sdkInfo.RoleLevel);
		roleInfo.setVipLevel(sdkInfo.RoleVipLevel);
		roleInfo.setGameBalance(sdkInfo.Balance);

		roleInfo.setPartyName(sdkInfo.PartyName);
		roleInfo.setRoleCreateTime(sdkInfo.RoleCTimeSecond);// 创建角色的时间
		roleInfo.setPartyId(sdkInfo.PartyId);// 设置帮派id
		roleInfo.setGameRoleGender(sdkInfo.gender);// 设置角色性别
		roleInfo.setGameRolePower(sdkInfo.RoleFightingInt);// 设置角色战力
		roleInfo.setPartyRoleId(sdkInfo.RolePartyId);// 设置角色所在帮派id
		roleInfo.setPartyRoleName(sdkInfo.RolePartyName);// 设置角色所在帮派name
		roleInfo.setProfessionId(sdkInfo.ProfessionId);// 设置角色职业id
		roleInfo.setProfession(sdkInfo.Profession);// 设置角色职业名称
		roleInfo.setFriendlist(sdkInfo.Friendlist);// 设置好友关系

		// The role counts as newly created only when SceneType equals the createRole constant; any
		// other scene uploads it as an update.
		boolean isCreateRole = sdkInfo.SceneType.equals(
				NorvofenKey.SCENETYPE_360.createRole);
		User.getInstance().setGameRoleInfo(activity, roleInfo, isCreateRole);
		}catch(Exception e){
			Tools.showText("上传游戏角色信息异常："+e.toString());
		}
	}
	
}
