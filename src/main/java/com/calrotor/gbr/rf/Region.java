/*
 * Gson model of a region with id and name behind getters; regions sort by the name getName
 * returns.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrotor.gbr.Utils;

public class Region implements Comparable<Region> {
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return Utils.ns(name);
    }

    /**
     * Ordering uses String.compareTo on those names, so it is case-sensitive and by UTF-16 code
     * units rather than locale collation.
     */
    @Override
    public int compareTo(Region o) {
        return getName().compareTo(o.getName());
    }
}
