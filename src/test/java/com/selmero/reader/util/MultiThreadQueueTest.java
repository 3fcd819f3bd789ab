/*
 * Checks the bounded MultiThreadQueue. add on a full queue drops the oldest element, while offer
 * on a full queue refuses the new one. poll returns elements oldest first, then null once the
 * queue is empty.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MultiThreadQueueTest {

    @Test
    public void keepsOrderAndDropsTheOldestWhenFull() {
        MultiThreadQueue<String> queue = new MultiThreadQueue<>(3);
        queue.add("a");
        queue.add("b");
        queue.add("c");
        // The fourth add pushes out "a".
        queue.add("d");
        assertEquals(Arrays.asList("b", "c", "d"), new ArrayList<>(queue.getQueueRef()));
        // offer drops nothing: it returns false and leaves b, c and d in place.
        assertFalse(queue.offer("e"));
        assertEquals("b", queue.poll());
        assertEquals("c", queue.poll());
        assertEquals("d", queue.poll());
        assertNull(queue.poll());
        assertEquals(0, queue.size());
    }
}
