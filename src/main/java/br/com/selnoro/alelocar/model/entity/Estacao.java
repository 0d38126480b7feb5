/*
 * Describes a station and its list of Posicoes, and implements Android's Parcelable so an instance
 * can be flattened into a Parcel and rebuilt from one. writeToParcel writes twelve scalar fields
 * and then the Posicoes list, and the Parcel constructor, reached through CREATOR, reads them back
 * in that exact order. The map Marker is kept only in memory and never written to the Parcel, so a
 * rebuilt instance starts with marker null. Apart from parcelling, the class is plain getters and
 * setters.
 */
package br.com.selnoro.alelocar.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class Estacao implements Parcelable {
    private String endereco;
    private String idEstacao;
    private String latitude;
    private String longitude;
    private String nome;
    private long qtdCarDisponiveisEstacao;
    private long qtdCarros;
    private long qtdPosicaoLivre;
    private String referencia;
    private String statusEstacao;
    private String statusOnline;
    private String statusOperacao;
    /**
     * Runtime-only link to a map Marker; it is left out of parcelling, so it is lost when the
     * object crosses a Parcel.
     */
    private Marker marker = null;
    /**
     * Starts as an empty list so the public constructor, which takes no list, still yields a
     * non-null posicoes.
     */
    private List<Posicoes> posicoes = new ArrayList<>();

    /**
     * Reads must mirror writeToParcel field for field: five strings, then three longs after nome,
     * then four more strings, then the list. Adding, removing or reordering a field on one side
     * only shifts every later read and corrupts the result.
     */
    protected Estacao(Parcel in) {
        endereco = in.readString();
        idEstacao = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        nome = in.readString();
        qtdCarDisponiveisEstacao = in.readLong();
        qtdCarros = in.readLong();
        qtdPosicaoLivre = in.readLong();
        referencia = in.readString();
        statusEstacao = in.readString();
        statusOnline = in.readString();
        statusOperacao = in.readString();
        // Replaces the initial empty list with one built by Posicoes.CREATOR; if a null list was
        // written, this returns null instead.
        posicoes = in.createTypedArrayList(Posicoes.CREATOR);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel delegates to the
     * protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<Estacao> CREATOR = new Creator<Estacao>() {
        @Override
        public Estacao createFromParcel(Parcel in) {
            return new Estacao(in);
        }

        @Override
        public Estacao[] newArray(int size) {
            return new Estacao[size];
        }
    };

    public Estacao(String endereco, String idEstacao, String latitude, String longitude, String nome, long qtdCarDisponiveisEstacao, long qtdCarros, long qtdPosicaoLivre, String referencia, String statusEstacao, String statusOnline, String statusOperacao) {
        this.endereco = endereco;
        this.idEstacao = idEstacao;
        this.latitude = latitude;
        this.longitude = longitude;
        this.nome = nome;
        this.qtdCarDisponiveisEstacao = qtdCarDisponiveisEstacao;
        this.qtdCarros = qtdCarros;
        this.qtdPosicaoLivre = qtdPosicaoLivre;
        this.referencia = referencia;
        this.statusEstacao = statusEstacao;
        this.statusOnline = statusOnline;
        this.statusOperacao = statusOperacao;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endereco);
        dest.writeString(idEstacao);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(nome);
        dest.writeLong(qtdCarDisponiveisEstacao);
        dest.writeLong(qtdCarros);
        dest.writeLong(qtdPosicaoLivre);
        dest.writeString(referencia);
        dest.writeString(statusEstacao);
        dest.writeString(statusOnline);
        dest.writeString(statusOperacao);
        // Written last, so it must stay the last read in the Parcel constructor; each Posicoes
        // element writes its own contents.
        dest.writeTypedList(posicoes);
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getIdEstacao() {
        return idEstacao;
    }

    public void setIdEstacao(String idEstacao) {
        this.idEstacao = idEstacao;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public long getQtdCarDisponiveisEstacao() {
        return qtdCarDisponiveisEstacao;
    }

    public void setQtdCarDisponiveisEstacao(long qtdCarDisponiveisEstacao) {
        this.qtdCarDisponiveisEstacao = qtdCarDisponiveisEstacao;
    }

    public long getQtdCarros() {
        return qtdCarros;
    }

    public void setQtdCarros(long qtdCarros) {
        this.qtdCarros = qtdCarros;
    }

    public long getQtdPosicaoLivre() {
        return qtdPosicaoLivre;
    }

    public void setQtdPosicaoLivre(long qtdPosicaoLivre) {
        this.qtdPosicaoLivre = qtdPosicaoLivre;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getStatusEstacao() {
        return statusEstacao;
    }

    public void setStatusEstacao(String statusEstacao) {
        this.statusEstacao = statusEstacao;
    }

    public String getStatusOnline() {
        return statusOnline;
    }

    public void setStatusOnline(String statusOnline) {
        this.statusOnline = statusOnline;
    }

    public String getStatusOperacao() {
        return statusOperacao;
    }

    public void setStatusOperacao(String statusOperacao) {
        this.statusOperacao = statusOperacao;
    }


    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change this station's
     * positions.
     */
    public List<Posicoes> getPosicoes() {
        return posicoes;
    }

    public void setPosicoes(List<Posicoes> posicoes) {
        this.posicoes = posicoes;
    }
}
