package com.tencent.mtt.video.internal.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Drives StatSampler: message 1 flushes a sample and queues the next one after intervalMs.
 */
class SampleHandler extends Handler {
    final StatSampler sampler;

    SampleHandler(StatSampler sampler) {
        super(Looper.getMainLooper());
        this.sampler = sampler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.sampler.flush();
            sendEmptyMessageDelayed(1, this.sampler.intervalMs);
        }
    }
}
