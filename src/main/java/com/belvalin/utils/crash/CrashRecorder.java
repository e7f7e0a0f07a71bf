/*
 * Writes an uncaught exception to logcat and appends it, with a timestamp, to crash.log in the
 * internal files dir.
 */
package com.belvalin.utils.crash;

import android.util.Log;

import com.belvalin.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Appends each uncaught exception, with its time, to crash.log in the app's files dir.
 */
public class CrashRecorder {

    private static final CrashRecorder INSTANCE = new CrashRecorder();

    public static CrashRecorder getInstance() {
        return INSTANCE;
    }

    public void record(Throwable ex) {
        Log.e("CrashRecorder", "uncaught exception", ex);
        File file = new File(AppContext.getContext().getFilesDir(), "crash.log");
        PrintWriter writer = null;
        try {
            // FileWriter in append mode keeps earlier crashes and creates the file on first use.
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println(new Date());
            // The trace goes to the same writer, so the timestamp line, the trace and a blank
            // separator line form one entry.
            ex.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // PrintWriter swallows its own write errors, so only opening the file can reach the
            // catch above.
            if (writer != null) {
                writer.close();
            }
        }
    }
}
