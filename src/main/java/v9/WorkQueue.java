package v9;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.function.Consumer;

import kotlinx.coroutines.DebugKt;

public final class WorkQueue {

    public static final AtomicReferenceFieldUpdater lastScheduledTaskUpdater =
            AtomicReferenceFieldUpdater.newUpdater(WorkQueue.class, Object.class, "judian");

    public static final AtomicIntegerFieldUpdater producerIndexUpdater =
            AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "cihai");

    public static final AtomicIntegerFieldUpdater consumerIndexUpdater =
            AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "a");

    public static final AtomicIntegerFieldUpdater blockingTasksUpdater =
            AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "b");

    // The volatile fields below are accessed by name through the updaters above.
    // Last scheduled task
    public volatile Object judian = null;

    /**
     * Length must stay a power of two so masking wraps the indices; 128 gives slots 0 to 127.
     */
    public final AtomicReferenceArray<Task> buffer = new AtomicReferenceArray(128);
    // Producer index
    public volatile int cihai = 0;
    // Consumer index
    public volatile int a = 0;
    // Number of blocking tasks in the buffer
    public volatile int b = 0;

    /**
     * Returns null when the task was accepted, else the task that could not be stored. Without
     * relaxedMemory, the new task takes the last-scheduled slot and the task it displaces goes to
     * the buffer.
     */
    public final Task offerTask(Task task, boolean relaxedMemory) {
        if (!relaxedMemory) {
            // A null result means the task now sits in the last-scheduled slot
            Task it = (Task) lastScheduledTaskUpdater.getAndSet(this, task);
            if (it == null) return null;
            task = it;
        }
        boolean isBlocking = task.taskContext.getTaskMode() == 1;
        if (isBlocking) {
            blockingTasksUpdater.incrementAndGet(this);
        }
        // Indices only grow, and int subtraction still gives the fill count after overflow. The
        // buffer counts as full at length minus 1 entries, so one slot stays unused.
        if (cihai - a == buffer.length() - 1) {
            return task;
        }

        // e.g. cihai 130 lands in slot 2.
        int index = cihai & (buffer.length() - 1);
        // Waits for a consumer that claimed this slot to clear it.
        while (buffer.get(index) != null) {
            Thread.yield();
        }
        buffer.lazySet(index, task);
        producerIndexUpdater.incrementAndGet(this);
        return null;
    }

    /**
     * Returns -2 when nothing is eligible and -1 after stealing into this queue. Otherwise it
     * returns the nanoseconds until the task is old enough, e.g. a threshold of 100 and an age of
     * 30 give 70.
     */
    public final long tryStealFrom(WorkQueue victim, boolean onlyBlocking) {
        while (true) {
            Task lastScheduled = (Task) victim.judian;
            if (lastScheduled == null) return -2;
            if (onlyBlocking) {
                if (lastScheduled.taskContext.getTaskMode() != 1) {
                    return -2;
                }
            }

            long time = System.nanoTime() - lastScheduled.submissionTime;
            if (time < SchedulerDefaults.stealingTimeNs) {
                return SchedulerDefaults.stealingTimeNs - time;
            }

            // Another thread took or replaced the task, so retry.
            if (!lastScheduledTaskUpdater.compareAndSet(victim, lastScheduled, null)) continue;
            offerTask(lastScheduled, false);
            return -1;
        }
    }

    public final int size() {
        if (this.judian != null) {
            // Counts the last-scheduled task too, e.g. cihai 5, a 2 and a set slot give 4.
            return cihai - a + 1;
        }
        return cihai - a;
    }

    public final void drainTo(Consumer<Task> consumer) {
        // The last-scheduled task goes first, then the buffer until it is empty.
        Task lastScheduled = (Task) lastScheduledTaskUpdater.getAndSet(this, null);
        if (lastScheduled != null) {
            consumer.accept(lastScheduled);
        }
        while (true) {
            Task task = this.pollTask();
            if (task != null) {
                consumer.accept(task);
            } else {
                return;
            }
        }
    }


    public final Task pollTask() {
        while (true) {
            int cIndex = a;
            int pIndex = cihai;
            if (cIndex - pIndex == 0) {
                return null;
            }
            int index = cIndex & (buffer.length() - 1);
            // Winning the CAS claims the slot. Losing it retries with fresh indices.
            if (consumerIndexUpdater.compareAndSet(this, cIndex, cIndex + 1)) {
                Task value = buffer.getAndSet(index, null);
                if (value == null) continue;
                if (value.taskContext.getTaskMode() != 1) return value;
                int blocking = blockingTasksUpdater.decrementAndGet(this);
                if (DebugKt.getASSERTIONS_ENABLED()) { // let's check invariant
                    if (!(blocking >= 0)) {
                        throw new AssertionError();
                    }
                }
                return value;
            }
        }
    }

}
