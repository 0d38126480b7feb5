/*
 * Lists stations by name and address, and narrows them by a case-insensitive substring of the
 * name. Two references start out as the same list. mItemsFilterList keeps the full set that every
 * filter pass searches. mItemsArrayList is what getView, getCount and getItem read, and it is
 * swapped for each filter result. Each row gets a CustomOnClickListener carrying the callback, the
 * position, the item and the hasFilter flag.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.ItemSearchStation;
import br.com.selnoro.alelocar.util.CustomOnClickListener;
import br.com.selnoro.alelocar.util.IOnCustomClickListener;

import java.util.ArrayList;

public class SearchStationAdapter extends ArrayAdapter<ItemSearchStation> implements Filterable {

    /**
     * Atributos utilizados para filtrar as estacoes por nome
     */
    private ValueFilter valueFilter;
    /**
     * The list currently shown. publishResults replaces it, so positions always refer to the
     * filtered list.
     */
    private ArrayList<ItemSearchStation> mItemsArrayList;
    /**
     * The full list that every filter pass starts from. It is not reassigned after the
     * constructor.
     */
    private ArrayList<ItemSearchStation> mItemsFilterList;
    private Context mContext;
    private IOnCustomClickListener mCallback;
    /**
     * Passed unchanged to the CustomOnClickListener of each row.
     */
    private boolean hasFilter;

    public SearchStationAdapter(Context context, ArrayList<ItemSearchStation> itemsArrayList, IOnCustomClickListener callback, boolean hasFilter) {
        super(context, R.layout.item_listview_search_station, itemsArrayList);
        mContext = context;
        mItemsArrayList = itemsArrayList;
        mItemsFilterList = itemsArrayList;
        mCallback = callback;
        this.hasFilter = hasFilter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Instancia o LayoutInflater de Context
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // view starts as null, so a fresh row is inflated on each call and convertView is not
        // reused. Every row's text and listener are therefore set from scratch.
        View view = null;
        if (null == view) {
            // Infla o layout do item da lista
            view = layoutInflater.inflate(R.layout.item_listview_search_station, parent, false);

            TextView txtEstacao = (TextView) view.findViewById(R.id.txt_view_station);
            TextView txtEndereco = (TextView) view.findViewById(R.id.txt_view_address);
            TextView txtVagasDisponiveis = (TextView) view.findViewById(R.id.txt_spots_available);
            // Item da estacao na posicao atual
            ItemSearchStation itemSearchStation = mItemsArrayList.get(position);

            // Utilizar o objeto itemSearchStation e alimentar cada objeto do layout visual passando o dado
            txtEstacao.setText(itemSearchStation.getStationName());
            txtEndereco.setText(itemSearchStation.getStationAddress());
            // The spots-available view is hidden on every row.
            txtVagasDisponiveis.setVisibility(View.GONE);
            // Instancia o Custom Click Listener enviando o callback, posicao clicada e item
            view.setOnClickListener(new CustomOnClickListener(mCallback, position, itemSearchStation, hasFilter));
        }

        // Retorna o valor da view instanciada acima
        return view;
    }

    @Override
    public int getCount() {
        return mItemsArrayList.size();
    }

    @Override
    public ItemSearchStation getItem(int position) {
        return mItemsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Index of the first item equal to this one in the current, possibly filtered, list.
        return mItemsArrayList.indexOf(getItem(position));
    }

    @Override
    public Filter getFilter() {
        // Created lazily on first request and then reused, so every filter request shares one
        // ValueFilter.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Filter Class para filtragem do input do usuario
     */
    private class ValueFilter extends Filter {

        /**
         * Runs on a worker thread under the Filter contract and only reads mItemsFilterList. For
         * example, with names "Centro" and "Paulista" and constraint "ul", both sides are
         * upper-cased and only "PAULISTA" contains "UL", so the result has count 1. Each match is
         * copied into a new ItemSearchStation with the same id, name, address and spots.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ItemSearchStation> filterList = new ArrayList<>();
                for (int i = 0; i < mItemsFilterList.size(); i++) {
                    if ((mItemsFilterList.get(i).getStationName().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {

                        // Adiciona o item trazendo o nome da estacao
                        ItemSearchStation itemSearchStation = new ItemSearchStation(mItemsFilterList.get(i).getIdEstacao(), mItemsFilterList.get(i).getStationName(), mItemsFilterList.get(i).getStationAddress(), mItemsFilterList.get(i).getStationSpotsAvailable());
                        filterList.add(itemSearchStation);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty constraint restores the full list, and the result is that same
                // list object, not a copy.
                results.count = mItemsFilterList.size();
                results.values = mItemsFilterList;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread under the Filter contract. It swaps the shown list and
            // redraws, so the next getView and the click positions use the new list.
            mItemsArrayList = (ArrayList<ItemSearchStation>) results.values;
            notifyDataSetChanged();
        }
    }
}
