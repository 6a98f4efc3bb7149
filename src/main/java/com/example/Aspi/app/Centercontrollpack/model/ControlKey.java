/*
 * Pairs an integer id with a label and a name. Equality and hashing use only the id, so keys with
 * the same id but different text count as one.
 */
package com.example.Aspi.app.Centercontrollpack.model;

public class ControlKey {
    public int id;
    public String label;
    public String name;

    public ControlKey(int id, String label, String name) {
        this.id = id;
        this.label = label;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        return id == ((ControlKey) obj).getId();
    }

    @Override
    public int hashCode() {
        return id;
    }
}
