/*
 * Singleton dispatcher that passes each block to the scheduler held by DefaultDispatcherHolder,
 * tagged BLOCKING, without consulting the coroutine context.
 */
package v9;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DefaultScheduler extends CoroutineDispatcher{

    public static final DefaultScheduler INSTANCE = new DefaultScheduler();

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        DefaultDispatcherHolder.INSTANCE.coroutineScheduler.dispatch(block, SchedulerDefaults.BLOCKING, false);
    }

}
