/*
 * Wraps a Journey so it can travel through an Android Parcel and be unwrapped again with
 * getParcel. writeToParcel writes a presence flag and then each field through the private write
 * method. CREATOR calls the Parcel constructor, which reads the flag and rebuilds a new Journey
 * through the matching read method. Booleans travel as 1 or 0 ints, and nullable Integer and
 * Boolean fields each carry their own -1/1 flag before their value.
 */
package br.com.selnoro.alelocar.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Parcelable wrapper for Journey. Parcel data carries no field names, so
 * writebr_com_selnoro_alelocar_model_Journey and readbr_com_selnoro_alelocar_model_Journey must list the
 * same fields in the same order with the same types. One mismatch shifts every later value.
 */
public class Journey$$Parcelable
        implements Parcelable, ParcelWrapper<br.com.selnoro.alelocar.model.Journey>
{

    /**
     * The wrapped Journey; it may be null, which is encoded in the parcel as a lone -1.
     */
    private br.com.selnoro.alelocar.model.Journey journey$$0;

    /**
     * Keeps the reference as given, so any changes made to that Journey before writeToParcel runs
     * are what get written.
     */
    public Journey$$Parcelable(br.com.selnoro.alelocar.model.Journey journey$$2) {
        journey$$0 = journey$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        // Outer flag: -1 for no Journey, 1 for one that follows; the Parcel constructor checks for
        // exactly -1.
        if (journey$$0 == null) {
            parcel$$2.writeInt(-1);
        } else {
            parcel$$2.writeInt(1);
            writebr_com_selnoro_alelocar_model_Journey(journey$$0, parcel$$2, flags);
        }
    }

    /**
     * Field order here is independent of the declaration order in Journey; only the reads in the
     * read method must match it.
     */
    private void writebr_com_selnoro_alelocar_model_Journey(br.com.selnoro.alelocar.model.Journey journey$$1, Parcel parcel$$1, int flags$$0) {
        parcel$$1.writeString(journey$$1.latStationOrign);
        parcel$$1.writeString(journey$$1.rating);
        parcel$$1.writeString(journey$$1.longStationDevolution);
        parcel$$1.writeString(journey$$1.pickUpStation);
        parcel$$1.writeString(journey$$1.journeyId);
        parcel$$1.writeString(journey$$1.stationDevolution);
        parcel$$1.writeInt(journey$$1.idStatus);
        parcel$$1.writeString(journey$$1.numeroEmergencia);
        // A primitive boolean becomes 1 or 0; the reader treats only 1 as true.
        parcel$$1.writeInt(journey$$1.canRate ? 1 : 0);
        parcel$$1.writeString(journey$$1.latStationDevolution);
        parcel$$1.writeString(journey$$1.bikeNumber);
        // A nullable Integer costs one int when null (-1) and two when set: a value of 15 is
        // written as 1 then 15. The reader tests the flag with < 0, which agrees because only -1
        // or 1 is ever written.
        if (journey$$1.tempoLimiteTolerancia == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(1);
            parcel$$1.writeInt(journey$$1.tempoLimiteTolerancia);
        }
        parcel$$1.writeString(journey$$1.useTime);
        parcel$$1.writeString(journey$$1.serverTime);
        parcel$$1.writeString(journey$$1.vehicleType);
        parcel$$1.writeString(journey$$1.placa);
        if (journey$$1.tempoJornada == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(1);
            parcel$$1.writeInt(journey$$1.tempoJornada);
        }
        parcel$$1.writeString(journey$$1.longStationOrign);
        if (journey$$1.SOC == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(1);
            parcel$$1.writeInt(journey$$1.SOC);
        }
        parcel$$1.writeString(journey$$1.alarmTime);
        parcel$$1.writeString(journey$$1.pickUpTime);
        parcel$$1.writeString(journey$$1.timeDevolution);
        parcel$$1.writeString(journey$$1.message);
        parcel$$1.writeInt(journey$$1.hasAlarm ? 1 : 0);
        if (journey$$1.tempoTolerancia == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(1);
            // A nullable Boolean is three-way: null writes -1, true writes 1 then 1, false writes
            // 1 then 0.
            parcel$$1.writeInt(journey$$1.tempoTolerancia ? 1 : 0);
        }
        parcel$$1.writeString(journey$$1.ticketId);
        parcel$$1.writeString(journey$$1.status);
    }

    /**
     * Android finds this field by name to unparcel the wrapper; createFromParcel hands all reading
     * to the Parcel constructor.
     */
    public static final Creator<Journey$$Parcelable> CREATOR = new Creator<Journey$$Parcelable>() {
        @Override
        public Journey$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new Journey$$Parcelable(parcel$$3);
        }

        @Override
        public Journey$$Parcelable[] newArray(int size) {
            return new Journey$$Parcelable[size];
        }
    };

    public Journey$$Parcelable(Parcel parcel$$4) {
        if (parcel$$4.readInt() == -1) {
            journey$$0 = null;
        } else {
            journey$$0 = readbr_com_selnoro_alelocar_model_Journey(parcel$$4);
        }
    }

    private br.com.selnoro.alelocar.model.Journey readbr_com_selnoro_alelocar_model_Journey(Parcel parcel$$3) {
        // Fills a fresh Journey directly through its public fields rather than through its
        // setters.
        br.com.selnoro.alelocar.model.Journey journey$$1 = new br.com.selnoro.alelocar.model.Journey();
        journey$$1.latStationOrign = parcel$$3.readString();
        journey$$1.rating = parcel$$3.readString();
        journey$$1.longStationDevolution = parcel$$3.readString();
        journey$$1.pickUpStation = parcel$$3.readString();
        journey$$1.journeyId = parcel$$3.readString();
        journey$$1.stationDevolution = parcel$$3.readString();
        journey$$1.idStatus = parcel$$3.readInt();
        journey$$1.numeroEmergencia = parcel$$3.readString();
        journey$$1.canRate = (parcel$$3.readInt() == 1);
        journey$$1.latStationDevolution = parcel$$3.readString();
        journey$$1.bikeNumber = parcel$$3.readString();
        // Presence flag for tempoLimiteTolerancia; the value int is read only when the flag is not
        // negative, mirroring the writer.
        int int$$1 = parcel$$3.readInt();
        java.lang.Integer tempoLimiteTolerancia;
        if (int$$1 < 0) {
            tempoLimiteTolerancia = null;
        } else {
            tempoLimiteTolerancia = parcel$$3.readInt();
        }
        journey$$1.tempoLimiteTolerancia = tempoLimiteTolerancia;
        journey$$1.useTime = parcel$$3.readString();
        journey$$1.serverTime = parcel$$3.readString();
        journey$$1.vehicleType = parcel$$3.readString();
        journey$$1.placa = parcel$$3.readString();
        int int$$2 = parcel$$3.readInt();
        java.lang.Integer tempoJornada;
        if (int$$2 < 0) {
            tempoJornada = null;
        } else {
            tempoJornada = parcel$$3.readInt();
        }
        journey$$1.tempoJornada = tempoJornada;
        journey$$1.longStationOrign = parcel$$3.readString();
        int int$$3 = parcel$$3.readInt();
        java.lang.Integer sOC;
        if (int$$3 < 0) {
            sOC = null;
        } else {
            sOC = parcel$$3.readInt();
        }
        journey$$1.SOC = sOC;
        journey$$1.alarmTime = parcel$$3.readString();
        journey$$1.pickUpTime = parcel$$3.readString();
        journey$$1.timeDevolution = parcel$$3.readString();
        journey$$1.message = parcel$$3.readString();
        journey$$1.hasAlarm = (parcel$$3.readInt() == 1);
        int int$$4 = parcel$$3.readInt();
        java.lang.Boolean tempoTolerancia;
        if (int$$4 < 0) {
            tempoTolerancia = null;
        } else {
            // The second int carries the Boolean value: 1 for true, anything else for false.
            tempoTolerancia = (parcel$$3.readInt() == 1);
        }
        journey$$1.tempoTolerancia = tempoTolerancia;
        journey$$1.ticketId = parcel$$3.readString();
        journey$$1.status = parcel$$3.readString();
        return journey$$1;
    }

    /**
     * Returns the wrapped Journey, or null when the parcel held the -1 marker.
     */
    @Override
    public br.com.selnoro.alelocar.model.Journey getParcel() {
        return journey$$0;
    }

}
