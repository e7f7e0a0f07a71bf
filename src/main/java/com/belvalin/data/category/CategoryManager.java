/*
 * Manages the current language's channel list through ChannelCache. fetchFromNet takes the server
 * list, normalizeChannels orders it, removes repeats and pins the fixed channel first, and the
 * result is saved. loadFromDb uses what is saved, seeding it with ChannelProvider's built-in list
 * when it is empty. updateChannels rewrites the saved list after the user edits it. Listeners
 * always get ChannelCache.getSelectedChannels() rather than the list that was saved, so the cache
 * decides what counts as selected. clearCache empties both stores, so the next loadFromDb reseeds
 * from the built-in list.
 */
package com.belvalin.data.category;

import com.belvalin.beans.ChannelItem;
import com.belvalin.callback.ResultCallback;
import com.belvalin.category.listener.CategoryListener;
import com.belvalin.config.AppSettings;
import com.belvalin.language.ChannelProvider;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.CategoryLoader;
import com.belvalin.utils.ChannelCache;
import com.belvalin.utils.ChannelUtils;
import com.belvalin.utils.time.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The channel list of the current language: fetched from the server or read from ChannelCache's
 * saved list (the language's built-in list from ChannelProvider while none is saved). Listeners get
 * the selected channels.
 */
public class CategoryManager {
    /**
     * The "For you" channel: always kept, selected and first, since the main screen takes its
     * first tab for it.
     */
    private static final String FIXED_CHANNEL = "rec";

    /**
     * Taken once per instance from ApiProvider; both fetchFromNet and fetchChosenChannels go
     * through it.
     */
    private CategoryLoader loader = ApiProvider.getCategoryLoader();

    /**
     * Gives each channel that the current language's built-in list has the built-in name; the
     * others keep theirs.
     */
    public static void localizeChannels(List<ChannelItem> channels) {
        List<ChannelItem> builtIn = ChannelProvider.getChannels();
        for (ChannelItem channel : channels) {
            // ChannelUtils.indexOf gives -1 when no built-in channel has the keyword, and such
            // channels keep the server's name.
            int index = ChannelUtils.indexOf(builtIn, channel.keyword);
            if (index != -1) {
                // Only the name is copied; order, selected and the other fields stay as given.
                channel.name = builtIn.get(index).name;
            }
        }
    }

    /**
     * Sorts the channels by order, drops repeated keywords and puts the fixed channel first,
     * selected, taking it from the built-in list when it is missing.
     */
    public static void normalizeChannels(List<ChannelItem> channels) {
        Collections.sort(channels, new Comparator<ChannelItem>() {
            @Override
            public int compare(ChannelItem a, ChannelItem b) {
                // Sorts in ascending order. After sorting, the first occurrence of a keyword is
                // the one with the lowest order, and that is the one the loop below keeps.
                return a.order - b.order;
            }
        });
        Set<String> keywords = new HashSet<>();
        ChannelItem fixed = null;
        Iterator<ChannelItem> iterator = channels.iterator();
        while (iterator.hasNext()) {
            ChannelItem channel = iterator.next();
            // Set.add returns false for a keyword already seen, which drops the later duplicate.
            if (!keywords.add(channel.keyword)) {
                iterator.remove();
            } else if (FIXED_CHANNEL.equals(channel.keyword)) {
                fixed = channel;
                // Removed here and re-added at index 0 below, so it ends up first whatever its
                // order value, which is left unchanged.
                iterator.remove();
            }
        }
        // Example: a server list [news(2), sports(1), news(3)] without rec becomes [sports, news]
        // by this point, and then the built-in rec is put in front.
        if (fixed == null) {
            List<ChannelItem> builtIn = ChannelProvider.getChannels();
            int index = ChannelUtils.indexOf(builtIn, FIXED_CHANNEL);
            if (index != -1) {
                fixed = builtIn.get(index);
            }
        }
        if (fixed != null) {
            // Forced to selected so it is among getSelectedChannels even if the server marked it
            // unselected.
            fixed.selected = true;
            channels.add(0, fixed);
        }
    }

    /**
     * Forgets the saved and the cached channels, so the next load gives the language's built-in
     * list.
     */
    public void clearCache() {
        ChannelCache.getInstance().saveChannels(new ArrayList<ChannelItem>());
        ChannelCache.getInstance().cacheChannels(new ArrayList<ChannelItem>());
    }

    /**
     * Saves the server's list, in its order and with its selected flags (the server keeps the
     * channels that the user chose), and the fetch time, then hands the selected channels to the
     * listener. A failed fetch saves nothing and hands null.
     */
    public void fetchFromNet(final CategoryListener listener) {
        loader.fetchCategories(new ResultCallback<List<ChannelItem>>() {
            @Override
            public void onComplete(RequestContext context, List<ChannelItem> channels) {
                // A null list means the fetch failed; the saved list and the fetch time stay as
                // they were.
                if (channels == null) {
                    listener.onCategoriesLoaded(null);
                    return;
                }
                normalizeChannels(channels);
                ChannelCache.getInstance().saveChannels(channels);
                // Stored in AppSettings as the time of the last successful fetch, and read back
                // through getLastCategoryFetchTime.
                AppSettings.getInstance().putString("last_category_fetch_time",
                        DateUtils.getDateTimeFormat().format(new Date()));
                listener.onCategoriesLoaded(ChannelCache.getInstance().getSelectedChannels());
            }
        });
    }

    /**
     * The channels the user chose, from the server; null on an error.
     */
    public void fetchChosenChannels(ResultCallback<List<ChannelItem>> callback) {
        loader.fetchChosenCategories(callback);
    }

    /**
     * Makes items the selected channels, in their order, followed by the other channels of all,
     * unselected, and saves that list.
     */
    public void updateChannels(List<ChannelItem> items, List<ChannelItem> all) {
        List<ChannelItem> channels = new ArrayList<>();
        // The passed ChannelItem objects are changed in place. items need not be a subset of all.
        for (ChannelItem item : items) {
            item.selected = true;
            channels.add(item);
        }
        for (ChannelItem channel : all) {
            // A keyword match, not object identity, decides whether a channel from all has already
            // been placed.
            if (ChannelUtils.indexOf(items, channel.keyword) == -1) {
                channel.selected = false;
                channels.add(channel);
            }
        }
        for (int i = 0; i < channels.size(); i++) {
            // Example: items [rec, sports] with all [rec, news, sports] gives rec 1, sports 2,
            // news 3, with news unselected.
            channels.get(i).order = i + 1;
        }
        ChannelCache.getInstance().saveChannels(channels);
    }

    /**
     * Hands the saved selected channels to the listener; while none are saved, the language's
     * built-in list is saved first.
     */
    public void loadFromDb(CategoryListener listener) {
        if (ChannelCache.getInstance().getAllChannels().isEmpty()) {
            // The built-in list is saved as it is, without normalizeChannels, so its own order and
            // selected flags apply.
            ChannelCache.getInstance().saveChannels(ChannelProvider.getChannels());
        }
        listener.onCategoriesLoaded(ChannelCache.getInstance().getSelectedChannels());
    }
}
