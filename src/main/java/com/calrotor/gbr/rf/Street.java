/*
 * Describes one street with its id, locality id and locality name. Streets sort by name alone.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrotor.gbr.Utils;

public class Street implements Comparable<Street> {

    @SerializedName("locality_id")
    @Expose
    public int localityId;
    @SerializedName("locality__name")
    @Expose
    private String localityName;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    public int id;

    public String getName() {
        return Utils.ns(name);
    }

    public String getLocalityName() {
        return Utils.ns(localityName);
    }

    /**
     * Ignores locality, so two streets with the same name in different localities compare as
     * equal.
     */
    @Override
    public int compareTo(Street o) {
        return this.getName().compareTo(o.getName());
    }
}
