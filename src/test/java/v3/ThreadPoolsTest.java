/*
 * Checks the queue order of ThreadPools.newExecutor with a single worker. A first task holds the
 * only thread on a latch while three more are queued. Once the latch opens, the recorded order
 * shows LIFO running 3, 2, 1 and FIFO running 1, 2, 3.
 */
package v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmero.reader.global.pool.QueueType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolsTest {

    static List<Integer> runOrder(QueueType type, List<String> threadInfo) throws Exception {
        ExecutorService pool = (ExecutorService) ThreadPools.newExecutor(1, 1, Thread.MIN_PRIORITY, type);
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(4);
        List<Integer> order = new CopyOnWriteArrayList<>();
        // Holding the thread until gate opens makes tasks 1 to 3 wait in the queue, so their order
        // depends on the queue type alone.
        pool.execute(() -> {
            threadInfo.add(Thread.currentThread().getName() + "/" + Thread.currentThread().getPriority());
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
            done.countDown();
        });
        for (int i = 1; i <= 3; i++) {
            int task = i;
            pool.execute(() -> {
                order.add(task);
                done.countDown();
            });
        }
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        pool.shutdown();
        return order;
    }

    @Test
    public void lifoPoolRunsTheNewestWaitingTaskFirst() throws Exception {
        List<String> threads = new CopyOnWriteArrayList<>();

        assertEquals(Arrays.asList(3, 2, 1), runOrder(QueueType.LIFO, threads));
        assertEquals(Arrays.asList(1, 2, 3), runOrder(QueueType.FIFO, threads));
        // The first worker of the first pool is named thread-1 and runs at priority 1, which is
        // the Thread.MIN_PRIORITY passed in.
        assertTrue(threads.get(0), threads.get(0).matches("Default-pool-\\d+-thread-1/1"));
    }
}
