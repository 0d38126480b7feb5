package br.com.selnoro.alelocar.view.callback;

import br.com.selnoro.alelocar.model.Reserva;

/**
 * Actions on a row of the scheduled reservations list.
 */
public interface IReservaCallback {

    void cancelarCarona(Reserva reserva);
}
