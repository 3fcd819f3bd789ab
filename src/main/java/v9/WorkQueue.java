/*
 * Per-worker task queue made of one last-scheduled slot and a ring buffer indexed by ever-growing
 * producer and consumer counters. offerTask puts a new task in the slot and pushes the task it
 * displaces into the buffer. pollTask takes from the buffer, and tryStealFrom lets another queue
 * take a victim's slot task once that task is old enough. A count of blocking tasks in the buffer
 * is kept alongside.
 */
package v9;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.function.Consumer;

import kotlinx.coroutines.DebugKt;

public final class WorkQueue {

    public static final AtomicReferenceFieldUpdater lastScheduledTaskUpdater =
            AtomicReferenceFieldUpdater.newUpdater(WorkQueue.class, Object.class, "lastScheduledTask");

    public static final AtomicIntegerFieldUpdater producerIndexUpdater =
            AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "producerIndex");

    public static final AtomicIntegerFieldUpdater consumerIndexUpdater =
            AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "consumerIndex");

    public static final AtomicIntegerFieldUpdater blockingTasksUpdater =
            AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "blockingTasksInBuffer");

    // The volatile fields below are accessed by name through the updaters above.
    public volatile Object lastScheduledTask = null;

    /**
     * The length must stay a power of two, because slots are found by masking a counter with
     * length minus one.
     */
    public final AtomicReferenceArray<Task> buffer = new AtomicReferenceArray(128);
    public volatile int producerIndex = 0;
    public volatile int consumerIndex = 0;
    public volatile int blockingTasksInBuffer = 0;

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
        // The buffer counts as full at length minus one entries (127), and the task is then handed
        // back to the caller without being stored.
        if (producerIndex - consumerIndex == buffer.length() - 1) {
            return task;
        }

        // e.g. producerIndex 130 lands in slot 2.
        int index = producerIndex & (buffer.length() - 1);
        // Spins while a poller that has already advanced consumerIndex has not yet cleared this
        // slot.
        while (buffer.get(index) != null) {
            Thread.yield();
        }
        buffer.lazySet(index, task);
        producerIndexUpdater.incrementAndGet(this);
        return null;
    }

    /**
     * Returns -2 when there is nothing to steal, either because the slot is empty or because
     * onlyBlocking is set and the task is not mode 1. Returns -1 after a steal. Otherwise it
     * returns the nanoseconds until the task is old enough, e.g. stealingTimeNs 100000 and age
     * 40000 give 60000.
     */
    public final long tryStealFrom(WorkQueue victim, boolean onlyBlocking) {
        while (true) {
            Task lastScheduled = (Task) victim.lastScheduledTask;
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

            // A failed CAS means the victim's slot changed after it was read, so the loop reads it
            // again. On success the task goes into this queue's own slot.
            if (!lastScheduledTaskUpdater.compareAndSet(victim, lastScheduled, null)) continue;
            offerTask(lastScheduled, false);
            return -1;
        }
    }

    public final int size() {
        if (this.lastScheduledTask != null) {
            // Counts the last-scheduled task too, e.g. producerIndex 5, consumerIndex 2 and a set slot give 4.
            return producerIndex - consumerIndex + 1;
        }
        return producerIndex - consumerIndex;
    }

    /**
     * Empties the slot first and then polls the buffer until it is empty, handing each task to the
     * consumer.
     */
    public final void drainTo(Consumer<Task> consumer) {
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
            int cIndex = consumerIndex;
            int pIndex = producerIndex;
            // The counters are only compared by their difference, so int wraparound still gives
            // the right count and the right masked slot.
            if (cIndex - pIndex == 0) {
                return null;
            }
            int index = cIndex & (buffer.length() - 1);
            // Claiming the index by CAS first gives competing pollers distinct slots; a poller
            // that loses retries with fresh indexes.
            if (consumerIndexUpdater.compareAndSet(this, cIndex, cIndex + 1)) {
                Task value = buffer.getAndSet(index, null);
                if (value == null) continue;
                if (value.taskContext.getTaskMode() != 1) return value;
                // Only mode-1 tasks lower the blocking count, matching the increment in offerTask.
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
