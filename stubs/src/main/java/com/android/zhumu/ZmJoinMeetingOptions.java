/*
 * Stand-in for the meeting SDK (not served, and a service this project does not rebuild):
 * only the members MeetingManager calls, keeping the state those calls set.
 */
package com.android.zhumu;

public class ZmJoinMeetingOptions {
    public boolean no_disconnect_audio;
    public boolean no_audio;
    public boolean no_video;
}
