/*
 * Reverse-geocodes the location held in AppSession.locationAtual on a background thread and posts
 * one line of text to the given Handler. The background step builds either a formatted address or
 * an error text. onPostExecute wraps that text in a Message whose data carries the flag
 * getLocationAddress=true and the text under the address key. AppSession.locationAtual must be set
 * before getLocationAddress is called.
 */
package br.com.selnoro.alelocar.controller.maps.gps;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetAddressTask {

	/**
	 * Holds the task most recently started; each call replaces it with a new one.
	 */
	private static AsyncTask<Void, Void, String> getAddresAsyncTask = null;

	public static void getLocationAddress(final Handler mHandler, final Activity activity) {
		getAddresAsyncTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				String errorString = "";
				Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
				Location loc = AppSession.locationAtual;
				List<Address> addresses = null;
				try {
					// Asks the geocoder for at most one address for the stored latitude and
					// longitude.
					addresses = geocoder.getFromLocation(loc.getLatitude(),
							loc.getLongitude(), 1);
				} catch (IOException ioException) {
					LogUtil.e("LocationSampleActivity",
							"IO Exception in getFromLocation()");
					errorString = "IO Exception trying to get address";
					return errorString;
				} catch (IllegalArgumentException illegalArgumentException) {
					errorString = "Illegal arguments " + Double.toString(loc.getLatitude())
							+ " , " + Double.toString(loc.getLongitude())
							+ " passed to address service";
					LogUtil.e("LocationSampleActivity", errorString);
					illegalArgumentException.printStackTrace();
					return errorString;
				}
				if (addresses != null && addresses.size() > 0) {
					// Joins the first address line, the locality and the country, e.g. "Rua A 10,
					// Recife, Brasil"; with no address lines the first part is empty, and a
					// missing locality or country prints as null.
					Address address = addresses.get(0);
					// If the reverse geocode returned an address
					// format the address to display on the screen
					errorString = String.format("%s, %s, %s",
							address.getMaxAddressLineIndex() >= 0 ? address
									.getAddressLine(0) : "",
							address.getLocality(), address.getCountryName());
				} else {
					errorString = "No address found";
				}
				return errorString;
			}

			@Override
			protected void onPostExecute(String address) {
				Bundle bd = new Bundle();
				Message msg = new Message();
				bd.putBoolean("getLocationAddress", true);
				bd.putString("address", address);
				msg.setData(bd);
				// The handler gets the same address key for real addresses and for error texts
				// alike, so it cannot tell them apart by key.
				mHandler.sendMessage(msg);
				cancel(true);
			};
		};

		getAddresAsyncTask.execute();
	}

}
