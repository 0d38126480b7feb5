package br.com.selnoro.alelocar.view.callback;

/**
 * Receives the gateway's replies from ControllerVolleyGetPost. Note the argument order: the tag
 * comes first on success and last on error.
 */
public interface VolleyCallback {

    void retornoVolleyCallback(String tag, String retorno);

    void erroVolleyCallback(String erro, String tag);
}
