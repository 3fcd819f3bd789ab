/*
 * Base scheduler work item that pairs a submission timestamp with a TaskContext; the no-argument
 * constructor uses time 0 and NON_BLOCKING.
 */
package v9;

public abstract class Task implements Runnable {
    public long submissionTime;
    public TaskContext taskContext;

    public Task() {
        this(0L, SchedulerDefaults.NON_BLOCKING);
    }

    public Task(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

}
