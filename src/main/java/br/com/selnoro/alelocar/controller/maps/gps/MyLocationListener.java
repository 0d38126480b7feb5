/*
 * Registers itself for location updates when it is built, and answers the yes and no buttons of a
 * shared confirmation dialog. The constructor asks for updates from GPS if that provider is on,
 * and otherwise from the network provider, with at least 5000 ms and 10 m between updates. When
 * neither provider is on, nothing is registered. The location callbacks do no work, and the yes
 * answer sends the user to the system location settings.
 */
package br.com.selnoro.alelocar.controller.maps.gps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.callback.MapsCallback;
import br.com.selnoro.alelocar.view.component.DialogSimOuNao;

public class MyLocationListener implements LocationListener, DialogSimOuNao.NotificationDialog  {

	private LocationManager locationManager;
	private Activity mActivity;
	private MapsCallback mapsCallback;
	private Handler mHandler;

	public MyLocationListener(Activity mActivity, MapsCallback mCall) {
		this.mActivity = mActivity;
		this.mapsCallback = mCall;

		locationManager = (LocationManager) mActivity
				.getSystemService(Context.LOCATION_SERVICE);

		// getSystemService can return null, and in that case no updates are requested.
		if (locationManager != null) {
			boolean gpsIsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkIsEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Prefer GPS; fall back to the network provider
			if (gpsIsEnabled) {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 5000, 10, this);
			} else if (networkIsEnabled) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 5000, 10, this);
			}
		}

	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void simDialogNotification() {
		// Yes opens the system location settings, stops the updates and finishes this activity.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		mActivity.startActivity(intent);
		// The null check is needed because the manager is null when the location service was
		// unavailable at construction.
		if (locationManager != null) locationManager.removeUpdates(this);
		mActivity.finish();
	}

	@Override
	public void naoDialogNotification() {
		// Dismisses the shared dialog only while it is showing, then clears the reference either
		// way, so the next dialog starts from null.
		if (AppSession.dialogFragment != null) {
			if (AppSession.dialogFragment.isVisible())
				AppSession.dialogFragment.dismiss();

			AppSession.dialogFragment = null;
		}
	}

}
