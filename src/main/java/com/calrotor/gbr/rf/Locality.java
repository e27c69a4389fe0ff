/*
 * Gson model of a locality with id, name and region id, read only through getters; localities sort
 * by the name getName returns.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrotor.gbr.Utils;

public class Locality implements Comparable<Locality> {
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("region_id")
    @Expose
    private int region_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return Utils.ns(name);
    }

    public int getRegion_id() {
        return region_id;
    }

    /**
     * String.compareTo orders by UTF-16 code units, so it is case-sensitive and not locale-aware
     * collation.
     */
    @Override
    public int compareTo(Locality o) {
        return getName().compareTo(o.getName());
    }
}
