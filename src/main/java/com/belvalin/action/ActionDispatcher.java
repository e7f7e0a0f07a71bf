/*
 * Batches stats actions in one main-thread singleton and sends them through the statistics sender.
 * dispatch adds each action to an in-memory queue guarded by a lock. flushActions takes the whole
 * queue as one JSONArray and sends it. When the network is down, or the send reports failure, the
 * batch is appended to the JSON array kept in SharedPreferences under "pending". dispatchPending
 * reloads that array into the queue and flushes again, so actions are kept until a send succeeds.
 */
package com.belvalin.action;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belvalin.AppContext;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.model.data.AppComponent;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the app's stats actions (JSON objects made by the action builders) and sends them to
 * the server in batches: once 20 are queued, after the delay that a dispatch asks for, or on
 * flushActions(). Actions that cannot be sent (no network, or the request failed) are saved as
 * pending, and dispatchPending() sends them on a later start of the main screen.
 */
public class ActionDispatcher {

    /**
     * Reaching this count in dispatch(JSONObject) flushes at once: the 20th queued action sends
     * all 20.
     */
    private static final int BATCH_SIZE = 20;
    private static final String KEY_PENDING = "pending";

    private static ActionDispatcher instance;

    /**
     * Bound to the main looper, so delayed flushes run on the main thread whatever thread called
     * dispatch.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<JSONObject> queue = new ArrayList<JSONObject>();
    private AppComponent dataManager;

    /**
     * One shared Runnable that every delayed dispatch posts again; a run that finds the queue
     * already emptied returns without sending.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flushActions();
        }
    };

    private ActionDispatcher() {
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new ActionDispatcher();
        }
    }

    public static ActionDispatcher getInstance() {
        init();
        return instance;
    }

    /**
     * Until it is set, actions are sent without asking whether the network is up.
     */
    public void setDataManager(AppComponent dataManager) {
        this.dataManager = dataManager;
    }

    public void dispatch(JSONObject action) {
        int count;
        synchronized (queue) {
            queue.add(action);
            // The size is read inside the lock but the flush runs outside it, because flushActions
            // takes the same lock itself.
            count = queue.size();
        }
        if (count >= BATCH_SIZE) {
            flushActions();
        }
    }

    /**
     * Queues the action and sends the queue delayMillis later; 0 sends it with the next pass of the
     * main thread.
     */
    public void dispatch(JSONObject action, int delayMillis) {
        synchronized (queue) {
            queue.add(action);
        }
        handler.postDelayed(flushTask, delayMillis);
    }

    /**
     * Sends the actions that earlier flushes could not send.
     */
    public static void dispatchPending() {
        ActionDispatcher dispatcher = getInstance();
        SharedPreferences prefs = getPrefs();
        String saved = prefs.getString(KEY_PENDING, "[]");
        // The saved array is removed before flushing, so a batch that fails again is saved once
        // rather than added to the old copy.
        prefs.edit().remove(KEY_PENDING).apply();
        try {
            JSONArray pending = new JSONArray(saved);
            synchronized (dispatcher.queue) {
                for (int i = 0; i < pending.length(); i++) {
                    dispatcher.queue.add(pending.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatcher.flushActions();
    }

    /**
     * Sends every queued action in one request.
     */
    public void flushActions() {
        final JSONArray batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // Copied and cleared under the lock, so actions dispatched during the send go into the
            // next batch and none is sent twice.
            batch = new JSONArray(queue);
            queue.clear();
        }
        if (dataManager != null && !dataManager.isNetworkAvailable()) {
            savePending(batch);
            return;
        }
        ApiProvider.getStatisticsSender().sendActions(batch, new BooleanCallback() {
            @Override
            public void onResult(RequestContext context, Boolean value) {
                // A null result counts as failure, and this same batch is saved for a later
                // dispatchPending.
                if (value == null || !value) {
                    savePending(batch);
                }
            }
        });
    }

    private static SharedPreferences getPrefs() {
        return PrefUtils.getPreferences(AppContext.getContext(), "action_dispatcher");
    }

    /**
     * Adds the batch to the actions already saved as pending.
     */
    private static synchronized void savePending(JSONArray batch) {
        // Static and synchronized because the send callback and a no-network flush can both read,
        // extend and rewrite the saved array; without the lock one append could overwrite the
        // other.
        SharedPreferences prefs = getPrefs();
        try {
            JSONArray pending = new JSONArray(prefs.getString(KEY_PENDING, "[]"));
            for (int i = 0; i < batch.length(); i++) {
                pending.put(batch.get(i));
            }
            prefs.edit().putString(KEY_PENDING, pending.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
