// Stand-in for VideoListSource of com.videolibrary, the list video player library that no registry
// serves: a list that tells the library how many rows it has and which of them can play.
package com.videolibrary.list.source;

import com.videolibrary.list.holder.PlayableHolder;

public interface VideoListSource {
    int getVideoCount();

    /**
     * The playable row at position, or null when that row can't play or isn't on screen.
     */
    PlayableHolder getVideoHolder(int position);
}
