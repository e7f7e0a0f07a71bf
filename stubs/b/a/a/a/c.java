// Stand-in for Fabric (shrunk name b.a.a.a.c), which no registry serves: a(context, kits) is
// Fabric.with. It logs which kits were started and sends nothing.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class c {
    public static void a(Context context, Object... kits) {
        Log.d("Fabric", "started with " + Arrays.toString(kits));
    }
}
