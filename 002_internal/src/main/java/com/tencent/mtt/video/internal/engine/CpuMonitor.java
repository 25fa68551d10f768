package com.tencent.mtt.video.internal.engine;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures CPU use from /proc while it has listeners: the device's use, and this process's share
 * of all the device's CPU time, in percent since the previous reading.
 */
public class CpuMonitor {
    private static final CpuMonitor INSTANCE = new CpuMonitor();
    private final List<CpuMonitorListener> listeners = new ArrayList<>();
    /** Device jiffies in all and idle, and this process's jiffies, at the last reading. */
    private long[] lastReading;

    public static CpuMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(CpuMonitorListener listener) {
        if (!listeners.contains(listener)) {
            if (listeners.isEmpty()) {
                lastReading = read();
            }
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(CpuMonitorListener listener) {
        listeners.remove(listener);
    }

    /** Fills rate[0] with the device's use and rate[1] with this process's; leaves them while no one listens. */
    public synchronized void getCpuRate(int[] rate) {
        if (listeners.isEmpty()) {
            return;
        }
        long[] reading = read();
        long total = reading[0] - lastReading[0];
        if (total > 0) {
            rate[0] = (int) (100 * (total - (reading[1] - lastReading[1])) / total);
            rate[1] = (int) (100 * (reading[2] - lastReading[2]) / total);
        }
        lastReading = reading;
    }

    private static long[] read() {
        long[] reading = new long[3];
        try {
            // "cpu  user nice system idle iowait irq softirq steal ..."
            String[] cpu = Files.readAllLines(Paths.get("/proc/stat"), StandardCharsets.UTF_8).get(0).trim().split("\\s+");
            for (int i = 1; i <= 8 && i < cpu.length; i++) {
                reading[0] += Long.parseLong(cpu[i]);
            }
            reading[1] = Long.parseLong(cpu[4]) + Long.parseLong(cpu[5]);
            // After the command name in parentheses, utime and stime are the 12th and 13th fields.
            String self = new String(Files.readAllBytes(Paths.get("/proc/self/stat")), StandardCharsets.UTF_8);
            String[] fields = self.substring(self.lastIndexOf(')') + 2).split(" ");
            reading[2] = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (IOException | RuntimeException e) {
            // No /proc here: the reading stays 0 and so do the rates.
        }
        return reading;
    }
}
