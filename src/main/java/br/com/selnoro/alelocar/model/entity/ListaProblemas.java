/*
 * Holds the problem types as one public list, which Gson maps to the JSON key "ListaProblemas" and
 * Parceler marks for ListaProblemas$$Parcelable, which reads and writes the field directly.
 */
package br.com.selnoro.alelocar.model.entity;

import br.com.selnoro.alelocar.model.TipoProblema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ListaProblemas {

    @Expose
    @SerializedName("ListaProblemas")
    public List<TipoProblema> ListaProblemas;

    public List<TipoProblema> getListaProblemas() {
        return ListaProblemas;
    }

    public void setListaProblemas(List<TipoProblema> listaProblemas) {
        ListaProblemas = listaProblemas;
    }
}
