/*
 * Inflates a pin-information panel whose info icon toggles a footer between shown and hidden. The
 * header switches to the available-spots text when the arguments carry isJornada set to true.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

public class PinInfoFragment extends Fragment implements View.OnClickListener {

    private LinearLayout footer;
    private ImageView infoIcon;
    private TextView textViewHeaderTitle;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_info, container, false);
        
        footer = (LinearLayout) view.findViewById(R.id.pin_info_footer);
        infoIcon = (ImageView) view.findViewById(R.id.info_image);
        textViewHeaderTitle = (TextView) view.findViewById(R.id.header_title);

        // The fragment handles its own clicks, dispatching on the view id in onClick.
        infoIcon.setOnClickListener(this);

        // With no arguments, or with isJornada absent or false, the layout's own header text
        // stays.
        Bundle bundle = getArguments();
        if(bundle != null){
            boolean isJornada = bundle.getBoolean("isJornada", false);

            if(isJornada){
                textViewHeaderTitle.setText(R.string.verify_stations_with_available_spots);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.info_image:

                // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, so the first
                // tap hides the footer only if the layout starts it visible.
                footer.setVisibility(footer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;

            default:

                break;
        }
    }
}
