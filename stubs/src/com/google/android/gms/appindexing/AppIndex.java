/*
 * Stand-in for com.google.android.gms.appindexing.AppIndex (Google Play services), not the real
 * library: the service name a GoogleApiClient is built with, and the index it reaches.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
