/*
 * Lists Passageiro ride requests as expandable rows whose confirm, reject and cancel actions each
 * ask a yes/no question before reaching IPassageiroCallback. getView reuses a row's ViewHolder
 * through the view tag and rebinds the three click listeners to the passenger now at that
 * position. It then sets the status text, colour, icon and the visibility of the buttons from the
 * status code, fills the text fields, and resets the detail panel to closed. A tap on the title
 * toggles that panel. The list given to the constructor is shared with ArrayAdapter and is read
 * directly by getCount, getItem and getView.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.Passageiro;
import br.com.selnoro.alelocar.view.callback.IPassageiroCallback;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public class MotoristaAdapter extends ArrayAdapter<Passageiro> {

    /**
     * The activity serves as the context for the dialogs and for formatting string resources.
     */
    private Activity mContext;
    private List<Passageiro> listaPassageiros;
    /**
     * Scratch slot for the status icon, overwritten by each status that shows one; it keeps no
     * state between rows that matters.
     */
    private Drawable img = null;
    /**
     * Receives cancel, confirm and reject requests, always with the Passageiro of the row whose
     * button was tapped.
     */
    IPassageiroCallback passageiroCallback;

    /**
     * The same list object goes to the superclass and to listaPassageiros, so both see any change
     * made to it.
     */
    public MotoristaAdapter(Activity context, List<Passageiro> passageiros, IPassageiroCallback PassageiroCallback) {
        super(context, R.layout.item_motorista, passageiros);
        this.mContext = context;
        this.listaPassageiros = passageiros;
        this.passageiroCallback = PassageiroCallback;
    }

    /**
     * position must be a valid index into listaPassageiros, since the passenger is fetched before
     * anything else.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Passageiro passageiro = listaPassageiros.get(position);
        final ViewHolder holder;
            // Only a new row is inflated and has its views looked up once by the holder. A
            // recycled row gets its holder back from the tag, so later calls skip the lookups.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_motorista, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        // Listeners are set again on every call because a recycled row would otherwise act on the
        // passenger it showed before. Each lambda captures the final passageiro of this call. The
        // negative buttons do nothing beyond closing the dialog.
        holder.tvCancelar.setOnClickListener(v -> {
            new MaterialDialog.Builder(mContext)
                    .title(R.string.push_alert)
                    .content(R.string.content)
                    .positiveText(R.string.button_dialog_sim)
                    .negativeText(R.string.button_dialog_nao)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            passageiroCallback.cancelarCarona(passageiro);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    }).show();
        });

        holder.confirmButton.setOnClickListener(v -> {
            new MaterialDialog.Builder(mContext)
                    .title(R.string.push_alert)
                    .content(R.string.confirmar_carona)
                    .positiveText(R.string.button_dialog_sim)
                    .negativeText(R.string.button_dialog_nao)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            passageiroCallback.confirmarCarona(passageiro);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    }).show();
        });

        holder.rejectButton.setOnClickListener(v -> {
            new MaterialDialog.Builder(mContext)
                    .title(R.string.push_alert)
                    .content(R.string.rejeitar_carona)
                    .positiveText(R.string.button_dialog_sim)
                    .negativeText(R.string.button_dialog_nao)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            passageiroCallback.rejeitarCarona(passageiro);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    }).show();
        });

        // Colour and icon are reset first because a recycled row may still carry those of another
        // status. "C" and "E" rely on this reset to show grey text with no icon.
        holder.tvstatusreserva.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.grey));
        holder.tvstatusreserva.setCompoundDrawables(null,null,null,null);
        // This is a switch on a String, so a null status code throws NullPointerException.
        switch (passageiro.getStatusCarona()) {
            // Pending is the only case that shows the confirm and reject buttons; every other
            // listed status hides them.
            case "P" :
                holder.tvstatusreserva.setText("Carona Pendente");
                holder.confirmButton.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.VISIBLE);
                holder.tvstatusreserva.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.grey));
                img = getContext().getResources().getDrawable(R.drawable.ic_clock);
                // setCompoundDrawables draws using the drawable's own bounds, so without this 40
                // by 40 pixel box the icon would not appear.
                img.setBounds(0, 0, 40, 40);
                holder.tvstatusreserva.setCompoundDrawables(img,null,null,null);
                break;
            case "A" :
                holder.tvstatusreserva.setText("Carona Aceita");
                holder.tvstatusreserva.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.green));
                img = getContext().getResources().getDrawable(R.drawable.ic_visto);
                img.setBounds(0, 0, 40, 40);
                holder.tvstatusreserva.setCompoundDrawables(img,null,null,null);
                holder.confirmButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
                break;
            case "R" :
                holder.tvstatusreserva.setText("Carona Rejeitada");
                holder.tvstatusreserva.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.red));
                img = getContext().getResources().getDrawable(R.drawable.ic_rejeicao);
                img.setBounds(0, 0, 40, 40);
                holder.tvstatusreserva.setCompoundDrawables(img,null,null,null);
                holder.confirmButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
                break;
            case "C" :
                holder.tvstatusreserva.setText("Carona Cancelada");
                holder.confirmButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
                break;
            case "E" :
                holder.tvstatusreserva.setText("Carona Expirada");
                holder.confirmButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
                break;
            default:

                break;
        }
        // The cancel text is hidden for every row, whatever its status.
        holder.tvdataReserva.setText(passageiro.getDataReserva());
        holder.tvCancelar.setVisibility(View.GONE);
        holder.tvOrigem.setText(passageiro.getEstacaoOrigem());
        holder.tvDestino.setText(passageiro.getEstacaoDevolucao());
        // The retirada, devolução and telefone string resources are formatted with the passenger's
        // values and parsed as HTML, so markup inside those resources is rendered.
        holder.tvSaida.setText(Html.fromHtml(mContext.getString(R.string.retirada_data,passageiro.getDataOrigem())));
        holder.tvChegada.setText(Html.fromHtml(mContext.getString(R.string.devolucao_data, passageiro.getDataDevolucao())));
        holder.tvTelefone.setText(Html.fromHtml(mContext.getString(R.string.telefone,passageiro.getTelefone())));
        holder.tvNome.setText(passageiro.getNomeSolicitado());
        // A recycled row starts closed, as a new one does, whatever the row it showed before.
        holder.clDetail.setVisibility(View.GONE);
        // The down arrow matches the closed panel set just above.
        holder.imgOpenCloseExpandable.setImageResource(R.drawable.ic_seta_baixo);

        // Each tap flips the panel on its current visibility. A closed panel opens and shows the
        // up arrow, and an open panel closes and shows the down arrow. The 500 ms
        // TranslateAnimation is built toward plus or minus the panel's current height.
        holder.clTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animate;
                if (holder.clDetail.getVisibility() == View.GONE) {
                    animate = new TranslateAnimation(
                            0,
                            0,
                            0,
                            holder.clDetail.getHeight());
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    holder.clDetail.setVisibility(View.VISIBLE);
                    holder.imgOpenCloseExpandable.setImageResource(R.drawable.ic_seta_cima);
                } else {
                    animate = new TranslateAnimation(
                            0,
                            0,
                            0,
                            -holder.clDetail.getHeight()
                    );
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    holder.clDetail.setVisibility(View.GONE);
                    holder.imgOpenCloseExpandable.setImageResource(R.drawable.ic_seta_baixo);
                }
            }
        });
        return convertView;
    }

    /**
     * Counts the shared list itself, so the count follows any change made to that list.
     */
    @Override
    public int getCount() {
        return listaPassageiros.size();
    }

    @Override
    public Passageiro getItem(int position) {
        return listaPassageiros.get(position);
    }

    /**
     * The id is the index of the first element equal to this item. So if the same passenger
     * appears at positions 0 and 3, both rows get id 0.
     */
    @Override
    public long getItemId(int position) {
        return listaPassageiros.indexOf(getItem(position));
    }

    /**
     * Holds a row's views so they are looked up only once per inflated row. The fields are public
     * so the binder can assign them directly.
     */
    public static class ViewHolder {

        @Bind(R.id.cl_title)
        public ConstraintLayout clTitle;

        @Bind(R.id.cl_detail)
        public ConstraintLayout clDetail;

        // CABEÇALHO
        @Bind(R.id.tv_nome)
        public TextView tvNome;

        @Bind(R.id.img_expandable3 )
        public ImageButton imgOpenCloseExpandable;

        @Bind(R.id.tv_origem)
        public TextView tvOrigem;

        @Bind(R.id.tv_destino)
        public TextView tvDestino;

        @Bind(R.id.tv_data_reserva)
        public TextView tvdataReserva;

        @Bind(R.id.tv_status_reserva)
        public TextView tvstatusreserva;
        
        //GERAL
        @Bind(R.id.tv_solicitar)
        public TextView tvCancelar;

        // DETALHES
        @Bind(R.id.tv_chegada)
        public TextView tvChegada;

        @Bind(R.id.tv_saida)
        public TextView tvSaida;

        @Bind(R.id.tv_telefone)
        public TextView tvTelefone;

        /**
         * Bound to the view with id bt_reportar_problemas, and used by getView as the confirm
         * action.
         */
        @Bind(R.id.bt_reportar_problemas)
        public TextView confirmButton;

        @Bind(R.id.rejectButton)
        public TextView rejectButton;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
