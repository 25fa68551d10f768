/*
 * A plain data holder for one report. Numbers start at 0 and strings start empty, so unset fields
 * keep those defaults.
 */
package com.tencent.mtt.video.internal.jce.playerlog;

/**
 * One live-play report, as PlayerLogReporter fills it.
 */
public class PlayerLogInfo {
    public int playerType = 0;
    public int waitTime = 0;
    /**
     * PlayerLogReporter's test sees 1 on a timed report, 3 on completion and 4 on an error.
     */
    public int status = 0;
    public int netType = 0;
    public int errorCode = 0;
    public int width = 0;
    public int height = 0;
    /**
     * Whole seconds of play, which reaches 305 after 305000 ms of looper time in that test.
     */
    public int playSeconds = 0;
    public int elapsedSeconds = 0;
    public String referer = "";
    public String sourceTag = "";
    public String mimeType = "";
    public String title = "";
    public String album = "";
    public String vid = "";
    public String dataSource = "";
    public long loadCost = 0;
    public String playId = "";
    public int cpuRate0 = 0;
    public int cpuRate1 = 0;
    public int statValue = 0;
    public int downloadRate = 0;
    public int sizeKb = 0;
    public int reservedValue = 0;
    public int scaledStat = 0;
    public int playedTime = 0;
}
