/*
 * Keeps READ_PHONE_STATE granted at runtime. Request asks only for permissions that are missing.
 * The Activity must forward its permission and activity results here. A denial shows a dialog that
 * opens the app's settings page under REQUEST_SETTINGS, and returning from that page runs Request
 * again, so the cycle repeats until the permission is granted or the player picks continue.
 */
package com.norvofen.union.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请：申请缺少的权限；被拒绝时说明用途，可去设置页开启，从设置页返回后再次申请。
 */
public class PermissionTool {

    // 权限申请的请求码
    private static final int REQUEST_PERMISSIONS = 0x4E01;
    // 打开应用设置页的请求码
    private static final int REQUEST_SETTINGS = 0x4E02;

    // 设备标识需要读取手机状态
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Nothing is requested when every permission is already granted, so repeated calls prompt only
     * for what is still missing.
     */
    public static void Request(Activity activity) {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // One denied entry is enough: the dialog is shown once and the scan stops. An empty
        // grantResults array, as when the request is interrupted, shows nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(activity).setTitle("权限申请")
                        .setMessage("需要读取手机状态权限来生成设备标识，请在设置中开启。")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivityForResult(intent, REQUEST_SETTINGS);
                            }
                        }).setNegativeButton("继续", null).show();
                return;
            }
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the return from the settings page retries; resultCode is not read, because Request
        // checks the current grant state itself.
        if (requestCode == REQUEST_SETTINGS) {
            Request(activity);
        }
    }
}
