/*
 * Observable that carries a message and a ride-cancel flag. setMessage replaces both, marks the
 * object changed and notifies observers, which then read the values through the getters.
 */
package br.com.selnoro.alelocar.util.observable;

import java.util.Observable;

public class NotificationObservable extends Observable
{

	private String message = "";
	
	private boolean isRideCancel = false;

	public NotificationObservable()
	{
	}

	public String getMessage()
	{
		return message;
	}
	
	public boolean getIsRideCancel()
	{
		return isRideCancel;
	}

	public void setMessage(String message, boolean isCancel)
	{
		this.message = message;
		this.isRideCancel = isCancel;
		setChanged();
		notifyObservers();
	}
}
