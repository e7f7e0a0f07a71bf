/*
 * Holds one process-wide instance whose register() defers to PushTokenManager, together with a set
 * of push ids that PushMessageHandler adds before a push is shown.
 */
package com.belvalin.push.common.registry;

import com.belvalin.AppContext;
import com.belvalin.push.common.PushTokenManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's push registration and the pushes opened in this process: register() runs at the start
 * and first finishes an unbind of the push token that failed last time; a screen opened from a
 * push records its id, and the id is removed once the push has been handled.
 */
public class PushRegistry {

    private static final PushRegistry instance = new PushRegistry();

    /**
     * Guarded by the synchronized methods because ids arrive on the push delivery thread; a
     * repeated id is stored once.
     */
    private final Set<String> openedPushIds = new HashSet<String>();

    public static PushRegistry getInstance() {
        return instance;
    }

    public void register() {
        PushTokenManager.unbindIfNeeded(AppContext.getContext());
    }

    public synchronized void record(String pushId) {
        openedPushIds.add(pushId);
    }

    public synchronized void remove(String pushId) {
        openedPushIds.remove(pushId);
    }
}
