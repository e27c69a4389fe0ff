/*
 * Holds a position tied to a binding id, in the same two-element lonlat form as RFPos, with the
 * same longitude and latitude getters.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFPosBind {

    @SerializedName("bind_id")
    @Expose
    public int bindId;
    @SerializedName("lonlat")
    @Expose
    public List<Float> lonlat = null;

    /**
     * Returns null unless the list has exactly two entries; unboxing that null into a float would
     * throw.
     */
    public Float getLon() {
        return (lonlat == null || lonlat.size() != 2) ? null : lonlat.get(0);
    }

    public Float getLat() {
        return (lonlat == null || lonlat.size() != 2) ? null : lonlat.get(1);
    }
}
