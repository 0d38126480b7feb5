package br.com.selnoro.alelocar.view.callback;

/**
 * Generic answer from a form field or a dialog: a text (e.g. the field's content, a card brand,
 * or "DIALOG_OK" when an OK dialog is closed) and a code saying where it came from.
 */
public interface CadastroCallback {

    void cadastroCallback(String retorno, int tipo);
}
