/*
 * Stand-in for the meeting SDK (not served, and a service this project does not rebuild):
 * only the members MeetingManager calls, keeping the state those calls set.
 */
package com.android.zhumu;

public class ZmStartMeetingOptions {
    public boolean no_disconnect_audio;
    public int invite_options;
    public boolean no_video;
}
