/*
 * Runs the user's credits screen, which shows a spinner of plans, the saved card's brand and last
 * digits, the expiry of the current pass, and a button to buy a pass. Loading is a chain in which
 * each step starts the next: plans, then last cards, then pass. Each step reads AppSession first
 * or asks the web service, with this fragment as the VolleyCallback. retornoVolleyCallback routes
 * every reply by the method tag parsed from its body. The parsers store results in AppSession
 * before the matching set method reads them, and a purchase reloads the pass before the success
 * dialog is shown.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Passe;
import br.com.selnoro.alelocar.model.entity.Plano;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.CreditCardEnum;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.HomeActivity;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeusCreditosFragment extends Fragment implements
		VolleyCallback, View.OnClickListener {
	
	private CheckBox checkBoxRenovacaoAutomatica;
	private TextView textViewUltimosDigitosCartao;
	private TextView textViewExpirarPasse;
	private Button buttonComprarPasse;
	private Spinner spinnerTipoAssinatura;
	private ImageView imageViewBandeiraCartao;

	/**
	 * isCartao, isPlanos and isPasse are set as each loading step finishes, and isLoad closes the
	 * loading dialog only when all three are true.
	 */
	private boolean isCartao;
	private boolean isPlanos;
	private boolean isPasse = false;
	/**
	 * Set by a purchase reply so that the next pass reply shows the success dialog once, after
	 * which isComprouPasse clears it.
	 */
	private boolean comprouPasse = false;
	
	private ArrayAdapter<CharSequence> adapter;

	/**
	 * Kept across onCreateView calls, so a view from an earlier call is detached from its parent
	 * before a new one is inflated.
	 */
	View view;

	public static MeusCreditosFragment newInstance(int sectionNumber,
			NavigationDrawerFragment.NavigationDrawerCallbacks callBack) {

		MeusCreditosFragment fragment = new MeusCreditosFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			setFragmentTitle();
			view = inflater.inflate(R.layout.fragment_meus_creditos, container,
					false);
			
			spinnerTipoAssinatura = (Spinner) view.findViewById(R.id.planos_spinner);
			textViewUltimosDigitosCartao = (TextView) view.findViewById(R.id.ultimos_digitos_cartao_text);
			textViewExpirarPasse = (TextView) view.findViewById(R.id.expirar_passe_text);
			imageViewBandeiraCartao = (ImageView) view.findViewById(R.id.bandeira_cartao_image);
			checkBoxRenovacaoAutomatica = (CheckBox) view.findViewById(R.id.renovacao_automatica_checkbox);
			buttonComprarPasse = (Button) view.findViewById(R.id.comprar_passe_button);
			buttonComprarPasse.setOnClickListener(this);
			
			// The loading dialog opened here is closed by the pass reply, by a reply that throws,
			// or by any request error.
			Util.startLoading(getFragmentManager());
			loadListaPlanos();
		} catch (InflateException e) {
			LogUtil.e(this.getClass().getSimpleName(), " -> onCreateView() -> InflateException: " + e.getStackTrace() + " " + e.getMessage());
		}
		return view;
	}

	private void setFragmentTitle() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar()
				.setTitle(
						Html.fromHtml("<font color=\"#2E8F7C\">"
								+ getActivity().getResources().getString(
										R.string.meus_creditos_title_fragment)
								+ "</font>"));
	}
	
	private void loadPasse() {
		String[] parametros = {AppSession.usuarioLogado.getGlobalId()};
		AppSession.controllerWebService.getPasse(parametros, this, getActivity());
	}
	
	/**
	 * The cached card is used only when all three keys are present; if any one is missing, the
	 * last cards are requested again and the reply reaches setCartao through
	 * RECUPERAR_ULTIMOS_CARTOES.
	 */
	private void loadUltimosCartoes() {
		if( AppSession.infoCartao.containsKey("descBandeira") 
				&& AppSession.infoCartao.containsKey("codUltimoCC") 
				&& AppSession.infoCartao.containsKey("ultimosDigitosCartao") ){
			setCartao();
		}else {
			String[] parametros = {AppSession.usuarioLogado.getGlobalId()};
			AppSession.controllerWebService.getUltimosCartoes(parametros, this, getActivity());
		}
	}
	
	private void loadListaPlanos() {
		// An empty cached list triggers a request whose RECUPERAR_PLANOS reply fills
		// AppSession.listaPlanos and then calls setListaPlanos, so both paths end in the same
		// place.
		if( AppSession.listaPlanos.size() == 0 ) {
			String[] parametros = {AppSession.usuarioLogado.getGlobalId()};
			AppSession.controllerWebService.getPlanos(parametros, this, getActivity());
		}else {
			setListaPlanos();
		}
		
	}
	
	private void setListaPlanos() {
		isPlanos = true;
		// Descriptions are added in list order, so spinner position n always matches
		// AppSession.listaPlanos index n, which comprarPasse depends on.
		List<CharSequence> lista = new ArrayList<>();
		for(int i=0; i<AppSession.listaPlanos.size(); i++) {
			Plano plano = AppSession.listaPlanos.get(i);
			lista.add(plano.getDescTipo());
		}
		adapter = new ArrayAdapter<CharSequence>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, lista);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spinnerTipoAssinatura.setAdapter(adapter);
		
		// Continues the chain into the card step.
		loadUltimosCartoes();
	}
	
	private void setCartao() {
		isCartao = true;
		String descBandeira = AppSession.infoCartao.containsKey("descBandeira") ? AppSession.infoCartao.get("descBandeira") : CreditCardEnum.EMPTY_CARD.name();
		// With no saved card, or a brand that is not the exact name of a CreditCardEnum constant,
		// the empty card is shown.
		CreditCardEnum bandeira = CreditCardEnum.EMPTY_CARD;
		// The match is by exact, case-sensitive enum name: "VISA" selects VISA and the Visa flag,
		// while "visa" matches nothing and falls to the default empty-card icon.
		for (CreditCardEnum c : CreditCardEnum.values()) if (c.name().equals(descBandeira)) bandeira = c;
		switch (bandeira) {
			case VISA:
				setupCCFlag(R.drawable.flag_visa);
				break;
			case MASTERCARD:
				setupCCFlag(R.drawable.flag_master);
				break;
			case AMEX:
				setupCCFlag(R.drawable.icon_emptycard);
				break;
			case DINERS:
				setupCCFlag(R.drawable.flag_diners);
				break;
			case HIPERCARD:
				setupCCFlag(R.drawable.flag_hiper);
				break;
			case DISCOVER:
				setupCCFlag(R.drawable.flag_discover);
				break;
			case AURA:
				setupCCFlag(R.drawable.flag_aura);
				break;
			case ELO:
				setupCCFlag(R.drawable.flag_elo);
				break;
			case JCB:
				setupCCFlag(R.drawable.flag_jcb);
				break;
			default:
				setupCCFlag(R.drawable.icon_emptycard);
				break;
			}
		
		textViewUltimosDigitosCartao.setText(AppSession.infoCartao.get("ultimosDigitosCartao"));
		// Continues the chain into the pass step.
		loadPasse();
	}
	
	private void setupCCFlag(int drawable) {
		imageViewBandeiraCartao.setImageDrawable(getResources().getDrawable(drawable));
	}
	
	private void setPasse() {
		isPasse = true;
		List<Passe> passes = AppSession.listaPasse;
		// Only the first pass is shown. When a pass exists, the renewal checkbox is hidden and the
		// buy button turns grey and is disabled; a null or empty list hides the expiry text and
		// leaves the button blue and enabled.
		if(passes != null && passes.size() > 0) {
			Passe passe = passes.get(0);
			
			checkBoxRenovacaoAutomatica.setVisibility(View.INVISIBLE);
			
			String result = null;
	        try {
	            // Reformats the validity timestamp from the yyyy-MM-dd HH:mm:ss pattern into
	            // dd/MM/yyyy HH:mm:ss for display.
	            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            Date d = df.parse(passe.getDataHoraValidade());
	            SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	            result = newFormat.format(d);
	        } catch (Exception e) {
	            // an unparsable date leaves result as null
	        }
	        // result is inserted into the text_expire_ticket string resource.
	        String expirarPasse = getString(R.string.text_expire_ticket,result);
	
			textViewExpirarPasse.setText(expirarPasse);

			textViewExpirarPasse.setVisibility(View.VISIBLE);
			
			buttonComprarPasse.setBackgroundColor(getResources().getColor(R.color.warm_grey));
			buttonComprarPasse.setEnabled(false);
		}else {
			textViewExpirarPasse.setVisibility(View.INVISIBLE);
			buttonComprarPasse.setBackgroundColor(getResources().getColor(R.color.ocean_blue));
			buttonComprarPasse.setEnabled(true);
		}
		
	}
	
	private void isLoad() {
		if( isPlanos && isCartao && isPasse ) {
			Util.closeDialog();
		}
	}
	
	public void comprarPasse(){
		// Relies on the spinner and AppSession.listaPlanos sharing indices; onClick has already
		// ruled out INVALID_POSITION.
		int planoIndex = spinnerTipoAssinatura.getSelectedItemPosition();
		String idPassePlano = String.valueOf(AppSession.listaPlanos.get(planoIndex).getIdPassePlano());
		// The auto-renewal choice is sent as "S" when checked and "N" when not.
		String renovacao = checkBoxRenovacaoAutomatica.isChecked() ? "S" : "N";
		// The order is global id, "68", password, plan id, the last card code from
		// AppSession.infoCartao, then the renewal flag.
		String[] params = { AppSession.usuarioLogado.getGlobalId(),
				"68", 
				AppSession.usuarioLogado.getSenha(),
				idPassePlano, 
				AppSession.infoCartao.get("codUltimoCC"), 
				renovacao };
		AppSession.controllerWebService.comprarPasse(
				params, this, getActivity());
	}

	public void showMessage(String msg) {
		DialogOk dialogOk = DialogOk
				.newInstance(R.drawable.icon_alert_dialog,
						msg);
		// The dialog is kept in AppSession.dialogFragment, which replaces any earlier reference.
		AppSession.dialogFragment = dialogOk;
		AppSession.dialogFragment.show(getFragmentManager(), "");
	}
	
	public void showMessageSuccessPurchase(String msg) {
		DialogOk dialogOk = DialogOk
				.newInstance(R.drawable.icon_alert_dialog,
						msg);

		// Navigates to the stations item only when AppSession.backToStationsScreen is set, and
		// clears that flag first so the redirect happens once.
		dialogOk.setCadastroCallback(new CadastroCallback() {

			@Override
			public void cadastroCallback(String retorno, int tipo) {
				if (AppSession.backToStationsScreen) {
					AppSession.backToStationsScreen = false;
					HomeActivity activityHome = ((HomeActivity) getActivity());
					activityHome.mNavigationDrawerFragment.selectItem(Util.MenuItemEstacao);

				}
			}
		});

		AppSession.dialogFragment = dialogOk;
		AppSession.dialogFragment.show(getFragmentManager(), "");
	}
	
	public void showMessageAndRedirectToEstacoesFragment(String msg) {
		DialogOk dialogOk = DialogOk
				.newInstance(R.drawable.icon_alert_dialog,
						msg);

		dialogOk.setCadastroCallback(new CadastroCallback() {

			@Override
			public void cadastroCallback(String retorno, int tipo) {
				// Always switches the drawer to the stations item when the dialog calls back,
				// which assumes the host is a HomeActivity.
				HomeActivity activityHome = ((HomeActivity) getActivity());
				activityHome.mNavigationDrawerFragment.selectItem(Util.MenuItemEstacao);
			}
		});

		AppSession.dialogFragment = dialogOk;
		AppSession.dialogFragment.show(getFragmentManager(), "");
	}

	@Override
	public void retornoVolleyCallback(String tag, String response) {
		try {
			// The switch uses the tag parsed from the response body, not the tag argument.
			MethodTagEnum tagMethod = AppSession.parserJsonWs.tagMethod(response);
			switch (tagMethod) {
			case RECUPERAR_PLANOS:
				AppSession.parserJsonWs.planos(response);
				setListaPlanos();
				break;
			case RECUPERAR_ULTIMOS_CARTOES:
				AppSession.parserJsonWs.cartao(response);
				setCartao();
				break;
			case COMPRAR_CREDITO:
				// Set before the pass is reloaded so that the RECUPERAR_PASSE reply knows to show
				// the purchase success dialog.
				comprouPasse = true;
				loadPasse();
				Util.closeDialog();
				break;
			case RECUPERAR_PASSE:
				AppSession.parserJsonWs.parsePasses(response);
				// The dialog is closed before setPasse, so the chain's loading indicator ends with
				// the pass reply.
				Util.closeDialog();
				setPasse();
				isComprouPasse();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception while parsing or updating views is logged and the dialog is closed, so
			// the loading indicator does not stay open.
			LogUtil.e(getClass().getSimpleName(), e.getMessage());
			Util.closeDialog();
		}
		
	}
	
	private void isComprouPasse() {
		if( comprouPasse ) {
			comprouPasse = false;
			showMessageSuccessPurchase(getString(R.string.compra_realizada_sucesso));
		}
	}

	@Override
	public void erroVolleyCallback(String erro, String tag) {
		// On a gateway failure, stored preferences are cleared and a new session is started. Its
		// reply replaces sessionGatewayMethods, parsed to the class of the current value, so that
		// value must be non-null, and then the expired-session message and redirect are shown. The
		// lines after this if still run at once, so the error dialog appears first.
		if( erro.contains("WSGATEWAY-REQUEST-FAIL") ) {
			AppSession.sharedPreferencesApp.clear();
			AppSession.controllerWebService.startSession(new VolleyCallback() {

				@Override
				public void retornoVolleyCallback(String tag,
						String response) {
					AppSession.sessionGatewayMethods = new Gson().fromJson(response, AppSession.sessionGatewayMethods.getClass());
					showMessageAndRedirectToEstacoesFragment(getString(R.string.expired_session));
				}

				@Override
				public void erroVolleyCallback(String erro, String tag) {
					Util.showDialogWithMessage(erro, getFragmentManager());
				}
			}, getActivity());
		}else if( tag.equals(MethodTagEnum.RECUPERAR_PLANOS.toString()) || tag.equals(MethodTagEnum.RECUPERAR_PASSE.toString()) ) {
			// A failed plans or pass request leaves the buy button grey and disabled.
			buttonComprarPasse.setBackgroundColor(getResources().getColor(R.color.warm_grey));
			buttonComprarPasse.setEnabled(false);
		}
		// Every error, gateway or not, closes the loading dialog and shows the raw error text.
		Util.closeDialog();
		showMessage(erro);
	}

	@Override
	public void onClick(View view) {
		// A purchase starts only from the buy button and only when a plan is selected, which keeps
		// comprarPasse from indexing with INVALID_POSITION.
		if( view.getId() == buttonComprarPasse.getId() && spinnerTipoAssinatura.getSelectedItemPosition() != Spinner.INVALID_POSITION ) {
			Util.startLoading(getFragmentManager());
			comprarPasse();
		}
	}
	
	public ActionBar getSupportActionBar(){
		// Casts the host activity, so the fragment must live in an AppCompatActivity.
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

}
