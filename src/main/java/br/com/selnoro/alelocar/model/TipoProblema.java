package br.com.selnoro.alelocar.model;

import org.parceler.Parcel;

/**
 * A kind of car problem the user can report, as sent in the login reply's "TipoProblema" list.
 * idProblema is numeric text ("1".."12") that picks the problem's icon. Parceler serializes it
 * through TipoProblema$$Parcelable, which reads and writes the public fields directly.
 */
@Parcel
public class TipoProblema {

    public String nomeProblema;

    public String descProblema;

    public int position;

    public String idProblema;

    public String getIdProblema() {
        return idProblema;
    }

    public String getDescProblema() {
        return descProblema;
    }
}
