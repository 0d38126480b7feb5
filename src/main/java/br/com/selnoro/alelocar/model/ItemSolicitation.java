/*
 * Holds eight string fields and an int position, which callers set and read through plain setters
 * and getters, and lets Android carry an instance across a Parcel. writeToParcel writes the fields
 * in one fixed order, and the protected Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Parcel data carries no field names, so the two lists must stay in step.
 */
package br.com.selnoro.alelocar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemSolicitation implements Parcelable{

    private String globalId;
    private String origen;
    private String oridenDescription;
    private String destination;
    private String destinationDescription;
    private String carona;
    private String horaInicial;
    private String valorInicial;
    /**
     * Written last and read last in the Parcel as an int, so it can never be null and an unset
     * value is 0.
     */
    private int position;

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getOridenDescription() {
        return oridenDescription;
    }

    public void setOridenDescription(String oridenDescription) {
        this.oridenDescription = oridenDescription;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationDescription() {
        return destinationDescription;
    }

    public void setDestinationDescription(String destinationDescription) {
        this.destinationDescription = destinationDescription;
    }

    public String getCarona() {
        return carona;
    }

    public void setCarona(String carona) {
        this.carona = carona;
    }

    public String getHoraInicial() {
        return horaInicial;
    }

    public void setHoraInicial(String horaInicial) {
        this.horaInicial = horaInicial;
    }

    public String getValorInicial() {
        return valorInicial;
    }

    public void setValorInicial(String valorInicial) {
        this.valorInicial = valorInicial;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the parcelled contents; every field here is a
        // String or an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the reads in the Parcel constructor below; swapping two writes here would
        // silently swap those values on the other side, since both are strings and no error is
        // raised.
        dest.writeString(this.globalId);
        dest.writeString(this.origen);
        dest.writeString(this.oridenDescription);
        dest.writeString(this.destination);
        dest.writeString(this.destinationDescription);
        dest.writeString(this.carona);
        dest.writeString(this.horaInicial);
        dest.writeString(this.valorInicial);
        dest.writeInt(this.position);
    }

    public ItemSolicitation() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a null string written on one
     * side reads back as null.
     */
    protected ItemSolicitation(Parcel in) {
        this.globalId = in.readString();
        this.origen = in.readString();
        this.oridenDescription = in.readString();
        this.destination = in.readString();
        this.destinationDescription = in.readString();
        this.carona = in.readString();
        this.horaInicial = in.readString();
        this.valorInicial = in.readString();
        this.position = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so its name and modifiers must not change.
     */
    public static final Creator<ItemSolicitation> CREATOR = new Creator<ItemSolicitation>() {
        @Override
        public ItemSolicitation createFromParcel(Parcel source) {
            return new ItemSolicitation(source);
        }

        @Override
        public ItemSolicitation[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ItemSolicitation[size];
        }
    };
}
