/*
 * Pairs a vehicle situation id with its description, both set in the constructor and changeable
 * through setters.
 */
package br.com.selnoro.alelocar.model.entity;

public class TipoSituacaoVeiculo {

    private long idTipoSituacao;
    /**
     * This field name differs from the parameter only in case, so the constructor and setter
     * assign it without this and no shadowing occurs.
     */
    private String Descricao;

    public TipoSituacaoVeiculo(long idTipoSituacao, String descricao) {
        super();
        this.idTipoSituacao = idTipoSituacao;
        Descricao = descricao;
    }

    public long getIdTipoSituacao() {
        return idTipoSituacao;
    }

    public void setIdTipoSituacao(long idTipoSituacao) {
        this.idTipoSituacao = idTipoSituacao;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    
}
