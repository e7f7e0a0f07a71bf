/*
 * Builds messages tagged by an int what code, some with a Bundle payload. The private constructor
 * means callers create them only through the static factories, and each factory fixes what.
 */
package com.belvalin.model;

import android.os.Bundle;

public class EventMessage {
    public int what;
    public Bundle data;

    private EventMessage() {
    }

    /**
     * what is 1; data stays null here, as in every factory that does not set it.
     */
    public static EventMessage ofType1() {
        EventMessage m = new EventMessage();
        m.what = 1;
        return m;
    }

    public static EventMessage ofReloadCheckIn() {
        EventMessage m = new EventMessage();
        m.what = 3;
        return m;
    }

    public static EventMessage ofPromotionSwitch(boolean on) {
        EventMessage m = new EventMessage();
        // on gives 4 and off gives 5, so one switch spans two codes; neither carries data.
        m.what = on ? 4 : 5;
        return m;
    }

    public static EventMessage ofOpenCheckIn(Bundle data) {
        EventMessage m = new EventMessage();
        m.what = 6;
        // Stores the caller's Bundle reference, so later changes to that Bundle also show in the
        // message.
        m.data = data;
        return m;
    }

    public static EventMessage ofRetryLoad() {
        EventMessage m = new EventMessage();
        m.what = 7;
        return m;
    }

    public static EventMessage ofString(String text) {
        EventMessage m = new EventMessage();
        m.what = 8;
        m.data = new Bundle();
        // text goes under the key "data"; readers of what 8 must use that key.
        m.data.putString("data", text);
        return m;
    }

    public static EventMessage ofGoToNews() {
        EventMessage m = new EventMessage();
        m.what = 9;
        return m;
    }

    public static EventMessage ofHashCode(int hashCode) {
        EventMessage m = new EventMessage();
        // what is 2, with the int stored under the key "hashcode".
        m.what = 2;
        m.data = new Bundle();
        m.data.putInt("hashcode", hashCode);
        return m;
    }

    public static EventMessage ofDialog(int dialogType, int totalCount) {
        EventMessage m = new EventMessage();
        // what is 12; both ints travel in one Bundle under DialogType and TotalCount.
        m.what = 12;
        Bundle data = new Bundle();
        data.putInt("DialogType", dialogType);
        data.putInt("TotalCount", totalCount);
        m.data = data;
        return m;
    }
}
