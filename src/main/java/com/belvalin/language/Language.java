/*
 * Lists the supported languages. Each one links a lowercase code and a native display name to a
 * ChannelSource and to four server hosts stored by slot number in a SparseArray. Each constant's
 * own initializer block registers its hosts, and that block runs after the shared constructor. So
 * when the constructor reads hostIndex from LanguageIndexStore, the hosts array is still empty.
 * nextHost moves through the hosts in turn and saves the new index, getHost falls back to slot 0
 * for unknown slots, and fromCode maps a stored code back to a constant.
 */
package com.belvalin.language;

import android.text.TextUtils;
import android.util.SparseArray;

import com.belvalin.AppContext;
import com.belvalin.beans.ChannelItem;
import com.belvalin.language.store.LanguageIndexStore;

import java.util.List;

public enum Language {

    /**
     * In every constant, slot 0 and slot 3 hold the same host. Moving through the slots with
     * nextHost therefore reaches the first host twice in each cycle of four.
     */
    EN("en", "English", new ChannelProvider.EnglishChannels()) {
        {
            setHost(0, "http://api.service.example");
            setHost(1, "http://www.backup.example");
            setHost(2, "http://www.links.example");
            setHost(3, "http://api.service.example");
        }
    },

    HI("hi", "हिन्दी", new ChannelProvider.HindiChannels()) {
        {
            setHost(0, "http://api.hindi.service.example");
            setHost(1, "http://hindi.backup.example");
            setHost(2, "http://hindi.links.example");
            setHost(3, "http://api.hindi.service.example");
        }
    },

    TA("ta", "தமிழ்", new ChannelProvider.TamilChannels()) {
        {
            setHost(0, "http://api.tamil.service.example");
            setHost(1, "http://tamil.backup.example");
            setHost(2, "http://tamil.links.example");
            setHost(3, "http://api.tamil.service.example");
        }
    },

    TE("te", "తెలుగు", new ChannelProvider.TeluguChannels()) {
        {
            setHost(0, "http://api.telugu.service.example");
            setHost(1, "http://telugu.backup.example");
            setHost(2, "http://telugu.links.example");
            setHost(3, "http://api.telugu.service.example");
        }
    },

    ML("ml", "മലയാളം", new ChannelProvider.MalayalamChannels()) {
        {
            setHost(0, "http://api.malayalam.service.example");
            setHost(1, "http://malayalam.backup.example");
            setHost(2, "http://malayalam.links.example");
            setHost(3, "http://api.malayalam.service.example");
        }
    },

    KN("kn", "ಕನ್ನಡ", new ChannelProvider.KannadaChannels()) {
        {
            setHost(0, "http://api.kannada.service.example");
            setHost(1, "http://kannada.backup.example");
            setHost(2, "http://kannada.links.example");
            setHost(3, "http://api.kannada.service.example");
        }
    },

    PA("pa", "ਪੰਜਾਬੀ", new ChannelProvider.PunjabiChannels()) {
        {
            setHost(0, "http://api.punjabi.service.example");
            setHost(1, "http://punjabi.backup.example");
            setHost(2, "http://punjabi.links.example");
            setHost(3, "http://api.punjabi.service.example");
        }
    },

    MR("mr", "मराठी", new ChannelProvider.MarathiChannels()) {
        {
            setHost(0, "http://api.marathi.service.example");
            setHost(1, "http://marathi.backup.example");
            setHost(2, "http://marathi.links.example");
            setHost(3, "http://api.marathi.service.example");
        }
    },

    BN("bn", "বাংলা", new ChannelProvider.BengaliChannels()) {
        {
            setHost(0, "http://api.bengali.service.example");
            setHost(1, "http://bengali.backup.example");
            setHost(2, "http://bengali.links.example");
            setHost(3, "http://api.bengali.service.example");
        }
    },

    @Deprecated
    GU("gu", "ગુજરાતી", new ChannelProvider.GujaratiChannels()) {
        {
            setHost(0, "http://api.gujarati.service.example");
            setHost(1, "http://gujarati.backup.example");
            setHost(2, "http://gujarati.links.example");
            setHost(3, "http://api.gujarati.service.example");
        }
    },

    /**
     * Uses EN's channel source and all four of EN's hosts; only its code and display name differ.
     */
    KO("ko", "한국어", new ChannelProvider.EnglishChannels()) {
        {
            setHost(0, "http://api.service.example");
            setHost(1, "http://www.backup.example");
            setHost(2, "http://www.links.example");
            setHost(3, "http://api.service.example");
        }
    };

    private String code = "";
    private String displayName = "";
    /**
     * Loaded in the constructor from LanguageIndexStore, which is called with no language
     * argument. Every constant therefore starts from the same stored index, and nextHost on any
     * constant overwrites the value that all constants read the next time the class loads.
     */
    private int hostIndex = 0;
    /**
     * Keyed by slot numbers 0 to 3. size() is 4 for every constant shown, which sets where
     * nextHost wraps around.
     */
    private SparseArray<String> hosts = new SparseArray<String>();
    private ChannelProvider.ChannelSource channelSource;

    private Language(String code, String displayName, ChannelProvider.ChannelSource source) {
        this.code = code;
        this.displayName = displayName;
        this.hostIndex = LanguageIndexStore.getHostIndex(AppContext.getContext());
        this.channelSource = source;
    }

    /**
     * Uppercases the code and matches it against the constant names, so "hi" and "HI" both give
     * HI. Null or empty input gives null, and so does a code with no matching constant such as
     * "fr". For such a code, valueOf throws IllegalArgumentException, which is caught here; only
     * its stack trace is printed.
     */
    public static Language fromCode(String code) {
        Language language = null;
        if (!TextUtils.isEmpty(code)) {
            try {
                code = code.toUpperCase();
                language = Language.valueOf(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return language;
    }

    /**
     * Advances the index and wraps at the host count: with four hosts, index 2 goes to 3 and index
     * 3 goes back to 0. The new index is saved before the host is returned, so the position
     * survives a restart.
     */
    public String nextHost() {
        hostIndex++;
        if (hostIndex >= hosts.size()) {
            hostIndex = 0;
        }

        LanguageIndexStore.saveHostIndex(AppContext.getContext(), hostIndex);
        return getHost(hostIndex);
    }

    /**
     * Falls back to slot 0 when the requested slot is missing or holds an empty string, so
     * getHost(7) returns the slot-0 host. SparseArray.get returns null for a missing key, and
     * TextUtils.isEmpty treats null as empty.
     */
    public String getHost(int index) {
        String host = hosts.get(index);
        if (TextUtils.isEmpty(host)) {
            return hosts.get(0);
        } else {
            return host;
        }
    }

    /**
     * Package-private, so the constant bodies above can register their hosts. Putting a host at an
     * index that already has one replaces it.
     */
    void setHost(int index, String host) {
        hosts.put(index, host);
    }

    public String getCurrentHost() {
        return getHost(hostIndex);
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The null branch covers a constant built without a source and returns an immutable empty
     * list.
     */
    public List<ChannelItem> getChannels() {
        return channelSource != null ? channelSource.getChannels() : new ChannelProvider.EmptyChannels().getChannels();
    }

    /**
     * Joins the code and the display name, so EN prints "en - English". fromCode cannot turn this
     * string back into a constant.
     */
    @Override
    public String toString() {
        return code + " - " + displayName;
    }

}
