/*
 * Unity player Activity that forwards its lifecycle, intent, activity-result, configuration, back
 * and permission callbacks to static NorvofenUnity methods. Most overrides call super first and
 * then notify NorvofenUnity, so the Unity player sees each event before the helper does. onDestroy
 * reverses that order, and onBackPressed and onRequestPermissionsResult do not call super at all.
 */
package com.norvofen.union;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity主Activity，将生命周期回调转发给LtsdkUnity。
 */
public class GameMainActivity extends UnityPlayerActivity{

    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        NorvofenUnity.attachBaseContext(newBase);
    }

    /**
     * Returns true only when PackageManager reports the permission as granted for this app's own
     * package name. A denied permission, or any exception such as one from a null context, prints
     * the stack trace and yields false.
     */
    public boolean checkPermission(Context context, String permission){
        try{
            if(context.getPackageManager().checkPermission(permission,context.getPackageName())==PackageManager.PERMISSION_GRANTED){
                return true;
            }
        }catch(Exception e){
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
     * Back is handled only by NorvofenUnity. super is not called, so the Activity's default back
     * handling does not run here.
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
        // NorvofenUnity is told about destruction before the base class runs its own teardown, the
        // reverse of the other callbacks.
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
     * super is not called, so the permission result reaches only NorvofenUnity and not the Unity
     * player base class.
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
        // Unlike the other forwards, resume also receives this Activity instance.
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
