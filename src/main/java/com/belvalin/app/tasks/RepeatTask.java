/*
 * Runnable whose final run() only calls execute(). Each run's work, and any re-posting of the
 * task, must live in the subclass's execute().
 */
package com.belvalin.app.tasks;

/**
 * A task posted again and again on a handler: each run does its work in execute(), which may post
 * the same task for its next run.
 */
public abstract class RepeatTask implements Runnable {

    @Override
    public final void run() {
        execute();
    }

    protected abstract void execute();
}
