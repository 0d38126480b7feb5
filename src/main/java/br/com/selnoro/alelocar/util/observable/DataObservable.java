/*
 * Holds two timestamp strings and publishes them through java.util.Observable. setData replaces
 * both and then notifies registered observers, which read the new values through the getters.
 */
package br.com.selnoro.alelocar.util.observable;

import java.util.Observable;

public class DataObservable extends Observable
{
	String dataHoraServer = "";
	String dataHoraCriacaoJornada = "";

	public DataObservable()
	{
	}
	
	public String getDataHoraServer() {
		return dataHoraServer;
	}

	public String getDataHoraCriacaoJornada() {
		return dataHoraCriacaoJornada;
	}

	public void setData( String dataHoraServer, String dataHoraCriacaoJornada)
	{
		this.dataHoraCriacaoJornada = dataHoraCriacaoJornada;
		this.dataHoraServer = dataHoraServer;
		// setChanged must come first, because notifyObservers returns without calling any observer
		// while the changed flag is clear.
		setChanged();
		notifyObservers();
	}
	
}
