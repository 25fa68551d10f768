/*
 * Application that stores the screen's pixel width and height in static fields at startup and
 * installs the crash handler.
 */
package com.Mibetix.idealoa;

import android.app.Application;
import android.util.DisplayMetrics;

import com.Mibetix.idealoa.utils.errorUpload.CrashHandle;

public class MApp extends Application {

    /**
     * Stays 0 until onCreate has run.
     */
    public static int phoneWidth;
    public static int phoneHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        phoneWidth = metrics.widthPixels;
        phoneHeight = metrics.heightPixels;
        CrashHandle.getInstance().initCrash(this);
    }
}
