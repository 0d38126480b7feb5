/*
 * Fills the map's marker info windows: one view, inflated from the list-item layout at
 * construction, is reused, and the title of each marker that opens is written into its name text.
 */
package br.com.selnoro.alelocar.controller.maps;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class ViewRotaInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	 
    private final View myContentsView;
    private TextView nomeTextView;
    private Handler mHandler;
    private Activity mActivity;
 
    ViewRotaInfoWindowAdapter(Activity mActivity, Handler mHandler) {
    	this.mActivity = mActivity;
    	this.mHandler = mHandler;
        myContentsView = mActivity.getLayoutInflater().inflate(R.layout.item_inicio_listview, null);
        nomeTextView = ((TextView)myContentsView.findViewById(R.id.nome_item));
    }
     
    @Override
    public View getInfoContents(Marker marker) {
         
        // Expects each marker to carry a title; because the view is shared, each call overwrites
        // the text left by the previous marker.
        nomeTextView.setText(marker.getTitle().toString());
        
        return myContentsView;
    }
 
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame around the view that getInfoContents
        // returns.
        return null;
    }
}
