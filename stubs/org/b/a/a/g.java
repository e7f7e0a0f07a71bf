// Stand-in for the NewPipe extractor's NewPipe class (shrunk name org.b.a.a.g), which no registry
// serves: a(downloader) is NewPipe.init, which keeps the downloader that extractors fetch with.
package org.b.a.a;

import org.b.a.a_2;

public class g {
    private static a_2 downloader;

    public static void a(a_2 d) {
        downloader = d;
    }
}
