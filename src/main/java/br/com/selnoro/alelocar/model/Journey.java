/*
 * Describes one journey record. Gson binds most fields to JSON keys through @SerializedName, and
 * the @Parcel annotation pairs the class with Journey$$Parcelable, which copies every public field
 * directly in its own order. A field added here is neither parcelled nor restored unless it is
 * also added to both the write and read methods of that wrapper. The getters and setters only read
 * and assign fields; nothing is computed or checked.
 */
package br.com.selnoro.alelocar.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Journey {

    /**
     * Java field names and JSON keys differ throughout; the annotation, not the field name,
     * decides which key is read, so a field can be renamed without changing the JSON it maps as
     * long as its annotation stays.
     */
    @SerializedName("EstacaoDevolucao")
    public String stationDevolution;
    @SerializedName("DataHoraAlarme")
    public String alarmTime;
    @SerializedName("TempoUso")
    public String useTime;
    /**
     * status is the string from "Status", while idStatus below is a separate int taken from
     * "StatusJornada"; neither is derived from the other here.
     */
    @SerializedName("Status")
    public String status;
    /**
     * Primitive, so a missing key leaves 0.
     */
    @SerializedName("StatusJornada")
    public int idStatus;
    @SerializedName("IdJornada")
    public String journeyId;
    @SerializedName("IdPasse")
    public String ticketId;
    @SerializedName("Classificacao")
    public String rating;
    /**
     * Primitive boolean: a missing key leaves false, and the Parcel wrapper stores it as 1 or 0.
     */
    @SerializedName("PodeClassificar")
    public boolean canRate;
    @SerializedName("DataHoraRetirada")
    public String pickUpTime;
    @SerializedName("EstacaoRetirada")
    public String pickUpStation;
    @SerializedName("DataHoraDevolucao")
    public String timeDevolution;

    public Integer SOC;
    public Integer tempoJornada;
    /**
     * No annotation and primitive: false unless set, either by setHasAlarm or by a JSON key
     * matching the field name.
     */
    public boolean hasAlarm;
    @SerializedName("NumeroBicicleta")
    public String bikeNumber;

    @SerializedName("LatEstacaoOrigem")
    public String latStationOrign;
    @SerializedName("LongEstacaoOrigem")
    public String longStationOrign;
    @SerializedName("LatEstacaoDestino")
    public String latStationDevolution;
    @SerializedName("LongEstacaoDestino")
    public String longStationDevolution;
    @SerializedName("DataHoraServidor")
    public String serverTime;
    @SerializedName("TipoVeiculo")
    public String vehicleType;
    /**
     * placa and numeroEmergencia have no annotation, so they are keyed by their field names.
     */
    public String placa;
    public String numeroEmergencia;
    @SerializedName("Msg")
    public String message;
    /**
     * Boxed Boolean, so it holds three states: null when never set, or true or false; the Parcel
     * wrapper preserves all three.
     */
    public Boolean tempoTolerancia;
    /**
     * Boxed like SOC, so null means no value rather than 0.
     */
    public Integer tempoLimiteTolerancia;

    public String getNumeroEmergencia() {
        return numeroEmergencia;
    }

    public void setNumeroEmergencia(String numeroEmergencia) {
        this.numeroEmergencia = numeroEmergencia;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    /**
     * May return null; assigning the result to an int unboxes it and throws NullPointerException.
     */
    public Integer getSOC() {
        return SOC;
    }

    public void setSOC(Integer SOC) {
        this.SOC = SOC;
    }

    public Integer getTempoJornada() {
        return tempoJornada;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTempoJornada(Integer tempoJornada) {
        this.tempoJornada = tempoJornada;
    }

    /**
     * Three-way result: callers that test it in a condition must handle null first, or unboxing
     * throws.
     */
    public Boolean getTempoTolerancia() {
        return tempoTolerancia;
    }

    public void setTempoTolerancia(Boolean tempoTolerancia) {
        this.tempoTolerancia = tempoTolerancia;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getBikeNumber() {
        return bikeNumber;
    }

    public void setBikeNumber(String bikeNumber) {
        this.bikeNumber = bikeNumber;
    }

    public boolean isHasAlarm() {
        return hasAlarm;
    }

    public void setHasAlarm(boolean hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public String getLatStationOrign() {
        return latStationOrign;
    }

    public void setLatStationOrign(String latStationOrign) {
        this.latStationOrign = latStationOrign;
    }

    public String getLongStationOrign() {
        return longStationOrign;
    }

    public void setLongStationOrign(String longStationOrign) {
        this.longStationOrign = longStationOrign;
    }

    public String getLatStationDevolution() {
        return latStationDevolution;
    }

    public void setLatStationDevolution(String latStationDevolution) {
        this.latStationDevolution = latStationDevolution;
    }

    public String getLongStationDevolution() {
        return longStationDevolution;
    }

    public void setLongStationDevolution(String longStationDevolution) {
        this.longStationDevolution = longStationDevolution;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public boolean isCanRate() {
        return canRate;
    }

    public void setCanRate(boolean canRate) {
        this.canRate = canRate;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getPickUpStation() {
        return pickUpStation;
    }

    public void setPickUpStation(String pickUpStation) {
        this.pickUpStation = pickUpStation;
    }

    public String getTimeDevolution() {
        return timeDevolution;
    }

    public void setTimeDevolution(String timeDevolution) {
        this.timeDevolution = timeDevolution;
    }

    public String getStationDevolution() {
        return stationDevolution;
    }

    public void setStationDevolution(String stationDevolution) {
        this.stationDevolution = stationDevolution;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setTempoLimiteTolerancia(Integer tempoLimiteTolerancia) {
        this.tempoLimiteTolerancia = tempoLimiteTolerancia;
    }

    /**
     * Returns null when unset, like the other boxed getters.
     */
    public Integer getTempoLimiteTolerancia() {
        return tempoLimiteTolerancia;
    }
}
