/*
 * Binds each view of a MotoristaAdapter row to the public field of the same meaning in its
 * ViewHolder, and later clears those fields. bind looks up every view id in the source row through
 * the Finder and casts it to the type of the field it fills. unbind sets the same fourteen fields
 * back to null. The ViewHolder constructor's call to ButterKnife.bind is what leads into this
 * binder.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.view.View;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;

public class MotoristaAdapter$ViewHolder$$ViewBinder<T extends MotoristaAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is missing from the row layout, and the quoted text names
   * the field for that error. So each id here must exist in item_motorista. The type of each field
   * must also match its view for castView to succeed.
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
    // The id and the field name differ here: the view with id tv_solicitar fills tvCancelar, so
    // renaming either one means keeping this pair in step.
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
    // The view with id bt_reportar_problemas fills confirmButton, which the adapter uses as the
    // accept action rather than for reporting problems.
    view = finder.findRequiredView(source, R.id.bt_reportar_problemas, "field 'confirmButton'");
    target.confirmButton = finder.castView(view, R.id.bt_reportar_problemas, "field 'confirmButton'");
    view = finder.findRequiredView(source, R.id.rejectButton, "field 'rejectButton'");
    target.rejectButton = finder.castView(view, R.id.rejectButton, "field 'rejectButton'");
    view = finder.findRequiredView(source, R.id.cl_detail, "field 'clDetail'");
    target.clDetail = finder.castView(view, R.id.cl_detail, "field 'clDetail'");
    view = finder.findRequiredView(source, R.id.cl_title, "field 'clTitle'");
    target.clTitle = finder.castView(view, R.id.cl_title, "field 'clTitle'");
    view = finder.findRequiredView(source, R.id.img_expandable3, "field 'imgOpenCloseExpandable'");
    target.imgOpenCloseExpandable = finder.castView(view, R.id.img_expandable3, "field 'imgOpenCloseExpandable'");
  }

  /**
   * Nulls every field that bind assigned, so the holder keeps no reference to the row's views
   * after unbinding.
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
    target.confirmButton = null;
    target.rejectButton = null;
    target.clDetail = null;
    target.clTitle = null;
    target.imgOpenCloseExpandable = null;
  }
}
