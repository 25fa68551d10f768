/*
 * Reads settings from the app's private "video_settings" preferences, fetched through
 * VideoManager's context on each call, so VideoManager.init must run first.
 */
package com.tencent.mtt.video.internal.engine;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video module's settings, kept in the app's preferences; a missing value gives the default.
 */
public class VideoSettings {
    public static final String PREFS_NAME = "video_settings";
    public static final String KEY_OPEN_IN_BROWSER = "OPEN_IN_BROWSER";
    private static final VideoSettings INSTANCE = new VideoSettings();

    public static VideoSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return VideoManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        // Gives defaultValue when the key has never been stored.
        return preferences().getInt(key, defaultValue);
    }

    public boolean isOpenInBrowserEnabled() {
        // Opening in the browser counts as enabled until the key is stored as false.
        return preferences().getBoolean(KEY_OPEN_IN_BROWSER, true);
    }
}
