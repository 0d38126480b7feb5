/*
 * Receives Firebase instance-ID token refreshes and saves the current token in the app's shared
 * preferences through AppSession.
 */
package br.com.selnoro.alelocar.util.push;

import br.com.selnoro.alelocar.util.AppSession;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{

	@Override
	public void onTokenRefresh()
	{

		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();

		AppSession.sharedPreferencesApp.setTokenFireBase( refreshedToken );

	}

}
