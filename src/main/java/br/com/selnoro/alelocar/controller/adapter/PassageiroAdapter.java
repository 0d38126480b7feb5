/*
 * Turns a list of Passageiro into rows of an AdapterView, reusing each row's views through a
 * ViewHolder kept in the row's tag. getView fills the row from the passenger at that position:
 * stations, dates and phone go through HTML-formatted string resources, and the status line takes
 * its text, color and icon from a one-letter status code. The row also carries a confirm dialog
 * that hands the passenger to IPassageiroCallback.cancelarCarona on Yes, and a section that opens
 * and closes when cvDevolucao is tapped. Each bind resets the status style and closes the section
 * first, because a reused row still holds the previous row's state.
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

/**
 * @file PassageiroAdapter.java
 * @brief Class that constructs the layout for each item on the list.
 */

public class PassageiroAdapter extends ArrayAdapter<Passageiro> {

    /**
     * This Activity is the context for the dialog and for formatting strings. getContext() is used
     * instead for inflation and drawables.
     */
    private Activity mContext;
    /**
     * This is the same list passed to super. getCount, getItem and getView read it directly, so
     * changes to it show on the next getView.
     */
    private List<Passageiro> listaPassageiros;
    /**
     * Each status case that uses an icon loads a fresh drawable into this field before setting it
     * on the row, so no value carries over between calls.
     */
    private Drawable img = null;
    /**
     * Receives the passenger when the user confirms in the dialog.
     */
    IPassageiroCallback passageiroCallback;

    public PassageiroAdapter(Activity getActivity, List<Passageiro> listaPassageiros,
                             IPassageiroCallback PassageiroCallback) {
        super(getActivity, R.layout.item_passageiro, listaPassageiros);
        this.mContext = getActivity;
        this.listaPassageiros = listaPassageiros;
        this.passageiroCallback = PassageiroCallback;
    }

    @Override
    public int getCount() {
        return listaPassageiros.size();
    }

    @Override
    public Passageiro getItem(int position) {
        return listaPassageiros.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to the item, so equal passengers share the lower
        // index. For example, the list [a, b, a] gives ids 0, 1, 0. With distinct items the id
        // equals the position.
        return listaPassageiros.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The passenger is read straight from the list, so a position outside 0..size-1 throws
        // from List.get.
        final Passageiro passageiro = listaPassageiros.get(position);
        final ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so the row is inflated, its views are
        // bound once, and the holder is stored in the tag. A reused row returns the holder stored
        // there.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate
                    (R.layout.item_passageiro_new, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind, so the lambda captures the passenger now at this
        // position, not the one the reused row showed before.
        viewHolder.tvCancelar.setOnClickListener((view) -> {
            new MaterialDialog.Builder(mContext)
                    .title(R.string.push_alert)
                    .content(R.string.content)
                    .positiveText(R.string.button_dialog_sim)
                    .negativeText(R.string.button_dialog_nao)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Only the Yes button reaches the callback. No just closes the dialog.
                            passageiroCallback.cancelarCarona(passageiro);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    })
                    .show();
        });

