// Stand-in for CallbackManager of the Facebook SDK, which no registry serves: it routes the result
// of the Facebook sign-in screen, which comes back to the app's onActivityResult, to the sign-in
// callback. This build starts no Facebook screen, so no result is ever its own: it answers false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
