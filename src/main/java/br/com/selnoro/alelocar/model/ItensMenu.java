package br.com.selnoro.alelocar.model;

/**
 * One row of the navigation drawer: its title, the icon drawn when the row is not selected, the
 * icon drawn when it is, and whether it is the selected row.
 */
public class ItensMenu {

    private String name;
    private int icon;
    private int iconAtivo;
    private boolean ativo;

    public ItensMenu(String name, int icon, int iconAtivo) {
        this.name = name;
        this.icon = icon;
        this.iconAtivo = iconAtivo;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconAtivo() {
        return iconAtivo;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }
}
