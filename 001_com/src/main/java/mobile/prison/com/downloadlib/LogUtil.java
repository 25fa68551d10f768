/*
 * Thin wrappers over android.util.Log at info, error, debug and verbose level, using either the
 * fixed tag "LOG" or a tag supplied by the caller. Every method checks IS_SHOW, so setting that
 * constant to false silences all of them at once.
 */
package mobile.prison.com.downloadlib;

import android.util.Log;

/**
 * <p>日志工具类 </p>
 */

public final class LogUtil {

    /**
     * The private constructor keeps the class static-only.
     */
    private LogUtil() {
    }

    private static final String TAG = "LOG";
    /**
     * Currently true, so every call reaches Log; the boxed Boolean is unboxed in each check.
     */
    private static final Boolean IS_SHOW = true;

    public static void i(String msg) {
        if (IS_SHOW) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (IS_SHOW) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (IS_SHOW) {
            Log.d(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (IS_SHOW) {
            Log.v(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (IS_SHOW) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (IS_SHOW) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (IS_SHOW) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (IS_SHOW) {
            Log.v(tag, msg);
        }
    }
}
