/*
 * Tests that PermissionUtil asks, from an activity or a support fragment, only for runtime
 * permissions not yet granted, under the caller's request code. Also tests that OpenUtil falls
 * back to a download page when the target package is not installed.
 */
package com.Mibetix.idealoa.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private static final String[] BOTH = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void activityRequestsOnlyWhatIsNotGranted() {
        // CAMERA is granted beforehand, so only READ_PHONE_STATE should be requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil permissionUtil = PermissionUtil.with(activity);
        // The code is set first because the request is made as soon as addPermission runs.
        permissionUtil.addRequestCode(7);
        permissionUtil.addPermission(BOTH);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // With both already granted, no request is made at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BOTH);
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.with(granted).addPermission(BOTH);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void supportFragmentRequestsUnderItsCode() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it can request permissions right away.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        PermissionUtil permissionUtil = PermissionUtil.with(fragment);
        permissionUtil.addRequestCode(9);
        permissionUtil.addPermission(BOTH);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The support library sends fragment requests through the activity with the fragment's
        // index packed into the upper bits, so only the low 16 bits equal 9.
        assertEquals(9, request.requestCode & 0xffff);
        assertArrayEquals(BOTH, request.requestedPermissions);
    }

    @Test
    public void missingAppOpensItsDownloadPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The package is not installed, so a VIEW intent for the download URL is expected.
        OpenUtil.openUrlByBrowser("http://oa/page", activity, "com.not.installed", "Main", "http://oa/download");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://oa/download"), intent.getData());
        // An empty package name counts as not installed.
        assertEquals(false, OpenUtil.isExist(""));
    }
}
