/*
 * Stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics v3 SDK), not
 * the real library: hits and activity starts and stops are not sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {

    private static EasyTracker instance;

    private final Context context;

    private EasyTracker(Context context) {
        this.context = context;
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void send(Map<String, String> params) {
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
