package v9;

import java.util.concurrent.Executor;

import i7.RangesKt;
import t6.ExecutorCoroutineDispatcher;
import t9.LimitedDispatcher;
import t9.SystemPropsKt;
import x6.CoroutineContext;
import x6.EmptyCoroutineContext;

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
     * Parallelism comes from the system property kotlinx.coroutines.io.parallelism. It defaults to
     * the larger of 64 and the processor count, e.g. 64 on 8 cores.
     */
    public static final LimitedDispatcher dispatcher = DefaultScheduler.INSTANCE.limitedParallelism(SystemPropsKt.systemProp("kotlinx.coroutines.io.parallelism", RangesKt.coerceAtLeast(64, SystemPropsKt.getAVAILABLE_PROCESSORS()), 0, 0, 12));

    @Override
    public void execute(Runnable block) {
        // Dispatches with an empty context.
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, block);
    }

    @Override
    public final void close() {
        // The shared IO dispatcher cannot be closed.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO".toString());
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
