/*
 * Runs the vehicle return screen. On creation it asks the web service for the return checklist
 * questions, and the reply builds one checkbox per question. Both buttons proceed only once every
 * checkbox is ticked. A return request sends the destination station and spot held in AppSession,
 * which are set from a scanned QR code or from the spot picker dialog. Replies are routed by a tag
 * parsed from the body, and a DEVOLVER reply opens the running-detail screen. Gateway failures
 * open a new session and resend the request named by AppSession.tagBeforeSessionFail, while other
 * errors show an alert built by showMessage.
 */
package br.com.selnoro.alelocar.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Estacao;
import br.com.selnoro.alelocar.model.entity.Vaga;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ConstantesApp;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.CadastroCallback;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DevolverActivity extends BaseActivity
		implements OnCheckedChangeListener, VolleyCallback,
		CadastroCallback, OnClickListener {
	
	/**
	 * Log tag taken from the runtime class name, so subclasses log under their own name.
	 */
	private final String TAG = getClass().getSimpleName();
	private MenuItem mMenuItem;
	private CheckBox chkBox3, chkBox4, chkBoxDesligouVeiculo,
			chkBoxRetirouObjetos, chkBoxSaiuDoVeiculo;
	private boolean ischkBox3, ischkBox4, ischkBoxDesligouVeiculo,
			ischkBoxRetirouObjetos, ischkBoxSaiuDoVeiculo;
	private ImageView imageViewLoadPadrao;
	private AnimationDrawable frameAnimation;
	private Spinner mSpinnerSelectWaze;
	/**
	 * Vertical container inside a ScrollView that receives the question checkboxes and their
	 * divider lines; onCreate must create it before the questions reply arrives.
	 */
	private LinearLayout ll;
	/**
	 * Holds every question checkbox added by retornoVolleyCallback; getCheckListOk reads only this
	 * list, not the layout.
	 */
	private List<CheckBox> checkBoxs;
	private Button btnConfirmarDevolucao;
	private Button btnReportIssuesVehicle;
    private static final int TIMEOUT_DURATION = 60 * 1000; // 60 seconds X 1000 milliseconds

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devolver);
		checkBoxs = new ArrayList<CheckBox>();

		Toolbar myToolbar = (Toolbar) findViewById(R.id.barra_superior);
		setSupportActionBar(myToolbar);
		// The ScrollView is nested in the layout's checkbox area so that a long question list
		// scrolls without moving the toolbar or the buttons.
		ViewGroup layout = (ViewGroup) findViewById(R.id.LinearLayoutchkBoxs);
		ScrollView sv = new ScrollView(this);
		ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		sv.addView(ll);
		layout.addView(sv);
		setActionBarProperties();
		imageViewLoadPadrao = (ImageView) findViewById(R.id.image_view_loading);
		//  Valida CheckList
		
		btnConfirmarDevolucao = (Button) findViewById(R.id.buttonConfirmarDevolucao);
		btnReportIssuesVehicle = (Button) findViewById(R.id.report_issues_vehicle);

		btnConfirmarDevolucao.setOnClickListener(this);
		btnReportIssuesVehicle.setOnClickListener(this);

		// Needs a logged-in user in AppSession; the questions are fetched for that user's global
		// id.
		String params[] = { AppSession.usuarioLogado.getGlobalId() };
		// The loading started here is closed by Util.closeDialog when the questions reply is
		// handled or when any error path runs.
		activateLoading();
		AppSession.controllerWebService.recuperarPerguntasDevolucao(params,
				this, this, MethodTagEnum.RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO
						.getDescription());
	}

	private void activateLoading() {
		Util.startLoading(getSupportFragmentManager());
	}

	private void setActionBarProperties() {
		// Set title toolbar
		getSupportActionBar()
				.setTitle(
						Html.fromHtml("<font color=\"#2E8F7C\">" + getTitle()
								+ "</font>"));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);

	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	         // The up arrow finishes without setting a result, unlike the Back key in onKeyDown,
	         // which sets 1006.
	         case android.R.id.home:  
	        	 finish();
	             break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * The button id chooses the next screen, and neither screen opens unless the checklist passes.
     */
    public void validaPreenchimentoCheckList(int buttonId) {
        if (getCheckListOk()) {
			// Button Confirmar devolução
        	if(buttonId == R.id.buttonConfirmarDevolucao) {
                Intent intent = new Intent(DevolverActivity.this, ChooseDestinationStationActivity.class);
				startActivity(intent);
        	} else if (buttonId == R.id.report_issues_vehicle) {
                // Button Report issues
				AppSession.fromChooseDestinationStation = true;
                startActivity(new Intent(this, ReportCarIssueActivity.class));
			}
    	} else {
			//  Mostar DIALOG de aviso para que o usuário marque todos itens do Checklist
    		AppSession.dialogOk(getSupportFragmentManager(),R.drawable.icon_alert_dialog,getString(R.string.mensagem_validacao_devolver_dialog));
		}
	}

	/**
	 * Returns true only when the list is non-empty and every box is checked. The loop stops at the
	 * first unchecked box, so an empty list (questions not yet loaded) leaves the result false.
	 */
	public boolean getCheckListOk() {
        boolean isTrue = false;
        for (CheckBox checkBox : checkBoxs) {
            if (!checkBox.isChecked()) {
                isTrue = false;
                break;
            }else{
                isTrue = true;
            }
        }
		
		return isTrue;
	}

	private void showDialog() {

		// Non-cancelable dialog with no title, so the only way to close it is its OK button.
		final Dialog dialog = new Dialog(DevolverActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.custom_dialog_connect_vehicle);

        Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok);
        dialogButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

	}

    private void showQRCodeScanner() {
        // Starts a scan with the app's own capture screen, any orientation, and the 60-second
        // timeout; the result comes back through onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(DevolverActivity.this);
        integrator.setCaptureActivity(CustomCaptureQRCodeActivity.class);
		integrator.setOrientationLocked(false);
        integrator.setTimeout(TIMEOUT_DURATION);
		integrator.setPrompt(""); // limpar mensagem da tela do scanner
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manual-input result code skips scan parsing and goes straight to choosing a
        // destination station.
        if (resultCode == ConstantesApp.RESULT_MANUAL_INPUT) {
            Log.d(TAG, " -> onActivityResult() -> resultCode = "+resultCode);
            Intent intent = new Intent(this, ChooseDestinationStationActivity.class);
            startActivity(intent);
        } else {
            // The parser returns null when the result does not belong to the scanner, and that
            // case is passed on to super.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanResult != null) {
                if (scanResult.getContents() == null) {
                    // cancelou o scanner
                    Log.d(TAG, " -> onActivityResult() -> Cancelled scan");

                } else {
                    Log.d(TAG, " -> onActivityResult() -> Scanned = " + scanResult.getContents());

                    try {
                        /* qrCode is: idStation#position */
                        String[] qrCode = scanResult.getContents().split("#");

                        Estacao estacaoDestino = Util.getEstacaoById(qrCode[0]);
                        //  A estação está em nossa base de dados local
                        if (estacaoDestino != null) {
                            // The destination is stored before the spot is read, so if the spot
                            // lookup throws, the destination is already set even though the
                            // chooser opens.
                            AppSession.jornadaAtual.setEstacaoDestino(estacaoDestino);
                            AppSession.numPosition = qrCode[1];
                            // Both values are in AppSession at this point, which is what
                            // devolverCarroNaPosicaoIndicada reads.
                            devolverCarroNaPosicaoIndicada();

                        } else {
                            //  Ir para tela "ChooseDestinationStationActivity"
                            Intent intent = new Intent(DevolverActivity.this, ChooseDestinationStationActivity.class);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        //  ir para "ChooseDestinationStationActivity"
                        Intent intent = new Intent(DevolverActivity.this, ChooseDestinationStationActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

	private void showDialogWaveVehicle() {
		// The dialog is not shown here; requestParkingAvailable shows it only after the free spots
		// have filled the spinner.
		final Dialog dialog = new Dialog(DevolverActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
    	dialog.setContentView(R.layout.custom_dialog_select_wave_vehicle);
		TextView titulo = (TextView) dialog
				.findViewById(R.id.text_view_title);
		// Requires a destination station already set on the current journey, whose name becomes
		// the dialog title.
		titulo.setText(AppSession.jornadaAtual.getEstacaoDestino().getNome());
		Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok);
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Undoes the label built in requestParkingAvailable: for example, "Vaga 7" becomes
				// the spot "7".
				AppSession.numPosition = mSpinnerSelectWaze.
						getSelectedItem().toString().replaceAll("Vaga ", ""); 
				devolverCarroNaPosicaoIndicada();
			}
		});
		// The spinner must be assigned before the request starts, because the reply callback fills
		// this field.
		mSpinnerSelectWaze = (Spinner) dialog.findViewById(R.id.spinner_wave);
		requestParkingAvailable(dialog);
	}

	private void requestParkingAvailable(final Dialog dialog) {

		// Free spots are requested for the current journey's destination station only.
		String[] params = { AppSession.jornadaAtual.getEstacaoDestino().getIdEstacao() };
		AppSession.controllerWebService.recuperarVagasDisponiveis(params,
				new VolleyCallback() {
					@Override
					public void retornoVolleyCallback(String tag, String retorno) {
						Log.d(TAG, " retornoVolleyCallback retorno >>> " + retorno + tag);
						// The parsed list is kept in AppSession, and each spot becomes a label
						// such as "Vaga 7" in the spinner.
						AppSession.mAvailableWazeList = AppSession.parserJsonWs.parseWazeFromStation(retorno);
						List<CharSequence> listWaze = new ArrayList<CharSequence>();
						for (Vaga vaga : AppSession.mAvailableWazeList) {
							listWaze.add("Vaga " + vaga.getNumPosicao());
						}
						ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
								DevolverActivity.this,
								R.layout.simple_spinner_dropdown_item, listWaze);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
						mSpinnerSelectWaze.setAdapter(adapter);
						dialog.show();
						frameAnimation.stop();
					}

					@Override
					public void erroVolleyCallback(String erro, String tag) {
						Log.d(TAG, " retornoVolleyCallback erro >>> " + erro + tag);
                        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
                            // Opens a new gateway session and reopens this dialog only when the
                            // stored failed-request tag is the free-spots request.
                            AppSession.controllerWebService.startSession(
                                    new VolleyCallback() {
										@Override
										public void retornoVolleyCallback(String tag, String retorno) {
											// The new session is parsed into the class of the
											// current session object, so
											// AppSession.sessionGatewayMethods must be non-null
											// here.
											AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
											if(AppSession.tagBeforeSessionFail.equals(MethodTagEnum.RECUPERAR_VAGAS_DISPONIVEIS.getDescription())){
												showDialogWaveVehicle();
											}
										}
										@Override
										public void erroVolleyCallback(String erro, String tag) {
                                            // If the session also fails, stored preferences are
                                            // cleared before the error is shown.
                                            AppSession.sharedPreferencesApp.clear();
            								showMessage(erro);
            								Util.removerLoadBotao(); 
										}
									}, DevolverActivity.this);
						} else {
							showMessage(erro);
							Util.removerLoadBotao();
						}
					}
				}, DevolverActivity.this);
	}

	private void devolverCarroNaPosicaoIndicada() {
		// The order matters: station id first, then spot. The reply comes back to
		// retornoVolleyCallback, and errors go to erroVolleyCallback.
		String params[] = { 
				AppSession.jornadaAtual.getEstacaoDestino().getIdEstacao(),
				AppSession.numPosition };
		AppSession.controllerWebService.devolverVeiculo(params, this, this);
		startLoadAnimation();
	}
	
	private void startLoadAnimation(){
		// The sprite is set as the image background, and its AnimationDrawable is fetched once and
		// then reused on later calls.
		imageViewLoadPadrao.setBackgroundResource(R.drawable.sprite_load);
		if(frameAnimation == null) {
			frameAnimation = (AnimationDrawable) imageViewLoadPadrao
					.getBackground();
		}
		frameAnimation.start();
	}

	
	private void showDetailRunning(){
	    Intent i = new Intent().setClass(getApplication(), VehicleDetailRunning.class);
        // Starts from the application context, which needs NEW_TASK; CLEAR_TASK also removes this
        // screen and the rest of the old task, so Back cannot return to the checklist.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplication().startActivity(i);
	}
	
	/**
	 * Retorno quando um CheckBox tem seu status alterado.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Método responsavel para ativar ou desativar o botão de inserir devolução
	 * na toolbar.
	 * 
	 * @param isDesligou
	 * @param isRetirouObjetos
	 * @param isSaiuVeiculo
	 * @param is3
	 * @param is4
	 */
	private void checkButtonStatus(boolean isDesligou,
			boolean isRetirouObjetos, boolean isSaiuVeiculo, boolean is3,
			boolean is4) {
		// Does nothing until a menu item has been stored; otherwise the item gets the active icon
		// only when all five flags are true.
		if (mMenuItem != null) {
			if (isDesligou && isRetirouObjetos && isSaiuVeiculo && is3 && is4) {
				mMenuItem.setIcon(getResources().getDrawable(
						R.drawable.ic_action_accept));
			} else {
				mMenuItem.setIcon(getResources().getDrawable(
						R.drawable.ic_action_accept_desativado));
			}
		}
	}

	/**
	 * Metodo auxiliar para os comandos de comunicacao com o web service.
	 * 
	 * @param tagMethodRetornoVolleyCallback
	 * @param retorno
	 * */
	@Override
	public void retornoVolleyCallback(String tagMethodRetornoVolleyCallback,
			String retorno) {
		// Every successful reply resets the stored stopwatch-started flag, whatever request it
		// answers.
		AppSession.sharedPreferencesApp.setIsTempoCronometroIniciado(false);
		try {
			// The route is chosen from the tag parsed out of the reply body, not from the tag
			// argument, and stations are parsed from every reply before the switch.
			MethodTagEnum tagMethod = AppSession.parserJsonWs.tagMethod(retorno);
			AppSession.parserJsonWs.parseEstacoes(retorno);
			
			switch (tagMethod) {
			case DEVOLVER:
				// Cost and end time are stored before the running-detail screen opens, so that
				// screen can read them.
				AppSession.parserJsonWs.custoViagem(retorno);
				AppSession.jornadaAtual.setDataHoraFinalizacao(AppSession.parserJsonWs.dataHoraFinalizacao(retorno));
				showDetailRunning();
				break;
			case RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO:
				// Parser Para recuperar as perguntas de devolucao
				List<String> lista = AppSession.parserJsonWs
						.perguntasDevolucao(retorno);

				// Each question adds two views to the container: a checkbox and a 1 dp grey
				// divider below it. The checkbox is also added to the list that getCheckListOk
				// checks.
				for (int i = 0; i < lista.size(); i++) {
					CheckBox ch = new CheckBox(this);
					ch.setText(lista.get(i));
					ch.setChecked(false);
					LinearLayout.LayoutParams lpch = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					//  adiciona o listener de evento de click no checkbox
                    ch.setOnCheckedChangeListener(this);

					// Margins are converted from dp. On a screen with xdpi 320, for example, 30 dp
					// becomes 60 px and 10 dp becomes 20 px.
					lpch.setMargins(dpToPx(30), dpToPx(10), dpToPx(5),
							dpToPx(10));
					ch.setLayoutParams(lpch);
	            	checkBoxs.add(ch);
					ll.addView(ch);
					View view = new View(this);
					view.setBackgroundResource(R.color.warm_grey_two);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.height = dpToPx(1);
					view.setLayoutParams(lp);
					ll.addView(view);
				}
                // Closes the loading started in onCreate once the questions are built; a reply that
                // cannot be read closes it in the catch below.
                Util.closeDialog();
				break;
			default:
				break;
			}
			
			// Any alert still visible in AppSession is closed after a successful reply.
			if(AppSession.dialogFragment != null && AppSession.dialogFragment.isVisible()) {
				AppSession.dialogFragment.dismiss();
			}

			try {
				// Reads RespostaSolicitacao.msgUsuario without keeping it; a missing key or a body
				// that is not JSON throws JSONException, which is only logged and does not reach
				// the outer catch.
				new JSONObject(retorno).getJSONObject(
						"RespostaSolicitacao").getString("msgUsuario");
			} catch (JSONException e) {
				LogUtil.e(TAG , "login() -> JSONException: " + e.getMessage());
			}
			
		} catch (Exception e) {
			// Any other failure while parsing or building the checklist is logged, and the loading
			// is closed so the screen does not stay blocked.
			LogUtil.e(TAG , e.getMessage());
			Util.closeDialog();
		}
	}
	
	public int dpToPx(int dp) {

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		// Scale is horizontal dpi over the 160 dpi baseline, rounded. For example, xdpi 480 gives
		// 3, so 10 dp becomes 30 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

		return px;
	}

	/**
	 * Metodo auxiliar para verificar e tratar possiveis erros do Webservice.
	 * 
	 * @param erro
	 * @param tagMethodErroVolleyCallback
	 */
	@Override
	public void erroVolleyCallback(String erro, String tagMethodErroVolleyCallback) {
		// A gateway failure starts a new session. A failed return call (DEVOLVER tag) is re-sent,
		// using the destination and position already stored in the session, and a failed
		// questions request is sent again.
		if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
			AppSession.controllerWebService.startSession(
					new VolleyCallback() {
						@Override
						public void retornoVolleyCallback(String tag, String retorno) {
							// Which request is resent depends only on
							// AppSession.tagBeforeSessionFail; any other tag opens the session and
							// sends nothing.
							AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
							if(AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DEVOLVER.getDescription())){
								String params[] = { 
										AppSession.jornadaAtual.getEstacaoDestino().getIdEstacao(),
										AppSession.numPosition };
								AppSession.controllerWebService.devolverVeiculo(params, DevolverActivity.this, DevolverActivity.this);
							} else if(AppSession.tagBeforeSessionFail.equals(MethodTagEnum.RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO.getDescription())){
								String params[] = { AppSession.usuarioLogado.getGlobalId() };
								AppSession.controllerWebService.recuperarPerguntasDevolucao(params, DevolverActivity.this, DevolverActivity.this,
										MethodTagEnum.RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO.getDescription());
							}
						}
						@Override
						public void erroVolleyCallback(String erro, String tag) {
                            // The session retry itself failed, so stored preferences are cleared
                            // and every loading indicator is closed along with showing the error.
                            AppSession.sharedPreferencesApp.clear();
							showMessage(erro);
							Util.removerLoadBotao(); 
							Util.closeDialog();
						}
					}, this);
		} else {
			// Any error other than the gateway failure is shown as an alert, and the button and
			// dialog loading indicators are removed.
			showMessage(erro);
			Util.removerLoadBotao();
			Util.closeDialog();
		}
	}

	private void showMessage(String erro){
		// The alert is kept in AppSession so that retornoVolleyCallback and cadastroCallback can
		// dismiss it later.
		AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
		AppSession.dialogFragment.show(getSupportFragmentManager(), "");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is handled: it sets result 1006 and finishes, and returning
		// true consumes it. Repeats from a held key go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(1006);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void cadastroCallback(String content, int numberResultCallbackReturn) {
		// Only the "DIALOG_OK" content, in any case, acts: it dismisses the stored alert, sets
		// result 2000 and closes the screen.
		if(content.equalsIgnoreCase("DIALOG_OK")) {
			AppSession.dialogFragment.dismiss();
			setResult(2000);
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Both buttons run the same checklist check, passing their own id so that it can pick the
		// next screen; other ids are ignored.
		switch (v.getId()) {
		case R.id.buttonConfirmarDevolucao:
			validaPreenchimentoCheckList(R.id.buttonConfirmarDevolucao);
			break;
		case R.id.report_issues_vehicle:
			validaPreenchimentoCheckList(R.id.report_issues_vehicle);
			break;
		default:
			break;
		}
	}
}
