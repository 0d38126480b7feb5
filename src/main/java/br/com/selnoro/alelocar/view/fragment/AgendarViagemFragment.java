/*
 * Inflates the fragment_vehicle_detail_agendar layout into a framework fragment and adds no
 * behaviour of its own.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.selnoro.alelocar.R;

public class AgendarViagemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        return inflater.inflate(R.layout.fragment_vehicle_detail_agendar, container, false);
    }
}
