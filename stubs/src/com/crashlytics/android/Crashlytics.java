/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics SDK), not the real library: crash
 * reports and the user they are told about are not sent anywhere.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
