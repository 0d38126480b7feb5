/*
 * Shows problem types as a grid of checkboxes over a list shared with the caller, and keeps in
 * marcados the types the user has ticked. Each tick or untick updates marcados, then reports
 * position, numeric id, the type and the new state to IDeleteBikeIssue. add and removeList change
 * the shared list and refresh the grid, while listAll appends without refreshing. The type with id
 * "4" is shown ticked and cannot be changed.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.TipoProblema;
import br.com.selnoro.alelocar.util.observable.IDeleteBikeIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * Customiza o grid de problemas
 */

public class GridIssuesCustomAdapter extends ArrayAdapter<TipoProblema> {

    private Context context;
    private List<TipoProblema> bikeIssues;
    private IDeleteBikeIssue iDeleteBikeIssue;
    private CheckBox checkBoxName;
    /**
     * Ticked types, matched by TipoProblema's equals; it lives outside the rows, so ticks survive
     * scrolling and recycling.
     */
    private List<TipoProblema> marcados = new ArrayList<>();

    public GridIssuesCustomAdapter(Context context, List<TipoProblema> bikeIssues, IDeleteBikeIssue iDeleteBikeIssue) {
        // Resource 0 is passed because getView inflates its own layout; ArrayAdapter's own storage
        // stays empty, and count and items come from bikeIssues.
        super(context, 0);
        this.context = context;
        this.bikeIssues = bikeIssues;
        this.iDeleteBikeIssue = iDeleteBikeIssue;
    }

    @Override
    public int getCount() {
        return bikeIssues.size();
    }

    @Override
    public TipoProblema getItem(int position) {
        return bikeIssues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adiciona todos os itens a lista
     */
    public void listAll(List<TipoProblema> issues) {
        // Appends every item, duplicates included, and does not call notifyDataSetChanged, so the
        // grid shows them only at the next refresh.
        this.bikeIssues.addAll(issues);
    }

    /**
     * Adiciona item a uma lista
     */
    public void add(TipoProblema tipoProblema, boolean add) {

        // Skips a type already in the list by equals, so this method never adds the same type
        // twice.
        if (bikeIssues.contains(tipoProblema) == false) {
            bikeIssues.add(tipoProblema);
        }

        notifyDataSetChanged();
    }

    /**
     * Remove item da lista
     */
    public void removeList(final TipoProblema tipoProblema, final boolean remove) {

        if (bikeIssues.contains(tipoProblema)) {
            // remove drops the first equal element; the refresh runs even when nothing was
            // removed.
            bikeIssues.remove(tipoProblema);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //Pegando item da lista posicao position
        final TipoProblema tipoProblema = getItem(position);

        ViewHolder viewHolder;

        // The ViewHolder stored on the tag lets a recycled row skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_car_issue_item, parent, false);
            viewHolder.checkBoxName = (CheckBox) convertView.findViewById(R.id.textViewNamePassengers);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.checkBoxName.setText(tipoProblema.nomeProblema);
        // A recycled row shows this item's own tick, not the one of the item it showed before.
        viewHolder.checkBoxName.setOnCheckedChangeListener(null);
        viewHolder.checkBoxName.setChecked(marcados.contains(tipoProblema));
        viewHolder.checkBoxName.setEnabled(true);
        viewHolder.checkBoxName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // marcados is updated before the callback runs, so the callback sees the new
                // state. idProblema must parse as an integer, or Integer.valueOf throws.
                if (b) { marcados.add(tipoProblema); } else { marcados.remove(tipoProblema); }
                iDeleteBikeIssue.deleteIssue(position, Integer.valueOf(bikeIssues.get(position).idProblema), tipoProblema, b);
            }
        });

        // Problema de id "4" fica sempre marcado e bloqueado
        if (tipoProblema.getIdProblema().equals("4")) {
            // This runs after the listener is attached, so if the box was unticked,
            // setChecked(true) fires it: the type joins marcados and deleteIssue is called with
            // true. On later binds it is already in marcados and is ticked before the listener is
            // set.
            viewHolder.checkBoxName.setEnabled(false);
            viewHolder.checkBoxName.setChecked(true);
        }

        return convertView;
    }

    private static class ViewHolder {
        CheckBox checkBoxName;
    }

}
