/*
 * Lets the user choose the pickup station, date and time of a trip, then passes them on to
 * DevolucaoAgendamentoFragment. onCreateView reads the arguments and restores earlier choices from
 * AppSession.mapRetiradaDevolucao. In immediate-pickup mode it fixes the date and time to now and
 * locks the station, date and time controls. The pickers, the station search result and setEstacao
 * fill data, hora and idValidacao, which getValidar checks before onClickProsseguir writes them
 * back to the shared map and AppSession. A Volley error reporting a failed gateway session starts
 * a new session and repeats the car details request when that was the tag recorded before the
 * failure.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

public class RetiradaAgendamentoFragment extends BaseFragment implements VolleyCallback, HomeActivity.EstacoesActivityListener{

    private final String                TAG = getClass().getSimpleName();
    /**
     * Request code for the station search screen; onActivityResult does not check it.
     */
    private static final int            TAG_RETURN = 4;
    /**
     * Holds the date chosen in the date picker; the time is kept apart in hora.
     */
    private Calendar                    myCalendar;
    private Estacao                     estacaoOrigem;
    private boolean                     isRetirarVeiculo;
    public static final String          EXTRA_RETIRAR_VEICULO = "retirarVeiculo";

    @Bind(R.id.tv_data)               public TextView           dataEntrega;
    @Bind(R.id.tv_hora)               public TextView           horaEntrega;
    @Bind(R.id.tv_titulo)             public TextView           tvTitulo;
    @Bind(R.id.card_view_data)        public CardView           cardViewData;
    @Bind(R.id.card_view_hora)        public CardView           cardViewHora;
    @Bind(R.id.card_view_devolucao)   public CardView           cardViewDevolucao;
    @Bind(R.id.tv_devolucao)          public TextView           tvDevolucao;
    @Bind(R.id.bt_prosseguir_retirar) public Button             prosseguir;
    @Bind(R.id.cl_devolucao)          public ConstraintLayout   clDevolucao;

    public String hora;
    public String data;
    /**
     * Station passed in the "estacao" argument; in immediate-pickup mode its id selects the
     * matching entry of AppSession.listaEstacoes.
     */
    Estacao estacao = null;
    /**
     * Id of the chosen station; getValidar treats an empty value as no station chosen.
     */
    String idValidacao;
    /**
     * True when the screen is opened from the menu: the toolbar then shows the menu icon and
     * onBackPressed does nothing.
     */
    private boolean isMenu = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retirada_agendamento, container, false);
        bind(view);
        myCalendar = Calendar.getInstance();

        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("estacao")) {
            estacao = bundle.getParcelable("estacao");
        }

        // Without this argument isRetirarVeiculo stays false and the screen works as a scheduling
        // flow.
        if (bundle != null && bundle.containsKey(EXTRA_RETIRAR_VEICULO)) {
            isRetirarVeiculo = bundle.getBoolean(EXTRA_RETIRAR_VEICULO, false);
        }
        if(isRetirarVeiculo) {
            prosseguir.setText(getString(R.string.prosseguir_com_retirada));
        } else {
            prosseguir.setText(getString(R.string.prosseguir_com_agendamento));
        }

        if (bundle != null && bundle.containsKey("isMenu")) {
            isMenu = bundle.getBoolean("isMenu");
        }

        // Earlier choices are restored only when station text, time and date are all present;
        // idValidacao may still come back null, and getValidar then rejects the form.
        if (AppSession.mapRetiradaDevolucao.get("estacaoOrigem") != null
                && AppSession.mapRetiradaDevolucao.get("horaOrigem") != null
                    && AppSession.mapRetiradaDevolucao.get("dataOrigem") != null){

            data = AppSession.mapRetiradaDevolucao.get("dataOrigem");
            dataEntrega.setText(data);
            Util.changeTextView(getActivity(), dataEntrega);

            hora = AppSession.mapRetiradaDevolucao.get("horaOrigem");
            horaEntrega.setText(hora);
            Util.changeTextView(getActivity(), horaEntrega);

            idValidacao = AppSession.mapRetiradaDevolucao.get("idEstacaoOrigem");
            tvDevolucao.setText(AppSession.mapRetiradaDevolucao.get("estacaoOrigem"));
            Util.changeTextView(getActivity(), tvDevolucao);
        }

        // Immediate pickup: the station comes from the arguments, date and time are set to now,
        // and their controls are disabled so they cannot be changed.
        if(isRetirarVeiculo){
            for(Estacao estacaoOrigem : AppSession.listaEstacoes) {
                if (estacaoOrigem.getIdEstacao().equals(estacao.getIdEstacao())) {
                    this.estacaoOrigem = estacaoOrigem;
                    setEstacao(estacaoOrigem);
                    clDevolucao.setEnabled(false);
                    break;
                }
            }

            myCalendar = Calendar.getInstance();
            updateLabel(myCalendar);
            cardViewData.setEnabled(false);

            int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = myCalendar.get(Calendar.MINUTE);

            setHora(hour, minute);

            cardViewHora.setEnabled(false);
        }

        // DatePickerDialog months are zero-based like Calendar.MONTH, so the values are copied
        // without adjustment.
        final DatePickerDialog.OnDateSetListener date = (picker, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(myCalendar);
        };

        setFragmentTitle();


        // The picker opens on the date held in myCalendar, so it shows the last chosen date.
        cardViewData.setOnClickListener(v -> new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show());

        cardViewHora.setOnClickListener(v -> {
            // Unlike the date picker, the time picker always opens on the current time rather than
            // the last chosen one; the true argument selects 24-hour display.
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), (picker, selectedHour, selectedMinute) -> setHora(selectedHour,selectedMinute), hour, minute, true);//Yes 24 hour time
            mTimePicker.setTitle("Selecione a hora");
            mTimePicker.show();
        });

        return view;
    }

    /**
     * Zero-pads both parts into "HH:mm"; for example 9 and 5 give "09:05", and 14 and 30 give
     * "14:30".
     */
    private void setHora(int selectedHour, int selectedMinute){
        String mHour = (selectedHour < 10 ? "0" : "") + selectedHour;
        String mMinute = (selectedMinute < 10 ? "0" : "") + selectedMinute;

        hora = mHour + ":" + mMinute;

        horaEntrega.setText(hora);
        Util.changeTextView(getActivity(), horaEntrega);
    }


    @OnClick(R.id.cl_devolucao)
    public void onClick(View view){
        // Opens the station search with a filter flag; the chosen station comes back through
        // onActivityResult under TAG_RETURN.
        Intent intent = new Intent(getActivity(), SearchStationActivity.class);
        intent.putExtra("hasFilter",true);
        startActivityForResult(intent, TAG_RETURN);
    }

    @OnClick(R.id.bt_prosseguir_retirar)
    public void onClickProsseguir(View view) {
        // On success the choices are saved under the same keys onCreateView reads, so coming back
        // to this screen restores them.
        if (getValidar()) {

            // Date and time joined by one space, such as a "dd/MM/yyyy" date followed by an
            // "HH:mm" time; the same string also goes to AppSession.mReturnDate.
            AppSession.mapRetiradaDevolucao.put("horaMinutoOrigem", data + " " + hora);
            AppSession.mapRetiradaDevolucao.put("dataOrigem", data);
            AppSession.mapRetiradaDevolucao.put("horaOrigem", hora);
            AppSession.mapRetiradaDevolucao.put("idEstacaoOrigem", idValidacao);

            // A station that came only from restored session values is found by its id.
            if (estacaoOrigem == null) estacaoOrigem = Util.getEstacaoById(idValidacao);
            AppSession.mSelectedOriginStation = estacaoOrigem;

            Bundle bundle = new Bundle();
            bundle.putParcelable("estacao", estacaoOrigem);
            bundle.putBoolean(EXTRA_RETIRAR_VEICULO, isRetirarVeiculo);
            AppSession.mReturnDate = data + " " + hora;

            // Moves on to the return-scheduling step with the origin station and the mode flag in
            // the arguments.
            ControllerFragment.changeFragment((AppCompatActivity) getActivity(), R.id.container, DevolucaoAgendamentoFragment.class, bundle, true);
        } else {
            Util.showDialogWithMessage(getString(R.string.preencha_campo), getFragmentManager());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search screen returns the index of the chosen station as the result code
        if (resultCode < AppSession.listaEstacoes.size() && resultCode >= 0) {
            // The bounds check above also rejects negative codes, so a result code of -1 selects
            // no station.
            if (AppSession.listaEstacoes.get(resultCode) != null) {
                estacaoOrigem = AppSession.listaEstacoes.get(resultCode);
                setEstacao(estacaoOrigem);
            }
        }
    }

    /**
     * Shows the station as "id - address", stores that text in the shared map for a later restore
     * and records the id in idValidacao; callers assign estacaoOrigem themselves.
     */
    private void setEstacao(Estacao estacaoOrigem){
        String estacaoOrigemText = estacaoOrigem.getIdEstacao() + " - " + estacaoOrigem.getEndereco();
        tvDevolucao.setText(estacaoOrigemText);
        Util.changeTextView(getActivity(),tvDevolucao);

        idValidacao = estacaoOrigem.getIdEstacao();

        AppSession.mapRetiradaDevolucao.put("estacaoOrigem", estacaoOrigemText);
    }

    /**
     * Uses the fixed pattern "dd/MM/yyyy" with Locale.US, so the stored text does not follow the
     * device locale; the result is kept in data and shown.
     */
    private void updateLabel(Calendar myCalendar) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        data = sdf.format(myCalendar.getTime());
        dataEntrega.setText(data);
        Util.changeTextView(getActivity(),dataEntrega);
    }

   
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the binder's unbind so they are not used after the
        // view is destroyed.
        ButterKnife.unbind(this);
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(TAG, " -> retornoVolleyCallback() -> tag | retorno = "+tag+" | "+retorno);
        // A stations response is parsed into session data, an "ERRO_ESTACOES" body sets activity
        // result 1007, and any other response is shown to the user as a message.
        if (tag.equalsIgnoreCase(MethodTagEnum.ESTACOES.getDescription())){
            AppSession.parserJsonWs.parseEstacoes(retorno);
        } else if(retorno.equalsIgnoreCase("ERRO_ESTACOES")) {
            getActivity().setResult(1007);
        } else {
            LogUtil.d(TAG, " -> retornoVolleyCallback() -> ELSE -> tag | retorno = "+tag+" | "+retorno);
            Util.showDialogWithMessage(retorno, getFragmentManager());
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        LogUtil.d(TAG, " -> erroVolleyCallback() -> tag | erro = "+tag+" | "+erro);

        // A gateway request failure clears the stored preferences and opens a new session before
        // anything is retried.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")){
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // The target type is taken from the current value's class, so
                    // sessionGatewayMethods must already be non-null here.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    // Only the car details request is repeated, with this fragment as its
                    // callback; a failed stations request and any other tag are not retried.
                    if (!AppSession.tagBeforeSessionFail.equals(MethodTagEnum.ESTACOES.getDescription())){
                        if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                            AppSession.controllerWebService.getDetalhesDoCarro(AppSession.controllerWebService.getParams(), RetiradaAgendamentoFragment.this, RetiradaAgendamentoFragment.this.getActivity());
                        }
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    Util.showDialogWithMessage(erro, getFragmentManager());
                }
            }, getActivity());
        } else {
            // For other errors any shared dialog is dismissed and cleared before the error message
            // is shown.
            if (AppSession.dialogFragment != null){
                if (AppSession.dialogFragment.isVisible()) AppSession.dialogFragment.dismiss();
                AppSession.dialogFragment = null;
            }
            Util.showDialogWithMessage(erro, getFragmentManager());
        }
    }

    /**
     * Must run after isRetirarVeiculo is read from the arguments, because the title depends on it;
     * the text is wrapped in an HTML font tag to set its color.
     */
    private void setFragmentTitle() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        if(isRetirarVeiculo) {
            actionBar.setTitle(Html.fromHtml("<font color=\"#2E8F7C\">" + getActivity().getResources().getString(R.string.title_retirar_Veiculo) + "</font>"));
        } else {
            actionBar.setTitle(Html.fromHtml("<font color=\"#2E8F7C\">" + getActivity().getResources().getString(R.string.title_agendar_viagem) + "</font>"));
        }
    }

    /**
     * True only when station id, date and time are all non-empty; TextUtils.isEmpty also treats
     * null as empty.
     */
    public boolean getValidar(){
        return !TextUtils.isEmpty(idValidacao) && !TextUtils.isEmpty(data) && !TextUtils.isEmpty(hora);
    }

    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Outside menu mode the toolbar shows a back arrow and this fragment registers with
        // HomeActivity; onBackPressed undoes both.
        if (isMenu){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        } else {
            changeToolbar(getActivity());
           ((HomeActivity)getActivity()).setmEstacoesActivityListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // The item is reported as handled but triggers no action here.
            case R.id.action_solicitar:

                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    @Override
    public void onBackPressed() {
        // Leaving clears mapRetiradaDevolucao, so the next visit starts with no restored choices;
        // in menu mode back is ignored here.
        if (!isMenu){
            resetToolbar();
            ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
            getFragmentManager().popBackStack();
            AppSession.mapRetiradaDevolucao.clear();
        }
    }

    /**
     * Takes a Context but casts it to AppCompatActivity, so it must be given an activity of that
     * type.
     */
    public void changeToolbar(Context activity){
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Puts back the menu icon, the same one onResume shows in menu mode.
     */
    public void resetToolbar() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
    }
}
