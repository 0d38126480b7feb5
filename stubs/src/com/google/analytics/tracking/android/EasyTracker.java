/*
 * Stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics v3 SDK), not
 * the real library: hits are not sent anywhere. The single tracker keeps the hits it is given and
 * the activities that are started, in memory.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EasyTracker {

    private static EasyTracker instance;

    private final Context context;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private final List<String> startedActivities = new ArrayList<String>();

    private EasyTracker(Context context) {
        this.context = context;
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void send(Map<String, String> params) {
        hits.add(params);
    }

    public synchronized void activityStart(Activity activity) {
        startedActivities.add(activity.getClass().getCanonicalName());
    }

    public synchronized void activityStop(Activity activity) {
        startedActivities.remove(activity.getClass().getCanonicalName());
    }

    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
    }

    public synchronized List<String> getStartedActivities() {
        return Collections.unmodifiableList(new ArrayList<String>(startedActivities));
    }
}
