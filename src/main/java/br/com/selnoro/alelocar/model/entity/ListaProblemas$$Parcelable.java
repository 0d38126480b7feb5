/*
 * Lets a ListaProblemas travel inside an Android Parcel by walking the object graph by hand.
 * Writing runs writeToParcel, then writeListaProblemas, then writeTipoProblema, and reading
 * mirrors this through the Parcel constructor, readListaProblemas and readTipoProblema. Each
 * nullable object is preceded by an int marker, -1 for null and 1 otherwise, and the list is
 * preceded by its size or -1. The read side must consume values in exactly the order the write
 * side produces them, so a field added to TipoProblema needs matching changes in both.
 */
package br.com.selnoro.alelocar.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selnoro.alelocar.model.TipoProblema;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class ListaProblemas$$Parcelable implements Parcelable, ParcelWrapper<ListaProblemas> {

    /**
     * Android uses this creator to rebuild the wrapper from a Parcel, and newArray only allocates
     * an array of the requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ListaProblemas$$Parcelable createFromParcel(android.os.Parcel parcel$$1) { return new ListaProblemas$$Parcelable(parcel$$1); }
        public ListaProblemas$$Parcelable[] newArray(int size) { return new ListaProblemas$$Parcelable[size]; }
    };

    private ListaProblemas listaProblemas$$28;

    public ListaProblemas$$Parcelable(android.os.Parcel parcel$$2) {
        // A leading -1 means writeToParcel saw a null wrapped object, so nothing else is read for
        // it.
        this.listaProblemas$$28 = parcel$$2.readInt() == -1 ? null : readListaProblemas(parcel$$2);
    }

    public ListaProblemas$$Parcelable(ListaProblemas listaProblemas$$31) {
        this.listaProblemas$$28 = listaProblemas$$31;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
        if (listaProblemas$$28 == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(1);
            writeListaProblemas(listaProblemas$$28, parcel$$3, flags);
        }
    }

    private ListaProblemas readListaProblemas(android.os.Parcel parcel$$4) {
        ListaProblemas listaProblemas$$30 = new ListaProblemas();
        // For a list [null, x] the stream holds 2, then -1, then 1 followed by x's four fields, so
        // this loop runs twice and adds null and then x.
        int int$$9 = parcel$$4.readInt();
        // A negative size marks a null list; the loop then does not run
        ArrayList<br.com.selnoro.alelocar.model.TipoProblema> arrayList$$9 = int$$9 < 0 ? null : new ArrayList<br.com.selnoro.alelocar.model.TipoProblema>();
        for (int int$$10 = 0; int$$10 < (int$$9); int$$10++) {
            TipoProblema tipoProblema$$27;
            // Every element carries its own marker, so null entries survive the round trip in
            // their original positions.
            tipoProblema$$27 = parcel$$4.readInt() == -1 ? null : readTipoProblema(parcel$$4);
            arrayList$$9.add(tipoProblema$$27);
        }
        listaProblemas$$30.ListaProblemas = arrayList$$9;
        return listaProblemas$$30;
    }

    private TipoProblema readTipoProblema(android.os.Parcel parcel$$5) {
        TipoProblema tipoProblema$$28 = new TipoProblema();
        // The order nomeProblema, descProblema, position, idProblema must match writeTipoProblema
        // exactly, or every later value is read into the wrong field.
        tipoProblema$$28.nomeProblema = parcel$$5.readString();
        tipoProblema$$28.descProblema = parcel$$5.readString();
        tipoProblema$$28.position = parcel$$5.readInt();
        tipoProblema$$28.idProblema = parcel$$5.readString();
        return tipoProblema$$28;
    }

    private void writeListaProblemas(ListaProblemas listaProblemas$$29, android.os.Parcel parcel$$6, int flags$$4) {
        // A null list is written as -1 with nothing after it, and readListaProblemas turns that
        // back into null.
        if (listaProblemas$$29.ListaProblemas == null) {
            parcel$$6.writeInt(-1);
        } else {
            parcel$$6.writeInt(listaProblemas$$29.ListaProblemas.size());
            for (br.com.selnoro.alelocar.model.TipoProblema tipoProblema$$26 : listaProblemas$$29.ListaProblemas) {
                if (tipoProblema$$26 == null) {
                    parcel$$6.writeInt(-1);
                } else {
                    parcel$$6.writeInt(1);
                    writeTipoProblema(tipoProblema$$26, parcel$$6, flags$$4);
                }
            }
        }
    }

    private void writeTipoProblema(TipoProblema tipoProblema$$25, android.os.Parcel parcel$$7, int flags$$5) {
        parcel$$7.writeString(tipoProblema$$25.nomeProblema);
        parcel$$7.writeString(tipoProblema$$25.descProblema);
        parcel$$7.writeInt(tipoProblema$$25.position);
        parcel$$7.writeString(tipoProblema$$25.idProblema);
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public br.com.selnoro.alelocar.model.entity.ListaProblemas getParcel() {
        // Returns the wrapped object as it was built or read, which is null when the marker was
        // -1.
        return listaProblemas$$28;
    }

}
