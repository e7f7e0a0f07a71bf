/*
 * Pairs a User with a list of ChannelItem entries; the constructor replaces the default empty list
 * with the one it is given.
 */
package com.belvalin.beans;

import com.belvalin.facebook.User;

import java.util.LinkedList;
import java.util.List;

public class ChannelGroup {
    public User user;
    public List<ChannelItem> channels = new LinkedList<>();

    public ChannelGroup(User user, List<ChannelItem> channels) {
        this.user = user;
        this.channels = channels;
    }
}
