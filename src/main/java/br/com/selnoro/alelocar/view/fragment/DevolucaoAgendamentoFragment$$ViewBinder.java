/*
 * Connects DevolucaoAgendamentoFragment to its layout through ButterKnife's ViewBinder interface.
 * bind looks up each required view by id in the source, casts it to the field's widget type and
 * stores it on the target. It also puts debouncing click listeners on the confirm button and the
 * return-station card, which forward to onClickProsseguir and onClick. unbind nulls the same eight
 * fields. The fragment calls bind in onCreateView and unbind in onDestroyView, so the fields are
 * usable only between those two calls.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DevolucaoAgendamentoFragment$$ViewBinder<T extends DevolucaoAgendamentoFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the member that needs the view; it goes into the error raised when
        // the id is not in the layout.
        view = finder.findRequiredView(source, R.id.tv_data, "field 'dataEntrega'");
        target.dataEntrega = finder.<TextView>castView(view, R.id.tv_data, "field 'dataEntrega'");
        view = finder.findRequiredView(source, R.id.tv_hora, "field 'horaEntrega'");
        target.horaEntrega = finder.<TextView>castView(view, R.id.tv_hora, "field 'horaEntrega'");
        view = finder.findRequiredView(source, R.id.tv_titulo, "field 'tvTitulo'");
        target.tvTitulo = finder.<TextView>castView(view, R.id.tv_titulo, "field 'tvTitulo'");
        view = finder.findRequiredView(source, R.id.card_view_data, "field 'cardViewData'");
        target.cardViewData = finder.<CardView>castView(view, R.id.card_view_data, "field 'cardViewData'");
        view = finder.findRequiredView(source, R.id.card_view_hora, "field 'cardViewHora'");
        target.cardViewHora = finder.<CardView>castView(view, R.id.card_view_hora, "field 'cardViewHora'");
        view = finder.findRequiredView(source, R.id.tv_devolucao, "field 'tvDevolucao'");
        target.tvDevolucao = finder.<TextView>castView(view, R.id.tv_devolucao, "field 'tvDevolucao'");
        view = finder.findRequiredView(source, R.id.et_percursoText, "field 'etPercursoText'");
        target.etPercursoText = finder.<EditText>castView(view, R.id.et_percursoText, "field 'etPercursoText'");
        // bt_confirmar backs both a field and a click method, so one lookup serves both and the
        // description names both.
        view = finder.findRequiredView(source, R.id.bt_confirmar, "field 'prosseguir' and method 'onClickProsseguir'");
        target.prosseguir = finder.<Button>castView(view, R.id.bt_confirmar, "field 'prosseguir'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickProsseguir(p0);
          }
        });
        // cv_devolucao has only a click method and no field, so nothing is stored on the target
        // for it.
        view = finder.findRequiredView(source, R.id.cv_devolucao, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
      }

      /**
       * Only the fields are cleared; the click listeners set in bind are not removed here.
       */
      @Override public void unbind(T target) {
        target.dataEntrega = null;
        target.horaEntrega = null;
        target.tvTitulo = null;
        target.cardViewData = null;
        target.cardViewHora = null;
        target.tvDevolucao = null;
        target.etPercursoText = null;
        target.prosseguir = null;
      }
    }
