/*
 * Screen where a passenger answers a ride invitation. When there is no user, it starts a new
 * session and opens LoginActivity. Otherwise it loads passes and journeys, and
 * retornoVolleyCallback routes on the reply's tag: some journey types go to HomeActivity or
 * RideInProgressActivity, while a pending ride fetches the invitation and reveals the
 * accept/decline panel. Accepting or declining sends the invitation's journey id with the current
 * pass id, and the reply updates AppSession.pendentRide/onRide and finishes the screen. All shared
 * state lives in AppSession statics, so the order of these calls matters.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Convite;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;
import br.com.selnoro.alelocar.view.component.DialogOk;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

/**
 * The activity is its own VolleyCallback, so every web-service reply arrives in
 * retornoVolleyCallback and is told apart only by its tag.
 */
public class AcceptRideActivity extends AppCompatActivity implements VolleyCallback, View.OnClickListener {

	private ImageView mImageViewLoading;
	private AnimationDrawable mFrameAnimation;

	private Button buttonAcceptRide;
	private Button buttonDeclineRide;
	private TextView textViewAcceptRide;
	RelativeLayout relativeLayoutAguarde;
	LinearLayout linearLayoutConvite;
	/**
	 * Filled from the RECUPERAR_CONVITE_CARONA reply and null until then; accept and decline do
	 * nothing while it is null.
	 */
	Convite convite;

