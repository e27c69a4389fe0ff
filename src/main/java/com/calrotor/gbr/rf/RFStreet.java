/*
 * Wraps a street list reply with an error text that is read only through getError.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrotor.gbr.Utils;

import java.util.List;

public class RFStreet {

    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("street")
    @Expose
    public List<Street> street = null;

    public String getError() {
        return Utils.ns(error);
    }

}
