/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase, Google Play
 * services), not the real library: a plain Service. Started with the action
 * com.google.firebase.INSTANCE_ID_EVENT, as the host starts it when the token changes, it calls
 * onTokenRefresh() and stops.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the token from FirebaseInstanceId.getInstance().getToken() is new. */
    public void onTokenRefresh() {
    }
}
