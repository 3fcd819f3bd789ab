/*
 * Task that runs a wrapped Runnable and then notifies its TaskContext.
 */
package v9;

public final class RunnableTask extends Task {
    public final Runnable block;

    public RunnableTask(Runnable block,long submissionTime,TaskContext context) {
        super(submissionTime, context);
        this.block = block;
    }
    @Override
    public void run() {
        // The finally block runs afterTask even when the block throws, so the context's after-task
        // step is never skipped.
        try {
            block.run();
        } finally {
            taskContext.afterTask();
        }
    }

    @Override
    public final String toString() {
        return "Task[" + block.getClass().getSimpleName() + '@' + Integer.toHexString(System.identityHashCode(block)) + ", " + submissionTime + ", " + taskContext + ']';
    }
}
