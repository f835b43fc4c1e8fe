/*
 * Main Activity variant built on Firebase's MessagingUnityPlayerActivity, with the same forwarding
 * of lifecycle, intent, activity-result, configuration, back and permission callbacks to static
 * NorvofenUnity methods. Each override except onDestroy, onBackPressed and
 * onRequestPermissionsResult lets the base class handle the event first, then passes it on.
 * onDestroy notifies NorvofenUnity before the base teardown, and the other two never call super.
 */
package com.norvofen.union;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.firebase.MessagingUnityPlayerActivity;

/**
 * 继承自MessagingUnityPlayerActivity的主Activity，将生命周期回调转发给LtsdkUnity。
 */
public class GameMainActivity_libmessage extends MessagingUnityPlayerActivity {

    private String[] permissionsReadPhoneState = {Manifest.permission.READ_PHONE_STATE};

    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        NorvofenUnity.attachBaseContext(newBase);
    }

    /**
     * The result is true only for PERMISSION_GRANTED on this app's package; a denied permission or
     * any thrown exception, for example from a null context, falls through to false.
     */
    public boolean checkPermission(Context context, String permission) {
        try {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void finish() {
        super.finish();
        NorvofenUnity.finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NorvofenUnity.activityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so the default back behaviour of the Activity is skipped and NorvofenUnity
     * alone decides.
     */
    public void onBackPressed() {
        NorvofenUnity.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NorvofenUnity.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NorvofenUnity.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        // The helper is destroyed before super.onDestroy, so it runs while the messaging base
        // class is still intact.
        NorvofenUnity.destroy();
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorvofenUnity.newIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        NorvofenUnity.pause();
    }

    /**
     * Because super is skipped, the base Activity never sees permission results; only
     * NorvofenUnity does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NorvofenUnity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onRestart() {
        super.onRestart();
        NorvofenUnity.restart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the only forward that also hands over the Activity itself.
        NorvofenUnity.resume(this);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NorvofenUnity.onSaveInstanceState(outState);
    }

    protected void onStart() {
        super.onStart();
        NorvofenUnity.start();
    }

    protected void onStop() {
        super.onStop();
        NorvofenUnity.stop();
    }


}
