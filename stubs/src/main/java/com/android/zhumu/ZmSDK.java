/*
 * Stand-in for the meeting SDK (not served, and a service this project does not rebuild):
 * only the members MeetingManager calls, keeping the state those calls set.
 */
package com.android.zhumu;

import android.content.Context;
import android.text.TextUtils;

public class ZmSDK {
    private static final ZmSDK INSTANCE = new ZmSDK();
    private final ZmMeetingService meetingService = new ZmMeetingService();
    private boolean initialized;

    public static ZmSDK getInstance() {
        return INSTANCE;
    }

    /** Reports 0 when every value is given, 1 (invalid argument) otherwise. */
    public void initSDK(Context context, String appKey, String appSecret, String webDomain, ZmSDKInitializeListener listener) {
        initialized = context != null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(webDomain);
        listener.onZmSDKInitializeResult(initialized ? 0 : 1, 0);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public ZmMeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }
}
