/*
 * Adds no fields or logic to VehiculeIssue; its constructors only pass through to the parent.
 */
package br.com.selnoro.alelocar.model.entity;

public class BikeIssue extends VehiculeIssue {

    public BikeIssue(String description, int position, String id) {
        super(description, position, id);
    }

    public BikeIssue() {
    }
}
