/*
 * Lets a video list source find playable rows in a news list. The video count is the adapter's
 * whole row count, and a holder is looked up by adapter position in the given RecyclerView.
 */
package com.belvalin.adapters.list2;

import android.support.v7.widget.RecyclerView;

import com.videolibrary.list.holder.PlayableHolder;
import com.videolibrary.list.source.VideoListSource;

public class VideoAdapter extends NewsListAdapter implements VideoListSource {
    private RecyclerView recyclerView;

    public VideoAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getVideoCount() {
        return getItemCount();
    }

    @Override
    public PlayableHolder getVideoHolder(int position) {
        // Returns null when the row is not laid out or its holder can't play video.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof PlayableHolder) {
            return (PlayableHolder) holder;
        }
        return null;
    }
}
