package br.com.selnoro.alelocar.view.fragment.base;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import butterknife.ButterKnife;

/**
 * Base of the fragments that use ButterKnife. TAG_TEMPO and getHora() serve the timing logs of
 * the car commands.
 */
public class BaseFragment extends Fragment {

    public static final String TAG_TEMPO = "TEMPO";

    /**
     * Binds the @Bind fields and @OnClick methods of this fragment to the given view.
     */
    public void bind(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * The current time with milliseconds, e.g. "14:03:27.512".
     */
    public static String getHora() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }

    /** Null once the fragment has left its activity. */
    public ActionBar getSupportActionBar() {
        return getActivity() == null ? null : ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
