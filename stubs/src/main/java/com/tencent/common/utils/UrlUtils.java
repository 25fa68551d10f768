/*
 * Stand-in for the browser's common library (outside this project): the members the video module
 * calls.
 */
package com.tencent.common.utils;

import java.net.URI;

public class UrlUtils {

    /** The host of url, or null when it has none or can't be parsed. */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URI(url.trim()).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isHttpUrl(String url) {
        return url != null && url.regionMatches(true, 0, "http://", 0, 7);
    }

    public static boolean isHttpsUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, 8);
    }
}
