/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase, Google Play services), not
 * the real library: a push message and its data map. The host (or a test) makes one from the
 * data map, as the push service would deliver it.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
