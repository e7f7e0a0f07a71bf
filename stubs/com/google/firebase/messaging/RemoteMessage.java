// Stand-in for Firebase Cloud Messaging's message type, which no registry serves here: a message
// built from the Bundle of its extras, as the SDK builds it; its data are the extras that hold text.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Keeps every text extra; Firebase's getData drops reserved ones like from.
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
