/*
 * Fills the view fields of a ReservaAdapter.ViewHolder from a row layout, and clears them again,
 * for use through ButterKnife. bind looks up each view by resource id in the source, casts it to
 * the field's type and stores it on the target. unbind sets the same sixteen fields back to null.
 * The id-to-field pairs here match the @Bind annotations on ViewHolder, so a change to one side
 * must be made on the other as well.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;

/**
 * Generic over T, so the same binder serves ViewHolder and any subclass of it. ButterKnife locates
 * it by this class name, which is built from the holder's nested name.
 */
public class ReservaAdapter$ViewHolder$$ViewBinder<T extends ReservaAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. findRequiredView throws if the id is absent from the
    // source, and the quoted field name goes into that error. A layout lacking any of these ids
    // therefore fails at bind time instead of leaving a field null.
    View view;
    view = finder.findRequiredView(source, R.id.tv_origem, "field 'tvOrigem'");
    target.tvOrigem = finder.castView(view, R.id.tv_origem, "field 'tvOrigem'");
    view = finder.findRequiredView(source, R.id.tv_destino, "field 'tvDestino'");
    target.tvDestino = finder.castView(view, R.id.tv_destino, "field 'tvDestino'");
    view = finder.findRequiredView(source, R.id.tv_dir_hidraulica, "field 'tvDirHidraulica'");
    target.tvDirHidraulica = finder.castView(view, R.id.tv_dir_hidraulica, "field 'tvDirHidraulica'");
    view = finder.findRequiredView(source, R.id.tv_ar_condicionado, "field 'tvArCondicionado'");
    target.tvArCondicionado = finder.castView(view, R.id.tv_ar_condicionado, "field 'tvArCondicionado'");
    view = finder.findRequiredView(source, R.id.tv_placa, "field 'tvPlacaCarro'");
    target.tvPlacaCarro = finder.castView(view, R.id.tv_placa, "field 'tvPlacaCarro'");
    view = finder.findRequiredView(source, R.id.tv_data_reserva, "field 'tvdataReserva'");
    target.tvdataReserva = finder.castView(view, R.id.tv_data_reserva, "field 'tvdataReserva'");
    // The tvCancelar field takes the view with id tv_solicitar. The id, not the field name,
    // decides which view it gets.
    view = finder.findRequiredView(source, R.id.tv_solicitar, "field 'tvCancelar'");
    target.tvCancelar = finder.castView(view, R.id.tv_solicitar, "field 'tvCancelar'");
    view = finder.findRequiredView(source, R.id.tv_chegada, "field 'tvChegada'");
    target.tvChegada = finder.castView(view, R.id.tv_chegada, "field 'tvChegada'");
    view = finder.findRequiredView(source, R.id.tv_saida, "field 'tvSaida'");
    target.tvSaida = finder.castView(view, R.id.tv_saida, "field 'tvSaida'");
    // Likewise, tvTempoTotal is bound to the view whose id is tv_telefone.
    view = finder.findRequiredView(source, R.id.tv_telefone, "field 'tvTempoTotal'");
    target.tvTempoTotal = finder.castView(view, R.id.tv_telefone, "field 'tvTempoTotal'");
    view = finder.findRequiredView(source, R.id.tv_nome, "field 'tvNomeCarro'");
    target.tvNomeCarro = finder.castView(view, R.id.tv_nome, "field 'tvNomeCarro'");
    view = finder.findRequiredView(source, R.id.tv_celular_motorista, "field 'tvCelularMotorosta'");
    target.tvCelularMotorosta = finder.castView(view, R.id.tv_celular_motorista, "field 'tvCelularMotorosta'");
    view = finder.findRequiredView(source, R.id.tv_nome_motorista, "field 'tvNomeMotorista'");
    target.tvNomeMotorista = finder.castView(view, R.id.tv_nome_motorista, "field 'tvNomeMotorista'");
    view = finder.findRequiredView(source, R.id.cl_reserva, "field 'cl_reserva'");
    target.cl_reserva = finder.castView(view, R.id.cl_reserva, "field 'cl_reserva'");
    view = finder.findRequiredView(source, R.id.cv_devolucao, "field 'cv_devolucao'");
    target.cv_devolucao = finder.castView(view, R.id.cv_devolucao, "field 'cv_devolucao'");
    view = finder.findRequiredView(source, R.id.img_expandable2, "field 'imgOpenCloseExpandable'");
    target.imgOpenCloseExpandable = finder.castView(view, R.id.img_expandable2, "field 'imgOpenCloseExpandable'");
  }

  /**
   * Clears every field that bind set, so the holder no longer keeps the row's views reachable.
   * ivCarro and tvTipoCarro are touched neither here nor in bind.
   */
  @Override
  public void unbind(T target) {
    target.tvOrigem = null;
    target.tvDestino = null;
    target.tvDirHidraulica = null;
    target.tvArCondicionado = null;
    target.tvPlacaCarro = null;
    target.tvdataReserva = null;
    target.tvCancelar = null;
    target.tvChegada = null;
    target.tvSaida = null;
    target.tvTempoTotal = null;
    target.tvNomeCarro = null;
    target.tvCelularMotorosta = null;
    target.tvNomeMotorista = null;
    target.cl_reserva = null;
    target.cv_devolucao = null;
    target.imgOpenCloseExpandable = null;
  }
}
