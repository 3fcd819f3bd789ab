/*
 * Coroutine dispatcher that owns a CoroutineScheduler built from its pool sizes, keep-alive time
 * and name. It sends every dispatched block to that scheduler as a non-blocking task. The same
 * scheduler serves as its Executor and is closed along with it.
 */
package v9;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public class DefaultDispatcher extends ExecutorCoroutineDispatcher {

    public CoroutineScheduler coroutineScheduler;

    public final long idleWorkerKeepAliveNs;

    public final int maxPoolSize;

    public final String schedulerName;

    public final int corePoolSize;

    public DefaultDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs) {
        super();
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = "DefaultDispatcher";
        // This must come after the field assignments, because createScheduler reads them.
        this.coroutineScheduler = this.createScheduler();
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        // The coroutine context is not consulted; each block is tagged NON_BLOCKING.
        this.coroutineScheduler.dispatch(block, SchedulerDefaults.NON_BLOCKING, false);
    }

    @Override
    public Executor getExecutor() {
        return coroutineScheduler;
    }

    @Override
    public void close() {
        coroutineScheduler.close();
    }

    public final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName);
    }

}