        // The status line is reset to grey with no icon before the switch because the view may be
        // reused. C and E set only text and rely on this reset, and a code matching none of the
        // five cases sets no text at all.
        viewHolder.tvstatusreserva.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.grey));
        viewHolder.tvstatusreserva.setCompoundDrawables(null, null, null, null);
        // A switch on a String compares with equals, so the codes are case-sensitive: "p" matches
        // no case.
        switch (passageiro.getStatusCarona()) {
            case "P":
                viewHolder.tvstatusreserva.setText("Carona Pendente");
                viewHolder.tvstatusreserva.setTextColor(ContextCompat.getColor
                        (convertView.getContext(), R.color.grey));
                img = getContext().getResources().getDrawable(R.drawable.ic_clock);
                // setCompoundDrawables draws a drawable only within its bounds, unlike
                // setCompoundDrawablesWithIntrinsicBounds, so the bounds are set by hand to 40 by
                // 40 pixels.
                img.setBounds(0, 0, 40, 40);
                viewHolder.tvstatusreserva.setCompoundDrawables(img, null, null, null);
                break;

            case "C":
                viewHolder.tvstatusreserva.setText("Carona Cancelada");
                break;

            case "R":
                viewHolder.tvstatusreserva.setText("Carona Rejeitada");
                viewHolder.tvstatusreserva.setTextColor(ContextCompat.getColor
                        (convertView.getContext(), R.color.red));
                img = getContext().getResources().getDrawable(R.drawable.ic_rejeicao);
                img.setBounds(0, 0, 40, 40);
                viewHolder.tvstatusreserva.setCompoundDrawables(img, null, null, null);
                break;

            case "E":
                viewHolder.tvstatusreserva.setText("Carona Expirada");
                break;

            case "A":
                viewHolder.tvstatusreserva.setText("Carona Aceita");
                viewHolder.tvstatusreserva.setTextColor(ContextCompat.getColor
                        (convertView.getContext(), R.color.green));
                img = getContext().getResources().getDrawable(R.drawable.ic_visto);
                img.setBounds(0, 0, 40, 40);
                viewHolder.tvstatusreserva.setCompoundDrawables(img, null, null, null);
                break;
        }

        viewHolder.tvdataReserva.setText(passageiro.getDataReserva());

        // This view is hidden on every bind, whatever the status.
        viewHolder.tvCancelar.setVisibility(View.GONE);

        viewHolder.tvOrigem.setText(passageiro.getEstacaoOrigem());
        viewHolder.tvDestino.setText(passageiro.getEstacaoDevolucao());

        // getString first substitutes the date into the resource's format arguments, then
        // Html.fromHtml parses the whole result, so markup written in the resource takes effect
        // around the value.
        viewHolder.tvSaida.setText(Html.fromHtml(mContext.getString(R.string.retirada_data, passageiro.getDataOrigem())));

        viewHolder.tvChegada.setText(Html.fromHtml(mContext.getString(R.string.devolucao_data, passageiro.getDataDevolucao())));

        viewHolder.tvTelefone.setText(Html.fromHtml(mContext.getString(R.string.telefone, passageiro.getTelefone())));

        viewHolder.tvNome.setText(passageiro.getNomeSolicitado());
        // A recycled row starts closed, as a new one does, whatever the row it showed before.
        viewHolder.clOpenCloseExpandable.setVisibility(View.GONE);
        viewHolder.imgOpenCloseExpandable.setImageResource(R.drawable.ic_seta_baixo);


        // The listener reads the visibility at click time rather than keeping a flag, so it stays
        // consistent with the closed state set above when the row is reused.
        viewHolder.cvDevolucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animate;
                // GONE means closed: the click opens the section and points the arrow up.
                // Otherwise it closes the section and points the arrow down, which matches the
                // state set at bind.
                if (viewHolder.clOpenCloseExpandable.getVisibility() == View.GONE) {
                    animate = new TranslateAnimation(0, 0, 0, viewHolder.clOpenCloseExpandable.getHeight());
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    viewHolder.clOpenCloseExpandable.setVisibility(View.VISIBLE);
                    viewHolder.imgOpenCloseExpandable.setImageResource(R.drawable.ic_seta_cima);
                } else {
                    animate = new TranslateAnimation(0, 0, 0, -viewHolder.clOpenCloseExpandable.getHeight());
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    viewHolder.clOpenCloseExpandable.setVisibility(View.GONE);
                    viewHolder.imgOpenCloseExpandable.setImageResource(R.drawable.ic_seta_baixo);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views so they are looked up once per inflated row instead of on every bind.
     * The fields are public because the binder class assigns them directly.
     */
    public static class ViewHolder {

        @Bind(R.id.tv_origem)
        public TextView tvOrigem;

        @Bind(R.id.tv_destino)
        public TextView tvDestino;

        @Bind(R.id.tv_data_reserva)
        public TextView tvdataReserva;

        @Bind(R.id.tv_status_reserva)
        public TextView tvstatusreserva;

        @Bind(R.id.tv_solicitar)
        public TextView tvCancelar;

        @Bind(R.id.tv_chegada)
        public TextView tvChegada;

        @Bind(R.id.tv_saida)
        public TextView tvSaida;

        @Bind(R.id.tv_telefone)
        public TextView tvTelefone;

        @Bind(R.id.tv_nome)
        public TextView tvNome;

        @Bind(R.id.img_expandable)
        public ImageButton imgOpenCloseExpandable;

        @Bind(R.id.cv_gone_visible)
        public ConstraintLayout clOpenCloseExpandable;

        @Bind(R.id.cv_devolucao)
        public ConstraintLayout cvDevolucao;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
