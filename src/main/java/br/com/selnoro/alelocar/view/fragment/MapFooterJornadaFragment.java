/*
 * Shows the footer for a station during a journey: its id, address, name and the number of free
 * spots, with a singular or plural label. The navigation button launches a google.navigation
 * intent built from the station's coordinates. When no installed app can handle that intent, the
 * button instead shows a DialogOk stored in AppSession.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.component.DialogOk;

public class MapFooterJornadaFragment extends Fragment {

    private View mMapFooter;
    private TextView mTextViewAvailableVehicle, mTextViewVehicleLabel,
            mTextViewStationNumber, mTextViewStationAddress,
            mTextViewStationName;
    private Button buttonNavegacao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        Estacao estacao = null;
        // Later lines read estacao without checks, so the arguments must carry it under "estacao".
        if (bundle.containsKey("estacao")) {
            estacao = bundle.getParcelable("estacao");
        }

        final View view = inflater.inflate(R.layout.map_footer_jornada, container, false);
        // The final copy is what the anonymous click listener captures, since estacao itself is
        // reassigned above.
        final Estacao finalEstacao = estacao;
        // The free-position count feeds both the number text and the singular/plural label.
        final long availableSpots = estacao.getQtdPosicaoLivre();
        mTextViewVehicleLabel = (TextView) view
                .findViewById(R.id.textView_vehicle);
        mTextViewStationNumber = (TextView) view
                .findViewById((R.id.textView_station_number));
        mTextViewStationAddress = (TextView) view
                .findViewById(R.id.textView_station_address);
        mTextViewStationName = (TextView) view
                .findViewById(R.id.textView_station_name);
        mTextViewAvailableVehicle = (TextView) view
                .findViewById(R.id.textView_vehicle_number);
        buttonNavegacao = (Button) view.findViewById(R.id.buttonNavegacao);

        mTextViewStationNumber.setText(estacao.getIdEstacao());
        mTextViewStationAddress.setText(estacao.getEndereco());
        mTextViewStationName.setText(estacao.getNome());
        mTextViewAvailableVehicle.setText(String.valueOf(availableSpots));
        buttonNavegacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, latitude -23.5 and longitude -46.6 give
                // "google.navigation:q=-23.5,-46.6".
                String uri = "google.navigation:q="
                        + finalEstacao.getLatitude() + ","
                        + finalEstacao.getLongitude();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                // resolveActivity returns null when no installed activity handles the URI.
                // Checking first avoids an ActivityNotFoundException from startActivity.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    // The dialog is kept in the shared AppSession.dialogFragment and shown with an
                    // empty tag.
                    AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, getString(R.string.google_maps_error));
                    AppSession.dialogFragment.show(getActivity().getSupportFragmentManager(), "");
                }
            }
        });

        // Only counts above 1 use the plural string, so 0 and 1 both get the singular one.
        if (availableSpots > 1) {
            mTextViewVehicleLabel
                    .setText(getActivity()
                            .getResources()
                            .getString(
                                    R.string.text_spots_available_plural_without_number));
        } else {
            mTextViewVehicleLabel
                    .setText(getActivity()
                            .getResources()
                            .getString(
                                    R.string.text_spots_available_singular_without_number));
        }

        return view;
    }
}
