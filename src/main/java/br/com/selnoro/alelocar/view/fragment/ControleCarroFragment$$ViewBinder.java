/*
 * Copies views from an inflated layout into the ControleCarroFragment fields marked with Bind, and
 * clears them again. bind looks up each of the thirteen ids in the source through the ButterKnife
 * Finder, casts the result to the field's type and stores it on the target. unbind sets the same
 * thirteen fields back to null. bind must run before the fragment touches any of these fields, and
 * every id must exist in the layout.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

import butterknife.ButterKnife;

public class ControleCarroFragment$$ViewBinder<T extends br.com.selnoro.alelocar.view.fragment.ControleCarroFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls does two things. It first requires the view to exist, failing with a
   * message that names the field when the id is absent from source. It then casts the view to the
   * declared field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pb_controle, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pb_controle, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btn_open_car, "field 'btnOpenCar'");
    target.btnOpenCar = finder.castView(view, R.id.btn_open_car, "field 'btnOpenCar'");
    view = finder.findRequiredView(source, R.id.btn_close_car, "field 'btnCloseCar'");
    target.btnCloseCar = finder.castView(view, R.id.btn_close_car, "field 'btnCloseCar'");
    view = finder.findRequiredView(source, R.id.bt_dialog_devolucao, "field 'btDialogDevolucao'");
    target.btDialogDevolucao = finder.castView(view, R.id.bt_dialog_devolucao, "field 'btDialogDevolucao'");
    view = finder.findRequiredView(source, R.id.btn_show_stations, "field 'btnShowStations'");
    target.btnShowStations = finder.castView(view, R.id.btn_show_stations, "field 'btnShowStations'");
    view = finder.findRequiredView(source, R.id.chronometer, "field 'cronometerRegressivo'");
    target.cronometerRegressivo = finder.castView(view, R.id.chronometer, "field 'cronometerRegressivo'");
    view = finder.findRequiredView(source, R.id.label_cronometro, "field 'chronometerTitle'");
    target.chronometerTitle = finder.castView(view, R.id.label_cronometro, "field 'chronometerTitle'");
    view = finder.findRequiredView(source, R.id.chronometerProgressivo, "field 'chronometerProgressivo'");
    target.chronometerProgressivo = finder.castView(view, R.id.chronometerProgressivo, "field 'chronometerProgressivo'");
    view = finder.findRequiredView(source, R.id.btn_emergency, "field 'btnEmergency'");
    target.btnEmergency = finder.castView(view, R.id.btn_emergency, "field 'btnEmergency'");
    view = finder.findRequiredView(source, R.id.car_image, "field 'mCarImage'");
    target.mCarImage = finder.castView(view, R.id.car_image, "field 'mCarImage'");
    view = finder.findRequiredView(source, R.id.btn_return_vehicle, "field 'btnReturnVehicle'");
    target.btnReturnVehicle = finder.castView(view, R.id.btn_return_vehicle, "field 'btnReturnVehicle'");
    view = finder.findRequiredView(source, R.id.txt_placa, "field 'txt_placa'");
    target.txt_placa = finder.castView(view, R.id.txt_placa, "field 'txt_placa'");
    // batteryInfoArea is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.battery_info_area, "field 'batteryInfoArea'");
    target.batteryInfoArea = view;
  }

  /**
   * Nulls every field that bind filled, so the target holds no reference to those views
   * afterwards; the fields must be bound again before they are used.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.btnOpenCar = null;
    target.btnCloseCar = null;
    target.btDialogDevolucao = null;
    target.btnShowStations = null;
    target.cronometerRegressivo = null;
    target.chronometerTitle = null;
    target.chronometerProgressivo = null;
    target.btnEmergency = null;
    target.mCarImage = null;
    target.btnReturnVehicle = null;
    target.txt_placa = null;
    target.batteryInfoArea = null;
  }
}
