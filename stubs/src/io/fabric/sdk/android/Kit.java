/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric SDK), not the real library: the base of the
 * reporting kits handed to Fabric. Fabric gives each kit it starts the Fabric instance and the
 * application context; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    Fabric fabric;
    Context context;

    public Fabric getFabric() {
        return fabric;
    }

    public Context getContext() {
        return context;
    }
}
