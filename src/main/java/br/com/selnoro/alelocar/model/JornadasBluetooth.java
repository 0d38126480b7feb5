/*
 * Plain data holder that Gson fills from JSON, with each field bound to an explicit key through
 * @SerializedName, and that callers read and update through getters and setters; it has no
 * behavior of its own.
 */
package br.com.selnoro.alelocar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JornadasBluetooth{



    @SerializedName("macAddress")
    @Expose
    private String macAddress;

    @SerializedName("keyIV")
    @Expose
    private String keyIV;

    @SerializedName("keyAES")
    @Expose
    private String keyAES;

    /**
     * Primitive int: when the key is absent from the JSON the field keeps its default of 0, so 0
     * cannot be told apart from a missing value.
     */
    @SerializedName("idJornada")
    @Expose
    private int idJornada;

    @SerializedName("dataDevolucao")
    @Expose
    private String dataDevolucao;

    @SerializedName("horaDevolucao")
    @Expose
    private String horaDevolucao;

    @SerializedName("estacaoDevolucao")
    @Expose
    private String estacaoDevolucao;



    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getKeyIV() {
        return keyIV;
    }

    public void setKeyIV(String keyIV) {
        this.keyIV = keyIV;
    }

    public String getKeyAES() {
        return keyAES;
    }

    public void setKeyAES(String keyAES) {
        this.keyAES = keyAES;
    }

    public int getIdJornada() {
        return idJornada;
    }

    public void setIdJornada(int idJornada) {
        this.idJornada = idJornada;
    }

    public String getDataDevolucao() {
        return dataDevolucao;
    }

    public void setDataDevolucao(String dataDevolucao) {
        this.dataDevolucao = dataDevolucao;
    }

    public String getHoraDevolucao() {
        return horaDevolucao;
    }

    public void setHoraDevolucao(String horaDevolucao) {
        this.horaDevolucao = horaDevolucao;
    }

    public String getEstacaoDevolucao() {
        return estacaoDevolucao;
    }

    public void setEstacaoDevolucao(String estacaoDevolucao) {
        this.estacaoDevolucao = estacaoDevolucao;
    }


}
