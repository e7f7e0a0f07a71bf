/*
 * Named thread with a lowered priority. It has no Runnable constructor, so work is supplied by
 * subclassing and overriding run().
 */
package com.belvalin.app.worker;

/**
 * A thread for startup work that must stay off the main thread. Its priority is below the main
 * thread's, so it does not slow down the first screen.
 */
public class WorkerThread extends Thread {

    public WorkerThread() {
        super("app-worker");
        // NORM_PRIORITY - 1 is 4 on Java's 1 to 10 scale, one step below the default given to the
        // main thread.
        setPriority(Thread.NORM_PRIORITY - 1);
    }
}
