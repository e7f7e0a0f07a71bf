// Stand-in for the NewPipe extractor's StreamInfoWorker task (shrunk name org.b.a.c.c), which no
// registry serves: run() looks up a YouTube video's streams and answers its listener (a_2, the
// OnStreamInfoReceivedListener). YouTube cannot be reached from here, so every lookup answers with
// the unrecoverable-error callback a(Exception).
package org.b.a.c;

import java.io.IOException;

public class c implements Runnable {

    /**
     * a(info) is onReceive; the others are the error callbacks.
     */
    public interface a_2 {
        void a(org.b.a.a.c.c info);

        void b(int code);

        void c();

        void a(int code);

        void b();

        void a();

        void a(Exception e);
    }

    private final int serviceId;
    private final String url;
    private final a_2 listener;

    public c(int serviceId, String url, a_2 listener) {
        this.serviceId = serviceId;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(new IOException("YouTube can't be reached: no stream info for " + url + " (service " + serviceId + ")"));
    }
}
