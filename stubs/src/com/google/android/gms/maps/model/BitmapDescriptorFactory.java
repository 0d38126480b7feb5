/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Play services),
 * not the real library: makes icons that carry the drawable resource id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
