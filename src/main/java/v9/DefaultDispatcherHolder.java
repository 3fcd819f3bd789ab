/*
 * Builds one DefaultDispatcher from the pool sizes and keep-alive in SchedulerDefaults, once, when
 * the class is first loaded.
 */
package v9;

/**
 * Holds the shared dispatcher whose scheduler DefaultScheduler hands its tasks to.
 */
public final class DefaultDispatcherHolder {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher(SchedulerDefaults.CORE_POOL_SIZE, SchedulerDefaults.MAX_POOL_SIZE, SchedulerDefaults.IDLE_WORKER_KEEP_ALIVE_NS);
}
