/*
 * Builds the navigation menu rows from a list of ItensMenu, using one layout for the active item
 * and another for the rest; ativeMenu moves the active mark. The icon and text colour of inactive
 * items depend on the login flag in AppSession's shared preferences.
 */
package br.com.selnoro.alelocar.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.ItensMenu;
import br.com.selnoro.alelocar.util.AppSession;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    public Activity activity;
    private List<ItensMenu> lista = new ArrayList<>();

    public MenuAdapter(Activity activity, List<ItensMenu> list) {
        this.activity = activity;
        this.lista = list;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentview, ViewGroup parent) {

        // A new view is inflated on every call and contentview is never reused, so a row never
        // keeps the other state's layout.
        View v = null;
        final ItensMenu itensMenu = (ItensMenu) this.getItem(position);

        // Funcao para setar o layout de acordo com o Item atual(true)
        if (itensMenu.isAtivo()) {
            v = View.inflate(activity, R.layout.item_menu_on, null);
        } else {
            // layout do item inativo
            v = View.inflate(activity, R.layout.item_menu_off, null);
        }
        TextView item_menu = ((TextView) v.findViewById(R.id.item_menu));
        ImageView item_icon = ((ImageView) v.findViewById(R.id.item_icon));

        item_menu.setText(itensMenu.getName().toString());

        if (itensMenu.isAtivo()) {
            item_icon.setImageResource(itensMenu.getIconAtivo());
        } else {
            // When logged in, an inactive item shows the active icon at alpha 127 of 255, about
            // half opacity, with accent-coloured text; when logged out it shows its own inactive
            // icon.
            if(AppSession.sharedPreferencesApp.isLogado()) {
                item_icon.setImageResource(itensMenu.getIconAtivo());
                item_icon.setAlpha(127);// 0-255
                item_menu.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            } else {
                item_icon.setImageResource(itensMenu.getIcon());
            }
        }

        return v;
    }

    public void ativeMenu(int position) {
        // Clears every active flag before setting the chosen one, so at most one item is active
        // afterwards. It does not refresh the list, and position must be in range or get throws.
        for (int j = 0; j < lista.size(); j++) {
            if (lista.get(j).isAtivo()) {
                lista.get(j).setAtivo(false);
            }
        }
        lista.get(position).setAtivo(true);
    }
}
