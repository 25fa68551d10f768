/*
 * Closes any Closeable, doing nothing for null and logging rather than throwing when close fails.
 */
package com.Mibetix.idealoa.utils;

import java.io.Closeable;

public class CloseUtils {

    /**
     * 静默关闭
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtil.logE("CloseUtils", e.getMessage());
            }
        }
    }
}
