/*
 * Builds thread pools whose task queue is either a LIFO deque or a FIFO LinkedBlockingQueue.
 * Threads come from a factory that names them by pool and thread number and gives each the
 * requested priority. Each newExecutor call creates its own factory, and with it a new pool
 * number.
 */
package v3;

import com.selmero.reader.global.pool.LIFOLinkedBlockingDeque;
import com.selmero.reader.global.pool.QueueType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {

    public static Executor newExecutor(int coreSize, int maxSize, int priority, QueueType queueType) {
        BlockingQueue<Runnable> queue;
        // Any queueType other than LIFO, null included, gets the FIFO queue.
        if (queueType == QueueType.LIFO) {
            queue = new LIFOLinkedBlockingDeque<>();
        }else {
            queue = new LinkedBlockingQueue<>();
        }
        // A keep-alive of 0 ms lets threads above coreSize end as soon as they go idle.
        return new ThreadPoolExecutor(coreSize,
                maxSize,
                0L,
                TimeUnit.MILLISECONDS,
                queue,
                newThreadFactory(priority));
    }

    public static ThreadFactory newThreadFactory(int priority) {
        return new DefaultThreadFactory(priority);
    }

    public static class DefaultThreadFactory implements ThreadFactory {

        /**
         * Static and shared by every factory, so the first factory gets prefix
         * "Default-pool-1-thread-" and the second "Default-pool-2-thread-".
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;
        public final int priority;

        public DefaultThreadFactory(int priority) {
            this.priority = priority;
            @SuppressWarnings("all")
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group if one is installed, otherwise the group of
            // the thread building the factory.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "Default-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 means no stack size is requested; thread numbers start at 1 within
            // each factory.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // Forces non-daemon threads, so pool threads keep the JVM running; setPriority throws
            // IllegalArgumentException outside Thread.MIN_PRIORITY to MAX_PRIORITY.
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(priority);
            return t;
        }
    }
}
