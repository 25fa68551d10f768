/*
 * Samples a VideoPlayer's counters for PlayerLogReporter: download rate from byte-count deltas
 * and, for live streams, played time from wall-clock deltas. getStat answers key 21 with the
 * played-time snapshot and 22 with the rate, and reads any other key from player info as an int, 0
 * if unparseable. startSampling takes a first rate sample and queues message 1 on SampleHandler
 * after 2000 ms; stopSampling cancels it and resets all sample state.
 */
package com.tencent.mtt.video.internal.report;

import android.os.Handler;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.video.internal.engine.VideoSettings;
import com.tencent.mtt.video.internal.player.VideoPlayer;

public class StatSampler {
    private VideoPlayer player;
    /**
     * -1 until the first sample; a rate needs two samples.
     */
    private long lastSampleMs = -1;
    private long lastPlayMs = -1;
    private long playedMs = 0;
    private long playedMsSnapshot = 0;
    private int rateBps = -1;
    private int lastBytes = 0;
    Handler handler = null;
    /**
     * Default 60000 ms, replaced by the WDP_SAMPLE_INTERVAL setting when present.
     */
    int intervalMs = 60000;
    private int sampleIndex = -1;

    public StatSampler(VideoPlayer player) {
        this.player = player;
        this.intervalMs = VideoSettings.getInstance().getInt("WDP_SAMPLE_INTERVAL", this.intervalMs);
        this.handler = new SampleHandler(this);
    }

    /**
     * After the snapshot is taken, playedMs is reset, so each snapshot holds only the time since
     * the previous flush.
     */
    final void flush() {
        if (this.player.isLive()) {
            accumulatePlayed();
            sampleRate();
            this.playedMs = 0;
        }
    }

    private void accumulatePlayed() {
        if (this.player.isLive()) {
            long now = System.currentTimeMillis();
            if (this.lastPlayMs > 0) {
                this.playedMs += now - this.lastPlayMs;
            }
            this.lastPlayMs = now;
            this.playedMsSnapshot = this.playedMs;
        }
    }

    private void sampleRate() {
        int bytes = readBytes();
        long now = System.currentTimeMillis();
        if (this.lastSampleMs > 0) {
            // Bytes per second from the byte and time deltas; example 500000 bytes over 2000 ms
            // gives 250000. A zero time delta keeps the previous rate, and the long product avoids
            // int overflow.
            int timeDelta = (int) (now - this.lastSampleMs);
            if (timeDelta > 0) {
                this.rateBps = (int) (((long) (bytes - this.lastBytes) * 1000) / timeDelta);
            }
        }
        this.lastBytes = bytes;
        this.lastSampleMs = now;
    }

    private int readBytes() {
        // Falls back to lastBytes when player info 8 cannot be parsed, so a failed read gives a
        // zero delta rather than a drop.
        return StringUtils.parseInt(this.player.getPlayerInfo(8), this.lastBytes);
    }

    public int getStat(int key) {
        int result;
        switch (key) {
            case 21:
                result = (int) this.playedMsSnapshot;
                break;
            case 22:
                // With no positive rate yet but one earlier sample, a second sample is taken now
                // so the report can carry a rate.
                if (this.rateBps <= 0 && this.lastSampleMs > 0) {
                    sampleRate();
                }
                result = this.rateBps;
                break;
            default:
                result = StringUtils.parseInt(this.player.getPlayerInfo(key), 0);
                break;
        }
        return result;
    }

    public void startSampling() {
        sampleRate();
        if (!this.handler.hasMessages(1)) {
            this.handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    public void stopSampling() {
        this.handler.removeMessages(1);
        this.sampleIndex = -1;
        this.lastSampleMs = -1;
        this.lastPlayMs = -1;
        this.playedMs = 0;
        this.playedMsSnapshot = 0;
        this.rateBps = -1;
        this.lastBytes = 0;
    }
}
