/*
 * Copies the confirmation screen's round image view and description field from the layout into the
 * activity, and routes taps on the image to onImageClick through a debouncing listener; unbind
 * sets both fields back to null. Each quoted string names the field or method that ButterKnife
 * reports when a required view is missing.
 */
package br.com.selnoro.alelocar.view;

import android.view.View;
import android.widget.EditText;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReportIssueConfirmationActivity$$ViewBinder<T extends ReportIssueConfirmationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circleImageView, "field 'mCircleImageView' and method 'onImageClick'");
    target.mCircleImageView = finder.castView(view, R.id.circleImageView, "field 'mCircleImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onImageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_text_description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.edit_text_description, "field 'mDescription'");
  }

  @Override
  public void unbind(T target) {
    target.mCircleImageView = null;
    target.mDescription = null;
  }
}
