/*
 * Holds one reservation, with car, driver, stations, dates and two equipment flags, parsed from
 * JSON by Gson and carried between Android components as a Parcelable. Thirteen strings and two
 * booleans travel through writeToParcel and the Parcel constructor. These two must stay in the
 * same order, since a Parcel carries no field names. Accessors only read or replace fields, and
 * each boolean has both an is- and a get- getter returning the same value.
 */
package br.com.selnoro.alelocar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reserva implements Parcelable {

    @Expose
    @SerializedName("nomeMotorista")
    private String nomeMotorista;

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        this.nomeMotorista = nomeMotorista;
    }

    /**
     * Mapped to the JSON key telefoneMotorista, the same key PedidoCarona stores in a field of
     * that name.
     */
    @Expose
    @SerializedName("telefoneMotorista")
    private String celularMotorista;

    public String getCelularMotorista() {
        return celularMotorista;
    }

    public void setCelularMotorista(String celularMotorista) {
        this.celularMotorista = celularMotorista;
    }

    @Expose
    @SerializedName("nomeCarro")
    private String nomeCarro;

    public String getNomeCarro() {
        return nomeCarro;
    }

    public void setNomeCarro(String nomeCarro) {
        this.nomeCarro = nomeCarro;
    }

    @Expose
    @SerializedName("tempoTotal")
    private String tempoTotal;


    @Expose
    @SerializedName("dataDevolucao")
    private String dataDevolucao;

    @Expose
    @SerializedName("estacaoDevolucao")
    private String estacaoDevolucao;

    @Expose
    @SerializedName("dataOrigem")
    private String dataOrigem;

    @Expose
    @SerializedName("estacaoOrigem")
    private String estacaoOrigem;

    /**
     * Primitive booleans default to false, so a response missing dirHidraulica or arCondicionado
     * reads as false rather than unknown.
     */
    @Expose
    @SerializedName("dirHidraulica")
    private boolean dirHidraulica;

    @Expose
    @SerializedName("arCondicionado")
    private boolean arCondicionado;

    @Expose
    @SerializedName("placaCarro")
    private String placaCarro;

    @Expose
    @SerializedName("tipoCarro")
    private String tipoCarro;

    @Expose
    @SerializedName("dataReserva")
    private String dataReserva;


    /**
     * Uses the key idReserva, while PedidoCarona binds its idReserva field to idAgendamento, so
     * the two types read different JSON keys for the same field name.
     */
    @Expose
    @SerializedName("idReserva")
    private String idReserva;

    /**
     * Returns the same field as getDirHidraulica, so the two always agree.
     */
    public boolean isDirHidraulica() {
        return dirHidraulica;
    }

    public boolean isArCondicionado() {
        return arCondicionado;
    }

    public String getIdReserva() {
        return idReserva;
    }

    public void setIdReserva(String idReserva) {
        this.idReserva = idReserva;
    }

    /**
     * Declared after the accessors above but parcelled right after idReserva; declaration order
     * has no effect on the Parcel layout.
     */
    @Expose
    @SerializedName("saida")
    private String saida;

    public String getSaida() {
        return saida;
    }

    public void setSaida(String saida) {
        this.saida = saida;
    }

    public String getTempoTotal() {
        return tempoTotal;
    }

    public void setTempoTotal(String tempoTotal) {
        this.tempoTotal = tempoTotal;
    }

    public String getDataDevolucao() {
        return dataDevolucao;
    }

    public void setDataDevolucao(String dataDevolucao) {
        this.dataDevolucao = dataDevolucao;
    }

    public String getEstacaoDevolucao() {
        return estacaoDevolucao;
    }

    public void setEstacaoDevolucao(String estacaoDevolucao) {
        this.estacaoDevolucao = estacaoDevolucao;
    }

    public String getDataOrigem() {
        return dataOrigem;
    }

    public void setDataOrigem(String dataOrigem) {
        this.dataOrigem = dataOrigem;
    }

    public String getEstacaoOrigem() {
        return estacaoOrigem;
    }

    public void setEstacaoOrigem(String estacaoOrigem) {
        this.estacaoOrigem = estacaoOrigem;
    }


    public boolean getDirHidraulica() {
        return dirHidraulica;
    }

    public void setDirHidraulica(boolean dirHidraulica) {
        this.dirHidraulica = dirHidraulica;
    }

    public boolean getArCondicionado() {
        return arCondicionado;
    }

    public void setArCondicionado(boolean arCondicionado) {
        this.arCondicionado = arCondicionado;
    }

    public String getPlacaCarro() {
        return placaCarro;
    }

    public void setPlacaCarro(String placaCarro) {
        this.placaCarro = placaCarro;
    }

    public String getTipoCarro() {
        return tipoCarro;
    }

    public void setTipoCarro(String tipoCarro) {
        this.tipoCarro = tipoCarro;
    }

    public String getDataReserva() {
        return dataReserva;
    }

    public void setDataReserva(String dataReserva) {
        this.dataReserva = dataReserva;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as one byte each, 1 for true and 0 for false, placed between estacaoOrigem
     * and placaCarro.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nomeCarro, then nomeMotorista and celularMotorista, come last.
        dest.writeString(this.tempoTotal);
        dest.writeString(this.dataDevolucao);
        dest.writeString(this.estacaoDevolucao);
        dest.writeString(this.dataOrigem);
        dest.writeString(this.estacaoOrigem);
        dest.writeByte(this.dirHidraulica ? (byte) 1 : (byte) 0);
        dest.writeByte(this.arCondicionado ? (byte) 1 : (byte) 0);
        dest.writeString(this.placaCarro);
        dest.writeString(this.tipoCarro);
        dest.writeString(this.dataReserva);
        dest.writeString(this.idReserva);
        dest.writeString(this.saida);
        dest.writeString(this.nomeCarro);
        dest.writeString(this.nomeMotorista);
        dest.writeString(this.celularMotorista);
    }

    /**
     * Used by Gson and by callers that fill fields through setters.
     */
    public Reserva() {
    }

    /**
     * Mirrors writeToParcel step by step. Reading one value fewer, or in another place, shifts
     * every later field, so both methods must change together.
     */
    protected Reserva(Parcel in) {
        this.tempoTotal = in.readString();
        this.dataDevolucao = in.readString();
        this.estacaoDevolucao = in.readString();
        this.dataOrigem = in.readString();
        this.estacaoOrigem = in.readString();
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.dirHidraulica = in.readByte() != 0;
        this.arCondicionado = in.readByte() != 0;
        this.placaCarro = in.readString();
        this.tipoCarro = in.readString();
        this.dataReserva = in.readString();
        this.idReserva = in.readString();
        this.saida = in.readString();
        this.nomeCarro = in.readString();
        this.nomeMotorista = in.readString();
        this.celularMotorista = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild a Reserva; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Reserva> CREATOR = new Parcelable.Creator<Reserva>() {
        @Override
        public Reserva createFromParcel(Parcel source) {
            return new Reserva(source);
        }

        @Override
        public Reserva[] newArray(int size) {
            return new Reserva[size];
        }
    };
}
