/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services), not
 * the real library: Play services are the host's and always there, so the check answers SUCCESS.
 * The error dialog only tells the code it was asked about.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services indisponível (código " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
