/*
 * Carries eight String values about app control state, all supplied at once through a single
 * positional constructor and changeable afterwards through setters. Flags such as permitirCompra
 * and permitirRetiradaAtivacao are kept as text with no parsing, so callers decide which values
 * count as allowed. Each flag sits beside a matching msg field, and versaoApp pairs with
 * msgVersaoApp. The class keeps no link between the members of a pair, so updating one leaves its
 * partner untouched.
 */
package br.com.selnoro.alelocar.model.entity;

public class ControleApp {

    private String dataHoraServidor;
    private String msgControleServico;
    private String msgPermitirCompra;
    private String msgPermitirRetiradaAtivacao;
    private String msgVersaoApp;
    private String permitirCompra;
    private String permitirRetiradaAtivacao;
    private String versaoApp;

    /**
     * All eight parameters are Strings, so passing them in the wrong order still compiles and
     * silently stores values in the wrong fields; keep the argument order matching this signature.
     * There is no no-argument constructor, so code that builds an instance must supply every
     * value, null included.
     */
    public ControleApp(String dataHoraServidor, String msgControleServico, String msgPermitirCompra, String msgPermitirRetiradaAtivacao, String msgVersaoApp, String permitirCompra, String permitirRetiradaAtivacao, String versaoApp) {
        this.dataHoraServidor = dataHoraServidor;
        this.msgControleServico = msgControleServico;
        this.msgPermitirCompra = msgPermitirCompra;
        this.msgPermitirRetiradaAtivacao = msgPermitirRetiradaAtivacao;
        this.msgVersaoApp = msgVersaoApp;
        this.permitirCompra = permitirCompra;
        this.permitirRetiradaAtivacao = permitirRetiradaAtivacao;
        this.versaoApp = versaoApp;
    }

    public String getDataHoraServidor() {
        return dataHoraServidor;
    }

    public void setDataHoraServidor(String dataHoraServidor) {
        this.dataHoraServidor = dataHoraServidor;
    }

    public String getMsgControleServico() {
        return msgControleServico;
    }

    public void setMsgControleServico(String msgControleServico) {
        this.msgControleServico = msgControleServico;
    }

    public String getMsgPermitirCompra() {
        return msgPermitirCompra;
    }

    public void setMsgPermitirCompra(String msgPermitirCompra) {
        this.msgPermitirCompra = msgPermitirCompra;
    }

    public String getMsgPermitirRetiradaAtivacao() {
        return msgPermitirRetiradaAtivacao;
    }

    public void setMsgPermitirRetiradaAtivacao(String msgPermitirRetiradaAtivacao) {
        this.msgPermitirRetiradaAtivacao = msgPermitirRetiradaAtivacao;
    }

    public String getMsgVersaoApp() {
        return msgVersaoApp;
    }

    public void setMsgVersaoApp(String msgVersaoApp) {
        this.msgVersaoApp = msgVersaoApp;
    }

    public String getPermitirCompra() {
        return permitirCompra;
    }

    public void setPermitirCompra(String permitirCompra) {
        this.permitirCompra = permitirCompra;
    }

    public String getPermitirRetiradaAtivacao() {
        return permitirRetiradaAtivacao;
    }

    public void setPermitirRetiradaAtivacao(String permitirRetiradaAtivacao) {
        this.permitirRetiradaAtivacao = permitirRetiradaAtivacao;
    }

    public String getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }
}
