package br.com.selnoro.alelocar.view.callback;

import br.com.selnoro.alelocar.model.entity.Carona;

/**
 * Actions on a passenger of the ride details list: cancel the passenger's ride, or call them.
 */
public interface CaronaCallback {

    void cancelarCarona(Carona carona);

    void ligarCaroneiro(String celular);
}
