/*
 * Screen where the user picks the return date, return time and return station, and types an
 * optional route text, before moving on to vehicle scheduling. onCreateView reads the "estacao"
 * and "retirarVeiculo" arguments. It refills the fields from AppSession.mapRetiradaDevolucao when
 * a destination is already cached, and it wires the date and time pickers. The station comes back
 * from SearchStationActivity as an index into AppSession.listaEstacoes. onClickProsseguir checks
 * the input with getValidar, writes the choices into the shared session map and opens
 * VeiculoAgendamentoFragment. onResume registers this fragment as HomeActivity's stations
 * listener, and the back and home paths unregister it before popping the back stack.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.HomeActivity;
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

/**
 * Fragment data e hora estação de entrega
 */
public class DevolucaoAgendamentoFragment extends BaseFragment implements VolleyCallback, HomeActivity.EstacoesActivityListener {

    /**
     * Request code used when starting the station search; onActivityResult does not read it.
     */
    private static final int TAG_RETURN = 4;
    @Bind(R.id.tv_data) public TextView dataEntrega;
    @Bind(R.id.tv_hora) public TextView horaEntrega;
    @Bind(R.id.tv_titulo) public TextView tvTitulo;
    @Bind(R.id.card_view_data) public CardView cardViewData;
    @Bind(R.id.card_view_hora) public CardView cardViewHora;
    @Bind(R.id.tv_devolucao) public TextView tvDevolucao;
    @Bind(R.id.et_percursoText) public EditText etPercursoText;

