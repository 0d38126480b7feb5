/*
 * Holds a pass plan: cost, type description, plan id, language and pass type, set by the
 * constructor and changeable through setters with no validation. The cost is a string, so no
 * arithmetic happens here.
 */
package br.com.selnoro.alelocar.model.entity;

public class Plano {

	private String custoPasse;
	private String descTipo;
	private long idPassePlano;
	private String language;
	private String tipoPasse;
	
	/**
	 * idPassePlano is the only numeric parameter, and swapping two of the Strings around it still
	 * compiles.
	 */
	public Plano(String custoPasse, String descTipo, long idPassePlano,
			String language, String tipoPasse) {
		super();
		this.custoPasse = custoPasse;
		this.descTipo = descTipo;
		this.idPassePlano = idPassePlano;
		this.language = language;
		this.tipoPasse = tipoPasse;
	}

	public String getCustoPasse() {
		return custoPasse;
	}
	public void setCustoPasse(String custoPasse) {
		this.custoPasse = custoPasse;
	}
	public String getDescTipo() {
		return descTipo;
	}
	public void setDescTipo(String descTipo) {
		this.descTipo = descTipo;
	}
	public long getIdPassePlano() {
		return idPassePlano;
	}
	public void setIdPassePlano(long idPassePlano) {
		this.idPassePlano = idPassePlano;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getTipoPasse() {
		return tipoPasse;
	}
	public void setTipoPasse(String tipoPasse) {
		this.tipoPasse = tipoPasse;
	}
	
	
}
