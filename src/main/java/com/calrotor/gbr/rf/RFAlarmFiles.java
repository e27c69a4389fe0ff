/*
 * Gson response carrying an error string and the list of alarm files, null when omitted.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFAlarmFiles {
    @SerializedName("error")
    @Expose
    public String error;

    @SerializedName("list")
    @Expose
    public List<RFAlarmFile> list = null;
}
