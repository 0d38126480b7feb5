package br.com.selnoro.alelocar.view.callback;

import br.com.selnoro.alelocar.model.Passageiro;

/**
 * Actions on a ride request row, from the driver's or the passenger's list.
 */
public interface IPassageiroCallback {

    void cancelarCarona(Passageiro passageiro);

    void confirmarCarona(Passageiro passageiro);

    void rejeitarCarona(Passageiro passageiro);
}
