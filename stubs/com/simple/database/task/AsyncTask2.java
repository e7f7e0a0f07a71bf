// Stand-in for AsyncTask2 of com.simple.database, an outside SQLite helper library that no registry
// serves: work() runs on the library's one database thread, so database tasks run one after another
// in the order they were started.
package com.simple.database.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class AsyncTask2<T> {

    static final ExecutorService DATABASE_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "simple-database");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected abstract T work();

    /**
     * Called on the database thread with work()'s result.
     */
    void onWorkDone(T result) {
    }

    Runnable asRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                onWorkDone(work());
            }
        };
    }

    public void execute() {
        DATABASE_THREAD.execute(asRunnable());
    }
}
