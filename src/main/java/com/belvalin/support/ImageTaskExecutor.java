/*
 * A standard ThreadPoolExecutor whose only addition is dropping queued work; the constructor
 * passes every parameter straight to the superclass.
 */
package com.belvalin.support;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The image loader's thread pool. cancelPending() drops the loads still waiting in the queue and
 * lets the running ones finish.
 */
public class ImageTaskExecutor extends ThreadPoolExecutor {

    public ImageTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                             BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public void cancelPending() {
        // Clearing the work queue discards tasks that no thread has taken yet, and they never run;
        // threads already running are not interrupted.
        getQueue().clear();
    }
}
