/*
 * Executes tasks on two ThreadPoolExecutors that share one thread factory. dispatch refreshes or
 * wraps the block as a Task and routes it by the context's task mode: mode 1 to the blocking pool,
 * anything else to the fixed pool; execute always uses the non-blocking context. Blocking tasks
 * that find no free thread spill into the fixed pool's queue, and close shuts both pools down.
 */
package v9;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs dispatched blocks on daemon worker threads named after the scheduler. Non-blocking tasks
 * share corePoolSize workers; blocking tasks get workers of their own up to maxPoolSize, and wait
 * with the non-blocking ones beyond that. Idle workers end after idleWorkerKeepAliveNs.
 */
public final class CoroutineScheduler implements Executor, Closeable {

    public final String schedulerName;
    public final AtomicInteger workerCount = new AtomicInteger();
    public final ThreadPoolExecutor cpuWorkers;
    public final ThreadPoolExecutor blockingWorkers;

    public CoroutineScheduler(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.schedulerName = schedulerName;
        ThreadFactory factory = block -> {
            // One counter serves both pools, so names run name-worker-1, -2 and so on across them;
            // daemon threads do not keep the JVM alive.
            Thread worker = new Thread(block, schedulerName + "-worker-" + workerCount.incrementAndGet());
            worker.setDaemon(true);
            return worker;
        };
        cpuWorkers = new ThreadPoolExecutor(corePoolSize, corePoolSize, idleWorkerKeepAliveNs, TimeUnit.NANOSECONDS, new LinkedBlockingQueue<>(), factory);
        // Lets even core threads end when idle; this needs a positive keep-alive, which the
        // one-second minimum of the default setting guarantees.
        cpuWorkers.allowCoreThreadTimeOut(true);
        // The SynchronousQueue holds nothing, so a blocking task takes an idle thread or a new
        // one; past the limit the rejection handler queues it on cpuWorkers. With core 4 and max 4
        // the limit is max(1, 0) = 1 thread.
        blockingWorkers = new ThreadPoolExecutor(0, Math.max(1, maxPoolSize - corePoolSize), idleWorkerKeepAliveNs, TimeUnit.NANOSECONDS, new SynchronousQueue<>(), factory,
                (task, pool) -> cpuWorkers.execute(task));
    }

    /**
     * A Task is reused with a new submission time and context; any other block is wrapped.
     */
    public void dispatch(Runnable block, TaskContext taskContext, boolean tailDispatch) {
        Task task;
        if (block instanceof Task) {
            task = (Task) block;
            // A reused Task gets a fresh submission time and the new context, overwriting those of
            // its earlier run.
            task.submissionTime = System.nanoTime();
            task.taskContext = taskContext;
        } else {
            task = new RunnableTask(block, System.nanoTime(), taskContext);
        }
        if (taskContext.getTaskMode() == 1) {
            blockingWorkers.execute(task);
        } else {
            cpuWorkers.execute(task);
        }
    }

    @Override
    public void execute(Runnable command) {
        dispatch(command, SchedulerDefaults.NON_BLOCKING, false);
    }

    @Override
    public void close() {
        // shutdown lets running and queued tasks finish but refuses new ones.
        blockingWorkers.shutdown();
        cpuWorkers.shutdown();
    }
}
