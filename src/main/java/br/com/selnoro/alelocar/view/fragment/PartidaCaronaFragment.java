/*
 * Collects the departure date, time and station for a ride request and hands them on to
 * PedidoCaronaFragment. onCreateView pre-fills the fields from the AppSession request maps when an
 * earlier pass stored them, and wires a date picker and a time picker that write into the shared
 * calendar and the data and hora strings. A tap on the station card opens SearchStationActivity,
 * whose result code selects a station from AppSession.listaEstacoes. Proceeding validates the
 * station id and date, writes the values back into AppSession and swaps the fragment. The Volley
 * callbacks parse station lists and restart an expired gateway session.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.SearchStationActivity;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.fragment.base.BaseFragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PartidaCaronaFragment extends BaseFragment implements VolleyCallback {

    private final String TAG = this.getClass().getSimpleName();

    @Bind(R.id.tv_data)
    public TextView dataEntrega;
    @Bind(R.id.tv_hora)
    public TextView horaEntrega;
    @Bind(R.id.tv_titulo)
    public TextView tvTitulo;
    @Bind(R.id.card_view_data)
    public CardView cardViewData;
    @Bind(R.id.card_view_hora)
    public CardView cardViewHora;
    @Bind(R.id.tv_devolucao)
    public TextView tvDevolucao;

    /**
     * Date text in dd/MM/yyyy and time text in HH:mm. Both are empty until pre-filled or picked,
     * and on proceed they are joined with one space into horaMinutoOrigem.
     */
    public String data;
    public String hora;
    private Estacao estacaoOrigem;
    /**
     * Holds the chosen date and time; both pickers set it, and onClickProsseguir reads the hour
     * and minute back from it.
     */
    private Calendar myCalendar;


    Estacao estacao = null;
    /**
     * Request code passed to startActivityForResult for the station search.
     */
    private static final int TAG_RETURN = 4;
    /**
     * Id of the chosen departure station; getValidar treats an empty value as no station chosen.
     */
    String idValidacao;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_partida_carona, container, false);
        bind(view);
        myCalendar = Calendar.getInstance();

        Bundle bundle = getArguments();
        // The station argument is optional; without it estacao stays null.
        if ((bundle != null) && (bundle.containsKey("estacao"))) {
            estacao = bundle.getParcelable("estacao");
        }

        // Pre-fill only when all three session entries exist, so a partially stored request starts
        // with empty fields.
        if (AppSession.mapPedidoSolicitarCarona.get("horaMinutoOrigem") != null &&
                AppSession.mapPedidoSolicitarCarona.get("idEstacaoOrigem") != null &&
                AppSession.mapRetiradaDevolucao.get("estacaoOrigem") != null){

            //Data e Hora
            String[] dataHora = AppSession.mapPedidoSolicitarCarona.get("horaMinutoOrigem").split(" ");
            // The stored value is expected as date and time separated by one space; a time part of
            // 14:30 gives hora 14:30, hour 14 from the first two characters and minute 30 from the
            // characters after the colon.
            if (dataHora.length > 0){
                data = dataHora[0];
                dataEntrega.setText(data);

                hora = dataHora[1];
                horaEntrega.setText(hora);
                // onClickProsseguir reads the time back from the calendar, as the picker sets it.
                myCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora.substring(0, 2)));
                myCalendar.set(Calendar.MINUTE, Integer.parseInt(hora.substring(3)));
            }

            //Estacao
            idValidacao = AppSession.mapPedidoSolicitarCarona.get("idEstacaoOrigem");
            // Resolves the stored id to a station object, so proceeding without reopening the
            // search still passes a station on.
            estacaoOrigem = Util.getEstacaoById(idValidacao);
            tvDevolucao.setText(AppSession.mapRetiradaDevolucao.get("estacaoOrigem"));

        } else {
            // Empty strings make getValidar fail until the user picks both a date and a station.
            idValidacao = "";
            data = "";
            hora = "";
        }



        // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; the time of
        // day already in the calendar is kept.
        DatePickerDialog.OnDateSetListener date = (view1, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

        setFragmentTitle();
        // The date picker opens on the calendar's current date, which is today unless a date was
        // already chosen or pre-filled.
        cardViewData.setOnClickListener(v -> new DatePickerDialog(getActivity(), date, myCalendar
            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)).show());


        cardViewHora.setOnClickListener(v -> {
            Calendar mcurrentTime = Calendar.getInstance();
            // Calendar is lenient, so hour 24 rolls over to 00 of the next day; a tap at 14:37
            // therefore opens the picker at 00:37, not at the current or previously chosen time.
            mcurrentTime.set(Calendar.HOUR_OF_DAY, 24);
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(getActivity(), (timePicker, selectedHour, selectedMinute) -> {
                // hora is rebuilt in zero-padded form before it is shown, and the calendar is
                // updated as well so onClickProsseguir reads the same time.
                setHora(selectedHour,selectedMinute);
                myCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                myCalendar.set(Calendar.MINUTE, selectedMinute);
                horaEntrega.setText(hora);
                horaEntrega.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_dark));
                horaEntrega.setTypeface(null, Typeface.BOLD);
            }, hour, minute, true);
            mTimePicker.setTitle("Selecione a hora");
            mTimePicker.show();

        });

        return view;
    }

    private void setHora(int selectedHour, int selectedMinute){
        // Pads single digits with a leading zero, so hour 9 and minute 5 give 09:05 while hour 14
        // and minute 30 give 14:30.
        String hourString = (selectedHour < 10) ? "0" + selectedHour : "" + selectedHour;
        String minutoString = (selectedMinute < 10) ? "0" + selectedMinute : "" + selectedMinute;
        hora = hourString+":"+minutoString;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only when the view is created.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);

    }

    @SuppressWarnings("unused")
    @OnClick(R.id.cv_devolucao)
    public void onClick(View view){

        Class<SearchStationActivity> selectableView = SearchStationActivity.class;

        Intent i = new Intent(getActivity(), selectableView);
        i.putExtra("hasFilter", true);
        // The chosen station comes back in onActivityResult as the result code, not inside the
        // Intent.
        startActivityForResult(i, TAG_RETURN);

    }

    @SuppressWarnings("unused")
    @OnClick(R.id.bt_prosseguir_retirar)
    public void onClickProsseguir(View view){

        // Only station id and date are checked; the time always has a value because the calendar
        // starts at the current time.
        if (getValidar()){

            // hora is regenerated from the calendar, so the stored time is the last pick or the
            // pre-filled value, otherwise the current time.
            int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = myCalendar.get(Calendar.MINUTE);
            setHora(hour,minute);

            // onCreateView reads these entries on the next visit, so this date, space, time format
            // must stay in step with the split there.
            AppSession.mapPedidoSolicitarCarona.put("horaMinutoOrigem", data + " " + hora);
            AppSession.mapPedidoSolicitarCarona.put("idEstacaoOrigem", idValidacao);
            AppSession.mSelectedOriginStation = estacaoOrigem;

            Bundle bundle = new Bundle();
            bundle.putParcelable("estacao", estacaoOrigem);
            AppSession.mReturnDate = data + " " + hora;
            // The station travels both in AppSession.mSelectedOriginStation and in the bundle
            // under the key estacao.
            ControllerFragment.changeFragment((AppCompatActivity) getActivity(), R.id.container, PedidoCaronaFragment.class, bundle, true);

        } else {
            Util.showDialogWithMessage(getString(R.string.preencha_campo), getFragmentManager());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is used as an index into the session station list; only codes from zero
        // to size minus one select a station, and any other code leaves the current choice in
        // place.
        if (AppSession.listaEstacoes.size() > resultCode && resultCode >= 0) {
            if (AppSession.listaEstacoes.get(resultCode) != null) {
                estacaoOrigem = AppSession.listaEstacoes.get(resultCode);

                // The label is id, dash, address; it is also stored in the session so a later
                // onCreateView shows the same text.
                String estacaoOrigemText = estacaoOrigem.getIdEstacao() + " - " + estacaoOrigem.getEndereco();
                tvDevolucao.setText(estacaoOrigemText);
                tvDevolucao.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_dark));
                tvDevolucao.setTypeface(null, Typeface.BOLD);
                idValidacao = estacaoOrigem.getIdEstacao();

                AppSession.mapRetiradaDevolucao.put("estacaoOrigem", estacaoOrigemText);
            }
        }
    }


    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        // Locale.US keeps the formatted digits independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        data = sdf.format(myCalendar.getTime());
        dataEntrega.setText(data);
        dataEntrega.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_dark));
        dataEntrega.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view fields through the generated ViewBinder.unbind.
        ButterKnife.unbind(this);
    }

    // region Volley
    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(TAG, " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        // Station list responses are parsed into the session, an ERRO_ESTACOES body sets result
        // code 1007 on the hosting activity, and any other response is shown to the user as a
        // message.
        if (tag.equalsIgnoreCase(MethodTagEnum.ESTACOES.getDescription())) {
            AppSession.parserJsonWs.parseEstacoes(retorno);
        } else if (retorno.equalsIgnoreCase("ERRO_ESTACOES")) {
            getActivity().setResult(1007);
        } else {
            LogUtil.d(TAG, " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            Util.showDialogWithMessage(retorno, getFragmentManager());
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        LogUtil.d(TAG, " -> erroVolleyCallback() -> tag | erro = " + tag + " | " + erro);

        // This error marks an expired gateway session: stored preferences are cleared and a new
        // session is started before the failed call is repeated.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // The target type is taken from the current sessionGatewayMethods value, so
                    // that field must be non-null when the new session returns.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno,
                                    AppSession.sessionGatewayMethods.getClass());

                    // Only a failure during DETALHES_CARRO is retried, with this fragment as
                    // callback; ESTACOES and any other tag stop here.
                    if (!AppSession.tagBeforeSessionFail.equals(MethodTagEnum.ESTACOES.getDescription())) {

                        if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                            AppSession.controllerWebService.getDetalhesDoCarro(
                                    AppSession.controllerWebService.getParams(), PartidaCaronaFragment.this, getActivity());
                        }
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    Util.showDialogWithMessage(erro, getFragmentManager());
                }
            }, getActivity());

        } else {
            // Any shared dialog is dismissed and its reference cleared before the error message is
            // shown, so it does not stay open behind the message.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }
            Util.showDialogWithMessage(erro, getFragmentManager());
        }
    }
    //endregion

    //region Methods
    private void setFragmentTitle(){
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Shows the localized ride-request title in a fixed colour through an HTML font tag.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(Html.fromHtml("<font color=\"#2E8F7C\">"
                + getActivity().getResources().getString(R.string.title_fragment_solicitar_carona) + "</font>"));
    }

    public boolean getValidar(){
        // Both must be non-empty; TextUtils.isEmpty also treats null as empty.
        return !TextUtils.isEmpty(idValidacao) && !TextUtils.isEmpty(data);

    }
}
