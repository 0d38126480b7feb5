/*
 * Connects a PartidaCaronaFragment to its inflated layout. bind looks up six required views by id,
 * casts each into the matching target field, and attaches debounced click listeners that forward
 * taps on the return-station card and the proceed button to the fragment's handlers. unbind clears
 * the six view fields so the fragment no longer holds the destroyed view hierarchy; the fragment
 * reaches it through ButterKnife.unbind in onDestroyView.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PartidaCaronaFragment$$ViewBinder<T extends br.com.selnoro.alelocar.view.fragment.PartidaCaronaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted description if the layout lacks the id, so
    // renaming an id in the XML breaks binding here rather than leaving a null field.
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
    // The debouncing listener ignores taps that arrive while a previous tap is still pending, so a
    // quick double tap starts the station search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.bt_prosseguir_retirar, "method 'onClickProsseguir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickProsseguir(p0
        );
      }
    });
  }

  @Override public void unbind(T target) {
    target.dataEntrega = null;
    target.horaEntrega = null;
    target.tvTitulo = null;
    target.cardViewData = null;
    target.cardViewHora = null;
    target.tvDevolucao = null;
  }
}
