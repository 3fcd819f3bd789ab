/*
 * Sends both coroutine dispatch and Executor.execute to one static LimitedDispatcher layered over
 * DefaultScheduler, so all blocks share the blocking scheduler under a parallelism cap. Close
 * always throws.
 */
package v9;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcher;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class IoDispatcher extends ExecutorCoroutineDispatcher implements Executor {

    static {
        // The created instance is not stored.
        new IoDispatcher();
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        dispatcher.dispatch(context, block);
    }
    /**
     * The cap is read from the kotlinx.coroutines.io.parallelism system property and kept within 1
     * to Integer.MAX_VALUE. When the property is unset, it defaults to the larger of 64 and the
     * processor count, so 8 cores give 64.
     */
    public static final LimitedDispatcher dispatcher = (LimitedDispatcher) DefaultScheduler.INSTANCE.limitedParallelism(SystemPropsKt.systemProp("kotlinx.coroutines.io.parallelism", RangesKt.coerceAtLeast(64, SystemPropsKt.getAVAILABLE_PROCESSORS()), 1, Integer.MAX_VALUE));

    @Override
    public Executor getExecutor() {
        return this;
    }

    @Override
    public void execute(Runnable block) {
        // Plain Executor callers supply no context, so an empty one is used.
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, block);
    }

    @Override
    public final void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO".toString());
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
