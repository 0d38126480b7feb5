/*
 * Models one jornada: its vehicle, pass, origin and destination Estacao, the creating Usuario,
 * timestamps held as Strings, and a set of reservation and error fields. The eleven-argument
 * constructor fills only the core fields, while the nineteen-argument one also fills the
 * reservation fields. Everything else is getters and setters that read or replace fields directly
 * with no validation, so related fields are never kept in sync by this class.
 */
package br.com.selnoro.alelocar.model.entity;

public class Jornada {

    private long idJornada;
    private String tipoJornada;
    /**
     * These hold references to the passed objects, not copies, so changes made to the Veiculo,
     * Passe, Estacao or Usuario elsewhere show through here.
     */
    private Veiculo veiculo;
    private Passe passe;
    private Estacao estacaoOrigem;
    private Estacao estacaoDestino;
    private Usuario usuarioCriador;
    /**
     * Date-times are kept as plain Strings; no parsing or format checking happens here, so their
     * format is whatever the caller stored.
     */
    private String dataHoraCriacao;
    private String dataHoraFinalizacao;
    private String dataHoraToleranciaTerminou;
    /**
     * custo is a String while custoJornada is a long; the two are separate fields, and setting one
     * never updates the other.
     */
    private String custo;
    /**
     * When the shorter constructor is used, the long fields from here down default to 0 and the
     * String ones to null.
     */
    private long tempoMaxReserva_Minutos;
    private long custoJornada;
    private String dataHoraReservada;
    /**
     * erro and msgUsuario are only stored text; nothing in this class inspects them or behaves
     * differently when they are set.
     */
    private String erro;
    private String idEstacaoReservada;
    private String msgUsuario;
    private String nomeEstacaoReservada;
    private String tagMethod;

    public long getTempoMaxReserva_Minutos() {
        return tempoMaxReserva_Minutos;
    }

    public void setTempoMaxReserva_Minutos(long tempoMaxReserva_Minutos) {
        this.tempoMaxReserva_Minutos = tempoMaxReserva_Minutos;
    }

    public long getCustoJornada() {
        return custoJornada;
    }

    public void setCustoJornada(long custoJornada) {
        this.custoJornada = custoJornada;
    }

    public String getDataHoraReservada() {
        return dataHoraReservada;
    }

    public void setDataHoraReservada(String dataHoraReservada) {
        this.dataHoraReservada = dataHoraReservada;
    }

    public String getErro() {
        return erro;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }

    public String getIdEstacaoReservada() {
        return idEstacaoReservada;
    }

    public void setIdEstacaoReservada(String idEstacaoReservada) {
        this.idEstacaoReservada = idEstacaoReservada;
    }

    public String getMsgUsuario() {
        return msgUsuario;
    }

    public void setMsgUsuario(String msgUsuario) {
        this.msgUsuario = msgUsuario;
    }

    public String getNomeEstacaoReservada() {
        return nomeEstacaoReservada;
    }

    public void setNomeEstacaoReservada(String nomeEstacaoReservada) {
        this.nomeEstacaoReservada = nomeEstacaoReservada;
    }

    public String getTagMethod() {
        return tagMethod;
    }

    public void setTagMethod(String tagMethod) {
        this.tagMethod = tagMethod;
    }

    /**
     * Fills the eleven core fields only; the eight later fields stay at their defaults, for
     * example custoJornada 0 and tagMethod null, until their setters run.
     */
    public Jornada(long idJornada, String tipoJornada, Veiculo veiculo, Passe passe, Estacao estacaoOrigem, Estacao estacaoDestino, Usuario usuarioCriador, String dataHoraCriacao, String dataHoraFinalizacao, String dataHoraToleranciaTerminou, String custo) {
        this.idJornada = idJornada;
        this.tipoJornada = tipoJornada;
        this.veiculo = veiculo;
        this.passe = passe;
        this.estacaoOrigem = estacaoOrigem;
        this.estacaoDestino = estacaoDestino;
        this.usuarioCriador = usuarioCriador;
        this.dataHoraCriacao = dataHoraCriacao;
        this.dataHoraFinalizacao = dataHoraFinalizacao;
        this.dataHoraToleranciaTerminou = dataHoraToleranciaTerminou;
        this.custo = custo;
    }

