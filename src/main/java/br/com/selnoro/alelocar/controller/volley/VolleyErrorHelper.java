/*
 * Turns a Volley error into a user-facing string resource. getMessage checks for a timeout first,
 * then for server problems (ServerError or AuthFailureError), then for network problems. Anything
 * else, including an object that is not a Volley error, falls back to general_error. Server
 * problems are narrowed further by their HTTP status code.
 */
package br.com.selnoro.alelocar.controller.volley;

import android.content.Context;

import br.com.selnoro.alelocar.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
	/**
	 * Returns appropriate message which is to be displayed to the user against
	 * the specified error object.
	 */
	public static String getMessage(Object error, Context context) {
		if (error instanceof TimeoutError) {
			// A timeout shares the general_server_down text with status codes that are not listed.
			return context.getResources().getString(R.string.general_server_down);
		} else if (isServerProblem(error)) {
			return handleServerError(error, context);
		} else if (isNetworkProblem(error)) {
			return context.getResources().getString(R.string.networking_error);
		}
		return context.getResources().getString(R.string.general_error);
	}

	/**
	 * Determines whether the error is related to network
	 */
	private static boolean isNetworkProblem(Object error) {
		// This test runs after the server test, so only errors that test did not match can land
		// here.
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	/**
	 * Determines whether the error is related to server
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	/**
	 * Handles the server error by mapping the HTTP status code to a stock message.
	 */
	private static String handleServerError(Object err, Context context) {
		String msg = "";
		// The cast holds because getMessage calls this only after isServerProblem has matched a
		// VolleyError subclass.
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		// An error with no network response has no status code to map, so it gets general_error.
		if (response != null) {
			switch (response.statusCode) {
			case 400:
				msg = context.getResources().getString(R.string.http_error_400);
				break;

			case 401:
				msg = context.getResources().getString(R.string.http_error_401);
				break;
			
			case 403:
				msg = context.getResources().getString(R.string.http_error_403);
				break;
				
			case 404:
				msg = context.getResources().getString(R.string.http_error_404);
				break;
			
			case 500:
				msg = context.getResources().getString(R.string.http_error_500);
				break;
			
			case 502:
				msg = context.getResources().getString(R.string.http_error_502);
				break;
			
			case 503:
				msg = context.getResources().getString(R.string.http_error_503);
				break;
				
			case 304:
				msg = context.getResources().getString(R.string.http_error_304);
				break;
			
			case 402:
				msg = context.getResources().getString(R.string.http_error_402);
				break;
				
			// Any other code, e.g. 418, falls back to general_server_down.
			default:
				msg = context.getResources().getString(R.string.general_server_down);
				break;
			}
		} else {
			msg = context.getResources().getString(R.string.general_error);
		}
		
		return msg;
	}
}
