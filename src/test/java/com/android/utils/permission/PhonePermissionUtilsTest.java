/*
 * Drives PhonePermissionUtils through three permission states using the shadow rationale flag:
 * never asked, refused but still askable, and refused for good. Results go straight to the
 * launcher's onRequestPermissionsResult, and the latest dialog is compared by identity to tell
 * whether a settings dialog appeared.
 */
package com.android.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone-state permission: asked for with request code 4113; refused for good, the launcher's result
 * handler and the next request lead to the settings page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePermissionUtilsTest {

    @Test
    public void askedOnceThenRefusedForGoodLeadsToSettings() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Any dialog shown on start is captured, so later checks compare against it rather than
        // against null.
        Dialog before = ShadowDialog.getLatestDialog();
        // Robolectric grants no runtime permissions by default, so the check starts false.
        assertFalse(PhonePermissionUtils.isPermissionGranted());

        PhonePermissionUtils.requestPhoneStatusPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4113, request.requestCode);
        assertSame("never asked before: no settings dialog", before, ShadowDialog.getLatestDialog());

        // The permission name is taken from the request instead of being written out here.
        String permission = request.requestedPermissions[0];
        // A rationale flag of true after a denial means the user can still be asked, so no dialog
        // opens.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        activity.onRequestPermissionsResult(4113, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame("refused once: the system may still ask", before, ShadowDialog.getLatestDialog());

        // A false flag after a denial counts as refused for good, and the settings dialog opens.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        activity.onRequestPermissionsResult(4113, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertNotSame(before, settings);
        // Closing the settings dialog does not grant the permission.
        settings.findViewById(R.id.btn_close).performClick();

        PhonePermissionUtils.requestPhoneStatusPermission();
        // The same request object means this call sent no new system request; a new dialog is
        // shown instead.
        assertSame("not asked again", request, shadowOf(activity).getLastRequestedPermission());
        assertNotSame(settings, ShadowDialog.getLatestDialog());
    }
}
