/*
 * Fills PedidoCaronaAdapter.ViewHolder from the views of one PedidoCarona row and clears it again.
 * bind finds each id under source, casts the view to the field's declared type and assigns it,
 * failing on an id missing from the layout. unbind sets all nine fields back to null.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.view.View;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;

public class PedidoCaronaAdapter$ViewHolder$$ViewBinder<T extends br.com.selnoro.alelocar.controller.adapter.PedidoCaronaAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * The quoted text in each call names the target field in the error raised when the view is
   * absent or of another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_origem, "field 'tvOrigem'");
    target.tvOrigem = finder.castView(view, R.id.tv_origem, "field 'tvOrigem'");
    view = finder.findRequiredView(source, R.id.tv_destino, "field 'tvDestino'");
    target.tvDestino = finder.castView(view, R.id.tv_destino, "field 'tvDestino'");
    // The passenger row's binder reads this same id, tv_solicitar, but stores it in tvCancelar.
    view = finder.findRequiredView(source, R.id.tv_solicitar, "field 'tvSolicitar'");
    target.tvSolicitar = finder.castView(view, R.id.tv_solicitar, "field 'tvSolicitar'");
    view = finder.findRequiredView(source, R.id.tv_chegada, "field 'tvChegada'");
    target.tvChegada = finder.castView(view, R.id.tv_chegada, "field 'tvChegada'");
    view = finder.findRequiredView(source, R.id.tv_saida, "field 'tvSaida'");
    target.tvSaida = finder.castView(view, R.id.tv_saida, "field 'tvSaida'");
    view = finder.findRequiredView(source, R.id.tv_nome, "field 'tvNome'");
    target.tvNome = finder.castView(view, R.id.tv_nome, "field 'tvNome'");
    view = finder.findRequiredView(source, R.id.tv_telefone_motorista, "field 'tvTelefoneMotorista'");
    target.tvTelefoneMotorista = finder.castView(view, R.id.tv_telefone_motorista, "field 'tvTelefoneMotorista'");
    view = finder.findRequiredView(source, R.id.tv_percurso, "field 'tvPercurso'");
    target.tvPercurso = finder.castView(view, R.id.tv_percurso, "field 'tvPercurso'");
    view = finder.findRequiredView(source, R.id.tv_vagas_disponiveis, "field 'tvVagasDisponiveis'");
    target.tvVagasDisponiveis = finder.castView(view, R.id.tv_vagas_disponiveis, "field 'tvVagasDisponiveis'");
  }

  /**
   * After this the holder holds no views and must be bound again before getView uses it.
   */
  @Override public void unbind(T target) {
    target.tvOrigem = null;
    target.tvDestino = null;
    target.tvSolicitar = null;
    target.tvChegada = null;
    target.tvSaida = null;
    target.tvNome = null;
    target.tvTelefoneMotorista = null;
    target.tvPercurso = null;
    target.tvVagasDisponiveis = null;
  }
}
