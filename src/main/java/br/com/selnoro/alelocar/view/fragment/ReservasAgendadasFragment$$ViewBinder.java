/*
 * Looks up the four views the scheduled-reservations screen uses in the given source and stores
 * each one, cast to its field type, into the target fragment; unbind clears those same four
 * fields.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;

public class ReservasAgendadasFragment$$ViewBinder<T extends ReservasAgendadasFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        // findRequiredView fails rather than returning null when the id is absent, and the quoted
        // field name labels that failure; castView then casts the view to the field's type.
        view = finder.findRequiredView(source, R.id.lv_reserva, "field 'lvReserva'");
        target.lvReserva = finder.castView(view, R.id.lv_reserva, "field 'lvReserva'");

        view = finder.findRequiredView(source, R.id.emptyMsg, "field 'emptyMsg'");
        target.emptyMsg = finder.castView(view, R.id.emptyMsg, "field 'emptyMsg'");

        view = finder.findRequiredView(source, R.id.swiperefresh, "field 'swipeRefresh'");
        target.swipeRefresh = finder.castView(view, R.id.swiperefresh, "field 'swipeRefresh'");

        view = finder.findRequiredView(source, R.id.progressBar2, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar2, "field 'progressBar'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field bound above drops the fragment's hold on the view hierarchy after it
        // is destroyed.
        target.lvReserva = null;
        target.emptyMsg = null;
        target.swipeRefresh = null;
        target.progressBar = null;
    }
}
