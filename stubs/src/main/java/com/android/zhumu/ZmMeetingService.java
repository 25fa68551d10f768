/*
 * Stand-in for the meeting SDK (not served, and a service this project does not rebuild):
 * only the members MeetingManager calls, keeping the state those calls set.
 */
package com.android.zhumu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ZmMeetingService {
    /** The meeting status: 0 when in no meeting, 1 while in one. */
    private int meetingStatus;
    private long currentMeetingId;
    private final List<ZmMeetingServiceListener> listeners = new ArrayList<>();
    /** What the last start or join was given, as the meeting screen would show it. */
    public String userId;
    public String zoomToken;
    public String displayName;
    public int returnCount;

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public long getCurrentMeetingID() {
        return currentMeetingId;
    }

    public int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo, String displayName, ZmStartMeetingOptions opts) {
        this.userId = userId;
        this.zoomToken = zoomToken;
        return enter(meetingNo, displayName);
    }

    public int joinMeeting(Context context, String meetingNo, String displayName, ZmJoinMeetingOptions opts) {
        this.userId = null;
        this.zoomToken = null;
        return enter(meetingNo, displayName);
    }

    /** Returns 0 on entering, or a non-zero error code for a meeting number that is not a number. */
    private int enter(String meetingNo, String displayName) {
        try {
            currentMeetingId = Long.parseLong(meetingNo);
        } catch (NumberFormatException e) {
            return 1;
        }
        this.displayName = displayName;
        meetingStatus = 1;
        return 0;
    }

    public void returnToMeeting(Context context) {
        if (meetingStatus != 0) {
            returnCount++;
        }
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        meetingStatus = 0;
        currentMeetingId = 0;
        for (ZmMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingEvent(0, 0, 0);
        }
    }

    public void addListener(ZmMeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
