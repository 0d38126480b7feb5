/*
 * Fills the return summary once in onCreate from AppSession.jornadaAtual, numPosition and
 * custoViagem, without a request of its own. The Conclude button and Back both go through
 * concluir, which shows a loading dialog and asks for the logged user's passes and journeys. When
 * the reply arrives it is parsed into AppSession, the current journey is stored with
 * Util.gravarJornada, and HomeActivity starts as the root of a new task. A failed request shows
 * the error and leaves this screen open.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Jornada;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;

/**
 * Result of a finished return (DEVOLVER): the car, the destination station and spot, the finish
 * time and the trip cost, as stored in AppSession. Conclude reloads the passes and journeys, so
 * the home screen no longer resumes the returned journey, and opens the home screen.
 */
public class VehicleDetailRunning extends AppCompatActivity implements VolleyCallback, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail_running);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#2E8F7C\">"
                + getString(R.string.title_activity_vehicle_detail_running) + "</font>"));
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        ImageView carImage = (ImageView) findViewById(R.id.iv_carro_devolvido);
        TextView tvPlaca = (TextView) findViewById(R.id.tv_placa_devolvido);
        TextView tvEstacao = (TextView) findViewById(R.id.tv_estacao_devolucao);
        TextView tvVaga = (TextView) findViewById(R.id.tv_vaga_devolucao);
        TextView tvFinalizacao = (TextView) findViewById(R.id.tv_data_hora_finalizacao);
        TextView tvCusto = (TextView) findViewById(R.id.tv_custo_viagem);

        // Without a journey, the image, plate, station and time views keep their layout defaults.
        // The spot and cost below are set either way.
        Jornada jornada = AppSession.jornadaAtual;
        if (jornada != null) {
            // The brand is trimmed so surrounding spaces do not change which image is picked.
            carImage.setImageResource(Util.getImagemDoVeiculo(jornada.getVeiculo().getMarca().trim()));
            // "ABC1234" is shown as "ABC - 1234", as on the car control screen.
            tvPlaca.setText(new StringBuilder(jornada.getVeiculo().getPlaca()).insert(3, " - ").toString());
            // The destination station may be missing, in which case the station view keeps its
            // default text.
            if (jornada.getEstacaoDestino() != null) {
                tvEstacao.setText(jornada.getEstacaoDestino().getNome());
            }
            tvFinalizacao.setText(jornada.getDataHoraFinalizacao());
        }
        tvVaga.setText(AppSession.numPosition);
        tvCusto.setText(AppSession.custoViagem);

        Button btConcluir = (Button) findViewById(R.id.bt_concluir_devolucao);
        btConcluir.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_concluir_devolucao) {
            concluir();
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the same step as Conclude, so the user cannot step back into the return flow
        // from here.
        concluir();
    }

    private void concluir() {
        Util.startLoading(getSupportFragmentManager());
        // Requires a logged-in user, because the global id is read from usuarioLogado.
        String[] parametros = {AppSession.usuarioLogado.getGlobalId()};
        AppSession.controllerWebService.getPassesAndJourneys(parametros, this, this);
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        Util.closeDialog();
        // Tags are compared ignoring case. Any other tag is ignored, although the loading dialog
        // has already been closed.
        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription())) {
            AppSession.parserJsonWs.parsePassesAndJourneys(retorno);
            // Stored after parsing, so the saved journey is jornadaAtual as the fresh reply leaves
            // it.
            Util.gravarJornada(this, AppSession.jornadaAtual);
            Intent intent = new Intent(this, HomeActivity.class);
            // NEW_TASK with CLEAR_TASK removes every screen of the current task, including the
            // return flow. Back from home therefore has nothing to return to.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        // The screen stays open, so Conclude or Back can start the request again.
        AppSession.dialogOk(getSupportFragmentManager(), R.drawable.icon_alert_dialog, erro);
    }
}