    /**
     * Takes the same first eleven arguments, in the same order, as the shorter constructor, then
     * the eight reservation fields. Many adjacent parameters share the String type, so swapping
     * two of them compiles and stores values in the wrong fields.
     */
    public Jornada(long idJornada, String tipoJornada, Veiculo veiculo, Passe passe, Estacao estacaoOrigem, Estacao estacaoDestino, Usuario usuarioCriador, String dataHoraCriacao, String dataHoraFinalizacao, String dataHoraToleranciaTerminou, String custo, long tempoMaxReserva_Minutos, long custoJornada, String dataHoraReservada, String erro, String idEstacaoReservada, String msgUsuario, String nomeEstacaoReservada, String tagMethod) {
        this.idJornada = idJornada;
        this.tipoJornada = tipoJornada;
        this.veiculo = veiculo;
        this.passe = passe;
        this.estacaoOrigem = estacaoOrigem;
        this.estacaoDestino = estacaoDestino;
        this.usuarioCriador = usuarioCriador;
        this.dataHoraCriacao = dataHoraCriacao;
        this.dataHoraFinalizacao = dataHoraFinalizacao;
        this.dataHoraToleranciaTerminou = dataHoraToleranciaTerminou;
        this.custo = custo;
        this.tempoMaxReserva_Minutos = tempoMaxReserva_Minutos;
        this.custoJornada = custoJornada;
        this.dataHoraReservada = dataHoraReservada;
        this.erro = erro;
        this.idEstacaoReservada = idEstacaoReservada;
        this.msgUsuario = msgUsuario;
        this.nomeEstacaoReservada = nomeEstacaoReservada;
        this.tagMethod = tagMethod;
    }

    public long getIdJornada() {
        return idJornada;
    }

    public void setIdJornada(long idJornada) {
        this.idJornada = idJornada;
    }

    public String getTipoJornada() {
        return tipoJornada;
    }

    public void setTipoJornada(String tipoJornada) {
        this.tipoJornada = tipoJornada;
    }

    public Veiculo getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(Veiculo veiculo) {
        this.veiculo = veiculo;
    }

    public Passe getPasse() {
        return passe;
    }

    public void setPasse(Passe passe) {
        this.passe = passe;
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

    public Usuario getUsuarioCriador() {
        return usuarioCriador;
    }

    public void setUsuarioCriador(Usuario usuarioCriador) {
        this.usuarioCriador = usuarioCriador;
    }

    public String getDataHoraCriacao() {
        return dataHoraCriacao;
    }

    public void setDataHoraCriacao(String dataHoraCriacao) {
        this.dataHoraCriacao = dataHoraCriacao;
    }

    /**
     * From here on each setter comes before its getter, the opposite of the pairs above, but they
     * behave the same way: plain field writes and reads.
     */
    public void setDataHoraFinalizacao(String dataHoraFinalizacao) {
        this.dataHoraFinalizacao = dataHoraFinalizacao;
    }

    public String getDataHoraFinalizacao() {
        return this.dataHoraFinalizacao;
    }

    public void setDataHoraToleranciaTerminou(String dataHoraToleranciaTerminou) {
        this.dataHoraToleranciaTerminou = dataHoraToleranciaTerminou;
    }

    public String getDataHoraToleranciaTerminou() {
        return this.dataHoraToleranciaTerminou;
    }

    public void setCusto(String custo) {
        this.custo = custo;
    }

    /**
     * Returns custo as stored text; callers that need a number must parse it themselves, since
     * custoJornada is not derived from it.
     */
    public String getCusto() {
        return this.custo;
    }

}
