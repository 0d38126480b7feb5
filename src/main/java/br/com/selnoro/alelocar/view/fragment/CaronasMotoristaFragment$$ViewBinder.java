/*
 * Connects the views of the CaronasMotoristaFragment layout to the fragment's fields and releases
 * them again. bind looks up four required views by resource id in the source, casts each one and
 * stores it in the matching field of the target. unbind sets the same four fields back to null so
 * the fragment no longer holds the views.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;

public class CaronasMotoristaFragment$$ViewBinder<T extends CaronasMotoristaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string names the field in the error the finder reports when this id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.lv_motorista, "field 'lvMotorista'");
    target.lvMotorista = finder.castView(view, R.id.lv_motorista, "field 'lvMotorista'");
    view = finder.findRequiredView(source, R.id.progressBar2, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar2, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.emptyMsg, "field 'emptyMsg'");
    target.emptyMsg = finder.castView(view, R.id.emptyMsg, "field 'emptyMsg'");
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.swiperefresh, "field 'swipeRefresh'");
  }

  @Override public void unbind(T target) {
    target.lvMotorista = null;
    target.progressBar = null;
    target.emptyMsg = null;
    target.swipeRefresh = null;
  }
}
