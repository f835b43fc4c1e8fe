/*
 * Checks how the game Activity asks for runtime permissions during NorvofenUnity.init and how it
 * handles the answers. Nothing is requested when the permission is already granted. A denial on
 * the matching request code shows a dialog whose confirm button opens the app's system settings
 * page, and coming back from that page asks again. Each test builds its own Activity and resets
 * the Harness afterwards.
 */
package com.norvofen.union.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.norvofen.union.GameMainActivity;
import com.norvofen.union.Harness;
import com.norvofen.union.NorvofenUnity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runtime permissions as the game Activity hands them on. */
@RunWith(RobolectricTestRunner.class)
public class PermissionToolTest {

    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    private final Harness harness = new Harness();

    @After
    public void tearDown() throws Exception {
        harness.reset();
    }

    @Test
    public void asksOnlyForWhatIsMissing() {
        // The grant is made before the Activity exists, so init finds nothing missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        GameMainActivity activity = Harness.game();
        NorvofenUnity.init(activity, false, true, "Callback");
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aDenialLeadsToTheSettingsPageAndTheReturnAsksAgain() throws Exception {
        GameMainActivity activity = Harness.game();
        NorvofenUnity.init(activity, false, true, "Callback");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Drains any activity already started, so the next read returns the settings intent.
        shadowOf(activity).getNextStartedActivityForResult();

        // An answer under a different request code is ignored. A grant under the right code shows
        // no dialog.
        activity.onRequestPermissionsResult(request.requestCode + 1, PHONE, denied);
        activity.onRequestPermissionsResult(request.requestCode, PHONE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A denial under the request's own code shows the dialog, and confirming it starts the
        // settings page.
        activity.onRequestPermissionsResult(request.requestCode, PHONE, denied);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.settle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is the package scheme with the app's package name.
        assertEquals("package:com.norvofen.union", settings.getData().toString());

        Intent other = new Intent("other");
        // A result for an unrelated intent leaves the last permission request unchanged.
        activity.startActivityForResult(other, 7);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
        assertEquals(request, shadowOf(activity).getLastRequestedPermission());
        // Returning from the settings intent starts a new request even when the result is
        // RESULT_CANCELED.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(PHONE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
