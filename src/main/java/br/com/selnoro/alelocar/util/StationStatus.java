package br.com.selnoro.alelocar.util;

/**
 * What the stations screen is showing: the plain map, the station's options footer, the vehicle
 * request footer or the ride request footer.
 */
public enum StationStatus {
    STATION,
    CHOOSEOPTIONS,
    REQUESTVEHICLE,
    RIDE
}
