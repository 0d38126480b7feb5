/*
 * Builds one list item per entry of AppSession.listaEstacoes, lets the user narrow the list by
 * typing and returns the tapped station to the caller. SearchStationAdapter does the filtering and
 * reports taps to OnCustomClick, which maps the tapped item back to its index in the full list.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.controller.adapter.SearchStationAdapter;
import br.com.selnoro.alelocar.model.entity.ItemSearchStation;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.ConstantesApp;
import br.com.selnoro.alelocar.util.IOnCustomClickListener;
import br.com.selnoro.alelocar.util.Util;

import java.util.ArrayList;

/**
 * Lists stations for picking one. The result code carries the index of the chosen station in
 * AppSession.listaEstacoes, or ConstantesApp.RESULT_NOT_OK when none is chosen.
 */
public class SearchStationActivity extends BaseActivity implements IOnCustomClickListener, View.OnClickListener{

    private EditText editText;
    private ImageView imageViewBack;
    private SearchStationAdapter adapter;
    /**
     * When true, the items carry -1 free positions instead of the station's count.
     */
    private boolean isFromRequestRideFooterFragment;
    private boolean hasFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_station);
        // Set before anything else, so leaving without a pick, such as with Back, reports
        // RESULT_NOT_OK.
        setResult(ConstantesApp.RESULT_NOT_OK);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // Without extras both flags stay false.
            this.isFromRequestRideFooterFragment = bundle.getBoolean("isFromRequestRideFooterFragment", false);
            this.hasFilter = bundle.getBoolean("hasFilter", false);
        }
        ListView listView = (ListView) findViewById(R.id.lv_station);
        // With no stations the adapter stays null, and the list gets no adapter.
        if (!AppSession.listaEstacoes.isEmpty())
            adapter = new SearchStationAdapter(this, setStationList(), this, hasFilter);
        listView.setAdapter(adapter);

        editText = (EditText)findViewById(R.id.edt_text_search);

        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // sem estacoes nao ha adapter para filtrar
                if (adapter != null) {
                    adapter.getFilter().filter(cs.toString());
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

            public void afterTextChanged(Editable arg0) { }
        });

        imageViewBack = (ImageView) findViewById(R.id.img_view_back);
        imageViewBack.setOnClickListener(this);

    }

    /**
     * Labels each item "id - nome". For example, station 12 named Centro becomes "12 - Centro".
     */
    private ArrayList<ItemSearchStation> setStationList(){
        ArrayList<ItemSearchStation> stationList = new ArrayList<>();
        long posicoesDisponiveis;
        for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {
            String nome = "" + AppSession.listaEstacoes.get(i).getIdEstacao() + " - " + AppSession.listaEstacoes.get(i).getNome();
            String endereco = AppSession.listaEstacoes.get(i).getEndereco();
            if (!isFromRequestRideFooterFragment) {
                posicoesDisponiveis = AppSession.listaEstacoes.get(i).getQtdPosicaoLivre();
            } else {
                posicoesDisponiveis = -1;
            }
            stationList.add(new ItemSearchStation(AppSession.listaEstacoes.get(i).getIdEstacao(), nome, endereco, posicoesDisponiveis ));
        }
        return stationList;
    }

    @Override
    public void OnCustomClick(View view, int position, ItemSearchStation itemStation) {
        //campo Estação
        position = AppSession.listaEstacoes.indexOf(Util.getEstacaoById(itemStation.getIdEstacao()));
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("Estacao", itemStation);
        // The index itself is the result code, and the same index and the item also travel as
        // extras.
        this.setResult(position, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_view_back:
                this.setResult(ConstantesApp.RESULT_NOT_OK, null);
                finish();
                break;
        }
    }

}
