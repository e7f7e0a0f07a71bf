// Stand-in for the NewPipe extractor's VideoStream (shrunk name org.b.a.a.c.g), which no registry
// serves: a = url, b = format id (org.b.a.a.f), c = resolution, e.g. "360p".
package org.b.a.a.c;

public class g {
    public String a;
    public int b;
    public String c;
}
