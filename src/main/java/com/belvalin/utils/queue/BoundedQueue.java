/*
 * The capacity goes to LinkedBlockingQueue, where offer returns false on a full queue and put
 * waits for room.
 */
package com.belvalin.utils.queue;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A task queue that holds at most the given number of tasks; offers beyond that are refused.
 */
public class BoundedQueue extends LinkedBlockingQueue<Runnable> {

    public BoundedQueue(int capacity) {
        super(capacity);
    }
}
