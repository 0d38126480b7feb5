/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, Google Play services), not
 * the real library: the push host is not rebuilt, so this instance issues its own token the
 * first time one is asked for and keeps it for the life of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
