/*
 * Fixed app values: the starting map latitude, longitude and zoom, a wait time, the app id and the
 * project site.
 */
package br.com.selnoro.alelocar.util;

public class EspecificConstantsApp {
	public static final double initialLatitude						= -23.504477;
	public static final double initialLongitude						= -46.851155;
	public static final float initialZoom							= 16;
	public static final long tempoEsperaCaronaMin					= 5;
	public static final String APP_ID								= "68";
	public static final String PROJECT_SITE							= "http://carsharing.example/";
}
