/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services), not the
 * real library: told once a map fragment's map can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
