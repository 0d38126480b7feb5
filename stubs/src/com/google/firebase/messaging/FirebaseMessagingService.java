/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase, Google Play
 * services), not the real library: a plain Service. Started with the action
 * com.google.firebase.MESSAGING_EVENT and the message's data as String extras, as the host
 * delivers a push, it hands a RemoteMessage of those extras to onMessageReceived() on the main
 * thread and stops.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<String, String>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        data.put(key, (String) value);
                    }
                }
            }
            onMessageReceived(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each push message delivered to this service. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
