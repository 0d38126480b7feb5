/*
 * Wires the views of one passenger row into PassageiroAdapter.ViewHolder and clears them again.
 * bind looks up each id under source, casts the view to the field's declared type and stores it in
 * the matching field. unbind sets the same twelve fields back to null, so the holder keeps no view
 * references afterwards.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;

public class PassageiroAdapter$ViewHolder$$ViewBinder<T extends br.com.selnoro.alelocar.controller.adapter.PassageiroAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the layout, and the quoted text names the
   * field it was for. castView then converts to the field's type, so a widget of another type
   * under the same id also fails here rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_origem, "field 'tvOrigem'");
    target.tvOrigem = finder.castView(view, R.id.tv_origem, "field 'tvOrigem'");
    view = finder.findRequiredView(source, R.id.tv_destino, "field 'tvDestino'");
    target.tvDestino = finder.castView(view, R.id.tv_destino, "field 'tvDestino'");
    view = finder.findRequiredView(source, R.id.tv_data_reserva, "field 'tvdataReserva'");
    target.tvdataReserva = finder.castView(view, R.id.tv_data_reserva, "field 'tvdataReserva'");
    view = finder.findRequiredView(source, R.id.tv_status_reserva, "field 'tvstatusreserva'");
    target.tvstatusreserva = finder.castView(view, R.id.tv_status_reserva, "field 'tvstatusreserva'");
    // The id tv_solicitar is stored in the field tvCancelar. The other adapter's binder puts the
    // same id into tvSolicitar.
    view = finder.findRequiredView(source, R.id.tv_solicitar, "field 'tvCancelar'");
    target.tvCancelar = finder.castView(view, R.id.tv_solicitar, "field 'tvCancelar'");
    view = finder.findRequiredView(source, R.id.tv_chegada, "field 'tvChegada'");
    target.tvChegada = finder.castView(view, R.id.tv_chegada, "field 'tvChegada'");
    view = finder.findRequiredView(source, R.id.tv_saida, "field 'tvSaida'");
    target.tvSaida = finder.castView(view, R.id.tv_saida, "field 'tvSaida'");
    view = finder.findRequiredView(source, R.id.tv_telefone, "field 'tvTelefone'");
    target.tvTelefone = finder.castView(view, R.id.tv_telefone, "field 'tvTelefone'");
    view = finder.findRequiredView(source, R.id.tv_nome, "field 'tvNome'");
    target.tvNome = finder.castView(view, R.id.tv_nome, "field 'tvNome'");
    // img_expandable is the arrow that getView swaps between up and down to show whether the
    // section below is open.
    view = finder.findRequiredView(source, R.id.img_expandable, "field 'imgOpenCloseExpandable'");
    target.imgOpenCloseExpandable = finder.castView(view, R.id.img_expandable, "field 'imgOpenCloseExpandable'");
    // cv_gone_visible is the section that getView hides on every bind and that the cvDevolucao
    // click shows or hides.
    view = finder.findRequiredView(source, R.id.cv_gone_visible, "field 'clOpenCloseExpandable'");
    target.clOpenCloseExpandable = finder.castView(view, R.id.cv_gone_visible, "field 'clOpenCloseExpandable'");
    view = finder.findRequiredView(source, R.id.cv_devolucao, "field 'cvDevolucao'");
    target.cvDevolucao = finder.castView(view, R.id.cv_devolucao, "field 'cvDevolucao'");
  }

  /**
   * Clears the fields in the same order bind set them. The holder must be bound again before
   * getView reads any of them.
   */
  @Override public void unbind(T target) {
    target.tvOrigem = null;
    target.tvDestino = null;
    target.tvdataReserva = null;
    target.tvstatusreserva = null;
    target.tvCancelar = null;
    target.tvChegada = null;
    target.tvSaida = null;
    target.tvTelefone = null;
    target.tvNome = null;
    target.imgOpenCloseExpandable = null;
    target.clOpenCloseExpandable = null;
    target.cvDevolucao = null;
  }
}
