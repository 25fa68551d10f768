/*
 * Stand-in for the browser's common library (outside this project): the one member the video
 * module calls.
 */
package com.tencent.common.utils;

public class StringUtils {

    /** The number in text, or defaultValue when text is missing or not a number. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
