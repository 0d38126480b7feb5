/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services), not the
 * real library: the renderer is the host's, so an icon is only the drawable resource it was made
 * from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource this icon was made from. */
    public int getResourceId() {
        return resourceId;
    }
}
