/*
 * Binds each ride request in the given list to a row of the rides list, choosing which fields and
 * buttons show from the ride's status string, and sends the row's cancel and call buttons to the
 * CaronaCallback passed in. The list given to the constructor is handed to ArrayAdapter and also
 * kept here. Count, item and id all read this kept reference, so changes made to that list appear
 * once the list view refreshes. Rows are recycled, so each of the four handled statuses sets the
 * visibility of the name, the phone and the call button itself.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Carona;
import br.com.selnoro.alelocar.view.callback.CaronaCallback;

import java.util.List;

/**
 * Responsavel por Bridge de dados e view da lista de caronas
 */

public class CaronasAdapter extends ArrayAdapter<Carona> {

    /**
     * Receiver of the row buttons' actions, held for the adapter's lifetime and called only from
     * the click listeners set in getView.
     */
    CaronaCallback caronaCallback;
    private Activity mContext;
    private List<Carona> caronaArrayList;

    public CaronasAdapter(Activity context, List<Carona> caronaArrayList, CaronaCallback caronaCallback) {
        super(context, R.layout.item_listview_carona, caronaArrayList);
        this.mContext = context;
        this.caronaArrayList = caronaArrayList;
        this.caronaCallback = caronaCallback;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The inflater is fetched from the activity on every call, though it is used only when no
        // recycled row is passed in.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {

            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it; the ListView adds the returned view itself.
            view =  inflater.inflate(R.layout.item_listview_carona, parent,false);
        }

            TextView textViewNome = (TextView) view.findViewById(R.id.textViewNome);
            final TextView textViewCelular = (TextView) view.findViewById(R.id.textViewCelular);
            TextView textViewEmail = (TextView) view.findViewById(R.id.textViewEmail);
            final TextView textViewStatusCarona = (TextView) view.findViewById(R.id.textviewStatusCarona);
            final Button buttonCancelar = (Button) view.findViewById(R.id.buttonCancelar);
            final Button buttonLigar = (Button) view.findViewById(R.id.buttonLigar);
            // The status must be non-null because equals is called on it. A value other than the
            // four handled below shows the cancel button and leaves every other field as the row
            // had it, as the layout inflates it or as a recycled row last showed it.
            final Carona carona = caronaArrayList.get(position);

            // Reset first because a recycled row that last showed a refused or cancelled ride has
            // this button hidden, and only those two branches hide it again.
            buttonCancelar.setVisibility(View.VISIBLE);
            //Status inicial da carona solicitada
            if(carona.getStatusCarona().equals("ON_HOLD")) {
                textViewNome.setVisibility(View.GONE);
                textViewCelular.setVisibility(View.GONE);
                buttonLigar.setVisibility(View.GONE);
                textViewStatusCarona.setText(mContext.getString(R.string.ride_on_hold));
            } else if(carona.getStatusCarona().equals("ACEITA")) {
                textViewNome.setVisibility(View.VISIBLE);
                textViewCelular.setVisibility(View.VISIBLE);
                buttonLigar.setVisibility(View.VISIBLE);
                textViewCelular.setText(carona.getCelular());
                textViewNome.setText(carona.getNome());
                textViewStatusCarona.setText(mContext.getString(R.string.ride_accept));
            } else if(carona.getStatusCarona().equals("RECUSADA")) {
                textViewNome.setVisibility(View.GONE);
                textViewCelular.setVisibility(View.GONE);
                buttonLigar.setVisibility(View.GONE);
                // Refused and cancelled rides also hide the cancel button.
                buttonCancelar.setVisibility(View.GONE);
                textViewStatusCarona.setText(mContext.getString(R.string.ride_refused));
            } else if(carona.getStatusCarona().equals("CANCELADA")) {
                textViewNome.setVisibility(View.GONE);
                textViewCelular.setVisibility(View.GONE);
                buttonLigar.setVisibility(View.GONE);
                buttonCancelar.setVisibility(View.GONE);
                textViewStatusCarona.setText(mContext.getString(R.string.ride_cancel));
            }

            //Preencher informações de Email
            textViewEmail.setText(carona.getEmail());

            //metodo on clik no objeto
            buttonCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners are replaced on every bind and capture this position's ride,
                    // so a recycled row acts on the ride it now shows, not the one it showed
                    // before.
                    caronaCallback.cancelarCarona(carona);
                }
            });

            buttonLigar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the phone number is passed. Among the handled statuses the call button
                    // is visible only for ACEITA.
                    caronaCallback.ligarCaroneiro(carona.getCelular());
                }
            });
        return view;
    }

    @Override
    public int getCount() {
        // Reads the list kept in the constructor, the same object given to ArrayAdapter.
        return caronaArrayList.size();
    }

    @Override
    public Carona getItem(int position) {
        return caronaArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to the item by Carona's equals, so equal rides
        // at positions 2 and 5 both get id 2; with distinct rides the id equals the position.
        return caronaArrayList.indexOf(getItem(position));
    }
}
