// Stand-in for the listener of the video player library com.belvalin.library.video, which no
// registry serves: it hears the player's state (1 idle, 2 buffering, 3 ready, 4 ended).
package com.belvalin.library.video.listener;

public interface PlayerListener {
    void onStateChanged(int state);
}
