package br.com.selnoro.alelocar.model.entity;

/**
 * A car as the gateway sends it (available vehicles, pre-reservation, journey). Gson fills the
 * fields by name. nivelBateria is the battery level in percent as text, e.g. "75".
 */
public class Veiculo {

	private String idVeiculo;
	private String placa;
	private String marca;
	private String modelo;
	private String cor;
	private String nivelBateria;
	private String posicao;

	public String getIdVeiculo() {
		return idVeiculo;
	}

	public String getPlaca() {
		return placa;
	}

	public String getMarca() {
		return marca;
	}

	public String getModelo() {
		return modelo;
	}

	public String getCor() {
		return cor;
	}

	public String getNivelBateria() {
		return nivelBateria;
	}

	public String getPosicao() {
		return posicao;
	}
}
