/*
 * Runs the return step of a rental request: the user picks a return station, date and time, which
 * are kept in the shared AppSession.mapRetiradaDevolucao map. onCreateView records the origin
 * station from the arguments, restores earlier destination choices from the map and wires the date
 * and time pickers. The station picked in SearchStationActivity comes back as an index into
 * AppSession.listaEstacoes. Confirming checks the three values, writes them to the session and
 * moves to RequestVehicleFooterFragment. The Volley callbacks handle car-detail and vehicle-list
 * replies, and after a gateway session failure they restart the session and resend the last
 * request.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.ItemSolicitation;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.SearchStationActivity;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;
import br.com.selnoro.alelocar.view.fragment.base.BaseFragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DevolucaoFragment extends BaseFragment implements VolleyCallback, HomeActivity.EstacoesActivityListener {


    /**
     * Request code for SearchStationActivity, but onActivityResult reads only resultCode.
     */
    private static final int TAG_RETURN = 4;
    private final String TAG = getClass().getSimpleName();
    @Bind(R.id.tv_devolucao)
    public TextView tvDevolucao;
    /**
     * Id of the chosen return station, set from onActivityResult or restored from the map;
     * getValidar treats null or empty as no choice.
     */
    String idValidacao;
    /**
     * Holds the picked date; the date picker opens on it, so it shows today first and the last
     * picked date afterwards.
     */
    private Calendar myCalendar;
    private ItemSolicitation itemSolicitation;
    /**
     * Date text in dd/MM/yyyy, null until picked or restored.
     */
    public String data;
    /**
     * Time text in zero-padded HH:mm, null until picked or restored.
     */
    public String hora;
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
    /**
     * Station object for the return, copied to AppSession.mSelectedDestinyStation on confirm.
     */
    private Estacao estacaoReturn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devolucao, container, false);
        // Must come before any use of the bound fields below, which are null until bind runs.
        ButterKnife.bind(this, view);
        tvTitulo.setText(Html.fromHtml(getString(R.string.escolha_estacao)));
        myCalendar = Calendar.getInstance();

        // Seta as informaçoes da estacao na origem
        final Bundle bundle = getArguments();
        // The origin is recorded only when the arguments carry a station, and its time is stamped
        // with the current clock.
        if (bundle.containsKey("estacao")) {

            Estacao estacao = bundle.getParcelable("estacao");
            AppSession.mapRetiradaDevolucao.put("estacaoOrigem", estacao.getIdEstacao() + " - " + estacao.getEndereco());
            AppSession.mapRetiradaDevolucao.put("horaMinutoOrigem", dataAtual());
            AppSession.mapRetiradaDevolucao.put("idEstacaoOrigem", estacao.getIdEstacao());
        }

        // Restores only when all four destination entries exist. estacaoDestino is written in
        // onActivityResult and the other three in onClickProsseguir, so in practice this fires
        // after a confirm followed by a return to this screen.
        if (AppSession.mapRetiradaDevolucao.get("dataDestino") != null &&
                AppSession.mapRetiradaDevolucao.get("horaDestino") != null &&
                AppSession.mapRetiradaDevolucao.get("estacaoDestino") != null &&
                AppSession.mapRetiradaDevolucao.get("idEstacaoDestino") != null) {
            data = AppSession.mapRetiradaDevolucao.get("dataDestino");
            dataEntrega.setText(data);

            hora = AppSession.mapRetiradaDevolucao.get("horaDestino");
            horaEntrega.setText(hora);

            idValidacao = AppSession.mapRetiradaDevolucao.get("idEstacaoDestino");
            // Looks the station object up again by id so that a confirm without a new search still
            // has one to store.
            estacaoReturn = Util.getEstacaoById(idValidacao);
            tvDevolucao.setText(AppSession.mapRetiradaDevolucao.get("estacaoDestino"));
        }


        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        cardViewData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        cardViewHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker always starts at the current clock time, not at the previously
                // chosen hora.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String h = selectedHour + "";
                        // Pads each part to two digits, e.g. hour 9 and minute 5 give "09:05".
                        h = ((selectedHour < 10) ? "0" + h : h);
                        String m = selectedMinute + "";
                        m = ((selectedMinute < 10) ? "0" + m : m);
                        hora = h + ":" + m;

                        horaEntrega.setText(hora);
                        Util.changeTextView(getActivity(), horaEntrega);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Selecione a hora");
                mTimePicker.show();
            }
        });
        // Recuperar a instancia Parent Screen
        HomeActivity parentScreen = ((HomeActivity) getActivity());
        // Setar a implementacao da interface que implementa o pop para o pera
        parentScreen.setmEstacoesActivityListener(this);

        Util.setTitle(getActivity(), getSupportActionBar(), R.string.devolucao);
        return view;
    }

    /**
     * Formats the current moment as dd/MM/yyyy HH:mm in the default locale; used as the origin
     * time.
     */
    public String dataAtual() {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return ft.format(dNow).toString();
    }


    @OnClick(R.id.cv_devolucao)
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), SearchStationActivity.class);
        // The result arrives in onActivityResult, which reads resultCode and does not check this
        // request code.
        startActivityForResult(intent, TAG_RETURN);
    }

    @OnClick(R.id.bt_confirmar)
    public void onClickProsseguir(View view) {
        // Requires the station id, date and time to be non-empty; the date and time are not
        // checked against each other or against the current moment.
        if (getValidar()) {
            AppSession.mSelectedDestinyStation = estacaoReturn;
            // Joins date and time with a space, giving the same dd/MM/yyyy HH:mm shape that
            // dataAtual produces.
            AppSession.mReturnDate = data + " " + hora;
            AppSession.mapRetiradaDevolucao.put("horaMinutoDestino", data + " " + hora);
            AppSession.mapRetiradaDevolucao.put("dataDestino", data);
            AppSession.mapRetiradaDevolucao.put("horaDestino", hora);
            AppSession.mapRetiradaDevolucao.put("idEstacaoDestino", idValidacao);

            // Passes this fragment's own arguments on, so the origin station bundle travels with
            // the request.
            ControllerFragment.changeFragment((AppCompatActivity) getActivity(),
                    R.id.container, RequestVehicleFooterFragment.class, getArguments(), true);
        } else {
            Util.showDialogWithMessage(getString(R.string.preencha_campo), getFragmentManager());
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is read as an index into the station list; negative values and values at or
        // above the size are ignored, e.g. with 5 stations only 0 to 4 select one.
        if (AppSession.listaEstacoes.size() > resultCode) {
            if (resultCode >= 0) {
                if (AppSession.listaEstacoes.get(resultCode) != null) {

                    estacaoReturn = AppSession.listaEstacoes.get(resultCode);
                    // The label is "id - name" and is also saved as estacaoDestino, which the
                    // restore in onCreateView reads back.
                    String estacaoDestinoText = estacaoReturn.getIdEstacao() + " - " + estacaoReturn.getNome();
                    tvDevolucao.setText(estacaoDestinoText);
                    Util.changeTextView(getActivity(), tvDevolucao);
                    idValidacao = estacaoReturn.getIdEstacao();

                    AppSession.mapRetiradaDevolucao.put("estacaoDestino", estacaoDestinoText);
                }
            }
        }

    }


    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        // Locale.US keeps the digits ASCII whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        data = sdf.format(myCalendar.getTime());
        dataEntrega.setText(data);
        Util.changeTextView(getActivity(), dataEntrega);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields once the fragment's view is gone.
        ButterKnife.unbind(this);
    }

    /**
     * Shows the loading dialog and asks the web service for the vehicles at a station, sending the
     * user's global id, the station, the current pass id and a fixed fourth value. The reply comes
     * back through retornoVolleyCallback under the RECUPERAR_VEICULOS_DISPONIVEIS tag.
     */
    public void recuperarVeiculosDisponiveis(String estacaoRetorno, Activity activity) {
        Util.startLoading(getActivity().getSupportFragmentManager());
        String[] parametros = new String[]{
                AppSession.usuarioLogado.getGlobalId(),
                estacaoRetorno,
                String.valueOf(AppSession.passeAtual.getIdPasse()),
                "00_00"};
        AppSession.controllerWebService.recuperarVeiculosDisponiveis(parametros, this, activity);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, bt_confirmar is consumed without action, and any other
        // item falls to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.bt_confirmar:
                break;
            default:
                //If we got here, the user's action was not recognized.
                //Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    @Override
    public void onBackPressed() {
        // Clears the whole map, dropping both the origin and the destination choices before the
        // fragment leaves.
        AppSession.mapRetiradaDevolucao.clear();

        // Recuperar a instancia Parent Screen
        HomeActivity parentScreen = ((HomeActivity) getActivity());
        // Setar a implementacao da interface que implementa o pop para o pera
        parentScreen.setmEstacoesActivityListener(this);
        // Puts back the logo and menu icon that changeToolbar replaced.
        resetToolbar();
        getFragmentManager().popBackStack();
    }

    private void resetToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.vamo_topbar);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the back arrow again and points the activity's listener back at this
        // fragment after it returns from the back stack.
        changeToolbar(getActivity());
        // Recuperar a instancia Parent Screen
        HomeActivity parentScreen = ((HomeActivity) getActivity());
        // Setar a implementacao da interface que implementa o pop para o pera
        parentScreen.setmEstacoesActivityListener(this);
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(getClass().getSimpleName(), " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        // Car details: the reply is parsed first, and preReservaCarro being non-null afterwards
        // decides between going on to VehicleDetailFragment and showing a generic error.
        if (tag.equalsIgnoreCase(MethodTagEnum.DETALHES_CARRO.getDescription())) {
            Util.closeDialog();
            AppSession.parserJsonWs.detalhesDoCarro(retorno);

            // Fecha o dialog de loading
            if (AppSession.dialogFragment != null) {
                // Dismisses the loading dialog only if it is still showing, then drops the
                // reference so later callbacks do not dismiss it again.
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }

            if (AppSession.preReservaCarro != null) {
                // The solicitation is this screen's choice, kept in the session map.
                itemSolicitation = new ItemSolicitation();
                itemSolicitation.setGlobalId(AppSession.usuarioLogado.getGlobalId());
                itemSolicitation.setOrigen(AppSession.mapRetiradaDevolucao.get("idEstacaoOrigem"));
                itemSolicitation.setOridenDescription(AppSession.mapRetiradaDevolucao.get("estacaoOrigem"));
                itemSolicitation.setDestination(AppSession.mapRetiradaDevolucao.get("idEstacaoDestino"));
                itemSolicitation.setDestinationDescription(AppSession.mapRetiradaDevolucao.get("estacaoDestino"));
                // The carona flag is always "N" here.
                itemSolicitation.setCarona("N");
                // Cria passa o bundle
                Bundle bundle = new Bundle();

                bundle.putParcelable("itemSolicitation", itemSolicitation);
                // The same object goes both into the bundle for the next fragment and into the
                // session.
                AppSession.itemSolicitation = itemSolicitation;

                ControllerFragment.changeFragment((AppCompatActivity) getActivity(),
                        R.id.container, VehicleDetailFragment.class, bundle, true);
            } else {
                Util.closeDialog();
                showErrorMessage(getString(R.string.erro_generico));
            }
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_VEICULOS_DISPONIVEIS.getDescription())) {
            Util.closeDialog();
            Log.d("Testeretorn", " retornoVolleyCallback retorno >>> " + retorno + tag);
            // The old list is cleared in place before it is replaced, so any other holder of that
            // list sees it empty.
            if (AppSession.mAvailableVehicleList != null) {
                AppSession.mAvailableVehicleList.clear();
            }

            // Parser do json
            AppSession.mAvailableVehicleList = AppSession.parserJsonWs.parseCarsFromStation(retorno);
        } else {
            // An unknown tag shows the raw reply text as an error message.
            Util.closeDialog();
            LogUtil.d(getClass().getSimpleName(), " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            showErrorMessage(retorno);
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        LogUtil.d(getClass().getSimpleName(), " -> erroVolleyCallback() -> tag | erro = " + tag + " | " + erro);
        Util.closeDialog();
        // Verifica como o erro tem os dois (WSG/MOBC) erros
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            // erroVolleyCallback WSG
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // Gson builds the new value with the runtime class of the current
                    // sessionGatewayMethods, so that field must already be non-null.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.ESTACOES.getDescription())) {
                        String[] parametros = new String[]{
                                AppSession.usuarioLogado.getGlobalId()
                        };
                        AppSession.controllerWebService.getEstacoes(parametros, DevolucaoFragment.this, getActivity());
                    } else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                        // Reuses the parameters the web service controller kept from the failed
                        // call.
                        AppSession.controllerWebService.getDetalhesDoCarro(AppSession.controllerWebService.getParams(), DevolucaoFragment.this, getActivity());
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    showErrorMessage(erro);
                }
            }, getActivity());
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_VEICULOS_DISPONIVEIS.getDescription())) {
            Util.closeDialog();
            Log.d("Testeretorn", " retornoVolleyCallback erro >>> " + erro + tag);
        } else {
            Util.closeDialog();
            // Fecha o dialog de loading
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }
            showErrorMessage(erro);
        }

    }

    public void showErrorMessage(String erro) {
        LogUtil.d(getClass().getSimpleName(), " -> showErrorMessage()");
        // Keeping the dialog in AppSession.dialogFragment lets later callbacks find and dismiss
        // it.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    public boolean getValidar() {
        // TextUtils.isEmpty is true for both null and "", so a value never set counts as missing.
        return (!TextUtils.isEmpty(idValidacao) &&
                !TextUtils.isEmpty(data) &&
                !TextUtils.isEmpty(hora));

    }

    /**
     * Muda a toolbar para a do fragment.
     */
    public void changeToolbar(Context activity) {
        // The cast requires an AppCompatActivity; the up arrow it shows is handled as
        // android.R.id.home in onOptionsItemSelected.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
