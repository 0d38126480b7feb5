/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Play services), not the real
 * library: a marker on the stand-in GoogleMap, keeping what it was added with. Its fields are
 * plain values only, because Gson reflects over Estacao, which holds a Marker.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The icon the marker is drawn with; null means the host's default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
