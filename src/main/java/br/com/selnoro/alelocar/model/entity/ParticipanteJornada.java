/*
 * Extends Usuario with one extra string, the participant type, and hands all other user data to
 * the parent constructor.
 */
package br.com.selnoro.alelocar.model.entity;

public class ParticipanteJornada extends Usuario {

	private String tipoParticipante;

	/**
	 * The first eleven arguments go to Usuario in the same order, so their position must match the
	 * parent signature, and only tipoParticipante is stored here.
	 */
	public ParticipanteJornada(String globalId, String nome,
							   String sobrenome, String celular, String email, String sexo,
							   String horaAutenticacao, String uf, String cpf,
							   String dataNascimento, String senha, String tipoParticipante) {
		super(globalId, nome, sobrenome, celular, email, sexo, horaAutenticacao, uf, cpf, dataNascimento, senha);
		this.tipoParticipante = tipoParticipante;
	}

	public String getTipoParticipante() {
		return tipoParticipante;
	}

	public void setTipoParticipante(String tipoParticipante) {
		this.tipoParticipante = tipoParticipante;
	}

}
