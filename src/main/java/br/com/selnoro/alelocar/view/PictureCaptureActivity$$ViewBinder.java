/*
 * Binds the capture screen's nine views into the target activity's fields and wires the three
 * photo buttons and the continue button to its handler methods. bind looks up each view in the
 * source, casts it, and stores it in a field. unbind nulls those same nine fields so the target
 * stops holding views. bind must run before the activity reads any of these fields, since onCreate
 * uses btContinuar2 right after setting the layout.
 */
package br.com.selnoro.alelocar.view;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PictureCaptureActivity$$ViewBinder<T extends PictureCaptureActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming the quoted field or method when the id
   * is absent from the source. That makes a layout missing any of these nine ids fail here rather
   * than later. Clicks go through DebouncingOnClickListener, which drops rapid repeat taps so one
   * tap starts one dialog or one navigation.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_photo_3, "field 'btImagem3' and method 'onTakePhoto3'");
    target.btImagem3 = (ImageButton) finder.castView(view, R.id.iv_photo_3, "field 'btImagem3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTakePhoto3();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_2, "field 'btImagem2' and method 'onTakePhoto2'");
    target.btImagem2 = (ImageButton) finder.castView(view, R.id.iv_photo_2, "field 'btImagem2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTakePhoto2();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_1, "field 'btImagem1' and method 'onTakePhoto1'");
    target.btImagem1 = (ImageButton) finder.castView(view, R.id.iv_photo_1, "field 'btImagem1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTakePhoto1();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_message_image2, "field 'tvMessageImagem'");
    target.tvMessageImagem = (TextView) finder.castView(view, R.id.tv_message_image2, "field 'tvMessageImagem'");
    view = finder.findRequiredView(source, R.id.iv_issue, "field 'ivIssue'");
    target.ivIssue = (AppCompatImageView) finder.castView(view, R.id.iv_issue, "field 'ivIssue'");
    view = finder.findRequiredView(source, R.id.tv_titulo, "field 'tvTitulo'");
    target.tvTitulo = (TextView) finder.castView(view, R.id.tv_titulo, "field 'tvTitulo'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = (TextView) finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.edt_descrever_problema, "field 'edtDescreverProblema'");
    target.edtDescreverProblema = (EditText) finder.castView(view, R.id.edt_descrever_problema, "field 'edtDescreverProblema'");
    view = finder.findRequiredView(source, R.id.bt_continuar_2, "field 'btContinuar2' and method 'onClickContinuar'");
    target.btContinuar2 = (Button) finder.castView(view, R.id.bt_continuar_2, "field 'btContinuar2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickContinuar();
      }
    });
  }

  /**
   * Clears exactly the fields bind set, and no others. It leaves the listeners attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.btImagem3 = null;
    target.btImagem2 = null;
    target.btImagem1 = null;
    target.tvMessageImagem = null;
    target.ivIssue = null;
    target.tvTitulo = null;
    target.tvCount = null;
    target.edtDescreverProblema = null;
    target.btContinuar2 = null;
  }
}
