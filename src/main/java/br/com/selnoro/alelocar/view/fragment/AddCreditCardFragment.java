/*
 * Screen that collects a new credit card's holder name, number, security code and expiry month and
 * year, detects the card brand while the number is typed, and sends the card to the web service.
 * onCreateView wires two text watchers. Through them notifyCardFlag records the brand's flag code
 * in mCreditCard. onItemSelected stores the chosen month and year. onClick checks the flag code,
 * fills mCreditCard, shows a loading indicator and calls saveCreditCard with this fragment as
 * callback. retornoVolleyCallback and erroVolleyCallback then handle the reply. State is shared
 * with other screens through AppSession's static fields and the static mCallbacks.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.BandeiraCartao;
import br.com.selnoro.alelocar.model.entity.CreditCard;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ControllerFragment;
import br.com.selnoro.alelocar.util.CreditCardMonthEnum;
import br.com.selnoro.alelocar.util.CreditCardValidation;
import br.com.selnoro.alelocar.util.ICardFlagObserver;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.util.Validacao;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen to add a new Credit Card
 *
 */
public class AddCreditCardFragment extends Fragment implements VolleyCallback,
                       CadastroCallback, View.OnClickListener, AdapterView.OnItemSelectedListener, ICardFlagObserver {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Groups the digits in four blocks of four separated by spaces. onClick strips the spaces
     * again before sending.
     */
    private final String CREDIT_CARD_NUMBER_MASK = "#### #### #### ####";
    public static final int YEAR_INTERVAL = 12;

    private View view;
    private ImageView mImageViewLoadPadrao, mImageViewCCFlag;
    private EditText  mEditTextUserName,
                      mEditTextCardNumber,
                      editTextNumeroCartao,
                      editTextVencimento,
                      mEditTextCVCCode;
    private Spinner
            mSpinnerExpiredMonth,
            mSpinnerExpiredYear,
            spinnerTipoAssinatura;
    private ArrayAdapter<CharSequence> adapter;
    private ArrayAdapter<CreditCardMonthEnum> mMonthExpirationAdapter;
    private ArrayAdapter<String> mYearExpirationAdapter;

    private Button mButtonAddCreditCard = null;

    private HorizontalScrollView horizontalScrollView;
    private LinearLayout linearLayoutBandeirasCartoes;
    private TextView textViewValorChave;
    /**
     * Brand matched by description in cadastroCallback. validarForm sends an empty brand code
     * while it is null.
     */
    private BandeiraCartao bandeiraCartaoSelecionado=null;

    /**
     * Static, so it is shared by every instance. The most recent newInstance call replaces it.
     */
    private static NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;

    /**
     * isLoad closes the loading dialog only once both isPlanos and isBandeira are true.
     */
    private boolean isPlanos, isEntra=false, isBandeira=false;

    /**
     * Created in onCreateView. notifyCardFlag ignores flag reports that arrive while it is still
     * null.
     */
    private CreditCard mCreditCard = null;

    private String mExpirationMonth;
    private String mExpirationYear;

    /**
     * Returns a new instance of this fragment for the given section number.
     * @param sectionNumber
     */
    public static AddCreditCardFragment newInstance(int sectionNumber, NavigationDrawerFragment.NavigationDrawerCallbacks callBack) {
        // Saved before the fragment exists, so the navigation callback outlives any single
        // instance.
        mCallbacks = callBack;
        AddCreditCardFragment fragment = new AddCreditCardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The fragment keeps its last view. That view is detached from its old parent before a new
        // one is inflated, so it does not stay attached to the previous container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        try {
            view = inflater.inflate(R.layout.fragment_compra, container, false);
            setFragmentTitle();

            mImageViewLoadPadrao    = (ImageView) view.findViewById(R.id.image_view_loading);
            mEditTextUserName       = (EditText) view.findViewById(R.id.user_name);
            mEditTextCardNumber     = (EditText) view.findViewById(R.id.card_number);
            mImageViewCCFlag        = (ImageView) view.findViewById(R.id.image_view_cc_flag);
            mEditTextCVCCode        = (EditText) view.findViewById(R.id.cvc_code);
            mSpinnerExpiredMonth    = (Spinner) view.findViewById(R.id.expiration_month);
            mSpinnerExpiredYear     = (Spinner) view.findViewById(R.id.expiration_year);
            mButtonAddCreditCard    = (Button) view.findViewById(R.id.button_add_cc);
            mButtonAddCreditCard.setOnClickListener(this);

            // Both watchers get this fragment, so formatting and brand detection on the card
            // number can call back into it.
            mEditTextCardNumber.addTextChangedListener(CreditCardValidation.insert(
                    CREDIT_CARD_NUMBER_MASK, mEditTextCardNumber, this));
            mEditTextCardNumber.addTextChangedListener(Util.wrapperEditText(0, this));

            setSpinnerExpiredDate();

            mCreditCard = new CreditCard();

        } catch (InflateException e) {
            // If inflation fails, the field keeps its previous view, possibly null, and that is
            // what gets returned.
            LogUtil.e(this.getClass().getSimpleName(), " -> onCreateView() -> InflateException: " + e.getStackTrace() + " " + e.getMessage());
        }

        return view;
    }

    /**
     * Sets the values of the spinners relative to Credit Card Expired Date.
     */
    private void setSpinnerExpiredDate() {
        // The spinner shows CreditCardMonthEnum values by their text. onItemSelected maps the
        // shown text back to a month number.
        mMonthExpirationAdapter = new ArrayAdapter<CreditCardMonthEnum>(getActivity().getBaseContext(),
                        android.R.layout.simple_spinner_item, CreditCardMonthEnum.values()) ;

        mMonthExpirationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerExpiredMonth.setAdapter(mMonthExpirationAdapter);
        mSpinnerExpiredMonth.setOnItemSelectedListener(this);

        setExpirationList();

        // Android reports the initial selection through onItemSelected once the spinners are laid
        // out, so mExpirationMonth and mExpirationYear get the first entries even if the user
        // never touches them.
        mYearExpirationAdapter = new ArrayAdapter<String>(getActivity().getBaseContext(),
                android.R.layout.simple_spinner_item, setExpirationList());

        mYearExpirationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerExpiredYear.setAdapter(mYearExpirationAdapter);
        mSpinnerExpiredYear.setOnItemSelectedListener(this);
    }

    /**
     * Sets the fragment title at ActionBar
     */
    private void setFragmentTitle() {
        // Requires an AppCompatActivity with a support action bar, otherwise the cast or
        // setDisplayShowTitleEnabled fails. It is called from onAttach, onCreate and onCreateView,
        // so the title is set again at each stage.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" +
                        getActivity().getResources().getString(R.string.add_creditcard_title_fragment) +
                        "</font>"));
    }

    /**
     * Create the credit card expiration date list
     * @return A year list
     */
    private ArrayList<String> setExpirationList() {
        ArrayList<String> years = new ArrayList<String>();
        // The bounds are inclusive. With a current year Y the list runs from Y to Y+12, which
        // gives 13 entries, and the current year comes first.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        for (int i=currentYear; i<=currentYear+12; i++) {
            years.add(Integer.toString(i));
        }

        return years;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentTitle();
    }

    /**
     * Configura a lista de planos contratados pelo usuario para exibir no fragment_main,
     * para que o mesmo possa adicionar creditos em um
     */
    private void setListaPlanos() {
        isPlanos = true;

        // Builds the spinner labels from AppSession.listaPlanos in list order, one description per
        // plan.
        List<CharSequence> lista = new ArrayList<CharSequence>();
        for (int i = 0; i < AppSession.listaPlanos.size(); i++) {
            lista.add(AppSession.listaPlanos.get(i).getDescTipo());
        }

        adapter = new ArrayAdapter<CharSequence>(getActivity().getBaseContext(),
                android.R.layout.simple_spinner_item, lista);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // This screen's layout has no plan spinner, so the field stays null.
        if (spinnerTipoAssinatura != null) spinnerTipoAssinatura.setAdapter(adapter);

        // Marks the plans as loaded. The loading dialog closes only if the brands are loaded too.
        isLoad();
    }

    /**
     * Valida se o formulario esta em condicoes de enviar os dados de pagamento
     * para o WS.
     * @return (int) Valor com o id de erro.
     */
    private int validarForm(){
        // Recupera os valores digitados.
        String numeroCartao = mEditTextCardNumber.getText().toString();
        // The year spinner's text is the only expiry value passed to Validacao.compra. The month
        // is not checked here.
        String vencimento = mSpinnerExpiredYear.getSelectedItem().toString();
        String codSeguranca = mEditTextCVCCode.getText().toString();
        String codBandeira = "";

        if(bandeiraCartaoSelecionado!=null)
            codBandeira = bandeiraCartaoSelecionado.getCodBandeira();

        // Valida a forma digitada e devolve um valor.
        int erro = Validacao.compra(numeroCartao, vencimento, codSeguranca, codBandeira);

        return erro;
    }


    /**
     * Caso sejam encontrados erros no formulario, uma mensagem e exibida
     * @param retorno (int) Valor com o id de erro.
     */
    private void msgErroFrom(int retorno) {
        int total = getResources().getStringArray(R.array.erro_compra).length;
        if(retorno!=-1 && retorno>total){
            String msg = getResources().getStringArray(R.array.erro_compra)[retorno];
            AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
            AppSession.dialogFragment.show(getFragmentManager(), "");
        }
    }

    @Override
    public void cadastroCallback(String retorno, int tipo) {
        // The result is a text code. DIALOG_OK moves the drawer to item 6. IMG is ignored. Any
        // other text is handled according to tipo.
        if(retorno.equalsIgnoreCase("DIALOG_OK")){
            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(6);
            }
        }else if(!retorno.equalsIgnoreCase("IMG")){
            if(tipo==1){
                // Descriptions are compared case-insensitively. The first matching brand wins, and
                // its bitmap replaces the flag image.
                for (int i = 0; i < AppSession.listaBandeiraCartaos.size(); i++) {
                    if(AppSession.listaBandeiraCartaos.get(i).getDescBandeira().equalsIgnoreCase(retorno)){
                        bandeiraCartaoSelecionado=AppSession.listaBandeiraCartaos.get(i);
                        Bitmap bp = bandeiraCartaoSelecionado.getImagem();
                        mImageViewCCFlag.setImageBitmap(bp);
                        break;
                    }
                }
            }else{
                // When tipo is -1 and no brand has been matched yet, the brand strip is shown and
                // the unknown-brand image is set. An already selected brand is left unchanged.
                if(tipo==-1){
                    if(bandeiraCartaoSelecionado==null){
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        mImageViewCCFlag.setImageResource(R.drawable.desconhecido_bandeira_cartao);
                    }
                }else
                    validarForm();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // If the button to add a new credit card was pressed
            case R.id.button_add_cc:
                if(mCreditCard != null){
                    // A flag code of 0 (nothing reported yet) or EMPTY_CARD's -1 means no brand was
                    // detected. Entry 5 of erro_compra is shown and nothing is sent.
                    if (mCreditCard.getFlagCode() <= 0) {
                        showErrorMessage(getResources().getStringArray(R.array.erro_compra)[5]);
                        return;
                    }

                    // Removes dots, dashes, slashes, parentheses and spaces. For example, "1234
                    // 5678 9012 3456" becomes "1234567890123456".
                    String cardNumber = mEditTextCardNumber.getText().toString().
                            replaceAll("[.]", "").
                            replaceAll("[-]", "").
                            replaceAll("[/]", "").
                            replaceAll("[(]", "").
                            replaceAll(" ", "").
                            replaceAll("[)]", "");

                    mCreditCard.setNumber(cardNumber);

                    // The separate month and year fields are set only when both spinners have
                    // reported a value.
                    if(mExpirationMonth != null && mExpirationYear != null) {
                        mCreditCard.setMonthExpiration(mExpirationMonth);
                        mCreditCard.setYearExpiration(mExpirationYear);
                    }
                    // The combined expiry date is month, a slash, then year, using the same two
                    // fields.
                    mCreditCard.setExpirationDate(mExpirationMonth +"/"+mExpirationYear);
                    mCreditCard.setSecurityCode(mEditTextCVCCode.getText().toString());
                    mCreditCard.setUserName(mEditTextUserName.getText().toString());

                    // Shows the loading indicator before the request. The reply arrives in
                    // retornoVolleyCallback under the SALVAR_CARTAO_CREDITO tag, or in
                    // erroVolleyCallback.
                    Util.startLoading(getFragmentManager());
                    AppSession.controllerWebService.saveCreditCard(mCreditCard, this, getActivity());
                }

                break;
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Tags are compared case-insensitively. An unknown tag is ignored.
        if (tag.equalsIgnoreCase("PLANOS")) {
            // setListaPlanos then reads AppSession.listaPlanos to fill the plan spinner.
            AppSession.parserJsonWs.planos(retorno);

            setListaPlanos();
        } else if (tag.equalsIgnoreCase(MethodTagEnum.SALVAR_CARTAO_CREDITO.getDescription())) {
            // On a successful save, the loading dialog is closed and the stored card info is
            // cleared before leaving for the card list.
            Util.closeDialog();

            AppSession.infoCartao.clear();
            goToMeusCreditosFragment();
        }
        else if (tag.equalsIgnoreCase("CPS")) {
            String texto = getString(R.string.dialog_texto_compra);
            String msgUsuario = "";

            try {
                // If the JSON cannot be parsed, or msgUsuario is empty, the generic
                // dialog_texto_compra text is shown instead.
                JSONObject json = new JSONObject(retorno);
                msgUsuario = json.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DialogOk dialogOk;

            if(msgUsuario.equals("")) {
                dialogOk = DialogOk.newInstance(R.drawable.icon_alert_dialog, texto);
            }
            else {
                dialogOk = DialogOk.newInstance(R.drawable.icon_alert_dialog, msgUsuario);
            }

            // Registers this fragment on the dialog, so the dialog can report back through
            // cadastroCallback.
            dialogOk.cadastroCallback = this;
            AppSession.dialogFragment = dialogOk;
            AppSession.dialogFragment.show(getFragmentManager(), "");

            Util.removerLoadBotao();
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        // Closes the loading dialog before any error handling, including the session-restart
        // branch.
        Util.closeDialog();

        // On a gateway session failure, stored preferences are cleared and a new session is
        // started. Only a BANDEIRA_CARTAOS or RECUPERAR_PLANOS call recorded in tagBeforeSessionFail
        // is repeated afterwards.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {

            AppSession.sharedPreferencesApp.clear();

            VolleyCallback callback = new VolleyCallback(){

                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // Parses the new session into the same class as the current
                    // AppSession.sessionGatewayMethods, so that field must not be null here.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    // A failed COMPRAR_CREDITO call is not repeated. Tags other than the two
                    // checked below are not repeated either.
                    if (!AppSession.tagBeforeSessionFail.equals(MethodTagEnum.COMPRAR_CREDITO.getDescription())){
                        if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.BANDEIRA_CARTAOS.getDescription())){
                            AppSession.controllerWebService.getBandeiraCartaos(AddCreditCardFragment.this, getActivity());
                        }else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.RECUPERAR_PLANOS.getDescription())) {
                            AppSession.controllerWebService.getPlanos(AppSession.controllerWebService.getParams(),
                                    AddCreditCardFragment.this, getActivity());
                        }
                    }

                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    // A failure to start the new session is shown to the user as is.
                    showErrorMessage(erro);
                }
            };

            AppSession.controllerWebService.startSession(callback, getActivity());
        }
        else{
            // NAO_APROVADO is replaced by the localized refusal text. Any other error text is
            // shown unchanged.
            if(erro.equalsIgnoreCase("NAO_APROVADO"))
                erro = getString(R.string.msg_compra_nao_aprovada);

            showErrorMessage(erro);
        }
    }

    /**
     * Stores the dialog in AppSession.dialogFragment and removes the button's loading state, so
     * the user can press the button again.
     */
    private void showErrorMessage(String erro) {
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getFragmentManager(), "");
        Util.removerLoadBotao();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        setFragmentTitle();
    }

    private void isLoad() {
        if(isPlanos && isBandeira)
            Util.closeDialog();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        // Dispatches on the spinner's id, because the same listener serves both spinners.
        switch (parent.getId()) {
            case R.id.expiration_month:
                String month = mSpinnerExpiredMonth.getSelectedItem().toString();
                // The shown month text is looked up in CreditCardMonthEnum, and the enum's month
                // number is stored rather than the label.
                mExpirationMonth = CreditCardMonthEnum.getMonthNumber(month).getCreditCardMonthNumber();

                break;
            case R.id.expiration_year:
                // The year is kept as the shown text, one of the entries from setExpirationList.
                mExpirationYear = mSpinnerExpiredYear.getSelectedItem().toString();

                break;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void notifyCardFlag(int flagDrawable, int flagCode) {
        Drawable img = getResources().getDrawable(flagDrawable);
        mImageViewCCFlag.setImageDrawable(img);

        if(mCreditCard != null) {
            mCreditCard.setFlagCode(flagCode);
        }
    }

    /**
     * Call the Credit Card List screen
     */
    private void goToMeusCreditosFragment() {
        // Replaces the content of R.id.container with MeusCreditosFragment and passes no
        // arguments.
        ControllerFragment.changeFragment((AppCompatActivity) getActivity(), R.id.container,
                MeusCreditosFragment.class, null);
    }
}
