/*
 * Finds the title text, the description field and the image button of the issue-image screen by
 * id, casts each to its field's type and assigns it on the activity. A tap on the button calls
 * onBtImageClicked. unbind clears all three fields.
 */
package br.com.selnoro.alelocar.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ReportIssueImageActivity$$ViewBinder<T extends ReportIssueImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titulo_problema, "field 'tvTituloProblema'");
    target.tvTituloProblema = finder.castView(view, R.id.tv_titulo_problema, "field 'tvTituloProblema'");
    view = finder.findRequiredView(source, R.id.edt_descrever_problema, "field 'edtDscreverProblema'");
    target.edtDscreverProblema = finder.castView(view, R.id.edt_descrever_problema, "field 'edtDscreverProblema'");
    view = finder.findRequiredView(source, R.id.bt_image, "field 'btImagem' and method 'onBtImageClicked'");
    target.btImagem = finder.castView(view, R.id.bt_image, "field 'btImagem'");
    // DebouncingOnClickListener drops a click that comes right after one it has just handled, so a
    // double tap runs onBtImageClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBtImageClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvTituloProblema = null;
    target.edtDscreverProblema = null;
    target.btImagem = null;
  }
}