    /**
     * Return date as "dd/MM/yyyy" text; later joined with hora as "dd/MM/yyyy HH:mm".
     */
    public String data;
    /**
     * Return time as zero-padded "HH:mm" text.
     */
    public String hora;
    /**
     * Id of the chosen return station; while it is empty, getValidar refuses to proceed.
     */
    private String idValidacao;
    /**
     * Holds the picked date; the date dialog opens on it, so a reopened dialog shows the last
     * choice.
     */
    private Calendar myCalendar;
    private final String TAG = getClass().getSimpleName();
    private Estacao estacaoReturn;
    private String percursoText;
    /**
     * Stays false unless the argument is present; it picks the button label and is forwarded to
     * the next fragment.
     */
    private boolean isRetirarVeiculo;
    private Estacao estacao = null;
    @Bind(R.id.bt_confirmar) public Button prosseguir;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devolucao_agendamento, container, false);
        ButterKnife.bind(this, view);

        myCalendar = Calendar.getInstance();

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("estacao")) {
            estacao = bundle.getParcelable("estacao");
        }

        if (bundle != null && bundle.containsKey("retirarVeiculo")) {
            this.isRetirarVeiculo = bundle.getBoolean("retirarVeiculo", false);
        }

        if (isRetirarVeiculo) {
            prosseguir.setText(getString(R.string.prosseguir_com_retirada));
        } else {
            prosseguir.setText(getString(R.string.prosseguir_com_agendamento));
        }

        // Restores only when station, time and date were all cached, which happens once the user
        // has proceeded from here. percursoText may still be null, leaving the field empty.
        if(AppSession.mapRetiradaDevolucao.get("estacaoDestino") != null &&
                AppSession.mapRetiradaDevolucao.get("horaDestino") != null &&
                AppSession.mapRetiradaDevolucao.get("dataDestino") != null) {
            //valores que estão em cache
            percursoText = AppSession.mapRetiradaDevolucao.get("percursoText");
            etPercursoText.setText(percursoText);
            data = AppSession.mapRetiradaDevolucao.get("dataDestino");
            dataEntrega.setText(data);
            hora = AppSession.mapRetiradaDevolucao.get("horaDestino");
            horaEntrega.setText(hora);
            idValidacao = AppSession.mapRetiradaDevolucao.get("idEstacaoDestino");
            // Rebuilds the station object from the cached id, so proceeding without a new pick
            // forwards the same station.
            estacaoReturn = Util.getEstacaoById(idValidacao);
            tvDevolucao.setText(AppSession.mapRetiradaDevolucao.get("estacaoDestino"));
        }

        // Only year, month and day change, and the time fields of myCalendar are not used;
        // updateLabel turns the result into text.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        cardViewData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });

        cardViewHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The time dialog always starts at the current clock time, not at a previously
                // chosen hora.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        // Pads single digits so the text is always five characters: hour 9 and
                        // minute 5 give "09:05".
                        String hourBr = selectedHour + "";
                        String minuteBr = selectedMinute + "";

                        if(selectedHour < 10) {
                            hourBr = "0" + hourBr;
                        }

                        if(selectedMinute < 10) {
                            minuteBr = "0" + minuteBr;
                        }

                        hora = hourBr + ":" + minuteBr;
                        horaEntrega.setText(hora);
                        Util.changeTextView(getActivity(), horaEntrega);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Selecione a hora");
                mTimePicker.show();

            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The request action is consumed without doing anything.
            case R.id.action_solicitar:
                return true;
            // Unregisters the listener before popping, so HomeActivity stops calling into a
            // fragment that is leaving.
            case android.R.id.home:
                ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
                resetToolbar();
                getFragmentManager().popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.cv_devolucao)
    public void onClick(View view){
        Intent intent = new Intent(getActivity(), SearchStationActivity.class);
        intent.putExtra("hasFilter", true);
        startActivityForResult(intent, TAG_RETURN);
    }

    @OnClick(R.id.bt_confirmar)
    public void onClickProsseguir(View view){
        // Date, time and station are required; the route text may be empty.
        if(getValidar()) {

            // Writes all values under fixed keys that onCreateView reads back if the user returns
            // to this screen.
            AppSession.mapRetiradaDevolucao.put("horaMinutoDestino", data + " " + hora);
            AppSession.mapRetiradaDevolucao.put("dataDestino", data);
            AppSession.mapRetiradaDevolucao.put("horaDestino", hora);
            AppSession.mapRetiradaDevolucao.put("idEstacaoDestino", idValidacao);
            AppSession.mapRetiradaDevolucao.put("percursoText", etPercursoText.getText().toString());

            // Publishes the return station in the session for the screens that follow.
            AppSession.mSelectedDestinyStation = estacaoReturn;

            Bundle bundle = new Bundle();
            bundle.putParcelable("estacao", estacaoReturn);
            bundle.putBoolean("retirarVeiculo", isRetirarVeiculo);
            AppSession.mReturnDate = data + " " + hora;
            ControllerFragment.changeFragment((AppCompatActivity) getActivity(), R.id.container, VeiculoAgendamentoFragment.class, bundle, true);
        } else {
            Util.showDialogWithMessage(getString(R.string.preencha_campo), getFragmentManager());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is used as a position in AppSession.listaEstacoes, and the Intent is ignored.
        // With 5 stations, codes 0 to 4 select one; any other code leaves the current selection
        // unchanged.
        if(AppSession.listaEstacoes.size()>resultCode && resultCode >=0){
            if(AppSession.listaEstacoes.get(resultCode) != null){
                estacaoReturn = AppSession.listaEstacoes.get(resultCode);
                // Shown text is "id - address". Only this key is cached here, so the restore in
                // onCreateView still waits for date and time to be saved on proceed.
                String estacaoDestinoText = estacaoReturn.getIdEstacao() + " - " + estacaoReturn.getEndereco();
                tvDevolucao.setText(estacaoDestinoText);
                Util.changeTextView(getActivity(), tvDevolucao);
                idValidacao = estacaoReturn.getIdEstacao();
                AppSession.mapRetiradaDevolucao.put("estacaoDestino", estacaoDestinoText);
            }
        }
    }

    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        // Locale.US keeps the digits in ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        data = sdf.format(myCalendar.getTime());
        dataEntrega.setText(data);

        Util.changeTextView(getActivity(), dataEntrega);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(TAG, " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        // A stations reply is parsed into the session. The literal "ERRO_ESTACOES" sets activity
        // result code 1007, and any other reply is shown to the user as a message.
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

        // This error clears the stored preferences and opens a new gateway session. The reply is
        // parsed into the class of the current sessionGatewayMethods, so that field must be
        // non-null. Only a call tagged DETALHES_CARRO is retried, with the saved params; a
        // stations call or any other tag is not retried.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    if (!AppSession.tagBeforeSessionFail.equals(MethodTagEnum.ESTACOES.getDescription())) {
                        if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                            AppSession.controllerWebService.getDetalhesDoCarro(AppSession.controllerWebService.getParams(), DevolucaoAgendamentoFragment.this, getActivity());
                        }
                    }

                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    Util.showDialogWithMessage(erro, getFragmentManager());
                }
            }, getActivity());
        } else {
            // Dismisses and drops any shared dialog first, so only the error dialog remains on
            // screen.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }
            Util.showDialogWithMessage(erro, getFragmentManager());
        }

    }

    public boolean getValidar() {

        // Any one of the three being null or "" fails the check.
        if(TextUtils.isEmpty(idValidacao) || TextUtils.isEmpty(data) || TextUtils.isEmpty(hora)) {
            return false;
        }

        return true;
    }

    /**
     * Required by HomeActivity.EstacoesActivityListener; this screen does nothing on that event.
     */
    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    @Override
    public void onBackPressed() {
        // Same teardown as the toolbar home button: restore the menu icon, unregister, then pop.
        resetToolbar();
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume, matching the unregistering done on back and home.
        changeToolbar(getActivity());
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(this);
    }

    public void changeToolbar(Context activity) {
        // Swaps the toolbar's up icon for a back arrow and shows it while this screen is active.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void resetToolbar() {
        // Puts the menu icon back but leaves home-as-up enabled.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
    }

}
