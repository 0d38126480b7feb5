/*
 * Holds a pass's data: current balance, journey type, creation and validity timestamps, type
 * description, id, status and pass type. The constructor sets all of them at once, and the setters
 * can replace them later without any check. Balance and timestamps are kept as strings, so their
 * number and date formats are whatever the caller supplies.
 */
package br.com.selnoro.alelocar.model.entity;

public class Passe {

	private String saldoAtual;
	private String tipoJornada;
	private String dataHoraCriacao;
	private String dataHoraValidade;
	private String descTipo;
	/**
	 * A primitive long, so it is never null and defaults to whatever the constructor was given.
	 */
	private long idPasse;
	private String status;
	private String tipoPasse;
	
	/**
	 * Most parameters are adjacent Strings, so swapping two of them still compiles but stores the
	 * values in the wrong fields.
	 */
	public Passe(String saldoAtual, String tipoJornada,
			String dataHoraCriacao, String dataHoraValidade, String descTipo,
			long idPasse, String status, String tipoPasse) {
		super();
		this.saldoAtual = saldoAtual;
		this.tipoJornada = tipoJornada;
		this.dataHoraCriacao = dataHoraCriacao;
		this.dataHoraValidade = dataHoraValidade;
		this.descTipo = descTipo;
		this.idPasse = idPasse;
		this.status = status;
		this.tipoPasse = tipoPasse;
	}

	public String getSaldoAtual() {
		return saldoAtual;
	}
	public void setSaldoAtual(String saldoAtual) {
		this.saldoAtual = saldoAtual;
	}
	public String getTipoJornada() {
		return tipoJornada;
	}
	public void setTipoJornada(String tipoJornada) {
		this.tipoJornada = tipoJornada;
	}
	public String getDataHoraCriacao() {
		return dataHoraCriacao;
	}
	public void setDataHoraCriacao(String dataHoraCriacao) {
		this.dataHoraCriacao = dataHoraCriacao;
	}
	public String getDataHoraValidade() {
		return dataHoraValidade;
	}
	public void setDataHoraValidade(String dataHoraValidade) {
		this.dataHoraValidade = dataHoraValidade;
	}
	public String getDescTipo() {
		return descTipo;
	}
	public void setDescTipo(String descTipo) {
		this.descTipo = descTipo;
	}
	public long getIdPasse() {
		return idPasse;
	}
	public void setIdPasse(long idPasse) {
		this.idPasse = idPasse;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTipoPasse() {
		return tipoPasse;
	}
	public void setTipoPasse(String tipoPasse) {
		this.tipoPasse = tipoPasse;
	}
	
	
}