	private GoogleApiClient client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acept_ride);

		mImageViewLoading = (ImageView) findViewById(R.id.imageViewLoading);

		// The cast requires the layout to give imageViewLoading an AnimationDrawable background.
		if (mFrameAnimation == null)
			mFrameAnimation = (AnimationDrawable) mImageViewLoading.getBackground();

		// With no logged-in user, a fresh session and login are needed. Otherwise passes and
		// journeys are fetched to decide where to route.
		if (AppSession.usuarioLogado == null)
			iniciarSessao();
		else
			getRideDetails( );

		buttonAcceptRide = (Button) findViewById(R.id.buttonAceptRide);
		buttonDeclineRide = (Button) findViewById(R.id.buttonDeclineRide);
		textViewAcceptRide = (TextView) findViewById(R.id.textViewAcceptRide);
		relativeLayoutAguarde = (RelativeLayout) findViewById(R.id.layoutAguardar);
		linearLayoutConvite = (LinearLayout) findViewById(R.id.layoutConvite);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

		setSupportActionBar(myToolbar);

		setActionBarProperties();

		buttonAcceptRide.setOnClickListener(this);
		buttonDeclineRide.setOnClickListener(this);

		// App Indexing client, connected in onStart and disconnected in onStop.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	@SuppressWarnings("deprecation")
	private void setActionBarProperties() {

		if( getSupportActionBar() != null )
		{
			getSupportActionBar().setLogo( R.drawable.vamo_topbar );
			getSupportActionBar().setDisplayUseLogoEnabled( true );
			getSupportActionBar().setDisplayShowTitleEnabled( false );
		}
	}

	private void activateLoading() {
		Util.startLoading( getSupportFragmentManager() );
	}

	/**
	 * Called right after an accept or decline request is sent, so the animation runs while the
	 * reply is pending.
	 */
	private void startLoadAnimation() {
		mImageViewLoading.setBackgroundResource(R.drawable.sprite_load);

		if (mFrameAnimation == null)
			mFrameAnimation = (AnimationDrawable) mImageViewLoading.getBackground();

		mFrameAnimation.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes from LoginActivity pick the next screen. A passenger journey opens the ride
		// in progress, a ride journey or any unknown code opens home, and a journey on hold
		// fetches the invitation for the current pass.
		if( resultCode == LoginActivity.RESULT_LOGIN_PASSENGER_JOURNEY )
		{
			AppSession.pendentRide = false;
			Intent intent = new Intent( AcceptRideActivity.this, RideInProgressActivity.class );
			startActivity( intent );

		}
		else if( resultCode == LoginActivity.RESULT_LOGIN_RIDE_JOURNEY )
		{
			AppSession.pendentRide = false;
			Intent intent = new Intent( AcceptRideActivity.this, HomeActivity.class );
			startActivity( intent );
		}
		else if ( resultCode == LoginActivity.RESULT_LOGIN_PASSENGER_JOURNEY_ON_HOLD )
		{
			AppSession.pendentRide = true;
			AppSession.controllerWebService.recuperarConviteCarona( new String[]{ String.valueOf( AppSession.passeAtual.getIdPasse() ) }, this, this );
			
			// The panel appears before the invitation reply arrives, so convite can still be null
			// if a button is pressed right away.
			linearLayoutConvite.setVisibility(View.VISIBLE);
			relativeLayoutAguarde.setVisibility(View.GONE);
		}
		else
		{
			AppSession.pendentRide = false;
			Intent intent = new Intent( AcceptRideActivity.this, HomeActivity.class );
			startActivity( intent );
		}
	}

	/**
	 * Clears stored preferences, requests a session and stores the returned gateway methods in
	 * AppSession. It then opens LoginActivity for a result handled by onActivityResult, or shows a
	 * network error dialog when offline.
	 */
	private void iniciarSessao()
	{
		setLoadToVisible();
		
		// Limpa SharedPreferences
		AppSession.sharedPreferencesApp.clear();
		
		AppSession.controllerWebService.startSession(new br.com.selnoro.alelocar.view.callback.VolleyCallback()
		{
			@Override
			public void retornoVolleyCallback(String tag, String retorno)
			{
				LogUtil.d( getClass().getSimpleName(), " -> iniciarSessao() -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno );
				setLoadToHidden();
				
				// The target type comes from the existing object's class, so
				// AppSession.sessionGatewayMethods must be non-null before this reply arrives.
				AppSession.sessionGatewayMethods = new Gson().fromJson( retorno, AppSession.sessionGatewayMethods.getClass() );
				// Skips navigation if the activity is already finishing when the reply arrives.
				if (!isFinishing())
				{
					if( Util.hasInternetConnection(AcceptRideActivity.this) )
						AcceptRideActivity.this.startActivityForResult( new Intent( AcceptRideActivity.this, LoginActivity.class), 0 );
					else
						Util.showDialogWithMessage(getResources().getString(R.string.networking_error), getSupportFragmentManager() );
				}
			}

			@Override
			public void erroVolleyCallback(String erro, String tag)
			{
				LogUtil.d( getClass().getSimpleName(), " -> iniciarSessao() -> erroVolleyCallback() -> tag | retorno = " + tag + " | " + erro );
				setLoadToHidden();
				Util.showDialogWithMessage( erro, getSupportFragmentManager() );
			}
		}, this);
	}
	
	/**
	 * Requires AppSession.usuarioLogado to be set; the reply comes back tagged
	 * RECUPERAR_PASSES_JORNADAS.
	 */
	private void getRideDetails( ) {

		final String[] parametros = { AppSession.usuarioLogado.getGlobalId() };
		
		AppSession.controllerWebService.getPassesAndJourneys( parametros, this, this );
	}

	/**
	 * Sends the invitation's journey id and then the current pass id. The ACEITAR_CONVITE_CARONA
	 * reply opens the ride in progress screen and finishes this one.
	 */
	private void acceptRide()
	{
		if (convite != null)
		{
			final String idJornada = String.valueOf( convite.getIdJornada() );
			final String idPasse = String.valueOf( AppSession.passeAtual.getIdPasse() );
			final String[] parametros = { idJornada, idPasse };
			
			activateLoading();
			
			AppSession.controllerWebService.aceitarCoviteCarona( parametros, AcceptRideActivity.this, this );
			
			startLoadAnimation();
		 }
	}
	
	/**
	 * Uses the same parameters as acceptRide. The RECUSAR_CONVITE_CARONA reply clears pendentRide
	 * and closes the screen.
	 */
	private void refuseRide()
	{
		if (convite != null)
		{
			final String idJornada = String.valueOf( convite.getIdJornada() );
			final String idPasse = String.valueOf( AppSession.passeAtual.getIdPasse() );
			final String[] parametros = { idJornada, idPasse };
			
			activateLoading();
			
			AppSession.controllerWebService.recusarCoviteCarona( parametros, AcceptRideActivity.this, this );
			
			startLoadAnimation();
		 }
	}
	
	/**
	 * Starts and shows the loader only when the drawable reports itself hidden, so repeated calls
	 * do not restart it.
	 */
	private void setLoadToVisible()
	{
		if (mFrameAnimation != null)
		{
			if (!mFrameAnimation.isVisible())
			{
				mFrameAnimation.start();
				mImageViewLoading.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Counterpart of setLoadToVisible: stops and hides the loader only when it is currently
	 * visible.
	 */
	private void setLoadToHidden()
	{
		if (mFrameAnimation != null)
		{
			if (mFrameAnimation.isVisible())
			{
				mFrameAnimation.stop();
				mImageViewLoading.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void retornoVolleyCallback(String tag, String retorno) {

		// Tags are compared case-insensitively with MethodTagEnum descriptions, and a tag that
		// matches none is ignored.
		if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSES_JORNADAS
				.getDescription())) {

			// The checks below read AppSession.passeAtual right after this parse.
			AppSession.parserJsonWs.parsePassesAndJourneys(retorno);

			final boolean isJornada = Util.isJornada( AppSession.passeAtual );
			
			// Example: a journey of type "Carona" opens RideInProgressActivity and
			// "Carona_pendente" fetches the invitation. "Carro_com_carona", "Carro_sem_carona",
			// any other type, or no journey at all opens HomeActivity.
			if ( isJornada && (AppSession.passeAtual.getTipoJornada()
							.equalsIgnoreCase("Carro_com_carona") ||
							AppSession.passeAtual.getTipoJornada()
							.equalsIgnoreCase("Carro_sem_carona")) )		
			{
				AppSession.pendentRide = false;
				Intent intent = new Intent( AcceptRideActivity.this, HomeActivity.class );
				startActivity( intent );

			}
			else if ( isJornada && AppSession.passeAtual.getTipoJornada()
									.equalsIgnoreCase("Carona") )
			{
				AppSession.pendentRide = false;
				Intent intent = new Intent( AcceptRideActivity.this, RideInProgressActivity.class );
				startActivity( intent );
			}
			else if ( isJornada && AppSession.passeAtual.getTipoJornada()
									.equalsIgnoreCase("Carona_pendente") )
			{
				// The user stays on this screen: only the invitation request is sent, and its
				// reply reveals the accept/decline panel.
				AppSession.pendentRide = true;
				
				final String idPasse = String.valueOf( AppSession.passeAtual.getIdPasse() );
				final String[] parametros = { idPasse };
				
				AppSession.controllerWebService.recuperarConviteCarona( parametros, AcceptRideActivity.this, this );
				
			}
			else
			{
				AppSession.pendentRide = false;
				Intent intent = new Intent( AcceptRideActivity.this, HomeActivity.class );
				startActivity( intent );
			}
			
		} 
		else
		if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_CONVITE_CARONA.getDescription())) {
			
			convite = AppSession.parserJsonWs.parseConviteCarona(retorno);
			
			linearLayoutConvite.setVisibility(View.VISIBLE);
			relativeLayoutAguarde.setVisibility(View.GONE);
		}
		else
		if (tag.equalsIgnoreCase(MethodTagEnum.ACEITAR_CONVITE_CARONA.getDescription())) {
			
			// Sets onRide in the shared session state before the ride screen opens, and finish
			// removes this screen from the back stack.
			AppSession.pendentRide = false;
			AppSession.onRide = true;

			Intent intentStations = new Intent(this, RideInProgressActivity.class);
			startActivity( intentStations );
			
			finish();
		}
		else
		if (tag.equalsIgnoreCase(MethodTagEnum.RECUSAR_CONVITE_CARONA.getDescription())) {
			
			AppSession.pendentRide = false;
			
			finish();
		}
	}

	@Override
	public void erroVolleyCallback(String erro, String tag) {

		// Every error, whatever its tag, is shown in an OK dialog kept in
		// AppSession.dialogFragment.
		AppSession.dialogFragment = DialogOk.newInstance(
				R.drawable.icon_alert_dialog, erro);
		AppSession.dialogFragment.show( getSupportFragmentManager(), "" );
	}

	@Override
	public void onClick(View view)
	{
		// Both buttons require a logged-in user; without one, the session and login flow restarts
		// instead of sending the answer.
		switch( view.getId() )
		{
			case R.id.buttonAceptRide:
			{
				if (AppSession.usuarioLogado == null)
				{
					iniciarSessao();
				}
				else
				{
					acceptRide();
				}
			}
			break;

			case R.id.buttonDeclineRide:
			{
				if (AppSession.usuarioLogado == null)
				{
					iniciarSessao();
				}
				else
				{
					refuseRide();
				}
			}
			break;

		}
	}

	@Override
	public void onBackPressed() {

		// Back closes any open dialog through Util and then closes this screen.
		Util.closeDialog();
		finish();
	}

	/**
	 * App Indexing action describing this page, reported as started in onStart and ended in
	 * onStop.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("AcceptRide Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	@Override
	public void onStart() {
		super.onStart();

		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
}
