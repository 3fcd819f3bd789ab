/*
 * Bounded FIFO that never changes a deque in place: offer and poll copy the current ArrayDeque,
 * modify the copy and install it with compareAndSet, retrying when another thread swapped first. A
 * separate AtomicInteger tracks the count and is updated only after a successful swap. add evicts
 * the oldest element when full, so with capacity 2 holding [a, b], add(c) leaves [b, c]. Readers
 * get copies through getQueueRef.
 */
package com.selmero.reader.util;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class MultiThreadQueue<E> {
    private int capacity;
    private AtomicReference<ArrayDeque<E>> queueRef;
    private AtomicInteger size;

    public MultiThreadQueue(int capacity) {
        this.capacity = capacity;
        this.queueRef = new AtomicReference<>(new ArrayDeque<E>());
        this.size = new AtomicInteger(0);
    }

    public void add(E element) {
        // 队列已满时先移除最早的元素
        if (size() >= capacity){
            poll();
        }
        offer(element);
    }

    public boolean offer(E element){
        while (true) {
            ArrayDeque<E> oldQueue = queueRef.get();
            // Unlike add, a full queue makes offer return false and evict nothing.
            if (size.get() >= capacity) {
                return false; // 队列已满
            }

            // Each offer copies every element, and ArrayDeque rejects null, so add(null) throws
            // NullPointerException.
            ArrayDeque<E> newQueue = new ArrayDeque<>(oldQueue);
            newQueue.add(element);
            if (queueRef.compareAndSet(oldQueue, newQueue)) {
                size.incrementAndGet();
                return true;
            }
        }

    }



    public E poll() {
        while (true) {
            ArrayDeque<E> oldQueue = queueRef.get();
            if (oldQueue.isEmpty()) {
                return null; // 队列为空
            }

            ArrayDeque<E> newQueue = new ArrayDeque<>(oldQueue);
            E element = newQueue.poll();
            // A failed swap discards the copy and retries with the newer deque; on an empty deque
            // the loop returns null at once.
            if (queueRef.compareAndSet(oldQueue, newQueue)) {
                size.decrementAndGet();
                return element;
            }
        }


    }


    public ArrayDeque<E> getQueueRef() {
        // 返回当前队列的副本
        return new ArrayDeque<>(queueRef.get());
    }

    public int size() {
        return size.get();
    }
}
