/*
 * Receives a row click from CustomOnClickListener with its view, position and station item.
 */
package br.com.selnoro.alelocar.util;

import android.view.View;

import br.com.selnoro.alelocar.model.entity.ItemSearchStation;

public interface IOnCustomClickListener {
	public void OnCustomClick(View v, int position, ItemSearchStation itemStation);
}
