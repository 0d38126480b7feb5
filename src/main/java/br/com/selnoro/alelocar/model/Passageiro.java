/*
 * Carries eleven string fields that Gson reads from JSON through explicit @SerializedName keys and
 * that Android can pass across a Parcel. writeToParcel and the protected Parcel constructor handle
 * the fields in the same fixed order, and CREATOR is the entry point used to rebuild an instance.
 * Changing either list without the other shifts values into the wrong fields, and since all are
 * strings no error is raised.
 */
package br.com.selnoro.alelocar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Passageiro implements Parcelable{

    @SerializedName("dataDevolucao")
    @Expose
    private String dataDevolucao;

    @SerializedName("estacaoDevolucao")
    @Expose
    private String estacaoDevolucao;

    @SerializedName("dataOrigem")
    @Expose
    private String dataOrigem;


    @SerializedName("estacaoOrigem")
    @Expose
    private String estacaoOrigem;

    @SerializedName("dataReserva")
    @Expose
    private String dataReserva;

    /**
     * The field name differs from its JSON key "telefoneMotorista"; the annotation decides what
     * Gson reads, so renaming the field leaves the JSON mapping unchanged.
     */
    @SerializedName("telefoneMotorista")
    @Expose
    private String telefone;


    /**
     * Bound to the JSON key "nomeMotorista" despite the field name nomeSolicitado.
     */
    @SerializedName("nomeMotorista")
    @Expose
    private String nomeSolicitado;

    @SerializedName("placaCarro")
    @Expose
    private String placaCarro;

    @SerializedName("statusCarona")
    @Expose
    private String statusCarona;


    @SerializedName("idCarona")
    @Expose
    private String idCarona;

    @SerializedName("idAlerta")
    @Expose
    private String idAlerta;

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

    public String getDataReserva() {
        return dataReserva;
    }

    public void setDataReserva(String dataReserva) {
        this.dataReserva = dataReserva;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getNomeSolicitado() {
        return nomeSolicitado;
    }

    public void setNomeSolicitado(String nomeSolicitado) {
        this.nomeSolicitado = nomeSolicitado;
    }

    public String getPlacaCarro() {
        return placaCarro;
    }

    public void setPlacaCarro(String placaCarro) {
        this.placaCarro = placaCarro;
    }

    public String getStatusCarona() {
        return statusCarona;
    }

    public void setStatusCarona(String statusCarona) {
        this.statusCarona = statusCarona;
    }

    public String getIdCarona() {
        return idCarona;
    }

    public void setIdCarona(String idCarona) {
        this.idCarona = idCarona;
    }

    public String getIdAlerta() {
        return idAlerta;
    }

    public void setIdAlerta(String idAlerta) {
        this.idAlerta = idAlerta;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are parcelled; all content is strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor one for one; a null field is
        // written and read back as null.
        dest.writeString(this.dataDevolucao);
        dest.writeString(this.estacaoDevolucao);
        dest.writeString(this.dataOrigem);
        dest.writeString(this.estacaoOrigem);
        dest.writeString(this.dataReserva);
        dest.writeString(this.telefone);
        dest.writeString(this.nomeSolicitado);
        dest.writeString(this.placaCarro);
        dest.writeString(this.statusCarona);
        dest.writeString(this.idCarona);
        dest.writeString(this.idAlerta);
    }

    public Passageiro() {
    }

    /**
     * Reads the eleven strings back in the order writeToParcel wrote them.
     */
    protected Passageiro(Parcel in) {
        this.dataDevolucao = in.readString();
        this.estacaoDevolucao = in.readString();
        this.dataOrigem = in.readString();
        this.estacaoOrigem = in.readString();
        this.dataReserva = in.readString();
        this.telefone = in.readString();
        this.nomeSolicitado = in.readString();
        this.placaCarro = in.readString();
        this.statusCarona = in.readString();
        this.idCarona = in.readString();
        this.idAlerta = in.readString();
    }

    /**
     * Must stay public static final and named CREATOR for Android to unparcel this class.
     */
    public static final Creator<Passageiro> CREATOR = new Creator<Passageiro>() {
        @Override
        public Passageiro createFromParcel(Parcel source) {
            return new Passageiro(source);
        }

        @Override
        public Passageiro[] newArray(int size) {
            // Returns a new array of the requested size with all slots null.
            return new Passageiro[size];
        }
    };
}
