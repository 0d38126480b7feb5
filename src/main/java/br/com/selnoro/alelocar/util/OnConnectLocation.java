/*
 * Success and failure callbacks; LocationManager keeps one passed to its constructor.
 */
package br.com.selnoro.alelocar.util;

public interface OnConnectLocation
{
	
	void onConnectedSuccess();
	
	void onConnectedFail();
}
