package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for QuickSDK's account service (sign-in, not rebuilt): every login signs a new user
 * in, with a uid, name and token made for that sign-in.
 */
public class User {

    private static final String TAG = "QuickSDK";
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        UserInfo userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName("player_" + uid);
        userInfo.setToken(UUID.randomUUID().toString());
        Log.i(TAG, "login uid=" + uid);
        QuickSDK.getInstance().loginNotifier.onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(TAG, "setGameRoleInfo isCreateRole=" + isCreateRole + " " + roleInfo);
    }
}
