/*
 * Shows the participants held in the static session list, one row each with type, name and a call
 * button, and sends every call click to the single listener given to the constructor. Count and
 * items are read from that list on each call, so the rows follow whatever it holds when the list
 * view refreshes.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.ParticipanteJornada;
import br.com.selnoro.alelocar.util.AppSession;

public class ContatoDosUsuariosAdapter extends BaseAdapter {

    public Activity activity;

    private View.OnClickListener listner;

    public ContatoDosUsuariosAdapter(Activity activity, View.OnClickListener listner) {
        this.activity = activity;
        this.listner = listner;
    }

    @Override
    public int getCount() {
        return AppSession.listaParticipanteJornada.size();
    }

    @Override
    public Object getItem(int position) {
        return AppSession.listaParticipanteJornada.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View _view, ViewGroup viewGroup) {

        final ParticipanteJornada participante = (ParticipanteJornada) getItem(position);

        // A new row is inflated on every call and _view is not reused, so nothing from another
        // participant's row carries over.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listview_contato_dos_usuario, viewGroup, false);

        final TextView textViewtipoUsuario = (TextView) view.findViewById(R.id.tipoUsuario);
        final TextView textViewNome = (TextView) view.findViewById(R.id.nomeUsuario);
        final Button buttonLigar = (Button) view.findViewById(R.id.buttonLigar);

        // Type, name and phone must be non-null, as trim is called on each.
        textViewtipoUsuario.setText(participante.getTipoParticipante().trim());
        textViewNome.setText(participante.getNome().trim());
        // The shared listener receives only the clicked view, so the trimmed phone number is
        // stored on the button as its tag.
        buttonLigar.setTag(participante.getCelular().trim());
        buttonLigar.setOnClickListener(listner);

        if(participante.getGlobalId().equals(AppSession.usuarioLogado.getGlobalId())) {
            // INVISIBLE hides the call button on the logged-in user's own row while keeping its
            // space in the layout.
            buttonLigar.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
