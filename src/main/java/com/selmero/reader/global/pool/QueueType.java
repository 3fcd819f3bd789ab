/*
 * Names the two take orders; the newest-first one matches what LIFOLinkedBlockingDeque's offer
 * does.
 */
package com.selmero.reader.global.pool;

/**
 * Order in which a pool's waiting tasks are taken: oldest first or newest first.
 */
public enum QueueType {
    FIFO,
    LIFO
}
