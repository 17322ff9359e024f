/*
 * Reports JVM memory use and uptime in two ways: as a human-readable line through getReport, and
 * as numbers looked up by one of four fixed keys. Uptime is measured from when this class was
 * initialized. getReport's delta is relative to the used memory recorded by the last reset call.
 * The allocated statistic keeps its own running estimate across getAllocatedBytes calls.
 */
package neo.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements a {@link StatusSource} that provides JVM runtime memory.
 *
 */
public class JVMStatusSource implements StatusSource, StatisticsSource {
    private static final String STATISTICS_KEY_TIME = "time";
    private static final String STATISTICS_KEY_UPTIME = "uptime";
    private static final String STATISTICS_KEY_MEMORY = "memory";
    private static final String STATISTICS_KEY_ALLOCATED = "allocated";
    /**
     * Unmodifiable, so getStatisticKeys can hand out the one shared set.
     */
    private static final Set STATISTICS_KEYS;
    private static final long startTime;

    static {
        final Set s = new HashSet();

        s.add(STATISTICS_KEY_TIME);
        s.add(STATISTICS_KEY_UPTIME);
        s.add(STATISTICS_KEY_MEMORY);
        s.add(STATISTICS_KEY_ALLOCATED);
        STATISTICS_KEYS = Collections.unmodifiableSet(s);
    }

    static {
        // Captured once at class initialization, so every instance measures uptime from the same
        // moment.
        startTime = System.currentTimeMillis();
    }

    /**
     * Zero until reset is first called, so before that getReport's delta equals the whole used
     * memory.
     */
    private long lastUsedMemory = 0;
    NumberFormat leadingZero = new DecimalFormat("00");

    /**
     * @see neo.util.StatusSource#getReport(String)
     */
    public String getReport(final String type) {
        final Runtime r = Runtime.getRuntime();
        final long uptime = System.currentTimeMillis() - startTime;
        final long usedMemory = r.totalMemory() - r.freeMemory();
        String serverName = System.getProperty("escenic.server");

        if (serverName == null) {
            serverName = "";
        }

        // Integer division truncates: 52,428,800 used bytes show as 50Mb. A delta of -3,000,000
        // bytes shows as -2929k, since used memory can drop after garbage collection.
        return serverName + ": " +
                (usedMemory / 1024 / 1024) +
                "Mb in use by applications (" +
                ((usedMemory - this.lastUsedMemory) / 1024) +
                "k delta) ; " +
                (r.totalMemory() / 1024 / 1024) +
                "Mb total allocated by JVM; uptime " +
                StringUtil.formatDuration(uptime);
    }

    /**
     * @see neo.util.StatusSource#reset()
     */
    public void reset() {
        this.lastUsedMemory = Runtime.getRuntime().totalMemory() -
                Runtime.getRuntime().freeMemory();
    }

    /**
     * @see neo.util.StatisticsSource#getStatistic(String)
     */
    public Number getStatistic(final String pStatisticKey) {
        // A null key throws NullPointerException because equals is called on it; an unknown key
        // falls through to the IllegalArgumentException.
        if (pStatisticKey.equals(STATISTICS_KEY_TIME)) {
            return new Long(System.currentTimeMillis());
        }
        if (pStatisticKey.equals(STATISTICS_KEY_UPTIME)) {
            return new Long(System.currentTimeMillis() - startTime);
        }
        if (pStatisticKey.equals(STATISTICS_KEY_MEMORY)) {
            return new Long(Runtime.getRuntime().totalMemory() -
                            Runtime.getRuntime().freeMemory());
        }
        if (pStatisticKey.equals(STATISTICS_KEY_ALLOCATED)) {
            return new Long(getAllocatedBytes());
        }

        throw new IllegalArgumentException("The key '" + pStatisticKey +
                                           "' does not exist in JVM Status Source.");
    }

    private long mLastAllocatedBytes;
    /**
     * Only ever grows; holds the sum of every decrease of used memory seen between
     * getAllocatedBytes calls.
     */
    private long mGarbageCollectedBytes;

    /**
     * Estimates the number of bytes allocated since the server was
     * started: the memory currently in use plus every observed decrease
     * of used memory since the previous call, which is taken to have
     * been garbage collected.
     * @return estimated bytes allocated on the server.
     * 
     */
    public synchronized long getAllocatedBytes() {
        final long allocatedBytes =
                Runtime.getRuntime().totalMemory() -
                        Runtime.getRuntime().freeMemory();

        // Example: if the previous reading was 100 MB and the current one is 60 MB, 40 MB is added
        // to the collected total and 100 MB is returned. If use then rises to 80 MB, 120 MB is
        // returned. Only net changes between calls are seen, so memory collected and then regrown
        // before the next call is not counted.
        if (allocatedBytes < this.mLastAllocatedBytes) {
            addGarbageCollectedBytes(this.mLastAllocatedBytes - allocatedBytes);
        }

        this.mLastAllocatedBytes = allocatedBytes;
        return allocatedBytes + this.mGarbageCollectedBytes;
    }

    private synchronized void addGarbageCollectedBytes(final long bytes) {
        this.mGarbageCollectedBytes += bytes;
    }

    /**
     * @see neo.util.StatisticsSource#getStatisticKeys()
     */
    public Set getStatisticKeys() {
        return STATISTICS_KEYS;
    }
}
