package br.com.selnoro.alelocar.view.callback;

import com.google.android.gms.maps.model.Marker;

/**
 * Events of the stations map: a change that asks for the stations to be reloaded, and a click on
 * a marker.
 */
public interface MapsCallback {

    void notificationMapsCallback();

    void clickMarkerMapsCallback(Marker marker);
}
