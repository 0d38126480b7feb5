/*
 * Plain holder of one idJornada and three String fields, filled only through setters after the
 * implicit no-argument constructor.
 */
package br.com.selnoro.alelocar.model.entity;

public class Convite {

    /**
     * Stays 0 until setIdJornada is called, since a primitive long cannot be null; it uses the
     * same long type as the idJornada in Jornada.
     */
    private long idJornada;
    private String nomeMotorista;
    private String dataHoraServidor;
    private String dataHoraInicioJornada;

    public long getIdJornada() {
        return idJornada;
    }

    public void setIdJornada(long idJornada) {
        this.idJornada = idJornada;
    }

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        this.nomeMotorista = nomeMotorista;
    }

    public String getDataHoraServidor() {
        return dataHoraServidor;
    }

    public void setDataHoraServidor(String dataHoraServidor) {
        this.dataHoraServidor = dataHoraServidor;
    }

    public String getDataHoraInicioJornada() {
        return dataHoraInicioJornada;
    }

    public void setDataHoraInicioJornada(String dataHoraInicioJornada) {
        this.dataHoraInicioJornada = dataHoraInicioJornada;
    }
}
