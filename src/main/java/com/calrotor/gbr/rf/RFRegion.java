/*
 * Wraps a region list reply together with an error text, reached only through getters and setters.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFRegion {
    @Expose
    @SerializedName("region_list")
    private List<Region> region_list;

    @Expose
    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Returns the stored list itself, not a copy, and null when region_list was absent.
     */
    public List<Region> getRegion() {
        return region_list;
    }

    public void setRegion(List<Region> region_list) {
        this.region_list = region_list;
    }
}
