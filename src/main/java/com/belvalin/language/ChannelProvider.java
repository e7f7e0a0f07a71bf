/*
 * Supplies the list of ChannelItem entries for the app's current language. getChannels reads the
 * saved language code through LanguageManager and turns it into a Language constant with
 * Language.fromCode; that constant then asks its own ChannelSource for a list. Each Language
 * constant is built with one of the ChannelSource classes nested here. Every language list has the
 * same seven keys in the same order, with the third constructor argument counting 1 to 7 and the
 * fourth always true; only the second argument changes between languages. A static CategoryManager
 * is held only so that clearCache can forward to it.
 */
package com.belvalin.language;

import com.belvalin.AppContext;
import com.belvalin.beans.ChannelItem;
import com.belvalin.data.category.CategoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChannelProvider
{
    /**
     * Created once when the class loads and shared by every caller. Only clearCache touches it;
     * getChannels never does, so clearing it does not change the channel lists returned here.
     */
    private static CategoryManager categoryManager = new CategoryManager();

    /**
     * Returns an empty list in two cases: when no language has been saved yet, because fromCode
     * returns null for an empty id, and when the saved code matches no Language constant. For
     * example, a saved "ta" becomes Language.TA, whose TamilChannels source builds a new
     * seven-item list on every call. The empty list from Collections is immutable, while the
     * language lists are new ArrayLists that callers may change.
     */
    public static List<ChannelItem> getChannels()
    {
        String languageId = LanguageManager.getInstance().getLanguageId(AppContext.getContext());
        Language language = Language.fromCode(languageId);
        return language != null ? language.getChannels() : Collections.<ChannelItem>emptyList();
    }


    /**
     * Only forwards to the CategoryManager. The language lists have no cache to clear, because
     * each ChannelSource builds its list again on every call.
     */
    public static void clearCache()
    {
        categoryManager.clearCache();
    }

    /**
     * Each Language constant holds one of these to build its channel list. The implementations
     * here return either a shared immutable empty list or a newly allocated ArrayList on each
     * call.
     */
    public static interface ChannelSource
    {
        public List<ChannelItem> getChannels();
    }

    /**
     * Fallback that Language.getChannels uses when a constant has no source. It returns
     * Collections.emptyList(), which is shared and immutable, so adding to the result throws
     * UnsupportedOperationException.
     */
    public static class EmptyChannels implements ChannelSource
    {

        @Override
        public List<ChannelItem> getChannels()
        {
            return Collections.emptyList();
        }
    }

    /**
     * Used by both Language.EN and Language.KO, so choosing Korean yields these same entries. Its
     * keys and numbering (rec, jokes, video, entertainment, technology, sports, business, numbered
     * 1 to 7) are repeated one for one by every other list in this class.
     */
    public static class EnglishChannels implements ChannelSource
    {
        @Override
        public List<ChannelItem> getChannels()
        {
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem("rec", "For you", 1, true));
            list.add(new ChannelItem("jokes", "Photos", 2, true));
            list.add(new ChannelItem("video", "Videos", 3, true));
            list.add(new ChannelItem("entertainment", "Entertainment", 4, true));
            list.add(new ChannelItem("technology", "Technology", 5, true));
            list.add(new ChannelItem("sports", "Sports", 6, true));
            list.add(new ChannelItem("business", "Business", 7, true));
            return list;
        }
    }

    public static class HindiChannels implements ChannelSource
    {
        @Override
        public List<ChannelItem> getChannels()
        {
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem("rec", "आपके लि", 1, true));
            list.add(new ChannelItem("jokes", "\u092b\u093c\u094b\u091f\u094b", 2, true));
            list.add(new ChannelItem("video", "वीडियो", 3, true));
            list.add(new ChannelItem("entertainment", "मनोरंजन", 4, true));
            list.add(new ChannelItem("technology", "टेक्नोलॉजी", 5, true));
            list.add(new ChannelItem("sports", "खेल", 6, true));
            list.add(new ChannelItem("business", "व्यापार", 7, true));
            return list;
        }
    }

    public static class TamilChannels implements ChannelSource
    {

        @Override
        public List<ChannelItem> getChannels()
        {
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem("rec", "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0b95", 1, true));
            list.add(new ChannelItem("jokes", "போட்டோ", 2, true));
            list.add(new ChannelItem("video", "வீடியோ", 3, true));
            list.add(new ChannelItem("entertainment", "பொழுதுபோக்கு", 4, true));
            list.add(new ChannelItem("technology", "தொழிற்நுட்பம்", 5, true));
            list.add(new ChannelItem("sports", "விளையாட்டு", 6, true));
            list.add(new ChannelItem("business", "வணிகம்", 7, true));
            return list;
        }
    }

    /**
     * Source for Language.MR. The keys, order and numbers are the same as in every other list, so
     * only the labels differ.
     */
    public static class MarathiChannels implements ChannelSource
    {
        @Override
        public List<ChannelItem> getChannels()
        {
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem("rec", "तुझ्यासाठी", 1, true));
            list.add(new ChannelItem("jokes", "फोटो", 2, true));
            list.add(new ChannelItem("video", "व्हिडिओ", 3, true));
            list.add(new ChannelItem("entertainment", "मनोरंजन", 4, true));
            list.add(new ChannelItem("technology", "तंत्रज्ञान", 5, true));
            list.add(new ChannelItem("sports", "खेळ", 6, true));
            list.add(new ChannelItem("business", "व्यवसाय", 7, true));
            return list;
        }
    }

    /**
     * Source for Language.TE, with the same seven keys numbered 1 to 7 in the shared order.
     */
    public static class TeluguChannels implements ChannelSource
    {

        @Override
        public List<ChannelItem> getChannels()
        {
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem("rec", "మీ కోసం", 1, true));
            list.add(new ChannelItem("jokes", "ఫోటోలు", 2, true));
            list.add(new ChannelItem("video", "వీడియో", 3, true));
            list.add(new ChannelItem("entertainment", "వినోదం", 4, true));
            list.add(new ChannelItem("technology", "టెక్నాలజీ", 5, true));
            list.add(new ChannelItem("sports", "క్రీడలు", 6, true));
            list.add(new ChannelItem("business", "బిజినెస్", 7, true));
            return list;
        }
    }

    public static class MalayalamChannels implements ChannelSource
    {

        @Override
        public List<ChannelItem> getChannels()
        {
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem("rec", "\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d7e\u0d15\u0d4d\u0d15\u0d3e\u0d2f\u0d41\u0d33\u0d4d\u0d33\u0d35", 1, true));
            list.add(new ChannelItem("jokes", "\u0d2b\u0d4b\u0d1f\u0d4d\u0d1f\u0d4b\u0d15\u0d7e", 2, true));
            list.add(new ChannelItem("video", "\u0d35\u0d40\u0d21\u0d3f\u0d2f\u0d4b\u0d15\u0d7e", 3, true));
            list.add(new ChannelItem("entertainment", "വിനോദം", 4, true));
            list.add(new ChannelItem("technology", "\u0d1f\u0d46\u0d15\u0d4d\u200c\u0d28\u0d4b\u0d33\u0d1c\u0d3f", 5, true));
            list.add(new ChannelItem("sports", "കായികം", 6, true));
            list.add(new ChannelItem("business", "ബിസിനസ്സ്", 7, true));
            return list;
        }
    }

    /**
     * Source for Language.KN, with the same keys and numbers as the other lists.
     */
    public static class KannadaChannels implements ChannelSource
    {

        @Override
        public List<ChannelItem> getChannels()
        {
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem("rec", "ನಿಮಗಾಗಿ", 1, true));
            list.add(new ChannelItem("jokes", "ಚಿತ್ರ", 2, true));
            list.add(new ChannelItem("video", "ವೀಡಿಯೊಗಳು", 3, true));
            list.add(new ChannelItem("entertainment", "ಮನರಂಜನೆ", 4, true));
            list.add(new ChannelItem("technology", "ತಂತ್ರಜ್ಞಾನ", 5, true));
            list.add(new ChannelItem("sports", "ಕ್ರೀಡೆ", 6, true));
            list.add(new ChannelItem("business", "ವ್ಯಾಪಾರ", 7, true));
            return list;
        }
    }

    /**
     * Source for Language.PA, with the same keys and numbers as the other lists.
     */
    public static class PunjabiChannels implements ChannelSource
    {

        @Override
        public List<ChannelItem> getChannels()
        {
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem("rec", "ਤੁਹਾਡੇ ਲਈ", 1, true));
            list.add(new ChannelItem("jokes", "ਫੋਟੋ", 2, true));
            list.add(new ChannelItem("video", "ਵੀਡੀਓ", 3, true));
            list.add(new ChannelItem("entertainment", "ਮਨੋਰੰਜਨ", 4, true));
            list.add(new ChannelItem("technology", "ਟੈਚਨੋਲੌਜੀ", 5, true));
            list.add(new ChannelItem("sports", "ਖੇਡ", 6, true));
            list.add(new ChannelItem("business", "ਕਾਰੋਬਾਰ", 7, true));
            return list;
        }
    }

    public static class GujaratiChannels implements ChannelSource
    {

        @Override
        public List<ChannelItem> getChannels()
        {
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem("rec", "તમરી માટે", 1, true));
            list.add(new ChannelItem("jokes", "ચિત્રો", 2, true));
            list.add(new ChannelItem("video", "વિડિઓ", 3, true));
            list.add(new ChannelItem("entertainment", "મનોરંજન", 4, true));
            list.add(new ChannelItem("technology", "ટેકનોલોજી", 5, true));
            list.add(new ChannelItem("sports", "રમતો", 6, true));
            list.add(new ChannelItem("business", "વ્યાપાર", 7, true));
            return list;
        }
    }

    public static class BengaliChannels implements ChannelSource
    {

        @Override
        public List<ChannelItem> getChannels()
        {
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem("rec", "আপনার জন্য", 1, true));
            list.add(new ChannelItem("jokes", "ছবিগুলি", 2, true));
            list.add(new ChannelItem("video", "ভিডিও", 3, true));
            list.add(new ChannelItem("entertainment", "মনোরঞ্জন", 4, true));
            list.add(new ChannelItem("technology", "প্রযুক্তিবিদ্যা", 5, true));
            list.add(new ChannelItem("sports", "\u0995\u09cd\u09b0\u09c0\u09a1\u09bc\u09be", 6, true));
            list.add(new ChannelItem("business", "\u09ac\u09cd\u09af\u09ac\u09b8\u09be\u09af\u09bc", 7, true));
            return list;
        }
    }
}
