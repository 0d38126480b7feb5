/*
 * Shows a list of PedidoCarona as rows, each with stations, times, route, driver name and phone,
 * and free seats, formatted through HTML string resources. getView reuses a row's views through a
 * ViewHolder stored in the row's tag. The tvSolicitar button opens a confirm dialog that, on Yes,
 * passes the row's item to IPedidoCaronaCallback.pedidoCarona.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.PedidoCarona;
import br.com.selnoro.alelocar.view.callback.IPedidoCaronaCallback;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

/**
 * @file PedidoCaronaAdapter.java
 * @brief Class that constructs the layout for each item on the list.
 */

public class PedidoCaronaAdapter extends ArrayAdapter<PedidoCarona> {

    /**
     * This Activity is the dialog context and is used for formatting strings.
     */
    private FragmentActivity mContext;
    /**
     * This is the same list given to super. getCount, getItem and getView read it directly.
     */
    private List<PedidoCarona> listaCaronas;
    /**
     * Called with the row's item when the user confirms the request dialog.
     */
    IPedidoCaronaCallback solicitarCallback;

    public PedidoCaronaAdapter(FragmentActivity getActivity, List<PedidoCarona> listaCaronas, IPedidoCaronaCallback solicitarCallback) {
        super(getActivity, R.layout.item_solicitar_carona, listaCaronas);
        this.mContext = getActivity;
        this.listaCaronas = listaCaronas;
        this.solicitarCallback = solicitarCallback;
    }

    @Override
    public int getCount() {
        return listaCaronas.size();
    }

    @Override
    public PedidoCarona getItem(int position) {
        return listaCaronas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so duplicates share the lower index. For
        // example, [x, y, x] gives ids 0, 1, 0.
        return listaCaronas.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final PedidoCarona solicitarCarona = listaCaronas.get(position);
        final ViewHolder viewHolder;
        // The row is inflated and bound only when there is no row to reuse. Otherwise the holder
        // comes from the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate
                    (R.layout.item_solicitar_carona, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind so the lambda captures the item now at this
        // position. Without this, a reused row would request the item it showed before.
        viewHolder.tvSolicitar.setOnClickListener((view) -> {

            new MaterialDialog.Builder(mContext)
                    .title(R.string.push_alert)
                    .content(R.string.solicitar_carona)
                    .positiveText(R.string.button_dialog_sim)
                    .negativeText(R.string.button_dialog_nao)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Only Yes reaches the callback. No closes the dialog with no action.
                            solicitarCallback.pedidoCarona(solicitarCarona);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    })
                    .show();
        });


        // Every text field except tvSolicitar is written on every bind, so no text from a reused
        // row survives.
        viewHolder.tvOrigem.setText(solicitarCarona.getEstacaoOrigem());
        viewHolder.tvDestino.setText(solicitarCarona.getEstacaoDevolucao());

        viewHolder.tvSaida.setText(Html.fromHtml(mContext.getString(R.string.saida, solicitarCarona.getDataOrigem())));

        viewHolder.tvChegada.setText(Html.fromHtml(mContext.getString(R.string.chegada, solicitarCarona.getDataDevolucao())));

        viewHolder.tvPercurso.setText(Html.fromHtml(mContext.getString(R.string.percurso_text, solicitarCarona.getPercurso())));

        viewHolder.tvNome.setText(solicitarCarona.getNomeMotorista());

        viewHolder.tvTelefoneMotorista.setText(Html.fromHtml(mContext.getString(R.string.telefone, solicitarCarona.getTelefoneMotorista())));

        // getString formats the value into the resource before Html.fromHtml parses the result, so
        // markup in the resource is applied around the value.
        viewHolder.tvVagasDisponiveis.setText(Html.fromHtml(mContext.getString(R.string.vagas_disponiveis_text, solicitarCarona.getVagasDisponiveisCarona())));

        return convertView;
    }

    /**
     * Caches the row's views once per inflated row. The fields are public so that the binder class
     * can assign them.
     */
    public static class ViewHolder {

        @Bind(R.id.tv_origem)
        public TextView tvOrigem;

        @Bind(R.id.tv_destino)
        public TextView tvDestino;

        @Bind(R.id.tv_solicitar)
        public TextView tvSolicitar;

        @Bind(R.id.tv_chegada)
        public TextView tvChegada;

        @Bind(R.id.tv_saida)
        public TextView tvSaida;

        @Bind(R.id.tv_nome)
        public TextView tvNome;

        @Bind(R.id.tv_telefone_motorista)
        public TextView tvTelefoneMotorista;

        @Bind(R.id.tv_percurso)
        public TextView tvPercurso;

        @Bind(R.id.tv_vagas_disponiveis)
        public TextView tvVagasDisponiveis;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
