// Stand-in for Answers (shrunk name com.a.a.a.a_2), which no registry serves: c() is getInstance
// and a(event) is logCustom. Events go to the log instead of anywhere else.
package com.a.a.a;

import android.util.Log;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 c() {
        return instance;
    }

    public void a(j event) {
        Log.d("Answers", "event " + event.name + " " + event.attributes);
    }
}
