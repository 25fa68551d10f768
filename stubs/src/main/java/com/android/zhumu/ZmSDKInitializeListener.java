/*
 * Stand-in for the meeting SDK (not served, and a service this project does not rebuild):
 * only the members MeetingManager calls, keeping the state those calls set.
 */
package com.android.zhumu;

public interface ZmSDKInitializeListener {
    void onZmSDKInitializeResult(int errorCode, int internalErrorCode);
}
