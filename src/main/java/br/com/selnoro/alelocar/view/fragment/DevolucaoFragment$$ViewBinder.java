/*
 * Binds DevolucaoFragment's views and click handlers from an inflated layout and clears the fields
 * again on unbind. bind looks up each required id, casts it into the matching public field of the
 * target, and then attaches debouncing listeners to two clickable views that forward to onClick
 * and onClickProsseguir.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DevolucaoFragment$$ViewBinder<T extends DevolucaoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that failure.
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
    view = finder.findRequiredView(source, R.id.tv_devolucao, "field 'tvDevolucao'");
    target.tvDevolucao = finder.castView(view, R.id.tv_devolucao, "field 'tvDevolucao'");
    view = finder.findRequiredView(source, R.id.cv_devolucao, "method 'onClick'");
    // A DebouncingOnClickListener ignores further clicks until it re-enables on the next
    // main-thread pass, so a double tap opens the station search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_confirmar, "method 'onClickProsseguir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickProsseguir(view);
      }
    });
  }

  /**
   * Only the six fields are nulled here; the two click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.dataEntrega = null;
    target.horaEntrega = null;
    target.tvTitulo = null;
    target.cardViewData = null;
    target.cardViewHora = null;
    target.tvDevolucao = null;
  }
}
