/*
 * Drives the periodic report timer on the given looper: message 1 sends a periodic report (event
 * 1) and queues the next one, but only while the player plays; when it is not playing, the chain
 * ends until scheduleReport runs again.
 */
package com.tencent.mtt.video.internal.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ReportHandler extends Handler {
    final PlayerLogReporter reporter;

    ReportHandler(PlayerLogReporter reporter, Looper looper) {
        super(looper);
        this.reporter = reporter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (this.reporter.player.isPlaying()) {
                    this.reporter.reportPlayerLog(this.reporter.player, 1);
                    this.reporter.scheduleReport(this.reporter.reportIntervalMs);
                }
            default:
        }
    }
}
