/*
 * Sends POST requests through the shared VolleySingletonQueue and turns each reply into a call on
 * the registered VolleyCallback. postHttp sends the map as form fields, and jsonHttp sends it as a
 * JSON body. Both tag the request, cancel any pending request with the same tag, and report a
 * missing connection straight to the callback. Replies go through validarRetorno or
 * validarRetornoJSON, which use the tag and the RespostaSolicitacao.erro flag to choose between
 * retornoVolleyCallback and erroVolleyCallback. setVolleyCallback must be called before either
 * send method. Each call overwrites the mActivity and mTag fields, so the error listeners read the
 * activity of the latest call.
 */
package br.com.selnoro.alelocar.controller.volley;

import android.app.Activity;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.LogUtil;
import br.com.selnoro.alelocar.util.MethodTagEnum;
import br.com.selnoro.alelocar.util.Util;
import br.com.selnoro.alelocar.view.callback.VolleyCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerVolleyGetPost {

	private static String mUrl = "";
	private Activity mActivity;
	private String mTag;
	public static final String TAG = "MyTag";
	private static String[] mParams = null;
	public VolleyCallback volleyCallback;
	public static HashMap<String, String> stringHashMap = new HashMap<String, String>();
	StringRequest stringRequest;
	RequestQueue mRequestQueue;
	/**
	 * Sets the starting per-attempt socket timeout to 20 seconds; the retry count and how the
	 * timeout grows come from DefaultRetryPolicy's default constants.
	 */
	private static final int MY_SOCKET_TIMEOUT_MS = 20000;


	public void postHttp(Activity mActivity, String mUrl, final HashMap<String, String> stringHashMap, String mTag, boolean hasParams) {
		this.mTag = mTag;
		this.mActivity = mActivity;
		
		LogUtil.d(getClass().getSimpleName(), " -> postHttp() -> tag = " + mTag);
		
		Map<String, String> parametros = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : parametros.entrySet()) {
			LogUtil.d(getClass().getSimpleName(), "Key = " + entry.getKey() + ", Value = " + entry.getValue());
		}

		// Without a connection no request is built, and the callback gets the networking_error
		// text with the caller's tag, synchronously on this thread.
		if (Util.hasInternetConnection(mActivity)) {
			StringRequest postRequest = new StringRequest(Request.Method.POST, mUrl,
					createMyReqSuccessListener(mTag),
					createMyReqErrorListener()) {
				// Volley reads the form fields from the caller's map when it builds the body, so
				// the map is sent as it stands at that moment and is not copied here.
				@Override
				protected Map<String, String> getParams() {
					return stringHashMap; //todos parametros
				}
			};
			
			postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			postRequest.setTag(this.mTag);
			// Cancelling by tag before adding keeps at most one pending request per tag; a
			// cancelled earlier request delivers neither its response nor its error.
			VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).getRequestQueue()
					.cancelAll(this.mTag);
			VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).addToRequestQueue(
					postRequest);
		} else {
			volleyCallback.erroVolleyCallback(mActivity.getString(R.string.networking_error), mTag);
		}
	}
	
	public void jsonHttp(Activity mActivity, String mUrl, final HashMap<String, String> stringHashMap, String mTag, boolean hasParams) {
		this.mTag = mTag;
		this.mActivity = mActivity;
		
		LogUtil.d(getClass().getSimpleName(), " -> postHttp() -> tag = " + mTag);
		
		Map<String, String> parametros = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : parametros.entrySet()) {
			LogUtil.d(getClass().getSimpleName(), "Key = " + entry.getKey() + ", Value = " + entry.getValue());
		}

		if (Util.hasInternetConnection(mActivity)) {
			// Each map entry becomes a string member of the JSON body, e.g. {id=7} is sent as
			// {"id":"7"}.
			JSONObject json = new JSONObject(stringHashMap);
			JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, mUrl, json,
				new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                	LogUtil.d(getClass().getSimpleName(), " -> response = " + response);
					
					validarRetornoJSON(response, mTag);
                }
			}, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                	LogUtil.d(getClass().getSimpleName(), " -> error = " + error);
                	String msgErro = VolleyErrorHelper.getMessage(error,
                			ControllerVolleyGetPost.this.mActivity.getApplicationContext());
    	    		
    	    		// The error is reported with an empty tag, not the request's tag.
    	    		volleyCallback.erroVolleyCallback(msgErro, "");
                }
			});
			
			jsonobj.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsonobj.setTag(this.mTag);
			VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).getRequestQueue()
					.cancelAll(this.mTag);
			VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).addToRequestQueue(
					jsonobj);
			
			
		} else {
			volleyCallback.erroVolleyCallback(mActivity.getString(R.string.networking_error), mTag);
		}
	}
	

	/**
	 * Builds the form-request success listener and captures the tag passed in, so the reply is
	 * routed by the tag of its own request and not by the current mTag.
	 */
	private Response.Listener<String> createMyReqSuccessListener(final String tag) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.d(getClass().getSimpleName(), " -> response = " + response);

				validarRetorno(response, tag);
			}
		};
	}

	/**
	 * Maps the Volley error to a user message through whichever activity mActivity holds when the
	 * error arrives, and reports it with an empty tag.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.d(getClass().getSimpleName(), " -> error = " + error);
				String msgErro = VolleyErrorHelper.getMessage(error,
						mActivity.getApplicationContext());

				volleyCallback.erroVolleyCallback(msgErro, "");
			}
		};
	}

	/**
	 * rece a resposta do server e deserializa o json
	 */
	public void validarRetorno(String retorno, String tag) {
		
		LogUtil.d(getClass().getSimpleName(), " -> validarRetorno() -> tag | retorno = " + tag + " | " + retorno);
		
		// The SESSAO tag skips parsing and hands the raw text to retornoVolleyCallback; tags are
		// compared to the enum descriptions ignoring case.
		if (!tag.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())) {
			try {
				// Text that is not a JSON object ends in the outer catch, which passes the raw
				// reply as the error message.
				JSONObject object = new JSONObject(retorno);
				if(tag.equalsIgnoreCase(MethodTagEnum.ESQUECI_SENHA.getDescription())){
					// For ESQUECI_SENHA, {"RespostaSolicitacao":{"erro":true,"msgUsuario":"X"}}
					// gives erroVolleyCallback("X", tag), erro false passes the raw text to
					// retornoVolleyCallback, and missing keys fall through to the outer catch.
					boolean status = object.getJSONObject("RespostaSolicitacao").getBoolean("erro");
					if (status) {
						String msg = object.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
						volleyCallback.erroVolleyCallback(msg, tag);
					} else {
						volleyCallback.retornoVolleyCallback(tag, retorno);
					}
				} else if(tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PLANOS.getDescription())){
					boolean status = object.getJSONObject("RespostaSolicitacao").getBoolean("erro");
					if (status) {
						// This tag alone takes its error text from msgErroServer instead of
						// msgUsuario.
						String msg = object.getJSONObject("RespostaSolicitacao").getString("msgErroServer");
						volleyCallback.erroVolleyCallback(msg, tag);
					} else {
						volleyCallback.retornoVolleyCallback(tag, retorno);
					}
				} else{
					try{
						boolean status = object.getJSONObject("RespostaSolicitacao").getBoolean("erro");
						if(status){
							String msg = object.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
							volleyCallback.erroVolleyCallback(msg, tag);
						} else{
							volleyCallback.retornoVolleyCallback(tag, retorno);
						}
					} catch(JSONException e){
						// Replies without RespostaSolicitacao.erro are read from a top-level erro
						// string, so {"erro":"X"} reports X, and the tag is kept in
						// AppSession.tagBeforeSessionFail; if that key is missing too, the outer
						// catch reports the raw text.
						AppSession.tagBeforeSessionFail = tag;
						String msg = object.getString("erro");
						LogUtil.e(getClass().getSimpleName(), " -> validarRetorno() -> JSONException = " + e.getMessage());
						volleyCallback.erroVolleyCallback(msg, tag);
					}
				}
			} catch (JSONException e) {
				volleyCallback.erroVolleyCallback(retorno, tag);
			}
		} else {
			volleyCallback.retornoVolleyCallback(tag, retorno);
		}
	}
	
	/**
	 * Applies the same routing as validarRetorno to a reply Volley has already parsed; retorno is
	 * the object's re-serialized text, and that text is what the success callbacks and the outer
	 * catch receive.
	 */
	public void validarRetornoJSON(JSONObject object, String tag) {
		String retorno = object.toString();
		LogUtil.d(getClass().getSimpleName(), " -> validarRetorno() -> tag | retorno = " + tag + " | " + retorno);
		
		if (!tag.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())) {
			try {
				if(tag.equalsIgnoreCase(MethodTagEnum.ESQUECI_SENHA.getDescription())){
					boolean status = object.getJSONObject("RespostaSolicitacao").getBoolean("erro");
					if (status) {
						String msg = object.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
						volleyCallback.erroVolleyCallback(msg, tag);
					} else {
						volleyCallback.retornoVolleyCallback(tag, retorno);
					}
				} else if(tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PLANOS.getDescription())){
					boolean status = object.getJSONObject("RespostaSolicitacao").getBoolean("erro");
					if (status) {
						String msg = object.getJSONObject("RespostaSolicitacao").getString("msgErroServer");
						volleyCallback.erroVolleyCallback(msg, tag);
					} else {
						volleyCallback.retornoVolleyCallback(tag, retorno);
					}
				} else{
					try{
						boolean status = object.getJSONObject("RespostaSolicitacao").getBoolean("erro");
						if(status){
							String msg = object.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
							volleyCallback.erroVolleyCallback(msg, tag);
						} else{
							volleyCallback.retornoVolleyCallback(tag, retorno);
						}
					} catch(JSONException e){
						AppSession.tagBeforeSessionFail = tag;
						String msg = object.getString("erro");
						LogUtil.e(getClass().getSimpleName(), " -> validarRetorno() -> JSONException = " + e.getMessage());
						volleyCallback.erroVolleyCallback(msg, tag);
					}
				}
			} catch (JSONException e) {
				volleyCallback.erroVolleyCallback(retorno, tag);
			}
		} else {
			volleyCallback.retornoVolleyCallback(tag, retorno);
		}
	}

	/**
	 * Must be set before postHttp or jsonHttp, because the no-connection branch calls it at once.
	 */
	public void setVolleyCallback(VolleyCallback callback) {
		this.volleyCallback = callback;
	}

}
