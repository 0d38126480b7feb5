/*
 * Stand-in for com.google.android.gms.appindexing.AppIndexApi (Google Play services), not the
 * real library: the host's index of what the user is viewing in the app. start() records an
 * action as in view when the client is connected with AppIndex.API; end() takes it off.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppIndexApi {

    private final List<Action> actionsInView = new ArrayList<Action>();

    AppIndexApi() {
    }

    public boolean start(GoogleApiClient client, Action action) {
        if (!client.hasConnectedApi(AppIndex.API)) {
            return false;
        }
        actionsInView.add(action);
        return true;
    }

    public boolean end(GoogleApiClient client, Action action) {
        if (!client.hasConnectedApi(AppIndex.API)) {
            return false;
        }
        return actionsInView.remove(action);
    }

    /** The actions started and not yet ended. */
    public List<Action> getActionsInView() {
        return Collections.unmodifiableList(new ArrayList<Action>(actionsInView));
    }
}
