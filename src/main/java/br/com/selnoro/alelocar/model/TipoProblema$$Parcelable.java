/*
 * Wraps a TipoProblema so it can be put in a Bundle or Intent. writeToParcel writes a flag, 1 for
 * an object or -1 for null, followed by the four fields. The Parcel constructor, reached through
 * CREATOR, reads them back in the same order. getParcel returns the wrapped model.
 */
package br.com.selnoro.alelocar.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

// Class name is fixed: Parceler looks up the wrapper as "<Model>$$Parcelable".
public class TipoProblema$$Parcelable implements Parcelable, ParcelWrapper<TipoProblema> {

    /**
     * Android looks up this public static CREATOR field by name to rebuild the wrapper from a
     * parcel.
     */
    public static final Creator CREATOR = new Creator();

    private TipoProblema tipoProblema;

    public TipoProblema$$Parcelable(Parcel parcel) {
        // -1 marks a null object, with nothing after it.
        tipoProblema = parcel.readInt() == -1 ? null : readTipoProblema(parcel);
    }

    public TipoProblema$$Parcelable(TipoProblema tipoProblema) {
        this.tipoProblema = tipoProblema;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (tipoProblema == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeTipoProblema(tipoProblema, parcel);
        }
    }

    /**
     * Field order nomeProblema, descProblema, position, idProblema, as in ListaProblemas$$Parcelable.
     */
    private TipoProblema readTipoProblema(Parcel parcel) {
        TipoProblema result = new TipoProblema();
        result.nomeProblema = parcel.readString();
        result.descProblema = parcel.readString();
        result.position = parcel.readInt();
        result.idProblema = parcel.readString();
        return result;
    }

    /**
     * The order here must match readTipoProblema exactly. A new field must be added at the same
     * place in both methods, or every later field is read from the wrong bytes.
     */
    private void writeTipoProblema(TipoProblema tipoProblema, Parcel parcel) {
        parcel.writeString(tipoProblema.nomeProblema);
        parcel.writeString(tipoProblema.descProblema);
        parcel.writeInt(tipoProblema.position);
        parcel.writeString(tipoProblema.idProblema);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public TipoProblema getParcel() {
        return tipoProblema;
    }

    private static final class Creator implements android.os.Parcelable.Creator<TipoProblema$$Parcelable> {

        @Override
        public TipoProblema$$Parcelable createFromParcel(Parcel source) {
            return new TipoProblema$$Parcelable(source);
        }

        @Override
        public TipoProblema$$Parcelable[] newArray(int size) {
            return new TipoProblema$$Parcelable[size];
        }
    }
}
