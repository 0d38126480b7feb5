/*
 * Groups a pre-reservation: vehicle, origin and destination stations, pass, type, value, available
 * ride count, request time, ride deadline and id. There is no explicit constructor, so the object
 * starts with null references and zero longs and is filled through setters. Each setter stores the
 * reference it is given, so later changes to that Veiculo, Estacao or Passe show through this
 * object.
 */
package br.com.selnoro.alelocar.model.entity;

public class PreReserva {

    private Veiculo veiculo;

    private String tipoPreReserva;
    private String valorPreReserva;

    /**
     * This count reads 0 until it is set.
     */
    private long qtdCaronasDisponiveis;
    /**
     * Both timestamps are plain strings, so their format comes from whoever sets them.
     */
    private String  dataHoraSolicitacaoReserva;
    private String dataHoraLimiteCarona;

    /**
     * The origin and destination are independent fields, and nothing stops them from pointing at
     * the same Estacao.
     */
    private Estacao estacaoOrigem;
    private Estacao estacaoDestino;
    
    private Passe passe;
    /**
     * This id reads 0 until setIdPreReserva is called.
     */
    private long idPreReserva;

    public Veiculo getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(Veiculo veiculo) {
        this.veiculo = veiculo;
    }

    public String getTipoPreReserva() {
        return tipoPreReserva;
    }

    public void setTipoPreReserva(String tipoPreReserva) {
        this.tipoPreReserva = tipoPreReserva;
    }

    public String getValorPreReserva() {
        return valorPreReserva;
    }

    public void setValorPreReserva(String valorPreReserva) {
        this.valorPreReserva = valorPreReserva;
    }

    public long getQtdCaronasDisponiveis() {
        return qtdCaronasDisponiveis;
    }

    public void setQtdCaronasDisponiveis(long qtdCaronasDisponiveis) {
        this.qtdCaronasDisponiveis = qtdCaronasDisponiveis;
    }

    public String getDataHoraSolicitacaoReserva() {
        return dataHoraSolicitacaoReserva;
    }

    public void setDataHoraSolicitacaoReserva(String dataHoraSolicitacaoReserva) {
        this.dataHoraSolicitacaoReserva = dataHoraSolicitacaoReserva;
    }

    public String getDataHoraLimiteCarona() {
        return dataHoraLimiteCarona;
    }

    public void setDataHoraLimiteCarona(String dataHoraLimiteCarona) {
        this.dataHoraLimiteCarona = dataHoraLimiteCarona;
    }

    public Estacao getEstacaoOrigem() {
        return estacaoOrigem;
    }

    public void setEstacaoOrigem(Estacao estacaoOrigem) {
        this.estacaoOrigem = estacaoOrigem;
    }

    public Estacao getEstacaoDestino() {
        return estacaoDestino;
    }

    public void setEstacaoDestino(Estacao estacaoDestino) {
        this.estacaoDestino = estacaoDestino;
    }

    public Passe getPasse() {
        return passe;
    }

    public void setPasse(Passe passe) {
        this.passe = passe;
    }

	public long getIdPreReserva() {
		return idPreReserva;
	}

	public void setIdPreReserva(long idPreReserva) {
		this.idPreReserva = idPreReserva;
	}
}
