/*
 * Holds ten String values for one push alert, each read and written through its own getter and
 * setter pair. There is no constructor, so instances come from the implicit no-argument one with
 * every field null until a setter runs. Nothing here checks, parses or converts values; dataHora
 * and tempo stay as text, so any date or number meaning must be worked out by the caller.
 */
package br.com.selnoro.alelocar.model.entity;

public class AlertaPush {
    /**
     * Getters return these fields unchanged, so a field that was never set reads as null rather
     * than as an empty string.
     */
    private String dataHora;
    private String estacao;
    private String msgAlerta;
    private String msgNAO;
    private String msgSIM;
    private String placaCarro;
    private String telefone;
    private String tempo;
    private String tipoAlerta;
    private String tituloAlerta;

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getTipoAlerta() {
        return tipoAlerta;
    }

    public void setTipoAlerta(String tipoAlerta) {
        this.tipoAlerta = tipoAlerta;
    }

    public String getTempo() {
        return tempo;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public String getTituloAlerta() {
        return tituloAlerta;
    }

    public void setTituloAlerta(String tituloAlerta) {
        this.tituloAlerta = tituloAlerta;
    }

    public String getMsgAlerta() {
        return msgAlerta;
    }

    public void setMsgAlerta(String msgAlerta) {
        this.msgAlerta = msgAlerta;
    }

    public String getEstacao() {
        return estacao;
    }

    public void setEstacao(String estacao) {
        this.estacao = estacao;
    }

    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }

    public String getPlacaCarro() {
        return placaCarro;
    }

    public void setPlacaCarro(String placaCarro) {
        this.placaCarro = placaCarro;
    }

    public String getMsgSIM() {
        return msgSIM;
    }

    public void setMsgSIM(String msgSIM) {
        this.msgSIM = msgSIM;
    }

    public String getMsgNAO() {
        return msgNAO;
    }

    public void setMsgNAO(String msgNAO) {
        this.msgNAO = msgNAO;
    }
}
