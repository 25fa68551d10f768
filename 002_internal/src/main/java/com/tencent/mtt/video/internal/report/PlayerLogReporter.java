/*
 * Collects playback statistics for one VideoPlayer and sends them as PlayerLogInfo requests
 * through WUPTaskProxy, but only while reportEnabled is set, which onPlayStart sets for live
 * streams whose page URL is in domain list 191. onPlayStart starts reporting once, records size
 * and codec type and queues the first report 5000 ms later. ReportHandler then sends a periodic
 * report each reportIntervalMs while the player plays. onStop, onComplete and onError send a final
 * report with event 2, 4 or 3 and cancel the timer, CPU listener and StatSampler; the last two
 * also turn reporting off. Play time is counted in segments: markPlayStart opens one, and
 * accumulatePlayTime adds it to playMs and closes it.
 */
package com.tencent.mtt.video.internal.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.common.wup.WUPTaskProxy;
import com.tencent.mtt.video.export.IH5VideoPlayer;
import com.tencent.mtt.video.internal.engine.CpuMonitor;
import com.tencent.mtt.video.internal.engine.CpuMonitorListener;
import com.tencent.mtt.video.internal.engine.NetworkMonitor;
import com.tencent.mtt.video.internal.engine.VideoSettings;
import com.tencent.mtt.video.internal.jce.playerlog.PlayerLogInfo;
import com.tencent.mtt.video.internal.jce.playerlog.PlayerLogRequest;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.mtt.video.internal.player.VideoPlayer;
import com.tencent.tbs.common.baseinfo.DomainListDataProvider;
import com.tencent.tbs.common.wup.WUPRequest;

public class PlayerLogReporter implements CpuMonitorListener {
    public String dataSource = "";
    public String mimeType = "";
    public int width = 0;
    public int height = 0;
    public int retryCount = 0;
    public int errorCount = 0;
    public int netType = 0;
    public String refererUrl = "";
    public int playerType = 0;
    public long loadCostMs = 0;
    public int downloadSpeed = 0;
    public int memoryKb = 0;
    public int waitMs = 0;
    public int seekCount = 0;
    public int errorCode = 0;
    public int playMs = 0;
    public long firstPlayStartMs = 0;
    public String videoTitle = "";
    public String sourceTag = "";
    public String vid = "";
    public String album = "";
    /**
     * Set the first time onPlayStart finds reporting allowed and never cleared in this class, so
     * later onPlayStart calls do nothing.
     */
    private boolean reporting = false;
    public String playId = "";
    /**
     * elapsedRealtime at which the current play segment began; 0 means no segment is open, which
     * is the value accumulatePlayTime leaves behind.
     */
    private long segmentStartMs;
    Handler handler = null;
    VideoPlayer player = null;
    /**
     * Checked by reportPlayerLog and onHeartbeat; cleared by onComplete and onError, so nothing is
     * sent after a final completion or error report.
     */
    private boolean reportEnabled;
    /**
     * Stays -1 until markLoadStart; updateLoadTime and onFirstFrame measure waitMs only when it is
     * positive.
     */
    private long loadStartMs = -1;
    /**
     * Default 300000 ms; the constructor replaces it with the VIDEO_LIVE_REPORT_TIME_INTERNAL
     * setting when one is present.
     */
    int reportIntervalMs = 300000;
    StatSampler sampler = null;

