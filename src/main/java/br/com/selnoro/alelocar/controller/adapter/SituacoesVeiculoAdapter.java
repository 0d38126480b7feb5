/*
 * Shows the vehicle situation types held in AppSession.listaTipoSituacaoVeiculos as a list of
 * checkboxes and remembers which are ticked. Each row's checkbox is tagged with its type id as a
 * Long, and the marcados set tracks the ticked ids. Every change is also forwarded to the listener
 * given to the constructor.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.TipoSituacaoVeiculo;
import br.com.selnoro.alelocar.util.AppSession;

import java.util.HashSet;
import java.util.Set;

public class SituacoesVeiculoAdapter extends BaseAdapter {
    public Context context;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Holds Long type ids. setChecked runs before the listener is attached, so restoring a tick
     * neither adds to this set nor forwards anything.
     */
    private Set<Object> marcados = new HashSet<>();


    public SituacoesVeiculoAdapter(Context context, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.context = context;
        this.checkedChangeListener = checkedChangeListener;

    }

    @Override
    public int getCount() {
        return AppSession.listaTipoSituacaoVeiculos.size();
    }

    @Override
    public Object getItem(int position) {
        return AppSession.listaTipoSituacaoVeiculos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TipoSituacaoVeiculo currentListData = (TipoSituacaoVeiculo) getItem(position);
        // A new row is inflated on every call, so no listener left from an earlier row is present.
        View view = View.inflate(context, R.layout.item_listview_tipo_situacoes_veiculo, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkboxConfirmar);
        checkBox.setText(currentListData.getDescricao());
        checkBox.setTag(Long.valueOf(currentListData.getIdTipoSituacao()));
        // Ticks are kept by type id, so a row rebuilt after scrolling shows its own again.
        checkBox.setChecked(marcados.contains(checkBox.getTag()));
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) { marcados.add(button.getTag()); } else { marcados.remove(button.getTag()); }
            checkedChangeListener.onCheckedChanged(button, checked);
        });
        return view;
    }
}
