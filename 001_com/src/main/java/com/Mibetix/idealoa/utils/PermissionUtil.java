/*
 * Requests, in one call, whichever of a set of runtime permissions an Activity or support Fragment
 * still lacks. A caller builds it with with(), may set a request code with addRequestCode(), then
 * calls addPermission(). The host then receives the result in its onRequestPermissionsResult under
 * that code.
 */
package com.Mibetix.idealoa.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Filled by isCheckSelfPermission with the casted host.
     */
    Activity objA = null;
    Fragment objF = null;
    private Object object;
    private List<String> permissionList;
    private PermissionUtil mPermission;
    /**
     * Default code, used until addRequestCode sets a non-zero one.
     */
    private int REQUEST_CODE = 23232;

    /**
     * The private constructor means object is always the Activity or Fragment passed to a with()
     * overload.
     */
    private PermissionUtil(Object object) {
        this.object = object;
    }

    public static PermissionUtil with(Activity activity) {
        return new PermissionUtil(activity);
    }

    public static PermissionUtil with(Fragment fragment) {
        return new PermissionUtil(fragment);
    }

    public void addRequestCode(int requestCode) {
        // Zero keeps the current code, so 0 never replaces 23232 or an earlier value.
        this.REQUEST_CODE = requestCode == 0 ? REQUEST_CODE : requestCode;
    }

    public void addPermission(String[] permissions) {
        if (permissions != null) {
            // A new list is built on each call, so permissions from an earlier call are not
            // requested again.
            permissionList = new ArrayList<>();
            int length = permissions.length;
            // Below API 23, isNeed() is true and the loop is skipped. The list stays empty, so
            // nothing is requested.
            if (!isNeed())
                for (int i = 0; i < length; i++) {
                    if (isCheckSelfPermission(permissions[i])) {
                        permissionList.add(permissions[i]);
                    }
                }
            // Only permissions not yet granted reach this call. A set that is already fully
            // granted produces no request.
            requestPermissionsDeal(object, REQUEST_CODE, permissionList);
        }
    }

    @TargetApi(23)
    private void requestPermissionsDeal(Object object, int requestCode, List<String> dealPermissions) {
        // Android is called only for a non-empty list. This also keeps the API 23 calls from
        // running on older systems, because the list is only filled there.
        if (dealPermissions.size() > 0) {
            if (object instanceof Activity) {
                ((Activity) object).requestPermissions(dealPermissions.toArray(
                        new String[dealPermissions.size()]), requestCode);
            } else if (object instanceof Fragment) {
                ((Fragment) object).requestPermissions(dealPermissions.toArray(
                        new String[dealPermissions.size()]), requestCode);
            }
        }
    }

    /**
     * 手机系统是否低于6.0，低于则不需要检查权限
     */
    public boolean isNeed() {
        // True means the system is below API 23, where permissions are granted at install time.
        if (Build.VERSION.SDK_INT < 23) {
            //不需要检查权限的
            return true;
        }
        return false;
    }

    /**
     * Returns true when the permission is not granted and so still needs requesting. It returns
     * false for a granted permission.
     */
    @TargetApi(23)
    public boolean isCheckSelfPermission(String dealPermissions) {
        if (object instanceof Activity) {
            objA = (Activity) object;
            if (objA.checkSelfPermission(dealPermissions)
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else if (object instanceof Fragment) {
            objF = (Fragment) object;
            // The fragment must be attached, since its activity performs the check.
            if (objF.getActivity().checkSelfPermission(dealPermissions)
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
