/*
 * Stand-in for com.google.android.gms.maps.MapFragment (Google Play services), not the real
 * library: a framework android.app.Fragment whose view is an empty FrameLayout, since the renderer
 * is the host's. getMapAsync answers on the main looper, while the fragment is added, with this
 * fragment's stand-in GoogleMap.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A map whose fragment has gone before it was ready never becomes ready.
                if (isAdded()) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
