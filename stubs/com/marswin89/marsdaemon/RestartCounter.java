// Stand-in for the MarsDaemon keep-alive library, which no registry serves: no daemon restarts the
// app here, so there is no restart count to clear; it only logs the call.
package com.marswin89.marsdaemon;

import android.content.Context;
import android.util.Log;

public class RestartCounter {

    public static void clearWhenAppQuit(Context context) {
        Log.d("MarsDaemon", "clearWhenAppQuit: keep-alive daemon not available");
    }
}
