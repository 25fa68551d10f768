package com.tencent.mtt.video.internal.engine;

/**
 * Marks a user of CpuMonitor: CpuMonitor measures while at least one is registered.
 */
public interface CpuMonitorListener {
}
