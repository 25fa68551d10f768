/*
 * Starts VIEW intents for URLs, either pinned to the browser package or left to any handler,
 * through one launcher. The launcher adds FLAG_ACTIVITY_NEW_TASK, which a non-activity context
 * needs, and turns a missing handler into false instead of an exception. The package helpers let
 * callers check whether the browser is installed and how new it is.
 */
package com.tencent.mtt.video.internal.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mtt.video.internal.engine.VideoManager;

/**
 * Opens URLs in the browser package, or in whatever handles them.
 */
public class BrowserUtils {
    public static final String BROWSER_PACKAGE = "com.tencent.mtt";

    /** Null when the package is not installed. */
    public static PackageInfo getPackageInfo(String packageName, Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is reported as null rather than thrown.
            return null;
        }
    }

    public static boolean isBrowserVersionAtLeast(Context context, int versionCode) {
        PackageInfo info = getPackageInfo(BROWSER_PACKAGE, context, 0);
        // The comparison is inclusive, so a browser at exactly versionCode passes, and an absent
        // browser fails.
        return info != null && info.versionCode >= versionCode;
    }

    public static boolean openUrlInBrowser(Context context, String url, String from, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent is pinned to the browser package, so if that package is not installed no
        // activity resolves and the result is false.
        intent.setPackage(BROWSER_PACKAGE);
        intent.putExtra("from", from);
        if (bundle != null) {
            // Bundle extras are added after "from" and replace it if the bundle has its own "from"
            // key.
            intent.putExtras(bundle);
        }
        return startActivity(context, intent);
    }

    /** True when an activity was started for the ad's URL. */
    public static boolean openAdUrl(String url, Context context, String posId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("PosID", posId);
        return startActivity(context, intent);
    }

    /** The channel the browser is opened from: this app's package. */
    public static String getChannelId() {
        return VideoManager.getInstance().getApplicationContext().getPackageName();
    }

    private static boolean startActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
