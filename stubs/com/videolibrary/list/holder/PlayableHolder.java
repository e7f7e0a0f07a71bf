// Stand-in for PlayableHolder of com.videolibrary, the list video player library that no registry
// serves: a list row that the library tells when its player is to start or stop.
package com.videolibrary.list.holder;

import android.view.View;

public interface PlayableHolder {
    void onPlayClick(View view, int position);

    void onPlayStop(View view, int position);
}
