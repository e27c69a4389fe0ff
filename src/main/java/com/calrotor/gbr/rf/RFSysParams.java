package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds system parameters sent by the server; only the report distance is read.
 */
public class RFSysParams {

    @SerializedName("SUR_REPORT_DISTANCE")
    @Expose
    private int sur_report_distance;

    /**
     * Gives 0 when SUR_REPORT_DISTANCE is missing, since that is the int default.
     */
    public int getReportDistance() {
        return sur_report_distance;
    }
}
