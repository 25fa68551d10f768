/*
 * Writes error-level log lines, each prefixed with a newline, only while isPrint is true.
 */
package com.Mibetix.idealoa.utils;

import android.util.Log;

public class LogUtil {

    private static boolean isPrint = true;

    public static void logE(String msg) {
        logE("LogUtil", msg);
    }

    public static void logE(String tag, String msg) {
        if (isPrint) {
            Log.e(tag, "\n" + msg);
        }
    }
}
