/*
 * Finds the fragment's list and empty-message views in the source by resource id, casts them into
 * the target's fields, and sets both fields back to null on unbind.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;

public class PedidoCaronaFragment$$ViewBinder<T extends br.com.selnoro.alelocar.view.fragment.PedidoCaronaFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when an id is absent, so the
        // inflated layout must contain both ids before bind is called.
        view = finder.findRequiredView(source, R.id.lv_solicitar_carona, "field 'lvReserva'");
        target.lvReserva = finder.castView(view, R.id.lv_solicitar_carona, "field 'lvReserva'");
        view = finder.findRequiredView(source, R.id.emptyMsg, "field 'emptyMsg'");
        target.emptyMsg = finder.castView(view, R.id.emptyMsg, "field 'emptyMsg'");
    }

    @Override
    public void unbind(T target) {
        target.lvReserva = null;
        target.emptyMsg = null;
    }
}
