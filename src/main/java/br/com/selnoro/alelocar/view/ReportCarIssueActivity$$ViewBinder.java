/*
 * Connects the problem-report screen's views to the fields of a ReportCarIssueActivity and links
 * two views to its click handlers. bind finds each view by id in the source, casts it and stores
 * it: the grid, ten checkboxes, the position layout, the journey text and the continue button. The
 * continue button calls onClickContinuar. The bike-number image button has no field, and its one
 * listener calls two handlers. unbind clears the fourteen stored fields.
 */
package br.com.selnoro.alelocar.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ReportCarIssueActivity$$ViewBinder<T extends ReportCarIssueActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail when bind runs, and the quoted text names the
    // field, so the layout must contain every id looked up here.
    view = finder.findRequiredView(source, R.id.grid_issues, "field 'gridViewIssues'");
    target.gridViewIssues = finder.castView(view, R.id.grid_issues, "field 'gridViewIssues'");
    // No listeners are set on the checkboxes here; the activity registers itself for their clicks
    // in setCheckBoxListeners.
    view = finder.findRequiredView(source, R.id.checkBox_eletrico, "field 'checkBoxEletrico'");
    target.checkBoxEletrico = finder.castView(view, R.id.checkBox_eletrico, "field 'checkBoxEletrico'");
    view = finder.findRequiredView(source, R.id.checkBox_mecanica, "field 'checkBoxMecanica'");
    target.checkBoxMecanica = finder.castView(view, R.id.checkBox_mecanica, "field 'checkBoxMecanica'");
    view = finder.findRequiredView(source, R.id.checkBox_farois, "field 'checkBoxFarois'");
    target.checkBoxFarois = finder.castView(view, R.id.checkBox_farois, "field 'checkBoxFarois'");
    view = finder.findRequiredView(source, R.id.checkBox_seguranca, "field 'checkBoxSeguranca'");
    target.checkBoxSeguranca = finder.castView(view, R.id.checkBox_seguranca, "field 'checkBoxSeguranca'");
    view = finder.findRequiredView(source, R.id.checkBox_pneus, "field 'checkBoxPneus'");
    target.checkBoxPneus = finder.castView(view, R.id.checkBox_pneus, "field 'checkBoxPneus'");
    view = finder.findRequiredView(source, R.id.checkBox_lataria, "field 'checkBoxLataria'");
    target.checkBoxLataria = finder.castView(view, R.id.checkBox_lataria, "field 'checkBoxLataria'");
    view = finder.findRequiredView(source, R.id.checkBox_estofado, "field 'checkBoxEstofado'");
    target.checkBoxEstofado = finder.castView(view, R.id.checkBox_estofado, "field 'checkBoxEstofado'");
    view = finder.findRequiredView(source, R.id.checkBox_vidros, "field 'checkBoxvidros'");
    target.checkBoxvidros = finder.castView(view, R.id.checkBox_vidros, "field 'checkBoxvidros'");
    view = finder.findRequiredView(source, R.id.checkBox_portas, "field 'checkBoxPortas'");
    target.checkBoxPortas = finder.castView(view, R.id.checkBox_portas, "field 'checkBoxPortas'");
    view = finder.findRequiredView(source, R.id.checkBox_combustivel, "field 'checkBoxCombustivel'");
    target.checkBoxCombustivel = finder.castView(view, R.id.checkBox_combustivel, "field 'checkBoxCombustivel'");
    view = finder.findRequiredView(source, R.id.relative_layout_position_bike, "field 'relativeLayoutPositionBike'");
    target.relativeLayoutPositionBike = finder.castView(view, R.id.relative_layout_position_bike, "field 'relativeLayoutPositionBike'");
    view = finder.findRequiredView(source, R.id.textView_with_journey, "field 'textViewWithJourney'");
    target.textViewWithJourney = finder.castView(view, R.id.textView_with_journey, "field 'textViewWithJourney'");
    // The continue button is both stored as a field and given a listener in the same step.
    view = finder.findRequiredView(source, R.id.bt_continuar, "field 'btContinuar' and method 'onClickContinuar'");
    target.btContinuar = finder.castView(view, R.id.bt_continuar, "field 'btContinuar'");
    // Debouncing ignores repeated taps that arrive before the first one has been handled, so a
    // double tap opens the next screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickContinuar();
      }
    });
    // Two handlers share one id, so a single listener calls both, always in this order:
    // onButtonBikeNumberClicked first, then toShowPopupBikeNumber.
    view = finder.findRequiredView(source, R.id.imageButtonBikeNumber, "method 'onButtonBikeNumberClicked' and method 'toShowPopupBikeNumber'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onButtonBikeNumberClicked();
        target.toShowPopupBikeNumber();
      }
    });
  }

  /**
   * The image button is not cleared because bind never stored it in a field.
   */
  @Override public void unbind(T target) {
    target.gridViewIssues = null;
    target.checkBoxEletrico = null;
    target.checkBoxMecanica = null;
    target.checkBoxFarois = null;
    target.checkBoxSeguranca = null;
    target.checkBoxPneus = null;
    target.checkBoxLataria = null;
    target.checkBoxEstofado = null;
    target.checkBoxvidros = null;
    target.checkBoxPortas = null;
    target.checkBoxCombustivel = null;
    target.relativeLayoutPositionBike = null;
    target.textViewWithJourney = null;
    target.btContinuar = null;
  }
}
