/*
 * Handles incoming Firebase data messages by checking flag keys in a fixed order: ride, ride
 * cancel, journey started, plain message, then url. Ride messages, cancel messages and messages
 * matching no flag publish the "text" value to AppSession.notificationObservable with a cancel
 * flag and post a system notification built from "body" and "title". A journey start sets
 * AppSession.changeData and fires dataObservable. A url opens LoginActivity or PushAlertActivity,
 * depending on whether a user is logged in.
 */
package br.com.selnoro.alelocar.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.AcceptRideActivity;
import br.com.selnoro.alelocar.view.LoginActivity;
import br.com.selnoro.alelocar.view.PushAlertActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();

		if (data != null) {

			String isRide = data.get("isRide");
			String message = data.get("text");
			String isRideCancel = data.get("isRideCancel");
			String isJourneyStarted = data.get("isJourneyStarted");
			String isMessage = data.get("isMessage");
			String url = data.get("url");
			
			
			// Only the exact lowercase string "true" matches, and the first matching flag wins, so
			// a message that sets both isRide and isRideCancel is handled as a ride.
			if (isRide != null && isRide.equals("true")) {
				AppSession.notificationObservable.setMessage(message, false);
				
				showNotification(data.get("body"), data.get("title"));
				
			} else if (isRideCancel != null && isRideCancel.equals("true")) {
				AppSession.notificationObservable.setMessage(message, true);
				
				showNotification(data.get("body"), data.get("title"));
				
			} else if (isJourneyStarted != null
					&& isJourneyStarted.equals("true")) {
				AppSession.changeData = true;
				// Empty strings are passed so that observers are notified, and both timestamps are
				// cleared.
				AppSession.dataObservable.setData("", "");
				
			} else if (isMessage != null && isMessage.equals("true")) {
				
				showNotification(data.get("body"), data.get("title"));
			
			} else if (url != null && url.length() > 0) {

				// A null user or an empty global id counts as logged out, and the url goes to
				// login together with fromAlert set to true.
				if (AppSession.usuarioLogado == null
						|| AppSession.usuarioLogado.getGlobalId().equals("")) {
					Intent intent = new Intent(this, LoginActivity.class);

					String idAlert = data.get("url");

					// NEW_TASK is required because a Service has no activity task to start into.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					Bundle mBundle = new Bundle();
					mBundle.putString("url", idAlert);
					mBundle.putBoolean("fromAlert", true);
					intent.putExtras(mBundle);
					startActivity(intent);
					return;
					
				} else {
					Intent intent = new Intent(this, PushAlertActivity.class);

					String idAlert = data.get("url");

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					Bundle mBundle = new Bundle();
					mBundle.putString("url", idAlert);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			} else {
				// A message that matches no flag is handled like a cancellation, so observers get
				// isRideCancel true.
				AppSession.notificationObservable.setMessage(message, true);
				
				showNotification(data.get("body"), data.get("title"));
			}
		}
	}

	private void showNotification(String message, String title) {
		
		// Nothing is shown unless both body and title are non-empty.
		if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {

			Bitmap icon = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);

			Intent notificationIntent = new Intent(this,
					AcceptRideActivity.class);
			
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(icon).setAutoCancel(true).setContentTitle(title)
					.setPriority(Notification.PRIORITY_MAX)
					.setContentIntent(contentIntent).setContentText(message);

			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			// Because the id is fixed at 1, each new notification replaces the previous one
			// instead of stacking.
			mNotificationManager.notify( 1, mBuilder.build() );
		}
	}
	
}
