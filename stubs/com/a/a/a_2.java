// Stand-in for the Crashlytics kit (shrunk name com.a.a.a_2), which no registry serves: the kit
// the app hands to Fabric (b.a.a.a.c.a). It reports no crashes anywhere.
package com.a.a;

public class a_2 {
}
