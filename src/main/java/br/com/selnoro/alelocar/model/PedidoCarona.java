/*
 * Holds one ride request as flat strings, filled from JSON by Gson through the @SerializedName
 * keys and passed between Android components as a Parcelable. A Parcel carries no field names, so
 * writeToParcel and the Parcel constructor must handle the ten fields in the same order. CREATOR
 * is the entry point Android uses to rebuild an instance from that stream. Getters and setters
 * only read and replace fields with no checks, so any field may be null.
 */
package br.com.selnoro.alelocar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PedidoCarona implements Parcelable {

    @Expose
    @SerializedName("vagasDisponiveisCarona")
    private String vagasDisponiveisCarona;

    @Expose
    @SerializedName("telefoneMotorista")
    private String telefoneMotorista;


    /**
     * The JSON key is percursoText, not the field name, so renaming the field keeps the mapping,
     * but changing the annotation breaks parsing of responses that use that key.
     */
    @Expose
    @SerializedName("percursoText")
    private String percurso;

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
    private String  estacaoOrigem;

    @Expose
    @SerializedName("placaCarro")
    private String placaCarro;

    @Expose
    @SerializedName("nomeMotorista")
    private String nomeMotorista;

    /**
     * Bound to the JSON key idAgendamento, while the field and its accessors say idReserva; code
     * that reads the raw response must use the annotation's key.
     */
    @Expose
    @SerializedName("idAgendamento")
    private String idReserva;

    public String getVagasDisponiveisCarona() {
        return vagasDisponiveisCarona;
    }

    public void setVagasDisponiveisCarona(String vagasDisponiveisCarona) {
        this.vagasDisponiveisCarona = vagasDisponiveisCarona;
    }

    public String getTelefoneMotorista() {
        return telefoneMotorista;
    }

    public void setTelefoneMotorista(String telefoneMotorista) {
        this.telefoneMotorista = telefoneMotorista;
    }

    public String getPercurso() {
        return percurso;
    }

    public void setPercurso(String percurso) {
        this.percurso = percurso;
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

    public String getPlacaCarro() {
        return placaCarro;
    }

    public void setPlacaCarro(String placaCarro) {
        this.placaCarro = placaCarro;
    }

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        this.nomeMotorista = nomeMotorista;
    }

    public String getIdReserva() {
        return idReserva;
    }

    public void setIdReserva(String idReserva) {
        this.idReserva = idReserva;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that differs from declaration order: dates and stations
     * first, then placaCarro, nomeMotorista, idReserva, vagasDisponiveisCarona, telefoneMotorista
     * and percurso. writeString accepts null and the matching readString returns null, so unset
     * fields survive the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataDevolucao);
        dest.writeString(this.estacaoDevolucao);
        dest.writeString(this.dataOrigem);
        dest.writeString(this.estacaoOrigem);
        dest.writeString(this.placaCarro);
        dest.writeString(this.nomeMotorista);
        dest.writeString(this.idReserva);
        dest.writeString(this.vagasDisponiveisCarona);
        dest.writeString(this.telefoneMotorista);
        dest.writeString(this.percurso);
    }

    /**
     * Needed by Gson and by callers that build a request field by field, since the only other
     * constructor takes a Parcel.
     */
    public PedidoCarona() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Moving or adding a field on one side
     * only shifts every later value into the wrong field; for example, telefoneMotorista would
     * then receive the route text.
     */
    protected PedidoCarona(Parcel in) {
        this.dataDevolucao = in.readString();
        this.estacaoDevolucao = in.readString();
        this.dataOrigem = in.readString();
        this.estacaoOrigem = in.readString();
        this.placaCarro = in.readString();
        this.nomeMotorista = in.readString();
        this.idReserva = in.readString();
        this.vagasDisponiveisCarona = in.readString();
        this.telefoneMotorista = in.readString();
        this.percurso = in.readString();
    }

    /**
     * Android finds this public static field by name when unparcelling; newArray only allocates a
     * null-filled array of the given size.
     */
    public static final Parcelable.Creator<PedidoCarona> CREATOR = new Parcelable.Creator<PedidoCarona>() {
        @Override
        public PedidoCarona createFromParcel(Parcel source) {
            return new PedidoCarona(source);
        }

        @Override
        public PedidoCarona[] newArray(int size) {
            return new PedidoCarona[size];
        }
    };
}
