package br.com.selnoro.alelocar.model.entity;

/**
 * A problem reported on a vehicle: its description, its position in the list of problems and
 * its id.
 */
public class VehiculeIssue {

    protected String description;
    protected int position;
    protected String id;

    public VehiculeIssue(String description, int position, String id) {
        this.description = description;
        this.position = position;
        this.id = id;
    }

    public VehiculeIssue() {
    }
}
