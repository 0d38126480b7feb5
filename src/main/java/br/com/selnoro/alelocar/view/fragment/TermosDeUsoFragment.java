/*
 * Inflates the static terms layout and sets the action bar's green title each time the view is
 * created.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.Util;

/**
 * Terms of use and privacy screen.
 */
public class TermosDeUsoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_termos_de_uso, container, false);
        setFragmentTitle();
        return view;
    }

    private void setFragmentTitle() {
        // Uses the same top bar image, menu icon and flag values as the about and reservations
        // screens, so these screens look alike and only the title string differs.
        Util.setUpFragmentActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),
                R.drawable.vamo_topbar, R.drawable.icon_menu, true, false, true, true,
                Html.fromHtml("<font color=\"#2E8F7C\">" + getString(R.string.title_fragment_privacidade_uso) + "</font>"));
    }
}
