/*
 * Lets the user return the vehicle of the current journey by choosing a destination station and a
 * parking spot. Touching the destination spinner opens SearchStationActivity for a result.
 * onActivityResult then selects that station, shows how many spots it has free and fills the spot
 * spinner from the cached AppSession.listaEstacoes. The confirm button checks both spinners and
 * sends the return request. A DEVOLVER response records the finish time, saves the journey and
 * opens VehicleDetailRunning in a fresh task; any other response shows the server's message in a
 * dialog whose OK ends this screen with result 2000.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.model.entity.ItemSearchStation;
import br.com.selnoro.alelocar.model.entity.Posicoes;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ConstantesApp;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseDestinationStationActivity extends AppCompatActivity implements VolleyCallback, CadastroCallback, View.OnClickListener {

    /**
     * Log tag used when the error message in retornoVolleyCallback cannot be parsed.
     */
    private final String TAG = getClass().getSimpleName();

    private TextView mTextDestination;
    private TextView mTextSpotsAvailable;
    private Spinner mSpinnerDestination;
    private Spinner mSpinnerSpotsAvailable;
    private TextView mTextVehiclePlate;
    private Button mConfirmButton;
    private ArrayAdapter mDestinationAdapter;
    private ArrayAdapter mSpotsAvailableAdapter;
    /**
     * Placeholder texts that sit at index 0 of each spinner list, so a selected position of 0
     * means nothing has been chosen yet.
     */
    private String FIRST_ELEMENT_DESTINATION_LIST;
    private String FIRST_ELEMENT_SPOTS_AVAILABLE_LIST;
    private ProgressBar progressBar;
    private ImageView mCarImage;
    /**
     * Kept when the return request is sent, so goToDetailRunningScreen and the session-retry path
     * in erroVolleyCallback can reuse the same station id and spot.
     */
    private String mEstacaoDestinoId;
    private String mNumVagaId;
    /**
     * Station handed back by the search screen; onClick sends its id, not a value read from the
     * destination spinner.
     */
    ItemSearchStation estacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_destination_station);

        mSpinnerDestination = ((Spinner) findViewById(R.id.spinner_destination));
        mSpinnerSpotsAvailable = ((Spinner) findViewById(R.id.spinner_spots_available));
        mTextDestination = ((TextView) findViewById(R.id.textView_destination_station));
        mTextSpotsAvailable = ((TextView) findViewById(R.id.textView_available_spots));
        mTextVehiclePlate = (TextView) findViewById(R.id.car_plate);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mCarImage = (ImageView) findViewById(R.id.ico_car_medium);

        // The car image is only set while a journey is in progress; otherwise the layout's own
        // image stays.
        if(AppSession.jornadaAtual != null) {
            mCarImage.setImageResource(Util.getImagemDoVeiculo(AppSession.jornadaAtual.getVeiculo().getMarca().trim()));
        }

        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);

        // Both placeholders must be loaded before initSpinnersAdaptersAndTextViews runs, because
        // it puts them at index 0 of the lists.
        FIRST_ELEMENT_DESTINATION_LIST = getString(R.string.textview_solicitar_carro_4);
        FIRST_ELEMENT_SPOTS_AVAILABLE_LIST = getString(R.string.select_spot_spinner_title);

        setActionBarProperties();
        initSpinnersAdaptersAndTextViews();

        // The destination spinner never opens its own dropdown; a touch launches the station
        // search screen instead.
        setTouchListener(mSpinnerDestination);

        // The spot spinner stays disabled until recuperarVagasDisponiveis has filled it for a
        // chosen station.
        mSpinnerSpotsAvailable.setEnabled(false);
        mSpinnerSpotsAvailable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. Picking a real spot enables confirm, but going
                // back to 0 does not disable it, so validaDevolucao checks the positions again.
                if (position != 0) {
                    mConfirmButton.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        initSpinnersAdaptersAndTextViews();
    }

    private void setActionBarProperties() {

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#2E8F7C\">" + getTitle() + "</font>"));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);

    }

    /**
     * Builds the spot list from the cached station list, without a network call. Each position of
     * the matching station becomes "Vaga N", and onClick strips that prefix off again. For
     * example, positions 3 and 7 give [placeholder, "Vaga 3", "Vaga 7"]. If no station matches,
     * only the placeholder is left, yet the spinner is still enabled.
     */
    private void recuperarVagasDisponiveis(String idEstacaoDestino) {

        try {

            List<CharSequence> listWaze = new ArrayList<>();

            // Adicionando elementos nula da lista (ITEM PLACE HOLDER)
            listWaze.add(FIRST_ELEMENT_SPOTS_AVAILABLE_LIST);

            for (Estacao estacao : AppSession.listaEstacoes) {

                if (estacao.getIdEstacao().equals(idEstacaoDestino)) {

                    for (Posicoes posicoes : estacao.getPosicoes())
                        listWaze.add("Vaga " + posicoes.getNumPosicao());

                }

            }

            mSpotsAvailableAdapter.clear();
            mSpotsAvailableAdapter.addAll(listWaze);
            mSpotsAvailableAdapter.notifyDataSetChanged();

            // Resets the selection to the placeholder, so a spot picked for a previously chosen
            // station is not carried over.
            mSpinnerSpotsAvailable.setSelection(0, true);
            mSpinnerSpotsAvailable.setEnabled(true);

        } catch (IndexOutOfBoundsException e) {
        } catch (Exception | Error e) {
        }
    }

    /**
     * The ids are stored before the request, so the response handlers can use them. This activity
     * is passed for both callback arguments, so the answer arrives in retornoVolleyCallback or
     * erroVolleyCallback below.
     */
    private void devolverCarroNaPosicaoIndicada(String idEstacao, String numPositon) {

        mEstacaoDestinoId = idEstacao;
        mNumVagaId = numPositon;

        String[] params = {idEstacao, numPositon};
        AppSession.controllerWebService.devolverVeiculo(params, this, this);

    }

    /**
     * Destination items read "id - nome" and follow the order of AppSession.listaEstacoes after
     * the placeholder. The station at list index i therefore sits at spinner position i + 1, which
     * is why onActivityResult adds 1 to the returned position.
     */
    private void initSpinnersAdaptersAndTextViews() {

        // PREECHENDO OS ELEMENTOS DOS SPINNERS
        List<CharSequence> listaDestino = new ArrayList<>();
        List<CharSequence> listaVagas = new ArrayList<>();

        // Adicionando elementos nula da lista (ITEM PLACE HOLDER)
        listaDestino.add(FIRST_ELEMENT_DESTINATION_LIST);
        listaVagas.add(FIRST_ELEMENT_SPOTS_AVAILABLE_LIST);

        for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {
            String item = AppSession.listaEstacoes.get(i).getIdEstacao() + " - " + AppSession.listaEstacoes.get(i).getNome();
            listaDestino.add(item);
        }

        // Criando o adapter da estacao destino
        mDestinationAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listaDestino);
        mDestinationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerDestination.setAdapter(mDestinationAdapter);
        // This tag lets the touch listener recognise the spinner, and it doubles as the request
        // code that onActivityResult matches.
        mSpinnerDestination.setTag(ConstantesApp.SPINNER_DESTINATION_TAG);

        // Criando o adapter das vagas
        mSpotsAvailableAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listaVagas);
        mSpotsAvailableAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSpotsAvailable.setAdapter(mSpotsAvailableAdapter);

        mTextDestination.setText(getString(R.string.select_station));
        mTextSpotsAvailable.setText(getString(R.string.dialog_select_wave_message));

        if (mTextVehiclePlate != null)
            setCarLicensePlate(mTextVehiclePlate);

    }

    /**
     * Requests the stations for the logged-in user's global id and passes the raw response to
     * parseEstacoes. Both parse failures and request errors are only logged.
     */
    private void updateStations() {

        String[] parametros = {AppSession.usuarioLogado.getGlobalId()};

        AppSession.controllerWebService.getEstacoes(parametros, new VolleyCallback() {
            @Override
            public void retornoVolleyCallback(String tag, String retorno) {

                try {
                    AppSession.parserJsonWs.parseEstacoes(retorno);
                } catch (Exception e) {
                    Log.e("updateStations", e.getMessage());
                }

            }

            @Override
            public void erroVolleyCallback(String erro, String tag) {
                Log.e("updtStat-errvlycallback", erro);
            }
        }, this);
    }

    private void setTouchListener(final Spinner spinner) {

        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts. Returning true consumes every touch event,
                // which is what keeps the dropdown from opening.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    int tag = -1;
                    Class selectableView = SearchStationActivity.class;

                    // For the destination spinner, this sets the AppSession flags marking
                    // destination as the spinner being chosen, and uses its tag as the request
                    // code. For any other tag the code stays at -1.
                    if (spinner.getTag().equals(ConstantesApp.SPINNER_DESTINATION_TAG)) {
                        AppSession.isSpinnerOrigin = false;
                        AppSession.isSpinnerDestionation = true;
                        tag = ConstantesApp.SPINNER_DESTINATION_TAG;
                    }

                    Intent intent = new Intent(ChooseDestinationStationActivity.this, selectableView);
                    ChooseDestinationStationActivity.this.startActivityForResult(intent, tag);
                }
                return true;
            }
        });
    }

    private void goToDetailRunningScreen() {

        // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
        // required. CLEAR_TASK empties the back stack, so back cannot return to this screen.
        Intent i = new Intent().setClass(getApplication(), VehicleDetailRunning.class);

        // The journey's destination and AppSession.numPosition are only updated when the stored id
        // matches a cached station; otherwise the journey keeps its earlier destination.
        Estacao estacaoDestino = Util.getEstacaoById(mEstacaoDestinoId);

        if(estacaoDestino != null) {
            AppSession.jornadaAtual.setEstacaoDestino(estacaoDestino);
            AppSession.numPosition = mNumVagaId;
        }

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplication().startActivity(i);

    }

    /**
     * Inserts " - " after the third character of the plate, so "ABC1234" is shown as "ABC - 1234".
     */
    private void setCarLicensePlate(TextView txt_placa) {

        String car_license_plate = AppSession.jornadaAtual.getVeiculo().getPlaca();
        StringBuilder sb = new StringBuilder(car_license_plate);
        sb.insert(3, " - ");
        String result = sb.toString();

        txt_placa.setText(result);

    }


    /***********************************************************
     * FIM DE FUNÇÕES ESPECÍFICAS
     ***********************************************************/


    /***********************************************************
     * FUNÇÕES OVERRIDE
     ***********************************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result code other than RESULT_NOT_OK is handled. The search screen's data arrives
        // in the "position" and "Estacao" extras.
        if (resultCode != ConstantesApp.RESULT_NOT_OK) {

            if (requestCode == ConstantesApp.SPINNER_DESTINATION_TAG) {

                try {

                    int position = data.getIntExtra("position", 0);
                    // Adding 1 skips the placeholder: a returned position of 2 selects spinner
                    // index 3.
                    mSpinnerDestination.setSelection(position + 1);

                    estacao = (ItemSearchStation) data.getSerializableExtra("Estacao");

                    if (estacao != null) {

                        // Picks the plural text only for more than one free spot; a count of 1 or
                        // 0 uses the singular string.
                        int parkingSpacesResId = estacao.getStationSpotsAvailable() > 1 ? R.string.available_parking_spaces : R.string.available_parking_space;
                        mTextDestination.setText(getString(parkingSpacesResId, estacao.getStationSpotsAvailable()));

                        recuperarVagasDisponiveis(estacao.getIdEstacao());

                    }


                } catch (IndexOutOfBoundsException e) {
                } catch (Exception | Error e) {
                }

            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back navigates up to the parent activity instead of simply popping this screen.
        NavUtils.navigateUpFromSameTask(this);
    }


    /***********************************************************
     * CALLBACKS
     ***********************************************************/

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {

        // The message stays empty if parsing fails below. The stopwatch flag is cleared for every
        // response, whether it succeeded or not.
        String msg = "";
        AppSession.sharedPreferencesApp.setIsTempoCronometroIniciado(false);

        // A DEVOLVER tag is the success path. Cost and finish time are parsed from the same
        // response, and the journey is saved before the screen changes.
        if (tag.equals(MethodTagEnum.DEVOLVER.getDescription())) {

            AppSession.parserJsonWs.custoViagem(retorno);
            AppSession.jornadaAtual.setDataHoraFinalizacao(AppSession.parserJsonWs.dataHoraFinalizacao(retorno));
            Util.gravarJornada(ChooseDestinationStationActivity.this, null);
            goToDetailRunningScreen();

        } else {

            try {

                // The user message is read from RespostaSolicitacao.msgUsuario. On a JSONException
                // the dialog opens with empty text.
                JSONObject jsonObject = new JSONObject(retorno).getJSONObject("RespostaSolicitacao");
                msg = jsonObject.getString("msgUsuario");

            } catch (JSONException e) {
                LogUtil.e(TAG, "login() -> JSONException: " + e.getMessage());
            }

            DialogOk dialogOk = DialogOk.newInstance(R.drawable.icon_alert_dialog,  msg);
            dialogOk.setCancelable(false);
            // Pressing OK in the dialog reaches cadastroCallback, which closes this screen.
            dialogOk.cadastroCallback = this;
            AppSession.dialogFragment = dialogOk;
            AppSession.dialogFragment.show(getSupportFragmentManager(), "");
        }

    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {

        // On a gateway failure the session is restarted. On success, the return is replayed with
        // the stored station and spot, but only if DEVOLVER was the call that failed. If the
        // restart fails, preferences are cleared and the error is shown.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {

            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {

                    // Gson deserializes into the class of the existing sessionGatewayMethods
                    // object, so that field must already be non-null here.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DEVOLVER.getDescription())) {

                        String[] params = {mEstacaoDestinoId, mNumVagaId};
                        AppSession.controllerWebService.devolverVeiculo(params, ChooseDestinationStationActivity.this, ChooseDestinationStationActivity.this);

                    }

                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {

                    AppSession.sharedPreferencesApp.clear();
                    Util.showDialogWithMessage(erro, getSupportFragmentManager(), false, true);
                    Util.removerLoadBotao();

                }
            }, ChooseDestinationStationActivity.this);

        } else {

            Util.showDialogWithMessage(erro, getSupportFragmentManager(), false, true);
            Util.removerLoadBotao();

        }

    }

    @Override
    public void cadastroCallback(String retorno, int tipo) {

        // Only "DIALOG_OK" is acted on (case-insensitive). The caller receives result code 2000 as
        // this screen finishes.
        if (retorno.equalsIgnoreCase("DIALOG_OK")) {

            if (AppSession.dialogFragment != null)
                AppSession.dialogFragment.dismiss();

            setResult(2000);
            finish();

        }

    }


    /***********************************************************
     * FLUXOS DE TELA
     ***********************************************************/

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.confirm_button:

                // Valida a escolha das vagas
                if (validaDevolucao()) {
                    // Strips the "Vaga " prefix that recuperarVagasDisponiveis added, so "Vaga 7"
                    // becomes "7".
                    String numPositon = mSpinnerSpotsAvailable.getSelectedItem().toString().replaceAll("Vaga ", "");
                    devolverCarroNaPosicaoIndicada(estacao.getIdEstacao(), numPositon);
                }
                break;
        }

    }

    private boolean validaDevolucao() {

        boolean flag = false;

        // Index 0 of either spinner is its placeholder. Each missing choice shows its own dialog,
        // and the destination is checked first.
        if (mSpinnerDestination.getSelectedItemPosition() == 0) {

            Util.showDialogWithMessage("Por favor, escolha uma estação de destino", getSupportFragmentManager());

        } else {
            if (mSpinnerSpotsAvailable.getSelectedItemPosition() == 0) {

                Util.showDialogWithMessage("Por favor, selecione uma vaga", getSupportFragmentManager());

            } else {

                flag = true;
                mConfirmButton.setEnabled(true);
            }
        }

        return flag;
    }

}
