package com.calrotor.gbr.rv;

//spinner item: an id with the name that the spinner shows
public class SpinnerObject {
    private final int id;
    private final String name;

    public SpinnerObject(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
