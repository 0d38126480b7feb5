/*
 * Holds a parking position: car position, station id, position id, name and position number, all
 * nullable and filled through setters because there is no explicit constructor. It has the same
 * fields as Posicoes, but nome is a String here and the class has no Gson annotations or
 * Parcelable methods.
 */
package br.com.selnoro.alelocar.model.entity;

public class Vaga {
    /**
     * The Integer fields start as null, so unboxing a getter result into an int before it is set
     * throws NullPointerException.
     */
    private Integer carroPosicao;
    private Integer idEstacao;
    private Integer idPosicao;
    private String nome;
    private Integer numPosicao;


    public void setCarroPosicao(Integer carroPosicao){
        this.carroPosicao = carroPosicao;
    }
    public Integer getCarroPosicao(){
        return this.carroPosicao;
    }
    public void setIdEstacao(Integer idEstacao){
        this.idEstacao = idEstacao;
    }
    public Integer getIdEstacao(){
        return this.idEstacao;
    }
    public void setIdPosicao(Integer idPosicao){
        this.idPosicao = idPosicao;
    }
    public Integer getIdPosicao(){
        return this.idPosicao;
    }
    public void setNome(String nome){
        this.nome = nome;
    }
    public Integer getNumPosicao(){
        return this.numPosicao;
    }
    public void setNumPosicao(Integer numPosicao){
        this.numPosicao = numPosicao;
    }
    public String getNome(){
        return this.nome;
    }
}
