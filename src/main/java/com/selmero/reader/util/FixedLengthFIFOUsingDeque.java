/*
 * Keeps only the most recent items up to a fixed capacity. enqueue and toList share the instance
 * lock, so a snapshot never sees a drop without its matching add.
 */
package com.selmero.reader.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A first-in first-out queue that keeps at most {@code capacity} items: adding to a full queue
 * drops the oldest one.
 */
public class FixedLengthFIFOUsingDeque<T> {

    private final ArrayDeque<T> deque;
    private final int capacity;

    public FixedLengthFIFOUsingDeque(int capacity) {
        this.capacity = capacity;
        this.deque = new ArrayDeque<>(capacity);
    }

    public synchronized void enqueue(T item) {
        // With capacity 3 holding a, b, c, adding d drops a and leaves b, c, d.
        if (deque.size() >= capacity) {
            deque.pollFirst();
        }
        deque.addLast(item);
    }

    /**
     * The items from the oldest to the newest.
     */
    public synchronized List<T> toList() {
        return new ArrayList<>(deque);
    }
}
