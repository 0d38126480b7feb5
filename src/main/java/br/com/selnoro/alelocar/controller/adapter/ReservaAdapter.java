/*
 * Shows a list of Reserva objects as expandable rows, each with trip, car and driver details and a
 * cancel action. getView reuses a recycled row through the ViewHolder stored in its tag and fills
 * every text field from the Reserva at that position. It then resets the row to its closed state
 * and attaches two click listeners. One asks for confirmation before passing the Reserva to the
 * IReservaCallback; the other shows or hides the return section. getView, getCount, getItem and
 * getItemId all read the list passed to the constructor directly, so the adapter reflects whatever
 * that list holds when they are called.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.Reserva;
import br.com.selnoro.alelocar.view.callback.IReservaCallback;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public class ReservaAdapter extends ArrayAdapter<Reserva> {

    /**
     * The same list handed to ArrayAdapter's constructor. This field holds the caller's list
     * itself, so caller and adapter share it.
     */
    private List<Reserva> listaReservas;
    /**
     * Kept as an Activity because MaterialDialog.Builder and the string formatting in getView use
     * it.
     */
    private Activity mContext;

    /**
     * Receives the Reserva to cancel once the user confirms, so it must be non-null by the time a
     * confirmation happens.
     */
    IReservaCallback reservaCallback;

    public ReservaAdapter(Activity context, List<Reserva> carrosList, IReservaCallback callback) {
        super(context, R.layout.item_reservas, carrosList);

        this.mContext = context;
        this.listaReservas = carrosList;
        this.reservaCallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched first so the listeners created below capture this exact Reserva. A position
        // outside the list throws here.
        final Reserva reserva = listaReservas.get(position);

        ViewHolder holder;
        View view = null;
        // A new row is inflated with attachToRoot false, since the ListView adds it itself, and
        // its holder is stored as the tag. A recycled row gets its holder back from that tag,
        // which works only for views made by this method.
        if (null == convertView) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            view = layoutInflater.inflate(R.layout.item_reservas, parent, false);

            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }


        // The listener is replaced on every call, so a recycled row cancels the Reserva it now
        // shows, not the one it showed before. The positive button calls cancelarCarona; the
        // neutral and negative handlers do nothing.
        holder.tvCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.push_alert)
                        .content(R.string.content)
                        .positiveText(R.string.button_dialog_sim)
                        .negativeText(R.string.button_dialog_nao)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                reservaCallback.cancelarCarona(reserva);
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                            }
                        })
                        .show();

            }
        });

        holder.tvdataReserva.setText(reserva.getDataReserva());
        holder.tvOrigem.setText(reserva.getEstacaoOrigem());
        holder.tvDestino.setText(reserva.getEstacaoDevolucao());
        // Each of these three lines passes its value into a formatted string resource and renders
        // the result as HTML, so markup in the resource shows as styled text.
        holder.tvSaida.setText(Html.fromHtml(mContext.getString(R.string.retirada_data, reserva.getDataOrigem())));
        holder.tvChegada.setText(Html.fromHtml(mContext.getString(R.string.devolucao_data, reserva.getDataDevolucao())));
        holder.tvTempoTotal.setText(Html.fromHtml(mContext.getString(R.string.tempo_total, reserva.getTempoTotal())));
        holder.tvPlacaCarro.setText(reserva.getPlacaCarro());
        holder.tvNomeCarro.setText(reserva.getNomeCarro());
        holder.tvNomeMotorista.setText(reserva.getNomeMotorista());
        holder.tvCelularMotorosta.setText(reserva.getCelularMotorista());
        // A recycled row starts closed, as a new one does, whatever the row it showed before.
        holder.cv_devolucao.setVisibility(View.GONE);
        holder.imgOpenCloseExpandable.setImageResource(R.drawable.ic_seta_baixo);

        // A final copy of the holder is needed for the anonymous listener below to capture it.
        final ViewHolder holder_ = holder;
        holder.cl_reserva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the header flips the return section between GONE and VISIBLE and swaps
                // the arrow: down when closed, up when open. The open state lives only in the
                // view's visibility, so rebinding the row closes it.
                if(holder_.cv_devolucao.getVisibility() == View.GONE){
                    TranslateAnimation animate = new TranslateAnimation(0, 0, 0, holder_.cv_devolucao.getHeight());
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    holder_.cv_devolucao.setVisibility(View.VISIBLE);
                    holder_.imgOpenCloseExpandable.setImageResource(R.drawable.ic_seta_cima);
                } else {
                    TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -holder_.cv_devolucao.getHeight());
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    holder_.cv_devolucao.setVisibility(View.GONE);
                    holder_.imgOpenCloseExpandable.setImageResource(R.drawable.ic_seta_baixo);
                }

            }
        });

        return view;
    }

    @Override
    public int getCount() {
        return listaReservas.size();
    }

    @Override
    public Reserva getItem(int position) {
        return listaReservas.get(position);
    }

    /**
     * Returns the index of the first element equal to the item at this position. That equals the
     * position unless an earlier element is equal to it.
     */
    @Override
    public long getItemId(int position) {
        return listaReservas.indexOf(getItem(position));
    }

    /**
     * The views of one row, filled by ButterKnife.bind through the generated binder. The holder
     * stays in the row's tag for as long as the row is reused.
     */
    static public class ViewHolder {
        @Bind(R.id.cl_reserva)
        public ConstraintLayout cl_reserva;
        @Bind(R.id.cv_devolucao)
        public ConstraintLayout cv_devolucao;
        @Bind(R.id.img_expandable2)
        public ImageButton imgOpenCloseExpandable;


        @Bind(R.id.tv_origem)
        public TextView tvOrigem;
        @Bind(R.id.tv_destino)
        public TextView tvDestino;
        @Bind(R.id.tv_dir_hidraulica)
        public TextView tvDirHidraulica;
        @Bind(R.id.tv_ar_condicionado)
        public TextView tvArCondicionado;
        @Bind(R.id.tv_placa)
        public TextView tvPlacaCarro;
        @Bind(R.id.tv_data_reserva)
        public TextView tvdataReserva;
        @Bind(R.id.tv_solicitar)
        public TextView tvCancelar;
        @Bind(R.id.tv_chegada)
        public TextView tvChegada;
        @Bind(R.id.tv_saida)
        public TextView tvSaida;
        @Bind(R.id.tv_telefone)
        public TextView tvTempoTotal;
        @Bind(R.id.tv_nome)
        public TextView tvNomeCarro;
        @Bind(R.id.tv_celular_motorista)
        public TextView tvCelularMotorosta;
        @Bind(R.id.tv_nome_motorista)
        public TextView tvNomeMotorista;

        public ImageView ivCarro;
        public TextView tvTipoCarro;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
