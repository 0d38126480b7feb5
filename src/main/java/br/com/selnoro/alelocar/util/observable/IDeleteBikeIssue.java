/*
 * Single-method callback that receives jornadaId, passeId, a TipoProblema and the encerrado flag.
 */
package br.com.selnoro.alelocar.util.observable;

import br.com.selnoro.alelocar.model.TipoProblema;

public interface IDeleteBikeIssue {

	public void deleteIssue(int jornadaId, int passeId, TipoProblema problema, boolean encerrado);
	
}
