/*
 * Reads each scheduler setting once, at class load, from its system property within the given
 * bounds, falling back to the default.
 */
package v9;

import java.util.concurrent.TimeUnit;

import kotlin.ranges.RangesKt;
import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * Scheduler settings, each overridable by its kotlinx.coroutines system property, and the two task
 * contexts.
 */
public final class SchedulerDefaults {

    public static final long stealingTimeNs = SystemPropsKt.systemProp("kotlinx.coroutines.scheduler.resolution.ns", 100000L, 1L, Long.MAX_VALUE);

    /**
     * Defaults to the processor count but at least 2, so a single-core device still gets 2.
     */
    public static final int CORE_POOL_SIZE = SystemPropsKt.systemProp("kotlinx.coroutines.scheduler.core.pool.size", RangesKt.coerceAtLeast(SystemPropsKt.getAVAILABLE_PROCESSORS(), 2), 1, Integer.MAX_VALUE);

    public static final int MAX_POOL_SIZE = SystemPropsKt.systemProp("kotlinx.coroutines.scheduler.max.pool.size", 2097150, 0, 2097150);

    /**
     * The property is in seconds and converted to nanoseconds: the default of 60 becomes
     * 60,000,000,000 ns.
     */
    public static final long IDLE_WORKER_KEEP_ALIVE_NS = TimeUnit.SECONDS.toNanos(SystemPropsKt.systemProp("kotlinx.coroutines.scheduler.keep.alive.sec", 60L, 1L, Long.MAX_VALUE));

    /**
     * Mode 0 sends tasks to CoroutineScheduler's fixed pool, mode 1 to its blocking pool.
     */
    public static final TaskContext NON_BLOCKING = new TaskContextImpl(0);

    public static final TaskContext BLOCKING = new TaskContextImpl(1);
}
