// Stand-in for the NewPipe extractor's StreamInfo (shrunk name org.b.a.a.c.c), which no registry
// serves: only its list of video streams, m.
package org.b.a.a.c;

import java.util.ArrayList;
import java.util.List;

public class c {
    public List<g> m = new ArrayList<g>();
}
