/*
 * Backs the channel editor's grid with one flat position space over two lists: positions 0 and
 * selected.size()+1 are headers, the positions between them are selected channels, and the rest
 * are the other channels. Taps and long presses are wired in onBindViewHolder. Drags driven by
 * ChannelTouchCallback, and taps on other channels, both end in moveChannel. It rebuilds the two
 * lists from a moved copy of all rows and passes the same list objects to the change listener.
 */
package com.belvalin.mvp.ui.category.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.beans.ChannelItem;
import com.belvalin.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel editor's grid: a header (view type 0), the selected channels (1), a second header
 * (2) and the other channels (3). A tap on a selected channel opens it, a tap on another channel
 * adds it to the selected ones, and a long press drags a channel, across the second header too.
 * The first selected channel stays in place. The two lists are the caller's, changed in place.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnChannelsChangedListener {
        void onChannelsChanged(List<ChannelItem> selected, List<ChannelItem> others);
    }

    public interface OnChannelClickListener {
        /**
         * clickPos is the channel's index among the selected ones, which is its tab index.
         */
        void onChannelClick(int clickPos);
    }

    private final ItemTouchHelper touchHelper;
    private List<ChannelItem> selected;
    private List<ChannelItem> others;
    private OnChannelsChangedListener channelsChangedListener;
    private OnChannelClickListener channelClickListener;

    public ChannelAdapter(ItemTouchHelper touchHelper, List<ChannelItem> selected, List<ChannelItem> others) {
        this.touchHelper = touchHelper;
        this.selected = selected;
        this.others = others;
    }

    public void updateChannels(List<ChannelItem> selected, List<ChannelItem> others) {
        this.selected = selected;
        this.others = others;
        notifyDataSetChanged();
    }

    public void setOnChannelsChangedListener(OnChannelsChangedListener listener) {
        this.channelsChangedListener = listener;
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.channelClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Two header rows plus both lists, so with no channels at all the grid still shows its two
        // headers.
        return selected.size() + others.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 selected channels: 0 is the first header, 1..3 are selected channels, 4
        // is the second header, and 5 onward are the other channels.
        if (position == 0) {
            return 0;
        } else if (position <= selected.size()) {
            return 1;
        } else if (position == selected.size() + 1) {
            return 2;
        }
        return 3;
    }

    /**
     * Every channel but the first selected one can be dragged.
     */
    public boolean isMovable(int position) {
        int type = getItemViewType(position);
        // Position 1 is the first selected channel, which stays fixed; headers (types 0 and 2)
        // never move.
        return (type == 1 || type == 3) && position != 1;
    }

    /**
     * A dragged channel may go anywhere after the first selected one.
     */
    public boolean canMoveTo(int position) {
        // Positions 0 and 1 are refused. The second header's position is allowed, which is how a
        // dragged channel crosses into the other list.
        return position > 1;
    }

    /**
     * Moves the row at from to to, as in a list of all rows, so a channel moved across the second
     * header changes sides.
     */
    public void moveChannel(int from, int to) {
        // The nulls stand in for the two headers, so list indexes match adapter positions.
        List<ChannelItem> rows = new ArrayList<>();
        rows.add(null);
        rows.addAll(selected);
        rows.add(null);
        rows.addAll(others);
        // Example: selected [A,B,C] and others [D] give rows [null,A,B,C,null,D]. Moving 5 to 4
        // gives [null,A,B,C,D,null], so D becomes selected and others becomes empty.
        rows.add(to, rows.remove(from));
        // The first null stays at index 0, because canMoveTo refuses 0 and headers are never
        // movable. The last null is therefore always the second header.
        int divider = rows.lastIndexOf(null);
        selected.clear();
        selected.addAll(rows.subList(1, divider));
        others.clear();
        others.addAll(rows.subList(divider + 1, rows.size()));
        notifyItemMoved(from, to);
        if (channelsChangedListener != null) {
            // Passes the adapter's own lists, which were changed in place and belong to the
            // caller.
            channelsChangedListener.onChannelsChanged(selected, others);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers and channel cells use different layouts; both are bound with a TextView as the
        // root.
        int layout = viewType == 0 || viewType == 2 ? R.layout.item_channel_header : R.layout.item_channel;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        int type = getItemViewType(position);
        if (type == 0) {
            textView.setText(R.string.my_channels);
        } else if (type == 2) {
            textView.setText(R.string.more_channels);
        } else {
            // The selected channel at position p is selected[p-1]; another channel is
            // others[p-selected.size()-2], which skips both headers.
            textView.setText(type == 1 ? selected.get(position - 1).name : others.get(position - selected.size() - 2).name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time rather than the bound one, since moves shift
                    // rows without rebinding them.
                    onChannelClick(holder.getAdapterPosition());
                }
            });
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the fixed first channel starts no drag, but the press is
                    // still consumed.
                    if (isMovable(holder.getAdapterPosition())) {
                        touchHelper.startDrag(holder);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * A selected channel is opened; another channel becomes the last selected one.
     */
    private void onChannelClick(int position) {
        if (getItemViewType(position) == 1) {
            if (channelClickListener != null) {
                // Subtracting the first header gives the index within the selected list.
                channelClickListener.onChannelClick(position - 1);
            }
        } else {
            // Example with 3 selected channels: tapping position 6 moves that channel to 4, the
            // second header's place. It ends up as the last selected channel and the header shifts
            // down one row.
            moveChannel(position, selected.size() + 1);
        }
    }
}
