// Stand-in for Google Play services' ConnectionResult, which no registry serves: the status
// code that GoogleApiAvailability answers with.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
