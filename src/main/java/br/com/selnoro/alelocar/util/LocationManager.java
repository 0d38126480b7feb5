/*
 * Location helper built on BaseManager: it gets the application context and also keeps the
 * activity and an OnConnectLocation listener. It defines interval constants in milliseconds and a
 * request code. newInstance only calls the constructor.
 */
package br.com.selnoro.alelocar.util;

import android.app.Activity;

public class LocationManager extends BaseManager
{

	/**
	 * 5 seconds, in milliseconds.
	 */
	private final static long			FASTEST_INTERVAL	= 1000 * 5;

	/**
	 * 1 second, in milliseconds.
	 */
	private final static long			INTERVAL			= 1000 * 1;

	static final int					REQUEST_LOCATION	= 199;


	private Activity					activity;


	private OnConnectLocation onConnectLocationListener;


	public LocationManager(Activity activity, OnConnectLocation onConnectLocation)
	{
		super(activity.getApplicationContext());
		this.activity = activity;
		onConnectLocationListener = onConnectLocation;
	}


	public static LocationManager newInstance(Activity activity, OnConnectLocation onConnectLocation)
	{
		return new LocationManager(activity, onConnectLocation);
	}

}
