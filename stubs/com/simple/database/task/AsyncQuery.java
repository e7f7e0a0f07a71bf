// Stand-in for AsyncQuery of com.simple.database, an outside SQLite helper library that no registry
// serves: work() runs in the background and its result is handed to deliverResult on the main
// thread, through a Handler on the main looper.
package com.simple.database.task;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncQuery<T> extends AsyncTask2<T> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected abstract void deliverResult(T result);

    @Override
    void onWorkDone(final T result) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                deliverResult(result);
            }
        });
    }

    /**
     * Starts at once on a thread of its own instead of waiting behind the database thread's queue.
     */
    public void executeNow() {
        new Thread(asRunnable(), "simple-database-now").start();
    }
}
