/*
 * Carries the outcome of a request: an error flag, a server-side message, and a title and message
 * meant for the user. The constructor sets all four, and nothing ties the messages to the flag, so
 * any of them may be null whether erro is true or false.
 */
package br.com.selnoro.alelocar.model.entity;

public class RespostaSolicitacao {
    
    /**
     * A primitive boolean, so callers can test it without a null check.
     */
    private boolean erro;
    private String  msgErroServer;
    private String  msgUsuario;
    private String  tituloMsgUsuario;
    
    public RespostaSolicitacao(boolean erro, String msgErroServer,
            String msgUsuario, String tituloMsgUsuario) {
        super();
        this.erro = erro;
        this.msgErroServer = msgErroServer;
        this.msgUsuario = msgUsuario;
        this.tituloMsgUsuario = tituloMsgUsuario;
    }

    public boolean isErro() {
        return erro;
    }

    public void setErro(boolean erro) {
        this.erro = erro;
    }

    public String getMsgErroServer() {
        return msgErroServer;
    }

    public void setMsgErroServer(String msgErroServer) {
        this.msgErroServer = msgErroServer;
    }

    public String getMsgUsuario() {
        return msgUsuario;
    }

    public void setMsgUsuario(String msgUsuario) {
        this.msgUsuario = msgUsuario;
    }

    public String getTituloMsgUsuario() {
        return tituloMsgUsuario;
    }

    public void setTituloMsgUsuario(String tituloMsgUsuario) {
        this.tituloMsgUsuario = tituloMsgUsuario;
    }
}
