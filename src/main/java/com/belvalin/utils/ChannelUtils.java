/*
 * Finds a channel by keyword with a linear search.
 */
package com.belvalin.utils;

import com.belvalin.beans.ChannelItem;

import java.util.List;

public class ChannelUtils {

    /**
     * The position of the channel whose keyword equals the given one, or -1 when none does.
     */
    public static int indexOf(List<ChannelItem> channels, String keyword) {
        for (int i = 0; i < channels.size(); i++) {
            // equals is called on the given keyword, so a channel whose keyword is null never
            // matches, and among duplicates the first wins.
            if (keyword.equals(channels.get(i).keyword)) {
                return i;
            }
        }
        return -1;
    }
}
