/*
 * Turns an ordered list of channel items into pager pages, one per item. The page count and titles
 * come straight from the list. Each page's fragment is built on demand from the channel's keyword,
 * or from its name when the keyword is empty. That channel string picks the fragment class and is
 * also handed to the fragment as its "category" argument. The list belongs to this adapter and is
 * replaced only when setChannels gets a non-empty list.
 */
package com.belvalin.mvp.ui.main.channel;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvalin.beans.ChannelItem;
import com.belvalin.config.CateStore;
import com.belvalin.mvp.ui.elections.ElectionFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.ForUNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.GifNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.LocalNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.SubscribeFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.VideoCategoryNewsFragment;
import com.belvalin.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends BaseFragmentPagerAdapter {
    /**
     * Backs page count, titles and fragment choice; getChannels returns this same list, so edits
     * made through it change what the adapter reports.
     */
    final List<ChannelItem> channels = new ArrayList<>();

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * "local" and the stored local city name both count as the local channel, in any letter case.
     */
    private boolean isLocalChannel(String channelName) {
        return channelName.equalsIgnoreCase("local")
                || channelName.equalsIgnoreCase(CateStore.getInstance().getLocalCity());
    }

    /**
     * Checks run in order and the first match wins. Names are compared in lower case, so "VIDEO"
     * gives VideoCategoryNewsFragment, and any name containing "funny" gives GifNewsFragment.
     * Anything unmatched gets NewsListFragment. The name must not be null.
     */
    private Fragment createFragment(String channelName) {
        if (isLocalChannel(channelName)) {
            return new LocalNewsFragment();
        }
        if (channelName.toLowerCase().equals("rec")) {
            return new ForUNewsFragment();
        }
        if (channelName.toLowerCase().contains("funny")) {
            return new GifNewsFragment();
        }

        if (channelName.toLowerCase().equals("subscribe")) {
            return SubscribeFragment.newInstance();
        }

        if (channelName.toLowerCase().equals("up-elections")) {
            return new ElectionFragment();
        }

        if (channelName.toLowerCase().equals("video")) {
            return new VideoCategoryNewsFragment();
        }

        return new NewsListFragment();
    }

    @Override
    public Fragment getItem(int position) {
        final String channelName = getChannelName(position);
        Fragment fragment = createFragment(channelName);
        Bundle args = new Bundle();
        args.putString("category", channelName);
        fragment.setArguments(args);
        return fragment;
    }

    public void setChannels(List<ChannelItem> channels) {
        // A null or empty list is ignored, so the current channels stay in place instead of the
        // pager being emptied.
        if (!ListUtils.isEmpty(channels)) {
            this.channels.clear();
            this.channels.addAll(channels);
        }
    }

    public List<ChannelItem> getChannels() {
        return channels;
    }

    @Override
    protected String getChannelName(int position) {
        final ChannelItem channelItem = channels.get(position);
        String channelName = channelItem.keyword;
        // Falls back to the display name when the keyword is null or empty; keyword "" with name
        // "Funny" gives "Funny".
        if (TextUtils.isEmpty(channelName)) {
            channelName = channelItem.name;
        }

        return channelName;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title uses the display name, even though the keyword picks the fragment and fills
        // its arguments.
        return channels.get(position).name;
    }


}
