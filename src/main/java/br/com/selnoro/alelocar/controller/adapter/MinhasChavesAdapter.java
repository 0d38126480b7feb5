/*
 * Builds one row per pass in the static session pass list, showing its number, a status text, an
 * icon and a background chosen from three string fields. The checks run in a fixed order, status,
 * then journey type, then balance, and a later match overwrites what an earlier one set. The last
 * match therefore decides the background and the status text.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Passe;
import br.com.selnoro.alelocar.util.AppSession;

/**
 * Bridge Entre Modelo de dados Passe
 */

public class MinhasChavesAdapter extends BaseAdapter {

    public Activity activity;

    public MinhasChavesAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return AppSession.listaPasse.size();
    }

    @Override
    public Object getItem(int position) {
        return AppSession.listaPasse.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        final Passe passe = (Passe) this.getItem(position);

        // A new row is inflated for each call and contentView is not reused, so nothing set for
        // one pass carries over to another.
        View v = View.inflate(activity, R.layout.item_listview_minhas_chaves, null);

        LinearLayout linearLayoutItem = (LinearLayout)v.findViewById(R.id.linearLayoutItem);
        TextView textViewItem = (TextView) v.findViewById(R.id.textViewItem);
        TextView textViewItemStatus = (TextView) v.findViewById(R.id.textViewItemStatus);
        TextView textViewItemNumeroPedido = (TextView) v.findViewById(R.id.textViewItemNumeroPedido);
        ImageView imageViewTipo = (ImageView) v.findViewById(R.id.imageViewTipo);

        // Default icon; the journey type checks below may replace it.
        imageViewTipo.setImageResource(R.drawable.img_home_minha_chave);

        textViewItemNumeroPedido.setText(String.valueOf(passe.getIdPasse()));

        // Status, journey type and balance must be non-null, as equalsIgnoreCase is called on
        // each. A status other than A or N leaves the layout's own status text.
        if (passe.getStatus().equalsIgnoreCase("A")) {
            textViewItemStatus.setText(activity.getString(R.string.textview_lista_minha_chaves_4));
        } else if (passe.getStatus().equalsIgnoreCase("N")) {
            linearLayoutItem.setBackgroundResource(R.drawable.bg_home_lista_chave_indisponivel);
            textViewItemStatus.setText(activity.getString(R.string.textview_lista_minha_chaves_5));
        }

        // A matching journey type replaces the background set above, and the in-use types also
        // replace the status text. Status N with type Carona ends with the in-use background and
        // text 7, while status N with NONE gets the available background but keeps text 5.
        if(passe.getTipoJornada().equalsIgnoreCase("NONE")) {
            linearLayoutItem.setBackgroundResource(R.drawable.bg_home_lista_chave_disponivel);
            imageViewTipo.setImageResource(R.drawable.img_home_minha_chave);
            textViewItem.setText(activity.getString(R.string.textview_lista_minha_chaves_1));
        } else if(passe.getTipoJornada().equalsIgnoreCase("Carro_com_carona")) {
            linearLayoutItem.setBackgroundResource(R.drawable.bg_home_lista_chave_em_uso);
            imageViewTipo.setImageResource(R.drawable.img_home_motorista);
            textViewItem.setText(activity.getString(R.string.textview_lista_minha_chaves_1_2));
            textViewItemStatus.setText(activity.getString(R.string.textview_lista_minha_chaves_7));
        } else if(passe.getTipoJornada().equalsIgnoreCase("Carro_sem_carona")) {
            linearLayoutItem.setBackgroundResource(R.drawable.bg_home_lista_chave_em_uso);
            imageViewTipo.setImageResource(R.drawable.img_home_motorista);
            textViewItem.setText(activity.getString(R.string.textview_lista_minha_chaves_1_2));
            textViewItemStatus.setText(activity.getString(R.string.textview_lista_minha_chaves_7));
        } else if(passe.getTipoJornada().equalsIgnoreCase("Carona")) {
            linearLayoutItem.setBackgroundResource(R.drawable.bg_home_lista_chave_em_uso);
            imageViewTipo.setImageResource(R.drawable.img_home_caroneiro);
            textViewItem.setText(activity.getString(R.string.textview_lista_minha_chaves_2));
            textViewItemStatus.setText(activity.getString(R.string.textview_lista_minha_chaves_7));
        }

        // Compared as text, so "0" matches but "0.00" does not. A match overrides every background
        // set above, and the icon and texts stay as set.
        if(passe.getSaldoAtual().equalsIgnoreCase("0")) {
            linearLayoutItem.setBackgroundResource(R.drawable.bg_home_lista_chave_indisponivel);
        }

        return v;
    }
}
