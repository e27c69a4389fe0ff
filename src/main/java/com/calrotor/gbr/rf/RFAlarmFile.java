/*
 * Gson model of one alarm file: its url, description and file name, each null when the JSON lacks
 * it.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RFAlarmFile {
    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("file_name")
    @Expose
    public String fileName;
}
