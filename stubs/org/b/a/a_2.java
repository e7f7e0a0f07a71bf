// Stand-in for the NewPipe extractor's Downloader (shrunk name org.b.a.a, renamed a_2 beside the
// package org.b.a.a), which no registry serves: a() is Downloader.getInstance(), the one downloader.
package org.b.a;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }
}
