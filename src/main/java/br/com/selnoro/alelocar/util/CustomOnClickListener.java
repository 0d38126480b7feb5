/*
 * Click handler bound to one list row that forwards the view, row position and station item to an
 * IOnCustomClickListener. Rider sessions (AppSession.isRider) always forward. Otherwise, when
 * hasFilter is set, the click is forwarded only if the item is non-null or the selected origin's
 * address equals the station address, ignoring case. The three-argument constructor leaves
 * hasFilter false, so those clicks always forward.
 */
package br.com.selnoro.alelocar.util;

import android.view.View;

import br.com.selnoro.alelocar.model.entity.ItemSearchStation;

public class CustomOnClickListener implements View.OnClickListener {
	private IOnCustomClickListener	callback;
	private int						position;
	private ItemSearchStation		itemStation;
	private boolean					hasFilter;

	public CustomOnClickListener(IOnCustomClickListener callback, int pos, ItemSearchStation itemStation) {
		this.position = pos;
		this.callback = callback;
		this.itemStation = itemStation;
	}

	public CustomOnClickListener(IOnCustomClickListener callback, int pos, ItemSearchStation itemStation, boolean hasFilter) {
		this(callback, pos, itemStation);
		this.hasFilter = hasFilter;
	}

	@Override
	public void onClick(View v) {
		if (AppSession.isRider) {
			callback.OnCustomClick(v, this.position, this.itemStation);
		} else {
			if (hasFilter) {
				if (itemStation != null || (AppSession.mSelectedOriginStation != null
						&& AppSession.mSelectedOriginStation.getEndereco().equalsIgnoreCase(itemStation.getStationAddress()))) {
					callback.OnCustomClick(v, this.position, this.itemStation);
				}
			} else {
				callback.OnCustomClick(v, this.position, this.itemStation);
			}
		}
	}

}