    /**
     * Queues message 1 only when none is pending, so calling it again while a report is queued
     * keeps the earlier delay instead of adding a second timer.
     */
    void scheduleReport(int delayMs) {
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, delayMs);
        }
        CpuMonitor.getInstance().addListener(this);
        sampler.startSampling();
    }

    private void stopReport() {
        handler.removeMessages(1);
        CpuMonitor.getInstance().removeListener(this);
        sampler.stopSampling();
    }

    /**
     * Event 2 maps to 2, 3 to 4 and 4 to 3; any other event, such as the periodic 1, yields 4 if
     * errorCode is set, else 1 while playing and 0 otherwise. Example: a periodic report for a
     * paused player with errorCode 0 gives 0.
     */
    public int resolveStatus(boolean playing, int event) {
        int status;
        switch (event) {
            case 2:
                status = 2;
                break;
            case 3:
                status = 4;
                break;
            case 4:
                status = 3;
                break;
            default:
                if (this.errorCode != 0) {
                    status = 4;
                    break;
                } else if (playing) {
                    status = 1;
                    break;
                } else {
                    status = 0;
                    break;
                }
        }
        return status;
    }

    /**
     * The report is sent before the segment is closed, and only event 4 fills playSeconds, so this
     * stop report carries no play time.
     */
    public void onStop() {
        reportPlayerLog(this.player, 2);
        stopReport();
        accumulatePlayTime();
    }

    public void onPlayStart(IH5VideoPlayer videoPlayer, IMediaPlayerInter h5VideoPlayerProxy, int videoWidth, int videoHeight, IMediaPlayer.DecoderInfo mediaPlayerEx) {
        if (!this.reporting) {
            // Both conditions must hold: the player is live and its web URL is in domain list 191.
            this.reportEnabled = this.player.isLive() && DomainListDataProvider.getVideoInstance().isUrlInDomainList(191, this.player.getWebUrl());
            if (this.reportEnabled) {
                this.reporting = true;
                this.width = videoWidth;
                this.height = videoHeight;
                resolveCodecType(h5VideoPlayerProxy, mediaPlayerEx);
                scheduleReport(5000);
            }
        }
    }

    /**
     * Reads data source and mime type from keys 1 and 2 of the proxy. The result stays 0 for a
     * null proxy, an unlisted player type, or WONDER_PLAYER with no mime type; SYSTEM_PLAYER gives
     * 3. playerEx is read only for avc or hevc mime types, so it must be non-null then. Example:
     * WONDER_PLAYER playing "video/hevc" without hardware decoding stays 1.
     */
    public void resolveCodecType(IMediaPlayerInter proxy, IMediaPlayer.DecoderInfo playerEx) {
        int codecType = 0;
        if (proxy != null) {
            this.dataSource = proxy.getData(1);
            this.mimeType = proxy.getData(2);
            switch (proxy.getPlayerType()) {
                case WONDER_PLAYER:
                    // 0: no mime type, 1: default, 2/5: decoder-specific modes
                    if (!TextUtils.isEmpty(this.mimeType)) {
                        codecType = 1;
                        if (this.mimeType.equals("video/avc")) {
                            if (playerEx.isAvcHardwareDecoding()) {
                                codecType = 5;
                            } else if (playerEx.usesAvcSecondaryDecoder()) {
                                codecType = 2;
                            } else {
                                codecType = 1;
                            }
                        } else if (this.mimeType.equals("video/hevc") && playerEx.isHevcHardwareDecoding()) {
                            codecType = 5;
                        }
                    }
                    break;
                case SYSTEM_PLAYER:
                    codecType = 3;
                    break;
            }
        }
        this.playerType = codecType;
    }

    /**
     * Builds one PlayerLogInfo from the reporter's fields, the CPU monitor and the sampler, wraps
     * it as "stReq" in a PlayerLogRequest and sends it as the reportPlayerLogInfo call of
     * circleLiveStat; with reportEnabled false it sends nothing.
     */
    void reportPlayerLog(VideoPlayer player, int event) {
        if (this.reportEnabled) {
            PlayerLogRequest dataPkg = new PlayerLogRequest();
            WUPRequest wupReq = new WUPRequest("circleLiveStat", "reportPlayerLogInfo");
            PlayerLogInfo streamReportInfo = new PlayerLogInfo();
            streamReportInfo.playerType = this.playerType;
            streamReportInfo.waitTime = this.waitMs;
            streamReportInfo.status = resolveStatus(player.isPlaying(), event);
            streamReportInfo.netType = this.netType;
            streamReportInfo.errorCode = this.errorCode;
            streamReportInfo.width = this.width;
            streamReportInfo.height = this.height;
            // Only the completion report closes the open segment and fills playSeconds and
            // elapsedSeconds. Example: playMs 125400 gives playSeconds 125; elapsedSeconds counts
            // from the first play start and is filled only once that has been recorded.
            if (event == 4) {
                accumulatePlayTime();
                streamReportInfo.playSeconds = this.playMs / 1000;
                if (this.firstPlayStartMs > 0) {
                    streamReportInfo.elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - this.firstPlayStartMs) / 1000);
                }
            }
            streamReportInfo.referer = this.refererUrl;
            streamReportInfo.sourceTag = this.sourceTag;
            streamReportInfo.mimeType = this.mimeType;
            streamReportInfo.title = this.videoTitle;
            streamReportInfo.album = this.album;
            streamReportInfo.vid = this.vid;
            streamReportInfo.dataSource = this.dataSource;
            streamReportInfo.loadCost = this.loadCostMs;
            streamReportInfo.playId = this.playId;
            // Both slots start at 0 so the fields have a defined value before getCpuRate fills the
            // array.
            int[] cpuRate = new int[]{0, 0};
            CpuMonitor.getInstance().getCpuRate(cpuRate);
            streamReportInfo.cpuRate0 = cpuRate[0];
            streamReportInfo.cpuRate1 = cpuRate[1];
            streamReportInfo.statValue = this.sampler.getStat(11);
            streamReportInfo.downloadRate = this.sampler.getStat(22);
            // Key 23 is in bytes here; example 2048000 bytes gives 2000.
            streamReportInfo.sizeKb = this.sampler.getStat(23) / 1024;
            streamReportInfo.reservedValue = 0;
            streamReportInfo.scaledStat = this.sampler.getStat(4) / 1000;
            streamReportInfo.playedTime = this.sampler.getStat(21);
            appendReportExtras(streamReportInfo);
            dataPkg.info = streamReportInfo;
            wupReq.put("stReq", dataPkg);
            wupReq.setClassLoader(getClass().getClassLoader());
            WUPTaskProxy.send(wupReq);
        }
    }

    private void appendReportExtras(PlayerLogInfo streamReportInfo) {
    }

    /**
     * Opens a new play segment and makes sure a periodic report is queued at the full interval.
     */
    public void onHeartbeat() {
        if (this.reportEnabled) {
            markPlayStart();
            scheduleReport(this.reportIntervalMs);
        }
    }

    /**
     * The handler is bound to the main looper, so periodic reports and the isPlaying check run on
     * the main thread.
     */
    public PlayerLogReporter(Context context, VideoPlayer videoPlayer) {
        this.player = videoPlayer;
        this.reportIntervalMs = VideoSettings.getInstance().getInt("VIDEO_LIVE_REPORT_TIME_INTERNAL", this.reportIntervalMs);
        this.handler = new ReportHandler(this, Looper.getMainLooper());
        this.sampler = new StatSampler(this.player);
    }

    /**
     * Measures the wait only once: after waitMs turns positive, later calls leave it. Example:
     * loadStartMs 1000 and now 3500 give 2500; a zero or negative result is clamped to 0.
     */
    public void updateLoadTime() {
        if (this.waitMs <= 0) {
            if (this.loadStartMs > 0) {
                this.waitMs = (int) (SystemClock.elapsedRealtime() - this.loadStartMs);
            }
            if (this.waitMs <= 0) {
                this.waitMs = 0;
            }
        }
    }

    /**
     * segmentStartMs is reset on every call, so calling again before accumulatePlayTime drops the
     * time of the earlier open segment; firstPlayStartMs is kept from the first call.
     */
    public void markPlayStart() {
        this.segmentStartMs = SystemClock.elapsedRealtime();
        if (this.firstPlayStartMs <= 0) {
            this.firstPlayStartMs = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Does nothing when no segment is open, so repeated calls do not count the same time twice.
     */
    public void accumulatePlayTime() {
        if (this.segmentStartMs > 0) {
            this.playMs = (int) (this.playMs + (SystemClock.elapsedRealtime() - this.segmentStartMs));
            this.segmentStartMs = 0;
        }
    }

    /**
     * Checks run in order Wi-Fi, 4G, 3G: 1, 4 and 3 respectively, 2 for any other connection and 0
     * when disconnected.
     */
    public void updateNetType() {
        boolean connected = NetworkMonitor.getInstance().isConnected();
        int connType = 0;
        if (connected) {
            if (NetworkMonitor.getInstance().isWifi()) {
                connType = 1;
            } else if (NetworkMonitor.getInstance().is4G()) {
                connType = 4;
            } else if (NetworkMonitor.getInstance().is3G()) {
                connType = 3;
            } else {
                connType = 2;
            }
        }
        this.netType = connType;
    }

    /**
     * The completion report itself closes the open play segment, so no separate accumulatePlayTime
     * call is made here.
     */
    public void onComplete() {
        reportPlayerLog(this.player, 4);
        stopReport();
        this.reportEnabled = false;
    }

    public void onError() {
        reportPlayerLog(this.player, 3);
        stopReport();
        this.reportEnabled = false;
    }

    public void markLoadStart() {
        this.loadStartMs = SystemClock.elapsedRealtime();
    }

    /**
     * Only measures when markLoadStart has run; otherwise waitMs is left untouched.
     */
    public void onFirstFrame() {
        if (this.loadStartMs > 0) {
            updateLoadTime();
        }
    }
}
