// Stand-in for Facebook Audience Network's Ad (com.facebook.ads), which no registry serves: an ad
// the SDK delivered, which is destroyed when no longer used.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
