/*
 * Binds VeiculoAgendamentoFragment's confirm button for ButterKnife: bind finds the required view
 * R.id.request_vehicle_confirm in the source, failing with the field name in the message if it is
 * absent, and casts it into mConfirmButton; unbind sets the field back to null.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.view.View;
import android.widget.Button;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;

public class VeiculoAgendamentoFragment$$ViewBinder<T extends VeiculoAgendamentoFragment>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.request_vehicle_confirm, "field 'mConfirmButton'");
        target.mConfirmButton = finder.castView(view, R.id.request_vehicle_confirm, "field 'mConfirmButton'");
    }

    @Override
    public void unbind(T target)
    {
        target.mConfirmButton = null;
    }
}
