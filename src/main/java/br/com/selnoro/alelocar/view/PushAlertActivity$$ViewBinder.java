/*
 * Connects the push alert screen's views to the fields of a PushAlertActivity and links its two
 * buttons to the activity's answer handlers. bind looks up each view by id in the source, casts it
 * to the field's type and stores it on the target. The two buttons also get click listeners that
 * call onConfirmClicked and onRejectClicked. unbind clears the same eight fields.
 */
package br.com.selnoro.alelocar.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PushAlertActivity$$ViewBinder<T extends PushAlertActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes a missing id fail at bind time, and the quoted text names the field
    // in that failure, so every one of these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.titulo_1, "field 'titulo1'");
    target.titulo1 = finder.castView(view, R.id.titulo_1, "field 'titulo1'");
    view = finder.findRequiredView(source, R.id.titulo_2, "field 'titulo2'");
    target.titulo2 = finder.castView(view, R.id.titulo_2, "field 'titulo2'");
    view = finder.findRequiredView(source, R.id.textViewMsgAlerta, "field 'msgAlerta'");
    target.msgAlerta = finder.castView(view, R.id.textViewMsgAlerta, "field 'msgAlerta'");
    view = finder.findRequiredView(source, R.id.estacaoAlerta, "field 'estacaoAlerta'");
    target.estacaoAlerta = finder.castView(view, R.id.estacaoAlerta, "field 'estacaoAlerta'");
    view = finder.findRequiredView(source, R.id.dataAlerta, "field 'dataAlerta'");
    target.dataAlerta = finder.castView(view, R.id.dataAlerta, "field 'dataAlerta'");
    view = finder.findRequiredView(source, R.id.horaAlerta, "field 'horaAlerta'");
    target.horaAlerta = finder.castView(view, R.id.horaAlerta, "field 'horaAlerta'");
    // This view is used twice: once as the btnConfirm field and once as the target of the listener
    // below.
    view = finder.findRequiredView(source, R.id.buttonConfirm, "field 'btnConfirm' and method 'onConfirmClicked'");
    target.btnConfirm = finder.castView(view, R.id.buttonConfirm, "field 'btnConfirm'");
    // The debouncing listener ignores repeated taps that arrive before the first one has been
    // handled, so a quick double tap sends one answer, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onConfirmClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonReject, "field 'btnReject' and method 'onRejectClicked'");
    target.btnReject = finder.castView(view, R.id.buttonReject, "field 'btnReject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRejectClicked();
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.titulo1 = null;
    target.titulo2 = null;
    target.msgAlerta = null;
    target.estacaoAlerta = null;
    target.dataAlerta = null;
    target.horaAlerta = null;
    target.btnConfirm = null;
    target.btnReject = null;
  }
}
