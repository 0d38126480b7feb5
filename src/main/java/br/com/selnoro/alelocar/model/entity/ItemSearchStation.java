/*
 * Holds the id, name, address and free-spot count of one station search result, and implements
 * Serializable. Its only logic turns the spot count into display text, using string resources from
 * a caller-supplied Context.
 */
package br.com.selnoro.alelocar.model.entity;

import android.content.Context;

import br.com.selnoro.alelocar.R;

import java.io.Serializable;

public class ItemSearchStation implements Serializable {

    private String idEstacao;
    private String stationName;
    private String stationAddress;
    /**
     * Kept as a long; negative values are allowed here and make the text method return null.
     */
    private long stationSpotsAvailable;

    public ItemSearchStation(String idEstacao, String stationName, String stationAddress, long stationSpotsAvailable) {
        this.idEstacao = idEstacao;
        this.stationName = stationName;
        this.stationAddress = stationAddress;
        this.stationSpotsAvailable = stationSpotsAvailable;
    }

    public String getIdEstacao() {
        return idEstacao;
    }

    public void setIdEstacao(String idEstacao) {
        this.idEstacao = idEstacao;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public long getStationSpotsAvailable() {
        return stationSpotsAvailable;
    }

    public void setStationSpotsAvailable(long stationSpotsAvailable) {
        this.stationSpotsAvailable = stationSpotsAvailable;
    }

    /**
     * Verify quantity of spots available and set ##spot## (singular or plural, depending in value of number)
     *
     * @param cntx The context will be get the strings
     * @return Null if stationSpots is less than 0
     */
    public String getStationSpotsAvailableInText(Context cntx) {
        // Only counts above 1 use the plural resource. For example, 5 gives the plural text with
        // 5, while 1 and 0 both fall through to the singular text, and -1 returns null. The count
        // itself is passed as the format argument.
        if (stationSpotsAvailable > 1)
            return cntx.getString(R.string.text_spots_available_plural, stationSpotsAvailable);
        else if (stationSpotsAvailable < 0)
            return null;
        else
            return cntx.getString(R.string.text_spots_available_singular, stationSpotsAvailable);
    }
}
