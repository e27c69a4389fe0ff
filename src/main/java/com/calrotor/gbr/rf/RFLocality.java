/*
 * Gson response with an error string and a list of localities; getLocality returns that list
 * itself, null when the JSON lacks it.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFLocality {
    @Expose
    @SerializedName("locality_list")
    private List<Locality> locality_list;

    @Expose
    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }

    public List<Locality> getLocality() {
        return locality_list;
    }
}
