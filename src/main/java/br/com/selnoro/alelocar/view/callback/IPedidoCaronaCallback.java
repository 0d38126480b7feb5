package br.com.selnoro.alelocar.view.callback;

import br.com.selnoro.alelocar.model.PedidoCarona;

/**
 * Asks for a seat in one of the offered rides.
 */
public interface IPedidoCaronaCallback {

    void pedidoCarona(PedidoCarona pedidoCarona);
}
