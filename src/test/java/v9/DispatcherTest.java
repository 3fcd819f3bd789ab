/*
 * Exercises the coroutine scheduling classes directly from Java. It covers DefaultDispatcher
 * spreading tasks over a capped set of named workers, IoDispatcher sending blocking work to the
 * shared DefaultScheduler, and WorkQueue buffering, stealing and draining tasks.
 */
package v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class DispatcherTest {

    @Test
    public void dispatchedTasksRunOnTheDispatchersWorkers() throws Exception {
        DefaultDispatcher dispatcher = new DefaultDispatcher(2, 4, TimeUnit.SECONDS.toNanos(1));
        Set<String> threads = ConcurrentHashMap.newKeySet();
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                threads.add(Thread.currentThread().getName());
                done.countDown();
            });
        }

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Closed only after the latch shows that all 20 tasks have run.
        dispatcher.close();
        // Twenty non-blocking tasks ran on at most 2 distinct workers, the value of the first
        // constructor argument.
        assertTrue(threads.size() <= 2);
        for (String name : threads) {
            assertTrue(name, name.startsWith("DefaultDispatcher-worker-"));
        }
    }

    @Test
    public void ioDispatcherRunsBlockingTasksOnTheSharedScheduler() throws Exception {
        IoDispatcher io = new IoDispatcher();
        CountDownLatch done = new CountDownLatch(3);
        Set<String> threads = ConcurrentHashMap.newKeySet();
        Runnable task = () -> {
            threads.add(Thread.currentThread().getName());
            done.countDown();
        };
        // The same task goes in through execute, dispatch and the shared scheduler, and all three
        // runs must land on DefaultDispatcher-worker threads.
        io.execute(task);
        io.dispatch(EmptyCoroutineContext.INSTANCE, task);
        DefaultScheduler.INSTANCE.dispatch(EmptyCoroutineContext.INSTANCE, task);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        for (String name : threads) {
            assertTrue(name, name.startsWith("DefaultDispatcher-worker-"));
        }
        // The IO dispatcher serves as its own executor.
        assertSame(io, io.getExecutor());
        assertEquals("Dispatchers.IO", io.toString());
    }

    @Test(expected = IllegalStateException.class)
    public void ioDispatcherCannotBeClosed() {
        // close on an IoDispatcher is refused with IllegalStateException.
        new IoDispatcher().close();
    }

    @Test
    public void workQueueKeepsTheNewestTaskAsideAndCountsBlockingOnes() {
        WorkQueue queue = new WorkQueue();
        Task first = new RunnableTask(() -> { }, 0L, SchedulerDefaults.BLOCKING);
        Task second = new RunnableTask(() -> { }, 0L, SchedulerDefaults.NON_BLOCKING);

        // Each offer returns null. The newest task sits in lastScheduledTask and pushes the
        // previous one into the buffer, so size counts both while blockingTasksInBuffer counts
        // only the buffered BLOCKING task.
        assertNull(queue.offerTask(first, false));
        assertNull(queue.offerTask(second, false));
        assertEquals(2, queue.size());
        assertSame(second, queue.lastScheduledTask);
        assertEquals(1, queue.blockingTasksInBuffer);

        WorkQueue thief = new WorkQueue();
        // The first steal attempt returns -2 and takes nothing. The second returns -1 and moves
        // the newest task into the thief's lastScheduledTask.
        assertEquals(-2L, thief.tryStealFrom(queue, true));
        assertEquals(-1L, thief.tryStealFrom(queue, false));
        assertSame(second, thief.lastScheduledTask);

        List<Task> drained = new ArrayList<>();
        // Draining hands over the one buffered task and resets the blocking count to 0.
        queue.drainTo(drained::add);
        assertEquals(1, drained.size());
        assertSame(first, drained.get(0));
        assertEquals(0, queue.blockingTasksInBuffer);
    }
}
