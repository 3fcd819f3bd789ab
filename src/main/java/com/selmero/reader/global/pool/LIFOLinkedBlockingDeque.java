/*
 * Redirects offer to the head, so a taker gets the newest task first; put and add still append at
 * the tail, as the plain deque does.
 */
package com.selmero.reader.global.pool;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A work queue whose offer puts the element at the head, so the newest waiting task runs first.
 */
public class LIFOLinkedBlockingDeque<E> extends LinkedBlockingDeque<E> {

    @Override
    public boolean offer(E e) {
        return offerFirst(e);
    }
}
