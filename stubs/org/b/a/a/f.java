// Stand-in for the NewPipe extractor's MediaFormat (shrunk name org.b.a.a.f), which no registry
// serves: only MPEG_4, whose id f is the one VideoStream.b carries.
package org.b.a.a;

public enum f {
    MPEG_4(0x0);

    public final int f;

    f(int id) {
        this.f = id;
    }
}
