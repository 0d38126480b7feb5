package br.com.selnoro.alelocar.model.entity;

/**
 * A passenger of a ride, as listed in the gateway's "Caronas" reply. statusCarona is one of
 * "ON_HOLD", "ACEITA", "RECUSADA" or "CANCELADA".
 */
public class Carona {

	private String nome;
	private String celular;
	private String email;
	private long idPasse;
	private String statusCarona;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getIdPasse() {
		return idPasse;
	}

	public void setIdPasse(long idPasse) {
		this.idPasse = idPasse;
	}

	public String getStatusCarona() {
		return statusCarona;
	}

	public void setStatusCarona(String statusCarona) {
		this.statusCarona = statusCarona;
	}
}
