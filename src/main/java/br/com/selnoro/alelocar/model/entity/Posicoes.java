/*
 * Holds a position record that Gson fills from JSON and that Android can pass between components
 * as a Parcelable. Each of the five nullable Integer fields is written as a presence byte, 0 for
 * null or 1 followed by the int, and the Parcel constructor reads them back in the same fixed
 * order. Both methods must list the fields in the same sequence, or every later value shifts into
 * the wrong field. The nome field is an Integer here, unlike the String nome in Vaga.
 */
package br.com.selnoro.alelocar.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Posicoes implements Parcelable {
    @SerializedName("carroPosicao")
    @Expose
    public Integer carroPosicao;
    @SerializedName("idEstacao")
    @Expose
    public Integer idEstacao;
    @SerializedName("idPosicao")
    @Expose
    public Integer idPosicao;
    @SerializedName("nome")
    @Expose
    public Integer nome;
    @SerializedName("numPosicao")
    @Expose
    public Integer numPosicao;

    /**
     * For carroPosicao null and idEstacao 7, the stream starts 0, then 1, 7, so the first check
     * sets null without reading an int and the second reads 7.
     */
    protected Posicoes(Parcel in) {
        // Any nonzero byte is taken as present, although writeToParcel only ever writes 1.
        if (in.readByte() == 0) {
            carroPosicao = null;
        } else {
            carroPosicao = in.readInt();
        }
        if (in.readByte() == 0) {
            idEstacao = null;
        } else {
            idEstacao = in.readInt();
        }
        if (in.readByte() == 0) {
            idPosicao = null;
        } else {
            idPosicao = in.readInt();
        }
        if (in.readByte() == 0) {
            nome = null;
        } else {
            nome = in.readInt();
        }
        if (in.readByte() == 0) {
            numPosicao = null;
        } else {
            numPosicao = in.readInt();
        }
    }

    /**
     * Android calls this creator to rebuild a Posicoes from a Parcel, and newArray only allocates
     * an array of the requested size.
     */
    public static final Creator<Posicoes> CREATOR = new Creator<Posicoes>() {
        @Override
        public Posicoes createFromParcel(Parcel in) {
            return new Posicoes(in);
        }

        @Override
        public Posicoes[] newArray(int size) {
            return new Posicoes[size];
        }
    };

    public Integer getCarroPosicao() {
        return carroPosicao;
    }

    public void setCarroPosicao(Integer carroPosicao) {
        this.carroPosicao = carroPosicao;
    }

    public Integer getIdEstacao() {
        return idEstacao;
    }

    public void setIdEstacao(Integer idEstacao) {
        this.idEstacao = idEstacao;
    }

    public Integer getIdPosicao() {
        return idPosicao;
    }

    public void setIdPosicao(Integer idPosicao) {
        this.idPosicao = idPosicao;
    }

    public Integer getNome() {
        return nome;
    }

    public void setNome(Integer nome) {
        this.nome = nome;
    }

    public Integer getNumPosicao() {
        return numPosicao;
    }

    public void setNumPosicao(Integer numPosicao) {
        this.numPosicao = numPosicao;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Integer is unboxed by writeInt only after its null check, and without that check a
        // null field would throw NullPointerException.
        if (carroPosicao == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(carroPosicao);
        }
        if (idEstacao == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(idEstacao);
        }
        if (idPosicao == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(idPosicao);
        }
        if (nome == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(nome);
        }
        if (numPosicao == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(numPosicao);
        }
    }
}
