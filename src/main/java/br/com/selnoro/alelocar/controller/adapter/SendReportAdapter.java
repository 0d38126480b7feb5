/*
 * Shows report items, each a description with a photo preview, and passes a tapped item and its
 * position to an OnClickSend listener. getView reuses rows through a ViewHolder kept in the tag
 * and resets the picture to a placeholder. When the issue has images, it decodes the last non-null
 * Base64 string into a bitmap. setProblema writes an updated item back into the shared list at the
 * position the item itself carries.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.PictureIssue;

import java.util.List;

public class SendReportAdapter extends ArrayAdapter<PictureIssue> {

    private List<PictureIssue> listaProblemas;
    private Activity mContext;
    private SendReportAdapter.OnClickSend onClickSend;

    /**
     * Receives the tapped PictureIssue together with its position in the list.
     */
    public interface OnClickSend {
        void onClickProblema(PictureIssue issue, int position);
    }

    public SendReportAdapter(Activity context, List<PictureIssue> problemasList, SendReportAdapter.OnClickSend onClick) {
        super(context, R.layout.item_send_report, problemasList);

        this.mContext = context;
        this.listaProblemas = problemasList;
        this.onClickSend = onClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PictureIssue issue = listaProblemas.get(position);

        ViewHolder holder;
        View view = convertView;
        if (null == convertView) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            view = layoutInflater.inflate(R.layout.item_send_report, parent, false);

            holder.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            holder.ivProblema = (ImageView) view.findViewById(R.id.iv_problema);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Descricao do problema
        holder.tvDesc.setText(issue.getDescricao());

        // A recycled row starts from the layout's picture, not the photo of the issue it showed.
        holder.ivProblema.setImageResource(R.drawable.ic_enviar_foto);
        holder.ivProblema.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Exibe a ultima imagem valida do problema
        if (issue.getImagesIssues().size() > 0) {
            holder.ivProblema.setScaleType(ImageView.ScaleType.FIT_XY);
            for (String img : issue.getImagesIssues()) {
                if (img != null) {
                    holder.ivProblema.setImageBitmap(getImageFromBase64(img));
                }
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSend.onClickProblema(issue, position);
            }
        });

        return view;
    }

    /**
     * Decodes Base64 text to bytes and then to a Bitmap. Base64.decode throws
     * IllegalArgumentException on malformed text, and BitmapFactory returns null for bytes it
     * cannot read as an image.
     */
    public Bitmap getImageFromBase64(String imgBase64) {
        byte[] img64 = Base64.decode(imgBase64, Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(img64, 0, img64.length);
        return image;
    }

    @Override
    public int getCount() {
        return listaProblemas.size();
    }

    @Override
    public PictureIssue getItem(int position) {
        return listaProblemas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listaProblemas.indexOf(getItem(position));
    }


    /**
     * The item's own getPosition picks the slot, so it must lie within the list or List.set
     * throws. This only changes the list; the rows show the change when they are next drawn.
     */
    public void setProblema(PictureIssue problema) {

        listaProblemas.set(problema.getPosition(), problema);
    }

    private static class ViewHolder {
        TextView tvDesc;
        ImageView ivProblema;
    }
}
