/*
 * Connects RetiradaAgendamentoFragment to its inflated layout: bind looks up nine views by id,
 * casts them into the fragment's public fields, and attaches click handlers to the proceed button
 * and the station layout that call onClickProsseguir and onClick. unbind sets the same nine fields
 * back to null, so the two methods must be changed together whenever a bound field is added or
 * removed.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RetiradaAgendamentoFragment$$ViewBinder<T extends br.com.selnoro.alelocar.view.fragment.RetiradaAgendamentoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids makes binding fail; the quoted
    // text names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_data, "field 'dataEntrega'");
    target.dataEntrega = finder.castView(view, R.id.tv_data, "field 'dataEntrega'");
    view = finder.findRequiredView(source, R.id.tv_hora, "field 'horaEntrega'");
    target.horaEntrega = finder.castView(view, R.id.tv_hora, "field 'horaEntrega'");
    view = finder.findRequiredView(source, R.id.tv_titulo, "field 'tvTitulo'");
    target.tvTitulo = finder.castView(view, R.id.tv_titulo, "field 'tvTitulo'");
    view = finder.findRequiredView(source, R.id.card_view_data, "field 'cardViewData'");
    target.cardViewData = finder.castView(view, R.id.card_view_data, "field 'cardViewData'");
    view = finder.findRequiredView(source, R.id.card_view_hora, "field 'cardViewHora'");
    target.cardViewHora = finder.castView(view, R.id.card_view_hora, "field 'cardViewHora'");
    view = finder.findRequiredView(source, R.id.card_view_devolucao, "field 'cardViewDevolucao'");
    target.cardViewDevolucao = finder.castView(view, R.id.card_view_devolucao, "field 'cardViewDevolucao'");
    view = finder.findRequiredView(source, R.id.tv_devolucao, "field 'tvDevolucao'");
    target.tvDevolucao = finder.castView(view, R.id.tv_devolucao, "field 'tvDevolucao'");
    view = finder.findRequiredView(source, R.id.bt_prosseguir_retirar, "field 'prosseguir' and method 'onClickProsseguir'");
    target.prosseguir = finder.castView(view, R.id.bt_prosseguir_retirar, "field 'prosseguir'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a fast
    // double tap does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProsseguir(p0);
      }
    });
    // The station layout is disabled in immediate-pickup mode, and a disabled view does not
    // deliver clicks, so this handler runs only in scheduling mode.
    view = finder.findRequiredView(source, R.id.cl_devolucao, "field 'clDevolucao' and method 'onClick'");
    target.clDevolucao = finder.castView(view, R.id.cl_devolucao, "field 'clDevolucao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Drops the view references once the fragment's view is gone; onDestroyView reaches this
    // through ButterKnife.unbind.
    target.dataEntrega = null;
    target.horaEntrega = null;
    target.tvTitulo = null;
    target.cardViewData = null;
    target.cardViewHora = null;
    target.cardViewDevolucao = null;
    target.tvDevolucao = null;
    target.prosseguir = null;
    target.clDevolucao = null;
  }
}
