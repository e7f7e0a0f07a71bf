// Stand-in for Google Play services' GoogleApiAvailability, which no registry serves: the Play
// services of this build are the Firebase stand-ins under stubs/, which are always there, so it
// answers SUCCESS (FirebaseInstanceId then gives no token until FirebaseApp is initialized).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * No Play Store is here to install or update the services, so no error can be resolved by
     * the user.
     */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }
}
